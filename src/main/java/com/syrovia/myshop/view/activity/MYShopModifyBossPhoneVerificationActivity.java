/*
 * First step of changing the boss phone number. It reuses the phone number screen but returns
 * verify flags 8 in place of 128 and moves on to the boss-phone code screen. State changes are
 * handled as on that code screen: state 10 goes to handleResultCode, and state 5021 with value 2
 * finishes the screen and clears the input.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import app.core.util.ClickGuard;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.myshop.R;

/**
 * 修改小微通帐号页面
 */
public class MYShopModifyBossPhoneVerificationActivity extends MYShopPhoneNumberVerificationActivity {

    @Override
    public void onOperateDirectlyBtnClick(View v) {
        ClickGuard.showToastRes(null, R.string.debugtest_func_invalid);
    }

    @Override
    public int getVerifyFlags() {
        return 8;
    }

    @Override
    public Class<?> getCodeActivityClass() {
        return MYShopModifyBossPhoneCodeVerificationActivity.class;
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

    /**
     * The direct-operation button is hidden on every resume, and its click handler only shows a
     * not-available toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = findViewById(R.id.operate_directly_btn);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
