/*
 * Base for toggle rows: it holds a checked field and turns off the row click listener that
 * MenuItem2.getView would otherwise set.
 */
package com.syrovia.view.menu;

/**
 * 开关 ListItem
 *
 */
public abstract class SwitchItem extends MenuItem2 {
	public SwitchItem(Object beginIcon, Object itemName) {
		super(beginIcon, itemName);
	}

	/**
	 * The int argument is ignored.
	 */
	public SwitchItem(Object beginIcon, Object itemName, int unused) {
		super(beginIcon, itemName);
	}

	public boolean checked;

	public boolean isChecked() {
		return false;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public boolean isClickable() {
		return false;
	}
}
