/*
 * Builds the header row of an iOS-style list. On the first bind it inflates the header layout, may
 * hide its separator, and caches the layout's padding in static fields that every header shares.
 * Each bind styles the hint text from resource ids, applies separatorVisibility and shows the
 * shown name. It collapses vertical padding for the EMPTY name and doubles the side padding for
 * RoundedRectangle. The setters change a field and call refreshView only when the value differs. A
 * nested subclass reports hasHint as false.
 */
package com.syrovia.view.menu;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ViewUtils;

/**
 * IOS风格的头部栏目项
 */
public class HeaderMenuItem extends BaseMenuItem {
    public ItemStyle shape;
    public boolean showSeparator;
    /**
     * Applied to the separator on every bind, so it overrides the INVISIBLE that inflation sets
     * when showSeparator is false.
     */
    public int separatorVisibility;
    public int hintColor;
    public int hintSize;

    /**
     * Always true here; NoHintHeaderMenuItem overrides it to return false.
     */
    public boolean hasHint() {
        return true;
    }

    public HeaderMenuItem setHintSize(int size) {
        if (hintSize != size) {
            hintSize = size;
            refreshView();
        }
        return this;
    }

    public HeaderMenuItem setSeparatorVisibility(int visibility) {
        if (visibility != separatorVisibility) {
            separatorVisibility = visibility;
            refreshView();
        }
        return this;
    }

    public HeaderMenuItem setHintColor(int color) {
        if (color != hintColor) {
            hintColor = color;
            refreshView();
        }
        return this;
    }

    /**
     * Padding of the inflated header layout, held at -1 until the first inflation. It is shared by
     * every header, so later instances reuse the first layout's values.
     */
    public static int headerPaddingTop = -1;
    public static int headerPaddingBottom = -1;
    private static int headerPaddingLeft = -1;
    private static int headerPaddingRight = -1;

    @Override
    public View initView(View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_list_header_ios, null);
            if (!showSeparator) {
                View sep = v.findViewById(R.id.ioslv_header_sep);
                if (sep != null)
                    sep.setVisibility(View.INVISIBLE);
            }
            
            // Here the top value acts as the sentinel; all four fields are written together.
            if (headerPaddingTop < 0) {
                headerPaddingTop = v.getPaddingTop();
                headerPaddingBottom = v.getPaddingBottom();
                headerPaddingLeft = v.getPaddingLeft();
                headerPaddingRight = v.getPaddingRight();
            }
        }

        TextView hintTextView = v.findViewById(R.id.ioslv_header_hint);
        hintTextView.setTextColor(ResourceUtils.getColor(hintColor));
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(hintSize, 0));
        View sep = v.findViewById(R.id.ioslv_header_sep);
        // Runs on every bind, whether the view was just inflated or reused.
        sep.setVisibility(separatorVisibility);
        // The EMPTY name is matched by identity. It hides the hint and removes top and bottom
        // padding, keeping the cached sides.
        if (itemName == MenuItemNames.EMPTY) {
            hintTextView.setVisibility(View.GONE);
            v.setPadding(headerPaddingLeft, 0, headerPaddingRight, 0);
        } else {
            v.setPadding(headerPaddingLeft, headerPaddingTop, headerPaddingRight, headerPaddingBottom);
            // When ViewUtils.setText returns false, the hint view is hidden instead of left empty.
            if (!ViewUtils.setText(hintTextView, getShownName())) {
                hintTextView.setVisibility(View.GONE);
            } else {
                hintTextView.setVisibility(View.VISIBLE);
            }
        }

        // Runs after the padding above, so only the sides change for RoundedRectangle. Rectangle
        // and Customize keep what was set.
        switch (shape) {
            case Rectangle:
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
                break;
            case RoundedRectangle:
                // Doubles the base horizontal padding, e.g. 12px on each side becomes 24px.
                v.setPadding(headerPaddingLeft * 2, v.getPaddingTop(), headerPaddingRight * 2, v.getPaddingBottom());
                break;
            case Customize:
            default:
                break;
        }

        return v;
    }

    /**
     * Passes 0 to the three-argument BaseMenuItem constructor, so the header has a null icon and
     * no stored value.
     */
    public HeaderMenuItem(ItemStyle shape, Object name, boolean showSeparator, int separatorVisibility, int hintColor, int hintSize) {
        super(null, name, 0);
        this.shape = shape;
        this.showSeparator = showSeparator;
        this.separatorVisibility = separatorVisibility;
        this.hintColor = hintColor;
        this.hintSize = hintSize;
    }

    public HeaderMenuItem(Object name) {
        // Passes 0, which equals View.VISIBLE, to the int overload. The separator is therefore
        // shown after binding even though showSeparator ends up false.
        this(name, 0);
    }

    public HeaderMenuItem(Object name, boolean showSeparator) {
        this(ItemStyle.Rectangle, name, showSeparator);
    }

    public HeaderMenuItem(ItemStyle shape, Object name, boolean showSeparator) {
        // Derives the separator visibility from the flag: true gives VISIBLE and false gives
        // INVISIBLE, so both fields agree.
        this(shape, name, showSeparator, showSeparator ? View.VISIBLE : View.INVISIBLE, R.color.iOS_hintTextColor, R.dimen.textsize_smaller);
    }

    public HeaderMenuItem(Object name, int separatorVisibility) {
        this(ItemStyle.Rectangle, name, separatorVisibility);
    }

    public HeaderMenuItem(ItemStyle shape, Object name, int separatorVisibility) {
        // showSeparator is false, so inflation hides the separator. The bind then applies
        // separatorVisibility, which decides the final state.
        this(shape, name, false, separatorVisibility, R.color.iOS_hintTextColor, R.dimen.textsize_smaller);
    }

    /**
     * IOS风格的头部栏目项
     * <p>
     * 无提示信息版本
     * </p>
     */
    public static class NoHintHeaderMenuItem extends HeaderMenuItem {
        /**
         * Only this method differs from HeaderMenuItem; binding is inherited unchanged.
         */
        @Override
        public boolean hasHint() {
            return false;
        }

        public NoHintHeaderMenuItem(ItemStyle shape, Object name, boolean showSeparator) {
            // Goes through HeaderMenuItem(name, showSeparator), which fixes the shape to
            // Rectangle, then replaces it with the given style.
            super(name, showSeparator);
            this.shape = shape;
        }

        public NoHintHeaderMenuItem(Object name) {
            this(name, true);
        }

        public NoHintHeaderMenuItem(Object name, boolean showSeparator) {
            this(ItemStyle.Rectangle, name, showSeparator);
        }
    }
}
