/*
 * Handles login by phone number and SMS code. sendMsgCode requests a code and starts the countdown
 * view on success. startLogin checks the phone, the code and the agreement toggle, then sends
 * LoginAndRegisterApi and stores the returned boss info. It then posts the boss ID on
 * key_update_boss_info, and initData observes that key and finishes this screen on any value,
 * including the empty string LogOffActivity posts. The third-party button opens
 * CityShopLoginActivity instead.
 */
package com.syrovia.myshop.ui.activity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.myshop.R;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.api.user.LoginAndRegisterApi;
import com.syrovia.myshop.http.api.user.SendMessageApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.user.BossShopInfoBean;
import com.syrovia.myshop.manager.UserCenterManager;
import com.syrovia.view.ResourceUtils;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.widget.view.ClearEditText;
import com.prirarel.widget.view.CountdownView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import request.ApiRequest;
import request.HttpRequest;

public final class LoginActivity extends AppActivity {

    private static final String TAG = "LoginActivity";

    private ClearEditText mPhoneView;
    private ClearEditText mMsgCodeView;
    private CountdownView mCountDownView;
    private AppCompatImageView mAgreementCheck;
    private AppCompatTextView mAgreementTextView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        // The observer is bound to this activity's lifecycle, so it is removed automatically. Any
        // post on the key closes the screen, including the one startLogin makes itself.
        LiveEventBus.get("key_update_boss_info", String.class).observe(this, s -> finish());
    }

    @Override
    public void initView() {
        mPhoneView = findViewById(R.id.login_phone_et);
        mMsgCodeView = findViewById(R.id.login_verify_code_et);

        mCountDownView = findViewById(R.id.login_send_code_cv);
        mAgreementCheck = findViewById(R.id.login_agreement_select_btn);
        mAgreementTextView = findViewById(R.id.login_agreement);

        // 设置 TextView 可点击
        mAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The links use fixed character ranges of the resource string: characters 6 to 11 for the
        // user agreement and 13 to 18 for the privacy policy, since the end index is exclusive.
        // Rewording the string requires moving these offsets.
        SpannableStringBuilder spannable = new SpannableStringBuilder(ResourceUtils.getString(R.string.login_agreement_content));
        spannable.setSpan(new AppActivity.UserAgreementLinkSpan(), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AppActivity.PrivacyLinkSpan(), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementTextView.setText(spannable);

        // The countdown length is set once here. It only starts from sendMsgCode's success
        // callback.
        mCountDownView.setTotalTime(100);
        setClickListeners(this,
                R.id.login_send_code_cv, R.id.login_btn,
                R.id.third_login_btn, R.id.login_agreement_select_btn);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_send_code_cv) {
            sendMsgCode();
        } else if (id == R.id.login_btn) {
            startLogin();
        } else if (id == R.id.third_login_btn) {
            thirdLogin();
        } else if (id == R.id.login_agreement_select_btn) {
            // The selected state of this image is the only record of agreement, and startLogin
            // checks it.
            mAgreementCheck.setSelected(!mAgreementCheck.isSelected());
        }
    }

    private String getPhoneInput(){
        // Returns "" when the text is null, so the StringUtils.isEmpty checks treat a null field
        // as an empty one.
        return mPhoneView.getText() != null ? mPhoneView.getText().toString() : "";
    }
    private String getMsgCodeInput(){
        return mMsgCodeView.getText() != null ? mMsgCodeView.getText().toString() : "";
    }

    private void sendMsgCode(){
        String phone = getPhoneInput();
        // Only emptiness is checked; the number's format is left to the server.
        if (StringUtils.isEmpty(phone)){
            ToastUtils.showCustomTextNoContext(ResourceUtils.getString(R.string.please_input_phone_tip));
            return;
        }

        new HttpRequest(this, 0)
                .setApi(new SendMessageApi()
                        .setToken(DateTimeUtils.getDateCode())
                        .setPhoneNumber(phone)
                        .setTemplateMark(SendMessageApi.MSG_TEMPLATE_MARK.LOG_IN_VERIFY))
                .execute(new HttpCallback<HttpData<Boolean>>(this) {
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        // The countdown starts only after a successful send, so a failed request
                        // leaves the button usable at once.
                        mCountDownView.startCountdown();
                        ToastUtils.showCustomTextNoContext(getString(R.string.send_msg_code_success));
                    }
                });
    }

    private void startLogin(){
        String phone = getPhoneInput();
        String code = getMsgCodeInput();
        if (StringUtils.isEmpty(phone)){
            ToastUtils.showCustomTextNoContext(ResourceUtils.getString(R.string.please_input_phone_tip));
            return;
        }
        if (StringUtils.isEmpty(code)){
            ToastUtils.showCustomTextNoContext(ResourceUtils.getString(R.string.please_input_code_tip));
            return;
        }
        // When the box is unticked, the toast reuses the agreement sentence itself as the hint.
        if(!mAgreementCheck.isSelected()){
            ToastUtils.showCustomTextNoContext(ResourceUtils.getString(R.string.login_agreement_content));
            return;
        }
        new ApiRequest(this, 0)
                .setApi(new LoginAndRegisterApi().setPhoneNumber(phone).setVerificationCode(code))
                .execute(new HttpCallback<HttpData<BossShopInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<BossShopInfoBean> data) {
                        BossShopInfoBean bossInfo = data.getData();
                        // data.getData() may be null. applyBossInfo receives it unchanged, with
                        // null as the second argument.
                        UserCenterManager.getInstance().applyBossInfo(bossInfo, null);
                        // Posts the boss ID, or "" when no info came back, which also triggers
                        // this activity's own observer and finishes it.
                        LiveEventBus.get("key_update_boss_info").post(bossInfo != null ? bossInfo.getId() : "");
                    }
                });
    }

    private void thirdLogin(){
        openActivity(CityShopLoginActivity.class);
    }
}
