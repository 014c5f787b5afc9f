package com.syrovia.myshop.view.component;

import com.syrovia.myshop.view.component.base.MYShopExcelFileBaseRecyclerViewAdapter;

/**
 * @Description: 选择要导入的Excel文件页面，C层
 */
public class MYShopExcelFileRecyclerViewAdapter extends MYShopExcelFileBaseRecyclerViewAdapter {
}
