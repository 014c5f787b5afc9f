/*
 * Keeps the four views of the image item layout in step with an ItemImageViewModel. setViewModel
 * and the LiveData change handlers only set bits in mDirtyFlags and queue a rebind.
 * executeBindings later takes and clears those bits and writes only the values they cover. Bits 0
 * to 14 each stand for one LiveData slot, and bits 15 and 16 are in every mask, so a new view
 * model or invalidateAll refreshes everything. Each pass also re-registers observers on the
 * LiveData it reads, which is how later changes reach onFieldChange.
 */
package com.syrovia.myshop.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import shared.core.library.model.GoodsInfo;
import shared.core.library.view.item.ItemImageViewModel;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.view.ios.IOSImageView;
import com.syrovia.view.ios.IOSTextView;

public class LibLayoutItemImageBindingBindingImpl extends LibLayoutItemImageBindingBinding {

    /**
     * There are no included layouts and no id-only views, so both tables are null and mapBindings
     * finds the four views by their binding tags alone.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Image view at binding index 1. It receives the image value, imageVisibility, imageState and
     * the listener that calls onImageClick.
     */
    @NonNull
    public final IOSImageView mboundView1;
    /**
     * Text view at binding index 2. It receives text, textHeight, textColor, textSize,
     * textVisibility, textState and the listener that calls onTextClick.
     */
    @NonNull
    public final IOSTextView mboundView2;
    /**
     * The three listener fields start null. Each is created on the first pass that has a non-null
     * view model and is then reused; later passes only replace its value field.
     */
    public ContainerClickListener mViewModelDClickAndroidViewViewOnClickListener;
    public ImageClickListener mViewModelBClickAndroidViewViewOnClickListener;
    public TextClickListener mViewModelCClickAndroidViewViewOnClickListener;
    /**
     * Image view at binding index 3. It receives the badge and model values together, plus
     * badgeVisibility, badgeState and the listener that calls onBadgeClick.
     */
    @NonNull
    public final IOSImageView mboundView3;
    /**
     * Holds pending-change bits, one per entry of the flag mapping at the end of the class. Every
     * read and write happens under synchronized(this). The constructor replaces the -1 start value
     * with 0x10000 through invalidateAll.
     */
    public long mDirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The 4 is the number of views mapBindings collects: the root FrameLayout at index 0 and the
     * three child views at indexes 1 to 3.
     */
    public LibLayoutItemImageBindingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LibLayoutItemImageBindingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 15 is the number of local observer slots, matching ids 0 to 14 used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 15,
                (FrameLayout) bindings[0]);
        // Each view's binding tag is cleared once the view is held in its field.
        this.frameContainer.setTag(null);
        this.mboundView1 = (IOSImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (IOSTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (IOSImageView) bindings[3];
        this.mboundView3.setTag(null);
        // Tags the root with this binding so the binding can be looked up again from the view.
        setRootTag(root);
        // Runs last, after all view fields are assigned, because the pass it queues writes to
        // every one of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing. Bit 16 on its own passes every mask in executeBindings,
            // since each mask includes 0x10000, so earlier bits do not need to be kept.
            mDirtyFlags = 0x10000L;
        }
        // requestRebind queues executeBindings rather than running it at once, so several changes
        // in a row end up in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending. The layout has no included child bindings to ask as
            // well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 17 is the variable id of the view model
        if (17 == variableId) {
            setViewModel((ItemImageViewModel) variable);
        }
        else {
            // Any other id is not a variable of this layout, so returning false tells the caller
            // that nothing was set.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ItemImageViewModel ViewModel) {
        // A null view model is accepted. The next pass then binds defaults (null, 0, false) and
        // removes every click listener.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 15 is part of every field mask, so a new view model refreshes all views and all
            // observer registrations.
            mDirtyFlags |= 0x8000L;
        }
        // Observers of this binding hear that variable 17 changed before the rebind is queued.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onModelChanged((DzLiveData<Object, GoodsInfo>) object, fieldId);
            case 1 :
                return onCountChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 2 :
                return onIconChanged((DzLiveData<Object, Object>) object, fieldId);
            case 3 :
                return onCheckedChanged((DzLiveData<Object, Boolean>) object, fieldId);
            case 4 :
                return onSelectedChanged((DzLiveData<Object, Boolean>) object, fieldId);
            case 5 :
                return onVisibleChanged((DzLiveData<Object, Boolean>) object, fieldId);
            case 6 :
                return onEnabledChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 7 :
                return onCoverChanged((DzLiveData<Object, Object>) object, fieldId);
            case 8 :
                return onTextColorChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 9 :
                return onSubtitleChanged((DzLiveData<Object, Object>) object, fieldId);
            case 10 :
                return onItemEChanged((DzLiveData<Object, Object>) object, fieldId);
            case 11 :
                return onBadgeChanged((DzLiveData<Object, Object>) object, fieldId);
            case 12 :
                return onPositionChanged((DzLiveData<Object, Integer>) object, fieldId);
            case 13 :
                return onTextSizeChanged((DzLiveData<Object, Float>) object, fieldId);
            case 14 :
                return onTitleChanged((DzLiveData<Object, Object>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts, which is the id a LiveData change arrives with; every handler below
     * follows this pattern. Slot 0, bit 0x1: the next pass rereads model together with badge and
     * sets mboundView3's image from both.
     */
    public final boolean onModelChanged(DzLiveData<Object, GoodsInfo> ViewModelS, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2: textVisibility is reread and applied as mboundView2's visibility.
     */
    public final boolean onCountChanged(DzLiveData<Object, Integer> ViewModelG, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4: textHeight is reread and applied as mboundView2's layout height.
     */
    public final boolean onIconChanged(DzLiveData<Object, Object> ViewModelP, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8: badgeState is reread and passed to mboundView3.setDrawableStateChangeable.
     */
    public final boolean onCheckedChanged(DzLiveData<Object, Boolean> ViewModelQ, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10: textState is reread and passed to mboundView2.setDrawableStateChangeable.
     */
    public final boolean onSelectedChanged(DzLiveData<Object, Boolean> ViewModelR, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20: imageState is reread and passed to mboundView1.setDrawableStateChangeable.
     */
    public final boolean onVisibleChanged(DzLiveData<Object, Boolean> ViewModelS, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40: imageVisibility is reread and applied as mboundView1's visibility.
     */
    public final boolean onEnabledChanged(DzLiveData<Object, Integer> ViewModelT, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80: cover is reread and set as frameContainer's image.
     */
    public final boolean onCoverChanged(DzLiveData<Object, Object> ViewModelC4, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100: textColor is reread and applied to mboundView2.
     */
    public final boolean onTextColorChanged(DzLiveData<Object, Integer> ViewModelN, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, bit 0x200: text is reread and set on mboundView2.
     */
    public final boolean onSubtitleChanged(DzLiveData<Object, Object> ViewModelK, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 10, bit 0x400: itemHeight is reread and applied as frameContainer's layout height.
     */
    public final boolean onItemEChanged(DzLiveData<Object, Object> ViewModelE, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 11, bit 0x800: badge is reread together with model for mboundView3's image.
     */
    public final boolean onBadgeChanged(DzLiveData<Object, Object> ViewModelH, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 12, bit 0x1000: badgeVisibility is reread and applied as mboundView3's visibility.
     */
    public final boolean onPositionChanged(DzLiveData<Object, Integer> ViewModelJ, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 13, bit 0x2000: textSize is reread and applied to mboundView2.
     */
    public final boolean onTextSizeChanged(DzLiveData<Object, Float> ViewModelM, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 14, bit 0x4000: image is reread and set as mboundView1's image.
     */
    public final boolean onTitleChanged(DzLiveData<Object, Object> ViewModelF, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears under the lock. A change that arrives while the views are being
        // written sets fresh bits and leads to another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works with one view model reference.
        ItemImageViewModel viewModel = mViewModel;
        ImageClickListener viewModelBClickAndroidViewViewOnClickListener = null;
        TextClickListener viewModelCClickAndroidViewViewOnClickListener = null;
        ContainerClickListener viewModelDClickAndroidViewViewOnClickListener = null;
        LiveData<?> viewModelModel = null;
        LiveData<?> viewModelBadge = null;
        LiveData<?> viewModelTextVisibility = null;
        LiveData<?> viewModelTextHeight = null;
        LiveData<?> viewModelBadgeState = null;
        LiveData<?> viewModelTextState = null;
        LiveData<?> viewModelImageState = null;
        LiveData<?> viewModelImageVisibility = null;
        LiveData<?> viewModelCover = null;
        LiveData<?> viewModelTextColor = null;
        LiveData<?> viewModelText = null;
        LiveData<?> viewModelItemHeight = null;
        LiveData<?> viewModelBadgeVisibility = null;
        LiveData<?> viewModelTextSize = null;
        LiveData<?> viewModelImage = null;
        GoodsInfo viewModelModelGetValue = null;
        Object viewModelBadgeGetValue = null;
        int viewModelTextVisibilityGetValue = 0;
        Object viewModelTextHeightGetValue = null;
        boolean viewModelBadgeStateGetValue = false;
        boolean viewModelTextStateGetValue = false;
        boolean viewModelImageStateGetValue = false;
        int viewModelImageVisibilityGetValue = 0;
        Object viewModelCoverGetValue = null;
        int viewModelTextColorGetValue = 0;
        Object viewModelTextGetValue = null;
        Object viewModelItemHeightGetValue = null;
        int viewModelBadgeVisibilityGetValue = 0;
        float viewModelTextSizeGetValue = 0f;
        Object viewModelImageGetValue = null;

        // 0x1ffff covers bits 0 to 16. If none is set, nothing is read, and since every apply mask
        // below lies inside it, nothing is written either.
        if ((dirtyFlags & 0x1ffffL) != 0) {


            // The listeners depend only on the view model (bit 15) or a full invalidation (bit
            // 16), so LiveData changes alone never touch them.
            if ((dirtyFlags & 0x18000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel::onImageClick
                        viewModelBClickAndroidViewViewOnClickListener = mViewModelBClickAndroidViewViewOnClickListener;
                        // Created lazily and cached in the field, so later passes reuse the same
                        // object and only change its target.
                        if (viewModelBClickAndroidViewViewOnClickListener == null) {
                            viewModelBClickAndroidViewViewOnClickListener = new ImageClickListener();
                            mViewModelBClickAndroidViewViewOnClickListener = viewModelBClickAndroidViewViewOnClickListener;
                        }
                        viewModelBClickAndroidViewViewOnClickListener.value = viewModel;
                        // read viewModel::onTextClick
                        viewModelCClickAndroidViewViewOnClickListener = mViewModelCClickAndroidViewViewOnClickListener;
                        if (viewModelCClickAndroidViewViewOnClickListener == null) {
                            viewModelCClickAndroidViewViewOnClickListener = new TextClickListener();
                            mViewModelCClickAndroidViewViewOnClickListener = viewModelCClickAndroidViewViewOnClickListener;
                        }
                        viewModelCClickAndroidViewViewOnClickListener.value = viewModel;
                        // read viewModel::onBadgeClick
                        viewModelDClickAndroidViewViewOnClickListener = mViewModelDClickAndroidViewViewOnClickListener;
                        if (viewModelDClickAndroidViewViewOnClickListener == null) {
                            viewModelDClickAndroidViewViewOnClickListener = new ContainerClickListener();
                            mViewModelDClickAndroidViewViewOnClickListener = viewModelDClickAndroidViewViewOnClickListener;
                        }
                        viewModelDClickAndroidViewViewOnClickListener.value = viewModel;
                    }
            }


            // model and badge share one block because mboundView3 needs both in a single setImage
            // call. For example, dirtyFlags 0x800 & 0x18801 = 0x800, so both are reread and
            // re-registered even though only badge changed.
            if ((dirtyFlags & 0x18801L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.model
                        viewModelModel = viewModel.model;
                        // read viewModel.badge
                        viewModelBadge = viewModel.badge;
                    }

                    // Makes this binding the observer of the LiveData in slots 0 and 11, replacing
                    // any earlier one. A null LiveData leaves the slot with no observer.
                    updateLiveDataRegistration(0, viewModelModel);
                    updateLiveDataRegistration(11, viewModelBadge);


                    if (viewModelModel != null) {
                        // read viewModel.model.getValue()
                        viewModelModelGetValue = (GoodsInfo) viewModelModel.getValue();
                    }
                    if (viewModelBadge != null) {
                        // read viewModel.badge.getValue()
                        viewModelBadgeGetValue = viewModelBadge.getValue();
                    }
            }
            if ((dirtyFlags & 0x18002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textVisibility
                        viewModelTextVisibility = viewModel.textVisibility;
                    }

                    updateLiveDataRegistration(1, viewModelTextVisibility);


                    // read ViewDataBinding.safeUnbox(viewModel.textVisibility.getValue())
                    viewModelTextVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelTextVisibility != null ? (Integer) viewModelTextVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x18004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textHeight
                        viewModelTextHeight = viewModel.textHeight;
                    }

                    updateLiveDataRegistration(2, viewModelTextHeight);


                    if (viewModelTextHeight != null) {
                        // read viewModel.textHeight.getValue()
                        viewModelTextHeightGetValue = viewModelTextHeight.getValue();
                    }
            }
            if ((dirtyFlags & 0x18008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.badgeState
                        viewModelBadgeState = viewModel.badgeState;
                    }

                    updateLiveDataRegistration(3, viewModelBadgeState);


                    // read ViewDataBinding.safeUnbox(viewModel.badgeState.getValue())
                    viewModelBadgeStateGetValue = ViewDataBinding.safeUnbox(viewModelBadgeState != null ? (Boolean) viewModelBadgeState.getValue() : null);
            }
            if ((dirtyFlags & 0x18010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textState
                        viewModelTextState = viewModel.textState;
                    }

                    updateLiveDataRegistration(4, viewModelTextState);


                    // read ViewDataBinding.safeUnbox(viewModel.textState.getValue())
                    viewModelTextStateGetValue = ViewDataBinding.safeUnbox(viewModelTextState != null ? (Boolean) viewModelTextState.getValue() : null);
            }
            if ((dirtyFlags & 0x18020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.imageState
                        viewModelImageState = viewModel.imageState;
                    }

                    updateLiveDataRegistration(5, viewModelImageState);


                    // read ViewDataBinding.safeUnbox(viewModel.imageState.getValue())
                    viewModelImageStateGetValue = ViewDataBinding.safeUnbox(viewModelImageState != null ? (Boolean) viewModelImageState.getValue() : null);
            }
            if ((dirtyFlags & 0x18040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.imageVisibility
                        viewModelImageVisibility = viewModel.imageVisibility;
                    }

                    updateLiveDataRegistration(6, viewModelImageVisibility);


                    // read ViewDataBinding.safeUnbox(viewModel.imageVisibility.getValue())
                    viewModelImageVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelImageVisibility != null ? (Integer) viewModelImageVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x18080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cover
                        viewModelCover = viewModel.cover;
                    }

                    updateLiveDataRegistration(7, viewModelCover);


                    if (viewModelCover != null) {
                        // read viewModel.cover.getValue()
                        viewModelCoverGetValue = viewModelCover.getValue();
                    }
            }
            if ((dirtyFlags & 0x18100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textColor
                        viewModelTextColor = viewModel.textColor;
                    }

                    updateLiveDataRegistration(8, viewModelTextColor);


                    // read ViewDataBinding.safeUnbox(viewModel.textColor.getValue())
                    viewModelTextColorGetValue = ViewDataBinding.safeUnbox(viewModelTextColor != null ? (Integer) viewModelTextColor.getValue() : null);
            }
            if ((dirtyFlags & 0x18200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.text
                        viewModelText = viewModel.text;
                    }

                    updateLiveDataRegistration(9, viewModelText);


                    if (viewModelText != null) {
                        // read viewModel.text.getValue()
                        viewModelTextGetValue = viewModelText.getValue();
                    }
            }
            if ((dirtyFlags & 0x18400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.itemHeight
                        viewModelItemHeight = viewModel.itemHeight;
                    }

                    updateLiveDataRegistration(10, viewModelItemHeight);


                    if (viewModelItemHeight != null) {
                        // read viewModel.itemHeight.getValue()
                        viewModelItemHeightGetValue = viewModelItemHeight.getValue();
                    }
            }
            // 0x19000 is 0x10000 | 0x8000 | 0x1000, so this block runs on a full invalidation, a
            // new view model, or a badgeVisibility change.
            if ((dirtyFlags & 0x19000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.badgeVisibility
                        viewModelBadgeVisibility = viewModel.badgeVisibility;
                    }

                    updateLiveDataRegistration(12, viewModelBadgeVisibility);


                    // read ViewDataBinding.safeUnbox(viewModel.badgeVisibility.getValue())
                    viewModelBadgeVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelBadgeVisibility != null ? (Integer) viewModelBadgeVisibility.getValue() : null);
            }
            // 0x1a000 is 0x10000 | 0x8000 | 0x2000, which covers textSize.
            if ((dirtyFlags & 0x1a000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textSize
                        viewModelTextSize = viewModel.textSize;
                    }

                    updateLiveDataRegistration(13, viewModelTextSize);


                    // read ViewDataBinding.safeUnbox(viewModel.textSize.getValue())
                    viewModelTextSizeGetValue = ViewDataBinding.safeUnbox(viewModelTextSize != null ? (Float) viewModelTextSize.getValue() : null);
            }
            if ((dirtyFlags & 0x1c000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.image
                        viewModelImage = viewModel.image;
                    }

                    updateLiveDataRegistration(14, viewModelImage);


                    if (viewModelImage != null) {
                        // read viewModel.image.getValue()
                        viewModelImageGetValue = viewModelImage.getValue();
                    }
            }
        }
        // The apply phase uses the same masks as the read phase, so a view is written only when
        // its value was just read. For example, dirtyFlags 0x400 updates only frameContainer's
        // height.
        if ((dirtyFlags & 0x18400L) != 0) {
            DzBindingAdapter.setLayoutHeight(this.frameContainer, viewModelItemHeightGetValue);
        }
        if ((dirtyFlags & 0x18080L) != 0) {
            // frameContainer takes the cover value as its image in addition to its height.
            DzBindingAdapter.setImage(this.frameContainer, viewModelCoverGetValue);
        }
        if ((dirtyFlags & 0x18000L) != 0) {
            // With a null view model the locals stay null, so these calls remove the click
            // listeners from all three child views.
            this.mboundView1.setOnClickListener(viewModelBClickAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(viewModelCClickAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(viewModelDClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1c000L) != 0) {
            DzBindingAdapter.setImage(this.mboundView1, viewModelImageGetValue);
        }
        if ((dirtyFlags & 0x18040L) != 0) {
            this.mboundView1.setVisibility(viewModelImageVisibilityGetValue);
        }
        if ((dirtyFlags & 0x18020L) != 0) {
            this.mboundView1.setDrawableStateChangeable(viewModelImageStateGetValue);
        }
        if ((dirtyFlags & 0x18004L) != 0) {
            // The cast to View picks the setLayoutHeight overload that takes a plain View.
            DzBindingAdapter.setLayoutHeight((View) this.mboundView2, viewModelTextHeightGetValue);
        }
        if ((dirtyFlags & 0x18200L) != 0) {
            DzBindingAdapter.setText(this.mboundView2, viewModelTextGetValue);
        }
        if ((dirtyFlags & 0x18100L) != 0) {
            this.mboundView2.setTextColor(viewModelTextColorGetValue);
        }
        if ((dirtyFlags & 0x1a000L) != 0) {
            // Uses the stock TextViewBindingAdapter, which sets the size in pixels. A null value
            // gives 0f.
            TextViewBindingAdapter.setTextSize(this.mboundView2, viewModelTextSizeGetValue);
        }
        if ((dirtyFlags & 0x18002L) != 0) {
            this.mboundView2.setVisibility(viewModelTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x18010L) != 0) {
            this.mboundView2.setDrawableStateChangeable(viewModelTextStateGetValue);
        }
        if ((dirtyFlags & 0x19000L) != 0) {
            this.mboundView3.setVisibility(viewModelBadgeVisibilityGetValue);
        }
        if ((dirtyFlags & 0x18008L) != 0) {
            this.mboundView3.setDrawableStateChangeable(viewModelBadgeStateGetValue);
        }
        if ((dirtyFlags & 0x18801L) != 0) {
            // The badge image is set from both the badge and model values, so this runs when
            // either bit 0x1 or 0x800 is dirty.
            DzBindingAdapter.setImage(this.mboundView3, viewModelBadgeGetValue, viewModelModelGetValue);
        }
    }
    // Listener Stub Implementations
    public static class ImageClickListener implements View.OnClickListener{
        /**
         * The current view model. It is assigned on each pass that has a non-null view model,
         * before the listener is attached.
         */
        public ItemImageViewModel value;
        @Override
        public void onClick(View arg0) {
            // value is read when the click happens, so the call goes to whichever view model the
            // latest pass stored.
            value.onImageClick(arg0); 
        }
    }
    /**
     * Attached to mboundView2 and calls onTextClick on the stored view model with the clicked
     * view.
     */
    public static class TextClickListener implements View.OnClickListener{
        public ItemImageViewModel value;
        @Override
        public void onClick(View arg0) {
            value.onTextClick(arg0); 
        }
    }
    /**
     * Attached to mboundView3 and calls onBadgeClick on the stored view model with the clicked
     * view.
     */
    public static class ContainerClickListener implements View.OnClickListener{
        public ItemImageViewModel value;
        @Override
        public void onClick(View arg0) {
            value.onBadgeClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.model
        flag 1 (0x2L): viewModel.textVisibility
        flag 2 (0x4L): viewModel.textHeight
        flag 3 (0x8L): viewModel.badgeState
        flag 4 (0x10L): viewModel.textState
        flag 5 (0x20L): viewModel.imageState
        flag 6 (0x40L): viewModel.imageVisibility
        flag 7 (0x80L): viewModel.cover
        flag 8 (0x100L): viewModel.textColor
        flag 9 (0x200L): viewModel.text
        flag 10 (0x400L): viewModel.itemHeight
        flag 11 (0x800L): viewModel.badge
        flag 12 (0x1000L): viewModel.badgeVisibility
        flag 13 (0x2000L): viewModel.textSize
        flag 14 (0x4000L): viewModel.image
        flag 15 (0x8000L): viewModel
        flag 16 (0x10000L): invalidateAll
    flag mapping end*/
}
