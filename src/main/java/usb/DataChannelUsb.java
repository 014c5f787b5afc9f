/*
 * Picks one USB interface of a device and turns it into a printer connection that writes with bulk
 * transfers and reads on a background thread. selectInterface ranks the device's interfaces and
 * returns the chosen interface with its endpoints. A constructor then claims that interface and,
 * if there is an IN endpoint, starts a UsbReadChannel whose handleData strips HID framing before
 * feeding the packet parser. writeBytes splits outgoing data into chunks that fit the OUT
 * endpoint's packet size, and on a HID interface frames each chunk as a fixed-size report.
 * disconnect releases the interface, closes the connection and stops the reader; after that,
 * isConnected is false and the device and interface getters return 0 or null.
 */
package usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.text.TextUtils;

import app.consumable.Packet;
import app.consumable.PackageReader;
import app.consumable.PrinterConnection;
import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterDriver;

/**
 * A printer connection over one claimed USB interface. HID interfaces wrap every report
 * in a header byte and a length. Other classes carry the raw byte stream. Reads run on a
 * UsbReadChannel thread, which exists only when the interface has an IN endpoint.
 */
public abstract class DataChannelUsb implements PrinterConnection {
    public static final Logger log = Logger.getLogger("DzPrinter.DataChannelUSB");
    // First byte of a data report on HID interfaces
    public final byte packetHead;
    // First byte of device log reports on HID interfaces (16..29)
    public final byte logHeadBase;
    public final UsbDevice device;
    /**
     * IN endpoint the host reads from. When the interface has none, this is null, no reader is
     * created and inPacketSize is 0.
     */
    public final UsbEndpoint endHostRead;
    /**
     * OUT endpoint the host writes to. Null leaves outPacketSize at 0, and writeBytes then always
     * returns false.
     */
    public final UsbEndpoint endSlaveWrite;
    public final int interfaceClass;
    public final int inPacketSize;
    public final int outPacketSize;
    public final UsbInterface usbInterface;
    /**
     * Set to null by disconnect; isConnected and every guarded getter test it for null.
     */
    public UsbDeviceConnection connection;
    public final String name;
    /**
     * Null when endHostRead is null; otherwise its thread is already polling when the constructor
     * returns.
     */
    public final UsbReadChannel reader;
    /**
     * Reused for every outgoing HID report and sized to one full OUT packet. It is null for
     * non-HID interfaces or when there is no OUT endpoint, so only the HID branch of writeBytes
     * touches it.
     */
    public final byte[] writeBuffer;

    /**
     * Result of selectInterface: the chosen interface, its first IN and OUT endpoints (either may
     * be null, but not both) and the name the connection should use.
     */
    public static class UsbInterfaceSelection {
        public final String productName;
        public final UsbInterface usbInterface;
        public final UsbEndpoint inEndpoint;
        public final UsbEndpoint outEndpoint;

        public UsbInterfaceSelection(String productName, UsbInterface usbInterface, UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
            this.productName = productName;
            this.usbInterface = usbInterface;
            this.inEndpoint = inEndpoint;
            this.outEndpoint = outEndpoint;
        }
    }

    /**
     * Returns null when no printer, HID or CDC data interface has a usable endpoint. Example: a
     * HID interface with both endpoints lands in slot 1, and a printer interface with only an OUT
     * endpoint lands in slot 0 + 3 = 3, so the HID interface wins. When several interfaces land in
     * the same slot, the first in device order is kept.
     */
    public static UsbInterfaceSelection selectInterface(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection) {
        int interfaceCount = usbDevice.getInterfaceCount();
        // Slot = class rank (printer, HID, CDC data), +3 without an IN endpoint, +6 without an OUT endpoint;
        // the lowest filled slot wins.
        UsbInterface[] interfaces = new UsbInterface[9];
        UsbEndpoint[] inEndpoints = new UsbEndpoint[9];
        UsbEndpoint[] outEndpoints = new UsbEndpoint[9];
        String productName = usbDevice.getProductName();
        for (int index = 0; index < interfaceCount; index++) {
            UsbInterface usbInterface = usbDevice.getInterface(index);
            int interfaceClass = usbInterface.getInterfaceClass();
            int slot;
            if (interfaceClass == UsbConstants.USB_CLASS_PRINTER) {
                slot = 0;
            } else if (interfaceClass == UsbConstants.USB_CLASS_HID) {
                slot = 1;
            } else if (interfaceClass == UsbConstants.USB_CLASS_CDC_DATA) {
                slot = 2;
            } else {
                continue;
            }
            // The name falls back to the first interface of an accepted class, and it is taken
            // even if that interface is skipped below because of its endpoints.
            if (TextUtils.isEmpty(productName)) {
                productName = usbInterface.getName();
            }
            int endpointCount = usbInterface.getEndpointCount();
            UsbEndpoint outEndpoint = null;
            UsbEndpoint inEndpoint = null;
            for (int endpointIndex = 0; endpointIndex < endpointCount; endpointIndex++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(endpointIndex);
                // Only the first endpoint of each direction is kept.
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    if (inEndpoint == null) {
                        inEndpoint = endpoint;
                    }
                } else if (outEndpoint == null) {
                    outEndpoint = endpoint;
                }
            }
            if (outEndpoint != null) {
                // A printer-class interface whose first OUT endpoint has endpoint number 4 is left
                // out entirely.
                if (slot == 0 && outEndpoint.getEndpointNumber() == 4) {
                    continue;
                }
                if (inEndpoint == null) {
                    slot += 3;
                }
            } else if (inEndpoint != null) {
                slot += 6;
            } else {
                continue;
            }
            if (interfaces[slot] == null) {
                interfaces[slot] = usbInterface;
                inEndpoints[slot] = inEndpoint;
                outEndpoints[slot] = outEndpoint;
            }
        }
        // Last fallback, used when neither the device nor any accepted interface gave a name.
        if (TextUtils.isEmpty(productName)) {
            productName = usbDevice.getDeviceName();
        }
        for (int slot = 0; slot < 9; slot++) {
            UsbInterface selected = interfaces[slot];
            if (selected != null) {
                return new UsbInterfaceSelection(productName, selected, inEndpoints[slot], outEndpoints[slot]);
            }
        }
        return null;
    }

    @Override
    public void disconnect() {
        // Guarded so that repeated calls do nothing once the connection is null.
        if (isConnected()) {
            this.connection.releaseInterface(this.usbInterface);
            UsbDeviceManager.closeConnection(this.connection);
            this.connection = null;
            if (this.reader != null) {
                // Clearing the reader's connection ends its polling loop; the read thread then
                // reports Disconnected through setStatusListener.
                this.reader.close();
            }
        }
    }

    @Override
    public boolean matches(PrinterDriver.PrinterParam printerParam) {
        // True only for printers whose softwareVersion compares below the fixed version string, as
        // decided by StringUtils.compareVersion.
        return StringUtils.compareVersion(printerParam.softwareVersion, "20210118") < 0;
    }

    @Override
    public boolean connectTo(PrinterDriver.PrinterParam printerParam) {
        // True only for a printer-class interface; HID and CDC data interfaces give false.
        return this.interfaceClass == UsbConstants.USB_CLASS_PRINTER;
    }

    @Override
    public void setCallback(PackageReader.PackageParser packageParser) {
        // Installs the downstream parser on the reader's PackageReader. On an interface without an
        // IN endpoint this is ignored, since no data can arrive.
        if (this.reader != null) {
            this.reader.send(packageParser);
        }
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String getAddress() {
        if (this.device == null) {
            return null;
        }
        return UsbDeviceManager.getDeviceName(this.device);
    }

    /**
     * This getter and the device and interface getters after it return 0 or null once
     * disconnected, even though device and usbInterface stay set.
     */
    public int getInterfaceClass() {
        if (!isConnected()) {
            return 0;
        }
        return this.usbInterface.getInterfaceClass();
    }

    public int getInterfaceProtocol() {
        if (!isConnected()) {
            return 0;
        }
        return this.usbInterface.getInterfaceProtocol();
    }

    public int getInterfaceSubclass() {
        if (!isConnected()) {
            return 0;
        }
        return this.usbInterface.getInterfaceSubclass();
    }

    public String getInterfaceName() {
        if (!isConnected()) {
            return null;
        }
        return this.usbInterface.getName();
    }

    public String getProductName() {
        if (!isConnected()) {
            return null;
        }
        return this.device.getProductName();
    }

    public String getManufacturerName() {
        if (!isConnected()) {
            return null;
        }
        return this.device.getManufacturerName();
    }

    public int getVendorId() {
        if (!isConnected()) {
            return 0;
        }
        return this.device.getVendorId();
    }

    public int getProductId() {
        if (!isConnected()) {
            return 0;
        }
        return this.device.getProductId();
    }

    public String getVersion() {
        if (!isConnected()) {
            return null;
        }
        return this.device.getVersion();
    }

    /**
     * Packet sizes are fixed from the endpoints at construction and are not guarded by
     * isConnected.
     */
    public int getInPacketSize() {
        return this.inPacketSize;
    }

    public int getOutPacketSize() {
        return this.outPacketSize;
    }

    @Override
    public boolean isConnected() {
        return this.connection != null;
    }

    public DataChannelUsb(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection, String name, UsbInterfaceSelection usbInterfaceSelection) {
        this(usbDevice, usbDeviceConnection, name, usbInterfaceSelection.usbInterface, usbInterfaceSelection.inEndpoint, usbInterfaceSelection.outEndpoint);
    }

    /**
     * Uses the selection's product name as the connection name.
     */
    public DataChannelUsb(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection, UsbInterfaceSelection usbInterfaceSelection) {
        this(usbDevice, usbDeviceConnection, usbInterfaceSelection.productName, usbInterfaceSelection.usbInterface, usbInterfaceSelection.inEndpoint, usbInterfaceSelection.outEndpoint);
    }

    public DataChannelUsb(UsbDevice device, UsbDeviceConnection connection, String name, UsbInterface usbInterface, UsbEndpoint endHostRead, UsbEndpoint endSlaveWrite) {
        this.packetHead = 30;
        this.logHeadBase = 16;
        this.name = name;
        this.device = device;
        this.connection = connection;
        this.usbInterface = usbInterface;
        this.endHostRead = endHostRead;
        this.endSlaveWrite = endSlaveWrite;
        this.interfaceClass = usbInterface.getInterfaceClass();
        // A missing endpoint gives size 0, which writeBytes treats as unable to write.
        this.inPacketSize = endHostRead == null ? 0 : endHostRead.getMaxPacketSize();
        this.outPacketSize = endSlaveWrite != null ? endSlaveWrite.getMaxPacketSize() : 0;
        // With force set to true, Android detaches any kernel driver bound to the interface so
        // this connection can use it.
        connection.claimInterface(usbInterface, true);
        // The read thread starts inside the UsbReadChannel constructor, so reports may arrive
        // before setCallback has been called.
        this.reader = endHostRead == null ? null : new UsbReadChannel(connection, endHostRead) {
            @Override
            public void onLog(String text) {
                DataChannelUsb.this.writeText(text);
            }

            @Override
            public void handleData(byte[] data, int length) {
                // HID reports arrive whole. Only reports of at least two bytes whose first byte is
                // a data or log header are used; all others are dropped at the end of this branch.
                if (DataChannelUsb.this.interfaceClass == UsbConstants.USB_CLASS_HID) {
                    if (length >= 2) {
                        if (data[0] == DataChannelUsb.this.packetHead) {
                            int size = data[1] & 255;
                            // A length byte of 192 or more (top two bits set) means a 14-bit
                            // length spread over bytes 1 and 2, matching writeBytes. Example:
                            // bytes 0xC3, 0xFD give ((0xC3 & 63) << 8) + 0xFD = 3 * 256 + 253 =
                            // 1021 payload bytes, starting at index 3.
                            if (size >= 192) {
                                int longSize = ((data[1] & 63) << 8) + (data[2] & 255);
                                int available = length - 3;
                                // The declared length is clamped to what the read returned, so no
                                // bytes past length are passed on.
                                if (longSize > available) {
                                    longSize = available;
                                }
                                this.parser.receiveSlice(data, 3, longSize);
                                return;
                            }
                            // Short form: for a 64-byte report [30, 5, a, b, c, d, e, 0, ...] this
                            // passes the five bytes starting at index 2.
                            int available = length - 2;
                            if (size > available) {
                                size = available;
                            }
                            this.parser.receiveSlice(data, 2, size);
                            return;
                        } else if (data[0] >= DataChannelUsb.this.logHeadBase && data[0] < DataChannelUsb.this.packetHead) {
                            if ((data[1] & 255) >= 192) {
                                if (DataChannelUsb.log.isEnabled()) {
                                    DataChannelUsb.log.warn("DEVLOG-" + (data[0] - DataChannelUsb.this.logHeadBase) + " " + StringUtils.bytesToString(data, 3, length));
                                    return;
                                }
                                return;
                            } else if (DataChannelUsb.log.isEnabled()) {
                                DataChannelUsb.log.warn("DEVLOG-" + (data[0] - DataChannelUsb.this.logHeadBase) + " " + StringUtils.bytesToString(data, 2, length));
                                return;
                            } else {
                                return;
                            }
                        }
                    }
                    return;
                }
                // Non-HID interfaces carry a plain byte stream, so the whole read goes to the
                // parser unchanged.
                this.parser.receiveSlice(data, 0, length);
            }

            // Complete packets parsed from the stream are handed to sendPacket, and parsed command
            // text goes to writeText through onLog.
            @Override
            public void onEvent(Packet packet) {
                DataChannelUsb.this.sendPacket(packet);
            }

            @Override
            public void onDisconnected() {
                DataChannelUsb.this.setStatusListener(PrinterApi.ConnectionState.Disconnected);
            }
        };
        this.writeBuffer = (this.outPacketSize <= 0 || this.interfaceClass != UsbConstants.USB_CLASS_HID) ? null : new byte[this.outPacketSize];
    }

    @Override
    public boolean writeBytes(byte[] data, int offset, int length, boolean throttle) {
        // Returns true only after every byte has been transferred. Any failure returns false,
        // possibly with the data partly sent.
        if (!isConnected()) {
            return false;
        }
        if (this.outPacketSize <= 0) {
            return false;
        }
        int written;
        // Each pass sends one chunk and then advances offset and length by the number of payload
        // bytes actually accepted.
        for (; length > 0; length -= written) {
            try {
                // In the HID branch this 20 remains only when throttle is on and the chunk exceeds
                // 20 bytes. The non-HID branch overwrites it with the transfer result.
                written = 20;
                if (this.interfaceClass == UsbConstants.USB_CLASS_HID) {
                    // HID report: header byte, then a one-byte length or a two-byte length flagged with 0xC0
                    int chunk = this.outPacketSize;
                    // Payload room per report is outPacketSize minus the header, which grows to
                    // three bytes once a report can hold a long length. Example: a 64-byte report
                    // carries up to 62 bytes behind a two-byte header; a 512-byte report carries
                    // up to 509.
                    if (chunk >= 194) {
                        chunk -= 3;
                    } else {
                        chunk -= 2;
                    }
                    if (chunk > length) {
                        chunk = length;
                    }
                    if (!throttle || chunk <= 20) {
                        written = chunk;
                    }
                    byte[] buffer = this.writeBuffer;
                    buffer[0] = this.packetHead;
                    // Long form: 0xC0 ORed with the high six bits, then the low byte, so 1021
                    // bytes become 0xC3, 0xFD. The report is zero-filled after the payload, so
                    // bytes from the previous chunk are not sent again.
                    if (written >= 192) {
                        buffer[1] = (byte) (0xc0 | written >>> 8);
                        buffer[2] = (byte) (written & 0xff);
                        ArrayUtils.copyBytes(buffer, 3, data, offset, offset + written);
                        ArrayUtils.fillBytesFrom(this.writeBuffer, written + 3, (byte) 0);
                    } else {
                        buffer[1] = (byte) written;
                        ArrayUtils.copyBytes(buffer, 2, data, offset, offset + written);
                        ArrayUtils.fillBytesFrom(this.writeBuffer, written + 2, (byte) 0);
                    }
                    // The full outPacketSize report is sent, padding included, with a one-second
                    // timeout.
                    int transferred = this.connection.bulkTransfer(this.endSlaveWrite, this.writeBuffer, 0, this.outPacketSize, 1000);
                    // A result of -1 gets one retry with a five-second timeout. Any other negative
                    // value, or a second failure, ends the write with false.
                    if (transferred < 0) {
                        if (transferred != -1) {
                            return false;
                        }
                        transferred = this.connection.bulkTransfer(this.endSlaveWrite, this.writeBuffer, 0, this.outPacketSize, 5000);
                        if (transferred < 0) {
                            return false;
                        }
                    }
                    // A partial report counts as failure. A zero-byte transfer sets written to 0,
                    // so the next pass builds and sends the same chunk again.
                    if (transferred > 0) {
                        if (transferred != this.outPacketSize) {
                            return false;
                        }
                    } else {
                        written = 0;
                    }
                } else {
                    int chunk = this.outPacketSize;
                    if (chunk > length) {
                        chunk = length;
                    }
                    // Non-HID data is sent straight from the caller's array: at most one packet,
                    // or at most 20 bytes when throttled.
                    int size = throttle && chunk > 20 ? 20 : chunk;
                    // written is the byte count the device accepted, which may be less than size;
                    // the next pass resumes from there.
                    written = this.connection.bulkTransfer(this.endSlaveWrite, data, offset, size, 1000);
                    // Same retry rule as the HID branch: one retry on -1, false otherwise.
                    if (written < 0) {
                        if (written != -1) {
                            return false;
                        }
                        written = this.connection.bulkTransfer(this.endSlaveWrite, data, offset, size, 5000);
                        if (written < 0) {
                            return false;
                        }
                    }
                }
                // Throttled writes pause 5 ms after each chunk that moved data.
                if (throttle && written > 0) {
                    AppContext.sleep(5L);
                }
            } catch (Throwable e) {
                // Any exception from framing or transfer is logged as a warning and ends the write
                // with false.
                log.warn("writeData() exception!");
                return false;
            }
            offset += written;
        }
        return true;
    }
}
