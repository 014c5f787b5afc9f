package com.syrovia.myshop.view.activity.base;

import com.syrovia.myshop.view.component.base.MYShopExcelFileBaseRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.base.MYShopExcelFileBaseViewModel;

/**
 * @Description: 选择要导入的Excel文件页面，基类Activity
 */
public abstract class MYShopExcelFileBaseActivity<T extends MYShopExcelFileBaseViewModel<E>, E extends MYShopExcelFileBaseRecyclerViewAdapter> extends MYShopBindingActivity<T> {

}
