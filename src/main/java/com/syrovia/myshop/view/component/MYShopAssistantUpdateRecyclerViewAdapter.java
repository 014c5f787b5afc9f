package com.syrovia.myshop.view.component;

/**
 * 用于适配店员编辑的RECYCLEVIEW
 */
public class MYShopAssistantUpdateRecyclerViewAdapter extends MYShopShopDataUpdateRecyclerViewAdapter {
}
