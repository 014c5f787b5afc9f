package app.core.excel;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class IconRes {

    private IconRes() {
    }

    public static final int icon_csv = R.drawable.icon_csv;
    public static final int icon_xls = R.drawable.icon_xls;
    public static final int icon_xlsx = R.drawable.icon_xlsx;
}
