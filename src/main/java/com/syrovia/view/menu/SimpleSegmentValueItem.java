/*
 * A SegmentItem on the plain segmentvalue layout that supplies no value text, with an optional
 * icon and background colour passed through the SegmentItem constructors.
 */
package com.syrovia.view.menu;

import com.syrovia.myshop.R;

/**
 * 简单的分段列表项目
 *
 */
public class SimpleSegmentValueItem extends SegmentItem {
	public SimpleSegmentValueItem(Object itemName, int selectedIndex, Object segments) {
		super(null, itemName, selectedIndex, segments);
	}

	public SimpleSegmentValueItem(Object beginIcon, Object itemName, int selectedIndex, Object segments) {
		super(beginIcon, itemName, selectedIndex, segments);
	}

	public SimpleSegmentValueItem(Object beginIcon, Object itemName, int selectedIndex, Object segments, int backgroundColor) {
		super(beginIcon, itemName, null, selectedIndex, segments, backgroundColor);
	}

	@Override
	public int getItemLayout() {
		return R.layout.layout_item_segmentvalue;
	}

	/**
	 * With null here, the value view is shown only if ViewUtils.setText reports true for null.
	 */
	@Override
	public Object getValueText() {
		return null;
	}
}
