package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopRecyclerViewAdapter;

/**
 * @Description: Excel文件上传——选择数据页面，C层
 */
public class MYShopExcelImportSelectDataRecyclerViewAdapter extends MYShopRecyclerViewAdapter {

}
