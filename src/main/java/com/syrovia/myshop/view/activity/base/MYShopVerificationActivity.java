/*
 * Empty base for verification screens, binding any DzViewModel subtype through
 * DzVerificationActivity.
 */
package com.syrovia.myshop.view.activity.base;

import com.syrovia.lib.dzviewmodel.DzViewModel;
import com.syrovia.lib.view.activity.DzVerificationActivity;

public abstract class MYShopVerificationActivity<T extends DzViewModel> extends DzVerificationActivity<T> {

}
