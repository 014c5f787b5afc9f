/*
 * Wraps a TextView's text by inserting line breaks wherever the summed width of the measured
 * characters would pass the view's content width, and then shows the result. setAdaptiveText sets
 * the raw text first, because justify reads both the text and the width back from the view.
 */
package com.syrovia.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class JustifyTextView extends AppCompatTextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 适配文本，为TextView添加换行符
     */
    public final String justify(final TextView tv) {
        // 原文-可能存在换行符的原文
        final String oldText = tv.getText().toString();
        final Paint textPaint = tv.getPaint();
        // TextView的内容宽度：TextView总的宽度减去左右边缩进
        final float contentWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // String.split drops trailing empty strings, so any newlines at the very end of the text
        // are lost.
        final String[] paragraphs = oldText.replaceAll("\r", "").split("\n");//按照换行符将字符串进行分割，组成数组

        final StringBuilder fitTextBuilder = new StringBuilder();// 适配后的文本
        float textWidth;
        for (String s : paragraphs) {
            if (textPaint.measureText(s) <= contentWidth) {       //句子长度小于控件长度，直接拼接好
                fitTextBuilder.append(s);

            } else {                          //句子长度超过控件长度，需要换行
                textWidth = 0;

                for (int pos = 0; pos != s.length(); ++pos) {
                    char aChar = s.charAt(pos);

                    float charWidth = textPaint.measureText(String.valueOf(aChar));
                    textWidth = textWidth + charWidth;

                    // 行首的字符即使放不下也要放入，避免死循环
                    if (textWidth <= contentWidth || textWidth == charWidth) {
                        fitTextBuilder.append(aChar);

                    } else {  //不能放下的情况 增加一个换行符
                        fitTextBuilder.append("\n");

                        pos--;
                        textWidth = 0;// 不要忘了清0
                    }
                }

            }
            fitTextBuilder.append("\n");
        }
        // Removes the separator that was added after the last paragraph.
        fitTextBuilder.setLength(Math.max(0, fitTextBuilder.length() - 1));
        return fitTextBuilder.toString();
    }
    /**
     * 在已有文本源中适配
     */
    public void setAdaptiveText(String slogan){
        this.setText(slogan);
        this.setText(justify(JustifyTextView.this));

    }
}
