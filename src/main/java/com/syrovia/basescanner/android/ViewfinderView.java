/*
 * Draws the overlay on top of the camera preview: a mask around the framing rectangle that
 * ScanDecoder supplies, and inside it either a supplied result bitmap or an animated scan line
 * with corner marks, a hint text and candidate points. A decoding thread adds points through
 * addPossibleResultPoint under the lock of possibleResultPoints. onDraw empties that list on each
 * frame, draws those points, and draws the points from the previous frame again at half alpha and
 * half radius. While no result bitmap is set, each onDraw schedules a repaint of only the framing
 * area after invalidateDelayMillis, and this drives the animation. setResultBitmap and
 * clearResultBitmap switch between the two modes and force a redraw.
 */
package com.syrovia.basescanner.android;

import decoder.ScanDecoder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import scanner.R;

import com.syrovia.common.BitmapUtils;
import com.syrovia.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation and result points.
 */
public final class ViewfinderView extends View {

    public final Paint paint;
    public Bitmap resultBitmap;
    public final int maskColor;
    public final int resultViewColor;
    public final int laserColor;
    public final int frameLineColor;
    public final int textColor;
    public final int pointColor;
    /**
     * Offset from the top of the framing rect. onDraw keeps it between 0 and the frame height
     * minus 10 minus the scan-line bitmap height.
     */
    public int scanLineY = 0; // 扫描线垂直偏移
    /**
     * True while the line moves toward the bottom. onDraw flips it when scanLineY reaches either
     * limit.
     */
    public boolean scanLineDown = true; // 扫码线垂直移动方向标记
    public static final int defaultPaddingUnused = 15; // 未使用
    public static final int scanLineStep = 5; // 未使用，扫描线滚动步长
    public static final int scanLineStepAlt = 5; // 扫描线滚动步长
    public static final long invalidateDelayMillis = 30L; // 取景区域刷新间隔（单位：毫秒）
    public static final int bitmapAlpha = 160; // 图像alpha
    public static final int maxResultPoints = 20; // 最大图片识别坐标（默认：20）
    public static final int resultPointRadius = 7; // 图片识别坐标半径（像素）
    /**
     * The decoding side and onDraw share this list. Every access locks on this list object, so the
     * field must keep pointing at the same list.
     */
    public ArrayList<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>(
            maxResultPoints);
    /**
     * Holds the points drained on the previous frame, drawn once more in a fainter style before
     * they are dropped. Only onDraw touches it.
     */
    public ArrayList<ResultPoint> lastPossibleResultPoints = new ArrayList<ResultPoint>();
    /**
     * Scratch list reused on every frame to hold the snapshot taken under the lock, so the drawing
     * itself happens outside the lock.
     */
    public ArrayList<ResultPoint> currentResultPoints = new ArrayList<ResultPoint>();

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultViewColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        frameLineColor = resources.getColor(R.color.viewfinder_line);
        textColor = resources.getColor(R.color.text_color);
        pointColor = resources.getColor(R.color.possible_result_points);
        scanLineY = 0;
    }

    /**
     * Converts the point to preview pixel coordinates and appends it, and drops it if the decoder
     * is missing or the conversion returns null. Past 20 entries the oldest are cut so that 10
     * remain. With 21 points, subList(0, 21 - 10) removes 11 and keeps the newest 10.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        if(ScanDecoder.getInstance() == null) return; // 解码器未就绪时忽略
        point = ScanDecoder.instance.toPreviewPoint(point); // 将识别图片对应的像素坐标转换成预览图像的像素坐标
        if (point == null) {
            return;
        }
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > maxResultPoints) {
                // trim it
                points.subList(0, size - (maxResultPoints / 2)).clear();
            }
        }
    }

    public void setResultBitmap(Bitmap result) {
        this.resultBitmap = result;
        invalidate(); // 立即执行onDraw绘图
    }

    /**
     * The field is cleared before the bitmap is recycled, so the redraw that invalidate triggers
     * takes the scan-line branch and never touches the recycled bitmap.
     */
    public void clearResultBitmap() {
        Bitmap result = this.resultBitmap;
        resultBitmap = null;
        if (result != null) {  // 释放图片
            result.recycle();
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 进行透明取景框遮罩的处理，方式为绘制4个矩形将取景框四周显示背景颜色
        if(ScanDecoder.getInstance() == null) return;
        // With no decoder or no framing rect, nothing is drawn and no repaint is scheduled, so the
        // animation stops until something else invalidates the view.
        Rect cropOnCanvas = ScanDecoder.instance.getFramingRectOnCanvas(); // for canvas
        if (cropOnCanvas == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultViewColor : maskColor);
        // 1:上。2:左。3:右。4:下
        canvas.drawRect(0, 0, width, cropOnCanvas.top, paint);
        // The left and right strips and the bottom band use bottom + 1 and right + 1, so the
        // frame's bottom and right edge pixels count as inside and stay unmasked.
        canvas.drawRect(0, cropOnCanvas.top, cropOnCanvas.left, cropOnCanvas.bottom + 1, paint);
        canvas.drawRect(cropOnCanvas.right + 1, cropOnCanvas.top, width, cropOnCanvas.bottom + 1, paint);
        canvas.drawRect(0, cropOnCanvas.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // 识别结果是图片的话，绘制在取景区域内
            paint.setAlpha(bitmapAlpha);
            // A null source rect draws the whole bitmap stretched into the framing rect at alpha
            // 160.
            canvas.drawBitmap(resultBitmap, null, cropOnCanvas, paint);
        } else {
            // 绘制扫码线
            Bitmap bitmap = BitmapUtils.decodeResource(R.drawable.scan_line);
            // The scan-line drawable is scaled to the frame width, with 30 passed as the height
            // argument, and drawn scanLineY below the frame top.
            canvas.drawBitmap(BitmapUtils.scaleWithAspect(bitmap, cropOnCanvas.width(), 30, false),
                    cropOnCanvas.left, cropOnCanvas.top + scanLineY, null);
            // Ping-pong motion in steps of 5. With a frame height of 400 and a bitmap height of 20
            // the limit is 370: Y goes 0, 5, …, 370, is clamped there, flips direction, and steps
            // back down to 0. The limit uses the unscaled bitmap's height.
            if (scanLineDown) {
                scanLineY += scanLineStepAlt;
                if (scanLineY >= (cropOnCanvas.height() - 10 - bitmap.getHeight())) {
                    scanLineY = cropOnCanvas.height() - 10 - bitmap.getHeight();
                    scanLineDown = false;
                }
            } else {
                scanLineY -= scanLineStepAlt;
                if (scanLineY <= 0) {
                    scanLineY = 0;
                    scanLineDown = true;
                }
            }

            paint.setColor(frameLineColor);

            // 边线长度
            float cSBorder = 60.0F;
            // 边线宽度
            float cVSBorder = 16.0F;

            // Each corner gets two bars 60 long and 16 thick. The first four rects are the
            // horizontal arms and the last four the vertical ones, all drawn inside the frame
            // edges.
            float left = cropOnCanvas.left, right = cropOnCanvas.right, bottom = cropOnCanvas.bottom, top = cropOnCanvas.top;

            // 绘制取景区域四个角的边线
            canvas.drawRect(left, top, left + cSBorder, top + cVSBorder, paint);
            canvas.drawRect(right - cSBorder, top, right, top + cVSBorder, paint);
            canvas.drawRect(left, bottom - cVSBorder, left + cSBorder, bottom, paint);
            canvas.drawRect(right - cSBorder, bottom - cVSBorder, right, bottom, paint);
            canvas.drawRect(left, top, left + cVSBorder, top + cSBorder, paint);
            canvas.drawRect(right - cVSBorder, top, right, top + cSBorder, paint);
            canvas.drawRect(left, bottom - cSBorder, left + cVSBorder, bottom, paint);
            canvas.drawRect(right - cVSBorder, bottom - cSBorder, right, bottom, paint);

            paint.setColor(textColor);
            paint.setTextSize(getResources().getDimension(R.dimen.textsize_smallest));
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            String strTest = getResources().getString(R.string.DzScanner_scan_tip);
            // The text is centered on the canvas width because of Align.CENTER, with its baseline
            // placed scan_message_margin below the frame bottom.
            canvas.drawText(strTest, width / 2, cropOnCanvas.bottom + getResources().getDimension(R.dimen.scan_message_margin), paint);

            // The list is copied and emptied in one locked step, so a point added during the draw
            // lands in the next frame instead of being lost.
            synchronized (possibleResultPoints) {
                currentResultPoints.clear();
                currentResultPoints.addAll(possibleResultPoints);
                possibleResultPoints.clear();
            }
            // The previous frame's points are copied before the list is cleared, so that list can
            // be refilled with this frame's points below.
            ArrayList<ResultPoint> lastResultPoints = new ArrayList<ResultPoint>(lastPossibleResultPoints);
            lastPossibleResultPoints.clear();

            // 绘制可能的结果点
            if (!currentResultPoints.isEmpty()) {
                // 与下面lastResultPoints组成两次透明度绘图，以模拟闪烁的效果
                lastPossibleResultPoints.addAll(currentResultPoints);
                paint.setAlpha(bitmapAlpha);
                paint.setColor(pointColor);
                for (ResultPoint point : currentResultPoints) {
                    canvas.drawCircle(point.x, point.y, resultPointRadius, paint);
                }
            }

            // 上一次识别可能的结果点
            if (lastResultPoints != null) {
                // The previous frame's points use half alpha (80) and half radius (3.5 px), which
                // gives the fading trail.
                paint.setAlpha(bitmapAlpha / 2);
                paint.setColor(pointColor);
                for (ResultPoint point : lastResultPoints) {
                    canvas.drawCircle(point.x, point.y, resultPointRadius / 2.0f, paint);
                }
            }

            // Request another update at the animation interval, but only repaint the framing area,
            // not the entire viewfinder mask.
            postInvalidateDelayed(invalidateDelayMillis, cropOnCanvas.left - resultPointRadius,
                    cropOnCanvas.top - resultPointRadius, cropOnCanvas.right + resultPointRadius,
                    cropOnCanvas.bottom + resultPointRadius);
        }

    }
}
