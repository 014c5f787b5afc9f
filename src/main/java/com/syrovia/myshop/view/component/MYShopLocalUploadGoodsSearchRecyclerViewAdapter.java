package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopGoodsSearchSelectRecyclerViewAdapter;

/**
 * @Description: 本地数据上传——商品选择页面，C层
 */
public class MYShopLocalUploadGoodsSearchRecyclerViewAdapter extends MYShopGoodsSearchSelectRecyclerViewAdapter {

}
