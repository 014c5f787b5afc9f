/*
 * Shows a single-choice dialog with two options and index 1 preselected on an activity, then
 * recreates the activity. After the recreation it finds the restored dialog by the same tag and
 * checks that its first child fragment is a WheelViewDialog. The dialog and its wheel child
 * therefore have to come back from saved fragment state alone, with the selection callback given
 * at construction not carried over.
 */
package app.dialog2;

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

import java.util.Arrays;

import ui.dialog.SingleChoiceDialog;

/** The wheel as the printer's auto power-off choice shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class WheelViewDialogTest {

    @Test
    public void survivesTheActivityBeingRecreated() {
        // setup() drives the activity through create, start and resume, so its fragment manager
        // can accept the dialog.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new SingleChoiceDialog("Auto power off", 1, Arrays.asList("15 min", "30 min"), index -> { })
                .show(controller.get().getSupportFragmentManager(), "WheelViewDialog");
        // show() commits its fragment transaction asynchronously on the main looper, so idling is
        // needed before the dialog exists to be saved.
        shadowOf(Looper.getMainLooper()).idle();

        // The activity is destroyed and rebuilt, and its fragment manager re-creates the dialog
        // from saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup tag must equal the tag passed to show(), or the cast receives null.
        SingleChoiceDialog restored = (SingleChoiceDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag("WheelViewDialog");
        assertTrue(restored.getChildFragmentManager().getFragments().get(0) instanceof WheelViewDialog);
    }
}
