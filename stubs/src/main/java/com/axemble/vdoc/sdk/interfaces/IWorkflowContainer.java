/* Stand-in for the host portal's SDK: a container of resources, such as a pool. */
package com.axemble.vdoc.sdk.interfaces;

import com.axemble.vdoc.sdk.supports.IProtocolSupport;

public interface IWorkflowContainer extends IProtocolSupport {
}
