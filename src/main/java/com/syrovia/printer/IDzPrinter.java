/*
 * Shared printer types: callback interfaces, state, progress and failure enums, and two value
 * classes that describe a printer. NfcPrinterInfo.parseNfcIntent turns the first NDEF record of an
 * NFC intent into printer info. toPrinterAddress then turns that info into a PrinterAddress, using
 * AddressType.fromCode to fold the raw address-type byte into five connection kinds.
 * PrinterAddress compares by type and by a case-insensitive address, and can be built from a
 * UsbDevice with the display name of USB_DEFAULT.
 */
package com.syrovia.printer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syrovia.common.ByteUtils;
import com.syrovia.common.EnumUtils.IntValued;
import com.syrovia.common.StringUtils;
import usb.UsbDeviceManager;

@SuppressLint({"MissingPermission", "DefaultLocale"})
public interface IDzPrinter {

    // Generic progress listener; ByteDataCallback extends it, so anyone receiving raw bytes must
    // also handle progress events.
    interface ProgressCallback {
        public void onProgress(GeneralProgress progress, Object msg);
    }

    interface ByteDataCallback extends IDzPrinter.ProgressCallback {
        public void onDataReceived(byte buffer[]);
    }

    enum ProgressInfo {
        AdapterEnabling,
        AdapterEnabled,
        AdapterDisabled,
        DeviceBonding,
        DeviceBonded,
        DeviceUnbonded,
    }

    // The codes group states rather than identify them: Connected, Connected2, Printing and
    // Working all carry 2, so a code cannot be turned back into one state.
    enum PrinterState {
        Connecting(1),
        Connected(2),
        Connected2(2),
        Printing(2),
        Working(2),
        Disconnected(0);

        public final int code;

        PrinterState(int code) {
            this.code = code;
        }
    }

    // Immutable description of a printer; parseNfcIntent fills only some fields and leaves the
    // rest null or 0.
    public class NfcPrinterInfo implements Cloneable {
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

        public NfcPrinterInfo(int _deviceType, String _deviceName, String _deviceVersion, String _softwareVersion,
                              String _deviceAddress, int _deviceAddrType, int _deviceDPI, int _deviceWidth, String _manufacturer,
                              String _seriesName, String _devIntName, int _peripheralFlags, int _hardwareFlags, int _softwareFlags) {
            deviceType = _deviceType;
            deviceName = _deviceName;
            deviceVersion = _deviceVersion;
            softwareVersion = _softwareVersion;
            deviceAddress = _deviceAddress;
            deviceAddrType = _deviceAddrType;
            deviceDPI = _deviceDPI;
            deviceWidth = _deviceWidth;
            manufacturer = _manufacturer;
            seriesName = _seriesName;
            devIntName = _devIntName;
            peripheralFlags = _peripheralFlags;
            hardwareFlags = _hardwareFlags;
            softwareFlags = _softwareFlags;
        }

        public PrinterAddress toPrinterAddress() {
            // The raw address-type byte is normalised through fromCode, so for example 0xF3
            // becomes WiFi in the resulting address.
            return new PrinterAddress(deviceName, deviceAddress, AddressType.fromCode(deviceAddrType));
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            NfcPrinterInfo o = null;
            try {
                // Object.clone copies the fields by reference, which is enough here because every
                // field is final and primitive or String.
                o = (NfcPrinterInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            try {
                // An argument of another class makes this cast throw; the exception is caught and
                // the method returns false.
                NfcPrinterInfo other = (NfcPrinterInfo) obj;
                return (deviceAddrType == other.deviceAddrType)
                        && StringUtils.equalsSafe(deviceName, other.deviceName)
                        && StringUtils.equalsSafe(deviceVersion, other.deviceVersion)
                        && StringUtils.equalsSafe(softwareVersion, other.softwareVersion)
                        && StringUtils.equalsSafe(deviceAddress, other.deviceAddress)
                        && (deviceDPI == other.deviceDPI)
                        && (deviceType == other.deviceType)
                        && (deviceWidth == other.deviceWidth)
                        && StringUtils.equalsSafe(manufacturer, other.manufacturer)
                        && StringUtils.equalsSafe(seriesName, other.seriesName)
                        && StringUtils.equalsSafe(devIntName, other.devIntName)
                        && (peripheralFlags == other.peripheralFlags)
                        && (hardwareFlags == other.hardwareFlags)
                        && (softwareFlags == other.softwareFlags);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("PrinterNfcInfo [deviceType=").append(deviceType)
                    .append(", deviceName=").append(deviceName)
                    .append(", deviceVersion=").append(deviceVersion)
                    .append(", softwareVersion=").append(softwareVersion)
                    .append(", deviceAddress=").append(deviceAddress)
                    .append(", deviceAddrType=").append(deviceAddrType)
                    .append(", deviceDPI=").append(deviceDPI)
                    .append(", deviceWidth=").append(deviceWidth)
                    .append(", manufacturer=").append(manufacturer)
                    .append(", seriesName=").append(seriesName)
                    .append(", devIntName=").append(devIntName)
                    .append(", peripheralFlags=").append(peripheralFlags)
                    .append(", hardwareFlags=").append(hardwareFlags)
                    .append(", softwareFlags=").append(softwareFlags)
                    .append("]").toString();
        }

        public static NfcPrinterInfo parseNfcIntent(Intent intent) {
            if (intent == null)
                return null;

            // Only the first NDEF message and its first record are read; any others are ignored.
            Parcelable msgs[] = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if ((msgs != null) && (msgs.length >= 1) && (msgs[0] != null)) {
                byte[] payload = ((NdefMessage) msgs[0]).getRecords()[0].getPayload();

                // 数据以 0xAA 开头、0xBB 结尾，第二字节为数据长度
                if ((payload != null)
                        && (payload.length >= 9)
                        && (payload[0] == (byte) 0xAA)
                        && (payload[payload.length - 1] == (byte) 0xBB)
                        && ((0xFF & payload[1]) == payload.length - 3)) {
                    // The name starts at offset 24, so a payload of 25 bytes or fewer has nothing
                    // before its end byte and is rejected.
                    if (payload.length <= 24 + 1)
                        return null;

                    String name = StringUtils.fromBytes(payload, 24, payload.length - 1);
                    // The address bytes are written in reverse: if bytes 2 to 7 are 01 02 03 04 05
                    // 06, the address is "06:05:04:03:02:01".
                    String addr = String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                            (0xFF & payload[7]), (0xFF & payload[6]), (0xFF & payload[5]),
                            (0xFF & payload[4]), (0xFF & payload[3]), (0xFF & payload[2]));
                    // Byte 10 is the device type and byte 15 the address type. DPI and width come
                    // from byte pairs 11-12 and 13-14, using the byte order that
                    // ByteUtils.toInt defines. Fields the tag does not carry are null or 0.
                    return new NfcPrinterInfo((0xFF & payload[10]), name, null, null, addr,
                            (0xFF & payload[15]),
                            ByteUtils.toInt(payload[11], payload[12]),
                            ByteUtils.toInt(payload[13], payload[14]),
                            null, null, null, 0, 0, 0);
                }
            }

            return null;
        }
    }

    enum AddressType implements IntValued {
        SPP(0x10),
        BLE(0x14),
        DUAL(0x1F),
        WiFi(0xF0),
        USB(0xF8),
        ;

        private AddressType(int code) {
            this.code = code;
        }

        public final int code;

        /**
         * The WiFi range is tested before the low nibble, because codes from 0xF0 to 0xF7 would
         * otherwise be read as Bluetooth. Traced: 0xF4 gives WiFi, 0xFF is outside the range and
         * its low nibble F gives DUAL, 0x14 gives BLE, and 0x10 or any unlisted nibble gives SPP.
         */
        public static AddressType fromCode(int code) {
            if ((code >= 0xF0) && (code < 0xF8)) {
                return WiFi;
            } else if (code == 0xF8) {
                return USB;
            } else switch (code & 0x0F) {
                // 低 4 位区分蓝牙连接方式
                case 0x0F:
                    return DUAL;

                case 0x04:
                    return BLE;

                default:
                    return SPP;
            }
        }

        /**
         * A null type maps to 0, which fromCode reads back as SPP.
         */
        public static int codeOf(AddressType addressType) {
            return addressType == null ? 0 : addressType.code;
        }

        public static boolean isUsb(AddressType addressType) {
            return addressType == null ? false : addressType == USB;
        }

        @Override
        public int value() {
            return code;
        }
    }

    public class PrinterAddress implements Cloneable {
        public final String macAddress;
        public final AddressType addressType;
        public final String shownName;

        /**
         * Argument order is display name, then address, then type, which differs from the field
         * order.
         */
        public PrinterAddress(String sn, String addr, AddressType at) {
            macAddress = addr;
            addressType = at;
            shownName = sn;
        }

        /**
         * The USB device name stands in for the MAC address, so USB printers are matched by device
         * name.
         */
        public PrinterAddress(UsbDevice usbDevice) {
            this.macAddress = UsbDeviceManager.getDeviceName(usbDevice);
            this.addressType = AddressType.USB;
            this.shownName = USB_DEFAULT.shownName;
        }

        /**
         * An empty or null argument never matches, even when macAddress is empty as well.
         */
        public boolean matchesAddress(String mac) {
            if (TextUtils.isEmpty(mac)) {
                return false;
            }
            return mac.equalsIgnoreCase(this.macAddress);
        }

        public static boolean isUsbAddress(PrinterAddress address) {
            return address == null ? false : AddressType.isUsb(address.addressType);
        }

        /**
         * A PrinterAddress is equal when the types match and the addresses match ignoring case. A
         * String argument is compared with the address alone, so an address can equal a plain
         * string, but the string never equals the address back.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;

            try {
                if (obj instanceof PrinterAddress) {
                    PrinterAddress other = (PrinterAddress) obj;
                    return (addressType == other.addressType)
                            && matchesAddress(other.macAddress);
                } else if (obj instanceof String) {
                    return matchesAddress((String) obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("PrinterAddress [shownName=").append(shownName)
                    .append(", macAddress=").append(macAddress)
                    .append(", addressType=").append(addressType)
                    .append("]").toString();
        }

        @Override
        public PrinterAddress clone() {
            try {
                return (PrinterAddress) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Also supplies the display name given to every address built from a UsbDevice.
         */
        public static PrinterAddress USB_DEFAULT = new PrinterAddress("USB Label Printer", "/dev/usb", AddressType.USB);
    }

    public static interface PrinterCallbacks {
        // 打印机返回信息
        public void onPrinterInfo(PrinterAddress address, NfcPrinterInfo info);

        // 打印机连接状态变化通知
        public void onPrinterState(PrinterAddress address, PrinterState state);

        // 打印进度通知
        public void onPrintProgress(PrinterAddress address, Object data, PrintProgress progress, Object progressData);

        // 适配器及配对进度通知
        public void onProgressInfo(ProgressInfo info, Object progressData);
    }

    // OK stands for no failure; the other values name the condition that stopped or refused a
    // print.
    public enum PrintFailReason {
        OK,

        IsPrinting, IsRotating,
        VolTooLow, VolTooHigh, TphNotFound, TphTooHot, TphTooCold,
        TphOpened, LabelCanOpend, CoverOpened, No_Paper, No_Ribbon, Unmatched_Ribbon,
        Usedup_Ribbon,
        Usedup_Ribbon2,
        Cancelled,
        Disconnected,

        Timeout,

        Other,
    }

    public static enum GeneralProgress {
        Start, Success, Success2, Failed, Cancelled, Timeout, Info,
    }

    public static enum PrintProgress {
        Connected, StartCopy, DataEnded, Success, Failed,
    }
}
