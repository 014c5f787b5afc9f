/*
 * Builds the footer row of an iOS-style list. On the first bind it inflates the footer layout, may
 * hide its separator, and copies the layout's padding into static fields that every footer shares.
 * Each bind then styles the hint text from resource ids and shows either the hint or the shown
 * name. It collapses vertical padding for the EMPTY name and widens the side padding for rounded
 * shapes. The chained setters change one field and call refreshView only when the new value
 * differs.
 */
package com.syrovia.view.menu;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ViewUtils;

/**
 * IOS风格的尾部栏目项
 */
public class FooterMenuItem extends BaseMenuItem {
    /**
     * Chooses the horizontal padding in initView. Rectangle and Customize keep the padding set for
     * the hint; RoundedRectangle doubles the cached left and right padding.
     */
    public ItemStyle shape;
    public boolean showSeparator;
    /**
     * Color and size are resource ids that ResourceUtils resolves on every bind, not raw ARGB or
     * pixel values.
     */
    public int hintColor;
    public int hintSize;
    public int hintGravity = Gravity.START | Gravity.TOP;
    /**
     * Text shown in the footer. When it is null, initView falls back to getShownName().
     */
    public Object hint;

    public FooterMenuItem setHintSize(int size) {
        if (hintSize != size) {
            hintSize = size;
            refreshView();
        }
        return this;
    }

    /**
     * Compares by reference, so an equal but distinct object still triggers refreshView.
     */
    public FooterMenuItem setHint(Object hint) {
        if (this.hint != hint) {
            this.hint = hint;
            refreshView();
        }
        return this;
    }

    public FooterMenuItem setHintColor(int color) {
        if (hintColor != color) {
            hintColor = color;
            refreshView();
        }
        return this;
    }

    public FooterMenuItem setHintGravity(int gravity) {
        if (hintGravity != gravity) {
            hintGravity = gravity;
            refreshView();
        }
        return this;
    }

    /**
     * Padding of the inflated footer layout, held at -1 until the first inflation. All footers
     * share these fields, so later instances reuse the first layout's values.
     */
    public static int footerPaddingTop = -1;
    public static int footerPaddingBottom = -1;
    private static int footerPaddingLeft = -1;
    private static int footerPaddingRight = -1;

    @Override
    public View initView(View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_list_footer_ios, null);
            if (!showSeparator) {
                View sep = v.findViewById(R.id.ioslv_footer_sep);
                if (sep != null)
                    sep.setVisibility(View.INVISIBLE);
            }
            
            // The bottom value acts as the sentinel for all four fields, which are always written
            // together.
            if (footerPaddingBottom < 0) {
                footerPaddingTop = v.getPaddingTop();
                footerPaddingBottom = v.getPaddingBottom();
                footerPaddingLeft = v.getPaddingLeft();
                footerPaddingRight = v.getPaddingRight();
            }
        }

        TextView hintTextView = v.findViewById(R.id.ioslv_footer_hint);
        if (hintTextView != null) {
            hintTextView.setTextColor(ResourceUtils.getColor(hintColor));
            // The size is applied in pixels, so the value from ResourceUtils.getDimension is used
            // as-is without further scaling.
            hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(hintSize, 0));
            hintTextView.setGravity(hintGravity);

            // The EMPTY name is matched by identity. It hides the hint and drops top and bottom
            // padding while keeping the cached sides.
            if (itemName == MenuItemNames.EMPTY) {
                hintTextView.setVisibility(View.GONE);
                v.setPadding(footerPaddingLeft, 0, footerPaddingRight, 0);
            } else {
                v.setPadding(footerPaddingLeft, footerPaddingTop, footerPaddingRight, footerPaddingBottom);
                // The boolean from ViewUtils.setText decides visibility: when it returns false,
                // the hint view is hidden rather than left blank.
                if (!ViewUtils.setText(hintTextView, hint == null ? getShownName() : hint)) {
                    hintTextView.setVisibility(View.GONE);
                } else {
                    hintTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Runs after the padding above, so RoundedRectangle keeps the top and bottom chosen there
        // and replaces only the sides.
        switch (shape) {
            case Rectangle:
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
                break;
            case RoundedRectangle:
                // Doubles the layout's left and right padding, e.g. 16px on each side becomes 32px.
                v.setPadding(footerPaddingLeft * 2, v.getPaddingTop(), footerPaddingRight * 2, v.getPaddingBottom());
                break;
            case Customize:
            default:
                break;
        }

        return v;
    }

    /**
     * Passes 0 to the three-argument BaseMenuItem constructor, so the footer gets a null icon and
     * stores no value.
     */
    public FooterMenuItem(ItemStyle shape, Object name, boolean showSeparator, int hintColor, int hintSize) {
        super(null, name, 0);
        this.shape = shape;
        this.showSeparator = showSeparator;
        this.hintColor = hintColor;
        this.hintSize = hintSize;
    }

    /**
     * Defaults to a Rectangle footer with a visible separator, the default hint color and the
     * smaller text size.
     */
    public FooterMenuItem(Object name) {
        this(name, true);
    }

    public FooterMenuItem(Object name, boolean showSeparator) {
        this(ItemStyle.Rectangle, name, showSeparator);
    }

    public FooterMenuItem(ItemStyle shape, Object name, boolean showSeparator) {
        this(shape, name, showSeparator, R.color.iOS_hintTextColor, R.dimen.textsize_smaller);
    }
}
