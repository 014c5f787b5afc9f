/*
 * Abstract base for the scanned-goods screen binding, holding the title model and view model as
 * bindable fields that the Impl subclass's setters write before requesting a rebind.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.common.title.model.TitleBarModel;

import com.syrovia.myshop.viewmodel.MYShopScannedGoodsInfoViewModel;

public abstract class ActivityScannedGoodsinfoViewBinding extends ViewDataBinding {
  @Bindable
  public TitleBarModel mDataItem;
  @Bindable
  public MYShopScannedGoodsInfoViewModel mViewModel;

  public ActivityScannedGoodsinfoViewBinding(Object _bindingComponent, View _root,
                                                int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
