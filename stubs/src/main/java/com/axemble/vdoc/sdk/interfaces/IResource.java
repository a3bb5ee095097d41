/* Stand-in for the host portal's SDK: a resource and its field values. */
package com.axemble.vdoc.sdk.interfaces;

public interface IResource {

    Object getValue(String fieldName);
}
