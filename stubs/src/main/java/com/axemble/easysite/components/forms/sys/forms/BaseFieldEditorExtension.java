/* Stand-in for the host portal's SDK: the base of a form component's property editor. */
package com.axemble.easysite.components.forms.sys.forms;

import com.axemble.vdoc.sdk.document.extensions.BaseEditorExtension;
import com.axemble.vdp.ui.framework.document.Document;

public abstract class BaseFieldEditorExtension extends BaseEditorExtension {

    /** Whether the editor shows the system comment entry; the stand-in shows none. */
    protected boolean isSysComment;

    public Document getPage() {
        return getDocument();
    }
}
