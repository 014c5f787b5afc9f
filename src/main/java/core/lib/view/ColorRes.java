package core.lib.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int foreground_on_light = R.color.foreground_on_light;
}
