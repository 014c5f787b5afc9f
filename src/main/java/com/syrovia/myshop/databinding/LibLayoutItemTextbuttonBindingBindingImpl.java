/*
 * Keeps a text-button row in step with a TextButtonViewModel. Each of the view model's five
 * LiveData fields is watched, and a change sets one bit in mDirtyFlags; executeBindings then reads
 * only the fields whose bits are set and pushes them to the label and its LinearLayout container.
 * setViewModel and invalidateAll set bits that fall inside every mask, so both force a full
 * refresh and re-register every observer. Flags are read and cleared under the object's lock,
 * while view model reads and view updates run outside it. Clicks on the container go through one
 * reused OnClickListenerImpl that forwards to the current view model.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import core.common.lib.viewmodel.item.TextButtonViewModel;

import com.syrovia.lib.dzlivedata.DzLiveData;

public class LibLayoutItemTextbuttonBindingBindingImpl extends LibLayoutItemTextbuttonBindingBinding {

    /**
     * Both stay null, so mapBindings has no included layouts and no extra id-only views to
     * resolve.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Created on the first bind that has a non-null view model and kept after that; later binds
     * only change the view model it points at.
     */
    public OnClickListenerImpl mViewModelClickListenerAndroidViewViewOnClickListener;
    @NonNull
    private final com.syrovia.view.ios.IOSTextView mboundView1;

    public LibLayoutItemTextbuttonBindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the size of the bindings array: the private constructor reads the container
        // from index 0 and the label from index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LibLayoutItemTextbuttonBindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of LiveData slots, matching local field ids 0 to 4 in onFieldChange and
        // updateLiveDataRegistration.
        super(bindingComponent, root, 5
            , (com.syrovia.view.ios.IOSTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.mboundView1 = (com.syrovia.view.ios.IOSTextView) bindings[1];
        this.mboundView1.setTag("1");
        this.container.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views show the view model state before any LiveData
        // changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x40 lies inside every mask in executeBindings (0x40 &
                // 0x61 = 0x40), so this single bit refreshes all six view updates.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for any set bit, including the all-ones value the field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 12 is handled, the same id setViewModel passes to notifyPropertyChanged; any
        // other id returns false and changes nothing, and an object of the wrong type under id 12
        // fails the cast.
        if (12 == variableId) {
            setViewModel((TextButtonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable TextButtonViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 is part of every mask, so swapping the view model rereads every field and moves
            // each LiveData registration to the new model's objects.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings; an
        // unknown slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeTextValue((DzLiveData<Object, Object>) object, fieldId);
            case 1 :
                return onChangeTextColor((DzLiveData<Object, Integer>) object, fieldId);
            case 2 :
                return onChangeVisibility((DzLiveData<Object, Integer>) object, fieldId);
            case 3 :
                return onChangeDataValue((DzLiveData<Object, Object>) object, fieldId);
            case 4 :
                return onChangeEnabled((DzLiveData<Object, Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeTextValue(DzLiveData<Object, Object> ViewModelTextValue, int fieldId) {
        // Only fieldId 0, a change of the LiveData's value, marks the text bit 0x1 and reports the
        // change as handled; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeTextColor(DzLiveData<Object, Integer> ViewModelTextColor, int fieldId) {
        // Same rule as onChangeTextValue, marking bit 0x2 for the text color.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeVisibility(DzLiveData<Object, Integer> ViewModelVisibility, int fieldId) {
        // Same rule, marking bit 0x4 for visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeDataValue(DzLiveData<Object, Object> ViewModelDataValue, int fieldId) {
        // Same rule, marking bit 0x8 for the background value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeEnabled(DzLiveData<Object, Boolean> ViewModelEnabled, int fieldId) {
        // Same rule, marking bit 0x10 for enabled.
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
        int ViewModelTextColor = 0;
        java.lang.Object ViewModelTextValue = null;
        int ViewModelVisibility = 0;
        java.lang.Object ViewModelDataValue = null;
        boolean ViewModelEnabled = false;
        OnClickListenerImpl ViewModel = null;
        LiveData viewModelTextValue = null;
        LiveData viewModelTextColor = null;
        LiveData viewModelVisibility = null;
        LiveData viewModelDataValue = null;
        LiveData viewModelEnabled = null;

        // Copies and clears under the lock, so a change arriving mid-bind sets fresh bits for the
        // next pass and is not wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextButtonViewModel viewModel = mViewModel;

        // 0x7f covers all seven flags; with none set, nothing is read or written.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.textValue
                        viewModelTextValue = viewModel.textValue;
                    }
                    // Also runs when viewModel is null, passing null so slot 0 stops tracking the
                    // previous model's LiveData.
                    updateLiveDataRegistration(0, viewModelTextValue);


                if (viewModelTextValue != null) {
                    // read ViewModel.textValue.value
                    ViewModelTextValue = viewModelTextValue.getValue();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.textColor
                        viewModelTextColor = viewModel.textColor;
                    }
                    updateLiveDataRegistration(1, viewModelTextColor);


                // safeUnbox turns a null color into 0, the same default kept when the LiveData
                // itself is missing.
                if (viewModelTextColor != null) {
                    // read ViewModel.textColor.value
                    ViewModelTextColor = androidx.databinding.ViewDataBinding.safeUnbox((java.lang.Integer) viewModelTextColor.getValue());
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.visibility
                        viewModelVisibility = viewModel.visibility;
                    }
                    updateLiveDataRegistration(2, viewModelVisibility);


                // A missing or null visibility becomes 0, which is View.VISIBLE.
                if (viewModelVisibility != null) {
                    // read ViewModel.visibility.value
                    ViewModelVisibility = androidx.databinding.ViewDataBinding.safeUnbox((java.lang.Integer) viewModelVisibility.getValue());
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.dataValue
                        viewModelDataValue = viewModel.dataValue;
                    }
                    updateLiveDataRegistration(3, viewModelDataValue);


                if (viewModelDataValue != null) {
                    // read ViewModel.dataValue.value
                    ViewModelDataValue = viewModelDataValue.getValue();
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.enabled
                        viewModelEnabled = viewModel.enabled;
                    }
                    updateLiveDataRegistration(4, viewModelEnabled);


                // A missing or null enabled value becomes false.
                if (viewModelEnabled != null) {
                    // read ViewModel.enabled.value
                    ViewModelEnabled = androidx.databinding.ViewDataBinding.safeUnbox((java.lang.Boolean) viewModelEnabled.getValue());
                }
            }
            // Mask 0x60 ignores the LiveData bits, because the listener depends only on which view
            // model is bound.
            if ((dirtyFlags & 0x60L) != 0) {

                // With no view model, the local listener stays null and the container's click
                // listener is set to null below.
                if (viewModel != null) {
                    // one click listener is reused and pointed at the current view model
                    if (mViewModelClickListenerAndroidViewViewOnClickListener == null) {
                        mViewModelClickListenerAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    ViewModel = mViewModelClickListenerAndroidViewViewOnClickListener;
                    // The instance is shared, so pointing it at the new model also updates a
                    // listener the container already holds.
                    ViewModel.value = viewModel;
                }
            }
        }
        // Each write is guarded by the same mask as the read that produced its value, so a view is
        // touched only when its LiveData, the view model or the full refresh bit changed.
        if ((dirtyFlags & 0x70L) != 0) {

            this.mboundView1.setDrawableStateChangeable(ViewModelEnabled);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.mboundView1.setTextColor(ViewModelTextColor);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setText(this.mboundView1, ViewModelTextValue);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.container.setOnClickListener(ViewModel);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // The container background comes from dataValue, not from a color field.
            com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter.setBackground(this.container, ViewModelDataValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            this.container.setVisibility(ViewModelVisibility);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.textValue
        flag 1 (0x2L): viewModel.textColor
        flag 2 (0x4L): viewModel.visibility
        flag 3 (0x8L): viewModel.dataValue
        flag 4 (0x10L): viewModel.enabled
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/

    public static class OnClickListenerImpl implements View.OnClickListener {
        public TextButtonViewModel value;

        @Override
        public void onClick(View view) {
            // value is assigned only when executeBindings has a view model, and only then is this
            // listener placed on the container.
            value.onClick(view);
        }
    }
}
