/*
 * Exercises two behaviours of AppActivity through the bare TestAppActivity. The first is a
 * count-based loading dialog shared by overlapping requests; the second is a receiver for the
 * REFRESH_TOKEN broadcast that shows a re-login notice. The dialog test pairs onStart and onEnd
 * calls as a request listener would. The broadcast test moves the activity through pause and stop
 * to show when the receiver is registered. findText searches a dialog's view tree for a string.
 */
package com.syrovia.myshop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.syrovia.view.ResourceUtils;

import res.R;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void overlappingRequestsShareOneLoadingDialog() {
        TestAppActivity activity = Robolectric.buildActivity(TestAppActivity.class).setup().get();

        // Two starts with no call object model two requests in flight; the casts select the
        // okhttp3.Call overload.
        activity.onStart((okhttp3.Call) null);
        activity.onStart((okhttp3.Call) null);
        // Runs whatever the starts posted to the main looper before the dialog state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isShowDialog());
        Dialog first = ShadowDialog.getLatestDialog();

        // With a count of 2, one end leaves 1, so the same dialog must stay up.
        activity.onEnd(null);
        assertTrue("one request still runs", activity.isShowDialog());
        assertTrue(first.isShowing());

        // The second end brings the count to 0, which dismisses that dialog.
        activity.onEnd(null);
        assertFalse(activity.isShowDialog());
        assertFalse(first.isShowing());

        // an extra end never pushes the count below zero: the next start shows again
        activity.hideDialog();
        // If hideDialog had pushed the count to -1, this show would only bring it back to 0 and
        // the dialog would stay hidden.
        activity.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isShowDialog());
    }

    @Test
    public void tokenExpiryBroadcastShowsReLoginNotice() {
        ActivityController<TestAppActivity> controller = Robolectric.buildActivity(TestAppActivity.class).setup();
        TestAppActivity activity = controller.get();

        // Sent through the activity's context; the idle that follows delivers it to any registered
        // receiver on the main looper.
        activity.sendBroadcast(new Intent("com.syrovia.myshop.REFRESH_TOKEN"));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // findText returns the matched string or null, so equality here means some TextView inside
        // the dialog shows exactly the token-error text.
        assertEquals(ResourceUtils.getString(R.string.http_token_error), findText(dialog.getWindow().getDecorView(), ResourceUtils.getString(R.string.http_token_error)));

        // paused but still visible: the receiver stays and shows the notice again
        dialog.dismiss();
        controller.pause();
        activity.sendBroadcast(new Intent("com.syrovia.myshop.REFRESH_TOKEN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // stopped: the receiver is gone, a further broadcast shows nothing new
        ShadowDialog.getLatestDialog().dismiss();
        controller.stop();
        activity.sendBroadcast(new Intent("com.syrovia.myshop.REFRESH_TOKEN"));
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog still returns the dismissed dialog, so isShowing being false means no
        // new dialog appeared.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Depth-first search that returns text when this view or any descendant is a TextView with
     * equal contents, and null otherwise; contentEquals compares against the CharSequence
     * directly, so styled text also matches.
     */
    private static String findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return text;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
