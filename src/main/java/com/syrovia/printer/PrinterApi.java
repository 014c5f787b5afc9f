/*
 * Defines the printer service contract and the value types shared around it: connection,
 * discovery, print and raw-send methods, the callbacks they take, enums for connection state and
 * transport, NFC tag parsing, printer addresses, and a static Printers facade. Callers reach the
 * implementation through Printers.getInstance, which returns PrinterManager's instance. Async
 * variants take a ResultCallback whose onEvent receives a TaskEvent, while initialize registers a
 * PrinterListener. An NFC Intent can go through NfcDeviceInfo.fromIntent and toPrinterAddress to
 * yield an address for connectAddress.
 */
package com.syrovia.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.nfc.NdefMessage;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import printer.ble.DeviceAddresses;
import com.syrovia.common.ByteUtils;
import com.syrovia.common.EnumUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.SystemUtils;
import app.consumable.Packet;
import usb.UsbDeviceManager;

import java.util.List;

/**
 * DefaultLocale covers String.format calls such as the MAC formatting in fromIntent, which pass no
 * Locale.
 */
@SuppressLint({"MissingPermission", "DefaultLocale"})
public interface PrinterApi {

    // Adds a raw-byte channel alongside the TaskEvent notifications inherited from ResultCallback.
    interface DataCallback extends ResultCallback {
        void onData(byte[] data);
    }

    interface PrinterListener {
        void onPrintProgress(PrinterAddress printerAddress, PrintData printData, PrintStage printStage, Object obj);

        void onPrinterDiscovery(PrinterAddress printerAddress, Object obj);

        void onProgressInfo(BluetoothEvent bluetoothEvent, Object obj);

        void onStateChange(PrinterAddress printerAddress, ConnectionState connectionState);
    }

    interface ResultCallback {
        void onEvent(TaskEvent taskEvent, Object obj);
    }

    // String keys for the option Bundles taken by configure, the print methods and
    // Printers.getInstance(Bundle).
    interface SettingKeys {
        String IMAGE_THRESHOLD = "IMAGE_THRESHOLD";
        String PRINT_BLE = "PRINT_BLE";
        String PRINT_CT = "PRINT_CT";
        String PRINT_DPI = "PRINT_DPI";
        String SUPPORT_PAGE_KEY = "SUPPORT_PAGE_KEY";
        String PAGE_KEY = "PAGE_KEY";
        String PRINT_DENSITY = "PRINT_DENSITY";
        /**
         * DENSITY holds the same string as PRINT_DENSITY, so both names address one Bundle entry
         * and writing either overwrites the other.
         */
        String DENSITY = "PRINT_DENSITY";
        String PRINT_SPEED = "PRINT_SPEED";
        String PRINT_DIRECTION = "PRINT_DIRECTION";
        String PRINT_SEPARATE_LINE = "PRINT_SEPARATE_LINE";
        String PRINT_COPIES = "PRINT_COPIES";
        String GAP_TYPE = "GAP_TYPE";
        String GAP_LENGTH_01MM = "GAP_LENGTH_01MM";
        String GAP_LENGTH_PX = "GAP_LENGTH_PX";
        /**
         * Alias of GAP_LENGTH_01MM with the identical key string, not a separate setting.
         */
        String GAP_LENGTH = "GAP_LENGTH_01MM";
        String PRINT_ALIGNMENT = "PRINT_ALIGNMENT";
        String ANTI_COLOR = "ANTI_COLOR";
        String HOR_FLIP = "HOR_FLIP";
        String HORIZONTAL_OFFSET_01MM = "HORIZONTAL_OFFSET_01MM";
        String HORIZONTAL_OFFSET_PX = "HORIZONTAL_OFFSET_PX";
        String VERTICAL_OFFSET_01MM = "VERTICAL_OFFSET_01MM";
        String VERTICAL_OFFSET_PX = "VERTICAL_OFFSET_PX";
        String LEFT_MARGIN_01MM = "LEFT_MARGIN_01MM";
        String LEFT_MARGIN_PX = "LEFT_MARGIN_PX";
        String RIGHT_MARGIN_01MM = "RIGHT_MARGIN_01MM";
        String RIGHT_MARGIN_PX = "RIGHT_MARGIN_PX";
        String TOP_MARGIN_01MM = "TOP_MARGIN_01MM";
        String TOP_MARGIN_PX = "TOP_MARGIN_PX";
        String BOTTOM_MARGIN_01MM = "BOTTOM_MARGIN_01MM";
        String BOTTOM_MARGIN_PX = "BOTTOM_MARGIN_PX";
    }

    boolean connect(String address);

    // ConnectTimeoutCallback calls this once a matching printer is found and passes its own outer
    // callback through.
    boolean connectAddress(PrinterAddress address, ResultCallback callback);

    boolean connectAddressAsync(String address, ResultCallback callback);

    boolean connectBluetooth(BluetoothDevice device);

    boolean connectBluetoothAsync(BluetoothDevice device, ResultCallback callback);

    boolean connectNameAsync(String name, ResultCallback callback);

    boolean connectType(ConnectionType type);

    boolean connectTypeAsync(ConnectionType type, ResultCallback callback);

    void disconnect();

    boolean initialize(Context context, PrinterListener listener);

    boolean isBusy();

    boolean isConnectedTo(String address);

    boolean isEnabled();

    boolean isReady();

    boolean printBitmap(Bitmap bitmap, Bundle options);

    boolean printBitmapAsync(Bitmap bitmap, Bundle options, ResultCallback callback);

    boolean printPages(BitmapProvider provider, Bundle options);

    boolean printPagesAsync(BitmapProvider provider, Bundle options, ResultCallback callback);

    boolean printWithOptions(OptionsProvider provider, Bundle options);

    boolean printWithOptionsAsync(OptionsProvider provider, Bundle options, ResultCallback callback);

    boolean probeDevice(PrinterAddress address);

    boolean connectPrinter(PrinterAddress address);

    boolean queryStatus(ResultCallback callback);

    void quit();

    boolean scanPrinters(ResultCallback callback);

    boolean selectByName(String name);

    boolean sendBytes(byte[] data);

    boolean sendBytesAsync(byte[] data, ResultCallback callback);

    // ConnectTimeoutCallback and TimeoutRunnable both call this with 131072, when a name match
    // ends the wait and when the wait times out.
    void setStatusFlags(int flags);

    void cancel();

    void configure(Bundle options);

    ConnectionState getState();

    int getPrinterType();

    NfcDeviceInfo getNfcInfo();

    List<PrinterAddress> getPairedPrinters();

    boolean waitForState(ConnectionState state, long timeout);

    // Immutable record of one print job: the object printed, its option Bundle, and the copy
    // number and page key it is reported with. The fields are final, but printObj and options are
    // shared references, so changing the Bundle is visible through every PrintData built from it.
    class PrintData {
        public final int pageKey;
        public final int printCopy;
        public final Object printObj;
        public final Bundle options;

        public PrintData(Object printObj, Bundle options, int printCopy, int pageKey) {
            this.printObj = printObj;
            this.options = options;
            this.printCopy = printCopy;
            this.pageKey = pageKey;
        }

        /**
         * Starts with copy and page key at zero; withCopyAndPageKey derives the per-copy
         * instances.
         */
        public PrintData(Object printObj, Bundle options) {
            this.printObj = printObj;
            this.options = options;
            this.printCopy = 0;
            this.pageKey = 0;
        }

        /**
         * Returns a new instance that shares printObj and options and leaves this one unchanged.
         */
        public PrintData withCopyAndPageKey(int printCopy, int pageKey) {
            return new PrintData(this.printObj, this.options, printCopy, pageKey);
        }

        @Override
        public String toString() {
            return "PrintData [printObj=" + this.printObj + ", printCopy=" + this.printCopy + ", pageKey=" + this.pageKey + "]";
        }
    }

    // group() folds the states into three levels: 0 for Disconnected, 1 for Connecting, and 2 for
    // the four connected or busy states. Callers can therefore compare levels instead of
    // individual constants.
    enum ConnectionState {
        Connecting(1),
        Connected(2),
        Connected2(2),
        Printing(2),
        Working(2),
        Disconnected(0);

        private final int mGroup;

        ConnectionState(int mGroup) {
            this.mGroup = mGroup;
        }

        public int group() {
            return this.mGroup;
        }

        /**
         * Inverse of ordinal(). It returns null for negatives and for values at or past the
         * constant count, so 5 gives Disconnected and 6 gives null. Reordering the constants
         * changes what any stored ordinal maps to.
         */
        public static ConnectionState valuesOfOrdinal(int ordinal) {
            if (ordinal < 0) {
                return null;
            }
            ConnectionState[] states = values();
            if (states != null && ordinal < states.length) {
                return states[ordinal];
            }
            return null;
        }
    }

    // Each constant's value() maps back to itself through valueOf(int): 16 gives SPP, 20 gives
    // BLE, 31 gives DUAL, 240 gives WiFi and 248 gives USB.
    enum ConnectionType implements EnumUtils.IntValued {
        SPP(16),
        BLE(20),
        DUAL(31),
        WiFi(240),
        USB(248);

        private final int mValue;

        ConnectionType(int mValue) {
            this.mValue = mValue;
        }

        /**
         * Tests ordinals 0 to 2, which are SPP, BLE and DUAL. Adding or reordering constants must
         * keep those three first, or this test silently changes meaning.
         */
        public static boolean isBluetooth(ConnectionType type) {
            if (type == null) {
                return false;
            }
            int ordinal = type.ordinal();
            return ordinal == 0 || ordinal == 1 || ordinal == 2;
        }

        public static boolean isUSB(ConnectionType type) {
            if (type == null) {
                return false;
            }
            return type == USB;
        }

        public static boolean isWiFi(ConnectionType type) {
            if (type == null) {
                return false;
            }
            return type == WiFi;
        }

        @Override
        public int value() {
            return this.mValue;
        }

        /**
         * Returns 0 for null, and valueOf(int) maps 0 to SPP.
         */
        public static int value(ConnectionType type) {
            return type == null ? 0 : type.value();
        }

        /**
         * Masks the byte to 0..255 first, so (byte) 0xF8, which is -8 as a signed byte, becomes
         * 248 and maps to USB.
         */
        public static ConnectionType valueOf(byte value) {
            return ConnectionType.valueOf(value & 0xFF);
        }

        /** 240..247 is WiFi, 248 is USB; otherwise the low nibble selects the Bluetooth mode. */
        public static ConnectionType valueOf(int value) {
            // Only 248 itself is USB. Values 249 to 255 fall through to the nibble switch: 255 &
            // 15 = 15 gives DUAL, and 249 & 15 = 9 gives SPP.
            if (value >= 240) {
                if (value < 248) {
                    return ConnectionType.WiFi;
                }
                if (value == 248) {
                    return ConnectionType.USB;
                }
            }

            // Low nibble 4, as in 20 (0x14), gives BLE. Nibble 15, as in 31, gives DUAL. Every
            // other nibble, for example 16 & 15 = 0, gives SPP.
            switch (value & 15) {
                case 4: {
                    return ConnectionType.BLE;
                }
                case 15: {
                    return ConnectionType.DUAL;
                }
                default: {
                    return ConnectionType.SPP;
                }
            }
        }
    }

    enum PrinterStatus {
        OK,
        IsPrinting,
        IsRotating,
        Cancelled,
        EnvNotReady,
        VolTooLow,
        VolTooHigh,
        TphNotFound,
        TphTooHot,
        CoverOpened,
        No_Paper,
        TphOpened,
        No_Ribbon,
        Unmatched_Ribbon,
        TphTooCold,
        Usedup_Ribbon,
        Usedup_Ribbon2,
        No_Label,
        Unmatched_Label,
        Usedup_Label,
        No_Ribbon2,
        Unmatched_Ribbon2,
        LabelCanOpend,
        Disconnected,
        Timeout,
        Other
    }

    enum PrintStage {
        Connected,
        StartCopy,
        DataEnded,
        Success,
        Failed
    }

    // ConnectTimeoutCallback acts only on Start, Info, Timeout and Cancelled; Success, Success2
    // and Failed reach it without effect.
    enum TaskEvent {
        Start,
        Success,
        Success2,
        Failed,
        Cancelled,
        Timeout,
        Info
    }

    // Minimum, default and maximum for density (0, 5, 14) and speed (0, 2, 4); DIRECTION_0 through
    // DIRECTION_270 are the indices 0 to 3.
    interface PrinterConstants {
        int DENSITY_MIN = 0;
        int DENSITY_DEFAULT = 5;
        int DENSITY_MAX = 14;
        int SPEED_MIN = 0;
        int SPEED_DEFAULT = 2;
        int SPEED_MAX = 4;
        int DIRECTION_0 = 0;
        int DIRECTION_90 = 1;
        int DIRECTION_180 = 2;
        int DIRECTION_270 = 3;
        int SIZE_1024 = 1024;
        int SIZE_512 = 512;
        int SIZE_NONE = 0;
    }

    // Immutable snapshot of a printer's identity. fromIntent fills only type, name, address,
    // address type, DPI and width, and leaves the other strings null and the flags 0.
    class NfcDeviceInfo implements Cloneable {
        public final int deviceType;
        public final String deviceName;
        public final String deviceVersion;
        public final String softwareVersion;
        public final String deviceAddress;
        public final int deviceAddrType;
        public final int deviceDPI;
        public final int deviceWidth;
        public final String manufacturer;
        public final String seriesName;
        public final String devIntName;
        public final int peripheralFlags;
        public final int hardwareFlags;
        public final int softwareFlags;
        public final String serialNumber;

        public NfcDeviceInfo(int deviceType, String deviceName, String deviceVersion, String softwareVersion,
                String deviceAddress, int deviceAddrType, int deviceDPI, int deviceWidth, String manufacturer,
                String seriesName, String devIntName, int peripheralFlags, int hardwareFlags, int softwareFlags,
                String serialNumber) {
            this.deviceType = deviceType;
            this.deviceName = deviceName;
            this.deviceVersion = deviceVersion;
            this.softwareVersion = softwareVersion;
            this.deviceAddress = deviceAddress;
            this.deviceAddrType = deviceAddrType;
            this.deviceDPI = deviceDPI;
            this.deviceWidth = deviceWidth;
            this.manufacturer = manufacturer;
            this.seriesName = seriesName;
            this.devIntName = devIntName;
            this.peripheralFlags = peripheralFlags;
            this.hardwareFlags = hardwareFlags;
            this.softwareFlags = softwareFlags;
            this.serialNumber = serialNumber;
        }

        /** Parses the NDEF payload framed by 0xAA ... 0xBB; the MAC address is stored in reverse byte order. */
        public static NfcDeviceInfo fromIntent(Intent intent) {
            NfcDeviceInfo info = null;
            if (intent == null) {
                return null;
            }
            Parcelable[] messages = intent.getParcelableArrayExtra("android.nfc.extra.NDEF_MESSAGES");
            if (messages != null && messages.length >= 1) {
                // Only the first NDEF message is read, and only its first record.
                Parcelable message = messages[0];
                if (message != null) {
                    byte[] payload = ((NdefMessage) message).getRecords()[0].getPayload();
                    // The framing bytes appear here as -86 and -69, their signed values. The
                    // payload must be at least 9 bytes long, and its second byte must equal the
                    // total length minus 3, so a 30-byte payload needs payload[1] == 27. If any
                    // check fails, info stays null.
                    if (payload != null && payload.length >= 9 && payload[0] == -86 && payload[payload.length - 1] == -69
                            && (payload[1] & 0xFF) == payload.length - 3) {
                        // A payload that passes the framing checks but is 25 bytes or shorter
                        // still returns null, because the name is decoded from index 24 up to the
                        // closing byte.
                        if (payload.length <= 25) {
                            return null;
                        }
                        String name = StringUtils.decode(payload, 24, payload.length - 1);
                        // Example: bytes 01 02 03 04 05 06 at indices 2 to 7 produce
                        // "06:05:04:03:02:01".
                        String address = String.format("%02X:%02X:%02X:%02X:%02X:%02X", Integer.valueOf(payload[7] & 0xFF),
                                Integer.valueOf(payload[6] & 0xFF), Integer.valueOf(payload[5] & 0xFF),
                                Integer.valueOf(payload[4] & 0xFF), Integer.valueOf(payload[3] & 0xFF),
                                Integer.valueOf(payload[2] & 0xFF));
                        // Type comes from byte 10 and address type from byte 15, each masked to
                        // 0..255. DPI is built from bytes 11 and 12, and width from bytes 13 and
                        // 14, both through ByteUtils.toInt.
                        info = new NfcDeviceInfo(payload[10] & 0xFF, name, null, null, address, payload[15] & 0xFF,
                                ByteUtils.toInt(payload[11], payload[12]), ByteUtils.toInt(payload[13], payload[14]),
                                null, null, null, 0, 0, 0, null);
                    }
                }
            }
            return info;
        }

        @Override
        public NfcDeviceInfo clone() {
            try {
                return (NfcDeviceInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            int flags;
            int otherFlags;
            try {
                NfcDeviceInfo other = (NfcDeviceInfo) obj;
                if (this.deviceAddrType != other.deviceAddrType) {
                    return false;
                }

                if (!StringUtils.isEqual(this.deviceName, other.deviceName)) {
                    return false;
                }

                if (!StringUtils.isEqual(this.deviceVersion, other.deviceVersion)) {
                    return false;
                }

                if (!StringUtils.isEqual(this.softwareVersion, other.softwareVersion)) {
                    return false;
                }

                if (!StringUtils.isEqual(this.deviceAddress, other.deviceAddress)) {
                    return false;
                }

                if (this.deviceDPI != other.deviceDPI) {
                    return false;
                }

                if (this.deviceType != other.deviceType) {
                    return false;
                }

                if (this.deviceWidth != other.deviceWidth) {
                    return false;
                }

                if (!StringUtils.isEqual(this.manufacturer, other.manufacturer)) {
                    return false;
                }

                if (!StringUtils.isEqual(this.seriesName, other.seriesName)) {
                    return false;
                }

                if (!StringUtils.isEqual(this.devIntName, other.devIntName)) {
                    return false;
                }

                if (this.peripheralFlags != other.peripheralFlags) {
                    return false;
                }

                if (this.hardwareFlags != other.hardwareFlags) {
                    return false;
                }

                flags = this.softwareFlags;
                otherFlags = other.softwareFlags;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return flags == otherFlags;
        }

        /**
         * Runs deviceAddrType through ConnectionType.valueOf(int), so a tag byte of 4 gives BLE
         * and 248 gives USB.
         */
        public ConnectionType getConnectionType() {
            return ConnectionType.valueOf(this.deviceAddrType);
        }

        @Override
        public String toString() {
            return new StringBuilder("PrinterNfcInfo [deviceType=").append(this.deviceType).append(", deviceName=")
                    .append(this.deviceName).append(", deviceVersion=").append(this.deviceVersion)
                    .append(", softwareVersion=").append(this.softwareVersion).append(", deviceAddress=")
                    .append(this.deviceAddress).append(", deviceAddrType=").append(this.deviceAddrType)
                    .append(", deviceDPI=").append(this.deviceDPI).append(", deviceWidth=").append(this.deviceWidth)
                    .append(", manufacturer=").append(this.manufacturer).append(", seriesName=").append(this.seriesName)
                    .append(", devIntName=").append(this.devIntName).append(", peripheralFlags=")
                    .append(this.peripheralFlags).append(", hardwareFlags=").append(this.hardwareFlags)
                    .append(", softwareFlags=").append(this.softwareFlags).append("]").toString();
        }

        /**
         * Combines the tag's name, formatted MAC string and decoded transport into an address that
         * can be passed to the connect methods.
         */
        public PrinterAddress toPrinterAddress() {
            return new PrinterAddress(this.deviceName, this.deviceAddress, ConnectionType.valueOf(this.deviceAddrType));
        }
    }

    // Identifies a printer by transport type and address string. shownName is display text only
    // and plays no part in equals.
    class PrinterAddress implements Cloneable {
        /**
         * Static and reassignable. The single-argument UsbDevice constructor reads its shownName
         * at the moment it runs.
         */
        public static PrinterAddress DEFAULT_USB = new PrinterAddress("USB Label Printer", "/dev/usb", ConnectionType.USB);
        public final ConnectionType addressType;
        public final String macAddress;
        public final String shownName;

        /**
         * Keeps the name and type of another address but substitutes macAddress; a null address
         * throws NullPointerException when its fields are read.
         */
        public PrinterAddress(PrinterAddress address, String macAddress) {
            this(address.shownName, macAddress, address.addressType);
        }

        public PrinterAddress(PrinterAddress address) {
            this(address.shownName, address.macAddress, address.addressType);
        }

        public PrinterAddress(String macAddress, ConnectionType addressType) {
            this(null, macAddress, addressType);
        }

        public PrinterAddress(String shownName, String macAddress, ConnectionType addressType) {
            super();
            this.macAddress = macAddress;
            this.addressType = addressType;
            this.shownName = shownName;
        }

        public PrinterAddress(UsbDevice device) {
            // For USB, macAddress holds the name returned by UsbDeviceManager.getDeviceName.
            this.macAddress = UsbDeviceManager.getDeviceName(device);
            this.addressType = ConnectionType.USB;
            this.shownName = PrinterAddress.DEFAULT_USB.shownName;
        }

        public PrinterAddress(UsbDevice device, String shownName) {
            this.macAddress = UsbDeviceManager.getDeviceName(device);
            this.addressType = ConnectionType.USB;
            // A null or empty shownName falls back to the USB device's product name.
            this.shownName = TextUtils.isEmpty(shownName) ? device.getProductName() : shownName;
        }

        public static boolean isBluetooth(PrinterAddress address) {
            if (address == null) {
                return false;
            }
            return ConnectionType.isBluetooth(address.addressType);
        }

        public static boolean isUsb(PrinterAddress address) {
            if (address == null) {
                return false;
            }
            return ConnectionType.isUSB(address.addressType);
        }

        public static boolean isWiFi(PrinterAddress address) {
            if (address == null) {
                return false;
            }
            return ConnectionType.isWiFi(address.addressType);
        }

        @Override
        public PrinterAddress clone() {
            try {
                return (PrinterAddress) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            try {
                if (obj instanceof PrinterAddress) {
                    PrinterAddress other = (PrinterAddress) obj;
                    if (this.addressType != other.addressType) {
                        return false;
                    }
                    return this.matchesName(other.macAddress);
                }
                if (obj instanceof String) {
                    return this.matchesName((String) obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        public String getDisplayName() {
            return StringUtils.toDisplayText(this.shownName);
        }

        public boolean hasMacAddress() {
            return !TextUtils.isEmpty(this.macAddress);
        }

        /**
         * Compares the argument with macAddress, not shownName, ignoring case, so "aa:bb" matches
         * "AA:BB". Null or empty input returns false.
         */
        public boolean matchesName(String name) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }

            return name.equalsIgnoreCase(this.macAddress);
        }

        @Override
        public String toString() {
            return "PrinterAddress [shownName=" + this.shownName + ", macAddress=" + this.macAddress + ", addressType=" + this.addressType + "]";
        }
    }

    enum BluetoothEvent {
        AdapterEnabling,
        AdapterEnabled,
        AdapterDisabled,
        DeviceBonding,
        DeviceBonded,
        DeviceUnbonded,
        DeviceLocateWrong
    }

    // Static helpers that forward to PrinterManager, DeviceAddresses and the USB manager, so
    // callers need no instance of their own.
    class Printers {
        public static void setEnabled(boolean enabled) {
            PrinterManager.setEnabled(enabled);
        }

        public static int getPrinterType() {
            return PrinterManager.getInstance().getPrinterType();
        }

        public static List<PrinterAddress> getPrinters() {
            return DeviceAddresses.getPrinters(null, 2);
        }

        public static List<PrinterAddress> getPrinters(String name) {
            return DeviceAddresses.getPrinters(name, 2);
        }

        public static PrinterAddress getFirstPrinter() {
            return getFirstPrinter(null);
        }

        /**
         * Calls DeviceAddresses.getPrinters with 0 as the second argument first. It falls back to
         * 2 only when the first list is null or empty, and returns null when both are.
         */
        public static PrinterAddress getFirstPrinter(String name) {
            List<PrinterAddress> list = DeviceAddresses.getPrinters(name, 0);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
            List<PrinterAddress> fallback = DeviceAddresses.getPrinters(name, 2);
            return fallback != null && !fallback.isEmpty() ? fallback.get(0) : null;
        }

        public static PrinterApi getInstance() {
            return PrinterManager.getInstance();
        }

        public static PrinterApi getInstance(Bundle options) {
            return PrinterManager.getInstance(options);
        }

        public static PrinterAddress getUsbPrinter() {
            return getUsbPrinter(null);
        }

        /**
         * Returns null when the system reports no USB support, or when findDeviceFiltered finds no
         * matching device.
         */
        public static PrinterAddress getUsbPrinter(String name) {
            if (!SystemUtils.isUsbSupported()) {
                return null;
            }
            UsbDevice device = PrinterManager.getUsbManager().findDeviceFiltered(name, true);
            if (device == null) {
                return null;
            }
            return new PrinterAddress(device);
        }

        public static boolean hasUsbPrinter() {
            return hasUsbPrinter(null);
        }

        public static boolean hasUsbPrinter(String name) {
            if (!SystemUtils.isUsbSupported()) {
                return false;
            }
            return PrinterManager.getUsbManager().findDeviceFiltered(name, true) != null;
        }

        public static boolean isPrinter(BluetoothDevice device) {
            return DeviceAddresses.isPrinter(device, null);
        }

        public static boolean isPrinter(BluetoothDevice device, String name) {
            return DeviceAddresses.isPrinter(device, name);
        }

        public static boolean isPrinter(String address) {
            return DeviceAddresses.isPrinter(address, null);
        }

        public static boolean isPrinter(String address, String name) {
            return DeviceAddresses.isPrinter(address, name);
        }

        /**
         * The value is cast to a byte, so only its low 8 bits are sent: 300 goes out as 44.
         */
        public static boolean sendCommand67(int value) {
            byte[] bytes = new Packet((byte) 67, (byte) value).toBytes();
            return PrinterManager.getInstance().sendBytes(bytes);
        }

        public static boolean sendCommand69(int value) {
            byte[] bytes;
            if (value > 16383) {
                // Values above 14 bits are sent as 3 bytes with the top two bits set.
                int min = Math.min(value, 4194303);
                // Example: 20000 (0x4E20) is sent as C0 4E 20. Anything above 4194303 (0x3FFFFF,
                // the 22-bit maximum) is clamped and sent as FF FF FF.
                byte[] data = {(byte) (min >>> 16 | 0xc0), (byte) (min >>> 8 & 0xff), (byte) (min & 0xff)};
                bytes = new Packet((byte) 69, data).toBytes();
            } else {
                // Values of 16383 and below, negatives included, are cast to short and given to
                // Packet's short constructor.
                bytes = new Packet((byte) 69, (short) value, true).toBytes();
            }
            return PrinterManager.getInstance().sendBytes(bytes);
        }

        public static boolean sendCommand66(int value) {
            // Same single-byte truncation as sendCommand67.
            byte[] bytes = new Packet((byte) 66, (byte) value).toBytes();
            return PrinterManager.getInstance().sendBytes(bytes);
        }

        public static boolean sendCommand68(int value) {
            byte[] bytes = new Packet((byte) 68, (byte) value).toBytes();
            return PrinterManager.getInstance().sendBytes(bytes);
        }
    }
}
