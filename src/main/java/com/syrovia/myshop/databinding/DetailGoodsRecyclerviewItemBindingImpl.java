/*
 * Binds one goods row to a GoodsSelectItem. Six LiveData properties of the item feed an image, two
 * text views and an icon, and four click listeners pass taps back to the item. setViewModel and
 * onFieldChange only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits under the lock and updates only the views whose mask matches. Bit 6 (new view
 * model) and bit 7 (invalidateAll) are in every mask, so either one refreshes the whole row; the
 * listener objects are created once and only repointed on each rebind.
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
import app.core.ui.detail.list.item.GoodsSelectItem;
import app.core.util.DimenUtils;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.lib.view.component.DzSquareWidthImageView;
import com.syrovia.myshop.BR;
import com.syrovia.myshop.R;
import com.syrovia.view.DzTextView;
import com.syrovia.view.ios.IOSImageView;

import base.text.span.ObjectUtils;

public class DetailGoodsRecyclerviewItemBindingImpl extends DetailGoodsRecyclerviewItemBinding {

    /**
     * Both null: mapBindings gets no included layouts and no extra ID-to-index table, so it works
     * from the binding indices alone.
     */
    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    /**
     * Named by binding index: 0 is the root, 1 takes the action click, 3 shows the tag, 4 the
     * label, 5 the count image plus the thumbnail click, 6 the icon click; index 2 is the
     * inherited itemImage.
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
    @Nullable
    private GoodsSelectItem mViewModel;
    /**
     * Listener objects are kept across rebinds; they stay null until the first pass that runs with
     * a non-null view model.
     */
    public ThumbnailClickListener mViewModelOnThumbnailClickAndroidViewViewOnClickListener;
    public ImageClickListener mViewModelOnImageClickAndroidViewViewOnClickListener;
    public ActionClickListener mViewModelOnActionClickAndroidViewViewOnClickListener;
    public IconClickListener mViewModelOnIconClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the root and fills an array of 7 views, which the private constructor then
     * casts by index.
     */
    public DetailGoodsRecyclerviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DetailGoodsRecyclerviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of LiveData slots this binding can observe, matching slots 0 to 5 used
        // by onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 6
            , (DzSquareWidthImageView) bindings[2]
            );
        // Each bound view's tag is cleared once mapBindings has used it; setRootTag then attaches
        // this binding to the root view.
        this.itemImage.setTag(null);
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
        // Runs after the field initializer, so the all-ones starting value of mDirtyFlags is
        // replaced by 0x80 and one full pass is queued even before setViewModel is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 7 is set, yet every mask in executeBindings contains 0x80, so the next
                // pass rebinds all views and listeners.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the bit 7 left by invalidateAll before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable ID 19 is handled here; any other ID changes nothing and returns false.
        if (19 == variableId) {
            // A value of another type throws ClassCastException; null is accepted and makes the
            // next pass bind empty values and null listeners.
            setViewModel((GoodsSelectItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable GoodsSelectItem ViewModel) {
        // The field is written before the flag is set, so a pass that sees bit 6 also reads the
        // new item.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 6 is in every mask, so a new item swaps all six LiveData registrations, rebinds
            // every view and repoints the listeners.
            mDirtyFlags |= 0x40L;
        }
        // Notifies observers of property 19, the same ID setVariable accepts.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings: 0
        // goods, 1 name, 2 count, 3 tag, 4 label, 5 stock. Each handler sets the bit of the same
        // number in mDirtyFlags. Returning true requests a rebind, and an unknown slot returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelGoods((DzLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelName((DzLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelCount((DzLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelTag((DzLiveData) object, fieldId);
            case 4 :
                return onChangeViewModelLabel((DzLiveData) object, fieldId);
            case 5 :
                return onChangeViewModelStock((DzLiveData) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelGoods(DzLiveData<Object, GoodsInfo> ViewModelGoods, int fieldId) {
        // Only a whole-value change (BR._all) marks the field dirty; any other property ID returns
        // false and causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelName(DzLiveData<Object, String> ViewModelName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelCount(DzLiveData<Object, Integer> ViewModelCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelTag(DzLiveData<Object, String> ViewModelTag, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelLabel(DzLiveData<Object, String> ViewModelLabel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelStock(DzLiveData<Object, Integer> ViewModelStock, int fieldId) {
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
        // Flags are copied and cleared under the lock, so a change that arrives while views are
        // being set adds fresh bits for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as null or 0, and those defaults are what the views receive when the view
        // model or a LiveData is null.
        Integer viewModelCountGet = null;
        SpannableString viewModelLabelSpannable = null;
        int viewModelStockGetUnboxViewModelSto1 = 0;
        GoodsSelectItem viewModel = mViewModel;
        LiveData viewModelCount = null;
        String viewModelLabelGet = null;
        GoodsInfo viewModelGoodsGet = null;
        LiveData viewModelName = null;
        LiveData viewModelTag = null;
        String viewModelNameGet = null;
        String viewModelTagGet = null;
        LiveData viewModelLabel = null;
        LiveData viewModelStock = null;
        LiveData viewModelGoods = null;
        Integer viewModelStockGet = null;
        ThumbnailClickListener thumbnailClickListener = null;
        ImageClickListener imageClickListener = null;
        IconClickListener iconClickListener = null;
        ActionClickListener actionClickListener = null;

        // Each nested mask joins one group of field bits with 0xc0. For example, a label change
        // sets only 0x10: ANDed with 0xe3, 0xc0, 0xc4 and 0xc8 it gives 0, and with 0xd0 it gives
        // 0x10. So only the label is read and only mboundView4 is updated.
        if ((dirtyFlags & 0xffL) != 0) {

            // Goods, name and stock are read together because all three feed the single
            // setImageUrl call; a change to any of them (bits 0, 1, 5) reloads the image.
            if ((dirtyFlags & 0xe3L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.goods
                        viewModelGoods = viewModel.goods;
                        // read ViewModel.name
                        viewModelName = viewModel.name;
                        // read ViewModel.stock
                        viewModelStock = viewModel.stock;
                    }
                    // Registering null in a slot drops the observer on the previous item's
                    // property, so a replaced item no longer triggers rebinds of this row.
                    updateLiveDataRegistration(0, viewModelGoods);
                    updateLiveDataRegistration(1, viewModelName);
                    updateLiveDataRegistration(5, viewModelStock);

                    if (viewModelGoods != null) {
                        viewModelGoodsGet = (GoodsInfo) viewModelGoods.getValue();
                    }
                    if (viewModelName != null) {
                        viewModelNameGet = (String) viewModelName.getValue();
                    }
                    if (viewModelStock != null) {
                        viewModelStockGet = (Integer) viewModelStock.getValue();
                    }

                    // safeUnbox turns a null stock into 0, so a missing value still reaches
                    // setImageUrl as a number.
                    viewModelStockGetUnboxViewModelSto1 = ViewDataBinding.safeUnbox(viewModelStockGet);
            }
            // listeners are reused and only rebound to the current view model
            if ((dirtyFlags & 0xc0L) != 0 && viewModel != null) {

                    // When viewModel is null this block is skipped, so the locals stay null and
                    // the four views below are given a null listener. The cached objects are kept
                    // for the next non-null item.
                    thumbnailClickListener = mViewModelOnThumbnailClickAndroidViewViewOnClickListener;
                    if (thumbnailClickListener == null) {
                        thumbnailClickListener = new ThumbnailClickListener();
                        mViewModelOnThumbnailClickAndroidViewViewOnClickListener = thumbnailClickListener;
                    }
                    // Repointing the cached object is enough because the views keep the same
                    // instance, and onClick reads value at tap time.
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

                    actionClickListener = mViewModelOnActionClickAndroidViewViewOnClickListener;
                    if (actionClickListener == null) {
                        actionClickListener = new ActionClickListener();
                        mViewModelOnActionClickAndroidViewViewOnClickListener = actionClickListener;
                    }
                    actionClickListener.value = viewModel;
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.count
                        viewModelCount = viewModel.count;
                    }
                    // Count uses slot 2 and bit 2 (0x4), so its mask is 0xc4.
                    updateLiveDataRegistration(2, viewModelCount);

                    if (viewModelCount != null) {
                        viewModelCountGet = (Integer) viewModelCount.getValue();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.tag
                        viewModelTag = viewModel.tag;
                    }
                    // Tag uses slot 3 and bit 3 (0x8), so its mask is 0xc8.
                    updateLiveDataRegistration(3, viewModelTag);

                    if (viewModelTag != null) {
                        viewModelTagGet = (String) viewModelTag.getValue();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.label
                        viewModelLabel = viewModel.label;
                    }
                    updateLiveDataRegistration(4, viewModelLabel);

                    if (viewModelLabel != null) {
                        viewModelLabelGet = (String) viewModelLabel.getValue();
                    }

                    // The text size is 0.75 times the textsize_x_larger dimension; a dimension of
                    // 20 gives 15.0. A null label is still passed to createSpannableString.
                    viewModelLabelSpannable = ObjectUtils.createSpannableString(viewModelLabelGet, DimenUtils.getDimen(R.dimen.textsize_x_larger) * 0.75f);
            }
        }
        // Listeners are set only when bit 6 or 7 is present; field changes alone never touch them.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.itemImage.setOnClickListener(imageClickListener);
            this.mboundView1.setOnClickListener(actionClickListener);
            this.mboundView5.setOnClickListener(thumbnailClickListener);
            this.mboundView6.setOnClickListener(iconClickListener);
        }
        if ((dirtyFlags & 0xe3L) != 0) {

            // The unboxed stock is passed as both the third and the fourth argument.
            DzBindingAdapter.setImageUrl(this.itemImage, viewModelNameGet, viewModelStockGetUnboxViewModelSto1, viewModelStockGetUnboxViewModelSto1, viewModelGoodsGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, viewModelTagGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView4, viewModelLabelSpannable);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // The count, possibly null, goes to setSrc on mboundView5, the same view that carries
            // the thumbnail listener.
            DzBindingAdapter.setSrc(this.mboundView5, viewModelCountGet);
        }
    }
    // callbacks
    public static class ThumbnailClickListener implements View.OnClickListener{
        /**
         * Assigned on each pass with a non-null view model, before the listener is attached to a
         * view.
         */
        public GoodsSelectItem value;
        @Override
        public void onClick(View arg0) {
            this.value.onThumbnailClick(arg0);
        }
    }
    public static class ImageClickListener implements View.OnClickListener{
        public GoodsSelectItem value;
        @Override
        public void onClick(View arg0) {
            this.value.onImageClick(arg0);
        }
    }
    public static class ActionClickListener implements View.OnClickListener{
        public GoodsSelectItem value;
        @Override
        public void onClick(View arg0) {
            this.value.onActionClick(arg0);
        }
    }
    public static class IconClickListener implements View.OnClickListener{
        public GoodsSelectItem value;
        @Override
        public void onClick(View arg0) {
            // Passes the clicked view and null as the second argument.
            this.value.onIconClick(arg0, null);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.goods
        flag 1 (0x2L): viewModel.name
        flag 2 (0x4L): viewModel.count
        flag 3 (0x8L): viewModel.tag
        flag 4 (0x10L): viewModel.label
        flag 5 (0x20L): viewModel.stock
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
