/* Stand-in for the host portal's SDK: a field of a form, which is also its entry on the form's page. */
package com.axemble.vdp.ui.framework.document;

import com.axemble.vdoc.sdk.interfaces.IOptionList;
import com.axemble.vdp.ui.framework.components.events.ChangeEvent;
import com.axemble.vdp.ui.framework.components.listeners.ChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AbstractField {

    private final String name;
    private Object value;
    private boolean hidden;
    private Collection<IOptionList.IOption> list;
    private final List<ChangeListener> listeners = new ArrayList<>();

    public AbstractField(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** A user's edit: the value is set, then the change listeners fire. */
    public void change(Object value) {
        setValue(value);
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChange(new ChangeEvent(this));
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The options of a list field; null for any other field. */
    public Collection<IOptionList.IOption> getList() {
        return list;
    }

    public void setList(Collection<IOptionList.IOption> list) {
        this.list = list;
    }
}
