/*
 * Shows the current boss's phone and nickname and lets the user rename, change phone, log off or
 * log out. The boss ID arrives in the intent. The first fetch uses the cache. Later fetches are
 * triggered by "key_update_boss_info" bus events and skip the cache. The rename request and
 * ChangePhoneActivity post that event after merging new data into UserCenterManager, so this
 * screen reloads itself. Each fetch result is stored in mCurrentBossInfo. Every action except
 * logout does nothing until that field is set.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.view.View;

import base.BaseActivity;
import base.BaseDialog;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.api.user.BossManagerApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.user.BossInfoBean;
import com.syrovia.myshop.http.model.user.BossShopInfoBean;
import com.syrovia.myshop.manager.UserCenterManager;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.widget.layout.SelectView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import dialog.ListDialog;
import dialog.InputDialog;
import request.ApiRequest;
import com.syrovia.myshop.R;

/**
 * 账号信息界面
 */
public final class AccountInfoActivity extends AppActivity {

    private static final String TAG = "AccountInfoActivity";

    private SelectView mPhoneView;

    private SelectView mNickNameView;

    /**
     * Null until the first fetch callback runs; refreshView and the rename, phone and log-off
     * actions all check it first.
     */
    private BossShopInfoBean mCurrentBossInfo;

    /**
     * 启动自己
     */
    public static void start(BaseActivity context, String bossID) {
        // The ID travels as the "bossID" extra, which initData reads back by the same key.
        Intent intent = new Intent(context, AccountInfoActivity.class);
        intent.putExtra("bossID", bossID);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initData() {
        String bossID = getString("bossID");
        // Registered before the first fetch and bound to this activity's lifecycle. Each posted ID
        // triggers a fetch with useCache false, so edits made on this or other screens show up.
        LiveEventBus.get("key_update_boss_info", String.class).observe(this, id -> getCurrentBossInfo(id, false));
        getCurrentBossInfo(bossID, true);
    }

    @Override
    public void initView() {
        mNickNameView = findViewById(R.id.nick_name_stb);
        mPhoneView = findViewById(R.id.phone_number_stb);
        setOnClickListener(this, R.id.account_logout_stv,
                R.id.nick_name_stb,
                R.id.phone_number_stb,
                R.id.log_off_stb
        );
    }

    @Override
    public void onClick(View v) {
        int currentID = v.getId();
        if (currentID == R.id.account_logout_stv) {
            exitLogin();
        } else if (currentID == R.id.nick_name_stb) {
            onInputUserName();
        } else if (currentID == R.id.phone_number_stb) {
            goToChangePhone();
        } else if (currentID == R.id.log_off_stb) {
            goToLogOffPage();
        }
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.exit));
        ListDialog.ListDialogBuilder<String> builder = new ListDialog.ListDialogBuilder<String>(this)
                .setTitle(getString(R.string.exit_dialog_title))
                .setItems(items);
        // Only the single exit item is tinted red; the title keeps its default color.
        builder.adapter.textColor = R.color.common_red_color;
        builder.listener = new AccountInfoDialogListener();
        builder.show();
    }

    /**
     * The three parameters are unused. The empty ID posted to the update event reaches the
     * observer in initData before UserCenterManager logs out.
     */
    static void onExitConfirmed(BaseDialog baseDialog, int position, String text) {
        LiveEventBus.get("key_update_boss_info").post("");
        UserCenterManager.getInstance().logout();
    }

    /**
     * 获取当前正在使用的BossInfo
     */
    private void getCurrentBossInfo(String bossID, boolean useCache) {
        // The callback may run on any thread; refreshView moves the UI work onto the main thread.
        UserCenterManager.getInstance().fetchBossInfo(bossID, useCache, bossShopInfoBean -> {
            mCurrentBossInfo = bossShopInfoBean;
            refreshView();
        });
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        runOnUiThread(() -> {
            // A null result leaves both fields showing whatever they showed before.
            if (mCurrentBossInfo != null) {
                mPhoneView.setRightText(mCurrentBossInfo.getBossPhone());
                mNickNameView.setRightText(mCurrentBossInfo.getBossName());
            }
        });
    }

    /**
     * 弹出输入昵称弹窗
     */
    private void onInputUserName() {
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(getActivity());
        builder.titleView.setText(mNickNameView.leftTextView.getText());
        builder = builder.setContent("");
        builder.inputView.setHint(getString(R.string.please_input_nick_name));
        // With auto-dismiss off, empty input keeps the dialog open. setUserName still runs and
        // shows the "please input name" toast.
        builder = builder.setAutoDismiss(false);
        builder.listener = (dialog, text) -> {
            if (!StringUtils.isEmpty(text)) dialog.dismiss();
            setUserName(text);
        };
        builder.show();
    }

    /**
     * 更新
     */
    private void setUserName(String text) {
        if (mCurrentBossInfo == null) {
            return;
        }
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showTextRes(R.string.please_input_name);
            return;
        }
        // The request carries the new name and the current boss ID.
        new ApiRequest(this, 0)
                .api(new BossManagerApi().setBossName(text).setId(mCurrentBossInfo.getId()))
                .request(new HttpCallback<HttpData<BossInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<BossInfoBean> data) {
                        BossInfoBean bossInfoBean = data.getData();
                        // A null payload counts as no change: no toast, no merge and no event.
                        if (bossInfoBean != null) {
                            ToastUtils.showCustomTextNoContext(getString(R.string.save_success_tip));
                            UserCenterManager.getInstance().mergeBossInfo(bossInfoBean);
                            // Posting the ID makes this screen's observer refetch without the
                            // cache, which updates the nickname row.
                            LiveEventBus.get("key_update_boss_info").post(bossInfoBean.getId());
                        }
                    }
                });
    }

    /**
     * 修改手机
     */
    private void goToChangePhone() {
        if (mCurrentBossInfo == null) {
            return;
        }
        ChangePhoneActivity.start(this, mCurrentBossInfo.getId());
    }

    /**
     * 去注销界面
     */
    private void goToLogOffPage() {
        if (mCurrentBossInfo == null) {
            return;
        }
        LogOffActivity.start(this, mCurrentBossInfo.getId());
    }
}
