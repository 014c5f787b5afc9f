/*
 * Holds the verification and title models as bindable fields and the two views the implementation
 * locates by id, which its constructor passes in from binding slots 4 and 5. The constructor
 * forwards the root and the observed-field count to ViewDataBinding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import common.core.layout.model.TitleBarModel;
import common.core.layout.model.VerificationModel;

import com.syrovia.view.ios.IOSTextView;

public abstract class LibLayoutActivityVerificationBinding extends ViewDataBinding {
    @Bindable
    public VerificationModel mVerificationModel;
    @Bindable
    public TitleBarModel mTitleModel;
    public final LinearLayout operateDirectlyBtn;
    public final IOSTextView operateDirectlyTv;

    public LibLayoutActivityVerificationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout operateDirectlyBtn, IOSTextView operateDirectlyTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.operateDirectlyBtn = operateDirectlyBtn;
        this.operateDirectlyTv = operateDirectlyTv;
    }
}
