/*
 * Drives PrintStateMonitor against a StandInPrinter reached through PrinterStandInLink, with the
 * main looper advanced by hand. connect() runs before each test and must leave the printer manager
 * connected. The tests then start a print and call idle so the queued printing work runs. Monitor
 * supplies page bitmaps, records every stage callback and keeps the last non-null status passed to
 * isPrinterReady. The tests compare these records with the pages the printer received and with the
 * monitor's final state.
 */
package app.printer.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterManager;
import com.syrovia.printer.PrinterStandInLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.printer.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrintStateMonitorTest {

    /**
     * Advances the main looper clock by ms milliseconds and runs the tasks that fall due in that
     * span; posted work runs only when this is called.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Prints page i as a bar i+1 rows high; records progress and the failure reason. */
    static class Monitor extends PrintStateMonitor {
        final List<String> progress = new ArrayList<>();
        PrinterApi.PrinterStatus reason;

        Monitor() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Bitmap loadBitmap(int index) {
            // Builds a 200x120 white bitmap and blackens columns 0 to 15 of rows 0 to index, so
            // page 2 gets rows 0, 1 and 2.
            Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            for (int y = 0; y <= index; y++)
                for (int x = 0; x < 16; x++) bitmap.setPixel(x, y, Color.BLACK);
            return bitmap;
        }

        @Override
        public void onStateChanged(PrinterApi.PrintStage state, int index, int pageCopy) {
            progress.add(state + ":" + index);
        }

        @Override
        public boolean isPrinterReady(PrinterApi.PrinterStatus status) {
            // Null statuses are ignored, so the last real reason survives. Returning true always
            // lets the job go on.
            if (status != null) reason = status;
            return true;
        }
    }

    StandInPrinter printer;
    PrinterStandInLink link;

    @Before
    public void connect() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // PrinterManager is reached through getInstance, so any connection left by an earlier test
        // is quit first.
        PrinterManager.getInstance().quit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        printer = new StandInPrinter(new StandInPrinter.Settings());
        link = new PrinterStandInLink(printer);
        DzPrinterManager.init(activity, activity.getCacheDir().getAbsolutePath());
        PrinterManager.getInstance().connectTo(new PrinterApi.PrinterAddress(printer.settings.name,
                printer.settings.address, PrinterApi.ConnectionType.DUAL));
        // Three seconds of looper time let the connection complete before its state is asserted.
        idle(3000);
        assertEquals(PrinterApi.ConnectionState.Connected, DzPrinterManager.getCurrPrinterState());
    }

    @Test
    public void printsPagesWithProgress() {
        Monitor monitor = new Monitor();
        monitor.startPrint(3, 1, true, null);
        idle(10000);
        assertEquals(3, printer.pages.size());
        for (int page = 0; page < 3; page++) {
            // page i carries a bar of i+1 black rows at its top
            assertEquals((byte) 0xFF, printer.pages.get(page).get(page)[0]);
            assertEquals(0, printer.pages.get(page).get(page + 1)[0]);
        }
        // Every page reports StartCopy, DataEnded and Success, in that order, before the next page
        // starts.
        assertEquals(List.of("StartCopy:0", "DataEnded:0", "Success:0", "StartCopy:1", "DataEnded:1", "Success:1",
                "StartCopy:2", "DataEnded:2", "Success:2"), monitor.progress);
        assertEquals(PrintStateMonitor.STATE_SUCCESS, monitor.getState2());
    }

    // A disconnect in mid-print is reported as Other, as the monitor documents.
    @Test
    public void printerGoneMidJobReportsTheReason() {
        Monitor monitor = new Monitor();
        monitor.startPrint(3, 1, true, null);
        // 40 ms give the job time to start, so goAway lands in mid-print.
        idle(40);
        link.goAway();
        idle(3000);
        assertEquals(PrintStateMonitor.STATE_FAILED, monitor.getState2());
        assertEquals(PrinterApi.PrinterStatus.Other, monitor.reason);
    }
}
