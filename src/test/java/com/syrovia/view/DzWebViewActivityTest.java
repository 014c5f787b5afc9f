/*
 * Checks which address DzWebViewActivity gives its web view for each page type and app language.
 * Each test sets the static language and page type before it builds the activity, because the
 * activity reads them while it starts up. The agreement addresses are set to fixed local strings
 * before every test, so the assertions can compare exact URLs.
 */
package com.syrovia.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrovia.common.DzApplication;
import com.syrovia.common.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web page activity loads the agreement chosen by page type and language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class DzWebViewActivityTest {

    @Before
    public void urls() {
        // These URLs are static fields shared by every test in the run, so setting them again in
        // @Before keeps each test independent of earlier writes.
        StringUtils.userAgreementUrl = "http://127.0.0.1/user";
        StringUtils.userAgreementUrlChinese = "http://127.0.0.1/user_cn";
        StringUtils.privacyPolicyUrl = "http://127.0.0.1/privacy";
    }

    /**
     * pageType is static and must be set before buildActivity, because setup() runs the activity's
     * creation, which reads it. Idling the main looper runs any queued work before the web view's
     * last loaded URL is read.
     */
    String loadedUrl(int pageType) {
        DzWebViewActivity.pageType = pageType;
        DzWebViewActivity activity = Robolectric.buildActivity(DzWebViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void userAgreementFollowsTheLanguage() {
        DzApplication.setLanguage(DzApplication.Language.SIMPLIFIED_CHINESE);
        // The same page type under two languages: Simplified Chinese gives the _cn address and
        // English gives the plain one.
        assertEquals("http://127.0.0.1/user_cn", loadedUrl(DzWebViewActivity.TYPE_USER_AGREEMENT));
        DzApplication.setLanguage(DzApplication.Language.ENGLISH);
        assertEquals("http://127.0.0.1/user", loadedUrl(DzWebViewActivity.TYPE_USER_AGREEMENT));
    }

    @Test
    public void privacyPolicyIsTheSameForEveryLanguage() {
        // Traditional Chinese gets no separate privacy address; it gets the single shared one.
        DzApplication.setLanguage(DzApplication.Language.TRADITIONAL_CHINESE);
        assertEquals("http://127.0.0.1/privacy", loadedUrl(DzWebViewActivity.TYPE_PRIVACY_POLICY));
    }
}
