/*
 * Binds the scanned-goods screen: a title include, a recycler view, an image, and a content layout
 * and an empty layout whose visibility is swapped. Two variables (view model and title model) and
 * three LiveData objects reached through the view model each own a dirty bit. Setters and
 * onFieldChange set those bits and request a rebind. executeBindings takes and clears the bits,
 * re-reads and re-registers only the LiveData groups whose bits are set, and writes the results to
 * the views before running the title include's bindings.
 */
package com.syrovia.myshop.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.common.goods.data.select.model.GoodsSelectItem;
import app.common.title.model.TitleBarModel;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;

public class ActivityScannedGoodsinfoViewBindingImpl extends ActivityScannedGoodsinfoViewBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 to 5 are the root and its tagged children, and 6 is the title include,
        // attached under the view at index 1, the header layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"lib_layout_title_binding"},
            new int[] {6},
            new int[] {com.syrovia.myshop.R.layout.lib_layout_title_binding});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;
    @NonNull
    public final android.widget.LinearLayout headerLayout;
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding libLayoutTitle;
    @NonNull
    public final com.syrovia.lib.view.component.DzRecyclerView recyclerView;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final com.syrovia.view.ios.IOSImageView imageView;
    @NonNull
    public final android.widget.LinearLayout emptyLayout;

    public ActivityScannedGoodsinfoViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityScannedGoodsinfoViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The three local fields are the LiveData registration ids used in executeBindings: 0
        // adapter, 1 count, 2 loading, which onFieldChange maps back to its handlers.
        super(bindingComponent, root, 3
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerLayout = (android.widget.LinearLayout) bindings[1];
        this.headerLayout.setTag(null);
        this.libLayoutTitle = (com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding) bindings[6];
        setContainedBinding(this.libLayoutTitle);
        this.recyclerView = (com.syrovia.lib.view.component.DzRecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[3];
        this.contentLayout.setTag(null);
        this.imageView = (com.syrovia.view.ios.IOSImageView) bindings[4];
        this.imageView.setTag(null);
        this.emptyLayout = (android.widget.LinearLayout) bindings[5];
        this.emptyLayout.setTag(null);
        setRootTag(root);
        // Sets only the invalidateAll bit 0x20, which every mask in executeBindings includes, so
        // the first pass reads all three LiveData values and both variables.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        libLayoutTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (libLayoutTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A localFieldId outside 0 to 2 falls through to false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeAdapter((DzLiveData) object, fieldId);
            case 1 :
                return onChangeCount((DzLiveData) object, fieldId);
            case 2 :
                return onChangeLoading((DzLiveData) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeAdapter(DzLiveData<Object, DzBindingRecyclerViewAdapter> AdapterLiveData, int fieldId) {
        // Only fieldId 0 marks the adapter bit; returning true lets ViewDataBinding schedule a
        // rebind, and any other fieldId is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeCount(DzLiveData<Object, Integer> CountLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLoading(DzLiveData<String, Boolean> LoadingLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        libLayoutTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 14 viewModel, 7 dataItem
        if (14 == variableId) {
            // The cast expects the view model type for id 14; any other type throws
            // ClassCastException here.
            setViewModel((com.syrovia.myshop.viewmodel.MYShopScannedGoodsInfoViewModel) variable);
        }
        else if (7 == variableId) {
            setDataItem((TitleBarModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.syrovia.myshop.viewmodel.MYShopScannedGoodsInfoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in the adapter, loading and count masks, so a new view model re-reads all
            // three LiveData groups and registers observers on its objects.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setDataItem(@Nullable TitleBarModel DataItem) {
        this.mDataItem = DataItem;
        synchronized(this) {
            // Bit 0x10 appears only in the 0x30 mask, so a new title model touches just the title
            // include.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and reset happen under the lock, so a LiveData change or setter call during
            // this pass sets a fresh bit for the next pass.
            mDirtyFlags = 0;
        }
        com.syrovia.myshop.viewmodel.MYShopScannedGoodsInfoViewModel viewModel = mViewModel;
        LiveData adapterLiveData = null;
        java.lang.Integer countGetValue = null;
        DzBindingRecyclerViewAdapter adapterLiveDataGetValue = null;
        GoodsSelectItem viewModelGoodsInfo = null;
        TitleBarModel dataItem = mDataItem;
        LiveData loadingLiveData = null;
        LiveData countLiveData = null;
        int contentLayoutViewVISIBLEEmptyLayoutViewGONE = 0;
        java.lang.Boolean loadingLiveDataGetValue = null;
        int contentLayoutViewGONEEmptyLayoutViewVISIBLE = 0;

        // 0x2f covers any LiveData bit, the view model bit or invalidateAll; a dataItem-only
        // change (0x10) skips every LiveData read.
        if ((dirtyFlags & 0x2fL) != 0) {


            if ((dirtyFlags & 0x29L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.adapterLiveData
                        adapterLiveData = viewModel.adapterLiveData;
                    }
                // Registering under id 0 routes later adapter changes to onChangeAdapter; with a
                // null view model, null is passed here, which removes the earlier registration.
                updateLiveDataRegistration(0, adapterLiveData);


                if (adapterLiveData != null) {
                    // read viewModel.adapterLiveData.getValue()
                    adapterLiveDataGetValue = (DzBindingRecyclerViewAdapter) adapterLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x2cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingLiveData
                        loadingLiveData = viewModel.loadingLiveData;
                    }
                updateLiveDataRegistration(2, loadingLiveData);


                // A null LiveData or a null value leaves loadingLiveDataGetValue null, and
                // safeUnbox turns that into false.
                if (loadingLiveData != null) {
                    // read viewModel.loadingLiveData.getValue()
                    loadingLiveDataGetValue = (java.lang.Boolean) loadingLiveData.getValue();
                }


                // read safeUnbox(viewModel.loadingLiveData.getValue())
                boolean viewModelLoadingLiveDataGetValueBoolean0False1True = ViewDataBinding.safeUnbox(loadingLiveDataGetValue);
                if((dirtyFlags & 0x2cL) != 0) {
                    if(viewModelLoadingLiveDataGetValueBoolean0False1True) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read safeUnbox(viewModel.loadingLiveData.getValue()) ? View.VISIBLE : View.GONE
                    contentLayoutViewVISIBLEEmptyLayoutViewGONE = ((viewModelLoadingLiveDataGetValueBoolean0False1True) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read safeUnbox(viewModel.loadingLiveData.getValue()) ? View.GONE : View.VISIBLE
                    contentLayoutViewGONEEmptyLayoutViewVISIBLE = ((viewModelLoadingLiveDataGetValueBoolean0False1True) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // After onChangeCount the flags are 0x2: 0x2 & 0x2a is nonzero, so count is re-read,
            // while 0x2 & 0x29 and 0x2 & 0x2c are zero, so the adapter and the visibility are left
            // as they were.
            if ((dirtyFlags & 0x2aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.goodsInfo
                        viewModelGoodsInfo = viewModel.goodsInfo;
                    }


                // The count sits one level deeper, on goodsInfo, so a null view model or a null
                // goodsInfo both leave countLiveData null and pass null to registration id 1.
                if (viewModelGoodsInfo != null) {
                    // read viewModel.goodsInfo.countLiveData
                    countLiveData = viewModelGoodsInfo.countLiveData;
                }
                updateLiveDataRegistration(1, countLiveData);


                if (countLiveData != null) {
                    // read viewModel.goodsInfo.countLiveData.getValue()
                    countGetValue = (java.lang.Integer) countLiveData.getValue();
                }
            }
        }
        // 0x30 is dataItem or invalidateAll.
        if ((dirtyFlags & 0x30L) != 0) {

            this.libLayoutTitle.setDataItem(dataItem);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // When this group runs with a null view model or a null LiveData value, null is passed
            // to setAdapter.
            this.recyclerView.setAdapter(adapterLiveDataGetValue);
        }
        // A true loading value makes contentLayout VISIBLE and emptyLayout GONE; false or null
        // gives the reverse, so exactly one of the two shows after the pass.
        if ((dirtyFlags & 0x2cL) != 0) {

            this.contentLayout.setVisibility(contentLayoutViewVISIBLEEmptyLayoutViewGONE);
            this.emptyLayout.setVisibility(contentLayoutViewGONEEmptyLayoutViewVISIBLE);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            // countGetValue is null here if the view model, goodsInfo, the LiveData or its value
            // is null.
            DzBindingAdapter.setSrc(this.imageView, countGetValue);
        }
        // Runs the title include's pending bindings in this same pass, so a title model just set
        // reaches its views.
        executeBindingsOn(libLayoutTitle);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): adapterLiveData
        flag 1 (0x2L): countLiveData
        flag 2 (0x4L): loadingLiveData
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): dataItem
        flag 5 (0x20L): invalidateAll
        flag 6 (0x40L): loadingLiveData.getValue() false
        flag 7 (0x80L): loadingLiveData.getValue() true
        flag 8 (0x100L): loadingLiveData.getValue() false
        flag 9 (0x200L): loadingLiveData.getValue() true
    flag mapping end*/
}
