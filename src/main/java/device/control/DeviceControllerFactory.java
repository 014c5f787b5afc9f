/*
 * Shared factory that picks a Reader2 implementation from the model string reported by
 * DeviceConfig. One model gets NavBarDeviceController, and every other model, including a null
 * model, gets the plain DeviceController.
 */
package device.control;

import android.content.Context;

import config3.DeviceConfig;
import reader.Reader2;

/**
 * @Description 设备控制类工厂
 */
public class DeviceControllerFactory{
    public static DeviceControllerFactory instance;

    public DeviceControllerFactory() {
    }

    /**
     * Double-checked lazy creation: the second null check inside the lock stops two threads from
     * each building an instance.
     */
    public static DeviceControllerFactory getInstance() {
        if (instance == null) {
            synchronized (DeviceControllerFactory.class) {
                if (instance == null) {
                    instance = new DeviceControllerFactory(0);
                }
            }
        }
        return instance;
    }

    /**
     * 创建一个设备控制类对象，context 为空时返回 null
     */
    public Reader2 createController(Context context) {
        if (context == null) {
            return null;
        }
        String mModel = DeviceConfig.currentModel();
        // Calling equals on the constant means a null model falls through to DeviceController
        // instead of throwing.
        if ("C66P_SM6115_110".equals(mModel)) {
            return new NavBarDeviceController(context, 0);
        } else {
            return new DeviceController(context);
        }
    }

    public DeviceControllerFactory(int i) {
    }
}
