/*
 * Declares the binding for a goods item layout: a single square-width image view plus a bindable
 * GoodsSelectItem model field.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import base.common.shop.data.detail.item.GoodsSelectItem;

import com.syrovia.lib.view.component.DzSquareWidthImageView;

public abstract class DetailGoodsRecyclerviewItemBinding extends ViewDataBinding {
  @NonNull
  public final DzSquareWidthImageView itemImage;

  @Bindable
  public GoodsSelectItem mItemModel;

  /**
   * The observer-slot count goes to the base class unchanged, and the image view reference stays
   * fixed for the life of the binding.
   */
  public DetailGoodsRecyclerviewItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DzSquareWidthImageView itemImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemImage = itemImage;
  }
}
