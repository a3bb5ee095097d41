/* Stand-in for the host portal's SDK: the event of a changed field. */
package com.axemble.vdp.ui.framework.components.events;

public class ChangeEvent {

    /** The stand-in's listeners look the changed field up by name, so the event carries nothing. */
    public ChangeEvent(Object source) {
    }
}
