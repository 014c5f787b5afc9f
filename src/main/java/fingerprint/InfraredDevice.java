/*
 * Drives the infrared serial link through the native DeviceAPI layer, using one shared instance
 * and a high-speed config for the device name and port. The open overloads differ in which line
 * settings they pass: the shortest ones end up opening with 8 data bits, 1 stop bit and parity 0.
 * Once open, raw bytes are sent with send and read with receive, and a GPIO line drives the LED. A
 * meter query returns an ID and a power reading formatted as hex text.
 */
package fingerprint;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IInfrared;
import com.rscja.team.mtk.deviceapi.DeviceAPI;
import config2.DeviceConfig;
import strings.HexStringJoiner;
import text.StringSlicer;
import util2.HexUtil;

import java.util.Arrays;

public class InfraredDevice extends PoweredDevice implements IInfrared {
    public static final String TAG = "d";
    public static InfraredDevice instance;
    /**
     * Only the device name and port are used by every open; the baud rate is used only by open().
     */
    public DeviceConfig config = DeviceConfig.createHighSpeed();

    public InfraredDevice() throws ConfigurationException {
        super();
    }

    public static synchronized InfraredDevice getInstance() throws ConfigurationException {
        if (instance == null) {
            synchronized (InfraredDevice.class) {
                if (instance == null) {
                    instance = new InfraredDevice();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean open(int baudRate, int cbData, int intParityType, int intStopBits) {
        // The caller supplies every line setting; a native result of 1 means success.
        int Infrared_Open = DeviceAPI.a().Infrared_Open(this.config.getDeviceName(), this.config.getPort(), baudRate, cbData, intParityType, intStopBits);
        if (Infrared_Open == 1) {
            super.setPowerOn(true);
            return true;
        }
        Log.e(TAG, "open() err:" + Infrared_Open);
        return false;
    }

    @Override
    public synchronized boolean open() {
        // Passes the configured baud rate to open(int), which forwards it as the first argument of
        // open(int, int) with parity 0.
        return open(this.config.getBaudRate());
    }

    @Override
    public synchronized boolean close() {
        int Infrared_Close = DeviceAPI.a().Infrared_Close(this.config.getDeviceName());
        if (Infrared_Close == 1) {
            super.setPowerOn(false);
            return true;
        }
        Log.e(TAG, "close() err:" + Infrared_Close);
        return false;
    }

    @Override
    public boolean isPowerOn() {
        return super.isPowerOn();
    }

    @Override
    public synchronized boolean send(byte[] data) {
        if (data != null && data.length != 0) {
            // Here success is a native result of 0, unlike open and close, which expect 1; null or
            // empty data returns false without calling the native layer.
            int infrared_write = DeviceAPI.a().infrared_write(data, data.length);
            if (infrared_write == 0) {
                return true;
            }
            Log.e(TAG, "send() err:" + infrared_write);
            return false;
        }
        return false;
    }

    @Override
    public byte[] receive() {
        // Returns whatever the native read gives back, with no check of the power state.
        return DeviceAPI.a().infrared_read();
    }

    @Override
    public synchronized boolean open(int stopbits) {
        return open(stopbits, 0);
    }

    @Override
    public synchronized boolean open(int baudRate, int parityType) {
        // Fixes 8 data bits and 1 stop bit; only the rate and parity come from the caller.
        int Infrared_Open = DeviceAPI.a().Infrared_Open(this.config.getDeviceName(), this.config.getPort(), baudRate, 8, parityType, 1);
        if (Infrared_Open == 1) {
            super.setPowerOn(true);
            return true;
        }
        Log.e(TAG, "open() err:" + Infrared_Open);
        return false;
    }

    @Override
    public synchronized boolean switchBaudrate(int CbData, int intDataBits, int intBaudRate, int intState) {
        // Changes the settings of the already opened line; the power flag is not touched.
        int Infrared_SwitchSerialPort = DeviceAPI.a().Infrared_SwitchSerialPort(this.config.getDeviceName(), this.config.getPort(), CbData, intDataBits, intBaudRate, intState);
        if (Infrared_SwitchSerialPort == 1) {
            return true;
        }
        Log.e(TAG, "open() err:" + Infrared_SwitchSerialPort);
        return false;
    }

    @Override
    public synchronized void openLED() {
        try {
            // Any failure from the GPIO controller is printed and swallowed, so the caller gets no
            // signal.
            GpioController.getInstance().ioctl_gpio(21, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void closeLED() {
        try {
            GpioController.getInstance().ioctl_gpio(21, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getIDAndPowerWithWattmeter() {
        // Defaults to query type 97.
        return getIDAndPowerWithWattmeter(97);
    }

    @Override
    public String getIDAndPowerWithWattmeter(int type) {
        byte[] data = null;
        // Type 7 and type 97 each select their own native query; any other type leaves data null,
        // so the method returns null.
        if (type != 7) {
            if (type == 97) {
                data = DeviceAPI.a().Infared_IDPOWER();
            }
        } else {
            data = DeviceAPI.a().Infared_IDPOWER07();
        }
        if (data == null) {
            return null;
        }
        // A non-zero first byte is treated as failure and returns null.
        if (data[0] != 0) {
            return null;
        }
        // Bytes 1–6 become the ID and bytes 7–10 the power value; Arrays.copyOfRange pads with
        // zeros if the array is shorter than 11 bytes.
        byte[] copyOfRange = Arrays.copyOfRange(data, 1, 7);
        byte[] copyOfRange2 = Arrays.copyOfRange(data, 7, 11);
        String powerHex = HexUtil.toHexString(copyOfRange2, copyOfRange2.length);
        // Four power bytes give 8 hex characters; the last two become the part after the dot, e.g.
        // "00001234" gives "34".
        String powerDecimals = powerHex.substring(powerHex.length() - 2, powerHex.length());
        String power = HexStringJoiner.join(StringSlicer.slice(powerHex, 2, 0), ".", powerDecimals);
        // The result has the form "<ID hex>:<power>".
        return HexUtil.toHexString(copyOfRange, copyOfRange.length) + ":" + power;
    }
}
