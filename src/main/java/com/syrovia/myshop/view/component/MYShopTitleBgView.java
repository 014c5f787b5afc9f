/*
 * Fills the view with the base red colour and draws two circles over it in the mask white colour,
 * both sized from the view height. The path is rebuilt on every draw, so the circles follow size
 * changes.
 */
package com.syrovia.myshop.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.core.util.DimenUtils;

import com.syrovia.myshop.R;

public class MYShopTitleBgView extends View {

    public final Path circlePath = new Path();
    public final Rect clipRect = new Rect();
    public Paint paint = null;

    public MYShopTitleBgView(Context context) {
        super(context);
    }

    public MYShopTitleBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MYShopTitleBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        circlePath.reset();
        // For a view 100 px tall, the first circle is centred at (10, 40) with radius 30, and the
        // second at (width, 80) with radius 50, so half of the second lies past the right edge.
        circlePath.addCircle(getHeight() * 0.1f, getHeight() * 0.4f, getHeight() * 0.3f, Path.Direction.CW);
        circlePath.addCircle(getWidth() * 1.0f, getHeight() * 0.8f, getHeight() * 0.5f, Path.Direction.CW);
        clipRect.set(0, 0, getWidth(), getHeight());
        // Drawing is limited to the view's own bounds, which the right circle extends past.
        canvas.clipRect(clipRect);
        canvas.drawColor(Color.parseColor(DimenUtils.getString(R.string.base_red)));
        // The paint is created on the first draw and reused after that.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.parseColor(DimenUtils.getString(R.string.mask_white)));
        }
        canvas.drawPath(circlePath, paint);
    }
}
