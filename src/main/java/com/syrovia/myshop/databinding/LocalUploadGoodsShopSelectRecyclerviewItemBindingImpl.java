/*
 * Binds a shop-select list row (root LinearLayout, name text and a status view) to a
 * ShopSelectItem. The item's name and visibility LiveData each set their own dirty bit on change,
 * setItem sets another, and executeBindings clears the bits under the lock and refreshes only the
 * matching views. Row clicks go through one reused ItemClickListener that gives the click to the
 * record's callback when one is set and to the record itself otherwise.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.core.shop.ui.callback.ShopSelectParams;
import app.core.shop.ui.list.item.ShopSelectItem;
import app.core.shop.ui.list.item.ShopSelectRecord;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.view.DzTextView;

public class LocalUploadGoodsShopSelectRecyclerviewItemBindingImpl extends LocalUploadGoodsShopSelectRecyclerviewItemBinding  {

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
    public final DzTextView nameText;
    @NonNull
    public final View statusView;
    // OnClickListener
    public ItemClickListener mItemOnItemClickAndroidViewViewOnClickListener;
    public LocalUploadGoodsShopSelectRecyclerviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of bound views: 0 root, 1 name text, 2 status view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LocalUploadGoodsShopSelectRecyclerviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed LiveData slots: 0 for name, 1 for visibility.
        super(bindingComponent, root, 2
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameText = (DzTextView) bindings[1];
        this.nameText.setTag(null);
        this.statusView = (View) bindings[2];
        this.statusView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is inside every mask in executeBindings (0xf, 0xd, 0xe, 0xc), so setting
                // it alone forces a full rebind.
                mDirtyFlags = 0x8L;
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
        // Only variable id 13, the item, is accepted; other ids return false.
        if (13 == variableId) {
            setItem((ShopSelectItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable ShopSelectItem Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 0x4 is inside the name, visibility and click masks, so a new item rereads both
            // LiveData fields and repoints the click stub.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the slots used with updateLiveDataRegistration; an unknown id returns
        // false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onNameChanged((DzLiveData) object, fieldId);
            case 1 :
                return onVisibilityChanged((DzLiveData) object, fieldId);
        }
        return false;
    }
    public final boolean onNameChanged(DzLiveData<Object, String> itemName, int fieldId) {
        // Only fieldId 0 sets bit 0x1; onVisibilityChanged below does the same with bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onVisibilityChanged(DzLiveData<Object, Integer> itemVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        LiveData itemName = null;
        int itemVisibilityGetValue = 0;
        LiveData itemVisibility = null;
        java.lang.String itemNameGetValue = null;
        ItemClickListener itemOnItemClickAndroidViewViewOnClickListener = null;
        java.lang.Integer itemVisibilityGetValue2 = null;
        ShopSelectItem item = this.item;

        if ((dirtyFlags & 0xfL) != 0) {


            // Example: a name change alone gives dirtyFlags 0x1; 0x1 & 0xd is nonzero so the name
            // is reread, while 0x1 & 0xe and 0x1 & 0xc are zero, so the status view and click
            // listener are untouched.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (item != null) {
                        // read item.name
                        itemName = item.name;
                    }
                    // Registering even a null LiveData keeps slot 0 in step with the current
                    // item's name object.
                    updateLiveDataRegistration(0, itemName);


                    if (itemName != null) {
                        // read item.name.getValue()
                        itemNameGetValue = (java.lang.String) itemName.getValue();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (item != null) {
                        // read item.visibility
                        itemVisibility = item.visibility;
                    }
                    updateLiveDataRegistration(1, itemVisibility);


                    if (itemVisibility != null) {
                        // read item.visibility.getValue()
                        itemVisibilityGetValue2 = (java.lang.Integer) itemVisibility.getValue();
                    }


                    // read safeUnbox(item.visibility.getValue())
                    itemVisibilityGetValue = ViewDataBinding.safeUnbox(itemVisibilityGetValue2);
            }
            // Bit 0x4 or 0x8 only: the click stub is repointed just for a new item or full
            // invalidation.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (item != null) {
                        // read item::onItemClick
                        if (mItemOnItemClickAndroidViewViewOnClickListener == null) {
                            mItemOnItemClickAndroidViewViewOnClickListener = new ItemClickListener();
                        }
                        itemOnItemClickAndroidViewViewOnClickListener = mItemOnItemClickAndroidViewViewOnClickListener;
                        itemOnItemClickAndroidViewViewOnClickListener.value = item;
                    }
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // With a null item the local stays null, so the root's click listener is cleared.
            this.mboundView0.setOnClickListener(itemOnItemClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.nameText, itemNameGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The unboxed visibility goes straight to setVisibility, so the LiveData must hold a
            // View visibility constant.
            this.statusView.setVisibility(itemVisibilityGetValue);
        }
    }
    // Listener Stub Implementations
    public static class ItemClickListener implements View.OnClickListener{
        public ShopSelectItem value;
        @Override
        public void onClick(android.view.View arg0) {
            // The stub's item is read through its ShopSelectRecord type, which owns both
            // clickCallback and onItemClick.
            ShopSelectRecord record = this.value;
            ShopSelectParams callback = record.clickCallback;
            // an attached callback takes the click, else the item handles it itself
            if (callback != null) {
                callback.onClick(arg0, record);
            } else {
                record.onItemClick(arg0);
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: item.name
        0x2L: item.visibility
        0x4L: item
        0x8L: all bindings invalidated
    flag mapping end*/
}
