/*
 * Binds a goods-search row (root and inner LinearLayout, square image, name and price text) to a
 * GoodsSearchItem with five observed LiveData fields. Changes set bits in mDirtyFlags;
 * executeBindings takes and clears them under the lock, rereads the matching fields and updates
 * the views. The image is bound from thumbUrl, imageInfo and count together, so a change to any of
 * them rebinds it. Clicks on the image and on the inner layout reach the item's edit and detail
 * handlers through two reused stubs.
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

import support.text.style.ObjectUtils;

import app.core.shop.ui.list.item.GoodsSearchItem;
import app.core.util.DimenUtils;
import app.core.viewmodel.common.GoodsInfo;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.lib.view.component.DzSquareWidthImageView;
import com.syrovia.myshop.R;
import com.syrovia.view.DzTextView;

public class PrintStatisticsGoodsSearchRecyclerviewItemBindingImpl extends PrintStatisticsGoodsSearchRecyclerviewItemBinding  {

    /**
     * Both stay null because the layout has no included layouts and no views mapped by ID alone.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final LinearLayout mboundView1;
    @NonNull
    public final DzTextView nameText;
    @NonNull
    public final DzTextView priceText;
    // OnClickListener
    public DetailClickListener mItemOnDetailClickAndroidViewViewOnClickListener;
    // OnClickListener
    public EditClickListener mItemOnEditClickAndroidViewViewOnClickListener;
    public PrintStatisticsGoodsSearchRecyclerviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of bound views: 0 root, 1 inner layout, 2 image, 3 name text, 4
        // price text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PrintStatisticsGoodsSearchRecyclerviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 here is the count of observed LiveData slots, and the image view at index 2 goes
        // to the base constructor, which keeps it as imageView.
        super(bindingComponent, root, 5
            , (DzSquareWidthImageView) bindings[2]
            );
        // imageView was assigned by the base constructor, so only its tag is cleared here.
        this.imageView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.nameText = (DzTextView) bindings[3];
        this.nameText.setTag(null);
        this.priceText = (DzTextView) bindings[4];
        this.priceText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is inside every mask in executeBindings (0x7f, 0x6b, 0x60, 0x64, 0x70),
                // so it alone forces a full rebind.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 10, the item, is accepted; other ids return false.
        if (10 == variableId) {
            setItem((GoodsSearchItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable GoodsSearchItem Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 0x20 is also inside every field mask, so a new item rereads all five LiveData
            // fields and repoints both click stubs.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids are 0 thumbUrl, 1 imageInfo, 2 subtitle, 3 count, 4 description, matching the
        // slots registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onThumbUrlChanged((DzLiveData) object, fieldId);
            case 1 :
                return onImageInfoChanged((DzLiveData) object, fieldId);
            case 2 :
                return onSubtitleChanged((DzLiveData) object, fieldId);
            case 3 :
                return onCountChanged((DzLiveData) object, fieldId);
            case 4 :
                return onDescriptionChanged((DzLiveData) object, fieldId);
        }
        return false;
    }
    public final boolean onThumbUrlChanged(DzLiveData<Object, String> itemThumbUrl, int fieldId) {
        // Only fieldId 0 sets bit 0x1; the four handlers below follow the same pattern with bits
        // 0x2, 0x4, 0x8 and 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onImageInfoChanged(DzLiveData<Object, GoodsInfo> itemImageInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSubtitleChanged(DzLiveData<Object, String> itemSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onCountChanged(DzLiveData<Object, Integer> itemCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onDescriptionChanged(DzLiveData<Object, String> itemDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock so changes made during the pass get their own later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData itemThumbUrl = null;
        java.lang.String itemDescriptionGetValue = null;
        java.lang.String itemThumbUrlGetValue = null;
        LiveData itemDescription = null;
        int itemCountGetValue = 0;
        SpannableString dynamicPriceTextSize = null;
        LiveData itemCount = null;
        EditClickListener itemOnEditClickAndroidViewViewOnClickListener = null;
        LiveData itemSubtitle = null;
        DetailClickListener itemOnDetailClickAndroidViewViewOnClickListener = null;
        LiveData itemImageInfo = null;
        GoodsInfo itemImageInfoGetValue = null;
        java.lang.String itemSubtitleGetValue = null;
        java.lang.Integer itemCountGetValue2 = null;
        GoodsSearchItem item = this.item;

        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x6b joins the thumbUrl, imageInfo and count bits. Example: a count change alone
            // gives 0x8; 0x8 & 0x6b is nonzero so all three are reread, while 0x8 & 0x64 and 0x8 &
            // 0x70 are zero, so the name and price stay as they are.
            if ((dirtyFlags & 0x6bL) != 0) {

                    if (item != null) {
                        // read item.thumbUrl
                        itemThumbUrl = item.thumbUrl;
                        // read item.count
                        itemCount = item.count;
                        // read item.imageInfo
                        itemImageInfo = item.imageInfo;
                    }
                    // The three registrations run together because one branch reads all three
                    // fields; slot numbers still match onFieldChange even though the calls are not
                    // in id order.
                    updateLiveDataRegistration(0, itemThumbUrl);
                    updateLiveDataRegistration(3, itemCount);
                    updateLiveDataRegistration(1, itemImageInfo);


                    if (itemThumbUrl != null) {
                        // read item.thumbUrl.getValue()
                        itemThumbUrlGetValue = (java.lang.String) itemThumbUrl.getValue();
                    }
                    if (itemImageInfo != null) {
                        // read item.imageInfo.getValue()
                        itemImageInfoGetValue = (GoodsInfo) itemImageInfo.getValue();
                    }
                    if (itemCount != null) {
                        // read item.count.getValue()
                        itemCountGetValue2 = (java.lang.Integer) itemCount.getValue();
                    }


                    // read safeUnbox(item.count.getValue())
                    itemCountGetValue = ViewDataBinding.safeUnbox(itemCountGetValue2);
            }
            // Only item or full invalidation bits refresh the stubs; with a null item both locals
            // stay null and the listeners are cleared below.
            if ((dirtyFlags & 0x60L) != 0) {

                    if (item != null) {
                        // read item::onDetailClick
                        if (mItemOnDetailClickAndroidViewViewOnClickListener == null) {
                            mItemOnDetailClickAndroidViewViewOnClickListener = new DetailClickListener();
                        }
                        itemOnDetailClickAndroidViewViewOnClickListener = mItemOnDetailClickAndroidViewViewOnClickListener;
                        itemOnDetailClickAndroidViewViewOnClickListener.value = item;
                        // read item::onEditClick
                        if (mItemOnEditClickAndroidViewViewOnClickListener == null) {
                            mItemOnEditClickAndroidViewViewOnClickListener = new EditClickListener();
                        }
                        itemOnEditClickAndroidViewViewOnClickListener = mItemOnEditClickAndroidViewViewOnClickListener;
                        itemOnEditClickAndroidViewViewOnClickListener.value = item;
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (item != null) {
                        // read item.subtitle
                        itemSubtitle = item.subtitle;
                    }
                    updateLiveDataRegistration(2, itemSubtitle);


                    if (itemSubtitle != null) {
                        // read item.subtitle.getValue()
                        itemSubtitleGetValue = (java.lang.String) itemSubtitle.getValue();
                    }
            }
            // 0x70 covers description, item and full invalidation; a description change rebuilds
            // only the price text.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (item != null) {
                        // read item.description
                        itemDescription = item.description;
                    }
                    updateLiveDataRegistration(4, itemDescription);


                    if (itemDescription != null) {
                        // read item.description.getValue()
                        itemDescriptionGetValue = (java.lang.String) itemDescription.getValue();
                    }


                    // Example: if the dimension resource resolves to 24, sizedText gets 18 (24
                    // times 0.75) together with the description.
                    dynamicPriceTextSize = ObjectUtils.sizedText(itemDescriptionGetValue, (DimenUtils.getDimension(R.dimen.textsize_x_larger))*0.75f);
            }
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // The image takes the edit handler and the inner layout the detail handler.
            this.imageView.setOnClickListener(itemOnEditClickAndroidViewViewOnClickListener);
            this.mboundView1.setOnClickListener(itemOnDetailClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6bL) != 0) {

            // The unboxed count is passed as both int arguments, alongside the URL and image info.
            DzBindingAdapter.bindImage(this.imageView, (java.lang.String) itemThumbUrlGetValue, (int) itemCountGetValue, (int) itemCountGetValue, (GoodsInfo)itemImageInfoGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // nameText shows the item's subtitle.
            TextViewBindingAdapter.setText(this.nameText, itemSubtitleGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // priceText receives the sized description built above, not a separate price field.
            TextViewBindingAdapter.setText(this.priceText, dynamicPriceTextSize);
        }
    }
    // Listener Stub Implementations
    public static class DetailClickListener implements android.view.View.OnClickListener{
        /**
         * Set in executeBindings before the stub is attached; onClick passes the clicked view to
         * the item's onDetailClick.
         */
        public GoodsSearchItem value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDetailClick(arg0);
        }
    }
    public static class EditClickListener implements android.view.View.OnClickListener{
        /**
         * Same arrangement as the detail stub, forwarding to onEditClick.
         */
        public GoodsSearchItem value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onEditClick(arg0);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: item.thumbUrl
        0x2L: item.imageInfo
        0x4L: item.subtitle
        0x8L: item.count
        0x10L: item.description
        0x20L: item
        0x40L: all bindings invalidated
    flag mapping end*/
}
