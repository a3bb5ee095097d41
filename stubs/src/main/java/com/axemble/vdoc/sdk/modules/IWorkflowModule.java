/* Stand-in for the host portal's SDK: the workflow module. */
package com.axemble.vdoc.sdk.modules;

import com.axemble.vdoc.sdk.interfaces.IContext;
import com.axemble.vdoc.sdk.interfaces.IUser;

public interface IWorkflowModule {

    IUser getLoggedOnUser();

    IContext getLoggedOnUserContext();

    IContext getSysadminContext();
}
