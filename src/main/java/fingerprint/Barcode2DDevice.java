/*
 * Drives the two-dimensional barcode reader through the native DeviceAPI layer with a secondary
 * config, keeping one shared instance. Opening starts the ScanIndicator and closing stops it.
 * Scans hand non-empty results to that indicator, but only when a Context was given through
 * open(Context). The power flag in PoweredDevice changes only on a native result of 1.
 */
package fingerprint;

import android.content.Context;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IBarcode2D;
import com.rscja.team.mtk.deviceapi.DeviceAPI;
import config2.DeviceConfig;
import log.ErrorLogger;

public class Barcode2DDevice extends PoweredDevice implements IBarcode2D {
    public static final String TAG = "b";
    public static Barcode2DDevice instance;
    /**
     * Set by open(Context) whether or not the open succeeds; scan and stopScan reach the indicator
     * only when it is non-null.
     */
    public Context context = null;
    public DeviceConfig config = DeviceConfig.createSecondary();

    public Barcode2DDevice() throws ConfigurationException {
        super();
    }

    /**
     * Double-checked creation inside a method that is already synchronized on the class, so at
     * most one instance is built.
     */
    public static synchronized Barcode2DDevice getInstance() throws ConfigurationException {
        if (instance == null) {
            synchronized (Barcode2DDevice.class) {
                if (instance == null) {
                    instance = new Barcode2DDevice();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean open() {
        int Barcode_2D_Open = DeviceAPI.a().Barcode_2D_Open(this.config.getDeviceName(), this.config.getPort(), this.config.getBaudRate());
        if (Barcode_2D_Open == 1) {
            // The indicator starts before the power flag is set, and only after a successful
            // native open.
            ScanIndicator.getInstance().start();
            super.setPowerOn(true);
            return true;
        }
        Log.e(TAG, "open() err:" + Barcode_2D_Open);
        return false;
    }

    @Override
    public synchronized boolean close() {
        int Barcode_2D_Close = DeviceAPI.a().Barcode_2D_Close(this.config.getDeviceName());
        // Stops the indicator before the result is checked, so it is stopped even when the native
        // close fails.
        ScanIndicator.getInstance().stop();
        if (Barcode_2D_Close == 1) {
            super.setPowerOn(false);
            return true;
        }
        Log.e(TAG, "close() err:" + Barcode_2D_Close);
        return false;
    }

    @Override
    public boolean isPowerOn() {
        return super.isPowerOn();
    }

    @Override
    public synchronized String scan() {
        byte[] Barcode_2D_Scan = DeviceAPI.a().Barcode_2D_Scan(this.config.getDeviceName());
        // The indicator is told about a scan only when the read returned bytes and a Context is
        // set.
        if (Barcode_2D_Scan != null && Barcode_2D_Scan.length > 0 && this.context != null) {
            ScanIndicator.getInstance().notifyScan(this.context);
        }
        // A null read becomes an empty string; bytes are decoded with the platform's default
        // charset.
        return Barcode_2D_Scan == null ? "" : new String(Barcode_2D_Scan);
    }

    @Override
    public synchronized byte[] scanBarcode() {
        byte[] Barcode_2D_Scan = DeviceAPI.a().Barcode_2D_Scan(this.config.getDeviceName());
        if (Barcode_2D_Scan != null && Barcode_2D_Scan.length > 0 && this.context != null) {
            ScanIndicator.getInstance().notifyScan(this.context);
        }
        return Barcode_2D_Scan;
    }

    @Override
    public synchronized void setTimeOut(int timeoutMillis) {
        // Same clamp as the 1D reader: the value is limited to 500–10000 ms and sent in tenths,
        // e.g. 1234 becomes 12.
        if (timeoutMillis < 500) {
            timeoutMillis = 500;
        } else if (timeoutMillis > 10000) {
            timeoutMillis = 10000;
        }
        int i = timeoutMillis / 100;
        Log.i(TAG, "setTimeOut()  timeOut=" + i);
        DeviceAPI.a().Barcode_2D_SetTimeOut(i);
    }

    @Override
    public boolean stopScan() {
        int Barcode_2D_StopScan = DeviceAPI.a().Barcode_2D_StopScan(this.config.getDeviceName());
        Context context = this.context;
        if (context != null) {
            // Tells the indicator to stop whatever the native result was.
            ScanIndicator.getInstance().stopWith(context);
        }
        if (Barcode_2D_StopScan == 1) {
            return true;
        }
        ErrorLogger.logError("stopScan() err:", Barcode_2D_StopScan, TAG);
        return false;
    }

    @Override
    public synchronized boolean open(Context context) {
        int Barcode_2D_Open = DeviceAPI.a().Barcode_2D_Open(this.config.getDeviceName(), this.config.getPort(), this.config.getBaudRate());
        this.context = context;
        if (Barcode_2D_Open == 1) {
            ScanIndicator.getInstance().start();
            super.setPowerOn(true);
            return true;
        }
        Log.e(TAG, "open() err:" + Barcode_2D_Open);
        return false;
    }
}
