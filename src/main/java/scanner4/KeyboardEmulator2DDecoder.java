/*
 * Drives a 2D scanner through BarcodeUtility settings and broadcasts rather than a direct decoder.
 * open() has BarcodeUtility send results as SCAN_BROADCAST_ACTION broadcasts with the DATA_EXTRA
 * key, turns off its sounds, vibration, Enter, TAB and continuous scan, clears prefix, suffix,
 * trims and filter, waits one second, then registers a result receiver and an image receiver.
 * ResultDataReceiver maps either of two intent layouts onto a BarcodeEntity for the decode
 * callback, and ImageDataReceiver hands image bytes to the callback stored by getLastDecImage().
 * Receivers hang off the context saved in open(), so close() unregisters them before that context
 * is dropped.
 */
package scanner4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import debugging.Logger;
import scan.BarcodeScanner;
import scan.BarcodeUtility;
import scanner5.DeviceApiScannerImpl;

import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * 使用广播的二维扫描引擎实现
 */

public class KeyboardEmulator2DDecoder extends BarcodeScanner {

    /**
     * Process-wide flag read and written only through isEnabled and setEnabled.
     */
    private static boolean enabled = true;
    private final static String TAG = "KeyboardEmulator2DDecoder";
    /**
     * Passed to setScanResultBroadcast and also used as the receiver's filter action, so both
     * sides stay matched.
     */
    private final static String SCAN_BROADCAST_ACTION = "com.scanner.broadcast";
    /**
     * Extra name handed to BarcodeUtility and read back in the older result layout.
     */
    private final static String DATA_EXTRA = "data";
    private final static String IMAGE_DATA_EXTRA = "imageData";
    /**
     * Action of the broadcast that carries the last decoded image, filtered by ImageDataReceiver.
     */
    private final static String LAST_IMAGE_ACTION = "com.rscja.scanner.action.GET_LAST_DEC_IMAGE";

    private final static KeyboardEmulator2DDecoder INSTANCE = new KeyboardEmulator2DDecoder();

    private BarcodeUtility scanner = BarcodeUtility.getInstance();
    private Context context = null;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        KeyboardEmulator2DDecoder.enabled = enabled;
    }

    public static KeyboardEmulator2DDecoder getInstance() {
        return INSTANCE;
    }

    private BroadcastReceiver resultReceiver = null;
    private ImageDataReceiver imageReceiver = null;

    @Override
    public synchronized boolean open(Context context) {
        Logger.info(TAG, "open()");
        // A null context returns false before any setting is sent.
        if (context == null) {
            return false;
        }
        this.context = context;

        scanner.setScanResultBroadcast(context, SCAN_BROADCAST_ACTION, DATA_EXTRA);
        scanner.open(context, BarcodeUtility.ScanMode.BARCODE_2D);
        scanner.setScanFailureBroadcast(context, true);
        scanner.setReleaseScan(context, false);
        scanner.enablePlaySuccessSound(context, false);
        scanner.enablePlayFailureSound(context, false);
        scanner.enableVibrate(context, false);
        scanner.setOutputMode(context, 2);
        scanner.enableEnter(context, false);
        scanner.enableTAB(context, false);
        scanner.setBarcodeEncodingFormat(context, 0);
        scanner.setPrefix(context, "");
        scanner.setSuffix(context, "");
        scanner.interceptTrimLeft(context, 0);
        scanner.interceptTrimRight(context, 0);
        scanner.filterCharacter(context, "");
        scanner.enableContinuousScan(context, false);
        // Blocks the calling thread for one second while holding this object's lock, before
        // receivers exist.
        SystemClock.sleep(1000);
        setOpened(true);
        // Needs context already stored, because registerReceivers skips everything when it is
        // null.
        registerReceivers();

        return true;
    }

    @Override
    public synchronized void close() {
        Logger.info(TAG, "close()");
        // Must run before context is cleared, since unregisterReceivers also skips when context is
        // null.
        unregisterReceivers();
        scanner.close(context, BarcodeUtility.ScanMode.BARCODE_2D);
        setOpened(false);
        if (context != null) {
            context = null;
        }
    }

    private void registerReceivers() {
        // The null checks keep a repeated open from registering a second receiver of each kind.
        if (resultReceiver == null && context != null) {
            resultReceiver = new ResultDataReceiver();  //注册广播接收器
            IntentFilter intFilter = new IntentFilter();
            intFilter.addAction(SCAN_BROADCAST_ACTION);//扫描器的广播action
            context.registerReceiver(resultReceiver, intFilter);
        }

        if (imageReceiver == null && context != null) {
            imageReceiver = new ImageDataReceiver();  //注册广播接收器
            IntentFilter intFilter = new IntentFilter();
            intFilter.addAction(LAST_IMAGE_ACTION);//图片返回广播action
            context.registerReceiver(imageReceiver, intFilter);
        }
    }

    private void unregisterReceivers() {
        if (resultReceiver != null && context != null) {
            context.unregisterReceiver(resultReceiver); //注销条码广播接收器
            resultReceiver = null;
        }
        if (imageReceiver != null && context != null) {
            context.unregisterReceiver(imageReceiver); //注销图片广播接收器
            imageReceiver = null;
        }
    }

    @Override
    public void setDecodeCallback(BarcodeScanner.DecodeCallback2 callback) {
        this.decodeCallback = callback;
    }

    @Override
    public synchronized boolean startScan() {
        Logger.debug(TAG, "startScan()");
        // Always returns true; the outcome arrives later through ResultDataReceiver.
        scanner.startScan(context, BarcodeUtility.ScanMode.BARCODE_2D);
        return true;
    }

    @Override
    public synchronized void stopScan() {
        Logger.debug(TAG, "stopScan()");
        scanner.stopScan(context, BarcodeUtility.ScanMode.BARCODE_2D);
    }

    @Override
    public synchronized boolean setParameter(int settingNum, int value) {
        Logger.debug(TAG, "setParameter() paramNum=" + settingNum + "  paramVal=" + value);
        // The value is handed to setParam_zebra and true is returned whatever happens there.
        scanner.setParam_zebra(context, settingNum, value);
        return true;
    }

    private DecodeCallback2 decodeCallback = null;
    private DecodeImageCallback imageCallback;

    @Override
    public void setTimeOut(int timeOut) {//允许超时范围1-10秒
        LogUtils.logWithIndex("setTimeOut timeOut=", timeOut, TAG);
        if (timeOut >= 1 && timeOut <= 10) {
            // Passed on in seconds, unlike Idata2DSoftDecoder, which converts to milliseconds
            // itself.
            scanner.setScanOutTime(context, timeOut);
        } else {
            throw new IllegalArgumentException("invalid argument!");
        }
    }

    @Override
    public void getLastDecImage(DecodeImageCallback imageCallback) {
        this.imageCallback = imageCallback;
        // The callback is stored before the request so the reply broadcast finds it; the request
        // uses the context saved in open().
        DeviceApiScannerImpl.getInstance().requestLastDecodeImage(context);
    }

    public class ResultDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a callback the broadcast is dropped and no entity is built.
            if (decodeCallback == null) {
                return;
            }

            BarcodeEntity encodeResultEntity = new BarcodeEntity();

            String scanStatus = null;
            String barcodeData = null;
            byte[] dataBytes = null;
            int symbology = -1;
            String barcodeName = null;
            // Defaults used when an extra is missing: result code -2, decode time -1, symbology
            // -1.
            int resultCode = -2;
            int decodeTime = -1;

            String resultStatus = intent.getStringExtra("resultStatus");
            // The presence of resultStatus selects the newer layout with explicit status and
            // result code.
            if (resultStatus != null) {
                //解码返回结果新样式：带有结果状态
                Logger.debug(TAG, "ResultDataBroadcastReceiver ==>  new ");
                scanStatus = resultStatus;
                //获取条码结果状态码；默认值：-2（扫描失败/取消）
                resultCode = intent.getIntExtra("barcodeResultCode", -2);
                barcodeData = intent.getStringExtra("barcodeStringData");//获取扫描结果
                dataBytes = intent.getByteArrayExtra("barcodeByteData");
                decodeTime = intent.getIntExtra("barcodeDecodeTime", -1);
                symbology = intent.getIntExtra("barcodeCode", -1);
                barcodeName = intent.getStringExtra("barcodeNAME");
            } else {
                //解码返回结果老样式：有结果即视为扫描成功
                Logger.debug(TAG, "ResultDataBroadcastReceiver ==>  old ");
                // In the older layout success is inferred only from non-null text; symbology stays
                // -1 because nothing is read for it.
                barcodeData = intent.getStringExtra(DATA_EXTRA);
                dataBytes = intent.getByteArrayExtra("dataBytes");
                scanStatus = intent.getStringExtra("SCAN_STATE");
                decodeTime = intent.getIntExtra("DecodeTime", -1);
                barcodeName = intent.getStringExtra("CODE_TYPE");
                if (barcodeData != null) {
                    resultCode = 1;
                }
            }

            encodeResultEntity.setBarcodeBytesData(dataBytes);
            encodeResultEntity.setBarcodeSymbology(symbology);
            encodeResultEntity.setBarcodeData(barcodeData);
            encodeResultEntity.setBarcodeName(barcodeName);
            encodeResultEntity.setDecodeTime(decodeTime);
            encodeResultEntity.setResultCode(resultCode);

            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeCode =" + encodeResultEntity.getBarcodeSymbology());
                Logger.debug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeData =" + encodeResultEntity.getBarcodeData());
                Logger.debug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeName =" + encodeResultEntity.getBarcodeName());
                Logger.debug(TAG, "ResultDataBroadcastReceiver ==>  getDecodeTime =" + encodeResultEntity.getDecodeTime());
                Logger.debug(TAG, "ResultDataBroadcastReceiver ==>  getResultCode =" + encodeResultEntity.getResultCode());
                Logger.debug(TAG, "ResultDataBroadcastReceiver ==>  getBarcodeBytesData =" + encodeResultEntity.getBarcodeBytesData());
            }
            // Only the status cancel suppresses the callback; a null status in the older layout
            // still reaches it, since equals is called on the literal.
            if (!"cancel".equals(scanStatus)) {
                decodeCallback.onDecode(encodeResultEntity);
            }
        }
    }


    public class ImageDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The bytes are passed on as received, null if the extra is absent; imageCallback
            // stays set, so later image broadcasts also reach it.
            byte[] image = intent.getByteArrayExtra(IMAGE_DATA_EXTRA);
            if (imageCallback != null) {
                imageCallback.onImage(image);
            }
        }
    }
}
