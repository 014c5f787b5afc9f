/*
 * Binds a list row with an optional check icon, a leading icon, a name, a required marker, a value
 * text and trailing icons. Colors become color ints when the fields initialize and are applied
 * as-is on each bind. The setters compare against the current field and call refreshView only on a
 * change. initView finds each child by id, copes with absent check, required and value-icon views,
 * and sizes the name against the screen width of the parent's Activity. Two nested subclasses
 * differ only in the default end-view visibility, INVISIBLE or GONE.
 */
package com.syrovia.view.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ViewUtils;

/**
 * 普通风格的栏目项
 * <p>
 * 左边名称或图标，右边一个值
 * </p>
 */
@SuppressLint("InflateParams")
public class NameValueMenuItem extends MenuItem2 {

    /**
     * Overridable layout id, inflated when initView has no view to reuse.
     */
    public int getLayoutId4() {
        return R.layout.layout_item_namevalue_ios;
    }

    /**
     * Held as Object so constructors can pass a CharSequence or a boxed string resource id.
     * ViewUtils.setText turns it into the shown text.
     */
    public Object value;
    public Object endIcon;
    public Drawable checkIconBackground;
    public View.OnClickListener checkIconClickListener;
    public View.OnClickListener endIconClickListener;
    /**
     * Visibility of listitem_icon_end. When it is VISIBLE, the value text also gets this item as
     * its click listener.
     */
    public int endIconVisibility;
    /**
     * These are already resolved color ints, unlike NamesValueMenuItem, which stores resource ids.
     * setNameColor and setValueColor here therefore take color ints.
     */
    public int checkIconColor = ResourceUtils.getColor(R.color.iOS_listValueColor);
    /**
     * Starts as GONE, so the required marker stays hidden until a caller changes it.
     */
    public int requiredVisibility = View.GONE;
    public int nameColor = ResourceUtils.getColor(R.color.iOS_darkGary_color);
    public int valueColor = ResourceUtils.getColor(R.color.iOS_listValueColor);

    public Object getValue() {
        return value;
    }

    public NameValueMenuItem setCheckIcon(Drawable drawable) {
        if (checkIconBackground != drawable) {
            checkIconBackground = drawable;
            refreshView();
        }
        return this;
    }

    public NameValueMenuItem setCheckIconClickListener(View.OnClickListener listener) {
        if (checkIconClickListener != listener) {
            checkIconClickListener = listener;
            refreshView();
        }
        return this;
    }

    public NameValueMenuItem setCheckIconColor(int color) {
        if (checkIconColor != color) {
            checkIconColor = color;
            refreshView();
        }
        return this;
    }

    public NameValueMenuItem setEndIconVisibility(int visibility) {
        if (endIconVisibility != visibility) {
            endIconVisibility = visibility;
            refreshView();
        }
        return this;
    }

    public NameValueMenuItem setRequiredVisibility(int visibility) {
        if (requiredVisibility != visibility) {
            requiredVisibility = visibility;
            refreshView();
        }
        return this;
    }

    public NameValueMenuItem setNameColor(int color) {
        if (nameColor != color) {
            nameColor = color;
            refreshView();
        }
        return this;
    }

    @SuppressLint("NewApi")
    @Override
    public View initView(View v, ViewGroup parent) {
        if (v == null)
            v = LayoutInflater.from(parent.getContext()).inflate(getLayoutId4(), null);

        ImageView checkIconView = v.findViewById(R.id.listitem_icon_check);
        ImageView beginIconView = v.findViewById(R.id.listitem_icon_begin);
        TextView nameTextView = v.findViewById(R.id.listitem_name);
        TextView requiredTextView = v.findViewById(R.id.listitem_required);
        TextView valueTextView = v.findViewById(R.id.listitem_value);
        ImageView endIconImgView = v.findViewById(R.id.listitem_icon_value);
        ImageView endIconView = v.findViewById(R.id.listitem_icon_end);
        // A layout without the name view yields null instead of a partly bound row.
        if (nameTextView == null)
            return null;

        if (checkIconView != null) {
            // A null background clears the check icon's background and hides it.
            if (checkIconBackground != null) {
                checkIconView.setBackground(checkIconBackground);
                checkIconView.setVisibility(View.VISIBLE);
            } else {
                checkIconView.setBackground(null);
                checkIconView.setVisibility(View.GONE);
            }
            // The tint and listener are set on every bind, including a null listener, so a reused
            // view drops the previous item's listener.
            checkIconView.setColorFilter(checkIconColor);
            checkIconView.setOnClickListener(checkIconClickListener);
        }

        // When ViewUtils.setImage returns false, the leading icon view is set to GONE.
        beginIconView.setVisibility(ViewUtils.setImage(beginIconView, beginIcon) ? View.VISIBLE : View.GONE);
        ViewUtils.setText(nameTextView, getShownName());
        nameTextView.setTextColor(nameColor);
        // The parent's context must be an Activity, or the cast throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) parent.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // With a value or an end icon, the name is capped at 80% of the screen width, e.g. 864px
        // on a 1080px-wide display. Otherwise it may take the full width.
        if (value != null || endIcon != null)
            nameTextView.setMaxWidth((int) (dm.widthPixels * 0.8));
        else
            nameTextView.setMaxWidth(dm.widthPixels);


        // The required marker view is optional in the layout.
        if (requiredTextView != null)
            requiredTextView.setVisibility(requiredVisibility);

        // The value view is hidden when ViewUtils.setText reports nothing set. Its color is
        // applied in both cases.
        if (ViewUtils.setText(valueTextView, getValue())) {
            valueTextView.setVisibility(View.VISIBLE);
            // 末尾图标可见时，值文本的点击交由栏目项处理
            if (endIconVisibility == View.VISIBLE)
                valueTextView.setOnClickListener(this);
        } else {
            valueTextView.setVisibility(View.GONE);
        }
        valueTextView.setTextColor(valueColor);

        // The value-icon view is optional in the layout. Its listener is reapplied on every bind,
        // null included.
        if (endIconImgView != null) {
            endIconImgView.setVisibility(ViewUtils.setImage(endIconImgView, endIcon) ? View.VISIBLE : View.GONE);
            endIconImgView.setOnClickListener(endIconClickListener);
        }
        endIconView.setVisibility(endIconVisibility);
        return v;
    }

    /**
     * Handles null first so that equals is never called on it. Otherwise equals decides, so an
     * equal value with a different identity does not refresh.
     */
    public NameValueMenuItem setValue(Object value) {
        if (value == null) {
            if (this.value != null) {
                this.value = null;
                refreshView();
            }
        } else if (!value.equals(this.value)) {
            this.value = value;
            refreshView();
        }
        return this;
    }

    public NameValueMenuItem setEndIcon(Object value, View.OnClickListener clickListener) {
        // The non-short-circuit | evaluates both comparisons. A change in either the icon or the
        // listener stores both and refreshes once.
        if (this.endIcon != value | this.endIconClickListener != clickListener) {
            this.endIcon = value;
            this.endIconClickListener = clickListener;
            refreshView();
        }
        return this;
    }

    public NameValueMenuItem setValueColor(int color) {
        if (valueColor != color) {
            valueColor = color;
            refreshView();
        }
        return this;
    }

    /**
     * Every overload funnels into the four-argument constructor, and int ids are boxed into its
     * Object parameters. The end view is VISIBLE unless another visibility is passed.
     */
    public NameValueMenuItem(int stringResNameId) {
        this(null, stringResNameId, null, View.VISIBLE);
    }

    public NameValueMenuItem(CharSequence name, CharSequence value) {
        this(null, name, value, View.VISIBLE);
    }

    public NameValueMenuItem(int stringResNameId, CharSequence value) {
        this(null, stringResNameId, value, View.VISIBLE);
    }

    public NameValueMenuItem(int stringResNameId, int stringResValueId) {
        this(null, stringResNameId, stringResValueId, View.VISIBLE);
    }

    public NameValueMenuItem(int iconResId, int stringResNameId, CharSequence value) {
        this(iconResId, stringResNameId, value, View.VISIBLE);
    }

    public NameValueMenuItem(CharSequence name) {
        this(null, name, null, View.VISIBLE);
    }

    public NameValueMenuItem(CharSequence name, int endIconVisibility) {
        this(null, name, null, endIconVisibility);
    }

    public NameValueMenuItem(Object name, Object value) {
        this(null, name, value, View.VISIBLE);
    }

    public NameValueMenuItem(Object iconId, Object name, Object value) {
        this(iconId, name, value, View.VISIBLE);
    }

    /**
     * The last argument sets endIconVisibility, not the leading icon's visibility.
     */
    public NameValueMenuItem(Object iconId, Object name, Object value, int iconVisibility) {
        super(iconId, name);
        this.value = value;
        this.endIconVisibility = iconVisibility;
    }

    /**
     * 普通风格的栏目项
     * <p>
     * 构造函数使末尾图标为 INVISIBLE
     * </p>
     */
    public static class InvisibleNameValueMenuItem extends NameValueMenuItem {
        /**
         * Each constructor mirrors a NameValueMenuItem one but passes INVISIBLE, so the end view
         * keeps its space without showing.
         */
        public InvisibleNameValueMenuItem(int stringResNameId) {
            super(null, stringResNameId, null, View.INVISIBLE);
        }

        public InvisibleNameValueMenuItem(CharSequence name) {
            super(null, name, null, View.INVISIBLE);
        }

        public InvisibleNameValueMenuItem(CharSequence name, CharSequence value) {
            super(null, name, value, View.INVISIBLE);
        }

        public InvisibleNameValueMenuItem(int stringResNameId, CharSequence value) {
            super(null, stringResNameId, value, View.INVISIBLE);
        }

        public InvisibleNameValueMenuItem(int stringResNameId, int stringResValueId) {
            super(null, stringResNameId, stringResValueId, View.INVISIBLE);
        }

        public InvisibleNameValueMenuItem(int iconResId, int stringResNameId, CharSequence value) {
            super(iconResId, stringResNameId, value, View.INVISIBLE);
        }

        public InvisibleNameValueMenuItem(Object name, Object value) {
            super(null, name, value, View.INVISIBLE);
        }

        public InvisibleNameValueMenuItem(Object iconId, Object name, Object value) {
            super(iconId, name, value, View.INVISIBLE);
        }
    }

    /**
     * 普通风格的栏目项
     * <p>
     * 构造函数使末尾图标为 GONE
     * </p>
     */
    public static class GoneNameValueMenuItem extends NameValueMenuItem {
        /**
         * Each constructor passes GONE, which removes the end view from the layout. Since that is
         * not VISIBLE, this item is never attached as the value text's click listener.
         */
        public GoneNameValueMenuItem(int stringResNameId) {
            super(null, stringResNameId, null, View.GONE);
        }

        public GoneNameValueMenuItem(CharSequence name) {
            super(null, name, null, View.GONE);
        }

        public GoneNameValueMenuItem(CharSequence name, CharSequence value) {
            super(null, name, value, View.GONE);
        }

        public GoneNameValueMenuItem(int stringResNameId, CharSequence value) {
            super(null, stringResNameId, value, View.GONE);
        }

        public GoneNameValueMenuItem(int stringResNameId, int stringResValueId) {
            super(null, stringResNameId, stringResValueId, View.GONE);
        }

        public GoneNameValueMenuItem(int iconResId, int stringResNameId, CharSequence value) {
            super(iconResId, stringResNameId, value, View.GONE);
        }

        public GoneNameValueMenuItem(Object name, Object value) {
            super(null, name, value, View.GONE);
        }

        public GoneNameValueMenuItem(Object iconId, Object name, Object value) {
            super(iconId, name, value, View.GONE);
        }
    }
}
