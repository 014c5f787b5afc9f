/*
 * Defines the collate-copies switch row: it sets the collate label, the on/off state and the
 * enabled flag, uses the off/on option labels and is never clickable.
 */
package app.printers;

import com.syrovia.view.menu.SwitcherValueItem;

import com.syrovia.myshop.R;

public class CollateCopiesItem extends SwitcherValueItem {

	public final static Object[] COLLATE_OPTIONS = new Object[] {
			R.string.wdvc_print_collateCopies_off,
			R.string.wdvc_print_collateCopies_on
	};

	public CollateCopiesItem() {
		// Defaults to on and enabled.
		this(true, true);
	}

	public CollateCopiesItem(boolean isOn) {
		this(isOn, true);
	}

	public CollateCopiesItem(boolean isOn, boolean isEnabled) {
		super(R.string.DzDataController_print_collateCopies, isOn, isEnabled);
		options = COLLATE_OPTIONS;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

}
