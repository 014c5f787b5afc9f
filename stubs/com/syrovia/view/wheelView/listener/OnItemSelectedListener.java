// Stand-in for Android-PickerView's OnItemSelectedListener (contrarywind, renamed into this
// tree): the item a WheelView settled on.
package com.syrovia.view.wheelView.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
