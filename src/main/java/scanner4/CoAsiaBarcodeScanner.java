/*
 * Drives a camera-based barcode decoder through the DecoderLibrary shared object and turns its
 * results into BarcodeEntity objects for a DecodeCallback2. open fetches the library and registers
 * the result and timeout callbacks. It then sets auto-exposure, torch, camera and image save mode,
 * starts the preview and prepares beep feedback. startScan records a start time and clears the
 * idle flag. Either callback sets the flag back and reports the time elapsed since that start,
 * with result code 1 per decoded barcode, -2 for an empty result or 0 for a timeout. stopScan and
 * close also restore the idle flag, so a new scan can begin.
 */
package scanner4;

import android.content.Context;
import android.hardware.Camera;

import feedback.ScanFeedback;
import com.imagealgorithmlab.barcode.DecodeEngine;
import com.imagealgorithmlab.barcode.SaveMode;
import com.imagealgorithmlab.barcode.SymbologyData;
import com.imagealgorithmlab.barcode.SymbologySettingItem;
import com.imagealgorithmlab.barcode.camera.DecoderLibrary;
import com.rscja.deviceapi.entity.BarcodeEntity;
import debugging.Logger;
import scan.BarcodeScanner;
import session.SessionFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoAsiaBarcodeScanner extends BarcodeScanner {
	public static CoAsiaBarcodeScanner INSTANCE = new CoAsiaBarcodeScanner();
	/**
	 * Gates startScan so only one decode runs at a time. It goes false in startScan and true again
	 * in either library callback, stopScan or close.
	 */
	public AtomicBoolean isIdle = new AtomicBoolean(true);
	public DecodeCallback2 decodeCallback;
	public String logTag = "CoAsia2DDecoder";
	/**
	 * Set by each successful startScan; both callbacks subtract it from the current time to get
	 * decodeTime.
	 */
	public long lastStartTime = System.currentTimeMillis();
	
	public ScanFeedback scanFeedback = null;
	
	/* 设备信息 */
	public Context context;           
	/* 扫描控制器 */
	public DecoderLibrary decoderLibrary;

    public static CoAsiaBarcodeScanner getInstance() {
        return INSTANCE;
    }

    /**
     * 激活解码许可
     * @param license
     */
	public void activateLicense2(Context context, String license) {
		// The engine is initialised only for a non-null, non-empty license; otherwise the call
		// only logs.
		Logger.debug(logTag, "activateLicense()");
		//激活影像模块
		if(license != null && license.length() > 0){
			Logger.debug(logTag, "DecodeEngine.init()");
			DecodeEngine.init(context, license);
		}
	}
	
	/**
	 * 查询代码列表
	 */
	public SymbologySettingItem[] getCodeTypeList(){
		SymbologySettingItem[] symbologySettingItem_list = DecodeEngine.GetCodeTypeList();
		// The engine's array is returned as is, possibly null or empty. Each entry is logged only
		// when debug logging is on.
		if(symbologySettingItem_list != null && symbologySettingItem_list.length > 0){
			if(Logger.isDebugEnabled()){
				for(int i=0;i<symbologySettingItem_list.length;i++){
					SymbologySettingItem item = symbologySettingItem_list[i];	
					final String name = item.getName();
					final int value = item.getValue();
					final String logMessage = "GetCodeTypeList()  "+ (i+1)+ (("  name="+name+"  value="+value));
					Logger.debug(logTag, logMessage);
				}
			}
		}
		
		return symbologySettingItem_list;
		
	}
	
	/**
	 * 依代码开/关
	 * @param barcodeType:代码类型信息
	 * @param onOff:代码开/关信息
	 * @return
	 */
	public boolean setCodeTypeOnAndOff(String barcodeType,int onOff){
		Logger.debug(logTag, "setCodeTypeOnAndOff() barcodeType="+barcodeType+"  OnOff="+onOff);
		// The engine's boolean result is passed back unchanged.
		boolean result = DecodeEngine.setCodeTypeOnAndOff(barcodeType, onOff);
		Logger.debug(logTag, "setCodeTypeOnAndOff() result="+result);
		return result;
	}
	
	/* 设置曝光设置 */
	public void setAutoExposure(boolean isAEValue){
		// Needs a prior successful open, because decoderLibrary is null until then and this would
		// throw NullPointerException.
		decoderLibrary.setAE(isAEValue);
	}

    public void setTorchEnabled(boolean enabled) {
		decoderLibrary.setTorch(enabled);
	}


    private void initConfig3(DecoderLibrary decodeLibrary){
		// Auto-exposure and torch are both switched on. Save mode 0 maps to NOTSAVE in
		// setSaveMode, so no images are stored.
		Logger.debug(logTag, "initConfig()");

		boolean isAEValue = true;
		decodeLibrary.setAE(isAEValue);
		
		boolean isTorchValue = true;
		decodeLibrary.setTorch(isTorchValue);
		

		
		setupCamera(decodeLibrary);
		
		int imgSaveMode = 0;
		setSaveMode(imgSaveMode,decodeLibrary);
		
	}
	
	private void setupCamera(DecoderLibrary decodeLibrary){
		Logger.debug(logTag, "settingCamera()");
		
		//1.获取当前系统支持几颗camera
		int cameraCount = Camera.getNumberOfCameras();
		int CameraID;
		// Picks the highest camera index up to 2. For example, 4 cameras give Camera2, 2 give
		// Camera1, and 1 or 0 give Camera0.
		if (cameraCount > 2) {
			CameraID = 2;
		}else if(cameraCount > 1){
			CameraID = 1;
		}else {
			CameraID = 0;
		}
		
		//2.设置使用哪一颗camera
		LogUtils.logWithIndex("CameraID =", CameraID, logTag);
		if(CameraID == 0){
			decodeLibrary.setCameraType(DecoderLibrary.CameraType.Camera0);
		}else if(CameraID == 1){
			decodeLibrary.setCameraType(DecoderLibrary.CameraType.Camera1);
		}else if(CameraID == 2){
			decodeLibrary.setCameraType(DecoderLibrary.CameraType.Camera2);
		}		
	}
	
	private void setSaveMode(int which,DecoderLibrary decodeLibrary){
		// Only values 0 to 4 change the save mode; any other value leaves the library's current
		// mode untouched.
		LogUtils.logWithIndex("savaImg()  which=", which, logTag);
	    if(which==0){
	    	decodeLibrary.setSaveMode(SaveMode.NOTSAVE);//不保存
		}else if(which==1){
			decodeLibrary.setSaveMode(SaveMode.SAVEPREVIEWLASTBMP);//保存最后一张图片，包含未解码和已解码
		}else if(which==2){
			decodeLibrary.setSaveMode(SaveMode.SAVEDECODESUCCESSLASTBMP);//保存最后最后一张图片，仅包含已解码
		}else if(which==3){
			decodeLibrary.setSaveMode(SaveMode.SAVEPREVIEWALLBMP);//保存所有图片(佔用手机空间)，包含未解码和已解码
		}else if(which==4){
			decodeLibrary.setSaveMode(SaveMode.SAVEDECODESUCCESSALLBMP);//保存所有图片(佔用手机空间)，仅包含已解码
		}
	}
	
	private void stopScanning3(DecoderLibrary decodeLibrary){
		Logger.debug(logTag, "stopScanning()");
		decodeLibrary.stopDecoding();
	}
	
	private void closeCamera3(DecoderLibrary decodeLibrary){
		// Decoding is stopped before the preview, and the preview before the camera is closed.
		Logger.info(logTag, "closeCamera()");
		decodeLibrary.stopDecoding();
		decodeLibrary.stopCameraPreview();
		decodeLibrary.closeCamera();
	}
	
	/**
	 * a() receives each finished decode from the library; an empty or null list is reported as a
	 * failure.
	 */
	public class CoAsiaDecodeCallback implements DecoderLibrary.DecoderLibraryCallBack{
		public void a(ArrayList<SymbologyData> symbologyData_list) {
			Logger.debug(logTag, "receivedDecodedData()");
			// Idle is restored before the callback check, so a new startScan is allowed even when
			// no listener is set.
			isIdle.set(true);
			
			if (decodeCallback != null) {
	
				// 解码完成后耗时
				int decodeTime = (int) (System.currentTimeMillis() - lastStartTime);
				LogUtils.logWithIndex("decodeTime =", decodeTime, logTag);
	            
				if(symbologyData_list != null && symbologyData_list.size() != 0){
					SymbologyData symbologyData = null;
					for (int i = 0; i < symbologyData_list.size(); i++) {
						symbologyData = symbologyData_list.get(i);
						if(Logger.isDebugEnabled()){
							Logger.debug(logTag, "decode success symbologyData.getDecodeTime()="+symbologyData.getDecodeTime());
							Logger.debug(logTag, "decode success symbologyData.getByteCount()="+symbologyData.getByteCount());
							Logger.debug(logTag, "decode success symbologyData.getCode()="+symbologyData.getCode());
							Logger.debug(logTag, "decode success symbologyData.getName()="+symbologyData.getName());
							Logger.debug(logTag, "decode success symbologyData.getData()="+symbologyData.getData());
						}
						
						//播放声音
						if (scanFeedback != null) {
							// One beep is played for each barcode in the list, not once per batch.
							scanFeedback.beep();
						}

						// The buffer is cut to getByteCount bytes, so only the decoded bytes are
						// kept. The text is built from them with the platform default charset.
						byte[] dataBytes = Arrays.copyOf(symbologyData.getBytes(),symbologyData.getByteCount());
						BarcodeEntity barcodeEntity = new BarcodeEntity();
						barcodeEntity.setBarcodeBytesData(dataBytes);
						barcodeEntity.setBarcodeData(new String(dataBytes,0,dataBytes.length));
						barcodeEntity.setDecodeTime(decodeTime);
						barcodeEntity.setResultCode(1);
						barcodeEntity.setBarcodeSymbology(symbologyData.getCode());
						decodeCallback.onDecode(barcodeEntity);
					}

				}else{
					Logger.debug(logTag, "decode fail  symbologyData==null ");
					// Result code -2 marks a callback that arrived with no decoded data.
					BarcodeEntity barcodeEntity = new BarcodeEntity(-2,decodeTime);
					decodeCallback.onDecode(barcodeEntity);
				}
				
			}else{
				Logger.debug(logTag, "scanCallbackListener == null");
			}
		}
	}
	
	public class CoAsiaTimeoutCallback implements DecoderLibrary.DecodeLibraryTimeoutCallBack{
		/**
		 * Called when the scan timeout set by setTimeOut expires; it reports result code 0 with
		 * the elapsed time.
		 */
		public void a() {
			isIdle.set(true);
			Logger.debug(logTag, "timeoutCallBack()");
			if (decodeCallback != null) {

				// 解码失败耗时
				long stopTime = System.currentTimeMillis();
				int decodeTime = (int) (stopTime - lastStartTime);
				Logger.debug(logTag, "decodeTime = " + decodeTime);

				BarcodeEntity barcodeEntity = new BarcodeEntity(0,decodeTime);
				decodeCallback.onDecode(barcodeEntity);
			} else {
				Logger.debug(logTag, "scanCallbackListener == null");
			}
		}
	}


	@Override
	public synchronized boolean open(Context context){
		if (isOpen()){
			Logger.info(logTag, "open() 扫描头已经打开!");
			return true;
		}
		Logger.info(logTag, "open()!");
		this.context = context;
		
		// The shared object is fetched only while the field is null, and the field is kept between
		// calls.
		if(decoderLibrary == null){
			try{
				Logger.info(logTag, "DecoderLibrary.sharedObject()");
				decoderLibrary = DecoderLibrary.sharedObject(context);
			}catch(Exception ex){
				Logger.error(logTag, "getDecoderLibrary ex="+ex.toString());
				return false;
			}
		}	
		if (decoderLibrary == null) {
			Logger.info(logTag, "open() decoderLibrary == null!");
			return false;
		}
		// Both callbacks are registered before configuration and preview, so results from the
		// first startScan have a handler.
		decoderLibrary.setCallback(new CoAsiaDecodeCallback());
	    decoderLibrary.setTimeoutCallback(new CoAsiaTimeoutCallback());
	 	
		initConfig3(decoderLibrary);
		
		Logger.info(logTag, "startCameraPreview()"); 
		decoderLibrary.startCameraPreview(); // 开启相机预览
		
		
		// Feedback is looked up from SessionFactory only once, but init runs on every open.
		if(scanFeedback ==null){
			scanFeedback = SessionFactory.getInstance().getFeedback();
		}
			
		if (scanFeedback != null){
			scanFeedback.init(context);
		}
		setOpened(true);
		return true;
	}
	
	@Override
	public void setDecodeCallback(DecodeCallback2 callback) {
		this.decodeCallback = callback;
	}
	
	@Override
	public void setTimeOut(int timeOut) {
		Logger.debug(logTag, "setTimeOut(timeOut="+timeOut+")");
		if(decoderLibrary != null){
			decoderLibrary.setScanTimeout(timeOut);
		}else{
			Logger.debug(logTag, "mDecodeLibrary == null!");
		}
	}

	@Override
	public synchronized boolean startScan() {
		Logger.debug(logTag, "startScan()");
		if(decoderLibrary != null){
			if (isIdle.get()) {
				isIdle.set(false);
				lastStartTime = System.currentTimeMillis();
				Logger.debug(logTag, "mDecodeLibrary.startDecoding()");
				decoderLibrary.startDecoding();
				return true;
			}else{
				Logger.debug(logTag, "isIdle.get()="+isIdle.get());
			}
		}else{
			Logger.debug(logTag, "mDecodeLibrary == null!");
		}
		return false;
	}

	@Override
	public synchronized void stopScan() {
		Logger.debug(logTag, "stopScan()");
		if(decoderLibrary != null){
			stopScanning3(decoderLibrary);
		}else{
			Logger.debug(logTag, "mDecodeLibrary == null!");
		}
		isIdle.set(true);
	}
	
	@Override
	public synchronized void close(){
		Logger.info(logTag, "close()!");
		if(decoderLibrary != null){
			stopScanning3(decoderLibrary);
			closeCamera3(decoderLibrary);
			Logger.info(logTag, "mDecodeLibrary.closeSharedObject()");
			decoderLibrary.closeSharedObject();
		}else{
			Logger.info(logTag, "mDecodeLibrary == null!");
		}
		
		if(scanFeedback !=null){
			scanFeedback.release();
		}
		
		isIdle.set(true);
		setOpened(false);
	}

}
