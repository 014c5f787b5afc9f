package core.lib.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int app_icon = R.drawable.app_icon;
    public static final int icon_title_back = R.drawable.icon_title_back;
}
