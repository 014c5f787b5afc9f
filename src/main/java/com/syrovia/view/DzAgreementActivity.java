/*
 * Shows the privacy policy in a WebView with file access and JavaScript disabled and some default
 * JavaScript bridges removed. The page URL is picked from the app language, or from the system
 * language when the app is set to automatic. Loading is handed to a task posted to the view.
 */
package com.syrovia.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lib.core.config.AgreementUrls;
import lib.core.view.LoadUrlTask;

import com.syrovia.common.DzApplication;

/**
 * 隐私权政策的界面
 *
 */
public class DzAgreementActivity extends DzActivity {

    /**
     * Static and read only in onCreate, so set it before starting this activity to control the
     * back button.
     */
    public static boolean backEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement);

        this.setBackButton(R.string.str_back, backEnabled);

        setTitle(R.string.agreement_privacy);

        WebView _wv_webView = (WebView) this.findViewById(R.id.wv_agreement);

        _wv_webView.getSettings().setAllowFileAccessFromFileURLs(false);
        _wv_webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        _wv_webView.getSettings().setAllowFileAccess(false);
        _wv_webView.getSettings().setJavaScriptEnabled(false);
        // Removes named JavaScript interfaces that some system WebView builds add by default.
        _wv_webView.removeJavascriptInterface("searchBoxJavaBridge_");
        _wv_webView.removeJavascriptInterface("accessibility");
        _wv_webView.removeJavascriptInterface("accessibilityTraversal");
        // A plain WebViewClient keeps followed links inside this WebView instead of opening an
        // external browser.
        _wv_webView.setWebViewClient(new WebViewClient());

        _wv_webView.setInitialScale(150);

        // Any language other than simplified or traditional Chinese keeps this default. For
        // example, AUTO with a traditional Chinese system language switches to the Chinese URL.
        String url = AgreementUrls.DEFAULT_URL;

        DzApplication.Language lang = DzApplication.getLanguage();
        if (lang == DzApplication.Language.CHINESE_SIMPLIFIED || lang == DzApplication.Language.CHINESE_TRADITIONAL) {
            url = AgreementUrls.CHINESE_URL;
        } else if (lang == DzApplication.Language.AUTO) {
            //获取手机系统语言
            lang = DzApplication.getSystemLanguage();
            if (lang == DzApplication.Language.CHINESE_SIMPLIFIED || lang == DzApplication.Language.CHINESE_TRADITIONAL) {
                url = AgreementUrls.CHINESE_URL;
            }
        }

        // Posting runs the load on the main thread after onCreate returns, not during it.
        _wv_webView.post(new LoadUrlTask(this, _wv_webView, url));
    }


}
