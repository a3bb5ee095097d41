/*
 * Drives the two indicator editors the way the host does. The test fills a Document with named
 * fields, hands it to the editor, and calls onAfterLoad, then checks which entries are hidden and
 * which options the query list holds. Later field changes show how each editor reacts to the
 * custom-controller flag and to a new pool.
 */
package com.wellavan.kit.indicators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.axemble.vdoc.sdk.document.extensions.BaseEditorExtension;
import com.axemble.vdoc.sdk.interfaces.IOptionList;
import com.axemble.vdp.ui.framework.document.AbstractField;
import com.axemble.vdp.ui.framework.document.Document;
import com.wellavan.kit.indicators.ui.components.IndicatorComponentEditorExtension;
import com.wellavan.kit.indicators.ui.form.components.IndicatorComponentEditor;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EditorsTest {

    /**
     * The pool element is looked up once through the portal module, by the URI that TestPortal
     * registers.
     */
    private static Object pool;

    @BeforeAll
    static void portal() throws Exception {
        pool = TestPortal.install().getElementByProtocolURI(TestPortal.POOL);
    }

    /** Loads the editor on a form of those fields and values, as the host does. */
    private static Document load(BaseEditorExtension editor, Object... fieldsAndValues) {
        Document document = new Document();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            document.add(new AbstractField((String) fieldsAndValues[i], fieldsAndValues[i + 1]));
        }
        editor.setDocument(document);
        editor.onAfterLoad();
        return document;
    }

    private static List<String> options(AbstractField field) {
        List<String> options = new ArrayList<>();
        for (IOptionList.IOption option : field.getList()) {
            options.add(option.getValue() + "=" + option.getLabel());
        }
        return options;
    }

    private static boolean hidden(Document document, String name) {
        return document.getEntryByName(name).isHidden();
    }

    @Test
    void componentEditorFillsTheQueriesAndFollowsTheCustomControllerFlag() {
        // The custom-controller flag starts as null, and the asserts below expect that to count as
        // off: the system controller is cleared and hidden.
        Document form = load(new IndicatorComponentEditor(), "pool", pool, "useQueryManagement", false,
                "queryManagementData", null, "indicatorUseCustomController", null, "indicatorSystemController", "custom",
                "propertytype", null, "property", null, "temporarypropertyname", null, "propertyWarning", null);

        // LATEST has no title property and shows its id. The queries with no version property show
        // v1.0, and MINE, with version 2, shows v2.0.
        assertEquals(List.of("uri://query/LATEST=LATEST (v1.0)", "uri://query/MINE=Mine (v2.0)", "uri://query/SALES=Sales (v1.0)"), options(form.getAbstractFieldByName("queryManagementData")));
        for (String generic : List.of("propertytype", "property", "temporarypropertyname", "propertyWarning")) {
            assertTrue(hidden(form, generic), generic);
        }
        assertNull(form.getAbstractFieldByName("indicatorSystemController").getValue());
        assertTrue(hidden(form, "indicatorSystemController"));
        assertFalse(hidden(form, "pool"));

        // Turning the flag on is expected to show the system controller and hide the three query
        // entries.
        form.getAbstractFieldByName("indicatorUseCustomController").change(true);
        assertFalse(hidden(form, "indicatorSystemController"));
        for (String queryEntry : List.of("useQueryManagement", "pool", "queryManagementData")) {
            assertTrue(hidden(form, queryEntry), queryEntry);
        }

        // a new pool refills the list only while the query management is on
        form.getAbstractFieldByName("queryManagementData").setList(List.of());
        form.getAbstractFieldByName("pool").change(pool);
        assertTrue(form.getAbstractFieldByName("queryManagementData").getList().isEmpty());
        form.getAbstractFieldByName("useQueryManagement").setValue(true);
        form.getAbstractFieldByName("pool").change(pool);
        assertEquals(3, form.getAbstractFieldByName("queryManagementData").getList().size());
    }

    @Test
    void navigationEditorFillsTheQueriesAndFollowsTheCustomControllerFlag() {
        // Here the flag starts true, so the query entries start hidden and the command list is
        // null until a pool is chosen.
        Document form = load(new IndicatorComponentEditorExtension(), "indicatorProtocolUri", null, "indicatorCommandId", null,
                "indicatorUseCustomController", true, "indicatorSystemController", "custom");

        assertNull(form.getAbstractFieldByName("indicatorCommandId").getList());
        assertTrue(hidden(form, "indicatorProtocolUri"));
        assertTrue(hidden(form, "indicatorCommandId"));
        assertFalse(hidden(form, "indicatorSystemController"));

        form.getAbstractFieldByName("indicatorProtocolUri").change(pool);
        assertEquals(List.of("uri://query/LATEST=LATEST (v1.0)", "uri://query/MINE=Mine (v2.0)", "uri://query/SALES=Sales (v1.0)"), options(form.getAbstractFieldByName("indicatorCommandId")));

        // Turning the flag off is expected to clear and hide the system controller and to show the
        // query entries again.
        form.getAbstractFieldByName("indicatorUseCustomController").change(false);
        assertNull(form.getAbstractFieldByName("indicatorSystemController").getValue());
        assertTrue(hidden(form, "indicatorSystemController"));
        assertFalse(hidden(form, "indicatorProtocolUri"));
        assertFalse(hidden(form, "indicatorCommandId"));
    }
}
