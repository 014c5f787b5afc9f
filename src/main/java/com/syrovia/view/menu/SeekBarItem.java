/*
 * Shows a labelled seek bar whose range is 0 to maxValue and whose position mirrors the value
 * field. Drags reach onProgressChanged, which stores the value before calling the onValueChanged
 * hook. setValue changes the field and moves an attached bar without calling the hook.
 */
package com.syrovia.view.menu;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrovia.myshop.R;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;
import com.syrovia.view.seekBar.SeekBarWithTextView;

/**
 * SeekBar ListItem
 *
 */
@SuppressLint("InflateParams")
public class SeekBarItem extends MenuItem2 {
	public final boolean showValue;

	public SeekBarItem(Object beginIcon, Object itemName, int value) {
		// Uses a maximum of 100 and keeps the value text hidden.
		this(beginIcon, itemName, value, 100, false);
	}

	public SeekBarItem(Object beginIcon, Object itemName, int value, int maxValue, boolean showValue) {
		super(beginIcon, itemName);
		this.value = value;
		this.maxValue = maxValue;
		this.showValue = showValue;
	}

	public int maxValue;
	public int value;

	/**
	 * Subclasses may return another layout; initView needs it to hold listitem_name and
	 * listitem_seekbar.
	 */
	public int getSeekBarLayout() {
		return R.layout.layout_item_seekbar;
	}

	public SeekBarWithTextView getSeekBar() {
		return (SeekBarWithTextView) getChild(R.id.listitem_seekbar);
	}

	public final void onProgressChanged(int value, float percent) {
		this.value = value;
		onValueChanged(value);
	}

	public void onValueChanged(int value) {
	}

	public void setValue(int value) {
		if (this.value == value) return;
		this.value = value;

		SeekBarWithTextView seekBar = getSeekBar();
		if (seekBar != null) {
			seekBar.setCurrentValue(this.value);
		}
	}

	@Override
	public View initView(View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(getSeekBarLayout(), null);
		}

		AutoScaleTextView itemNameView = view.findViewById(R.id.listitem_name);

		// Without a name view nothing is bound and null is returned, which getView passes on.
		if (itemNameView == null) return null;

		ViewUtils.setText(itemNameView, getShownName());

		SeekBarWithTextView seekBar = view.findViewById(R.id.listitem_seekbar);

		seekBar.setShownValue(showValue);
		seekBar.setCurrentValue(value);
		seekBar.setShowPercentage(false);
		seekBar.setMinValue(0);
		seekBar.setMaxValue(maxValue);
		// Drags update the value field and are then passed to onValueChanged.
		seekBar.setOnValueChangeListener(this::onProgressChanged);
		return view;
	}
}
