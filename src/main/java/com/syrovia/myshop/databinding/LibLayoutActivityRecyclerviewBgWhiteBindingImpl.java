/*
 * Binds a vertical layout with a recycler view and an included title bar to a recycler view model
 * and a title model. Setting a model, or a change in the adapter LiveData the view model exposes,
 * ORs a bit into mDirtyFlags and requests a rebind. executeBindings swaps the flags for zero under
 * a lock, reads the adapter value only when its bits are set, and pushes it and the title model
 * into the views. The included title binding is invalidated, checked for pending work, given the
 * lifecycle owner and executed along with this binding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import common.core.layout.model.TitleBarModel;

public class LibLayoutActivityRecyclerviewBgWhiteBindingImpl extends LibLayoutActivityRecyclerviewBgWhiteBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots in all; slot 0, the root, contains the title layout placed in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_title_binding"},
            new int[] {2},
            new int[] {com.syrovia.myshop.R.layout.lib_layout_title_binding});
        // The views needed here come from tagged slots and the include, so no id lookup table is
        // built.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.syrovia.lib.view.component.DzRecyclerView recyclerView;
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding titleBinding;

    public LibLayoutActivityRecyclerviewBgWhiteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The mapped array's slots 0 to 2 are read back as rootLayout, recyclerView and
        // titleBinding in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LibLayoutActivityRecyclerviewBgWhiteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the adapter LiveData, registered at index 0 during
        // executeBindings.
        super(bindingComponent, root, 1
            );
        this.titleBinding = (com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding) bindings[2];
        // Registers the included title binding as a child so its pending work is run under this
        // binding.
        setContainedBinding(this.titleBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (com.syrovia.lib.view.component.DzRecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 0x8, which lies in every mask executeBindings tests, so the first
        // pass binds the adapter and the title model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of both the 0xb and 0xc masks, so assigning it alone is enough to
                // rebind every view.
                mDirtyFlags = 0x8L;
        }
        titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True if this binding has unprocessed bits or the included title binding reports
            // pending work of its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included title binding gets the same owner, so the LiveData it observes follows the
        // same lifecycle.
        titleBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 14 and 7 reach setViewModel and setTitleModel; any other id is reported back as not
        // handled with false.
        boolean variableSet = true;
        if (14 == variableId) {
            setViewModel((com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel) variable);
        }
        else if (7 == variableId) {
            setTitleModel((TitleBarModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel ViewModel) {
        // Raising 0x2 makes the next executeBindings reread viewModel.adapter and move the
        // LiveData registration to the new model's adapter.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setTitleModel(@Nullable TitleBarModel TitleModel) {
        // Bit 0x4 is tested only by the 0xc mask, so the recycler adapter is not reread when the
        // title model changes.
        this.mTitleModel = TitleModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Index 0 is the only local field ever registered, the adapter LiveData, so any other
        // index yields false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAdapter((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelAdapter(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter> ViewModelAdapter, int fieldId) {
        // Field id 0 raises 0x1 and returns true, which makes the base class schedule a rebind;
        // other field ids change nothing.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen in one locked block, so bits raised by a concurrent setter
        // survive for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData viewModelAdapter = null;
        com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel viewModel = mViewModel;
        com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter viewModelGetAdapter = null;
        TitleBarModel titleModel = mTitleModel;

        // 0xb covers adapter value (0x1), viewModel (0x2) and full invalidate (0x8); a LiveData
        // value change gives flags 0x1, and 0x1 & 0xb is non-zero, so the adapter is reread.
        if ((dirtyFlags & 0xbL) != 0) {



                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.adapter;
                }
                // Runs even for a null adapter LiveData, so the observer on a previous model's
                // adapter is dropped.
                updateLiveDataRegistration(0, viewModelAdapter);


                if (viewModelAdapter != null) {
                    // read viewModel.adapter.getValue()
                    viewModelGetAdapter = (com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter) viewModelAdapter.getValue();
                }
        }
        // Runs when the title model changed (0x4) or everything was invalidated (0x8).
        if ((dirtyFlags & 0xcL) != 0) {

            this.titleBinding.setViewModel(titleModel);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // A null view model, a null adapter LiveData or a null value all leave setAdapter
            // receiving null.
            this.recyclerView.setAdapter(viewModelGetAdapter);
        }
        // Runs the included binding's pending work after it received the title model above.
        executeBindingsOn(titleBinding);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.adapter
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): titleModel
        flag 3 (0x8L): null
    flag mapping end*/
}
