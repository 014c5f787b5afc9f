/*
 * Binds one search-result row to a SearchItemViewModel held in the inherited mViewModel field. Six
 * LiveData properties drive the square image, a title, a label and a count image, and four click
 * listeners send taps back to the view model. Setters and LiveData callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings takes and clears those bits under the lock and
 * refreshes only the views whose masks match. Bits 6 and 7 are in every mask, and the cached
 * listener objects are only repointed on each pass.
 */
package com.syrovia.myshop.databinding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.core.data.model.GoodsInfo;
import app.core.ui.detail.list.item.SearchItemViewModel;
import app.core.util.DimenUtils;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.lib.view.component.DzSquareWidthImageView;
import com.syrovia.myshop.BR;
import com.syrovia.myshop.R;
import com.syrovia.view.DzTextView;
import com.syrovia.view.ios.IOSImageView;

import base.text.span.ObjectUtils;

public class DetailGoodsSearchRecyclerviewItemBindingImpl extends DetailGoodsSearchRecyclerviewItemBinding {

    /**
     * Both null, so mapBindings relies only on binding indices, with no included layouts or extra
     * ID table.
     */
    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Indexed by binding position: 0 root, 1 action click, 3 title text, 4 label text, 5 count
     * image with the thumbnail click, 6 icon click; index 2 is the inherited imageView.
     */
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final LinearLayout mboundView1;
    @NonNull
    public final DzTextView mboundView3;
    @NonNull
    public final DzTextView mboundView4;
    @NonNull
    public final IOSImageView mboundView5;
    @NonNull
    public final IOSImageView mboundView6;
    // variables
    public ActionClickListener mViewModelOnActionClickAndroidViewViewOnClickListener;
    /**
     * Created on the first pass that has a non-null view model and reused afterwards.
     */
    public ThumbnailClickListener mViewModelOnThumbnailClickAndroidViewViewOnClickListener;
    public ImageClickListener mViewModelOnImageClickAndroidViewViewOnClickListener;
    public IconClickListener mViewModelOnIconClickAndroidViewViewOnClickListener;

    /**
     * Seven views are mapped from the root; the private constructor casts them by index.
     */
    public DetailGoodsSearchRecyclerviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DetailGoodsSearchRecyclerviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six LiveData slots, numbered 0 to 5 in onFieldChange and executeBindings.
        super(bindingComponent, root, 6
            , (DzSquareWidthImageView) bindings[2]
            );
        // Clears each mapped view's tag; setRootTag then records this binding on the root.
        this.imageView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (DzTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (DzTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (IOSImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (IOSImageView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // Follows the field initializer, so mDirtyFlags goes from all ones to 0x80 and a full
        // first pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 appears in every mask below, so the next pass rebinds the whole row.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, including the invalidate-all bit before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // This layout answers only to variable ID 15; any other ID returns false and changes
        // nothing.
        if (15 == variableId) {
            // Throws ClassCastException for a value of another type; null makes the next pass bind
            // empty values.
            setViewModel((SearchItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable SearchItemViewModel ViewModel) {
        // Written before bit 6 is raised, so the pass that consumes the bit reads this item.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 6 is inside every mask, so every registration, view and listener is refreshed.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match updateLiveDataRegistration: 0 title, 1 count, 2 stock, 3 goods, 4 name, 5
        // label. Each handler raises the bit with its slot's number, and an unknown slot returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((DzLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelCount((DzLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelStock((DzLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelGoods((DzLiveData) object, fieldId);
            case 4 :
                return onChangeViewModelName((DzLiveData) object, fieldId);
            case 5 :
                return onChangeViewModelLabel((DzLiveData) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelTitle(DzLiveData<Object, String> ViewModelTitle, int fieldId) {
        // Ignores anything but a whole-value change (BR._all); only that returns true and marks
        // the title bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelCount(DzLiveData<Object, Integer> ViewModelCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStock(DzLiveData<Object, Integer> ViewModelStock, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelGoods(DzLiveData<Object, GoodsInfo> ViewModelGoods, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelName(DzLiveData<Object, String> ViewModelName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelLabel(DzLiveData<Object, String> ViewModelLabel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags inside the lock means bits raised during this pass survive
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Null and 0 defaults are what the views get when the view model or a LiveData is missing.
        GoodsInfo viewModelGoodsGet = null;
        int viewModelStockGetUnboxViewModelSto1 = 0;
        LiveData viewModelName = null;
        SpannableString viewModelLabelSpannable = null;
        LiveData viewModelGoods = null;
        LiveData viewModelStock = null;
        LiveData viewModelCount = null;
        Integer viewModelStockGet = null;
        String viewModelLabelGet = null;
        String viewModelNameGet = null;
        String viewModelTitleGet = null;
        Integer viewModelCountGet = null;
        SearchItemViewModel viewModel = mViewModel;
        LiveData viewModelLabel = null;
        LiveData viewModelTitle = null;
        ActionClickListener actionClickListener = null;
        ThumbnailClickListener thumbnailClickListener = null;
        ImageClickListener imageClickListener = null;
        IconClickListener iconClickListener = null;

        // Each nested mask is one group of field bits plus 0xc0. For example, a stock change
        // raises 0x4: 0x4 & 0xc1, 0xc2 and 0xe0 are 0, but 0x4 & 0xdc is 0x4. So only stock, goods
        // and name are read and only imageView is reloaded.
        if ((dirtyFlags & 0xffL) != 0) {

            // Title: slot 0, bit 0x1, mask 0xc1.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    updateLiveDataRegistration(0, viewModelTitle);

                    if (viewModelTitle != null) {
                        viewModelTitleGet = (String) viewModelTitle.getValue();
                    }
            }
            // Count: slot 1, bit 0x2, mask 0xc2.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.count
                        viewModelCount = viewModel.count;
                    }
                    updateLiveDataRegistration(1, viewModelCount);

                    if (viewModelCount != null) {
                        viewModelCountGet = (Integer) viewModelCount.getValue();
                    }
            }
            // Stock, goods and name share mask 0xdc because all three feed one setImageUrl call.
            if ((dirtyFlags & 0xdcL) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.stock
                        viewModelStock = viewModel.stock;
                        // read ViewModel.goods
                        viewModelGoods = viewModel.goods;
                        // read ViewModel.name
                        viewModelName = viewModel.name;
                    }
                    // A null LiveData unregisters whatever the slot observed before, so a replaced
                    // item stops triggering rebinds here.
                    updateLiveDataRegistration(2, viewModelStock);
                    updateLiveDataRegistration(3, viewModelGoods);
                    updateLiveDataRegistration(4, viewModelName);

                    if (viewModelStock != null) {
                        viewModelStockGet = (Integer) viewModelStock.getValue();
                    }
                    if (viewModelGoods != null) {
                        viewModelGoodsGet = (GoodsInfo) viewModelGoods.getValue();
                    }
                    if (viewModelName != null) {
                        viewModelNameGet = (String) viewModelName.getValue();
                    }

                    // A null stock becomes 0 through safeUnbox.
                    viewModelStockGetUnboxViewModelSto1 = ViewDataBinding.safeUnbox(viewModelStockGet);
            }
            // listeners are reused and only rebound to the current view model
            if ((dirtyFlags & 0xc0L) != 0 && viewModel != null) {

                    // Skipped when viewModel is null, so the views below receive null listeners;
                    // the cached objects stay for the next item.
                    actionClickListener = mViewModelOnActionClickAndroidViewViewOnClickListener;
                    if (actionClickListener == null) {
                        actionClickListener = new ActionClickListener();
                        mViewModelOnActionClickAndroidViewViewOnClickListener = actionClickListener;
                    }
                    // The views keep the same instance, so updating value is enough; onClick reads
                    // it when tapped.
                    actionClickListener.value = viewModel;

                    thumbnailClickListener = mViewModelOnThumbnailClickAndroidViewViewOnClickListener;
                    if (thumbnailClickListener == null) {
                        thumbnailClickListener = new ThumbnailClickListener();
                        mViewModelOnThumbnailClickAndroidViewViewOnClickListener = thumbnailClickListener;
                    }
                    thumbnailClickListener.value = viewModel;

                    imageClickListener = mViewModelOnImageClickAndroidViewViewOnClickListener;
                    if (imageClickListener == null) {
                        imageClickListener = new ImageClickListener();
                        mViewModelOnImageClickAndroidViewViewOnClickListener = imageClickListener;
                    }
                    imageClickListener.value = viewModel;

                    iconClickListener = mViewModelOnIconClickAndroidViewViewOnClickListener;
                    if (iconClickListener == null) {
                        iconClickListener = new IconClickListener();
                        mViewModelOnIconClickAndroidViewViewOnClickListener = iconClickListener;
                    }
                    iconClickListener.value = viewModel;
            }
            // Label: slot 5, bit 0x20, mask 0xe0.
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.label
                        viewModelLabel = viewModel.label;
                    }
                    updateLiveDataRegistration(5, viewModelLabel);

                    if (viewModelLabel != null) {
                        viewModelLabelGet = (String) viewModelLabel.getValue();
                    }

                    // Text size is 0.75 times textsize_x_larger, so a dimension of 24 gives 18.0;
                    // a null label is passed through unchanged.
                    viewModelLabelSpannable = ObjectUtils.createSpannableString(viewModelLabelGet, DimenUtils.getDimen(R.dimen.textsize_x_larger) * 0.75f);
            }
        }
        // Only bits 6 or 7 reattach listeners; plain field changes leave them as they are.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.imageView.setOnClickListener(imageClickListener);
            this.mboundView1.setOnClickListener(actionClickListener);
            this.mboundView5.setOnClickListener(thumbnailClickListener);
            this.mboundView6.setOnClickListener(iconClickListener);
        }
        if ((dirtyFlags & 0xdcL) != 0) {

            // The unboxed stock fills both the third and fourth arguments.
            DzBindingAdapter.setImageUrl(this.imageView, viewModelNameGet, viewModelStockGetUnboxViewModelSto1, viewModelStockGetUnboxViewModelSto1, viewModelGoodsGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // Title text goes to mboundView3; null is passed as-is.
            TextViewBindingAdapter.setText(this.mboundView3, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView4, viewModelLabelSpannable);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // mboundView5 shows the count through setSrc and also carries the thumbnail listener.
            DzBindingAdapter.setSrc(this.mboundView5, viewModelCountGet);
        }
    }
    // callbacks
    public static class ActionClickListener implements View.OnClickListener{
        /**
         * Set on each pass with a non-null view model, before the listener is attached.
         */
        public SearchItemViewModel value;
        @Override
        public void onClick(View arg0) {
            this.value.onActionClick(arg0);
        }
    }
    public static class ThumbnailClickListener implements View.OnClickListener{
        public SearchItemViewModel value;
        @Override
        public void onClick(View arg0) {
            this.value.onThumbnailClick(arg0);
        }
    }
    public static class ImageClickListener implements View.OnClickListener{
        public SearchItemViewModel value;
        @Override
        public void onClick(View arg0) {
            this.value.onImageClick(arg0);
        }
    }
    public static class IconClickListener implements View.OnClickListener{
        public SearchItemViewModel value;
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view with null as the second argument.
            this.value.onIconClick(arg0, null);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.count
        flag 2 (0x4L): viewModel.stock
        flag 3 (0x8L): viewModel.goods
        flag 4 (0x10L): viewModel.name
        flag 5 (0x20L): viewModel.label
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
