/* Stand-in for the host portal's kit library: SQL text helpers. */
package com.vdoc.kit.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SqlUtils {

    private static final Pattern SELECT_LIST = Pattern.compile("(?is)^\\s*select\\s+(.*?)\\s+from\\s");
    private static final Pattern ALIAS = Pattern.compile("(?is)^(.*?)\\s+as\\s+(\\S+)$");
    private static final Pattern PARAMETER = Pattern.compile("(?<![:\\w]):\\w+");

    private SqlUtils() {
    }

    /** A column of the select list: its expression, without its AS name. */
    public static class ColumnDefinition {

        public final String name;

        public ColumnDefinition(String name) {
            this.name = name;
        }
    }

    /** The text of the select list. */
    public static String parseColumnsAsString(String query) {
        Matcher selectList = SELECT_LIST.matcher(query);
        return selectList.find() ? selectList.group(1) : "";
    }

    /** The columns of the select list, split on the commas outside parentheses. */
    public static List<ColumnDefinition> parseColumns(String query) {
        List<ColumnDefinition> columns = new ArrayList<>();
        String text = parseColumnsAsString(query);
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : ',';
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && depth == 0) {
                String column = text.substring(start, i).trim();
                Matcher alias = ALIAS.matcher(column);
                columns.add(new ColumnDefinition(alias.find() ? alias.group(1) : column));
                start = i + 1;
            }
        }
        return columns;
    }

    /** The named parameters of the query, such as :name. */
    public static List<String> parseParameters(String query) {
        List<String> parameters = new ArrayList<>();
        Matcher parameter = PARAMETER.matcher(query);
        while (parameter.find()) {
            parameters.add(parameter.group());
        }
        return parameters;
    }
}
