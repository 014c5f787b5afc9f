/*
 * Touch-drawing view that records each finger stroke as a path with the width in effect when the
 * stroke began, and draws all strokes on every draw. undo and redo move the last stroke between
 * the strokes and undone lists, and starting a new stroke clears the redo list. getBitmap renders
 * the same strokes off screen, without the view's background.
 */
package com.syrovia.view.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-drawn signature: each touch stroke is kept with the width it was drawn at, undo moves the
 * last stroke to the redo list and redo brings it back.
 */
public class SignatureView extends View {

    static class Stroke {
        final Path path = new Path();
        /**
         * Fixed per stroke, so changing paintWidth affects only strokes started afterwards.
         */
        final float width;

        Stroke(float width) {
            this.width = width;
        }
    }

    public final List<Stroke> strokes = new ArrayList<>();
    public final List<Stroke> undone = new ArrayList<>();
    /**
     * One paint is shared by all strokes, and its width is set again before each path is drawn.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int paintWidth = 10;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPaintWidth(int width) {
        paintWidth = width;
    }

    public void undo() {
        if (strokes.isEmpty()) return;
        // Taken from the end, so strokes are undone newest first.
        undone.add(strokes.remove(strokes.size() - 1));
        invalidate();
    }

    public void redo() {
        if (undone.isEmpty()) return;
        strokes.add(undone.remove(undone.size() - 1));
        invalidate();
    }

    /**
     * The strokes drawn on a transparent bitmap of the view's size; null before the view is laid out.
     */
    public Bitmap getBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Only the strokes are drawn, so areas outside them stay transparent.
        drawStrokes(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke(paintWidth);
                stroke.path.moveTo(x, y);
                strokes.add(stroke);
                // A new stroke discards the redo history, so strokes undone earlier cannot come
                // back.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // With no stroke to extend, the event is not consumed.
                if (strokes.isEmpty()) return false;
                // Touch points are joined by straight segments, and ACTION_UP adds the last point.
                // Example: down at (0,0) and moves to (5,0) and (5,5) give an L of two segments.
                strokes.get(strokes.size() - 1).path.lineTo(x, y);
                break;
            default:
                // Other actions, including cancel and extra pointers, are not consumed and leave
                // the drawing unchanged.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            // The width is set for every stroke because the paint is shared.
            paint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, paint);
        }
    }
}
