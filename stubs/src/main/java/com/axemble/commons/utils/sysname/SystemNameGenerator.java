/* Stand-in for the host portal's SDK: system names. */
package com.axemble.commons.utils.sysname;

public final class SystemNameGenerator {

    private SystemNameGenerator() {
    }

    /** The name with every character that an identifier can't hold turned into '_'. */
    public static String generateSysName(String name) {
        String sysName = name.replaceAll("[^A-Za-z0-9_]", "_");
        return sysName.isEmpty() || Character.isDigit(sysName.charAt(0)) ? "_" + sysName : sysName;
    }
}
