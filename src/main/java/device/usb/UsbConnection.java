/*
 * Base type for USB connections that holds the connection status, a status callback and a data
 * listener for subclasses, and finds attached devices through the system UsbManager. Subclasses
 * supply init, connect, send and the device and connection getters.
 */
package device.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;

import debugging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 记录一个USB连接的基础方法
 */
abstract public class UsbConnection {

    //dataListener
    public interface DataListener {
        /**
         * Receives each raw buffer read from the device; the wrappers install one to feed their
         * parsers.
         */
        void onData(byte[] rawData);
    }

    protected String logTag = "";
    /**
     * Starts as DISCONNECTED, is written by subclasses' status handling and is read through
     * getConnectionStatus.
     */
    protected ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
    protected ConnectionStatusCallback statusCallback = null;
    protected DataListener dataListener = null;
    abstract public void init(Context c);
    abstract public int sendData(byte[] data);
    abstract public int connectDevice(UsbDevice device);
    //getter
    abstract public UsbDevice getDevice();
    abstract public UsbDeviceConnection getConnection();
    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * Returns null when context is null, otherwise every attached device in the order UsbManager's
     * map yields them, possibly an empty list.
     */
    synchronized public List<UsbDevice> listUsbDevices(Context context) {
        if (context == null) {return null;}
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> map = usbManager.getDeviceList();
        Iterator<UsbDevice> it = map.values().iterator();
        List<UsbDevice> usbDevices = new ArrayList<>();
        while (it.hasNext()) {
            UsbDevice scanDevice = it.next();
            usbDevices.add(scanDevice);
            Logger.debug(logTag, "getDeviceList getDeviceName=" + scanDevice.getDeviceName());
        }
        return usbDevices;
    }

    /**
     * Returns the first attached device whose vendor and product IDs both match, or null when none
     * does or context is null.
     */
    public UsbDevice findUsbDevice(Context context, int vendorId, int productId) {
        if (context == null) {return null;}
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> map = usbManager.getDeviceList();
        Iterator<UsbDevice> it = map.values().iterator();
        while (it.hasNext()) {
            UsbDevice scanDevice = it.next();
            if (scanDevice.getVendorId() == vendorId && scanDevice.getProductId() == productId) {
                Logger.debug(logTag, "getUsbDevice getDeviceName= " + scanDevice.getDeviceName());
                return scanDevice;
            }
        }
        Logger.debug(logTag, "getUsbDevice 没有对应的设备");
        return null;
    }

    /**
     * Only one callback is kept; setting another replaces the previous one.
     */
    public void setStatusCallback(ConnectionStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }
}
