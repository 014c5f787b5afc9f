/*
 * Binds an activity screen whose root FrameLayout wraps one included list-background layout, and
 * passes two variables, a list view model and a title model, into that included binding. Setting
 * either variable records a bit in mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits under the lock and pushes only the changed values to the included binding,
 * then runs its bindings. invalidateAll, hasPendingBindings and setLifecycleOwner also reach into
 * the included binding, so the two stay in step.
 */
package com.syrovia.myshop.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.syrovia.binding.model.TitleBarModel;

public class ActivityPrintStatisticsAllSelectViewBindingImpl extends ActivityPrintStatisticsAllSelectViewBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Two binding slots are mapped: slot 0 holds the root, and slot 1 holds the included
        // layout, which is attached under the view at index 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_activity_recyclerview_bg_graywhite"},
            new int[] {1},
            new int[] {com.syrovia.myshop.R.layout.lib_layout_activity_recyclerview_bg_graywhite});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutActivityRecyclerviewBgGraywhiteBinding libLayoutBg;

    public ActivityPrintStatisticsAllSelectViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings walks the inflated tree and fills an array of 2 entries, the root
        // FrameLayout and the included binding, which the private constructor then casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityPrintStatisticsAllSelectViewBindingImpl(java.lang.Object bindingComponent, android.view.View root, Object[] bindings) {
        // Zero local observable fields, so there is no field for onFieldChange to react to, and it
        // returns false.
        super(bindingComponent, root, 0
            );
        this.libLayoutBg = (com.syrovia.myshop.databinding.LibLayoutActivityRecyclerviewBgGraywhiteBinding) bindings[1];
        // Registering the include as a contained binding links its rebinds to this binding.
        setContainedBinding(this.libLayoutBg);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This runs after the field initializer, so it replaces the all-ones starting value of
        // mDirtyFlags with the single invalidateAll bit and forces a first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone is enough, because both masks in
                // executeBindings include it.
                mDirtyFlags = 0x4L;
        }
        libLayoutBg.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The include keeps its own dirty state, so pending work there also counts as pending
        // here.
        if (libLayoutBg.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        libLayoutBg.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 14 viewModel, 7 dataItem
        if (14 == variableId) {
            setViewModel((com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel) variable);
        }
        else if (7 == variableId) {
            setDataItem((TitleBarModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel ViewModel) {
        this.mRecyclerViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setDataItem(@Nullable TitleBarModel DataItem) {
        this.mModel = DataItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means that a setter running during a bind sets a
            // fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel viewModel = mRecyclerViewModel;
        TitleBarModel dataItem = mModel;
        // 0x6 is dataItem plus invalidateAll. For example, after setDataItem alone the flags are
        // 0x2: 0x2 & 0x6 is nonzero, so the title model is pushed, while 0x2 & 0x5 is zero, so the
        // view model is left alone.
        if ((dirtyFlags & 0x6L) != 0) {

            this.libLayoutBg.setTitleModel(dataItem);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.libLayoutBg.setViewModel(viewModel);
        }
        // Runs the include's pending bindings in this same pass, so the values just pushed reach
        // its views.
        executeBindingsOn(libLayoutBg);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): dataItem
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
