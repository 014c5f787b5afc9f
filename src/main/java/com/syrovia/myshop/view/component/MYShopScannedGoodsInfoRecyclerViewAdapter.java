package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopRecyclerViewAdapter;

/**
 * @Description: 扫码页面，C层
 */
public class MYShopScannedGoodsInfoRecyclerViewAdapter extends MYShopRecyclerViewAdapter {

}
