package core.lib.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class StringRes {

    private StringRes() {
    }

    public static final int about_us_copyright = R.string.about_us_copyright;
    public static final int about_us_title = R.string.about_us_title;
    public static final int about_us_version = R.string.about_us_version;
    public static final int app_name = R.string.app_name;
    public static final int dzview_back_quit_toast = R.string.dzview_back_quit_toast;
    public static final int dzview_prefer_iosstyle = R.string.dzview_prefer_iosstyle;
    public static final int str_back = R.string.str_back;
}
