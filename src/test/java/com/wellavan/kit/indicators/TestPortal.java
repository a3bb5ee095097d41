/*
 * Builds one shared PortalContent from properties that name the user, the pool, the JDBC URL and
 * each query's SQL, title and version. It seeds the table on the first call only. Every call then
 * installs the content as both the portal and the workflow module.
 */
package com.wellavan.kit.indicators;

import com.axemble.vdoc.sdk.Modules;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import host.PortalContent;

/** The portal that the tests run in: a pool of three queries on an H2 database that it fills. */
final class TestPortal {

    static final String POOL = "uri://pool/test";
    /**
     * An in-memory H2 database: DB_CLOSE_DELAY=-1 keeps it alive after its last connection closes,
     * so the seeded table survives, and DATABASE_TO_UPPER=FALSE keeps identifier case.
     */
    static final String URL = "jdbc:h2:mem:indicators;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE";

    static PortalContent content;

    private TestPortal() {
    }

    /**
     * Synchronized, with the null check, so the table is created and filled once per JVM; a second
     * CREATE TABLE would fail on the existing table.
     */
    static synchronized PortalContent install() throws SQLException {
        if (content == null) {
            Properties properties = new Properties();
            properties.setProperty("user.login", "tester");
            properties.setProperty("user.language", "fr");
            properties.setProperty("pool.uri", POOL);
            properties.setProperty("connection.url", URL);
            properties.setProperty("query.SALES.sql", "SELECT id, seller, amount FROM sale");
            properties.setProperty("query.SALES.title", "Sales");
            // Grouped, with its own ORDER BY, aliases, and an alias holding "from", to exercise
            // paging that wraps a whole query.
            properties.setProperty("query.LATEST.sql", "SELECT id, MAX(amount) AS total, MAX(seller) AS sold_from FROM sale GROUP BY id ORDER BY id DESC");
            // ${xxx} stays in the SQL unless an extension replaces it.
            properties.setProperty("query.MINE.sql", "SELECT id, amount FROM sale WHERE seller = ${xxx}");
            properties.setProperty("query.MINE.title", "Mine");
            properties.setProperty("query.MINE.version", "2");
            content = new PortalContent(properties);
            try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement()) {
                statement.execute("CREATE TABLE sale(id INT, seller VARCHAR(20), amount DECIMAL(5,1))");
                statement.execute("INSERT INTO sale VALUES (1, 'sampleuser', 10.5), (2, 'other', NULL), (3, 'sampleuser', 7),"
                        + " (4, 'other', 3), (5, 'other', 1)");
            }
        }
        // This runs on every call, even when content already exists, so each test class finds the
        // modules pointing at this content.
        Modules.setModules(content, content);
        return content;
    }
}
