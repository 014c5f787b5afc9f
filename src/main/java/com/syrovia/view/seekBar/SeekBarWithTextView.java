/*
 * Combines a SeekBar and a value TextView in a horizontal LinearLayout, mapping the integer range
 * minValue..maxValue onto the bar's zero-based progress. The constructors read the range, start
 * value, label and percentage mode from XML attributes, and the child views are inflated only in
 * onFinishInflate, so setters called earlier just store fields. Changes from code and from
 * dragging both update currentValue and then updateText, but the OnValueChangeListener hears only
 * of user drags.
 */
package com.syrovia.view.seekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syrovia.view.R;

import android.util.Log;

public class SeekBarWithTextView extends LinearLayout {
    public SeekBar seekBar;
    public TextView valueText;

    public int minValue = 0;
    public int maxValue = 100;
    public int currentValue = 50;
    public boolean showPercentage = false;
    public String textLabel = "";

    public boolean inflated = false;

    public interface OnValueChangeListener {
        void onValueChanged(int value, float percentage);
    }

    public OnValueChangeListener valueListener;

    public SeekBarWithTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public SeekBarWithTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SeekBarWithTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * 读取 XML 自定义属性
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        if (attrs != null) {
            // If the label attribute is absent, getString returns null, so textLabel can be null
            // afterwards; updateText checks for that.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarWithText);

            minValue = a.getInt(R.styleable.SeekBarWithText_seekbarWithText_minValue, 0);
            maxValue = a.getInt(R.styleable.SeekBarWithText_seekbarWithText_maxValue, 100);
            currentValue = a.getInt(R.styleable.SeekBarWithText_seekbarWithText_currentValue, 50);
            showPercentage = a.getBoolean(R.styleable.SeekBarWithText_seekbarWithText_showPercentage, false);
            textLabel = a.getString(R.styleable.SeekBarWithText_seekbarWithText_textLabel);

            a.recycle();
        }
    }

    /**
     * 初始化布局（在 onFinishInflate 时执行）
     */
    public final void initViews() {
        // Children are cleared before the layout is inflated into this view, so calling initViews
        // a second time does not stack a second bar and text.
        removeAllViews(); // 防止重复加载

        LayoutInflater.from(getContext()).inflate(R.layout.seekbar_with_text_view, this, true);

        valueText = findViewById(R.id.txt_value);
        seekBar = findViewById(R.id.seekbar);

        // Progress is offset by minValue: with min 10 and max 60 the bar's max is 50, and a value
        // of 35 is shown as progress 25.
        seekBar.setMax(maxValue - minValue);
        setCurrentValue(currentValue);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("aa", "SeekBarWithText progress = " + progress);
                currentValue = minValue + progress;
                updateText();
                // setProgress from setCurrentValue also lands here with fromUser false, so such
                // changes refresh the text without calling the listener.
                if (valueListener != null && fromUser) {
                    float percent = getPercentage();
                    valueListener.onValueChanged(currentValue, percent);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * 更新文本显示
     */
    public final void updateText() {
        if (valueText == null) return;

        if (showPercentage) {
            float percentage = getPercentage();
            if (textLabel != null && !textLabel.isEmpty()) {
                // With label "Vol" and 25 percent this shows "Vol: 25.0%"; the doubled percent
                // sign prints a literal percent sign.
                valueText.setText(String.format("%s: %.1f%%", textLabel, percentage));
            } else {
                valueText.setText(String.format("%.1f%%", percentage));
            }
        } else {
            if (textLabel != null && !textLabel.isEmpty()) {
                valueText.setText(String.format("%s: %d", textLabel, currentValue));
            } else {
                valueText.setText(String.valueOf(currentValue));
            }
        }
    }

    /**
     * 在所有子 View 完成 inflate 后调用
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The flag keeps initViews from running again if onFinishInflate is called more than once.
        // A view created with new is not inflated from XML, so its children exist only after
        // initViews is called directly.
        if (!inflated) {
            initViews();
            inflated = true;
        }
    }


    // ===================== Public API =====================

    /**
     * 获取百分比
     */
    public float getPercentage() {
        // An empty range returns 0 instead of dividing by zero. Otherwise, min 0, max 200 and
        // current 50 give 50 / 200 * 100 = 25.0.
        if (maxValue == minValue) return 0f;
        return ((float) (currentValue - minValue) / (float) (maxValue - minValue)) * 100f;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int value) {
        Log.e("aa", "SeekBarWithTextView setCurrentValue() value=" + value);
        // Out-of-range input is clamped: with range 0..100, a value of 150 is stored and shown as
        // 100.
        if (value < minValue) value = minValue;
        else if (value > maxValue) value = maxValue;
        this.currentValue = value;
        if (seekBar != null) {
            seekBar.setProgress(value - minValue);
        }
        updateText();
    }

    public void setMinValue(int min) {
        this.minValue = min;
        if (seekBar != null) {
            // The old value is run through setCurrentValue again, so it is clamped to the new
            // minimum and its progress is recomputed against the new offset.
            int value = currentValue;
            seekBar.setMax(maxValue - min);
            setCurrentValue(value);
        }
        updateText();
    }

    public void setMaxValue(int max) {
        this.maxValue = max;
        if (seekBar != null) {
            // Only the track length changes here; currentValue keeps its stored number.
            seekBar.setMax(max - minValue);
        }
        updateText();
    }

    public void setShownValue(boolean visible) {
        if (visible) {
            valueText.setVisibility(VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also drops the text's space from the layout, so the bar can
            // take the freed width.
            this.valueText.setVisibility(GONE);
        }
    }

    public void setShowPercentage(boolean show) {
        this.showPercentage = show;
        updateText();
    }

    public void setTextLabel(String label) {
        this.textLabel = label;
        updateText();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        // The listener is stored as given and replaces any earlier one; passing null stops the
        // callbacks.
        this.valueListener = listener;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getValueText() {
        return valueText;
    }
}
