package app.common.preview;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class IdRes {

    private IdRes() {
    }

    public static final int data_item_recycler = R.id.data_item_recycler;
    public static final int data_item_view = R.id.data_item_view;
    public static final int data_sheet_title = R.id.data_sheet_title;
    public static final int dialog_image_refresh = R.id.dialog_image_refresh;
    public static final int sheet_title_preview = R.id.sheet_title_preview;
    public static final int title_mainname = R.id.title_mainname;
}
