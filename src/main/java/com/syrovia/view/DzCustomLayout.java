/*
 * Wraps the layout's existing background in a RoundedClipDrawable. After every layout pass, it
 * builds a rounded-rectangle path with 10dp corners around the child whose id comes from the
 * customView attribute, and hands that path to the drawable.
 */
package com.syrovia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.common.DensityUtils;

public class DzCustomLayout extends RelativeLayout {

    public Context context;

    public int customViewId;

    public RoundedClipDrawable clipBackground;

    public DzCustomLayout(@NonNull Context context) {
        super(context);
        initAttrs(context, null, 0);

    }

    public DzCustomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);

    }
    public DzCustomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Every constructor runs this, so the background present at construction is the one wrapped.
     */
    public final void initAttrs(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        clipBackground = new RoundedClipDrawable(getBackground());
        setBackground(clipBackground);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DzCustomLayout);
        // Without the attribute the id falls back to defStyleAttr, which is 0 for the first two
        // constructors.
        customViewId = typedArray.getResourceId(R.styleable.DzCustomLayout_customView,defStyleAttr);
        typedArray.recycle();
    }

    public final void updateClipPath() {
        View view = findViewById(customViewId);
        Path p = null;
        if (view != null) {
            p = new Path();
            // A child that is not visible still produces a path, but an empty one; a missing child
            // leaves the previously set path in place.
            if(view.getVisibility() == View.VISIBLE){
                p.addRoundRect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom(), DensityUtils.dp2px(context,10), DensityUtils.dp2px(context,10), Path.Direction.CW);
            }
        }
        if (p != null)
            clipBackground.setClipPath(p);
    }

    /**
     * Runs after super so the child's left/top/right/bottom are already up to date.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateClipPath();
    }
}
