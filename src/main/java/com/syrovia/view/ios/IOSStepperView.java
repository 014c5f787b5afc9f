/*
 * Two-button stepper that keeps an int value between minValue and maxValue, where segment 0 steps
 * down and segment 1 steps up. Each button is wired through a RepeatClickHandler that calls
 * prevFrom or nextFrom. After every change, updateButtons re-enables the buttons from the bounds.
 * The enabled state is what stops a step at a bound, and the changed listener receives the value
 * before and after a step in place of indexes. The setters adjust bounds and value without calling
 * the listener.
 */
package com.syrovia.view.ios;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.syrovia.myshop.R;
import com.syrovia.common.ImageSetter;
import com.syrovia.view.RepeatClickHandler;

public class IOSStepperView extends IOSSegmentView implements IOSSelectable {
    public int minValue;
    public int maxValue;
    public int value;

    public IOSStepperView(Context context) {
        this(context, (AttributeSet)null);
    }

    /**
     * Bounds and value are assigned before initAttributes, which reads them as attribute defaults;
     * the minimum default is one above Integer.MIN_VALUE.
     */
    public IOSStepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.minValue = -2147483647;
        this.maxValue = 2147483647;
        this.value = 0;
        this.initAttributes(context, attrs, 0);
    }

    @TargetApi(11)
    public IOSStepperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.minValue = -2147483647;
        this.maxValue = 2147483647;
        this.value = 0;
        this.initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing, so selecting a segment never marks either button selected.
     */
    @Override
    public void setSegmentSelected(int index, boolean selected) {
    }

    public void setNextEnabled(boolean enabled) {
        this.getSegmentView(1).setEnabled(enabled);
    }

    public void setPrevEnabled(boolean enabled) {
        this.getSegmentView(0).setEnabled(enabled);
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public int getMinValue() {
        return this.minValue;
    }

    public int getValue() {
        return this.value;
    }

    public boolean isNextEnabled() {
        return this.getSegmentView(1).isEnabled();
    }

    public boolean isPrevEnabled() {
        return this.getSegmentView(0).isEnabled();
    }

    public void next() {
        this.nextFrom(UIAction.UINext);
    }

    /**
     * Steps only while the next button is enabled, which updateButtons sets from value < maxValue;
     * the listener gets value - 1 as old and value as new.
     */
    public void nextFrom(IOSSelectable.UIAction action) {
        if (this.isNextEnabled()) {
            ++this.value;
            this.updateButtons();
            if (this.changedListener != null) {
                this.changedListener.onSeparateChanged(this, this.value - 1, this.value, action);
            }
        }

    }

    public void prev() {
        this.prevFrom(UIAction.UIPrev);
    }

    /**
     * Mirror of nextFrom, gated by the previous button and reporting value + 1 as old.
     */
    public void prevFrom(IOSSelectable.UIAction action) {
        if (this.isPrevEnabled()) {
            --this.value;
            this.updateButtons();
            if (this.changedListener != null) {
                this.changedListener.onSeparateChanged(this, this.value + 1, this.value, action);
            }
        }

    }

    public void updateButtons() {
        this.setPrevEnabled(this.value > this.minValue);
        this.setNextEnabled(this.value < this.maxValue);
    }

    /**
     * Rebuilds the two buttons from scratch, then reads bounds and value from XML and syncs their
     * enabled state.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.clearSegments();
        IOSTextView btnPrev = this.addSegment("");

        ImageSetter.setCompoundDrawable(btnPrev, R.mipmap.icon_prev);
        // Shared by both buttons: a click event with a count of at least 1 reports progress 0, and
        // a long-click event with a count of exactly 1 reports progress 1, each only when
        // progressListener is set.
        RepeatClickHandler.ClickCallback callback = new RepeatClickHandler.ClickCallback(0) {
            @Override
            public void onClickEvent(View v, long count) {
                if (count >= 1L) {
                    if (IOSStepperView.this.progressListener != null) {
                        IOSStepperView.this.progressListener.onProgress(0);
                    }
                }
            }

            @Override
            public void onLongClickEvent(View v, long count) {
                if (1L == count && IOSStepperView.this.progressListener != null) {
                    IOSStepperView.this.progressListener.onProgress(1);
                }
            }
        };
        new RepeatClickHandler(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IOSStepperView.this.prevFrom(UIAction.UIPrev);
            }
        }, btnPrev, callback);
        IOSTextView btnNext = this.addSegment("");
        ImageSetter.setCompoundDrawables(btnNext, R.mipmap.icon_next, null, null, null);
        new RepeatClickHandler(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IOSStepperView.this.nextFrom(UIAction.UINext);
            }
        }, btnNext, callback);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IOSStepperView);
        this.minValue = a.getInt(R.styleable.IOSStepperView_stepperMinValue, this.minValue);
        this.maxValue = a.getInt(R.styleable.IOSStepperView_stepperMaxValue, this.maxValue);
        // The default value is the midpoint, summed as long so large bounds cannot overflow int.
        // Example: min 0 and max 10 give 5, and the built-in bounds give 0.
        this.value = a.getInt(R.styleable.IOSStepperView_stepperValue, (int)(((long)this.minValue + this.maxValue) / 2));
        a.recycle();
        this.updateButtons();
    }

    /**
     * Lowers minValue if needed to keep min at or below max, and pulls value down to the new
     * maximum. Example: min 0, value 8 and setMaxValue(5) leave value 5 with next disabled.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (this.minValue > maxValue) {
            this.minValue = maxValue;
        }

        if (this.value > maxValue) {
            this.value = maxValue;
            this.updateButtons();
        } else {
            this.updateButtons();
        }

    }

    /**
     * Mirror of setMaxValue: raises maxValue and value as needed.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (this.maxValue < minValue) {
            this.maxValue = minValue;
        }

        if (this.value < minValue) {
            this.value = minValue;
            this.updateButtons();
        } else {
            this.updateButtons();
        }

    }

    /**
     * Widens the bounds to include value instead of clamping it. Example: bounds 0 to 10 and
     * setValue(15) make maxValue 15 and disable next.
     */
    public void setValue(int value) {
        if (this.minValue > value) {
            this.minValue = value;
        }

        if (this.maxValue < value) {
            this.maxValue = value;
        }

        if (this.value != value) {
            this.value = value;
            this.updateButtons();
        } else {
            this.updateButtons();
        }

    }
}
