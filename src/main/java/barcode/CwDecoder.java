/*
 * Wraps a vendor Decoder as a BarcodeScanner. The decoder is fetched into a static field by
 * getInstance, and each method passes the call on to it or logs when it is absent. Results arrive
 * through one adapter object that turns the vendor result codes into BarcodeEntity values for the
 * registered DecodeCallback2. open and close switch a system property on Android 11 and later.
 */
package barcode;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import com.rscja.cwq.decodeapi.DecodeCallback;
import com.rscja.cwq.decodeapi.Decoder;
import com.rscja.cwq.decodeapi.DecoderFactory;
import com.rscja.cwq.decodeapi.SymbologyInfo;
import com.rscja.deviceapi.entity.BarcodeEntity;
import scan.BarcodeScanner;

public class CwDecoder extends BarcodeScanner {
	private static CwDecoder instance = null;
	private static Decoder decoder = null;
	private DecodeCallback2 callback = null;
	private static String tag = "CW2DSoftDecoder";  //debug标签
	private CwDecodeCallback callbackAdapter = new CwDecodeCallback();

	private ScanFeedback assist = null; //扫描反馈对象

	/**
	 * The decoder is fetched on every call while it is still null, even after the instance exists.
	 * The instance itself is built under double-checked locking.
	 */
	public static CwDecoder getInstance() {
		if(decoder == null)
			decoder = DecoderFactory.getInstance().getBarcodeDecoder();
		if (instance == null) {
			synchronized (CwDecoder.class) {
				if (instance == null) {
					instance = new CwDecoder();
				}
			}
		}
		return instance;
	}

	class CwDecodeCallback implements DecodeCallback {

		public CwDecodeCallback() {
		}

		/**
		 * Nothing is delivered when no callback is set. Result code 1 gives feedback and copies
		 * the data, 0 and -1 pass through with the decode time, and any other code is reported as
		 * -2.
		 */
		public void a(SymbologyInfo symbologyInfo) {
			if(callback != null){
				if (symbologyInfo.getResultCode() == 1) {
					//成功则播放提示音
					if(assist != null)
						assist.onSuccess();
					BarcodeEntity barcode2DWithSoundResult = new BarcodeEntity();
					barcode2DWithSoundResult.setResultCode(1);
					barcode2DWithSoundResult.setBarcodeData(symbologyInfo.getBarcodeData());
					barcode2DWithSoundResult.setDecodeTime(symbologyInfo.getDecodeTime());
					barcode2DWithSoundResult.setBarcodeBytesData(symbologyInfo.getBarcodeBytesData());
					barcode2DWithSoundResult.setBarcodeSymbology(symbologyInfo.getBarcodeSymbology());
					callback.onDecode(barcode2DWithSoundResult);
				} else if(symbologyInfo.getResultCode() == 0){
					BarcodeEntity barcode2DWithSoundResult = new BarcodeEntity(0, symbologyInfo.getDecodeTime());
					callback.onDecode(barcode2DWithSoundResult);
				}else if(symbologyInfo.getResultCode() == -1){
					BarcodeEntity barcode2DWithSoundResult = new BarcodeEntity(-1, symbologyInfo.getDecodeTime());
					callback.onDecode(barcode2DWithSoundResult);
				}else {
					BarcodeEntity barcode2DWithSoundResult = new BarcodeEntity(-2, symbologyInfo.getDecodeTime());
					callback.onDecode(barcode2DWithSoundResult);
				}
			}
		}
	}

	/**
	 * Hands-free mode is not provided by this driver; both methods report false.
	 */
	public boolean startHandsFree(){
		return false;
	}

	public boolean stopHandsFree(){
		return false;
	}

	@Override
	public void setTimeOut(int timeOut) {
		if(decoder != null)
			decoder.setTimeOut(timeOut);
		else {
			Log.e(tag, "setTimeOut: decoder==null" );
		}

	}

	@Override
	public synchronized boolean setParameter(int paramNum, int paramVal) {
		if(decoder != null){
			boolean result = decoder.setParameter(paramNum, paramVal);
			Log.d(tag, "setParameter: paramNum = "+paramNum+", paramVal = "+paramVal+", result = " + result);
			return result;
		}
		else {
			Log.e(tag, "setParameter: decoder==null" );
			return false;
		}
	}

	public int getNumParameter(int paramNum) {
		if(decoder != null)
			return decoder.getNumParameter(paramNum);
		else {
			Log.e(tag, "getNumParameter: decoder==null" );
			// -1 is returned when there is no decoder to ask.
			return -1;
		}
	}

	@Override
	public boolean isOpen() {
		// Reflects the decoder's own state, so it is false whenever the decoder was never
		// obtained.
		return decoder != null && decoder.isOpen();
	}

	@Override
	public synchronized boolean open(Context context) {
		if(decoder == null){
			Log.e(tag, "open: decoder==null" );
			return false;
		}

		// The property is set to 1 before opening on API 30 and later, and close sets it back to
		// 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			SystemProperties.set("vendor.debug.feature.forceEnableIMGO", "1");
		}
		if (decoder.open(context)) {

			// Feedback is set up only after the decoder opens successfully.
			if(assist == null)
				assist = FeedbackFactory.getInstance().getFeedback();
			if(assist != null)
				assist.init(context);
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void setDecodeCallback(DecodeCallback2 callback) {
		// Without a decoder the new callback is not stored, and any earlier callback stays in
		// place.
		if(decoder != null){
			this.callback = callback;
			decoder.setDecodeCallback(callbackAdapter);
		}else {
			Log.e(tag, "setDecodeCallback: decoder==null" );
		}
	}

	@Override
	public boolean startScan() {
		if(decoder != null){
			return decoder.startScan();
		}else {
			Log.e(tag, "startScan: decoder==null" );
			return false;
		}
	}

	@Override
	public void stopScan() {
		if(decoder != null)
			decoder.stopScan();
		else {
			Log.e(tag, "stopScan: decoder==null" );
		}

	}

	@Override
	public synchronized void close() {
		// Feedback is released first, and the property is reset whether or not a decoder exists.
		if(assist != null)
			assist.release();
		if(decoder != null)
			decoder.close();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			SystemProperties.set("vendor.debug.feature.forceEnableIMGO", "0");
		}
	}
}
