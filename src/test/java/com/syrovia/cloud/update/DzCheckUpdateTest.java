/*
 * Exercises DzCheckUpdate against the server from ServerTestSupport. An update published with the
 * installed version code must give the no-update message, and one with a higher code must show its
 * version name and a download button. That download must end in an install intent carrying a
 * content URI. Last, the waiting dialog's negative button is expected to cancel the check and
 * close it. The answer helper polls the latest AlertDialog because the server's answer arrives
 * asynchronously.
 */
package com.syrovia.cloud.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.syrovia.common.AppContext;
import com.syrovia.myshop.manager.ServerTestSupport;
import com.syrovia.myshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DzCheckUpdateTest {

    /** Runs the main looper until the check dialog no longer shows the "checking" text. */
    private static String answer(Activity activity) throws Exception {
        // The check first shows a dialog with this text; any other message means the server's
        // answer has arrived.
        String checking = activity.getString(R.string.dzview_msg_check_update);
        long end = System.currentTimeMillis() + 15000;
        String message = checking;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // There may be no dialog yet, giving null and another round; after 15 s the helper
            // returns whatever it last saw, which may be null or still the checking text.
            message = dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
            if (message != null && !message.equals(checking)) break;
            Thread.sleep(10);
        }
        return message;
    }

    @Test
    public void newerVersionIsReportedSameIsNot() throws Exception {
        StandInServer server = ServerTestSupport.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the installed version comes from the manifest, the app's update name from the resources
        int installed = AppContext.getPackageInfo(activity).versionCode;
        String appName = activity.getString(R.string.dzview_update_apk_name);

        // The byte array is the apk body; the test only checks the install intent, not the file.
        server.publishUpdate(appName, installed, "1.0.0", "same", new byte[]{1});
        new DzCheckUpdate().check(activity);
        assertEquals(activity.getString(R.string.dzview_msg_no_update), answer(activity));

        server.publishUpdate(appName, installed + 1, "9.9.9", "newer", new byte[]{1});
        new DzCheckUpdate().check(activity);
        assertTrue(answer(activity).contains("9.9.9"));
        assertEquals(activity.getString(R.string.dzview_str_download_new),
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // the download runs and hands the apk to the installer through the app's file provider
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // Polls for up to 15 s, draining the main looper each round, until the shadow application
        // records an activity start.
        for (long end = System.currentTimeMillis() + 15000; install == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        // A content scheme shows the apk was handed over through a provider URI rather than a file
        // path.
        assertEquals("content", install.getData().getScheme());

        // "cancel check" on the waiting dialog stops the check and closes the dialog
        new DzCheckUpdate().check(activity, "myshop", true);
        AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
        waiting.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.isShowing());
    }
}
