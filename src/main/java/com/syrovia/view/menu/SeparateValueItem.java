package com.syrovia.view.menu;

import com.syrovia.myshop.R;

import java.util.List;

/**
 * 分隔效果项；
 */
public class SeparateValueItem extends AbstractSeparateItem
{
    /**
     * Always null; setSelectedIndex in the base class binds this null into the value text.
     */
    @Override
    public Object getValue() {
        return null;
    }

    /**
     * 构造函数
     *
     * @param text              该AppListItem的显示文本
     * @param selectedIndex     当前选择的索引
     * @param separates         分隔列表
     */
    public SeparateValueItem(Object text, int selectedIndex, Object separates) {
        // No id and no unsupported indexes.
        super(null, text, selectedIndex, separates, null);
    }

    /**
     * 构造函数
     *
     * @param text              该AppListItem的显示文本
     * @param selectedIndex     当前选择的索引
     * @param separates         分隔列表
     * @param notSupportedIndex 不支持的选项索引列表
     */
    public SeparateValueItem(Object text, int selectedIndex, Object separates, List<Integer> notSupportedIndex) {
        super(null, text, selectedIndex, separates, notSupportedIndex);
    }

    /**
     * 构造函数
     *
     * @param id                该AppListItem的标识
     * @param text              该AppListItem的显示文本
     * @param selectedIndex     当前选择的索引
     * @param separates         分隔列表
     * @param notSupportedIndex 不支持的选项索引列表
     */
    public SeparateValueItem(Object id, Object text, int selectedIndex, Object separates, List notSupportedIndex) {
        super(id, text, selectedIndex, separates, notSupportedIndex);
    }

    /**
     * The base initView inflates this layout when no view is reused.
     */
    @Override
    public int getLayoutId2() {
        return R.layout.layout_item_separatevalue;
    }

}
