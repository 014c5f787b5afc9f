package app.common.preview;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activity_data_file_preview = R.layout.activity_data_file_preview;
    public static final int layout_data_file_preview = R.layout.layout_data_file_preview;
    public static final int layout_data_item_view = R.layout.layout_data_item_view;
}
