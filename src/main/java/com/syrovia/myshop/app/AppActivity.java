/*
 * Base activity that sets up the title bar, status-bar styling and system-bar insets in
 * initLayout. It shows one shared loading dialog for overlapping HTTP requests and offers a forced
 * logout when a token-expiry broadcast arrives. The RequestCallback methods bracket each call:
 * onStart(Call) raises the loading counter through showDialog, and onEnd(Call) lowers it through
 * hideDialog, so the dialog stays up until the last request ends. The relogin receiver is
 * registered only between onStart and onStop. When the activity is recreated from saved state,
 * onCreate calls restart, which relaunches the app in a fresh task and ends the process.
 */
package com.syrovia.myshop.app;

import action.LoadingHost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Insets;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import action.ImmersionHost;
import bar.TitleBarListener;

import base.BaseActivity;
import base.BaseDialog;

import com.syrovia.common.AppContext;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.manager.UserCenterManager;
import com.syrovia.view.DzWebViewActivity;
import com.syrovia.view.ResourceUtils;
import com.prirarel.widget.bar.TitleBar;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;

import dialog.LoadingDialog;
import dialog.MessageDialog;

import http.RequestCallback;

import okhttp3.Call;

import app.printer.picker.PrinterSelectDialog;

import res.R;

import session.AppSessionManager;

import util.VersionUtils;

public abstract class AppActivity extends BaseActivity
        implements LoadingHost, TitleBarListener, ImmersionHost, RequestCallback<Object> {
    /**
     * Number of showDialog calls not yet matched by hideDialog. hideDialog never takes it below
     * zero, and the dialog is dismissed only when it reaches zero.
     */
    private int mDialogCount;
    /**
     * Shared loading dialog. It is built on the first show and dropped on dismiss, so the next
     * show builds a new one with that call's message.
     */
    private BaseDialog mDialog;

    private ImmersionBar mImmersionBar;

    /**
     * Cached result of createTitleBar. While that returns null, acquireTitleBar repeats the lookup
     * on every call.
     */
    private TitleBar mTitleBar;

    private ReLoginReceiver mReLoginReceiver;

    public AppActivity() {
    }

    @Override
    public void setTitle(@StringRes int id) {
        // Resolves the string and goes through the CharSequence overload, so the title bar is
        // updated too.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TitleBar titleBar = acquireTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }

    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        // The back arrow in the title bar acts like the system back key.
        onBackPressed();
    }

    @Override
    public void initLayout() {
        super.initLayout();


        TitleBar titleBar = acquireTitleBar();
        if (titleBar != null) {
            // Title bar clicks arrive at this activity's TitleBarListener methods, such as
            // onLeftClick.
            titleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            // init applies the ImmersionBar built by createStatusBarConfig. Subclasses return
            // false from isStatusBarEnabled to leave the system bars alone.
            getStatusBarConfig().init();
        }
        if (VersionUtils.isAtLeastR()) {
            // On API 30 and later, the decor view's system-bar insets become padding: the top
            // inset goes on the top view and the bottom inset on the bottom view, and each view
            // keeps its other paddings. With a 24 px status bar and a 48 px navigation bar, the
            // title bar gets paddingTop 24 and the bottom view gets paddingBottom 48.
            getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
                Insets top = insets.getInsets(WindowInsets.Type.systemBars());
                View ImmersionTopView = getImmersionTopView();
                View ImmersionBottomView = getImmersionBottomView();
                // A single view used as both top and bottom view gets both insets in one
                // setPadding call.
                if (ImmersionTopView != null && ImmersionTopView == ImmersionBottomView) {
                    ImmersionTopView.setPadding(ImmersionTopView.getPaddingLeft(), top.top,
                            ImmersionTopView.getPaddingRight(), top.bottom);
                } else {
                    if (ImmersionTopView != null) {
                        ImmersionTopView.setPadding(ImmersionTopView.getPaddingLeft(),
                                top.top, ImmersionTopView.getPaddingRight(),
                                ImmersionTopView.getPaddingBottom());
                    }
                    if (ImmersionBottomView != null) {
                        ImmersionBottomView.setPadding(ImmersionBottomView.getPaddingLeft(),
                                ImmersionBottomView.getPaddingTop(),
                                ImmersionBottomView.getPaddingRight(), top.bottom);

                    }
                }
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            });
        } else {
            View immersionView = getImmersionTopView();
            if (immersionView != null) {
                // Before API 30, ImmersionBar offsets the top view for the status bar, and the
                // bottom view gets no padding on this path.
                ImmersionBar.setTitleBar(this, immersionView);
            }
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public void onStart() {
        super.onStart();
        AppContext.delay(100L);
        IntentFilter intentFilter = new IntentFilter();
        // Token-expiry broadcast. On API 33+ the receiver is registered as not exported; before that,
        // only senders holding the app's own signature permission reach it.
        intentFilter.addAction("com.syrovia.myshop.REFRESH_TOKEN");
        if (mReLoginReceiver == null) {
            mReLoginReceiver = new ReLoginReceiver();
        }
        if (VersionUtils.isAtLeastT()) {
         registerReceiver(mReLoginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        registerReceiver(mReLoginReceiver, intentFilter, getPackageName() + ".permission.RELOGIN", null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppContext.delay(100L);
        // The receiver is unregistered on stop and set to null, so the next onStart registers a
        // fresh instance. The null check avoids a second unregister, which would throw.
        if (mReLoginReceiver != null) {
            unregisterReceiver(mReLoginReceiver);
            mReLoginReceiver = null;
        }
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    public boolean isStatusBarDarkFont() {
        return true;
    }

    @NonNull
    public ImmersionBar createStatusBarConfig() {
        // Subclasses override this or isStatusBarDarkFont to change the style. getStatusBarConfig
        // caches the result, so overrides that return something different after the first call
        // have no effect.
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont(), 0.2f)
                .navigationBarColor(R.color.DZ_BACKGROUND_COLOR)
                .autoDarkModeEnable(true, 0.2f);
    }

    // Created lazily on first use
    @NonNull
    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    @Nullable
    @Override
    public View getImmersionTopView() {
        // Defaults to the title bar. Subclasses return another view, or null, to change which view
        // receives the top inset.
        return acquireTitleBar();
    }

    @Nullable
    @Override
    public TitleBar acquireTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = createTitleBar(getContentView());
        }
        return mTitleBar;
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String message) {
        // No dialog is shown for a finishing or destroyed activity, and the counter is left
        // untouched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The counter rises on the calling thread before the post. If hideDialog runs before the
        // posted block, the count is back at zero and the block shows nothing.
        mDialogCount++;
        runOnUiThread(() -> {
            // Avoid add dialog after dismiss dialog
            if (mDialogCount <= 0 || isFinishing() || isDestroyed()) {
                return;
            }
            if (mDialog == null) {
                mDialog = new LoadingDialog.LoadingDialogBuilder(this)
                        .setMessage(StringUtils.isEmpty(message)?getString(R.string.common_dialog_loading):message)
                        .setCancelable(false).build();
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        });
    }

    /**
     * Each call undoes one showDialog. With two overlapping requests the count goes to 1 and then
     * 2; the first hideDialog leaves 1 and the dialog stays, and the second reaches 0 and
     * dismisses it. A call made when the count is 0 leaves it at 0.
     */
    public void hideDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDialogCount > 0) {
            mDialogCount--;
        }
        if (mDialogCount == 0) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                // Cleared so the next showDialog builds a new dialog with its own message.
                mDialog = null;
            }
        }
    }

    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }


    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object data) {
    }

    @Override
    public void onFail(Exception e) {
        // Failures show the exception message through showError, while onSucceed above does
        // nothing in this class.
        showError(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being recreated from a saved state: restart the app instead
        if (savedInstanceState != null) {
            restart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isShowDialog()) {
            hideDialog();
        }
        mDialog = null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Platform startActivity calls route through this overload, so ordinary launches also
        // slide in from the right.
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity);
    }

    @Override
    public void finish() {
        super.finish();
        // Closing slides the other way, mirroring the launch animation.
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
    }

    public void restart() {
        try {
            // The relaunch uses the session manager's current activity, which need not be this
            // one.
            Activity activity = AppSessionManager.getInstance().currentActivity;
            if (activity != null) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //关闭之后清空任务
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
            // The activity list is cleared and the process killed even when no current activity or
            // launch intent was found; in that case the app simply closes.
            AppSessionManager.getInstance().clearActivities();
            android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
            System.exit(1);    //常规java标准退出
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Link span for privacy-policy text. It opens the policy page over this activity and paints
     * the text in the theme color. Because it does not call super, ClickableSpan's default link
     * color and underline are not applied.
     */
    public class PrivacyLinkSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            DzWebViewActivity.startPrivacyPolicy(AppActivity.this, null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ResourceUtils.getColor(R.color.common_theme_color));
        }
    }

    /**
     * Works like PrivacyLinkSpan, but opens the user agreement page.
     */
    public class UserAgreementLinkSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            DzWebViewActivity.startUserAgreement(AppActivity.this, null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ResourceUtils.getColor(R.color.common_theme_color));
        }
    }

    /**
     * Shows a non-cancelable notice that the login token is no longer valid. Its confirm button is
     * the only way to close it, and pressing it logs the user out.
     */
    public class ReLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
            builder.messageView.setText(ResourceUtils.getString(R.string.http_token_error));
            builder.confirmView.setText(getString(R.string.common_know));
            MessageDialog.MessageDialogBuilder dialogBuilder = builder.setTitle(null).setCancelable(false);
            dialogBuilder.confirmListener = baseDialog -> forceLogout(baseDialog);
            dialogBuilder.show();
        }

        public void forceLogout(BaseDialog baseDialog) {
            clearLoginState(baseDialog);
        }

        public void clearLoginState(BaseDialog baseDialog) {
            UserCenterManager.getInstance().logout();
            // Observers of key_update_boss_info receive an empty payload 200 ms after the logout
            // call.
            LiveEventBus.get("key_update_boss_info").postDelay("", 200L);
        }
    }

    public void showPrinterDialog() {
        // Shown as a fragment dialog, tagged with the class's simple name.
        new PrinterSelectDialog(this).show(getSupportFragmentManager(), PrinterSelectDialog.class.getSimpleName());
    }
}
