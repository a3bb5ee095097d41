/* Stand-in for the host portal's SDK: the base of a form component, whose properties the host sets. */
package com.axemble.vdp.ui.framework.widgets.components.sys.base;

import com.axemble.vdoc.sdk.exceptions.RenderException;
import com.axemble.vdoc.sdk.interfaces.ui.IWritable;

public abstract class BaseFieldComponent {

    private String additionalParameters;

    protected abstract void initAdditionalParameters();

    /** Called by the host once the properties are set. */
    public void init() {
        initAdditionalParameters();
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public abstract IWritable render() throws RenderException;
}
