/*
 * Binds a vertical layout holding a recycler view and an included title bar to a recycler view
 * model and a title model. Each setter, and each change of the view model's adapter LiveData, ORs
 * one bit into mDirtyFlags and asks for a rebind. executeBindings later takes those bits, rereads
 * only what they cover, and pushes the adapter and title model into the views. The included title
 * binding is invalidated, checked for pending work, given the lifecycle owner and executed
 * together with this one.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import common.core.layout.model.TitleBarModel;

public class LibLayoutActivityRecyclerviewBgGraywhiteBindingImpl extends LibLayoutActivityRecyclerviewBgGraywhiteBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the three binding slots; root slot 0 contains the title layout, which lands in
        // slot 2 of the bindings array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_title_binding"},
            new int[] {2},
            new int[] {com.syrovia.myshop.R.layout.lib_layout_title_binding});
        // No views are located by id here; every field comes from a tagged slot or the include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.syrovia.lib.view.component.DzRecyclerView recyclerView;
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding titleBinding;

    public LibLayoutActivityRecyclerviewBgGraywhiteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-element array whose slots 0, 1 and 2 become rootLayout,
        // recyclerView and titleBinding below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LibLayoutActivityRecyclerviewBgGraywhiteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: just the adapter LiveData, which
        // executeBindings registers at index 0.
        super(bindingComponent, root, 1
            );
        this.titleBinding = (com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding) bindings[2];
        // Makes the included title binding a child of this one, so its rebinds run under this
        // binding.
        setContainedBinding(this.titleBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (com.syrovia.lib.view.component.DzRecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x8, which both masks in
        // executeBindings include, so the first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not ORed: 0x8 alone satisfies both the 0xb and 0xc masks, so other
                // bits would add nothing.
                mDirtyFlags = 0x8L;
        }
        titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flags are read under the same lock the setters use; if they are clear, pending work
        // in the included title binding still counts.
        synchronized(this) {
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
        // Forwarding the owner lets LiveData observed by the included title binding follow the
        // same lifecycle as this binding's.
        titleBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 14 goes to setViewModel and 7 to setTitleModel; any other id returns false so the
        // caller knows it was not consumed, and a value of the wrong type fails at the cast.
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

    @Override
    public void setViewModel(@Nullable com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel ViewModel) {
        // The field is written before bit 0x2 is raised, so the rebind it triggers sees the new
        // model, rereads its adapter and moves the LiveData observer to it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setTitleModel(@Nullable TitleBarModel TitleModel) {
        // Bit 0x4 falls only in the 0xc mask, so a new title model leaves the recycler adapter
        // untouched.
        this.mTitleModel = TitleModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the adapter LiveData registered in executeBindings; nothing else is
        // registered, so other ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAdapter((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelAdapter(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter> ViewModelAdapter, int fieldId) {
        // Only field id 0 raises bit 0x1; returning true asks the base class to schedule a rebind,
        // false ignores the change.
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
        // Taking and clearing the flags in one locked step means a setter that runs while binding
        // proceeds marks its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData viewModelAdapter = null;
        com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel viewModel = mViewModel;
        com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter viewModelGetAdapter = null;
        TitleBarModel titleModel = mTitleModel;

        // 0xb is adapter value (0x1), viewModel (0x2) and full invalidate (0x8); if only
        // setTitleModel ran, the flags are 0x4, 0x4 & 0xb is 0, and the adapter is not reread.
        if ((dirtyFlags & 0xbL) != 0) {



                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.adapter;
                }
                // Called even when viewModel is null, so passing null drops the observer on an
                // earlier adapter LiveData.
                updateLiveDataRegistration(0, viewModelAdapter);


                if (viewModelAdapter != null) {
                    // read viewModel.adapter.getValue()
                    viewModelGetAdapter = (com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter) viewModelAdapter.getValue();
                }
        }
        // 0xc is titleModel (0x4) or full invalidate (0x8).
        if ((dirtyFlags & 0xcL) != 0) {

            this.titleBinding.setViewModel(titleModel);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The adapter set here is null whenever the view model, its adapter LiveData or that
            // LiveData's value is null.
            this.recyclerView.setAdapter(viewModelGetAdapter);
        }
        // Runs after the title model was handed over above, so the included binding binds the new
        // value in the same pass.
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
