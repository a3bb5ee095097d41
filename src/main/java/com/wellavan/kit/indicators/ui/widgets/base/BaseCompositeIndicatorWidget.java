/*
 * Renders a composite indicator as three templates. The main composite-indicator page is filled
 * with every chart setting, and it embeds a template.html and a script.html taken from a folder
 * named after the raw system name. render first registers the script and CSS files with the
 * current navigation. It then registers the widget with the navigator and reuses that single ID in
 * all three templates, so they refer to the same chart. The fields are plain values set by the
 * navigation before render runs, and only the folder name is checked.
 */
package com.wellavan.kit.indicators.ui.widgets.base;

import com.axemble.commons.utils.sysname.SystemNameGenerator;
import com.axemble.vdoc.sdk.exceptions.RenderException;
import com.axemble.vdoc.sdk.interfaces.ui.IWritable;
import com.axemble.vdoc.sdk.utils.Logger;
import com.axemble.vdp.ui.framework.foundation.Navigator;
import com.axemble.vdp.ui.framework.template.TemplateToken;
import com.axemble.vdp.ui.framework.template.TemplateWriter;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * <p>The widget for a composite indicator, rendered from its system name templates.</p>
 */
public class BaseCompositeIndicatorWidget extends ExtendedWidget {

    private static final Logger LOG = Logger.getLogger(BaseCompositeIndicatorWidget.class);

    protected String title;

    protected String description;

    protected String protocolUri;

    protected String commandId;

    protected String width;

    protected String height;

    protected String xAxisLabel;

    protected String y1AxisLabel;

    protected String y2AxisLabel;

    /**
     * The raw name is used unchanged to find the template folder, and is passed through
     * SystemNameGenerator for the values written into the templates.
     */
    protected String systemName;

    protected String systemController;

    /**
     * Semicolon-separated key:value pairs, URL-escaped by the navigation before being set.
     */
    protected String additionalParameters;

    /**
     * Text of a JSON object literal, {} when there are no extra parameters.
     */
    protected String javascriptAdditionalParameters;

    @Override
    public IWritable render() throws RenderException {
        // Dependencies are added before any template is built; ExtendedWidget silently drops them
        // when there is no current navigation.
        renderScriptDependencies();
        renderCssDependencies();
        TemplateWriter tw = this.getTemplateWriter("indicators/composite-indicator.html");
        // The returned ID becomes the id entry of all three templates, tying the nested markup and
        // script to this widget.
        String registrationId = Navigator.getNavigator().registerWidget(this);
        // Generated once and shared by all templates, so they all receive the same name.
        String generatedSystemName = SystemNameGenerator.generateSysName(getSystemName());
        String applicationContextPath = this.getNavigator().getExecutionContext().getRequest().getContextPath();
        // Fill the main template entries
        tw.setEntry("id", registrationId);
        tw.setEntry("app", new TemplateToken(applicationContextPath));
        // The protocol URI is stored under the key uril, and the template must use that key as
        // written.
        tw.setEntry("uril", new TemplateToken(getProtocolUri()));
        tw.setEntry("commandId", new TemplateToken(getCommandId()));
        tw.setEntry("width", getWidth());
        tw.setEntry("height", getHeight());
        tw.setEntry("title", getTitle());
        tw.setEntry("description", getDescription());
        tw.setEntry("xAxisLabel", new TemplateToken(getXAxisLabel()));
        tw.setEntry("y1AxisLabel", new TemplateToken(getY1AxisLabel()));
        tw.setEntry("y2AxisLabel", new TemplateToken(getY2AxisLabel()));
        tw.setEntry("systemName", new TemplateToken(generatedSystemName));
        tw.setEntry("systemController", new TemplateToken(getSystemController()));
        tw.setEntry("additionalParameters", new TemplateToken(getAdditionalParameters()));
        tw.setEntry("javascriptAdditionalParameters", new TemplateToken(getJavascriptAdditionalParameters()));
        // Throws IllegalArgumentException for a name that leaves the indicators folder. This
        // happens after the main entries are set, so render then ends without returning.
        String indicatorFolder = getIndicatorFolder(getSystemName());
        TemplateWriter twIndicatorTemplate = this.getTemplateWriter(indicatorFolder + "/template.html");
        twIndicatorTemplate.setEntry("id", registrationId);
        twIndicatorTemplate.setEntry("systemName", new TemplateToken(generatedSystemName));
        twIndicatorTemplate.setEntry("app", new TemplateToken(applicationContextPath));
        // Unlike the plain widget, the composite widget also passes width and height to its inner
        // template.
        twIndicatorTemplate.setEntry("width", getWidth());
        twIndicatorTemplate.setEntry("height", getHeight());
        // The inner writers are stored as entries of the main writer, so the main template decides
        // where they appear.
        tw.setEntry("indicatorTemplate", twIndicatorTemplate);
        TemplateWriter twIndicatorScript = this.getTemplateWriter(indicatorFolder + "/script.html");
        twIndicatorScript.setEntry("id", registrationId);
        twIndicatorScript.setEntry("systemName", new TemplateToken(generatedSystemName));
        twIndicatorScript.setEntry("app", new TemplateToken(applicationContextPath));
        tw.setEntry("indicatorScript", twIndicatorScript);
        // Return the rendered widget
        return tw;
    }

    /**
     * Resolves the name under indicators and normalizes it; the result must still start with
     * indicators and must differ from it. kit-composite-sales gives indicators/kit-composite-sales
     * and is accepted, while ../other normalizes to other and . normalizes to indicators, so both
     * are rejected. The returned string joins the raw name, not the normalized path.
     */
    private static String getIndicatorFolder(String name) {
        Path base = Paths.get("indicators");
        Path resolved = base.resolve(name).normalize();
        if (!resolved.startsWith(base) || resolved.equals(base)) {
            throw new IllegalArgumentException("Invalid indicator system name: " + name);
        }
        return "indicators/" + name;
    }

    /**
     * Shared chart libraries; dc.js builds on d3 and crossfilter, so those are added before it.
     * Subclasses overriding this should call super to keep them.
     */
    protected void renderScriptDependencies() {
        addScriptDependency("/resources/addons/wellavan-kit-indicators/js/d3.min.js");
        addScriptDependency("/resources/addons/wellavan-kit-indicators/js/promise-polyfill.js");
        addScriptDependency("/resources/addons/wellavan-kit-indicators/js/crossfilter.js");
        addScriptDependency("/resources/addons/wellavan-kit-indicators/js/dc.min.js");
        addScriptDependency("/resources/addons/wellavan-kit-indicators/js/FileSaver.js");
        addScriptDependency("/resources/addons/wellavan-kit-indicators/js/indicators.js");

    }

    /**
     * Uses composite-indicators.css, where the plain widget uses indicators.css.
     */
    protected void renderCssDependencies() {
        addCssDependency("/resources/addons/wellavan-kit-indicators/css/dc.min.css");
        addCssDependency("/resources/addons/wellavan-kit-indicators/css/composite-indicators.css");

    }

    public String getProtocolUri() {
        return protocolUri;
    }

    public void setProtocolUri(String protocolUri) {
        this.protocolUri = protocolUri;
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getXAxisLabel() {
        return xAxisLabel;
    }

    public void setXAxisLabel(String xAxisLabel) {
        this.xAxisLabel = xAxisLabel;
    }

    public String getY1AxisLabel() {
        return y1AxisLabel;
    }

    public void setY1AxisLabel(String y1AxisLabel) {
        this.y1AxisLabel = y1AxisLabel;
    }

    public String getY2AxisLabel() {
        return y2AxisLabel;
    }

    public void setY2AxisLabel(String y2AxisLabel) {
        this.y2AxisLabel = y2AxisLabel;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemController() {
        return systemController;
    }

    public void setSystemController(String systemController) {
        this.systemController = systemController;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public String getJavascriptAdditionalParameters() {
        return javascriptAdditionalParameters;
    }

    public void setJavascriptAdditionalParameters(String javascriptAdditionalParameters) {
        this.javascriptAdditionalParameters = javascriptAdditionalParameters;
    }

}
