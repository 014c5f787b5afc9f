/*
 * Binds a root LinearLayout, an included title layout and a DzRecyclerView to a recycler view
 * model and a title model. Setters and LiveData callbacks only OR bits into mDirtyFlags and
 * request a rebind; executeBindings later snapshots those bits and updates just the affected
 * views. The adapter LiveData inside the recycler view model is observed through local field slot
 * 0, so replacing the model re-registers that observer. The included title binding shares this
 * binding's lifecycle owner, invalidation and pending state.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.common.view.model.TitleModel;

import com.syrovia.lib.dzviewmodel.DzRecyclerViewViewModel;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;
import com.syrovia.myshop.R;

public class ActivityPrintStatisticsResultBindingImpl extends ActivityPrintStatisticsResultBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three binding slots: the root at index 0, the recycler view at 1 and the included title
        // binding at 2, declared as an include inside the view at index 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_title_binding"},
            new int[] {2},
            new int[] {R.layout.lib_layout_title_binding});
        sViewsWithIds = null;
    }
    // included title layout
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding mboundView01;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final com.syrovia.lib.view.component.DzRecyclerView mboundView1;

    public ActivityPrintStatisticsResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityPrintStatisticsResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, slot 0, which holds the adapter LiveData.
        super(bindingComponent, root, 1
            );
        this.mboundView01 = (com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding) bindings[2];
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // mapBindings found these views through their layout tags; the tags are cleared once the
        // views are held in fields.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.syrovia.lib.view.component.DzRecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Forces the first full bind so both views receive their initial values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone selects every branch in executeBindings,
                // since it is in both 0xb and 0xc.
                mDirtyFlags = 0x8L;
        }
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title layout also counts, so callers waiting on this
        // binding wait for the title too.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id is left unset and reported with false.
        if (10 == variableId) {
            setRecyclerViewModel((DzRecyclerViewViewModel) variable);
        }
        else if (5 == variableId) {
            setStatisticsModel((TitleModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRecyclerViewModel(@Nullable DzRecyclerViewViewModel RecyclerViewModel) {
        this.mRecyclerViewModel = RecyclerViewModel;
        synchronized(this) {
            // Marks the adapter path dirty because the new model may expose a different adapter
            // LiveData that has to be observed instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setStatisticsModel(@Nullable TitleModel StatisticsModel) {
        this.mStatisticsModel = StatisticsModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included title binding needs the same owner to observe its own LiveData.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onAdapterChanged((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter>) object, fieldId);
        }
        return false;
    }
    public final boolean onAdapterChanged(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter> AdapterLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Only field id 0 marks the adapter dirty; returning true reports the change
                    // as one needing a rebind.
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
            // Taking and clearing the flags under the lock means a setter running during this pass
            // sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        DzRecyclerViewViewModel recyclerViewModel = mRecyclerViewModel;
        TitleModel statisticsModel = mStatisticsModel;
        // 0xb is 0x1, 0x2 and 0x8: the adapter is rebound when its LiveData fires, the view model
        // changes or everything is invalidated. With only setStatisticsModel called the flags are
        // 0x4, and 0x4 & 0xb is 0, so the recycler view is left alone.
        long adapterDirtyFlags = dirtyFlags & 0xbL;
        DzBindingRecyclerViewAdapter adapter = null;

        if (adapterDirtyFlags != 0) {
            LiveData recyclerViewModelAdapter;
            if (recyclerViewModel != null) {
                recyclerViewModelAdapter = recyclerViewModel.adapter;
            } else {
                recyclerViewModelAdapter = null;
            }
            // Registering null when there is no view model drops the observer on any previous
            // adapter LiveData.
            updateLiveDataRegistration(0, recyclerViewModelAdapter);
            if (recyclerViewModelAdapter != null) {
                adapter = (DzBindingRecyclerViewAdapter) recyclerViewModelAdapter.getValue();
            }
        }
        // 0xc is 0x4 and 0x8, so the title model is pushed only after setStatisticsModel or a full
        // invalidation; flags 0x4 give 0x4 & 0xc = 0x4.
        if ((dirtyFlags & 0xcL) != 0) {
            this.mboundView01.setTitleModel(statisticsModel);
        }
        if (adapterDirtyFlags != 0) {
            // With no view model or an empty LiveData, adapter stays null and the view gets a null
            // adapter.
            this.mboundView1.setAdapter(adapter);
        }
        // Runs the included layout's own pending bindings in this same pass, after its title model
        // has been set.
        executeBindingsOn(mboundView01);
    }
    // dirty flags: 0x1 adapter, 0x2 recyclerViewModel, 0x4 statisticsModel, 0x8 rebind all
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
