/*
 * Inserts an empty spacer row between list items. The spacer comes from its own layout, and a
 * nonzero height replaces its layout params on each bind.
 */
package com.syrovia.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrovia.common.DensityUtils;
import com.syrovia.myshop.R;

/**
 * 用于多个栏目项直接不分割线进行间隔
 */
public class MarginMenuItem extends BaseMenuItem {
    /**
     * Height in dp, converted by DensityUtils.dip2px. 0 keeps the height from the inflated layout.
     */
    public int height;

    public MarginMenuItem(int height) {
        super(null, null, 0);
        this.height = height;
    }

    @Override
    public View initView(View v, ViewGroup parent) {
        if (v == null)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_list_margin_ios, null);

        if (height != 0) {
            int h = DensityUtils.dip2px(parent.getContext(), height);
            // The width matches the parent; only the height comes from this item.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            v.setLayoutParams(params);
        }
        return v;
    }

    public MarginMenuItem() {
        this(0);
    }
}
