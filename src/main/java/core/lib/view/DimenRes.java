package core.lib.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int view_horizontal_padding3 = R.dimen.view_horizontal_padding3;
}
