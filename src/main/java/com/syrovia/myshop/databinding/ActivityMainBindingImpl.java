/*
 * Binds a LinearLayout root holding three text views and one included title layout. The text views
 * show values read from three LiveData fields of the main view model, and the title bar model goes
 * to the included binding. Setters and LiveData change callbacks each set a bit in mDirtyFlags.
 * executeBindings clears the bits under the lock, re-registers and re-reads only the LiveData
 * whose bits (or the view model or invalidate bit) are set, writes those texts, and then runs the
 * included binding. Each LiveData keeps a fixed local field index (0, 1 or 2), which ties its
 * registration to its change callback and dirty bit.
 */
package com.syrovia.myshop.databinding;

import android.text.SpannableString;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.syrovia.binding.model.TitleBarModel;

import com.syrovia.myshop.viewmodel.MYShopMainViewModel;

public class ActivityMainBindingImpl extends ActivityMainBinding {
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: the root at 0, the text views at 1 to 3, and the included title layout's
        // binding at 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_title_binding"},
            new int[] {4},
            new int[] {com.syrovia.myshop.R.layout.lib_layout_title_binding});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final com.syrovia.view.DzTextView amountView;
    @NonNull
    public final com.syrovia.view.DzTextView nameView;
    @NonNull
    public final com.syrovia.view.DzTextView codeView;
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding mboundView4;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, indices 0 to 2, are reserved for the observed LiveData registered in
        // executeBindings.
        super(bindingComponent, root, 3
            );
        this.mboundView4 = (com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding) bindings[4];
        // Registers the included title binding as a child of this one.
        setContainedBinding(this.mboundView4);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.amountView = (com.syrovia.view.DzTextView) bindings[1];
        this.amountView.setTag(null);
        this.nameView = (com.syrovia.view.DzTextView) bindings[2];
        this.nameView.setTag(null);
        this.codeView = (com.syrovia.view.DzTextView) bindings[3];
        this.codeView.setTag(null);
        setRootTag(root);
        // Narrows the all-ones starting flags to 0x20, so the first pass reads all three LiveData
        // and pushes the title model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting with 0x20 alone is enough because every mask in executeBindings
                // includes 0x20.
                mDirtyFlags = 0x20L;
        }
        mboundView4.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true if this binding or the included title binding has work pending.
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 14 sets the main view model and id 7 sets the title model. Any other id returns false
        // without changing anything.
        if (14 == variableId) {
            setMainViewModel((MYShopMainViewModel) variable);
        }
        else if (7 == variableId) {
            setModel((TitleBarModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMainViewModel(@Nullable MYShopMainViewModel MainViewModel) {
        this.mMainViewModel = MainViewModel;
        synchronized(this) {
            // Bit 0x8 marks the view model as replaced. Every LiveData mask includes 0x8, so all
            // three LiveData are re-registered against the new view model and re-read.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setModel(@Nullable TitleBarModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x10 marks the title model. Only mask 0x30 reacts to it.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id picks the LiveData slot registered in executeBindings. Slot 0 is the
        // amount, 1 the name, and 2 the code LiveData. Any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onFloatLiveDataChanged((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Float, android.text.SpannableString>) object, fieldId);
            case 1 :
                return onStringLiveDataChanged((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.String>) object, fieldId);
            case 2 :
                return onLabelLiveDataChanged((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onFloatLiveDataChanged(com.syrovia.lib.dzlivedata.DzLiveData<Float, SpannableString> FloatLiveData, int fieldId) {
        // Only field id 0 marks the amount bit 0x1; any other field id returns false. A true
        // return tells the base class that something became dirty.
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
    public final boolean onStringLiveDataChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, String> StringLiveData, int fieldId) {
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
    public final boolean onLabelLiveDataChanged(com.syrovia.lib.dzlivedata.DzLiveData<Object, String> LabelLiveData, int fieldId) {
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

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so a LiveData change that arrives
            // mid-pass leaves a bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MYShopMainViewModel mainViewModel = mMainViewModel;
        TitleBarModel model = mModel;
        SpannableString amountText = null;
        String nameText = null;
        String codeText = null;

        // Mask 0x2f is the union of the three LiveData masks, so this block is skipped when only
        // the title model (0x10) changed.
        if ((dirtyFlags & 0x2fL) != 0) {
            // Mask 0x29 is the amount bit 0x1, the view model bit 0x8 and the invalidate bit 0x20.
            // For example, a change to the amount LiveData sets only 0x1, so the amount text is
            // reread here while name and code are skipped.
            if ((dirtyFlags & 0x29L) != 0) {
                    LiveData amountLiveData = null;
                    if (mainViewModel != null) {
                        amountLiveData = mainViewModel.amountLiveData;
                    }
                    // Observes the current LiveData at slot 0, replacing any earlier one. Passing
                    // null when the view model is null drops the observation.
                    updateLiveDataRegistration(0, amountLiveData);
                    if (amountLiveData != null) {
                        // With no view model or no LiveData, amountText stays null and the view is
                        // given null text below.
                        amountText = (SpannableString) amountLiveData.getValue();
                    }
            }
            // Mask 0x2a covers the name bit 0x2, the view model bit 0x8 and the invalidate bit
            // 0x20. It re-registers slot 1 and rereads the name.
            if ((dirtyFlags & 0x2aL) != 0) {
                    LiveData nameLiveData = null;
                    if (mainViewModel != null) {
                        nameLiveData = mainViewModel.nameLiveData;
                    }
                    updateLiveDataRegistration(1, nameLiveData);
                    if (nameLiveData != null) {
                        nameText = (String) nameLiveData.getValue();
                    }
            }
            // Mask 0x2c covers the bit 0x4 set for slot 2, plus 0x8 and 0x20. It re-registers the
            // code LiveData there and rereads it.
            if ((dirtyFlags & 0x2cL) != 0) {
                    LiveData codeLiveData = null;
                    if (mainViewModel != null) {
                        codeLiveData = mainViewModel.codeLiveData;
                    }
                    updateLiveDataRegistration(2, codeLiveData);
                    if (codeLiveData != null) {
                        codeText = (String) codeLiveData.getValue();
                    }
            }
        }
        // Mask 0x30 is the model bit 0x10 plus the invalidate bit 0x20. The title model is passed
        // to the included binding's setViewModel.
        if ((dirtyFlags & 0x30L) != 0) {
                this.mboundView4.setViewModel(model);
        }
        // Each text is written only under the same mask that read it. A text whose LiveData did
        // not change keeps its current value instead of being cleared to null.
        if ((dirtyFlags & 0x29L) != 0) {
                TextViewBindingAdapter.setText(this.amountView, amountText);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
                TextViewBindingAdapter.setText(this.nameView, nameText);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
                TextViewBindingAdapter.setText(this.codeView, codeText);
        }
        // Runs the included title binding in the same pass, so the title updates together with the
        // texts.
        executeBindingsOn(mboundView4);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mainViewModel.amountLiveData
        flag 1 (0x2L): mainViewModel.nameLiveData
        flag 2 (0x4L): mainViewModel.codeLiveData
        flag 3 (0x8L): mainViewModel
        flag 4 (0x10L): model
        flag 5 (0x20L): invalidateAll
    flag mapping end*/
}
