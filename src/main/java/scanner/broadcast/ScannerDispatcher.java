/*
 * Forwards each scanner setting to one of two backends held in fields: BroadcastScanner, which
 * sends broadcast intents, and ScannerController. The constructor picks ScannerController on
 * Android 9 and later and BroadcastScanner below it; after that, setScanner runs before most
 * forwarded calls and may move to ScannerController once, based on the scanner version stored in
 * system settings. The flag isNewScan makes that settings read happen at most once per instance,
 * and no method here switches back to BroadcastScanner. isScanning, setScanMode, enableLed and
 * setPriority skip the selection and always call ScannerController, while four methods forward
 * nothing and getParameters returns null.
 */
package scanner.broadcast;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

import scanner.ScanCallback;
import scanner.ScannerControl;

/**
 * 拓展管理者
 */
public class ScannerDispatcher implements ScannerControl {
    /**
     * Public shared instance set by getInstance; like BroadcastScanner's, it can be replaced from
     * outside.
     */
    public static ScannerDispatcher instance;

    /**
     * The first call builds the dispatcher, whose constructor in turn calls getInstance on both
     * backends, so all three shared objects exist after it.
     */
    public static ScannerDispatcher getInstance() {
        if (instance == null) {
            synchronized (ScannerDispatcher.class) {
                if (instance == null) {
                    instance = new ScannerDispatcher();
                }
            }
        }
        return instance;
    }

    public String tag = "DeviceAPI_ScannerUtil";
    /**
     * Stays true until setScanner has made its settings check with a non-null context; after that
     * the check is never repeated.
     */
    public boolean isNewScan = true;
    /**
     * Broadcast backend, kept so the dispatcher can start on it below Android 9.
     */
    public ScannerControl newActionUtility = null;
    public ScannerControl scannerControl = null;
    /**
     * Backend that forwarded calls actually use; it is either newActionUtility or scannerControl.
     */
    public ScannerControl iScanner = null;

    public ScannerDispatcher() {
        newActionUtility = BroadcastScanner.getInstance();
        scannerControl = ScannerController.getInstance();
        iScanner = null;
        // On Android 9 or later iScanner already equals scannerControl, so setScanner returns at
        // once and the version setting is never read.
        if (isAtLeastPie()) {
            iScanner = scannerControl;
        } else {
            iScanner = newActionUtility;
        }
    }

    public static boolean isAtLeastPie() {
        // VERSION_CODES.P is API level 28, Android 9.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * On the first call with a context, switches to the scanner controller
     * if the installed scanner service reports major version 7 or later.
     */
    public final void setScanner(Context context) {
        // Once ScannerController is selected there is nothing more to decide, so the call ends
        // here.
        if (iScanner == scannerControl) {
            return;
        }
        Log.d(tag, "iScanner != newActionUtility");

        // Blocks a second settings read after the first check, even if that check kept the
        // broadcast backend.
        if (!isNewScan) {
            return;
        }

        // A null context skips the check without clearing isNewScan, so a later call with a real
        // context still performs it.
        if (context != null) {
            try {
                // getString yields null when the setting is absent, which the next condition
                // treats as no version; the int code defaults to 0 and is only logged.
                String strName = Settings.System.getString(context.getContentResolver(), "Scanner_versionName");
                int code = Settings.System.getInt(context.getContentResolver(), "Scanner_versionCode", 0);
                Log.d(tag, "strName=" + strName + " code=" + code);
                // Requires a dot and at least two characters before splitting on dots; for example
                // "7.1.3" splits into "7", "1", "3", and "6.9" into "6", "9".
                if (strName != null && strName.contains(".") && strName.length() >= 2) {
                    String[] versionInfo = strName.split("\\.");

                    // Only the part before the first dot counts: "7.1.3" gives 7 and switches,
                    // "10.0" gives 10 and switches, "6.9" gives 6 and stays; a part such as "v7"
                    // or an empty one from ".5" makes parseInt throw, which the catch below logs.
                    if (Integer.parseInt(versionInfo[0]) >= 7) {
                        useScanner70();
                    }
                }

            } catch (Exception ex) {
                // Any failure leaves iScanner on the broadcast backend; isNewScan is still cleared
                // below, so a bad version string keeps that choice for the life of the instance.
                Log.d(tag, "setScanner ex=" + ex.toString());
            }
            // Set outside the try, so it runs whether the check switched, stayed or failed.
            isNewScan = false;
        }
    }

    /**
     * Public, so callers can force the ScannerController path without any version check; the next
     * setScanner call then returns early.
     */
    public void useScanner70() {
        Log.d(tag, "setScanner70");
        iScanner = scannerControl;
    }

    @Override
    public void open(Context context) {
        setScanner(context);
        // Each forwarding method runs setScanner first, so the very first call with a context is
        // already routed by the version check.
        iScanner.open(context);
    }

    @Override
    public void release(Context context) {
        setScanner(context);
        iScanner.release(context);
    }

    @Override
    public void reset(Context context) {
        setScanner(context);
        iScanner.reset(context);
    }

    @Override
    public boolean isScanning(Context context) {
        // Asks ScannerController directly, without setScanner, so the answer does not depend on
        // which backend is selected and the call never triggers the version check.
        return scannerControl.isScanning(context);
    }

    @Override
    public void setCharsetMapping(Context context, String charset, String str) {
        setScanner(context);
        iScanner.setCharsetMapping(context, charset, str);
    }

    @Override
    public void setScanSymbology(Context context, int symbology, int[] keyCodes) {
        setScanner(context);
        iScanner.setScanSymbology(context, symbology, keyCodes);
    }

    @Override
    public void setPrefix(Context context, String prefixString) {
        setScanner(context);
        iScanner.setPrefix(context, prefixString);
    }

    @Override
    public void setSuffix(Context context, String suffixString) {
        setScanner(context);
        iScanner.setSuffix(context, suffixString);
    }

    @Override
    public void setScanResultBroadcast(Context context, String action, String name) {
        setScanner(context);
        iScanner.setScanResultBroadcast(context, action, name);
    }

    @Override
    public void setScanFailureBroadcast(Context context, boolean enabled) {
        setScanner(context);
        iScanner.setScanFailureBroadcast(context, enabled);
    }

    @Override
    public void setOutputMode(Context context, int outputMode) {
        setScanner(context);
        iScanner.setOutputMode(context, outputMode);
    }

    @Override
    public void enableVibrate(Context context, boolean enabled) {
        setScanner(context);
        iScanner.enableVibrate(context, enabled);
    }

    @Override
    public void enablePlaySuccessSound(Context context, boolean enabled) {
        setScanner(context);
        iScanner.enablePlaySuccessSound(context, enabled);
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean enabled) {
        setScanner(context);
        iScanner.enablePlayFailureSound(context, enabled);
    }

    @Override
    public void setScanMode(Context context, int delayTime) {
        // Goes straight to ScannerController, like isScanning, whatever backend iScanner holds.
        scannerControl.setScanMode(context, delayTime);
    }

    @Override
    public void setCodeType(Context context, int codeType) {
        setScanner(context);
        iScanner.setCodeType(context, codeType);
    }

    @Override
    public void setDelay(Context context, int delayTime) {
        setScanner(context);
        iScanner.setDelay(context, delayTime);
    }

    @Override
    public void setVolume(Context context, int volume) {
        setScanner(context);
        iScanner.setVolume(context, volume);
    }

    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        setScanner(context);
        iScanner.setBarcodeEncodingFormat(context, format);
    }

    @Override
    public void setPowerMode(Context context, int mode) {
        setScanner(context);
        iScanner.setPowerMode(context, mode);
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int time) {
        setScanner(context);
        iScanner.setContinuousScanIntervalTime(context, time);
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int time) {
        setScanner(context);
        iScanner.setContinuousScanTimeOut(context, time);
    }

    @Override
    public void enableReread(Context context, boolean enabled) {
        setScanner(context);
        iScanner.enableReread(context, enabled);
    }

    @Override
    public void setRetryCount(Context context, int time) {
        setScanner(context);
        iScanner.setRetryCount(context, time);
    }

    @Override
    public void enableTAB(Context context, boolean enabled) {
        setScanner(context);
        iScanner.enableTAB(context, enabled);
    }

    @Override
    public void enableEnter(Context context, boolean enabled) {
        setScanner(context);
        iScanner.enableEnter(context, enabled);
    }

    @Override
    public void setIllumination(Context context, int type) {
        setScanner(context);
        iScanner.setIllumination(context, type);
    }

    @Override
    public void stop(Context context) {

    }

    @Override
    public void setTimeout(Context context, int mode) {

    }

    @Override
    public void setScanOutTime(Context context, int time) {
        setScanner(context);
        iScanner.setScanOutTime(context, time);
    }

    @Override
    public void enableLed(Context context, boolean enabled) {
        // Always sent to ScannerController, bypassing setScanner and iScanner.
        scannerControl.enableLed(context, enabled);
    }

    @Override
    public void enableAimer(Context context, boolean enabled) {
        setScanner(context);
        iScanner.enableAimer(context, enabled);
    }

    @Override
    public void setParam_zebra(Context context, int key, int data) {
        setScanner(context);
        iScanner.setParam_zebra(context, key, data);
    }

    @Override
    public void setScanResultListener(Context context, ScanCallback callback) {

    }

    @Override
    public void enableContinuous(Context context, boolean enabled) {
        setScanner(context);
        iScanner.enableContinuous(context, enabled);
    }

    @Override
    public void filterCharacter(Context context, String key) {
        setScanner(context);
        iScanner.filterCharacter(context, key);
    }

    @Override
    public ScannerParameterEntity getParameters(Context context) {
        // Returns null whichever backend is selected, without asking either one.
        return null;
    }

    @Override
    public void setMaxLength(Context context, int maxLen) {
        setScanner(context);
        iScanner.setMaxLength(context, maxLen);
    }

    @Override
    public void interceptTrimLeft(Context context, int trimLeftNum) {
        setScanner(context);
        iScanner.interceptTrimLeft(context, trimLeftNum);
    }

    @Override
    public void interceptTrimRight(Context context, int trimRightNum) {
        setScanner(context);
        iScanner.interceptTrimRight(context, trimRightNum);
    }

    @Override
    public void setMode(Context context, int mode) {
        setScanner(context);
        iScanner.setMode(context, mode);
    }

    @Override
    public void enableAutoFocus(Context context, boolean enabled) {
        setScanner(context);
        iScanner.enableAutoFocus(context, enabled);
    }

    @Override
    public void enableNotification(Context context, boolean enabled) {

    }

    @Override
    public void enableReport(Context context, boolean enabled) {
        setScanner(context);
        iScanner.enableReport(context, enabled);
    }

    @Override
    public void setPriority(Context context, int mode) {
        // Always handled by ScannerController, without running the version check.
        scannerControl.setPriority(context, mode);
    }

    @Override
    public void setReleaseScan(Context context, boolean enabled) {
        setScanner(context);
        iScanner.setReleaseScan(context, enabled);
    }
}
