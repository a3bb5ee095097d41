/* Stand-in for the host portal's kit library: expression helpers. */
package com.vdoc.kit.utils;

import com.axemble.vdoc.sdk.interfaces.IContext;
import com.axemble.vdoc.sdk.interfaces.IResource;

public final class ExpressionUtils {

    private ExpressionUtils() {
    }

    /** Replaces ${user.login} and ${user.language} with the context user's values; any other ${...} stays. */
    public static String evaluate(String text, IContext context, IResource resource, String language) {
        return text.replace("${user.login}", context.getUser().getLogin())
                .replace("${user.language}", context.getUser().getLanguage());
    }
}
