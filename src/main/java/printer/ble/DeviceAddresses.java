/*
 * Works out from a Bluetooth name whether the device is a printer and what kind it is, and lists
 * printers. parse splits the name into model and serial and fills a ParamReader. containsName
 * matches the model against the resource lists, and getNameKind and typeFromName build on it.
 * getPrinters merges the devices in sDiscovered, which rememberDiscovered fills, with bonded
 * devices. The lists are read through PrinterManager's context on every call, so while that
 * context is null every name counts as None. Many methods are plain aliases of one another.
 */
package printer.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterManager;
import com.syrovia.printer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Printer names and Bluetooth addresses.
 * <p>
 * A printer shows itself as "MODEL-SERIAL" (e.g. "LP2S-A1B2C3"). Which models are printers is
 * given by two lists in string resources, DzPrinter_support_printer_names and
 * DzPrinter_legacy_printer_names: model names separated by ';' or ',', where a trailing '*'
 * matches any rest of the model. Supported models are dual-mode (classic and BLE), legacy models
 * are classic only. A model ending in 'H' has a 300 dpi head, any other model 203 dpi.
 */
@SuppressLint("MissingPermission")
public final class DeviceAddresses {

    private DeviceAddresses() {
    }

    public enum ParseResult {
        /** Not a printer name. */
        None,
        /** A model without serial number. */
        Model,
        /** Model and serial number. */
        Serial,
    }

    public enum NameKind {
        None,
        SPP,
        LSPP,
        Dual,
        BLE,
    }

    /**
     * What a printer name tells about the printer.
     */
    public static class ParamReader {
        public String model;
        public String serial;
        public int modelId;
        public short deviceType = 2;
        /**
         * parse sets dpi together with width and height: 203, 384, 203 by default, or 300, 576,
         * 300 for an 'H' model.
         */
        public int dpi = 203;
        public int width = 384;
        /** Resolution class of the head, the same as dpi. */
        public int height = 203;

        @Override
        public String toString() {
            return "ParamReader [model=" + model + ", serial=" + serial + ", modelId=" + modelId + ", deviceType=" + deviceType
                    + ", dpi=" + dpi + ", width=" + width + "]";
        }
    }

    /**
     * Devices seen by the last discoveries, by MAC address, with their RSSI.
     */
    static final Map<String, PrinterApi.PrinterAddress> sDiscovered = new LinkedHashMap<>();

    /**
     * Keys are upper-cased so the same MAC in a different case replaces the earlier entry; in a
     * LinkedHashMap that keeps its first position but stores the newer address.
     */
    public static synchronized void rememberDiscovered(PrinterApi.PrinterAddress address) {
        if (address != null && address.hasMacAddress()) {
            sDiscovered.put(address.macAddress.toUpperCase(Locale.ROOT), address);
        }
    }

    public static synchronized void clearDiscovered() {
        sDiscovered.clear();
    }

    // +------------------------------------------------------------------+
    // | Names
    // +------------------------------------------------------------------+

    /**
     * Splits "MODEL-SERIAL" and reads what the model tells. Returns None when the model is not a
     * letter followed by letters and digits; the reader keeps its 203 dpi defaults then.
     */
    public static ParseResult parse(String text, ParamReader r) {
        // A null reader is replaced by a local one so the result kind can still be returned; that
        // reader is discarded.
        if (r == null) r = new ParamReader();
        // An empty name returns None before the reader is touched, so it keeps whatever it held.
        if (TextUtils.isEmpty(text)) return ParseResult.None;
        String name = text.trim();
        // Only the first dash splits, e.g. "LP2S-A-1" gives model "LP2S" and serial "A-1".
        int dash = name.indexOf('-');
        String model = dash >= 0 ? name.substring(0, dash) : name;
        String serial = dash >= 0 ? name.substring(dash + 1) : null;
        // The model needs at least two characters and must start with a letter, so "L" and "2S-X"
        // are rejected.
        if (model.length() < 2 || !Character.isLetter(model.charAt(0))) return ParseResult.None;
        int digits = 0;
        int id = 0;
        for (int i = 0; i < model.length(); ++i) {
            char c = model.charAt(i);
            if (c >= '0' && c <= '9') {
                // All digits of the model are joined into one number, even across letters, e.g.
                // "A1B2" gives modelId 12.
                id = id * 10 + (c - '0');
                digits++;
            } else if (!Character.isLetter(c)) {
                return ParseResult.None;
            }
        }
        r.model = model.toUpperCase(Locale.ROOT);
        // A trailing dash with nothing after it, as in "LP2S-", leaves serial null, so the result
        // is Model.
        r.serial = TextUtils.isEmpty(serial) ? null : serial;
        r.modelId = digits > 0 ? id : 0;
        // Tested on the upper-cased model, so "t12h" counts as a 300 dpi model just as "T12H"
        // does.
        if (r.model.endsWith("H")) {
            r.dpi = 300;
            r.width = 576;
        } else {
            r.dpi = 203;
            r.width = 384;
        }
        r.height = r.dpi;
        // Example: "LP2S-A1B2C3" gives model LP2S, serial A1B2C3, modelId 2, 203 dpi, width 384
        // and Serial.
        return r.serial == null ? ParseResult.Model : ParseResult.Serial;
    }

    public static boolean parseAddress(String name, ParamReader r) {
        return parse(name, r) != ParseResult.None;
    }

    /**
     * True when the model of name is in the list. The list separates models with ';' or ','; an
     * entry ending in '*' matches every model starting with the rest.
     */
    public static boolean containsName(String name, String list) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(list)) return false;
        ParamReader r = new ParamReader();
        if (parse(name, r) == ParseResult.None) return false;
        // Example: with list "LP2S; t1*" and name "T12H-X", the entries become "LP2S" and "T1*",
        // and T12H starts with T1, so the result is true.
        for (String entry : list.split("[;,]")) {
            String e = entry.trim().toUpperCase(Locale.ROOT);
            // Empty entries from doubled or trailing separators are skipped; without this check a
            // bare "*" entry would still match every model.
            if (e.isEmpty()) continue;
            if (e.endsWith("*")) {
                if (r.model.startsWith(e.substring(0, e.length() - 1))) return true;
            } else if (r.model.equals(e)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNameInList(String name, String list) {
        return containsName(name, list);
    }

    static String getList(int resId) {
        Context context = PrinterManager.getContext();
        // Without an application context, or when the string cannot be loaded, the list is null
        // and containsName treats it as matching nothing.
        if (context == null) return null;
        try {
            return context.getString(resId);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSupportedNames() {
        return getList(R.string.DzPrinter_support_printer_names);
    }

    public static String getLegacyNames() {
        return getList(R.string.DzPrinter_legacy_printer_names);
    }

    public static NameKind getNameKind(String name) {
        // Supported models are checked first, so a model in both lists counts as Dual. The shown
        // code never returns SPP or BLE.
        if (containsName(name, getSupportedNames())) return NameKind.Dual;
        if (containsName(name, getLegacyNames())) return NameKind.LSPP;
        return NameKind.None;
    }

    public static NameKind typeOf(String name) {
        return getNameKind(name);
    }

    public static NameKind getAddressKind(String name) {
        return getNameKind(name);
    }

    /**
     * The connection a printer of this name takes: DUAL for supported, SPP for legacy models, null
     * for other names.
     */
    public static PrinterApi.ConnectionType typeFromName(String name) {
        switch (getNameKind(name)) {
            case Dual:
                return PrinterApi.ConnectionType.DUAL;
            case BLE:
                return PrinterApi.ConnectionType.BLE;
            case SPP:
            case LSPP:
                // Legacy models come out as SPP, because getNameKind reports them as LSPP.
                return PrinterApi.ConnectionType.SPP;
            default:
                return null;
        }
    }

    /**
     * True when name is a printer name; a non-empty model must also equal the name's model.
     */
    public static boolean isValidAddress(String name, String model) {
        // The name must first be a listed printer; only then is the optional model compared.
        if (getNameKind(name) == NameKind.None) return false;
        if (TextUtils.isEmpty(model)) return true;
        ParamReader r = new ParamReader();
        parse(name, r);
        // The model may match either the parsed model or the whole name, in both cases ignoring
        // case.
        return model.equalsIgnoreCase(r.model) || model.equalsIgnoreCase(name);
    }

    // +------------------------------------------------------------------+
    // | Bluetooth
    // +------------------------------------------------------------------+

    public static BluetoothAdapter getAdapter() {
        try {
            // Any throwable, not just exceptions, is turned into null, so callers only need to
            // handle a null adapter.
            return BluetoothAdapter.getDefaultAdapter();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isAvailable() {
        return getAdapter() != null;
    }

    public static boolean isBluetoothOn() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothEnabled() {
        return isBluetoothOn();
    }

    public static BluetoothDevice getDevice(String address) {
        BluetoothAdapter adapter = getAdapter();
        // checkBluetoothAddress accepts only upper-case hex, so the address is upper-cased both
        // for the check and for the lookup.
        if (adapter == null || TextUtils.isEmpty(address) || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase(Locale.ROOT))) {
            return null;
        }
        return adapter.getRemoteDevice(address.toUpperCase(Locale.ROOT));
    }

    /**
     * The bond state of the device at address (12 bonded, 11 bonding, 10 none); 10 for an
     * invalid address.
     */
    public static int getBondState(String address) {
        BluetoothDevice device = getDevice(address);
        return device == null ? BluetoothDevice.BOND_NONE : device.getBondState();
    }

    public static int getAddressCode(String address) {
        return getBondState(address);
    }

    public static int getAddressTypeCode(String address) {
        return getBondState(address);
    }

    public static boolean isPrinter(BluetoothDevice device, String name) {
        if (device == null) return false;
        // getName can return null; getNameKind then reports None and the device is not counted as
        // a printer.
        String shownName = device.getName();
        if (getNameKind(shownName) == NameKind.None) return false;
        // An empty name filter accepts every printer; otherwise the shown name must match it
        // exactly, ignoring case.
        return TextUtils.isEmpty(name) || name.equalsIgnoreCase(shownName);
    }

    public static boolean isPrinter(String address, String name) {
        return isPrinter(getDevice(address), name);
    }

    /**
     * Printers by name (null for any). Mode 0 lists the printers seen by recent discoveries, mode 2
     * adds the bonded ones after them.
     */
    public static List<PrinterApi.PrinterAddress> getPrinters(String name, int mode) {
        List<PrinterApi.PrinterAddress> result = new ArrayList<>();
        // Only the scan over sDiscovered holds the class lock; the bonded devices are read after
        // it is released.
        synchronized (DeviceAddresses.class) {
            // Discovered printers come first, in the order their addresses were first remembered.
            for (PrinterApi.PrinterAddress address : sDiscovered.values()) {
                if (getNameKind(address.shownName) == NameKind.None) continue;
                if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(address.shownName)) continue;
                result.add(address);
            }
        }
        // Only bit 2 of mode matters here: modes 2 and 3 add bonded printers, modes 0 and 1 do
        // not.
        if ((mode & 2) != 0) {
            BluetoothAdapter adapter = getAdapter();
            Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    if (!isPrinter(device, name)) continue;
                    PrinterApi.PrinterAddress address = new PrinterApi.PrinterAddress(device.getName(), device.getAddress(),
                            typeFromName(device.getName()));
                    // A bonded printer is added only when the result does not already contain an
                    // equal PrinterAddress.
                    if (!result.contains(address)) result.add(address);
                }
            }
        }
        return result;
    }
}
