/*
 * Main screen. onCreate lets the printer manager handle the launch intent and posts a
 * MainStartupTask to run 3000 ms later. onDestroy always clears ShopCache, and posts a
 * MainCleanupTask after 200 ms only when the activity is not being recreated for a configuration
 * change. The title bar's left settings icon opens settings, and its option text is the view
 * model's loginName. Tapping that option opens shop detail when the user is logged in, or phone
 * verification when not. Shop selection also needs a login, and a logged-out user is either sent
 * to verification or shown a login notice first.
 */
package com.syrovia.myshop.view.activity;

import android.os.Bundle;
import android.view.View;

import shared.common.util.ClickGuard;
import shared.common.util.PreferenceStore;
import shared.common.binding.title.TitleBarModel;
import shared.common.shop.data.ShopCache;
import shared.common.shop.view.activity.LoginPromptListener;
import shared.common.shop.view.activity.MainCleanupTask;
import shared.common.shop.view.activity.MainStartupTask;
import shared.common.ui.DimenUtils;
import shared.common.ui.MainThreadHandler;

import com.syrovia.common.DzApplication;
import com.syrovia.lib.view.activity.DzBindingMainActivity;
import com.syrovia.manager.DzPrinterManager;
import com.syrovia.myshop.R;
import com.syrovia.myshop.viewmodel.MYShopMainViewModel;
import com.syrovia.view.DzActivity;
import com.syrovia.view.alertView.view.AlertView;

public class MainActivity extends DzBindingMainActivity<MYShopMainViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DzPrinterManager.handleLaunchIntent(this);
        MainThreadHandler.getHandler().postDelayed(new MainStartupTask(this), 3000L);
    }

    @Override
    public void onDestroy() {
        // The cache is cleared before super.onDestroy on every destroy, including configuration
        // changes.
        ShopCache.instance.clear();
        super.onDestroy();
        // getChangingConfigurations returns 0 when the destroy is not due to a configuration
        // change, such as a rotation, so the cleanup task runs only on a real teardown.
        if(getChangingConfigurations() == 0){
            MainThreadHandler.getHandler().postDelayed(new MainCleanupTask(this), 200L);
        }
    }

    public void onPrintMoneyQrCodeClick(View view) {
        viewModel.onPrintMoneyQrCodeClick(view);
    }

    @Override
    public void onTitleLeftClick(View view) {
        DzActivity.launch(MYShopSettingActivity.class, this, null);
    }

    @Override
    public void onTitleOptionClick(View view) {
        if (getUser().isLogin()) {
            DzActivity.launch(MYShopShopDetailActivity.class, this, null);
        } else {
            DzActivity.launch(MYShopPhoneNumberVerificationActivity.class, this, null);
        }
    }

    public void onScanClick(View view) {
        viewModel.showBarcodeScanner(view);
    }

    public void onMainClick(View view) {
        DzActivity.launch(MYShopShopDetailActivity.class, this, null);
    }

    public void onShopSelectClick(View view) {
        if (getUser().isLogin()) {
            // Nulls and -1 overwrite the select screen's static settings, so no span count,
            // visible count or filter carries over from an earlier launch.
            MYShopShopSelectActivity.start(this, null, null, -1, -1, null, null);
        } else {
            PreferenceStore settings = DzApplication.settings;
            // A null settings store counts as false. The instanceof check means a non-Boolean
            // stored value also falls through to the alert.
            Object isCheckLogout = settings == null ? false : settings.get("HasCheckLogoutMainShopSelect", false);
            if (isCheckLogout instanceof Boolean && (Boolean) isCheckLogout) {
                // Once the flag is set, the alert is skipped: the user goes straight to
                // verification with a need-login message, and the return stops the alert from
                // being built.
                DzActivity.launch(MYShopPhoneNumberVerificationActivity.class, this, null);
                ClickGuard.show(null, R.string.function_need_login_first);
                return;
            }

            AlertView alertView = new AlertView(DimenUtils.getString(R.string.alert_title, "提示"),
                    DimenUtils.getString(R.string.function_need_login_notice, "此功能适用于多个门店的管理者，\\n需要登录后才能使用。"),
                    DimenUtils.getString(R.string.has_known), null, null, this, AlertView.Style.Alert, new LoginPromptListener(this));
            alertView.setKeyAndTouchListeners(false);
            alertView.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading runs while the screen is visible: it starts after super.onStart and stops before
        // super.onStop.
        viewModel.startLoading();
    }

    @Override
    public void onStop() {
        viewModel.stopLoading();
        super.onStop();
    }

    @Override
    public TitleBarModel createViewState() {
        TitleBarModel state = new TitleBarModel();
        state.leftIcon.setValue(R.drawable.main_setting);
        state.leftIconVisibility.setValue(View.VISIBLE);
        // The option text is the view model's loginName object itself, not a copy of its value.
        // The view model must therefore exist before createViewState runs.
        state.optionText = viewModel.loginName;
        state.optionVisibility.setValue(View.VISIBLE);
        return state;
    }

    @Override
    public Class<MYShopMainViewModel> getViewModelClass() {
        return MYShopMainViewModel.class;
    }
}
