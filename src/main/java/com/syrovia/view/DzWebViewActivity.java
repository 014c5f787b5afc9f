/*
 * Shows one of three agreement web pages in a WebView, chosen by the static pageType that
 * startPage sets before launching the activity. onCreate sets the title from pageType and calls
 * initView. initView configures the WebView, picks the URL and loads it only when the network is
 * connected, otherwise it shows a toast. The WebView cache and all cookies are cleared when the
 * view is set up and again in onDestroy.
 */
package com.syrovia.view;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.network.NetworkUtil;

import com.syrovia.common.AppContext;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;

/**
 * 显示协议网页内容的WebView页面，加载时需要网络
 */
public class DzWebViewActivity extends BaseTitleActivity {

    /**
     * Static and shared by every launch: it keeps the last value given to startPage, so startPage
     * must run before onCreate reads it. If it was never set it is 0, which gives no title and the
     * default user agreement URL.
     */
    public static int pageType;
    public WebView webView;

    //    用户协议
    public static final int TYPE_USER_AGREEMENT = 1;
    //    隐私政策
    public static final int TYPE_PRIVACY_POLICY = 2;
    //    其他协议
    public static final int TYPE_OTHER_AGREEMENT = 3;


    /**
     * 启动web内容页面
     */
    public static void startPage(Context context, int mPageType, ActivityCallback callback) {
        pageType = mPageType;
        startActivityClass(DzWebViewActivity.class, context, callback);
    }

    public static void startUserAgreement(Context context, ActivityCallback callback) {
        startPage(context, TYPE_USER_AGREEMENT, callback);
    }

    public static void startPrivacyPolicy(Context context, ActivityCallback callback) {
        startPage(context, TYPE_PRIVACY_POLICY, callback);
    }

    public static void startOtherAgreement(Context context, ActivityCallback callback) {
        startPage(context, TYPE_OTHER_AGREEMENT, callback);
    }

    private void initView() {

        // Must be assigned before clearWebCache, which uses this field.
        this.webView = findViewById(R.id.wv_agreement);
        // 清空缓存
        clearWebCache();
        // 禁止访问文件
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        // 设置支持js
        webView.getSettings().setJavaScriptEnabled(true);
        // 一些漏洞防护
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // 设置WebViewClient对象
        webView.setWebViewClient(new WebViewClient());

        // The argument is a percentage, so pages open at 150%.
        webView.setInitialScale(150);//WebView第一次加载网页时页面的缩放比例

        String url = StringUtils.userAgreementUrl;
        AppContext.Language language = AppContext.getLanguage();
        switch (pageType) {
            case TYPE_PRIVACY_POLICY: {
                url = StringUtils.privacyPolicyUrl;
                break;
            }
            case TYPE_USER_AGREEMENT: {
                url = StringUtils.userAgreementUrl;
                // The Chinese user agreement is chosen when the app language is either Chinese
                // variant, or when it is AUTO and the system language is; any other case keeps the
                // default URL.
                if (language == AppContext.Language.SIMPLIFIED_CHINESE || language == AppContext.Language.TRADITIONAL_CHINESE) {
                    url = StringUtils.userAgreementUrlChinese;
                } else if (language == AppContext.Language.AUTO) {
                    AppContext.Language systemLanguage = AppContext.getSystemLanguage();
                    if (systemLanguage == AppContext.Language.SIMPLIFIED_CHINESE || systemLanguage == AppContext.Language.TRADITIONAL_CHINESE) {
                        url = StringUtils.userAgreementUrlChinese;
                    }
                }
                break;
            }
            case TYPE_OTHER_AGREEMENT: {
                url = StringUtils.otherAgreementUrl;
                break;
            }
            default:
                break;
        }

        if (NetworkUtil.isNetworkConnected(this)) {
            // Copied into an effectively final local so the anonymous Runnable can capture it,
            // since url is reassigned above.
            String pageUrl = url;
            // Loading is posted to the WebView's message queue, so it runs after the current
            // onCreate work finishes.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(pageUrl);
                }
            });
        } else {
            ToastUtils.showTextNoContext(ResourceUtils.toPixels(R.string.dzview_msg_not_open_network));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        switch (pageType) {
            case TYPE_PRIVACY_POLICY:
                setTitle(R.string.DzCommon_privacy_policy);
                break;
            case TYPE_USER_AGREEMENT:
                setTitle(R.string.dzview_agreement_user);
                break;
            case TYPE_OTHER_AGREEMENT:
                // Other agreements reuse the user agreement title string.
                setTitle(R.string.dzview_agreement_user);
                break;
            default:
                break;
        }

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears again on exit. CookieManager is a process-wide singleton, so this removes cookies
        // for every WebView in the app, not just this page.
        clearWebCache();
    }

    /**
     * 清除WebView缓存
     */
    private void clearWebCache() {
        // 清除资源缓存
        this.webView.clearCache(true);
        // 清除Cookie
        CookieManager.getInstance().removeAllCookie();
    }


}
