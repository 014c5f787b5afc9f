/*
 * Phone number entry step of verification. It supplies the default type, title, hint and text for
 * the base verification screen and binds the input to the view model's phoneNumber. isVerifiable
 * checks the resend cooldown first, then that a number was entered, then its format; it shows a
 * toast and refuses at the first failure. onVerify then asks the view model to send a code with
 * getVerifyFlags and a SendCallback. Subclasses change the flags and the next screen through
 * getVerifyFlags and getCodeActivityClass.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import app.core.shop.ui.callback.SendCallback;
import app.core.util.ClickGuard;
import app.core.util.StringUtils;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.base.MYShopVerificationActivity;
import com.syrovia.myshop.viewmodel.MYShopPhoneNumberVerificationViewModel;

/**
 * 验证手机号页面
 */
public class MYShopPhoneNumberVerificationActivity extends MYShopVerificationActivity<MYShopPhoneNumberVerificationViewModel> {

    @Override
    public int getDefaultType() {
        return 3;
    }

    @Override
    public Object getDefaultTitle() {
        return R.string.input_phone_number;
    }

    @Override
    public Object getDefaultHint() {
        return R.string.obtain_verification_code;
    }

    @Override
    public Object getDefaultText() {
        return R.string.please_input_phone_number;
    }

    @Override
    public DzLiveData<Object, String> createDefaultLiveData() {
        return ((MYShopPhoneNumberVerificationViewModel) viewModel).phoneNumber;
    }

    @Override
    public void onVerify(View v) {
        MYShopPhoneNumberVerificationViewModel phoneViewModel = ((MYShopPhoneNumberVerificationViewModel) viewModel);
        phoneViewModel.sendCode(getVerifyFlags(), new SendCallback(this));
    }

    @Override
    public boolean isVerifiable(View v) {
        MYShopPhoneNumberVerificationViewModel phoneViewModel = ((MYShopPhoneNumberVerificationViewModel) viewModel);
        int seconds = viewModel.getRemainingSeconds();
        // A positive count means a code was requested recently. For example, with 42 seconds left,
        // the too-often toast is shown with 42 filled in and nothing is sent.
        if (seconds > 0) {
            ClickGuard.showToast(StringUtils.format(R.string.request_verification_code_too_often, new Object[]{seconds}));
            return false;
        }
        String phoneNumber = phoneViewModel.phoneNumber.getValue();
        if (StringUtils.isEmpty(phoneNumber)) {
            ClickGuard.showToastRes(null, R.string.please_input_phone_number);
            return false;
        }
        // The empty check comes first, so empty input gets the enter-number message and not the
        // invalid-number one.
        if (!StringUtils.isValidPhoneNumber(phoneNumber)) {
            ClickGuard.showToastRes(null, R.string.phone_number_can_not_use);
            return false;
        }
        return true;
    }

    @Override
    public Class<MYShopPhoneNumberVerificationViewModel> getViewModelClass() {
        return MYShopPhoneNumberVerificationViewModel.class;
    }

    @Override
    public void onOperateDirectlyBtnClick(View v) {
        ClickGuard.showToastRes(null, R.string.debugtest_func_invalid);
    }

    /**
     * Code screen opened after a code is sent; subclasses override it to move on to their own code
     * step.
     */
    public Class<?> getCodeActivityClass() {
        return MYShopVerificationCodeVerificationActivity.class;
    }

    public int getVerifyFlags() {
        return 128;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden on every resume, so the direct-operation button is never shown on this screen.
        View view = findViewById(R.id.operate_directly_btn);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
