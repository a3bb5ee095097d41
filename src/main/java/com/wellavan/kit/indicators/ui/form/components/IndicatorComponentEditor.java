/*
 * A field-editor extension for the indicator component that hides unused property entries and
 * fills the query-management list from the chosen pool. onAfterLoad applies the pool and
 * custom-controller rules once with the loaded values and registers change listeners that reapply
 * them. It then runs the base load and only afterwards hides four generic property entries. The
 * FIELD_ constants name the document fields and page entries these steps read and switch.
 */
package com.wellavan.kit.indicators.ui.form.components;

import com.axemble.easysite.components.forms.sys.forms.BaseFieldEditorExtension;
import com.axemble.vdoc.sdk.interfaces.IOptionList;
import com.axemble.vdoc.sdk.interfaces.IStorageResource;
import com.axemble.vdoc.sdk.supports.IProtocolSupport;
import com.axemble.vdoc.sdk.utils.Logger;
import com.axemble.vdp.ui.framework.components.events.ChangeEvent;
import com.axemble.vdp.ui.framework.components.listeners.ChangeListener;
import com.axemble.vdp.ui.framework.document.AbstractField;
import com.axemble.vdp.ui.framework.widgets.list.Option;
import com.vdoc.kit.utils.QueryManagementUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public class IndicatorComponentEditor extends BaseFieldEditorExtension {

    private static final Logger LOG = Logger.getLogger(IndicatorComponentEditor.class);

    public static final String FIELD_POOL = "pool";
    public static final String FIELD_USE_CUSTOM_CONTROLLER = "indicatorUseCustomController";
    public static final String FIELD_QUERY_MANAGEMENT_DATA = "queryManagementData";
    public static final String FIELD_USE_QUERY_MANAGEMENT = "useQueryManagement";

    public IndicatorComponentEditor() {
        super();
        this.isSysComment = true;        
    }

    @Override
    public boolean onAfterLoad() {
        // LOADS QUERY MANAGEMENT SYSTEM ENTRIES //
        AbstractField field = this.getDocument().getAbstractFieldByName(FIELD_POOL);
        if (field != null) {
            // The initial fill runs whatever useQueryManagement holds, while the change listener
            // below refills the list only when useQueryManagement is TRUE.
            manageQMSEntries((IProtocolSupport) field.getValue());
            field.addChangeListener(new ChangeListener() {

                @Override
                public void onChange(ChangeEvent event) {
                    AbstractField useQueryManagementField = IndicatorComponentEditor.this.getDocument().getAbstractFieldByName(FIELD_USE_QUERY_MANAGEMENT);
                    // The flag is read when the change happens; a null or false value leaves the
                    // existing option list as it is.
                    boolean useQMS = Boolean.TRUE.equals(useQueryManagementField.getValue());
                    if (useQMS) {
                        AbstractField poolField = IndicatorComponentEditor.this.getDocument().getAbstractFieldByName(FIELD_POOL);
                        manageQMSEntries((IProtocolSupport) poolField.getValue());
                    }
                }
            });
        }

        field = this.getDocument().getAbstractFieldByName(FIELD_USE_CUSTOM_CONTROLLER);
        if (field != null) {
            manageCustomControllersEntries((Boolean) field.getValue());
            field.addChangeListener(new ChangeListener() {

                @Override
                public void onChange(ChangeEvent event) {

                    AbstractField useCustomControllerField = IndicatorComponentEditor.this.getDocument().getAbstractFieldByName(FIELD_USE_CUSTOM_CONTROLLER);
                    manageCustomControllersEntries((Boolean) useCustomControllerField.getValue());

                }
            });
        }

        // The four generic entries are hidden after the base load has run, and the base result is
        // returned unchanged.
        boolean ret = super.onAfterLoad();

        this.getPage().getEntryByName("propertytype").setHidden(true);
        this.getPage().getEntryByName("property").setHidden(true);
        this.getPage().getEntryByName("temporarypropertyname").setHidden(true);
        this.getPage().getEntryByName("propertyWarning").setHidden(true);

        return ret;
    }

    /**
     * A TRUE flag shows indicatorSystemController and hides the useQueryManagement, pool and
     * queryManagementData entries. A false or null flag clears the system controller value, hides
     * its entry and shows those three instead.
     */
    protected void manageCustomControllersEntries(Boolean isCustomController) {
        if (!Boolean.TRUE.equals(isCustomController)) {
            AbstractField systemControllerField = getDocument().getAbstractFieldByName("indicatorSystemController");
            systemControllerField.setValue(null);
        }
        this.getPage().getEntryByName("indicatorSystemController").setHidden(
                !Boolean.TRUE.equals(isCustomController));

        this.getPage().getEntryByName(FIELD_USE_QUERY_MANAGEMENT).setHidden(
                Boolean.TRUE.equals(isCustomController));

        this.getPage().getEntryByName(FIELD_POOL).setHidden(
                Boolean.TRUE.equals(isCustomController));

        this.getPage().getEntryByName(FIELD_QUERY_MANAGEMENT_DATA).setHidden(
                Boolean.TRUE.equals(isCustomController));
    }

    /**
     * Does nothing for a null pool, so the previous list stays. Otherwise only the first
     * definition per CommandID is kept, ordered by CommandID. Each option's value is the
     * definition's protocol URI, which IndicatorComponent.render later resolves to read CommandID
     * and Pool.
     */
    protected void manageQMSEntries(IProtocolSupport poolValue) {
        if (poolValue != null) {
            AbstractField queryField = this.getDocument().getAbstractFieldByName(FIELD_QUERY_MANAGEMENT_DATA);
            Collection<IStorageResource> queriesDefinitions = QueryManagementUtils.getQueriesDefinitions(poolValue);
            SortedMap<String, IStorageResource> queriesSortedBySystemName = new TreeMap<>();
            for (IStorageResource query : queriesDefinitions) {
                String cid = (String) query.getValue("CommandID");
                if (queriesSortedBySystemName.get(cid) == null) {
                    queriesSortedBySystemName.put(cid, query);
                }
            }
            Collection<IOptionList.IOption> options = new ArrayList<>();

            for (IStorageResource sr : queriesSortedBySystemName.values()) {
                // The label is the title plus the version with ".0" appended, so title Sales with
                // version 3 shows as "Sales (v3.0)".
                options.add(new Option(sr.getProtocolURI(), sr.getValue("sys_Title") + " (v" + sr.getValue("Version") + ".0)"));
            }
            queryField.setList(options);
        }
    }

}
