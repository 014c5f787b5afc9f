/*
 * Works out which handheld model the code runs on and which serial device paths and baud rates its
 * peripherals use, then hands these out as DeviceConfig objects holding a name, a port and a baud
 * rate. When the class loads, the static fields first get defaults. The later static block then
 * reads a model string from PDAConfig.txt or the ro.cw.model system property and, for mtk chips,
 * overwrites model, the UART path fields and default_br. The factory methods never write these
 * shared statics; they read whatever detection, or a later assignment to the public fields, left
 * there. getPlatform combines the name stored in PlatformInfo with the hardware platform string
 * from ScannerHardwareInfo.
 */
package config2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;

import scanner3.ScannerHardwareInfo;

import util2.HexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Instances are plain mutable holders: port and baud rate are whatever the factory picked, and the
 * setters let callers change them after creation.
 */
public class DeviceConfig {
    public DeviceConfig(String paramString1, String paramString2, int paramInt) {
        this.deviceName = paramString1;
        this.port = paramString2;
        this.baudRate = paramInt;
    }

    public static final String UART_MT0_DEFAULT = "/dev/ttyMT0";

    public static final String UART_S0 = "/dev/ttyS0";

    public static final String UART_MT3 = "/dev/ttyMT3";
    public static final String UART_MT2 = "/dev/ttyMT2";
    public static final String UART_MT0 = "/dev/ttyMT0";
    public static final String UART_MT1 = "/dev/ttyMT1";

    public static String MODEL_CW103_6765 = "CW103_6765";
    public static String MODEL_C5_6765 = "C5_6765";
    public static String MODEL_C76_6765 = "C76_6765";
    public static String MODEL_C75_6765 = "C75_6765";
    public static String MODEL_C72_6765 = "C72_6765";
    public static String MODEL_C71_6765 = "C71_6765";
    public static String MODEL_C70_6765 = "C70_6765";
    public static String MODEL_C72_6763 = "C72_6763";
    public static String MODEL_C71_6763 = "C71_6763";
    public static String MODEL_C70_6763 = "C70_6763";
    public static String MODEL_C76_6735 = "C76_6735";
    public static String MODEL_C72_6735 = "C72_6735";
    public static String MODEL_C70_6735 = "C70_6735";
    public static String MODEL_H100_6735 = "H100_6735";
    public static String MODEL_C6000_6735 = "C6000_6735";
    public static final String MODEL_C6000_6762 = "C6000_6762";
    public static final String MODEL_C90 = "C90";
    public static String MODEL_C6000_8909 = "C6000_8909";
    public static String MODEL_C4050_8909 = "C4050_8909";
    public static String MODEL_C4000_6582 = "C4000_6582";
    public static String MODEL_C4050_6582 = "C4050_6582";
    public static String MODEL_C4000_6577 = "C4000_6577";
    /**
     * Default fingerprint port; detection replaces it for most recognised models, often with the
     * same value as uartPath.
     */
    public static String uartPath_Fingerprint = "/dev/ttyMT0";
    /**
     * Empty means createRfid falls back to uartPath; the only assignment here is in the C72 branch
     * for chip 6735.
     */
    public static String uartPath_RFID = "";
    /**
     * Empty means createAlternate falls back to uartPath; the detection block never assigns it.
     */
    public static String uartPath_Alternate = "";
    public static String uartPath_Secondary = "";
    /**
     * Starting value comes from the build display string, upper-cased; it is replaced only when
     * detection finds a model string with at least three dot-separated parts.
     */
    public static String model = Build.DISPLAY.toUpperCase();
    public static final String TAG;
    public static String uartPath_Aux = "/dev/ttyMT3";
    /**
     * Read only by createPrimary; detection raises it to 115200 for the C6000 on chip 6735.
     */
    public static int default_br = 9600;
    /**
     * When non-null and non-empty, createDefault uses this instead of uartPath; the 6763,
     * 6762/6761 and 6765 branches set it to the aux path.
     */
    public static String uartPath_Override = null;
    /**
     * Copies the value uartPath_Aux holds at this point, /dev/ttyMT3; later changes to
     * uartPath_Aux do not carry over to uartPath.
     */
    public static String uartPath = uartPath_Aux;
    public static boolean enabled = true;

    static {
        // This block must stay above the detection block: static initialisers run in text order,
        // and readDeviceInfoFile logs with TAG during detection.
        String str = HexUtil.TAG_PREFIX;
        TAG = str + "DeviceCon";
    }

    public int baudRate;

    public String deviceName;

    public String port;

    public static DeviceConfig createDefault() throws ConfigurationException {
        // Example: on a C72 with chip 6765, detection sets the override to /dev/ttyS0, so this
        // returns ttyS0 at 9600 while uartPath is /dev/ttyS1.
        if (uartPath_Override != null && uartPath_Override.length() > 0) {
            return new DeviceConfig(getModel2(), uartPath_Override, 9600);
        }
        return new DeviceConfig(getModel2(), uartPath, 9600);
    }

    public static DeviceConfig createPrimary() throws ConfigurationException {
        // The baud rate is 9600 unless detection raised default_br, which gives the C6000 on 6735
        // /dev/ttyMT2 at 115200.
        return new DeviceConfig(getModel2(), uartPath_Aux, default_br);
    }

    public static DeviceConfig createSecondary() throws ConfigurationException {
        // uartPath_Secondary starts empty and the detection block does not assign it, so the port
        // stays empty unless a caller sets the public field first.
        return new DeviceConfig(getModel2(), uartPath_Secondary, 115200);
    }

    public static DeviceConfig createLegacy() throws ConfigurationException {
        // Exact, case-sensitive match on the current model value; every other model gets
        // /dev/ttyMT1 regardless of what detection chose.
        if (model.equals("CJ6008909")){
            return new DeviceConfig(getModel2(), uartPath, 9600);
        }
        return new DeviceConfig(getModel2(), UART_MT1, 9600);
    }

    public static DeviceConfig createHighSpeed() throws ConfigurationException {
        return new DeviceConfig(getModel2(), uartPath, 115200);
    }
    public static DeviceConfig createFingerprint() throws ConfigurationException {
        return new DeviceConfig(getModel2(), uartPath_Fingerprint, 57600);
    }


    public static DeviceConfig createLowSpeed() throws ConfigurationException {
        return new DeviceConfig(getModel2(), uartPath, 1200);
    }

    public static DeviceConfig createLowFrequency() throws ConfigurationException {
        // getModel2 runs twice here, once for this message and once for the name, so the model is
        // also logged twice.
        Log.i(TAG, "builderLFConfiguration() DeviceName:" + getModel2() + " Uart=" + uartPath
                + " Baudrate=" + 115200);
        return new DeviceConfig(getModel2(), uartPath, 115200);
    }

    public static DeviceConfig createStandard() throws ConfigurationException {
        return new DeviceConfig(getModel2(), uartPath, 9600);
    }

    public static DeviceConfig createRfid() throws ConfigurationException {
        // Example: a C72 on chip 6735 has the RFID path /dev/ttyMT0 and gets that port; every
        // other model gets uartPath, both at 115200.
        if (uartPath_RFID.isEmpty()) {
            return new DeviceConfig(getModel2(), uartPath, 115200);
        } else {
            return new DeviceConfig(getModel2(), uartPath_RFID, 115200);
        }

    }

    public static DeviceConfig createAlternate() throws ConfigurationException {
        if (uartPath_Alternate.equals("")) {
            return new DeviceConfig(getModel2(), uartPath, 115200);
        } else {
            return new DeviceConfig(getModel2(), uartPath_Alternate, 115200);
        }
    }

    public int getBaudRate() {
        return this.baudRate;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getPort() {
        return this.port;
    }

    public void setBaudRate(int paramInt) {
        this.baudRate = paramInt;
    }

    public void setDeviceName(String paramString) {
        this.deviceName = paramString;
    }

    public void setPort(String paramString) {
        this.port = paramString;
    }

    /**
     * Carries the model and uart values read from PDAConfig.txt; a field stays null when the file
     * does not supply it, and the detection block uses only the model.
     */
    public static class ConfigInfo {
        public String model;

        public String uart;

        public String getModel3() {
            return this.model;
        }

        public String getUart() {
            return this.uart;
        }

        public void setModel(String param2String) {
            this.model = param2String;
        }

        public void setUart(String param2String) {
            this.uart = param2String;
        }

        public ConfigInfo() {
        }
    }

    /**
     * SDK 获取平台
     */
    public static class PlatformInfo {
        public static final String PLATFORM_MTK = "mtk";
        public static final String PLATFORM_QUALCOMM = "qualcomm";
        /**
         * Stays at its initial null unless setPlatformName is called; the detection block does
         * this with mtk when the first part of the model string is mtk.
         */
        public static String platformName;
        public static String detectedPlatform;

        public static String getPlatformName() {
            return platformName;
        }

        /**
         * Returns the value just stored, so a caller can assign and read it in one expression.
         */
        public static String setPlatformName(String name) {
            platformName = name;
            return platformName;
        }

        public static String getDetectedPlatform() {
            return detectedPlatform;
        }
    }

    /**
     * 从配置文件读取配置信息, 配置文件存放于sdcard/PDAConfig.txt
     *
     * @return 配置信息
     */
    public static ConfigInfo readDeviceInfoFile() {
        // Resolves to PDAConfig.txt directly under the external storage root.
        String str = Environment.getExternalStorageDirectory() + File.separator + "PDAConfig.txt";
        Log.i(TAG, "getDeviceInfoFromFile configPath=" + str);
        // A missing file gives null, which the detection block treats like an empty model before
        // it falls back to the system property.
        if (!(new File(str)).exists())
            return null;
        Properties properties = new Properties();
        FileInputStream fileInputStream = null;
        ConfigInfo htInfo = new ConfigInfo();
        try {
            fileInputStream = new FileInputStream(str);
            // Properties expects key=value lines; only the keys model and uart are read, and any
            // other keys are ignored.
            properties.load(fileInputStream);
            String str1 = properties.getProperty("model");
            // A missing or empty model leaves ConfigInfo.model null, which detection treats as no
            // model.
            if (str1 != null && !str1.isEmpty())
                htInfo.setModel(str1);
            Log.i(TAG, "getDeviceInfoFromFile====> model=" + str1);
            String str2 = properties.getProperty("uart");
            if (str1 != null && !str1.isEmpty())
                htInfo.setUart(str2);
            Log.i(TAG, "getDeviceInfoFromFile====> uart=" + str2);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            // Any read failure throws away partly filled data and returns null, so detection falls
            // back to the system property.
            htInfo = null;
        } catch (IOException iOException) {
            iOException.printStackTrace();
            htInfo = null;
        } finally {
            // Closing happens in finally so the stream is released on both the success and the
            // failure paths; an error while closing is only printed.
            if (fileInputStream != null)
            try {
                fileInputStream.close();
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
        return htInfo;
    }

    public static String getModel2() {
        //返回 C6000_6735、C70_6735等
        Log.i(TAG, "getModel() model=" + model);
        // Upper-cases on every call, because model is a public field that callers may set to any
        // case.
        return model.toUpperCase();
    }

    public static String getPlatform() {
        String platformName = "";
        // This is a reference comparison, not equals: a platformName that is a different object
        // from detectedPlatform is returned as is, even if the text matches.
        if (PlatformInfo.getPlatformName() != PlatformInfo.getDetectedPlatform()) {
            platformName = PlatformInfo.getPlatformName();
            Log.i(TAG, "CURRENT_PLATFORM=" + platformName);
            return platformName;
        }
        // Reached only when both references are the same object, for instance both null. The
        // hardware string then decides, mtk first and qcom second; otherwise the stored
        // platformName is returned, which may be null.
        if (ScannerHardwareInfo.getHardwarePlatform().contains("mtk")) {
            return "mtk";
        }
        if (ScannerHardwareInfo.getHardwarePlatform().contains("qcom")) {
            return "qualcomm";
        }
        return PlatformInfo.getPlatformName();
    }

    public static boolean isAndroidPie(){
        // API level 28 is Android 9 Pie; later levels return false here.
        if(android.os.Build.VERSION.SDK_INT == 28){
            return true;
        }else{
            return false;
        }
    }

    static {
        // Source order: a non-empty model in PDAConfig.txt wins over the ro.cw.model system
        // property.
        ConfigInfo htInfo = readDeviceInfoFile();
        String str3 = "";
        //读取配置文件
        if (htInfo != null && htInfo.getModel3() != null && htInfo.getModel3().length() > 0) {
            str3 = htInfo.getModel3();
        }
        if (TextUtils.isEmpty(str3)) {
            // Above API 28 the hidden SystemProperties class is called directly, and a missing
            // property yields null. At 28 and below it is reached by reflection; any reflection
            // failure is swallowed and leaves str3 empty, so the defaults stay.
            if (android.os.Build.VERSION.SDK_INT > 28) {
                str3 = SystemProperties.get("ro.cw.model", null);
            } else {
                try {
                    @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
                    Method m = c.getDeclaredMethod("get", String.class);
                    str3 = (String) m.invoke(null, "ro.cw.model");
                    Log.d(TAG, "cw.model:" + str3);
                } catch (Exception e) {
                }
            }
        }
        Log.d(TAG, "最终cw.model:" + str3);
        // Needs at least three dot-separated parts: platform, chip and model. For example,
        // mtk.6765.c72 splits into mtk, 6765 and c72, so model first becomes C72. A null, empty or
        // shorter value leaves model as the build display string.
        if (str3 != null && !str3.equals("") && str3.split("\\.").length >= 3) {
            // ro.cw.model has the form platform.chip.model
            String[] arrayOfString = str3.split("\\.");
            model = arrayOfString[2].toUpperCase();
            Log.d(TAG, "info:" + arrayOfString[0] + ",," + arrayOfString[1] + ",," + arrayOfString[2]);
            // Only the mtk platform gets ports assigned; any other first part changes model but
            // leaves the platform name, the paths and default_br at their defaults.
            if (arrayOfString[0].equals(PlatformInfo.PLATFORM_MTK)) {
                PlatformInfo.setPlatformName("mtk");
                // The chip test uses equals for 6735 but contains for 6737, so a chip part that
                // merely contains 6737 also lands here.
                if (arrayOfString[1].equals("6735") || arrayOfString[1].contains("6737")) {
                    // Substring tests run in the order written, and the first match wins; a model
                    // part that matches none keeps its upper-cased text and the default paths.
                    if (model.contains("C6000")) {
                        uartPath = UART_MT2;
                        uartPath_Fingerprint = UART_MT0;
                        model = MODEL_C6000_6735;
                        uartPath_Aux = UART_MT2;
                        default_br = 115200;
                    } else if (model.contains("C70")) {
                        uartPath = UART_MT3;
                        uartPath_Fingerprint = uartPath;
                        model = MODEL_C70_6735;
                    } else if (model.contains("H100")) {
                        model = MODEL_H100_6735;
                    } else if (model.contains("C72")) {
                        // The only assignment of uartPath_RFID, so createRfid uses /dev/ttyMT0 for
                        // this model and uartPath for all others.
                        uartPath_RFID = UART_MT0;
                        uartPath = UART_MT3;
                        uartPath_Fingerprint = uartPath;
                        model = MODEL_C72_6735;
                    } else if (model.contains("C75")) {
                        uartPath = UART_MT3;
                        // Uses a literal, since there is no C75_6735 constant among the model
                        // names.
                        model = "C75_6735";
                    } else if (model.contains("C76")) {
                        uartPath = UART_MT3;
                        uartPath_Fingerprint = uartPath;
                        model = MODEL_C76_6735;
                    }
                } else if (arrayOfString[1].equals("6582")) {
                    if (model.contains("C4000")) {
                        model = MODEL_C4000_6582;
                        uartPath = UART_MT3;
                        uartPath_Fingerprint = UART_MT0;
                    } else if (model.contains("C4050")) {
                        model = MODEL_C4050_6582;
                        uartPath = UART_MT3;
                        uartPath_Fingerprint = UART_MT0;
                    }
                } else if (arrayOfString[1].equals("6577")) {
                    // Chip 6577 maps to this single model whatever the model part says.
                    model = MODEL_C4000_6577;
                    uartPath = UART_MT3;
                    uartPath_Fingerprint = UART_MT0;
                } else if (arrayOfString[1].contains("6763")) {
                    if (model.contains("C70")) {
                        model = MODEL_C70_6763;
                        uartPath = UART_MT1;
                        uartPath_Fingerprint = uartPath;
                        uartPath_Aux = UART_MT0;
                        // Setting the override makes createDefault use /dev/ttyMT0, the same port
                        // as createPrimary, while the other uartPath-based factories use
                        // /dev/ttyMT1.
                        uartPath_Override = uartPath_Aux;
                    } else if (model.contains("C71")) {
                        model = MODEL_C71_6763;
                        uartPath = UART_MT1;
                        uartPath_Fingerprint = uartPath;
                        uartPath_Aux = UART_MT0;
                        uartPath_Override = uartPath_Aux;
                    } else if (model.contains("C72")) {
                        model = MODEL_C72_6763;
                        uartPath = UART_MT1;
                        uartPath_Fingerprint = uartPath;
                        uartPath_Aux = UART_MT0;
                        uartPath_Override = uartPath_Aux;
                    }
                } else if (arrayOfString[1].contains("6762") || arrayOfString[1].contains("6761")) {
                    if (model.contains("C6000")) {
                        model = MODEL_C6000_6762;
                        uartPath = UART_S0;
                        // Here the fingerprint reader gets /dev/ttyS1 while uartPath, the aux path
                        // and the override all point to /dev/ttyS0.
                        uartPath_Fingerprint = "/dev/ttyS1";
                        uartPath_Aux = UART_S0;
                        uartPath_Override = uartPath_Aux;
                    } else if (model.contains("C90")) {
                        model = MODEL_C90;
                        uartPath = UART_S0;
                        uartPath_Fingerprint = "/dev/ttyS1";
                        uartPath_Aux = UART_S0;
                        uartPath_Override = uartPath_Aux;
                    }
                } else if (arrayOfString[1].contains("6765")) {
                    // All seven models in this branch share one mapping: uartPath and fingerprint
                    // on /dev/ttyS1, aux and override on /dev/ttyS0; only the model constant
                    // differs. C5 and CW103 are tested last, so a model part that also contains an
                    // earlier name takes that earlier branch.
                    if (model.contains("C75")) {
                        model = MODEL_C75_6765;
                        uartPath = "/dev/ttyS1";
                        uartPath_Fingerprint = uartPath;
                        uartPath_Aux = UART_S0;
                        uartPath_Override = uartPath_Aux;
                    } else if (model.contains("C72")) {
                        model = MODEL_C72_6765;
                        uartPath = "/dev/ttyS1";
                        uartPath_Fingerprint = uartPath;
                        uartPath_Aux = UART_S0;
                        uartPath_Override = uartPath_Aux;
                    } else if (model.contains("C71")) {
                        model = MODEL_C71_6765;
                        uartPath = "/dev/ttyS1";
                        uartPath_Fingerprint = uartPath;
                        uartPath_Aux = UART_S0;
                        uartPath_Override = uartPath_Aux;
                    } else if (model.contains("C76")) {
                        model = MODEL_C76_6765;
                        uartPath = "/dev/ttyS1";
                        uartPath_Fingerprint = uartPath;
                        uartPath_Aux = UART_S0;
                        uartPath_Override = uartPath_Aux;
                    } else if (model.contains("C70")) {
                        model = MODEL_C70_6765;
                        uartPath = "/dev/ttyS1";
                        uartPath_Fingerprint = uartPath;
                        uartPath_Aux = UART_S0;
                        uartPath_Override = uartPath_Aux;
                    } else if (model.contains("C5")) {
                        model = MODEL_C5_6765;
                        uartPath = "/dev/ttyS1";
                        uartPath_Fingerprint = uartPath;
                        uartPath_Aux = UART_S0;
                        uartPath_Override = uartPath_Aux;
                    } else if (model.contains("CW103")) {
                        model = MODEL_CW103_6765;
                        uartPath = "/dev/ttyS1";
                        uartPath_Fingerprint = uartPath;
                        uartPath_Aux = UART_S0;
                        uartPath_Override = uartPath_Aux;
                    }
                }
            }
        }
        // Logs the final detection result, which the factories then read each time they are
        // called.
        Log.i(TAG, String.format("model=%s,uartPath=%s,uartPath_Fingerprint=%s,uartPath_RFID=%s", new Object[]{model, uartPath, uartPath_Fingerprint, uartPath_RFID}));
    }
}
