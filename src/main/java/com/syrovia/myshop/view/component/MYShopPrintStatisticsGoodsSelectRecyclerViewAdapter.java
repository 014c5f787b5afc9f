package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopGoodsSearchSelectRecyclerViewAdapter;

/**
 * @Description: 打印统计——商品选择页面，C层
 */
public class MYShopPrintStatisticsGoodsSelectRecyclerViewAdapter extends MYShopGoodsSearchSelectRecyclerViewAdapter {

}
