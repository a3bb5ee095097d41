/* Stand-in for the host portal's SDK: exception helpers. */
package com.axemble.vdp.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /** The stack trace as text. */
    public static String serializeException(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
