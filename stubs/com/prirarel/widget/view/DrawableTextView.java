// Stand-in for AndroidProject's DrawableTextView (renamed into this tree as
// com.prirarel.widget.view): a text view whose compound drawables can be given one fixed size.
package com.prirarel.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableTextView extends AppCompatTextView {
    private int mDrawableWidth;
    private int mDrawableHeight;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * XML attrs reach only the base class here, while AndroidProject's DrawableTextView takes its
     * drawable width and height from XML attributes.
     */
    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** px; 0 keeps the drawables' own sizes. */
    public void setDrawableSize(int width, int height) {
        mDrawableWidth = width;
        mDrawableHeight = height;
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], d[2], d[3]);
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        if (mDrawableWidth > 0 && mDrawableHeight > 0) {
            for (Drawable drawable : new Drawable[]{start, top, end, bottom}) {
                if (drawable != null) drawable.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
            }
        }
        super.setCompoundDrawablesRelative(start, top, end, bottom);
    }
}
