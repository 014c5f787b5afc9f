/*
 * Switches the LED on and off through native DeviceAPI calls that take the model from
 * DeviceConfig.getModel2() and the value 1, and keeps one shared instance. Any positive native
 * result counts as success and updates the power flag inherited from PoweredDevice.
 */
package fingerprint;

import android.util.Log;

import com.rscja.deviceapi.interfaces.ILedLight;
import com.rscja.team.mtk.deviceapi.DeviceAPI;
import config2.DeviceConfig;

public class LedLightDevice extends PoweredDevice implements ILedLight {
    public static final String TAG = "e";
    public static LedLightDevice instance;

    public LedLightDevice() {
    }

    /**
     * Double-checked creation that builds the instance with the int constructor.
     */
    public static synchronized LedLightDevice getInstance() {
        if (instance == null) {
            synchronized (LedLightDevice.class) {
                if(instance == null) {
                    instance = new LedLightDevice(0);
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean open() {
        int LedOn = DeviceAPI.a().LedOn(DeviceConfig.getModel2(), 1);
        // Success is any value above zero, not exactly 1 as in the scanner classes; zero or a
        // negative value is logged and returns false.
        if (LedOn > 0) {
            super.setPowerOn(true);
            return true;
        }
        Log.e(TAG, "open() err:" + LedOn);
        return false;
    }

    @Override
    public synchronized boolean close() {
        int LedOff = DeviceAPI.a().LedOff(DeviceConfig.getModel2(), 1);
        if (LedOff > 0) {
            super.setPowerOn(false);
            return true;
        }
        Log.e(TAG, "close() err:" + LedOff);
        return false;
    }

    @Override
    public boolean isPowerOn() {
        return super.isPowerOn();
    }

    public LedLightDevice(int i) {
    }
}
