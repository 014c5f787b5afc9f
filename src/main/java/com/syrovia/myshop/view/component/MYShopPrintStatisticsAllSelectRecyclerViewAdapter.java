package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopRecyclerViewAdapter;

/**
 * @Description: 打印统计——全选页面，C层
 */
public class MYShopPrintStatisticsAllSelectRecyclerViewAdapter extends MYShopRecyclerViewAdapter {

}
