/*
 * RoundImageView that measures as a square whose side is the width from normal measurement. After
 * the usual measure pass, the height is replaced by the measured width.
 */
package com.syrovia.lib.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.view.RoundImageView;

public class DzSquareWidthImageView extends RoundImageView {
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The drawing keeps the sizes measured against the original height spec and is not
        // measured again. A measured width of 180px makes the view 180 by 180.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    public DzSquareWidthImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DzSquareWidthImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DzSquareWidthImageView(@NonNull Context context) {
        this(context, null);
    }
}
