/*
 * Binds one shop row, a frame layout holding an image and a text view, to a ShopItemViewModel and
 * keeps it in step with four observable fields of that model. setViewModel and the LiveData change
 * callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits, re-reads just the fields whose bits are set, moves the observers to the
 * current model's LiveData and pushes the values into the views. A tap on the row runs
 * ShopClickListener, which records the row's value as the selected one and starts a shop query.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.syrovia.common.StringUtils;
import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.myshop.service.CloudService;
import com.syrovia.myshop.ui.list.item.ShopCallback;
import com.syrovia.myshop.ui.list.item.ShopItemViewModel;
import com.syrovia.myshop.viewmodel.base.MYShopViewModel;

public class DetailShopRecyclerviewItemBindingImpl extends DetailShopRecyclerviewItemBinding {

    /**
     * With no included layouts and no id table, mapBindings finds the three bound views only by
     * their binding tags.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;
    /**
     * Shows the image taken from imgResId, passed boxed to DzBindingAdapter.setSrc.
     */
    @NonNull
    public final com.syrovia.view.DzImageView imageView;
    /**
     * Shows textQueryText, and its text color is taken from imgBackgroundColor.
     */
    @NonNull
    public final com.syrovia.view.DzTextView textView;
    // listeners
    public ShopClickListener mViewModelClickAndroidViewViewOnClickListenerValue;

    /**
     * mapBindings walks the root and collects the 3 tagged views into an array indexed by tag
     * number, which the private constructor unpacks.
     */
    public DetailShopRecyclerviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DetailShopRecyclerviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observer slots, matching localFieldId 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4
            );
        // Indices follow the tag numbers: 0 is the root, 1 the image and 2 the text; clearing each
        // tag after reading it leaves the views untagged.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.imageView = (com.syrovia.view.DzImageView) bindings[1];
        this.imageView.setTag(null);
        this.textView = (com.syrovia.view.DzTextView) bindings[2];
        this.textView.setTag(null);
        setRootTag(root);
        // Runs before any view model is set, so the first pass goes through every branch and binds
        // null or zero values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x20 alone is enough, because every branch mask in executeBindings
                // includes 0x20. The lock is needed because change callbacks and the binding pass
                // both touch mDirtyFlags.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is handled; any other id returns false, so the caller knows this
        // layout has no such variable.
        if (3 == variableId) {
            setViewModel((ShopItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ShopItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in every branch mask, so a new model, or null, re-reads all four fields
            // and re-points the listener.
            mDirtyFlags |= 0x10L;
        }
        // Observers of the bindable property are told before the rebind is scheduled.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from observer slot N to the handler for the field that executeBindings
        // registered on slot N; an unknown slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelImgBackgroundColor((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelTextBackgroundColor((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelTextQueryText((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelImgResId((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelImgBackgroundColor(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> ViewModelImgBackgroundColor, int fieldId) {
        // Only fieldId 0 marks bit 0x1. Returning true lets the base class schedule a rebind, and
        // false ignores the event.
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
    public final boolean onChangeViewModelTextBackgroundColor(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> ViewModelTextBackgroundColor, int fieldId) {
        // Slot 1 sets bit 0x2, which reaches only the background step.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onChangeViewModelTextQueryText(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.String> ViewModelTextQueryText, int fieldId) {
        // Slot 2 sets bit 0x4, so only the text of textView is refreshed.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onChangeViewModelImgResId(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> ViewModelImgResId, int fieldId) {
        // Slot 3 sets bit 0x8, which touches only the image.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a change that arrives while the
        // views are updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local starts at null or 0. A skipped branch leaves its value unused, because the
        // matching view update below tests the same mask.
        java.lang.Integer viewModelImgBackgroundColorValue = null;
        ShopItemViewModel viewModel = mViewModel;
        com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.String> viewModelTextQueryText = null;
        int viewModelImgBackgroundColorValueInt = 0;
        int viewModelTextBackgroundColorValueInt = 0;
        com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> viewModelImgBackgroundColor = null;
        com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> viewModelTextBackgroundColor = null;
        com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> viewModelImgResId = null;
        java.lang.Integer viewModelTextBackgroundColorValue = null;
        com.syrovia.myshop.databinding.DetailShopRecyclerviewItemBindingImpl.ShopClickListener viewModelClickAndroidViewViewOnClickListener = null;
        java.lang.String viewModelTextQueryTextValue = null;
        java.lang.Integer viewModelImgResIdValue = null;

        // 0x3f covers all six bits; with none set, nothing is read.
        if ((dirtyFlags & 0x3fL) != 0) {



            // Each mask is one field's bit plus 0x30, meaning the model was replaced or everything
            // was invalidated. For example, a change in textQueryText gives flags 0x4, so only the
            // 0x34 branch here and the 0x34 update below run.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.imgBackgroundColor
                        viewModelImgBackgroundColor = viewModel.imgBackgroundColor;
                    }
                    // Registering again on each pass moves the observer from the old model's
                    // LiveData to the current one, so later changes arrive at onFieldChange as
                    // slot 0; a null model passes null.
                    updateLiveDataRegistration(0, viewModelImgBackgroundColor);


                    // A missing model or value leaves the Integer null, which safeUnbox below
                    // turns into 0.
                    if (viewModelImgBackgroundColor != null) {
                        // read viewModel.imgBackgroundColor.value
                        viewModelImgBackgroundColorValue = viewModelImgBackgroundColor.getValue();
                    }


                    // read safeUnbox(viewModel.imgBackgroundColor.value)
                    viewModelImgBackgroundColorValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelImgBackgroundColorValue);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textBackgroundColor
                        viewModelTextBackgroundColor = viewModel.textBackgroundColor;
                    }
                    updateLiveDataRegistration(1, viewModelTextBackgroundColor);


                    if (viewModelTextBackgroundColor != null) {
                        // read viewModel.textBackgroundColor.value
                        viewModelTextBackgroundColorValue = viewModelTextBackgroundColor.getValue();
                    }


                    // read safeUnbox(viewModel.textBackgroundColor.value)
                    viewModelTextBackgroundColorValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelTextBackgroundColorValue);
            }
            // The text is not unboxed: a null String goes straight to setText.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textQueryText
                        viewModelTextQueryText = viewModel.textQueryText;
                    }
                    updateLiveDataRegistration(2, viewModelTextQueryText);


                    if (viewModelTextQueryText != null) {
                        // read viewModel.textQueryText.value
                        viewModelTextQueryTextValue = viewModelTextQueryText.getValue();
                    }
            }
            // The listener depends only on the model, so it is rebuilt only on bit 0x10 or 0x20.
            if ((dirtyFlags & 0x30L) != 0) {



                    if (viewModel != null) {
                        // The listener is created once and reused for later models, with only its
                        // value re-pointed. With a null model the local stays null, and
                        // setOnClickListener(null) below removes the tap handler.
                        viewModelClickAndroidViewViewOnClickListener = (mViewModelClickAndroidViewViewOnClickListenerValue == null) ? (mViewModelClickAndroidViewViewOnClickListenerValue = new com.syrovia.myshop.databinding.DetailShopRecyclerviewItemBindingImpl.ShopClickListener()) : mViewModelClickAndroidViewViewOnClickListenerValue;

                        viewModelClickAndroidViewViewOnClickListener.value = viewModel;

                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.imgResId
                        viewModelImgResId = viewModel.imgResId;
                    }
                    // Slot 3 now follows the current model's imgResId, so image changes set bit
                    // 0x8.
                    updateLiveDataRegistration(3, viewModelImgResId);


                    if (viewModelImgResId != null) {
                        // read viewModel.imgResId.value
                        viewModelImgResIdValue = viewModelImgResId.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.mboundView0.setOnClickListener(viewModelClickAndroidViewViewOnClickListener);
        }
        // A null color unboxes to 0, which passes the check, and View.setBackgroundResource(0)
        // removes the background.
        if ((dirtyFlags & 0x32L) != 0) {

            // a negative resource id leaves the background unchanged
            if (viewModelTextBackgroundColorValueInt >= 0 && this.mboundView0 != null) {
                this.mboundView0.setBackgroundResource(viewModelTextBackgroundColorValueInt);
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {

            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setSrc(this.imageView, viewModelImgResIdValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, viewModelTextQueryTextValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // A null imgBackgroundColor unboxes to 0, the fully transparent color int.
            this.textView.setTextColor(viewModelImgBackgroundColorValueInt);
        }
    }
    // Listener Stub Implementations
    public static class ShopClickListener implements android.view.View.OnClickListener{
        /**
         * This is the model of the row the listener was last bound to. executeBindings sets it
         * before the listener is attached, so it is non-null whenever the listener is installed.
         */
        public ShopItemViewModel value;
        /**
         * Example: with itemValue "B" and selectedValue "A", selectedValue becomes "B" and
         * queryShop("B", callback) runs; a second tap, with both values "B", does nothing.
         */
        @Override
        public void onClick(android.view.View arg0) {
            ShopItemViewModel viewModel = this.value;
            String itemValue = viewModel.itemValue.getValue();
            String selectedValue = viewModel.selectedValue.getValue();
            // only act when the value changes and not both values are empty
            if (!StringUtils.equals((CharSequence) itemValue, (CharSequence) selectedValue)
                    && (!StringUtils.isEmpty((CharSequence) itemValue) || !StringUtils.isEmpty((CharSequence) selectedValue))) {
                // The selection is updated before the query starts, so further taps on the same
                // row are filtered by the check above even while that query is in progress.
                DzLiveData.update(viewModel.selectedValue, itemValue);
                ShopCallback callback = new ShopCallback(viewModel, arg0);
                MYShopViewModel shopViewModel = viewModel.shopViewModel;
                // The model's own MYShopViewModel is used when present; otherwise the same query
                // and callback go to the CloudService singleton.
                if (shopViewModel != null) {
                    shopViewModel.queryShop(itemValue, callback);
                } else {
                    CloudService.getInstance().queryShop(itemValue, callback);
                }
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.imgBackgroundColor
        flag 1 (0x2L): viewModel.textBackgroundColor
        flag 2 (0x4L): viewModel.textQueryText
        flag 3 (0x8L): viewModel.imgResId
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): invalidate all
    flag mapping end*/
}
