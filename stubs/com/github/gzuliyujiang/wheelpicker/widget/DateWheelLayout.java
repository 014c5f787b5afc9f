// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker): three wheels (year, month,
// day) kept inside a date range; the day wheel follows the month's length.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

import date.LocalDateValue;

public class DateWheelLayout extends LinearLayout {
    /**
     * All three wheels are platform NumberPickers in this stub, not AndroidPicker's own wheel
     * views, so their styling calls differ from the library's.
     */
    private final NumberPicker mYearWheel;
    private final NumberPicker mMonthWheel;
    private final NumberPicker mDayWheel;
    private LocalDateValue mStart = LocalDateValue.target(1900, 1, 1);
    private LocalDateValue mEnd = LocalDateValue.target(2100, 12, 31);
    private boolean mResetWhenLinkage = true;

    public DateWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearWheel = wheel(context);
        mMonthWheel = wheel(context);
        mDayWheel = wheel(context);
        mYearWheel.setOnValueChangedListener((picker, oldVal, newVal) -> relink());
        mMonthWheel.setOnValueChangedListener((picker, oldVal, newVal) -> relink());
        LocalDateValue today = LocalDateValue.today();
        setRange(mStart, mEnd, today);
    }

    private NumberPicker wheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** The selectable range and the date shown first (clamped into the range). */
    public void setRange(LocalDateValue start, LocalDateValue end, LocalDateValue defaultValue) {
        // The range and default are LocalDateValue objects in this stub, where AndroidPicker's
        // setRange takes its DateEntity type.
        if (start != null) mStart = start;
        if (end != null) mEnd = end;
        if (mStart.toValue() > mEnd.toValue()) {
            LocalDateValue t = mStart;
            mStart = mEnd;
            mEnd = t;
        }
        LocalDateValue value = defaultValue == null ? LocalDateValue.today() : defaultValue;
        if (value.toValue() < mStart.toValue()) value = mStart;
        if (value.toValue() > mEnd.toValue()) value = mEnd;
        mYearWheel.setMinValue(mStart.year);
        mYearWheel.setMaxValue(mEnd.year);
        mYearWheel.setValue(value.year);
        boolean reset = mResetWhenLinkage;
        mResetWhenLinkage = false;
        relink();
        mMonthWheel.setValue(Math.max(mMonthWheel.getMinValue(), Math.min(mMonthWheel.getMaxValue(), value.month)));
        relink();
        mDayWheel.setValue(Math.max(mDayWheel.getMinValue(), Math.min(mDayWheel.getMaxValue(), value.day)));
        mResetWhenLinkage = reset;
    }

    /** Whether changing the year or month puts the lower wheels back to their first value. */
    public void setResetWhenLinkage(boolean reset) {
        mResetWhenLinkage = reset;
    }

    public int getSelectedYear() {
        return mYearWheel.getValue();
    }

    public int getSelectedMonth() {
        return mMonthWheel.getValue();
    }

    public int getSelectedDay() {
        return mDayWheel.getValue();
    }

    private void relink() {
        int year = mYearWheel.getValue();
        int minMonth = year == mStart.year ? mStart.month : 1;
        int maxMonth = year == mEnd.year ? mEnd.month : 12;
        int month = mResetWhenLinkage ? minMonth : clamp(mMonthWheel.getValue(), minMonth, maxMonth);
        mMonthWheel.setMinValue(minMonth);
        mMonthWheel.setMaxValue(maxMonth);
        mMonthWheel.setValue(month);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int minDay = year == mStart.year && month == mStart.month ? mStart.day : 1;
        int maxDay = year == mEnd.year && month == mEnd.month ? Math.min(mEnd.day, days) : days;
        int day = mResetWhenLinkage ? minDay : clamp(mDayWheel.getValue(), minDay, maxDay);
        mDayWheel.setMinValue(minDay);
        mDayWheel.setMaxValue(maxDay);
        mDayWheel.setValue(day);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
