/*
 * Drives an external scanner service only through broadcast intents. Each setter builds an intent
 * with one of the action strings below, adds its argument under a fixed extra key, and hands it to
 * sendScannerBroadcast, which limits delivery to the scanner service package. Nearly every method
 * returns silently when the context is null, so a dropped command gives no signal. No reply is
 * read back; the one query, isScanning, reads a system setting instead. getInstance hands out one
 * shared instance, though the methods read no instance state.
 */
package scanner.broadcast;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

import scanner.ScanCallback;
import scanner.ScannerControl;

public class ScannerController implements ScannerControl {

    /**
     * Action strings for the scanner service; intent filters match actions by exact text, so
     * changing any value cuts that command off from its receiver.
     */
    public static final String OPEN_BARCODE_RFID = "com.rscja.scanner.action.OPEN_BARCODE_RFID";
    public static final String ENABLE_FUNCTION_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_FUNCTION_BARCODE_RFID";
    public static final String DISABLE_FUNCTION_BARCODE_RFID = "com.rscja.scanner.action.DISABLE_FUNCTION_BARCODE_RFID";
    public static final String START_BARCODE_RFID = "com.rscja.scanner.action.START_BARCODE_RFID";
    public static final String STOP_BARCODE_RFID = "com.rscja.scanner.action.STOP_BARCODE_RFID";
    public static final String SUCCESS_SOUND_BARCODE_RFID = "com.rscja.scanner.action.SUCCESS_SOUND_BARCODE_RFID";
    public static final String FAIL_SOUND_BARCODE_RFID = "com.rscja.scanner.action.FAIL_SOUND_BARCODE_RFID";
    public static final String VIBRATE_BARCODE_RFID = "com.rscja.scanner.action.VIBRATE_BARCODE_RFID";
    public static final String OUTPUT_BARCODE_RFID = "com.rscja.scanner.action.OUTPUT_BARCODE_RFID";
    public static final String FORMAT_BARCODE = "com.rscja.scanner.action.FORMAT_BARCODE";
    public static final String FORMAT_RFID = "com.rscja.scanner.action.FORMAT_RFID";
    public static final String ENABLE_ENTER_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_ENTER_BARCODE_RFID";
    public static final String ENABLE_TAB_BARCODE_RFID = "com.rscja.scanner.action.ENABLE_TAB_BARCODE_RFID";
    public static final String PREFIX_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.PREFIX_CHARACTER_BARCODE_RFID";
    public static final String SUFFIX_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.SUFFIX_CHARACTER_BARCODE_RFID";
    public static final String TRIM_LEFT_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";
    public static final String TRIM_RIGHT_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";
    public static final String TIMEOUT_BARCODE_RFID = "com.rscja.scanner.action.TIMEOUT_BARCODE_RFID";
    public static final String FILTER_CHARACTER_BARCODE_RFID = "com.rscja.scanner.action.FILTER_CHARACTER_BARCODE_RFID";
    public static final String CONTINUOUS_SCAN_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_BARCODE_RFID";
    public static final String CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";
    public static final String CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";
    public static final String CONTINUOUS_SCAN_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_RFID";
    public static final String CONTINUOUS_SCAN_INTERVAL_TIME_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";
    public static final String UHF_POWER = "com.rscja.scanner.action.UHF_POWER";
    public static final String CONTINUOUS_SCAN_TIMEOUT_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_RFID";
    public static final String RESET_CONFIG_BARCODE_RFID = "com.rscja.scanner.action.RESET_CONFIG_BARCODE_RFID";
    public static final String SCAN_KEY_CONFIG_BARCODE_RFID = "com.rscja.scanner.action.SCAN_KEY_CONFIG_BARCODE_RFID";
    public static final String SCAN_FAILURE_BROADCAST = "com.rscja.scanner.action.SCAN_FAILURE_BROADCAST";
    public static final String SCAN_RESULT_BROADCAST = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST";
    public static final String SCAN_RESULT_BROADCAST_RFID = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST_RFID";

    public static final String CLOSE_BARCODE_RFID = "com.rscja.scanner.action.CLOSE_BARCODE_RFID";

    public static final String SCAN_RELEASESCAN = "com.rscja.scanner.action.SCAN_RELEASESCAN";
    public static final String SCAN_GROUPSEPARATOR = "com.rscja.scanner.action.SCAN_GROUPSEPARATOR";
    public static final String SCAN_AUXILIARYLIGHT = "com.rscja.scanner.action.SCAN_AUXILIARYLIGHT";
    public static final String SCAN_ZEBRA_PARAM_SET = "com.rscja.scanner.action.SCAN_ZEBRA_PARAM_SET";
    public static final String SCAN_KEYBOARD_HELPER_PARAM_REQUEST = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    public static final String SCAN_KEYBOARD_HELPER_PARAM_RESPONSE = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";

    /**
     * 对外发送广播的广播事件
     */
    public static final String SCAN_BEGIN_SCANING = "com.rscja.scanner.action.SCAN_BEGIN_SCANING";
    public static final String SCAN_BEGIN_SCANING_LEGACY = "com.rscja.SCAN_BEGIN_SCANING";
    public static final String SCAN_END_SCANING = "com.rscja.scanner.action.SCAN_END_SCANING";
    public static final String SCAN_END_SCANING_LEGACY = "com.rscja.SCAN_END_SCANING";

    public static final String BARCODE_NOT_REPEAT = "com.rscja.scanner.action.BARCODE_NOT_REPEAT";

    /**
     * 拍照广播
     */
    public static final String BARCODE_PHOTO = "com.rscja.scanner.action.BARCODE_PHOTO";

    public static final String UHF_MODE = "com.rscja.scanner.action.UHF_MODE"; // 启动UHF单次/触发/连续扫描模式

    /**
     * 一次扫码，多个结果输出模式
     */
    public static final String BARCODE_CONTINUOUS_MODE = "com.rscja.scanner.action.BARCODE_CONTINUOUS_MODE";
    /**
     * 启动扫码后，在收到结果之前，使用此action屏蔽掉按键事件
     */
    public static final String BLOCK_SCANKEY = "com.rscja.scanner.action.BLOCK_SCANKEY";


    public static ScannerController instance;
    public String tag = "ScannerInerface";
    public boolean enabled = false;

    /**
     * Creates the shared instance on first use. The second null check is made while holding the
     * class lock, so a caller that waited for the lock reuses the instance the first caller built
     * instead of building another.
     */
    public static ScannerController getInstance() {
        if (instance == null) {
            synchronized (ScannerController.class) {
                if (instance == null) {
                    instance = new ScannerController();
                }
            }
        }
        return instance;
    }

    public final void setConfigValue(String options, String value) {

    }

    /**
     * Asks the scanner service to open the reader; the intent carries no extras.
     */
    @Override
    public void open(Context context) {
        // Returns before building an intent, so the caller gets no sign that the command was
        // dropped; most methods below follow this pattern.
        if (context == null) {
            return;
        }

        Intent data = new Intent(OPEN_BARCODE_RFID);
        sendScannerBroadcast(context, data);
    }

    @Override
    public void stop(Context context) {
    }

    /**
     * Common exit for every command. Setting the package makes the broadcast explicit, so it
     * reaches only receivers in the scanner service package. There is no null check here, so a
     * null context or intent throws.
     */
    public final void sendScannerBroadcast(Context context, Intent intent) {
        intent.setPackage("com.rscja.scanner");
        context.sendBroadcast(intent);
    }

    /**
     * Sends the close action with no extras, the counterpart of open.
     */
    @Override
    public void release(Context context) {
        if (context == null) {
            return;
        }


        Intent data = new Intent(CLOSE_BARCODE_RFID);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the continuous RFID scan timeout action, with mode as the int extra "timeOut".
     */
    @Override
    public void setMode(Context context, int mode) {

        if (context == null) {
            return;
        }


        Intent intent = new Intent(CONTINUOUS_SCAN_TIMEOUT_RFID);
        intent.putExtra("timeOut", mode);
        sendScannerBroadcast(context, intent);
    }

    @Override
    public void setTimeout(Context context, int timeout) {
    }

    /**
     * Sends the continuous barcode/RFID scan action, with autofocus as the boolean extra
     * "isContinuous".
     */
    @Override
    public void enableAutoFocus(Context context, boolean autofocus) {

        if (context == null) {
            return;
        }


        Intent data = new Intent(CONTINUOUS_SCAN_BARCODE_RFID);
        data.putExtra("isContinuous", autofocus);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the enable-function action with delay as the int extra "function", then blocks the
     * calling thread for 100 ms before returning.
     */
    @Override
    public void setDelay(Context context, int delay) {

        if (context == null) {
            return;
        }


        Intent data = new Intent(ENABLE_FUNCTION_BARCODE_RFID);
        data.putExtra("function", delay);
        sendScannerBroadcast(context, data);

        // An interrupt during the pause is only printed, and the method still returns normally.
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setScanResultListener(Context context, ScanCallback scanCallback) {

    }

    /**
     * Sends the group separator action. The flag goes under the key "disable", so enable=true
     * arrives as disable=true.
     */
    @Override
    public void enableContinuous(Context context, boolean enable) {
        if (context == null) {
            return;
        }

        Intent data = new Intent(SCAN_GROUPSEPARATOR);
        data.putExtra("disable", enable);
        sendScannerBroadcast(context, data);

    }

    /**
     * Sends the auxiliary light action with the flag under "enable".
     */
    @Override
    public void enableAuxiliaryLight(Context context, boolean enable) {
        if (context == null) {
            return;
        }

        Intent data = new Intent(SCAN_AUXILIARYLIGHT);
        data.putExtra("enable", enable);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the disable-function action with scanner as the int extra "function". It pairs with
     * setDelay, which sends the matching enable action under the same key.
     */
    @Override
    public void setCodeType(Context context, int scanner) {


        if (context == null) {
            return;
        }


        Intent data = new Intent(DISABLE_FUNCTION_BARCODE_RFID);
        data.putExtra("function", scanner);
        sendScannerBroadcast(context, data);

        // Same 100 ms pause as setDelay; an interrupt is printed and the method returns normally.
        try {
            Thread.sleep(100);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends the UHF power action with volume as the int extra "power".
     */
    @Override
    public void setVolume(Context context, int volume) {


        if (context == null) {
            return;
        }


        Intent data = new Intent(UHF_POWER);
        data.putExtra("power", volume);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the trim-left action with the character count under "num".
     */
    @Override
    public void interceptTrimLeft(Context context, int trimLeft) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(TRIM_LEFT_CHARACTER_BARCODE_RFID);
        data.putExtra("num", trimLeft);
        sendScannerBroadcast(context, data);
    }

    /**
     * Same shape as interceptTrimLeft, but sends the trim-right action under the same "num" key.
     */
    @Override
    public void interceptTrimRight(Context context, int trimRight) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(TRIM_RIGHT_CHARACTER_BARCODE_RFID);
        data.putExtra("num", trimRight);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the scan key config action with symbology under "type" and the key array under
     * "scanKey".
     */
    @Override
    public void setScanSymbology(Context context, int symbology, int[] scanKey) {

        if (context == null) {
            return;
        }

        // 新版本的api与老版本api 不兼容，如果传进来的数组有2个元素，就修改为4个元素
        if (scanKey != null && scanKey.length == 2) {
            int scanKey1 = scanKey[0];
            int scanKey2 = scanKey[1];
            // Example: {10, 20} becomes {10, 10, 20, 20}, with each original key repeated in
            // place. Null and arrays of any other length pass through unchanged.
            scanKey = new int[]{scanKey1, scanKey1, scanKey2, scanKey2};
        }
        Intent data = new Intent(SCAN_KEY_CONFIG_BARCODE_RFID);
        data.putExtra("type", symbology);
        data.putExtra("scanKey", scanKey);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the release-scan action with the flag under "enable".
     */
    @Override
    public void setReleaseScan(Context context, boolean releasescan) {


        if (context == null) {
            return;
        }

        Intent data = new Intent(SCAN_RELEASESCAN);
        data.putExtra("enable", releasescan);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the scan failure broadcast action with the flag under "enable".
     */
    @Override
    public void setScanFailureBroadcast(Context context, boolean failurebroadcast) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(SCAN_FAILURE_BROADCAST);
        data.putExtra("enable", failurebroadcast);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the suffix action with the string under "suffix"; suffix gets no null or empty check.
     */
    @Override
    public void setSuffix(Context context, String suffix) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(SUFFIX_CHARACTER_BARCODE_RFID);
        data.putExtra("suffix", suffix);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the prefix action with the string under "prefix", in the same way as setSuffix.
     */
    @Override
    public void setPrefix(Context context, String prefix) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(PREFIX_CHARACTER_BARCODE_RFID);
        data.putExtra("prefix", prefix);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the reset-config action with no extras.
     */
    @Override
    public void reset(Context context) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(RESET_CONFIG_BARCODE_RFID);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the RFID scan result broadcast action, with charset under "resultAction" and scanner
     * under "data". setScanResultBroadcast uses the same keys with the barcode result action.
     */
    @Override
    public void setCharsetMapping(Context context, String charset, String scanner) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(SCAN_RESULT_BROADCAST_RFID);
        data.putExtra("resultAction", charset);
        data.putExtra("data", scanner);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the stop action with maxLength as the int extra "function".
     */
    @Override
    public void setMaxLength(Context context, int maxLength) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(STOP_BARCODE_RFID);
        data.putExtra("function", maxLength);
        sendScannerBroadcast(context, data);
    }

    @Override
    public void enableNotification(Context context, boolean enable) {

    }

    /**
     * Sends the start action with illumination as the int extra "function".
     */
    @Override
    public void setIllumination(Context context, int illumination) {

        if (context == null) {
            return;
        }
        Intent data = new Intent(START_BARCODE_RFID);
        data.putExtra("function", illumination);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the RFID format action with powerMode under "format"; setBarcodeEncodingFormat uses
     * the same key with the barcode format action.
     */
    @Override
    public void setPowerMode(Context context, int powerMode) {

        if (context == null) {
            return;
        }
        Intent data = new Intent(FORMAT_RFID);
        data.putExtra("format", powerMode);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the output action with outputMode under "mode".
     */
    @Override
    public void setOutputMode(Context context, int outputMode) {

        if (context == null) {
            return;
        }
        Intent data = new Intent(OUTPUT_BARCODE_RFID);
        data.putExtra("mode", outputMode);
        sendScannerBroadcast(context, data);
    }

    /**
     * Barcode counterpart of the format intent sent by setPowerMode, with encodingFormat under
     * "format".
     */
    @Override
    public void setBarcodeEncodingFormat(Context context, int encodingFormat) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(FORMAT_BARCODE);
        data.putExtra("format", encodingFormat);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the filter action with the string under "chars".
     */
    @Override
    public void filterCharacter(Context context, String filterCharacter) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(FILTER_CHARACTER_BARCODE_RFID);
        data.putExtra("chars", filterCharacter);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the barcode scan result broadcast action, with the two strings under "resultAction"
     * and "data".
     */
    @Override
    public void setScanResultBroadcast(Context context, String scanResultBroadcastChar, String scanResultBroadcastCharReplace) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(SCAN_RESULT_BROADCAST);
        data.putExtra("resultAction", scanResultBroadcastChar);
        data.putExtra("data", scanResultBroadcastCharReplace);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the enter-key action with the flag under "enter". The sound, TAB and vibrate toggles
     * below follow the same one-boolean pattern, each with its own key.
     */
    @Override
    public void enableEnter(Context context, boolean enable) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(ENABLE_ENTER_BARCODE_RFID);
        data.putExtra("enter", enable);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the success sound action with the flag under "successSound".
     */
    @Override
    public void enablePlaySuccessSound(Context context, boolean enable) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(SUCCESS_SOUND_BARCODE_RFID);
        data.putExtra("successSound", enable);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the failure sound action with the flag under "failureSound".
     */
    @Override
    public void enablePlayFailureSound(Context context, boolean enable) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(FAIL_SOUND_BARCODE_RFID);
        data.putExtra("failureSound", enable);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the TAB action with the flag under "tab".
     */
    @Override
    public void enableTAB(Context context, boolean enable) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(ENABLE_TAB_BARCODE_RFID);
        data.putExtra("tab", enable);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the vibrate action with the flag under "vibrate".
     */
    @Override
    public void enableVibrate(Context context, boolean enable) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(VIBRATE_BARCODE_RFID);
        data.putExtra("vibrate", enable);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the continuous RFID scan action with the flag under "isContinuous", the same key
     * enableAutoFocus uses with the barcode/RFID action.
     */
    @Override
    public void enableReport(Context context, boolean enable) {
        if (context == null) {
            return;
        }


        Intent data = new Intent(CONTINUOUS_SCAN_RFID);
        data.putExtra("isContinuous", enable);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the RFID continuous scan interval action with retryCount under "intervalTime".
     */
    @Override
    public void setRetryCount(Context context, int retryCount) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(CONTINUOUS_SCAN_INTERVAL_TIME_RFID);
        data.putExtra("intervalTime", retryCount);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the UHF mode action with mode under "mode".
     */
    @Override
    public void setScanMode(Context context, int mode) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(UHF_MODE);
        data.putExtra("mode", mode);
        sendScannerBroadcast(context, data);
    }

    /**
     * Unlike the setters, this throws IllegalArgumentException on a null context instead of
     * returning quietly.
     */
    @Override
    public boolean isScanning(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }

        // 枪头是否在扫描
        int scan_state = Settings.System.getInt(context.getContentResolver(), "com_scanner_uhf_inventory_working", 0);
        // The setting is read with a default of 0, so an absent setting or any value other than 1
        // reports not scanning.
        return scan_state == 1;
    }

    /**
     * Sends the not-repeat action with rereadingControl under "enable".
     */
    @Override
    public void enableReread(Context context, boolean rereadingControl) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(BARCODE_NOT_REPEAT);
        data.putExtra("enable", rereadingControl);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the timeout action with scanOutTime under "time".
     */
    @Override
    public void setScanOutTime(Context context, int scanOutTime) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(TIMEOUT_BARCODE_RFID);
        data.putExtra("time", scanOutTime);
        sendScannerBroadcast(context, data);
    }

    @Override
    public ScannerParameterEntity getParameters(Context context) {
        return null;
    }

    /**
     * Sends the barcode continuous mode action with priority under "mode".
     */
    @Override
    public void setPriority(Context context, int priority) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(BARCODE_CONTINUOUS_MODE);
        data.putExtra("mode", priority);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the parameter-set action with "paramId" and "paramValue" in one intent, so the id and
     * its value arrive together.
     */
    @Override
    public void setParam_zebra(Context context, int paramId, int paramValue) {
        if (context == null) {
            return;
        }
        Intent mIntent = new Intent(SCAN_ZEBRA_PARAM_SET);
        mIntent.putExtra("paramId", paramId);
        mIntent.putExtra("paramValue", paramValue);
        sendScannerBroadcast(context, mIntent);
    }

    /**
     * Sends the barcode/RFID continuous scan interval action with the value under "intervalTime",
     * the same key setRetryCount uses with the RFID-only action.
     */
    @Override
    public void setContinuousScanIntervalTime(Context context, int continuousScanIntervalTimeMillis) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID);
        data.putExtra("intervalTime", continuousScanIntervalTimeMillis);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the barcode/RFID continuous scan timeout action with the value under "timeOut";
     * setMode uses the same key with the RFID-only action.
     */
    @Override
    public void setContinuousScanTimeOut(Context context, int continuousScanTimeOutMillis) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID);
        data.putExtra("timeOut", continuousScanTimeOutMillis);
        sendScannerBroadcast(context, data);
    }

    /**
     * Sends the block-scan-key action with the flag under "enable".
     */
    @Override
    public void setBlockScanKey(Context context, boolean blockScanKey) {

        if (context == null) {
            return;
        }

        Intent data = new Intent(BLOCK_SCANKEY);
        data.putExtra("enable", blockScanKey);
        sendScannerBroadcast(context, data);
    }
}
