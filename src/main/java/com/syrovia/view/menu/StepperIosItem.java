/*
 * Shows a label with minus and plus buttons on either side of an integer bounded by minValue and
 * maxValue. A button press moves the value by one only while it is inside the bounds, reports the
 * old and new values to onValueChanged, and then calls refreshView. setValue, setMinValue and
 * setMaxValue call refreshView only when the value changes. When binding, each button is tinted
 * gray at its own bound and in the base color otherwise. The number is tappable only when editable
 * is true, and a tap is forwarded to onValueClick.
 */
package com.syrovia.view.menu;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrovia.myshop.R;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;
import com.syrovia.view.ios.IOSImageView;


/**
 * 步进数字效果项(ios样式)；
 */
@SuppressLint("InflateParams")
public class StepperIosItem extends MenuItem2 {
    /**
     * Not clamped at construction or in setValue; only the buttons compare it against the bounds.
     */
    public int value;//当前值
    public int minValue;//最小值
    public int maxValue;//最大值
    /**
     * Every constructor overwrites this default; the constructors that omit it pass true.
     */
    public boolean editable = false;//是否可编辑

    /**
     * 构造函数
     *
     * @param id       该StepperIosItem的标识
     * @param text        该StepperIosItem的显示文本
     * @param value    当前值
     * @param minValue 最小值
     * @param maxValue 最大值
     * @param editable 是否可编辑
     */
    public StepperIosItem(Object id, Object text, int value, int minValue, int maxValue, boolean editable) {
        super(id, text);
        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.editable = editable;
    }

    /**
     * 构造函数
     *
     * @param text     该StepperValueItem的显示文本
     * @param value    当前值
     * @param minValue 最小值
     * @param maxValue 最大值
     */
    public StepperIosItem(Object text, int value, int minValue, int maxValue) {
        this(null, text, value, minValue, maxValue, true);
    }

    /**
     * 构造函数
     *
     * @param id       该StepperIosItem的标识
     * @param text     该StepperIosItem的显示文本
     * @param value    当前值
     * @param minValue 最小值
     * @param maxValue 最大值
     */
    public StepperIosItem(Object id, Object text, int value, int minValue, int maxValue) {
        this(id, text, value, minValue, maxValue, true);
    }

    /**
     * -1 keeps the label color from the layout; any other value replaces it on each bind.
     */
    public int getTextColor() {
        return -1;
    }

    /**
     * initView writes the number only when this returns a String, so an override that returns
     * another type leaves the old text in place.
     */
    public Object getValueText() {
        return String.valueOf(value);
    }

    public int getValue() {
        return value;
    }

    /**
     * StepperIosItem值的修改
     */
    public void setValue(int value) {
        // Setting the same value skips the refresh.
        if (this.value != value) {
            this.value = value;
            refreshView();
        }
    }

    /**
     * 当StepperIosItem值被修改时调用
     *
     * @param view     该AppListItem项对应的基础View
     * @param oldValue 改变之前的值
     * @param newValue 改变之后的值
     */
    public void onValueChanged(View view, int oldValue, int newValue) {
    }

    /**
     * Called only when editable is true, because only then is a click listener set on the number.
     */
    public void onValueClick(View view) {
    }

    @Override
    public View initView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_steppervalue_ios, null);
        }
        View finalView = view;

        ImageView iconBeginView = view.findViewById(R.id.listitem_icon_begin);
        AutoScaleTextView nameView = view.findViewById(R.id.listitem_name);
        if (getTextColor() != -1) {
            nameView.setTextColor(getTextColor());
        }
        IOSImageView minusView = view.findViewById(R.id.img_minus);
        // Either button may be absent from the layout; its icon and listener are set only when it
        // is present.
        if (minusView != null) {
            minusView.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.edit_minus_min));
            minusView.setOnClickListener((v) -> {
                onDecreaseClicked(finalView, v);
            });
        }
        AutoScaleTextView valueView = view.findViewById(R.id.listitem_value);
        if (valueView != null) {
            // A non-editable number is drawn in gray, and its listener is removed so taps are
            // ignored.
            if (editable) {
                valueView.setTextColor(ResourceUtils.getColor(R.color.DZ_BASE_COLOR));
                valueView.setOnClickListener((v) -> onValueSelected(valueView, v));
            } else {
                valueView.setTextColor(ResourceUtils.getColor(R.color.DZ_GRAY_COLOR));
                valueView.setOnClickListener(null);
                valueView.setClickable(false);
            }
        }
        IOSImageView addView = view.findViewById(R.id.img_add);
        if (addView != null) {
            addView.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.edit_add_max));
            addView.setOnClickListener((v) -> {
                onIncreaseClicked(finalView, v);
            });
        }
        if (nameView == null) {
            return null;
        }

        ColorStateList grayTint = ColorStateList.valueOf(ResourceUtils.getColor(R.color.DZ_GRAY_COLOR));
        ColorStateList baseTint = ColorStateList.valueOf(ResourceUtils.getColor(R.color.DZ_BASE_COLOR));
        // With bounds 0 to 10: a value of 0 grays minus only, 10 grays plus only, and 5 leaves
        // both in the base color. With both bounds at 3 and a value of 3, both are gray. A value
        // outside the bounds, such as 12, leaves both in the base color.
        if (this.value == minValue && this.value == maxValue) {
            minusView.setImageTintList(grayTint);
            addView.setImageTintList(grayTint);
        } else if (this.value == minValue) {
            minusView.setImageTintList(grayTint);
            addView.setImageTintList(baseTint);
        } else if (this.value == maxValue) {
            minusView.setImageTintList(baseTint);
            addView.setImageTintList(grayTint);
        } else {
            minusView.setImageTintList(baseTint);
            addView.setImageTintList(baseTint);
        }

        if (ViewUtils.bindImage(iconBeginView, beginIcon)) {
            iconBeginView.setVisibility(View.VISIBLE);
        } else {
            iconBeginView.setVisibility(View.GONE);
        }
        ViewUtils.bindText(nameView, getShownName());

        Object valueObj = getValueText();
        if (valueObj instanceof String) {
            valueView.setText((String) valueObj);
        }

        return view;
    }

    /**
     * 设置最小值
     *
     * @param minValue 最小值
     */
    public void setMinValue(int minValue) {
        // The current value is left as it is even if it now falls outside the new bound.
        if (this.minValue != minValue) {
            this.minValue = minValue;
            refreshView();
        }
    }

    /**
     * 设置最大值
     *
     * @param maxValue 最大值
     */
    public void setMaxValue(int maxValue) {
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
            refreshView();
        }
    }

    /**
     * Uses <= so that a value already below the minimum also blocks the press. Java evaluates
     * arguments left to right, so the hook receives the old value and then the assigned new one:
     * for example, a value of 1 with a minimum of 0 reports 1 and then 0.
     */
    private void onDecreaseClicked(View currentView, View selectedView) {
        if (this.value <= minValue)
            return;
        int newValue = this.value - 1;
        this.onValueChanged(currentView, this.value, this.value = newValue);
        refreshView();
    }

    /**
     * Same steps as a decrease, in the opposite direction. getValue is read after the increment,
     * so a value of 4 with a maximum of 10 reports 4 and then 5.
     */
    public final void onIncreaseClicked(View currentView, View selectedView) {
        if (this.value >= maxValue)
            return;
        int oldValue = this.value;
        ++this.value;
        this.onValueChanged(currentView, oldValue, getValue());
        refreshView();
    }

    /**
     * The hook receives the number's view, not the clicked view.
     */
    public final void onValueSelected(AutoScaleTextView textView, View selectedView) {
        onValueClick(textView);
    }

}
