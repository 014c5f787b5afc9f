package lib.core.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class StringIds {

    private StringIds() {
    }

    public static final int agreement_privacy = R.string.agreement_privacy;
    public static final int str_back = R.string.str_back;
}
