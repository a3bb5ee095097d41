/* Stand-in for the host portal's SDK: the base of a form component's controller. */
package com.axemble.vdoc.sdk.impl.base;

import com.axemble.vdoc.sdk.interfaces.IRenderModel;

public abstract class BaseComponentController {

    protected abstract void processEvent(String eventType, String eventArguments) throws Exception;

    protected abstract void prepareModel(IRenderModel components) throws Exception;

    /** Called by the host before the component renders. */
    public void prepare(IRenderModel components) throws Exception {
        prepareModel(components);
    }
}
