package com.syrovia.myshop.view.activity.base;

import com.syrovia.lib.dzviewmodel.DzViewModel;
import com.syrovia.lib.view.activity.DzLoginStatusBindingActivity;

/**
 * @Description: MVVM模式，基类Activity
 */
public abstract class MYShopBindingActivity<T extends DzViewModel> extends DzLoginStatusBindingActivity<T> {

}
