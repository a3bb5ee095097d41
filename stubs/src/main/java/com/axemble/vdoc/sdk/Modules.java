/* Stand-in for the host portal's SDK: hands the plug-ins the modules that the host set up. */
package com.axemble.vdoc.sdk;

import com.axemble.vdoc.sdk.modules.IDirectoryModule;
import com.axemble.vdoc.sdk.modules.IPortalModule;
import com.axemble.vdoc.sdk.modules.IProjectModule;
import com.axemble.vdoc.sdk.modules.IWorkflowModule;

public final class Modules {

    private static IPortalModule portalModule;
    private static IWorkflowModule workflowModule;

    private Modules() {
    }

    /** Called by the host once its content is loaded. */
    public static void setModules(IPortalModule portal, IWorkflowModule workflow) {
        portalModule = portal;
        workflowModule = workflow;
    }

    public static IPortalModule getPortalModule() {
        return portalModule;
    }

    public static IWorkflowModule getWorkflowModule() {
        return workflowModule;
    }

    /** The stand-in has no directory module. */
    public static IDirectoryModule getDirectoryModule() {
        return null;
    }

    /** The stand-in has no project module. */
    public static IProjectModule getProjectModule() {
        return null;
    }
}
