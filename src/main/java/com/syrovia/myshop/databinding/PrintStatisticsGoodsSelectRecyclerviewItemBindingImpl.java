/*
 * Binds one PrintStatisticsGoodsItem to a row made of two containers, a square image and two text
 * views. setItem and the five LiveData callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock, re-registers observers
 * on the item's LiveData fields, reads their current values and writes only to the views whose bit
 * group is set. Bit 0x20 marks a new item, 0x40 a full refresh, and the five lower bits mark
 * single fields, so one field change touches only the views that read it. The two click listeners
 * are cached and pointed at the current item on each new bind.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.core.model.goods.GoodsInfo;
import app.core.shop.ui.list.item.PrintStatisticsGoodsItem;

import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;

public class PrintStatisticsGoodsSelectRecyclerviewItemBindingImpl extends PrintStatisticsGoodsSelectRecyclerviewItemBinding  {

    /**
     * Null because the row includes no other layouts, so mapBindings has nothing nested to
     * resolve.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view here is looked up by id; each view is reached through its binding index
     * instead.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * Container whose clicks go to the item's onActionClick once a non-null item is bound.
     */
    @NonNull
    public final android.widget.LinearLayout mboundView1;
    /**
     * Shows the current value of item.subtitle.
     */
    @NonNull
    public final com.syrovia.view.DzTextView mboundView3;
    /**
     * Shows the current value of item.label.
     */
    @NonNull
    public final com.syrovia.view.DzTextView mboundView4;
    // listeners
    public OnClickListenerImpl mItemActionClickListener;
    public OnClickListenerImpl1 mItemImageClickListener;

    public PrintStatisticsGoodsSelectRecyclerviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views are mapped from the root, indexes 0 to 4; index 2 becomes imageView in the
        // base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot of the mapped array, hands slot 2 to the base class and keeps the rest.
     * Clearing each tag removes the marker that mapBindings used to find the view, setRootTag ties
     * the root to this binding, and invalidateAll schedules the first full bind.
     */
    private PrintStatisticsGoodsSelectRecyclerviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (com.syrovia.lib.view.component.DzSquareWidthImageView) bindings[2]
            );
        this.imageView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (com.syrovia.view.DzTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.syrovia.view.DzTextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x40 alone; every view group mask in executeBindings includes
     * 0x40, so the next pass re-reads all item fields and rebinds every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit remains; mDirtyFlags starts with all bits set, so a new binding
     * counts as pending until executeBindings runs.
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
     * Only variable id 6 is accepted and routed to setItem; any other id returns false and changes
     * nothing. A value of the wrong type for id 6 fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setItem((PrintStatisticsGoodsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x20 is in every view group mask, so a new item, including null, rebinds all views; with
     * null every text becomes null and both click listeners are removed.
     */
    public void setItem(@Nullable PrintStatisticsGoodsItem Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Called for LiveData observed through updateLiveDataRegistration; localFieldId is the slot
     * given there, so these cases must stay in step with the slots used in executeBindings.
     * Unknown slots return false and cause no rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onLabelChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String>) object, fieldId);
            case 1 :
                return onTitleChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String>) object, fieldId);
            case 2 :
                return onCountChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer>) object, fieldId);
            case 3 :
                return onSubtitleChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String>) object, fieldId);
            case 4 :
                return onStateChanged((com.syrovia.lib.dzlivedata.DzLiveData<Object, GoodsInfo>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change of the whole value, counts as dirty; it sets 0x1, which only the
     * label mask 0x61 tests, so only mboundView4 is refreshed.
     */
    public final boolean onLabelChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 falls in the 0x76 group, so a change here reloads the image and re-reads imageSize
     * and state too.
     */
    public final boolean onTitleChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 also lands in the 0x76 image group.
     */
    public final boolean onCountChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.Integer> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 matches only the 0x68 group, refreshing mboundView3 alone.
     */
    public final boolean onSubtitleChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, java.lang.String> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 is the third member of the 0x76 image group.
     */
    public final boolean onStateChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, GoodsInfo> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copying and clearing the bits under the lock means a change that arrives while views are
     * being set marks fresh bits for the next pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PrintStatisticsGoodsItem item = this.item;
        OnClickListenerImpl1 itemImageClickListener = null;
        OnClickListenerImpl itemActionClickListener = null;
        java.lang.String itemLabelGetValue = null;
        java.lang.String itemTitleGetValue = null;
        int itemCountGetValueInt = 0;
        GoodsInfo itemStateGetValue = null;
        java.lang.String itemSubtitleGetValue = null;

        // 0x7f covers all seven bits; with none set nothing is read, and every view step below is
        // skipped as well.
        if ((dirtyFlags & 0x7fL) != 0) {
            // With a null item both locals stay null, so the later setOnClickListener calls remove
            // the listeners.
            if ((dirtyFlags & 0x60L) != 0 && item != null) {
                itemImageClickListener = mItemImageClickListener;
                if (itemImageClickListener == null) {
                    itemImageClickListener = new OnClickListenerImpl1();
                    mItemImageClickListener = itemImageClickListener;
                }
                itemImageClickListener.value = item;
                itemActionClickListener = mItemActionClickListener;
                if (itemActionClickListener == null) {
                    itemActionClickListener = new OnClickListenerImpl();
                    mItemActionClickListener = itemActionClickListener;
                }
                itemActionClickListener.value = item;
            }
            // Example: a label change sets only 0x1; 0x1 & 0x61 is nonzero while 0x1 & 0x76 and
            // 0x1 & 0x68 are zero, so only this block and the mboundView4 text run.
            if ((dirtyFlags & 0x61L) != 0) {
                LiveData<?> itemLabel = null;
                if (item != null) {
                    // read item.label
                    itemLabel = item.label;
                }
                // Re-registering slot 0 moves the observer from any earlier item's label to the
                // current one; passing null drops the observation.
                updateLiveDataRegistration(0, itemLabel);
                if (itemLabel != null) {
                    // read item.label.value
                    itemLabelGetValue = (java.lang.String) itemLabel.getValue();
                }
            }
            // The three values feed one setImageUrl call, so they share a mask and a change in any
            // one of them re-reads all three.
            if ((dirtyFlags & 0x76L) != 0) {
                LiveData<?> itemTitle = null;
                LiveData<?> itemCount = null;
                LiveData<?> itemState = null;
                if (item != null) {
                    // read item.imageUrl, item.imageSize and item.state
                    itemTitle = item.imageUrl;
                    itemCount = item.imageSize;
                    itemState = item.state;
                }
                // Slots 1, 2 and 4 must match the cases in onFieldChange; slot 3 belongs to
                // subtitle below.
                updateLiveDataRegistration(1, itemTitle);
                updateLiveDataRegistration(2, itemCount);
                updateLiveDataRegistration(4, itemState);
                if (itemTitle != null) {
                    itemTitleGetValue = (java.lang.String) itemTitle.getValue();
                }
                java.lang.Integer itemCountGetValue = null;
                if (itemCount != null) {
                    itemCountGetValue = (java.lang.Integer) itemCount.getValue();
                }
                if (itemState != null) {
                    itemStateGetValue = (GoodsInfo) itemState.getValue();
                }
                // safeUnbox turns a null or missing imageSize into 0.
                itemCountGetValueInt = ViewDataBinding.safeUnbox(itemCountGetValue);
            }
            // 0x68 is the subtitle bit plus the new-item and full-refresh bits.
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData<?> itemSubtitle = null;
                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.subtitle;
                }
                updateLiveDataRegistration(3, itemSubtitle);
                if (itemSubtitle != null) {
                    // read item.subtitle.value
                    itemSubtitleGetValue = (java.lang.String) itemSubtitle.getValue();
                }
            }
        }

        // Listeners are set only on a new item or full refresh; a single field change leaves them
        // alone because they already point at the current item.
        if ((dirtyFlags & 0x60L) != 0) {
            this.imageView.setOnClickListener(itemImageClickListener);
            this.mboundView1.setOnClickListener(itemActionClickListener);
        }
        if ((dirtyFlags & 0x76L) != 0) {
            // The one imageSize int is passed in two argument positions, beside the URL string and
            // the state value.
            DzBindingAdapter.setImageUrl(this.imageView, itemTitleGetValue, itemCountGetValueInt, itemCountGetValueInt, itemStateGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, itemSubtitleGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, itemLabelGetValue);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Reassigned by executeBindings on each bind with bit 0x20 or 0x40 and a non-null item;
         * clicks go to its onActionClick.
         */
        public PrintStatisticsGoodsItem value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onActionClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Same reassignment rule as the other listener; clicks go to the current item's
         * onImageClick.
         */
        public PrintStatisticsGoodsItem value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onImageClick(arg0);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.label
        flag 1 (0x2L): item.imageUrl
        flag 2 (0x4L): item.imageSize
        flag 3 (0x8L): item.subtitle
        flag 4 (0x10L): item.state
        flag 5 (0x20L): item
        flag 6 (0x40L): null
    flag mapping end*/
}
