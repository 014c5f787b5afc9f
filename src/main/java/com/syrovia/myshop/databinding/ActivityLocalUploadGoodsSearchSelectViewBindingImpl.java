/*
 * Binds a root FrameLayout that includes one search-and-list layout binding, and forwards three
 * variables into it: a search model, a recycler view model and a title bar model. Each setter sets
 * its own bit in mDirtyFlags (0x1, 0x2 or 0x4) and requests a rebind. executeBindings takes and
 * clears the bits under the lock, sends each changed value to the matching setter on the nested
 * binding, and then runs that binding. Invalidation, the lifecycle owner and pending-work checks
 * are passed on to the nested binding too.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.binding.model.ActivityHelper;
import com.syrovia.binding.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public class ActivityLocalUploadGoodsSearchSelectViewBindingImpl extends ActivityLocalUploadGoodsSearchSelectViewBinding {
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and slot 1 is the included layout's binding, which gives the size 2
        // also passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_activity_search_tool_recyclerview"},
            new int[] {1},
            new int[] {com.syrovia.myshop.R.layout.lib_layout_activity_search_tool_recyclerview});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutActivitySearchToolRecyclerviewBinding mboundView1;

    public ActivityLocalUploadGoodsSearchSelectViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityLocalUploadGoodsSearchSelectViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are observed, so onFieldChange returns false.
        super(bindingComponent, root, 0
            );
        this.mboundView1 = (com.syrovia.myshop.databinding.LibLayoutActivitySearchToolRecyclerviewBinding) bindings[1];
        // Registers the nested binding as a child of this one.
        setContainedBinding(this.mboundView1);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Narrows the all-ones starting flags to the invalidate bit 0x8, so the first pass pushes
        // all three variables even while they are null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment keeps only 0x8. Every mask in executeBindings includes 0x8, so all
                // three variables are pushed again on the next pass.
                mDirtyFlags = 0x8L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks own flags under the lock, then defers to the nested binding.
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
        // Ids 5, 14 and 7 select the search, recycler view and title setters. Any other id changes
        // nothing and returns false.
        if (5 == variableId) {
            setSearchModel((ActivityHelper) variable);
        }
        else if (14 == variableId) {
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

    public void setSearchModel(@Nullable ActivityHelper SearchModel) {
        this.mSearchModel = SearchModel;
        synchronized(this) {
            // Bit 0x1 marks the search model. The change for id 5 is announced and a rebind is
            // scheduled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setRecyclerViewModel(@Nullable DzRecyclerViewViewModel RecyclerViewModel) {
        this.mRecyclerViewModel = RecyclerViewModel;
        synchronized(this) {
            // Bit 0x2 marks the recycler view model for id 14.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setModel(@Nullable TitleBarModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x4 marks the title model for id 7.
            mDirtyFlags |= 0x4L;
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
            // Reads and resets the flags together under the lock, so a setter running during the
            // pass leaves its bit for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ActivityHelper searchModel = mSearchModel;
        DzRecyclerViewViewModel recyclerViewModel = mRecyclerViewModel;
        TitleBarModel model = mModel;
        // Mask 0xc is the model bit 0x4 plus the invalidate bit 0x8. For example, flags of 0x4
        // reach only this call, and the tool and recycler view updates are skipped.
        if ((dirtyFlags & 0xcL) != 0) {
                this.mboundView1.setTitleModel(model);
        }
        // Mask 0x9 is the search bit 0x1 plus the invalidate bit 0x8. It sends the search model to
        // the nested binding's tool setter.
        if ((dirtyFlags & 0x9L) != 0) {
                this.mboundView1.setToolModel(searchModel);
        }
        // Mask 0xa is the recycler view bit 0x2 plus the invalidate bit 0x8.
        if ((dirtyFlags & 0xaL) != 0) {
                this.mboundView1.setViewModel(recyclerViewModel);
        }
        // Executes the nested binding in the same pass, so its views update at once.
        executeBindingsOn(mboundView1);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): searchModel
        flag 1 (0x2L): recyclerViewModel
        flag 2 (0x4L): model
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
