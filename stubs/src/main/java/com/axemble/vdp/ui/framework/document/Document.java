/* Stand-in for the host portal's SDK: a form: its fields by name, each also its entry on the form's page. */
package com.axemble.vdp.ui.framework.document;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Document {

    private final Map<String, AbstractField> fields = new LinkedHashMap<>();

    public void add(AbstractField field) {
        fields.put(field.getName(), field);
    }

    public Collection<AbstractField> getFields() {
        return fields.values();
    }

    public AbstractField getAbstractFieldByName(String name) {
        return fields.get(name);
    }

    public AbstractField getEntryByName(String name) {
        return fields.get(name);
    }
}
