// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker): a dialog to pick a date with
// year, month and day wheels; OK reports the date (month 1..12).
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;

import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;

public class DatePicker extends ModalDialog {
    private final DateWheelLayout mWheelLayout;
    private OnDatePickedListener mListener;

    public DatePicker(Activity activity) {
        super(activity);
        mWheelLayout = new DateWheelLayout(activity);
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        mListener = listener;
    }

    public DateWheelLayout getWheelLayout() {
        return mWheelLayout;
    }

    @Override
    protected View createBodyView() {
        return mWheelLayout;
    }

    @Override
    protected void onOk() {
        if (mListener != null) {
            mListener.onDatePicked(mWheelLayout.getSelectedYear(), mWheelLayout.getSelectedMonth(), mWheelLayout.getSelectedDay());
        }
    }
}
