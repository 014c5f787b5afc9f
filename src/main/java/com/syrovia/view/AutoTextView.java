/*
 * Shrinks the font of a one-line text view when its trimmed text is wider than the measured width
 * minus padding, and never goes below a minimum size read from a layout attribute. onMeasure
 * records the width that onDraw later compares against.
 */
package com.syrovia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自动适应视图宽度的文本显示控件<br>
 * 当绘制的文本尺寸大于控件宽度时自动缩小字体以适应在一行内<br>
 * <br>
 * 可以通过customMinTextSize属性设置允许的最小文本尺寸（否则可能导致缩小后的文本因过小挤在一起）<br>
 */
public class AutoTextView extends AppCompatTextView {

    /**
     * This is a size in pixels, because the attribute is read with getDimension and applied with
     * COMPLEX_UNIT_PX; the default of 10 is also used as pixels.
     */
    public float minTextSize = 10f;

    public int viewWidth;

    public AutoTextView(Context context) {
        this(context, null, 0);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoTextView);
        minTextSize = typedArray.getDimension(R.styleable.AutoTextView_customMinTextSize, minTextSize);        //自定义最小文本尺寸
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextPaint paint = getPaint();
        float size = getTextSize();
        float textLength = paint.measureText(getText().toString().trim());
        float wh = viewWidth - getPaddingLeft() - getPaddingRight();
        if (textLength > wh) {
            // Scales the size in proportion to the overflow: with text 300 px wide at size 30 and
            // 200 px available, n is 10 and the new size is 20.
            float n = textLength / size;
            size = wh / n;
            if (size < minTextSize) size = minTextSize;
            // super.onDraw has already drawn this frame at the old size, so the new size shows on
            // a later draw.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

}
