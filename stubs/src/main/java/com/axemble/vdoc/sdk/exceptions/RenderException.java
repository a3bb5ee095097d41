/* Stand-in for the host portal's SDK: an error while rendering. */
package com.axemble.vdoc.sdk.exceptions;

public class RenderException extends SDKException {

    public RenderException(String message) {
        super(message);
    }
}
