/*
 * Checks that DzPrinterManager remembers the last connected printer across fini and init, and
 * reconnects it both on request and when Bluetooth turns back on. Each test enables the shadow
 * Bluetooth adapter, quits the shared PrinterManager to drop state from earlier tests, and links a
 * StandInPrinter through PrinterStandInLink so that connectTo reaches it. The idle helper advances
 * the main looper's clock so the asynchronous connect and disconnect steps finish before the state
 * is checked.
 */
package com.syrovia.cloud.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterManager;
import com.syrovia.printer.PrinterStandInLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.printer.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DzPrinterManagerTest {

    /**
     * Runs the main-looper tasks due within ms milliseconds of simulated time; 3000 is the wait
     * used after a connect, 100 after a disconnect.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void remembersConnectedPrinterAndReconnectsTheLast() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // PrinterManager is a singleton shared by all tests in the JVM; quitting first keeps
        // earlier connections out of this test.
        PrinterManager.getInstance().quit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String cache = activity.getCacheDir().getAbsolutePath();
        StandInPrinter printer = new StandInPrinter(new StandInPrinter.Settings());
        // The link is created only for its side effect; no reference to it is kept.
        new PrinterStandInLink(printer);

        // The cache folder holds the printer history; the same path is passed again after fini so
        // init finds it.
        DzPrinterManager.init(activity, cache);
        PrinterManager.getInstance().connectTo(new PrinterApi.PrinterAddress(printer.settings.name,
                printer.settings.address, PrinterApi.ConnectionType.DUAL));
        idle(3000);
        assertEquals(PrinterApi.ConnectionState.Connected, DzPrinterManager.getCurrPrinterState());
        assertEquals(printer.settings.name, DzPrinterManager.getCurrPrinter().mDeviceName);

        // Quit, as the app does on exit; the history stays in the cache folder.
        DzPrinterManager.fini();
        idle(100);
        assertEquals(PrinterApi.ConnectionState.Disconnected, PrinterManager.getInstance().getState());

        DzPrinterManager.init(activity, cache);
        // The remembered address comes from the stored history, not from a live connection, which
        // ended at fini.
        assertEquals(printer.settings.address, DzPrinterInfo.getLastPrinterInfo().mDeviceAddress);
        DzPrinterManager.connectLastPrinter(activity);
        idle(3000);
        assertTrue(PrinterManager.getInstance().isConnectedTo(printer.settings.address));
        assertEquals(PrinterApi.ConnectionState.Connected, DzPrinterManager.getCurrPrinterState());
    }

    @Test
    public void reconnectsTheLastPrinterWhenTheAdapterComesBackOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterManager.getInstance().quit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInPrinter printer = new StandInPrinter(new StandInPrinter.Settings());
        new PrinterStandInLink(printer);

        DzPrinterManager.init(activity, activity.getCacheDir().getAbsolutePath());
        PrinterManager.getInstance().connectTo(new PrinterApi.PrinterAddress(printer.settings.name,
                printer.settings.address, PrinterApi.ConnectionType.DUAL));
        idle(3000);
        // A plain disconnect, unlike fini, leaves DzPrinterManager initialised, so it still
        // receives the adapter broadcast below.
        PrinterManager.getInstance().disconnect();
        idle(100);
        assertEquals(PrinterApi.ConnectionState.Disconnected, PrinterManager.getInstance().getState());

        // The adapter-on broadcast is sent directly; the manager is expected to answer it by
        // reconnecting the last printer.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(3000);
        assertTrue(PrinterManager.getInstance().isConnectedTo(printer.settings.address));
    }
}
