package com.syrovia.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.syrovia.view.ResourceUtils;

/**
 * Sets images on views (compound drawables from resource ids) and takes views out of their parent.
 * It holds no state.
 */
public final class ImageSetter {
    private ImageSetter() {
    }

    /** The resource's drawable sized to its own bounds; null for no resource. */
    static android.graphics.drawable.Drawable drawable(Integer resId) {
        if (resId == null || resId == 0) return null;
        android.graphics.drawable.Drawable d = ResourceUtils.getDrawable(resId);
        if (d != null) d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    /** The drawable as the text view's only (left) compound drawable. */
    public static void setCompoundDrawable(TextView view, int resId) {
        setCompoundDrawables(view, resId, null, null, null);
    }

    public static void setCompoundDrawables(TextView view, Integer left, Integer top, Integer right, Integer bottom) {
        if (view != null) view.setCompoundDrawables(drawable(left), drawable(top), drawable(right), drawable(bottom));
    }

    /** Takes the view out of its parent so it can be dropped or reused. */
    public static void recycle(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }
}
