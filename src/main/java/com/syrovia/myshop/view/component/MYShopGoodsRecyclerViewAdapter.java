package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopRecyclerViewAdapter;

/**
 * @Description: 商品列表页面，C层
 */
public class MYShopGoodsRecyclerViewAdapter extends MYShopRecyclerViewAdapter {

}
