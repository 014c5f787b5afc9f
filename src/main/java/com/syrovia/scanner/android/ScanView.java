/*
 * Draws an animated scan overlay. Each onDraw paints mask strips, draws a scan-line bitmap at the
 * current offset and moves that offset one step, bouncing between top and bottom. It then draws
 * four corner brackets and asks for a redraw of the padded frame after INVALIDATE_DELAY. The
 * offset and direction fields carry the animation state from one frame to the next.
 */
package com.syrovia.scanner.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import scanner.R;

import com.syrovia.common.BitmapHelper;

public class ScanView extends View {

	/**
	 * 在画扫码线的线性位移 
	 */
	public int scanLineOffset = 0;

	/**
	 * 扫码线移动的下一移动距离 
	 */
	public static final int SCAN_LINE_STEP = 5;

	/**
	 * 扫描线边距
	 */
	public static final int SCAN_LINE_MARGIN = 5;

	/**
	 * true 向下移动,false 向上移动
	 */
	public boolean scanLineDown = true;

	/**
	 * 一些画笔 
	 */
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * 遮罩颜色 
	 */
	public final int maskColor;

	/**
	 *  扫描线条颜色 
	 */
	public final int lineColor;

	/**
	 * 屏幕刷新间隔时间 (毫秒)
	 */
	public static final long INVALIDATE_DELAY = 2L;

	/**
	 * invalidate 偏移量
	 */
	public static final int INVALIDATE_PADDING = 7;

	/**
	 * Both colors are read once here; changes to the resources after construction are not picked
	 * up.
	 */
	public ScanView(Context context, AttributeSet attributes) {
		super(context, attributes);
		// Initialize these colors from resources.
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		lineColor = resources.getColor(R.color.viewfinder_line);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Rect frame = new Rect(0, 0, width, height);
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);


		Bitmap updown_zoomBitmap = BitmapHelper.getBitmap(R.drawable.scan_line);
		// The line bitmap is drawn at the frame's left edge, scanLineOffset pixels below its top.
		canvas.drawBitmap(BitmapHelper.scale(updown_zoomBitmap, frame.width(), 30, false), frame.left, frame.top + scanLineOffset, null);

		// Moving down, the offset grows by 5 until it reaches height - 10 - bitmap height, then it
		// is clamped and the direction flips. For example, with height 800 and bitmap height 30 it
		// turns at 760. Moving up, it turns at 0.
		if (scanLineDown) {
			scanLineOffset += SCAN_LINE_STEP;
			if (scanLineOffset >= frame.height() - SCAN_LINE_MARGIN - SCAN_LINE_MARGIN - updown_zoomBitmap.getHeight()) {
				scanLineOffset = frame.height() - SCAN_LINE_MARGIN - SCAN_LINE_MARGIN - updown_zoomBitmap.getHeight();
				scanLineDown = false;
			}
		} else {
			scanLineOffset -= SCAN_LINE_STEP;
			if (scanLineOffset <= 0) {
				scanLineOffset = 0;
				scanLineDown = true;
			}
		}

		paint.setColor(lineColor);
		// 绘制四个边角
		int length = 60;
		int strokeWidth = 16;
		// 上边两角横线
		canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + strokeWidth, paint);
		canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + strokeWidth, paint);
		// 下边两角横线
		canvas.drawRect(frame.left, frame.bottom - strokeWidth, frame.left + length, frame.bottom, paint);
		canvas.drawRect(frame.right - length, frame.bottom - strokeWidth, frame.right, frame.bottom, paint);
		// 上边两角竖线
		canvas.drawRect(frame.left, frame.top, frame.left + strokeWidth, frame.top + length, paint);
		canvas.drawRect(frame.right - strokeWidth, frame.top, frame.right, frame.top + length, paint);
		// 下边两角竖线
		canvas.drawRect(frame.left, frame.bottom - length, frame.left + strokeWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - strokeWidth, frame.bottom - length, frame.right, frame.bottom, paint);

		// 按刷新间隔重绘扫码区域
		postInvalidateDelayed(INVALIDATE_DELAY, frame.left - INVALIDATE_PADDING, frame.top - INVALIDATE_PADDING, frame.right + INVALIDATE_PADDING,
				frame.bottom + INVALIDATE_PADDING);
	}
}
