/*
 * Turns each ScannerControl call into a broadcast Intent for the scanner service, putting the
 * argument into an extra under a fixed key. Every sending method builds its Intent and passes it
 * to sendIntent, which sets the target package and broadcasts it. The methods that send return
 * without doing anything when context is null, but isScanning throws instead. Scanning state comes
 * from a Settings.System integer under settingKey: setScanResultListener watches it with one
 * ContentObserver held in scanObserver, and release unregisters that observer before sending
 * ACTION_CLOSE. getParameters reads its values through a KeyboardHelperParamStore instead of
 * sending a broadcast.
 */
package scanner5;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

import scanner.ScanCallback;
import scanner.ScannerControl;

public class ScannerBroadcaster implements ScannerControl {
    public String tag = "ScannerInerface";
    /**
     * Single shared instance created by getInstance; its scanObserver is the only observer state,
     * so every caller of getInstance shares it.
     */
    public static ScannerBroadcaster instance;
    public boolean initialized = false;
    /**
     * Observer registered by setScanResultListener, or null when none is registered;
     * setScanResultListener replaces it and release clears it.
     */
    private ContentObserver scanObserver;

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both passed the first check from each constructing one.
     */
    public static ScannerBroadcaster getInstance() {
        if (instance == null) {
            synchronized (ScannerBroadcaster.class) {
                if (instance == null) {
                    instance = new ScannerBroadcaster();
                }
            }
        }
        return instance;
    }

    /**
     * setPackage restricts delivery to receivers in that one package, so no other app's receivers
     * see these actions; all senders rely on this single step.
     */
    public final void sendIntent(Context context, Intent intent) {
        intent.setPackage("com.rscja.scanner");
        context.sendBroadcast(intent);
    }

    @Override
    public void setScanMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_UHF_MODE);
        intent.putExtra("mode", mode);
        sendIntent(context, intent);
    }

    @Override
    public void setVolume(Context context, int power) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_UHF_POWER);
        intent.putExtra("power", power);
        sendIntent(context, intent);
    }

    @Override
    public void enableLed(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BLOCK_SCANKEY);
        intent.putExtra("enable", enable);
        sendIntent(context, intent);
    }

    @Override
    public void setIllumination(Context context, int function) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_START);
        intent.putExtra("function", function);
        sendIntent(context, intent);
    }

    @Override
    public void enableAimer(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_AUXILIARY_LIGHT);
        intent.putExtra("enable", enable);
        sendIntent(context, intent);
    }

    @Override
    public void enableEnter(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_ENABLE_ENTER);
        intent.putExtra("enter", enable);
        sendIntent(context, intent);
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_FAIL_SOUND);
        intent.putExtra("failureSound", enable);
        sendIntent(context, intent);
    }

    @Override
    public void enablePlaySuccessSound(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SUCCESS_SOUND);
        intent.putExtra("successSound", enable);
        sendIntent(context, intent);
    }

    @Override
    public void enableTAB(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_ENABLE_TAB);
        intent.putExtra("tab", enable);
        sendIntent(context, intent);
    }

    @Override
    public void enableVibrate(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_VIBRATE);
        intent.putExtra("vibrate", enable);
        sendIntent(context, intent);
    }

    @Override
    public void setCodeType(Context context, int function) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_DISABLE_FUNCTION);
        intent.putExtra("function", function);
        sendIntent(context, intent);

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void filterCharacter(Context context, String chars) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_FILTER_CHARACTER);
        intent.putExtra("chars", chars);
        sendIntent(context, intent);
    }

    @Override
    public void setScanSymbology(Context context, int type, int[] scanKeys) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_KEY_CONFIG);
        intent.putExtra("type", type);
        intent.putExtra("scanKey", scanKeys);
        sendIntent(context, intent);
    }

    @Override
    public void setPowerMode(Context context, int format) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_FORMAT_RFID);
        intent.putExtra("format", format);
        sendIntent(context, intent);
    }

    @Override
    public void setCharsetMapping(Context context, String resultAction, String data) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST_RFID);
        intent.putExtra("resultAction", resultAction);
        intent.putExtra("data", data);
        sendIntent(context, intent);
    }

    @Override
    public void interceptTrimLeft(Context context, int num) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_TRIM_LEFT);
        intent.putExtra("num", num);
        sendIntent(context, intent);
    }

    @Override
    public void interceptTrimRight(Context context, int num) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_TRIM_RIGHT);
        intent.putExtra("num", num);
        sendIntent(context, intent);
    }

    @Override
    public void reset(Context context) {
        if (context == null) {
            return;
        }
        sendIntent(context, new Intent(ACTION_RESET_CONFIG));
    }

    @Override
    public void setMaxLength(Context context, int function) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_STOP);
        intent.putExtra("function", function);
        sendIntent(context, intent);
    }

    @Override
    public void enableAutoFocus(Context context, boolean isContinuous) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN);
        intent.putExtra("isContinuous", isContinuous);
        sendIntent(context, intent);
    }

    @Override
    public void setTimeout(Context context, int buttonSize) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_VIRTUAL_SCAN_BUTTON);
        intent.putExtra("buttonSize", buttonSize);
        sendIntent(context, intent);
    }

    @Override
    public void setDelay(Context context, int function) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_ENABLE_FUNCTION);
        intent.putExtra("function", function);
        sendIntent(context, intent);

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableContinuous(Context context, boolean disable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_GROUP_SEPARATOR);
        intent.putExtra("disable", disable);
        sendIntent(context, intent);
    }

    @Override
    public void open(Context context) {
        if (context == null) {
            return;
        }
        sendIntent(context, new Intent(ACTION_OPEN));
    }

    @Override
    public ScannerParameterEntity getParameters(Context context) {
        KeyboardHelperParamStore paramStore = new KeyboardHelperParamStore();
        return paramStore.loadParameters(context);
    }

    @Override
    public void setPriority(Context context, int mode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BARCODE_CONTINUOUS_MODE);
        intent.putExtra("mode", mode);
        sendIntent(context, intent);
    }

    @Override
    public void setRetryCount(Context context, int intervalTime) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_INTERVAL_RFID);
        intent.putExtra("intervalTime", intervalTime);
        sendIntent(context, intent);
    }

    @Override
    public void enableReread(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BARCODE_NOT_REPEAT);
        intent.putExtra("enable", enable);
        sendIntent(context, intent);
    }

    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_FORMAT_BARCODE);
        intent.putExtra("format", format);
        sendIntent(context, intent);
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int intervalTime) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_INTERVAL_BARCODE);
        intent.putExtra("intervalTime", intervalTime);
        sendIntent(context, intent);
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE);
        intent.putExtra("timeOut", timeOut);
        sendIntent(context, intent);
    }

    @Override
    public void setOutputMode(Context context, int mode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_OUTPUT);
        intent.putExtra("mode", mode);
        sendIntent(context, intent);
    }

    @Override
    public void setParam_zebra(Context context, int paramId, int paramValue) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_ZEBRA_PARAM_SET);
        intent.putExtra("paramId", paramId);
        intent.putExtra("paramValue", paramValue);
        sendIntent(context, intent);
    }

    @Override
    public void setPrefix(Context context, String prefix) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PREFIX);
        intent.putExtra("prefix", prefix);
        sendIntent(context, intent);
    }

    @Override
    public void setReleaseScan(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_RELEASE);
        intent.putExtra("enable", enable);
        sendIntent(context, intent);
    }

    @Override
    public void setScanFailureBroadcast(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_FAILURE_BROADCAST);
        intent.putExtra("enable", enable);
        sendIntent(context, intent);
    }

    @Override
    public void setScanOutTime(Context context, int time) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_OUT_TIME);
        intent.putExtra("time", time);
        sendIntent(context, intent);
    }

    @Override
    public void setScanResultBroadcast(Context context, String resultAction, String data) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_RESULT_BROADCAST);
        intent.putExtra("resultAction", resultAction);
        intent.putExtra("data", data);
        sendIntent(context, intent);
    }

    @Override
    public void setSuffix(Context context, String suffix) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SUFFIX);
        intent.putExtra("suffix", suffix);
        sendIntent(context, intent);
    }

    @Override
    public void setScanResultListener(Context context, ScanCallback callback) {
        if (context == null) {
            return;
        }
        // Each call replaces the observer registered by the previous call, so only one is active.
        // With notifyForDescendants set to true, changes to URIs below this setting's URI also
        // trigger it.
        if (scanObserver != null) {
            context.getContentResolver().unregisterContentObserver(scanObserver);
        }
        // Builds the content URI for the settingKey entry in Settings.System, the same entry that
        // isScanning reads.
        Uri uri = Settings.System.getUriFor(settingKey);
        context.getContentResolver().registerContentObserver(uri, true,
                scanObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (callback != null) {
                            // The selfChange flag is ignored; each notification re-reads the
                            // setting through isScanning, so the callback gets the current state
                            // rather than a value taken from the change.
                            callback.onScanningChanged(isScanning(context));
                        }
                    }
                });
    }

    @Override
    public void stop(Context context) {
        if (context == null) {
            return;
        }
        sendIntent(context, new Intent(ACTION_REQUEST_LAST_DEC_IMAGE));
    }

    @Override
    public void setMode(Context context, int timeOut) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID);
        intent.putExtra("timeOut", timeOut);
        sendIntent(context, intent);
    }

    @Override
    public boolean isScanning(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }
        // getInt returns the default 0 when the setting is absent, so a missing entry reads as not
        // scanning. Only exactly 1 counts as scanning: a stored 2 gives false.
        return Settings.System
                .getInt(context.getContentResolver(), settingKey, 0) == 1;
    }

    /**
     * The action sent is ACTION_CLOSE with no extras. The observer registered by
     * setScanResultListener is unregistered.
     */
    @Override
    public void release(Context context) {
        if (context == null) {
            return;
        }
        // Unregistering comes before the close broadcast, so the listener gets no further changes.
        // Clearing the field lets a second release skip this step and lets setScanResultListener
        // register a new observer without touching the old one. The observer is unregistered
        // through the resolver of the context passed here.
        if (scanObserver != null) {
            context.getContentResolver().unregisterContentObserver(scanObserver);
            scanObserver = null;
        }
        sendIntent(context, new Intent(ACTION_CLOSE));
    }

    @Override
    public void enableNotification(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_ON_RELEASE);
        intent.putExtra("enable", enable);
        sendIntent(context, intent);
    }

    @Override
    public void enableReport(Context context, boolean isContinuous) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_CONTINUOUS_SCAN_RFID);
        intent.putExtra("isContinuous", isContinuous);
        sendIntent(context, intent);
    }

    // Does nothing.
    public final void ignore(String feature, String note) {
    }

    /**
     * Name of the Settings.System integer that isScanning reads and setScanResultListener
     * observes; it is an instance field, but its value is a compile-time constant.
     */
    public final String settingKey = "com_scanner_uhf_inventory_working";

    /**
     * Action strings the scanner service receives by name; a sender and its receiver must use
     * exactly the same string, so changing one breaks that command.
     */
    public static final String ACTION_OPEN = "com.rscja.scanner.action.OPEN_BARCODE_RFID";
    public static final String ACTION_CLOSE = "com.rscja.scanner.action.CLOSE_BARCODE_RFID";
    public static final String ACTION_ENABLE_FUNCTION = "com.rscja.scanner.action.ENABLE_FUNCTION_BARCODE_RFID";
    public static final String ACTION_DISABLE_FUNCTION = "com.rscja.scanner.action.DISABLE_FUNCTION_BARCODE_RFID";
    public static final String ACTION_START = "com.rscja.scanner.action.START_BARCODE_RFID";
    public static final String ACTION_STOP = "com.rscja.scanner.action.STOP_BARCODE_RFID";
    public static final String ACTION_SUCCESS_SOUND = "com.rscja.scanner.action.SUCCESS_SOUND_BARCODE_RFID";
    public static final String ACTION_FAIL_SOUND = "com.rscja.scanner.action.FAIL_SOUND_BARCODE_RFID";
    public static final String ACTION_VIBRATE = "com.rscja.scanner.action.VIBRATE_BARCODE_RFID";
    public static final String ACTION_OUTPUT = "com.rscja.scanner.action.OUTPUT_BARCODE_RFID";
    public static final String ACTION_FORMAT_BARCODE = "com.rscja.scanner.action.FORMAT_BARCODE";
    public static final String ACTION_FORMAT_RFID = "com.rscja.scanner.action.FORMAT_RFID";
    public static final String ACTION_ENABLE_ENTER = "com.rscja.scanner.action.ENABLE_ENTER_BARCODE_RFID";
    public static final String ACTION_ENABLE_TAB = "com.rscja.scanner.action.ENABLE_TAB_BARCODE_RFID";
    public static final String ACTION_PREFIX = "com.rscja.scanner.action.PREFIX_CHARACTER_BARCODE_RFID";
    public static final String ACTION_SUFFIX = "com.rscja.scanner.action.SUFFIX_CHARACTER_BARCODE_RFID";
    public static final String ACTION_TRIM_LEFT = "com.rscja.scanner.action.TRIM_LEFT_CHARACTER_BARCODE_RFID";
    public static final String ACTION_TRIM_RIGHT = "com.rscja.scanner.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID";
    public static final String ACTION_SCAN_OUT_TIME = "com.rscja.scanner.action.TIMEOUT_BARCODE_RFID";
    public static final String ACTION_FILTER_CHARACTER = "com.rscja.scanner.action.FILTER_CHARACTER_BARCODE_RFID";
    public static final String ACTION_CONTINUOUS_SCAN = "com.rscja.scanner.action.CONTINUOUS_SCAN_BARCODE_RFID";
    public static final String ACTION_CONTINUOUS_SCAN_INTERVAL_BARCODE = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID";
    public static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_BARCODE = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID";
    public static final String ACTION_CONTINUOUS_SCAN_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_RFID";
    public static final String ACTION_CONTINUOUS_SCAN_INTERVAL_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_INTERVAL_TIME_RFID";
    public static final String ACTION_UHF_POWER = "com.rscja.scanner.action.UHF_POWER";
    public static final String ACTION_CONTINUOUS_SCAN_TIMEOUT_RFID = "com.rscja.scanner.action.CONTINUOUS_SCAN_TIMEOUT_RFID";
    public static final String ACTION_RESET_CONFIG = "com.rscja.scanner.action.RESET_CONFIG_BARCODE_RFID";
    public static final String ACTION_SCAN_KEY_CONFIG = "com.rscja.scanner.action.SCAN_KEY_CONFIG_BARCODE_RFID";
    public static final String ACTION_SCAN_FAILURE_BROADCAST = "com.rscja.scanner.action.SCAN_FAILURE_BROADCAST";
    public static final String ACTION_SCAN_RESULT_BROADCAST = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST";
    public static final String ACTION_SCAN_RESULT_BROADCAST_RFID = "com.rscja.scanner.action.SCAN_RESULT_BROADCAST_RFID";
    public static final String ACTION_SCAN_RELEASE = "com.rscja.scanner.action.SCAN_RELEASESCAN";
    public static final String ACTION_SCAN_GROUP_SEPARATOR = "com.rscja.scanner.action.SCAN_GROUPSEPARATOR";
    public static final String ACTION_SCAN_AUXILIARY_LIGHT = "com.rscja.scanner.action.SCAN_AUXILIARYLIGHT";
    public static final String ACTION_SCAN_ZEBRA_PARAM_SET = "com.rscja.scanner.action.SCAN_ZEBRA_PARAM_SET";
    /**
     * A request/response pair of actions; neither is sent by any method here.
     */
    public static final String ACTION_KEYBOARD_HELPER_PARAM_REQUEST = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    public static final String ACTION_KEYBOARD_HELPER_PARAM_RESPONSE = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";
    public static final String ACTION_SCAN_BEGIN = "com.rscja.scanner.action.SCAN_BEGIN_SCANING";
    /**
     * Begin and end actions each come in two forms, a scanner.action form and a shorter legacy
     * form; nothing here sends or listens for either.
     */
    public static final String ACTION_SCAN_BEGIN_LEGACY = "com.rscja.SCAN_BEGIN_SCANING";
    public static final String ACTION_SCAN_END = "com.rscja.scanner.action.SCAN_END_SCANING";
    public static final String ACTION_SCAN_END_LEGACY = "com.rscja.SCAN_END_SCANING";
    public static final String ACTION_BARCODE_NOT_REPEAT = "com.rscja.scanner.action.BARCODE_NOT_REPEAT";
    public static final String ACTION_BARCODE_PHOTO = "com.rscja.scanner.action.BARCODE_PHOTO";
    public static final String ACTION_UHF_MODE = "com.rscja.scanner.action.UHF_MODE";
    public static final String ACTION_BARCODE_CONTINUOUS_MODE = "com.rscja.scanner.action.BARCODE_CONTINUOUS_MODE";
    public static final String ACTION_BLOCK_SCANKEY = "com.rscja.scanner.action.BLOCK_SCANKEY";
    public static final String ACTION_REQUEST_LAST_DEC_IMAGE = "com.rscja.scanner.action.REQUEST_LAST_DEC_IMAGE";
    public static final String ACTION_SCAN_ON_RELEASE = "com.rscja.scanner.action.SCAN_ON_RELEASE";
    public static final String ACTION_VIRTUAL_SCAN_BUTTON = "com.rscja.scanner.action.VIRTUAL_SCAN_BUTTON";
}
