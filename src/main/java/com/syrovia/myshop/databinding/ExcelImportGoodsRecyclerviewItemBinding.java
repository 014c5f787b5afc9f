/*
 * Holds the bindable ExcelImportGoodsItem for a goods row and passes the binding component, root
 * view and observed field count to ViewDataBinding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import com.syrovia.myshop.ui.list.item.ExcelImportGoodsItem;

public abstract class ExcelImportGoodsRecyclerviewItemBinding extends androidx.databinding.ViewDataBinding {
  @androidx.databinding.Bindable
  public ExcelImportGoodsItem mViewModel;
  public ExcelImportGoodsRecyclerviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
    super( _bindingComponent, _root, _localFieldCount);
  }
}
