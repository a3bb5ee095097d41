/*
 * Holds a base for indicator extensions that caches four platform modules and leaves query text
 * unchanged by default. init fetches the portal, directory, project and workflow modules from
 * Modules and stores them in fields. The protected getters return those stored references, so they
 * return null until init has run. Subclasses can override onEvaluateVariables to replace a query
 * string.
 */
package com.wellavan.kit.indicators.controllers.base;

import com.axemble.vdoc.sdk.Modules;
import com.axemble.vdoc.sdk.modules.IDirectoryModule;
import com.axemble.vdoc.sdk.modules.IPortalModule;
import com.axemble.vdoc.sdk.modules.IProjectModule;
import com.axemble.vdoc.sdk.modules.IWorkflowModule;

public abstract class BaseIndicatorExtension {

    // MODULES //
    private IPortalModule portalModule = null;
    private IDirectoryModule directoryModule = null;
    private IProjectModule projectModule = null;
    private IWorkflowModule workflowModule = null;

    public void init() {
        portalModule = Modules.getPortalModule();
        directoryModule = Modules.getDirectoryModule();
        projectModule = Modules.getProjectModule();
        workflowModule = Modules.getWorkflowModule();
    }

    /**
     * The default returns the query as given, so a subclass that does not recognise its input can
     * delegate here to leave it untouched.
     */
    public String onEvaluateVariables(String query) {
        return query;
    }

    protected final IPortalModule getPortalModule() {
        return portalModule;
    }

    protected final IDirectoryModule getDirectoryModule() {
        return directoryModule;
    }

    protected final IProjectModule getProjectModule() {
        return projectModule;
    }

    protected final IWorkflowModule getWorkflowModule() {
        return workflowModule;
    }

}
