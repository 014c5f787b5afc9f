/*
 * Serial-port style contract over a USB device connection: open with an Android
 * UsbDeviceConnection, configure line settings, then write, read with a millisecond timeout, purge
 * buffers and close. Most operations can throw IOException.
 */
package device.usb;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface Transport {

    void open(UsbDeviceConnection connection) throws IOException;
    boolean isOpened() throws IOException;
    void setBlocking(boolean isBlocking) throws IOException;
    void setDtr(boolean isDTROn) throws IOException;
    int write(byte[] src, int size) throws IOException;
    int read(byte[] dest, int msec) throws IOException;
    boolean isWritable() throws IOException;
    boolean hasPendingData() throws IOException;
    boolean isAvailable() throws IOException;
    boolean isHardwareReady();
    boolean isLineReady() throws IOException;
    void configure(int baudRate, int dataBits, int stopBits, int parity) throws IOException;
    boolean clearBuffer() throws IOException;
    boolean purgeBuffers(boolean rx, boolean tx) throws IOException;
    void close() throws IOException;

    int getBaudRate();
    String getPortName();

    /**
     * Values for configure and flow control; STOP_BITS_1_5 is 3 so it stays distinct from
     * STOP_BITS_1 and STOP_BITS_2, and the flow-control values are separate powers of two.
     */
    int DATA_BITS_5 = 5, DATA_BITS_6 = 6, DATA_BITS_7 = 7, DATA_BITS_8 = 8, FLOW_CONTROL_NONE = 0,
            FLOW_CONTROL_RTS_CTS_IN = 1, FLOW_CONTROL_RTS_CTS_OUT = 2, FLOW_CONTROL_XON_XOFF_IN = 4,
            FLOW_CONTROL_XON_XOFF_OUT = 8, PARITY_NONE = 0, PARITY_ODD = 1, PARITY_EVEN = 2, PARITY_MARK = 3,
            PARITY_SPACE = 4, STOP_BITS_1 = 1, STOP_BITS_1_5 = 3, STOP_BITS_2 = 2;

}
