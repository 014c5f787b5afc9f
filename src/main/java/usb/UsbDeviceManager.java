/*
 * Tracks USB printers for the printer layer: it filters devices by vendor, product and
 * manufacturer, asks for access, and reports attach, detach and granted permission to a subclass.
 * The constructor registers two receivers. attachReceiver sends each supported device that is
 * attached to ensurePermission and each supported device that is detached to onDeviceDetached,
 * while permissionReceiver listens for this class's own permission action. ensurePermission either
 * calls onPermissionGranted at once or requests access with a PendingIntent. The system answers
 * through permissionReceiver, which calls onPermissionGranted only when permission was actually
 * given. Static helpers open, close and name connections and look devices up by device name or by
 * normalized model name; unregisterReceivers undoes the constructor's registration.
 */
package usb;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;

import com.syrovia.common.AppContext;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.StringAppender;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.PrinterFeatures;

import java.util.HashMap;

public abstract class UsbDeviceManager {
    public final Context context;

    /**
     * Called from attachReceiver, and only for supported devices.
     */
    public abstract void onDeviceDetached(UsbManager usbManager, UsbDevice usbDevice);

    /**
     * Called either synchronously from ensurePermission or later from permissionReceiver, and only
     * for supported devices.
     */
    public abstract void onPermissionGranted(UsbManager usbManager, UsbDevice usbDevice);

    public final UsbManager usbManager;
    /**
     * Read once at construction from preferences, default true. While it is set, ensurePermission
     * does nothing unless the app is visible.
     */
    public boolean visibleOnly = PreferenceUtils.getBoolean(PrinterFeatures.Support.DzPrinter_trigger_usb_only_visible, true);
    /**
     * Action of the permission-result broadcast; the PendingIntent in ensurePermission and the
     * filter of permissionReceiver both use this string.
     */
    public final String permissionAction = "com.syrovia.usb.action";

    public final BroadcastReceiver attachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (UsbDeviceManager.this.isSupportedDevice(usbDevice)) {
                    UsbDeviceManager.this.ensurePermission(usbDevice);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (UsbDeviceManager.this.isSupportedDevice(usbDevice)) {
                    UsbDeviceManager manager = UsbDeviceManager.this;
                    manager.onDeviceDetached(manager.usbManager, usbDevice);
                }
            }
        }
    };

    public final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Requires the granted extra, a positive hasPermission check and a supported device. A
            // denied request ends here without any callback.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && UsbDeviceManager.this.usbManager.hasPermission(usbDevice)
                    && UsbDeviceManager.this.isSupportedDevice(usbDevice)) {
                UsbDeviceManager manager = UsbDeviceManager.this;
                manager.onPermissionGranted(manager.usbManager, usbDevice);
            }
        }
    };

    @SuppressLint("WrongConstant")
    public UsbDeviceManager(Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Without a UsbManager no receivers are registered, and every lookup on this instance
        // returns null.
        if (this.usbManager == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 34 and later, a receiver for broadcasts that do not come from the system must
        // state whether it is exported. Both receivers are registered as not exported, so only the
        // system and this app can deliver to them.
        if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(this.attachReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.attachReceiver, filter);
        }
        IntentFilter permissionFilter = new IntentFilter(permissionAction);
        if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(this.permissionReceiver, permissionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.permissionReceiver, permissionFilter);
        }
    }

    /**
     * Removes both receivers registered by the constructor; afterwards attach, detach and
     * permission results are no longer reported.
     */
    public void unregisterReceivers() {
        this.context.unregisterReceiver(this.attachReceiver);
        this.context.unregisterReceiver(this.permissionReceiver);
    }

    public UsbDeviceConnection openDevice(UsbDevice usbDevice) {
        return openConnection(this.usbManager, usbDevice);
    }

    public UsbDevice findDevice(String deviceName) {
        return findDeviceFiltered(deviceName, true);
    }

    /**
     * Matches the name from UsbDevice.getDeviceName case-insensitively. With supportedOnly false,
     * any attached device can match. An empty name, a missing manager or any exception gives null.
     */
    public UsbDevice findDeviceFiltered(String deviceName, boolean supportedOnly) {
        if (this.usbManager == null || TextUtils.isEmpty(deviceName)) {
            return null;
        }
        try {
            HashMap<String, UsbDevice> deviceList = this.usbManager.getDeviceList();
            if (deviceList == null) {
                return null;
            }
            for (UsbDevice usbDevice : deviceList.values()) {
                if (StringUtils.equalsIgnoreCase(deviceName, getDeviceName(usbDevice)) && (!supportedOnly || isSupportedDevice(usbDevice))) {
                    return usbDevice;
                }
            }
            return null;
        } catch (Throwable e) {
            DataChannelUsb.log.error(e.getMessage());
            return null;
        }
    }

    public UsbDevice findDeviceByModel(String model) {
        return findDeviceByModelFiltered(model, true);
    }

    /**
     * Matches when the device's product name starts with the normalized model, ignoring case.
     */
    public UsbDevice findDeviceByModelFiltered(String model, boolean supportedOnly) {
        if (this.usbManager == null) {
            return null;
        }
        try {
            String normalizeModelName = normalizeModelName(model);
            HashMap<String, UsbDevice> deviceList = this.usbManager.getDeviceList();
            if (deviceList == null) {
                return null;
            }
            for (UsbDevice usbDevice : deviceList.values()) {
                // An empty or null normalized model returns the first device the map yields, with
                // no support check.
                if (!TextUtils.isEmpty(normalizeModelName)) {
                    if (StringUtils.startsWithIgnoreCase(usbDevice.getProductName(), normalizeModelName) && (!supportedOnly || isSupportedDevice(usbDevice))) {
                        return usbDevice;
                    }
                } else {
                    return usbDevice;
                }
            }
            return null;
        } catch (Throwable e) {
            DataChannelUsb.log.error(e.getMessage());
            return null;
        }
    }

    /**
     * Returns the first supported device in HashMap iteration order, which has no defined
     * ordering.
     */
    public UsbDevice findAnyDevice() {
        UsbManager usbManager = this.usbManager;
        if (usbManager == null) {
            return null;
        }
        try {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (deviceList == null) {
                return null;
            }
            for (UsbDevice usbDevice : deviceList.values()) {
                if (isSupportedDevice(usbDevice)) {
                    return usbDevice;
                }
            }
            return null;
        } catch (Throwable e) {
            DataChannelUsb.log.error(e.getMessage());
            return null;
        }
    }

    public boolean isSupportedDevice(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return false;
        }
        int vendorId = usbDevice.getVendorId();
        int productId = usbDevice.getProductId();
        // First gate: vendor 1155 with a product ID from 23056 to 23087 or from 23568 to 23631, or
        // vendor 13619 with any product. Example: vendor 1155 with product 23100 falls between the
        // two ranges and is rejected.
        if ((vendorId != 1155 || (productId < 23056 || productId > 23087) && (productId < 23568 || productId > 23631)) && vendorId != 13619) {
            return false;
        }
        // Second gate: the normalized manufacturer string must contain one of six fixed markers. A
        // null name becomes empty and fails every check.
        String normalize = StringUtils.normalize(usbDevice.getManufacturerName());
        if (normalize == null) {
            normalize = "";
        }
        return normalize.indexOf("DETONG") >= 0 || normalize.indexOf("SYROVIA") >= 0 || normalize.indexOf("YINLIFUN") >= 0 || normalize.indexOf("INNIFUN") >= 0 || normalize.indexOf("PINGJIANG") >= 0 || normalize.indexOf("PINGDONG") >= 0;
    }

    /**
     * true means access was granted or requested, not that the device is usable yet.
     */
    public boolean requestAnyPermission() {
        UsbDevice findAnyDevice = findAnyDevice();
        if (findAnyDevice == null) {
            return false;
        }
        return ensurePermission(findAnyDevice);
    }

    public boolean ensurePermission(UsbDevice usbDevice) {
        if (usbDevice == null || this.usbManager == null) {
            return false;
        }
        if (AppContext.getVisibility() != AppContext.Visibility.Visible && this.visibleOnly) {
            return false;
        }
        try {
            // A device that already has permission is reported at once, on the caller's thread.
            if (this.usbManager.hasPermission(usbDevice)) {
                onPermissionGranted(this.usbManager, usbDevice);
            } else {
                // FLAG_MUTABLE lets the system add the device and permission extras that
                // permissionReceiver reads. setPackage keeps the
                // broadcast inside this app.
                PendingIntent broadcast = PendingIntent.getBroadcast(this.context.getApplicationContext(), 0, new Intent(permissionAction).setPackage(this.context.getPackageName()), PendingIntent.FLAG_MUTABLE);
                this.usbManager.requestPermission(usbDevice, broadcast);
            }
            return true;
        } catch (Throwable e) {
            DataChannelUsb.log.error(e.getMessage());
            return false;
        }
    }

    /**
     * Returns null instead of throwing. The caller owns the returned connection and closes it with
     * closeConnection.
     */
    public static UsbDeviceConnection openConnection(UsbManager usbManager, UsbDevice usbDevice) {
        if (usbManager == null || usbDevice == null) {
            return null;
        }
        try {
            return usbManager.openDevice(usbDevice);
        } catch (Throwable e) {
            DataChannelUsb.log.error(e.getMessage());
            return null;
        }
    }

    /**
     * Logs and swallows failures, so callers such as DataChannelUsb.disconnect can carry on.
     */
    public static void closeConnection(UsbDeviceConnection usbDeviceConnection) {
        if (usbDeviceConnection != null) {
            try {
                usbDeviceConnection.close();
            } catch (Throwable e) {
                DataChannelUsb.log.error(e.getMessage());
            }
        }
    }

    public static String getDeviceName(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return null;
        }
        try {
            return usbDevice.getDeviceName();
        } catch (Throwable e) {
            DataChannelUsb.log.error(e.getMessage());
            return null;
        }
    }

    /**
     * Same match as findDeviceFiltered, but with no support check and on a caller-supplied
     * manager.
     */
    public static UsbDevice findDeviceByDeviceName(UsbManager usbManager, String deviceName) {
        if (usbManager == null || TextUtils.isEmpty(deviceName)) {
            return null;
        }
        try {
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (deviceList == null) {
                return null;
            }
            for (UsbDevice usbDevice : deviceList.values()) {
                if (StringUtils.equalsIgnoreCase(deviceName, getDeviceName(usbDevice))) {
                    return usbDevice;
                }
            }
            return null;
        } catch (Throwable e) {
            DataChannelUsb.log.error(e.getMessage());
            return null;
        }
    }

    /**
     * No support check: the first device whose product name starts with the normalized model wins.
     */
    public static UsbDevice findDeviceByProductName(UsbManager usbManager, String model) {
        if (usbManager == null) {
            return null;
        }
        try {
            String normalizeModelName = normalizeModelName(model);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (deviceList == null) {
                return null;
            }
            for (UsbDevice usbDevice : deviceList.values()) {
                if (StringUtils.startsWithIgnoreCase(usbDevice.getProductName(), normalizeModelName)) {
                    return usbDevice;
                }
            }
            return null;
        } catch (Throwable e) {
            DataChannelUsb.log.error(e.getMessage());
            return null;
        }
    }

    /**
     * Folds model variants onto a shared base name and keeps the rest of the string: "DP27 X"
     * becomes "DP20 X", "DT63 X" becomes "DT20 X", and "DT66PLUS X" becomes "DT20PLUS X". The
     * trailing space in each prefix means "DT60PLUS" fails the "DT60 " test and reaches the PLUS
     * case. Null, empty and other models are returned unchanged.
     */
    public static String normalizeModelName(String model) {
        if (TextUtils.isEmpty(model)) {
            return model;
        }
        if (!StringUtils.startsWithIgnoreCase(model, "DP23 ") && !StringUtils.startsWithIgnoreCase(model, "DP26 ") && !StringUtils.startsWithIgnoreCase(model, "DP27 ") && !StringUtils.startsWithIgnoreCase(model, "DP28 ")) {
            return (StringUtils.startsWithIgnoreCase(model, "DT60 ") || StringUtils.startsWithIgnoreCase(model, "DT63 ") || StringUtils.startsWithIgnoreCase(model, "DT66 ")) ? StringAppender.appendSubstring(model, 5, new StringBuilder("DT20 ")) : (StringUtils.startsWithIgnoreCase(model, "DT60PLUS ") || StringUtils.startsWithIgnoreCase(model, "DT63PLUS ") || StringUtils.startsWithIgnoreCase(model, "DT66PLUS ")) ? StringAppender.appendSubstring(model, 9, new StringBuilder("DT20PLUS ")) : model;
        }
        return StringAppender.appendSubstring(model, 5, new StringBuilder("DP20 "));
    }
}
