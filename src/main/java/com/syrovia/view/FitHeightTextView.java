/*
 * Shrinks the font until one line of text fits the view's inner height. onSizeChanged and
 * onTextChanged call fitTextHeight. fitTextHeight steps a copied TextPaint down from the size read
 * at construction and applies the result.
 */
package com.syrovia.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.common.DensityUtils;

/**
 * 文本根据控件高度自适应，字体大小随着控件的高度增宽减小
 */
public class FitHeightTextView extends AppCompatTextView {
    public FitHeightTextView(Context context) {
        super(context);
        initPaint();
    }
    
    public FitHeightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor adds vertical centering; the one-argument constructor keeps the
        // gravity unchanged.
        this.setGravity(this.getGravity() | Gravity.CENTER_VERTICAL);
        initPaint();
    }
    
    //--------------变量--------------
    public Paint paint;
    public float originalTextSize; //TextView原始文本字号
    public float minTextSize = 8;  //字号缩放下限
    
    //--------------初始化画笔-------------
    public final void initPaint() {
        paint = new TextPaint();
        paint.set(getPaint());
        // Captured once. Later setTextSize calls do not change it, so each fit starts again from
        // this size and text can grow back when the view gets taller.
        originalTextSize = getTextSize();
    }
    
    public final void fitTextHeight(String text, int textViewHeight) {
        // Calls made before the view has a height return here without touching paint.
        if (textViewHeight <= 0)
            return;
        int   realHeight   = textViewHeight - getPaddingTop() - getPaddingBottom();  //除去PaddingHeight的高度
        float targetTextSize = originalTextSize;    //新字号
        
        //设置文本尺寸
        paint.setTextSize(targetTextSize);
        // Sizes are pixels: with originalTextSize 40, the loop tries 39, 38 and so on, stopping at
        // the first size that fits, or at minTextSize 8 if none does.
        while (paint.descent() - paint.ascent() > realHeight) {    //文本高度大于控件高度
            targetTextSize -= 1;                                //文本字号自动-1，再重新计算高度
            if (targetTextSize <= minTextSize) {                 //当文本字号小于最小字号时，停止计算并显示
                targetTextSize = minTextSize;
                break;
            }
            paint.setTextSize(targetTextSize);
        }
        setTextSize(DensityUtils.px2spFloat(getContext(), targetTextSize));
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (h != oldh) {
            fitTextHeight(getText().toString(), h);
        }
    }
    
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        fitTextHeight(text.toString(), getHeight());
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
