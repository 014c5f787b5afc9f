/*
 * LinearLayout that measures as a square whose side is the height from normal measurement. After
 * the usual measure pass, the width is replaced by the measured height.
 */
package com.syrovia.lib.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DzSquareHeightLayout extends LinearLayout {
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children keep the sizes measured against the original width spec and are not measured
        // again for the new width. A measured height of 200px makes the layout 200 by 200.
        int height = getMeasuredHeight();
        setMeasuredDimension(height, height);
    }

    public DzSquareHeightLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DzSquareHeightLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DzSquareHeightLayout(@NonNull Context context) {
        this(context, null);
    }
}
