/*
 * Walks the printer picker through one whole session against a StandInPrinter. It lists and
 * searches with no printer, flips the search mode and feeds in a found-device broadcast. It then
 * connects, reopens the picker to find the connected printer, opens its details and sends a
 * darkness step. All of this sits in one test because each step relies on the connection the
 * previous step left in the shared PrinterManager and DzPrinterManager state. idle advances the
 * main looper after each action so posted work runs before the assertions.
 */
package app.printer.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.myshop.R;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterManager;
import com.syrovia.printer.PrinterStandInLink;
import com.syrovia.view.menu.CommonValueItem;
import com.syrovia.view.menu.MenuItem2;
import com.syrovia.view.menu.StepperIosItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.printer.details.PrinterDetailDialog;
import app.printers.ConnectedPrinterItem;
import app.printers.SearchedPrinterItem;
import base.BaseActivity;
import standin.printer.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrinterSelectDialogTest {

    /**
     * A bare BaseActivity that hosts the dialogs. The AppCompat theme is set before super.onCreate
     * so it is in place when the activity sets itself up. Layout id 0 and the empty initView and
     * initData give it no content of its own.
     */
    public static class Host extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override public int getLayoutId() { return 0; }
        @Override public void initView() { }
        @Override public void initData() { }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns true when view and each ancestor up to, but not including, root is VISIBLE. root
     * must be view itself or one of its ancestors, since the walk stops only on reaching it.
     */
    static boolean shownIn(View view, View root) {
        for (View v = view; v != root; v = (View) v.getParent()) if (v.getVisibility() != View.VISIBLE) return false;
        return true;
    }

    @Test
    public void listChooseConnectShowDetailsAndSendDarkness() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Both the newer Bluetooth permissions and the older Bluetooth and location ones are
        // granted, so whichever set the picker checks is present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Any connection left in the shared PrinterManager by an earlier test is quit first.
        PrinterManager.getInstance().quit();
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        DzPrinterManager.init(activity, activity.getCacheDir().getAbsolutePath());
        StandInPrinter printer = new StandInPrinter(new StandInPrinter.Settings());
        PrinterStandInLink link = new PrinterStandInLink(printer);

        // No printer yet: the picker opens on its list and searches.
        PrinterSelectDialog dialog = new PrinterSelectDialog(activity);
        dialog.show(activity.getSupportFragmentManager(), "picker");
        idle(500);
        assertTrue(dialog.listFragment.isAdded());
        // its search-mode switcher row shows the mode and flips it (dual mode, then BLE only, then back)
        View switcher = dialog.listFragment.getView().findViewById(R.id.listitem_switcher);
        switcher.performClick();
        assertFalse(PrinterManager.bluetoothDualMode);
        // getCreatedFromResId reports which drawable resource the switcher image was loaded from.
        assertEquals(R.drawable.icon_switcher_off, shadowOf(dialog.listFragment.switcherView.getDrawable()).getCreatedFromResId());
        switcher.performClick();
        assertTrue(PrinterManager.bluetoothDualMode);
        // Discovery is started here, before the broadcast, so the list is listening when the found
        // intent arrives.
        dialog.listFragment.startDiscovery(true);
        // The stand-in answers the search with its signal.
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, link.device);
        // RSSI is put in as a short, the type the platform uses for this extra.
        found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -55);
        RuntimeEnvironment.getApplication().sendBroadcast(found);
        idle(500);
        SearchedPrinterItem item = null;
        // The adapter mixes row types, so every row is scanned and the last SearchedPrinterItem is
        // kept.
        for (int i = 0; i < dialog.listFragment.listView.getAdapter().getCount(); i++) {
            Object row = dialog.listFragment.listView.getAdapter().getItem(i);
            if (row instanceof SearchedPrinterItem) item = (SearchedPrinterItem) row;
        }
        assertNotNull(item);
        assertEquals(printer.settings.name, item.printerInfo.mDeviceName);
        // Not connected yet: the row hides the connected printer's details.
        View itemView = item.initView(null, dialog.listFragment.listView);
        assertFalse(shownIn(itemView.findViewById(R.id.txt_item_printer_type), itemView));

        // Choosing it connects.
        dialog.listFragment.connectToPrinter(item.printerInfo);
        idle(3000);
        assertTrue(PrinterManager.getInstance().isConnectedTo(printer.settings.address));
        DzPrinterInfo current = DzPrinterManager.getCurrPrinter();
        // mStackHead of the connected printer carries the serial number set in
        // StandInPrinter.Settings.
        assertEquals(printer.settings.serialNumber, current.mStackHead);

        // Opened again, the picker lists the connected printer; its details show the printer and
        // a darkness step is sent to it.
        PrinterSelectDialog again = new PrinterSelectDialog(activity);
        again.show(activity.getSupportFragmentManager(), "picker2");
        idle(500);
        ConnectedPrinterItem connected = null;
        for (int i = 0; i < again.listFragment.listView.getAdapter().getCount(); i++) {
            Object row = again.listFragment.listView.getAdapter().getItem(i);
            if (row instanceof ConnectedPrinterItem) connected = (ConnectedPrinterItem) row;
        }
        assertNotNull(connected);
        // onMoreInfo opens the detail dialog, which the second picker exposes as settingsFragment.
        connected.onMoreInfo(current);
        idle(500);
        PrinterDetailDialog details = again.settingsFragment;
        boolean nameShown = false, batteryShown = false;
        StepperIosItem darkness = null;
        // The detail rows are scanned by type: a CommonValueItem showing the printer name, one
        // showing 8.00 V, and the first StepperIosItem, which is taken as the darkness stepper.
        for (int i = 0; i < details.listView.getAdapter().getCount(); i++) {
            MenuItem2 entry = (MenuItem2) details.listView.getAdapter().getItem(i);
            if (entry instanceof CommonValueItem && printer.settings.name.equals(((CommonValueItem) entry).getValue())) nameShown = true;
            if (entry instanceof CommonValueItem && "8.00 V".equals(((CommonValueItem) entry).getValue())) batteryShown = true;
            if (entry instanceof StepperIosItem && darkness == null) darkness = (StepperIosItem) entry;
        }
        assertTrue(nameShown);
        assertTrue(batteryShown);
        assertNotNull(darkness);
        // The last argument, 8, is the step that the check below expects to reach the printer.
        darkness.onValueChanged(null, 5, 8);
        idle(1000);
        // Step 8 of the supported darkness levels (1-based) goes out as that level's 0-based value.
        int sent = current.getSupportDarknessList().get(8) - 1;
        assertEquals(Integer.valueOf(sent), printer.values.get("density"));
        // Both the printer's current density value and its log of settings sent as name=value text
        // must show the step.
        assertTrue(printer.settingsSent.contains("density=" + sent));
    }
}
