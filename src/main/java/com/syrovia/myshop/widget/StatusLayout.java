/*
 * Shows a status panel (icon plus hint text) in place of the main content. The panel's views are
 * inflated on the first show(); until then hide() and the setters do nothing. While the panel is
 * shown, cover() hides the parent's other weighted LinearLayout children, and when it is hidden it
 * makes them visible again. isShowing() reads the inflated root's visibility, and that state is
 * what gates hide().
 */
package com.syrovia.myshop.widget;

import compat.ContextHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.syrovia.myshop.R;

/**
 * desc   : 状态布局
 */
public final class StatusLayout extends FrameLayout {

    /**
     * These three stay null until inflateViews() runs, which happens on the first show().
     */
    public ViewGroup rootView;
    public AppCompatImageView iconView;
    public TextView hintView;

    public StatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Takes no space until shown, so the content has the whole space.
        setVisibility(GONE);
    }

    public void show() {
        if (rootView == null) {
            inflateViews();
        }
        // cover runs on every call, even when the panel is already showing, so sibling content is
        // hidden again each time.
        cover(true);

        if (isShowing()) return;
        rootView.setVisibility(VISIBLE);
    }

    public void hide() {
        // Before inflation, or when already hidden, this returns early and leaves the siblings
        // untouched.
        if (rootView == null || !isShowing()) {
            return;
        }

        // isShowing() then returns false.
        rootView.setVisibility(INVISIBLE);
        cover(false);
    }

    /**
     * The content is the parent's other weighted child: while shown, this layout takes its space in
     * its place; hidden, it leaves the content the whole space.
     */
    private void cover(boolean show) {
        // GONE rather than INVISIBLE, so the hidden layout takes no space in a LinearLayout
        // parent.
        setVisibility(show ? VISIBLE : GONE);
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; parent != null && i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Only siblings whose LinearLayout params have a weight above 0 are toggled; for
            // example, a content child with weight 1 is hidden while shown, but a weight-0 header
            // stays.
            if (child != this && child.getLayoutParams() instanceof LinearLayout.LayoutParams
                    && ((LinearLayout.LayoutParams) child.getLayoutParams()).weight > 0) {
                child.setVisibility(show ? GONE : VISIBLE);
            }
        }
    }

    /**
     * 设置背景色，为 0 时使用窗口背景
     */
    public void setBackGroundColor(int color) {
        // Has no effect before the first show(), because rootView is still null.
        if (rootView == null) return;
        if (color != 0) {
            rootView.setBackgroundColor(color);
        } else {
            // 使用窗口背景
            TypedArray attributes = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            Drawable drawable = attributes.getDrawable(0);
            rootView.setBackground(drawable);
            // 防止点击事件穿透
            rootView.setClickable(true);
            // The TypedArray is recycled only after the drawable has been read from it.
            attributes.recycle();
        }
    }

    public void setHint(@StringRes int id) {
        setHint(getResources().getString(id));
    }

    public void setHint(CharSequence text) {
        if (hintView == null) {
            return;
        }

        // A null text is shown as empty.
        hintView.setText(text == null ? "" : text);
    }

    public void setIcon(@DrawableRes int id) {
        setIcon(ContextHelper.getDrawable(getContext(), id));
    }

    public void setIcon(Drawable drawable) {
        if (iconView == null) {
            return;
        }

        iconView.setImageDrawable(drawable);
    }

    public boolean isShowing() {
        // INVISIBLE, as set by hide(), counts as not showing.
        return rootView != null && rootView.getVisibility() == VISIBLE;
    }

    public final void inflateViews() {
        // Inflated with attachToRoot false and then added, so the layout's root params are parsed
        // against this FrameLayout.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
        iconView = rootView.findViewById(R.id.iv_status_icon);
        hintView = rootView.findViewById(R.id.iv_status_text);
        addView(rootView);
    }
}
