/*
 * Confirms and performs a log-off for the boss account. start passes the boss ID as a "bossID"
 * extra, initData reads it, and the confirm button opens a one-item list dialog. Choosing that
 * item sends a BossManagerApi request with the ID. On success the activity posts an empty
 * key_update_boss_info event and logs out through UserCenterManager.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.view.View;

import base.BaseActivity;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.api.user.BossManagerApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.manager.UserCenterManager;
import com.prirarel.http.listener.HttpCallback;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.syrovia.myshop.R;
import request.ApiRequestWrapper;
import dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

public final class LogOffActivity extends AppActivity {

    /**
     * Read from the "bossID" extra in initData. It is null if the activity was started without
     * that extra.
     */
    private String mBossID;

    public static void start(BaseActivity activity, String bossID) {
        Intent intent = new Intent(activity, LogOffActivity.class);
        intent.putExtra("bossID", bossID);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        setClickListeners(this, R.id.confirm_logoff_btn);
    }

    @Override
    public void initData() {
        mBossID = getStringExtra("bossID");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_log_off;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_logoff_btn) {
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.log_off));

            ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(this)
                    .setTitle(getString(R.string.log_off_dialog_title))
                    .setItems(items);
            // Colours the dialog's single entry red.
            builder.adapter.textColor = R.color.common_red_color;
            // The dialog holds only the log-off entry, so any selection starts the request and
            // position and item are ignored.
            builder.listener = (ListDialog.OnSelectListener<String>) (dialog, position, item) -> startLogOff();
            builder.show();
        }
    }

    private void startLogOff(){
        new ApiRequestWrapper(this, 0)
                .setApi(new BossManagerApi().setBossID(mBossID))
                .execute(new HttpCallback<HttpData<Boolean>>(this) {
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        // The event is posted before logout. LoginActivity finishes itself
                        // whenever this key fires, whatever the payload.
                        LiveEventBus.get("key_update_boss_info").post("");
                        UserCenterManager.getInstance().logout();
                    }
                });
    }
}
