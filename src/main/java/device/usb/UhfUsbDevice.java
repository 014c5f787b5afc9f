/*
 * Wraps another UsbConnection to talk to a UHF reader. Bytes from the wrapped connection are
 * pushed one by one into a bounded byte queue. A frame parser drains that queue either for a
 * single command reply in sendAndReceive or, while inventory runs, in a background thread that
 * turns frames into tag records queued for pollTag. Commands are refused during inventory because
 * both paths read the same byte queue, and a successful connect also applies serial parameters to
 * the new connection.
 */
package device.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.SystemClock;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;

import debugging.Logger;
import fingerprint2.BarcodeScanner1D;
import fingerprint2.TagParser2;
import util2.HexUtil;

import java.util.AbstractQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * uhf的直接通讯方法
 */
public class UhfUsbDevice extends UhfDevice {

    private UsbConnection device = null;
    private BarcodeScanner1D.UhfFrameParser frameReader = new BarcodeScanner1D.UhfFrameParser();
    private String logTag3 = "UrxUsb";
    /**
     * Holds at most 10*1024 bytes; offer silently drops bytes once it is full.
     */
    private AbstractQueue<Byte> byteQueue = new LinkedBlockingQueue<>(10 * 1024);
    private TagParser2 parser = TagParser2.getInstance();
    /**
     * Tags found during inventory, also capped at 10*1024 entries; further tags are dropped until
     * pollTag drains some.
     */
    private LinkedBlockingQueue<UHFTAGInfo> tagQueue = new LinkedBlockingQueue<>(10 * 1024);
    private final int timeoutMs = 500;
    /**
     * Loop condition for ReceiveThread and the guard checked by sendCommand.
     */
    private boolean inventoryRunning = false;
    private ReceiveThread receiver = null;

    public UhfUsbDevice(UsbConnection usbConnection) {
        this.device = usbConnection;
        usbConnection.setDataListener(new DataForwarder());
        usbConnection.setStatusCallback(new StatusForwarder());
    }

    @Override
    public UsbDevice getDevice() {
        // Also runs clearCache, dropping any bytes buffered so far.
        UsbDevice usbDevice = device.getDevice();
        clearCache();
        return usbDevice;
    }

    @Override
    public UsbDeviceConnection getConnection() {
        return device.getConnection();
    }

    @Override
    public void init(Context context) {
        device.init(context);
    }

    @Override
    public int connectDevice(UsbDevice usbDevice) {
        // Serial parameters are applied only when the wrapped connect returns 0; a failure there
        // is only logged and the connect result is still returned.
        int ret = device.connectDevice(usbDevice);
        if (ret == 0) {
            KeyboardDecoder watcher = new KeyboardDecoder(getConnection());
            try {
                watcher.setSerialParameters();
            } catch (Exception e) {
                Logger.error(logTag3, "设置串口参数异常!");
            }
        }
        return ret;
    }

    @Override
    public int sendData(byte[] data) {
        // Always sends with clean set, so the byte queue is cleared before every send, including
        // when sendAndReceive was called with isClean false.
        return transmit(data, true);
    }

    @Override
    public UHFTAGInfo pollTag() {
        return tagQueue.poll();
    }

    @Override
    public byte[] sendCommand(byte[] command) {
        if (inventoryRunning) {
            Logger.debug(logTag3, "操作失败,当前盘点中!");
            return null;
        }
        return sendAndReceive(command, true);
    }

    @Override
    synchronized public byte[] sendAndReceive(byte[] command, boolean isClean) {
        // Waits up to 500 ms for one frame after a send that returns more than 0; returns null on
        // a failed send or when no frame arrives.
        Logger.debug(logTag3, "sendAndReceive isClean=" + isClean);
        if (isClean) {
            clearCache();
        }
        int result = sendData(command);
        if (result > 0) {
            byte[] data = readBytes(timeoutMs, isClean);
            if (Logger.enabled) {
                if (data != null) {
                    Logger.debug(logTag3, "接受返回的数据： " + HexUtil.toHexString(data, data.length));
                } else {
                    Logger.debug(logTag3, "接受返回的数据：" + "null");
                }
            }
            return data;
        }
        return null;
    }

    @Override
    public int transmit(byte[] src, boolean isClean) {
        // Sends straight through the wrapped connection, optionally clearing first, and returns
        // its result without waiting for any reply.
        if (isClean) {
            clearCache();
        }
        int ret = device.sendData(src);
        return ret;
    }

    @Override
    public void startInventory() {
        // Stale bytes are cleared before the receiver starts so old replies are not parsed as
        // tags; a second call while running does nothing.
        if (!inventoryRunning) {
            clearCache();
            inventoryRunning = true;
            startReceiver();
        }
    }

    @Override
    public void stopInventory() {
        // Clearing the flag first lets the receiver leave its loop after its current 10 ms read,
        // and the 100 ms pause gives it time before the interrupt.
        inventoryRunning = false;
        SystemClock.sleep(100);
        stopReceiver();
    }

    private byte[] readBytes(int timeout, boolean isClean) {
        return frameReader.readFrame(byteQueue, timeout, isClean);
    }

    private void enqueueBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            byteQueue.offer(bytes[i]);
        }
    }

    private void clearCache() {
        Logger.debug(logTag3, "cleanCache()");
        byteQueue.clear();
        // Passes the clean flag to the frame reader with a null queue and zero timeout, alongside
        // emptying the byte queue.
        frameReader.readFrame(null, 0, true);
    }

    private class StatusForwarder implements ConnectionStatusCallback {

        @Override
        public void getStatus(ConnectionStatus cStatus, Object device) {
            connectionStatus = cStatus;
            if (statusCallback != null) {
                statusCallback.getStatus(cStatus, device);
            }
        }

    }

    private class DataForwarder implements UsbConnection.DataListener {

        @Override
        public void onData(byte[] rawData) {
            enqueueBytes(rawData);
        }

    }

    //没有线程则新建
    private void startReceiver() {
        if (receiver == null) {
            receiver = new ReceiveThread();
            receiver.start();
        }
    }

    private class ReceiveThread extends Thread {

        @Override
        public void run() {
            // Reads with a 10 ms timeout so inventoryRunning is rechecked often; each result goes
            // to the tag parser and only non-null tags are queued.
            while (inventoryRunning) {
                byte[] data = readBytes(10, false);
                UHFTAGInfo tagInfo = parser.parseContinuousInventoryTagData(data);
                if (tagInfo != null) {
                    tagQueue.offer(tagInfo);
                }
            }
        }

    }

    private void stopReceiver() {
        // Dropping the reference lets a later startReceiver create a fresh thread, since a
        // finished Thread cannot be restarted.
        if (receiver != null) {
            receiver.interrupt();
        }
        receiver = null;
    }

    public boolean isInventoryRunning() {
        return inventoryRunning;
    }

}
