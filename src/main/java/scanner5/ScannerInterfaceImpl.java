/*
 * Implements ScannerControl by turning each call into an Android broadcast Intent whose action and
 * extras carry the setting. Every method that sends anything first returns silently when the
 * context is null, and nothing comes back from a broadcast, so callers get no confirmation. Int
 * and boolean values go through IntBroadcaster or BooleanBroadcaster as (action, extra key, value,
 * context); string and array values are put on an Intent built here. The action constant a method
 * uses, not its name, decides what it changes; for example, setVolume sends ACTION_UHF_POWER.
 * Callers reach one shared instance through getInstance.
 */
package scanner5;

import android.content.Context;
import android.content.Intent;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

import scanner.ScanCallback;
import scanner.ScannerControl;
import scanner.broadcast.BooleanBroadcaster;
import scanner.broadcast.IntBroadcaster;

public class ScannerInterfaceImpl implements ScannerControl {
    public String TAG = "ScannerInerface";
    /**
     * Holds the shared object; it stays null until the first getInstance call.
     */
    public static ScannerInterfaceImpl instance = null;
    public boolean initialized = false;

    /**
     * Action strings used by the methods below. A receiver matches these exact strings and the
     * extra key names each method pairs with them, so changing either side alone stops a setting
     * from arriving.
     */
    public static final String ACTION_OPEN = "android.intent.action.OPEN_BARCODE_RFID";
    public static final String ACTION_CLOSE = "android.intent.action.CLOSE_BARCODE_RFID";
    public static final String ACTION_START_SCAN = "android.intent.action.START_BARCODE_RFID";
    public static final String ACTION_STOP_SCAN = "android.intent.action.STOP_BARCODE_RFID";
    public static final String ACTION_ENABLE_ENTER = "android.intent.action.ENABLE_ENTER_BARCODE_RFID";
    public static final String ACTION_ENABLE_TAB = "android.intent.action.ENABLE_TAB_BARCODE_RFID";
    public static final String ACTION_ENABLE_FUNCTION = "android.intent.action.ENABLE_FUNCTION_BARCODE_RFID";
    public static final String ACTION_DISABLE_FUNCTION = "android.intent.action.DISABLE_FUNCTION_BARCODE_RFID";
    public static final String ACTION_SUCCESS_SOUND = "android.intent.action.SUCCESS_SOUND_BARCODE_RFID";
    public static final String ACTION_FAIL_SOUND = "android.intent.action.FAIL_SOUND_BARCODE_RFID";
    public static final String ACTION_VIBRATE = "android.intent.action.VIBRATE_BARCODE_RFID";
    public static final String ACTION_OUTPUT_MODE = "android.intent.action.OUTPUT_BARCODE_RFID";
    public static final String ACTION_FORMAT_BARCODE = "android.intent.action.FORMAT_BARCODE";
    public static final String ACTION_FORMAT_RFID = "android.intent.action.FORMAT_RFID";
    public static final String ACTION_PREFIX_CHARACTER = "android.intent.action.PREFIX_CHARACTER_BARCODE_RFID";
    public static final String ACTION_SUFFIX_CHARACTER = "android.intent.action.SUFFIX_CHARACTER_BARCODE_RFID";
    public static final String ACTION_TIMEOUT = "android.intent.action.TIMEOUT_BARCODE_RFID";
    public static final String ACTION_TRIM_LEFT_CHARACTER = "android.intent.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";
    public static final String ACTION_TRIM_RIGHT_CHARACTER = "android.intent.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";
    public static final String ACTION_FILTER_CHARACTER = "android.intent.action.FILTER_CHARACTER_BARCODE_RFID";
    public static final String ACTION_CONTINUOUS_SCAN_BARCODE = "android.intent.action.CONTINUOUS_SCAN_BARCODE_RFID";

    public static final String ACTION_CONTINUOUS_SCAN_BARCODE_INTERVAL = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";
    public static final String ACTION_CONTINUOUS_SCAN_BARCODE_TIMEOUT = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";
    public static final String ACTION_CONTINUOUS_SCAN_RFID = "android.intent.action.CONTINUOUS_SCAN_RFID";
    public static final String ACTION_CONTINUOUS_SCAN_RFID_INTERVAL = "android.intent.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";
    public static final String ACTION_UHF_POWER = "android.intent.action.UHF_POWER";
    public static final String ACTION_CONTINUOUS_SCAN_RFID_TIMEOUT = "android.intent.action.CONTINUOUS_SCAN_TIMEOUT_RFID";

    public static final String ACTION_RESET_CONFIG = "android.intent.action.RESET_CONFIG_BARCODE_RFID";
    public static final String ACTION_SCAN_KEY_CONFIG = "android.intent.action.SCAN_KEY_CONFIG_BARCODE_RFID";

    public static final String ACTION_SCAN_FAILURE_BROADCAST = "android.intent.action.SCAN_FAILURE_BROADCAST";

    public static final String ACTION_SCAN_RESULT_BROADCAST = "android.intent.action.SCAN_RESULT_BROADCAST";
    public static final String ACTION_SCAN_RESULT_BROADCAST_RFID = "android.intent.action.SCAN_RESULT_BROADCAST_RFID";

    public static final String ACTION_SCAN_RELEASE = "android.intent.action.SCAN_RELEASESCAN";
    public static final String ACTION_SCAN_GROUP_SEPARATOR = "android.intent.action.SCAN_GROUPSEPARATOR";
    public static final String ACTION_SCAN_AUXILIARY_LIGHT = "android.intent.action.SCAN_AUXILIARYLIGHT";

    public static final String ACTION_SCAN_ZEBRA_PARAM_SET = "android.intent.action.SCAN_ZEBRA_PARAM_SET";

    public static final String ACTION_KEYBOARD_HELPER_PARAM_REQUEST = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    public static final String ACTION_KEYBOARD_HELPER_PARAM_RESPONSE = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";

    public static final String ACTION_SCAN_BEGIN = "android.intent.action.SCAN_BEGIN_SCANING";
    public static final String ACTION_COM_SCAN_BEGIN = "com.rscja.SCAN_BEGIN_SCANING";
    public static final String ACTION_SCAN_END = "android.intent.action.SCAN_END_SCANING";
    public static final String ACTION_COM_SCAN_END = "com.rscja.SCAN_END_SCANING";

    public static final String ACTION_BARCODE_NOT_REPEAT = "android.intent.action.BARCODE_NOT_REPEAT";


    /**
     * The outer null check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from each creating an object.
     */
    public static ScannerInterfaceImpl getInstance() {
        if (instance == null) {
            synchronized (ScannerInterfaceImpl.class) {
                if (instance == null) {
                    instance = new ScannerInterfaceImpl();
                }
            }
        }
        return instance;
    }


    /**
     * 打开扫描
     */
    @Override
    public void open(Context context) {
        if(context==null)
            return;
        // The broadcast carries only the action name and no extras; close works the same way with
        // ACTION_CLOSE.
        Intent intent = new Intent(ACTION_OPEN);
        context.sendBroadcast(intent);
    }

    /**
     * 关闭扫描
     */
    @Override
    public void close(Context context) {
        if(context==null)
            return;
        Intent intent = new Intent(ACTION_CLOSE);
        context.sendBroadcast(intent);
    }

    @Override
    public void release(Context context) {

    }

    @Override
    public void setParam_zebra(Context context, int paramId, int paramValue) {
        // The id and value are forwarded unchanged under paramId and paramValue; no range or id
        // check is made here.
        if(context==null)
            return;
        Intent intent = new Intent(ACTION_SCAN_ZEBRA_PARAM_SET);
        intent.putExtra("paramId", paramId);
        intent.putExtra("paramValue", paramValue);
        context.sendBroadcast(intent);
    }

    @Override
    public void setScanMode(Context context, int mode) {

    }

    @Override
    public ScannerParameterEntity getParameters(Context context) {
        return null;
    }

    @Override
    public void enableNotification(Context context, boolean enable) {

    }

    @Override
    public void setTimeout(Context context, int time) {

    }

    @Override
    public void setOption(Context context, int value) {

    }

    /**
     * 设置UHF连扫间隔时间
     *
     */
    @Override
    public void setRetryCount(Context context, int count) {
        // The count is sent as the RFID continuous-scan interval under extra intervalTime, with no
        // unit conversion.
        if(context==null)
            return;
        IntBroadcaster.send(ACTION_CONTINUOUS_SCAN_RFID_INTERVAL, "intervalTime", count, context);
    }

    /**
     * 设置UHF模组功率
     *
     */
    @Override
    public void setVolume(Context context, int power) {
        // The power value goes out unchanged under extra power; this method does no range check.
        if(context==null)
            return;

        IntBroadcaster.send(ACTION_UHF_POWER, "power", power, context);
    }

    /**
     * 发送开始扫描广播
     *
     */
    @Override
    public void setIllumination(Context context, int power) {
        // Starts a scan by sending ACTION_START_SCAN, with the argument placed in extra function.
        // setMaxLength sends the matching stop action with the same extra name.
        if(context==null)
            return;

        IntBroadcaster.send(ACTION_START_SCAN, "function", power, context);
    }

    /**
     * 是否开启辅助灯
     */
    @Override
    public void enableAimer(Context context, boolean enable) {
        // The flag is sent under extra enable with the auxiliary-light action.
        if(context==null)
            return;
        BooleanBroadcaster.send(ACTION_SCAN_AUXILIARY_LIGHT, "enable", enable, context);
    }

    /**
     * 是否使能条码重复规则
     *
     */
    @Override
    public void enableReread(Context context, boolean enable) {
        if(context==null)
            return;
        // The flag is sent unchanged under extra enable; it is not inverted here.
        BooleanBroadcaster.send(ACTION_BARCODE_NOT_REPEAT, "enable", enable, context);
    }

    /**
     * 是否开启UHF连扫
     *
     */
    @Override
    public void enableReport(Context context, boolean report) {
        // The report flag becomes extra isContinuous on the RFID continuous-scan action.
        if(context==null)
            return;
        BooleanBroadcaster.send(ACTION_CONTINUOUS_SCAN_RFID, "isContinuous", report, context);
    }

    /**
     * 是否开启条码连扫
     *
     */
    @Override
    public void enableAutoFocus(Context context, boolean enable) {
        // This uses the same extra name isContinuous as enableReport, so only the barcode
        // continuous-scan action tells the two apart.
        if(context==null)
            return;
        BooleanBroadcaster.send(ACTION_CONTINUOUS_SCAN_BARCODE, "isContinuous", enable, context);
    }

    /**
     * 设置后缀字符规则
     *
     */
    @Override
    public void setSuffix(Context context, String suffix) {
        if(context==null)
            return;
        // The string is not checked, so null or empty suffixes are sent exactly as given.
        Intent intent = new Intent(ACTION_SUFFIX_CHARACTER);
        intent.putExtra("suffix", suffix);
        context.sendBroadcast(intent);
    }

    /**
     * 设置前缀字符规则
     *
     */
    @Override
    public void setPrefix(Context context, String prefix) {
        if(context==null)
            return;
        // As with setSuffix, the prefix is sent without any check, under extra prefix.
        Intent intent = new Intent(ACTION_PREFIX_CHARACTER);
        intent.putExtra("prefix", prefix);
        context.sendBroadcast(intent);
    }

    /**
     * 设置条码标签编码格式
     */
    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        if(context==null)
            return;
        // The format int is forwarded under extra format with the barcode format action.
        IntBroadcaster.send(ACTION_FORMAT_BARCODE, "format", format, context);

    }

    /**
     * 设置RFID编码格式
     *
     */
    @Override
    public void setPowerMode(Context context, int mode) {
        if(context==null)
            return;
        // The mode is sent as the RFID format under extra format; setBarcodeEncodingFormat uses
        // the same extra name with a different action.
        IntBroadcaster.send(ACTION_FORMAT_RFID, "format", mode, context);
    }

    /**
     * 设置扫析成功次提示音开关
     *
     */
    @Override
    public void enablePlaySuccessSound(Context context, boolean enable) {
        if(context==null)
            return;
        // The success-sound flag uses extra key successSound, while the failure-sound method below
        // uses failureSound.
        BooleanBroadcaster.send(ACTION_SUCCESS_SOUND, "successSound", enable, context);
    }

    /**
     * 设置扫析失败提示音开关
     *
     */
    @Override
    public void enablePlayFailureSound(Context context, boolean enable) {
        if(context==null)
            return;
        // The flag is sent under extra failureSound with ACTION_FAIL_SOUND.
        BooleanBroadcaster.send(ACTION_FAIL_SOUND, "failureSound", enable, context);
    }

    /**
     * 设置回车键后缀是否开启
     *
     */
    @Override
    public void enableEnter(Context context, boolean enable) {
        if(context==null)
            return;
        // The flag goes out under extra enter; enableTAB uses extra tab with its own action.
        BooleanBroadcaster.send(ACTION_ENABLE_ENTER, "enter", enable, context);
    }

    /**
     * 设置TAB键后缀是否开启
     *
     */
    @Override
    public void enableTAB(Context context, boolean enable) {
        if(context==null)
            return;
        // The flag is sent under extra tab with ACTION_ENABLE_TAB.
        BooleanBroadcaster.send(ACTION_ENABLE_TAB, "tab", enable, context);
    }

    /**
     * 设置扫析后震动提示开关
     *
     */
    @Override
    public void enableVibrate(Context context, boolean vibrate) {
        if(context==null)
            return;
        // The flag is sent unchanged under extra vibrate.
        BooleanBroadcaster.send(ACTION_VIBRATE, "vibrate", vibrate, context);
    }

    @Override
    public void enableLed(Context context, boolean enabledLed) {

    }

    /**
     * 设置过滤字符
     */
    @Override
    public void filterCharacter(Context context, String filterCharacter) {
        if(context==null)
            return;
        Intent intent = new Intent(ACTION_FILTER_CHARACTER);
        // The characters travel as one string under extra chars, without being split or checked
        // here.
        intent.putExtra("chars", filterCharacter);
        context.sendBroadcast(intent);
    }

    /**
     * 设置UHF连扫超时时间
     */
    @Override
    public void setMode(Context context, int mode) {
        if(context==null)
            return;
        // The mode argument is sent as the RFID continuous-scan timeout under extra timeOut.
        IntBroadcaster.send(ACTION_CONTINUOUS_SCAN_RFID_TIMEOUT, "timeOut", mode, context);
    }

    /**
     * 设置输出模式
     *
     */
    @Override
    public void setOutputMode(Context context, int outputMode) {
        if(context==null)
            return;
        // The mode int is forwarded under extra mode with no range check.
        IntBroadcaster.send(ACTION_OUTPUT_MODE, "mode", outputMode, context);
    }

    /**
     * 禁用指定功能
     *
     */
    @Override
    public void setCodeType(Context context, int Code) {
        if(context==null)
            return;
        // The Code value is a function id sent under extra function with the disable action;
        // setDelay sends the enable action with the same extra.
        IntBroadcaster.send(ACTION_DISABLE_FUNCTION, "function", Code, context);
        try {
            // Blocks the calling thread for about 100 ms after sending, so back-to-back calls from
            // one thread reach the system at least that far apart. An interruption ends the pause
            // early and is only printed.
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 设置扫描键配置，两个值时各自重复一次
     */
    @Override
    public void setScanSymbology(Context context, int codeid, int[] value) {
        if(context==null)
            return;
        // With exactly two values, each is doubled. For example, {5, 7} becomes {5, 5, 7, 7},
        // while {1, 2, 3, 4} is passed on unchanged.
        if (null != value && value.length == 2) {
            int data1 = value[0];
            int data2 = value[1];
            // A new array is built here, so the caller's two-element array itself is left
            // unchanged.
            value = new int[4];
            value[0] = data1;
            value[1] = data1;
            value[2] = data2;
            value[3] = data2;
        }
        Intent intent = new Intent(ACTION_SCAN_KEY_CONFIG);
        // The codeid goes under extra type, next to the possibly expanded array under scanKey.
        intent.putExtra("type", codeid);
        // Any array other than two elements, or null, is passed on unchanged.
        intent.putExtra("scanKey", value);
        context.sendBroadcast(intent);
    }

    /**
     * 设置扫描超时时间
     */
    @Override
    public void setScanOutTime(Context context, int time) {
        if(context==null)
            return;
        // The time is forwarded unchanged under extra time with ACTION_TIMEOUT.
        IntBroadcaster.send(ACTION_TIMEOUT, "time", time, context);
    }

    /**
     * 设置组分隔符
     *
     */
    @Override
    public void enableContinuous(Context context, boolean enable) {
        if(context==null)
            return;
        // The enable argument is sent under extra key disable, so passing true sets an extra named
        // disable to true.
        BooleanBroadcaster.send(ACTION_SCAN_GROUP_SEPARATOR, "disable", enable, context);
    }


    /**
     * 设置扫描结果广播
     */
    @Override
    public void setScanResultBroadcast(Context context, String action, String key) {
        if(context==null)
            return;
        // The caller's action is sent as extra resultAction and the key argument as extra data,
        // telling the receiver which action and extra to use for results.
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST);
        intent.putExtra("resultAction", action);
        intent.putExtra("data", key);
        context.sendBroadcast(intent);
    }

    /**
     * 是否发送扫描失败广播
     */
    @Override
    public void setScanFailureBroadcast(Context context, boolean enable) {
        if(context==null)
            return;
        // The flag is sent under extra enable with the scan-failure broadcast action.
        BooleanBroadcaster.send(ACTION_SCAN_FAILURE_BROADCAST, "enable", enable, context);
    }

    /**
     * 启用指定功能
     */
    @Override
    public void setDelay(Context context, int delay) {
        if(context==null)
            return;
        // Mirrors setCodeType: the function id goes under extra function, followed by the same 100
        // ms pause on the calling thread.
        IntBroadcaster.send(ACTION_ENABLE_FUNCTION, "function", delay, context);

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置释放扫描键
     *
     */
    @Override
    public void setReleaseScan(Context context, boolean enable) {
        if(context==null)
            return;
        // The flag is sent under extra enable with ACTION_SCAN_RELEASE.
        BooleanBroadcaster.send(ACTION_SCAN_RELEASE, "enable", enable, context);
    }

    @Override
    public void setScanResultListener(Context context,
                                      ScanCallback scanResultListener) {

    }


    /**
     * 发送停止扫描广播
     *
     */
    @Override
    public void setMaxLength(Context context, int len) {
        if(context==null)
            return;
        // Stops a scan by sending ACTION_STOP_SCAN, with len placed in extra function, the same
        // extra name setIllumination uses for start.
        IntBroadcaster.send(ACTION_STOP_SCAN, "function", len, context);
    }

    /**
     * 设置UHF扫描结果广播
     *
     */
    @Override
    public void setCharsetMapping(Context context, String action, String value) {
        if(context==null)
            return;
        // RFID counterpart of setScanResultBroadcast: it uses the same extra names resultAction
        // and data but a different action.
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST_RFID);
        intent.putExtra("resultAction", action);
        intent.putExtra("data", value);
        context.sendBroadcast(intent);
    }

    /**
     * 截取左侧字符串规则
     */
    @Override
    public void interceptTrimLeft(Context context, int trimLeft) {
        if(context==null)
            return;
        // The count goes under extra num; interceptTrimRight uses the same extra name with the
        // right-trim action.
        IntBroadcaster.send(ACTION_TRIM_LEFT_CHARACTER, "num", trimLeft, context);
    }

    /**
     * 截取右侧字符串规则
     */
    @Override
    public void interceptTrimRight(Context context, int trimRight) {
        if(context==null)
            return;
        // The count is forwarded unchanged under extra num with ACTION_TRIM_RIGHT_CHARACTER.
        IntBroadcaster.send(ACTION_TRIM_RIGHT_CHARACTER, "num", trimRight, context);
    }

    /**
     * 恢复默认参数
     *
     */
    @Override
    public void reset(Context context) {
        if(context==null)
            return;
        // The broadcast carries no extras; which settings return to defaults is decided wherever
        // the action is received.
        Intent intent = new Intent(ACTION_RESET_CONFIG);
        context.sendBroadcast(intent);
    }

    @Override
    public boolean isScanning(Context context) {
        return false;
    }

    private void reportStatus(String action, String value) {

    }

}
