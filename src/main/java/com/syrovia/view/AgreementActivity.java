/*
 * Shows a help page in a WebView. onCreate configures the WebView, registers refreshHandler in
 * AppContext.globalHandlers, and calls refreshContentWithLanguage, which resets the toolbar and
 * reloads the page. Each load clears the WebView cache and cookies, then appends the current
 * language to the stored help URL. A message with what equal to 4, the toolbar refresh option and
 * onRefreshClicked all lead to the same reload; onDestroy unregisters the handler and clears the
 * cache again.
 */
package com.syrovia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.syrovia.common.AppContext;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;

import java.util.Objects;

import app.network.NetworkUtil;

public class AgreementActivity extends BaseTitleActivity {

    public static void start(Context context, ActivityCallback callback) {
        startActivityClass(AgreementActivity.class, context, callback);
    }

    public WebView webView;
    /**
     * Bound to the main looper, so the reload runs on the UI thread whichever thread sends the
     * message; other message codes are ignored.
     */
    public final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 4) {
                AgreementActivity.this.refreshContentWithLanguage();
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        webView = findViewById(R.id.wv_agreement);

        final WebSettings webSettings = webView.getSettings();
        // Local file access is turned off, while JavaScript and DOM storage stay on for the page's
        // scripts.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(false);
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 支持本地存储
        webSettings.setDomStorageEnabled(true);
        // 支持混合内容加载
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 禁用 JavaScript 接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The page starts at 220 percent zoom.
        webView.setInitialScale(220);
    }

    public final void clearWebCache() {
        if (webView != null) {
            webView.clearCache(true);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is process-wide, so this removes cookies for every WebView in the app, not
        // only this one.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public final void onRefreshClicked(View view) {
        refreshContentWithLanguage();
    }

    public final void loadUrl(String url) {
        WebView view = webView;
        // A null URL throws here, before anything is loaded.
        Objects.requireNonNull(url);
        view.loadUrl(url);
    }

    public final void setupToolbar() {
        // Runs on every refresh, so the title and option text are read again in the current
        // language.
        setTitle(R.string.DzCommon_help);
        setTitleOptionTextWithListener(ResourceUtils.getString(R.string.DzCommon_refresh), v -> {
            refreshContentWithLanguage();
        });
    }

    public final void loadHelpPage() {
        // Returns without loading when initView has not yet set the WebView.
        if (webView == null) {
            return;
        }
        clearWebCache();
        String url = StringUtils.normalize(PreferenceUtils.getString(R.string.dz_help_url, ""));
        AppContext.Language lang = AppContext.getLanguage();
        // AUTO resolves to the system language; if that is null, the parameter falls back to "en",
        // so a base URL B becomes "B?language=en".
        if (lang == AppContext.Language.AUTO) {
            lang = AppContext.getSystemLanguage();
        }
        url += "?language=" + (lang != null ? lang.langID : "en");
        if (NetworkUtil.isNetworkConnected(this)) {
            String finalUrl = url;
            // The copy is needed because a lambda captures only effectively final locals; posting
            // queues the load on the UI thread after pending view work.
            webView.post(() -> loadUrl(finalUrl));
        } else {
            ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.dzview_msg_not_open_network));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        AppContext.globalHandlers.add(refreshHandler);
        initView();
        refreshContentWithLanguage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.globalHandlers.remove(refreshHandler);
        clearWebCache();
    }

    @Override
    public void refreshContentWithLanguage() {
        setupToolbar();
        loadHelpPage();
    }
}
