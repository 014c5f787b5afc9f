/*
 * Lazily created singleton that hands out a Reader2 only when the configured device type is 2,
 * delegating construction to DeviceControllerFactory; for any other type it returns null.
 */
package reader;

import android.content.Context;

import config.SdkConfig;
import device.control.DeviceControllerFactory;

/**
 * 通过工厂模式生成一个特殊实例,供外部使用!
 */
public class ReaderFactory {

    private static ReaderFactory instance;

    public Reader2 createReader(Context context) {
        //只有设备类型2提供实例
        if (SdkConfig.getInstance().getDeviceType() == 2) {
            return DeviceControllerFactory.getInstance().createController(context);
        }
        SdkConfig.getInstance().getDeviceType();
        return null;
    }

    public static ReaderFactory getInstance() {
        // Double-checked locking so concurrent first calls build only one factory.
        if (instance == null) {
            synchronized (ReaderFactory.class) {
                if (instance == null) {
                    instance = new ReaderFactory();
                }
            }
        }
        return instance;
    }

}
