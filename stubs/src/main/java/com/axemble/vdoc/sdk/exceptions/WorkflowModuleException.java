/* Stand-in for the host portal's SDK: an error of the workflow module. */
package com.axemble.vdoc.sdk.exceptions;

public class WorkflowModuleException extends SDKException {

    public WorkflowModuleException(String message) {
        super(message);
    }
}
