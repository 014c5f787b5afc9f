package com.core.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class Layouts {

    private Layouts() {
    }

    public static final int layout_permission_item_view = R.layout.layout_permission_item_view;
}
