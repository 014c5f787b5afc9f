// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker): the OK of a date picker (month 1..12).
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatePickedListener {
    void onDatePicked(int year, int month, int day);
}
