package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopAssistantUpdateRecyclerViewAdapter;

/**
 * @Description: 店员添加页面，C层
 */
public class MYShopAssistantAddRecyclerViewAdapter extends MYShopAssistantUpdateRecyclerViewAdapter {

}
