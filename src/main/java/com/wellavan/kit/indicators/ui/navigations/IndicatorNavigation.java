/*
 * Renders one chart indicator for a portal navigation. It reads the chart settings from the
 * navigation context parameters, passes them to a single widget and puts that widget in a
 * horizontal container. The free-form additionalParameters text is first turned into two forms: a
 * semicolon-separated key:value string for Java and a JSON object literal for JavaScript. The
 * system name then picks the widget class: names starting with kit-composite get the composite
 * widget, kit-radar and kit-enhanced-pie get their own subclasses, and anything else gets the
 * plain indicator widget. The widget's templates are rendered later, through the returned
 * container.
 */
package com.wellavan.kit.indicators.ui.navigations;

import com.axemble.vdoc.sdk.exceptions.RenderException;
import com.axemble.vdoc.sdk.exceptions.SDKException;
import com.axemble.vdoc.sdk.interfaces.IResource;
import com.axemble.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.axemble.vdoc.sdk.interfaces.ui.IWritable;
import com.axemble.vdoc.sdk.navigations.BaseNavigation;
import com.axemble.vdoc.sdk.utils.HTMLUtils;
import com.axemble.vdoc.sdk.utils.Logger;
import com.axemble.vdp.ui.framework.foundation.layouts.HorizontalLayout;
import com.axemble.vdp.ui.framework.runtime.Container;
import com.wellavan.kit.indicators.ui.widgets.EnhancedPieIndicatorWidget;
import com.wellavan.kit.indicators.ui.widgets.RadarIndicatorWidget;
import com.wellavan.kit.indicators.ui.widgets.base.BaseCompositeIndicatorWidget;
import com.wellavan.kit.indicators.ui.widgets.base.BaseIndicatorWidget;
import com.vdoc.kit.utils.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONObject;

public class IndicatorNavigation extends BaseNavigation {

    private static final Logger LOG = Logger.getLogger(IndicatorNavigation.class);

    public IndicatorNavigation(INavigateContext aContext) {
        super(aContext);
    }

    @Override
    public IWritable render() throws RenderException {

        // Java form of the extra parameters, built as key:value pairs joined by semicolons; it
        // stays empty when there are none.
        String javaAdditionalParameters = "";
        // JavaScript form, an object literal opened here. Its length stays 1 until the first pair
        // is added, which is how the loop decides whether a comma is needed.
        String javascriptAdditionalParameters = "{";
        String additionalParameters = getContext().getParameterString("additionalParameters");
        if (StringUtils.isNotEmpty(additionalParameters)) {
            // Line breaks become semicolons, so one pair per line and semicolon-separated input
            // are handled alike: the two lines a=1 and b=2 become a=1;b=2 before Maps.asMap splits
            // them on ; and =.
            additionalParameters = com.axemble.vdoc.sdk.utils.StringUtils.replaceAll(additionalParameters, "\r\n", ";");
            Map<String, String> additionalParametersMap = Maps.asMap(additionalParameters, ";", "=");
            for (Map.Entry<String, String> entry : additionalParametersMap.entrySet()) {
                // Keys starting with // or # are skipped, so a line can be disabled without
                // deleting it.
                boolean isCommented = entry.getKey().startsWith("//") || entry.getKey().startsWith("#");
                if(isCommented) {
                    continue;
                }
                // Only the first pair is written without a leading separator. For entries a→1 and
                // b→2 the results are a:1;b:2 here and {"a":"1","b":"2"} below, with
                // JSONObject.quote quoting and escaping both key and value.
                javaAdditionalParameters += (javaAdditionalParameters.isEmpty() ? "" : ";") + entry.getKey() + ":" + entry.getValue();
                javascriptAdditionalParameters += (javascriptAdditionalParameters.length() > 1 ? "," : "")
                        + JSONObject.quote(entry.getKey()) + ":" + JSONObject.quote(entry.getValue());
            }
        }
        // Closed on every path, so with no usable parameters the JavaScript form is {} rather than
        // an empty string.
        javascriptAdditionalParameters += "}";
        // Create a container that manage layouts
        Container container = new Container(new HorizontalLayout());
        // Any exception raised while reading parameters or configuring the widget is rethrown
        // wrapped in an SDKException.
        try {

            // Obtain indicator system name
            String systemName = getContext().getParameterString("indicatorSystemName");
            // Obtain indicator system controller
            String systemController = getContext().getParameterString("indicatorSystemController");
            // A missing or empty controller defaults to sql.
            if (StringUtils.isEmpty(systemController)) {
                // Set by default system controller
                systemController = "sql";
            }
            // Obtain indicator parent parameters
            String commandId = null;
            String protocolUri = getContext().getParameterString("indicatorProtocolUri");
            // The URI and command ID are resolved through the portal module only when a protocol
            // URI is given; otherwise both reach the widget as null.
            if (protocolUri != null) {
                protocolUri = getPortalModule().getElementByProtocolURI(protocolUri).getProtocolURI(true);
                commandId = getContext().getParameterString("indicatorCommandId");
                // The indicatorCommandId parameter is itself a protocol URI, and the resource it
                // points to supplies the actual CommandID value.
                commandId = (String) ((IResource) getPortalModule().getElementByProtocolURI(commandId)).getValue("CommandID");
            }
            String width = getContext().getParameterString("indicatorWidth");
            String height = getContext().getParameterString("indicatorHeight");

            String title = getContext().getParameterString("indicatorTitle");
            String description = getContext().getParameterString("indicatorDescription");

            String xAxisLabel = getContext().getParameterString("indicatorXAxisTitle");
            String y1AxisLabel = getContext().getParameterString("indicatorY1AxisTitle");
            // The Y1 label falls back to indicatorYAxisTitle when indicatorY1AxisTitle is empty.
            if (StringUtils.isEmpty(y1AxisLabel)) {
                y1AxisLabel = getContext().getParameterString("indicatorYAxisTitle");
            }
            String y2AxisLabel = getContext().getParameterString("indicatorY2AxisTitle");

            // This is a prefix match, so any name beginning with kit-composite selects the
            // composite widget. A null system name throws here and is handled by the catch below.
            if (systemName.startsWith("kit-composite")) {
                // Create the composite indicator widget
                BaseCompositeIndicatorWidget chartWidget = new BaseCompositeIndicatorWidget();
                // Set indicator system name and controller
                chartWidget.setSystemName(systemName);
                chartWidget.setSystemController(systemController);
                // The Java form is URL-escaped before it reaches the widget, while the JSON form
                // is passed unchanged.
                chartWidget.setAdditionalParameters(HTMLUtils.URLParamEscape(javaAdditionalParameters));
                chartWidget.setJavascriptAdditionalParameters(javascriptAdditionalParameters);
                // Set indicator parent parameters
                chartWidget.setTitle(title);
                chartWidget.setDescription(description);
                chartWidget.setProtocolUri(protocolUri);
                chartWidget.setCommandId(commandId);
                // Composite charts default to 800 by 400 when the size parameters are empty;
                // single charts below default to 400 by 400.
                chartWidget.setWidth(StringUtils.isNoneEmpty(width) ? width : "800");
                chartWidget.setHeight(StringUtils.isNoneEmpty(height) ? height : "400");
                chartWidget.setXAxisLabel(xAxisLabel);
                chartWidget.setY1AxisLabel(y1AxisLabel);
                chartWidget.setY2AxisLabel(y2AxisLabel);

                // Add the widget to the container
                container.add(chartWidget);
            } else {
                // Starts from the plain widget and swaps in a subclass only for the two exact
                // names; those subclasses differ only in the extra scripts they register.
                BaseIndicatorWidget chartWidget = new BaseIndicatorWidget();
                if("kit-radar".equals(systemName)) {
                    chartWidget = new RadarIndicatorWidget();
                }
                if ("kit-enhanced-pie".equals(systemName)) {
                    chartWidget = new EnhancedPieIndicatorWidget();
                }
                // Set indicator system name and controller
                chartWidget.setSystemName(systemName);
                chartWidget.setSystemController(systemController);
                chartWidget.setAdditionalParameters(HTMLUtils.URLParamEscape(javaAdditionalParameters));
                chartWidget.setJavascriptAdditionalParameters(javascriptAdditionalParameters);
                // Set indicator parent parameters
                chartWidget.setTitle(title);
                chartWidget.setDescription(description);
                chartWidget.setProtocolUri(protocolUri);
                chartWidget.setCommandId(commandId);
                chartWidget.setWidth(StringUtils.isNoneEmpty(width) ? width : "400");
                chartWidget.setHeight(StringUtils.isNoneEmpty(height) ? height : "400");
                chartWidget.setXAxisLabel(xAxisLabel);
                chartWidget.setY1AxisLabel(y1AxisLabel);
                chartWidget.setY2AxisLabel(y2AxisLabel);

                // Add the widget to the container
                container.add(chartWidget);
            }

        } catch (Exception e) {
            throw new SDKException(e);
        }
        // Return the container
        return container;
    }

}
