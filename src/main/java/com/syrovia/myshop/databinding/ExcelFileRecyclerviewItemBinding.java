/*
 * Declares the bindable ExcelFileItem field for an Excel file row;
 * ExcelFileRecyclerviewItemBindingImpl fills its views and listeners from it.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import com.syrovia.myshop.ui.list.item.ExcelFileItem;

public abstract class ExcelFileRecyclerviewItemBinding extends androidx.databinding.ViewDataBinding {
  @androidx.databinding.Bindable
  public ExcelFileItem mViewModel;
  public ExcelFileRecyclerviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
    super( _bindingComponent, _root, _localFieldCount);
  }
}
