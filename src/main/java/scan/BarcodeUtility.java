/*
 * Presents one IBarcodeUtility facade whose calls are all forwarded to a backend chosen from the
 * configured scanner type when the singleton is constructed. Every operation is synchronized on
 * the facade, so calls from different threads reach the backend one at a time. Each operation
 * drops the call without notice when the Context is null, and open, close, startScan and stopScan
 * also drop it when the ScanMode is null. The PREF_ and ACTION_ constants give callers fixed
 * preference keys and intent action strings. ScanMode carries the integer code that goes with
 * those four calls.
 */
package scan;

import android.content.Context;

import com.rscja.deviceapi.interfaces.IBarcodeUtility;

import config.SdkConfig;

public class BarcodeUtility implements IBarcodeUtility {

	/**
	 * Public and mutable; getInstance constructs only while it is null.
	 */
	public static BarcodeUtility instance;

	/**
	 * The synchronized modifier and the inner block both lock BarcodeUtility.class, so the first
	 * caller builds the instance and later callers get the same object.
	 */
	public static synchronized BarcodeUtility getInstance() {
		if (instance == null) {
			synchronized (BarcodeUtility.class) {
				if (instance == null) {
					instance = new BarcodeUtility();
				}
			}
		}
		return instance;
	}

	/**
	 * Static, so every BarcodeUtility that is constructed overwrites the backend used by all of
	 * them.
	 */
	public static IBarcodeUtility utility;

	/**
	 * Queries SdkConfig twice: type 2 picks one backend and type 1 the other. Other values leave
	 * utility unchanged, which is null on first construction, so later forwarding calls would
	 * throw NullPointerException.
	 */
	public BarcodeUtility() {
		if(SdkConfig.getInstance().getScannerType()==2) {
			utility = device.barcode.BarcodeUtilityFacade.getInstance();
		} else if(SdkConfig.getInstance().getScannerType()==1) {
			utility = scanner3.BarcodeUtilityImpl.getInstance();
		}
	}

	/**
	 * Key strings, most sharing the "scanner_" prefix except PREF_CONTINUOUS_MODE; they are plain
	 * constants and this class does not interpret them.
	 */
	public static final String PREF_PREFIX = "scanner_etPrefix";
	public static final String PREF_SUFFIX = "scanner_etSuffix";
	public static final String PREF_TIMEOUT = "scanner_TimeOut";
	public static final String PREF_VIBRATE = "scanner_Vibrate";
	public static final String PREF_BROADCAST = "scanner_etBroadcast";
	public static final String PREF_TARGET = "scanner_target";
	public static final String PREF_TAB = "scanner_cbTab";
	public static final String PREF_ENTER = "scanner_cbEnter";
	public static final String PREF_SOUND = "scanner_Sound";
	public static final String PREF_BARCODE_2D = "scanner_cbBarcode2D_s";
	public static final String PREF_BARCODE_1D = "scanner_cbBarcode1D";
	public static final String PREF_CONTINUOUS = "scanner_Continuous";

	public static final String PREF_CONTINUOUS_MODE = "ContinuousMode";
	public static final String PREF_CONTINUOUS_INTERVAL = "scanner_ContinuousIntervalTime";
	public static final String PREF_CONTINUOUS_TIMEOUT = "scanner_ContinuousTimeOut";
	public static final String PREF_OPEN = "scanner_cbOpen";
	public static final String PREF_FILTER_CHARS = "scanner_FilterChars";
	public static final String PREF_START_INDEX = "scanner_etStartIndex";
	public static final String PREF_END_INDEX = "scanner_etEndIndex";
	public static final String PREF_SCAN_KEY_CODE_1 = "scanner_scanKeyCode_1";
	public static final String PREF_SCAN_KEY_CODE_3 = "scanner_scanKeyCode_3";
	public static final String PREF_BROADCAST_KEY = "scanner_etBroadcastKey";

	public static final String PREF_FAILURE_BROADCAST = "scanner_failureBroadcast";
	public static final String PREF_FAILURE_SOUND = "scanner_failureSound";
	public static final String PREF_BARCODE_NOT_REPEAT = "scanner_BarcodeNotRepeat";
	public static final String PREF_ILLUMINATION_POWER_LEVEL = "scanner_IlluminationPowerLevel";
	public static final String PREF_ERKOS = "scanner_cbERKOS";

	public static final String PREF_FORMAT_BARCODE = "scanner_format_barcode";
	/**
	 * The two request actions differ only in their package-style prefix, while the response action
	 * shares the android.intent prefix with the second request.
	 */
	public static final String ACTION_RSCJA_KEYBOARD_HELPER_REQUEST = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
	public static final String ACTION_KEYBOARD_HELPER_REQUEST = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
	public static final String ACTION_KEYBOARD_HELPER_RESPONSE = "android.intent.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";

	/**
	 * Each constant carries the integer that getValue returns, for example BARCODE_2D gives 2 and
	 * AUTOMATIC_ADAPTATION gives 101, leaving a gap after the three small codes.
	 */
	public enum ScanMode {
		/** 1D Scan Mode **/
		BARCODE_1D(0), BARCODE_2D_H(1), BARCODE_2D(2),
		/** Automatic adaptation mode **/
		AUTOMATIC_ADAPTATION(101);

		private final int value;

		private ScanMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	@Override
	public synchronized void open(Context context, ScanMode scanMode) {
		// Both arguments are required; if either is null the call returns without reaching the
		// backend and without any signal to the caller.
		if (context == null || scanMode == null)
			return;
		utility.open(context, scanMode);
	}

	@Override
	public synchronized void close(Context context, ScanMode scanMode) {
		if (context == null || scanMode == null)
			return;
		utility.close(context, scanMode);
	}

	@Override
	public synchronized void startScan(Context context, ScanMode scanMode) {
		if (context == null || scanMode == null)
			return;
		utility.startScan(context, scanMode);
	}

	@Override
	public synchronized void stopScan(Context context, ScanMode scanMode) {
		if (context == null || scanMode == null)
			return;
		utility.stopScan(context, scanMode);
	}

	@Override
	public synchronized void setScanResultBroadcast(Context context, String action, String result) {
		// Only the Context is checked; action and result, null included, go to the backend
		// unchanged, so how they are handled is up to the backend.
		if(context==null)return;
		utility.setScanResultBroadcast(context,action,result);
	}

	@Override
	public synchronized void setOutputMode(Context context, int mode) {
		if(context==null)return;
		utility.setOutputMode(context,mode);
	}

	@Override
	public synchronized void enableEnter(Context context, boolean enable) {
		if(context==null)return;
		utility.enableEnter(context,enable);
	}

	@Override
	public synchronized void enableTAB(Context context, boolean enable) {
		if(context==null)return;
		utility.enableTAB(context,enable);
	}

	@Override
	public synchronized void enableVibrate(Context context, boolean enable) {
		if(context==null)return;
		utility.enableVibrate(context,enable);
	}

	@Override
	public synchronized void setPrefix(Context context, String prefix) {
		if(context==null)return;
		utility.setPrefix(context,prefix);
	}

	@Override
	public synchronized void setSuffix(Context context, String suffix) {
		if(context==null)return;
		utility.setSuffix(context,suffix);
	}

	/**
	 * The number is forwarded without a range check, so negative or oversized counts are left to
	 * the backend.
	 */
	@Override
	public synchronized void interceptTrimLeft(Context context, int number) {
		if(context==null)return;
		utility.interceptTrimLeft(context,number);
	}

	@Override
	public synchronized void interceptTrimRight(Context context, int number) {
		if(context==null)return;
		utility.interceptTrimRight(context,number);
	}

	@Override
	public synchronized void filterCharacter(Context context, String filterChars) {
		if(context==null)return;
		utility.filterCharacter(context,filterChars);
	}

	@Override
	public synchronized void setScanFailureBroadcast(Context context, boolean enable) {
		if(context==null)return;
		utility.setScanFailureBroadcast(context,enable);
	}

	@Override
	public synchronized void setReleaseScan(Context context, boolean enable) {
		if(context==null)return;
		utility.setReleaseScan(context,enable);
	}

	@Override
	public synchronized void enablePlayFailureSound(Context context, boolean enable) {
		if(context==null)return;
		utility.enablePlayFailureSound(context,enable);
	}

	@Override
	public synchronized void enablePlaySuccessSound(Context context, boolean enable) {
		if(context==null)return;
		utility.enablePlaySuccessSound(context,enable);
	}

	@Override
	public synchronized void enableContinuousScan(Context context, boolean enable) {
		if(context==null)return;
		utility.enableContinuousScan(context,enable);
	}

	/**
	 * Times are passed as raw ints with no unit conversion or bounds check here.
	 */
	@Override
	public synchronized void setContinuousScanIntervalTime(Context context, int time) {
		if(context==null)return;
		utility.setContinuousScanIntervalTime(context,time);
	}

	@Override
	public synchronized void setContinuousScanTimeOut(Context context, int time) {
		if(context==null)return;
		utility.setContinuousScanTimeOut(context,time);
	}

	@Override
	public synchronized void setBarcodeEncodingFormat(Context context, int format) {
		if (context == null) return;
		utility.setBarcodeEncodingFormat(context,format);
	}

	/**
	 * index and value reach the backend untouched; this facade does not know which parameter an
	 * index names.
	 */
	@Override
	public synchronized void setParam_zebra(Context context, int index, int value) {
		if (context == null) return;
		utility.setParam_zebra(context,index,value);
	}

	@Override
	public synchronized void setScanOutTime(Context context, int time) {
		if (context == null) return;
		utility.setScanOutTime(context,time);
	}

	/**
	 * Opening and closing the keyboard helper pass only the Context, so any state between the two
	 * calls is kept by the backend.
	 */
	@Override
	public synchronized void openKeyboardHelper(Context context) {
		if(context==null)return;
		utility.openKeyboardHelper(context);
	}

	@Override
	public synchronized void closeKeyboardHelper(Context context) {
		if(context==null)return;
		utility.closeKeyboardHelper(context);
	}

}
