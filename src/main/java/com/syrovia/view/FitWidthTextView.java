/*
 * Keeps text on a single line and shrinks the font until the text plus one font spacing fits the
 * view's inner width. onSizeChanged (on a width change) and onTextChanged call fitTextWidth.
 * fitTextWidth steps a copied TextPaint down one pixel at a time from the size read at
 * construction.
 */
package com.syrovia.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.common.DensityUtils;

/**
 * 文本根据控件宽度自适应，字体大小随着控件的宽度增宽减小
 */
public class FitWidthTextView extends AppCompatTextView {
    public FitWidthTextView(Context context) {
        super(context);
        initPaint();
    }
    
    public FitWidthTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(this.getGravity());
        // Forced to one line, since only the width is fitted.
        setLines(1);
        initPaint();
    }
    
    //--------------变量--------------
    public Paint paint;
    public float originalTextSize; //TextView原始文本字号
    public float minTextSize = 10;  //字号缩放下限
    
    //--------------初始化画笔-------------
    private void initPaint() {
        paint = new TextPaint();
        paint.set(getPaint());
        originalTextSize = getTextSize();
        
    }
    
    private void fitTextWidth(String text, int textViewWidth) {
        if (textViewWidth <= 0)
            return;
        
        int   realWidth = textViewWidth - this.getPaddingLeft() - this.getPaddingRight();  //除去PaddingWidth的宽度
        float textSize  = originalTextSize;    //新字号
        
        paint.setTextSize(textSize);
        // Text fits when its width plus getFontSpacing() is at most realWidth. For example, a 200
        // px view with 10 px padding per side gives realWidth 180, and sizes drop 1 px per step to
        // the first that fits, or to minTextSize 10.
        while (paint.measureText(text) + paint.getFontSpacing() > realWidth) {    //文本宽度大于控件宽度
            textSize -= 1;                                //文本字号自动-1，再重新计算宽度
            if (textSize <= minTextSize) {                 //当文本字号小于最小字号时，停止计算并显示
                textSize = minTextSize;
                break;
            }
            paint.setTextSize(textSize);
        }
        // The pixel size is converted to sp because setTextSize(float) takes sp.
        this.setTextSize(DensityUtils.px2spFloat(this.getContext(), textSize));
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            fitTextWidth(getText().toString(), w);
        }
        
    }
    
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        fitTextWidth(text.toString(), getWidth());
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
    
}
