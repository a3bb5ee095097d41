/*
 * A controller for the indicator component whose event handling and model preparation are both
 * empty, so events are ignored and nothing is added to the render model.
 */
package com.wellavan.kit.indicators.ui.components;

import com.axemble.vdoc.sdk.impl.base.BaseComponentController;
import com.axemble.vdoc.sdk.interfaces.IRenderModel;

public class IndicatorComponentController extends BaseComponentController {

    @Override
    protected void processEvent(String eventType, String eventArguments) throws Exception {
    }

    @Override
    protected void prepareModel(IRenderModel components) throws Exception {
    }

}
