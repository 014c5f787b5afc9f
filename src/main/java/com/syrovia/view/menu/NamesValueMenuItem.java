/*
 * Binds a list row like NameValueMenuItem, but with up to four extra name texts beside the main
 * name. Each extra name, the value and the value icon are shown only when ViewUtils accepts their
 * content; otherwise they are set to GONE. Colors are kept as resource ids and resolved on every
 * bind through the resources of WindowStackManager's top Activity, so the color setters take
 * resource ids. Setters change a field and call refreshView only when it differs.
 */
package com.syrovia.view.menu;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.WindowStackManager;

/**
 * IOS风格的栏目项
 * <p>
 * 多个名称，右边一个值
 * </p>
 */
@SuppressLint("InflateParams")
public class NamesValueMenuItem extends MenuItem2 {

    /**
     * Every child id read in initView must exist in this layout; only a missing listitem_name is
     * handled, by returning null.
     */
    public int getLayoutId5() {
        return R.layout.layout_item_namesvalue_ios;
    }

    public Object value;
    public Object endIcon;
    public Drawable checkIconBackground;
    public View.OnClickListener endIconClickListener;
    public int endIconVisibility;
    /**
     * Resource ids, not color ints, resolved at bind time.
     */
    public int nameColor = R.color.iOS_dark_color;
    public int valueColor = R.color.iOS_listValueColor;
    /**
     * Extra names, each bound to its own text view, which is hidden when ViewUtils.setText returns
     * false for it.
     */
    public Object name1 = null;
    public Object name2 = null;
    public Object name3 = null;
    public Object name4 = null;

    public Object getValue() {
        return value;
    }

    public NamesValueMenuItem setCheckIcon(Drawable drawable) {
        if (checkIconBackground != drawable) {
            checkIconBackground = drawable;
            refreshView();
        }
        return this;
    }

    public NamesValueMenuItem setEndIconVisibility(int visibility) {
        if (endIconVisibility != visibility) {
            endIconVisibility = visibility;
            refreshView();
        }
        return this;
    }

    public NamesValueMenuItem setName1(Object name) {
        // Compares by reference, so an equal but distinct object still refreshes. The same holds
        // for the other name setters.
        if (name1 != name) {
            this.name1 = name;
            refreshView();
        }
        return this;
    }

    public NamesValueMenuItem setName2(Object name) {
        if (name2 != name) {
            this.name2 = name;
            refreshView();
        }
        return this;
    }

    public NamesValueMenuItem setName3(Object name) {
        if (name3 != name) {
            this.name3 = name;
            refreshView();
        }
        return this;
    }

    public NamesValueMenuItem setName4(Object name) {
        if (name4 != name) {
            this.name4 = name;
            refreshView();
        }
        return this;
    }

    public NamesValueMenuItem setNameColor(int color) {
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
            v = LayoutInflater.from(parent.getContext()).inflate(getLayoutId5(), null);

        ImageView checkIconView = v.findViewById(R.id.listitem_icon_check);
        ImageView beginIconView = v.findViewById(R.id.listitem_icon_begin);
        TextView nameTextView = v.findViewById(R.id.listitem_name);
        TextView name1TextView = v.findViewById(R.id.listitem_name1);
        TextView name2TextView = v.findViewById(R.id.listitem_name2);
        TextView name3TextView = v.findViewById(R.id.listitem_name3);
        TextView name4TextView = v.findViewById(R.id.listitem_name4);
        TextView valueTextView = v.findViewById(R.id.listitem_value);
        ImageView endIconImgView = v.findViewById(R.id.listitem_icon_value);
        ImageView endIconView = v.findViewById(R.id.listitem_icon_end);

        if (nameTextView == null)
            return null;

        // A null background clears and hides the check icon, since the row may be recycled.
        if (checkIconBackground != null) {
            checkIconView.setBackground(checkIconBackground);
            checkIconView.setVisibility(View.VISIBLE);
        } else {
            checkIconView.setBackground(null);
            checkIconView.setVisibility(View.GONE);
        }

        beginIconView.setVisibility(ViewUtils.setImage(beginIconView, beginIcon) ? View.VISIBLE : View.GONE);
        // The main name is set without touching its visibility, unlike the four extra names below.
        ViewUtils.setText(nameTextView, getShownName());
        name1TextView.setVisibility(ViewUtils.setText(name1TextView, name1) ? View.VISIBLE : View.GONE);
        name2TextView.setVisibility(ViewUtils.setText(name2TextView, name2) ? View.VISIBLE : View.GONE);
        name3TextView.setVisibility(ViewUtils.setText(name3TextView, name3) ? View.VISIBLE : View.GONE);
        name4TextView.setVisibility(ViewUtils.setText(name4TextView, name4) ? View.VISIBLE : View.GONE);
        // Resolved on every bind, so a new resource id from setNameColor takes effect at the next
        // refresh.
        nameTextView.setTextColor(WindowStackManager.getTopActivity().getResources().getColor(nameColor));
        valueTextView.setVisibility(ViewUtils.setText(valueTextView, getValue()) ? View.VISIBLE : View.GONE);
        valueTextView.setTextColor(WindowStackManager.getTopActivity().getResources().getColor(valueColor));
        endIconImgView.setVisibility(ViewUtils.setImage(endIconImgView, endIcon) ? View.VISIBLE : View.GONE);
        // A null listener clears any listener left by a previous item on a reused view.
        endIconImgView.setOnClickListener(endIconClickListener);
        endIconView.setVisibility(endIconVisibility);
        return v;
    }

    public NamesValueMenuItem setValue(Object value) {
        // Null is checked first so that equals is never called on it. A non-null value refreshes
        // only when it is not equal to the stored one.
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

    public NamesValueMenuItem setEndIcon(Object value, View.OnClickListener clickListener) {
        // The non-short-circuit | checks both references. A change in either stores the icon and
        // listener together and refreshes once.
        if (this.endIcon != value | this.endIconClickListener != clickListener) {
            this.endIcon = value;
            this.endIconClickListener = clickListener;
            refreshView();
        }
        return this;
    }

    public NamesValueMenuItem setValueColor(int color) {
        if (valueColor != color) {
            valueColor = color;
            refreshView();
        }
        return this;
    }


    public NamesValueMenuItem(Object name, Object value) {
        // All overloads end in the four-argument constructor with the end view VISIBLE, except the
        // one that takes an explicit visibility.
        this(null, name, value, View.VISIBLE);
    }

    public NamesValueMenuItem(int stringResNameId) {
        this(null, stringResNameId, null, View.VISIBLE);
    }

    public NamesValueMenuItem(CharSequence name, CharSequence value) {
        this(null, name, value, View.VISIBLE);
    }

    public NamesValueMenuItem(int stringResNameId, CharSequence value) {
        this(null, stringResNameId, value, View.VISIBLE);
    }

    public NamesValueMenuItem(int stringResNameId, int stringResValueId) {
        this(null, stringResNameId, stringResValueId, View.VISIBLE);
    }

    public NamesValueMenuItem(int iconResId, int stringResNameId, CharSequence value) {
        this(iconResId, stringResNameId, value, View.VISIBLE);
    }

    public NamesValueMenuItem(CharSequence name) {
        this(null, name, null, View.VISIBLE);
    }

    public NamesValueMenuItem(CharSequence name, int endIconVisibility) {
        this(null, name, null, endIconVisibility);
    }

    public NamesValueMenuItem(Object iconId, Object name, Object value) {
        this(iconId, name, value, View.VISIBLE);
    }

    public NamesValueMenuItem(Object iconId, Object name, Object value, int iconVisibility) {
        super(iconId, name);
        this.value = value;
        // iconVisibility sets the end view's visibility, not the leading icon's.
        this.endIconVisibility = iconVisibility;
    }
}
