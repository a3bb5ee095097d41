/* Stand-in for the host portal's kit library: the base of a controller that answers JSON. */
package com.vdoc.kit.controller.base;

import com.axemble.vdoc.sdk.Modules;
import com.axemble.vdoc.sdk.modules.IPortalModule;
import com.axemble.vdoc.sdk.modules.IWorkflowModule;

import java.io.IOException;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public abstract class JSONExtendedController {

    protected abstract void processCommand(String action, JSONObject jsonInput) throws IOException, JSONException;

    protected abstract JSONObject buildResponse(JSONObject jsonInput) throws JSONException;

    /** Called by the host with the request's JSON: runs its action, if it has one, then answers. */
    public JSONObject execute(JSONObject jsonInput) throws IOException, JSONException {
        if (jsonInput.has("action")) {
            processCommand(jsonInput.getString("action"), jsonInput);
        }
        return buildResponse(jsonInput);
    }

    protected IWorkflowModule getWorkflowModule() {
        return Modules.getWorkflowModule();
    }

    protected IPortalModule getPortalModule() {
        return Modules.getPortalModule();
    }
}
