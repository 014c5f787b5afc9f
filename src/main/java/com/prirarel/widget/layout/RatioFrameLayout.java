/*
 * Keeps a FrameLayout's width and height at a fixed ratio, read from the sizeRatio attribute or
 * set later with setSizeRatio. The constructor parses the ratio into ratioWidth and ratioHeight.
 * onMeasure then turns them into exact measure specs before FrameLayout measures its children.
 * While either part is zero, the layout measures like a plain FrameLayout.
 */
package com.prirarel.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.R;

/**
 * 比例的FrameLayout
 */

public final class RatioFrameLayout extends FrameLayout {

    // 宽高的比例
    public float ratioWidth;
    /**
     * Both parts default to 0, which leaves measuring unchanged. Only their quotient matters, so
     * 16:9 and 32:18 lay out the same.
     */
    public float ratioHeight;

    public float getRatioHeight() {
        return ratioHeight;
    }

    /**
     * Width divided by height: 16 and 9 give about 1.78. onMeasure calls this only after checking
     * that both parts are non-zero.
     */
    public float getAspectRatio() {
        return ratioWidth / ratioHeight;
    }

    public float getRatioWidth() {
        return ratioWidth;
    }

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        String ratioString = array.getString(R.styleable.RatioFrameLayout_sizeRatio);
        if (!TextUtils.isEmpty(ratioString)) {
            // A value like "4:3" yields two parts, and a single number such as "2" means 2:1.
            // Three or more parts throw, and a non-numeric part makes Float.parseFloat throw
            // NumberFormatException.
            String[] ratios = ratioString.split(":");
            switch (ratios.length) {
                case 1:
                    ratioWidth = Float.parseFloat(ratios[0]);
                    ratioHeight = 1.0F;
                    break;
                case 2:
                    ratioWidth = Float.parseFloat(ratios[0]);
                    ratioHeight = Float.parseFloat(ratios[1]);
                    break;
                default:
                    throw new IllegalArgumentException("are you ok?");
            }
        }
        array.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unset or zeroed ratio skips all adjustment and passes the specs through untouched.
        if (ratioWidth != 0 && ratioHeight != 0) {
            float aspectRatio = getAspectRatio();
            ViewGroup.LayoutParams lp = getLayoutParams();
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // With both sides fixed, one side shrinks so the ratio fits inside the given box. At
            // 16:9, a 400x300 box gives height 400/1.78 = 225, which fits, so the height becomes
            // 225. A 400x200 box gives 225 > 200, so the width becomes 200*1.78 = 355, since the
            // cast truncates 355.5.
            if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT && widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                float newHeight = widthSize / aspectRatio;
                if (newHeight <= heightSize) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) newHeight, MeasureSpec.EXACTLY);
                } else {
                    float newWidth = heightSize * aspectRatio;
                    if (newWidth <= widthSize) {
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) newWidth, MeasureSpec.EXACTLY);
                    }
                }
            } else if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                // Only the width is fixed, so the height is derived from it: 360 wide at 16:9
                // becomes 202 high after truncation.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / aspectRatio), MeasureSpec.EXACTLY);
            } else if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT && heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                // Only the height is fixed, so the width is derived from it: 90 high at 16:9 gives
                // 160 wide.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize * aspectRatio), MeasureSpec.EXACTLY);
            }
        }
        // Runs in every case, including unchanged specs, so children are always measured against
        // the adjusted size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * requestLayout makes onMeasure run again with the new ratio. Passing 0 for either part turns
     * the ratio off.
     */
    public void setSizeRatio(float ratioWidth, float ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        requestLayout();
        invalidate();
    }
}
