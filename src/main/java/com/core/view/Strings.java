package com.core.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class Strings {

    private Strings() {
    }

    public static final int str_goto_setting = R.string.str_goto_setting;
    public static final int str_opened = R.string.str_opened;
}
