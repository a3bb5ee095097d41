/* Stand-in for the host portal's SDK: the event of a changed field. */
package com.axemble.vdp.ui.framework.components.events;

public class ChangeEvent {

    private final Object source;

    public ChangeEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
