/*
 * Identifies the scan engine by matching substrings in the line returned by
 * ScanSettings.readMtkScanType, then stores the resulting model and manufacturer strings in
 * fields. Detection runs lazily the first time a getter finds its field empty. Static helpers also
 * classify the chip platform from system properties and test for specific Android API levels.
 */
package scanner3;

import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import logging.Logger;

import scan.DeviceInfoSource;

/**
 * 扫描头硬件信息
 */
public class ScannerHardwareInfo implements DeviceInfoSource {
    public String tag = "DeviceAPI_2DSHardwareInfo";
    public String model = "";
    public String manufacturer = "";

    /**
     * Never assigned in this class, so getVendorName returns an empty string unless outside code
     * sets it.
     */
    public String deviceName = "";

    @Override
    public String getModelName() {

        // An empty value means detection has not yet run. When detection finds no match, the model
        // stays empty, so each call re-reads the proc node.
        if (model == null || model.equals("")) {
            detectHardwareType();
        }

        return model;
    }

    @Override
    public String getVendorName() {
        return deviceName;
    }

    @Override
    public String getDeviceInfo() {
        // Shares detectHardwareType with getModelName, so whichever getter is called first fills
        // both fields.
        if (manufacturer.equals("")) {
            detectHardwareType();
        }

        return manufacturer;
    }

    /**
     * get the type of sacn
     * engine
     */
    public final void detectHardwareType() {
        String hardwareType = ScanSettings.readMtkScanType();
        // readMtkScanType can pass on a null from readLine, so null is turned into an empty string
        // before contains is called.
        if (hardwareType == null) {
            hardwareType = "";
        }
        Logger.log(tag, "-----HardwareType result=" + hardwareType);
        // The checks run top to bottom and the first match wins, so order matters; for example, a
        // line containing both 4710 and 4750 is reported as SE4710.
        if (hardwareType.contains("6603") || hardwareType.contains("hsm")) {
            setModel("N6603");
            setManufacturer("HONYWELL");
        } else if (hardwareType.contains("3601")) {
            setModel("HONYWELL_3601");
            setManufacturer("HONYWELL");
        } else if (hardwareType.contains("4710") || hardwareType.contains("se47xx")) {
            setModel("SE4710");
            setManufacturer("Zebra");
        } else if (hardwareType.contains("4750")) {
            setModel("SE4750");
            setManufacturer("Zebra");
        } else if (hardwareType.contains("4770")) {
            setModel("SE4770");
            setManufacturer("Zebra");
        } else if (hardwareType.contains("2100")) {
            setModel("SE2100");
            setManufacturer("Zebra");
        } else if (hardwareType.contains("FrontCamera:ialengmipiraw")) {
            setModel("IA_400S");
            setManufacturer("COASIA");
        } else if (hardwareType.contains("ialeng166s_mipi_raw")) {
            Log.v(tag, "-----166s");
            setModel("IA_166S");
            setManufacturer("COASIA");
        } else if (hardwareType.contains("ialeng171s_mipi_raw")) {
            Log.v(tag, "-----171s");
            setModel("IA_171S");
            setManufacturer("COASIA");
        } else if (hardwareType.contains("ialeng181s_mipi_raw")) {
            Log.v(tag, "-----181s");

            setModel("IA_181S");
            setManufacturer("COASIA");
        }else if (hardwareType.contains("ialeng418s_mipi_raw")) {
            Log.v(tag, "-----418s");
            setModel("IA_181S");
            setManufacturer("COASIA");
        }else if (hardwareType.contains("cm60_mipi_raw")) {
            Log.v(tag, "-----cm60");
            setModel("cm60_newland");
            setManufacturer("NEWLAND");
        } else if (hardwareType.contains("cw9281_mipi_raw")) {
            Log.v(tag, "-----cw9281");
            setModel("cw9281");
            setManufacturer("CW");
        } else {
            Log.v(tag, "---unknown");
        }
        Logger.log(tag, "-----HardwareType 扫描头类型=" + model);
        Logger.log(tag, "-----HardwareType 扫描头厂家=" + manufacturer);

        Log.e(tag, "-----HardwareType 扫描头类型=" + model);
        Log.e(tag, "-----HardwareType 扫描头厂家=" + manufacturer);

    }


    public final void setManufacturer(String value) {
        manufacturer = value;
    }


    public final void setModel(String value) {
        model = value;
    }

    /**
     * get hardware platform, include MTK, QCOM
     */
    public static String getHardwarePlatform() {
        // A missing property reads as an empty string, which contains none of the markers, so it
        // counts as no match.
        boolean isMTKPlatform = SystemProperties.get("ro.hardware.egl").contains("mtk") || SystemProperties.get("ro.hardware").toLowerCase().contains("mt67")
                || SystemProperties.get("ro.boot.hardware").toLowerCase().contains("mt67") || SystemProperties.get("ro.board.platform").toLowerCase().contains("mt67");
        boolean isQcomPlatform = SystemProperties.get("ro.hardware").toLowerCase().contains("msn") || SystemProperties.get("ro.boot.hardware").toLowerCase().contains("qcom")
                || SystemProperties.get("ro.board.platform").toLowerCase().contains("qcom");

        // The first set of checks takes priority, so a device matching both sets is reported as
        // "mtk".
        return (isMTKPlatform) ? "mtk" : ((isQcomPlatform) ? "qcom" : "unknown");
    }

    // Android 7.0/24, 7.1/25
    public static boolean isAndroid7() {
        // Each of these helpers tests only its exact listed API levels, so a newer release returns
        // false from all of them.
        return (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25);
    }

    // Android 8.0/26, 8.1/27
    public static boolean isAndroid8() {
        return (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27);
    }

    // Android 9.0/28
    public static boolean isAndroid9() {
        return (Build.VERSION.SDK_INT == 28);
    }

    // Android 10.0/29
    public static boolean isAndroid10() {
        return (Build.VERSION.SDK_INT == 29);
    }
}
