package core.lib.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activity_about_us = R.layout.activity_about_us;
    public static final int activity_grouplist_ios = R.layout.activity_grouplist_ios;
}
