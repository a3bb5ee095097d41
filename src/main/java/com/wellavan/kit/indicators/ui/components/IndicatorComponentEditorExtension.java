/*
 * Keeps the indicator editor form in step with two fields. indicatorProtocolUri fills the
 * indicatorCommandId choice list with query definitions, and indicatorUseCustomController switches
 * which entries are shown. onAfterLoad applies both once with the loaded values, then registers
 * change listeners that reapply them whenever either field changes. Each listener reads the
 * current value from the document rather than from the event.
 */
package com.wellavan.kit.indicators.ui.components;

import com.axemble.vdoc.sdk.document.extensions.BaseEditorExtension;
import com.axemble.vdoc.sdk.interfaces.IOptionList;
import com.axemble.vdoc.sdk.interfaces.IStorageResource;
import com.axemble.vdoc.sdk.supports.IProtocolSupport;
import com.axemble.vdp.ui.framework.components.events.ChangeEvent;
import com.axemble.vdp.ui.framework.components.listeners.ChangeListener;
import com.axemble.vdp.ui.framework.document.AbstractField;
import com.axemble.vdp.ui.framework.widgets.list.Option;
import com.vdoc.kit.utils.QueryManagementUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public class IndicatorComponentEditorExtension extends BaseEditorExtension {

    @Override
    public boolean onAfterLoad() {
        // LOADS QUERY MANAGEMENT SYSTEM ENTRIES //
        AbstractField field = this.getDocument().getAbstractFieldByName("indicatorProtocolUri");
        if (field != null) {

            // This initial call makes the list correct for a document that already holds a
            // protocol URI, before any change event fires.
            manageQMSEntries((IProtocolSupport) field.getValue());

            field.addChangeListener(new ChangeListener() {

                @Override
                public void onChange(ChangeEvent event) {

                    AbstractField poolField = IndicatorComponentEditorExtension.this.getDocument().getAbstractFieldByName("indicatorProtocolUri");
                    manageQMSEntries((IProtocolSupport) poolField.getValue());

                }
            });
        }

        field = this.getDocument().getAbstractFieldByName("indicatorUseCustomController");
        if (field != null) {

            manageCustomControllersEntries((Boolean) field.getValue());

            field.addChangeListener(new ChangeListener() {

                @Override
                public void onChange(ChangeEvent event) {

                    AbstractField useCustomControllerField = IndicatorComponentEditorExtension.this.getDocument().getAbstractFieldByName("indicatorUseCustomController");
                    manageCustomControllersEntries((Boolean) useCustomControllerField.getValue());

                }
            });
        }
        // The base onAfterLoad runs after both listeners are registered, and its result is
        // returned as the load result.
        return super.onAfterLoad();
    }

    /**
     * When the flag is not TRUE (false or null), the chosen system controller is cleared, its
     * entry is hidden, and the protocol and command entries are shown. When it is TRUE, the
     * reverse holds. Example: a null flag sets indicatorSystemController to null and hides it.
     */
    protected void manageCustomControllersEntries(Boolean isCustomController) {
        if (!Boolean.TRUE.equals(isCustomController)) {
            AbstractField systemControllerField = getDocument().getAbstractFieldByName("indicatorSystemController");
            systemControllerField.setValue(null);
        }
        getForm().getEntryByName("indicatorSystemController").setHidden(
                !Boolean.TRUE.equals(isCustomController));

        getForm().getEntryByName("indicatorProtocolUri").setHidden(
                Boolean.TRUE.equals(isCustomController));

        getForm().getEntryByName("indicatorCommandId").setHidden(
                Boolean.TRUE.equals(isCustomController));
    }

    /**
     * Does nothing when the value is null, so clearing the field leaves the previous option list
     * in place. Otherwise each option's value is the definition's protocol URI and its label is
     * the title plus the version with ".0" appended. Example: title Sales with version 3 gives
     * "Sales (v3.0)".
     */
    protected void manageQMSEntries(IProtocolSupport poolValue) {
        if (poolValue != null) {
            AbstractField queryField = this.getDocument().getAbstractFieldByName("indicatorCommandId");
            Collection<IStorageResource> queriesDefinitions = QueryManagementUtils.getQueriesDefinitions(poolValue);
            SortedMap<String, IStorageResource> queriesSortedBySystemName = new TreeMap<>();
            for (IStorageResource query : queriesDefinitions) {
                String cid = (String) query.getValue("CommandID");
                // Only the first definition met for a CommandID is kept, and later ones with the
                // same CommandID are skipped. The TreeMap then yields the options sorted by
                // CommandID.
                if (queriesSortedBySystemName.get(cid) == null) {
                    queriesSortedBySystemName.put(cid, query);
                }
            }
            Collection<IOptionList.IOption> options = new ArrayList<>();

            for (IStorageResource sr : queriesSortedBySystemName.values()) {
                options.add(new Option(sr.getProtocolURI(), sr.getValue("sys_Title") + " (v" + sr.getValue("Version") + ".0)"));
            }
            queryField.setList(options);
        }
    }

}
