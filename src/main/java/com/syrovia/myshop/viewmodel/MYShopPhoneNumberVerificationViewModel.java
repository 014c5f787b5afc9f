/*
 * Phone-number verification view model that adds nothing of its own and only passes the
 * application to MYShopVerificationViewModel.
 */
package com.syrovia.myshop.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.syrovia.myshop.viewmodel.base.MYShopVerificationViewModel;

public class MYShopPhoneNumberVerificationViewModel extends MYShopVerificationViewModel {
    public <T extends Application> MYShopPhoneNumberVerificationViewModel(@NonNull T application) {
        super(application);
    }
}
