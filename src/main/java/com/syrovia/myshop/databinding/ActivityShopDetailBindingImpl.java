/*
 * Binds the shop detail screen's views to a MYShopShopDetailViewModel and a TitleBarModel,
 * tracking each observed input as one bit in mDirtyFlags. The constructor collects the views from
 * the inflated tree and calls invalidateAll. After that, the setters and the onChange handlers
 * only set bits and request a rebind. executeBindings later takes a snapshot of the bits,
 * re-registers observers on the view model's twenty LiveData fields where needed, and writes the
 * values into text, visibility and adapter properties. The included title binding is kept in step:
 * invalidation, pending-binding checks, the lifecycle owner and execution are all forwarded to it.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import base.common.lib.title.TitleBarModel;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.view.component.DzRecyclerView;
import com.syrovia.lib.view.component.DzSquareHeightLayout;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.component.MYShopGoodsRecyclerViewAdapter;
import com.syrovia.myshop.view.component.MYShopShopRecyclerViewAdapter;
import com.syrovia.myshop.viewmodel.MYShopShopDetailViewModel;
import com.syrovia.view.DzTextView;
import com.syrovia.view.ios.IOSImageView;

/**
 * squareLayout and recyclerView are used below but not declared here, so they are fields inherited
 * from ActivityShopDetailBinding.
 */
public class ActivityShopDetailBindingImpl extends ActivityShopDetailBinding  {

    /**
     * Describes the one include in this layout, so that mapBindings can create the title binding
     * and store it in the shared array.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The 37 slots cover every tracked view: indexes 0 to 33 hold the tagged views, 34 holds
        // the included title binding, and 35 and 36 hold the two views located by id alone.
        sIncludes = new ViewDataBinding.IncludedLayouts(37);
        // The include sits inside slot 0, the root LinearLayout. Its binding is created from
        // lib_layout_title_binding and stored at slot 34, which the constructor casts to
        // LibLayoutTitleBindingBinding.
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_title_binding"},
            new int[] {34},
            new int[] {R.layout.lib_layout_title_binding});
        // Views that have an id but no binding expression are located by id and placed at the
        // given slot. add_shop_tv lands at 35 and image_src at 36, and both are handed to the base
        // constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.add_shop_tv, 35);
        sViewsWithIds.put(R.id.image_src, 36);
    }
    // views
    @Nullable
    public final LibLayoutTitleBindingBinding title;
    /**
     * Slot 0 is the root LinearLayout, which is also the parent of the title include.
     */
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final DzTextView shopName;
    @NonNull
    public final LinearLayout secondaryLayout;
    @NonNull
    public final LinearLayout secondaryInfoLayout;
    @NonNull
    public final DzTextView secondaryNoticeText;
    @NonNull
    public final DzTextView secondaryTitleText;
    @NonNull
    public final DzTextView secondaryPhoneText;
    @NonNull
    public final LinearLayout tertiaryLayout;
    @NonNull
    public final LinearLayout tertiaryInfoLayout;
    @NonNull
    public final DzTextView tertiaryNoticeText;
    @NonNull
    public final DzTextView tertiaryTitleText;
    @NonNull
    public final DzTextView tertiaryPhoneText;
    @NonNull
    public final DzTextView subtitleText;
    @NonNull
    public final LinearLayout discountLayout;
    @NonNull
    public final LinearLayout discountInfoLayout;
    @NonNull
    public final DzTextView discountNoticeText;
    @NonNull
    public final DzTextView discountTitleText;
    @NonNull
    public final DzTextView discountPhoneText;
    @NonNull
    public final DzTextView onLineStatusText;
    @NonNull
    public final LinearLayout secondaryExtraLayout;
    @NonNull
    public final LinearLayout discountExtraLayout;
    @NonNull
    public final DzTextView tertiaryExtraText;
    @NonNull
    public final LinearLayout priceLayout;
    @NonNull
    public final DzTextView remarkText;
    /**
     * Receives the goods adapter in executeBindings, while the inherited recyclerView receives the
     * shop adapter.
     */
    @NonNull
    public final DzRecyclerView goodsRecyclerView;
    @NonNull
    public final DzSquareHeightLayout footerSquareLayout;
    @NonNull
    public final DzSquareHeightLayout amountSquareLayout;
    @NonNull
    public final DzTextView codeText;
    @NonNull
    public final ConstraintLayout primaryLayout;
    @NonNull
    public final Space primarySpace;
    @NonNull
    public final LinearLayout primaryBottomLayout;
    @NonNull
    public final LinearLayout headerLayout;

    /**
     * mapBindings walks the inflated root and returns the 37-slot array that the private
     * constructor unpacks by index.
     */
    public ActivityShopDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    /**
     * The 20 passed to the base is the number of observer slots. It matches localFieldId values 0
     * to 19 in onFieldChange and the slots given to updateLiveDataRegistration; a twenty-first
     * LiveData would need a larger count.
     */
    private ActivityShopDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 20
            , (DzTextView) bindings[35]
            , (IOSImageView) bindings[36]
            , (DzSquareHeightLayout) bindings[33]
            , (DzRecyclerView) bindings[6]
            );
        // Each setTag(null) removes the marker tag that mapBindings used to find that view,
        // leaving the view's tag free afterwards.
        this.squareLayout.setTag(null);
        this.title = (LibLayoutTitleBindingBinding) bindings[34];
        // setContainedBinding attaches the title binding to this one, so the title is handled as
        // part of this binding.
        setContainedBinding(this.title);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.shopName = (DzTextView) bindings[1];
        this.shopName.setTag(null);
        this.secondaryLayout = (LinearLayout) bindings[10];
        this.secondaryLayout.setTag(null);
        this.secondaryInfoLayout = (LinearLayout) bindings[11];
        this.secondaryInfoLayout.setTag(null);
        this.secondaryNoticeText = (DzTextView) bindings[12];
        this.secondaryNoticeText.setTag(null);
        this.secondaryTitleText = (DzTextView) bindings[13];
        this.secondaryTitleText.setTag(null);
        this.secondaryPhoneText = (DzTextView) bindings[14];
        this.secondaryPhoneText.setTag(null);
        this.tertiaryLayout = (LinearLayout) bindings[15];
        this.tertiaryLayout.setTag(null);
        this.tertiaryInfoLayout = (LinearLayout) bindings[16];
        this.tertiaryInfoLayout.setTag(null);
        this.tertiaryNoticeText = (DzTextView) bindings[17];
        this.tertiaryNoticeText.setTag(null);
        this.tertiaryTitleText = (DzTextView) bindings[18];
        this.tertiaryTitleText.setTag(null);
        this.tertiaryPhoneText = (DzTextView) bindings[19];
        this.tertiaryPhoneText.setTag(null);
        this.subtitleText = (DzTextView) bindings[2];
        this.subtitleText.setTag(null);
        this.discountLayout = (LinearLayout) bindings[20];
        this.discountLayout.setTag(null);
        this.discountInfoLayout = (LinearLayout) bindings[21];
        this.discountInfoLayout.setTag(null);
        this.discountNoticeText = (DzTextView) bindings[22];
        this.discountNoticeText.setTag(null);
        this.discountTitleText = (DzTextView) bindings[23];
        this.discountTitleText.setTag(null);
        this.discountPhoneText = (DzTextView) bindings[24];
        this.discountPhoneText.setTag(null);
        this.onLineStatusText = (DzTextView) bindings[25];
        this.onLineStatusText.setTag(null);
        this.secondaryExtraLayout = (LinearLayout) bindings[26];
        this.secondaryExtraLayout.setTag(null);
        this.discountExtraLayout = (LinearLayout) bindings[27];
        this.discountExtraLayout.setTag(null);
        this.tertiaryExtraText = (DzTextView) bindings[28];
        this.tertiaryExtraText.setTag(null);
        this.priceLayout = (LinearLayout) bindings[29];
        this.priceLayout.setTag(null);
        this.remarkText = (DzTextView) bindings[3];
        this.remarkText.setTag(null);
        this.goodsRecyclerView = (DzRecyclerView) bindings[30];
        this.goodsRecyclerView.setTag(null);
        this.footerSquareLayout = (DzSquareHeightLayout) bindings[31];
        this.footerSquareLayout.setTag(null);
        this.amountSquareLayout = (DzSquareHeightLayout) bindings[32];
        this.amountSquareLayout.setTag(null);
        this.codeText = (DzTextView) bindings[4];
        this.codeText.setTag(null);
        this.primaryLayout = (ConstraintLayout) bindings[5];
        this.primaryLayout.setTag(null);
        this.primarySpace = (Space) bindings[7];
        this.primarySpace.setTag(null);
        this.primaryBottomLayout = (LinearLayout) bindings[8];
        this.primaryBottomLayout.setTag(null);
        this.headerLayout = (LinearLayout) bindings[9];
        this.headerLayout.setTag(null);
        this.recyclerView.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Comes after every field is assigned, because it schedules a full bind that touches all
        // of these views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 22 (0x400000) is part of every mask tested in executeBindings, so this single bit
        // refreshes every view and the title model. It also replaces the all-ones starting value
        // of mDirtyFlags, which the constructor's call overwrites before any bind.
        synchronized(this) {
                mDirtyFlags = 0x400000L;
        }
        // The title binding keeps its own flags, so invalidating this binding alone would leave
        // the title stale.
        title.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including bit 22 left by invalidateAll, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title also counts, because executeBindings runs it in the
        // same pass.
        if (title.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 7 selects the title model and id 14 selects the view model, the same ids the setters
        // pass to notifyPropertyChanged. Any other id, for example 3, changes nothing and returns
        // false, so the caller can tell that the variable does not belong to this layout.
        boolean variableSet = true;
        if (7 == variableId) {
            setTitleModel((TitleBarModel) variable);
        }
        else if (14 == variableId) {
            setViewModel((MYShopShopDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitleModel(@Nullable TitleBarModel TitleModel) {
        // The field is assigned before the bit is set, so a bind triggered by the bit reads the
        // new model.
        this.mTitleModel = TitleModel;
        synchronized(this) {
            // Bit 20 appears only in the 0x500000 test in executeBindings. A new title model
            // therefore rebinds the title include without re-reading any of the view model's
            // LiveData.
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setViewModel(@Nullable MYShopShopDetailViewModel ViewModel) {
        // The field is assigned before the bit is set, so the next executeBindings reads this
        // instance.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 21 is in every 0x6xxxxx mask. A new view model therefore moves all twenty
            // LiveData registrations to its own fields and refreshes every bound view, but it
            // leaves the title's model alone.
            mDirtyFlags |= 0x200000L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // LiveData registrations need a lifecycle owner to observe changes, so the included title
        // gets the same owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        title.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, and
        // slot n maps to dirty bit 1<<n. For example, slot 11 (remark) sets 0x800. An unknown slot
        // returns false, and nothing is rebound.
        switch (localFieldId) {
            case 0 :
                return onChangePrimaryVisibilityLiveData((DzLiveData<Object, Integer>) object, fieldId);
            case 1 :
                return onChangeDataOnLineStatusLiveData((DzLiveData<Object, String>) object, fieldId);
            case 2 :
                return onChangeSecondaryVisibilityLiveData((DzLiveData<Object, Integer>) object, fieldId);
            case 3 :
                return onChangeTitleLiveData((DzLiveData<Object, String>) object, fieldId);
            case 4 :
                return onChangeHeaderVisibilityLiveData((DzLiveData<Object, Integer>) object, fieldId);
            case 5 :
                return onChangeFooterVisibilityLiveData((DzLiveData<Object, Integer>) object, fieldId);
            case 6 :
                return onChangeAmountVisibilityLiveData((DzLiveData<Object, Integer>) object, fieldId);
            case 7 :
                return onChangeShopAdapterLiveData((DzLiveData<Object, MYShopShopRecyclerViewAdapter>) object, fieldId);
            case 8 :
                return onChangeFilterVisibilityLiveData((DzLiveData<Object, Integer>) object, fieldId);
            case 9 :
                return onChangeStatusVisibilityLiveData((DzLiveData<Object, Integer>) object, fieldId);
            case 10 :
                return onChangeDiscountVisibilityLiveData((DzLiveData<Object, Integer>) object, fieldId);
            case 11 :
                return onChangeRemarkLiveData((DzLiveData<Object, String>) object, fieldId);
            case 12 :
                return onChangeTertiaryVisibilityLiveData((DzLiveData<Object, Integer>) object, fieldId);
            case 13 :
                return onChangeSubtitleLiveData((DzLiveData<Object, String>) object, fieldId);
            case 14 :
                return onChangeGoodsAdapterLiveData((DzLiveData<Object, MYShopGoodsRecyclerViewAdapter>) object, fieldId);
            case 15 :
                return onChangeNoticeLiveData((DzLiveData<Object, String>) object, fieldId);
            case 16 :
                return onChangePhoneLiveData((DzLiveData<Object, String>) object, fieldId);
            case 17 :
                return onChangeCodeLiveData((DzLiveData<Object, String>) object, fieldId);
            case 18 :
                return onChangeShopNameLiveData((DzLiveData<Object, String>) object, fieldId);
            case 19 :
                return onChangePriceVisibilityLiveData((DzLiveData<Object, Integer>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangePrimaryVisibilityLiveData(DzLiveData<Object, Integer> PrimaryVisibilityLiveData, int fieldId) {
        // Only fieldId 0 counts as a change here, so the whole value is treated as new. Returning
        // true tells the framework to schedule executeBindings. Every handler below follows this
        // pattern with its own bit from the flag mapping.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeDataOnLineStatusLiveData(DzLiveData<Object, String> DataOnLineStatusLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSecondaryVisibilityLiveData(DzLiveData<Object, Integer> SecondaryVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTitleLiveData(DzLiveData<Object, String> TitleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeHeaderVisibilityLiveData(DzLiveData<Object, Integer> HeaderVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeFooterVisibilityLiveData(DzLiveData<Object, Integer> FooterVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeAmountVisibilityLiveData(DzLiveData<Object, Integer> AmountVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * An adapter change sets 0x80, which later calls recyclerView.setAdapter with the new value.
     */
    public final boolean onChangeShopAdapterLiveData(DzLiveData<Object, MYShopShopRecyclerViewAdapter> ShopAdapterLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeFilterVisibilityLiveData(DzLiveData<Object, Integer> FilterVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeStatusVisibilityLiveData(DzLiveData<Object, Integer> StatusVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeDiscountVisibilityLiveData(DzLiveData<Object, Integer> DiscountVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeRemarkLiveData(DzLiveData<Object, String> RemarkLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTertiaryVisibilityLiveData(DzLiveData<Object, Integer> TertiaryVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSubtitleLiveData(DzLiveData<Object, String> SubtitleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4000, which later calls goodsRecyclerView.setAdapter with the new value.
     */
    public final boolean onChangeGoodsAdapterLiveData(DzLiveData<Object, MYShopGoodsRecyclerViewAdapter> GoodsAdapterLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeNoticeLiveData(DzLiveData<Object, String> NoticeLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangePhoneLiveData(DzLiveData<Object, String> PhoneLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeCodeLiveData(DzLiveData<Object, String> CodeLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeShopNameLiveData(DzLiveData<Object, String> ShopNameLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangePriceVisibilityLiveData(DzLiveData<Object, Integer> PriceVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives while the views
        // are being set raises a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once, so a setter running at the same time cannot swap the model
        // partway through this pass.
        TitleBarModel titleModel = mTitleModel;
        MYShopShopDetailViewModel viewModel = mViewModel;
        // These defaults stay in place when a branch is skipped or its LiveData is null: 0 for
        // visibilities and null for text and adapters. A skipped branch never writes its default,
        // because each view update below is guarded by the same mask.
        int viewModelPrimaryVisibilityLiveDataGetValue = 0;
        String viewModelDataOnLineStatusLiveDataGetValue = null;
        int viewModelSecondaryVisibilityLiveDataGetValue = 0;
        String viewModelTitleLiveDataGetValue = null;
        int viewModelHeaderVisibilityLiveDataGetValue = 0;
        int viewModelFooterVisibilityLiveDataGetValue = 0;
        int viewModelAmountVisibilityLiveDataGetValue = 0;
        MYShopShopRecyclerViewAdapter viewModelShopAdapterLiveDataGetValue = null;
        int viewModelFilterVisibilityLiveDataGetValue = 0;
        int viewModelStatusVisibilityLiveDataGetValue = 0;
        int viewModelDiscountVisibilityLiveDataGetValue = 0;
        String viewModelRemarkLiveDataGetValue = null;
        int viewModelTertiaryVisibilityLiveDataGetValue = 0;
        String viewModelSubtitleLiveDataGetValue = null;
        MYShopGoodsRecyclerViewAdapter viewModelGoodsAdapterLiveDataGetValue = null;
        String viewModelNoticeLiveDataGetValue = null;
        String viewModelPhoneLiveDataGetValue = null;
        String viewModelCodeLiveDataGetValue = null;
        String viewModelShopNameLiveDataGetValue = null;
        int viewModelPriceVisibilityLiveDataGetValue = 0;

        // the title model alone (0x100000L) does not touch the view model's live data
        if ((dirtyFlags & 0x6fffffL) != 0) {
            // Each mask combines the item's own bit with 0x200000 (view model replaced) and
            // 0x400000 (invalidateAll). For example, 0x600001 = 0x400000 | 0x200000 | 0x1, so the
            // primary visibility is re-read after any of those three events.
            if ((dirtyFlags & 0x600001L) != 0) {
                LiveData<?> viewModelPrimaryVisibilityLiveData = null;
                // With a null view model the LiveData stays null, which clears slot 0's
                // registration and leaves the value at 0.
                if (viewModel != null) {
                    viewModelPrimaryVisibilityLiveData = viewModel.primaryVisibilityLiveData;
                }
                // The registration happens before the value is read, so a later change on this
                // LiveData reaches onFieldChange with slot 0. Passing a different LiveData
                // replaces the previous observer on that slot.
                updateLiveDataRegistration(0, viewModelPrimaryVisibilityLiveData);
                // safeUnbox turns a null Integer into 0, which is View.VISIBLE. An unset
                // visibility therefore shows the views instead of hiding them.
                viewModelPrimaryVisibilityLiveDataGetValue = ViewDataBinding.safeUnbox(viewModelPrimaryVisibilityLiveData != null ? (Integer) viewModelPrimaryVisibilityLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x600002L) != 0) {
                LiveData<?> viewModelDataOnLineStatusLiveData = null;
                if (viewModel != null) {
                    viewModelDataOnLineStatusLiveData = viewModel.dataOnLineStatusLiveData;
                }
                updateLiveDataRegistration(1, viewModelDataOnLineStatusLiveData);
                if (viewModelDataOnLineStatusLiveData != null) {
                    // A null value is passed unchanged to setText below, which leaves the online
                    // status text empty.
                    viewModelDataOnLineStatusLiveDataGetValue = (String) viewModelDataOnLineStatusLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x600004L) != 0) {
                LiveData<?> viewModelSecondaryVisibilityLiveData = null;
                if (viewModel != null) {
                    viewModelSecondaryVisibilityLiveData = viewModel.secondaryVisibilityLiveData;
                }
                updateLiveDataRegistration(2, viewModelSecondaryVisibilityLiveData);
                viewModelSecondaryVisibilityLiveDataGetValue = ViewDataBinding.safeUnbox(viewModelSecondaryVisibilityLiveData != null ? (Integer) viewModelSecondaryVisibilityLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x600008L) != 0) {
                LiveData<?> viewModelTitleLiveData = null;
                if (viewModel != null) {
                    viewModelTitleLiveData = viewModel.titleLiveData;
                }
                updateLiveDataRegistration(3, viewModelTitleLiveData);
                if (viewModelTitleLiveData != null) {
                    viewModelTitleLiveDataGetValue = (String) viewModelTitleLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x600010L) != 0) {
                LiveData<?> viewModelHeaderVisibilityLiveData = null;
                if (viewModel != null) {
                    viewModelHeaderVisibilityLiveData = viewModel.headerVisibilityLiveData;
                }
                updateLiveDataRegistration(4, viewModelHeaderVisibilityLiveData);
                viewModelHeaderVisibilityLiveDataGetValue = ViewDataBinding.safeUnbox(viewModelHeaderVisibilityLiveData != null ? (Integer) viewModelHeaderVisibilityLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x600020L) != 0) {
                LiveData<?> viewModelFooterVisibilityLiveData = null;
                if (viewModel != null) {
                    viewModelFooterVisibilityLiveData = viewModel.footerVisibilityLiveData;
                }
                updateLiveDataRegistration(5, viewModelFooterVisibilityLiveData);
                viewModelFooterVisibilityLiveDataGetValue = ViewDataBinding.safeUnbox(viewModelFooterVisibilityLiveData != null ? (Integer) viewModelFooterVisibilityLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x600040L) != 0) {
                LiveData<?> viewModelAmountVisibilityLiveData = null;
                if (viewModel != null) {
                    viewModelAmountVisibilityLiveData = viewModel.amountVisibilityLiveData;
                }
                updateLiveDataRegistration(6, viewModelAmountVisibilityLiveData);
                viewModelAmountVisibilityLiveDataGetValue = ViewDataBinding.safeUnbox(viewModelAmountVisibilityLiveData != null ? (Integer) viewModelAmountVisibilityLiveData.getValue() : null);
            }
            // The shop adapter is read here but applied only near the end, to the inherited
            // recyclerView.
            if ((dirtyFlags & 0x600080L) != 0) {
                LiveData<?> viewModelShopAdapterLiveData = null;
                if (viewModel != null) {
                    viewModelShopAdapterLiveData = viewModel.shopAdapterLiveData;
                }
                updateLiveDataRegistration(7, viewModelShopAdapterLiveData);
                if (viewModelShopAdapterLiveData != null) {
                    viewModelShopAdapterLiveDataGetValue = (MYShopShopRecyclerViewAdapter) viewModelShopAdapterLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x600100L) != 0) {
                LiveData<?> viewModelFilterVisibilityLiveData = null;
                if (viewModel != null) {
                    viewModelFilterVisibilityLiveData = viewModel.filterVisibilityLiveData;
                }
                updateLiveDataRegistration(8, viewModelFilterVisibilityLiveData);
                // This value drives squareLayout's visibility, not a view named after filters.
                viewModelFilterVisibilityLiveDataGetValue = ViewDataBinding.safeUnbox(viewModelFilterVisibilityLiveData != null ? (Integer) viewModelFilterVisibilityLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x600200L) != 0) {
                LiveData<?> viewModelStatusVisibilityLiveData = null;
                if (viewModel != null) {
                    viewModelStatusVisibilityLiveData = viewModel.statusVisibilityLiveData;
                }
                updateLiveDataRegistration(9, viewModelStatusVisibilityLiveData);
                // This value controls codeText's visibility, while codeLiveData supplies its text.
                viewModelStatusVisibilityLiveDataGetValue = ViewDataBinding.safeUnbox(viewModelStatusVisibilityLiveData != null ? (Integer) viewModelStatusVisibilityLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x600400L) != 0) {
                LiveData<?> viewModelDiscountVisibilityLiveData = null;
                if (viewModel != null) {
                    viewModelDiscountVisibilityLiveData = viewModel.discountVisibilityLiveData;
                }
                updateLiveDataRegistration(10, viewModelDiscountVisibilityLiveData);
                viewModelDiscountVisibilityLiveDataGetValue = ViewDataBinding.safeUnbox(viewModelDiscountVisibilityLiveData != null ? (Integer) viewModelDiscountVisibilityLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x600800L) != 0) {
                LiveData<?> viewModelRemarkLiveData = null;
                if (viewModel != null) {
                    viewModelRemarkLiveData = viewModel.remarkLiveData;
                }
                updateLiveDataRegistration(11, viewModelRemarkLiveData);
                if (viewModelRemarkLiveData != null) {
                    viewModelRemarkLiveDataGetValue = (String) viewModelRemarkLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x601000L) != 0) {
                LiveData<?> viewModelTertiaryVisibilityLiveData = null;
                if (viewModel != null) {
                    viewModelTertiaryVisibilityLiveData = viewModel.tertiaryVisibilityLiveData;
                }
                updateLiveDataRegistration(12, viewModelTertiaryVisibilityLiveData);
                viewModelTertiaryVisibilityLiveDataGetValue = ViewDataBinding.safeUnbox(viewModelTertiaryVisibilityLiveData != null ? (Integer) viewModelTertiaryVisibilityLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x602000L) != 0) {
                LiveData<?> viewModelSubtitleLiveData = null;
                if (viewModel != null) {
                    viewModelSubtitleLiveData = viewModel.subtitleLiveData;
                }
                updateLiveDataRegistration(13, viewModelSubtitleLiveData);
                if (viewModelSubtitleLiveData != null) {
                    viewModelSubtitleLiveDataGetValue = (String) viewModelSubtitleLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x604000L) != 0) {
                LiveData<?> viewModelGoodsAdapterLiveData = null;
                if (viewModel != null) {
                    viewModelGoodsAdapterLiveData = viewModel.goodsAdapterLiveData;
                }
                // Slot 14 matches case 14 in onFieldChange, which sets 0x4000 when the adapter
                // LiveData changes.
                updateLiveDataRegistration(14, viewModelGoodsAdapterLiveData);
                if (viewModelGoodsAdapterLiveData != null) {
                    viewModelGoodsAdapterLiveDataGetValue = (MYShopGoodsRecyclerViewAdapter) viewModelGoodsAdapterLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x608000L) != 0) {
                LiveData<?> viewModelNoticeLiveData = null;
                if (viewModel != null) {
                    viewModelNoticeLiveData = viewModel.noticeLiveData;
                }
                updateLiveDataRegistration(15, viewModelNoticeLiveData);
                if (viewModelNoticeLiveData != null) {
                    viewModelNoticeLiveDataGetValue = (String) viewModelNoticeLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x610000L) != 0) {
                LiveData<?> viewModelPhoneLiveData = null;
                if (viewModel != null) {
                    viewModelPhoneLiveData = viewModel.phoneLiveData;
                }
                updateLiveDataRegistration(16, viewModelPhoneLiveData);
                if (viewModelPhoneLiveData != null) {
                    viewModelPhoneLiveDataGetValue = (String) viewModelPhoneLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x620000L) != 0) {
                LiveData<?> viewModelCodeLiveData = null;
                if (viewModel != null) {
                    viewModelCodeLiveData = viewModel.codeLiveData;
                }
                updateLiveDataRegistration(17, viewModelCodeLiveData);
                if (viewModelCodeLiveData != null) {
                    viewModelCodeLiveDataGetValue = (String) viewModelCodeLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x640000L) != 0) {
                LiveData<?> viewModelShopNameLiveData = null;
                if (viewModel != null) {
                    viewModelShopNameLiveData = viewModel.shopNameLiveData;
                }
                updateLiveDataRegistration(18, viewModelShopNameLiveData);
                if (viewModelShopNameLiveData != null) {
                    viewModelShopNameLiveDataGetValue = (String) viewModelShopNameLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x680000L) != 0) {
                LiveData<?> viewModelPriceVisibilityLiveData = null;
                if (viewModel != null) {
                    viewModelPriceVisibilityLiveData = viewModel.priceVisibilityLiveData;
                }
                updateLiveDataRegistration(19, viewModelPriceVisibilityLiveData);
                // As with the other visibilities, a missing view model or a null value becomes 0,
                // so the price row is shown.
                viewModelPriceVisibilityLiveDataGetValue = ViewDataBinding.safeUnbox(viewModelPriceVisibilityLiveData != null ? (Integer) viewModelPriceVisibilityLiveData.getValue() : null);
            }
        }

        // squareLayout is inherited from the base class and follows the filter visibility read
        // above.
        if ((dirtyFlags & 0x600100L) != 0) {
            this.squareLayout.setVisibility(viewModelFilterVisibilityLiveDataGetValue);
        }
        // 0x500000 is the title-model bit plus the invalidate bit. Replacing the view model alone
        // does not reassign the title's model.
        if ((dirtyFlags & 0x500000L) != 0) {
            this.title.setViewModel(titleModel);
        }
        if ((dirtyFlags & 0x640000L) != 0) {
            // TextViewBindingAdapter.setText returns early when the new text equals the current
            // text, so a rebind that delivers the same name does not reset the view.
            TextViewBindingAdapter.setText(this.shopName, viewModelShopNameLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600004L) != 0) {
            // One visibility value drives all three secondary views, so they are shown or hidden
            // together.
            this.secondaryLayout.setVisibility(viewModelSecondaryVisibilityLiveDataGetValue);
            this.secondaryInfoLayout.setVisibility(viewModelSecondaryVisibilityLiveDataGetValue);
            this.secondaryExtraLayout.setVisibility(viewModelSecondaryVisibilityLiveDataGetValue);
        }
        if ((dirtyFlags & 0x608000L) != 0) {
            // The same notice string fills the secondary, tertiary and discount sections. Title
            // and phone below are shared across those three sections in the same way.
            TextViewBindingAdapter.setText(this.secondaryNoticeText, viewModelNoticeLiveDataGetValue);
            TextViewBindingAdapter.setText(this.tertiaryNoticeText, viewModelNoticeLiveDataGetValue);
            TextViewBindingAdapter.setText(this.discountNoticeText, viewModelNoticeLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600008L) != 0) {
            TextViewBindingAdapter.setText(this.secondaryTitleText, viewModelTitleLiveDataGetValue);
            TextViewBindingAdapter.setText(this.tertiaryTitleText, viewModelTitleLiveDataGetValue);
            TextViewBindingAdapter.setText(this.discountTitleText, viewModelTitleLiveDataGetValue);
        }
        if ((dirtyFlags & 0x610000L) != 0) {
            TextViewBindingAdapter.setText(this.secondaryPhoneText, viewModelPhoneLiveDataGetValue);
            TextViewBindingAdapter.setText(this.tertiaryPhoneText, viewModelPhoneLiveDataGetValue);
            TextViewBindingAdapter.setText(this.discountPhoneText, viewModelPhoneLiveDataGetValue);
        }
        if ((dirtyFlags & 0x601000L) != 0) {
            // The tertiary layout, its info block and its extra text share one visibility value.
            this.tertiaryLayout.setVisibility(viewModelTertiaryVisibilityLiveDataGetValue);
            this.tertiaryInfoLayout.setVisibility(viewModelTertiaryVisibilityLiveDataGetValue);
            this.tertiaryExtraText.setVisibility(viewModelTertiaryVisibilityLiveDataGetValue);
        }
        if ((dirtyFlags & 0x602000L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, viewModelSubtitleLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600400L) != 0) {
            // The discount layout, its info block and its extra layout share one visibility value.
            this.discountLayout.setVisibility(viewModelDiscountVisibilityLiveDataGetValue);
            this.discountInfoLayout.setVisibility(viewModelDiscountVisibilityLiveDataGetValue);
            this.discountExtraLayout.setVisibility(viewModelDiscountVisibilityLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600002L) != 0) {
            TextViewBindingAdapter.setText(this.onLineStatusText, viewModelDataOnLineStatusLiveDataGetValue);
        }
        if ((dirtyFlags & 0x680000L) != 0) {
            this.priceLayout.setVisibility(viewModelPriceVisibilityLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600800L) != 0) {
            TextViewBindingAdapter.setText(this.remarkText, viewModelRemarkLiveDataGetValue);
        }
        if ((dirtyFlags & 0x604000L) != 0) {
            // The adapter is reset only when bit 14, 21 or 22 is set, so unrelated changes do not
            // replace the RecyclerView's adapter.
            this.goodsRecyclerView.setAdapter(viewModelGoodsAdapterLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600020L) != 0) {
            this.footerSquareLayout.setVisibility(viewModelFooterVisibilityLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600040L) != 0) {
            this.amountSquareLayout.setVisibility(viewModelAmountVisibilityLiveDataGetValue);
        }
        if ((dirtyFlags & 0x620000L) != 0) {
            // codeText takes its text from codeLiveData and its visibility from
            // statusVisibilityLiveData, so the two update independently of each other.
            TextViewBindingAdapter.setText(this.codeText, viewModelCodeLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600200L) != 0) {
            this.codeText.setVisibility(viewModelStatusVisibilityLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600001L) != 0) {
            // One primary visibility value drives the ConstraintLayout, the Space and the bottom
            // LinearLayout together.
            this.primaryLayout.setVisibility(viewModelPrimaryVisibilityLiveDataGetValue);
            this.primarySpace.setVisibility(viewModelPrimaryVisibilityLiveDataGetValue);
            this.primaryBottomLayout.setVisibility(viewModelPrimaryVisibilityLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600010L) != 0) {
            this.headerLayout.setVisibility(viewModelHeaderVisibilityLiveDataGetValue);
        }
        if ((dirtyFlags & 0x600080L) != 0) {
            // recyclerView is inherited from the base class and shows the shop adapter.
            this.recyclerView.setAdapter(viewModelShopAdapterLiveDataGetValue);
        }
        // Runs the included title's pending bindings last, in the same pass as this binding's own
        // view updates.
        executeBindingsOn(title);
    }
    // variables
    @Nullable
    private TitleBarModel mTitleModel;
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.primaryVisibilityLiveData
        flag 1 (0x2L): viewModel.dataOnLineStatusLiveData
        flag 2 (0x4L): viewModel.secondaryVisibilityLiveData
        flag 3 (0x8L): viewModel.titleLiveData
        flag 4 (0x10L): viewModel.headerVisibilityLiveData
        flag 5 (0x20L): viewModel.footerVisibilityLiveData
        flag 6 (0x40L): viewModel.amountVisibilityLiveData
        flag 7 (0x80L): viewModel.shopAdapterLiveData
        flag 8 (0x100L): viewModel.filterVisibilityLiveData
        flag 9 (0x200L): viewModel.statusVisibilityLiveData
        flag 10 (0x400L): viewModel.discountVisibilityLiveData
        flag 11 (0x800L): viewModel.remarkLiveData
        flag 12 (0x1000L): viewModel.tertiaryVisibilityLiveData
        flag 13 (0x2000L): viewModel.subtitleLiveData
        flag 14 (0x4000L): viewModel.goodsAdapterLiveData
        flag 15 (0x8000L): viewModel.noticeLiveData
        flag 16 (0x10000L): viewModel.phoneLiveData
        flag 17 (0x20000L): viewModel.codeLiveData
        flag 18 (0x40000L): viewModel.shopNameLiveData
        flag 19 (0x80000L): viewModel.priceVisibilityLiveData
        flag 20 (0x100000L): titleModel
        flag 21 (0x200000L): viewModel
        flag 22 (0x400000L): null
    flag mapping end*/
}
