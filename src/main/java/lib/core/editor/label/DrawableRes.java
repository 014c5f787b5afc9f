package lib.core.editor.label;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int label_editor_child_lock = R.drawable.label_editor_child_lock;
    public static final int modifier_horizontal = R.drawable.modifier_horizontal;
    public static final int modifier_vertical = R.drawable.modifier_vertical;
}
