/*
 * Switches the fingerprint module between USB and UART, and switches the USB port between the
 * fingerprint module and the host. Each switch passes the current device model from DeviceConfig
 * to the shared DeviceAPI object. Each method is a single forwarding call and keeps no state of
 * its own.
 */
package fingerprint2;

import com.rscja.deviceapi.interfaces.IUsbFingerprint;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;

public class FingerprintSwitcher implements IUsbFingerprint
{
    public static FingerprintSwitcher instance;

    public FingerprintSwitcher()
    {
    }

    public FingerprintSwitcher(int i)
    {
    }

    /**
     * Double-checked lazy creation: the first caller builds the shared instance with the int
     * constructor, and every later caller gets that same object.
     */
    public synchronized static FingerprintSwitcher getInstance()
    {

        if (null == instance)
        {
            synchronized (FingerprintSwitcher.class)
            {
                if (null == instance)
                {
                    instance = new FingerprintSwitcher(0);
                }
            }
        }

        return instance;
    }

    @Override
    public void FingerprintSwitchUsb()
    {
        DeviceAPI.a().FingerprintSwitchUsb(DeviceConfig.currentModel());
    }

    @Override
    public void FingerprintSwitchUart()
    {
        DeviceAPI.a().FingerprintSwitchUart(DeviceConfig.currentModel());
    }

    @Override
    public void UsbToFingerprint()
    {
        DeviceAPI.a().UsbToFingerprint(DeviceConfig.currentModel());
    }

    @Override
    public void UsbToHost()
    {
        DeviceAPI.a().UsbToHost(DeviceConfig.currentModel());
    }
}
