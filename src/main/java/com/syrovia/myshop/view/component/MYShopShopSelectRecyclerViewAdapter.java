package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopShopSelectBaseRecyclerViewAdapter;

/**
 * @Description: 商户选择页面，C层
 */
public class MYShopShopSelectRecyclerViewAdapter extends MYShopShopSelectBaseRecyclerViewAdapter {

}
