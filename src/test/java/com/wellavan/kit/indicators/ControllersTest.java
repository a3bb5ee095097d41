/*
 * Runs the JSON controllers against the query pool and the H2 table that TestPortal sets up. Each
 * request names the pool as scopeURI and a query as commandId, and may add URL-escaped
 * additionalParameters. The tests then read the answer's rows, its definition, or its error
 * object. One test switches the shared in-memory database into another compatibility mode for a
 * single paged request, then switches it back.
 */
package com.wellavan.kit.indicators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.axemble.vdoc.sdk.utils.HTMLUtils;
import com.vdoc.kit.controller.base.JSONExtendedController;
import com.wellavan.kit.indicators.controllers.CustomDataController;
import com.wellavan.kit.indicators.controllers.DataController;
import com.wellavan.kit.indicators.controllers.DynamicDataController;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ControllersTest {

    /**
     * The value names an extension as "class:" followed by the class name. ask escapes it before
     * sending.
     */
    private static final String EXTENSION = "class:com.wellavan.kit.indicators.controllers.extensions.DefaultIndicatorExtension";

    @BeforeAll
    static void portal() throws Exception {
        TestPortal.install();
    }

    /**
     * HTMLUtils.URLParamEscape URL-encodes in UTF-8, so "a:1;class:..." is sent as
     * "a%3A1%3Bclass%3A...". A null additionalParameters leaves the key out of the request.
     */
    private static JSONObject ask(JSONExtendedController controller, String commandId, String additionalParameters) throws Exception {
        JSONObject request = new JSONObject().put("scopeURI", TestPortal.POOL).put("commandId", commandId);
        if (additionalParameters != null) {
            request.put("additionalParameters", HTMLUtils.URLParamEscape(additionalParameters));
        }
        return controller.execute(request);
    }

    /**
     * Joins the id column with spaces, so rows with ids 1 to 5 give "1 2 3 4 5". An empty array
     * gives "".
     */
    private static String ids(JSONArray rows) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            ids.append(rows.getJSONObject(i).getInt("id")).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    void dataControllerAnswersTheRowsOfTheStoredQuery() throws Exception {
        JSONObject answer = ask(new DataController(), "SALES", null);

        JSONArray rows = answer.getJSONArray("rows");
        assertEquals("1 2 3 4 5", ids(rows));
        // Seeded row 1 is (1, 'sampleuser', 10.5), and row 2 has a NULL amount, which the next
        // assertion expects to come back as JSON null.
        assertEquals("sampleuser", rows.getJSONObject(0).getString("seller"));
        assertEquals(10.5, rows.getJSONObject(0).getDouble("amount"));
        assertTrue(rows.getJSONObject(1).isNull("amount"));
        assertEquals(5, answer.getJSONObject("definition").getInt("numberOfRows"));
        // "fr" is the user.language that TestPortal sets.
        assertEquals("fr", answer.getJSONObject("definition").getJSONObject("user").getString("language"));
    }

    @Test
    void theExtensionNamedInTheParametersReplacesTheVariables() throws Exception {
        // MINE filters on seller = ${xxx}. The ids 1 and 3 expected here are the two 'sampleuser'
        // rows of the seeded table. The dynamic controller takes ';'-separated name:value pairs,
        // with the extension as one of them.
        assertEquals("1 3", ids(ask(new DataController(), "MINE", EXTENSION).getJSONArray("rows")));
        assertEquals("1 3", ids(ask(new DynamicDataController(), "MINE", "a:1;" + EXTENSION).getJSONArray("rows")));
    }

    @Test
    void aQueryThatCanNotRunAnswersAnError() throws Exception {
        // NONE is not a query of the pool.
        JSONObject unknown = ask(new DataController(), "NONE", null);
        assertEquals("Unable to execute the following SQL query: NONE.", unknown.getJSONObject("error").getString("message"));
        assertFalse(unknown.has("rows"));
        // without the extension ${xxx} stays in the SQL
        assertTrue(ask(new DataController(), "MINE", null).has("error"));
        assertTrue(ask(new DynamicDataController(), "MINE", null).has("error"));
    }

    /** The second page of two rows and the total, with H2 in the given compatibility mode. */
    private static String secondPage(String commandId, String mode) throws Exception {
        JSONObject request = new JSONObject().put("scopeURI", TestPortal.POOL).put("commandId", commandId).put("start", 1).put("count", 2);
        // The mode is set on a connection of its own while the controller opens another one.
        // SQL.getDatabaseType reads MODE from INFORMATION_SCHEMA.SETTINGS, so the controller's
        // paging dialect follows the mode.
        try (Connection connection = DriverManager.getConnection(TestPortal.URL); Statement statement = connection.createStatement()) {
            statement.execute("SET MODE " + mode);
            try {
                JSONObject answer = new DynamicDataController().execute(request);
                // On an error the answer is the first line of the details, so a failing assertion
                // shows the SQL error instead of a bare mismatch.
                return answer.has("error") ? answer.getJSONObject("error").getString("details").split("\n")[0] : ids(answer.getJSONArray("rows")) + " of "
                        + answer.getJSONObject("definition").getInt("totalNumberOfRows");
            } finally {
                // The database outlives each connection because of DB_CLOSE_DELAY=-1, so without
                // this reset a failed mode would still apply in later tests.
                statement.execute("SET MODE REGULAR");
            }
        }
    }

    @Test
    void dynamicDataControllerAnswersOnePageAndTheTotalOnEachDatabaseType() throws Exception {
        // H2 plays SQL Server (up to version 10, as its major version is 2) and Oracle in those modes
        for (String mode : new String[] { "REGULAR", "MSSQLServer", "Oracle" }) {
            // The mode doubles as the assertion message, naming the dialect that failed.
            assertEquals("3 4 of 5", secondPage("SALES", mode), mode);
            // grouped, with its own ORDER BY, aliases and a name holding "from"
            assertEquals("3 2 of 5", secondPage("LATEST", mode), mode);
        }
    }

    @Test
    void customDataControllerAnswersItsRowsAndTheUserLanguage() throws Exception {
        // The empty request has no scopeURI or commandId, and the eight rows still expected come
        // from the custom controller, not from the pool.
        JSONObject answer = new CustomDataController().execute(new JSONObject());

        assertEquals(8, answer.getJSONArray("rows").length());
        assertEquals("Product A", answer.getJSONArray("rows").getJSONObject(0).getString("xAxisName"));
        assertEquals(8, answer.getJSONObject("definition").getInt("numberOfRows"));
        assertEquals("fr", answer.getJSONObject("definition").getJSONObject("user").getString("language"));
    }
}
