/* Stand-in for the host portal's SDK: the unchecked error of the SDK. */
package com.axemble.vdoc.sdk.exceptions;

public class SDKException extends RuntimeException {

    public SDKException(String message) {
        super(message);
    }

    public SDKException(Throwable cause) {
        super(cause);
    }
}
