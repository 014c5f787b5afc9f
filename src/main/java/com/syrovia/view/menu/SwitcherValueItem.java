/*
 * Shows a label, an on/off switch image and optional text for the current state. The checked and
 * switchEnabled flags drive the switch image, its enabled state, and the option text that
 * getCurrentOption picks. While the row is attached, a tap on the switch flips checked through
 * setChecked and then calls onCheckedChanged. Taps are ignored when no view is bound or the switch
 * is disabled. setChecked and setSwitchEnabled update a bound row in place rather than rebinding
 * it, and they change only the fields when no row is bound.
 */
package com.syrovia.view.menu;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.syrovia.myshop.R;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.ios.IOSImageView;
import com.syrovia.view.ios.IOSSelectable;

/**
 * 开关效果项；
 */
@SuppressLint("InflateParams")
public class SwitcherValueItem extends MenuItem2
{
    public boolean checked = false; // 是否选中
    public boolean switchEnabled = true;// 是否可用
    /**
     * A color resource id, not a color value; initView turns it into a color on each bind.
     */
    public int textColor = R.color.foreground_on_light;
    /**
     * No constructor sets this, so it stays null unless assigned directly. Index 0 is shown when
     * unchecked and index 1 when checked; any further entries are never read.
     */
    public Object[] options;

    /**
     * 构造函数
     *
     * @param text    该SwitcherValueItem的显示文本
     * @param checked 是否选中
     */
    public SwitcherValueItem(CharSequence text, boolean checked) {
        // The shorter constructors pass a null id and leave the switch enabled unless told
        // otherwise.
        this(null, text, checked, true);
    }

    /**
     * 构造函数
     *
     * @param text          该SwitcherValueItem的显示文本
     * @param checked       是否选中
     * @param switchEnabled 是否可用
     */
    public SwitcherValueItem(CharSequence text, boolean checked, boolean switchEnabled) {
        this(null, text, checked, switchEnabled);
    }

    /**
     * 构造函数
     *
     * @param text    该SwitcherValueItem的显示文本
     * @param checked 是否选中
     */
    public SwitcherValueItem(int text, boolean checked) {
        this(null, text, checked, true);
    }

    /**
     * 构造函数
     *
     * @param text          该SwitcherValueItem的显示文本
     * @param checked       是否选中
     * @param switchEnabled 是否可用
     */
    public SwitcherValueItem(int text, boolean checked, boolean switchEnabled) {

        this(null, text, checked, switchEnabled);
    }

    /**
     * 构造函数
     *
     * @param id      该SwitcherValueItem的标识
     * @param text    该SwitcherValueItem的显示文本
     * @param checked 是否选中
     */
    public SwitcherValueItem(int id, CharSequence text, boolean checked) {
        this(id, text, checked, true);
    }

    /**
     * 构造函数
     *
     * @param id            该SwitcherValueItem的标识
     * @param text          该SwitcherValueItem的显示文本
     * @param checked       是否选中
     */
    public SwitcherValueItem(int id, int text, boolean checked) {
        this(id, text, checked, true);
    }

    /**
     * 构造函数
     *
     * @param id            该SwitcherValueItem的标识
     * @param text          该SwitcherValueItem的显示文本
     * @param checked       是否选中
     * @param switchEnabled 是否可用
     */
    public SwitcherValueItem(Object id, Object text, boolean checked, boolean switchEnabled) {
        super(id, text);
        this.checked = checked;
        this.switchEnabled = switchEnabled;
    }

    /**
     * 获取当前的选择项
     */
    public Object getCurrentOption() {
        // With options {"Off","On"} and the switch enabled, checked gives "On" and unchecked gives
        // "Off". When the switch is disabled, or there are fewer than two options, the result is
        // null, which hides the value text.
        return (options == null || options.length < 2) ? null : switchEnabled ? options[checked ? 1 : 0] : null;
    }

    /**
     * 获取开关控件
     */
    public IOSImageView getSwitcherView() {
        // May be null when no view is bound; the setters check for that before touching the row.
        return (IOSImageView) getChild(R.id.listitem_switcher);
    }


    /**
     * SwitcherValueItem值的修改
     *
     * @param checked 是否选中
     */
    public void setChecked(boolean checked) {
        // The same state does nothing. On a bound row, the image and the option text are updated
        // in place; otherwise the next bind applies the field.
        if (this.checked != checked) {
            this.checked = checked;
            AppCompatImageView switcherView = getSwitcherView();
            if (switcherView != null) {
                switcherView.setImageResource(checked ? R.mipmap.icon_switcher_on : R.mipmap.icon_switcher_off);
                TextView valueView = (TextView) getChild(R.id.listitem_value);
                valueView.setVisibility(ViewUtils.bindText(valueView, getCurrentOption()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 是否选中
     */
    public boolean isChecked() {
        return checked;
    }


    /**
     * SwitcherValueItem开关是否可用
     */
    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    /**
     * SwitcherValueItem开关是否可用
     *
     * @param switchEnabled 是否可用
     */
    public void setSwitchEnabled(boolean switchEnabled) {
        // Changing the enabled state also changes the option text, because getCurrentOption
        // returns null while the switch is disabled.
        if (this.switchEnabled != switchEnabled) {
            this.switchEnabled = switchEnabled;
            View switcherView = getSwitcherView();
            if (switcherView != null) {
                switcherView.setEnabled(this.switchEnabled);
                TextView valueView = (TextView) getChild(R.id.listitem_value);
                valueView.setVisibility(ViewUtils.bindText(valueView, getCurrentOption()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 当开关被点击而改变选中状态时调用，默认不做处理。
     * <p>
     * 派生类可重写该接口，实现自定义功能。
     *
     * @param view       被点击的开关View
     * @param checkedNew 变化后的选中状态
     */
    public void onCheckedChanged(View view, boolean checkedNew, IOSSelectable.UIAction action) {
    }

    @Override
    public View initView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_switchervalue, null);
        }

        ImageView iconBeginView = view.findViewById(R.id.listitem_icon_begin);
        TextView nameView = view.findViewById(R.id.listitem_name);
        TextView valueView = view.findViewById(R.id.listitem_value);
        ImageView switcherView = view.findViewById(R.id.listitem_switcher);
        if (nameView == null) {
            return null;
        }

        iconBeginView.setVisibility(ViewUtils.bindImage(iconBeginView, beginIcon) ? View.VISIBLE : View.GONE);
        ViewUtils.bindText(nameView, getShownName());
        // The resource id is turned into a color on each bind, so setTextColor takes effect after
        // refreshView.
        nameView.setTextColor(ResourceUtils.getColor(textColor));
        valueView.setVisibility(ViewUtils.bindText(valueView, getCurrentOption()) ? View.VISIBLE : View.GONE);
        switcherView.setImageResource(this.checked ? R.mipmap.icon_switcher_on : R.mipmap.icon_switcher_off);
        switcherView.setEnabled(this.switchEnabled);

        return view;
    }

    @Override
    public void onAttachedToWindow(View view) {
        super.onAttachedToWindow(view);
        View switcherView = getSwitcherView();
        if (switcherView != null) {
            // The listener is set on attach and removed on detach, so a detached row never flips
            // the state.
            switcherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SwitcherValueItem.this.getView() == null)
                        return;

                    if (!SwitcherValueItem.this.isSwitchEnabled())
                        return;

                    // setChecked runs before the hook, so isChecked inside onCheckedChanged
                    // already returns the new state.
                    boolean checkedNew = !SwitcherValueItem.this.isChecked();
                    SwitcherValueItem.this.setChecked(checkedNew);
                    SwitcherValueItem.this.onCheckedChanged(v, checkedNew, IOSSelectable.UIAction.UIClick);
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow(View view) {
        View switcherView = getSwitcherView();
        if (switcherView != null) {
            switcherView.setOnClickListener(null);
        }
        super.onDetachedFromWindow(view);
    }


    /**
     * Takes a color resource id. It calls refreshView even when the color is unchanged, and
     * returns this so calls can be chained.
     */
    public SwitcherValueItem setTextColor(int color) {
        if (color != textColor) {
            textColor = color;
        }
        refreshView();
        return this;
    }
}
