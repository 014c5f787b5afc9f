/*
 * Wraps a native 2D barcode decoder library behind the BarcodeScanner interface and runs decodes
 * on one background thread. The static block loads the native libraries; open connects the
 * library, starts a ScanThread, applies exposure settings, registers the listener and starts
 * feedback. startScan wakes that thread, which blocks in waitForDecode for up to timeOut
 * milliseconds and posts the outcome to a main-looper Handler that builds a BarcodeEntity for the
 * DecodeCallback2. The volatile scanning flag is shared by startScan, stopScan, the thread and the
 * library's listener callbacks, and close waits on the decoding flag before disconnecting. Most
 * methods ending in 2 pass one setting through to the Decoder, log any DecoderException and return
 * -1 where they return a value.
 */
package barcode;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.hsm.barcode.DecodeWindowing;
import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.DecoderListener;
import com.hsm.barcode.ImagerProperties;
import com.hsm.barcode.SymbologyConfig;
import com.rscja.deviceapi.entity.BarcodeEntity;

import config2.DeviceConfig;
import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import logger.Logger;
import scan.BarcodeScanner;

/**
 * 2D库调用类
 */
public class Honeywell2DDecoder extends BarcodeScanner{

    /**
     * Eagerly built shared instance that getInstance hands out.
     */
    public static Honeywell2DDecoder instance = new Honeywell2DDecoder();

    public static String TAG = "Honeywell2DDecoder";
    /**
     * Applied through setExposureMode on each successful open; changing it affects only later
     * opens.
     */
    public static int exposureMode = 2;
    public static boolean debug = false;
    static{
        // The native libraries are loaded only when DeviceConfig.enabled is set; otherwise no
        // library is loaded and later Decoder calls run without one.
        if (DeviceConfig.enabled){
            Logger.i(TAG, "2D library being");

            // On API level 28 and above one library is loaded; below that three are loaded, in
            // this order.
            if (Build.VERSION.SDK_INT>=28){
                Logger.i(TAG, "HSMDecoderBAPI");
                System.loadLibrary("HSMDecoderBAPI");
            }else{
                System.loadLibrary("HsmKil");
                System.loadLibrary("HHPScanInterface");
                System.loadLibrary("HSMDecoderAPI");
            }


        }else{
            Logger.i(TAG, "不加载so");
        }

    }


    public Decoder decoder = new Decoder();
    public ScanThread scanThread = null;
    /**
     * Receives every result built by the ScanThread handler; while it is null, results are only
     * logged.
     */
    public DecodeCallback2 scanCallback = null;
    public ScanListener listener = new ScanListener();

    /**
     * Used only by setSymbology.
     */
    public com.zebra.adc.decoder.c_2 zebraDecoder = new com.zebra.adc.decoder.c_2();

    /**
     * Decode wait in milliseconds passed to waitForDecode; the default of 10000 equals the upper
     * bound setTimeOut accepts (10 seconds).
     */
    public int timeOut = 10000;
    /**
     * Reset at the start of each decode, so the reported cost covers only the waitForDecode call
     * and result reads.
     */
    public long startTime = System.currentTimeMillis();

    /**
     * Created lazily by open, can stay null if the factory returns none, and is released but not
     * cleared by close, so a later open reuses it and starts it again.
     */
    public ScanFeedback feedback = null;

    /**
     * Builds a multi-line engine and revision report from the decoder and ImagerProperties; any
     * exception, including one from the substring steps, is turned into a returned error string,
     * never thrown.
     */
    @Override
    public String getVersion(){
        try {
            String sDecoderRev = decoder.getDecoderRevision();
            String sControlLogicRev = decoder.getControlLogicRevision();

            // Keeps the text after the first colon and drops the last character; for "Rev:abc;"
            // this gives "abc". With no colon, indexOf gives -1 and the text starts at index 0.
            String s1 = sDecoderRev.substring(sDecoderRev.indexOf(":") + 1, sDecoderRev.length() - 1);
            String s2 = sControlLogicRev.substring(sControlLogicRev.indexOf(":") + 1, sControlLogicRev.length() -1);

            Logger.d(TAG, "Get imager props...");
            ImagerProperties imagerProperties = new ImagerProperties();
            decoder.getImagerProperties(imagerProperties);

            StringBuilder sb = new StringBuilder();

            Log.d(TAG, "...Return from imager props");
            sb.append("== Engine Information ==\n");
            sb.append("EngineID: 0x").append(Integer.toHexString(imagerProperties.FirmwareEngineID)).append("(").append(decoder.getEngineID()).append(")").append("\n");
            sb.append("S/N: ").append(decoder.getEngineSerialNumber()).append("\n");
            sb.append("PSoC Rev: ").append(decoder.getPSOCMajorRev()).append(".").append(decoder.getPSOCMinorRev()).append("\n");
            sb.append("Cols: ").append(imagerProperties.Columns).append(" Rows: ").append(imagerProperties.Rows).append("\n");
            sb.append("AimerType: ").append(imagerProperties.AimerType).append(" Optics: ").append(imagerProperties.Optics);

            sb.append("\n\n== Revision Information ==\n");

            sb.append("API: ").append(decoder.getAPIRevision()).append("\n");
            sb.append("Decoder: ").append(s1).append("\n");
            sb.append("DCL: ").append(s2).append("\n");
            sb.append("Scan Driver: ").append(decoder.getScanDriverRevision());

            return sb.toString();

        }catch(Exception ex){
            return "getEngineAndVersionInfo ex:" + ex.toString();
        }

    }

    static public Honeywell2DDecoder getInstance(){
        return instance;
    }


    /**
     * Callbacks the decoder library makes during a decode; both report the scan thread's scanning
     * flag, so stopScan clearing that flag is what the library sees here.
     */
    public class ScanListener implements DecoderListener{

        @Override
        public boolean onKeepGoingCallback() {

            if (scanThread != null){
                Logger.d(TAG,"getIsScaning()=" + scanThread.isScanning());
                return scanThread.isScanning();

            }
            // With no scan thread (before open or after close) the answer is always true.
            return true;

        }

        @Override
        public boolean onMultiReadCallback() {

            if (scanThread != null){
                Logger.d(TAG,"getIsScaning()=" + scanThread.isScanning());
                return scanThread.isScanning();

            }

            return true;
        }
    }

    /**
     * Logs the config fields only when logging is enabled, then returns whatever zebraDecoder.a
     * reports for the given decoder, ID and config.
     */
    public boolean setSymbology(com.zebra.adc.decoder.c_2.b_2 symbologyID, SymbologyConfig symbolog){

        if (Logger.isEnabled()){
            Logger.d(TAG, "SetSymbologySettings()  symbologyID=" + symbologyID);
            Logger.d(TAG, "SetSymbologySettings()  symbolog.Flags=" + symbolog.Flags);
            Logger.d(TAG, "SetSymbologySettings()  symbolog.Mask=" + symbolog.Mask);
            Logger.d(TAG, "SetSymbologySettings()  symbolog.MaxLength=" + symbolog.MaxLength);
            Logger.d(TAG, "SetSymbologySettings()  symbolog.MinLength=" + symbolog.MinLength);
        }

        return zebraDecoder.a(decoder, symbologyID, symbolog);


    }


    
    /**
     * 关闭扫描头连接，释放解码器
     */
    @Override
    public synchronized void close() {
        Logger.i(TAG, "close begin");

        // Stopping the thread first, then waiting, keeps disconnectDecoderLibrary from running
        // while decodeBarcode is still inside its decode call.
        if (scanThread != null){
            scanThread.exitThread();

            // Polls up to 100 times with 10 ms sleeps, so close waits roughly one second at most
            // before going on whether or not the decode has ended; an interrupt is logged and the
            // loop carries on.
            for (int k = 0; k < 100; k++){
                Logger.i(TAG, "close   k =" + k);
                try {
                    if (scanThread.decoding == false){
                        break;
                    }
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Dropping the reference makes startScan and stopScan no-ops and lets the next open
            // create a new thread.
            scanThread = null;
        }else{
            Logger.i(TAG, "close threadScan == null");
        }



        if (decoder != null){
            try {
                decoder.disconnectDecoderLibrary();
                Logger.i(TAG, "close() succ");
            } catch (DecoderException e) {
                Logger.e(TAG, e.getMessage());
            }

        }else{
            Logger.i(TAG, "close decoder == null");
        }


        // Marked closed even if disconnecting failed.
        setOpened(false);


        if (feedback != null){
            feedback.release();
        }

        Logger.i(TAG, "close end");
    }


    /**
     * Fills the caller's DecodeWindow from the decoder; on DecoderException the object is left as
     * the library left it and the error is only logged.
     */
    public void getDecodeWindow2(DecodeWindowing.DecodeWindow pDecodeWindow){
        Logger.d(TAG, "getDecodeWindow(DecodeWindow window)");
        try {
            decoder.getDecodeWindow(pDecodeWindow);
        } catch (DecoderException e) {
            Logger.d(TAG, "getDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public int getDecodeWindowMode2(){
        Logger.d(TAG, "getDecodeWindowMode()");
        try {
            return decoder.getDecodeWindowMode();
        } catch (DecoderException e) {
            Logger.d(TAG, "getDecodeWindowMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
        // -1 signals that the decoder threw.
        return -1;
    }

    /**
     * The scan parameters for specified symbologies.
     * 获取指定符号的信息，如最大和最小长度、校验位等
     * @param symConfig - Output
     */
    public void getSymbologyConfig2(SymbologyConfig symConfig){
        Logger.d(TAG, "getSymbologyConfig");
        try {
            decoder.getSymbologyConfig(symConfig);
        } catch (DecoderException e) {
            Logger.d(TAG, "getSymbologyConfig()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 打开扫描头及初始化解码线程
     * @param context
     * @return true: 操作成功 false: 操作失败
     */
    @Override
    public synchronized boolean open(Context context) {
        // Repeated opens return true at once without reconnecting or touching the thread.
        if (isOpen()){
            Logger.i(TAG, "open() 扫描头已经打开!");
            return true;
        }

        if (context == null){
            return false;
        }

        try {
            Logger.i(TAG, "HSM open begin");


            // connectDecoderLibrary is always made on the main thread: directly when open is
            // already there, otherwise posted to it.
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper == Looper.myLooper()){

                Logger.i(TAG, "HSM MainLooper");
                decoder.connectDecoderLibrary();
            }else{
                Logger.i(TAG, "HSM MainLooper --- 2");
                // The post returns at once, so the steps below run without waiting for the posted
                // connect, and an exception from the connect is only logged, never reaching this
                // method's result.
                Handler handler = new Handler(mainLooper);

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        //connectDecoder  implement in handle thread
                        try {
                            decoder.connectDecoderLibrary();
                        }catch(Exception ex){
                            Logger.i(TAG, "HSM ==> connectDecoderLibrary ex=" + ex.toString());
                        }
                    }
                });

            }


            // Only one scan thread exists at a time; it is created here and cleared in close.
            if (scanThread == null){
                scanThread = new ScanThread(context);
                new Thread(scanThread).start(); //开启扫描线程
            }

            // Exposure failures are logged but do not fail open.
            int exposureSettings[] = {4,130};

            try {
                decoder.setExposureSettings(exposureSettings);
                decoder.setExposureMode(exposureMode);
            } catch (DecoderException e) {
                Logger.e(TAG, e.getMessage());
            }


            Logger.i(TAG, "HSM open ok");
            // Registered here so the library can query ScanListener during decodes.
            decoder.setDecoderListeners(listener);

            // Set before feedback starts; scanBarcode and the thread loop refuse to work until
            // this flag is true.
            setOpened(true);


            if (feedback == null){
                feedback = FeedbackFactory.getInstance().createFeedback();
            }

            if (feedback != null){
                feedback.start(context);
            }
            return true;
        } catch (Exception e) {
            // Any other exception leaves the scanner marked closed and makes open return false; a
            // thread started above keeps running.
            setOpened(false);
            Logger.e(TAG, e.getMessage());
        }

        return false;
    }

    /**
     * Get a set of default scan parameters.
     * 获取给定符号的默认和最大和最小长度、校验位等
     * @param symConfig -Output相关参数
     */
    public void getSymbologyConfigDefaults2(SymbologyConfig symConfig){
        Logger.d(TAG, "getSymbologyConfigDefaults");
        try {
            decoder.getSymbologyConfigDefaults(symConfig);
        } catch (DecoderException e) {
            Logger.d(TAG, "getSymbologyConfigDefaults()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 获取指定标识的最大扫描范围.
     * @param symID 标识.
     * @return 扫描范围.
     */
    public int getSymbologyMaxRange2(int symID){
        LogHelper.log("getSymbologyMaxRange()  symID=", symID, TAG);
        try {
            return decoder.getSymbologyMaxRange(symID);
        } catch (DecoderException e) {
            Logger.d(TAG, "getSymbologyMaxRange()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
        // -1 signals that the decoder threw.
        return -1;
    }



    /**
     * 获取指定标识的最小扫描范围.
     * @param symID 标识.
     * @return 扫描范围.
     */
    public int getSymbologyMinRange2(int symID){
        LogHelper.log("getSymbologyMinRange()  symID=", symID, TAG);
        try {
            return decoder.getSymbologyMinRange(symID);
        } catch (DecoderException e) {
            Logger.d(TAG, "getSymbologyMinRange()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
        // -1 signals that the decoder threw.
        return -1;
    }



    public void setDecodeAttemptLimit2(int limit){
        LogHelper.log("setDecodeAttemptLimit()  limit=", limit, TAG);
        try {
            decoder.setDecodeAttemptLimit(limit);
        } catch (DecoderException e) {
            Logger.d(TAG, "setDecodeAttemptLimit()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 设置扫描结果的回调接口
     * @param callback 回调接口
     */
    @Override
    public void setDecodeCallback(DecodeCallback2 callback) {
        // Can be set before or after open; the handler reads the field at the time each message
        // arrives.
        scanCallback = callback;
    }



    /**
     * 设置解码器的扫描时长。
     * @param second 设置拼码器的扫描时长。
     */
    @Override
    public void setTimeOut(int second) {
        LogHelper.log("setTimeOut()  timeOut=", second, TAG);

        // Accepts whole seconds from 1 to 10 only; anything else throws and leaves timeOut as it
        // was.
        if (second < 1 || second > 10)
            throw new IllegalArgumentException("invalid argument!");

        // For example 3 seconds becomes 3000 ms, used by the next waitForDecode.
        timeOut = second * 1000;

    }



    /**
     * 开始解码
     * 说明：与stopScan方法配合使用，解码过程是异步的。
     *
     * <p>
     * 解码结果将会通过接口{@link DecodeCallback2}
     * 返回
     * {@link DecodeCallback2}
     * 需要通过 {@link #setDecodeCallback(DecodeCallback2)}函数进行设置
     * </p>
     *
     * @return true 操作成功  false 操作失败
     */
    @Override
    public synchronized boolean startScan() {
        boolean flag = false;
        if(scanThread != null){
            Logger.d(TAG, "startScan()");
            // False when the scanner is not open or a scan is already running; true means the
            // thread has been woken.
            flag = scanThread.scanBarcode();
        } else{
            Logger.d(TAG, "threadScan==null");
        }
        return flag;
    }

    /**
     * 停止解码。
     * 说明：与startScan方法配合使用。
     */
    @Override
    public synchronized void stopScan() {
        // Only clears the scanning flag; a running decode ends through the listener callbacks or
        // its own timeout, and the thread still posts whatever result it gets.
        if(scanThread != null){
            Logger.d(TAG, "stopScan()");
            scanThread.stopBarcode();
        } else{
            Logger.d(TAG, "threadScan==null");
        }
    }

    /**
     * 配置解码参数.
     * @param menuTag 参数的类型
     * @param value 参数值
     */
    public void setDecodeParameter2(final int menuTag, final int value){
        Logger.d(TAG, "setDecodeParameter()  menutag=" + menuTag + "  value=" + value);
        // Unlike the other pass-through setters this call is not wrapped, so whatever it throws
        // reaches the caller.
        decoder.setDecodeParameter(menuTag, value);
    }







    /**
     * 设置扫描范围。
     * @param pDecodeWindow 扫描范围
     */
    public void setDecodeWindow2(DecodeWindowing.DecodeWindow pDecodeWindow){
        Logger.d(TAG, "setDecodeWindow(DecodeWindow window)");
        try {
            decoder.setDecodeWindow(pDecodeWindow);
        } catch (DecoderException e) {

            Logger.d(TAG, "setDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setDecodeWindowMode2(int nMode){
        LogHelper.log("setDecodeWindowMode()  nMode=", nMode, TAG);
        try {
            decoder.setDecodeWindowMode(nMode);
        } catch (DecoderException e) {
            Logger.d(TAG, "setDecodeWindowMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setLightsMode2(int nMode){
        LogHelper.log("setLightsMode()  Mode=", nMode, TAG);
        try {
            decoder.setLightsMode(nMode);
        } catch (DecoderException e) {
            Logger.d(TAG, "setLightsMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setShowDecodeWindow2(int nMode){
        LogHelper.log("setShowDecodeWindow()  nMode=", nMode, TAG);
        try {
            decoder.setShowDecodeWindow(nMode);
        } catch (DecoderException e) {
            Logger.d(TAG, "setShowDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 配置指定符号的设置，如最大和最小长度、校验位等
     * @param symConfig
     */
    public void setSymbologyConfig2(SymbologyConfig symConfig){
        Logger.d(TAG, "setSymbologyConfig");
        try {
            decoder.setSymbologyConfig(symConfig);
        } catch (DecoderException e) {
            Logger.d(TAG, "setSymbologyConfig()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Runnable that sleeps on lock until scanning is set, runs one decode, and posts the result to
     * a Handler on the main looper, so every DecodeCallback2 call happens on the main thread.
     */
    public class ScanThread implements Runnable{
        public Context context;
        /**
         * Cleared only by exitThread; ends the outer loop of run.
         */
        public volatile boolean running ;//线程状态
        /**
         * Set by scanBarcode, cleared by stopBarcode, exitThread and the end of each decode; read
         * by the decoder listener.
         */
        public volatile boolean scanning ;//是否扫码
        /**
         * Read by close to know when it may disconnect the library.
         */
        private volatile boolean decoding = false;//是否正在解码
        public Handler handler;
        public Object lock = new Object();

        /**
         * Values of msg.what; the handler maps them to BarcodeEntity result codes: success 1,
         * timeout 0, cancel -1, fail -3.
         */
        public final int MSG_DECODE_SUCCESS = 1;
        public final int MSG_DECODE_FAIL = -2;
        public final int MSG_TIMEOUT = 0;
        public final int MSG_CANCEL = -1;

        public ScanThread(Context context){
            this.context = context;
            running = true;
            scanning = false;

            handler = new Handler(context.getMainLooper()){

                @Override
                public void handleMessage(Message msg) {
                    // arg2 always carries the decode time in milliseconds; arg1 and obj are set
                    // only for success.
                    int costTime = msg.arg2;

                    switch(msg.what){
                        case MSG_DECODE_FAIL:

                            LogHelper.log("handler decode fail decodeTime=", costTime, TAG);
                            if (scanCallback != null){
                                // A failed decode is reported with result code -3, not the message
                                // value -2.
                                BarcodeEntity barcodeEntity = new BarcodeEntity(
                                        -3, costTime);

                                scanCallback.onDecode(barcodeEntity);
                            }else{
                                Logger.d(TAG, "handler scanCallbackListener ==  null");
                            }

                            break;
                        case MSG_TIMEOUT:
                            LogHelper.log("handler decode fail timeOut   decodeTime=", costTime, TAG);

                            if (scanCallback != null){

                                BarcodeEntity barcodeEntity = new BarcodeEntity(
                                        0, costTime);

                                scanCallback.onDecode(barcodeEntity);
                            }else{
                                Logger.d(TAG, "handler scanCallbackListener ==  null");
                            }

                            break;
                        case MSG_DECODE_SUCCESS:

                            Logger.d(TAG, "handler decode success");

                            if (scanCallback != null){

                                // The byte array is the one read from the decoder in
                                // decodeBarcode.
                                byte[] barcodeData = (byte[]) msg.obj;
                                int barcodeId = msg.arg1;
                                if (Logger.verbose){
                                    LogHelper.log("handler barcodeId =", barcodeId, TAG);
                                    LogHelper.log("handler decodeTime =", costTime, TAG);

                                    Logger.d(TAG, "handler barcode =" + new String(barcodeData));
                                }


                                // Feedback fires before the callback, and only when a callback is
                                // set.
                                if (feedback != null){
                                    feedback.onSuccess();
                                }


                                BarcodeEntity barcodeEntity = new BarcodeEntity();
                                barcodeEntity.setBarcodeBytesData(barcodeData);
                                // The text uses the platform default charset, while the raw bytes
                                // stay available through setBarcodeBytesData.
                                barcodeEntity.setBarcodeData(new String(barcodeData, 0, barcodeData.length));
                                barcodeEntity.setDecodeTime(costTime);
                                barcodeEntity.setResultCode(1);
                                barcodeEntity.setBarcodeSymbology(barcodeId);

                                scanCallback.onDecode(barcodeEntity);

                            }else{
                                Logger.d(TAG, "handler scanCallbackListener ==  null");
                            }
                            break;

                        case MSG_CANCEL:
                            LogHelper.log("handler decode cancel   decodeTime=", costTime, TAG);

                            if (scanCallback != null){
                                // A cancel is reported with result code -1 and the elapsed time.
                                BarcodeEntity barcodeEntity = new BarcodeEntity(
                                        -1, costTime);

                                scanCallback.onDecode(barcodeEntity);
                            }else{
                                Logger.d(TAG, "handler scanCallbackListener ==  null");
                            }

                            break;
                    }
                }
            };
        }

        @Override
        public void run() {


            // Each pass waits for a scan request, then runs one decode; exitThread ends the loop.
            while(running){
                //1.休眠.知道唤醒.
                synchronized (lock){
                    try {
                        // The loop re-checks the condition after each wake-up, and the
                        // Integer.MAX_VALUE millisecond timeout (about 24.8 days) only bounds each
                        // wait.
                        while (running && !scanning){
                            lock.wait(Integer.MAX_VALUE);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                //2.当唤醒后,执行条码扫描.
                Logger.i(TAG, "waitScanBarcode");

                // After exitThread, scanning is false, so a last pass through decodeBarcode only
                // logs before the outer loop ends.
                if(isOpen()){
                    decodeBarcode();
                } else{
                    Logger.d(TAG, "扫描头未打开!");
                }

            } //end while

        } //end run()

        /**
         * 执行扫描操作
         *
         * @return true: 已开始扫描
         */
        public final boolean scanBarcode(){
            Logger.d(TAG, "scanBarcode");

            // Refuses before open or after close, so no request is left pending.
            if (!isOpen())
            {
                Logger.d(TAG, "扫描头未打开");
                return false;
            }

            // A second request while one is running is rejected instead of queued.
            if (scanning){
                Logger.d(TAG, "还在扫描中!");
                return false;
            }

            // Set before notifyAll so the woken thread sees it when re-checking its wait
            // condition.
            scanning = true;

            //唤醒线程
            synchronized (lock){
                lock.notifyAll();
            }

            return true;


        }

        /**
         * 停止解码
         */
        public final void stopBarcode(){
            Logger.d(TAG, "stopBarcode");
            scanning = false;
        }

        /**
         * 解码获取结果
         */
        public final void decodeBarcode(){
            // Set before the scanning check so close also waits through a call that only logs.
            decoding = true;
            if (scanning == true){
                byte[] barcode = null;
                int barcodeId = 0;
                // Stays a failure when the decoder returns no data or throws an error code other
                // than 5 or 11.
                int resultCode = MSG_DECODE_FAIL;
                Message msg = null;
                try {
                    Logger.i(TAG, "decoder timeOut=" + timeOut);
                    // Writes the outer startTime, which the cost below is measured from.
                    startTime = System.currentTimeMillis();
                    // Blocks this thread for up to timeOut ms, unless the library ends early
                    // through a result, an error code or the listener callbacks.
                    decoder.waitForDecode(timeOut);
                    barcode = decoder.getBarcodeByteData();
                    int resultLeng = decoder.getBarcodeLength();
                    barcodeId = decoder.getBarcodeCodeID();

                    Logger.i(TAG, "scan resultLeng=" + resultLeng);
                    // Success needs both a positive reported length and a non-empty byte array;
                    // otherwise msg stays null and a failure is posted below.
                    if (resultLeng > 0 && barcode != null && barcode.length > 0){
                        if (handler != null){
                            long endTime = System.currentTimeMillis();
                            // Elapsed wall time truncated to int; for example start 1000 and end
                            // 3350 give 2350 ms.
                            int costTime = (int) (endTime - startTime);

                            msg = handler.obtainMessage();
                            msg.what = MSG_DECODE_SUCCESS;
                            msg.arg1 = barcodeId;
                            msg.arg2 = costTime;
                            msg.obj = barcode;
                            handler.sendMessage(msg);
                        }else{
                            Logger.d(TAG, "handler==null");
                        }
                    }
                } catch (DecoderException e) {
                    Logger.e(TAG, "霍尼扫描头出现异常 DecoderException " + e.getErrorCode());
                    // Error code 5 is reported as a timeout and 11 as a cancel.
                    if (e.getErrorCode() == 5){ //超时
                        resultCode = MSG_TIMEOUT;
                    }else if (e.getErrorCode() == 11){
                        resultCode = MSG_CANCEL;
                    }else if (e.getErrorCode() == 6) {
                        Logger.e(TAG, "出现 RESULT_ERR_NOIMAGE 异常!");
                        resultCode = MSG_DECODE_FAIL;
                    }

                }

                // Runs for every path that did not post a success: a caught error code, or a
                // decode that returned no data.
                if (msg == null){
                    if (handler != null) {
                        long endTime = System.currentTimeMillis();
                        int costTime = (int) (endTime - startTime);

                        msg = handler.obtainMessage();
                        msg.what = resultCode;
                        msg.arg2 = costTime;
                        handler.sendMessage(msg);
                    }
                }

                // Clearing this lets the next scanBarcode() through.
                scanning = false;

            }else{
                Logger.d(TAG, "扫描中!");
            }
            // Cleared after the message is posted, so close can proceed once the result is on its
            // way to the handler.
            decoding = false;
        } // end decodeBarcode()



        /**
         * Clearing both flags and then notifying makes a waiting run loop wake, skip the decode
         * and exit.
         */
        public final void exitThread(){
            Logger.d(TAG, "exitThread");
            scanning = false;
            running = false;
            //唤醒run()的等待.
            synchronized (lock){
                lock.notifyAll();
            }
        }

        /**
         * Read by ScanListener from the library's callbacks.
         */
        public boolean isScanning() {
            return scanning;
        }

    }
}
