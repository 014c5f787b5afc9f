/*
 * Drives a 2D barcode engine through the device API as a lazily created singleton. open or
 * open(Context) powers it with the device name, UART path and baud rate from settings, scan and
 * scanBarcode read one result, setTimeOut bounds the scan, and stopScan and close end scanning.
 * Each step also drives the IxteLinLight singleton: it is initialised on open, pulsed on a
 * non-empty read, turned off on stop and released on close.
 */
package fingerprint2;

import android.content.Context;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IBarcode2D;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;
import report.ErrorReporter;

public class BarcodeScanner2D extends PowerState implements IBarcode2D {
    public static final String LOG_TAG_2D = "b";
    public static BarcodeScanner2D INSTANCE;
    public Context context = null;
    public DeviceConfig settings;

    public BarcodeScanner2D() throws ConfigurationException {
        super();
        // DeviceConfig.createWifi may throw ConfigurationException; getInstance then prints it and
        // returns null.
        this.settings = DeviceConfig.createWifi();
    }

    public synchronized static BarcodeScanner2D getInstance() {
        if (INSTANCE == null) {
            synchronized (BarcodeScanner2D.class) {
                if (INSTANCE == null) {
                    try {
                        INSTANCE = new BarcodeScanner2D();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public synchronized boolean close() {
        int errorCode = DeviceAPI.a().Barcode_2D_Close(this.settings.getDeviceName());
        // The light is released before the result is checked, so it is released even when the
        // close fails; the power flag is cleared only on success.
        IxteLinLight.getInstance().release();

        if (errorCode == 1) {
            this.setPowerOn(false);
            return true;
        }
        Log.e(LOG_TAG_2D, "close() err:" + errorCode);
        return false;
    }

    @Override
    public synchronized boolean open() {
        int errorCode = DeviceAPI.a().Barcode_2D_Open(this.settings.getDeviceName(), settings.getUartPath(), settings.getBaudRate());
        if (errorCode == 1) {
            IxteLinLight.getInstance().init();
            this.setPowerOn(true);
            return true;
        }
        Log.e(LOG_TAG_2D, "open() err:" + errorCode);
        return false;
    }


    @Override
    public synchronized String scan() {
        byte[] data = DeviceAPI.a().Barcode_2D_Scan(this.settings.getDeviceName());
        // The light pulses only when data arrived and open(Context) has stored a context.
        if (data != null && data.length > 0 && this.context != null) {
            IxteLinLight.getInstance().pulseOn(this.context);
        }
        return data == null ? "" : new String(data);
    }

    @Override
    public synchronized byte[] scanBarcode() {
        byte[] data = DeviceAPI.a().Barcode_2D_Scan(this.settings.getDeviceName());
        if (data != null && data.length > 0 && this.context != null) {
            IxteLinLight.getInstance().pulseOn(this.context);
        }
        return data;
    }

    @Override
    public synchronized void setTimeOut(int timeout) {
        int toMIN = 500;
        int toMAX = 10000;
        if(timeout < toMIN) {
            timeout = toMIN;
        }
        else if(timeout > toMAX){
            timeout = toMAX;
        }
        // Same clamping as the 1D scanner: 500..10000 ms divided by 100, so 3000 sends 30.
        timeout = timeout / 100;
        Log.i(LOG_TAG_2D, "setTimeOut()  timeOut=" + timeout);
        DeviceAPI.a().Barcode_2D_SetTimeOut(timeout);
    }

    @Override
    public boolean stopScan() {
        int errorCode = DeviceAPI.a().Barcode_2D_StopScan(this.settings.getDeviceName());
        // The light is turned off whatever the stop returns, as long as a context is set.
        if (this.context != null) {
            IxteLinLight.getInstance().turnOff(this.context);
        }

        if (errorCode == 1) {
            return true;
        }
        ErrorReporter.logCode("stopScan() err:", errorCode, LOG_TAG_2D);
        return false;
    }

    @Override
    public synchronized boolean open(Context context) {
        int errorCode = DeviceAPI.a().Barcode_2D_Open(this.settings.getDeviceName(), settings.getUartPath(), settings.getBaudRate());
        // The context is stored before the result is checked, so it is kept even when the open
        // fails.
        this.context = context;
        if (errorCode == 1) {
            IxteLinLight.getInstance().init();
            this.setPowerOn(true);
            return true;
        }
        Log.e(LOG_TAG_2D, "open() err:" + errorCode);
        return false;
    }


}
