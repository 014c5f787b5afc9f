package com.core.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class Colors {

    private Colors() {
    }

    public static final int iOS_image_red = R.color.iOS_image_red;
    public static final int iOS_separatorDark = R.color.iOS_separatorDark;
}
