/*
 * Startup screen that gates the app on the user agreement, then runs startup work and waits for
 * asset loading before opening HomeActivity. On first start, tracked by the IS_FIRST_START
 * setting, an agreement dialog either records acceptance and starts work or exits the session.
 * startWork sets up crash reporting, operational control and startup tasks, then starts
 * LoadAssetsService with a result receiver. When that receiver gets the OK code, HomeActivity
 * opens after half a second and the splash finishes.
 */
package com.syrovia.myshop.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.syrovia.myshop.R;
import startup.StartupTasks;
import com.syrovia.cloud.operational.OperationalControl;
import com.syrovia.common.AppContext;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.ui.service.LoadAssetsService;
import com.syrovia.view.AgreementDialog;
import com.syrovia.view.ResourceUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.bugly.crashreport.CrashReport;
import session.AppSessionManager;
import receiver.ResultReceiver2;

public final class SplashActivity extends AppActivity implements ResultReceiver2.ResultListener {

    private ResultReceiver2 mReceiver;

    public SplashActivity() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The receiver is created before the agreement check so it exists whenever startWork hands
        // it to the asset service.
        mReceiver = new ResultReceiver2(new Handler(), 0);
        mReceiver.setResultListener(this);

        //非首次启动/已同意协议
        //首次启动/未同意协议
            if((Boolean) AppContext.settings.get(ResourceUtils.getStringRes(R.string.IS_FIRST_START), Boolean.TRUE)){
                // Shown when the IS_FIRST_START setting is true or missing, since it defaults to
                // TRUE; it becomes FALSE only when the user agrees.
                new AgreementDialog(this, null, false, new AgreementDialog.AgreementListener() {
                    @Override
                    public void onAgree() {
                        AppContext.settings.put(ResourceUtils.getStringRes(R.string.IS_FIRST_START), Boolean.FALSE);
                        startWork();
                    }

                    @Override
                    public void onCancel() {
                        AppSessionManager.getInstance().exit();
                    }
                }).show();
            }else{
                startWork();
            }
    }

    private void goNext(){
        // Opens HomeActivity after 500 milliseconds and finishes the splash so it is not left on
        // the back stack.
        postDelayed(()->{
            openActivity(HomeActivity.class);
            finish();
        }, 500);
    }

    private void startWork(){
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        OperationalControl.init();

        StartupTasks.init();

        LoadAssetsService.startLoadAssets(this, mReceiver);
    }

    /**
     * 隐藏状态栏
     */
    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig(){
        return super.createStatusBarConfig()
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    /**
     * Back presses are ignored on this screen; super is not called, which the lint suppression
     * permits.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // 不执行父类点击事件
    }

    @Deprecated
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mReceiver != null){
            mReceiver = null;
        }
    }

    /**
     * 判断用户是否是从桌面图标上点击进来的
     */
    @Override
    public void initActivity() {
        // When a launcher-icon launch arrives while this task already has other activities below,
        // the new splash finishes at once so startup does not run a second time.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        super.initActivity();
    }

    /**
     * Only RESULT_CODE_OK from the asset service moves on to HomeActivity; any other code leaves
     * the splash showing.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        //加载资源结束
        if(resultCode == LoadAssetsService.RESULT_CODE_OK){
            goNext();

        }
    }
}
