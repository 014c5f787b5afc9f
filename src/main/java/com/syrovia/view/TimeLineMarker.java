/*
 * Custom view that draws a marker drawable with a line drawable on each side, as in one row of a
 * timeline. Sizes are kept in dp and converted to pixels in layoutDrawables, which computes every
 * bound from the view size and padding; onSizeChanged and each setter run it again, and onDraw
 * only paints the drawables at their stored bounds. In vertical mode the marker sits at the top,
 * centred across, with lines to its left and right; otherwise it sits at the left, centred down,
 * with lines above and below.
 */
package com.syrovia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.syrovia.common.DensityUtils;

public class TimeLineMarker extends View
{
    public int markerSize = 10; // Maker显示大小(dp)
    public int lineSize = 1; // 连接线大小(dp)

    public Drawable beginLine; // 顶部连接线(画布坐标)
    public Drawable endLine; // 底部连接线(画布坐标)
    public Drawable markerDrawable; // Marker图片(画布坐标)
    /**
     * Read from the oritation attribute; picks the branch in layoutDrawables and the fixed sizes
     * in onMeasure.
     */
    public boolean vertical;

    public TimeLineMarker(Context context) {
        this(context, null);
    }

    public TimeLineMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadAttributes(attrs);
    }

    public final void loadAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineMarker);

        // These values are read in pixels and stored back in dp. The current field values are used
        // when an attribute is absent.
        float density = getContext().getResources().getDisplayMetrics().density;
        // Example: at density 2 with no attribute, the default 10 becomes 20 px and back to 10; an
        // attribute of 24dp reads as 48 px and is stored as 24.
        markerSize = Math.round(array.getDimension(R.styleable.TimeLineMarker_markerSize, markerSize * density) / density);
        lineSize = Math.round(array.getDimension(R.styleable.TimeLineMarker_lineSize, lineSize * density) / density);

        beginLine = array.getDrawable(R.styleable.TimeLineMarker_beginLine);
        endLine = array.getDrawable(R.styleable.TimeLineMarker_endLine);
        markerDrawable = array.getDrawable(R.styleable.TimeLineMarker_marker);
        vertical = array.getBoolean(R.styleable.TimeLineMarker_oritation, false);

        array.recycle();

        if (beginLine != null) {
            // The callback lets an animated or changing drawable ask this view to redraw.
            beginLine.setCallback(this);
        }

        if (endLine != null) {
            endLine.setCallback(this);
        }

        if (markerDrawable != null) {
            markerDrawable.setCallback(this);
        }
    }

    public final void layoutDrawables() {
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();

        int w = getWidth();
        int h = getHeight();
        int cw = w - pl - pr;
        int ch = h - pt - pb;

        // Both sizes go through DensityUtils.toPixels before they are used as bounds.
        int ms = DensityUtils.toPixels(getContext(), markerSize);
        int ls = DensityUtils.toPixels(getContext(), lineSize);

        Rect m = null;
        if (vertical) {
            if (markerDrawable != null) {
                // The marker is square, capped by the content width, the content height and
                // markerSize. Example: w=100, no padding and size 20 give left 40, right 60, top
                // 0, bottom 20.
                int size = Math.min(Math.min(cw, ch), ms);
                markerDrawable.setBounds(w / 2 + pl - size / 2, pt, w / 2 + pl - size / 2 + size, pt + size);
                m = markerDrawable.getBounds();
            } else {
                int x = w / 2 + pl;
                // Without a marker, the lines meet at a zero-size point at the top centre.
                m = new Rect(x, pt, x, pt);
            }

            int half = ls >> 1;

            // Both lines share the marker's centre row and are ls pixels thick; beginLine runs
            // from the left edge to the marker, endLine from the marker to the right edge.
            int nY = m.centerY() - half;
            if (beginLine != null) {
                beginLine.setBounds(0, nY, m.left, nY + ls);
            }
            if (endLine != null) {
                endLine.setBounds(m.right, nY, w, nY + ls);
            }
        } else {
            if (markerDrawable != null) {
                int size = Math.min(Math.min(cw, ch), ms);
                markerDrawable.setBounds(pl, h / 2 + pt - size / 2, pl + size, h / 2 + pt - size / 2 + size);
                m = markerDrawable.getBounds();
            } else {
                // Without a marker, the point sits at x = ls/2 + pl, so for an even ls the lines'
                // left side lines up with the left padding.
                int x = ls / 2 + pl;
                int y = h / 2 + pt;
                m = new Rect(x, y, x, y);
            }

            int half = ls >> 1;

            // Example: h=100, no padding, marker 20 and ls 2 put the marker at x 0..20, y 40..60;
            // nX = 10 - 1 = 9, so beginLine is (9,0,11,40) and endLine is (9,60,11,100).
            int nX = m.centerX() - half;
            if (beginLine != null) {
                beginLine.setBounds(nX, 0, nX + ls, m.top);
            }
            if (endLine != null) {
                endLine.setBounds(nX, m.bottom, nX + ls, h);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Lines are drawn before the marker, so the marker covers any overlap.
        super.onDraw(canvas);

        if (beginLine != null) {
            beginLine.draw(canvas);
        }
        if (endLine != null) {
            endLine.draw(canvas);
        }

        if (markerDrawable != null) {
            markerDrawable.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only AT_MOST modes change what super measured; when neither axis is AT_MOST, that result
        // stands. The fixed values are raw pixels: 100 across and 60 down in vertical mode, 60
        // across and 100 down otherwise, applied only to the axes that are AT_MOST.
        int sw = MeasureSpec.getSize(widthMeasureSpec);
        int sh = MeasureSpec.getSize(heightMeasureSpec);
        int mw = MeasureSpec.getMode(widthMeasureSpec);
        int mh = MeasureSpec.getMode(heightMeasureSpec);

        if (vertical) {
            if (mw == MeasureSpec.AT_MOST && mh == MeasureSpec.AT_MOST) {
                // 都是最大值，处理宽度
                setMeasuredDimension(100, 60);
            } else if (mw == MeasureSpec.AT_MOST) {
                // 宽度至少最大值，处理宽度
                setMeasuredDimension(100, sh);
            } else if (mh == MeasureSpec.AT_MOST) {
                // 高度至少最大值，处理高度
                setMeasuredDimension(sw, 60);
            }
        } else {
            if (mw == MeasureSpec.AT_MOST && mh == MeasureSpec.AT_MOST) {
                // 都是最大值，处理宽度
                setMeasuredDimension(60, 100);
            } else if (mw == MeasureSpec.AT_MOST) {
                // 宽度至少最大值，处理宽度
                setMeasuredDimension(60, sh);
            } else if (mh == MeasureSpec.AT_MOST) {
                // 高度至少最大值，处理高度
                setMeasuredDimension(sw, 100);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bounds depend on the final width and height, so they are computed again whenever the
        // size changes.
        layoutDrawables();
    }

    /**
     * 置顶连接线图片
     */
    public void setBeginLine(Drawable line) {
        // Setting the same drawable again does nothing; otherwise the bounds are recomputed and
        // the view redrawn. Before the first layout the width and height are 0, and onSizeChanged
        // lays the drawables out again later.
        if (beginLine != line) {
            beginLine = line;

            if (beginLine != null) {
                beginLine.setCallback(this);
            }

            layoutDrawables();
            invalidate();
        }
    }

    /**
     * 置底部连接线图片
     */
    public void setEndLine(Drawable line) {
        if (endLine != line) {
            endLine = line;

            if (endLine != null) {
                endLine.setCallback(this);
            }

            layoutDrawables();
            invalidate();
        }
    }

    /**
     * 置Marker图片
     */
    public void setMarkerDrawable(Drawable marker) {
        if (markerDrawable != marker) {
            markerDrawable = marker;

            if (markerDrawable != null) {
                markerDrawable.setCallback(this);
            }

            layoutDrawables();
            invalidate();
        }
    }

    /**
     * The size is in dp, like the attribute; passing the current value skips the relayout.
     */
    public void setMarkerSize(int size) {
        if (markerSize != size) {
            markerSize = size;

            layoutDrawables();
            invalidate();
        }
    }

    public void setLineSize(int size) {
        if (lineSize != size) {
            lineSize = size;

            layoutDrawables();
            invalidate();
        }
    }
}
