// Stand-in for ShapeView (renamed into this tree as com.prirarel.shape): an AppCompatImageView that the layouts
// name; the shape attributes are not used by this app, so it draws as a plain AppCompatImageView.
package com.prirarel.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ShapeImageView extends AppCompatImageView {
    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
