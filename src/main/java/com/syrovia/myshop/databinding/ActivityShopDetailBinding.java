/*
 * Abstract base for the shop detail screen binding, holding the bindable title model and view
 * model plus four final view references assigned once in the constructor.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.common.title.model.TitleBarModel;

import com.syrovia.lib.view.component.DzRecyclerView;
import com.syrovia.lib.view.component.DzSquareHeightLayout;
import com.syrovia.myshop.viewmodel.MYShopShopDetailViewModel;
import com.syrovia.view.DzTextView;
import com.syrovia.view.ios.IOSImageView;

public abstract class ActivityShopDetailBinding extends ViewDataBinding {
  @Bindable
  public TitleBarModel mDataItem;
  @Bindable
  public MYShopShopDetailViewModel mViewModel;
  @NonNull
  public final DzSquareHeightLayout squareLayout;
  @NonNull
  public final DzRecyclerView recyclerView;
  @NonNull
  public final DzTextView nameText;
  @NonNull
  public final IOSImageView logo;

  /**
   * The view arguments arrive as nameText, logo, squareLayout, recyclerView, not in field
   * declaration order; each has a distinct type, so a subclass passing them in another order fails
   * to compile rather than swapping fields.
   */
  public ActivityShopDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      DzTextView nameText, IOSImageView logo, DzSquareHeightLayout squareLayout,
                                      DzRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    // The view fields are final and set only here, so the subclass must pass non-null views to meet
    // their @NonNull contract.
    this.squareLayout = squareLayout;
    this.recyclerView = recyclerView;
    this.nameText = nameText;
    this.logo = logo;
  }
}
