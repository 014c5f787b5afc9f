package com.syrovia.myshop.view.component;

/**
 * 用于适配编辑或新建的RECYCLEVIEW
 */
public class MYShopUpdateRecyclerViewAdapter extends MYShopRecyclerViewAdapter {
}
