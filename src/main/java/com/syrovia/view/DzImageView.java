/*
 * Plain subclass of AppCompatImageView that forwards each standard View constructor unchanged. It
 * gives the app one image view type to extend, as RoundImageView does.
 */
package com.syrovia.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The app's image view (an AppCompatImageView, so tints and vector drawables work). */
public class DzImageView extends AppCompatImageView {
    public DzImageView(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation calls with the XML attributes.
     */
    public DzImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DzImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
