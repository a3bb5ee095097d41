/* Stand-in for the host portal's SDK: what a component controller prepares for the rendering. */
package com.axemble.vdoc.sdk.interfaces;

public interface IRenderModel {
}
