/*
 * Builds a one-row form entry with four pieces: a label on the start side, an optional star mark,
 * a value text that fills the rest of the row and ends with an optional icon, and a thin divider
 * along the bottom. The constructor first gives each child its layout params and then applies XML
 * attributes through the same public setters callers use. Only after that does it add the row and
 * the divider as children. Setters return this so calls can be chained. The right icon's size and
 * tint live in fields, so every icon set later is resized and tinted the same way.
 */
package com.prirarel.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import res.R;

/**
 * 选择控件
 */
public final class SelectView extends FrameLayout {
    /**
     * Serves as the fallback for attribute reads and as the unit passed to setTextSize. There 0 is
     * TypedValue.COMPLEX_UNIT_PX, which matches the pixel sizes from getDimensionPixelSize.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Field initializers run after the superclass constructor returns, so getContext() already
     * returns the context here. The container lays out leftTextView, requiredMark and
     * rightTextView side by side in that order.
     */
    public final LinearLayout container = new LinearLayout(getContext());
    public final TextView leftTextView = new TextView(getContext());
    public final TextView rightTextView = new TextView(getContext());
    public final TextView requiredMark = new TextView(getContext());
    /**
     * divider
     */
    public final View divider = new View(getContext());
    /**
     * A value of 0 or less keeps the icon's intrinsic size. The field is kept so setRightDrawable
     * can apply it to each new icon.
     */
    public int rightDrawableSize;
    /**
     * 0 means no tint is applied, so fully transparent black cannot be used as a tint.
     */
    public int rightDrawableTint;

    public SelectView(Context context) {
        this(context, null);
    }

    public CharSequence getLeftText() {
        return leftTextView.getText();
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public View getDivider() {
        return divider;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public Drawable getRightDrawable() {
        // Index 2 of the left, top, right, bottom array. It is null when no right icon is set.
        return rightTextView.getCompoundDrawables()[2];
    }

    public CharSequence getRightText() {
        return rightTextView.getText();
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public SelectView setRightTextRes(@StringRes int rightTextRes) {
        // Routes through setRightText, so setting the value by resource and by text behave alike.
        setRightText(getResources().getString(rightTextRes));
        return this;
    }

    public SelectView setLeftTextRes(@StringRes int leftTextRes) {
        String value = getResources().getString(leftTextRes);
        leftTextView.setText(value);
        return this;
    }

    public SelectView setLeftText(CharSequence leftText) {
        leftTextView.setText(leftText);
        return this;
    }

    public SelectView setRightText(CharSequence rightText) {
        rightTextView.setText(rightText);
        return this;
    }

    public SelectView setLeftTextColor(@ColorInt int leftTextColor) {
        leftTextView.setTextColor(leftTextColor);
        return this;
    }

    public SelectView setRightTextColor(@ColorInt int rightTextColor) {
        rightTextView.setTextColor(rightTextColor);
        // The hint also takes this color, so the default hint set in the constructor matches the
        // value's color.
        rightTextView.setHintTextColor(rightTextColor);
        return this;
    }

    public SelectView setLeftHintRes(@StringRes int leftHintRes) {
        String value = getResources().getString(leftHintRes);
        leftTextView.setHint(value);
        return this;
    }

    public SelectView setRightHintRes(@StringRes int rightHintRes) {
        String value = getResources().getString(rightHintRes);
        rightTextView.setHint(value);
        return this;
    }

    public SelectView setLeftHint(CharSequence leftHint) {
        leftTextView.setHint(leftHint);
        return this;
    }

    public SelectView setRightHint(CharSequence rightHint) {
        rightTextView.setHint(rightHint);
        return this;
    }

    public SelectView setLeftTextSize(int unit, float size) {
        leftTextView.setTextSize(unit, size);
        return this;
    }

    public SelectView setRightTextSize(int unit, float size) {
        rightTextView.setTextSize(unit, size);
        return this;
    }

    public SelectView setDividerColor(@ColorInt int color) {
        // A new ColorDrawable replaces whatever background the divider had, including one set by
        // setDividerDrawable.
        ColorDrawable drawable = new ColorDrawable(color);
        divider.setBackground(drawable);
        return this;
    }

    public SelectView setDividerDrawable(Drawable drawable) {
        divider.setBackground(drawable);
        return this;
    }

    public SelectView setDividerMargin(int dividerMargin) {
        // The divider's params are FrameLayout.LayoutParams from the constructor, so the cast
        // holds. The null branch covers params cleared by a caller. Both side margins get the same
        // value.
        LayoutParams lp = (LayoutParams) divider.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        lp.leftMargin = lp.rightMargin = dividerMargin;
        divider.setLayoutParams(lp);
        return this;
    }

    public SelectView setDividerHeight(int dividerHeight) {
        LayoutParams lp = (LayoutParams) divider.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        // Height in pixels. It replaces the 1-pixel height set in the constructor and keeps the
        // width, gravity and margins.
        lp.height = dividerHeight;
        divider.setLayoutParams(lp);
        return this;
    }

    public SelectView setDividerVisible(boolean dividerVisible) {
        divider.setVisibility(dividerVisible ? VISIBLE : GONE);
        return this;
    }

    public SelectView setRequired(boolean required) {
        // The star's text, size and color are set only when turning it on. Turning it off just
        // hides the mark with GONE, so it takes no space in the row.
        if (required) {
            requiredMark.setText("★");
            requiredMark.setTextSize(getResources().getDimension(R.dimen.sp_5));
            requiredMark.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
        }
        requiredMark.setVisibility(required ? VISIBLE : GONE);
        return this;
    }

    public SelectView setRightDrawableRes(@DrawableRes int rightDrawableRes) {
        setRightDrawable(ContextCompat.getDrawable(getContext(), rightDrawableRes));
        return this;
    }

    public SelectView setRightDrawable(Drawable rightDrawable) {
        // This call resets the icon to its intrinsic bounds, so the stored size and tint are
        // re-applied right after. Without that step, a newly set icon would lose the size and tint
        // configured earlier, including those read from XML before the icon was set.
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        setRightDrawableSize(rightDrawableSize);// important
        setRightDrawableTint(rightDrawableTint);// important
        return this;
    }

    public SelectView setRightDrawableShown(boolean shown) {
        // Only hiding is handled. Passing true leaves the current icon as it is and does not
        // restore a removed one.
        if (!shown) setRightDrawable(null);
        return this;
    }

    public SelectView setRightDrawablePadding(int rightDrawablePadding) {
        rightTextView.setCompoundDrawablePadding(rightDrawablePadding);
        return this;
    }

    public SelectView setRightDrawableSize(int rightDrawableSize) {
        this.rightDrawableSize = rightDrawableSize;
        Drawable drawable = getRightDrawable();
        if (drawable != null) {
            // A size of 48 gives bounds 0,0,48,48 whatever the icon's own size. A size of 0 resets
            // the icon to its intrinsic bounds.
            if (rightDrawableSize > 0) {
                drawable.setBounds(0, 0, rightDrawableSize, rightDrawableSize);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            // Setting the same drawable again makes the TextView lay out with the changed bounds.
            rightTextView.setCompoundDrawables(null, null, drawable, null);
        }
        return this;
    }

    public SelectView setRightDrawableTint(int rightDrawableTint) {
        this.rightDrawableTint = rightDrawableTint;
        Drawable drawable = getRightDrawable();
        // A tint of 0 skips this step, so it does not clear a filter applied earlier. SRC_IN keeps
        // the icon's shape and alpha but paints it in the tint color.
        if (drawable != null && rightDrawableTint != 0) {
            drawable.mutate();// cause all the same Drawable resource will be changed at once.
            drawable.setColorFilter(rightDrawableTint, PorterDuff.Mode.SRC_IN);
        }
        return this;
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        // Equal top and bottom padding sets the row's height around the single-line texts.
        container.setPaddingRelative(0, (int) getResources().getDimension(R.dimen.sw_dp_13), 0, (int) getResources().getDimension(R.dimen.sw_dp_13));
        LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp0.gravity = Gravity.CENTER_VERTICAL;
        leftTextView.setLayoutParams(llp0);
        // Width 0 with weight 1 lets the value text take all the width left after the label and
        // the star. Long values then ellipsize at the end instead of pushing the other views off
        // the row.
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp1.weight = 1.0F;
        llp1.gravity = Gravity.CENTER_VERTICAL;
        rightTextView.setLayoutParams(llp1);
        // Full width, 1 pixel high, pinned to the bottom. These params must exist before the
        // attribute block below, because setDividerHeight and setDividerMargin edit them in place.
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        leftTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        rightTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        leftTextView.setSingleLine(true);
        rightTextView.setSingleLine(true);
        leftTextView.setEllipsize(TextUtils.TruncateAt.END);
        rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        leftTextView.setLineSpacing(getResources().getDimension(R.dimen.sw_dp_5), leftTextView.getLineSpacingMultiplier());
        rightTextView.setLineSpacing(getResources().getDimension(R.dimen.sw_dp_5), rightTextView.getLineSpacingMultiplier());
        leftTextView.setPaddingRelative((int) getResources().getDimension(R.dimen.sw_dp_10), 0, (int) getResources().getDimension(R.dimen.sw_dp_6), 0);
        rightTextView.setPaddingRelative((int) getResources().getDimension(R.dimen.sw_dp_10), 0, (int) getResources().getDimension(R.dimen.sw_dp_10), 0);

        // Most blocks below call their setter only when the attribute is present. The others fall
        // back to a default given right there.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SelectView);
        //requiredMark
        if (array.hasValue(R.styleable.SelectView_select_require)) {
            setRequired(array.getBoolean(R.styleable.SelectView_select_require, false));
        }
        //leftText
        if (array.hasValue(R.styleable.SelectView_select_leftText)) {
            setLeftText(array.getString(R.styleable.SelectView_select_leftText));
        }
        //rightText
        if (array.hasValue(R.styleable.SelectView_select_rightText)) {
            setRightText(array.getString(R.styleable.SelectView_select_rightText));
        }
        //leftHint
        if (array.hasValue(R.styleable.SelectView_select_leftTextHint)) {
            setLeftHint(array.getString(R.styleable.SelectView_select_leftTextHint));
        }
        //rightHint
        if (array.hasValue(R.styleable.SelectView_select_rightTextHint)) {
            setRightHint(array.getString(R.styleable.SelectView_select_rightTextHint));
        } else {
            // Without the attribute, the value shows a default prompt as its hint.
            setRightHint("请选择");
        }
        //rightDrawableSize
        if (array.hasValue(R.styleable.SelectView_select_rightDrawableSize)) {
            // Size and tint are read before any icon is set. setRightDrawable below then applies
            // these stored values to the icon.
            setRightDrawableSize(array.getDimensionPixelSize(R.styleable.SelectView_select_rightDrawableSize, DEFAULT_VALUE));
        }
        //rightDrawableTint
        if (array.hasValue(R.styleable.SelectView_select_rightDrawableTint)) {
            setRightDrawableTint(array.getColor(R.styleable.SelectView_select_rightDrawableTint, DEFAULT_VALUE));
        }
        //rightDrawablePadding
        if (array.hasValue(R.styleable.SelectView_select_rightDrawablePadding)) {//set the right Drawable padding
            setRightDrawablePadding(array.getDimensionPixelSize(R.styleable.SelectView_select_rightDrawablePadding, DEFAULT_VALUE));
        }
        //showRightDrawable
        if (!array.getBoolean(R.styleable.SelectView_hide_rightDrawable, false)) {
            if (array.hasValue(R.styleable.SelectView_select_rightDrawable)) {
                setRightDrawable(array.getDrawable(R.styleable.SelectView_select_rightDrawable));
            } else {
                setRightDrawableRes(R.drawable.bar_arrows_right_black);
            }
        }
        //leftTextColor
        setLeftTextColor(array.getColor(R.styleable.SelectView_select_leftTextColor, ContextCompat.getColor(getContext(), R.color.black80)));
        //rightTextColor
        setRightTextColor(array.getColor(R.styleable.SelectView_select_rightTextColor, ContextCompat.getColor(getContext(), R.color.black45)));
        //leftTextSize
        setLeftTextSize(DEFAULT_VALUE, array.getDimensionPixelSize(R.styleable.SelectView_select_leftTextSize, (int) getResources().getDimension(R.dimen.sp_14)));
        //rightTextSize
        setRightTextSize(DEFAULT_VALUE, array.getDimensionPixelSize(R.styleable.SelectView_select_rightTextSize, (int) getResources().getDimension(R.dimen.sp_14)));
        //lineDrawable
        if (array.hasValue(R.styleable.SelectView_select_lineDrawable)) {
            setDividerDrawable(array.getDrawable(R.styleable.SelectView_select_lineDrawable));
        } else {
            // With no lineDrawable attribute, the divider gets a fixed color.
            setDividerDrawable(new ColorDrawable(0xFFECECEC));
        }
        //lineVisible
        if (array.hasValue(R.styleable.SelectView_select_lineVisible)) {
            // The divider stays hidden unless lineVisible is set, so the true fallback here never
            // takes effect.
            setDividerVisible(array.getBoolean(R.styleable.SelectView_select_lineVisible, true));
        } else {
            setDividerVisible(false);
        }
        //divider height
        if (array.hasValue(R.styleable.SelectView_select_lineSize)) {
            setDividerHeight(array.getDimensionPixelSize(R.styleable.SelectView_select_lineSize, DEFAULT_VALUE));
        }
        //divider margin
        if (array.hasValue(R.styleable.SelectView_select_lineMargin)) {
            setDividerMargin(array.getDimensionPixelSize(R.styleable.SelectView_select_lineMargin, DEFAULT_VALUE));
        }
        // StateListDrawable picks the first matching state, so the empty state set goes last as
        // the catch-all. A pressed, selected or focused row shows black5, and any other shows
        // white. Focusable and clickable are set only in this branch, so a custom background
        // leaves those flags as they were.
        if (getBackground() == null) {//set the default background if not
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ContextCompat.getColor(getContext(), R.color.black5)));
            drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(ContextCompat.getColor(getContext(), R.color.black5)));
            drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(ContextCompat.getColor(getContext(), R.color.black5)));
            drawable.addState(new int[]{}, new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white)));
            setBackground(drawable);
            setFocusable(true);
            setClickable(true);
        }
        // The TypedArray is released here and is not read afterwards.
        array.recycle();
        // Children are added only after all setters ran, and each keeps the layout params assigned
        // at the top of the constructor.
        container.addView(leftTextView);
        container.addView(requiredMark);
        container.addView(rightTextView);
        // Index 0 then 1 puts the divider after the container in drawing order, so it is drawn
        // over the row's bottom edge.
        addView(container, 0);
        addView(divider, 1);
    }
}
