package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopGoodsDataUpdateRecyclerViewAdapter;

/**
 * @Description: 商品修改页面，C层
 */
public class MYShopGoodsUpdateRecyclerViewAdapter extends MYShopGoodsDataUpdateRecyclerViewAdapter {

}
