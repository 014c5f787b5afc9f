/*
 * Draws an animated viewfinder over the view's full bounds: a mask-coloured border, a scan-line
 * bitmap that moves up and down, and line-coloured corner brackets. Each onDraw moves the line one
 * step and schedules the next redraw 2 ms later, so the animation continues as long as the view is
 * drawn. scanLineOffset and scanLineMovingDown carry the line's position and direction from one
 * frame to the next.
 */
package com.syrovia.basescanner.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syrovia.common.BitmapUtils;

import scanner.R;

public class ScanView
        extends View {
    public static final int SCAN_STEP = 5;
    public static final int SCAN_STEP_BACK = 5;
    public static final long REDRAW_DELAY = 2L;
    public static final int REDRAW_PADDING = 7;
    /**
     * The mask and line colours are read once in the constructor from the scanner's colour
     * resources.
     */
    public final int maskColor;
    public final int lineColor;
    public final Paint paint = new Paint(1);
    /**
     * Vertical offset of the scan line from the frame's top, kept between 0 and the lower limit
     * worked out in onDraw.
     */
    public int scanLineOffset = 0;
    public boolean scanLineMovingDown = true;

    public ScanView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        Resources resources = getResources();
        maskColor  = resources.getColor(R.color.viewfinder_mask);
        lineColor = resources.getColor(R.color.viewfinder_line);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The frame is the whole view, so the scan line and the corners follow the view's current
        // size.
        Rect frame = new Rect(0, 0, width, height);

        paint.setColor(maskColor);
        canvas.drawRect(0.0F, 0.0F, width, frame.top, paint);
        canvas.drawRect(0.0F, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(1 + frame.right, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0.0F, 1 + frame.bottom, width, height, paint);

        int mask = R.drawable.scan_line;
        Bitmap scanLineBitmap = BitmapUtils.decodeResource(mask);
        // The scan-line bitmap is decoded and scaled to the frame width on each frame.
        Bitmap scaleLine = BitmapUtils.scaleWithAspect(scanLineBitmap, frame.width(), 30, false);

        canvas.drawBitmap(scaleLine, frame.left, (float) (frame.top + scanLineOffset), null);
        // The line moves 5 px per frame and turns at either end. With height 720 and a 30 px
        // bitmap, the limit is 720 - 10 - 30 = 680: an offset of 675 steps to 680, is clamped
        // there and starts moving up. Moving up, it is clamped to 0 and turns back down.
        if (scanLineMovingDown) {
            scanLineOffset += SCAN_STEP;
            if (scanLineOffset >= frame.height() - 10 - scanLineBitmap.getHeight()) {
                scanLineMovingDown = false;
                scanLineOffset = frame.height() - 10 - scanLineBitmap.getHeight();
            }
        } else {
            scanLineOffset -= SCAN_STEP_BACK;
            if (scanLineOffset <= 0) {
                scanLineMovingDown = true;
                scanLineOffset = 0;
            }
        }
        paint.setColor(lineColor);
        int left = frame.left;
        int right = frame.right;
        int bottom = frame.bottom;
        int top = frame.top;
        // Each corner gets two 16 px thick bars, 60 px long, one horizontal and one vertical,
        // forming an L.
        int widthOffset = 60;
        int heightOffset = 60;
        int lineHeight = 16;
        canvas.drawRect(left, top, left + widthOffset, top + lineHeight, paint);
        canvas.drawRect(right - widthOffset, top, right, top + lineHeight, paint);
        canvas.drawRect(left, bottom - lineHeight, left + widthOffset, bottom, paint);
        canvas.drawRect(right - widthOffset, bottom - lineHeight, right, bottom, paint);
        canvas.drawRect(left, top, left + lineHeight, top + heightOffset, paint);
        canvas.drawRect(right - lineHeight, top, right, top + heightOffset, paint);
        canvas.drawRect(left, bottom - heightOffset, left + lineHeight, bottom, paint);
        canvas.drawRect(right - lineHeight, bottom - heightOffset, right, bottom, paint);

        // Requests a redraw after 2 ms of the frame plus 7 px on every side, which drives the next
        // animation step.
        postInvalidateDelayed(REDRAW_DELAY, frame.left - REDRAW_PADDING, frame.top - REDRAW_PADDING, frame.right + 7, frame.bottom + REDRAW_PADDING);
    }
}
