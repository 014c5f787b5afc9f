/*
 * Shows a row with an optional leading icon, a label, a value text and an optional trailing icon.
 * showEndIcon also picks the value color. setValue stores a new value and calls refreshView only
 * when the value actually differs. A tap on the leading icon goes through onItemClick, which by
 * default calls onClick. Subclasses can change the layout, the label color and the value text size
 * by overriding the matching getters.
 */
package com.syrovia.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrovia.myshop.R;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.ios.IOSImageView;
import com.syrovia.view.ios.IOSTextView;

/**
 * 通用效果项；
 */
public class CommonValueItem extends MenuItem2
{
    public Object value;
    /**
     * true in the two-argument constructor. It also chooses the value color in initView.
     */
    public final boolean showEndIcon;

    /**
     * 构造函数
     *
     * @param text 该AppListItem的显示文本
     */
    public CommonValueItem(Object text, Object value) {
        this(null, text, value, true);
    }

    /**
     * 构造函数
     *
     * @param text        该AppListItem的显示文本
     * @param showEndIcon 是否显示结尾图标
     */
    public CommonValueItem(Object text, Object value, boolean showEndIcon) {
        this(null, text, value, showEndIcon);
    }

    /**
     * 构造函数
     *
     * @param id   该AppListItem的标识（必要时，使用getId()去获取该AppListItem或者该View）
     * @param text 该AppListItem的显示文本
     * @param showEndIcon 是否显示结尾图标
     */
    public CommonValueItem(Object id, Object text, Object value, boolean showEndIcon) {
        super(id, text);
        this.value = value;
        this.showEndIcon = showEndIcon;
    }

    /**
     * An overriding layout must contain every view id that initView looks up.
     */
    public int getLayoutId3() {
        return R.layout.layout_item_common_value;
    }

    public Object getValue() {
        return value;
    }

    public int getTextColor(){
        return -1;
    }

    /**
     * -1 keeps the value text size from the layout; any other value is passed to setTextSize.
     */
    public float getTextSize(){
        return -1;
    }

    /**
     * Final, so taps on the leading icon always reach onItemClick, the same method the listener
     * set in initView calls.
     */
    public final void onBeginIconClick(View view, View childView) {
        // 开始图标点击事件由对应的点击事件进行处理；
        onItemClick(view);
    }

    /**
     * AppListItem值的修改
     */
    public CommonValueItem setValue(Object value) {
        // Nulls are compared by reference and other values with equals, so refreshView runs only
        // on a real change. For example, setting "A" when the value is already "A" does nothing,
        // and so does setting null twice. It returns this so calls can be chained.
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

    /**
     * 当AppListItem项被点击时调用，默认触发OnItemClickListener事件。
     *
     * @param view 该AppListItem项对应的基础View
     */
    public void onItemClick(View view) {
        onClick(view);
    }

    @Override
    public View initView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId3(), null);
        }

        IOSImageView iconBeginView = view.findViewById(R.id.listitem_icon_begin);
        View finalView = view;
        // The listener is set again on every bind and captures this row, so a recycled view routes
        // its taps to the item that bound it last.
        iconBeginView.setOnClickListener((v) -> {
            onItemClick(finalView);
        });

        IOSTextView nameView = view.findViewById(R.id.listitem_name);
        if(getTextColor() != -1){
            nameView.setTextColor(getTextColor());
        }
        IOSTextView valueView = view.findViewById(R.id.listitem_value);
        if(getTextSize() != -1){
            valueView.setTextSize(getTextSize());
        }
        IOSImageView endView = view.findViewById(R.id.listitem_icon_end);

        // The icon is set to GONE when no image is bound, so the label takes its space.
        if (ViewUtils.bindImage(iconBeginView, beginIcon)) {
            iconBeginView.setVisibility(View.VISIBLE);
        } else {
            iconBeginView.setVisibility(View.GONE);
        }
        ViewUtils.bindText(nameView, getShownName());
        ViewUtils.bindText(valueView, getValue());
        // With the trailing icon, the value is drawn in the base color; without it, the value is
        // drawn in gray.
        if(showEndIcon) {
            endView.setVisibility(View.VISIBLE);
            valueView.setTextColor(ResourceUtils.getColor(R.color.DZ_BASE_COLOR));
        }else {
            endView.setVisibility(View.GONE);
            valueView.setTextColor(ResourceUtils.getColor(R.color.DZ_GRAY_COLOR));
        }

        endView.setVisibility(showEndIcon ? View.VISIBLE:View.GONE);

        return view;
    }

}
