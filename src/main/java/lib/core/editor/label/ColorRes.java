package lib.core.editor.label;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int editor_border_first = R.color.editor_border_first;
    public static final int editor_border_label = R.color.editor_border_label;
    public static final int editor_border_others = R.color.editor_border_others;
    public static final int editor_border_single = R.color.editor_border_single;
    public static final int iOS_positiveButtonColor = R.color.iOS_positiveButtonColor;
}
