/* Stand-in for the host portal's SDK: collection helpers. */
package com.axemble.vdp.utils;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
