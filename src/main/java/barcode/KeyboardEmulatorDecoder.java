/*
 * Uses the device scan service through BarcodeUtility rather than decoding locally. open()
 * configures the service to report every scan, success or failure, as a broadcast and then
 * registers a receiver that turns those intents into BarcodeEntity objects for the callback.
 * startScan, stopScan, setParameter and setTimeOut only forward to the service using the context
 * stored by open(), so they need open() to have run first. close() unregisters the receiver,
 * closes the service and drops the stored context.
 */
package barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.rscja.deviceapi.entity.BarcodeEntity;

import logging.Logger;
import scan.BarcodeScanner;
import scan.BarcodeUtility;

public class KeyboardEmulatorDecoder extends BarcodeScanner
{
    private static String tag = "KeyboardEmulator2DDecoder";

    public static final String ACTION_SCAN_RESULT = "com.scanner.broadcast";
    public static final String EXTRA_DATA = "data";

    private static KeyboardEmulatorDecoder instance = new KeyboardEmulatorDecoder();
    /**
     * Static switch shared by all callers through isEnabled and setEnabled.
     */
    private static boolean enabled = true;

    private BarcodeUtility scanSdk = BarcodeUtility.getInstance();
    private Context context = null;
    // 接收扫描结果广播
    private BroadcastReceiver receiver = null;
    private DecodeCallback2 callback = null;

    public static String getTag() {
        return tag;
    }

    public static KeyboardEmulatorDecoder getInstance() {
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        KeyboardEmulatorDecoder.enabled = enabled;
    }

    @Override
    public synchronized void close() {
        Logger.info(tag,"close()");
        // The receiver is unregistered before the context is cleared, because unregistering needs
        // that context.
        unregisterReceiver();
        scanSdk.close(context, BarcodeUtility.ScanMode.BARCODE_2D);
        setOpened(false);
        if (this.context != null) {
            this.context = null;
        }
    }

    private void registerReceiver(){
        // The null check on receiver keeps repeated open() calls from registering a second
        // receiver.
        if (this.receiver == null && this.context != null) {
            this.receiver = new ResultReceiver2();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SCAN_RESULT);
            this.context.registerReceiver(this.receiver, filter);
        }
    }

    private void unregisterReceiver(){
        if (this.receiver != null && this.context != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    @Override
    public synchronized boolean open(Context context) {
        Logger.info(tag,"open()");
        if (context == null) {
            return false;
        }
        this.context = context;

        // The action and extra name must stay equal to ACTION_SCAN_RESULT and EXTRA_DATA, since
        // the receiver filters on that action and the old broadcast format reads the "data" extra.
        scanSdk.setScanResultBroadcast(context,"com.scanner.broadcast","data");
        scanSdk.open(context, BarcodeUtility.ScanMode.BARCODE_2D);
        // Because failures are broadcast too, the callback receives entities with result code -2
        // as well as successes.
        scanSdk.setScanFailureBroadcast(context, true);  //扫描失败后也输出广播
        scanSdk.setReleaseScan(context, false);
        scanSdk.enablePlaySuccessSound(context, false);  //解码成功声音
        scanSdk.enablePlayFailureSound(context, false);  //解码失败声音
        scanSdk.enableVibrate(context, false);  //解码成功震动提醒
        scanSdk.setOutputMode(context, 2);  //广播模式
        scanSdk.enableEnter(context, false);  //广播数据后加'\n'
        scanSdk.enableTAB(context, false); //广播数据后加'TAB'
        scanSdk.setBarcodeEncodingFormat(context, 0);

        // Empty prefix, suffix, trims and filter leave the broadcast carrying only the barcode
        // content.
        scanSdk.setPrefix(context, "");
        scanSdk.setSuffix(context, "");
        scanSdk.interceptTrimLeft(context, 0);
        scanSdk.interceptTrimRight(context, 0);
        //过滤字符串
        scanSdk.filterCharacter(context, "");

        //关闭连续扫描
        scanSdk.enableContinuousScan(context, false);

        // Blocks the calling thread for one second after configuring, before the scanner is marked
        // open and the receiver is registered.
        SystemClock.sleep(1000);

        setOpened(true);
        registerReceiver();

        return true;
    }

    public class ResultReceiver2 extends BroadcastReceiver {
        public ResultReceiver2() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a callback the intent is ignored before any extras are read.
            if (callback == null){
                return;
            }
            BarcodeEntity result = new BarcodeEntity();

            // A present "resultStatus" extra selects the newer extra set; otherwise the older
            // extras are read and the symbology stays -1.
            String scanState_string = intent.getStringExtra("resultStatus");
            int resultCode = -2;
            int barcodeCode = -1;
            String barcodeData = null;
            byte[] barcodeDataBytes = null;
            String barcodeName = null;
            int DecodeTime_int = -1;

            //新版广播
            if (scanState_string != null){
                Logger.debug(tag,"ResultDataBroadcastReceiver ==>  new ");
                resultCode = intent.getIntExtra("barcodeResultCode",-2);
                barcodeData = intent.getStringExtra("barcodeStringData");
                barcodeDataBytes = intent.getByteArrayExtra("barcodeByteData");
                DecodeTime_int = intent.getIntExtra("barcodeDecodeTime",-1);
                barcodeCode = intent.getIntExtra("barcodeCode",-1);
                barcodeName = intent.getStringExtra("barcodeNAME");
            }else{
                // 旧版广播
                Logger.debug(tag,"ResultDataBroadcastReceiver ==>  old ");
                barcodeData = intent.getStringExtra("data");
                barcodeDataBytes = intent.getByteArrayExtra("dataBytes");
                scanState_string = intent.getStringExtra("SCAN_STATE");
                DecodeTime_int = intent.getIntExtra("DecodeTime",-1);
                barcodeName = intent.getStringExtra("CODE_TYPE");

                // The old format carries no result code, so success is inferred from the data
                // string: present gives 1, absent gives -2.
                if (barcodeData != null){
                    resultCode = 1;
                }else {
                    resultCode = -2;
                }
            }

            //解析内容
            result.setBarcodeBytesData(barcodeDataBytes);
            result.setBarcodeSymbology(barcodeCode);
            result.setBarcodeData(barcodeData);
            result.setBarcodeName(barcodeName);
            result.setDecodeTime(DecodeTime_int);
            result.setResultCode(resultCode);

            if (Logger.isDebug()){
                Logger.debug(tag,"ResultDataBroadcastReceiver ==>  getBarcodeCode =" + result.getBarcodeSymbology());
                Logger.debug(tag,"ResultDataBroadcastReceiver ==>  getBarcodeData =" + result.getBarcodeData());
                Logger.debug(tag,"ResultDataBroadcastReceiver ==>  getBarcodeName =" + result.getBarcodeName());
                Logger.debug(tag,"ResultDataBroadcastReceiver ==>  getDecodeTime =" + result.getDecodeTime());
                Logger.debug(tag,"ResultDataBroadcastReceiver ==>  getResultCode =" + result.getResultCode());
                Logger.debug(tag,"ResultDataBroadcastReceiver ==>  getBarcodeBytesData =" + result.getBarcodeBytesData());
            }

            // Cancelled scans are parsed and logged but never passed to the callback.
            if ("cancel".equals(scanState_string)) {
                return;
            }

            callback.onDecode(result);
        }
    }

    @Override
    public void setDecodeCallback(DecodeCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public synchronized boolean setParameter(int paramNumber, int paramValue) {
        Logger.debug(tag,"setParameter() paramNum=" + paramNumber + "  paramVal=" + paramValue);

        // Always returns true; the outcome of the service call is not checked.
        scanSdk.setParam_zebra(context,paramNumber,paramValue);

        return true;
    }

    @Override
    public void setTimeOut(int timeoutSeconds) {
        LogHelper.log("setTimeOut timeOut=",timeoutSeconds,tag);

        // Accepts 1 to 10 seconds, passed to the service as seconds without conversion.
        if (timeoutSeconds < 1 || timeoutSeconds > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }

        scanSdk.setScanOutTime(context, timeoutSeconds);
    }

    @Override
    public synchronized boolean startScan() {
        Logger.debug(tag,"startScan()");

        // No busy check here; the call always returns true.
        scanSdk.startScan(context, BarcodeUtility.ScanMode.BARCODE_2D);
        return true;
    }

    @Override
    public synchronized void stopScan() {
        Logger.debug(tag,"stopScan()");

        scanSdk.stopScan(context, BarcodeUtility.ScanMode.BARCODE_2D);
    }

}
