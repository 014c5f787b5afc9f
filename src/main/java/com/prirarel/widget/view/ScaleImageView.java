/*
 * Enlarges the image while it is pressed and returns it to normal size on release. The factor
 * comes from the scaleRatio attribute, or 1.2 when the attribute is unset.
 */
package com.prirarel.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import res.R;

/**
 * 带缩放效果的ImageView
 */
public final class ScaleImageView extends AppCompatImageView {

    public float scaleRatio = 1.2f;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScaleImageView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ScaleImageView);
        // The field's initial 1.2 is passed as the fallback when the attribute is absent.
        setScaleSize(typedArray.getFloat(R.styleable.ScaleImageView_scaleRatio, scaleRatio));
        typedArray.recycle();
    }

    public void setScaleSize(float scaleSize) {
        this.scaleRatio = scaleSize;
    }

    @Override
    public void dispatchSetPressed(boolean pressed) {
        // Scaling happens around the view's pivot, which is its center unless changed. For
        // example, 1.2 makes a 100-pixel image appear 120 pixels wide while pressed, without
        // affecting layout.
        if (pressed) {
            setScaleX(scaleRatio);
            setScaleY(scaleRatio);
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
