/*
 * Binds a vertical layout that holds a recycler view and two included layouts, a title bar and a
 * two-row search tool, to three models. Each setter and each change to the view model's adapter
 * LiveData ORs one bit into mDirtyFlags and requests a rebind. executeBindings takes the bits
 * under a lock and, per mask, rereads the adapter, passes the title model to the title binding and
 * the tool model to the tool binding. Invalidation, pending checks, lifecycle owner and execution
 * are all forwarded to both included bindings, so the three stay in step.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import common.core.layout.model.ActivityHelper;
import common.core.layout.model.TitleBarModel;

public class LibLayoutActivitySearchToolRecyclerviewBindingImpl extends LibLayoutActivitySearchToolRecyclerviewBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots; root slot 0 contains the title layout in slot 2 and the search tool layout
        // in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_title_binding", "lib_layout_two_row_search_tool_binding"},
            new int[] {2, 3},
            new int[] {com.syrovia.myshop.R.layout.lib_layout_title_binding,
                com.syrovia.myshop.R.layout.lib_layout_two_row_search_tool_binding});
        // Every view used comes from a tagged slot or an include, so no id table is needed.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.syrovia.lib.view.component.DzRecyclerView recyclerView;
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding titleBinding;
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutTwoRowSearchToolBindingBinding toolBinding;

    public LibLayoutActivitySearchToolRecyclerviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The four mapped slots become rootLayout (0), recyclerView (1), titleBinding (2) and
        // toolBinding (3).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LibLayoutActivitySearchToolRecyclerviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the adapter LiveData registered at index 0.
        super(bindingComponent, root, 1
            );
        this.titleBinding = (com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding) bindings[2];
        // Both included bindings are registered as children so their rebinds are run under this
        // binding.
        setContainedBinding(this.titleBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolBinding = (com.syrovia.myshop.databinding.LibLayoutTwoRowSearchToolBindingBinding) bindings[3];
        setContainedBinding(this.toolBinding);
        this.recyclerView = (com.syrovia.lib.view.component.DzRecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 0x10, which each of the three masks in executeBindings contains, so
        // the first pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 belongs to the 0x15, 0x18 and 0x12 masks, so assigning it alone forces a
                // full rebind.
                mDirtyFlags = 0x10L;
        }
        titleBinding.invalidateAll();
        toolBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has bits set or either included binding does,
        // checked in that order.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        if (toolBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passing the owner on keeps LiveData observed inside both included bindings on the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        titleBinding.setLifecycleOwner(lifecycleOwner);
        toolBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 5 goes to setToolModel, 14 to setViewModel and 7 to setTitleModel; any other id
        // returns false.
        boolean variableSet = true;
        if (5 == variableId) {
            setToolModel((ActivityHelper) variable);
        }
        else if (14 == variableId) {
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

    @Override
    public void setToolModel(@Nullable ActivityHelper ToolModel) {
        // Bit 0x2 is tested only by the 0x12 mask, so a new tool model rebinds just the tool
        // binding.
        this.mToolModel = ToolModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel ViewModel) {
        // Bit 0x4 selects the 0x15 mask, which rereads the adapter and moves the LiveData observer
        // to the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setTitleModel(@Nullable TitleBarModel TitleModel) {
        // Bit 0x8 is tested only by the 0x18 mask, touching just the title binding.
        this.mTitleModel = TitleModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Index 0 is the adapter LiveData; no other local field is registered, so other indexes
        // return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAdapter((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelAdapter(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter> ViewModelAdapter, int fieldId) {
        // Field id 0 raises 0x1 and returns true so the base class schedules a rebind; any other
        // field id is ignored.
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
        // The flags are read and zeroed in one locked step so a setter running meanwhile is kept
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ActivityHelper toolModel = mToolModel;
        androidx.lifecycle.LiveData viewModelAdapter = null;
        com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel viewModel = mViewModel;
        com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter viewModelGetAdapter = null;
        TitleBarModel titleModel = mTitleModel;

        // 0x15 is adapter value (0x1), viewModel (0x4) and full invalidate (0x10); after only
        // setToolModel the flags are 0x2, 0x2 & 0x15 is 0, and the adapter is not reread.
        if ((dirtyFlags & 0x15L) != 0) {



                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.adapter;
                }
                // Called with null too, which removes the observer on a previous model's adapter
                // LiveData.
                updateLiveDataRegistration(0, viewModelAdapter);


                if (viewModelAdapter != null) {
                    // read viewModel.adapter.getValue()
                    viewModelGetAdapter = (com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter) viewModelAdapter.getValue();
                }
        }
        // 0x18 is titleModel (0x8) or full invalidate (0x10).
        if ((dirtyFlags & 0x18L) != 0) {

            this.titleBinding.setViewModel(titleModel);
        }
        // 0x12 is toolModel (0x2) or full invalidate (0x10).
        if ((dirtyFlags & 0x12L) != 0) {

            this.toolBinding.setViewModel(toolModel);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // setAdapter receives null whenever the view model, its adapter LiveData or the
            // LiveData's value is null.
            this.recyclerView.setAdapter(viewModelGetAdapter);
        }
        // Both included bindings run their pending work after receiving their models above, title
        // first, then tool.
        executeBindingsOn(titleBinding);
        executeBindingsOn(toolBinding);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.adapter
        flag 1 (0x2L): toolModel
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): titleModel
        flag 4 (0x10L): null
    flag mapping end*/
}
