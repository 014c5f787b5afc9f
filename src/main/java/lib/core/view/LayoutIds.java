package lib.core.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int activity_agreement = R.layout.activity_agreement;
}
