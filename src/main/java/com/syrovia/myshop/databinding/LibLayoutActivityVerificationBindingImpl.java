/*
 * Binds a verification layout, with an included title bar, an edit text and a status text, to a
 * verification model whose tip, status, input and input type are LiveData. Each setter and each
 * LiveData change ORs one bit into mDirtyFlags and requests a rebind; executeBindings takes those
 * bits and, per field, re-registers its observer, reads its value and pushes it into a view. The
 * edit text's text watcher is attached only on full invalidation and reports edits through
 * inverseBindingListener. The included title binding is invalidated, checked, given the lifecycle
 * owner and executed with this one.
 */
package com.syrovia.myshop.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import common.core.binding.listener.EditTextInverseListener;
import common.core.layout.model.TitleBarModel;
import common.core.layout.model.VerificationModel;

import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;
import com.syrovia.myshop.R;

public class LibLayoutActivityVerificationBindingImpl extends LibLayoutActivityVerificationBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots; root slot 0 contains the title layout placed in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"lib_layout_title_binding"},
            new int[] {3},
            new int[] {com.syrovia.myshop.R.layout.lib_layout_title_binding});
        // The two views without binding tags are found by id and put in slots 4 and 5, which the
        // constructor passes to the base class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.operate_directly_btn, 4);
        sViewsWithIds.put(R.id.operate_directly_tv, 5);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.syrovia.view.DzEditText editText;
    @NonNull
    public final com.syrovia.view.ios.IOSTextView statusText;
    @Nullable
    public final com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding titleBinding;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener inverseBindingListener = new EditTextInverseListener(this);

    public LibLayoutActivityVerificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots 0 to 5 hold the root, edit text, status text, title include and the two id-mapped
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LibLayoutActivityVerificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed local fields: the tip, status, input and input type LiveData, registered
        // at indexes 0 to 3.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[4]
            , (com.syrovia.view.ios.IOSTextView) bindings[5]
            );
        this.titleBinding = (com.syrovia.myshop.databinding.LibLayoutTitleBindingBinding) bindings[3];
        // The included title binding becomes a child whose rebinds run under this binding.
        setContainedBinding(this.titleBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.editText = (com.syrovia.view.DzEditText) bindings[1];
        this.editText.setTag(null);
        this.statusText = (com.syrovia.view.ios.IOSTextView) bindings[2];
        this.statusText.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x40, the one bit every mask in executeBindings includes, so the first
        // pass binds all views and attaches the text watcher.
        invalidateAll();
    }

    // Exposes the bound input field of the given binding.
    public static com.syrovia.view.DzEditText getEditText(LibLayoutActivityVerificationBindingImpl binding) {
        return binding.editText;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 lies in every mask, including the bare 0x40 test for the text watcher, so
                // it alone triggers a full rebind.
                mDirtyFlags = 0x40L;
        }
        titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if this binding has bits set or the included title binding has pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The included title binding observes its LiveData under the same owner.
        super.setLifecycleOwner(lifecycleOwner);
        titleBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 16 goes to setVerificationModel and 7 to setTitleModel; any other id returns false as
        // not handled.
        boolean variableSet = true;
        if (16 == variableId) {
            setVerificationModel((VerificationModel) variable);
        }
        else if (7 == variableId) {
            setTitleModel((TitleBarModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVerificationModel(@Nullable VerificationModel VerificationModel) {
        // Bit 0x10 is in each of the four field masks, so a new verification model rereads and
        // re-registers all four of its LiveData fields.
        this.mVerificationModel = VerificationModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setTitleModel(@Nullable TitleBarModel TitleModel) {
        // Bit 0x20 lies only in the 0x60 mask, so a new title model touches only the title
        // binding.
        this.mTitleModel = TitleModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Indexes match the updateLiveDataRegistration calls: 0 tip, 1 status, 2 input, 3 input
        // type; any other index returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVerificationModelTip((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 1 :
                return onChangeVerificationModelStatus((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object>) object, fieldId);
            case 2 :
                return onChangeVerificationModelInput((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVerificationModelInputType((com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeVerificationModelTip(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> VerificationModelTip, int fieldId) {
        // Field id 0 raises the tip bit 0x1; returning true makes the base class schedule a
        // rebind.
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
    public final boolean onChangeVerificationModelStatus(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Object> VerificationModelStatus, int fieldId) {
        // Field id 0 raises the status bit 0x2; other field ids leave the flags unchanged.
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
    public final boolean onChangeVerificationModelInput(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.String> VerificationModelInput, int fieldId) {
        // Field id 0 raises the input bit 0x4, so a new input value rewrites the edit text's text.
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
    public final boolean onChangeVerificationModelInputType(com.syrovia.lib.dzlivedata.DzLiveData<java.lang.Object, java.lang.Integer> VerificationModelInputType, int fieldId) {
        // Field id 0 raises the input type bit 0x8, so the edit text's input type is set again.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked block so bits raised by a setter during binding
        // survive for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData verificationModelTip = null;
        VerificationModel verificationModel = mVerificationModel;
        java.lang.Integer verificationModelInputTypeGetValue = null;
        androidx.lifecycle.LiveData verificationModelInput = null;
        androidx.lifecycle.LiveData verificationModelInputType = null;
        androidx.lifecycle.LiveData verificationModelStatus = null;
        java.lang.Object verificationModelTipGetValue = null;
        java.lang.String verificationModelInputGetValue = null;
        TitleBarModel titleModel = mTitleModel;
        java.lang.Object verificationModelStatusGetValue = null;

        // 0x5f is the four LiveData bits, the model bit 0x10 and full invalidate 0x40; a
        // title-only change (0x20) skips all four reads.
        if ((dirtyFlags & 0x5fL) != 0) {


            // 0x51 is tip (0x1), model (0x10) or full invalidate (0x40); the other three blocks
            // follow the same shape with their own bit.
            if ((dirtyFlags & 0x51L) != 0) {

                if (verificationModel != null) {
                    // read verificationModel.tip
                    verificationModelTip = verificationModel.tip;
                }
                // Called even with null, so a replaced or cleared model stops delivering tip
                // changes here.
                updateLiveDataRegistration(0, verificationModelTip);


                if (verificationModelTip != null) {
                    // read verificationModel.tip.getValue()
                    verificationModelTipGetValue = verificationModelTip.getValue();
                }
            }

            if ((dirtyFlags & 0x52L) != 0) {

                if (verificationModel != null) {
                    // read verificationModel.status
                    verificationModelStatus = verificationModel.status;
                }
                // Re-registers index 1 on the current status LiveData, or drops it when there is
                // none.
                updateLiveDataRegistration(1, verificationModelStatus);


                if (verificationModelStatus != null) {
                    // read verificationModel.status.getValue()
                    verificationModelStatusGetValue = verificationModelStatus.getValue();
                }
            }

            if ((dirtyFlags & 0x54L) != 0) {

                if (verificationModel != null) {
                    // read verificationModel.input
                    verificationModelInput = verificationModel.input;
                }
                // Re-registers index 2 on the input LiveData; a change to it arrives at
                // onChangeVerificationModelInput.
                updateLiveDataRegistration(2, verificationModelInput);


                if (verificationModelInput != null) {
                    // read verificationModel.input.getValue()
                    verificationModelInputGetValue = (java.lang.String) verificationModelInput.getValue();
                }
            }

            if ((dirtyFlags & 0x58L) != 0) {

                if (verificationModel != null) {
                    // read verificationModel.inputType
                    verificationModelInputType = verificationModel.inputType;
                }
                // Re-registers index 3 on the input type LiveData, or drops it when the model or
                // field is null.
                updateLiveDataRegistration(3, verificationModelInputType);


                if (verificationModelInputType != null) {
                    // read verificationModel.inputType.getValue()
                    verificationModelInputTypeGetValue = (java.lang.Integer) verificationModelInputType.getValue();
                }
            }
        }
        // 0x60 is titleModel (0x20) or full invalidate (0x40).
        if ((dirtyFlags & 0x60L) != 0) {

            this.titleBinding.setViewModel(titleModel);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            // The status value, not the tip, is used as the edit text's hint.
            DzBindingAdapter.setHint(this.editText, (java.lang.Object) verificationModelStatusGetValue);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            if (this.editText != null) {
                // safeUnbox turns a null Integer into 0, so a missing model or input type value
                // sets input type 0.
                this.editText.setInputType(androidx.databinding.ViewDataBinding.safeUnbox(verificationModelInputTypeGetValue));
            }
        }
        if ((dirtyFlags & 0x54L) != 0) {

            // A null model or LiveData value passes null here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editText, verificationModelInputGetValue);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Attached only under full invalidation, which the constructor triggers, so it is
            // installed once rather than on every value change; all three text callbacks are null
            // and only the inverse listener receives edits.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inverseBindingListener);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // The tip value fills the status text below the edit text.
            DzBindingAdapter.setText(this.statusText, verificationModelTipGetValue);
        }
        // Runs the included title binding's pending work after it received the title model above.
        executeBindingsOn(titleBinding);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): verificationModel.tip
        flag 1 (0x2L): verificationModel.status
        flag 2 (0x4L): verificationModel.input
        flag 3 (0x8L): verificationModel.inputType
        flag 4 (0x10L): verificationModel
        flag 5 (0x20L): titleModel
        flag 6 (0x40L): null
    flag mapping end*/
}
