package com.syrovia.myshop.view.component;

/**
 * 用于适配店铺编辑的RECYCLEVIEW
 */
public class MYShopShopUpdateRecyclerViewAdapter extends MYShopShopDataUpdateRecyclerViewAdapter {
}
