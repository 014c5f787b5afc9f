/*
 * Shows a minimal BaseDialogFragment subclass on an AppCompat activity and clicks its buttons,
 * idling the main looper after each step so fragment transactions and dismissals finish.
 * Confirmable records each click before handing it to the base class, so a test sees both that the
 * hook ran and what the base behavior then did.
 */
package com.syrovia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.syrovia.common.DzApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The dialog shell: its confirm and cancel buttons reach the subclass, and the dialog closes by default. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class BaseDialogFragmentTest {

    public static class Confirmable extends BaseDialogFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public Fragment getFragment() {
            // An empty Fragment is enough as content; the last test counts it among the child
            // fragments.
            return new Fragment();
        }

        @Override
        public String getConfirmButtonText() {
            return "OK";
        }

        @Override
        public void onConfirmClick() {
            calls.add("confirm");
            // Calling super keeps the base behavior, which closes the dialog after a confirm.
            super.onConfirmClick();
        }

        @Override
        public void onCancelClick() {
            calls.add("cancel");
            super.onCancelClick();
        }
    }

    Confirmable show() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Confirmable dialog = new Confirmable();
        BaseDialogFragment.safeShow(activity, dialog);
        // safeShow commits a fragment transaction; idling runs it so getView and getDialog are set
        // before the test uses them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void confirmReachesOnConfirmClickAndCloses() {
        Confirmable dialog = show();
        View confirm = dialog.getView().findViewById(R.id.tip_dialog_right_btn);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("confirm"), dialog.calls);
        // A null dialog after idling means the fragment was dismissed.
        assertNull(dialog.getDialog());
    }

    @Test
    public void cancelReachesOnCancelClick() {
        Confirmable dialog = show();
        dialog.getView().findViewById(R.id.tip_dialog_left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), dialog.calls);
    }

    @Test
    public void recreatedDialogShowsItsContentOnce() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        BaseDialogFragment.safeShow(controller.get(), new Confirmable());
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // dialog under its class's simple name as tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Confirmable restored = (Confirmable) controller.get().getSupportFragmentManager()
                .findFragmentByTag(Confirmable.class.getSimpleName());
        // Exactly one child fragment, so a restored content fragment and a newly added one are
        // never both present.
        assertEquals(1, restored.getChildFragmentManager().getFragments().size());
    }
}
