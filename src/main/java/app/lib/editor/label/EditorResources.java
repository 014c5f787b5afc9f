package app.lib.editor.label;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class EditorResources {

    private EditorResources() {
    }

    public static final int DzLabelEditor_empty_qrcode_hint = R.string.DzLabelEditor_empty_qrcode_hint;
    public static final int DzLabelEditor_min_bar_dots = R.string.DzLabelEditor_min_bar_dots;
}
