/*
 * Drives UHF LEDs through the vendor DeviceAPI's UHFLedOnOff call, always passing the device name
 * from the DeviceConfig captured at construction. The primary and secondary methods choose LED
 * code 101 or 103 by device model. The all-LED methods use code 102, and setLedState passes a
 * 1-based index straight through.
 */
package gpio;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;

public class UhfLedController implements LedController {
    /**
     * 102 is the code sent by both all-LED methods. On and off are sent as 1 and 0.
     */
    public final int allLedIndex = 102;
    public final int onValue = 1, offValue = 0;
    /**
     * 101 and 103 swap roles by model. On 8909 the primary LED is 103 and the secondary is 101; on
     * 8953_90 it is the reverse.
     */
    public final int firstLedIndex = 101, secondLedIndex = 103;
    public DeviceConfig deviceApi = null;

    /**
     * If getInstance throws, construction fails with an IllegalStateException carrying the cause.
     */
    public UhfLedController(){
        try {
            deviceApi = DeviceConfig.getInstance();
        } catch (ConfigurationException e) {
            e.printStackTrace();
            throw new IllegalStateException("Device configuration unavailable", e);
        }
    }

    // 亮第一盏led
    @Override
    public void turnOnPrimaryLed() {
        // Models other than 8909 and 8953_90 fall through both branches, so the four primary and
        // secondary methods do nothing on them.
        if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A8_8909)) {
            DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), secondLedIndex, onValue);
        } else if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A8_8953_90)) {
            DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), firstLedIndex, onValue);
        }
    }

    // 灭第一盏led
    @Override
    public void turnOffPrimaryLed() {
        if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A8_8909)) {
            DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), secondLedIndex, offValue);
        } else if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A8_8953_90)) {
            DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), firstLedIndex, offValue);
        }
    }

    // 亮第二盏led
    @Override
    public void turnOnSecondaryLed() {
        if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A8_8909)) {
            DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), firstLedIndex, onValue);
        } else if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A8_8953_90)) {
            DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), secondLedIndex, onValue);
        }
    }

    @Override
    public void turnOffAllLeds() {
        DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), allLedIndex, offValue);
    }

    // 第几盏灯（从1开始）；开或关
    @Override
    public void setLedState(int index, boolean isOn) {
        // Indices outside 1 to 8 are dropped silently. Valid ones go to UHFLedOnOff unchanged, so
        // index 1 means LED code 1, not the 101 or 103 used by the primary and secondary methods.
        if (index < 1 || index > 8) {
            return;
        }
        DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), index, isOn ? onValue : offValue);
    }

    // 灭第二盏led
    @Override
    public void turnOffSecondaryLed() {
        if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A8_8909)) {
            DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), firstLedIndex, offValue);
        } else if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A8_8953_90)) {
            DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), secondLedIndex, offValue);
        }
    }

    @Override
    public void turnOnAllLeds() {
        DeviceAPI.getInstance().UHFLedOnOff(deviceApi.getDeviceName(), allLedIndex, onValue);
    }
}
