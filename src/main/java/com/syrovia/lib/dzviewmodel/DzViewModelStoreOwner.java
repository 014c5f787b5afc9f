/*
 * Holds its own ViewModelStore, so view models obtained with this owner live until the holder
 * calls viewModelStore.clear(), which invokes their onCleared.
 */
package com.syrovia.lib.dzviewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * ViewModelStoreOwner interface方法的实现
 */
public class DzViewModelStoreOwner implements ViewModelStoreOwner {
    public final ViewModelStore viewModelStore = new ViewModelStore();

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
