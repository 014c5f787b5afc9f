package app.common.preview;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class StringRes {

    private StringRes() {
    }

    public static final int str_ok = R.string.str_ok;
}
