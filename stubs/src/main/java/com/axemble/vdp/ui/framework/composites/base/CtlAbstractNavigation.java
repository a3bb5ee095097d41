/* Stand-in for the host portal's SDK: the page of a navigation, with the styles and scripts that its widgets need. */
package com.axemble.vdp.ui.framework.composites.base;

import java.util.Collection;
import java.util.LinkedHashSet;

public class CtlAbstractNavigation {

    private final Collection<String> cssDependencies = new LinkedHashSet<>();
    private final Collection<String> scriptDependencies = new LinkedHashSet<>();

    public void addCssDependency(String css) {
        cssDependencies.add(css);
    }

    public void addScriptDependency(String script) {
        scriptDependencies.add(script);
    }

    /** In the order added, once each. */
    public Collection<String> getCssDependencies() {
        return cssDependencies;
    }

    /** In the order added, once each. */
    public Collection<String> getScriptDependencies() {
        return scriptDependencies;
    }
}
