/*
 * Shows a non-cancelable consent dialog sized to 85% of the display width and 60% of its height,
 * with the agreement text, two links and Cancel/Agree buttons. The agreement address is Chinese or
 * default by app language, and by system language when the app is set to AUTO. Links open through
 * ExternalAppLauncher or in a second WebView dialog, as openInBrowser decides. Cancel and Agree
 * dismiss the dialog and then call the listener; dismiss() only acts after show().
 */
package com.syrovia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syrovia.common.AppContext;
import com.syrovia.common.ExternalAppLauncher;
import com.syrovia.common.StringUtils;

import java.util.Objects;

/**
 * App  隐私政策、用户协议dialog。
 */
public class AgreementDialog {
    /**
     * Receives the user's choice after the dialog is dismissed; since the dialog ignores back
     * presses and outside taps, only the Cancel and Agree views reach it.
     */
    public interface AgreementListener {
        void onAgree();

        void onCancel();
    }

    public Activity activity;
    /** dialog中显示的协议内容。 */
    public String content;
    /**
     * When true, links go to ExternalAppLauncher.openUrl; when false, they open in a WebView
     * dialog stacked over this one. The two shorter constructors default it to true.
     */
    public boolean openInBrowser;
    public AgreementListener listener;
    /**
     * Null until show(); each show() builds a new dialog and overwrites this reference, so
     * dismiss() only reaches the latest one.
     */
    public AlertDialog dialog;

    public AgreementDialog(Activity activity, AgreementListener listener) {
        this(activity, true, listener);
    }

    public AgreementDialog(Activity activity, boolean openInBrowser, AgreementListener listener) {
        this(activity, null, openInBrowser, listener);
    }

    /**
     * A null or empty content makes show() build the default text from three string resources, the
     * first formatted with the app name.
     */
    public AgreementDialog(Activity activity, String content, boolean openInBrowser, AgreementListener listener) {
        this.activity = activity;
        this.content = content;
        this.openInBrowser = openInBrowser;
        this.listener = listener;
    }

    /** 获取用户使用协议网址。 */
    public final String getAgreementUrl() {
        // Starts from the default address and switches to the Chinese one for either Chinese
        // variant; for AUTO the system language decides, so AUTO with a system language of
        // TRADITIONAL_CHINESE yields agreementUrlChinese, and AUTO with any other yields the
        // default.
        String url = StringUtils.agreementUrl;
        AppContext.Language lang = AppContext.getLanguage();
        if (lang == AppContext.Language.SIMPLIFIED_CHINESE || lang == AppContext.Language.TRADITIONAL_CHINESE) {
            url = StringUtils.agreementUrlChinese;
        } else if (lang == AppContext.Language.AUTO) {
            lang = AppContext.getSystemLanguage();
            if (lang == AppContext.Language.SIMPLIFIED_CHINESE || lang == AppContext.Language.TRADITIONAL_CHINESE) {
                url = StringUtils.agreementUrlChinese;
            }
        }
        return url;
    }

    /** 获取隐私政策网址。 */
    public final String getPrivacyPolicyUrl() {
        return StringUtils.privacyPolicyUrl;
    }

    public void show() {
        // The custom layout is set only after show(), because AlertDialog installs its own content
        // when first shown and would replace a layout set earlier.
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.layout_dialog_agreement);
            window.setBackgroundDrawableResource(R.drawable.shape_dialog_agreement);
            WindowManager.LayoutParams params = window.getAttributes();
            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Sizes come from the default display in pixels; a 1080 x 2340 display gives a 918 x
            // 1404 window, the cast dropping any fraction.
            params.width = (int) (size.x * 0.85);
            params.height = (int) (size.y * 0.6);
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);

            TextView tvContent = window.findViewById(R.id.tv_content);
            TextView tvCancel = window.findViewById(R.id.tv_cancel);
            TextView tvAgree = window.findViewById(R.id.tv_agree);
            TextView tvAgreement = window.findViewById(R.id.tv_agreement);
            TextView tvPrivacy = window.findViewById(R.id.tv_privacy);
            String tmpStr = content;
            if (StringUtils.isEmpty(tmpStr)) {
                tmpStr = ResourceUtils.getFormattedString(R.string.DzCommon_splash_agreement_content1, ResourceUtils.getString(R.string.app_name))
                        + ResourceUtils.getString(R.string.DzCommon_splash_agreement_content2) + ResourceUtils.getString(R.string.DzCommon_splash_agreement_content3);
            }
            if (tvContent != null) {
                tvContent.setText(tmpStr);
            }
            if (tvAgreement != null) {
                tvAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is resolved on each click, so a language change after show()
                        // still picks the matching address.
                        if (openInBrowser) {
                            ExternalAppLauncher.openUrl(activity, getAgreementUrl());
                        } else {
                            loadWebPage(getAgreementUrl());
                        }
                    }
                });
            }
            if (tvPrivacy != null) {
                tvPrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (openInBrowser) {
                            ExternalAppLauncher.openUrl(activity, getPrivacyPolicyUrl());
                        } else {
                            loadWebPage(getPrivacyPolicyUrl());
                        }
                    }
                });
            }
            if (tvCancel != null) {
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For both buttons the dialog closes before the listener runs; the
                        // listener is not null-checked, so one must be supplied.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        listener.onCancel();
                    }
                });
            }
            if (tvAgree != null) {
                tvAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        listener.onAgree();
                    }
                });
            }
        }
    }

    /**
     * Does nothing before show() or once the dialog is already hidden.
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Stacks a second, non-cancelable dialog at default size over the consent dialog, which stays
     * open beneath it; it closes only through its tv_agree view, which the layout is expected to
     * provide.
     */
    public void loadWebPage(String url) {
        final AlertDialog webDialog = new AlertDialog.Builder(activity).create();
        webDialog.show();
        webDialog.setCancelable(false);
        Window window = webDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.layout_dialog_web);
            window.setGravity(Gravity.CENTER);
            WebView webView = window.findViewById(R.id.webview);
            loadWebPage(webView, url);
            TextView tvAgree = window.findViewById(R.id.tv_agree);
            tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webDialog.dismiss();
                }
            });
        }
    }

    /**
     * A null view returns at once; otherwise file access is turned off, JavaScript on, three named
     * script bridges are removed, and a plain WebViewClient keeps followed links inside this view.
     */
    public final void loadWebPage(final WebView webView, final String url) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);// 设置支持JavaScript
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient());
        webView.setInitialScale(120);
        // Loading is posted to the view's queue and runs later on its thread; a null url throws
        // from requireNonNull inside that task, not from this call.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(Objects.requireNonNull(url));
            }
        });
    }
}
