package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopGoodsSearchSelectRecyclerViewAdapter;

/**
 * @Description: 商品搜索页面，C层
 */
public class MYShopDetailGoodsSearchRecyclerViewAdapter extends MYShopGoodsSearchSelectRecyclerViewAdapter {

}
