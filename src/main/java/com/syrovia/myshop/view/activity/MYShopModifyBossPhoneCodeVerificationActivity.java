/*
 * Code-entry step for changing the boss phone number; the boss phone verification screen points to
 * it. It swaps the hint and the bound input field of the inherited code screen and verifies
 * through verifyCode with a VerifyCallback. onStateChanged sends an integer result for state 10 to
 * handleResultCode, and when state 5021 reports 2 it finishes the screen and clears the input
 * text.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import app.core.shop.ui.callback.VerifyCallback;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.dzviewmodel.DzViewModel;
import com.syrovia.myshop.R;
import com.syrovia.myshop.viewmodel.MYShopVerificationCodeVerificationViewModel;

/**
 * 验证手机号页面
 */
public class MYShopModifyBossPhoneCodeVerificationActivity extends MYShopVerificationCodeVerificationActivity {

    /**
     * All three accessors return the same view model and differ only in name.
     */
    public static DzViewModel getPhoneViewModel(MYShopModifyBossPhoneCodeVerificationActivity activity) {
        return activity.viewModel;
    }

    public static DzViewModel getCodeViewModel(MYShopModifyBossPhoneCodeVerificationActivity activity) {
        return activity.viewModel;
    }

    public static DzViewModel getVerifyViewModel(MYShopModifyBossPhoneCodeVerificationActivity activity) {
        return activity.viewModel;
    }

    @Override
    public Object getDefaultHint() {
        // The base hint is computed and then discarded; only this screen's string is returned.
        super.getDefaultHint();
        return R.string.verification_code_confirm;
    }

    @Override
    public DzLiveData<Object, String> createDefaultLiveData() {
        // The base live data is created and ignored; the input binds to the view model's
        // verificationCode.
        super.createDefaultLiveData();
        return ((MYShopVerificationCodeVerificationViewModel) viewModel).verificationCode;
    }

    @Override
    public void onVerify(View v) {
        MYShopVerificationCodeVerificationViewModel codeViewModel = ((MYShopVerificationCodeVerificationViewModel) viewModel);
        codeViewModel.verifyCode(new VerifyCallback(this));
    }

    @Override
    public void onStateChanged(int type, Object res) {
        switch (type) {
            case 10:
                if (res instanceof Integer) {
                    handleResultCode((int) res);
                }
                break;
            default:
                break;
        }

        if (type == 5021 && res instanceof Integer && 2 == ((int) res)) {
            finish();
            DzLiveData.updateValue(verificationState.inputText, "");
        }
    }

    @Override
    public void onSetupViews() {

    }

}
