/* Stand-in for the host portal's SDK: listens to a field's changes. */
package com.axemble.vdp.ui.framework.components.listeners;

import com.axemble.vdp.ui.framework.components.events.ChangeEvent;

public interface ChangeListener {

    void onChange(ChangeEvent event);
}
