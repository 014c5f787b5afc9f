/*
 * Clips the inherited image drawing to a rounded rectangle rebuilt on every draw from the current
 * size. It reuses one Path and one RectF so onDraw allocates nothing.
 */
package com.syrovia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/** An image view drawn inside a rounded rectangle (cornerRadius in px; 8dp by default). */
public class RoundImageView extends DzImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    public float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 8dp in pixels, e.g. 22px at density 2.75.
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // Writing the public field directly takes effect only at the next redraw; this setter
        // requests one.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius skips clipping entirely.
        if (cornerRadius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            // save and restore confine the clip to the image, leaving the canvas as it was for
            // whatever draws afterwards.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
