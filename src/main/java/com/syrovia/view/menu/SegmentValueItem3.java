/*
 * A SegmentItem on the segmentvalue_3 layout whose value text is the selected index as a string,
 * e.g. "1" for index 1. SegmentItem.initView hides the listview_item_line1 view for this class, so
 * anything in that view stays out of sight.
 */
package com.syrovia.view.menu;

import com.syrovia.myshop.R;

/**
 * 标签样式ListItem
 *
 */
public class SegmentValueItem3 extends SegmentItem {
	public SegmentValueItem3(Object itemName, int selectedIndex, Object segments) {
		super(null, itemName, selectedIndex, segments);
	}

	public SegmentValueItem3(Object beginIcon, Object itemName, int selectedIndex, Object segments) {
		super(beginIcon, itemName, selectedIndex, segments);
	}

	/**
	 * The constructors that take a colour pass it on for the control's normal foreground and
	 * selected background; zero keeps the layout's colours.
	 */
	public SegmentValueItem3(Object beginIcon, Object itemName, int selectedIndex, Object segments, int backgroundColor) {
		super(beginIcon, itemName, null, selectedIndex, segments, backgroundColor);
	}

	public SegmentValueItem3(Object beginIcon, Object itemName, Object itemTag, int selectedIndex, Object segments) {
		super(beginIcon, itemName, itemTag, selectedIndex, segments);
	}

	public SegmentValueItem3(Object beginIcon, Object itemName, Object itemTag, int selectedIndex, Object segments, int backgroundColor) {
		super(beginIcon, itemName, itemTag, selectedIndex, segments, backgroundColor);
	}

	@Override
	public int getItemLayout() {
		return R.layout.layout_item_segmentvalue_3;
	}

	@Override
	public Object getValueText() {
		// 选择索引值
		return selectedIndex + "";
	}
}
