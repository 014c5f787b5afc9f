/*
 * Polls one bulk IN endpoint on a thread that the constructor starts, passing each non-empty read
 * to handleData, which by default feeds the shared PackageReader. Parsed packets reach onEvent and
 * command text reaches onLog. close ends the loop by clearing the connection, and the thread then
 * calls onDisconnected, as it also does after an exception.
 */
package usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import app.consumable.Packet;
import app.consumable.PackageReader;

public abstract class UsbReadChannel {
    public UsbDeviceConnection connection;
    public final UsbEndpoint endpoint;
    public final PackageReader parser = new PackageReader() {
        @Override
        public void onPackage(Packet packet) {
            UsbReadChannel.this.onEvent(packet);
        }

        @Override
        public void onCommand(String text) {
            UsbReadChannel.this.onLog(text);
        }
    };

    public abstract void onDisconnected();

    public abstract void onEvent(Packet packet);

    public abstract void onLog(String text);

    public UsbReadChannel(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this(connection, endpoint, 8);
    }

    /**
     * priority is a java.lang.Thread priority; the two-argument constructor uses 8.
     */
    public UsbReadChannel(UsbDeviceConnection connection, UsbEndpoint endpoint, int priority) {
        this.connection = connection;
        this.endpoint = endpoint;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    int maxPacketSize = UsbReadChannel.this.endpoint.getMaxPacketSize();
                    // Uses 64 bytes when the endpoint reports no packet size.
                    byte[] buffer = new byte[maxPacketSize <= 0 ? 64 : maxPacketSize];
                    // Poll until close() clears the connection
                    while (UsbReadChannel.this.connection != null) {
                        // A 20 ms timeout keeps each wait short, so the loop notices close() soon;
                        // zero or negative results are skipped.
                        int count = UsbReadChannel.this.readBulk(buffer, 20);
                        if (count > 0) {
                            UsbReadChannel.this.handleData(buffer, count);
                        }
                    }
                } catch (Throwable unused) {
                    DataChannelUsb.log.warn("readData() exception!");
                }
                UsbReadChannel.this.onDisconnected();
            }
        };
        thread.setPriority(priority);
        thread.start();
    }

    /**
     * Only resets parser state; reading has been running since the constructor.
     */
    public void start() {
        this.parser.reset();
    }

    public void handleData(byte[] data, int length) {
        this.parser.receiveCount(data, length);
    }

    public int readBulk(byte[] buffer, int timeout) {
        return this.connection.bulkTransfer(this.endpoint, buffer, buffer.length, timeout);
    }

    public void send(PackageReader.PackageParser packageParser) {
        this.parser.setParser(packageParser);
    }

    /**
     * The read loop exits on its next check, after any transfer in progress returns.
     */
    public void close() {
        this.connection = null;
    }
}
