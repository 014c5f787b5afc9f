/*
 * Shows a ConfirmDialog on a bare Activity under DzApplication and clicks both option views in
 * turn.
 */
package com.syrovia.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syrovia.common.DzApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The two-option confirm dialog: each option button calls its own callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class ConfirmDialogTest {

    @Test
    public void eachOptionButtonCallsItsOwnCallback() {
        List<String> calls = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The title and message strings are arbitrary; each callback only records which option
        // fired.
        ConfirmDialog dialog = new ConfirmDialog(activity, "Delete", "Delete the goods?", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onOption1Clicked() {
                calls.add("option1");
            }

            @Override
            public void onOption2Clicked() {
                calls.add("option2");
            }
        });
        // The dialog is shown before its option views are clicked.
        dialog.show();

        dialog.options1View.performClick();
        dialog.options2View.performClick();
        // Both entries in click order and no others prove each view drives its own callback, once.
        assertEquals(List.of("option1", "option2"), calls);
    }
}
