package app.common.preview;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int MY_BASE_COLOR = R.color.MY_BASE_COLOR;
    public static final int MY_DARKGRAY_COLOR = R.color.MY_DARKGRAY_COLOR;
    public static final int iOS_darkGary_color = R.color.iOS_darkGary_color;
    public static final int iOS_groupBackColor = R.color.iOS_groupBackColor;
    public static final int iOS_label_back = R.color.iOS_label_back;
    public static final int iOS_neutralButtonColor = R.color.iOS_neutralButtonColor;
    public static final int white = R.color.white;
}
