/*
 * Wraps one drawable and passes bounds, state, alpha, colour filter and intrinsic size on to it,
 * drawing it inside a clip path when one is set. The wrapper registers itself as the inner
 * drawable's callback, so invalidations and scheduled frames from the inner drawable go up through
 * this drawable to whatever hosts it. setClipPath stores the path itself and asks for a redraw, so
 * a path changed later is drawn as it is at the next draw.
 */
package com.syrovia.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws another drawable clipped to a path (the whole drawable while no path is set). */
public class RoundedClipDrawable extends Drawable implements Drawable.Callback {
    public final Drawable inner;
    private Path clipPath;

    public RoundedClipDrawable(Drawable inner) {
        this.inner = inner;
        // Without this callback, animations or invalidations inside the inner drawable would never
        // reach the view showing this wrapper.
        if (inner != null) inner.setCallback(this);
    }

    public void setClipPath(Path path) {
        clipPath = path;
        invalidateSelf();
    }

    public Path getClipPath() {
        return clipPath;
    }

    @Override
    public void draw(Canvas canvas) {
        if (inner == null) return;
        if (clipPath != null) {
            // save and restore limit the clip to the inner draw, so whatever the caller draws
            // after this drawable is not clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            inner.draw(canvas);
            canvas.restore();
        } else {
            inner.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (inner != null) inner.setBounds(bounds);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return inner != null && inner.setState(state);
    }

    @Override
    public boolean isStateful() {
        return inner != null && inner.isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        if (inner != null) inner.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (inner != null) inner.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reports translucent whenever there is an inner drawable, since the clip may leave parts
        // uncovered; with no inner drawable nothing is drawn at all.
        return inner == null ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable convention for having no intrinsic size.
        return inner == null ? -1 : inner.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return inner == null ? -1 : inner.getIntrinsicHeight();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
