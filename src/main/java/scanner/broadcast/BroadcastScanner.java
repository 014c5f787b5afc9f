/*
 * Turns scanner settings into Android broadcast intents: each sending method builds an Intent
 * whose action is one of the constant strings below, attaches its arguments as named extras, and
 * hands it to Context.sendBroadcast, either directly or by passing action, extra key, value and
 * context to IntExtraSender or BooleanExtraSender. Every method that sends anything first returns
 * silently on a null context. Nothing flows back into the class: it registers no receiver,
 * isScanning reports false, getParameters returns null, and several interface methods send
 * nothing. setCodeType and setDelay also block the calling thread for about 100 ms after sending.
 */
package scanner.broadcast;

import android.content.Context;
import android.content.Intent;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

import scanner.ScanCallback;
import scanner.ScannerControl;

/**
 * 广播控制扫描拓展模块
 */
public class BroadcastScanner implements ScannerControl {

    /**
     * Shared instance, created by getInstance; it is public and not final, so any code can replace
     * it.
     */
    public static BroadcastScanner instance;

    /**
     * 获得实例化对象
     */
    public static BroadcastScanner getInstance() {
        // The outer check skips the lock once the object exists; the inner check stops a thread
        // that waited on the lock from creating a second object after another thread already did.
        if (instance == null) {
            synchronized (BroadcastScanner.class) {
                if (instance == null) {
                    instance = new BroadcastScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so separate instances can still be made with new; getInstance returns only the one
     * stored in instance, and ScannerDispatcher obtains it that way.
     */
    public BroadcastScanner() {
    }

    /**
     * Intent action strings; under Android's broadcast rules a receiver gets one of these intents
     * only if its filter lists the exact same action string, so editing a value changes which
     * receivers are reached.
     */
    public final static String ACTION_ENABLE_FUNCTION = "android.intent.action.ENABLE_FUNCTION_BARCODE_RFID";
    public final static String ACTION_DISABLE_FUNCTION = "android.intent.action.DISABLE_FUNCTION_BARCODE_RFID";
    public final static String ACTION_START_SCAN = "android.intent.action.START_BARCODE_RFID";
    public final static String ACTION_STOP_SCAN = "android.intent.action.STOP_BARCODE_RFID";
    public final static String ACTION_SUCCESS_SOUND = "android.intent.action.SUCCESS_SOUND_BARCODE_RFID";
    public final static String ACTION_FAIL_SOUND = "android.intent.action.FAIL_SOUND_BARCODE_RFID";
    public final static String ACTION_VIBRATE = "android.intent.action.VIBRATE_BARCODE_RFID";
    public final static String ACTION_OUTPUT_MODE = "android.intent.action.OUTPUT_BARCODE_RFID";
    public final static String ACTION_BARCODE_FORMAT = "android.intent.action.FORMAT_BARCODE";
    public final static String ACTION_RFID_FORMAT = "android.intent.action.FORMAT_RFID";
    public final static String ACTION_ENABLE_ENTER = "android.intent.action.ENABLE_ENTER_BARCODE_RFID";
    public final static String ACTION_ENABLE_TAB = "android.intent.action.ENABLE_TAB_BARCODE_RFID";
    public final static String ACTION_PREFIX = "android.intent.action.PREFIX_CHARACTER_BARCODE_RFID";
    public final static String ACTION_SUFFIX = "android.intent.action.SUFFIX_CHARACTER_BARCODE_RFID";
    public final static String ACTION_TRIM_LEFT = "android.intent.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";
    public final static String ACTION_TRIM_RIGHT = "android.intent.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";
    public final static String ACTION_OPEN = "android.intent.action.OPEN_BARCODE_RFID";
    public final static String ACTION_CLOSE = "android.intent.action.CLOSE_BARCODE_RFID";
    public final static String ACTION_SCAN_TIMEOUT = "android.intent.action.TIMEOUT_BARCODE_RFID";
    public final static String ACTION_FILTER_CHARACTER = "android.intent.action.FILTER_CHARACTER_BARCODE_RFID";
    public final static String ACTION_CONTINUOUS_SCAN = "android.intent.action.CONTINUOUS_SCAN_BARCODE_RFID";
    public final static String ACTION_CONTINUOUS_SCAN_INTERVAL_BARCODE = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";
    public final static String ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";
    public final static String ACTION_CONTINUOUS_SCAN_RFID = "android.intent.action.CONTINUOUS_SCAN_RFID";
    public final static String ACTION_CONTINUOUS_SCAN_INTERVAL_RFID = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";
    public final static String ACTION_UHF_POWER = "android.intent.action.UHF_POWER";
    public final static String ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_RFID";
    public final static String ACTION_RESET_CONFIG = "android.intent.action.RESET_CONFIG_BARCODE_RFID";
    public final static String ACTION_SCAN_KEY_CONFIG = "android.intent.action.SCAN_KEY_CONFIG_BARCODE_RFID";
    public final static String ACTION_SCAN_FAILURE = "android.intent.action.SCAN_FAILURE_BROADCAST";
    public final static String ACTION_SCAN_RESULT = "android.intent.action.SCAN_RESULT_BROADCAST";
    public final static String ACTION_SCAN_RESULT_RFID = "android.intent.action.SCAN_RESULT_BROADCAST_RFID";
    public final static String ACTION_RELEASE_SCAN = "android.intent.action.SCAN_RELEASESCAN";
    public final static String ACTION_GROUP_SEPARATOR = "android.intent.action.SCAN_GROUPSEPARATOR";
    public final static String ACTION_AUXILIARY_LIGHT = "android.intent.action.SCAN_AUXILIARYLIGHT";
    public final static String ACTION_ZEBRA_PARAM_SET = "android.intent.action.SCAN_ZEBRA_PARAM_SET";
    public final static String ACTION_KEYBOARD_HELPER_PARAM_REQUEST = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    public final static String ACTION_KEYBOARD_HELPER_PARAM_RESPONSE = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";
    public final static String ACTION_BEGIN_SCAN = "android.intent.action.SCAN_BEGIN_SCANING";
    public final static String ACTION_BEGIN_SCAN_LEGACY = "com.rscja.SCAN_BEGIN_SCANING";
    public final static String ACTION_END_SCAN = "android.intent.action.SCAN_END_SCANING";
    public final static String ACTION_END_SCAN_LEGACY = "com.rscja.SCAN_END_SCANING";

    public final static String ACTION_NOT_REPEAT = "android.intent.action.BARCODE_NOT_REPEAT";

    public String interfaceName = "ScannerInerface";
    public boolean enabled = false;

    @Override
    public void open(Context context) {
        if (context == null)
            return;
        // Open, close and reset intents carry no extras, only the action.
        Intent intent = new Intent(ACTION_OPEN);
        context.sendBroadcast(intent);
    }

    @Override
    public void release(Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(ACTION_CLOSE);
        context.sendBroadcast(intent);
    }

    @Override
    public void reset(Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(ACTION_RESET_CONFIG);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean isScanning(Context context) {
        // Returns false for every call, including a null context, without sending anything.
        return false;
    }

    @Override
    public void setCharsetMapping(Context context, String charset, String str) {
        if (context == null)
            return;
        // Uses the same two extra keys as setScanResultBroadcast ("resultAction" and "data") but
        // under the RFID result action; charset goes into "resultAction" and str into "data".
        Intent intent = new Intent(ACTION_SCAN_RESULT_RFID);
        intent.putExtra("resultAction", charset);
        intent.putExtra("data", str);
        context.sendBroadcast(intent);
    }

    @Override
    public void setScanSymbology(Context context, int symbology, int[] keyCodes) {
        if (context == null)
            return;
        // the two given key codes are each sent twice
        if (keyCodes != null && keyCodes.length == 2) {
            // {3, 5} becomes {3, 3, 5, 5}. A null array, or one of any other length, is sent
            // unchanged.
            int keyCode0 = keyCodes[0];
            int keyCode1 = keyCodes[1];
            // A new array is built and assigned to the local parameter, so the caller's keyCodes
            // array itself is not modified.
            keyCodes = new int[]{keyCode0, keyCode0, keyCode1, keyCode1};
        }

        Intent intent = new Intent(ACTION_SCAN_KEY_CONFIG);
        // The symbology travels as the int extra "type" and the key codes as the int-array extra
        // "scanKey" on the key-config action.
        intent.putExtra("type", symbology);
        intent.putExtra("scanKey", keyCodes);
        context.sendBroadcast(intent);
    }

    @Override
    public void setPrefix(Context context, String prefix) {
        if (context == null)
            return;
        Intent intent = new Intent(ACTION_PREFIX);
        // The prefix string is put as given; the same holds for the suffix below, with no trimming
        // or length check here.
        intent.putExtra("prefix", prefix);
        context.sendBroadcast(intent);
    }

    @Override
    public void setSuffix(Context context, String suffix) {
        if (context == null)
            return;
        Intent intent = new Intent(ACTION_SUFFIX);
        intent.putExtra("suffix", suffix);
        context.sendBroadcast(intent);
    }

    @Override
    public void setScanResultBroadcast(Context context, String action, String name) {
        if (context == null)
            return;
        Intent intent = new Intent(ACTION_SCAN_RESULT);
        // The action name goes under "resultAction" and name under "data"; setCharsetMapping uses
        // the same keys on a different action.
        intent.putExtra("resultAction", action);
        intent.putExtra("data", name);
        context.sendBroadcast(intent);
    }

    @Override
    public void setScanFailureBroadcast(Context context, boolean enabled) {
        if (context == null)
            return;
        // BooleanExtraSender receives the action, extra key, value and context in that order;
        // every boolean setter below follows this pattern with its own action and key.
        BooleanExtraSender.send(ACTION_SCAN_FAILURE, "enable", enabled, context);
    }

    @Override
    public void setOutputMode(Context context, int mode) {
        if (context == null)
            return;
        // IntExtraSender takes the same argument order as BooleanExtraSender, with an int value;
        // no range check is made on mode before sending.
        IntExtraSender.send(ACTION_OUTPUT_MODE, "mode", mode, context);
    }

    @Override
    public void enableVibrate(Context context, boolean enabled) {
        if (context == null)
            return;
        // Vibration, success sound and failure sound each use a separate action and key
        // ("vibrate", "successSound", "failureSound"), so each can be switched on its own.
        BooleanExtraSender.send(ACTION_VIBRATE, "vibrate", enabled, context);
    }

    @Override
    public void enablePlaySuccessSound(Context context, boolean enabled) {
        if (context == null)
            return;
        BooleanExtraSender.send(ACTION_SUCCESS_SOUND, "successSound", enabled, context);
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean enabled) {
        if (context == null)
            return;
        BooleanExtraSender.send(ACTION_FAIL_SOUND, "failureSound", enabled, context);
    }

    @Override
    public void setScanMode(Context context, int delayTime) {
    }

    @Override
    public void setCodeType(Context context, int type) {
        if (context == null)
            return;
        // The code type is sent under the extra key "function" on the disable-function action;
        // setDelay, setIllumination and setMaxLength use the same key on other actions, so a
        // receiver can tell these four calls apart only by the action.
        IntExtraSender.send(ACTION_DISABLE_FUNCTION, "function", type, context);
        try {
            // Holds the calling thread for about 100 ms after the broadcast, so any call made
            // right after this one is sent at least that much later; avoid calling it on a thread
            // that must not block.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // If the sleep is interrupted, the stack trace is printed and the method returns
            // early; catching the exception clears the thread's interrupt status, so callers
            // higher up do not see it.
            e.printStackTrace();
        }
    }

    @Override
    public void setDelay(Context context, int delayTime) {
        if (context == null)
            return;
        // Sends delayTime under "function" on the enable-function action, then sleeps about 100 ms
        // exactly as setCodeType does.
        IntExtraSender.send(ACTION_ENABLE_FUNCTION, "function", delayTime, context);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVolume(Context context, int volume) {
        if (context == null)
            return;
        // The volume value is sent as the "power" extra of the UHF power action.
        IntExtraSender.send(ACTION_UHF_POWER, "power", volume, context);
    }

    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        if (context == null)
            return;
        // setBarcodeEncodingFormat and setPowerMode both use the key "format"; only the action
        // differs, barcode format here and RFID format below.
        IntExtraSender.send(ACTION_BARCODE_FORMAT, "format", format, context);
    }

    @Override
    public void setPowerMode(Context context, int mode) {
        if (context == null)
            return;
        IntExtraSender.send(ACTION_RFID_FORMAT, "format", mode, context);
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int time) {
        if (context == null)
            return;
        // Barcode continuous-scan interval, in the "intervalTime" extra; setRetryCount sends its
        // value with the same key on the RFID interval action.
        IntExtraSender.send(ACTION_CONTINUOUS_SCAN_INTERVAL_BARCODE, "intervalTime", time, context);
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int time) {
        if (context == null)
            return;
        // Barcode continuous-scan timeout in "timeOut"; setMode sends its value with the same key
        // on the RFID timeout action.
        IntExtraSender.send(ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE, "timeOut", time, context);
    }

    @Override
    public void enableReread(Context context, boolean enabled) {
        if (context == null)
            return;
        // The not-repeat action receives enabled under "enable", passed through as given.
        BooleanExtraSender.send(ACTION_NOT_REPEAT, "enable", enabled, context);
    }

    @Override
    public void setRetryCount(Context context, int time) {
        if (context == null)
            return;
        // The time argument goes out as the RFID continuous-scan interval under "intervalTime".
        IntExtraSender.send(ACTION_CONTINUOUS_SCAN_INTERVAL_RFID, "intervalTime", time, context);
    }

    @Override
    public void enableTAB(Context context, boolean enabled) {
        if (context == null)
            return;
        // TAB and Enter switches use separate actions with keys "tab" and "enter".
        BooleanExtraSender.send(ACTION_ENABLE_TAB, "tab", enabled, context);
    }

    @Override
    public void enableEnter(Context context, boolean enabled) {
        if (context == null)
            return;
        BooleanExtraSender.send(ACTION_ENABLE_ENTER, "enter", enabled, context);
    }

    @Override
    public void setIllumination(Context context, int type) {
        if (context == null)
            return;
        // The type is sent under "function" on the start-scan action.
        IntExtraSender.send(ACTION_START_SCAN, "function", type, context);
    }

    @Override
    public void stop(Context context) {
    }

    @Override
    public void setTimeout(Context context, int mode) {
    }

    @Override
    public void setScanOutTime(Context context, int time) {
        if (context == null)
            return;
        // Scan timeout value in the "time" extra, with no unit conversion in this method.
        IntExtraSender.send(ACTION_SCAN_TIMEOUT, "time", time, context);
    }

    @Override
    public void enableLed(Context context, boolean enabled) {
    }

    @Override
    public void enableAimer(Context context, boolean enabled) {
        if (context == null)
            return;
        // The auxiliary-light action gets enabled under "enable".
        BooleanExtraSender.send(ACTION_AUXILIARY_LIGHT, "enable", enabled, context);
    }

    @Override
    public void setParam_zebra(Context context, int key, int data) {
        if (context == null)
            return;
        // Sends both parameters as int extras, key under "paramId" and data under "paramValue", in
        // one broadcast.
        Intent intent = new Intent(ACTION_ZEBRA_PARAM_SET);
        intent.putExtra("paramId", key);
        intent.putExtra("paramValue", data);
        context.sendBroadcast(intent);
    }

    private void handleResult(String action, String data) {
    }

    @Override
    public void setScanResultListener(Context context, ScanCallback callback) {
    }

    @Override
    public void enableContinuous(Context context, boolean enabled) {
        if (context == null)
            return;
        // The boolean is stored under the key "disable" exactly as passed, with no inversion.
        BooleanExtraSender.send(ACTION_GROUP_SEPARATOR, "disable", enabled, context);
    }

    @Override
    public void filterCharacter(Context context, String key) {
        if (context == null)
            return;
        Intent intent = new Intent(ACTION_FILTER_CHARACTER);
        // The character string is sent whole under "chars"; a null key is passed on as a null
        // extra.
        intent.putExtra("chars", key);
        context.sendBroadcast(intent);
    }

    @Override
    public ScannerParameterEntity getParameters(Context context) {
        // Returns null for every call, so callers must handle a null result.
        return null;
    }

    @Override
    public void setMaxLength(Context context, int maxLen) {
        if (context == null)
            return;
        // maxLen is sent under "function" on the stop-scan action.
        IntExtraSender.send(ACTION_STOP_SCAN, "function", maxLen, context);
    }

    @Override
    public void interceptTrimLeft(Context context, int trimLeftNum) {
        if (context == null)
            return;
        // Left and right trim counts both use the key "num"; the receiver tells them apart by the
        // trim-left or trim-right action.
        IntExtraSender.send(ACTION_TRIM_LEFT, "num", trimLeftNum, context);
    }

    @Override
    public void interceptTrimRight(Context context, int trimRightNum) {
        if (context == null)
            return;
        IntExtraSender.send(ACTION_TRIM_RIGHT, "num", trimRightNum, context);
    }

    @Override
    public void setMode(Context context, int mode) {
        if (context == null)
            return;
        // The mode argument goes out as the RFID continuous-scan timeout under "timeOut".
        IntExtraSender.send(ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID, "timeOut", mode, context);
    }

    @Override
    public void enableAutoFocus(Context context, boolean enabled) {
        if (context == null)
            return;
        // enableAutoFocus and enableReport both use the key "isContinuous", on the barcode and the
        // RFID continuous-scan action respectively.
        BooleanExtraSender.send(ACTION_CONTINUOUS_SCAN, "isContinuous", enabled, context);
    }

    @Override
    public void enableNotification(Context context, boolean enabled) {
    }

    @Override
    public void enableReport(Context context, boolean enabled) {
        if (context == null)
            return;
        BooleanExtraSender.send(ACTION_CONTINUOUS_SCAN_RFID, "isContinuous", enabled, context);
    }

    @Override
    public void setPriority(Context context, int mode) {
    }

    @Override
    public void setReleaseScan(Context context, boolean enabled) {
        if (context == null)
            return;

        // Release-scan flag under "enable", same key as the failure, not-repeat and
        // auxiliary-light actions.
        BooleanExtraSender.send(ACTION_RELEASE_SCAN, "enable", enabled, context);
    }
}
