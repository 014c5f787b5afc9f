/*
 * Abstract base binding for a text button item: it holds the located text view and its container
 * plus the TextButtonViewModel variable that a subclass binds.
 */
package com.syrovia.myshop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import core.common.lib.viewmodel.item.TextButtonViewModel;

import com.syrovia.view.ios.IOSTextView;

public abstract class LibLayoutItemTextbuttonBindingBinding extends ViewDataBinding {
  @NonNull
  public final IOSTextView textView;

  @NonNull
  public final LinearLayout container;

  @Bindable
  public TextButtonViewModel mViewModel;

  /**
   * Passes the local field count up to ViewDataBinding; the subclass locates the two views and
   * passes them in.
   */
  public LibLayoutItemTextbuttonBindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IOSTextView textView, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
    this.container = container;
  }
}
