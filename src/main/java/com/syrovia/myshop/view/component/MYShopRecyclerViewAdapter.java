package com.syrovia.myshop.view.component;

import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;

/**
 * 这是列表的基类ADAPTER
 */
public abstract class MYShopRecyclerViewAdapter extends DzBindingRecyclerViewAdapter {
}
