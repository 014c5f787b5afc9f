/*
 * Shows a row or column of ImageView children, one per drawable id in imageIds. Each child sits on
 * a rounded background coloured by whether its index is selected, unsupported or normal. The
 * setters only store values, which take effect when refreshImages runs: it adds or removes
 * children to match the id count and repaints each one. Selection is a list of indices supplied by
 * the caller or extended with addSelectedIndex. Clicks do not change it; they only report the
 * clicked index to the OnChangedListener, and clicks on unsupported indices are ignored.
 */
package com.syrovia.view.ios;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrovia.common.ViewUtils;
import com.syrovia.myshop.R;

import java.util.ArrayList;
import java.util.List;

public class IOSSeparateImageView extends LinearLayout implements View.OnClickListener {

	/**
	 * Margins given to each ImageView in createImageView; children that already exist keep the
	 * margins they were created with.
	 */
	public int marginLeft, marginTop, marginRight, marginBottom;
	/**
	 * When true, refreshImages also sets an image tint list on each child.
	 */
	public boolean tintSupported;
	public int imagePadding;
	public int siv_separateForegroundNormal;
	public int siv_separateBackgroundNormal;
	public int siv_separateForegroundSelected;
	public int siv_separateBackgroundSelected;
	public int siv_separateForegroundNotSupport;
	public int siv_separateBackgroundNotSupport;

	public int selectedType;

	public IOSSelectable.OnChangedListener changedListener;
	public List<Integer> imageIds = new ArrayList<>();
	/**
	 * Indices shown as unsupported. addSelectedIndex will not add them, and onClick ignores clicks
	 * on them.
	 */
	public List<Integer> notSupportIndexList = new ArrayList<>();
	public List<Integer> mSelectedIndexList = new ArrayList<>();

	public IOSSeparateImageView(Context context) {
		this(context, null);
	}

	public IOSSeparateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IOSSeparateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs, defStyle);
	}

	/**
	 * Reads six colours from the IOSSeparateImageView styleable with library colour defaults.
	 * Image padding is 4 times ViewUtils.getDensity(context), truncated to int, so a density of
	 * 2.5 gives 10 pixels.
	 */
	public final void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IOSSeparateImageView);

		final Resources r = getResources();
		int defaultForegroundNormal = r.getColor(R.color.iOS_separateForegroundNormal);
		int defaultBackgroundNormal = r.getColor(R.color.iOS_separateBackgroundNormal);
		int defaultForegroundSelected = r.getColor(R.color.iOS_separateForegroundSelected);
		int defaultBackgroundSelected = r.getColor(R.color.iOS_separateBackgroundSelected);
		int defaultBackgroundNotSupport = r.getColor(R.color.MY_HIG_BACKGROUND_COLOR);
		int defaultForegroundNotSupport = r.getColor(R.color.iOS_separateForegroundNormal);

		siv_separateForegroundNormal = a.getColor(R.styleable.IOSSeparateImageView_siv_foregroundNormal, defaultForegroundNormal);
		siv_separateBackgroundNormal = a.getColor(R.styleable.IOSSeparateImageView_siv_backgroundNormal, defaultBackgroundNormal);
		siv_separateForegroundSelected = a.getColor(R.styleable.IOSSeparateImageView_siv_foregroundSelected, defaultForegroundSelected);
		siv_separateBackgroundSelected = a.getColor(R.styleable.IOSSeparateImageView_siv_backgroundSelected, defaultBackgroundSelected);
		siv_separateBackgroundNotSupport = a.getColor(R.styleable.IOSSeparateImageView_siv_backgroundNotSupport, defaultBackgroundNotSupport);
		siv_separateForegroundNotSupport = a.getColor(R.styleable.IOSSeparateImageView_siv_foregroundNotSupport, defaultForegroundNotSupport);

		imagePadding =  (int)(ViewUtils.getDensity(context) * 4);

		a.recycle();

	}

	public List<Integer> getSelectedIndexList() {
		return mSelectedIndexList;
	}

	public final int getImageCount() {
		return imageIds.size();
	}

	public final boolean isSelectedIndex(int position) {
		return mSelectedIndexList.contains(position);
	}

	public final boolean isSupportedIndex(int position) {
		return !notSupportIndexList.contains(position);
	}

	/**
	 * A supported, selected index gets the selected foreground; every other index, unsupported
	 * ones included, gets the normal foreground.
	 */
	public final ColorStateList getTintList(int index) {
		if(isSupportedIndex(index)) {
			if(isSelectedIndex(index)) {
				return ColorStateList.valueOf(siv_separateForegroundSelected);
			} else {
				return ColorStateList.valueOf(siv_separateForegroundNormal);
			}
		} else {
			return ColorStateList.valueOf(siv_separateForegroundNormal);
		}
	}

	/**
	 * Zero length with weight 1 on the main axis gives every image an equal share of the layout.
	 */
	public final ImageView createImageView() {
		ImageView imageView = new ImageView(getContext());

		LayoutParams lp;
		if (getOrientation() == VERTICAL) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		} else {
			lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		}
		lp.gravity = Gravity.CENTER;
		lp.setMargins(marginLeft,marginTop,marginRight,marginBottom);
		imageView.setLayoutParams(lp);

		imageView.setPadding(imagePadding,imagePadding,imagePadding,imagePadding);
		imageView.setSelected(false);
		imageView.setOnClickListener(this);
		imageView.setVisibility(VISIBLE);
		return imageView;
	}

	/**
	 *  设置图片选中或者未选中时的背景
	 * @param index 图片位置，从0序列。
	 */
	public final Drawable createImageBackground(int index) {
		int cornerRadius = getResources().getDimensionPixelSize(R.dimen.iOS_segment_corner_radius);

		float[] radii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
		RoundRectShape roundRect = new RoundRectShape(radii, null, null);
		ShapeDrawable d = new ShapeDrawable(roundRect);
		if(isSupportedIndex(index)) {
			if(isSelectedIndex(index)) {
				d.getPaint().setColor(siv_separateBackgroundSelected);
			} else {
				d.getPaint().setColor(siv_separateBackgroundNormal);
			}
		} else {
			d.getPaint().setColor(siv_separateBackgroundNotSupport);
		}
		return d;
	}

	/**
	 * Skips unsupported indices and indices already in the list. It does not repaint, so
	 * refreshImages has to follow for the change to show.
	 */
	public final void addSelectedIndex(int position) {
		if(!isSupportedIndex(position)) {
			return;
		}
		if(!isSelectedIndex(position)) {
			mSelectedIndexList.add(position);
		}
	}

	/**
	 * Appends or removes children at the end until there is one per id, then sets each child's
	 * image, background and optional tint from the current lists and colours. It must be called
	 * again after any setter for the change to appear.
	 */
	public void refreshImages() {
		int imageCount = getImageCount();
		int viewCount = getChildCount();
		if (imageCount != viewCount) {
			while (viewCount < imageCount) {
				addView(createImageView());
				viewCount++;
			}

			while (viewCount > imageCount) {
				removeView(getChildAt(--viewCount));
			}
		}

		for (int index = 0; index < imageCount; index++) {
			ImageView v = (ImageView) getChildAt(index);
			v.setImageResource(imageIds.get(index));
			v.setBackground(createImageBackground(index));
			if(tintSupported){
				v.setImageTintList(getTintList(index));
			}
		}

		// Clears any background on the layout itself, leaving only the rounded shapes behind each
		// image.
		setBackground(null);
	}

	/**
	 * Reports the clicked position as the new index and always passes 0 as the old one. The
	 * selection lists are left unchanged here.
	 */
	@Override
	public void onClick(View view) {
		int index = indexOfChild(view);
		if(!isSupportedIndex(index)){
			return;
		}
		// 通知事件发生改变。
		if (changedListener != null) {
			changedListener.onSeparateChanged(this, 0, index, IOSSelectable.UIAction.UIClick);
		}

	}

	/**
	 * Null or empty lists are ignored, so this setter cannot clear the unsupported set. A
	 * non-empty list is stored as the caller's own list object.
	 */
	public void setNotSupportIndexList(List<Integer> list){
		if(list != null && list.size()>0) {
			notSupportIndexList = list;
		}
	}

	public void setOnChangedListener(IOSSelectable.OnChangedListener listener) {
		changedListener = listener;
	}

	/**
	 * A null list is ignored; otherwise the caller's own list is stored, so later changes to it
	 * show at the next refreshImages.
	 */
	public void setSelectedIndexList(List<Integer> list) {
		if(list!= null ) {
			mSelectedIndexList = list;
		}
	}

	public void setSelectedType(int mSelectedType) {
		this.selectedType = mSelectedType;
	}

	public void setSeparateBackgroundNormal(int color) {
		this.siv_separateBackgroundNormal = color;
	}

	public void setSeparateBackgroundNotSupported(int color){
		this.siv_separateBackgroundNotSupport = color;
	}

	public void setSeparateBackgroundSelected(int color){
		this.siv_separateBackgroundSelected = color;
	}

	public void setSeparateBackgroundUnSupport(int color) {
		this.siv_separateForegroundNotSupport = color;
	}

	public void setSeparateForegroundNormal(int color) {
		this.siv_separateForegroundNormal = color;
	}

	public void setSeparateForegroundNotSupported(int color) {
		this.siv_separateForegroundNotSupport = color;
	}

	public void setSeparateForegroundSelected(int color) {
		this.siv_separateForegroundSelected = color;
	}

	/**
	 * Null or empty id lists are ignored, so the images cannot be cleared through this setter.
	 */
	public void setSeparateImageId(List<Integer> asetImageId) {
		if(asetImageId != null && asetImageId.size()>0) {
			imageIds = asetImageId;
		}
	}

	public void setSeparateImagePadding(int aimagePadding){
		imagePadding = aimagePadding;
	}

	public void setSeparateMargin(int amarginLeft, int amarginTop, int amarginRight, int amarginBottom) {
		marginLeft = amarginLeft;
		marginTop = amarginTop;
		marginRight = amarginRight;
		marginBottom = amarginBottom;
	}

	public void setSupportedTintColor(boolean isSupportedTint) {
		tintSupported = isSupportedTint;
	}
}
