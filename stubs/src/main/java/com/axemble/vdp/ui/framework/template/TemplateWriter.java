/* Stand-in for the host portal's SDK: a classpath template whose {{name}} entries are filled: a String is HTML-escaped, a
 * TemplateToken goes in as it is, a nested TemplateWriter is written in place, an entry not set is left empty. */
package com.axemble.vdp.ui.framework.template;

import com.axemble.vdoc.sdk.exceptions.RenderException;
import com.axemble.vdoc.sdk.interfaces.ui.IWritable;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class TemplateWriter implements IWritable {

    private static final Pattern ENTRY = Pattern.compile("\\{\\{(\\w+)}}");

    private final String template;
    private final Map<String, Object> entries = new HashMap<>();

    public TemplateWriter(String name) {
        try (InputStream in = TemplateWriter.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new RenderException("Template not found: " + name);
            }
            template = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RenderException("Template not readable: " + name);
        }
    }

    public void setEntry(String name, Object value) {
        entries.put(name, value);
    }

    @Override
    public void write(Writer out) throws IOException {
        Matcher entry = ENTRY.matcher(template);
        int end = 0;
        while (entry.find()) {
            out.write(template, end, entry.start() - end);
            Object value = entries.get(entry.group(1));
            if (value instanceof IWritable) {
                ((IWritable) value).write(out);
            } else if (value instanceof TemplateToken) {
                out.write(value.toString());
            } else if (value != null) {
                out.write(StringEscapeUtils.escapeHtml4(value.toString()));
            }
            end = entry.end();
        }
        out.write(template.substring(end));
    }
}
