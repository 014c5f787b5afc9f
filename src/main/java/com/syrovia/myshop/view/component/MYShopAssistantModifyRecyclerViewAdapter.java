package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopAssistantUpdateRecyclerViewAdapter;

/**
 * @Description: 店员修改页面，C层
 */
public class MYShopAssistantModifyRecyclerViewAdapter extends MYShopAssistantUpdateRecyclerViewAdapter {

}
