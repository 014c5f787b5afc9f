/*
 * Binds a layout made of a root LinearLayout, an included title layout and a DzRecyclerView to two
 * variables: a DzRecyclerViewViewModel, whose adapterLiveData supplies the RecyclerView adapter,
 * and a TitleModel handed to the included title binding. Setters and LiveData change callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes a snapshot of
 * those bits, clears them under the lock and pushes only the affected values to the views. The
 * included title binding receives this binding's invalidation and lifecycle owner and is executed
 * with it, and its pending work counts as pending here too.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public class LibLayoutActivityRecyclerviewBindingImpl extends LibLayoutActivityRecyclerviewBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The table has three slots to match the count passed to mapBindings; the title include
        // found under the root view (index 0) is stored in slot 2, which the constructor reads as
        // contentTitle.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_title_binding"},
            new int[] {2},
            new int[] {com.syrovia.myshop.R.layout.lib_layout_title_binding});
        sViewsWithIds = null;
    }
    // views
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding contentTitle;
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final com.syrovia.lib.view.component.DzRecyclerView recyclerView;

    public LibLayoutActivityRecyclerviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills an Object[3]: slot 0 is the root LinearLayout,
        // slot 1 the RecyclerView and slot 2 the title binding, which the private constructor
        // casts in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LibLayoutActivityRecyclerviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of local observable slots; only slot 0, the adapter LiveData
        // registered in executeBindings, is used.
        super(bindingComponent, root, 1);
        this.contentTitle = (com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding) bindings[2];
        setContainedBinding(this.contentTitle);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Binding tags are needed only while mapping, so they are cleared once each view is
        // captured.
        this.mboundView0.setTag(null);
        this.recyclerView = (com.syrovia.lib.view.component.DzRecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pushes both the title model and the
        // adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough, because 0x8 alone falls inside both masks
                // checked in executeBindings (0xb and 0xc), so every view gets refreshed.
                mDirtyFlags = 0x8L;
        }
        contentTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending means this binding has any dirty bit set or the included title binding still has
        // work of its own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (contentTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 10 selects the view model and id 5 the title model; any other id returns
        // false so the caller knows this layout does not declare it, and an object of the wrong
        // type fails the cast.
        if (10 == variableId) {
            setViewModel((com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel) variable);
        }
        else if (5 == variableId) {
            setDataModel((shared.core.ui.model.TitleModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel ViewModel) {
        this.mRecyclerViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 forces the adapter LiveData to be re-read and re-registered on the next
            // pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setDataModel(@Nullable shared.core.ui.model.TitleModel DataModel) {
        this.mDataModel = DataModel;
        synchronized(this) {
            // Bit 0x4 limits the next pass to the title model unless other bits are also set.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        contentTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is observed; any other id returns false, which schedules no rebind.
        switch (localFieldId) {
            case 0 :
                return onAdapterLiveDataChanged((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object,com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter>) object, fieldId);
        }
        return false;
    }
    public final boolean onAdapterLiveDataChanged(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object,com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter> AdapterLiveData, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the LiveData value as a whole changed; returning true tells the
            // base class to schedule a rebind.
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
        synchronized(this) {
            // Reading and clearing under the lock means a change that arrives while bindings run
            // sets new bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel recyclerViewModel = mRecyclerViewModel;
        shared.core.ui.model.TitleModel dataModel = mDataModel;
        androidx.lifecycle.LiveData recyclerViewModelAdapterLiveData = null;
        com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter recyclerViewModelAdapterAdapter = null;

        // Mask 0xb covers the LiveData value (0x1), the view model (0x2) and full invalidation
        // (0x8); for example, a new adapter posted to the LiveData sets only 0x1, so the adapter
        // is re-read while 0x1 & 0xc is 0 and the title is left alone.
        if ((dirtyFlags & 0xbL) != 0) {



                    if (recyclerViewModel != null) {
                        // read recyclerViewModel.adapterLiveData
                        recyclerViewModelAdapterLiveData = recyclerViewModel.adapterLiveData;
                    }
                    // Runs on every matching pass, so replacing or clearing the view model moves
                    // the observer to the new LiveData or drops it when null.
                    updateLiveDataRegistration(0, recyclerViewModelAdapterLiveData);


                    if (recyclerViewModelAdapterLiveData != null) {
                        // read recyclerViewModel.adapterLiveData.getValue()
                        recyclerViewModelAdapterAdapter = (com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter) recyclerViewModelAdapterLiveData.getValue();
                    }
        }
        // Mask 0xc covers a new title model (0x4) and full invalidation (0x8).
        if ((dirtyFlags & 0xcL) != 0) {

            this.contentTitle.setTitleModel(dataModel);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // The adapter is null when there is no view model or the LiveData holds no value, and
            // that null is passed to the RecyclerView.
            this.recyclerView.setAdapter(recyclerViewModelAdapterAdapter);
        }
        // Runs the child's own pending bindings after it has been given the current title model.
        executeBindingsOn(contentTitle);
    }
    // variables
    @Nullable
    private shared.core.ui.model.TitleModel mDataModel;
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): recyclerViewModel.adapterLiveData
        flag 1 (0x2L): recyclerViewModel
        flag 2 (0x4L): dataModel
        flag 3 (0x8L): null
    flag mapping end*/
}
