/*
 * Connects the StandInPrinter to the app's Bluetooth code through Robolectric shadows, with no
 * radio involved. The constructor names the printer's device and registers onGatt as its
 * connection interceptor; when the app connects, onGatt builds the service, wraps the app's GATT
 * callback and reports the connection after a short delay. From then on every characteristic write
 * is fed to printer.receive and its answer comes back through the notify characteristic, until
 * goAway drops the link.
 */
package com.syrovia.printer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.UUID;

import standin.printer.StandInPrinter;

/**
 * Puts the stand-in printer behind Robolectric's BLE shadows: a GATT connection to its address
 * gets a data service (write FF02, notify FF01); written bytes go to the printer and its answers
 * come back as notifications.
 */
public class PrinterStandInLink {
    static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    /**
     * CCC is the client characteristic configuration descriptor, which the app writes to turn
     * notifications on.
     */
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final StandInPrinter printer;
    public final BluetoothDevice device;
    /**
     * Set by onGatt for the latest connection and read by goAway; it stays null until the app
     * connects.
     */
    public BluetoothGatt gatt;
    /**
     * Reused for every notification, with its value replaced before each onCharacteristicChanged.
     */
    BluetoothGattCharacteristic notify;

    public PrinterStandInLink(StandInPrinter printer) {
        this.printer = printer;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.settings.address);
        shadowOf(device).setName(printer.settings.name);
        // Every connectGatt to this device runs onGatt with the new gatt, but only while this
        // interceptor stays registered.
        shadowOf(device).setGattConnectionInterceptor(this::onGatt);
    }

    void onGatt(BluetoothGatt g) {
        gatt = g;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(g).addDiscoverableService(service);
        // Keeps the app's own callback; the wrapper forwards every event to it unchanged, except
        // writes, where it also answers.
        final BluetoothGattCallback app = shadowOf(g).getGattCallback();
        shadowOf(g).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(gatt, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(gatt, d, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                // The printer takes the written bytes first, the app is then told the write
                // finished, and the reply follows, so completion always precedes the answer.
                byte[] answer = printer.receive(c.getValue());
                app.onCharacteristicWrite(gatt, c, status);
                // Answers are cut into notifications of at most 180 bytes; a 400-byte answer goes
                // out as 180, 180 and 40, and an empty answer sends nothing.
                for (int i = 0; i < answer.length; i += 180) {
                    notify.setValue(Arrays.copyOfRange(answer, i, Math.min(answer.length, i + 180)));
                    app.onCharacteristicChanged(gatt, notify);
                }
            }
        });
        // The app takes the gatt as its own a moment after connectGatt returns.
        new Handler(Looper.getMainLooper()).postDelayed(() -> shadowOf(g).notifyConnection(printer.settings.address), 20);
    }

    /** The printer is switched off: the link drops. */
    public void goAway() {
        // Removing the interceptor first means a later connect finds no printer; the disconnect
        // reaches the app only if a gatt was ever connected.
        shadowOf(device).setGattConnectionInterceptor(null);
        if (gatt != null) shadowOf(gatt).notifyDisconnection(printer.settings.address);
    }
}
