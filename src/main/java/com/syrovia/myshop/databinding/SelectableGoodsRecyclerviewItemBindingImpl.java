/*
 * Binds one SelectableGoodsItem to a row with two containers, a thumbnail, a square image and two
 * text views, turning the description into sized text. setGoods and the six LiveData callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings takes and clears the bits
 * under the lock, re-registers observers on the item's LiveData fields, reads their values and
 * updates only the views whose bit group is set. Bit 0x40 marks a new item and 0x80 a full
 * refresh, and both appear in every group mask. Three click listeners are cached and pointed at
 * the current item.
 */
package com.syrovia.myshop.databinding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.core.model.goods.GoodsInfo;
import app.core.shop.ui.list.item.SelectableGoodsItem;
import app.core.util.DimenUtils;

import common.util.text.ObjectUtils;

import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.myshop.R;

public class SelectableGoodsRecyclerviewItemBindingImpl extends SelectableGoodsRecyclerviewItemBinding  {

    /**
     * Null because the row includes no other layouts.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because views are reached by binding index, not by id.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * Container whose clicks go to the item's onActionClick.
     */
    @NonNull
    public final android.widget.LinearLayout mboundView1;
    /**
     * Thumbnail that shows goods.image through setSrc; its clicks go to onThumbnailClick.
     */
    @NonNull
    public final com.syrovia.view.DzImageView mboundView2;
    /**
     * Shows the current value of goods.subtitle.
     */
    @NonNull
    public final com.syrovia.view.DzTextView mboundView4;
    /**
     * Shows goods.description as a SpannableString sized by toSizedSpannable.
     */
    @NonNull
    public final com.syrovia.view.DzTextView mboundView5;
    // listeners
    public OnClickListenerImpl mGoodsActionClickListener;
    /**
     * These listeners, like mGoodsActionClickListener, are created on the first bind with a
     * non-null item and then kept, so later binds only change their value field.
     */
    public OnClickListenerImpl1 mGoodsThumbnailClickListener;
    public OnClickListenerImpl2 mGoodsImageClickListener;

    /**
     * Six views are mapped from the root, indexes 0 to 5; index 3 becomes image in the base class.
     */
    public SelectableGoodsRecyclerviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot of the mapped array, clears each view's tag so the marker used by
     * mapBindings is gone, ties the root to this binding and schedules the first full bind.
     */
    private SelectableGoodsRecyclerviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (com.syrovia.lib.view.component.DzSquareWidthImageView) bindings[3]
            );
        this.image.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.syrovia.view.DzImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (com.syrovia.view.DzTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.syrovia.view.DzTextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x80 alone; every group mask includes 0x80, so the next pass
     * re-reads every field and rebinds every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit remains, including the all-ones start value before the first bind.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 20 is accepted and routed to setGoods; other ids return false and change
     * nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (20 == variableId) {
            setGoods((SelectableGoodsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x40 is in every group mask, so a new item, even null, rebinds all views; null leaves
     * all values null or 0 and removes the three click listeners.
     */
    public void setGoods(@Nullable SelectableGoodsItem Goods) {
        this.mGoods = Goods;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    /**
     * Slots 0 to 5 are image, imageUrl, imageSize, subtitle, state and description, and must match
     * the slots passed to updateLiveDataRegistration. Unknown slots return false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onImageChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object>) object, fieldId);
            case 1 :
                return onNameChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String>) object, fieldId);
            case 2 :
                return onQuantityChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer>) object, fieldId);
            case 3 :
                return onSubtitleChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String>) object, fieldId);
            case 4 :
                return onStateChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, GoodsInfo>) object, fieldId);
            case 5 :
                return onDescriptionChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts as dirty; bit 0x1 matches only the 0xc1 group, so only the thumbnail
     * is refreshed.
     */
    public final boolean onImageChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Object> Goods, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 falls in the 0xd6 image group.
     */
    public final boolean onNameChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String> Goods, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 also falls in the 0xd6 image group.
     */
    public final boolean onQuantityChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer> Goods, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 matches only 0xc8, refreshing the subtitle text.
     */
    public final boolean onSubtitleChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String> Goods, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 is the third member of the 0xd6 image group.
     */
    public final boolean onStateChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, GoodsInfo> Goods, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 matches only 0xe0, rebuilding the description text.
     */
    public final boolean onDescriptionChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String> Goods, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits are copied and cleared under the lock so changes arriving mid-bind mark a fresh pass;
     * each group then re-registers its observers, reads current values and writes only to matching
     * views.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SelectableGoodsItem goods = mGoods;
        int goodsQuantityGetValueInt = 0;
        java.lang.Object goodsImageGetValue = null;
        java.lang.String goodsNameGetValue = null;
        GoodsInfo goodsStateGetValue = null;
        java.lang.String goodsSubtitleGetValue = null;
        OnClickListenerImpl goodsActionClickListener = null;
        OnClickListenerImpl1 goodsThumbnailClickListener = null;
        OnClickListenerImpl2 goodsImageClickListener = null;
        SpannableString goodsDescriptionGetValue1 = null;

        // 0xff covers all eight bits; with none set nothing below runs.
        if ((dirtyFlags & 0xffL) != 0) {
            // The image value is kept as a plain Object with no cast and handed to setSrc as it
            // is.
            if ((dirtyFlags & 0xc1L) != 0) {
                LiveData<?> goodsImage = null;
                if (goods != null) {
                    // read goods.image
                    goodsImage = goods.image;
                }
                // Moves the slot 0 observer to the current item's image; null drops it.
                updateLiveDataRegistration(0, goodsImage);
                if (goodsImage != null) {
                    // read goods.image.value
                    goodsImageGetValue = goodsImage.getValue();
                }
            }
            // Example: a change to imageSize sets 0x4; 0x4 & 0xd6 is nonzero but 0x4 & 0xc1, 0xc8
            // and 0xe0 are zero, so only the URL, size and state are re-read and only setImageUrl
            // runs.
            if ((dirtyFlags & 0xd6L) != 0) {
                LiveData<?> goodsName = null;
                LiveData<?> goodsQuantity = null;
                LiveData<?> goodsState = null;
                if (goods != null) {
                    // read goods.imageUrl, goods.imageSize and goods.state
                    goodsName = goods.imageUrl;
                    goodsQuantity = goods.imageSize;
                    goodsState = goods.state;
                }
                updateLiveDataRegistration(1, goodsName);
                updateLiveDataRegistration(2, goodsQuantity);
                updateLiveDataRegistration(4, goodsState);
                if (goodsName != null) {
                    goodsNameGetValue = (java.lang.String) goodsName.getValue();
                }
                java.lang.Integer goodsQuantityGetValue = null;
                if (goodsQuantity != null) {
                    goodsQuantityGetValue = (java.lang.Integer) goodsQuantity.getValue();
                }
                if (goodsState != null) {
                    goodsStateGetValue = (GoodsInfo) goodsState.getValue();
                }
                // safeUnbox turns a null or missing imageSize into 0.
                goodsQuantityGetValueInt = ViewDataBinding.safeUnbox(goodsQuantityGetValue);
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                LiveData<?> goodsSubtitle = null;
                if (goods != null) {
                    // read goods.subtitle
                    goodsSubtitle = goods.subtitle;
                }
                updateLiveDataRegistration(3, goodsSubtitle);
                if (goodsSubtitle != null) {
                    // read goods.subtitle.value
                    goodsSubtitleGetValue = (java.lang.String) goodsSubtitle.getValue();
                }
            }
            // With a null item all three listener locals stay null, so the later
            // setOnClickListener calls remove them.
            if ((dirtyFlags & 0xc0L) != 0 && goods != null) {
                goodsActionClickListener = mGoodsActionClickListener;
                if (goodsActionClickListener == null) {
                    goodsActionClickListener = new OnClickListenerImpl();
                    mGoodsActionClickListener = goodsActionClickListener;
                }
                goodsActionClickListener.value = goods;
                goodsThumbnailClickListener = mGoodsThumbnailClickListener;
                if (goodsThumbnailClickListener == null) {
                    goodsThumbnailClickListener = new OnClickListenerImpl1();
                    mGoodsThumbnailClickListener = goodsThumbnailClickListener;
                }
                goodsThumbnailClickListener.value = goods;
                goodsImageClickListener = mGoodsImageClickListener;
                if (goodsImageClickListener == null) {
                    goodsImageClickListener = new OnClickListenerImpl2();
                    mGoodsImageClickListener = goodsImageClickListener;
                }
                goodsImageClickListener.value = goods;
            }
            // 0xe0 is the description bit plus the new-item and full-refresh bits.
            if ((dirtyFlags & 0xe0L) != 0) {
                LiveData<?> goodsDescription = null;
                if (goods != null) {
                    // read goods.description
                    goodsDescription = goods.description;
                }
                // When no description LiveData is present, null text goes to toSizedSpannable.
                // Example: a dimension of 32 gives a size of 32 * 0.75 = 24.
                updateLiveDataRegistration(5, goodsDescription);
                // description text at three quarters of the x-larger text size
                goodsDescriptionGetValue1 = ObjectUtils.toSizedSpannable(goodsDescription != null ? (java.lang.String) goodsDescription.getValue() : null, DimenUtils.getDimension(R.dimen.textsize_x_larger) * 0.75F);
            }
        }

        // Listeners change only on a new item or full refresh, since field changes keep the same
        // item.
        if ((dirtyFlags & 0xc0L) != 0) {
            this.image.setOnClickListener(goodsImageClickListener);
            this.mboundView1.setOnClickListener(goodsActionClickListener);
            this.mboundView2.setOnClickListener(goodsThumbnailClickListener);
        }
        if ((dirtyFlags & 0xd6L) != 0) {
            // The one imageSize int is passed in two argument positions, beside the URL string and
            // the state value.
            DzBindingAdapter.setImageUrl(this.image, goodsNameGetValue, goodsQuantityGetValueInt, goodsQuantityGetValueInt, goodsStateGetValue);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // The thumbnail gets the raw image object read above, or null.
            DzBindingAdapter.setSrc(this.mboundView2, goodsImageGetValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, goodsSubtitleGetValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            // The text view receives the SpannableString, so the size set by toSizedSpannable is
            // kept.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, goodsDescriptionGetValue1);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Set by executeBindings for a non-null item; clicks go to its onActionClick.
         */
        public SelectableGoodsItem value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onActionClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Same rule; clicks go to the item's onThumbnailClick.
         */
        public SelectableGoodsItem value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onThumbnailClick(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        /**
         * Same rule; clicks go to the item's onImageClick.
         */
        public SelectableGoodsItem value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onImageClick(arg0);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): goods.image
        flag 1 (0x2L): goods.imageUrl
        flag 2 (0x4L): goods.imageSize
        flag 3 (0x8L): goods.subtitle
        flag 4 (0x10L): goods.state
        flag 5 (0x20L): goods.description
        flag 6 (0x40L): goods
        flag 7 (0x80L): null
    flag mapping end*/
}
