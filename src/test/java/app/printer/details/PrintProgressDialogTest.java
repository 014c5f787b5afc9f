/*
 * Shows a PrintProgressDialog, built with a title and a null second argument, on an activity and
 * recreates that activity. The test then checks that the dialog restored under the same tag still
 * holds a PrintProgressFragment as its first child, so the progress view has to be rebuilt from
 * saved state.
 */
package app.printer.details;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.syrovia.common.DzApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The print progress dialog as the print state monitor shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class PrintProgressDialogTest {

    @Test
    public void survivesTheActivityBeingRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The tag names the fragment rather than the dialog class, and the lookup after the
        // recreation must use it unchanged.
        new PrintProgressDialog("Printer", null).show(controller.get().getSupportFragmentManager(), "PrinterProgressFragment");
        // Idling commits the asynchronous show transaction before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PrintProgressDialog restored = (PrintProgressDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag("PrinterProgressFragment");
        // The child fragment manager belongs to the restored dialog, so this checks that the
        // dialog re-creates its own content.
        assertTrue(restored.getChildFragmentManager().getFragments().get(0) instanceof PrintProgressFragment);
    }
}
