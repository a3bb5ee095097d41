/* Stand-in for the host portal's SDK: a portal user. */
package com.axemble.vdoc.sdk.interfaces;

public interface IUser {

    String getLogin();

    String getLanguage();
}
