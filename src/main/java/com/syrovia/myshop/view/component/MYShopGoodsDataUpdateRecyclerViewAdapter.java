package com.syrovia.myshop.view.component;

/**
 * 用于适配商品数据的RECYCLEVIEW
 */
public class MYShopGoodsDataUpdateRecyclerViewAdapter extends MYShopUpdateRecyclerViewAdapter {
}
