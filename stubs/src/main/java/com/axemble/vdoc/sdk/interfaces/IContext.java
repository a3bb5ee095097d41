/* Stand-in for the host portal's SDK: the context a user acts in. */
package com.axemble.vdoc.sdk.interfaces;

public interface IContext {

    IUser getUser();
}
