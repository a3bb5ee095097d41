/* Stand-in for the host portal's SDK: JDBC helpers. */
package com.axemble.vdp.storage.tool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class SQL {

    private SQL() {
    }

    /**
     * 1 for SQL Server; 2 for PostgreSQL, MySQL, MariaDB and H2; 3 for Oracle; else 0. H2 in its
     * MSSQLServer or Oracle compatibility mode counts as the database that it plays.
     */
    public static int getDatabaseType(Connection connection) throws SQLException {
        String product = connection.getMetaData().getDatabaseProductName().toLowerCase();
        if (product.equals("h2")) {
            try (Statement statement = connection.createStatement();
                    ResultSet mode = statement.executeQuery("SELECT SETTING_VALUE FROM INFORMATION_SCHEMA.SETTINGS WHERE SETTING_NAME = 'MODE'")) {
                String compatibility = mode.next() ? mode.getString(1) : "";
                return compatibility.equals("MSSQLServer") ? 1 : compatibility.equals("Oracle") ? 3 : 2;
            }
        }
        if (product.contains("sql server")) {
            return 1;
        }
        if (product.contains("postgres") || product.contains("mysql") || product.contains("mariadb")) {
            return 2;
        }
        return product.contains("oracle") ? 3 : 0;
    }

    public static void closeResultSet(ResultSet resultSet) {
        close(resultSet);
    }

    public static void closeStatement(Statement statement) {
        close(statement);
    }

    public static void closeConnection(Connection connection) {
        close(connection);
    }

    private static void close(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing more can be done with it
            }
        }
    }
}
