/*
 * Drives a Datalogic EVL imaging scanner as a process-wide singleton behind the BarcodeScanner
 * API. open() creates the EVL instance with this object as observer, registers a result manager
 * and an event manager, and takes the command manager. startScan() and stopScan() switch the
 * reader phase on and off, guarded by the idle flag, while a delayed handler message enforces the
 * scan timeout. EVL notifies through c() on its own thread, which only posts messages; ScanHandler
 * on the main looper then drains results into BarcodeEntity objects for the DecodeCallback2
 * listener, drains events, or reports a timeout. The remaining methods pass configuration, aiming
 * and light settings to the command manager, the native library or a sysfs file.
 */
package barcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.datalogic.iptech.evl.EvlManager;
import com.datalogic.iptech.evl.IEvlObserver;
import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.command.EvlProperty;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;
import com.mobydata.NativeLib;
import com.rscja.deviceapi.entity.BarcodeEntity;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import config2.DeviceConfig;
import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import logging.Logger;
import scan.BarcodeScanner;
import util2.SysfsWriter;

/**
 * Implements IEvlObserver so that EVL can call c() when a manager has data; open() registers this
 * singleton through EVLCreate(this).
 */
public class EvlBarcodeScanner extends BarcodeScanner implements IEvlObserver {
	public static String TAG = "MobyDataDecoder";
	/**
	 * Last event code seen in EVENT_POLL other than 14; reset to -1 by startScan so each scan
	 * starts with no prior event.
	 */
	public int lastEvent = -1;
	public NativeLib nativeLib = new NativeLib();

	static {
		// The native library is loaded once, when the class is first initialised, and only when
		// DeviceConfig.enabled is set; otherwise this block loads nothing.
		if (DeviceConfig.enabled) {
			Logger.i(TAG, "System.loadLibrary(hwtoevl) being");
			System.loadLibrary("hwtoevl");
			Logger.i(TAG, "System.loadLibrary(hwtoevl) end");
		} else {
			Logger.i(TAG, "不加载so");
		}
	}

	/**
	 * Start of the current scan in epoch milliseconds; set by startScan and subtracted from the
	 * current time to give the decode or timeout duration reported to the listener.
	 */
	public long decodeStartTime = System.currentTimeMillis();
	/**
	 * Scan timeout in milliseconds read by startTimeout; 10000 is ten seconds until setTimeOut
	 * changes it.
	 */
	public int timeoutMs = 10000;

	// ResultManager that handles out-going data
	public EvlResultManager resultManager = null;
	// CommandManager that issues shared commands
	public EvlCommandManager commandManager = null;
	public EvlEventManager eventManager = null; // EventManager that issues
												// asynchronous events
	public EvlManager evlManager = EvlManager.getEvlInstance();

	/**
	 * Created eagerly at class load, after the static block above, because static initializers run
	 * in textual order, so the library load happens first.
	 */
	public static EvlBarcodeScanner instance = new EvlBarcodeScanner(); // 单例

	public static EvlBarcodeScanner getInstance() {
		return instance;
	}

	// EvlObserver interface method
	public void c(long mgrId) {
		// Called on an EVL thread; the manager id tells which registration fired, matched against
		// the ids the managers got in open().
		if (mgrId == resultManager.GetID()) {
			// must not issue user I/O from this thread: post a message to the
			// handler to notify a decoded barcode
			postDecodeComplete();

		} else if (mgrId == eventManager.GetID()) {
			// must not issue user I/O from this thread:post a message to the
			// handler to check EVL events
			postEventPoll();
		} else {
			Logger.e(TAG, "Arrived unmanaged event");
		}
	}

	// Handles decode results, EVL events and scan timeouts on the main looper
	public class ScanHandler extends Handler {

		/**
		 * open() passes the context's main looper, so every message below runs on the main thread
		 * one at a time and never overlaps another.
		 */
		public ScanHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			String barcode;
			switch (msg.what) {
			case DECODE_COMPLETE:
				Logger.d(getTag(), "handleMessage DECODE_COMPLETE ");
				// Cancelling first removes a pending TIME_OUT, so a scan that produced a result
				// does not also report a timeout.
				cancelTimeout();
				try {
					// Drains every queued result: GetResult returns null once none remain, so
					// several results from one notification are each delivered.
					EvlResult result = resultManager.GetResult();
					while (null != result) {
						// Text is built from the first stringLength bytes with the platform
						// default charset, while setBarcodeBytesData below receives the whole
						// stringValue array.
						barcode = new String(result.stringValue, 0,
								result.stringLength);
						Logger.d(getTag(), "handleMessage DECODE_COMPLETE barcode="
								+ barcode);
						if (null != scanCallbackListener) {
							BarcodeEntity data = null;
							// Elapsed time since startScan, e.g. a start at 1000 and a result at
							// 1350 gives 350 ms; the long difference is cast to int.
							int time = (int) (System.currentTimeMillis() - decodeStartTime);
							// Beeps once per delivered result, before the listener is called.
							if (null != beeper) {
								beeper.beep();
							}
							data = new BarcodeEntity();
							data.setBarcodeBytesData(result.stringValue);
							data.setBarcodeData(barcode);
							data.setDecodeTime(time);
							data.setResultCode(1);
							data.setBarcodeSymbology(result.symbology);
							scanCallbackListener.onDecode(data);
						} else {
							// Without a listener the result is still consumed from EVL and then
							// dropped, with no beep.
							Logger.d(getTag(), "scanCallbackListener == null");
						}
						result = resultManager.GetResult();
					}

				} catch (EVLException ex) {
					ex.printStackTrace();
				}
				break;
			case EVENT_POLL:
				try {
					// Events are drained the same way; a code of 0 means none are left.
					int evlevent = eventManager.GetEvent();
					while (0 != evlevent) {
						Logger.d(getTag(), "handleMessage ==>evEventManager Event received: "
								+ evlevent);
						switch (evlevent) {
						// hardware failure
						case 14:
							Logger.d(getTag(),
									"handleMessage ==>evEventManager Hardware failure");
							break;
						default:
							Logger.d(getTag(),
									"handleMessage ==>evEventManager lastEvent="
											+ lastEvent);
							if (evlevent == 18) {
								if (lastEvent == 18) {
								}
							}
							// Every event other than 14 is remembered here, so after the loop
							// lastEvent holds the newest such code.
							lastEvent = evlevent;
							break;
						}
						evlevent = eventManager.GetEvent();
					}

				} catch (EVLException ex) {
					Logger.e(getTag(),
							"handleMessage ==>evEventManager   EVLException  ex="
									+ ex.toString());
				}
				break;
			// Reached only when startTimeout's delayed message was not removed by a result or by
			// stopScan within timeoutMs.
			case TIME_OUT:
				Logger.d(getTag(), "handleMessage timeout ");
				if (null != scanCallbackListener) {
					BarcodeEntity data = null;
					int time = (int) (System.currentTimeMillis() - decodeStartTime);
					// A timeout still reaches the listener, as an entity built from 0 and the
					// elapsed time, with no result read from EVL.
					data = new BarcodeEntity(0, time);
					scanCallbackListener.onDecode(data);
				} else {
					Logger.d(getTag(), "scanCallbackListener == null");
				}
				break;
			}
		}
	};

	/**
	 * The three message codes are distinct, so removeMessages(TIME_OUT) in cancelTimeout leaves
	 * pending decode and event messages in place.
	 */
	private final static int DECODE_COMPLETE = 4080;
	private final static int EVENT_POLL = 1;
	private final static int TIME_OUT = 4081;

	public BarcodeScanner.DecodeCallback2 scanCallbackListener = null;
	public ScanHandler handler = null;

	/**
	 * True while no scan is running; startScan sets it false only when it was true, which keeps a
	 * second PhaseOn from being issued during a scan.
	 */
	public AtomicBoolean idle = new AtomicBoolean(true);
	public LinkedBlockingQueue<BarcodeEntity> barcodeQueue = new LinkedBlockingQueue<BarcodeEntity>(
			1024);
	public Context context = null;
	public ScanFeedback beeper = null;

	@Override
	public void setDecodeCallback(DecodeCallback2 listener) {
		scanCallbackListener = listener;
	}

	@Override
	public void setTimeOut(int seconds) {
		// Converts seconds to milliseconds, e.g. 5 gives 5000; only scans started afterwards use
		// it, since startTimeout reads timeoutMs then. Inputs above 2147483 overflow int.
		timeoutMs = seconds * 1000;
	}

	@Override
	public synchronized boolean open(Context ctx) {
		// The queue is cleared and the context stored before any check, so even a failing or
		// repeated call replaces them.
		barcodeQueue.clear();
		this.context = ctx;
		if (context == null) {
			return false;
		}
		// An already open scanner returns true without creating managers again.
		if (isOpen()) {
			Logger.i(getTag(), "open() 扫描头已经打开!");
			return true;
		}
		try {
			// Registers this object as the observer; any result other than 1 fails open with
			// nothing else created.
			int nRet = evlManager.EVLCreate(this);
			if (nRet != 1) {
				Logger.e(getTag(), "EVLCreate returned: " + nRet);
				return false;
			} else {
				// The handler is created once and reused across close and reopen, staying bound to
				// the first context's main looper.
				if (handler == null) {
					Logger.i(getTag(), " mHandler = new ScanHandler())");
					handler = new ScanHandler(context.getMainLooper());
				}

				EvlResultRegistrationParams resultParams = new EvlResultRegistrationParams();

				// create result manager that get data
				resultManager = evlManager
						.CreateResultManager(resultParams);

				Logger.i(getTag(), "ResultManager id is: "
						+ resultManager.GetID());

				EvlEventRegistrationParams eventParams = new EvlEventRegistrationParams();
				eventParams.eventType = 224;

				eventManager = evlManager.CreateEventManager(eventParams);

				Logger.i(getTag(), "EventManager id is "
						+ eventManager.GetID());
				// get command manager
				commandManager = evlManager.GetCommandManager();
				// retrieve and log EVL version number
				EvlProperty prop = new EvlProperty(152);
				commandManager.GetProperty(prop);
				Logger.i(getTag(), "EVL Version: " + prop.toString());

				// retrieve and log decoder lib version number
				prop = new EvlProperty(17011);
				commandManager.GetProperty(prop);
				Logger.i(getTag(), "Dec lib Version: " + prop.toString());

				// The feedback object is created once and kept, but started on every successful
				// open; close() releases it.
				if (null == beeper) {
					beeper = FeedbackFactory.getInstance().create();
				}
				if (null != beeper) {
					beeper.start(ctx);
				}
				// Only reached after both managers are created and both properties are read, so
				// isOpen() turns true only on full success.
				setOpened(true);
				Logger.i(getTag(), "open() 成功!");
				return true;
			}
		} catch (EVLException eex) {
			// An EVL failure destroys the partial EVL instance, ignoring errors from that destroy;
			// any other exception returns false without that cleanup.
			Logger.e(getTag(), "open EVL exception: " + eex.toString());
			// release EVL resources on failure
			try {
				evlManager.EVLDestroy();
			} catch (EVLException ex) {
			}
		} catch (Exception ex) {
			Logger.e(getTag(), "open Exception: " + ex.toString());
		}
		Logger.e(getTag(), "open() 失败!");
		return false;
	}

	// 使用此方法,关闭对应的 open()方法
	@Override
	public synchronized void close() {
		Logger.i(getTag(), "close()");
		try {
			// Clears and releases resources.
			// Since EVL must be re-initialized, ends EVL operability
			if (null != evlManager) {
				// EVLDestroy ends the EVL session, so a later open() must call EVLCreate again and
				// build new managers; the manager fields keep their old objects until then.
				int nRet = evlManager.EVLDestroy();
				Logger.i(getTag(), "close nRet= " + nRet);
			}
		} catch (EVLException ev) {
			Logger.e(getTag(), "close EVLException: " + ev.toString());
		}
		// idle and the opened flag are reset even when EVLDestroy throws, so startScan is refused
		// until open() succeeds again.
		idle.set(true);
		setOpened(false);

		if (beeper != null) {
			beeper.release();
		}
	}

	@Override
	public synchronized boolean startScan() {
		try {
			// Needs both a command manager from an earlier open and the open state; either missing
			// returns false.
			if (commandManager != null) {
				if (!isOpen()) {
					Logger.i(getTag(), "startScan()   isOpen==false");
					return false;
				}
				if (idle.get()) {
					idle.set(false);
					// Start time and lastEvent are reset before PhaseOn so the reported decode
					// time covers the whole phase.
					decodeStartTime = System.currentTimeMillis();
					Logger.d(getTag(), "scanner.doStart()  decodeStartTime="
							+ decodeStartTime);
					lastEvent = -1;
					Logger.i(getTag(), "startScan()  PhaseOn begin ");
					int nRet = commandManager.PhaseOn();
					Logger.d(getTag(), "startScan() PhaseOn end nRet: " + nRet);
					// Only a return of 1 schedules the timeout; any other value puts idle back so
					// the next startScan can retry.
					if (nRet == 1) {
						startTimeout();
						return true;
					} else {
						Logger.d(getTag(), "idata startScan() fail");
						idle.set(true);
					}
				} else {
					Logger.d(getTag(), "还在扫描中,startScan不执行!");
				}
			} else {
				Logger.e(getTag(), "commandManager==null");
			}
		} catch (EVLException ev) {
			// An EVL error closes the whole scanner, so the caller must open() again before
			// scanning.
			Logger.e(getTag(), "startScan() EVLException: " + ev.toString());
			idle.set(true);
			close();
		}
		return false;
	}

	@Override
	public synchronized void stopScan() {
		try {
			// When closed, returns before the final idle reset, leaving idle as it is; close()
			// already set it to true.
			if (!isOpen()) {
				Logger.d(getTag(), "stopScan()   isOpen==false");
				return;
			}
			if (commandManager != null) {
				// The timeout is removed even when no scan is running.
				cancelTimeout();
				// PhaseOff is issued only for a running scan; its return value is logged, not
				// checked.
				if (!idle.get()) {
					int nRet = -1;
					Logger.d(getTag(), "stopScan() PhaseOff  begin ");
					nRet = commandManager.PhaseOff();
					Logger.d(getTag(), "stopScan() PhaseOff nRet: " + nRet);
				} else {
					Logger.d(getTag(), "没有扫描所以stopScan()不执行");
				}
			} else {
				Logger.e(getTag(), "commandManager==null");
			}

		} catch (EVLException ev) {
			Logger.e(getTag(), "stopScan EVLException: " + ev.toString());
			Log.v("hqs","------stop close");
			close();
		}
		// Reached on every path except the closed early return, so even a failed PhaseOff frees
		// startScan.
		idle.set(true);
	}

	// schedules the scan timeout message
	private void startTimeout() {
		// Posts TIME_OUT after timeoutMs; with no handler, which exists only after the first open,
		// no timeout is scheduled.
		if (null != handler)
			handler.sendEmptyMessageDelayed(TIME_OUT, timeoutMs);
	}

	private void cancelTimeout() {
		if (null != handler)
			handler.removeMessages(TIME_OUT);
	}

	/**
	 * Called from c() on the EVL thread; sendEmptyMessage hands the work to the main looper.
	 */
	public final void postEventPoll() {
		if (null != handler)
			handler.sendEmptyMessage(EVENT_POLL);
	}

	public final void postDecodeComplete() {
		if (null != handler)
			handler.sendEmptyMessage(DECODE_COMPLETE);
	}

	/**
	 * Maps an EVL symbology id to a name, e.g. 9930 returns "QR"; ids not listed return "UNKNOWN".
	 */
	public String symbologyName(int id) {
		switch (id) {
		case 9700:
			return "DIGIMARC_GENERIC_PAYLOAD_DATA";
		case 9702:
			return "USER_SCRIPT_CUSTOM_PAYLOAD";
		case 9896:
			return "ISBT";
		case 9898:
			return "UCC_COMPOSITE";
		case 9900:
			return "DATAMATRIX";
		case 9902:
			return "PDF";
		case 9904:
			return "CODE128";
		case 9906:
			return "CODE39";
		case 9908:
			return "CODE93";
		case 9910:
			return "CODABAR";
		case 9912:
			return "I25";
		case 9914:
			return "EAN";
		case 9916:
			return "POSTAL_CANADIAN";
		case 9918:
			return "POSTAL_AUSTRALIAN";
		case 9920:
			return "POSTAL_JAPANESE";
		case 9922:
			return "POSTAL_PLANET";
		case 9924:
			return "POSTAL_POSTNET";
		case 9926:
			return "POSTAL_RM4SCC";
		case 9928:
			return "POSTAL_KIX";
		case 9930:
			return "QR";
		case 9932:
			return "RSS_14";
		case 9934:
			return "RSS_14_STACKED";
		case 9936:
			return "RSS_LIMITED";
		case 9938:
			return "RSS_EXPANDED";
		case 9940:
			return "RSS_EXPANDED_STACKED";
		case 9942:
			return "MICROPDF";
		case 9944:
			return "MAXICODE";
		case 9946:
			return "PHARMACODE";
		case 9948:
			return "AZTEC";
		case 9950:
			return "POSTAL_INTELLIGENT_MAIL";
		case 9952:
			return "POSTAL_SWEDISH";
		case 9954:
			return "CHINA_SENSIBLE";
		case 9956:
			return "POSTAL_PORTUGAL";
		case 9960:
			return "MSI";
		case 9962:
			return "25STD";
		case 9964:
			return "25MATRIX";
		case 9966:
			return "25IND";
		case 9968:
			return "DATALOGIC25";
		case 9970:
			return "CODE11";
		case 9972:
			return "CODE4";
		case 9974:
			return "CODE5";
		case 9976:
			return "PLESSEY";
		case 9978:
			return "";
		case 9980:
			return "TRIOPTIC";
		case 9982:
			return "OCR";
		case 9983:
			return "CODABLOCK_F";
		case 9988:
			return "TELEPEN";
		case 9990:
			return "CODE128_TASSIMO";
		case 9994:
			return "DOTCODE";
		}

		return "UNKNOWN";
	}

	/**
	 * Refuses when not open; otherwise the native scanEnable result 1 means success and any other
	 * value gives false.
	 */
	public boolean enableScan() {
		if (!isOpen()) {
			Logger.i(getTag(), "scanEnable()   isOpen()=false");
			return false;
		}
		Logger.i(getTag(), "scanEnable() begin ");
		boolean result = false;
		int nRet = nativeLib.scanEnable();
		Logger.i(getTag(), "scanEnable() end nRet: " + nRet);
		result = (nRet == 1) ? true : false;
		return result;
	}

	public boolean disableScan() {
		if (!isOpen()) {
			Logger.i(getTag(), "scanDisable()   isOpen()=false");
			return false;
		}
		Logger.i(getTag(), "scanDisable() begin ");
		boolean result = false;
		int nRet = nativeLib.scanDisable();
		Logger.i(getTag(), "scanDisable() end nRet: " + nRet);
		result = (nRet == 1) ? true : false;
		return result;
	}

	/**
	 * Each setter brackets its write with OpenConfig and CloseConfig and reports true only when
	 * the set call returned 1; with no command manager it logs and returns false.
	 */
	public boolean setBarcodeConfig(EvlProperty Props) {
		Logger.d(getTag(), "setBarcodeConfig() Props=" + Props);
		try {
			if (null != commandManager) {

				commandManager.OpenConfig();
				int result = commandManager.SetProperty(Props);
				commandManager.CloseConfig();

				return 1 == result ? true : false;
			} else {
				Logger.e(getTag(), "commandManager==null");
			}
		} catch (EVLException e) {
			Logger.e(getTag(), "setConfig EVLException: " + e.toString());
		}
		return false;
	}

	/**
	 * Reads into the caller's prop object without opening configuration; returns true only when
	 * GetProperty returned 1.
	 */
	public boolean getBarcodeConfig2(EvlProperty prop) {
		Logger.d(getTag(), "getBarcodeConfig()");
		try {
			if (null != commandManager) {

				int result = commandManager.GetProperty(prop);
				return 1 == result ? true : false;
			} else {
				Logger.e(getTag(), "commandManager==null");
			}
		} catch (EVLException e) {
			Logger.e(getTag(), "setConfig EVLException: " + e.toString());
		}
		return false;
	}

	public boolean setBarcodeConfigs(EvlProperty[] props) {
		Logger.d(getTag(), "setBarcodeConfig() Props=" + props);
		try {
			if (null != commandManager) {
				commandManager.OpenConfig();
				int result = commandManager.SetProperties(props);
				commandManager.CloseConfig();
				return 1 == result ? true : false;
			} else {
				Logger.e(getTag(), "commandManager==null");
			}
		} catch (EVLException e) {
			Logger.e(getTag(), "setConfig EVLException: " + e.toString());
		}
		return false;
	}

	public boolean getBarcodeConfigs(EvlProperty[] props) {

		Logger.d(getTag(), "getBarcodeConfig()");
		try {
			if (null != commandManager) {
				int result = commandManager.GetProperties(props);
				return 1 == result ? true : false;
			} else {
				Logger.e(getTag(), "commandManager==null");
			}
		} catch (EVLException e) {
			Logger.e(getTag(), "getBarcodeConfig EVLException: " + e.toString());
		}
		return false;
	}

	public boolean setIllumination(boolean isOn) {
		Logger.d(getTag(), "setIllumination() enable=" + isOn);
		try {
			if (null != commandManager) {
				commandManager.OpenConfig();
				// Writes 1 for on and 0 for off to property 7014.
				EvlProperty Props = new EvlProperty(7014,
						isOn ? 1 : 0);
				int result = commandManager.SetProperty(Props);
				commandManager.CloseConfig();

				return 1 == result ? true : false;
			} else {
				Logger.e(getTag(), "commandManager==null");
			}
		} catch (EVLException e) {
			Logger.e(getTag(), "setIllumination EVLException: " + e.toString());
		}
		return false;

	}

	public boolean setPickListEnabled(boolean isEnable) {
		Logger.d(getTag(), "setPickListConfig() enable=" + isEnable);
		try {
			if (null != commandManager) {
				commandManager.OpenConfig();
				// Writes 1 for enabled and 0 for disabled to property 19010.
				EvlProperty Props = new EvlProperty(
						19010, isEnable ? 1 : 0);
				int result = commandManager.SetProperty(Props);
				commandManager.CloseConfig();

				return 1 == result ? true : false;
			} else {
				Logger.e(getTag(), "commandManager==null");
			}
		} catch (EVLException e) {
			Logger.e(getTag(), "SetPickListConfig EVLException: "
					+ e.toString());
		}
		return false;

	}

	public boolean setLightLevel(int level) {
		// Writes the level as decimal text, e.g. 3 becomes "3"; success is whatever
		// SysfsWriter.write returns, and no open check is made.
		File file = new File("sys/devices/platform/scancontrol/lightlevel");
		return SysfsWriter.write(file, "" + level, false);
	}

	public boolean setLowLevelResources(Context context, String path1,
			String path2) {
		// Forwards the context and both paths to the native library; true only on a return of 1,
		// and no open check is made.
		int nRet = nativeLib
				.SetLowLevelResourcesToEVL(context, path1, path2);
		Logger.i(getTag(), "SetLowLevelResourcesToEVL path1=" + path1
				+ "  ,path2=" + path2 + "  nRet=" + nRet);
		boolean result = nRet == 1 ? true : false;
		return result;
	}

	public boolean setAim(boolean enabled) {
		Logger.d(getTag(), "setAIM() enable=" + enabled);
		try {
			if (null != commandManager) {
				// true selects AimStart and false AimStop; only a return of 1 counts as success.
				if (enabled) {
					// start aiming
					if (commandManager.AimStart() == 1) {
						return true;
					}
				} else {
					if (commandManager.AimStop() == 1) {
						return true;
					}
				}
			} else {
				Logger.e(getTag(), "commandManager==null");
			}
		} catch (EVLException ee) {
			Logger.e(getTag(), "Catched exception " + ee.getMessage());
		}
		return false;

	}

	/**
	 * Static so that ScanHandler and the instance methods log under the same TAG; changing TAG
	 * changes it for both.
	 */
	public static String getTag() {
		return TAG;
	}
}
