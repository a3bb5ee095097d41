/* Stand-in for the host portal's SDK: a resource stored by the portal. */
package com.axemble.vdoc.sdk.interfaces;

import com.axemble.vdoc.sdk.supports.IProtocolSupport;

public interface IStorageResource extends IResource, IProtocolSupport {
}
