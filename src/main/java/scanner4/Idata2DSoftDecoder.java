/*
 * Drives a camera-based 2D decoder as one process-wide instance. open() builds a main-looper
 * ScanHandler and the b_2 object that is given it, then starts feedback and marks the scanner
 * opened. startScan() clears isIdle, posts a delayed 4081 message and records the start time. The
 * handler then gets either a 4080 result, which restores idle and cancels the timeout before
 * building a BarcodeEntity for the callback, or the 4081 timeout, which calls stopScan(). isIdle
 * is the shared guard that allows one scan in flight, and every finishing path sets it back to
 * true.
 */
package scanner4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.idata.scanner.decoder.b_2;

import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import config3.DeviceConfig;
import debugging.Logger;
import scan.BarcodeScanner;

import com.rscja.deviceapi.entity.BarcodeEntity;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 软解码二维扫描引擎
 */
public class Idata2DSoftDecoder extends BarcodeScanner {

    private static final String TAG = "Idata2DSoftDecoder";
    /**
     * Eager singleton; static initializers run in text order, so this instance is built before the
     * static block below loads the native library.
     */
    private static Idata2DSoftDecoder instance = new Idata2DSoftDecoder();

    private b_2 scanner;
    private Context context;
    private DecodeCallback2 callback = null;
    private ScanFeedback feedback = null;
    private ScanHandler handler = null;

    /**
     * Default of 10 s; setTimeOut only accepts whole seconds from 1 to 10, so this stays between
     * 1000 and 10000 ms.
     */
    private int timeoutMillis = 10 * 1000;
    /**
     * Read by ScanHandler to compute decodeTime; startScan resets it just before calling c().
     */
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * True means no scan is in flight; startScan proceeds only when it is true.
     */
    private AtomicBoolean isIdle = new AtomicBoolean(true);

    public static Idata2DSoftDecoder getInstance() {
        return instance;
    }

    static {
        if (DeviceConfig.nativeLibraryEnabled) {
            Logger.info(TAG, "iSEdeocedApi begin!");
            System.loadLibrary("iSEdeocedApi");
            Logger.info(TAG, "iSEdeocedApi end!");
        } else {
            Logger.info(TAG, "不加载so");
        }
    }

    @Override
    public void setDecodeCallback(DecodeCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public synchronized boolean open(Context context) {
        // A repeated open returns true without replacing the saved context, handler or scanner.
        if (isOpen()) {
            Logger.info(TAG, "open() 扫描头已经打开!");
            return true;
        }
        this.context = context;
        Logger.info(TAG, "open()");

        // context is stored before this check, so a null call leaves it null and builds nothing.
        if (context == null) {
            return false;
        }


        if (handler == null) {
            Logger.info(TAG, " mHandler = new ScanHandler())");
            // Bound to the main looper, so handleMessage, including the timeout's stopScan(), runs
            // on the main thread; close() never clears it, so it is reused after reopening.
            handler = new ScanHandler(context.getMainLooper());
        }

        if (scanner == null) {
            Logger.info(TAG, "scanner = new iSEScannerManager()");
            // close() sets scanner to null, so a new b_2 is built on each open after a close.
            scanner = new b_2(context, handler);
        }

        // Only a true result from b() starts feedback and marks the scanner opened; on false the
        // built objects stay for the next attempt.
        if (scanner.b()) {
            if (feedback == null) {
                feedback = FeedbackFactory.getInstance().createFeedback();
            }
            if (feedback != null) {
                feedback.start(context);
            }

            setOpened(true);
            return true;
        }

        return false;
    }


    @Override
    public synchronized void close() {
        Logger.info(TAG, "close()");
        // Cancelling first means no pending timeout fires after the scanner is gone.
        removeTimeOutMessages();
        if (scanner != null) {
            Logger.info(TAG, "scanner.doClose()");
            scanner.a();
            scanner = null;
        }
        // Restoring idle keeps a scan that was in flight at close from blocking startScan after
        // reopening.
        isIdle.set(true);
        setOpened(false);
        if (feedback != null) {
            feedback.release();
        }
    }


    @Override
    public synchronized boolean startScan() {
        Logger.debug(TAG, "idata startScan()");

        if (scanner != null) {
            // A second call while a scan is in flight returns false and leaves the first scan's
            // timeout in place.
            if (isIdle.get()) {
                boolean result = false;
                isIdle.set(false);
                sendTimeOutMessages();
                decodeStartTime = System.currentTimeMillis();//记录解码开始时间
                Logger.debug(TAG, "scanner.doStart()  decodeStartTime=" + decodeStartTime);
                result = scanner.c();
                // Restoring idle lets the next startScan try again.
                if (result == false) {
                    Logger.debug(TAG, "idata startScan() fail");
                    isIdle.set(true);
                    return false;
                }
                return true;
            } else {
                Logger.debug(TAG, "idata startScan()  <!!!!!!!!!!!!!!!>  isIdle.get()=" + isIdle.get());
            }
        }
        return false;
    }

    @Override
    public synchronized void stopScan() {
        Logger.debug(TAG, "stopScan()");
        if (scanner != null) {
            // Removing the timeout keeps a stale 4081 from stopping a later scan.
            removeTimeOutMessages();
            Logger.debug(TAG, "scanner.doStop()");
            scanner.d();
            isIdle.set(true);
        }
    }

    @Override
    public boolean setParameter(int paramNum, int paramVal) {
        Logger.debug(TAG, "setParameter paramNum=" + paramNum + "  paramVal=" + paramVal);
        // Goes through the static b_2.g rather than the scanner field; only a result of 0 counts
        // as success.
        int result = b_2.g.setProperty(paramNum, paramVal);
        LogUtils.logWithIndex("setParameter() reuslt=", result, TAG);
        return result == 0x00;
    }

    public int getParameter(int paramNum, int paramVal) {
        Logger.debug(TAG, "getParameter paramNum=" + paramNum + "  paramVal=" + paramVal);
        int result = b_2.g.getProperty(paramNum, paramVal);
        LogUtils.logWithIndex("getParameter() reuslt=", result, TAG);
        return result;
    }


    @Override
    public void setTimeOut(int timeOut) {//允许超时范围1-10秒
        LogUtils.logWithIndex("setTimeOut timeOut=", timeOut, TAG);
        // For example 3 gives 3000 ms; 0 or 11 throws and keeps the previous value.
        if (timeOut >= 1 && timeOut <= 10) {
            timeoutMillis = timeOut * 1000;
        } else {
            throw new IllegalArgumentException("invalid argument!");
        }
    }


    private void sendTimeOutMessages() {
        Logger.debug(TAG, "sendTimeOutMessages()");
        if (handler != null) {
            // Unless removed by stopScan, close or a 4080 result, this message reaches ScanHandler
            // after timeoutMillis and is handled as a timeout.
            handler.sendEmptyMessageDelayed(4081, timeoutMillis);
        }
    }

    private void removeTimeOutMessages() {
        Logger.debug(TAG, "removeTimeOutMessages( )");
        if (handler != null) {
            handler.removeMessages(4081);
        }
    }

    public class ScanHandler extends Handler {

        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            long endTime = System.currentTimeMillis();
            // Elapsed time since startScan, e.g. start 1000 and end 1350 give 350 ms.
            int decodeTime = (int) (endTime - decodeStartTime);
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "handleMessage StartTime" + decodeStartTime + "  endTime=" + endTime + "  decodeTime =" + decodeTime + "   msg.what=" + msg.what);
            }

            switch (msg.what) {
                case 4080://解码成功
                    isIdle.set(true);
                    removeTimeOutMessages();

                    int dataLen = msg.arg1;
                    if (dataLen > 0) {
                        // Keeps only the first arg1 bytes of the buffer, e.g. a 4096-byte buffer
                        // with arg1 12 gives a 12-byte array.
                        byte[] rawBuf = Arrays.copyOf((byte[]) msg.obj, dataLen);
                        int symbology = msg.arg2;
                        if (Logger.verbose) {
                            Logger.debug(TAG, "handleMessage decode success dataLen=" + dataLen + "  symbology=" + symbology + "  data=" + new String(rawBuf));
                        }

                        if (callback != null) {
                            if (feedback != null) {
                                feedback.playSuccess();
                            }
                            BarcodeEntity encodeResult = new BarcodeEntity();
                            encodeResult.setBarcodeBytesData(rawBuf);
                            // Bytes become text with the platform default charset.
                            encodeResult.setBarcodeData(new String(rawBuf, 0, rawBuf.length));
                            encodeResult.setDecodeTime(decodeTime);
                            encodeResult.setResultCode(1);
                            encodeResult.setBarcodeSymbology(symbology);
                            callback.onDecode(encodeResult);
                        } else {
                            Logger.debug(TAG, "scanCallbackListener == null");
                        }
                    } else {
                        Logger.debug(TAG, "handleMessage decode fail ");
                        if (callback != null) {
                            BarcodeEntity encodeResult = new BarcodeEntity(-2, decodeTime);
                            callback.onDecode(encodeResult);
                        } else {
                            Logger.debug(TAG, "scanCallbackListener == null");
                        }
                    }

                    break;
                case 4081://超时消息
                    Logger.debug(TAG, "handleMessage timeout ConstantUtil.BCRDR_MSG_DECODE_TIMEOUT");
                    // stopScan removes the timeout, calls d() and restores idle, so the next
                    // startScan is allowed.
                    stopScan();
                    break;
                default:
                    break;
            }
        }

    }

}
