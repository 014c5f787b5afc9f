/*
 * Connects the barcode scan service on devices whose manufacturer matches "cynezo" to a caller's
 * `Handler`. `startScan` gets the system service, enables scanning and registers a broadcast
 * receiver. That receiver turns each non-empty "barcode" extra into a `Message` whose bundle holds
 * the code under "pdaScannedResult". `stopScan` and `release` undo this through the same service
 * and context fields.
 */
package cynezo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import scanservice.ScanService;

import scanner.ScannerBase;

import com.syrovia.common.AppContext;
import com.syrovia.common.StringUtils;

public class CyneZoScanner extends ScannerBase {

    public static final String SERVICE_NAME = "scans";
    public static final int SCAN_FLAG = 0;

    public ScanService scanService;
    public Context context;
    public Handler handler;
    public IntentFilter intentFilter;

    /**
     * Runs on broadcasts matching `intentFilter`. It reads `handler`, which `startScan` assigns
     * before registering this receiver.
     */
    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String barcode = intent.getStringExtra("barcode");
            if (!TextUtils.isEmpty(barcode)) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("pdaScannedResult", barcode);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    };

    public CyneZoScanner() {
        super(0);
    }

    @SuppressLint("WrongConstant")
    @Override
    public ScannerBase startScan(Handler handler) {
        // Returning null tells the caller this scanner does not apply on this device.
        if (!StringUtils.sameText(Build.MANUFACTURER, "cynezo")) return null;
        try {
            context = AppContext.getContext();
            if (context == null)
                return null;

            // The service may be absent, in which case scanning is not enabled, but the receiver
            // is still registered and `this` is returned.
            scanService = (ScanService) context.getSystemService(SERVICE_NAME);

            if (scanService != null) {
                scanService.setScanEnabled(true);
                scanService.setScanFlag(SCAN_FLAG);
            }

        } catch (Throwable e) {
            return null;
        }
        this.handler = handler;
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.scanservice.action.UPLOAD_BARCODE_DATA");
        intentFilter.addAction("com.safeuem.cynezo.appReadyToInstall");
        if (context != null) {
            // Registering uses the app context from `AppContext`, so broadcasts keep arriving
            // until `release` unregisters.
            context.registerReceiver(scanReceiver, intentFilter);
        }
        return this;
    }

    @Override
    public void stopScan() {
        if (scanService != null)
            scanService.stopScan();
    }

    @Override
    public void release() {
        // The receiver is unregistered only when `context` was set, which happens only after
        // `startScan` got past the manufacturer check.
        if (scanService != null) {
            scanService.closeScanner();
        }
        if (context != null)
            context.unregisterReceiver(scanReceiver);
        intentFilter = null;
        scanReceiver = null;
    }
}
