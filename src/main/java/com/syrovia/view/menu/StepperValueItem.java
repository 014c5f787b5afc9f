/*
 * Shows a label, a value text and an IOSStepperView that holds a bounded integer. initView pushes
 * the value, the bounds and the progress listener into the stepper and then reads them back, so
 * the fields take whatever the stepper keeps. While the row is attached, a stepper change stores
 * its index as the new value through setValue and then calls onValueChanged. Detaching removes
 * that listener. getStepper also pushes the current progress listener whenever it finds the
 * stepper.
 */
package com.syrovia.view.menu;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.OpeProgressListener;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.ios.IOSSegmentView;
import com.syrovia.view.ios.IOSSelectable;
import com.syrovia.view.ios.IOSStepperView;


/**
 * 步进数字效果项；
 */
@SuppressLint("InflateParams")
public class StepperValueItem extends MenuItem2
{
    /**
     * initView overwrites this with the value the stepper reports.
     */
    public int value;//当前值
    public int minValue;//最小值
    public int maxValue;//最大值

    /**
     * 构造函数
     *
     * @param text 该StepperValueItem的显示文本
     * @param value 当前值
     * @param min 最小值
     * @param max 最大值
     */
    public StepperValueItem(Object text, int value, int min, int max) {
        this(null, text, value, min, max);
    }

    /**
     * 构造函数
     *
     * @param id   该StepperValueItem的标识（必要时，使用getId()去获取该StepperValueItem或者该View）
     * @param text 该StepperValueItem的显示文本
     * @param value 当前值
     * @param min 最小值
     * @param max 最大值
     */
    public StepperValueItem(Object id, Object text, int value, int min, int max) {
        super(id, text);
        this.value = value;
        this.minValue = min;
        this.maxValue = max;
    }

    /**
     * The text is hidden when bindText reports that nothing was bound.
     */
    public Object getValueText() {
        return String.valueOf(value);
    }

    /**
     * 获取步进器控件
     */
    public IOSStepperView getStepper() {
        // Besides looking the stepper up, this pushes the current progress listener into it, so
        // every caller also keeps the listener in step. It returns null when no view is bound.
        IOSStepperView iosStepperView = (IOSStepperView) getChild(R.id.listitem_stepper);
        if(iosStepperView != null){
            iosStepperView.setOpeProgressListener(opeProgressListener);
        }

        return iosStepperView;
    }
    public int getValue() {
        return value;
    }

    /**
     * StepperValueItem值的修改
     */
    public void setValue(int value) {
        // The same value skips the refresh.
        if (this.value != value) {
            this.value = value;
            refreshView();
        }
    }

    /**
     * 当StepperValueItem值被修改时调用
     *
     * @param view 该AppListItem项对应的基础View
     */
    public void onValueChanged(View view, int section, int index, IOSSelectable.UIAction action) {
    }


    @Override
    public void setOpeProgressListener(OpeProgressListener opeProgressListener) {
        // Acts only when the listener changes; getStepper is called for its side effect, and its
        // result is not used.
        if (this.opeProgressListener != opeProgressListener) {
            super.setOpeProgressListener(opeProgressListener);
            // 将新的监听器同步到步进器控件
            getStepper();
        }
    }

    @Override
    public View initView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_steppervalue, null);
        }

        ImageView iconBeginView = view.findViewById(R.id.listitem_icon_begin);
        TextView nameView = view.findViewById(R.id.listitem_name);
        TextView valueView = view.findViewById(R.id.listitem_value);
        IOSStepperView stepperView = view.findViewById(R.id.listitem_stepper);
        if (nameView == null) {
            return null;
        }
        // The value is set before the bounds; reading all three back afterwards keeps the fields
        // equal to what the stepper holds.
        stepperView.setValue(value);
        stepperView.setMinValue(minValue);
        stepperView.setMaxValue(maxValue);
        stepperView.setOpeProgressListener(opeProgressListener);

        this.value = stepperView.getValue();
        this.minValue = stepperView.getMinValue();
        this.maxValue = stepperView.getMaxValue();

        iconBeginView.setVisibility(ViewUtils.bindImage(iconBeginView, beginIcon) ? View.VISIBLE : View.GONE);
        ViewUtils.bindText(nameView, getShownName());
        // The value text is set to GONE when bindText reports that nothing was bound.
        valueView.setVisibility(ViewUtils.bindText(valueView, getValueText()) ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onAttachedToWindow(View view) {
        super.onAttachedToWindow(view);
        // The stepper is held as an IOSSegmentView, which is the type that setOnChangedListener is
        // called on here.
        IOSSegmentView stepper = getStepper();
        if (stepper != null) {
            stepper.setOnChangedListener(new IOSSelectable.OnChangedListener() {
                @Override
                public void onSeparateChanged(View v, int section, int index, IOSSelectable.UIAction action) {
                    // Events are ignored when no view is bound. setValue runs before the hook, so
                    // getValue inside onValueChanged already returns the new index.
                    if (getView() != null) {
                        StepperValueItem.this.setValue(index);
                        StepperValueItem.this.onValueChanged(v, section, index, action);
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow(View view) {
        IOSSegmentView stepper = getStepper();
        if (stepper != null) {
            stepper.setOnChangedListener(null);
        }
        super.onDetachedFromWindow(view);
    }

    /**
     * 设置最小值
     * @param minValue 最小值
     */
    public void setMinValue(int minValue) {
        // The value is not adjusted to fit the new minimum.
        if (this.minValue != minValue) {
            this.minValue = minValue;
            refreshView();
        }
    }

    /**
     * 设置最大值
     * @param maxValue 最大值
     */
    public void setMaxValue(int maxValue) {
        // The value is not adjusted to fit the new maximum.
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
            refreshView();
        }
    }

}
