/* Stand-in for the host portal's SDK: what writes itself into a page. */
package com.axemble.vdoc.sdk.interfaces.ui;

import java.io.IOException;
import java.io.Writer;

public interface IWritable {

    void write(Writer out) throws IOException;
}
