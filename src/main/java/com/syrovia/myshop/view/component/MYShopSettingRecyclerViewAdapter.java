package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopRecyclerViewAdapter;

/**
 * @Description: 设置页面，C层
 */
public class MYShopSettingRecyclerViewAdapter extends MYShopRecyclerViewAdapter {

}
