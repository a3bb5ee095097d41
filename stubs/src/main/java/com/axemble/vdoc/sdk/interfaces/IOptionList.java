/* Stand-in for the host portal's SDK: a list of options. */
package com.axemble.vdoc.sdk.interfaces;

public interface IOptionList {

    interface IOption {

        String getValue();

        String getLabel();
    }
}
