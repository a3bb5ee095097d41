/* Stand-in for the host portal: serves the addon's navigations, form components, editors,
 * controllers and web files under /portal, from the addon's declarations and the portal's content. */
package host;

import com.axemble.vdoc.sdk.Modules;
import com.axemble.vdoc.sdk.document.extensions.BaseEditorExtension;
import com.axemble.vdoc.sdk.impl.base.BaseComponentController;
import com.axemble.vdoc.sdk.interfaces.IOptionList;
import com.axemble.vdoc.sdk.interfaces.IRenderModel;
import com.axemble.vdoc.sdk.interfaces.runtime.INavigateContext;
import com.axemble.vdoc.sdk.interfaces.ui.IWritable;
import com.axemble.vdoc.sdk.navigations.BaseNavigation;
import com.axemble.vdoc.sdk.supports.IProtocolSupport;
import com.axemble.vdp.exceptions.ExceptionUtils;
import com.axemble.vdp.ui.framework.composites.base.CtlAbstractNavigation;
import com.axemble.vdp.ui.framework.document.AbstractField;
import com.axemble.vdp.ui.framework.document.Document;
import com.axemble.vdp.ui.framework.foundation.Navigator;
import com.axemble.vdp.ui.framework.widgets.components.sys.base.BaseFieldComponent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vdoc.kit.controller.base.JSONExtendedController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringEscapeUtils;
import org.codehaus.jettison.json.JSONObject;

/** Settings: portal.port (8080) and portal.content (stubs/portal.properties). */
public class PortalHost {

    static final String APP = "/portal";
    static final Path RESOURCES = Paths.get("src/main/webapp/resources").toAbsolutePath();

    private static final Properties DECLARATIONS = new Properties();
    private static PortalContent content;

    public static void main(String[] args) throws Exception {
        try (InputStream in = PortalHost.class.getResourceAsStream("/wellavan-kit-indicators.properties")) {
            DECLARATIONS.load(in);
        }
        content = PortalContent.load(System.getProperty("portal.content", "stubs/portal.properties"));
        Modules.setModules(content, content);
        int port = Integer.getInteger("portal.port", 8080);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(APP + "/", PortalHost::handle);
        server.start();
        System.out.println("Portal on http://localhost:" + port + APP + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(APP.length() + 1).split("/", 2);
            Map<String, String> parameters = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String parameter : query == null ? new String[0] : query.split("&")) {
                String[] pair = parameter.split("=", 2);
                parameters.put(decode(pair[0]), pair.length > 1 ? decode(pair[1]) : "");
            }
            Navigator.setNavigator(new Navigator(APP));
            switch (path[0]) {
            case "resources" -> resource(exchange, path[1]);
            case "controller" -> {
                JSONExtendedController controller = (JSONExtendedController) create("controller." + path[1]);
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, 200, "application/json", controller.execute(request).toString());
            }
            case "navigation" -> {
                Object navigation = declared("navigation." + path[1]).getConstructor(INavigateContext.class)
                        .newInstance((INavigateContext) parameters::get);
                page(exchange, ((BaseNavigation) navigation).render());
            }
            case "component" -> {
                BaseFieldComponent component = (BaseFieldComponent) create("component." + path[1]);
                for (Map.Entry<String, String> property : parameters.entrySet()) {
                    set(component, property.getKey(), property.getValue());
                }
                component.init();
                ((BaseComponentController) create("component." + path[1] + ".controller")).prepare(new IRenderModel() {
                });
                page(exchange, component.render());
            }
            case "editor" -> editor(exchange, path[1].replace('/', '.'), parameters);
            default -> send(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", ExceptionUtils.serializeException(e));
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static Class<?> declared(String name) throws ClassNotFoundException {
        String className = DECLARATIONS.getProperty(name);
        if (className == null) {
            throw new ClassNotFoundException("Nothing declared as " + name);
        }
        return Class.forName(className);
    }

    private static Object create(String name) throws Exception {
        return declared(name).getConstructor().newInstance();
    }

    /** Sets a component's property from its text: a number, a text, or a portal element by its protocol URI. */
    private static void set(Object component, String name, String value) throws Exception {
        for (Method setter : component.getClass().getMethods()) {
            if (setter.getName().equalsIgnoreCase("set" + name) && setter.getParameterCount() == 1) {
                Class<?> type = setter.getParameterTypes()[0];
                setter.invoke(component, type == Integer.class ? Integer.valueOf(value) : type == String.class ? value
                        : content.getElementByProtocolURI(value));
            }
        }
    }

    /** A form field's value from its text: a Boolean, a portal element by its protocol URI, or the text. */
    private static Object value(String text) {
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        IProtocolSupport element = text == null ? null : content.getElementByProtocolURI(text);
        return element != null ? element : text;
    }

    /** Loads the declared editor on a form of the declared fields, applies each set.{field} as a user's edit, answers the form. */
    private static void editor(HttpExchange exchange, String name, Map<String, String> parameters) throws Exception {
        Document document = new Document();
        for (String field : DECLARATIONS.getProperty(name + ".fields").split(",\\s*")) {
            document.add(new AbstractField(field, value(parameters.get(field))));
        }
        BaseEditorExtension editor = (BaseEditorExtension) create(name + ".editor");
        editor.setDocument(document);
        editor.onAfterLoad();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (parameter.getKey().startsWith("set.")) {
                document.getAbstractFieldByName(parameter.getKey().substring(4)).change(value(parameter.getValue()));
            }
        }
        StringBuilder form = new StringBuilder("<!DOCTYPE html><html><body><form>\n");
        for (AbstractField field : document.getFields()) {
            if (field.isHidden()) {
                continue;
            }
            Object value = field.getValue() instanceof IProtocolSupport ? ((IProtocolSupport) field.getValue()).getProtocolURI() : field.getValue();
            form.append("<p><label>").append(field.getName()).append("</label> ");
            if (field.getList() == null) {
                form.append("<input name=\"").append(field.getName()).append("\" value=\"").append(escape(value)).append("\">");
            } else {
                form.append("<select name=\"").append(field.getName()).append("\"><option></option>");
                for (IOptionList.IOption option : field.getList()) {
                    form.append("<option value=\"").append(escape(option.getValue())).append(option.getValue().equals(value) ? "\" selected>" : "\">")
                            .append(escape(option.getLabel())).append("</option>");
                }
                form.append("</select>");
            }
            form.append("</p>\n");
        }
        send(exchange, 200, "text/html", form.append("</form></body></html>").toString());
    }

    private static String escape(Object value) {
        return value == null ? "" : StringEscapeUtils.escapeHtml4(value.toString());
    }

    /** Writes the page's body first, so that its widgets have added their styles and scripts to the head. */
    private static void page(HttpExchange exchange, IWritable body) throws IOException {
        StringWriter html = new StringWriter();
        body.write(html);
        CtlAbstractNavigation navigation = Navigator.getNavigator().getCurrentNavigation();
        StringBuilder head = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">\n");
        for (String css : navigation.getCssDependencies()) {
            head.append("<link rel=\"stylesheet\" href=\"").append(APP).append(css).append("\">\n");
        }
        for (String script : navigation.getScriptDependencies()) {
            head.append("<script src=\"").append(APP).append(script).append("\"></script>\n");
        }
        send(exchange, 200, "text/html", head + "</head><body>\n" + html + "\n</body></html>");
    }

    private static void resource(HttpExchange exchange, String name) throws IOException {
        Path file = RESOURCES.resolve(name).normalize();
        if (!file.startsWith(RESOURCES) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found: " + name);
            return;
        }
        String type = name.endsWith(".js") ? "application/javascript" : name.endsWith(".css") ? "text/css" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
