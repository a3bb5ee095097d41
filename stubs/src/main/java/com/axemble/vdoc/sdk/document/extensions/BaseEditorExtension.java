/* Stand-in for the host portal's SDK: the base of a form's editor extension. */
package com.axemble.vdoc.sdk.document.extensions;

import com.axemble.vdp.ui.framework.document.Document;

public abstract class BaseEditorExtension {

    private Document document;

    /** Called by the host before onAfterLoad. */
    public void setDocument(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public Document getForm() {
        return document;
    }

    /** Called by the host once the form is loaded. */
    public boolean onAfterLoad() {
        return true;
    }
}
