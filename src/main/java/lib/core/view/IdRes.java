package lib.core.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class IdRes {

    private IdRes() {
    }

    public static final int wv_agreement = R.id.wv_agreement;
}
