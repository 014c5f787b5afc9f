// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker): the picker dialog frame —
// header (cancel, title, OK), a line, and the body — styled by picker.PickerConfig.
package com.github.gzuliyujiang.wheelpicker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import picker.PickerConfig;
import picker.PickerStyle;

public abstract class ModalDialog extends Dialog {
    public static final int CORNER_NONE = 0;
    public static final int CORNER_TOP = 1;
    public static final int CORNER_ALL = 2;

    protected final Activity activity;
    private final LinearLayout mRootView;
    private final TextView mCancelView;
    private final TextView mTitleView;
    private final TextView mOkView;
    private final View mTopLineView;
    private boolean mBodyAdded;

    protected ModalDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = new LinearLayout(activity);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        mCancelView = new TextView(activity);
        mCancelView.setText(android.R.string.cancel);
        mCancelView.setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(activity);
        mTitleView.setGravity(Gravity.CENTER);
        mOkView = new TextView(activity);
        mOkView.setText(android.R.string.ok);
        mOkView.setPadding(padding, padding, padding, padding);
        header.addView(mCancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(mOkView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(header);

        mTopLineView = new View(activity);
        mTopLineView.setBackgroundColor(0xFFDDDDDD);
        mRootView.addView(mTopLineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2)));

        PickerStyle style = PickerConfig.style;
        if (style != null) {
            if (style.titleTextColor() != 0) mTitleView.setTextColor(style.titleTextColor());
            if (style.cancelTextColor() != 0) mCancelView.setTextColor(style.cancelTextColor());
            if (style.okTextColor() != 0) mOkView.setTextColor(style.okTextColor());
        }
        mCancelView.setOnClickListener(v -> dismiss());
        mOkView.setOnClickListener(v -> {
            onOk();
            dismiss();
        });
        setContentView(mRootView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            boolean bottom = PickerConfig.getMode() == PickerConfig.MODE_BOTTOM;
            window.setGravity(bottom ? Gravity.BOTTOM : Gravity.CENTER);
            window.setLayout(bottom ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The picker's own view, under the header. */
    protected abstract View createBodyView();

    /** OK was pressed. */
    protected abstract void onOk();

    @Override
    public void show() {
        if (!mBodyAdded) {
            mBodyAdded = true;
            mRootView.addView(createBodyView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        super.show();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getCancelView() {
        return mCancelView;
    }

    public TextView getOkView() {
        return mOkView;
    }

    public View getTopLineView() {
        return mTopLineView;
    }

    /** corner: CORNER_NONE, CORNER_TOP or CORNER_ALL; radius in dp. */
    public void setBackgroundColor(int corner, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float r = dp(radius);
        if (corner == CORNER_TOP) {
            drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        } else if (corner == CORNER_ALL) {
            drawable.setCornerRadius(r);
        }
        mRootView.setBackground(drawable);
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
