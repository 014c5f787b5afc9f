package com.syrovia.myshop.view.component;

/**
 * 用于适配店铺数据的RECYCLEVIEW
 */
public class MYShopShopDataUpdateRecyclerViewAdapter extends MYShopUpdateRecyclerViewAdapter {
}
