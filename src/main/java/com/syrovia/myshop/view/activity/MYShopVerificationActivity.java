package com.syrovia.myshop.view.activity;

import com.syrovia.lib.dzviewmodel.DzViewModel;
import com.syrovia.lib.view.activity.DzVerificationActivity;

/**
 * 登录的基类ACTIVITY
 */
public abstract class MYShopVerificationActivity<T extends DzViewModel> extends DzVerificationActivity<T> {
}
