/* Stand-in for the host portal's SDK: string helpers. */
package com.axemble.vdoc.sdk.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Replaces every occurrence of search, literally. */
    public static String replaceAll(String text, String search, String replacement) {
        return text.replace(search, replacement);
    }
}
