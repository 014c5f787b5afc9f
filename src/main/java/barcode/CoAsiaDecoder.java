/*
 * Runs a camera-based decoding library behind the BarcodeScanner interface. open obtains the
 * shared library object on the main thread, registers the result and timeout listeners, applies
 * camera and engine settings chosen by model name, starts the preview and sets up scan feedback.
 * startScan starts decoding only while the idle flag is true and clears it. The result listener,
 * the timeout listener, stopScan and close set it back, so at most one decode runs at a time. Each
 * outcome becomes a BarcodeEntity for the registered DecodeCallback2, with its time measured from
 * the last startScan.
 */
package barcode;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import com.imagealgorithmlab.barcode.DecodeEngine;
import com.imagealgorithmlab.barcode.SaveMode;
import com.imagealgorithmlab.barcode.SymbologyData;
import com.imagealgorithmlab.barcode.SymbologySettingItem;
import com.imagealgorithmlab.barcode.camera.DecoderLibrary;
import com.rscja.deviceapi.entity.BarcodeEntity;
import logging.Logger;
import scan.BarcodeScanner;
import scan.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoAsiaDecoder extends BarcodeScanner {
	/**
	 * Created eagerly, so every caller shares the same library object, idle flag and callback.
	 */
	private static CoAsiaDecoder instance = new CoAsiaDecoder();
	private DecodeCallback2 callback;
	private Context context;
	/**
	 * True when no decode is in progress. startScan needs it true and clears it, and the
	 * listeners, stopScan and close set it back.
	 */
	AtomicBoolean idle = new AtomicBoolean(true);
	private String tag =  "CoAsia2DDecoder";
	private DecoderLibrary library; //库对象
	/**
	 * Reset by startScan and read by both listeners, which report now minus this value in
	 * milliseconds. Before the first scan it holds the time the object was built.
	 */
	private long startTime = System.currentTimeMillis();

	private ScanFeedback assist = null; //扫描反馈对象

	/**
	 * 获取操作实例
	 * @return 操作实例
	 */
	public static CoAsiaDecoder getInstance() {
		return instance;
	}

	/**
	 * 释放资源
	 */
	public synchronized void close() {
		Logger.info(tag, "close()!");
		if(library != null){
			stopScanning2(library);
			closeCamera2(library);
			Logger.info(tag, "mDecodeLibrary.closeSharedObject()");
		}else {
			Logger.info(tag, "mDecodeLibrary == null!");
		}

		if(assist != null)
			assist.release();
		idle.set(true);
		setOpened(false);
	}

	/*****************************************************************************
	 *
	 * 设置解码超时时间
	 *
	 * @param timeout 超时时间
	 *
	 ****************************************************************************/
	public void setTimeOut(int timeout) {
		Logger.d(tag, "setTimeOut(timeOut=" + timeout + ")");
		// Before open has obtained the library, this only logs and the timeout is not applied.
		if (library != null) {
			library.setTimeout(timeout);
		} else {
			Logger.d(tag, "mDecodeLibrary == null!");
		}
	}

	/*****************************************************************************
	 *
	 * 设置解码回调，用于接收返回的解码数据
	 *
	 * @param callBack
	 *            解码回调接口
	 *
	 ****************************************************************************/
	public void setDecodeCallback(DecodeCallback2 callBack) {
		callback = callBack;
	}

	/*****************************************************************************
	 *
	 * 开启或关闭指定的条码类型
	 *
	 * @param codeTypeName
	 *            条码类型名称
	 * @param isOnOff
	 *            开关值
	 * @return 设置结果
	 *
	 ****************************************************************************/

	public boolean setCodeTypeOnOff(final String codeTypeName, final int isOnOff) {
		Logger.d(tag, "setCodeTypeOnAndOff() " + "barcodeType=" + codeTypeName + "  OnOff=" + isOnOff);
		boolean flag = DecodeEngine.setCodeTypeOnAndOff(codeTypeName, isOnOff);
		Logger.d(tag, "setCodeTypeOnAndOff() " + "result=" + flag);
		return flag;
	}

	/*****************************************************************************
	 *
	 * 获取条码类型列表
	 *
	 * @return 条码类型列表
	 *
	 ****************************************************************************/

	public SymbologySettingItem[] getCodeTypeList() {

		SymbologySettingItem[] codeTypeList = DecodeEngine.GetCodeTypeList();
		// The list is only walked for logging in debug mode. The array is returned as received,
		// which may be null or empty.
		if (codeTypeList != null && codeTypeList.length > 0 && Logger.isDebug()) {
			for (int i = 0; i < codeTypeList.length; i++) {
				String name = codeTypeList[i].getName(); // 获取解码类型名称
				int value = codeTypeList[i].getValue(); // 获取解码类型的设置值
				Logger.d(tag, "GetCodeTypeList()  " + (i + 1) + "  name=" + name + "  value=" + value);
			}
		}
		return codeTypeList;
	}

	// 不在主线程时，在主线程获取解码库对象，最多等待约5秒
	boolean flag = false;  //解码库连接标志
	/**
	 * Off the main thread it posts the sharedObject call to the main looper and polls flag every
	 * 100 ms. If the task has not finished or it threw, the library is returned as it stands,
	 * possibly still null. On the main thread it calls sharedObject directly. Exceptions from
	 * either path are logged and swallowed.
	 */
	private  DecoderLibrary getDecoderLibrary(final Context context){
		if (Looper.getMainLooper() != Looper.myLooper()) {
			Log.v("trace", (Looper.myLooper() == Looper.getMainLooper())+"----2");
			flag = false;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override public void run() {
					try {
						Logger.info(tag, "222DecoderLibrary.sharedObject()");
						library = DecoderLibrary.sharedObject(context);
						Logger.info(tag, " DecoderLibrary.sharedObject(context)    flag=true");
						flag = true;
					} catch (Exception e) {
						Logger.info(tag, "CoAsia2DDecoder ==> getDecoderLibrary ex=" + e.toString());
					}

				}
			});
			// 50 rounds of 100 ms bound the wait at about 5000 ms before giving up.
			for (int k=0; k<50; k++){
				if(flag){
					Logger.info(tag, "CoAsia2DDecoder 获取解码对象DecoderLibrary完成()");
					break;
				}
				Logger.info(tag, "CoAsia2DDecoder getDecoderLibrary () k="+k);
				SystemClock.sleep(100);
			}
		} else {
			Log.v("trace", (Looper.myLooper() == Looper.getMainLooper()|| flag)+"----1");
			try {
				Logger.info(tag, "111DecoderLibrary.sharedObject()");
				library = DecoderLibrary.sharedObject(context);
			} catch (Exception e) {
				Logger.e(tag, "111getDecoderLibrary ex=" + e.toString());
			}
		}
		return library;
	}

	/**
	 * 激活引擎
	 * @param license
	 */
	public void activate(Context context,String license) {
		Logger.d(tag, "activateLicense() license=" + license);
		if (license != null && license.length() > 0) {
			Logger.d(tag, "DecodeEngine.init()");
			DecodeEngine.init(context,license);
		}
	}

	// 打开扫码设备
	public synchronized boolean open(Context context) {

		if(isOpen()){
			Logger.info(tag, "open() 扫描头已经打开!");
			return true;
		}
		Logger.info(tag, "open()!");
		this.context = context;
		// 获取单例实例(连接驱动)
		if(library == null)
			getDecoderLibrary(context);
		if(library == null) {
			Logger.info(tag, "open() mDecodeLibrary == null!");
			return false;
		}
		//注册核心回调
		library.setCallback(new CoAsiaDecodeListener());
		// 注册超时回调
		library.setTimeoutCallback(new CoAsiaTimeoutListener());
		// 初始化解码参数
		initConfig2(library);
		// 启动预览
		Logger.info(tag, "startCameraPreview()");

		// The preview starts after initConfig2 so that the camera type and resolution are already
		// set.
		library.startCameraPreview();

		// The feedback object is created once and initialised again on every open with the current
		// context.
		if(assist == null)
			assist = FeedbackFactory.getInstance().getFeedback();
		if(assist != null)
			assist.init(context);
		setOpened(true);
		return true;
	}

	// 开始解码，空闲时才会启动
	public synchronized boolean startScan() {
		Logger.d(tag, "startScan()");
		if (library != null) {
			if (idle.get()) {
				idle.set(false);
				startTime = System.currentTimeMillis();
				Logger.d(tag, "mDecodeLibrary.startDecoding()");
				library.startDecoding();
				return true;
			}
			Logger.d(tag, "isIdle.get()=" + idle.get());
		} else {
			Logger.d(tag, "mDecodeLibrary == null!");
		}
		return false;
	}

	// 停止解码
	public synchronized void stopScan() {
		Logger.d(tag, "stopScan()");
		if (library != null) {
			stopScanning2(library);
		} else {
			Logger.d(tag, "mDecodeLibrary == null!");
		}
		idle.set(true);
	}

	// 扫码回调类
	class CoAsiaDecodeListener implements DecoderLibrary.DecoderLibraryCallBack {

		/**
		 * Only the first element of the list is used. A null list takes the failure path and
		 * reports result code -2 with the elapsed time. Idle is set before the callback runs, so
		 * the callback may start a new scan. On success the bytes are copied and decoded to text
		 * with the platform default charset, and the entity is reported with result code 1.
		 */
		public void a(ArrayList<SymbologyData> arrayList) {
			Logger.d(tag, "receivedDecodedData()");
			SymbologyData symbologyData = null;
			if (arrayList != null) {
				symbologyData = (SymbologyData) arrayList.get(0); // 获取返回的数据
			}
			idle.set(true);
			if (callback != null) {
				// 回调
				long endTime = System.currentTimeMillis();
				// The millisecond difference is narrowed to int, for example 1700000000450 minus
				// 1700000000000 gives 450.
				int decodeTime = (int) (endTime - startTime);
				LogHelper.log("decodeTime =", decodeTime, tag);

				if (symbologyData != null) {
					if (Logger.isDebug()) {
						Logger.d(tag, "decode success symbologyData.getDecodeTime()=" + symbologyData.getDecodeTime());
						Logger.d(tag, "decode success symbologyData.getByteCount()=" + symbologyData.getByteCount());
						Logger.d(tag, "decode success symbologyData.getCode()=" + symbologyData.getCode());
						Logger.d(tag, "decode success symbologyData.getName()=" + symbologyData.getName());
						Logger.d(tag, "decode success symbologyData.getData()=" + symbologyData.getData());
					}

					if(assist != null)
						assist.onSuccess();
					byte[] bytes = Arrays.copyOf(symbologyData.getBytes(), symbologyData.getBytes().length);
					Log.v("trace_coa", symbologyData.getBytes().length+"-----symbologyData.getBytes().length");
					Log.v("trace_coa", symbologyData.getCode()+"-----symbologyData.getCode()");
					BarcodeEntity barcodeEntity = new BarcodeEntity();
					barcodeEntity.setBarcodeBytesData(bytes);
					barcodeEntity.setBarcodeData(new String(bytes, 0, bytes.length));
					barcodeEntity.setDecodeTime(decodeTime);

					barcodeEntity.setBarcodeName(symbologyData.getName());

					barcodeEntity.setResultCode(1);
					barcodeEntity.setBarcodeSymbology(symbologyData.getCode());
					callback.onDecode(barcodeEntity);
				} else {
					Logger.d(tag, "decode fail  symbologyData==null ");
					BarcodeEntity barcodeEntity = new BarcodeEntity(-2,decodeTime);
					callback.onDecode(barcodeEntity);
				}
			} else {
				Logger.d(tag, "scanCallbackListener == null");
			}
		}
	}

	// 超时回调
	class CoAsiaTimeoutListener implements DecoderLibrary.DecodeLibraryTimeoutCallBack {

		/**
		 * A timeout frees the scanner and reports result code 0 with the elapsed time, and no
		 * feedback is given.
		 */
		public void a() {
			idle.set(true);
			Logger.d(tag, "timeoutCallBack()");
			if (callback != null) {
				// 回调超时
				long endTime = System.currentTimeMillis();
				int decodeTime = (int) (endTime - startTime);
				Logger.d(tag, "decodeTime = " + decodeTime);

				BarcodeEntity barcodeEntity = new BarcodeEntity(0,decodeTime);
				callback.onDecode(barcodeEntity);
			} else {
				Logger.d(tag, "scanCallbackListener == null");
			}
		}
	}

	// 配置摄像头
	public final void configCamera(DecoderLibrary decoderLibrary) {
		Logger.d(tag, "settingCamera()");
		int cameraId = -1;
		int nCamerasCount = Camera.getNumberOfCameras();

		if (nCamerasCount > 2) {
			cameraId = 2;
		} else if (nCamerasCount > 1) {
			cameraId = 1;
		} else {
			cameraId = 0;
		}

		LogHelper.log("CameraID =", cameraId, tag);

		if (cameraId == 0) {
			decoderLibrary.setCameraType(DecoderLibrary.CameraType.Camera0);
		} else if (cameraId == 1) {
			decoderLibrary.setCameraType(DecoderLibrary.CameraType.Camera1);
		} else if (cameraId == 2) {
			decoderLibrary.setCameraType(DecoderLibrary.CameraType.Camera2);
		}
	}

	// 设置保存文件形式
	public final void configSaveMode(int rb, DecoderLibrary decoderLibrary) {
		LogHelper.log("savaImg()  which=", rb, tag);
		if (rb == 0) {
			decoderLibrary.setSaveMode(SaveMode.NOTSAVE);
		} else if (rb == 1) {
			decoderLibrary.setSaveMode(SaveMode.SAVEPREVIEWLASTBMP);
		} else if (rb == 2) {
			decoderLibrary.setSaveMode(SaveMode.SAVEDECODESUCCESSLASTBMP);
		} else if (rb == 3) {
			decoderLibrary.setSaveMode(SaveMode.SAVEPREVIEWALLBMP);
		} else if (rb == 4) {
			decoderLibrary.setSaveMode(SaveMode.SAVEDECODESUCCESSALLBMP);
		}
	}
	/**
	 * 是否开启自动曝光
	 * Turn on auto exposure
	 * 默认开启/Default is on
	 * @param bEnable
	 */

	public void setAutoExposure(boolean bEnable) {
		// library must already have been obtained by open.
		library.setAE(bEnable);
	}

	// 停止扫描，不关闭预览
	public final void stopScanning2(DecoderLibrary decoderLibrary) {
		Logger.d(tag, "stopScanning()");
		decoderLibrary.stopDecoding();
	}

	/**
	 * 是否开启闪光灯
	 * @param bEnable
	 */
	public void setTorch(boolean bEnable) {
		library.setTorch(bEnable);
	}

	// 关闭摄像头
	public final void closeCamera2(DecoderLibrary decoderLibrary) {
		Logger.info(tag, "closeCamera()");
		decoderLibrary.stopDecoding();
		decoderLibrary.stopCameraPreview();
		decoderLibrary.closeCamera();
	}

	// 初始化配置
	public final void initConfig2(DecoderLibrary decoderLibrary) {
		Logger.d(tag, "initConfig()");
		int scannerId = 181;
		DecoderLibrary.Resolution resolution;
		resolution = DecoderLibrary.Resolution.Resolution_640x480;

		decoderLibrary.setSingleScan();// 单条码扫描
		decoderLibrary.setAE(true);// 自动曝光
		decoderLibrary.setTorch(true);// 打开闪光灯
		decoderLibrary.setLogMode(true);

		decoderLibrary.setAimer(true);// 打开瞄准灯
		configCamera(decoderLibrary);// 配置摄像头
		configSaveMode(0, decoderLibrary);

		if (DeviceInfo.getInstance().getModelName().equals("IA_101S")) {
			scannerId = 101;
		} else if(DeviceInfo.getInstance().getModelName().equals("IA_400S")){
			resolution = DecoderLibrary.Resolution.Resolution_1280x800;
			scannerId = 417;
		}else if (DeviceInfo.getInstance().getModelName().equals("ia417s")) {
			resolution = DecoderLibrary.Resolution.Resolution_1280x800;
			scannerId = 417;
		}else if (DeviceInfo.getInstance().getModelName().equals("IA_166S")) {
			scannerId = 166;
		}else if (DeviceInfo.getInstance().getModelName().equals("IA_171S")) {
			scannerId = 171;
		}else {
			resolution = DecoderLibrary.Resolution.Resolution_1280x800;
			scannerId = 181;
		}


		// The engine id and the preview resolution are set together from the same model branch.
		DecodeEngine.setScanner(scannerId);// 设置扫码引擎
		decoderLibrary.setPreviewResolution(resolution);// 设置相机分辨率

		Log.v(tag, "DecodeEngine.setScanner "+scannerId);
		// 解码库版本与扫码库版本
		Log.v("trace", DecodeEngine.getAEVersion() + "----getAEVersion");
		Log.v("trace", DecodeEngine.getDecodeLibVersion() + "----getDecodeLibVersion");
	}
}
