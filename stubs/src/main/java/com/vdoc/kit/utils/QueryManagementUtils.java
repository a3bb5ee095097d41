/* Stand-in for the host portal's kit library: the portal's query definitions. */
package com.vdoc.kit.utils;

import com.axemble.vdoc.sdk.Modules;
import com.axemble.vdoc.sdk.interfaces.IStorageResource;
import com.axemble.vdoc.sdk.supports.IProtocolSupport;

import java.util.ArrayList;
import java.util.Collection;

public final class QueryManagementUtils {

    private QueryManagementUtils() {
    }

    /** The query definitions (CommandID, Query, ExternalConnection, Pool, sys_Title, Version) whose Pool is the scope. */
    public static Collection<IStorageResource> getQueriesDefinitions(IProtocolSupport scope) {
        Collection<IStorageResource> definitions = new ArrayList<>();
        for (IStorageResource resource : Modules.getPortalModule().getStorageResources()) {
            if (resource.getValue("CommandID") != null && scope != null && scope.equals(resource.getValue("Pool"))) {
                definitions.add(resource);
            }
        }
        return definitions;
    }
}
