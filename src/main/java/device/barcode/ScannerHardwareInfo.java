/*
 * Works out which scan engine model and vendor the device has by reading kernel sysfs and proc
 * files, and caches the answer in public string fields. getModelName and getDeviceInfo start
 * detectHardwareType lazily while their field is still empty. That detection chooses a probe by
 * Android SDK level and device model, and sets scannerType and manufacturer together. modelSuffix
 * is set only by the model_number probe, and getVendorName returns it without starting detection,
 * so it stays empty until one of the other two getters has run. When a probe's text matches no
 * known name, the result falls back to SE4710/Zebra or to DeviceInfo.unknownInfo, depending on the
 * branch. Nothing here is synchronized.
 */
package device.barcode;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import config3.DeviceConfig;
import scan.DeviceInfo;
import scan.DeviceInfoSource;

public class ScannerHardwareInfo implements DeviceInfoSource {

    public String logTag = "DeviceAPI_2DSHardwareInfo";

    /**
     * An empty value means detection has not run yet. Every path through detectHardwareType
     * assigns this field.
     */
    public String scannerType = "";//扫描头类型
    public String manufacturer = "";//扫描头厂家

    /**
     * Set to DP, SR or MR only when a Zebra model_number string ends with that text; otherwise it
     * keeps its earlier value, "" at first.
     */
    public String modelSuffix = "";//扫描头型号后缀

    /**
     * Read by readScannerIdFromFile, which expects a decimal integer on the first line.
     */
    public String scanIdPath = "/storage/sdcard0/.2DScannerId";

    @Override
    public String getModelName() {
        // Once a non-empty type is stored, later calls return it without reading any file again.
        if (scannerType == null || scannerType.equals("")) {
            detectHardwareType();
        }
        return scannerType;
    }

    @Override
    public String getVendorName() {
        // Does not start detection. It returns whatever an earlier getModelName or getDeviceInfo
        // call left behind.
        return modelSuffix;
    }

    @Override
    public String getDeviceInfo() {
        // detectHardwareType also fills scannerType, so calling either getter fills both fields.
        if (manufacturer.equals("")) {
            detectHardwareType();
        }
        return manufacturer;
    }

    private boolean isAndroid7() {
        int version = Build.VERSION.SDK_INT;
        // SDK levels 24 and 25 are Android 7.0 and 7.1.
        return version == 24 || version == 25;
    }

    private boolean isAndroid9() {
        return Build.VERSION.SDK_INT == 28;
    }

    private boolean isAndroid10() {
        return Build.VERSION.SDK_INT == 29;
    }

    public final boolean isAndroid11OrLater() {
        // SDK 30 is Android 11. Together with the SDK 28 and 29 checks, this sends every level
        // from 28 up to the model_number probe.
        return Build.VERSION.SDK_INT >= 30;
    }


    private void setScannerType(String type) {
        this.scannerType = type;
    }

    private void setManufacturer(String manu) {
        this.manufacturer = manu;
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }


    /**
     * 识别扫描头
     *
     */
    private void detectHardwareType() {

        // The Android 7 branch is tested first. The 8909 and camera-info branches are reached only
        // on other SDK levels, e.g. 26, 27 or below 24.
        if (isAndroid7()) {
            //android7.0
            detectHardwareAndroid7();

        }else if (isAndroid9() || isAndroid10() || isAndroid11OrLater()) {
            //android9.0+
            if (!detectByModelNumber()) {
                // Reached when model_number is missing, or holds a name that detectByModelNumber
                // does not know.
                String str = readScanTypeAndroid9();
                logDebug(logTag, "android90 scantype str=" + str);
                // Only null is caught here, and returning skips the closing log lines. An empty
                // string falls through every contains test to the final else, which gives the same
                // SE4710/Zebra.
                if (str == null) {
                    setScannerType("SE4710");
                    setManufacturer("Zebra");
                    return;
                }

                // "6-0018" and "6-0048" are matched as substrings of the subdev name. Any other
                // hsm_imager name becomes HONYWELL_3603.
                if (str.contains("hsm_imager")) {
                    if (str.contains("6-0018")) {
                        setScannerType("N6603");
                    } else if (str.contains("6-0048")) {
                        setScannerType("HONYWELL_3601");
                    } else {
                        setScannerType("HONYWELL_3603");
                    }
                    setManufacturer("HONYWELL");
                } else if (str.contains("qcom,se")) {
                    //qcom,se Zebra的platform节点
                    setScannerType("SE4710");
                    setManufacturer("Zebra");
                } else if (str.contains("6-00c0")) {
                    setScannerType("IA_400S");
                    setManufacturer("COASIA");
                } else {
                    setScannerType("SE4710");
                    setManufacturer("Zebra");
                }
            }

        } else if (DeviceConfig.currentModel().contains("8909")) {
            // Returns -3 when the file is missing, -2 when it cannot be read or parsed, and the
            // parsed number otherwise.
            int scannerId = readScannerIdFromFile();
            // IDs 0 and 1 and every ID above 1 give SE4750/Zebra. Only negative results, such as
            // -3 or -2, lead to unknownInfo.
            if (scannerId == 0
                    || scannerId == 1) {
                setScannerType("SE4750");
                setManufacturer("Zebra");
            } else if (scannerId > 1) {
                setScannerType("SE4750");
                setManufacturer("Zebra");
            } else {
                setManufacturer(DeviceInfo.unknownInfo);
                setScannerType(DeviceInfo.unknownInfo);
            }
        } else {
            // readCameraInfo returns "" rather than null on failure, so tt is never null. An empty
            // line matches nothing and ends in unknownInfo.
            String tt = readCameraInfo();
            logDebug(logTag, "-----HardwareType result=" + tt);
            // The tests run in order and the first substring found wins, e.g. a line containing
            // both "6603" and "4710" gives N6603.
            if (tt.contains("6603")) {
                setScannerType("N6603");
                setManufacturer("HONYWELL");
            } else if (tt.contains("3601")) {
                setScannerType("HONYWELL_3601");
                setManufacturer("HONYWELL");
            } else if (tt.contains("4710")) {
                setScannerType("SE4710");
                setManufacturer("Zebra");
            } else if (tt.contains("4750")) {
                setScannerType("SE4750");
                setManufacturer("Zebra");
            } else if (tt.contains("2100")) {
                setScannerType("SE2100");
                setManufacturer("Zebra");
            } else if (tt.contains("FrontCamera:ialengmipiraw")) {
                setScannerType("IA_400S");
                setManufacturer("COASIA");
            } else {
                setScannerType(DeviceInfo.unknownInfo);
                setManufacturer(DeviceInfo.unknownInfo);
            }
        }

        logDebug(logTag, "-----HardwareType 扫描头类型=" + this.scannerType);
        logDebug(logTag, "-----HardwareType 扫描头厂家=" + this.manufacturer);
    }


    /**
     * 用model_number节点来识别的
     * @return true：识别成功；false：识别出错
     */
    public final boolean detectByModelNumber() {
        // The result is null when the model_number file does not exist, and "" if reading it
        // fails. Neither matches any branch, so the method returns false and the caller falls back
        // to the subdev names.
        String str = readModelNumber();
        logDebug(logTag, "getHardwareManufactor str=" + str);
        if (str == null) {
            return false;
        }

        // Honeywell and Newland names must match the whole string, while the Zebra names below are
        // matched as substrings anywhere in it.
        if (str.equals("N6703")
                || str.equals("N6603")
                || str.equals("N5703")
                || str.equals("EX30")
        ) {

            if (str.equals("N6703")) {
                setScannerType("N6703");
            } else if (str.equals("N6603")) {
                setScannerType("N6603");
            } else if (str.equals("N5703")) {
                setScannerType("N5703");
            } else if (str.equals("EX30")) {
                setScannerType("EX30");
            }
            setManufacturer("HONYWELL");
        } else if (str.contains("SE4710")
                || str.contains("SE4750")
                || str.contains("SE4850")
                || str.contains("SE4720")
                || str.contains("SE2100")
                || str.contains("SE4770")
        ) {
            // The first listed substring wins, e.g. "SE4750SR" gives SE4750.
            if (str.contains("SE4710")) {
                setScannerType("SE4710");
            } else if (str.contains("SE4750")) {
                setScannerType("SE4750");
            } else if (str.contains("SE4850")) {
                setScannerType("SE4850");
            } else if (str.contains("SE4720")) {
                setScannerType("SE4720");
            } else if (str.contains("SE2100")) {
                setScannerType("SE4720");
            } else if (str.contains("SE4770")) {
                setScannerType("SE4720");
            }

            // Only the end of the whole string is tested, e.g. "SE4710DP" sets modelSuffix to
            // "DP". A name with none of the three endings leaves modelSuffix as it was.
            if (str.endsWith("DP")) {
                modelSuffix = "DP";
            } else if (str.endsWith("SR")) {
                modelSuffix = "SR";
            } else if (str.endsWith("MR")) {
                modelSuffix = "MR";
            }
            setManufacturer("Zebra");
        }
        else if (str.equals("ds7000p")) {
            setScannerType("ds7000p");
            setManufacturer("IDATA");
        } else if (str.equals("ia100s") || "ia417s".equals(str)) {
            if ("ia417s".equals(str)) {
                setScannerType("ia417s");
            } else {
                setScannerType("ia100s");
            }
            setManufacturer("COASIA");
        } else if (str.equals("e3200")) {
            setScannerType("e3200");
            setManufacturer("MOBYDATA");
        } else if (str.equals("cm60_newland")
                || str.equals("cm47_newland")
                || str.equals("cm30_newland")) {
            // The model_number text itself becomes the type, so it keeps its "_newland" ending.
            setScannerType(str);
            setManufacturer("NEWLAND");
        } else if (str.equalsIgnoreCase("cw9281")) {
            setScannerType(str);
            setManufacturer("CW");
        } else {
            // Leaves both fields untouched, so the caller's subdev probe decides the result.
            return false;
        }
        return true;
    }

    /**
     * Gives the first line of /proc/wtk_cameraInfo without its line ending. It gives "" if the
     * file is missing or empty, or if reading throws; exceptions are swallowed with no log.
     */
    public final String readCameraInfo() {
        String value = "";
        if (new File("/proc/wtk_cameraInfo").exists()) {
            FileInputStream fileInputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;

            try {
                fileInputStream = new FileInputStream("/proc/wtk_cameraInfo");
                inputStreamReader = new InputStreamReader(fileInputStream);
                // A 4 KiB buffer is used, but only one line is read.
                bufferedReader = new BufferedReader(inputStreamReader, 4 * 1024);
                String line = bufferedReader.readLine();
                Log.d(logTag, "/proc/wtk_cameraInfo:" + line);
                if (line != null) {
                    value = line;
                }
            } catch (Exception e) {

            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }

                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (Exception e) {

                }
            }

        }
        return value;

    }

    /**
     * Passes readFileLine's result through: null when the sysfs file does not exist, otherwise
     * that method's first-line result.
     */
    public final String readModelNumber() {
        logDebug(logTag, "ReadQualcommScanType90");
        String str = readFileLine("/sys/class/misc/sdl_control/model_number");
        return str;

    }



    /**
     * 读取扫描头ID文件
     */
    public final int readScannerIdFromFile() {
        // A missing file gives -3, which stays apart from -2 for a file that exists but does not
        // parse.
        File file = new File(scanIdPath);
        if (!file.exists()) {
            return -3;
        }
        int value = 0;
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String content = bufferedReader.readLine();
            // Integer.parseInt rejects a null line from an empty file, and also text such as " 2"
            // with a space, so both give -2; a line of "2" gives 2.
            value = Integer.parseInt(content);
        } catch (Exception e) {
            value = -2;
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            }
        }

        return value;
    }


    /**
     * There are four possible outcomes: null if the path does not exist; null if the file exists
     * but is empty, because readLine returns null; "" if an exception happens before the
     * assignment; otherwise the first line without its terminator. This is why callers test for
     * both null and empty.
     */
    public final String readFileLine(String path) {
        String str = "";
        File file = new File(path);
        if (!file.exists()) {
            logDebug(logTag, "ReadQualcommScanType ==> 找不到路径:" + path);
            return null;
        }
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String content = bufferedReader.readLine();
            str = content;

            logDebug(logTag, "ReadFile " + path + "==> data=" + content);

        } catch (Exception e) {
            logDebug(logTag, "ReadFile " + path + "==>ex=" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            }
        }


        return str;
    }

    /**
     * android 9.0  读取Scan Engine的Scan Type,  节点:/sys/class/video4linux/v4l-subdev18/name
     */
    public final String readScanTypeAndroid9() {
        logDebug(logTag, "ReadQualcommScanType90");
        // subdev18 is read first, and subdev17 only when 18 is missing or empty. The result can
        // therefore still be null or "".
        String str = readFileLine("/sys/class/video4linux/v4l-subdev18/name");
        if (str == null || str.isEmpty()) {
            str = readFileLine("/sys/class/video4linux/v4l-subdev17/name");
        }

        return str;
    }


    /**
     * 识别扫描头  安卓7
     */
    public final String detectHardwareAndroid7() {
        logDebug(logTag, "ReadQualcommScanType70");
        String str = readFileLine("/sys/class/video4linux/v4l-subdev19/name");
        if (str == null || str.isEmpty()) {
            str = readFileLine("/sys/class/video4linux/v4l-subdev18/name");
        }

        logDebug(logTag, "android70 scantype str=" + str);
        if (str == null || str.isEmpty()) {
            setScannerType("SE4710");
            setManufacturer("Zebra");
            return null;
        }

        if (str.contains("hsm_imager")) {
            if (str.contains("6-0018")) {
                setScannerType("N6603");
            } else if (str.contains("6-0048")) {
                setScannerType("HONYWELL_3601");
            } else {
                setScannerType("HONYWELL_3603");
            }
            setManufacturer("HONYWELL");
        } else if (str.contains("qcom,enginectrl")) {
            setScannerType("IA_400S");
            setManufacturer("COASIA");
        } else if (str.contains("qcom,se")) {
            setScannerType("SE4710");
            // Inside a qcom,se name, a "2100" substring replaces the SE4710 type set just above
            // with SE2100.
            if (str.contains("2100")) {
                setScannerType("SE2100");
            }
            setManufacturer("Zebra");
        } else {
            setScannerType("SE4710");
            setManufacturer("Zebra");
        }

        return str;
    }


}
