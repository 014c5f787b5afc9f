/*
 * Drives a native 2D decoder, held as a com.idata.scanner.decoder.b_2 instance, and turns the
 * messages it posts into BarcodeEntity callbacks. open() creates a DecodeHandler on the main
 * looper and passes it to the decoder, so decode results and the self-posted timeout message both
 * arrive on the main thread. startScan() marks the scanner busy, posts the timeout and starts
 * decoding. The handler then either delivers a result and marks the scanner idle, or on timeout
 * calls stopScan(). The idle flag, the pending timeout message and decodeStartTime are the state
 * these calls share, and startScan() returns false until open() has created the decoder.
 */
package barcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.deviceapi.entity.BarcodeEntity;

import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import config2.DeviceConfig;
import logging.Logger;
import scan.BarcodeScanner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于iSE本地解码库的2D软解码扫描头
 */
public class Idata2DDecoder extends BarcodeScanner
{
    private static Idata2DDecoder instance = new Idata2DDecoder();
    private static final String tag = "Idata2DSoftDecoder";

    // 仅在配置启用时加载本地解码库
    static{
        if (DeviceConfig.is2DTypeIData) {
            Logger.info(tag, "iSEdeocedApi begin!");
            System.loadLibrary("iSEdeocedApi");
            Logger.info(tag, "iSEdeocedApi end!");
        }else {
            Logger.info(tag, "不加载so");
        }
    }

    // iSE
    private com.idata.scanner.decoder.b_2 scanner;
    private Context context;
    private DecodeCallback2 callback = null;
    private DecodeHandler handler = null;
    /**
     * Maximum scan duration before the timeout message fires; setTimeOut stores seconds times 1000
     * here.
     */
    private int timeoutMs = 10000;
    /**
     * Reset by startScan; the handler subtracts it from the arrival time, so a scan started at
     * 1000 ms and answered at 1350 ms reports 350.
     */
    private long decodeStartTime = System.currentTimeMillis();//decode start time
    /**
     * True when no scan is running; startScan refuses to start while it is false, and the result
     * handler, stopScan and close set it back to true.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);
    private ScanFeedback feedbackPlayer = null;

    public static String getTag() {
        return tag;
    }

    public static Idata2DDecoder getInstance() {
        return instance;
    }

    @Override
    public synchronized void close() {
        Logger.info(tag, "close()");
        removeTimeOutMessages2();  //关闭超时

        if (scanner != null) {
            Logger.info(tag,"scanner.doClose()");
            scanner.a();
            scanner = null;
        }

        idle.set(true);
        setOpened(false);

        // The player is released but the reference is kept, so a later open() calls init on the
        // same object again.
        if (this.feedbackPlayer != null) {
            this.feedbackPlayer.release();
        }
    }

    public class DecodeHandler extends Handler
    {
        public DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Elapsed time is computed for every message, including timeout messages, but it is
            // only used for decode results.
            long endTime = System.currentTimeMillis();  //解码停止时间
            int decodeTime = (int)(endTime - decodeStartTime);  //解码耗时
            if (Logger.isDebug()) {
                Logger.debug(tag, "handleMessage StartTime" + decodeStartTime
                        + "  endTime=" + endTime + "  decodeTime =" + decodeTime + "   msg.what=" + msg.what);
            }

            switch (msg.what) {
                case 4080:  //解码结果
                    // Busy flag and pending timeout are cleared before the callback runs, so the
                    // callback can start the next scan at once without startScan rejecting it.
                    idle.set(true);
                    removeTimeOutMessages2();  //停止超时
                    // arg1 carries the data length; zero or a negative value counts as a failed
                    // decode and yields an entity with code -2 plus the elapsed time.
                    if (msg.arg1 > 0) {  //解码有数据
                        byte[] codeBytes = (byte[]) msg.obj;
                        int codeLength = msg.arg1;  //数据长度
                        // Copies exactly arg1 bytes from msg.obj: a longer buffer is cut, a
                        // shorter one is padded with zeros by Arrays.copyOf.
                        byte[] dataBytes = Arrays.copyOf(codeBytes, codeLength); //解码数据
                        int symbology = msg.arg2;//条码类型

                        if (Logger.verbose) {
                            String data = new String(dataBytes);
                            Logger.debug(tag,"handleMessage decode success dataLen=" + codeLength
                                    + "  symbology=" + symbology + "  data=" + data);
                        }

                        if (callback != null){  //回调
                            // Success feedback plays only when a callback is set, and before the
                            // callback is invoked.
                            if (feedbackPlayer != null) {
                                feedbackPlayer.playSuccess();
                            }

                            BarcodeEntity result = new BarcodeEntity();
                            result.setBarcodeBytesData(dataBytes);
                            // Bytes become text with the platform default charset.
                            result.setBarcodeData(new String(dataBytes, 0, dataBytes.length));
                            result.setDecodeTime(decodeTime);
                            result.setResultCode(1);
                            result.setBarcodeSymbology(symbology);
                            callback.onDecode(result);
                        }else{
                            Logger.debug(tag,"scanCallbackListener == null");
                        }
                    }else{
                        Logger.debug(tag,"handleMessage decode fail ");

                        if (callback != null) {
                            BarcodeEntity result = new BarcodeEntity(-2, decodeTime);
                            callback.onDecode(result);
                        }else{
                            Logger.debug(tag,"scanCallbackListener == null");
                        }
                    }
                    break;
                case 4081:  //解码超时
                    Logger.debug(tag,"handleMessage timeout ConstantUtil.BCRDR_MSG_DECODE_TIMEOUT");
                    // On timeout no callback is made; stopScan clears the timeout and busy flag.
                    stopScan();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing before open() has created the handler.
     */
    private void sendTimeOutMessages2() {
        Logger.debug(tag, "sendTimeOutMessages()");
        if (handler != null) {
            handler.sendEmptyMessageDelayed(4081, timeoutMs);
        }
    }

    private void removeTimeOutMessages2() {
        Logger.debug(tag, "removeTimeOutMessages( )");
        if (handler != null) {
            handler.removeMessages(4081);
        }
    }

    @Override
    public boolean setParameter(int paramNum, int paramVal) {
        Logger.debug(tag,"setParameter paramNum=" + paramNum + "  paramVal=" + paramVal);

        int result = com.idata.scanner.decoder.b_2.g.setProperty(paramNum,paramVal);
        LogHelper.log("setParameter() reuslt=",result,tag);
        // Only a zero status from setProperty counts as success.
        return result == 0 ? true : false;
    }

    public int getParameter2(int paramNum, int paramVal) {
        Logger.debug(tag,"getParameter paramNum=" + paramNum + "  paramVal=" + paramVal);

        int result = com.idata.scanner.decoder.b_2.g.getProperty(paramNum,paramVal);
        LogHelper.log("getParameter() reuslt=",result,tag);
        // The native status is returned unchanged rather than mapped to a boolean.
        return result;
    }

    @Override
    public synchronized boolean open(Context context) {
        // An already opened scanner returns true without touching the stored context, handler or
        // decoder.
        if (isOpen()) {
            Logger.info(tag,"open() 扫描头已经打开!");
            return true;
        }
        this.context = context;
        Logger.info(tag,"open()");

        if (context == null){
            return false;
        }

        // The handler survives close() and is reused, while the decoder is rebuilt after close()
        // because close() clears it.
        if (this.handler == null) {
            Logger.info(tag," mHandler = new ScanHandler())");
            this.handler = new DecodeHandler(context.getMainLooper());
        }

        if(this.scanner == null){
            Logger.info(tag,"scanner = new iSEScannerManager()");
            this.scanner = new com.idata.scanner.decoder.b_2(context, this.handler);
        }

        boolean result = this.scanner.b();
        // If b() reports false, open fails, the opened flag stays false and no feedback player is
        // created.
        if (!result){
            return false;
        }else{
            if (this.feedbackPlayer == null) {
                this.feedbackPlayer = FeedbackFactory.getInstance().create();
            }

            if (this.feedbackPlayer != null) {
                this.feedbackPlayer.init(context);
            }

            setOpened(true);
            return true;
        }
    }

    @Override
    public void setDecodeCallback(DecodeCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void setTimeOut(int timeOut) {
        LogHelper.log("setTimeOut timeOut=",timeOut,tag);

        // Accepts 1 to 10 seconds; for example 3 becomes 3000 ms.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }

        this.timeoutMs = timeOut * 1000;
    }

    @Override
    public synchronized boolean startScan() {
        Logger.debug(tag,"idata startScan()");

        if (null == scanner) {
            return false;
        }
        // Only one scan at a time: a call while busy returns false without reposting the timeout.
        if (idle.get() == false) {
            Logger.debug(tag,"idata startScan()  <!!!!!!!!!!!!!!!>  isIdle.get()=" + idle.get());
            return false;
        }

        idle.set(false);  //更改标识

        // The timeout and start time are set before c() is called, so both cover the whole start
        // call.
        sendTimeOutMessages2();  //打开超时

        decodeStartTime = System.currentTimeMillis();  //解码开始时间

        Logger.debug(tag,"scanner.doStart()  decodeStartTime=" + decodeStartTime);

        boolean result = scanner.c();
        if (!result){
            Logger.debug(tag,"idata startScan() fail");
            // Resetting the busy flag on failure lets the next startScan try again.
            idle.set(true);
            return false;
        }else{
            return true;
        }
    }

    @Override
    public synchronized void stopScan() {
        Logger.debug(tag,"stopScan()");
        if (null == scanner) {
            return;
        }
        // Reached both from callers and from the timeout message; the pending timeout is removed
        // before d() and the busy flag is cleared after it.
        removeTimeOutMessages2();  //停止超时
        Logger.debug(tag,"scanner.doStop()");

        scanner.d();
        idle.set(true);
    }
}
