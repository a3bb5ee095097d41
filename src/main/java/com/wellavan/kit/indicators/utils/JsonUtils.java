/*
 * Turns a JDBC result set into a Jettison JSON array by reading it forward to its end, one object
 * per row. The caller owns the result set and its statement, and nothing here closes them.
 */
package com.wellavan.kit.indicators.utils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * One object per row, keyed by column label: numbers and booleans as they are, SQL NULL as
     * JSON null, any other value as its text.
     */
    public static JSONArray toJSONArray(ResultSet resultSet) throws SQLException, JSONException {
        JSONArray rows = new JSONArray();
        ResultSetMetaData metaData = resultSet.getMetaData();
        while (resultSet.next()) {
            JSONObject row = new JSONObject();
            // JDBC columns count from 1. When the query has no rows the outer loop never runs, and
            // the answer is an empty array.
            for (int column = 1; column <= metaData.getColumnCount(); column++) {
                Object value = resultSet.getObject(column);
                if (value == null) {
                    value = JSONObject.NULL;
                } else if (!(value instanceof Number || value instanceof Boolean)) {
                    // A DECIMAL comes back as a BigDecimal, which is a Number and stays numeric,
                    // so 10.5 is written as 10.5. A date is written as its toString text.
                    value = value.toString();
                }
                // The label is the AS alias where there is one, so MAX(amount) AS total is keyed
                // "total". If two columns share a label, the row keeps only the later value.
                row.put(metaData.getColumnLabel(column), value);
            }
            rows.put(row);
        }
        return rows;
    }
}
