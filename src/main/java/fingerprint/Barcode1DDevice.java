/*
 * Wraps the one-dimensional barcode reader behind a single shared instance that forwards each call
 * to the native DeviceAPI layer, using the name, port and baud rate held in config. A caller opens
 * the reader, scans one or more times and then closes it; the power flag inherited from
 * PoweredDevice changes only when the native open or close reports 1. Opening with a Context first
 * broadcasts a status check and waits, then creates the scan feedback on first use and initialises
 * it. Each successful, non-empty scan fires that feedback, and close releases it.
 */
package fingerprint;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IBarcode1D;
import com.rscja.team.mtk.deviceapi.DeviceAPI;
import config2.DeviceConfig;
import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import log.ErrorLogger;

public class Barcode1DDevice extends PoweredDevice implements IBarcode1D {
    public static final String TAG = "a";
    /**
     * Shared instance built lazily by getInstance(); the public constructor can still create
     * others.
     */
    public static Barcode1DDevice instance;
    public Context context = null;
    /**
     * Created on the first successful open(Context) and kept across later opens; open() without a
     * Context leaves it untouched.
     */
    public ScanFeedback feedback = null;
    /**
     * Supplies the device name, port and baud rate for every native call; setBaudrate changes it,
     * and the new rate takes effect on the next open.
     */
    public DeviceConfig config = DeviceConfig.createDefault();

    public Barcode1DDevice() throws ConfigurationException {
        super();
    }

    /**
     * Double-checked creation inside a method that is already synchronized on the class, so at
     * most one instance is built even when several threads call this first.
     */
    public static synchronized Barcode1DDevice getInstance() throws ConfigurationException {
        if (instance == null) {
            synchronized (Barcode1DDevice.class) {
                if(instance == null) {
                    instance = new Barcode1DDevice();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean open() {
        // A native result of 1 means success; any other value is logged and reported as false,
        // leaving the power flag as it was.
        int Barcode_1D_Open = DeviceAPI.a().Barcode_1D_Open(this.config.getDeviceName(), this.config.getPort(), this.config.getBaudRate());
        if (Barcode_1D_Open == 1) {
            super.setPowerOn(true);
            return true;
        }
        Log.e(TAG, "open() err:" + Barcode_1D_Open);
        return false;
    }

    @Override
    public synchronized boolean close() {
        int Barcode_1D_Close = DeviceAPI.a().Barcode_1D_Close(this.config.getDeviceName());
        if (Barcode_1D_Close == 1) {
            super.setPowerOn(false);
            ScanFeedback scanFeedback = this.feedback;
            if (scanFeedback != null) {
                scanFeedback.release();
                return true;
            }
            return true;
        }
        Log.e(TAG, "close() err:" + Barcode_1D_Close);
        return false;
    }

    @Override
    public boolean isPowerOn() {
        return super.isPowerOn();
    }

    @Override
    public boolean setBaudrate(int baudrate) {
        // Only stores the rate and always returns true; the open reader keeps its current rate
        // until it is reopened.
        this.config.setBaudRate(baudrate);
        return true;
    }

    @Override
    public synchronized String scan() {
        // Blocks in the native call until a code is read or the timeout set by setTimeOut runs
        // out.
        byte[] Barcode_1D_Scan = DeviceAPI.a().Barcode_1D_Scan(this.config.getDeviceName());
        if (Barcode_1D_Scan != null && Barcode_1D_Scan.length > 0) {
            ScanFeedback scanFeedback = this.feedback;
            if (scanFeedback != null) {
                scanFeedback.onScanned();
            }
        }
        // A null result becomes an empty string; the bytes are decoded with the platform's default
        // charset.
        return Barcode_1D_Scan == null ? "" : new String(Barcode_1D_Scan);
    }

    @Override
    public synchronized byte[] scanBarcode() {
        byte[] Barcode_1D_Scan = DeviceAPI.a().Barcode_1D_Scan(this.config.getDeviceName());
        if (Barcode_1D_Scan != null && Barcode_1D_Scan.length > 0) {
            ScanFeedback scanFeedback = this.feedback;
            if (scanFeedback != null) {
                scanFeedback.onScanned();
            }
        }
        // Unlike scan(), returns the native array as is, so the caller can get null.
        return Barcode_1D_Scan;
    }

    @Override
    public synchronized void setTimeOut(int timeoutMillis) {
        // Clamps to 500–10000 ms and converts to tenths of a second, e.g. 300 becomes 500 and then
        // 5, 2500 becomes 25, and 20000 becomes 10000 and then 100.
        if (timeoutMillis < 500) {
            timeoutMillis = 500;
        } else if (timeoutMillis > 10000) {
            timeoutMillis = 10000;
        }
        int i = timeoutMillis / 100;
        Log.i(TAG, "setTimeOut()  timeOut=" + i);
        DeviceAPI.a().Barcode_1D_SetTimeOut(i);
    }

    @Override
    public boolean stopScan() {
        Log.i(TAG, "Barcode_1D_stopScan()");
        int Barcode_1D_StopScan = DeviceAPI.a().Barcode_1D_StopScan(this.config.getDeviceName());
        if (Barcode_1D_StopScan == 1) {
            return true;
        }
        ErrorLogger.logError("stopScan() err:", Barcode_1D_StopScan, TAG);
        return false;
    }

    @Override
    public synchronized boolean open(Context context) {
        // With a null Context the broadcast and wait are skipped, but the feedback is still
        // initialised with null.
        if (context != null) {
            Log.e(TAG, "jdoe-----open----packageName=" + context.getPackageName());
            Intent intent = new Intent("com.rscja.scanner.action.YID_STATUS_CHECK");
            intent.setPackage("com.rscja.scanner");
            intent.putExtra("caller_package", context.getPackageName());
            context.sendBroadcast(intent);
            try {
                // Waits 800 ms after the broadcast before opening; an interrupt is printed and the
                // open goes ahead anyway.
                Thread.sleep(800L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int Barcode_1D_Open = DeviceAPI.a().Barcode_1D_Open(this.config.getDeviceName(), this.config.getPort(), this.config.getBaudRate());
        if (Barcode_1D_Open == 1) {
            super.setPowerOn(true);
            if (this.feedback == null) {
                this.feedback = FeedbackFactory.getInstance().createFeedback();
            }
            ScanFeedback scanFeedback = this.feedback;
            if (scanFeedback != null) {
                scanFeedback.init(context);
            }
            // The Context is stored only when the open succeeds.
            this.context = context;
            return true;
        }
        Log.e(TAG, "open() err:" + Barcode_1D_Open);
        return false;
    }
}
