/*
 * Verification code entry screen built on the shared verification base. It supplies the type,
 * hint, title and text resources and binds the input to the view model's code. isVerifiable blocks
 * submission while the code is empty, and onVerify sends the code with a SubmitCodeCallback bound
 * to this activity.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import shared.common.util.ClickGuard;
import shared.common.util.StringUtils;
import shared.common.shop.view.activity.SubmitCodeCallback;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.myshop.R;
import com.syrovia.myshop.view.activity.base.MYShopVerificationActivity;
import com.syrovia.myshop.viewmodel.MYShopVerificationCodeVerificationViewModel;

public class MYShopVerificationCodeVerificationActivity extends MYShopVerificationActivity<MYShopVerificationCodeVerificationViewModel> {

    @Override
    public int getDefaultType() {
        return 2;
    }

    @Override
    public Object getDefaultHint() {
        return R.string.verification_code_login;
    }

    @Override
    public Object getDefaultTitle() {
        return R.string.input_verification_code;
    }

    @Override
    public Object getDefaultText() {
        return R.string.please_input_verification_code;
    }

    @Override
    public DzLiveData<Object, String> createDefaultLiveData() {
        // This returns the same code live data that isVerifiable checks, so viewModel must already
        // exist when the base class asks for it.
        return viewModel.code;
    }

    @Override
    public boolean isVerifiable(View view) {
        // An empty code shows the input prompt and returns false, which stops the verification
        // before onVerify runs.
        if (StringUtils.isEmpty(viewModel.code.getValue())) {
            ClickGuard.show(null, R.string.please_input_verification_code);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown on every resume, including a return from another screen, not only when the code
        // was first sent.
        ClickGuard.show(null, R.string.verificationcode_has_sent);
    }

    @Override
    public void onVerify(View view) {
        viewModel.submitCode(new SubmitCodeCallback(this));
    }

    @Override
    public Class<MYShopVerificationCodeVerificationViewModel> getViewModelClass() {
        return MYShopVerificationCodeVerificationViewModel.class;
    }
}
