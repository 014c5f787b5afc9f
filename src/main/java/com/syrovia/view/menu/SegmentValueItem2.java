/*
 * A SegmentItem on the segmentvalue_2 layout whose value text is the selected index as a decimal
 * string, so index 2 shows "2".
 */
package com.syrovia.view.menu;

import com.syrovia.myshop.R;

/**
 * 标签样式ListItem
 *
 */
public class SegmentValueItem2 extends SegmentItem {
	public SegmentValueItem2(Object beginIcon, Object itemName, int selectedIndex, Object segments) {
		super(beginIcon, itemName, selectedIndex, segments);
	}

	public SegmentValueItem2(Object itemName, int selectedIndex, Object segments) {
		super(null, itemName, selectedIndex, segments);
	}

	@Override
	public int getItemLayout() {
		return R.layout.layout_item_segmentvalue_2;
	}

	@Override
	public Object getValueText() {
		// 选择索引值
		return selectedIndex + "";
	}
}
