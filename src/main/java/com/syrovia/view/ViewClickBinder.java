/*
 * Walks a view tree depth first and gives each clickable view that has no click listener one
 * shared listener, leaving existing listeners in place.
 */
package com.syrovia.view;

import android.view.View;
import android.view.ViewGroup;

/** Gives every clickable view of a tree (the root included) that has no click listener yet the listener. */
public class ViewClickBinder {
    /** The listener is used when it is a View.OnClickListener (an activity that handles clicks). */
    public static void bind(View root, Object listenerObject) {
        // Anything that is not a click listener, null included, binds nothing.
        if (!(listenerObject instanceof View.OnClickListener)) return;
        View.OnClickListener listener = (View.OnClickListener) listenerObject;
        if (root == null) return;
        if (root.isClickable() && !root.hasOnClickListeners()) root.setOnClickListener(listener);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are visited even when their parent is not clickable.
            for (int i = 0; i < group.getChildCount(); i++) bind(group.getChildAt(i), listener);
        }
    }

    public static void bindClicks(View root, Object listener) {
        bind(root, listener);
    }
}
