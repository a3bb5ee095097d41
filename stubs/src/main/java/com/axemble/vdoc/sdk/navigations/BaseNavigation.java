/* Stand-in for the host portal's SDK: the base of a navigation, a portal page rendered from its parameters. */
package com.axemble.vdoc.sdk.navigations;

import com.axemble.vdoc.sdk.Modules;
import com.axemble.vdoc.sdk.exceptions.RenderException;
import com.axemble.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.axemble.vdoc.sdk.interfaces.ui.IWritable;
import com.axemble.vdoc.sdk.modules.IPortalModule;

public abstract class BaseNavigation {

    private final INavigateContext context;

    public BaseNavigation(INavigateContext context) {
        this.context = context;
    }

    public INavigateContext getContext() {
        return context;
    }

    public IPortalModule getPortalModule() {
        return Modules.getPortalModule();
    }

    public abstract IWritable render() throws RenderException;
}
