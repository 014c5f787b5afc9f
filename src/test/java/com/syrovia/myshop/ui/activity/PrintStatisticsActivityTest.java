/*
 * Opens PrintStatisticsActivity, picks dates in its start and end rows through their DatePicker
 * dialogs, and reads back each row's right-hand text. Days are shown unpadded, and a start later
 * than the end is replaced by the end.
 */
package com.syrovia.myshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.gzuliyujiang.wheelpicker.DatePicker;
import date.LocalDateValue;
import com.prirarel.widget.layout.SelectView;
import com.syrovia.myshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrintStatisticsActivityTest {

    /**
     * Clicks the row, idles so its dialog is shown, sets the wheel to the target date, confirms,
     * and idles again so the row text updates; the cast fails if the latest dialog is not a
     * DatePicker.
     */
    private static void pick(PrintStatisticsActivity screen, int rowId, int y, int m, int d) {
        screen.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog();
        picker.getWheelLayout().setRange(null, null, LocalDateValue.target(y, m, d));
        picker.getOkView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedUnpaddedDatesKeepTheirOrder() {
        PrintStatisticsActivity screen = Robolectric.buildActivity(PrintStatisticsActivity.class).setup().get();
        pick(screen, R.id.start_date_slv, 2026, 12, 9);
        pick(screen, R.id.end_date_slv, 2026, 12, 15);
        // As plain text, "2026-12-9" would sort after "2026-12-15", so both being kept shows the
        // screen orders them as dates.
        assertEquals("2026-12-9", ((SelectView) screen.findViewById(R.id.start_date_slv)).getRightText().toString());
        assertEquals("2026-12-15", ((SelectView) screen.findViewById(R.id.end_date_slv)).getRightText().toString());
        // a start after the end is moved back to the end
        pick(screen, R.id.start_date_slv, 2027, 1, 2);
        assertEquals("2026-12-15", ((SelectView) screen.findViewById(R.id.start_date_slv)).getRightText().toString());
    }
}
