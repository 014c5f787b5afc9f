/*
 * Shows the item's name in a CheckedTextView with the begin icon as its start drawable; as a
 * SwitchItem the row gets no row-level click listener from getView.
 */
package com.syrovia.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ViewUtils;

/**
 * 可选中的
 *
 */

public class CheckableTextItem extends SwitchItem {
	public CheckableTextItem(Object beginIcon, Object itemName) {
		super(beginIcon, itemName, 0);
	}

	/**
	 * The int argument is ignored; 0 is passed up in its place.
	 */
	public CheckableTextItem(Object beginIcon, Object itemName, int unused) {
		super(beginIcon, itemName, 0);
	}

	public CheckableTextItem(CharSequence itemName) {
		super(null, itemName, 0);
	}

	public CheckableTextItem(int itemNameId) {
		super(null, Integer.valueOf(itemNameId), 0);
	}

	@Override
	public View initView(View convertView, ViewGroup parent) {
		TextView itemView = null;
		// A recycled view is reused only when it is already a CheckedTextView; anything else is
		// replaced by a freshly inflated one.
		if (convertView instanceof CheckedTextView) {
			itemView = (CheckedTextView)convertView;
		} else {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			itemView = (CheckedTextView)inflater.inflate(R.layout.view_checkable_text_ios, null);
		}
		itemView.setCompoundDrawables(ViewUtils.getDrawable(itemView, beginIcon), null, null, null);
		ViewUtils.setText(itemView, getShownName());
		return itemView;
	}
}
