package scanner4;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import barcode.symbol.DlSymbolMapper;

import com.dawn.decoderapijni.SoftEngine;
import com.dawn.decoderapijni.a_2;
import com.rscja.deviceapi.entity.BarcodeEntity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import logging.Logger;
import scan.BarcodeScanner;
import scan.BarcodeSymbology;
import symbology.Symbology;
import symbology.SymbologyParam;
import util2.HexUtil;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SoftDecoder extends BarcodeScanner {
    /**
     * Created in open on the first successful open and reused afterwards. close releases it but
     * keeps the reference, so the next successful open calls init and start on the same object
     * again.
     */
    public ScanFeedback scanFeedback = null;
    public String tag = "DL2DSoftDecoder_qcom";
    /**
     * Receives every decode outcome, always on the main thread, because the handler below
     * dispatches on the main looper. When it is null, results are dropped after the feedback has
     * run.
     */
    public DecodeCallback2 callback = null;
    /**
     * Set by startScan when it issues a request. The engine callback, stopScan, close or a failed
     * start clears it, and startScan refuses a second request while it is set.
     */
    public AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Reset by each startScan and subtracted from the current time in the engine callback, which
     * gives the decode time in milliseconds.
     */
    public long scanStartTime = System.currentTimeMillis();

    public static SoftDecoder instance;

    /**
     * Checks instance twice, once outside and once inside the class lock, so only a caller that
     * still finds it null under the lock constructs the decoder.
     */
    public static SoftDecoder getInstance() {
        if (null == instance) {
            synchronized (SoftDecoder.class) {
                if (null == instance) {
                    instance = new SoftDecoder();
                }
            }
        }
        return instance;
    }
    public final int modeA=1;
    public final int modeB=2;
    public final int modeC=3;
    public SoftDecoder() {
        super();
    }


    /**
     * Wraps a non-success event as a Message whose what field becomes the error code. The handler
     * builds the result from what alone, and the string travels only in the bundle under msg_str.
     */
    private void sendMsg(String msg, int what) {
        Logger.d(tag, "sendMsg  data=" + msg);
        Message mge = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg_str", msg);
        mge.setData(bundle);
        mge.what = what;
        handler.sendMessage(mge);
    }


    /**
     * Turns engine events into BarcodeEntity results on the main thread. Codes 0, 3, 5 and 6 give
     * result code -2 with the matching error code, 2 gives -1, and 4 gives 0.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (callback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(0);
                        barcodeEntity.setResultCode(-2);
                        callback.onDecode(barcodeEntity);
                    }
                    break;
                // Success path: the feedback fires before the callback check, so it plays even
                // when no callback is set.
                case 1:
                    if (scanFeedback != null) {
                        scanFeedback.onSuccess();
                    }
                    byte[] btData = msg.getData().getByteArray("msgBytes");
                    String aimId = msg.getData().getString("aimId");
                    int decodeTime = msg.getData().getInt("decodeTime");
                    // Decodes the bytes with the platform default charset. The raw bytes are
                    // passed on as well, so callers can decode them another way.
                    String data = new String(btData);
                    Logger.d(tag, "aimId:" + aimId + " data:" + data);
                    if (callback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setResultCode(1);
                        barcodeEntity.setBarcodeData(data);
                        barcodeEntity.setBarcodeBytesData(btData);
                        // The AIM code from the engine is mapped to a symbology id, and that id is
                        // then mapped to its display name.
                        barcodeEntity.setBarcodeSymbology(DlSymbolMapper.getInstance().getIdFromAimCode(aimId));
                        barcodeEntity.setBarcodeName(BarcodeSymbology.getInstance().getSymbologyName(barcodeEntity.getBarcodeSymbology()));
                        barcodeEntity.setAimId(aimId);
                        barcodeEntity.setDecodeTime(decodeTime);
                        callback.onDecode(barcodeEntity);
                    }
                    break;
                case 2:
                    if (callback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(2);
                        barcodeEntity.setResultCode(-1);
                        callback.onDecode(barcodeEntity);
                    }
                    break;
                case 3:
                    if (callback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(3);
                        barcodeEntity.setResultCode(-2);
                        callback.onDecode(barcodeEntity);
                    }
                    break;
                case 4:
                    if (callback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(4);
                        barcodeEntity.setResultCode(0);
                        callback.onDecode(barcodeEntity);
                    }
                    break;
                case 5:
                    if (callback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(5);
                        barcodeEntity.setResultCode(-2);
                        callback.onDecode(barcodeEntity);
                    }
                    break;
                case 6:
                    if (callback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(6);
                        barcodeEntity.setResultCode(-2);
                        callback.onDecode(barcodeEntity);
                    }
                    break;
                // Reached by the codes that ScanCallback sends: 7 for a null buffer and -1 for any
                // event other than 1. For example, a null buffer arrives as error code 7 with
                // result code -2.
                default:
                    if (callback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(msg.what);
                        barcodeEntity.setResultCode(-2);
                        callback.onDecode(barcodeEntity);
                    }
                    break;
            }
        }
    };

    @Override
    public String getVersion() {
        Logger.d(tag, "getDecoderSVersionInfo()");
        return SoftEngine.r().l();
    }

    /**
     * Passes both strings to the engine and returns its answer unchanged, with no check that the
     * decoder is open.
     */
    public String scanGet(String Id, String Param1) {
        /**
         * @param Id  ID号
         * @param Param1 参数
         */
        Logger.d(tag, "ScanGet  Id=" + Id + "  Param1=" + Param1);
        return SoftEngine.r().e(Id, Param1);

    }


    /**
     * Releases the feedback first, then clears both the opened state and the scanning flag, so a
     * fresh startScan is accepted after reopening.
     */
    @Override
    public void close() {
        /**
         * 禁止扫描头
         */
        Logger.d(tag, "close()");
        if (scanFeedback != null) {
            scanFeedback.release();
        }
        a_2.r().k();
        setOpened(false);
        scanning.set(false);
    }

    public boolean scanSet(String id, String param1, String param2) {
        /**
         * 供应商级别设置
         *
         * @param Id  ID号
         * @param Param1 参数
         * @param Param2 参数值
         *
         * @return 若设置成功返回true，设置失败返回false
         */
        Logger.d(tag, "ScanSet  Id=" + id + "  Param1=" + param1 + "  Param2=" + param2);
        // Any engine return of zero or more counts as success; only negative values give false.
        return SoftEngine.r().f(id, param1, param2) >= 0;
    }


    public List<Symbology> getSymbologies() {
        /**
         * 获取当前已启用的码制
         */
        return a_2.r().l();
    }

    /**
     * 获取可配置的码制
     */
    public List<Symbology> getSymbologyConfigs() {
        return a_2.r().m();
    }

    /**
     * 获取码制的所有参数及参数值
     *
     * @param symbology
     */
    public List<SymbologyParam> getSymbologyParams(String symbology) {
        return a_2.r().n(symbology);
    }


    /**
     * Gives the engine the context and the absolute path of the app's private directory named
     * nlscan, which Context.getDir creates if it is absent. The scan callback is registered even
     * when opening fails, while the feedback is set up only on success.
     */
    @Override
    public boolean open(Context context) {
        /**
         * 使能扫描头
         *
         * @return 若成功返回true，失败返回false
         */
        boolean nRet = a_2.r().A(context, context.getDir("nlscan", Context.MODE_PRIVATE).getAbsolutePath());
        Logger.d(tag, "open() result=" + nRet);
        setOpened(nRet);
        SoftEngine.r().b0(new ScanCallback());

        if (nRet) {
            if (scanFeedback == null) {
                scanFeedback = FeedbackFactory.getInstance().getFeedback();
            }
            if (scanFeedback != null) {
                scanFeedback.init(context);
                scanFeedback.start();
            }
        }
        return nRet;
    }


    public List<Symbology> getAllSymbologies() {
        return a_2.r().t();
    }


    /**
     * Returns false without touching the engine when the decoder is not open; otherwise it returns
     * the engine's result.
     */
    public boolean scanDisable3() {
        /**
         *  关闭扫描功能
         */
        if (!isOpen()) {
            Logger.f(tag, "scanDisable()   isOpen()=false");
            return false;
        }
        Logger.f(tag, "scanDisable() begin ");
        boolean result = SoftEngine.r().a();
        Logger.f(tag, "scanDisable() end nRet: " + result);

        return result;

    }

    /**
     * Uses the same open check as scanDisable3, so calling it before open always gives false.
     */
    public boolean scanEnable3() {
        /**
         *  打开扫描功能
         */
        if (!isOpen()) {
            Logger.f(tag, "scanEnable()   isOpen()=false");
            return false;
        }
        Logger.f(tag, "scanEnable() begin ");
        boolean result = SoftEngine.r().c();
        Logger.f(tag, "scanEnable() end reuslt: " + result);

        return result;
    }

    /**
     * Runs when the engine reports an event. The scanning flag is cleared first, so any outcome,
     * including a null buffer, lets the next startScan through.
     */
    public class ScanCallback implements SoftEngine.b_2 {

        // 前128字节为以0结尾的AIM码，其后为条码数据
        @Override
        public int a(int eventCode, int length, byte[] data, int dataLen) {
            Logger.d(tag, "onScanningCallback  eventCode=" + eventCode + "  length=" + dataLen);
            scanning.set(false);
            if (data == null) {
                sendMsg("onScanningCallback data==null ", 7);
                return 0;
            }
            if (eventCode == 1 && data.length > 0) {
                Logger.d(tag, "原始数据 param2 =" + HexUtil.toHex(data, dataLen));
                // Measured from the last startScan in milliseconds, then cast to int for the
                // bundle.
                long scanTime = System.currentTimeMillis() - scanStartTime;
                // Scans forward to the first zero byte, and the bytes before it form the AIM code.
                // For example, if byte 3 is the first zero, bytes 0 to 2 become the AIM code.
                int id = 0;
                while (data[id] != 0) {
                    id++;
                }
                String aimCode = new String(data, 0, id);
                // Barcode data starts at the fixed offset 128 no matter where the AIM code ended,
                // so for a dataLen of 140 the copy holds 12 bytes.
                byte[] end = Arrays.copyOfRange(data, 128, dataLen);

                Message mge = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("decodeTime", (int) scanTime);
                bundle.putString("aimId", aimCode);
                bundle.putByteArray("msgBytes", end);
                mge.setData(bundle);
                mge.what = 1;
                // Sent with what set to 1, so the handler takes the success branch and reads the
                // three bundle keys set above.
                handler.sendMessage(mge);

            } else {
                // Any event code other than 1, or a success event with an empty buffer, is
                // reported as error code -1.
                sendMsg("onScanningCallback event code:" + eventCode, -1);
            }

            return 0;
        }
    }


    /**
     * @param pbData
     * @param nDatalength
     * @return 返回值为0时返回true
     */
    public boolean scanUpdate3(byte[] pbData, int nDatalength) {
        Logger.d(tag, "scanUpdate()  data=" + nDatalength);
        int nRet = a_2.r().v(pbData, nDatalength);
        Logger.d(tag, "scanUpdate() result=" + nRet);
        return nRet == 0;
    }


    @Override
    public void setDecodeCallback(DecodeCallback2 callback2) {
        this.callback = callback2;
    }

    /**
     * The argument is in seconds and the engine takes milliseconds, so 5 becomes 5000.
     */
    @Override
    public void setTimeOut(int timeout) {
        /**
         * @param timeout  设置单读超时时间（秒）
         */
        Logger.d(tag, "setTimeOut()  timeOut=" + timeout);
        SoftEngine.r().a0(timeout * 1000);
    }


    /**
     * Sets the flag before calling the engine, so a second call that arrives meanwhile is
     * rejected. If the engine call fails, the flag is cleared again so that a failed start does
     * not block later ones.
     */
    @Override
    public boolean startScan() {
        /**
         * 开始解码，不会阻塞
         *
         * @return 返回true表示调用解码成功，返回false表示调用解码失败
         */
        if (scanning.get()) {
            Logger.d(tag, "startScan()  还在扫描中");
            return false;
        }
        scanStartTime = System.currentTimeMillis();
        scanning.set(true);
        boolean result = a_2.r().B();
        Logger.d(tag, "startScan()  result=" + result);
        if (!result) {
            scanning.set(false);
        }

        return result;

    }

    /**
     * Clears the flag after the stop request whether or not a callback follows, so a new scan can
     * start at once.
     */
    @Override
    public void stopScan() {
        /**
         *停止解码
         */
        Logger.d(tag, "stopScan()");
        a_2.r().C();//stop
        scanning.set(false);
    }


    /**
     * Passes the call straight to the engine with no open check.
     */
    public void calibrateFocus() {
        /**
         * 触发调焦指令
         */
        Logger.d(tag, "setFocusDecodeCalibration");
        SoftEngine.r().N();
    }

    /**
     * The engine takes an int, so true is sent as 1 and false as 0.
     */
    public void enableFocusDecode(boolean enable) {
        /**
         * 调焦开关
         */
        Logger.d(tag, "setFocusDecodeEnable =" + enable);
        SoftEngine.r().O(enable ? 1 : 0);
    }
}
