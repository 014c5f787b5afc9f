/*
 * Draws a scanner frame over the whole view. A mask color fills bands around a frame rectangle,
 * then eight bars in a border color form L-shaped corner marks. The colors are read once in the
 * constructor; everything else is computed from the view size on each draw.
 */
package com.prirarel.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import res.R;

/**
 * 扫描框视图
 */

public class ScanView extends View {

    public static final String TAG = "ScanView";

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final int maskColor;

    public final int borderColor;

    public ScanView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        Resources resources = getResources();
        maskColor = resources.getColor(R.color.scan_view_mask);
        borderColor = resources.getColor(R.color.scan_view_border);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();
        // The frame rectangle spans the full view. The four mask bands fill whatever lies between
        // it and the view edges.
        Rect r = new Rect(0, 0, w, h);
        /* 全屏幕蒙层 */
        paint.setColor(maskColor);
        // 四周蒙板
        canvas.drawRect(0, 0, w, r.top, paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, w, r.bottom, paint);
        canvas.drawRect(0, r.bottom, w, h, paint);

        /* 扫描框 */
        paint.setColor(borderColor);
        // Corner marks are inset 25 pixels horizontally and 40 vertically, and each arm is 80 long
        // and 12 thick. For example, a 1080×1080 view gives left 25, right 1055, top 40 and bottom
        // 1040.
        float lineWidth = 25;
        float lineHeight = 80;
        float left = r.left + lineWidth;
        float right = r.right - lineWidth;
        float bottom = r.bottom - lineWidth - 15;
        float top = r.top + lineWidth + 15;

        float thickness = 12;
        canvas.drawRect(left, top, left + lineHeight, top + thickness, paint); // 左上
        // Top-right horizontal arm, ending at the right inset.
        canvas.drawRect(right - lineHeight, top, right, top + thickness, paint);
        canvas.drawRect(left, bottom - thickness, left + lineHeight, bottom, paint); // 左下
        canvas.drawRect(right - lineHeight, bottom - thickness, right, bottom, paint);
        // Vertical arms, in the order top left, top right, bottom left, bottom right. Each pairs
        // with a horizontal arm above to form an L.
        canvas.drawRect(left, top, left + thickness, top + lineHeight, paint);
        canvas.drawRect(right - thickness, top, right, top + lineHeight, paint);
        canvas.drawRect(left, bottom - lineHeight, left + thickness, bottom, paint);
        canvas.drawRect(right - thickness, bottom - lineHeight, right, bottom, paint);
    }
}
