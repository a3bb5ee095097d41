/* Stand-in for the host portal's SDK: the plug-ins' logger, over java.util.logging. */
package com.axemble.vdoc.sdk.utils;

public class Logger {

    private final java.util.logging.Logger logger;

    private Logger(String name) {
        logger = java.util.logging.Logger.getLogger(name);
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getName());
    }

    public void error(String message) {
        logger.severe(message);
    }
}
