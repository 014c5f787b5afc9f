/*
 * Switch row that keeps SwitcherValueItem's handling of a checked change and then calls
 * onSwitchChanged, so subclasses can react without overriding onCheckedChanged.
 */
package com.syrovia.view.menu;

import android.view.View;

import com.syrovia.view.ios.IOSSelectable;

/** An iOS-style switch row; override onSwitchChanged to act on a change. */
public class SwitchIosItem extends SwitcherValueItem {
    public SwitchIosItem(Object icon, Object text, boolean checked) {
        super(icon, text, checked, true);
    }

    /** Called with the new state after the user switched. */
    public void onSwitchChanged(View view, boolean checked, IOSSelectable.UIAction action) {
    }

    @Override
    public void onCheckedChanged(View view, boolean checkedNew, IOSSelectable.UIAction action) {
        // super runs first, so the hook is called after the parent's handling.
        super.onCheckedChanged(view, checkedNew, action);
        onSwitchChanged(view, checkedNew, action);
    }
}
