/*
 * Handles a verification code. The code field holds what the user typed. sendCode stores that
 * value in the static pendingCode and asks the model to send a code. verifyCode and submitCode
 * each take pendingCode, clear it, and pass it on with the field's current value.
 * getRemainingSeconds reports the countdown left in a 60-second window after the last send.
 */
package com.syrovia.myshop.viewmodel.base;

import android.app.Application;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import lib.core.common.Callbacks;
import lib.core.shop.service.CloudService;
import lib.core.shop.data.model.entity.LoginUser;
import lib.core.shop.ui.element.SubmitCodeCallback;
import lib.core.shop.ui.element.VerifyCodeCallback;

import com.syrovia.lib.dzlivedata.DzLiveData;
import com.syrovia.lib.view.component.DzBindingRecyclerViewAdapter;

public class MYShopVerificationViewModel extends MYShopNoAllRecyclerViewViewModel<DzBindingRecyclerViewAdapter> {

    public final DzLiveData<Object, String> code = new DzLiveData<>("");
    /**
     * Static, so it is shared across instances, and it is consumed by whichever of verifyCode or
     * submitCode runs first.
     */
    public static String pendingCode;

    public <T extends Application> MYShopVerificationViewModel(@NonNull T application) {
        super(application);
    }

    /**
     * Returns -1 when nothing was sent or 60 seconds have passed. Example: 12,300 ms since the
     * send gives (60,000 - 12,300) / 1000 = 47.7, which rounds up to 48. The difference is only
     * meaningful if lastSendTime was taken from the same elapsedRealtime clock.
     */
    public int getRemainingSeconds() {
        int result = - 1;

        long lastSendTime = CloudService.getInstance().lastSendTime;
        if (lastSendTime < 0) {
            result = -  1;
        } else {
            long remaining = (SystemClock.elapsedRealtime() - lastSendTime);
            boolean success = lastSendTime >= 0 && remaining < 60 * 1000;
            if (!success) {
                result = -1;
            } else {
                result = (int) (long) (Math.ceil((double) (60 * 1000 - remaining) / 1000));
            }
        }

        return result;
    }

    public void sendCode(int type, final Callbacks.Callback<Object> listener) {
        pendingCode = code.getValue();
        getModel().sendVerificationCode(code.getValue(), type, listener);
    }

    public void verifyCode(final Callbacks.Callback<LoginUser.SelectedShop> listener) {
        // pendingCode is cleared before the check, so a second call without a new sendCode passes
        // null.
        String code = pendingCode;
        pendingCode = null;
        checkVerificationCode(code,
         this.code.getValue(),
         new VerifyCodeCallback(this, listener));
    }

    public void submitCode(final Callbacks.Callback<LoginUser.SelectedShop> listener) {
        String code = pendingCode;
        pendingCode = null;
        getModel().submitVerificationCode(code,
                    this.code.getValue(),
                    new SubmitCodeCallback(this, listener));
    }
}
