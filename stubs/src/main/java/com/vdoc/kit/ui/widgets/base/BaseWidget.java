/* Stand-in for the host portal's kit library: the base of a widget, which writes what its render() answers. */
package com.vdoc.kit.ui.widgets.base;

import com.axemble.vdoc.sdk.exceptions.RenderException;
import com.axemble.vdoc.sdk.interfaces.ui.IWritable;
import com.axemble.vdp.ui.framework.foundation.Navigator;
import com.axemble.vdp.ui.framework.template.TemplateWriter;

import java.io.IOException;
import java.io.Writer;

public abstract class BaseWidget implements IWritable {

    public abstract IWritable render() throws RenderException;

    public Navigator getNavigator() {
        return Navigator.getNavigator();
    }

    /** The template of that classpath name. */
    public TemplateWriter getTemplateWriter(String name) {
        return new TemplateWriter(name);
    }

    @Override
    public void write(Writer out) throws IOException {
        render().write(out);
    }
}
