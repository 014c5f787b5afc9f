/*
 * Singleton A8 UHF reader that reads digital inputs from a sysfs status file and drives outputs 3
 * and 4 through the native device API. Initialization, release, buzzer/LED notification and
 * antenna settings are passed straight to UhfAxReader. inputStatus picks the status file path by
 * device model and Android version, reads its first line with readStatusFile, and splits the
 * lowest two bits into GPIO3 and GPIO4 states.
 */
package fingerprint2;

import android.os.Build;
import android.util.Log;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFA8;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import config3.DeviceConfig;

/**
 * A8 超高频读写器
 */
public class UhfA8Reader extends UhfAxReader implements IRFIDWithUHFA8 {
    public static String TAG3 = "DeviceAPI_RFIDWithUHFA8";

    // 添加单例模式所需的守门单例
    public static UhfA8Reader instance12 = null;

    /**
     * 构造函数
     */
    public UhfA8Reader() throws ConfigurationException {
        super();
    }

    /**
     * The int argument is not used; construction is the same as the no-argument constructor.
     */
    public UhfA8Reader(int i) throws ConfigurationException {
        super();
    }

    /**
     * Lazily creates the shared reader on the first call and returns that same object afterwards.
     * If the constructor throws ConfigurationException, instance12 stays null and the next call
     * tries again.
     */
    public static synchronized UhfA8Reader getInstance13() throws ConfigurationException {
        if (instance12 == null) {
            synchronized (UhfA8Reader.class) {
                if (instance12 == null) {
                    instance12 = new UhfA8Reader(0);
                }
            }
        }
        return instance12;
    }

    /**
     * Returns only the first line of the file. Returns "" if opening or reading throws, since the
     * exception is only logged. Returns null if the file is empty, because readLine yields null at
     * end of stream.
     */
    public static String readStatusFile(String path) {
        File file = null;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String content = "";

        try {
            Log.i(TAG3, "ReadStatus path=" + path);
            file = new File(path);
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr, 4096);
            content = (br.readLine());
        } catch (Exception e) {
            Log.i(TAG3, "ReadStatus ex=" + e.getMessage());
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
                if (null != isr) {
                    isr.close();
                }
                if (null != br) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
        return content;
    }

    @Override
    public List<GpioInputState> inputStatus() {
        String inputstatus_file_path;
        // The A8_8909 model has two possible paths, chosen by whether the device runs Android 8.0
        // (O) or later. Every other model uses a third path.
        if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A8_8909)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.i(TAG3, "Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
                inputstatus_file_path = "/sys/devices/soc/soc:msmgpio_ctrl/optoc_status";
            } else {
                inputstatus_file_path = "/sys/devices/soc.0/msmgpio_ctrl.71/optoc_status";
            }
        } else {
            inputstatus_file_path = "sys/devices/platform/soc/soc:msmgpio_ctrl/optoc_status";
        }
        String ret = readStatusFile(inputstatus_file_path);
        // A null or empty line means the read failed or the file was empty. The caller then gets
        // null instead of a list.
        if (ret == null || ret.isEmpty()) {
            return null;
        }
        // Non-numeric content makes parseInt throw NumberFormatException out of this method. For
        // example, "2" is binary 10, which gives GPIO3=0 and GPIO4=1, while "3" sets both to 1.
        int inp_num = Integer.parseInt(ret);
        int[] states = new int[2];
        int i = 0;
        states[i] = 1 & inp_num;               // input3
        states[++i] = (inp_num >> 1) & 1;// input4

        List<GpioInputState> list = new ArrayList<GpioInputState>();
        list.add(new GpioInputState("GPIO3", states[0]));
        list.add(new GpioInputState("GPIO4", states[1]));
        return list;
    }

    @Override
    public boolean output3On() {
        // The native call returns 0 on success, so any other code becomes false. The output 3/4
        // off and on methods below follow the same rule.
        return DeviceAPI.a().A8UhfOutput3On(config.getModel()) == 0;
    }

    @Override
    public boolean output3Off() {
        return DeviceAPI.a().A8UhfOutput3Off(config.getModel()) == 0;
    }

    @Override
    public boolean output4On() {
        return DeviceAPI.a().A8UhfOutput4On(config.getModel()) == 0;
    }

    @Override
    public boolean output4Off() {
        return DeviceAPI.a().A8UhfOutput4Off(config.getModel()) == 0;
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

    /**
     * Exposes the base class getAntennaWorkTime under the name readAntennaWorkTime, without
     * changing its result.
     */
    public int readAntennaWorkTime(AntennaEnum antennaNo) {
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


}
