package com.syrovia.myshop.view.activity;

import com.syrovia.lib.dzviewmodel.DzViewModel;
import com.syrovia.lib.view.activity.DzLoginStatusBindingActivity;

/**
 * 视图对象和前端关联的Activity
 */
public abstract class MYShopBindingActivity<T extends DzViewModel> extends DzLoginStatusBindingActivity<T> {

}
