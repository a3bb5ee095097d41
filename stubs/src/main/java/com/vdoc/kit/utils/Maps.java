/* Stand-in for the host portal's kit library: map helpers. */
package com.vdoc.kit.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class Maps {

    private Maps() {
    }

    /** The key/value pairs of the text in text order; an entry with no key/value separator has an empty value. */
    public static Map<String, String> asMap(String text, String entrySeparator, String keyValueSeparator) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String entry : text.split(Pattern.quote(entrySeparator))) {
            if (entry.isEmpty()) {
                continue;
            }
            int separator = entry.indexOf(keyValueSeparator);
            if (separator < 0) {
                map.put(entry, "");
            } else {
                map.put(entry.substring(0, separator), entry.substring(separator + keyValueSeparator.length()));
            }
        }
        return map;
    }
}
