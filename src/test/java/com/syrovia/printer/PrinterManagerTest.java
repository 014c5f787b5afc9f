package com.syrovia.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.consumable.CommandBuffer;
import app.consumable.ConsumableInfo2;
import app.label.link.LinkCode;
import printer.command.PrinterCommandSender;
import standin.printer.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrinterManagerTest {

    /** Records what the driver reports. */
    static class Recorder implements PrinterDriver.PrinterListener {
        /**
         * Connection states in the order reported.
         */
        final List<PrinterApi.ConnectionState> states = new ArrayList<>();
        /**
         * Each print stage as text, with ":n" added when the extra value is an Integer; Connected
         * with a non-Integer extra stays "Connected", StartCopy with 1 becomes "StartCopy:1".
         */
        final List<String> progress = new ArrayList<>();
        final List<PrinterDriver.PrinterAddress> found = new ArrayList<>();
        /**
         * The extra value of the last Failed print stage.
         */
        Object failure;

        @Override public void onStateChange(PrinterApi.PrinterAddress a, PrinterApi.ConnectionState s) { states.add(s); }
        @Override public void onPrintProgress(PrinterApi.PrinterAddress a, PrinterApi.PrintData d, PrinterApi.PrintStage stage, Object o) {
            progress.add(stage + (o instanceof Integer ? ":" + o : ""));
            if (stage == PrinterApi.PrintStage.Failed) failure = o;
        }
        @Override public void onPrinterDiscovery(PrinterApi.PrinterAddress a, Object o) {
            // Only Info discovery events count as found printers; other events are ignored.
            if (o == PrinterApi.TaskEvent.Info) found.add((PrinterDriver.PrinterAddress) a);
        }
        @Override public void onProgressInfo(PrinterApi.BluetoothEvent e, Object o) { }
        @Override public void onSetParamProgress(PrinterApi.PrinterAddress a, PrinterApi.TaskEvent e) { }
        @Override public void onBondProgress(PrinterApi.PrinterAddress a, PrinterApi.TaskEvent e) { }
        @Override public void onPrinterParamChanged(PrinterApi.PrinterAddress a, PrinterDriver.PrinterParam o, PrinterDriver.PrinterParam n) { }
        @Override public void onSendDataProgress(CommandBuffer.BufferChain c, PrinterApi.TaskEvent e) { }
        @Override public void onPrinterManuInfoChanged(PrinterApi.PrinterAddress a, ConsumableInfo2 i) { }
    }

    Recorder recorder;
    PrinterManager manager;
    StandInPrinter printer;
    /**
     * Gives a test goAway() to drop the printer during a job.
     */
    PrinterStandInLink link;

    /**
     * Advances the main looper's clock by ms, running every task due within it.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Clearing the singleton before getInstance() keeps one test's manager and listener out of
        // the next.
        PrinterManager.sInstance = null;
        manager = PrinterManager.getInstance();
        recorder = new Recorder();
        manager.initialize(RuntimeEnvironment.getApplication(), recorder);
        printer = new StandInPrinter(new StandInPrinter.Settings());
        link = new PrinterStandInLink(printer);
    }

    void connect() {
        final List<PrinterApi.TaskEvent> events = new ArrayList<>();
        // The call must be accepted at once, and within 3 s of looper time a Success event must
        // have arrived.
        assertTrue(manager.connectAddressAsync(printer.settings.address, (e, o) -> events.add(e)));
        idle(3000);
        assertTrue(events.contains(PrinterApi.TaskEvent.Success));
    }

    @Test
    public void connectsToStandInAndDisconnects() {
        connect();
        assertEquals(PrinterApi.ConnectionState.Connected, manager.getState());
        // The identity comes from the printer's own answer.
        assertEquals("LP2S-SI0001", manager.getPrinterParam().deviceName);
        assertEquals("SI0001", manager.getPrinterParam().serialNumber);
        assertFalse(manager.isGenuinePrinter());
        manager.disconnect();
        idle(100);
        // Exactly three states in this order, with nothing between them.
        assertEquals(List.of(PrinterApi.ConnectionState.Connecting, PrinterApi.ConnectionState.Connected,
                PrinterApi.ConnectionState.Disconnected), recorder.states);
    }

    @Test
    public void usbModelNamesOfBothFamiliesMapOntoTheSharedBase() {
        // Both families map onto the shared base and keep their suffix: "DT63 A1" becomes "DT20
        // A1", "DT60PLUS A1" becomes "DT20PLUS A1".
        assertEquals("DT20 A1", usb.UsbDeviceManager.normalizeModelName("DT63 A1"));
        assertEquals("DT20PLUS A1", usb.UsbDeviceManager.normalizeModelName("DT60PLUS A1"));
    }

    @Test
    public void connectingToNothingFailsAndSaysSo() {
        final List<Object> failed = new ArrayList<>();
        assertTrue(manager.connectAddressAsync("5C:00:00:00:00:99", (e, o) -> {
            if (e == PrinterApi.TaskEvent.Failed) failed.add(o);
        }));
        // 20 s of looper time is given for the attempt to fail.
        idle(20000);
        assertEquals(1, failed.size());
        // Exactly one Failed event, and its message names the address that was dialled.
        assertTrue(String.valueOf(failed.get(0)).contains("5C:00:00:00:00:99"));
        // Connected never appears: Connecting goes straight to Disconnected.
        assertEquals(List.of(PrinterApi.ConnectionState.Connecting, PrinterApi.ConnectionState.Disconnected), recorder.states);
    }

    @Test
    public void pageLinkScansForItsPrinterAndTimesOut() {
        final List<PrinterApi.TaskEvent> events = new ArrayList<>();
        // The link is an https URL on LinkCode's domain with a built code, passed where an address
        // is expected.
        String url = "https://" + LinkCode.DOMAIN + "/" + LinkCode.buildCode("p", "AB012", "x");
        assertTrue(manager.connectByAddress(url, (e, o) -> events.add(e)));
        idle(6000);
        // Within 6 s only Start and then Timeout are reported, and discovery is off afterwards.
        assertEquals(List.of(PrinterApi.TaskEvent.Start, PrinterApi.TaskEvent.Timeout), events);
        assertFalse(manager.discovering);
    }

    /**
     * A pixel is black when (x/3 + y/2) % 3 == 0, and all of row 7 is black; e.g. (0,0) gives 0,
     * black; (3,0) gives 1, white; (3,4) gives 1+2=3, black.
     */
    static Bitmap pattern(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bitmap.setPixel(x, y, ((x / 3 + y / 2) % 3 == 0 || y == 7) ? Color.BLACK : Color.WHITE);
        return bitmap;
    }

    /**
     * One bit per pixel, most significant bit first, each row padded to whole bytes: width 60
     * needs (60+7)/8 = 8 bytes with the last 4 bits zero, and x=10 sets byte 1 with mask 0x80>>>2
     * = 0x20.
     */
    static List<byte[]> blackRows(Bitmap bitmap) {
        List<byte[]> rows = new ArrayList<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            byte[] row = new byte[(bitmap.getWidth() + 7) / 8];
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == Color.BLACK) row[x >> 3] |= 0x80 >>> (x & 7);
            rows.add(row);
        }
        return rows;
    }

    @Test
    public void printsPageAsRowsWithTheGivenOptions() {
        connect();
        Bitmap bitmap = pattern(60, 30);
        Bundle options = new Bundle();
        options.putInt(PrinterApi.SettingKeys.PRINT_DENSITY, 8);
        options.putInt(PrinterApi.SettingKeys.PRINT_SPEED, 3);
        options.putInt(PrinterApi.SettingKeys.GAP_TYPE, 1);
        options.putInt(PrinterApi.SettingKeys.GAP_LENGTH_01MM, 400);
        assertTrue(manager.printBitmap(bitmap, options));
        idle(5000);

        assertEquals(1, printer.pages.size());
        List<byte[]> expected = blackRows(bitmap);
        List<byte[]> rows = printer.pages.get(0);
        assertEquals(expected.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) assertArrayEquals("row " + i, expected.get(i), rows.get(i));
        // The four options arrive as settings in this order and with these values.
        assertEquals(List.of("density=8", "speed=3", "gapType=1", "gapLength=400"), printer.settingsSent);
        // The job's progress: connected, one copy started, its data ended, one copy done.
        assertEquals(List.of("Connected", "StartCopy:1", "DataEnded:1", "Success:1"), recorder.progress);
        assertEquals(PrinterApi.ConnectionState.Connected, manager.getState());
    }

    @Test
    public void gapLengthAboveTwoBytesReachesThePrinter() {
        connect();
        // A PrinterCommandSender made here, outside the manager, reaches the connected printer;
        // the gap of 20000 must arrive unchanged.
        assertTrue(new PrinterCommandSender().sendEndPosition(20000, null));
        idle(1000);
        assertEquals(List.of("gapLength=20000"), printer.settingsSent);
    }

    @Test
    public void pageWithGapAboveTwoBytesSendsTheGap() {
        connect();
        Bundle options = new Bundle();
        options.putInt(PrinterApi.SettingKeys.GAP_TYPE, 1);
        options.putInt(PrinterApi.SettingKeys.GAP_LENGTH_01MM, 20000);
        assertTrue(manager.printBitmap(pattern(60, 30), options));
        idle(5000);
        // With only the gap options given, only these two settings are sent, in this order.
        assertEquals(List.of("gapType=1", "gapLength=20000"), printer.settingsSent);
    }

    @Test
    public void statusAskedWhileAPageIsWrittenLetsItFinish() {
        connect();
        final List<Object> status = new ArrayList<>();
        assertTrue(manager.printBitmap(pattern(384, 600), null));
        // After only 30 ms the page is still being written when the status query is made; both
        // must complete, giving one page and one status answer.
        idle(30);
        assertTrue(manager.queryStatus((e, o) -> status.add(o)));
        idle(5000);
        assertEquals(1, printer.pages.size());
        assertEquals(1, status.size());
    }

    @Test
    public void printerGoneMidJobReportsFailure() {
        connect();
        final List<Object> status = new ArrayList<>();
        assertTrue(manager.printBitmap(pattern(384, 600), null));
        idle(30);
        manager.queryStatus((e, o) -> status.add(o));
        // The printer goes away while a page and a status query are outstanding.
        link.goAway();
        idle(1000);
        assertEquals(PrinterApi.PrinterStatus.Disconnected, recorder.failure);
        assertEquals(List.of(PrinterApi.PrinterStatus.Disconnected), status);
        assertEquals(PrinterApi.ConnectionState.Disconnected, manager.getState());
        // The job fails with PrinterStatus.Disconnected, the pending status query gets the same
        // value, the manager ends up Disconnected and no page is stored.
        assertTrue(printer.pages.isEmpty());
    }

    @Test
    public void findsPairedAndDiscoveredPrintersOnly() {
        // Two paired devices and two discovered ones are set up, one printer-named and one not in
        // each group.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice paired = adapter.getRemoteDevice("5C:00:00:00:00:10");
        shadowOf(paired).setName("LP3-PAIRED");
        BluetoothDevice headset = adapter.getRemoteDevice("5C:00:00:00:00:11");
        shadowOf(headset).setName("Headset");
        Set<BluetoothDevice> bonded = new HashSet<>();
        bonded.add(paired);
        bonded.add(headset);
        shadowOf(adapter).setBondedDevices(bonded);

        assertTrue(manager.startDiscovery(PrinterApi.ConnectionType.DUAL));
        BluetoothDevice near = adapter.getRemoteDevice("5C:00:00:00:00:12");
        shadowOf(near).setName("LB1-NEAR");
        BluetoothDevice phone = adapter.getRemoteDevice("5C:00:00:00:00:13");
        shadowOf(phone).setName("Phone");
        for (BluetoothDevice d : new BluetoothDevice[]{near, phone}) {
            Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
            found.putExtra(BluetoothDevice.EXTRA_DEVICE, d);
            // The RSSI extra is put as a short, as ACTION_FOUND broadcasts carry it.
            found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -58);
            RuntimeEnvironment.getApplication().sendBroadcast(found);
        }
        idle(100);

        // Only the two printers are reported: the paired one first with no RSSI, then the
        // discovered one with RSSI -58 and the DUAL address type.
        assertEquals(2, recorder.found.size());
        assertEquals("LP3-PAIRED", recorder.found.get(0).shownName);
        assertEquals(null, recorder.found.get(0).rssi);
        assertEquals("LB1-NEAR", recorder.found.get(1).shownName);
        assertEquals(Integer.valueOf(-58), recorder.found.get(1).rssi);
        assertEquals(PrinterApi.ConnectionType.DUAL, recorder.found.get(1).addressType);
    }
}
