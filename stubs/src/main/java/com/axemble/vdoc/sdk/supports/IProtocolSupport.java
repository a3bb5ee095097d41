/* Stand-in for the host portal's SDK: an element that a protocol URI names. */
package com.axemble.vdoc.sdk.supports;

public interface IProtocolSupport {

    String getProtocolURI();

    /** The stand-in has one form of URI, so the flag changes nothing. */
    default String getProtocolURI(boolean full) {
        return getProtocolURI();
    }
}
