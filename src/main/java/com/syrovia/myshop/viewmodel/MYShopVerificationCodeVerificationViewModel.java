/*
 * Verification-code check screen that adds only a constructor, so all of its behaviour comes from
 * the shared verification ViewModel.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syrovia.myshop.viewmodel.base.MYShopVerificationViewModel;

/**
 * 验证码校验
 */
public class MYShopVerificationCodeVerificationViewModel extends MYShopVerificationViewModel {
    public <T extends Application> MYShopVerificationCodeVerificationViewModel(@NonNull T application) {
        super(application);
    }
}
