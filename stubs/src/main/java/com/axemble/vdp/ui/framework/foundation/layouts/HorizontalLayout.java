/* Stand-in for the host portal's SDK: lays widgets out side by side. */
package com.axemble.vdp.ui.framework.foundation.layouts;

import com.axemble.vdoc.sdk.interfaces.ui.IWritable;

import java.io.IOException;
import java.io.Writer;

public class HorizontalLayout {

    public void write(Iterable<IWritable> widgets, Writer out) throws IOException {
        out.write("<div style=\"display:flex\">");
        for (IWritable widget : widgets) {
            widget.write(out);
        }
        out.write("</div>");
    }
}
