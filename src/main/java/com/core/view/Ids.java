package com.core.view;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class Ids {

    private Ids() {
    }

    public static final int item_permission = R.id.item_permission;
    public static final int permission_name = R.id.permission_name;
    public static final int permission_status = R.id.permission_status;
    public static final int permission_tip = R.id.permission_tip;
}
