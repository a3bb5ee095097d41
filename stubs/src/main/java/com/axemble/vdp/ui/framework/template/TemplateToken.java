/* Stand-in for the host portal's SDK: a template entry that goes in as it is, unescaped. */
package com.axemble.vdp.ui.framework.template;

public class TemplateToken {

    private final String text;

    public TemplateToken(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
