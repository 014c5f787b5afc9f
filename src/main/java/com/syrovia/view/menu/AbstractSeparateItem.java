/*
 * Binds a row holding a label and a segmented selector to this item's label, option list,
 * unavailable indexes and selected index. Subclasses supply the layout through getLayoutId2 and
 * the value text through getValue. initView fills a new or reused row and, once that row is laid
 * out, caps the label width. onAttachedToWindow connects the selector's change listener to
 * onSeparateChanged, which forwards to the overridable onSelectionChanged; onDetachedFromWindow
 * removes that listener. setSelectedIndex keeps the field in step with any bound selector and
 * value text.
 */
package com.syrovia.view.menu;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrovia.myshop.R;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;
import com.syrovia.view.ios.IOSSelectable;
import com.syrovia.view.ios.IOSSeparateView;

import java.util.List;

/**
 * 分隔项抽象类
 */
@SuppressLint("InflateParams")
public abstract class AbstractSeparateItem extends MenuItem2
{
    /**
     * Only setSelectedIndex writes this after construction; taps on the selector reach
     * onSelectionChanged but do not update it here.
     */
    public int selectedIndex;                  // 当前选中的索引
    public Object separates;                   // 分隔列表
    /**
     * Null when the short constructor is used; it is handed unchanged to the selector on every
     * bind.
     */
    public List<Integer> notSupportedIndexes; // 不支持的选项索引列表

    /**
     * 构造函数
     *
     * @param text          该AbstractSeparateItem的显示文本
     * @param selectedIndex 当前选择的索引
     * @param separates     分隔列表
     */
    public AbstractSeparateItem(Object text, int selectedIndex, Object separates) {
        // The short form has no id and no unsupported indexes.
        this(null, text, selectedIndex, separates, null);
    }

    /**
     * 构造函数
     *
     * @param id            该AbstractSeparateItem的标识
     * @param text          该AbstractSeparateItem的显示文本
     * @param selectedIndex 当前选择的索引
     * @param separates     分隔列表
     * @param notSupported  不支持的选项索引列表
     */
    public AbstractSeparateItem(Object id, Object text, int selectedIndex, Object separates, List<Integer> notSupported) {
        super(id, text);
        this.selectedIndex = selectedIndex;
        this.separates = separates;
        this.notSupportedIndexes = notSupported;

    }

    public abstract int getLayoutId2();

    /**
     * -1 keeps the label color from the layout; any other return value replaces it on every bind,
     * so opaque white, whose int value is -1, cannot be chosen this way.
     */
    public int getTextColor(){
        return -1;
    }

    /**
     * 获取当前选择的索引
     *
     * @return 索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    };

    /**
     * 获取选择值
     */
    public abstract Object getValue();

    /**
     * 获取控件
     */
    public IOSSeparateView getSeparateView() {
        return (IOSSeparateView) getChild(R.id.listitem_separate);
    }

    // 名称最多占整行宽度的40%
    public static void adjustTextWidth(View view, AutoScaleTextView nameView){
        // Reads real widths, so it must run after layout. It only ever shrinks the label: with a
        // 1000 px row the limit is 400, so a 500 px label is set to 400 px and a 300 px label is
        // left as it is. It returns without change when the row has no list_item view.
        View listItem = view.findViewById(R.id.list_item);
        if (listItem == null) {
            return;
        }
        int maxWidth = listItem.getWidth();
        float textWidth = nameView.getWidth();
        float limitWidth = maxWidth * 0.4F;

        if (textWidth > limitWidth) {
            ViewGroup.LayoutParams layoutParams = nameView.getLayoutParams();
            layoutParams.width = (int) limitWidth;
            nameView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A reused row is rebound in place. A null row is inflated without a parent. Returns null when
     * the layout has no name view.
     */
    @Override
    public View initView(View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId2(), null);
        }

        AutoScaleTextView nameView = view.findViewById(R.id.listitem_name);
        if(getTextColor() != -1){
            nameView.setTextColor(getTextColor());
        }
        IOSSeparateView separateView = view.findViewById(R.id.listitem_separate);

        if (nameView == null) {
            return null;
        }

        ViewUtils.bindText(nameView, getShownName());
        separateView.setNotSupportedIndexList(notSupportedIndexes);
        // The options and the unsupported list are pushed again on every bind, so a recycled row
        // takes on this item's data.
        separateView.setSeparates(separates);
        separateView.setSelectedIndex(selectedIndex);
        View finalView = view;
        // Posted to the selector so the widths are measured after layout. finalView exists because
        // the lambda needs an effectively final reference.
        separateView.post(() -> adjustTextWidth(finalView, nameView));
        return view;
    }

    /**
     * 分隔选择变化的回调，仅在视图存在时转发给onSelectionChanged。
     *
     * @param selectedView 已选择的分隔视图中对应的子图
     * @param section      已选择的分隔的大索引
     * @param index        已选择的分隔的小索引
     * @param action       选择的动作
     */
    public final void onSeparateChanged(View selectedView, int section, int index, IOSSelectable.UIAction action) {
        // Change events that arrive while no view is bound are dropped.
        if (getView() != null) {
            onSelectionChanged(selectedView, section, index, action);
        }
    }

    /**
     * 当选择变化时调用，默认不做处理，供子类重写。
     *
     */
    public void onSelectionChanged(View selectedView, int section, int index, IOSSelectable.UIAction action) {
    }

    /**
     * Setting the same index does nothing. When no view is bound, only the field changes and the
     * next bind applies it. The value text is rebound from getValue and set to GONE when bindText
     * reports that nothing was bound.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            IOSSeparateView separateView = getSeparateView();
            if (separateView != null) {
                separateView.setSelectedIndex(selectedIndex);
                TextView valueView = (TextView) getChild(R.id.listitem_value);
                if (valueView != null) {
                    valueView.setVisibility(ViewUtils.bindText(valueView, getValue()) ? View.VISIBLE : View.GONE);
                }

            }
        }
    }

    @Override
    public void onAttachedToWindow(View view) {
        // The listener is set after the base attach runs and is cleared before the base detach
        // runs, so the two steps mirror each other.
        super.onAttachedToWindow(view);
        IOSSeparateView separateView = getSeparateView();
        if (separateView != null) {
            separateView.setOnChangedListener((v, section, index, action) -> {
                onSeparateChanged(v, section, index, action);
            });
        }
    }

    @Override
    public void onDetachedFromWindow(View view) {
        IOSSeparateView separateView = getSeparateView();
        if (separateView != null) {
            separateView.setOnChangedListener(null);
        }
        super.onDetachedFromWindow(view);
    }

}
