/*
 * Verification-code screen built on the login-status activity: it uses a fixed layout, fills the
 * title bar from overridable defaults and binds an extra VerificationModel to the layout. A verify
 * click calls ClickGuard.check, then runs onVerify only if isVerifiable allows it. A successful
 * login finishes the screen and resets the verification live data to an empty string.
 */
package com.syrovia.lib.view.activity;

import android.os.Bundle;
import android.view.View;

import com.syrovia.util.ClickGuard;
import com.syrovia.lib.state.TitleBarModel;
import com.syrovia.lib.state.VerificationModel;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.DzViewModel;
import com.syrovia.myshop.R;

/**
 * 描述 : 验证码输入基类
 */
public abstract class DzVerificationActivity<T extends DzViewModel> extends DzLoginStatusBindingActivity<T> {
    // +VV: data
    public VerificationModel verificationState = null;

    // +VV: Activity life cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // +VV: click listener (click listener)

    /**
     * 点击验证按钮
     *
     * @param view 点击的View
     */
    public void onVerificationBtnClick(View view) {
        ClickGuard.check();
        // isVerifiable returns true unless overridden, so by default every click that gets past
        // ClickGuard.check reaches onVerify.
        if (isVerifiable(view)) {
            onVerify(view);
        }
    }

    /**
     * 点击直接操作按钮
     *
     * @param view 点击的View
     */
    public void onOperateDirectlyBtnClick(View view) {

    }

    // +VV: inner functions

    /**
     * 登录成功：结束当前Activity并清空验证数据
     */
    @Override
    public void onLoginSuccess() {
        finish();
        // verificationState is built in bindVariables during onCreate, so it exists here even when
        // no binding was inflated.
        DzLiveData.update(verificationState.liveData, "");
    }

    @Override
    public TitleBarModel createViewState() {
        // Same source as the base method, after which the close icon, title colour, title and flag
        // are overwritten with this class's defaults.
        TitleBarModel viewState = viewModel == null ? new TitleBarModel() : viewModel.createState();
        viewState.closeIcon.setValue(getCloseIcon());
        viewState.titleColor.setValue(getDefaultTitleColor());
        viewState.title.setValue(getDefaultTitle());
        viewState.flag.setValue(getDefaultFlag());
        return viewState;
    }

    public int getDefaultTitleColor() {
        return 0;
    }

    public Object getDefaultTitle() {
        return "";
    }

    public int getDefaultFlag() {
        return 0;
    }

    public Object getCloseIcon() {
        return R.drawable.icon_title_back;
    }

    public VerificationModel createVerificationState() {
        VerificationModel viewState = new VerificationModel();
        viewState.text.setValue(getDefaultText());
        viewState.hint.setValue(getDefaultHint());
        viewState.type.setValue(getDefaultType());
        viewState.liveData = createDefaultLiveData();
        // Falls back to a live data holding "" so onLoginSuccess always has one to update.
        if (viewState.liveData == null) {
            viewState.liveData = new DzLiveData<>("");
        }
        return viewState;
    }

    public Object getDefaultHint() {
        return "";
    }

    public Object getDefaultText() {
        return "";
    }

    public DzLiveData<Object, String> createDefaultLiveData() {
        return null;
    }

    public int getDefaultType() {
        return 2;
    }

    public int getVerificationStateVariableId() {
        return 16;
    }

    @Override
    public void bindVariables() {
        // Repeats the base binding steps instead of calling super, then adds the verification
        // state under its own variable id.
        viewState = createViewState();
        activityHelper = createActivityHelper();
        if (binding != null) {
            if (viewState != null) {
                binding.setVariable(getViewStateVariableId(), viewState);
            }
            if (activityHelper != null) {
                binding.setVariable(getActivityHelperVariableId(), activityHelper);
            }
            if (viewModel != null) {
                binding.setVariable(getViewModelVariableId(), viewModel);
            }
        }
        // Created whether or not a binding exists, since onLoginSuccess reads it.
        verificationState = createVerificationState();
        if (binding != null && verificationState != null) {
            binding.setVariable(getVerificationStateVariableId(), verificationState);
        }
    }

    public boolean isVerifiable(View view) {
        return true;
    }

    public void onVerify(View view) {
    }

    @Override
    public int getLayoutId() {
        // A positive id, so the base onCreate prefers it over any layout from the view model.
        return R.layout.lib_layout_activity_verification;
    }
}
