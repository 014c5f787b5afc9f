/*
 * Drives one printer link at a time from the main-thread handler, as a lazily made singleton.
 * Every connect path ends in connectAddress, which drops the old link, opens a BLE or USB channel
 * and arms a timeout. The channel's Connected report sends the info query, and its answers or the
 * info timeout end in finishInfo, which marks the link connected. Prints and raw data then run as
 * a FIFO job queue: each chunk waits for its write report, and each page copy waits for the
 * printer's 0x28 answer. Discovery runs beside this and reports printers to the listener and a
 * callback.
 */
package com.syrovia.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.consumable.BitmapPackage;
import app.consumable.CommandBuffer;
import app.consumable.ConsumableInfo2;
import app.consumable.Packet;
import app.consumable.PrintOptions;
import app.consumable.PrinterConnection;
import app.label.link.LinkCode;
import app.label.link.PageCode;
import printer.ble.DataChannelBLE;
import printer.ble.DeviceAddresses;
import usb.DataChannelUsb;
import usb.UsbDeviceManager;

/**
 * The printer driver: finds printers over Bluetooth classic and BLE, connects over BLE
 * (DataChannelBLE) or USB (DataChannelUsb), turns page bitmaps into frames with BitmapPackage,
 * sends them with the print options, reads the printer's answers and reports state and progress
 * to its PrinterListener.
 * <p>
 * Besides the page frames of BitmapPackage, the driver and printer talk in these frames
 * (1F type len data checksum):
 * <ul>
 * <li>{@code 0x40 [0]} asks for every parameter. The printer answers one {@code 0x40 [key value...]}
 * frame per parameter and ends with {@code 0x40 [0xFF]}. Keys are the INFO_* constants; strings
 * are UTF-8, numbers big-endian (1 byte, or 2 bytes where noted).</li>
 * <li>{@code 0x24} asks for the status; the printer answers {@code 0x24 [code]}, code being a
 * PrinterStatus ordinal (0 = OK).</li>
 * <li>After the end-of-page frame {@code 0x28} the printer answers {@code 0x28 [code]} once the
 * page is printed (0) or could not be (a PrinterStatus ordinal).</li>
 * <li>Settings are the same frames BitmapPackage uses: 0x43 density, 0x44 speed, 0x42 gap type,
 * 0x45 gap length (0.01 mm), 0x47 motor mode.</li>
 * </ul>
 */
@SuppressLint({"MissingPermission", "DefaultLocale"})
public class PrinterManager implements PrinterDriver {

    // Frame types shared with the printer; onPacket dispatches on exactly these three and ignores
    // every other type.
    public static final byte CMD_INFO = 0x40;
    public static final byte CMD_STATUS = 0x24;
    public static final byte CMD_PAGE_END = 0x28;

    // Keys of the info frames: the first data byte of each 0x40 answer, which onInfo reads;
    // INFO_ALL sent in a request asks for every key.
    public static final int INFO_ALL = 0x00;
    public static final int INFO_NAME = 0x01;
    public static final int INFO_HARDWARE_VERSION = 0x02;
    public static final int INFO_SOFTWARE_VERSION = 0x03;
    /** 2 bytes. */
    public static final int INFO_DPI = 0x04;
    /** 2 bytes, dots. */
    public static final int INFO_WIDTH = 0x05;
    public static final int INFO_DARKNESS = 0x06;
    public static final int INFO_SPEED = 0x07;
    public static final int INFO_GAP_TYPE = 0x08;
    /** 2 bytes, 0.01 mm. */
    public static final int INFO_GAP_LENGTH = 0x09;
    public static final int INFO_DARKNESS_COUNT = 0x0A;
    public static final int INFO_SPEED_COUNT = 0x0B;
    public static final int INFO_SERIAL = 0x0C;
    public static final int INFO_ADDRESS = 0x0D;
    public static final int INFO_AUTO_POWER_OFF = 0x0E;
    public static final int INFO_BATTERY = 0x0F;
    public static final int INFO_STATUS = 0x10;
    public static final int INFO_MANUFACTURER = 0x11;
    /** 1 when the printer says it is genuine. */
    public static final int INFO_GENUINE = 0x12;
    // Ends the info answers; onInfo then calls finishInfo, but only when pendingParam is non-null.
    public static final int INFO_END = 0xFF;

    /** setStatusFlags: stop a running discovery. */
    public static final int FLAG_STOP_DISCOVERY = 0x20000;

    // All four run on the handler. CONNECT bounds the whole connect, info query included. INFO
    // bounds the wait for info answers before name-derived parameters are used. PAGE bounds the
    // wait for a copy's 0x28 answer after its last byte is written. DISCOVERY ends a scan as
    // Success.
    public static final long CONNECT_TIMEOUT_MS = 15000;
    public static final long INFO_TIMEOUT_MS = 3000;
    public static final long PAGE_TIMEOUT_MS = 20000;
    public static final long DISCOVERY_MS = 12000;

    /** Bluetooth printers are searched in dual mode (classic and BLE); off searches BLE only. */
    public static boolean bluetoothDualMode = true;

    // Lazy singleton, created under the class lock by getInstance; the static helpers read it
    // without the lock and accept null.
    static PrinterManager sInstance;
    // Cleared by setEnabled(false), which also disconnects; connectAddress refuses while it is
    // false.
    static boolean sEnabled = true;
    // Built once by getUsbManager from the singleton's context; stays null until a context exists.
    static UsbDeviceManager sUsbManager;

    /** The printer-name pattern the cloud allows, as its hello answer gave it (null before). */
    public static volatile String laAllowPattern;
    /** The hello and login tokens of the cloud session (copies; null before setTokens). */
    static byte[] sHelloToken;
    static byte[] sLoginToken;

    /** Keeps copies of the cloud session's hello and login tokens (LoginManager, on hello). */
    public static synchronized void setTokens(byte[] hello, byte[] login) {
        // The arrays are cloned so later changes to the caller's arrays do not reach the stored
        // tokens; a null argument clears that token.
        sHelloToken = hello == null ? null : hello.clone();
        sLoginToken = login == null ? null : login.clone();
    }

    // Synchronized so concurrent first calls still create a single instance.
    public static synchronized PrinterManager getInstance() {
        if (sInstance == null) {
            sInstance = new PrinterManager();
        }
        return sInstance;
    }

    public static PrinterManager getInstance(Bundle options) {
        PrinterManager manager = getInstance();
        // The options merge into the shared defaults, so they apply to every later print of the
        // singleton, not just to this caller.
        manager.configure(options);
        return manager;
    }

    public static PrinterDriver getPrinter() {
        return getInstance();
    }

    /**
     * The driver when it is connected to the printer at address (any printer for null), else
     * null.
     */
    public static PrinterDriver getPrinterInfo(String address) {
        PrinterManager manager = getInstance();
        // A null address returns the driver even while it is disconnected; otherwise isConnectedTo
        // decides, matching by name.
        if (address == null || manager.isConnectedTo(address)) {
            return manager;
        }
        return null;
    }

    public static void setEnabled(boolean enabled) {
        // Disabling tears down the current link at once; enabling only allows later connects and
        // reconnects nothing.
        sEnabled = enabled;
        if (!enabled && sInstance != null) {
            sInstance.disconnect();
        }
    }

    public static boolean isConnectAllowed() {
        return sEnabled;
    }

    public static Context getContext() {
        PrinterManager manager = sInstance;
        // Null until the singleton exists and initialize has given it a context.
        return manager == null ? null : manager.context;
    }

    public static synchronized UsbDeviceManager getUsbManager() {
        // Synchronized so only one manager is built; without a context it returns null and tries
        // again on the next call.
        if (sUsbManager == null) {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            // A detach matters only for the device behind the current UsbChannel. It is then
            // handled like that channel reporting Disconnected, which fails a pending connect or
            // drops the link together with its jobs.
            sUsbManager = new UsbDeviceManager(context) {
                @Override
                public void onDeviceDetached(UsbManager usbManager, UsbDevice usbDevice) {
                    PrinterManager manager = sInstance;
                    if (manager != null && manager.channel instanceof UsbChannel
                            && ((UsbChannel) manager.channel).device.equals(usbDevice)) {
                        manager.onChannelState(manager.channel, ConnectionState.Disconnected);
                    }
                }

                @Override
                public void onPermissionGranted(UsbManager usbManager, UsbDevice usbDevice) {
                }
            };
        }
        return sUsbManager;
    }

    // +----------------------------------------------------------------------------+
    // | State
    // +----------------------------------------------------------------------------+

    public Context context;
    // Some events go only to listeners that also implement PrinterListener; see driverListener.
    public PrinterApi.PrinterListener listener;
    // Timeouts and posted work all run on the main looper, so the driver's state changes happen on
    // the main thread, which waitForState relies on.
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BroadcastReceiver bluetoothReceiver;
    // Options merged under the per-call options of every bitmap print; configure only adds keys
    // and never removes any.
    public final Bundle defaults = new Bundle();
    // Link type used when a printer's name does not give one, and the type scanPrinters scans
    // with.
    public ConnectionType defaultConnectType = ConnectionType.DUAL;
    // Last value given to setStatusFlags; only the FLAG_STOP_DISCOVERY bit is acted on, and only
    // at the time of that call.
    public int statusFlags;

    // The open link, null when there is none; every channel report is checked against it, so
    // reports from any other channel object are dropped.
    public PrinterConnection channel;
    // The printer being connected or already connected, built from the address given to
    // connectAddress.
    public PrinterAddress currAddress;
    // Written only by setState, which also wakes waitForState callers.
    public ConnectionState state = ConnectionState.Disconnected;
    // Callback of the connect in progress; finishInfo or connectFailed takes it and clears it, so
    // it hears the outcome once.
    public ResultCallback connectCallback;
    // Parameters of the connected printer, null until finishInfo; bitmap prints refuse to run
    // without them.
    public PrinterParam param;
    // Parameters being filled by info answers; non-null from the first answer (or the connect's
    // seed) until finishInfo swaps them into param.
    public PrinterParam pendingParam;
    public ConsumableInfo2 manuInfo;
    // Set by connectIntent from the last NFC intent it could read.
    public NfcDeviceInfo nfcInfo;
    /** Why the last connection attempt or job failed, for the user. */
    public String lastError;
    /** The printer's answer to the genuine query: 1 genuine, 0 not, -1 not asked. */
    public int genuine = -1;

    // Jobs waiting behind currJob; startNextJob runs them in FIFO order.
    public final LinkedList<Job> jobs = new LinkedList<>();
    // The job being written or waiting for its page answer; at most one runs at a time.
    public Job currJob;
    // Callbacks awaiting the next 0x24 answer; one answer completes all of them together.
    public final List<ResultCallback> statusCallbacks = new ArrayList<>();

    public PrinterManager() {
    }

    @Override
    public boolean initialize(Context context, PrinterApi.PrinterListener listener) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // activity.
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.listener = listener;
        // The receiver is registered once; later calls only change the listener.
        if (this.context != null && bluetoothReceiver == null) {
            bluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    onBluetoothBroadcast(intent);
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            this.context.registerReceiver(bluetoothReceiver, filter);
        }
        // A later call with a null context keeps the earlier context and still returns true.
        return this.context != null;
    }

    @Override
    public void quit() {
        // Discovery stops as not cancelled, so a running scan reports Success. The link goes down
        // before the listener is cleared, so the listener still hears the Disconnected change.
        stopDiscovery(false);
        disconnect();
        listener = null;
        unregister(bluetoothReceiver);
        bluetoothReceiver = null;
    }

    private void unregister(BroadcastReceiver receiver) {
        if (receiver == null) return;
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // logged so teardown goes on.
        try {
            context.unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the adapter turning on and off, and the bonding of printers, to the listener.
     */
    void onBluetoothBroadcast(Intent intent) {
        BluetoothEvent event;
        Object arg = null;
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // Adapter states other than turning on, on and off map to null and are not reported.
            int s = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            event = s == BluetoothAdapter.STATE_TURNING_ON ? BluetoothEvent.AdapterEnabling
                    : s == BluetoothAdapter.STATE_ON ? BluetoothEvent.AdapterEnabled
                    : s == BluetoothAdapter.STATE_OFF ? BluetoothEvent.AdapterDisabled : null;
        } else {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Bond changes of devices that are not printers are dropped before any event is made.
            if (!DeviceAddresses.isPrinter(device, null)) return;
            int s = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            event = s == BluetoothDevice.BOND_BONDING ? BluetoothEvent.DeviceBonding
                    : s == BluetoothDevice.BOND_BONDED ? BluetoothEvent.DeviceBonded
                    : s == BluetoothDevice.BOND_NONE ? BluetoothEvent.DeviceUnbonded : null;
            arg = new PrinterApi.PrinterAddress(device.getName(), device.getAddress(), DeviceAddresses.typeFromName(device.getName()));
        }
        if (event != null && listener != null) listener.onProgressInfo(event, arg);
    }

    /**
     * The listener when it also takes the driver's own events.
     */
    PrinterListener driverListener() {
        // Only such listeners get the parameter, send-data and set-param events; others get just
        // the PrinterApi callbacks.
        return listener instanceof PrinterListener ? (PrinterListener) listener : null;
    }

    public boolean postRunnableDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    @Override
    public void configure(Bundle options) {
        if (options != null) {
            // putAll overwrites existing keys and never removes any, so a key once set stays in
            // defaults.
            defaults.putAll(options);
        }
    }

    public void setDefaultConnectType(ConnectionType type) {
        if (type != null) defaultConnectType = type;
    }

    @Override
    public void setStatusFlags(int flags) {
        // The new flags replace the old ones; the stop bit cancels a running scan, whose callback
        // then gets Cancelled.
        statusFlags = flags;
        if ((flags & FLAG_STOP_DISCOVERY) != 0) {
            stopDiscovery(true);
        }
    }

    @Override
    public ConnectionState getState() {
        return state;
    }

    @Override
    public boolean isConnected() {
        return state.group() == 2;
    }

    @Override
    public boolean isConnectedTo(String address) {
        // Matches by name through matchesName, looser than the equals check connectAddress uses.
        return isConnected() && currAddress != null && currAddress.matchesName(address);
    }

    @Override
    public boolean isEnabled() {
        // A USB link counts as usable even with Bluetooth off.
        return sEnabled && (DeviceAddresses.isBluetoothOn() || channel instanceof UsbChannel);
    }

    @Override
    public boolean isBusy() {
        // Busy while connecting or while any job runs or waits; isReady needs the driver connected
        // and idle.
        return state == ConnectionState.Connecting || currJob != null || !jobs.isEmpty();
    }

    @Override
    public boolean isReady() {
        return isConnected() && !isBusy();
    }

    @Override
    public int getPrinterType() {
        // 0 until the printer's parameters are known.
        return param == null ? 0 : param.deviceType;
    }

    @Override
    public PrinterParam getPrinterParam() {
        return param;
    }

    @Override
    public ConsumableInfo2 getManuInfo() {
        return manuInfo;
    }

    @Override
    public NfcDeviceInfo getNfcInfo() {
        return nfcInfo;
    }

    @Override
    public DeviceAddresses.ParamReader getParamStore() {
        DeviceAddresses.ParamReader reader = new DeviceAddresses.ParamReader();
        // Name source: the printer's reported name once known, else the shown name of the address,
        // else null. The printer's own type, dpi and width then override what the name parse gave.
        String name = param != null ? param.deviceName : currAddress != null ? currAddress.shownName : null;
        DeviceAddresses.parse(name, reader);
        if (param != null) {
            reader.deviceType = (short) param.deviceType;
            reader.dpi = param.printerDPI;
            reader.width = param.printerWidth;
        }
        return reader;
    }

    @Override
    public boolean waitForState(ConnectionState wanted, long timeout) {
        // Returns at once when the state already matches, even on the main thread.
        if (state == wanted) return true;
        // The state changes on the main thread, so waiting there could never end.
        if (Looper.myLooper() == Looper.getMainLooper()) return false;
        long end = System.currentTimeMillis() + timeout;
        // setState changes the state under this lock and calls notifyAll, so every change wakes
        // the loop to check again; a spurious wake-up just goes round once more.
        synchronized (this) {
            while (state != wanted) {
                // The remaining time is recomputed on each pass, so a 5000 ms wait that is woken
                // after 3000 ms waits at most 2000 ms more.
                long rest = end - System.currentTimeMillis();
                if (rest <= 0) return false;
                try {
                    wait(rest);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait with false.
                    return false;
                }
            }
        }
        return true;
    }

    // +----------------------------------------------------------------------------+
    // | Connecting
    // +----------------------------------------------------------------------------+

    @Override
    public boolean connect(String address) {
        // The result says only whether the connect began or failed at once; the outcome arrives
        // through the listener.
        return connectAddressAsync(address, null);
    }

    public boolean connectTo(PrinterApi.PrinterAddress address) {
        return connectAddress(address, null);
    }

    @Override
    public boolean connectPrinter(PrinterApi.PrinterAddress address) {
        return connectAddress(address, null);
    }

    @Override
    public boolean connectAddressAsync(String address, ResultCallback callback) {
        // Failures here only set lastError and notify the callback; the state is left as it was.
        if (TextUtils.isEmpty(address)) return failConnect(null, callback, "No printer address");
        // A leading slash marks a USB device path, which becomes the address under the default USB
        // printer's shown name.
        if (address.startsWith("/")) {
            return connectAddress(new PrinterApi.PrinterAddress(PrinterApi.PrinterAddress.DEFAULT_USB.shownName, address, ConnectionType.USB), callback);
        }
        // A Bluetooth address takes its link type from the device's name; an unknown device or an
        // unrecognized name falls back to defaultConnectType.
        BluetoothDevice device = DeviceAddresses.getDevice(address);
        String name = device == null ? null : device.getName();
        ConnectionType type = DeviceAddresses.typeFromName(name);
        return connectAddress(new PrinterApi.PrinterAddress(name, address, type == null ? defaultConnectType : type), callback);
    }

    /**
     * A scanned text: a page link scans for the printer its code names (ConnectTimeoutCallback);
     * a Bluetooth address connects at once; a printer name connects to the printer of that name,
     * scanning for it when it is not known yet.
     */
    public boolean connectByAddress(String text, ResultCallback callback) {
        if (TextUtils.isEmpty(text)) return false;
        // Page links come first: the scan's callback, ConnectTimeoutCallback, decides which found
        // printer to connect.
        LinkCode code = LinkCode.parseUrl(text);
        if (code instanceof PageCode) return scanPrinters(new ConnectTimeoutCallback(this, callback, (PageCode) code));
        String t = text.trim();
        // Upper-cased before the check because checkBluetoothAddress accepts only upper-case hex
        // digits, so a lower-case address is accepted too.
        if (BluetoothAdapter.checkBluetoothAddress(t.toUpperCase(Locale.ROOT))) {
            return connectAddressAsync(t.toUpperCase(Locale.ROOT), callback);
        }
        // Anything else, such as a name with spaces, is treated as a printer name.
        return connectNameAsync(t, callback);
    }

    @Override
    public boolean connectBluetooth(BluetoothDevice device) {
        return connectBluetoothAsync(device, null);
    }

    @Override
    public boolean connectBluetoothAsync(BluetoothDevice device, ResultCallback callback) {
        if (device == null) return failConnect(null, callback, "No printer");
        ConnectionType type = DeviceAddresses.typeFromName(device.getName());
        return connectAddress(new PrinterApi.PrinterAddress(device.getName(), device.getAddress(), type == null ? defaultConnectType : type), callback);
    }

    @Override
    public boolean selectByName(String name) {
        return connectNameAsync(name, null);
    }

    @Override
    public boolean connectByName(String name) {
        return connectNameAsync(name, null);
    }

    @Override
    public boolean connectNameAsync(final String name, final ResultCallback callback) {
        if (TextUtils.isEmpty(name)) return failConnect(null, callback, "No printer name");
        // Known printers of that name are tried first; the first one listed is connected without a
        // scan.
        List<PrinterApi.PrinterAddress> known = DeviceAddresses.getPrinters(name, 2);
        if (!known.isEmpty()) {
            return connectAddress(known.get(0), callback);
        }
        // Not known yet: scan and take the first printer of that name.
        return scanPrinters(new ResultCallback() {
            // Makes the first decision final: later found devices and the end events of the scan
            // no longer act.
            boolean done;

            @Override
            public void onEvent(TaskEvent event, Object data) {
                if (done) return;
                // Names match ignoring case, so a request for printer-x connects to a found
                // PRINTER-X.
                if (event == TaskEvent.Info && data instanceof PrinterApi.PrinterAddress
                        && name.equalsIgnoreCase(((PrinterApi.PrinterAddress) data).shownName)) {
                    done = true;
                    // done is already set, so the end event that this stop sends back into this
                    // callback is ignored.
                    stopDiscovery(true);
                    connectAddress((PrinterApi.PrinterAddress) data, callback);
                } else if (event == TaskEvent.Success || event == TaskEvent.Failed || event == TaskEvent.Timeout) {
                    // A scan that ends with Success, Failed or Timeout before any match fails the
                    // connect with a not-found reason.
                    done = true;
                    failConnect(null, callback, "Printer " + name + " not found");
                }
            }
        });
    }

    @Override
    public boolean connectType(ConnectionType type) {
        return connectTypeAsync(type, null);
    }

    @Override
    public boolean connect2(ConnectionType type) {
        return connectTypeAsync(type, null);
    }

    @Override
    public boolean connectWithOptions(ConnectionType type, ResultCallback callback) {
        return connectTypeAsync(type, callback);
    }

    /**
     * Connects to the first printer reachable over the given link: the USB printer for USB, else
     * the first discovered or bonded Bluetooth printer.
     */
    @Override
    public boolean connectTypeAsync(ConnectionType type, ResultCallback callback) {
        PrinterApi.PrinterAddress address;
        if (ConnectionType.isUSB(type)) {
            address = Printers.getUsbPrinter();
        } else {
            address = Printers.getFirstPrinter();
        }
        if (address == null) return failConnect(null, callback, "No printer");
        return connectAddress(address, callback);
    }

    @Override
    public boolean connectBundle(Bundle bundle) {
        if (bundle == null) return false;
        // ADDRESS wins over NAME; a bundle with neither returns false without notifying anyone.
        String address = bundle.getString("ADDRESS");
        if (!TextUtils.isEmpty(address)) return connectAddressAsync(address, null);
        String name = bundle.getString("NAME");
        return !TextUtils.isEmpty(name) && connectNameAsync(name, null);
    }

    @Override
    public boolean connectIntent(Intent data) {
        NfcDeviceInfo info = NfcDeviceInfo.fromIntent(data);
        // When fromIntent gives nothing, nfcInfo keeps its old value and false is returned.
        if (info == null) return false;
        nfcInfo = info;
        // With a listener the printer is only offered as a discovery for the app to choose;
        // without one it is connected at once.
        if (listener != null) {
            listener.onPrinterDiscovery(info.toPrinterAddress(), info);
        } else {
            connectTo(info.toPrinterAddress());
        }
        return true;
    }

    @Override
    public boolean probeDevice(PrinterApi.PrinterAddress address) {
        if (address == null) return false;
        // USB addresses are checked against the attached devices; Bluetooth ones only need
        // DeviceAddresses.getDevice to give a device.
        if (PrinterApi.PrinterAddress.isUsb(address)) {
            UsbDeviceManager usb = getUsbManager();
            return usb != null && usb.findDeviceFiltered(address.macAddress, true) != null;
        }
        return DeviceAddresses.getDevice(address.macAddress) != null;
    }

    @Override
    public boolean bindDevice(String macAddress, String shownName) {
        BluetoothDevice device = DeviceAddresses.getDevice(macAddress);
        if (device == null) return false;
        // A device that is already bonded counts as success without a new bond request.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) return true;
        try {
            // createBond only starts bonding; the outcome comes later as a bond-state broadcast,
            // which onBluetoothBroadcast reports.
            return device.createBond();
        } catch (Throwable e) {
            // An exception, such as a SecurityException without the Bluetooth permission, counts
            // as failure.
            return false;
        }
    }

    @Override
    public List<PrinterApi.PrinterAddress> getPairedPrinters() {
        List<PrinterApi.PrinterAddress> result = new ArrayList<>();
        BluetoothAdapter adapter = DeviceAddresses.getAdapter();
        // An absent or disabled adapter gives an empty list, never null.
        if (adapter == null || !adapter.isEnabled()) return result;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (DeviceAddresses.isPrinter(device, null)) {
                // The type stays null for an unrecognized name; unlike the connect paths, no
                // default type is applied here.
                ConnectionType type = DeviceAddresses.typeFromName(device.getName());
                result.add(new PrinterApi.PrinterAddress(device.getName(), device.getAddress(), type));
            }
        }
        return result;
    }

    @Override
    public boolean connectAddress(PrinterApi.PrinterAddress address, ResultCallback callback) {
        // These first checks fail through failConnect and leave the current link alone.
        if (address == null || !address.hasMacAddress()) return failConnect(null, callback, "No printer address");
        if (!sEnabled) return failConnect(address, callback, "Printing is disabled");
        // Uses equals on the whole address, stricter than the name match of isConnectedTo.
        if (isConnected() && currAddress != null && currAddress.equals(address)) {
            // Already connected: say so again, without a state change.
            if (listener != null) listener.onStateChange(currAddress, ConnectionState.Connected2);
            if (callback != null) callback.onEvent(TaskEvent.Success, currAddress);
            return true;
        }
        // Any running scan is cancelled, and the current link and its jobs are dropped before the
        // new link opens, so only one printer is ever linked.
        stopDiscovery(true);
        disconnect();
        PrinterConnection newChannel;
        if (PrinterApi.PrinterAddress.isUsb(address)) {
            newChannel = openUsb(address.macAddress);
            // From here on a failure leaves the driver disconnected, because the old link is
            // already closed.
            if (newChannel == null) return failConnect(address, callback, "No USB printer at " + address.macAddress);
        } else {
            // Checked only for Bluetooth, since USB links work with Bluetooth off.
            if (!DeviceAddresses.isBluetoothOn()) return failConnect(address, callback, "Bluetooth is off");
            if (DeviceAddresses.getDevice(address.macAddress) == null) {
                return failConnect(address, callback, "Invalid printer address " + address.macAddress);
            }
            newChannel = new BleChannel(context);
        }
        // The new attempt's fields are set before setState, so the listener's Connecting event
        // already carries the new address and a cleared param.
        currAddress = new PrinterAddress(address);
        connectCallback = callback;
        channel = newChannel;
        // param and genuine are reset so nothing of the previous printer survives; finishInfo sets
        // param again.
        param = null;
        genuine = -1;
        lastError = null;
        setState(ConnectionState.Connecting);
        if (callback != null) callback.onEvent(TaskEvent.Start, currAddress);
        boolean started;
        // BLE reports Connected later through its channel callbacks. The USB channel is already
        // open, so its Connected report is posted rather than sent at once, which lets this method
        // return and arm the connect timeout first.
        if (newChannel instanceof BleChannel) {
            started = ((BleChannel) newChannel).connectAddress(address.macAddress.toUpperCase(Locale.ROOT));
        } else {
            started = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onChannelState(channel, ConnectionState.Connected);
                }
            });
        }
        // A BLE link that cannot start fails at once through connectFailed, which sets
        // Disconnected and tells the callback that already got Start.
        if (!started) {
            channel = null;
            return connectFailed("Cannot open a link to " + address.macAddress);
        }
        // One timeout covers both the link and the info exchange; finishInfo or connectFailed
        // removes it.
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
        return true;
    }

    public final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // Acts only while still Connecting, so a late run after success or failure does
            // nothing.
            if (state == ConnectionState.Connecting) {
                // The channel is closed first, so its own Disconnected report fails the from !=
                // channel check and connectFailed gives the only failure report.
                closeChannel();
                connectFailed("No printer answered at " + (currAddress == null ? "?" : currAddress.macAddress));
            }
        }
    };

    public final Runnable infoTimeout = new Runnable() {
        @Override
        public void run() {
            // The printer did not describe itself; go on with what its name tells.
            if (state == ConnectionState.Connecting && channel != null) {
                // Takes whatever answers pendingParam holds so far; finishInfo falls back to
                // createInfo(currAddress) when no answer arrived at all.
                finishInfo();
            }
        }
    };

    // For failures before any state change: records the reason and tells only the callback, while
    // the listener hears nothing and the state is kept.
    boolean failConnect(PrinterApi.PrinterAddress address, ResultCallback callback, String reason) {
        lastError = reason;
        if (callback != null) callback.onEvent(TaskEvent.Failed, reason);
        return false;
    }

    boolean connectFailed(String reason) {
        lastError = reason;
        // Both timeouts are removed so neither fires later against a new attempt.
        handler.removeCallbacks(connectTimeout);
        handler.removeCallbacks(infoTimeout);
        // Taken and cleared before setState, so a connect the listener starts from the
        // Disconnected event keeps its own callback, and this one still hears the failure.
        ResultCallback callback = connectCallback;
        connectCallback = null;
        setState(ConnectionState.Disconnected);
        if (callback != null) callback.onEvent(TaskEvent.Failed, reason);
        // Always false, so callers can return it directly.
        return false;
    }

    PrinterConnection openUsb(String deviceName) {
        UsbDeviceManager usb = getUsbManager();
        // Every step below can fail and then returns null; connectAddress reports that as no USB
        // printer at the address.
        if (usb == null) return null;
        UsbDevice device = usb.findDeviceFiltered(deviceName, true);
        if (device == null) return null;
        UsbDeviceConnection connection = usb.openDevice(device);
        if (connection == null) return null;
        DataChannelUsb.UsbInterfaceSelection selection = DataChannelUsb.selectInterface(device, connection);
        // Without an OUT endpoint nothing can be written, so the opened connection is closed again
        // instead of being kept.
        if (selection == null || selection.outEndpoint == null) {
            UsbDeviceManager.closeConnection(connection);
            return null;
        }
        return new UsbChannel(device, connection, selection);
    }

    void closeChannel() {
        PrinterConnection old = channel;
        // The field is cleared before disconnect, so reports that the old channel makes while
        // closing fail the from != channel checks.
        channel = null;
        if (old != null) {
            try {
                old.disconnect();
            } catch (Throwable e) {
                // A failing close is only logged; the driver is already detached from that
                // channel.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void disconnect() {
        // Timeouts go first so none fires against the link being torn down.
        handler.removeCallbacks(connectTimeout);
        handler.removeCallbacks(infoTimeout);
        // Taken before closing; a driver that is already Disconnected closes any leftover channel
        // without reporting anything.
        boolean wasUp = state != ConnectionState.Disconnected;
        closeChannel();
        if (wasUp) {
            // A reason is given only when a callback waits on a connect; with null, lastError
            // keeps its earlier value.
            onLinkLost(connectCallback != null ? "Disconnected while connecting" : null);
        }
    }

    void setState(ConnectionState newState) {
        // Repeated states are swallowed, so listeners hear each change once.
        if (state == newState) return;
        // Written under the lock and notified, so waitForState threads see the change.
        synchronized (this) {
            state = newState;
            notifyAll();
        }
        // The listener is called outside the lock, so it can call back into the driver without the
        // monitor being held.
        if (listener != null) listener.onStateChange(currAddress, newState);
    }

    /**
     * A channel reports its link state. Reports of a channel that is no longer the current one
     * are ignored.
     */
    void onChannelState(PrinterConnection from, ConnectionState linkState) {
        if (from != channel || from == null) return;
        switch (linkState) {
            case Connected:
                // A Connected report after the connect is over, such as a late duplicate, is
                // ignored.
                if (state == ConnectionState.Connecting) {
                    // The link is up; ask the printer who it is before telling anybody.
                    pendingParam = app.consumable.PrinterConstants.createInfo(currAddress);
                    // Armed before the query is written, so a printer that never answers still
                    // finishes after INFO_TIMEOUT_MS, well inside CONNECT_TIMEOUT_MS.
                    handler.postDelayed(infoTimeout, INFO_TIMEOUT_MS);
                    // No job is passed, so writeFrames does not track this write and its write
                    // report starts nothing.
                    writeFrames(new Packet(CMD_INFO, (byte) INFO_ALL).toBytes(), null);
                }
                break;
            case Disconnected:
                // Cleared before the disconnect call, so any report that call triggers is ignored.
                channel = null;
                try {
                    from.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // A drop during a connect fails the attempt; a drop later fails the jobs and
                // status queries through onLinkLost; a drop while already Disconnected does
                // nothing.
                if (state == ConnectionState.Connecting) {
                    connectFailed("No printer answered at " + (currAddress == null ? "?" : currAddress.macAddress));
                } else if (state != ConnectionState.Disconnected) {
                    onLinkLost("Printer disconnected");
                }
                break;
            default:
                break;
        }
    }

    void onLinkLost(String reason) {
        // A null reason keeps the earlier lastError.
        if (reason != null) lastError = reason;
        handler.removeCallbacks(pageTimeout);
        // The job lists are taken and cleared before any callback runs, so a callback that queues
        // new work does not see the old jobs, and new jobs fail anyway while disconnected.
        Job job = currJob;
        currJob = null;
        List<Job> waiting = new ArrayList<>(jobs);
        jobs.clear();
        List<ResultCallback> callbacks = new ArrayList<>(statusCallbacks);
        statusCallbacks.clear();
        // While Connecting the connect callback hears the failure as well, through connectFailed.
        if (state == ConnectionState.Connecting) {
            connectFailed(reason);
        } else {
            setState(ConnectionState.Disconnected);
        }
        // Jobs fail after the state change, so their callbacks already see the driver
        // disconnected.
        if (job != null) job.fail(PrinterStatus.Disconnected);
        for (Job j : waiting) j.fail(PrinterStatus.Disconnected);
        for (ResultCallback callback : callbacks) callback.onEvent(TaskEvent.Failed, PrinterStatus.Disconnected);
    }

    void finishInfo() {
        // Runs at the end of the first query and after every later refresh; only the first also
        // completes the connect.
        handler.removeCallbacks(infoTimeout);
        // Falls back to name-derived values when no info answer arrived before the timeout.
        PrinterParam newParam = pendingParam != null ? pendingParam : app.consumable.PrinterConstants.createInfo(currAddress);
        pendingParam = null;
        PrinterParam oldParam = param;
        param = newParam;
        // On a refresh the state is already Connected, and only the parameter change is reported.
        if (state == ConnectionState.Connecting) {
            handler.removeCallbacks(connectTimeout);
            setState(ConnectionState.Connected);
            ResultCallback callback = connectCallback;
            connectCallback = null;
            if (callback != null) callback.onEvent(TaskEvent.Success, currAddress);
        }
        // oldParam is null on a connect, so the first parameters are always reported; later ones
        // only when equals says they differ.
        if (driverListener() != null && (oldParam == null || !oldParam.equals(newParam))) {
            driverListener().onPrinterParamChanged(currAddress, oldParam, newParam);
        }
    }

    // +----------------------------------------------------------------------------+
    // | Answers of the printer
    // +----------------------------------------------------------------------------+

    void onPacket(PrinterConnection from, Packet packet) {
        // Packets of a replaced channel, and null packets, are dropped.
        if (from != channel || packet == null) return;
        switch (packet.type) {
            case CMD_INFO:
                onInfo(packet);
                break;
            case CMD_STATUS: {
                // An empty answer counts as code 0 (OK); & 0xff reads the byte unsigned, so 0xFE
                // gives 254, not -2.
                PrinterStatus status = statusOf(packet.data.length > 0 ? packet.data[0] & 0xff : 0);
                // Stored as the ordinal, the same form as an INFO_STATUS value from the info
                // answers.
                if (param != null) param.printerStatus = status.ordinal();
                // Every pending status query gets this one status and the list is cleared; a
                // callback that asks again is queued for the next answer.
                List<ResultCallback> callbacks = new ArrayList<>(statusCallbacks);
                statusCallbacks.clear();
                for (ResultCallback callback : callbacks) callback.onEvent(TaskEvent.Success, status);
                // A fault reported while a page runs ends that page; OK and IsPrinting leave it
                // running.
                if (status != PrinterStatus.OK && status != PrinterStatus.IsPrinting && currJob != null && currJob.isPage()) {
                    failCurrentJob(status);
                }
                break;
            }
            case CMD_PAGE_END: {
                // Read the same way as the status answer: empty data counts as OK.
                PrinterStatus status = statusOf(packet.data.length > 0 ? packet.data[0] & 0xff : 0);
                onPagePrinted(status);
                break;
            }
            default:
                break;
        }
    }

    static PrinterStatus statusOf(int code) {
        PrinterStatus[] all = PrinterStatus.values();
        // Codes at or past the number of constants give Other; if PrinterStatus had 12 constants,
        // both 12 and 255 would give Other.
        return code >= 0 && code < all.length ? all[code] : PrinterStatus.Other;
    }

    void onInfo(Packet packet) {
        Packet.Reader reader = packet.createReader();
        // The first data byte is the key; the reader then yields that key's value.
        int key = reader.readByte() & 0xff;
        PrinterParam p = pendingParam;
        // The end marker only finishes a query that has collected answers or is seeded by a
        // connect; an end with nothing pending is ignored, so a refresh answered only by the end
        // reports no change.
        if (key == INFO_END) {
            if (p != null) finishInfo();
            return;
        }
        if (p == null) {
            // An answer to a later refresh: fill a copy of the current parameters.
            p = pendingParam = param != null ? param.clone() : app.consumable.PrinterConstants.createInfo(currAddress);
        }
        switch (key) {
            case INFO_NAME:
                p.deviceName = reader.readString();
                break;
            case INFO_HARDWARE_VERSION:
                p.deviceVersion = reader.readString();
                break;
            case INFO_SOFTWARE_VERSION:
                p.softwareVersion = reader.readString();
                break;
            case INFO_DPI:
                // Two bytes big-endian; & 0xffff keeps the value unsigned, so 0x012C gives 300.
                p.printerDPI = reader.readUnsignedShort() & 0xffff;
                break;
            case INFO_WIDTH:
                p.printerWidth = reader.readUnsignedShort() & 0xffff;
                break;
            case INFO_DARKNESS:
                // One unsigned byte, so 0xC8 gives 200.
                p.printDarkness = reader.readByte() & 0xff;
                break;
            case INFO_SPEED:
                p.printSpeed = reader.readByte() & 0xff;
                break;
            case INFO_GAP_TYPE:
                p.gapType = reader.readByte() & 0xff;
                break;
            case INFO_GAP_LENGTH:
                p.gapLength = reader.readUnsignedShort() & 0xffff;
                break;
            case INFO_DARKNESS_COUNT:
                p.darknessCount = reader.readByte() & 0xff;
                break;
            case INFO_SPEED_COUNT:
                p.speedCount = reader.readByte() & 0xff;
                break;
            case INFO_SERIAL:
                p.serialNumber = reader.readString();
                break;
            case INFO_ADDRESS:
                p.deviceAddress = reader.readString();
                break;
            case INFO_AUTO_POWER_OFF:
                p.autoPowerOffMins = reader.readByte() & 0xff;
                break;
            case INFO_BATTERY:
                p.batteryVoltage = reader.readByte() & 0xff;
                break;
            case INFO_STATUS:
                p.printerStatus = reader.readByte() & 0xff;
                break;
            case INFO_MANUFACTURER:
                p.manufacturer = reader.readString();
                break;
            case INFO_GENUINE:
                // Kept on the driver, not in the parameters, so it survives parameter swaps; each
                // new connect resets it to -1.
                genuine = reader.readByte() & 0xff;
                break;
            // Unknown keys are skipped and the rest of their frame is not read.
            default:
                break;
        }
    }

    /**
     * What the printer said to the genuine query: true only for an explicit "genuine" answer.
     */
    public boolean isGenuinePrinter() {
        return genuine == 1;
    }

    public void refresh() {
        requestPrinterInfo();
    }

    public boolean requestPrinterInfo() {
        // Only on an established link; during a connect the connect's own query is already in
        // flight.
        if (!isConnected()) return false;
        // Cleared so the first answer starts from a clone of the current param, as onInfo does.
        pendingParam = null;
        // The result only says whether the write began; the answers arrive later through onPacket.
        return writeFrames(new Packet(CMD_INFO, (byte) INFO_ALL).toBytes(), null);
    }

    @Override
    public boolean queryStatus(ResultCallback callback) {
        // Without a link the callback hears Disconnected at once.
        if (!isConnected()) {
            if (callback != null) callback.onEvent(TaskEvent.Failed, PrinterStatus.Disconnected);
            return false;
        }
        // Queued even when the write then fails; it is answered by the next status frame or failed
        // when the link is lost.
        if (callback != null) statusCallbacks.add(callback);
        // The status request is a frame with no data.
        return writeFrames(new Packet(CMD_STATUS).toBytes(), null);
    }

    // +----------------------------------------------------------------------------+
    // | Jobs: pages and raw data
    // +----------------------------------------------------------------------------+

    /**
     * One thing to send: a page (copies of one encoded bitmap, each answered by the printer) or
     * plain data (done once written).
     */
    public class Job {
        public final PrintData printData;
        public final CommandBuffer.BufferChain chain;
        public final ResultCallback callback;
        /**
         * Number of copies to print; copy counts the copies started, from 1.
         */
        public final int copies;
        public int copy;
        /**
         * Next chunk to write; null once the last one has been handed to the channel.
         */
        public CommandBuffer.BufferChunk chunk;
        /** The printer's page answer when it came before the last bytes were reported written. */
        public PrinterStatus answered;

        /**
         * An inner class, so a failing job reports through the driver's current listener and
         * address.
         */
        Job(PrintData printData, CommandBuffer.BufferChain chain, ResultCallback callback, int copies) {
            this.printData = printData;
            this.chain = chain;
            this.callback = callback;
            this.copies = copies;
        }

        boolean isPage() {
            return printData != null;
        }

        void fail(PrinterStatus status) {
            // Pages report through onPrintProgress and raw data through the driver listener; the
            // job's own callback gets Cancelled for a cancel and Failed for anything else.
            if (isPage()) {
                if (listener != null) listener.onPrintProgress(currAddress, printData, PrintStage.Failed, status);
            } else if (driverListener() != null) {
                driverListener().onSendDataProgress(chain, status == PrinterStatus.Cancelled ? TaskEvent.Cancelled : TaskEvent.Failed);
            }
            if (callback != null) callback.onEvent(status == PrinterStatus.Cancelled ? TaskEvent.Cancelled : TaskEvent.Failed, status);
        }
    }

    @Override
    public boolean printBitmap(Bitmap bitmap, Bundle options) {
        return printBitmapAsync(bitmap, options, null);
    }

    @Override
    public boolean printBitmapAsync(Bitmap bitmap, Bundle options, ResultCallback callback) {
        if (bitmap == null) return false;
        PrintData data = new PrintData(bitmap, options);
        // Fails without a link or before finishInfo has set param; this failure goes through
        // Job.fail like any other, so callers have one reporting path.
        if (!isConnected() || param == null) {
            new Job(data, null, callback, 1).fail(PrinterStatus.Disconnected);
            return false;
        }
        // Per-call options override the defaults in a copy; defaults itself stays as it was.
        Bundle merged = new Bundle(defaults);
        if (options != null) merged.putAll(options);
        // The page is encoded once up front; every copy resends the same buffer.
        BitmapPackage pkg = new BitmapPackage(getParamStore(), param);
        if (!pkg.print(bitmap, merged) || pkg.getBuffer() == null) {
            new Job(data, null, callback, 1).fail(PrinterStatus.Other);
            return false;
        }
        // Copies below 1, such as 0 or -3, are raised to 1.
        int copies = Math.max(1, merged.getInt(SettingKeys.PRINT_COPIES, 1));
        jobs.add(new Job(data, pkg.getBuffer(), callback, copies));
        // Settings in the options are mirrored into param before the page is sent.
        rememberSettings(merged);
        // Runs at once only when nothing else is running; otherwise the job waits in the queue.
        startNextJob();
        return true;
    }

    @Override
    public boolean printPages(BitmapProvider provider, Bundle options) {
        return printPagesAsync(provider, options, null);
    }

    @Override
    public boolean printPagesAsync(BitmapProvider provider, Bundle options, ResultCallback callback) {
        List<Bitmap> bitmaps = provider == null ? null : provider.getBitmaps();
        if (bitmaps == null || bitmaps.isEmpty()) return false;
        // Each bitmap becomes its own job with the same callback, so the callback hears one series
        // of events per page. &= does not stop early, so a failing page does not stop the rest,
        // and the result is false if any failed.
        boolean ok = true;
        for (Bitmap bitmap : bitmaps) {
            ok &= printBitmapAsync(bitmap, options, callback);
        }
        return ok;
    }

    @Override
    public boolean printWithOptions(OptionsProvider provider, Bundle options) {
        return printWithOptionsAsync(provider, options, null);
    }

    @Override
    public boolean printWithOptionsAsync(OptionsProvider provider, Bundle options, ResultCallback callback) {
        if (provider == null) return false;
        // The buffer comes from both the provider and the options; a null buffer means nothing is
        // sent.
        CommandBuffer.BufferChain chain = new PrintOptions(provider, options).getBuffer();
        if (chain == null) return false;
        // Only the explicit options are remembered; defaults play no part here.
        if (options != null) rememberSettings(options);
        return sendPacketWithOptions(chain, callback);
    }

    /**
     * Sends settings (PRINT_DENSITY, PRINT_SPEED, GAP_TYPE, GAP_LENGTH_01MM, MOTOR_MODE) to the
     * printer and reads its parameters back.
     */
    @Override
    public boolean sendBundle(final Bundle bundle, final ResultCallback callback) {
        if (bundle == null) return false;
        // The provider's getOptions returns null, so only the bundle feeds the buffer.
        CommandBuffer.BufferChain chain = new PrintOptions(new OptionsProvider() {
            @Override
            public CommandBuffer.BufferChain getOptions() {
                return null;
            }
        }, bundle).getBuffer();
        // A null buffer returns false without calling the callback.
        if (chain == null) return false;
        if (!isConnected()) {
            if (callback != null) callback.onEvent(TaskEvent.Failed, PrinterStatus.Disconnected);
            return false;
        }
        if (driverListener() != null) driverListener().onSetParamProgress(currAddress, TaskEvent.Start);
        return sendPacketWithOptions(chain, new ResultCallback() {
            @Override
            public void onEvent(TaskEvent event, Object data) {
                // After a successful write the settings are mirrored into param, and the printer
                // is asked for its parameters, whose answer then replaces them.
                if (event == TaskEvent.Success) {
                    rememberSettings(bundle);
                    requestPrinterInfo();
                }
                // Start was already sent before the write, so only the later events are passed on.
                if (event != TaskEvent.Start && driverListener() != null) driverListener().onSetParamProgress(currAddress, event);
                if (callback != null) callback.onEvent(event, data);
            }
        });
    }

    /**
     * Keeps the settings just sent in the parameters, so they show before the printer confirms.
     */
    void rememberSettings(Bundle bundle) {
        if (param == null || bundle == null) return;
        // Cloned first so the change report can show the values from before.
        PrinterParam oldParam = param.clone();
        // -1 marks an absent key and only values of 0 or more apply, so a density of 3 sets
        // printDarkness to 3 while a missing speed leaves printSpeed alone.
        int v = bundle.getInt(SettingKeys.PRINT_DENSITY, -1);
        if (v >= 0) param.printDarkness = v;
        v = bundle.getInt(SettingKeys.PRINT_SPEED, -1);
        if (v >= 0) param.printSpeed = v;
        v = bundle.getInt(SettingKeys.GAP_TYPE, -1);
        if (v >= 0) param.gapType = v;
        v = bundle.getInt(SettingKeys.GAP_LENGTH_01MM, -1);
        if (v >= 0) param.gapLength = v;
        v = bundle.getInt(ParamKeys.MOTOR_MODE_KEY, -1);
        if (v >= 0) param.motorMode = v;
        if (driverListener() != null && !oldParam.equals(param)) {
            driverListener().onPrinterParamChanged(currAddress, oldParam, param);
        }
    }

    @Override
    public boolean sendPacket(CommandBuffer.BufferChain chain) {
        return sendPacketWithOptions(chain, null);
    }

    @Override
    public boolean sendPacketWithOptions(CommandBuffer.BufferChain chain, ResultCallback callback) {
        // A null or empty chain is rejected without any callback.
        if (chain == null || chain.isEmpty()) return false;
        if (!isConnected()) {
            // Without a link the job fails at once through the same Job.fail path.
            new Job(null, chain, callback, 1).fail(PrinterStatus.Disconnected);
            return false;
        }
        // Raw data shares the queue with pages, so it is sent only after earlier pages finish.
        jobs.add(new Job(null, chain, callback, 1));
        startNextJob();
        return true;
    }

    @Override
    public boolean sendBytes(byte[] data) {
        return sendBytesAsync(data, null);
    }

    @Override
    public boolean sendBytesAsync(byte[] data, ResultCallback callback) {
        if (data == null || data.length == 0) return false;
        // Wraps the bytes in a chain so they travel as an ordinary raw-data job.
        CommandBuffer.BufferChain chain = new CommandBuffer.BufferChain();
        chain.appendBytes(data);
        return sendPacketWithOptions(chain, callback);
    }

    @Override
    public void cancel() {
        // The lists are taken and cleared before the callbacks run, so work queued by a callback
        // is not cancelled as well.
        List<Job> waiting = new ArrayList<>(jobs);
        jobs.clear();
        Job job = currJob;
        currJob = null;
        // A write already in flight still completes; its report reaches writeNextChunk, which
        // ignores a job that is no longer current.
        handler.removeCallbacks(pageTimeout);
        if (job != null) job.fail(PrinterStatus.Cancelled);
        for (Job j : waiting) j.fail(PrinterStatus.Cancelled);
        // Printing falls back to Connected, and the link stays up.
        if (state == ConnectionState.Printing) setState(ConnectionState.Connected);
    }

    void startNextJob() {
        // Keeps one job running at a time; every end of a job calls this again.
        if (currJob != null || jobs.isEmpty() || !isConnected()) return;
        currJob = jobs.removeFirst();
        Job job = currJob;
        if (job.isPage()) {
            // Printing is set before the first copy and kept across copies and queued pages;
            // onPagePrinted and failCurrentJob move back to Connected.
            setState(ConnectionState.Printing);
            if (listener != null) listener.onPrintProgress(currAddress, job.printData, PrintStage.Connected, null);
            startCopy(job);
        } else {
            if (driverListener() != null) driverListener().onSendDataProgress(job.chain, TaskEvent.Start);
            if (job.callback != null) job.callback.onEvent(TaskEvent.Start, null);
            // Raw data is written once, from the chain's first chunk.
            job.chunk = job.chain.getHead();
            writeNextChunk(job);
        }
    }

    void startCopy(Job job) {
        // copy goes 1, 2, ... up to copies; with copies 3 the buffer is sent three times, each
        // time after the previous copy's OK answer.
        job.copy++;
        if (listener != null) listener.onPrintProgress(currAddress, job.printData.withCopyAndPageKey(job.copy, 0), PrintStage.StartCopy, job.copy);
        // Each copy starts again at the chain's head and resends the whole encoded page.
        job.chunk = job.chain.getHead();
        writeNextChunk(job);
    }

    void writeNextChunk(final Job job) {
        // Stale calls for a cancelled or failed job do nothing.
        if (job != currJob) return;
        while (job.chunk != null && job.chunk.getSize() <= 0) job.chunk = job.chunk.getNext();
        // Empty chunks were skipped just above, so no chunk left means all of this copy's data is
        // written.
        if (job.chunk == null) {
            onJobDataWritten(job);
            return;
        }
        CommandBuffer.BufferChunk chunk = job.chunk;
        // The cursor moves on before the write, so onPagePrinted can tell from chunk whether bytes
        // remain.
        job.chunk = chunk.getNext();
        // Copies only the used part of the chunk's array, which may be longer than its size.
        byte[] bytes = java.util.Arrays.copyOf(chunk.getData(), chunk.getSize());
        // The next chunk follows only once onWritten reports this one; a write that does not start
        // fails the job, as Disconnected when the link is already gone.
        if (!writeFrames(bytes, job)) {
            failCurrentJob(channel == null ? PrinterStatus.Disconnected : PrinterStatus.Other);
        }
    }

    void onJobDataWritten(Job job) {
        if (job.isPage()) {
            if (listener != null) listener.onPrintProgress(currAddress, job.printData.withCopyAndPageKey(job.copy, 0), PrintStage.DataEnded, job.copy);
            // Removed and armed again, so the page timeout counts from the end of this copy's
            // data.
            handler.removeCallbacks(pageTimeout);
            // A page answer that came before the last write report was saved; it is applied now.
            if (job.answered != null) {
                PrinterStatus status = job.answered;
                job.answered = null;
                onPagePrinted(status);
            } else {
                handler.postDelayed(pageTimeout, PAGE_TIMEOUT_MS);
            }
        } else {
            // Raw data is done once written; no printer answer is awaited.
            currJob = null;
            if (driverListener() != null) driverListener().onSendDataProgress(job.chain, TaskEvent.Success);
            if (job.callback != null) job.callback.onEvent(TaskEvent.Success, null);
            startNextJob();
        }
    }

    public final Runnable pageTimeout = new Runnable() {
        @Override
        public void run() {
            // A page with no 0x28 answer within PAGE_TIMEOUT_MS fails with Timeout, and the next
            // job starts.
            if (currJob != null && currJob.isPage()) failCurrentJob(PrinterStatus.Timeout);
        }
    };

    void onPagePrinted(PrinterStatus status) {
        Job job = currJob;
        // Answers with no page job running, such as late ones after a cancel, are dropped.
        if (job == null || !job.isPage()) return;
        // writingJob marks a write in flight and chunk marks bytes not yet written; either means
        // the answer came early.
        if (writingJob == job || job.chunk != null) {
            // The copy is still being written; finish it first.
            job.answered = status;
            return;
        }
        handler.removeCallbacks(pageTimeout);
        // Any answer other than OK ends the whole job, its remaining copies included.
        if (status != PrinterStatus.OK) {
            failCurrentJob(status);
            return;
        }
        // More copies remain: the next one is written without leaving Printing.
        if (job.copy < job.copies) {
            startCopy(job);
            return;
        }
        currJob = null;
        if (listener != null) listener.onPrintProgress(currAddress, job.printData.withCopyAndPageKey(job.copy, 0), PrintStage.Success, job.copy);
        if (job.callback != null) job.callback.onEvent(TaskEvent.Success, job.copy);
        // With more jobs queued the state stays Printing across the switch to the next job.
        if (jobs.isEmpty() && state == ConnectionState.Printing) setState(ConnectionState.Connected);
        startNextJob();
    }

    void failCurrentJob(PrinterStatus status) {
        Job job = currJob;
        // currJob is cleared first, so stale write reports and answers of this job are ignored.
        currJob = null;
        handler.removeCallbacks(pageTimeout);
        if (job != null) {
            // lastError changes only when a job actually failed.
            lastError = "Print failed: " + status;
            job.fail(status);
        }
        if (state == ConnectionState.Printing) setState(ConnectionState.Connected);
        // The queue goes on after a failure; the later jobs do not fail with this one.
        startNextJob();
    }

    /**
     * Writes bytes to the printer. With a job the next chunk follows once these are written.
     */
    boolean writeFrames(byte[] bytes, Job job) {
        PrinterConnection link = channel;
        // Without a channel nothing is written and writingJob is left as it was.
        if (link == null) return false;
        // Only job writes are tracked; query frames pass null.
        if (job != null) writingJob = job;
        if (!link.writeBytes(bytes, 0, bytes.length, false)) {
            // A write that does not start clears the marker so onPagePrinted does not wait on it.
            if (job != null) writingJob = null;
            return false;
        }
        if (link instanceof UsbChannel) {
            // USB writes are done when writeBytes returns.
            onWritten(link, true);
        }
        return true;
    }

    // The job whose write is in flight; writeFrames sets it and onWritten takes and clears it.
    public Job writingJob;

    void onWritten(PrinterConnection from, boolean succeed) {
        // Reports from a replaced channel are dropped.
        if (from != channel) return;
        final Job job = writingJob;
        writingJob = null;
        // Writes made without a job, such as queries, end here.
        if (job == null) return;
        if (!succeed) {
            // A failed write is often the first sign of a lost link; give the link a moment to
            // report that, so the job fails for the right reason.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checks the job is still current, so a job that the link loss has failed
                    // meanwhile is not failed a second time.
                    if (job == currJob) failCurrentJob(channel == null ? PrinterStatus.Disconnected : PrinterStatus.Other);
                }
            }, 500);
            return;
        }
        // Posted rather than called directly, so the next chunk starts in a new handler turn; for
        // USB, onWritten runs inside writeFrames, and a direct call would nest one call per chunk.
        handler.post(new Runnable() {
            @Override
            public void run() {
                writeNextChunk(job);
            }
        });
    }

    // +----------------------------------------------------------------------------+
    // | Discovery
    // +----------------------------------------------------------------------------+

    public boolean discovering;
    // Callback of the running scan; stopDiscovery ends it exactly once.
    public ResultCallback discoveryCallback;
    // Kept so stopDiscovery can unregister the receiver and stop the LE scan it started.
    public BroadcastReceiver discoveryReceiver;
    public ScanCallback leCallback;

    public final Runnable discoveryTimeout = new Runnable() {
        @Override
        public void run() {
            // A scan that runs its full time ends as Success, not Cancelled.
            stopDiscovery(false);
        }
    };

    public boolean startDiscovery(ConnectionType type) {
        // Reports only to the listener, as no callback is given.
        return startScan(type, null);
    }

    @Override
    public boolean scanPrinters(ResultCallback callback) {
        return startScan(defaultConnectType, callback);
    }

    /**
     * Lists the bonded printers at once, then reports the printers found by classic discovery
     * and, for BLE and dual mode, by an LE scan, each with its RSSI. Devices whose names are not
     * printer names are left out. The scan ends after DISCOVERY_MS.
     */
    public boolean startScan(ConnectionType type, ResultCallback callback) {
        BluetoothAdapter adapter = DeviceAddresses.getAdapter();
        // Without an enabled adapter or a context the scan fails at once, to both the callback and
        // the listener.
        if (adapter == null || !adapter.isEnabled() || context == null) {
            if (callback != null) callback.onEvent(TaskEvent.Failed, "Bluetooth is off");
            if (listener != null) listener.onPrinterDiscovery(null, TaskEvent.Failed);
            return false;
        }
        // An earlier scan is cancelled first, so its callback hears Cancelled before this scan
        // starts.
        stopDiscovery(true);
        // With dual mode off, a DUAL request becomes an LE-only scan.
        if (type == ConnectionType.DUAL && !bluetoothDualMode) type = ConnectionType.BLE;
        // Set before the bonded loop, because onDeviceFound ignores every device while this is
        // false.
        discovering = true;
        discoveryCallback = callback;
        DeviceAddresses.clearDiscovered();
        if (listener != null) listener.onPrinterDiscovery(null, TaskEvent.Start);
        if (callback != null) callback.onEvent(TaskEvent.Start, null);

        // Bonded printers are reported first, with a null RSSI, as they are known without any
        // radio search.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            onDeviceFound(device, null, type);
        }

        // Taken after the DUAL change, as a final copy for the callbacks below.
        final ConnectionType scanType = type;
        // Classic discovery runs for every type except BLE.
        if (type != ConnectionType.BLE) {
            discoveryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Short.MIN_VALUE is the default when the intent carries no RSSI, and it
                        // becomes a null RSSI.
                        short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                        onDeviceFound(device, rssi == Short.MIN_VALUE ? null : (int) rssi, scanType);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(discoveryReceiver, filter);
            try {
                // A failing start is only logged; the LE scan and the timeout still run.
                adapter.startDiscovery();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // An LE scan runs only for BLE and DUAL.
        if (type == ConnectionType.BLE || type == ConnectionType.DUAL) {
            try {
                BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                // Without a scanner no LE scan runs, but the scan still counts as started and ends
                // on its timeout.
                if (scanner != null) {
                    leCallback = new ScanCallback() {
                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            onDeviceFound(result.getDevice(), result.getRssi(), scanType);
                        }
                    };
                    scanner.startScan(leCallback);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The timeout ends the scan even when neither radio search started.
        handler.postDelayed(discoveryTimeout, DISCOVERY_MS);
        return true;
    }

    void onDeviceFound(BluetoothDevice device, Integer rssi, ConnectionType scanType) {
        // Late results that arrive after stopDiscovery are dropped here.
        if (!discovering || device == null) return;
        String name = device.getName();
        ConnectionType type = DeviceAddresses.typeFromName(name);
        // Only names that DeviceAddresses gives a type for are reported.
        if (type == null) return;
        // An LE-only scan leaves out printers whose name gives the SPP type.
        if (scanType == ConnectionType.BLE && type == ConnectionType.SPP) return;
        // A device can be reported many times, once per broadcast or scan result; each report is
        // remembered and passed on.
        DiscoveredAddress address = new DiscoveredAddress(name, device.getAddress(), type, rssi);
        DeviceAddresses.rememberDiscovered(address);
        if (listener != null) listener.onPrinterDiscovery(address, TaskEvent.Info);
        if (discoveryCallback != null) discoveryCallback.onEvent(TaskEvent.Info, address);
    }

    /**
     * Ends a discovery. A cancelled one reports Cancelled, one that ran out its time Success.
     */
    public void stopDiscovery(boolean cancelled) {
        // A second call does nothing, so only one end event is ever sent.
        if (!discovering) return;
        discovering = false;
        handler.removeCallbacks(discoveryTimeout);
        BluetoothAdapter adapter = DeviceAddresses.getAdapter();
        // unregister accepts a null receiver, as after an LE-only scan.
        unregister(discoveryReceiver);
        discoveryReceiver = null;
        try {
            if (adapter != null) {
                // cancelDiscovery runs even after an LE-only scan, when there is nothing to
                // cancel.
                adapter.cancelDiscovery();
                if (leCallback != null && adapter.getBluetoothLeScanner() != null) {
                    adapter.getBluetoothLeScanner().stopScan(leCallback);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        leCallback = null;
        // Cleared before it is called, so a callback that starts a new scan keeps its own
        // callback.
        ResultCallback callback = discoveryCallback;
        discoveryCallback = null;
        TaskEvent end = cancelled ? TaskEvent.Cancelled : TaskEvent.Success;
        if (listener != null) listener.onPrinterDiscovery(null, end);
        if (callback != null) callback.onEvent(end, null);
    }

    // +----------------------------------------------------------------------------+
    // | Channels
    // +----------------------------------------------------------------------------+

    /**
     * The BLE link of this driver.
     */
    public class BleChannel extends DataChannelBLE {
        /**
         * True from connectAddress until the first return to idle, so an idle state before any
         * connect is not taken as a disconnect.
         */
        boolean started;

        public BleChannel(Context context) {
            super(context);
        }

        @Override
        public boolean connectAddress(String address) {
            // Set before the super call, so an idle entry reported during that call already
            // counts.
            started = true;
            return super.connectAddress(address);
        }

        @Override
        public int handleIdle(int state, int msg, int arg1, Object arg2) {
            // Falling back to idle after a connection was started means the link is gone.
            if (msg == EVENT_ENTRY && started) {
                // Cleared so the loss is reported once; later idle entries stay silent.
                started = false;
                setStatusListener(ConnectionState.Disconnected);
            }
            return 0;
        }

        @Override
        public void setStatusListener(ConnectionState linkState) {
            // Every link state goes to the driver tagged with this channel, so reports of a
            // replaced channel are ignored.
            onChannelState(this, linkState);
        }

        @Override
        public void sendPacket(Packet packet) {
            // Handled directly, without posting to the handler, unlike UsbChannel.
            onPacket(this, packet);
        }

        @Override
        public void writeText(String message) {
        }

        @Override
        public void write(byte[] bytes, boolean succeed) {
            // Completes the tracked write; the driver then posts the next chunk.
            onWritten(this, succeed);
        }

        @Override
        public void onProgress(int rssi) {
        }

        @Override
        public boolean onResult(boolean isCanceled) {
            return false;
        }
    }

    /**
     * The USB link of this driver.
     */
    public class UsbChannel extends DataChannelUsb {

        public UsbChannel(UsbDevice device, UsbDeviceConnection connection, DataChannelUsb.UsbInterfaceSelection selection) {
            super(device, connection, selection);
        }

        @Override
        public void setStatusListener(ConnectionState linkState) {
            // Posted so link states reach the driver on the main looper.
            final ConnectionState s = linkState;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onChannelState(UsbChannel.this, s);
                }
            });
        }

        @Override
        public void sendPacket(final Packet packet) {
            // Packets arrive on the USB read thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPacket(UsbChannel.this, packet);
                }
            });
        }

        @Override
        public void writeText(String message) {
        }
    }
}
