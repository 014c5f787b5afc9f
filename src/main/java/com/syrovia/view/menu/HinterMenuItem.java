/*
 * Shows a single line of hint text as a list row. The layout is inflated once per view, and its
 * top and bottom padding are cached in statics shared by every hinter. The EMPTY name hides the
 * text and removes vertical padding. Any other name is set with ViewUtils.setText and hidden when
 * that returns false.
 */
package com.syrovia.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ViewUtils;

/**
 * 用来给出提示的栏目项
 */
public class HinterMenuItem extends BaseMenuItem {

    /**
     * -1 until the first inflation, then kept for all later hinters.
     */
    public static int hinterPaddingTop = -1;
    public static int hinterPaddingBottom = -1;

    @Override
    public View initView(View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_list_hinter_ios, null);
            // Only vertical padding is cached; the left and right padding stay whatever the
            // current view has.
            if (hinterPaddingTop < 0) {
                hinterPaddingTop = v.getPaddingTop();
                hinterPaddingBottom = v.getPaddingBottom();
            }
        }

        TextView hintTextView = v.findViewById(R.id.ioslv_header_hint);
        if (itemName == MenuItemNames.EMPTY) {
            hintTextView.setVisibility(View.GONE);
            v.setPadding(v.getPaddingLeft(), 0, v.getPaddingRight(), 0);
        } else {
            v.setPadding(v.getPaddingLeft(), hinterPaddingTop, v.getPaddingRight(), hinterPaddingBottom);
            if (!ViewUtils.setText(hintTextView, getShownName())) {
                hintTextView.setVisibility(View.GONE);
            } else {
                hintTextView.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    public HinterMenuItem(Object iconId, Object name) {
        // Passes 0 to the three-argument BaseMenuItem constructor, so no value is stored.
        super(iconId, name, 0);
    }

    public HinterMenuItem(Object name) {
        super(null, name, 0);
    }
}
