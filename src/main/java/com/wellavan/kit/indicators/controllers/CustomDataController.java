/*
 * Returns a fixed JSON payload of eight chart rows, each pairing a numeric xAxis and its name with
 * a numeric yAxis and its name, plus a definition block with the row count and the logged-on
 * user's language. The request input is never read and processCommand does nothing, so every call
 * yields the same rows and only the language can differ.
 */
package com.wellavan.kit.indicators.controllers;

import com.vdoc.kit.controller.base.JSONExtendedController;

import java.io.IOException;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class CustomDataController extends JSONExtendedController {

    /**
     * Constructeur
     */
    public CustomDataController() {

    }

    @Override
    protected void processCommand(String action, JSONObject jsonInput) throws IOException, JSONException {

    }

    @Override
    protected JSONObject buildResponse(JSONObject jsonInput) throws JSONException {
        JSONObject jsonRoot = new JSONObject();
        JSONArray jsonData = new JSONArray();
        // The array is attached to the root before it is filled, and later puts on jsonData still
        // appear under rows because the root holds the array object itself.
        jsonRoot.put("rows", jsonData);

        JSONObject obj = new JSONObject();
        obj.put("xAxis", 1);
        obj.put("xAxisName", "Product A");
        obj.put("yAxis", 1);
        obj.put("yAxisName", "Red");
        jsonData.put(obj);

        obj = new JSONObject();
        obj.put("xAxis", 2);
        obj.put("xAxisName", "Product B");
        obj.put("yAxis", 2);
        obj.put("yAxisName", "Green");
        jsonData.put(obj);

        obj = new JSONObject();
        obj.put("xAxis", 3);
        obj.put("xAxisName", "Product C");
        obj.put("yAxis", 3);
        obj.put("yAxisName", "Blue");
        jsonData.put(obj);

        // Product D appears in three rows, with yAxis 0, 3 and 6, so one x value can carry several
        // y values.
        obj = new JSONObject();
        obj.put("xAxis", 4);
        obj.put("xAxisName", "Product D");
        obj.put("yAxis", 0);
        obj.put("yAxisName", "Cyan");
        jsonData.put(obj);

        obj = new JSONObject();
        obj.put("xAxis", 4);
        obj.put("xAxisName", "Product D");
        obj.put("yAxis", 3);
        obj.put("yAxisName", "Blue");
        jsonData.put(obj);

        obj = new JSONObject();
        obj.put("xAxis", 4);
        obj.put("xAxisName", "Product D");
        obj.put("yAxis", 6);
        obj.put("yAxisName", "Magenta");
        jsonData.put(obj);

        obj = new JSONObject();
        obj.put("xAxis", 5);
        obj.put("xAxisName", "Product E");
        obj.put("yAxis", 6);
        obj.put("yAxisName", "Magenta");
        jsonData.put(obj);

        obj = new JSONObject();
        obj.put("xAxis", 6);
        obj.put("xAxisName", "Product F");
        obj.put("yAxis", 7);
        obj.put("yAxisName", "Yellow");
        jsonData.put(obj);

        JSONObject jsonDefinition = new JSONObject();
        jsonRoot.put("definition", jsonDefinition);
        // numberOfRows is read from the array after all eight puts, so it is 8 here.
        jsonDefinition.put("numberOfRows", jsonData.length());

        JSONObject jsonUser = new JSONObject();
        // The language is the only part of the response that depends on the caller, taken from the
        // workflow module's logged-on user.
        jsonUser.put("language", getWorkflowModule().getLoggedOnUser().getLanguage());
        jsonDefinition.put("user", jsonUser);

        return jsonRoot;
    }
}
