package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopRecyclerViewAdapter;

/**
 * @Description: 导入Excel文件后预览页面，C层
 */
public class MYShopExcelImportPreviewRecyclerViewAdapter extends MYShopRecyclerViewAdapter {

}
