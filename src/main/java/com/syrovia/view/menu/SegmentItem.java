/*
 * Shows a labelled segmented control with an optional icon and value text; subclasses choose the
 * layout and the value text. selectedIndex holds the choice: initView pushes it to the control,
 * and setSelectedIndex updates both the field and an attached control. User changes come back
 * through a listener that is installed on attach and removed on detach, and then reach the
 * onSegmentChanged hook.
 */
package com.syrovia.view.menu;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.ios.IOSSegmentView;
import com.syrovia.view.ios.IOSSelectable;

/**
 * 分段选择按钮
 *
 */
@SuppressLint("InflateParams")
public abstract class SegmentItem extends MenuItem2 {
	public SegmentItem(Object itemName, int selectedIndex, Object segments) {
		this(null, itemName, selectedIndex, segments);
	}

	public SegmentItem(Object beginIcon, Object itemName, int selectedIndex, Object segments) {
		super(beginIcon, itemName);
		this.selectedIndex = selectedIndex;
		this.segments = segments;
	}

	public SegmentItem(Object beginIcon, Object itemName, Object itemTag, int selectedIndex, Object segments) {
		super(beginIcon, itemName, itemTag);
		this.selectedIndex = selectedIndex;
		this.segments = segments;
	}

	public SegmentItem(Object beginIcon, Object itemName, Object itemTag, int selectedIndex, Object segments, int backgroundColor) {
		super(beginIcon, itemName, itemTag);
		this.selectedIndex = selectedIndex;
		this.segments = segments;
		this.backgroundColor = backgroundColor;
	}

	public Object segments;
	public int selectedIndex;
	/**
	 * Zero keeps the layout's colours; any other colour is used for both the normal foreground and
	 * the selected background.
	 */
	public int backgroundColor = 0;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Returns early for the current index, so reselecting touches neither the control nor the
	 * value text. While attached, the value text is rewritten and its view shown only when
	 * ViewUtils.setText reports true.
	 */
	public void setSelectedIndex(int selectedIndex) {
		if (this.selectedIndex == selectedIndex) return;
		this.selectedIndex = selectedIndex;

		IOSSegmentView segmentView = getSegmentView();
		if (segmentView != null) {
			segmentView.setSelectedIndex(selectedIndex);

			TextView valueUi = (TextView) getChild(R.id.listitem_value);
			if (valueUi != null) {
				valueUi.setVisibility(ViewUtils.setText(valueUi, getValueText()) ? View.VISIBLE : View.GONE);
			}
		}
	}

	public abstract int getItemLayout();

	public abstract Object getValueText();

	public IOSSegmentView getSegmentView() {
		return (IOSSegmentView) getChild(R.id.listitem_segment);
	}

	@Override
	public View initView(View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), null);
		}

		ImageView beginIconUi = view.findViewById(R.id.listitem_icon_begin);
		TextView itemNameUi = view.findViewById(R.id.listitem_name);
		TextView valueUi = view.findViewById(R.id.listitem_value);
		LinearLayout valueLayout = view.findViewById(R.id.listview_item_line1);
		IOSSegmentView segmentView = view.findViewById(R.id.listitem_segment);

		// A layout without a name view gives null. The icon, value and segment views are then used
		// without checks, so layouts from getItemLayout need them.
		if (itemNameUi == null) return null;

		beginIconUi.setVisibility(ViewUtils.setImage(beginIconUi, beginIcon) ? View.VISIBLE : View.GONE);

		ViewUtils.setText(itemNameUi, getShownName());

		if (valueLayout != null) {
			// SegmentValueItem3 rows hide this line, while rows of the other subclasses show it.
			valueLayout.setVisibility((this instanceof SegmentValueItem3) ? View.GONE : View.VISIBLE);
		}

		valueUi.setVisibility(ViewUtils.setText(valueUi, getValueText()) ? View.VISIBLE : View.GONE);

		segmentView.setSegments(segments);
		segmentView.setSelectedIndex(selectedIndex);
		if (backgroundColor != 0) {
			segmentView.setForegroundNormal(backgroundColor);
			segmentView.setBackgroundSelected(backgroundColor);
		}

		return view;
	}

	@Override
	public void onAttachedToWindow(View view) {
		// super runs first so mView is set and getSegmentView can find the control.
		super.onAttachedToWindow(view);
		IOSSegmentView segmentView = getSegmentView();
		if (segmentView != null) {
			segmentView.setOnChangedListener(new IOSSelectable.OnChangedListener() {
				@Override
				public void onSeparateChanged(View v, int oldIndex, int newIndex, IOSSelectable.UIAction action) {
					// Events after detach are dropped; setSelectedIndex stores the new index
					// before the hook sees it.
					if (null != getView()) {
						setSelectedIndex(newIndex);
						onSegmentChanged(v, oldIndex, newIndex, action);
					}
				}
			});
		}
	}

	@Override
	public void onDetachedFromWindow(View view) {
		// The listener is removed before super clears mView, since getSegmentView needs mView to
		// find the control.
		IOSSegmentView segmentView = getSegmentView();
		if (segmentView != null) {
			segmentView.setOnChangedListener(null);
		}
		super.onDetachedFromWindow(view);
	}

	/**
	 * Empty hook for user changes; selectedIndex already holds newSegment when it runs.
	 */
	public void onSegmentChanged(View view, int oldSegment, int newSegment, IOSSelectable.UIAction action) {
	}
}
