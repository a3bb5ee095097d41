/* Stand-in for the host portal's SDK: an external connection of the portal. */
package com.axemble.vdoc.sdk.interfaces;

public interface IConnectionDefinition<T> {

    /** Opens a new connection; the caller closes it. */
    T getConnection() throws Exception;
}
