/*
 * Binds a FrameLayout root that includes one nested layout binding, and routes a title bar model
 * and a recycler view model into it. Each setter stores its value, sets a dirty bit and requests a
 * rebind. executeBindings clears the bits under the lock, forwards only the changed values, and
 * executes the nested binding. The nested binding also receives invalidation, the lifecycle owner
 * and pending-work checks.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.binding.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public class ActivityExcelImportSelectDataViewBindingImpl extends ActivityExcelImportSelectDataViewBinding {
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Index 0 is the root and index 1 holds the included layout's binding, which gives the 2
        // slots also used by mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_activity_recyclerview_bg_graywhite"},
            new int[] {1},
            new int[] {com.syrovia.myshop.R.layout.lib_layout_activity_recyclerview_bg_graywhite});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutActivityRecyclerviewBgGraywhiteBinding mboundView1;

    public ActivityExcelImportSelectDataViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityExcelImportSelectDataViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of zero local fields leaves onFieldChange with nothing to observe.
        super(bindingComponent, root, 0
            );
        this.mboundView1 = (com.syrovia.myshop.databinding.LibLayoutActivityRecyclerviewBgGraywhiteBinding) bindings[1];
        // Ties the nested binding to this one as a contained child.
        setContainedBinding(this.mboundView1);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overrides the all-ones initial flags with the invalidate bit alone, so the first pass
        // pushes both variables, null or not.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so only 0x4 stays set. Both forwarding masks include
                // it, so the next pass re-pushes everything.
                mDirtyFlags = 0x4L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work in either this binding or the nested one makes this method return true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only ids 14 and 7 map to setters here. Any other id returns false and changes nothing.
        if (14 == variableId) {
            setRecyclerViewModel((DzRecyclerViewViewModel) variable);
        }
        else if (7 == variableId) {
            setModel((TitleBarModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRecyclerViewModel(@Nullable DzRecyclerViewViewModel RecyclerViewModel) {
        this.mRecyclerViewModel = RecyclerViewModel;
        synchronized(this) {
            // Bit 0x1 marks the recycler view model. The property change for id 14 is announced
            // and a rebind is scheduled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setModel(@Nullable TitleBarModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 marks the title model. The property change for id 7 is announced and a
            // rebind is scheduled.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and zeroes the flags in one locked step, so bits set concurrently by a setter
            // survive for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DzRecyclerViewViewModel recyclerViewModel = mRecyclerViewModel;
        TitleBarModel model = mModel;
        // Bit 0x2 (model) or bit 0x4 (invalidate) triggers this. For example, flags of 0x1 alone
        // skip it and only update the recycler view model.
        if ((dirtyFlags & 0x6L) != 0) {
                this.mboundView1.setTitleModel(model);
        }
        // Bit 0x1 (recycler view model) or bit 0x4 (invalidate) triggers this.
        if ((dirtyFlags & 0x5L) != 0) {
                this.mboundView1.setViewModel(recyclerViewModel);
        }
        // Executes the nested binding now, so its views match the values just forwarded.
        executeBindingsOn(mboundView1);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): recyclerViewModel
        flag 1 (0x2L): model
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
