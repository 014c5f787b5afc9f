/*
 * Binds a root FrameLayout that includes one nested layout binding, and forwards a title bar model
 * and a recycler view model into that nested binding. Each setter stores its value, sets one bit
 * in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under
 * the lock, pushes down only the values whose bits are set, and then runs the nested binding.
 * Lifecycle owner changes, invalidation and pending-work checks also reach the nested binding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.binding.model.TitleBarModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;

public class ActivityExcelFileViewBindingImpl extends ActivityExcelFileViewBinding {
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Two slots: index 0 is the root and index 1 receives the included layout's binding. This
        // matches the count of 2 given to mapBindings.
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

    public ActivityExcelFileViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityExcelFileViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable or LiveData is watched, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            );
        this.mboundView1 = (com.syrovia.myshop.databinding.LibLayoutActivityRecyclerviewBgGraywhiteBinding) bindings[1];
        // Registers the nested binding as a child of this one in the base class.
        setContainedBinding(this.mboundView1);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the invalidate bit alone, so
        // the first pass pushes both variables even while they are still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which leaves only bit 0x4 set. Both masks in
                // executeBindings include 0x4, so the next pass pushes every variable again.
                mDirtyFlags = 0x4L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's own flags under the lock first and then the nested binding's,
            // so pending work in either one counts.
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
        // Only ids 14 and 7 are handled here. Any other id changes nothing and returns false, so
        // the caller can tell the variable does not belong to this layout.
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
            // Bit 0x1 marks the recycler view model as changed. notifyPropertyChanged tells
            // listeners about id 14, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setModel(@Nullable TitleBarModel Model) {
        this.mModel = Model;
        synchronized(this) {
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
            // Reads and clears the flags in one locked step. A setter that runs during the pass
            // sets fresh bits for another pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DzRecyclerViewViewModel recyclerViewModel = mRecyclerViewModel;
        TitleBarModel model = mModel;
        // Mask 0x6 combines the model bit 0x2 with the invalidate bit 0x4. For example, after only
        // setModel the flags are 0x2, so the title model is pushed and the recycler view model is
        // skipped.
        if ((dirtyFlags & 0x6L) != 0) {
                this.mboundView1.setTitleModel(model);
        }
        // Mask 0x5 combines the recycler view bit 0x1 with the invalidate bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {
                this.mboundView1.setViewModel(recyclerViewModel);
        }
        // Runs the nested binding's pending work in this same pass, so its views update now.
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
