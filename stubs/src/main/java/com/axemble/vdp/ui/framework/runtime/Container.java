/* Stand-in for the host portal's SDK: writes the widgets added to it with its layout. */
package com.axemble.vdp.ui.framework.runtime;

import com.axemble.vdoc.sdk.interfaces.ui.IWritable;
import com.axemble.vdp.ui.framework.foundation.layouts.HorizontalLayout;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class Container implements IWritable {

    private final HorizontalLayout layout;
    private final List<IWritable> widgets = new ArrayList<>();

    public Container(HorizontalLayout layout) {
        this.layout = layout;
    }

    public void add(IWritable widget) {
        widgets.add(widget);
    }

    @Override
    public void write(Writer out) throws IOException {
        layout.write(widgets, out);
    }
}
