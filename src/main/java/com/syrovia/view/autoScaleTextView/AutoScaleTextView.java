package com.syrovia.view.autoScaleTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.common.AppContext;
import com.syrovia.myshop.R;
import com.syrovia.view.ResourceUtils;
import text.layout.ScalableTextLayout;

/*
Text will auto scale to fill the whole TextView space.
*/
public class AutoScaleTextView extends AppCompatTextView {
    public static final String TAG = "CustomFitViewTextView";
    public float minTextSize = 10f;
    public boolean autoReturn = true;//true: auto return string if out of bounds
    public int horAlignment = 0;
    public int verAlignment = 1;
    public int textColor = ResourceUtils.getColor(R.color.foreground_on_light);
    /**
     * Width measured in the last onMeasure, used instead of getWidth(); it stays 0 until the
     * first onMeasure.
     */
    public int measuredWidth;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Each attribute falls back to the field's current value, so a missing attribute keeps the
     * initializer default. minTextSize is read as a dimension, so it is in pixels.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView);
        this.minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize_autoScale, minTextSize);
        this.autoReturn = a.getBoolean(R.styleable.AutoScaleTextView_autoReturn_autoScale, autoReturn);
        this.horAlignment = a.getInteger(R.styleable.AutoScaleTextView_horAlignment_autoScale, horAlignment);
        this.verAlignment = a.getInteger(R.styleable.AutoScaleTextView_verAlignment_autoScale, verAlignment);
        this.textColor = a.getColor(R.styleable.AutoScaleTextView_textColor_autoScale, textColor);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws everything itself and never calls super, so TextView's own text rendering and
        // color are not used; textColor is the only color drawn.
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(getTextSize());
        paint.setTypeface(getTypeface());
        // Leading and trailing whitespace is dropped before layout.
        String text = getText().toString().trim();
        float areaWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        float areaHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        ScalableTextLayout layout = new ScalableTextLayout(paint, text, minTextSize, 0, 0,
                autoReturn, horAlignment, verAlignment, areaWidth, areaHeight);

        //The screen display language may be switched,such as Arabic,
        //the font may get the wrong language (system default language) measure,
        //should redefine language when draw, AppContext.getLocale() is current app language
        paint.setTextLocale(AppContext.getLocale());
        layout.draw(canvas, paint, getPaddingLeft(), getPaddingTop());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
    }

    @Override
    public void setTextColor(int textColor) {
        // Keeps the color for onDraw without passing it on to TextView.
        this.textColor = textColor;
        invalidate();
    }
}
