/*
 * Opens AgreementDialog on a bare activity with a listener that records "agree" or "cancel" in
 * calls, then clicks its buttons or changes the language and checks the result. JUnit makes a new
 * test instance per test, so calls starts empty each time and recorded clicks never mix.
 */
package com.syrovia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.syrovia.common.DzApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The first-start agreement dialog: its text and links, agree and decline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class AgreementDialogTest {
    final List<String> calls = new ArrayList<>();

    AgreementDialog open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgreementDialog dialog = new AgreementDialog(activity, new AgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                calls.add("agree");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void showsTheTextWithItsLinksAndAgreeCallsOnAgree() {
        AgreementDialog dialog = open();
        TextView content = dialog.dialog.getWindow().findViewById(R.id.tv_content);
        // The content must include the app name, and both link views must have click listeners.
        assertTrue(content.getText().toString().contains(ResourceUtils.getString(R.string.app_name)));
        assertTrue(dialog.dialog.getWindow().findViewById(R.id.tv_agreement).hasOnClickListeners());
        assertTrue(dialog.dialog.getWindow().findViewById(R.id.tv_privacy).hasOnClickListeners());

        // Agree must report once and close the dialog.
        dialog.dialog.getWindow().findViewById(R.id.tv_agree).performClick();
        assertEquals(List.of("agree"), calls);
        assertFalse(dialog.dialog.isShowing());
    }

    @Test
    public void declineCallsOnCancel() {
        AgreementDialog dialog = open();
        dialog.dialog.getWindow().findViewById(R.id.tv_cancel).performClick();
        assertEquals(List.of("cancel"), calls);
        assertFalse(dialog.dialog.isShowing());
    }

    @Test
    public void chineseGetsTheChineseAgreement() {
        AgreementDialog dialog = open();
        // The addresses are set after the dialog is built, so getAgreementUrl must read them, and
        // the language, at call time.
        StringUtils2.set("http://127.0.0.1/en", "http://127.0.0.1/cn");
        // Switching language between calls on the same dialog shows the choice follows the current
        // language.
        DzApplication.setLanguage(DzApplication.Language.SIMPLIFIED_CHINESE);
        assertEquals("http://127.0.0.1/cn", dialog.getAgreementUrl());
        DzApplication.setLanguage(DzApplication.Language.ENGLISH);
        assertEquals("http://127.0.0.1/en", dialog.getAgreementUrl());
    }

    /** Sets the agreement addresses that StringUtils normally reads from the resources. */
    static class StringUtils2 {
        /**
         * Writes both the agreement and user agreement pairs, so whichever getAgreementUrl reads
         * gives the set value; nothing resets them afterwards.
         */
        static void set(String en, String cn) {
            com.syrovia.common.StringUtils.agreementUrl = en;
            com.syrovia.common.StringUtils.agreementUrlChinese = cn;
            com.syrovia.common.StringUtils.userAgreementUrl = en;
            com.syrovia.common.StringUtils.userAgreementUrlChinese = cn;
        }
    }
}
