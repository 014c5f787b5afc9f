/*
 * A name-only row built on NameValueMenuItem, with no icon or value and the end view GONE unless a
 * visibility is given. After the base bind, the name text is restyled by ViewUtils.setPlainStyle.
 */
package com.syrovia.view.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ViewUtils;

/**
 * 平常风格的栏目项
 */
public class PlainMenuItem extends NameValueMenuItem {

    public PlainMenuItem(CharSequence name) {
        super(null, name, null, View.GONE);
    }

    public PlainMenuItem(CharSequence name, int endIconVisibility) {
        super(null, name, null, endIconVisibility);
    }

    public PlainMenuItem(int nameResId) {
        super(null, nameResId, null, View.GONE);
    }

    public PlainMenuItem(int nameResId, int endIconVisibility) {
        super(null, nameResId, null, endIconVisibility);
    }

    @Override
    public boolean isClickable() {
        // Clickable only while the end view is VISIBLE, so the single-argument constructors give a
        // non-clickable row.
        return endIconVisibility == View.VISIBLE;
    }

    @Override
    public View initView(View v, ViewGroup parent) {
        // The base bind runs first, so setPlainStyle acts after the name text and color are set. A
        // null from the base is passed on.
        v = super.initView(v, parent);
        if (v == null)
            return null;

        TextView nameTextView = v.findViewById(R.id.listitem_name);
        ViewUtils.setPlainStyle(nameTextView);

        return v;
    }
}
