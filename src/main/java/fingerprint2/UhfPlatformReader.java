/*
 * Singleton UHF reader that forwards every GPIO input, relay output and Wiegand data line call to
 * a platform-specific GpioStatusReader. Initialization, release, notification and antenna settings
 * go straight to UhfAxReader. getDelegate builds a RockchipGpioDriver when
 * DeviceConfig.getPlatform() returns "rockchip", builds a QcomGpioStatusReader for any other
 * platform, and reuses that driver for later calls.
 */
package fingerprint2;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFA4;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

import java.util.List;

import config3.DeviceConfig;
import gpio.GpioStatusReader;
import gpio.QcomGpioStatusReader;
import gpio.RockchipGpioDriver;

public class UhfPlatformReader extends UhfAxReader implements IRFIDWithUHFA4, IUHFOfAndroidUart {
    public static String TAG2 = "DeviceAPI_RFIDWithUHFA8";

    // 添加单例模式所需的守门单例
    public static UhfPlatformReader instance9 = null;
    /**
     * Created lazily by getDelegate. Callers should go through that method rather than read this
     * field, which stays null until the first GPIO call.
     */
    public GpioStatusReader delegate = null;
    /**
     * 构造函数
     */
    public UhfPlatformReader() throws ConfigurationException {
        super();
    }

    /**
     * Lazily creates one shared instance and returns it on later calls. If construction throws
     * ConfigurationException, instance9 stays null and the next call retries.
     */
    public static synchronized UhfPlatformReader getInstance9() throws ConfigurationException {
        if (instance9 == null) {
            synchronized (UhfPlatformReader.class) {
                if (instance9 == null) {
                    instance9 = new UhfPlatformReader();
                }
            }
        }
        return instance9;
    }

    @Override
    public List<GpioInputState> inputStatus() {
        // Every input and output method below only forwards to the delegate and returns its
        // result, so the first one called decides which driver is built.
        return getDelegate().inputStatus();
    }

    @Override
    public boolean output1On() {
        return getDelegate().output1On();
    }

    @Override
    public boolean output1Off() {
        return getDelegate().output1Off();
    }

    @Override
    public boolean output2On() {
        return getDelegate().output2On();
    }

    @Override
    public boolean output2Off() {
        return getDelegate().output2Off();
    }

    @Override
    public boolean output3On() {
        return getDelegate().output3On();
    }

    @Override
    public boolean output3Off() {
        return getDelegate().output3Off();
    }

    @Override
    public boolean output4On() {
        return getDelegate().output4On();
    }

    @Override
    public boolean output4Off() {
        return getDelegate().output4Off();
    }

    @Override
    public boolean outputWgData0On() {
        // The Wiegand DATA0 and DATA1 lines are switched through the same delegate as the numbered
        // outputs.
        return getDelegate().outputWgData0On();
    }

    @Override
    public boolean outputWgData0Off() {
        return getDelegate().outputWgData0Off();
    }

    @Override
    public boolean outputWgData1On() {
        return getDelegate().outputWgData1On();
    }

    @Override
    public boolean outputWgData1Off() {
        return getDelegate().outputWgData1Off();
    }

    @Override
    public void buzzer() {
        super.buzzer();
    }

    @Override
    public void led() {
        super.led();
    }

    @Override
    public void successNotify() {
        super.successNotify();
    }

    @Override
    public synchronized boolean init() {
        return super.init();
    }

    @Override
    public synchronized boolean free() {
        return super.free();
    }

    @Override
    public int getAntennaWorkTime(AntennaEnum antennaNo) {
        // Unlike the A8 reader, the base getAntennaWorkTime is exposed under its own name.
        return super.getAntennaWorkTime(antennaNo);
    }

    @Override
    public boolean setAntennaWorkTime(AntennaEnum antennaNo, int intervalTime) {
        return super.setAntennaWorkTime(antennaNo, intervalTime);
    }

    @Override
    public synchronized boolean setANT(List<AntennaState> list) {
        return super.setANT(list);
    }

    @Override
    public synchronized List<AntennaState> getANT() {
        return super.getANT();
    }

    /**
     * The platform string is checked only when no driver exists yet, so later changes to the
     * platform do not replace a driver already built.
     */
    public GpioStatusReader getDelegate() {
        if (delegate == null) {
            if (DeviceConfig.getPlatform().equals("rockchip")) {
                delegate = new RockchipGpioDriver();
            } else {
                delegate = new QcomGpioStatusReader();
            }
        }
        return delegate;
    }
}
