/* Stand-in for the host portal's SDK: URL escaping of parameters (UTF-8). */
package com.axemble.vdoc.sdk.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class HTMLUtils {

    private HTMLUtils() {
    }

    public static String URLParamEscape(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    public static String URLParamUnescape(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
