/* Stand-in for the host portal's SDK: the project module, which the plug-in only holds. */
package com.axemble.vdoc.sdk.modules;

public interface IProjectModule {
}
