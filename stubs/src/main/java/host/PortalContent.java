/* Stand-in for the host portal's content: the logged-on user, the pool, the external connection
 * and the query definitions, read from properties, behind the portal and workflow modules. */
package host;

import com.axemble.vdoc.sdk.interfaces.IConnectionDefinition;
import com.axemble.vdoc.sdk.interfaces.IContext;
import com.axemble.vdoc.sdk.interfaces.IStorageResource;
import com.axemble.vdoc.sdk.interfaces.IUser;
import com.axemble.vdoc.sdk.interfaces.IWorkflowContainer;
import com.axemble.vdoc.sdk.modules.IPortalModule;
import com.axemble.vdoc.sdk.modules.IWorkflowModule;
import com.axemble.vdoc.sdk.supports.IProtocolSupport;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Properties: user.login, user.language, pool.uri, pool.title, connection.url, connection.user,
 * connection.password, and for each query query.{CommandID}.sql, .title and .version. A query's
 * protocol URI is uri://query/{CommandID}.
 */
public class PortalContent implements IPortalModule, IWorkflowModule {

    private final Map<String, Element> elements = new LinkedHashMap<>();
    private final IUser user;
    private final IUser sysadmin;

    public PortalContent(Properties properties) {
        user = user(properties.getProperty("user.login"), properties.getProperty("user.language"));
        sysadmin = user("sysadmin", properties.getProperty("user.language"));
        Element pool = add(properties.getProperty("pool.uri"));
        pool.values.put("sys_Title", properties.getProperty("pool.title"));
        IConnectionDefinition<Connection> connection = () -> DriverManager.getConnection(properties.getProperty("connection.url"),
                properties.getProperty("connection.user", ""), properties.getProperty("connection.password", ""));
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith("query.") && name.endsWith(".sql")) {
                String commandId = name.substring("query.".length(), name.length() - ".sql".length());
                Element query = add("uri://query/" + commandId);
                query.values.put("CommandID", commandId);
                query.values.put("Query", properties.getProperty(name));
                query.values.put("ExternalConnection", connection);
                query.values.put("Pool", pool);
                query.values.put("sys_Title", properties.getProperty("query." + commandId + ".title", commandId));
                query.values.put("Version", Integer.valueOf(properties.getProperty("query." + commandId + ".version", "1")));
            }
        }
    }

    public static PortalContent load(String file) throws IOException {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(file))) {
            properties.load(in);
        }
        return new PortalContent(properties);
    }

    private Element add(String protocolURI) {
        Element element = new Element(protocolURI);
        elements.put(protocolURI, element);
        return element;
    }

    private static IUser user(String login, String language) {
        return new IUser() {
            @Override
            public String getLogin() {
                return login;
            }

            @Override
            public String getLanguage() {
                return language;
            }
        };
    }

    @Override
    public IProtocolSupport getElementByProtocolURI(String protocolURI) {
        return elements.get(protocolURI);
    }

    @Override
    public Collection<IStorageResource> getStorageResources() {
        return new ArrayList<>(elements.values());
    }

    @Override
    public IUser getLoggedOnUser() {
        return user;
    }

    @Override
    public IContext getLoggedOnUserContext() {
        return () -> user;
    }

    @Override
    public IContext getSysadminContext() {
        return () -> sysadmin;
    }

    /** A pool or a query definition. */
    private static class Element implements IStorageResource, IWorkflowContainer {

        private final String protocolURI;
        private final Map<String, Object> values = new HashMap<>();

        Element(String protocolURI) {
            this.protocolURI = protocolURI;
        }

        @Override
        public Object getValue(String fieldName) {
            return values.get(fieldName);
        }

        @Override
        public String getProtocolURI() {
            return protocolURI;
        }
    }
}
