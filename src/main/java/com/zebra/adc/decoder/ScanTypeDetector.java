/*
 * Works out which barcode imager is fitted by reading the first line of kernel proc or sysfs text
 * files and matching substrings, then stores the result in public static fields that start with
 * MOTOROLA_4500 defaults. On the "mtk" platform it reads /proc/wtk_cameraInfo; on other platforms
 * it reads a v4l subdev name chosen by SDK level, plus a model number file. It also saves small
 * integers (camera state, scanner state, scanner id) as one decimal line each in hidden files at
 * the external storage root, and reads them back with negative sentinels for missing or bad data.
 * Every member is static, so the fields show the device only after detectHardwareType has run.
 */
package com.zebra.adc.decoder;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import config3.DeviceConfig;

import util2.HexUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

@Deprecated
public class ScanTypeDetector {
    public static String tag = HexUtil.TAG + "SoftCommon";
    /**
     * These defaults stay in place on any path where detection matches nothing or throws.
     */
    public static HardwareType hardwareType = HardwareType.MOTOROLA_4500;
    public static ScannerType scannerType = ScannerType.MOTOROLA_4500;
    /**
     * Set to false on the non-mtk path and never set back to true in this class.
     */
    public static boolean scDetected = true;
    public static int deviceTypeLevel = 1;
    /**
     * Only ever set to true, on the mtk path; nothing here clears it.
     */
    public static boolean isIris = false;
    /**
     * Each of these three files holds one decimal integer and a newline, for example "5\n".
     */
    public static String scannerIdFilePath = Environment.getExternalStorageDirectory() + File.separator + ".2DScannerId";
    public static String cameraStateFilePath = Environment.getExternalStorageDirectory() + File.separator + ".2DScannerCameraState";
    public static String scannerStateFilePath = Environment.getExternalStorageDirectory() + File.separator + ".2DScannerState";
    public static boolean debugEnabled = HexUtil.DEBUG;

    /**
     * Any exception, such as a null line passed to contains on the non-mtk path, is caught and
     * logged as a missing cameraInfo file, so the fields may be left partly updated.
     */
    public static void detectHardwareType() {
        try {
            if (DeviceConfig.getPlatform().equals("mtk")) {
                String values = readMtkScanType();
                // A missing file gives "" and an empty file gives null, and both leave every field
                // unchanged.
                if (values != null && !values.isEmpty()) {
                    if (values.contains("6603") || values.contains("3601")) {
                        // "3601" is tested before "6603", so a line holding both gives H_3601;
                        // either match sets hardwareType to H_6603.
                        if (values.contains("3601")) {
                            scannerType = ScannerType.H_3601;
                            Log.i(tag, "-------currentScannerType=SCANNER_TYPE.H_3601----------");
                        } else {
                            scannerType = ScannerType.H_6603;
                            Log.i(tag, "-------currentScannerType=SCANNER_TYPE.H_6603----------");
                        }
                        hardwareType = HardwareType.H_6603;
                    } else if (values.contains("FrontCamera:ialengmipiraw")) {
                        hardwareType = HardwareType.IA400S;
                        scannerType = ScannerType.IA400S;
                        Log.i(tag, "-------currentHardwareType = HARDWARE_TYPE.IA400S----------");
                    } else if (values.contains("4500")) {
                        scannerType = ScannerType.MOTOROLA_4500;
                        Log.i(tag, "-------currentScannerType=SCANNER_TYPE.MOTOROLA_4500----------");
                    } else if (values.contains("4750")) {
                        scannerType = ScannerType.MOTOROLA_4750;
                        Log.i(tag, "-------currentScannerType=SCANNER_TYPE.MOTOROLA_4750----------");
                    } else {
                        scannerType = ScannerType.MOTOROLA_4710;
                        Log.i(tag, "-------currentScannerType=SCANNER_TYPE.MOTOROLA_4710----------");
                    }

                    // Runs whatever the scanner branch chose, so an iris sensor can be flagged
                    // next to any scanner type.
                    if (values.contains("BackIris:imx132") || values.contains("FrontIris:imx132")) {
                        isIris = true;
                        Log.i(tag, "-------isIris=true;----------");
                    }
                }
            } else {
                Log.d(tag, "2D ------------qcomm----------------");
                scDetected = false;
                String values;
                // API 28 and later reads subdev18 and falls back to subdev17; older releases read
                // subdev19 and fall back to subdev18.
                if (Build.VERSION.SDK_INT >= 28) {
                    values = readSensorName18();
                    String modelNumber = readModelNumber();
                    // scannerType changes on this path only for an SE4850 model number; otherwise it
                    // is left as it was.
                    if ("SE4850".equals(modelNumber)) {
                        scannerType = ScannerType.MOTOROLA_4850;
                    }
                } else {
                    values = readSensorName19();
                }
                // On this path hardwareType comes only from the sensor name: "hsm_imager" maps to
                // H_6603, "qcom,enginectrl" to IA400S, and anything else to MOTOROLA_4500.
                if (values.contains("hsm_imager")) {
                    hardwareType = HardwareType.H_6603;
                    Log.d(tag, "------------currentHardwareType=HARDWARE_TYPE.H_6603----------------");
                } else if (values.contains("qcom,enginectrl")) {
                    hardwareType = HardwareType.IA400S;
                    Log.d(tag, "------------ currentHardwareType=HARDWARE_TYPE.IA400S---------------");
                } else {
                    hardwareType = HardwareType.MOTOROLA_4500;
                    Log.d(tag, "------------ currentHardwareType=HARDWARE_TYPE.MOTOROLA_4500---------------");
                }
            }
        } catch (Exception ex) {
            if (true == debugEnabled) {
                Log.i(tag, "No cameraInfo file found");
            }
        }
    }

    /**
     * Returns "" when the file is absent or reading fails, and null when the file has no line,
     * because readLine returns null at end of stream.
     */
    public static String readMtkScanType() {
        Log.i(tag, "-------ReadMTKScanType----------");
        FileInputStream mFileInputStream = null;
        InputStreamReader mInputStreamReader = null;
        BufferedReader mBufferedReader = null;
        String result = "";
        try {
            File fileCamera = new File("/proc/wtk_cameraInfo");
            if (fileCamera.exists()) {
                mFileInputStream = new FileInputStream("/proc/wtk_cameraInfo");
                mInputStreamReader = new InputStreamReader(mFileInputStream);
                mBufferedReader = new BufferedReader(mInputStreamReader, 4096);
                result = mBufferedReader.readLine();
                Log.i(tag, "ReadMTKScanType:" + result);
            }
        } catch (Exception e) {
            Log.i(tag, "-------ReadMTKScanType----------ex=" + e.getMessage());
        } finally {
            try {
                if (mFileInputStream != null)
                    mFileInputStream.close();
                if (mFileInputStream != null)
                    mInputStreamReader.close();
                if (mFileInputStream != null)
                    mBufferedReader.close();
            } catch (Exception e2) {
            }
        }
        return result;
    }

    /**
     * A new file is made world read-write through a shell chmod, and each write replaces the old
     * content because FileOutputStream is opened without append; state 2 is stored as "2\n".
     */
    public static void writeCameraState(int state) {
        File cameraState = new File(cameraStateFilePath);
        if (!cameraState.exists()) {
            try {
                cameraState.createNewFile();
                Runtime.getRuntime().exec("chmod 0666 " + cameraStateFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FileOutputStream stream = null;

        try {
            stream = new FileOutputStream(cameraState);
            byte b[] = (state + "\n").getBytes();
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Returns -1 both when the file is missing and when the line cannot be parsed; readLine drops
     * the newline, so "3\n" gives 3.
     */
    public static int readCameraState() {
        File cameraState = new File(cameraStateFilePath);
        if (!cameraState.exists()) {
            return -1;
        }
        int state = -1;
        FileInputStream stream = null;
        InputStreamReader read = null;
        BufferedReader reader = null;
        try {
            stream = new FileInputStream(cameraState);
            read = new InputStreamReader(stream);
            reader = new BufferedReader(read);
            String scannerState = reader.readLine();
            state = Integer.parseInt(scannerState);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
                read.close();
                reader.close();
            } catch (Exception e2) {
            }
        }
        return state;
    }

    /**
     * Uses the same one-line format and overwrite rule as writeCameraState.
     */
    public static void writeScannerState(int state) {
        File scannerState = new File(scannerStateFilePath);
        if (!scannerState.exists()) {
            try {
                scannerState.createNewFile();
                Runtime.getRuntime().exec("chmod 0666 " + scannerStateFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FileOutputStream stream = null;

        try {
            stream = new FileOutputStream(scannerState);
            byte b[] = (state + "\n").getBytes();
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * A failure to create the file is logged as a warning only when debugEnabled is set, and the
     * write is still attempted.
     */
    public static void writeScannerId(int scannerId) {
        File scannerIdFile = new File(scannerIdFilePath);
        if (!scannerIdFile.exists()) {
            try {
                scannerIdFile.createNewFile();
                Runtime.getRuntime().exec("chmod 0666 " + scannerIdFilePath);
            } catch (Exception e) {
                if (debugEnabled) {
                    Log.w(tag, "writeScannerCameraId  error: " + e.getMessage());
                }
                e.printStackTrace();
            }
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(scannerIdFile);
            byte b[] = (scannerId + "\n").getBytes();
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception e2) {
            }
        }
    }

    // Returns -3 when the file is missing and -2 when it cannot be parsed.
    public static int readScannerId() {
        File scannerIdFile = new File(scannerIdFilePath);
        if (!scannerIdFile.exists()) {
            return -3;
        }
        int scannerId = -2;
        FileInputStream stream = null;
        InputStreamReader read = null;
        BufferedReader reader = null;
        try {
            stream = new FileInputStream(scannerIdFile);
            read = new InputStreamReader(stream);
            reader = new BufferedReader(read);
            String scannerIdStr = reader.readLine();
            // An empty file gives a null line, parseInt throws, and the method returns the -2 it
            // started with.
            scannerId = Integer.parseInt(scannerIdStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
                read.close();
                reader.close();
            } catch (Exception e2) {
            }
        }
        return scannerId;
    }

    /**
     * Returns null when neither file exists or the fallback file is empty; callers that call
     * contains on the result must handle that.
     */
    public static String readSensorName19() {
        Log.d(tag, "ReadQualcommScanType70");
        String value = readFirstLine("/sys/class/video4linux/v4l-subdev19/name");
        if (value == null || value.isEmpty()) {
            value = readFirstLine("/sys/class/video4linux/v4l-subdev18/name");
        }
        return value;
    }

    /**
     * Same fallback rule as readSensorName19, one subdev lower: 18 first, then 17.
     */
    public static String readSensorName18() {
        Log.d(tag, "ReadQualcommScanType90");
        String value = readFirstLine("/sys/class/video4linux/v4l-subdev18/name");
        if (value == null || value.isEmpty()) {
            value = readFirstLine("/sys/class/video4linux/v4l-subdev17/name");
        }
        return value;
    }

    /**
     * Returns null when the file is missing, so detectHardwareType compares with "SE4850".equals
     * rather than calling equals on this value.
     */
    public static String readModelNumber() {
        Log.d(tag, "ReadQualcommScanType2");
        return readFirstLine("/sys/class/misc/sdl_control/model_number");
    }

    // Returns null when the path does not exist.
    public static String readFirstLine(String path) {
        Log.d(tag, "path" + path);
        File deviceClass = new File(path);
        if (!deviceClass.exists()) {
            Log.d(tag, "ReadQualcommScanType ==> 找不到路径:" + path);
            return null;
        }
        FileInputStream mFileInputStream = null;
        InputStreamReader mInputStreamReader = null;
        BufferedReader mBufferedReader = null;
        // Starts as "" so a read error returns "", while an empty file returns null from readLine.
        String result = "";
        try {
            mFileInputStream = new FileInputStream(deviceClass);
            mInputStreamReader = new InputStreamReader(mFileInputStream);
            mBufferedReader = new BufferedReader(mInputStreamReader);
            result = mBufferedReader.readLine();
            Log.d(tag, "ReadFile ==> data=" + result);
            // The finally block still closes the streams after this return.
            return result;
        } catch (Exception e) {
            Log.e(tag, "ReadFile ==>ex=" + e.getMessage());
            e.printStackTrace();
            return result;
        } finally {
            try {
                if (mFileInputStream != null) {
                    mFileInputStream.close();
                }
                if (mInputStreamReader != null) {
                    mInputStreamReader.close();
                }
                if (mBufferedReader != null) {
                    mBufferedReader.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Coarser than ScannerType: several scanner types share one hardware type, for example H_3601
     * and H_6603 both come with hardwareType H_6603.
     */
    public enum HardwareType {
        H_6603,
        MOTOROLA_4500,
        IA400S;
    }

    public enum ScannerType {
        H_6603,
        H_3601,
        MOTOROLA_4500,
        MOTOROLA_4750,
        MOTOROLA_4710,
        MOTOROLA_4850,
        IA400S;
    }
}
