/*
 * FrameLayout that measures twice as wide as it is tall, taking the height from normal
 * measurement; a measured height of 300px gives 600 by 300.
 */
package com.syrovia.lib.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DzTwoWidthOneHeightFrameLayout extends FrameLayout {
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        setMeasuredDimension(height * 2, height);
    }

    public DzTwoWidthOneHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
