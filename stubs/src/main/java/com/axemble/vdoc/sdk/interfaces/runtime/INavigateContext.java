/* Stand-in for the host portal's SDK: the parameters of a navigation. */
package com.axemble.vdoc.sdk.interfaces.runtime;

public interface INavigateContext {

    String getParameterString(String name);
}
