/*
 * Binds a label and a checkbox to the checked field. User toggles arrive through
 * handleCheckedChange, which stores the new state and then reports it to the onCheckedChanged hook
 * as a click. values optionally maps the two states to caller-defined objects.
 */
package com.syrovia.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.ios.IOSSelectable;

/**
 * 可选 ListItem
 *
 */
public class CheckBoxItem extends MenuItem2 {

	public boolean checked;
	public Object[] values; // 选中时, 与非选中时的值

	public CheckBoxItem(int idItemName, boolean checked) {
		this(null, Integer.valueOf(idItemName), checked);
	}

	public CheckBoxItem(Object beginIcon, Object itemName, boolean checked) {
		super(beginIcon, itemName);
		this.checked = checked;
	}

	/**
	 * Returns values[1] when checked and values[0] when not; null when values is unset or shorter
	 * than two.
	 */
	@SuppressWarnings("unused")
	public Object getCurrentValue() {
		if ((null == values) || (values.length < 2))
			return null;
		return values[checked ? 1 : 0];
	}

	public boolean isChecked() {
		return checked;
	}

	public final void handleCheckedChange(CompoundButton buttonView, boolean isChecked) {
		this.checked = isChecked;
		onCheckedChanged(buttonView, isChecked, IOSSelectable.UIAction.UIClick);
	}

	public void onCheckedChanged(View button, boolean isChecked, IOSSelectable.UIAction type) {
	}

	/**
	 * Changes only the field; a shown checkbox picks it up on its next bind.
	 */
	public void setChecked(boolean checked) {
		if (this.checked == checked) return;
		this.checked = checked;
	}

	@Override
	public View initView(View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_checkbox, null);
		}
		TextView itemNameUi = view.findViewById(R.id.list_item_name);
		CheckBox checkBox = view.findViewById(R.id.list_item_checkbox);
		// The listener is cleared before setChecked so that binding a recycled view doesn't report
		// the bound state as a user change; it is attached again right after.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isChecked());
		checkBox.setOnCheckedChangeListener((v, isChecked) -> handleCheckedChange(v, isChecked));
		if(itemNameUi == null)  return null;
		ViewUtils.setText(itemNameUi, getShownName());
		return view;
	}
}
