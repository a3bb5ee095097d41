/*
 * Plain indicator widget that, after the base scripts, also adds d3-path and then the radar chart
 * script; it is chosen for the kit-radar system name.
 */
package com.wellavan.kit.indicators.ui.widgets;

import com.wellavan.kit.indicators.ui.widgets.base.BaseIndicatorWidget;

public class RadarIndicatorWidget extends BaseIndicatorWidget {

    @Override
    protected void renderScriptDependencies() {
        super.renderScriptDependencies();
        addScriptDependency("/resources/addons/wellavan-kit-indicators/js/d3-path.min.js");
        addScriptDependency("/resources/addons/wellavan-kit-indicators/js/radar/radar-chart.js");

    }

}
