/*
 * Adapts the IBarcodeUtility interface to a shared ScannerControl taken from ScannerManager,
 * passing each scanner setting and command straight to it. Every interface method is synchronized
 * on the single lazily created instance and returns without effect when the Context is null.
 * Methods that take a ScanMode also return on a null mode but never read it otherwise. open sends
 * a keyboard-helper request broadcast and waits before opening the controller, while close and
 * closeKeyboardHelper both end in controller.release.
 */
package scanner3;

import android.content.Context;
import android.content.Intent;

import com.rscja.deviceapi.interfaces.IBarcodeUtility;

import scan.BarcodeUtility;
import scanner.ScannerControl;
import scanner2.ScannerManager;

public class BarcodeUtilityImpl implements IBarcodeUtility {
	/**
	 * Action names broadcast by requestKeyboardHelperParam; open sends only the second one.
	 */
	public static final String ACTION_KEYBOARD_HELPER_REQUEST = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
	public static final String SCANNER_ACTION_KEYBOARD_HELPER_REQUEST = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
	/**
	 * Fetched once when the class is initialized and shared by all instances; calls written as
	 * this.controller still reach this static field.
	 */
	public static ScannerControl controller = ScannerManager.getInstance();
	/**
	 * Set by getInstance on its first call and never cleared in this class.
	 */
	public static BarcodeUtilityImpl instance = null;

	/**
	 * Plain flag reached only through its getter and setter; no method here reads it to change
	 * what it does.
	 */
	public boolean keyboardHelperEnabled = false;
	
	/**
	 * Returns the same instance on every call after the first; the method-level lock already
	 * serializes callers, so the inner block repeats the null check under a second lock.
	 */
	public static synchronized BarcodeUtilityImpl getInstance() {
		if(instance==null) {
			synchronized (BarcodeUtilityImpl.class) {
				if(instance==null) 
				instance = new BarcodeUtilityImpl();
			}
		}
		return instance;
	}
	
	public synchronized void requestKeyboardHelperParam(Context context) {
		
		if (context == null){
			return;
		}
		
		log("getKeyboardHelperParam=");
		// Sends the same request under both action names, with no extras and no target package.
		context.sendBroadcast(new Intent(ACTION_KEYBOARD_HELPER_REQUEST));
		context.sendBroadcast(new Intent(SCANNER_ACTION_KEYBOARD_HELPER_REQUEST));
	}
	
	/**
	 * Does nothing with msg, so the log calls in this class have no effect.
	 */
	public void log(String msg) {
		// Debug logging is disabled.
	}
	
	public boolean getKeyboardHelperEnabled(){
		return this.keyboardHelperEnabled;
	}
	
	public void setKeyboardHelperEnabled(boolean enabled){
		this.keyboardHelperEnabled = enabled;
	}

	@Override
	public synchronized void close(Context context, BarcodeUtility.ScanMode scanmode) {
		if (context == null || scanmode == null){
			return;
		}
		
		// The scan mode is checked for null but not passed on; this releases the whole controller,
		// exactly as closeKeyboardHelper does.
		controller.release(context);
	}

	@Override
	public synchronized void closeKeyboardHelper(Context context) {
		if (context == null){
			return;
		}
		
		controller.release(context);
	}

	@Override
	public synchronized void enableContinuousScan(Context context, boolean enabled) {
		if (context == null){
			return;
		}
		
		// Like the setters below, this forwards the value unchanged; intervals, timeouts and trim
		// counts are not range-checked in this class.
		this.controller.enableContinuous(context, enabled);
	}

	@Override
	public synchronized void enableEnter(Context context, boolean enabled) {
		if (context == null){
			return;
		}
		
		this.controller.enableEnter(context, enabled);
	}

	@Override
	public synchronized void enablePlayFailureSound(Context context, boolean enabled) {
		if (context == null){
			return;
		}
		
		this.controller.enablePlayFailureSound(context, enabled);
	}

	@Override
	public synchronized void enablePlaySuccessSound(Context context, boolean enabled) {
		if (context == null){
			return;
		}
		
		this.controller.enablePlaySuccessSound(context, enabled);
	}
	
	@Override
	public synchronized void enableTAB(Context context, boolean enabled) {
		if (context == null){
			return;
		}		
		
		this.controller.enableTAB(context, enabled);
	}



	@Override
	public synchronized void enableVibrate(Context context, boolean enabled) {
		if (context == null){
			return;
		}
		
		this.controller.enableVibrate(context, enabled);
	}

	@Override
	public synchronized void filterCharacter(Context context, String filters) {
		if (context == null){
			return;
		}
		
		this.controller.filterCharacter(context, filters);
	}

	@Override
	public synchronized void interceptTrimLeft(Context context, int trims) {
		if (context == null){
			return;
		}		
		
		this.controller.interceptTrimLeft(context, trims);
	}

	@Override
	public synchronized void interceptTrimRight(Context context, int trims) {
		if (context == null){
			return;
		}
		
		this.controller.interceptTrimRight(context, trims);
	}

	@Override
	public synchronized void open(Context context, BarcodeUtility.ScanMode scanmode) {
		if (context == null || scanmode == null){
			return;
		}
		// Requests the keyboard helper parameters under the scanner action only, before the
		// controller is opened.
		Intent intent = new Intent(SCANNER_ACTION_KEYBOARD_HELPER_REQUEST);
		intent.setPackage("");
		context.sendBroadcast(intent);
		
		try {
			// Waits 800 ms while holding this object's lock, so every other synchronized call on
			// the instance waits too; if interrupted, the trace is printed and the open still goes
			// ahead.
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		controller.open(context);
	}

	@Override
	public synchronized void openKeyboardHelper(Context context) {
		if (context == null){
			return;
		}
		
		// Opens the controller directly, without the broadcast and the wait that open performs.
		this.controller.open(context);
	}

	@Override
	public synchronized void setBarcodeEncodingFormat(Context context, int fmt) {
		if (context == null){
			return;
		}
		
		controller.setBarcodeEncodingFormat(context, fmt);
	}

	@Override
	public synchronized void setContinuousScanIntervalTime(Context context, int time) {
		if (context == null){
			return;
		}
		
		this.controller.setContinuousScanIntervalTime(context, time);
	}

	@Override
	public synchronized void setContinuousScanTimeOut(Context context, int time) {
		if (context == null){
			return;
		}
		
		this.controller.setContinuousScanTimeOut(context, time);
	}

	@Override
	public synchronized void setOutputMode(Context context, int mode) {
		if (context == null){
			return;
		}		
		
		this.controller.setOutputMode(context, mode);
	}
	
	@Override
	public synchronized void setParam_zebra(Context context, int index, int value) {
		if (context == null){
			return;
		}
		
		// index and value are forwarded as given; their meaning is left to the controller.
		controller.setParam_zebra(context, index, value);
	}

	@Override
	public synchronized void setPrefix(Context context, String prefix) {
		if (context == null){
			return;
		}		

		this.controller.setPrefix(context, prefix);		
	}

	@Override
	public synchronized void setReleaseScan(Context context, boolean enabled) {
		if (context == null){
			return;
		}
		
		this.controller.setReleaseScan(context, enabled);
	}

	@Override
	public synchronized void setScanFailureBroadcast(Context context, boolean enabled) {
		if (context == null){
			return;
		}
		
		this.controller.setScanFailureBroadcast(context, enabled);
	}

	@Override
	public synchronized void setScanOutTime(Context context, int timeout) {
		if (context == null){
			return;
		}
		
		this.controller.setScanOutTime(context, timeout);
	}

	@Override
	public synchronized void setScanResultBroadcast(Context context, String action, String result) {
		if (context == null){
			return;
		}
		
		this.controller.setScanResultBroadcast(context, action, result);
	}

	@Override
	public synchronized void setSuffix(Context context, String suffix) {
		if (context == null){
			return;
		}
		
		log("设置后缀字符 suffix="+suffix);
		this.controller.setSuffix(context, suffix);
	}

	@Override
	public synchronized void startScan(Context context, BarcodeUtility.ScanMode scanmode) {
		if (context == null || scanmode == null){
			return;
		}
		
		// Starts a scan without checking whether open was called; this class keeps no open or
		// closed state.
		controller.start(context);
	}

	@Override
	public synchronized void stopScan(Context context, BarcodeUtility.ScanMode scanmode) {
		if (context == null || scanmode == null){
			return;
		}
		controller.stop(context);
	}
}
