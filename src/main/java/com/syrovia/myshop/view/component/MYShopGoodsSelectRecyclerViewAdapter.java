package com.syrovia.myshop.view.component;

/**
 * 用于适配商品选择的RECYCLEVIEW
 */
public class MYShopGoodsSelectRecyclerViewAdapter extends MYShopRecyclerViewAdapter {
}
