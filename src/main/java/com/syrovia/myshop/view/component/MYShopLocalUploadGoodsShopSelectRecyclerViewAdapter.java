package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopShopSelectBaseRecyclerViewAdapter;

/**
 * @Description: 本地数据上传——商户选择页面，C层
 */
public class MYShopLocalUploadGoodsShopSelectRecyclerViewAdapter extends MYShopShopSelectBaseRecyclerViewAdapter {

}
