/*
 * Gives a null-tolerant way to read a BluetoothDevice's MAC address: a null device yields a null
 * address.
 */
package printer.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * Small helpers for BLE devices.
 */
@SuppressLint("MissingPermission")
public final class BleDevices {

    private BleDevices() {
    }

    /**
     * The MAC address of the device, or null when there is no device.
     */
    public static String addressOf(BluetoothDevice device) {
        return device == null ? null : device.getAddress();
    }
}
