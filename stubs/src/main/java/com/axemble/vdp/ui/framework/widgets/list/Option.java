/* Stand-in for the host portal's SDK: an option of a list field. */
package com.axemble.vdp.ui.framework.widgets.list;

import com.axemble.vdoc.sdk.interfaces.IOptionList;

public class Option implements IOptionList.IOption {

    private final String value;
    private final String label;

    public Option(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
