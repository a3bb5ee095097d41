/*
 * Plain indicator widget that also loads the d3pie script after the base dependencies; it is
 * chosen for the kit-enhanced-pie system name.
 */
package com.wellavan.kit.indicators.ui.widgets;

import com.wellavan.kit.indicators.ui.widgets.base.BaseIndicatorWidget;

public class EnhancedPieIndicatorWidget extends BaseIndicatorWidget {

    @Override
    protected void renderScriptDependencies() {
        super.renderScriptDependencies();
        addScriptDependency("/resources/addons/wellavan-kit-indicators/js/d3pie.js");

    }

}
