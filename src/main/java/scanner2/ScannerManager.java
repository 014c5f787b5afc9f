/*
 * Provides one process-wide scanner facade that forwards every ScannerControl call unchanged to a
 * delegate picked when the singleton is first built. SdkConfig platform type 2 selects
 * DeviceApiScannerImpl and type 1 selects ScannerDispatcher; no other value sets a delegate.
 * Callers reach it through getInstance. The Context and arguments they pass go through untouched,
 * as do the return values.
 */
package scanner2;

import scanner.ScanCallback;
import scanner.ScannerControl;

import android.content.Context;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

import scanner.broadcast.ScannerDispatcher;

import scanner5.DeviceApiScannerImpl;

import sdk.SdkConfig;

public class ScannerManager implements ScannerControl {
    public String logTag = "DeviceAPI_ScannerUtil";
    /**
     * Holds the singleton once getInstance has built it. release does not clear it, so later
     * getInstance calls return the same object and delegate.
     */
    public static ScannerManager instance;
    /**
     * Remains null when the platform type is neither 1 nor 2. In that case every forwarded call
     * throws NullPointerException.
     */
    public ScannerControl delegate = null;

    /**
     * This class never reassigns the delegate after construction, so the platform type must be
     * configured before the first getInstance call.
     */
    public ScannerManager() {
        // the platform type selects the scanner implementation
        if (SdkConfig.getInstance().getPlatformType() == 2){
            delegate = DeviceApiScannerImpl.getInstance();
        }else if (SdkConfig.getInstance().getPlatformType() == 1){
            delegate = ScannerDispatcher.getInstance();
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance is built, and the
     * inner check under the class lock stops two threads from both constructing it.
     */
    public static ScannerManager getInstance() {
        if (instance == null) {
            synchronized (ScannerManager.class) {
                if (instance == null) {
                    instance = new ScannerManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void enableNotification(Context context, boolean isSet) {
        // Each method below only forwards to delegate with the same arguments. ScannerManager adds
        // no checks, defaults or state of its own.
        delegate.enableNotification(context, isSet);
    }

    @Override
    public void enableReport(Context context, boolean isOpen) {
        delegate.enableReport(context, isOpen);
    }

    /**
     * setScanMode, setVolume and setCodeType pass their int values through without interpretation;
     * their meaning is defined by the delegate.
     */
    @Override
    public void setScanMode(Context context, int type) {
        delegate.setScanMode(context, type);
    }

    @Override
    public void setVolume(Context context, int type) {
        delegate.setVolume(context, type);
    }

    @Override
    public void enableLed(Context context, boolean isOn) {
        delegate.enableLed(context, isOn);
    }

    @Override
    public void setIllumination(Context context, int level) {
        delegate.setIllumination(context, level);
    }

    @Override
    public void enableAimer(Context context, boolean isOn) {
        delegate.enableAimer(context, isOn);
    }

    @Override
    public void enableEnter(Context context, boolean isOn) {
        delegate.enableEnter(context, isOn);
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean isOn) {
        delegate.enablePlayFailureSound(context, isOn);
    }

    @Override
    public void enablePlaySuccessSound(Context context, boolean isOn) {
        delegate.enablePlaySuccessSound(context, isOn);
    }

    @Override
    public void enableTAB(Context context, boolean isOn) {
        delegate.enableTAB(context, isOn);
    }

    @Override
    public void enableVibrate(Context context, boolean isOn) {
        delegate.enableVibrate(context, isOn);
    }

    @Override
    public void setCodeType(Context context, int type) {
        delegate.setCodeType(context, type);
    }

    @Override
    public void filterCharacter(Context context, String filterStr) {
        delegate.filterCharacter(context, filterStr);
    }

    /**
     * The symbologyIds array is passed on by reference, and no copy is made here.
     */
    @Override
    public void setScanSymbology(Context context, int codeId, int[] symbologyIds) {
        delegate.setScanSymbology(context, codeId, symbologyIds);
    }

    @Override
    public void setPowerMode(Context context, int enableSleep) {
        delegate.setPowerMode(context, enableSleep);
    }

    @Override
    public void setCharsetMapping(Context context, String originChar, String destChar) {
        delegate.setCharsetMapping(context, originChar, destChar);
    }

    @Override
    public void interceptTrimLeft(Context context, int skipIndex) {
        delegate.interceptTrimLeft(context, skipIndex);
    }

    @Override
    public void interceptTrimRight(Context context, int skipIndex) {
        delegate.interceptTrimRight(context, skipIndex);
    }

    @Override
    public void reset(Context context) {
        delegate.reset(context);
    }

    @Override
    public void setMaxLength(Context context, int maxLength) {
        delegate.setMaxLength(context, maxLength);
    }

    @Override
    public void enableAutoFocus(Context context, boolean isOn) {
        delegate.enableAutoFocus(context, isOn);
    }

    @Override
    public void setTimeout(Context context, int timeout) {
        delegate.setTimeout(context, timeout);
    }

    @Override
    public void setDelay(Context context, int delay) {
        delegate.setDelay(context, delay);
    }

    @Override
    public void enableContinuous(Context context, boolean isOn) {
        delegate.enableContinuous(context, isOn);
    }

    /**
     * This class does not track whether open has been called, so the order of open, stop and
     * release is not checked here.
     */
    @Override
    public void open(Context context) {
        delegate.open(context);
    }

    /**
     * Returns exactly what the delegate returns, including null if the delegate gives null.
     */
    @Override
    public ScannerParameterEntity getParameters(Context context) {
        return delegate.getParameters(context);
    }

    @Override
    public void setPriority(Context context, int priority) {
        delegate.setPriority(context, priority);
    }

    @Override
    public void setRetryCount(Context context, int count) {
        delegate.setRetryCount(context, count);
    }

    @Override
    public void enableReread(Context context, boolean isOn) {
        delegate.enableReread(context, isOn);
    }

    @Override
    public void setBarcodeEncodingFormat(Context context, int scanResultEncoding) {
        delegate.setBarcodeEncodingFormat(context, scanResultEncoding);
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int millisecond) {
        delegate.setContinuousScanIntervalTime(context, millisecond);
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int millisecond) {
        delegate.setContinuousScanTimeOut(context, millisecond);
    }

    @Override
    public void setOutputMode(Context context, int mode) {
        delegate.setOutputMode(context, mode);
    }

    /**
     * type and val are forwarded without any interpretation here.
     */
    @Override
    public void setParam_zebra(Context context, int type, int val) {
        delegate.setParam_zebra(context, type, val);
    }

    @Override
    public void setPrefix(Context context, String prefix) {
        delegate.setPrefix(context, prefix);
    }

    @Override
    public void setReleaseScan(Context context, boolean isOn) {
        delegate.setReleaseScan(context, isOn);
    }

    @Override
    public void setScanFailureBroadcast(Context context, boolean isNeedBroadcast) {
        delegate.setScanFailureBroadcast(context, isNeedBroadcast);
    }

    @Override
    public void setScanOutTime(Context context, int milliseconds) {
        delegate.setScanOutTime(context, milliseconds);
    }

    /**
     * pkg and action are forwarded as given, including null or empty strings.
     */
    @Override
    public void setScanResultBroadcast(Context context, String pkg, String action) {
        delegate.setScanResultBroadcast(context, pkg, action);
    }

    @Override
    public void setSuffix(Context context, String suffix) {
        delegate.setSuffix(context, suffix);
    }

    /**
     * The callback goes only to the delegate. This class keeps no reference to it, so replacing
     * the listener is up to the delegate.
     */
    @Override
    public void setScanResultListener(Context context, ScanCallback scanCallback) {
        delegate.setScanResultListener(context, scanCallback);
    }

    @Override
    public void stop(Context context) {
        delegate.stop(context);
    }

    @Override
    public void setMode(Context context, int mode) {
        delegate.setMode(context, mode);
    }

    /**
     * The scanning state comes solely from the delegate; this facade tracks none.
     */
    @Override
    public boolean isScanning(Context context) {
        return delegate.isScanning(context);
    }

    /**
     * Releasing the delegate leaves instance and delegate in place, so a later open goes to the
     * same delegate object.
     */
    @Override
    public void release(Context context) {
        delegate.release(context);

    }
}
