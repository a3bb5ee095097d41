/* Stand-in for the host portal's SDK: the portal module. */
package com.axemble.vdoc.sdk.modules;

import com.axemble.vdoc.sdk.interfaces.IStorageResource;
import com.axemble.vdoc.sdk.supports.IProtocolSupport;

import java.util.Collection;

public interface IPortalModule {

    /** The portal element with that protocol URI, or null. */
    IProtocolSupport getElementByProtocolURI(String protocolURI);

    /** Every storage resource of the portal. */
    Collection<IStorageResource> getStorageResources();
}
