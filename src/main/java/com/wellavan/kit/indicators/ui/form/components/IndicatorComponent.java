/*
 * Builds the widget that renders an indicator field from the component's properties and its
 * additional-parameters text. render turns the parameters into two strings: a semicolon-separated
 * key:value list for the Java side and a JSON object for the JavaScript side. It then resolves the
 * query-management URI to a command ID and pool, picks a widget class from indicatorType and
 * copies the properties onto the widget. indicatorType, width, height and queryManagementData must
 * be set before render is called. The update and validation methods do nothing, and isEmpty always
 * reports false.
 */
package com.wellavan.kit.indicators.ui.form.components;

import com.axemble.vdoc.sdk.Modules;
import com.axemble.vdoc.sdk.exceptions.RenderException;
import com.axemble.vdoc.sdk.exceptions.SDKException;
import com.axemble.vdoc.sdk.interfaces.IResource;
import com.axemble.vdoc.sdk.interfaces.IWorkflowContainer;
import com.axemble.vdoc.sdk.interfaces.ui.IWritable;
import com.axemble.vdoc.sdk.utils.HTMLUtils;
import com.axemble.vdoc.sdk.utils.Logger;
import com.axemble.vdp.ui.framework.widgets.components.sys.base.BaseFieldComponent;
import com.wellavan.kit.indicators.ui.widgets.EnhancedPieIndicatorWidget;
import com.wellavan.kit.indicators.ui.widgets.RadarIndicatorWidget;
import com.wellavan.kit.indicators.ui.widgets.base.BaseCompositeIndicatorWidget;
import com.wellavan.kit.indicators.ui.widgets.base.BaseIndicatorWidget;
import com.vdoc.kit.utils.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONObject;

public class IndicatorComponent extends BaseFieldComponent {

    private static final Logger LOG = Logger.getLogger(IndicatorComponent.class);

    // FIELDS // 
    private IWorkflowContainer pool;
    /**
     * Protocol URI of a query definition resource; render reads CommandID and Pool from the
     * resource it names.
     */
    private String queryManagementData;

    // INDICATOR PROPERTIES //
    private String indicatorType;
    private String indicatorSystemController;
    private String indicatorTitle;
    private String indicatorDescription;
    private String indicatorXAxisTitle;
    private String indicatorY1AxisTitle;
    private String indicatorY2AxisTitle;
    private Integer indicatorWidth;
    private Integer indicatorHeight;

    @Override
    protected void initAdditionalParameters() {
    }

    public void updateValue() {
    }

    public void updateControl() {
    }

    /**
     * Always false, so the field is never treated as empty.
     */
    public boolean isEmpty() {
        return false;
    }

    public Object getValidationObject() {
        return null;
    }

    @Override
    public IWritable render() throws RenderException {

        // parsedParameters starts empty and jsParsedParameters starts as "{", which is why one
        // separator check tests emptiness and the other tests for a length above 1.
        String parsedParameters = "";
        String jsParsedParameters = "{";
        String parameters = getAdditionalParameters();

        if (StringUtils.isNotEmpty(parameters)) {
            // Windows line breaks become semicolons, so entries may be written one per line or
            // joined by semicolons. For example, "a=1\r\nb=2" becomes "a=1;b=2". Only \r\n pairs
            // are replaced; a bare \n stays.
            parameters = com.axemble.vdoc.sdk.utils.StringUtils.replaceAll(parameters, "\r\n", ";");
            Map<String, String> params = Maps.asMap(parameters, ";", "=");
            // A separator is written before each entry but the first one written.
            for (Map.Entry<String, String> parameter : params.entrySet()) {

                // Keys starting with // or # are treated as comments and left out of both outputs.
                boolean isComment = parameter.getKey().startsWith("//") || parameter.getKey().startsWith("#");

                if (isComment) {
                    continue;
                }

                // Worked example: the entries a=1 and b=2 give parsedParameters "a:1;b:2" and
                // jsParsedParameters {"a":"1","b":"2"}. JSONObject.quote escapes each key and
                // value for JSON, so every value becomes a JSON string, even when it is numeric.
                parsedParameters += (parsedParameters.isEmpty() ? "" : ";") + parameter.getKey() + ":" + parameter.getValue();
                jsParsedParameters += (jsParsedParameters.length() > 1 ? "," : "") + JSONObject.quote(parameter.getKey()) + ":"
                        + JSONObject.quote(parameter.getValue());

            }
        }

        // With no parameters, or with only comment entries, the JavaScript side receives "{}".
        jsParsedParameters += "}";

        // This local shadows the pool field, so render uses only the resolved value.
        // queryManagementData holds a protocol URI whose resource supplies CommandID and Pool. If
        // the lookup fails, rendering fails with its cause.
        IWorkflowContainer pool = null;
        String commandId = getQueryManagementData();
        try {
            IResource resource = (IResource) Modules.getPortalModule().getElementByProtocolURI(commandId);
            // The resource's CommandID replaces the URI in commandId, and that ID is what the
            // widget receives.
            commandId = (String) resource.getValue("CommandID");
            pool = (IWorkflowContainer) resource.getValue("Pool");
        } catch (Exception ex) {
            throw new SDKException(ex);
        }

        // Any type starting with kit-composite gets the composite widget. Other types get the base
        // widget, which is replaced only for the exact names kit-radar and kit-enhanced-pie.
        // Examples: kit-composite-bar gives the composite widget, kit-radar gives the radar
        // widget, and kit-line gives the base widget.
        if (getIndicatorType().startsWith("kit-composite")) {
            BaseCompositeIndicatorWidget widget = new BaseCompositeIndicatorWidget();
            widget.setSystemName(getIndicatorType());

            // JAVA PARAMETERS //
            String controller = getIndicatorSystemController();
            // A null or empty controller falls back to "sql".
            if (StringUtils.isEmpty(controller)) {
                controller = "sql";
            }
            widget.setSystemController(controller);
            // The Java-side parameters are URL-escaped here, while the JavaScript-side JSON is
            // passed exactly as built.
            widget.setAdditionalParameters(HTMLUtils.URLParamEscape(parsedParameters));

            // JS PARAMETERS //
            widget.setJavascriptAdditionalParameters(jsParsedParameters);

            widget.setTitle(getIndicatorTitle());
            widget.setDescription(getIndicatorDescription());

            // The widget gets the pool resolved from the query definition, not the query
            // definition's own URI.
            widget.setProtocolUri(pool.getProtocolURI(true));
            widget.setCommandId(commandId);

            // Width and height are passed as decimal strings, so 400 becomes "400". Both must be
            // non-null here.
            widget.setWidth(getIndicatorWidth().toString());
            widget.setHeight(getIndicatorHeight().toString());

            widget.setXAxisLabel(getIndicatorXAxisTitle());
            widget.setY1AxisLabel(getIndicatorY1AxisTitle());
            widget.setY2AxisLabel(getIndicatorY2AxisTitle());
            return widget;

        } else {
            // The base widget is created first and replaced only when one of the two exact names
            // below matches; at most one of them can match.
            BaseIndicatorWidget widget = new BaseIndicatorWidget();
            if ("kit-radar".equals(getIndicatorType())) {
                widget = new RadarIndicatorWidget();
            }
            if ("kit-enhanced-pie".equals(getIndicatorType())) {
                widget = new EnhancedPieIndicatorWidget();
            }

            widget.setSystemName(getIndicatorType());

            // JAVA PARAMETERS //
            String controller = getIndicatorSystemController();
            if (StringUtils.isEmpty(controller)) {
                controller = "sql";
            }
            widget.setSystemController(controller);
            widget.setAdditionalParameters(HTMLUtils.URLParamEscape(parsedParameters));

            // JS PARAMETERS //
            widget.setJavascriptAdditionalParameters(jsParsedParameters);

            widget.setTitle(getIndicatorTitle());
            widget.setDescription(getIndicatorDescription());

            widget.setProtocolUri(pool.getProtocolURI(true));
            widget.setCommandId(commandId);

            widget.setWidth(getIndicatorWidth().toString());
            widget.setHeight(getIndicatorHeight().toString());

            widget.setXAxisLabel(getIndicatorXAxisTitle());
            widget.setY1AxisLabel(getIndicatorY1AxisTitle());
            widget.setY2AxisLabel(getIndicatorY2AxisTitle());

            return widget;
        }
    }

    public String getQueryManagementData() {
        return queryManagementData;
    }

    public void setQueryManagementData(String queryManagementData) {
        this.queryManagementData = queryManagementData;
    }

    public IWorkflowContainer getPool() {
        return pool;
    }

    public void setPool(IWorkflowContainer pool) {
        this.pool = pool;
    }

    public String getIndicatorType() {
        return indicatorType;
    }

    public void setIndicatorType(String indicatorType) {
        this.indicatorType = indicatorType;
    }

    public String getIndicatorSystemController() {
        return indicatorSystemController;
    }

    public void setIndicatorSystemController(String indicatorSystemController) {
        this.indicatorSystemController = indicatorSystemController;
    }

    public String getIndicatorTitle() {
        return indicatorTitle;
    }

    public void setIndicatorTitle(String indicatorTitle) {
        this.indicatorTitle = indicatorTitle;
    }

    public String getIndicatorDescription() {
        return indicatorDescription;
    }

    public void setIndicatorDescription(String indicatorDescription) {
        this.indicatorDescription = indicatorDescription;
    }

    public String getIndicatorXAxisTitle() {
        return indicatorXAxisTitle;
    }

    public void setIndicatorXAxisTitle(String indicatorXAxisTitle) {
        this.indicatorXAxisTitle = indicatorXAxisTitle;
    }

    public String getIndicatorY1AxisTitle() {
        return indicatorY1AxisTitle;
    }

    public void setIndicatorY1AxisTitle(String indicatorY1AxisTitle) {
        this.indicatorY1AxisTitle = indicatorY1AxisTitle;
    }

    public String getIndicatorY2AxisTitle() {
        return indicatorY2AxisTitle;
    }

    public void setIndicatorY2AxisTitle(String indicatorY2AxisTitle) {
        this.indicatorY2AxisTitle = indicatorY2AxisTitle;
    }

    public Integer getIndicatorWidth() {
        return indicatorWidth;
    }

    public void setIndicatorWidth(Integer indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public Integer getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(Integer indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

}
