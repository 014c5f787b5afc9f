package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopShopUpdateRecyclerViewAdapter;

/**
 * @Description: 商户修改页面，C层
 */
public class MYShopShopModifyRecyclerViewAdapter extends MYShopShopUpdateRecyclerViewAdapter {

}
