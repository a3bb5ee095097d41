/*
 * Base for the indicator widgets; it forwards CSS and script paths to the navigator's current
 * navigation and silently ignores them when no navigation is current.
 */
package com.wellavan.kit.indicators.ui.widgets.base;

import com.vdoc.kit.ui.widgets.base.BaseWidget;

public abstract class ExtendedWidget extends BaseWidget {

    public void addCssDependency(String css) {
        if (this.getNavigator().getCurrentNavigation() != null) {
            this.getNavigator().getCurrentNavigation().addCssDependency(css);
        }
    }

    public void addScriptDependency(String script) {
        if (this.getNavigator().getCurrentNavigation() != null) {
            this.getNavigator().getCurrentNavigation().addScriptDependency(script);
        }
    }

}
