/*
 * Shows a dialog config with a title and a message on an activity, recreates the activity, and
 * checks that the dialog found again by its tag still hosts a PermissionExplanationDialog as its
 * first child fragment. The restored dialog must therefore rebuild its child from saved state,
 * without the constructor that first set the title and message.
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

import app.dialog.FragmentDialogConfig;

/** The permission explanation, shown as the permission helpers show it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class PermissionExplanationDialogTest {

    @Test
    public void survivesTheActivityBeingRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The tag given here is the one the restored dialog is looked up by after the recreation.
        new FragmentDialogConfig("Permission", "The camera scans barcodes.")
                .show(controller.get().getSupportFragmentManager(), "PermissionExplanationDialog");
        // Runs the pending show transaction so the dialog is attached before the activity is
        // recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation destroys the activity, and the fragment manager restores the dialog from
        // saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentDialogConfig restored = (FragmentDialogConfig) controller.get().getSupportFragmentManager()
                .findFragmentByTag("PermissionExplanationDialog");
        // get(0) throws if the restored dialog has no child fragment, so the test also fails when
        // the child is lost.
        assertTrue(restored.getChildFragmentManager().getFragments().get(0) instanceof PermissionExplanationDialog);
    }
}
