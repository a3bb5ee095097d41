/* Stand-in for the host portal's SDK: string helpers of the platform. */
package com.axemble.vdp.utils;

import java.util.Collection;
import java.util.LinkedHashSet;

public class StringUtils extends com.axemble.vdoc.sdk.utils.StringUtils {

    /** Each distinct start...end token of the text, delimiters included, in text order. */
    public static Collection<String> findNoRegEx(String text, String start, String end) {
        Collection<String> tokens = new LinkedHashSet<>();
        int from = text.indexOf(start);
        while (from >= 0) {
            int to = text.indexOf(end, from + start.length());
            if (to < 0) {
                break;
            }
            tokens.add(text.substring(from, to + end.length()));
            from = text.indexOf(start, to + end.length());
        }
        return tokens;
    }
}
