/*
 * Changes the boss's phone number in two steps. First it sends an SMS code to the entered number,
 * with the edit-phone template mark. Then it submits the phone, the code and the boss ID from the
 * intent. On success the returned boss data is merged into UserCenterManager and
 * "key_update_boss_info" is posted with the boss ID so listening screens refetch. The screen then
 * closes. Both steps check their inputs locally and show a toast instead of making a request when
 * a field is empty.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.view.View;

import base.BaseActivity;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.api.user.BossManagerApi;
import com.syrovia.myshop.http.api.user.SendMessageApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.user.BossInfoBean;
import com.syrovia.myshop.manager.UserCenterManager;
import com.syrovia.view.ResourceUtils;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.widget.view.ClearEditText;
import com.prirarel.widget.view.CountdownView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import request.ApiRequest;
import request.HttpRequest;
import com.syrovia.myshop.R;

/**
 * 修改号码
 */
public final class ChangePhoneActivity extends AppActivity {

    private ClearEditText mPhoneView;

    private ClearEditText mMsgCodeView;

    private CountdownView mCountDownView;

    /**
     * Read from the "bossID" extra set by start and sent as the ID in the change request.
     */
    private String mCurrentBossID;

    public static void start(BaseActivity context, String bossID) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        intent.putExtra("bossID", bossID);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initData() {
        mCurrentBossID = getString("bossID");
    }

    @Override
    public void initView() {
        mPhoneView = findViewById(R.id.change_phone_et);
        mMsgCodeView = findViewById(R.id.change_phone_verify_code_et);
        mCountDownView = findViewById(R.id.change_phone_send_code_cv);
        // The total time is set once, before any start, so every countdown run uses the same
        // length.
        mCountDownView.setTotalTime(100);
        setOnClickListener(this,
                R.id.change_phone_send_code_cv,
                R.id.change_phone_btn);
    }

    @Override
    public void onClick(View v) {
        int currentID = v.getId();
        if (currentID == R.id.change_phone_send_code_cv) {
            sendMsgCode();
        } else if (currentID == R.id.change_phone_btn) {
            changePhone();
        }
    }



    /**
     * 发送验证码
     */
    private void sendMsgCode() {
        String phoneInput = getPhoneInput();
        // Only emptiness is checked; the number's format is left to the server.
        if (StringUtils.isEmpty(phoneInput)) {
            ToastUtils.showCustomTextNoContext(ResourceUtils.getString(R.string.please_input_phone_tip));
            return;
        }
        // The token comes from DateTimeUtils.getDateCode and travels with the number and the
        // edit-phone template mark.
        new HttpRequest(this, 0)
                .api(new SendMessageApi().setToken(DateTimeUtils.getDateCode()).setPhoneNumber(phoneInput).setTemplateMark(SendMessageApi.MSG_TEMPLATE_MARK.EDIT_USER_PHONE))
                .request(new HttpCallback<HttpData<Boolean>>(this) {
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        // The countdown starts only after a successful send; a failed send leaves
                        // the button ready for another try.
                        mCountDownView.start();
                        ToastUtils.showCustomTextNoContext(getString(R.string.send_msg_code_success));
                    }
                });
    }

    /**
     * 更改手机号码
     */
    private void changePhone() {
        String phone = getPhoneInput();
        String code = getMsgCodeInput();
        // The phone is checked before the code, so with both empty only the phone toast shows.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showCustomTextNoContext(ResourceUtils.getString(R.string.please_input_phone_tip));
            return;
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showCustomTextNoContext(ResourceUtils.getString(R.string.please_input_code_tip));
            return;
        }
        new ApiRequest(this, 0)
                .api(
                        new BossManagerApi()
                                .setBossPhone(phone)
                                .setVerificationCode(code)
                                .setId(mCurrentBossID)
                )
                .request(new HttpCallback<HttpData<BossInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<BossInfoBean> data) {
                        BossInfoBean bossInfoBean = data.getData();
                        // A null payload keeps the screen open with no toast. A non-null one
                        // merges, notifies listeners by boss ID and closes the screen.
                        if (bossInfoBean != null) {
                            ToastUtils.showCustomTextNoContext(getString(R.string.save_success_tip));
                            UserCenterManager.getInstance().mergeBossInfo(bossInfoBean);
                            LiveEventBus.get("key_update_boss_info").post(bossInfoBean.getId());
                            finish();
                        }
                    }
                });
    }

    /**
     * Null text becomes an empty string, so callers only need the emptiness check.
     */
    private String getPhoneInput() {
        if (mPhoneView.getText() != null) {
            return mPhoneView.getText().toString();
        }
        return "";
    }

    private String getMsgCodeInput() {
        if (mMsgCodeView.getText() != null) {
            return mMsgCodeView.getText().toString();
        }
        return "";
    }
}
