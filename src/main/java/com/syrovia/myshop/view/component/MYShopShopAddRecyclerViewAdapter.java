package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopShopUpdateRecyclerViewAdapter;

/**
 * @Description: 商户添加页面，C层
 */
public class MYShopShopAddRecyclerViewAdapter extends MYShopShopUpdateRecyclerViewAdapter {

}
