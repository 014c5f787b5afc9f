package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopRecyclerViewAdapter;

/**
 * @Description: 商户信息页面，C层
 */
public class MYShopShopRecyclerViewAdapter extends MYShopRecyclerViewAdapter {

}
