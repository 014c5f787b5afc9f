/*
 * Binds a MarginItemViewModel's height LiveData to the layout's single Space view, applying it as
 * both the layout height and the minimum height. Three dirty bits are used: 1 for a height change,
 * 2 for a new view model and 4 for invalidateAll. executeBindings takes and clears them under the
 * lock, and it re-reads and applies the height whenever any of them is set.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.support.base.log.LogHelper;
import app.common.shop.viewmodel.item.MarginItemViewModel;
import app.common.util.DimenUtils;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;

public class LibLayoutItemMarginBindingBindingImpl extends LibLayoutItemMarginBindingBinding {

    /**
     * With no included layouts and no id table, mapBindings returns only the Space root.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with 4.
     */
    public long mDirtyFlags = -1;

    public LibLayoutItemMarginBindingBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // 1 is the number of views mapBindings collects, and the Space sits at index 0.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 1, sIncludes, sViewsWithIds));
    }

    private LibLayoutItemMarginBindingBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // One local field slot, slot 0, which holds the height LiveData.
        super(dataBindingComponent, view, 1, (Space) bindings[0]);
        this.space.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 (value 4) alone passes the mask of 7 in executeBindings, so the first pass
            // binds the height.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 22 sets the view model. Other ids return false, and a value of another
        // type fails the cast.
        if (22 != variableId) {
            return false;
        }
        setViewModel((MarginItemViewModel) variable);
        return true;
    }

    public void setViewModel(@Nullable MarginItemViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 1 (value 2) makes executeBindings re-read the height from the new view model and
            // move the slot 0 observer to it.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only LiveData slot, so any other slot is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onBit0Changed((DzLiveData) object, fieldId);
    }

    public final boolean onBit0Changed(DzLiveData<Object, Object> liveData, int fieldId) {
        // Only fieldId 0 sets bit 0 and asks for a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        MarginItemViewModel viewModel = this.mViewModel;
        // Mask 7 covers bits 0 to 2 (height change, new view model, invalidateAll), and any one of
        // them reruns the whole binding.
        long heightFlags = dirtyFlags & 7;
        Object heightValue = null;
        if (heightFlags != 0) {
            // With a null view model the slot 0 registration is cleared and heightValue stays
            // null.
            LiveData heightLiveData = viewModel != null ? viewModel.height : null;
            updateLiveDataRegistration(0, heightLiveData);
            if (heightLiveData != null) {
                heightValue = heightLiveData.getValue();
            }
        }
        if (heightFlags != 0) {
            // The same value sets the layout height through DzBindingAdapter and the minimum
            // height below.
            DzBindingAdapter.setLayoutHeight(this.space, heightValue);
            View minHeightView = this.space;
            if (minHeightView != null) {
                // Types other than Integer and Float, null included, leave the minimum height at
                // 0.
                float minHeight = 0.0F;
                if (heightValue instanceof Integer) {
                    // The value is treated as a dimension resource id first, then as a plain pixel value
                    try {
                        minHeight = DimenUtils.getDimension(((Integer) heightValue).intValue());
                    } catch (Throwable e) {
                        LogHelper.logValue("setMinHeight, int value is not dimmen res id, try int minHeight, int minHeight = ", heightValue,
                                "DzBindingAdapter");
                        // When the lookup throws, the Integer is used as pixels, so 24 gives a
                        // minimum height of 24.
                        minHeight = ((Integer) heightValue).intValue();
                    }
                } else if (heightValue instanceof Float) {
                    // A Float is taken as pixels directly, and the int cast below truncates it, so
                    // 12.7f becomes 12.
                    minHeight = (Float) heightValue;
                }
                minHeightView.setMinimumHeight((int) minHeight);
            }
        }
    }
}
