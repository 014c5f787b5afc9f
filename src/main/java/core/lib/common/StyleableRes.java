package core.lib.common;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class StyleableRes {

    private StyleableRes() {
    }

    public static final int[] AutoTextView = R.styleable.AutoTextView;
    public static final int AutoTextView_customMinTextSize = R.styleable.AutoTextView_customMinTextSize;
}
