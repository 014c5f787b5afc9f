/*
 * Shows a two-page TutorialDialog with a null listener inside a Robolectric activity. It presses
 * the right button once and checks that the page index moves to 1 while the dialog stays open. A
 * second press on the last page must dismiss it, which leaves getDialog() null.
 */
package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.syrovia.common.DzApplication;
import com.syrovia.myshop.R;
import com.syrovia.view.BaseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.dialog2.GuideDialog;

/** The guide steps through its pages with confirm and closes on the last one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class TutorialDialogTest {

    @Test
    public void confirmOnTheLastPageClosesTheGuideWithoutListener() {
        // setup() drives the activity through create, start and resume, so a dialog fragment can
        // be shown on it.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The null second argument is the listener, so this test checks that closing works without
        // one.
        TutorialDialog dialog = new TutorialDialog(Arrays.asList(
                new GuideDialog.GuidePage("Pick a template", R.drawable.app_icon, "1"),
                new GuideDialog.GuidePage("Print", R.drawable.app_icon, "2")), null);
        BaseDialogFragment.safeShow(activity, dialog);
        // Runs the pending fragment transaction so that getView() is non-null before the button
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.tip_dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialog.pageIndex);
        assertNotNull("next page, still open", dialog.getDialog());

        dialog.getView().findViewById(R.id.tip_dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the second idle the dismissal has run, so the fragment no longer holds a dialog.
        assertNull("confirm on the last page closes it", dialog.getDialog());
    }
}
