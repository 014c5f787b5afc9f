/*
 * Wraps a native soft-decode engine as a singleton BarcodeScanner. open prepares the engine with a
 * private app directory, registers a ScanCallback and sets up scan feedback, and startScan and
 * stopScan drive single scans. Each engine event reaches ScanCallback, which clears the scanning
 * flag and turns the event into an Android Message. A decoded result carries the AIM id, the
 * payload bytes and the time since startScan in a Bundle; any other event goes through sendMsg as
 * a bare code. The main-looper handler then builds a BarcodeEntity for that code and passes it to
 * the registered DecodeCallback2.
 */
package barcode;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dawn.decoderapijni.SoftEngine;
import com.dawn.decoderapijni.a_2;
import com.rscja.deviceapi.entity.BarcodeEntity;

import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import aimid.AimIdMapper;
import logging.Logger;
import scan.BarcodeScanner;
import scan.BarcodeSymbology;
import symbology.Symbology;
import symbology.SymbologyParam;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SoftDecoder extends BarcodeScanner {

    public String tag = "DL2DSoftDecoder";


    public static SoftDecoder instance = null;
    public BarcodeScanner.DecodeCallback2 decodeCallback = null;
    public AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * Set by startScan and read by ScanCallback to compute decodeTime; its initial value matters
     * only if a decode arrives before any startScan.
     */
    public long scanStartTime = System.currentTimeMillis();

    /**
     * Created lazily in open and released in close; ScanCallback signals it on each successful
     * decode before posting the result.
     */
    public ScanFeedback helper = null;

    /**
     * Bound to the main looper, so every DecodeCallback2 call runs on the main thread.
     * Message.what picks the entity: 1 is a decode, 4 gives result code 0, 2 gives -1, and 0, 3,
     * 5, 6 and any other code give -2, with errCode set to the code.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(0);
                        barcodeEntity.setResultCode(-2);
                        decodeCallback.onDecode(barcodeEntity);
                    }
                    break;
                case 1:
                    // Only this case reads the Bundle; the bytes become a String in the platform
                    // default charset, while the raw bytes are kept alongside.
                    byte[] msgBytes = msg.getData().getByteArray("msgBytes");
                    String aimId = msg.getData().getString("aimId");
                    int decodeTime = msg.getData().getInt("decodeTime");
                    String data = new String(msgBytes);
                    Logger.debug(tag, "aimId:" + aimId + " data:" + data);
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setResultCode(1);
                        barcodeEntity.setBarcodeData(data);
                        barcodeEntity.setBarcodeBytesData(msgBytes);
                        // The symbology id comes from the AIM id, and the display name is then
                        // looked up from that id.
                        barcodeEntity.setBarcodeSymbology(AimIdMapper.getInstance().getSymbology(aimId));
                        barcodeEntity.setBarcodeName(BarcodeSymbology.getInstance().getSymbologyName(barcodeEntity.getBarcodeSymbology()));
                        barcodeEntity.setAimId(aimId);
                        barcodeEntity.setDecodeTime(decodeTime);
                        decodeCallback.onDecode(barcodeEntity);
                    }
                    break;
                case 2:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(2);
                        barcodeEntity.setResultCode(-1);
                        decodeCallback.onDecode(barcodeEntity);
                    }
                    break;
                case 3:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(3);
                        barcodeEntity.setResultCode(-2);
                        decodeCallback.onDecode(barcodeEntity);
                    }
                    break;
                case 4:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(4);
                        barcodeEntity.setResultCode(0);
                        decodeCallback.onDecode(barcodeEntity);
                    }
                    break;
                case 5:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(5);
                        barcodeEntity.setResultCode(-2);
                        decodeCallback.onDecode(barcodeEntity);
                    }
                    break;
                case 6:
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(6);
                        barcodeEntity.setResultCode(-2);
                        decodeCallback.onDecode(barcodeEntity);
                    }
                    break;
                default:
                    // Reached by the codes 7 and -1 that ScanCallback sends, so a too-short
                    // buffer, for example, yields errCode 7 and resultCode -2.
                    if (decodeCallback != null) {
                        BarcodeEntity barcodeEntity = new BarcodeEntity();
                        barcodeEntity.setErrCode(msg.what);
                        barcodeEntity.setResultCode(-2);
                        decodeCallback.onDecode(barcodeEntity);
                    }

                    break;
            }
        }

        ;
    };

    /**
     * Registered with the engine in open; it posts results to handler, so the decode callback is
     * invoked on the main thread and not from inside this method.
     */
    public class ScanCallback implements SoftEngine.b_2 {

        @Override
        public int a(int eventCode, int data, byte[] msg, int len) {
            Logger.debug(tag, "onScanningCallback  eventCode=" + eventCode + "  length=" + len);
            // Every event, success or not, ends the current scan as far as this class tracks it.
            scanning.set(false);
            switch (eventCode) {
                case 1: {
                    if (msg == null) {
                        sendMsg("onScanningCallback data==null ", 7);
                        return 0;
                    }
                    // The buffer must hold the 128-byte header plus at least one more byte, and
                    // also the reported len. For example, len 141 with a 141-byte buffer passes
                    // and yields 13 payload bytes, offsets 128 to 140.
                    if (msg.length < len || msg.length < 129) {
                        sendMsg("onScanningCallback 数据长度不够 ", 7);
                        return 0;
                    }
                    // the AIM id is a zero-terminated string at the start of the buffer
                    int i = 0;
                    // Stops at the first zero byte, so i ends as the AIM id length, for example 3
                    // for a three-character id followed by 0.
                    for (i = 0; msg[i] != 0; i++) {

                    }

                    if (helper != null) {
                        helper.onScanned();
                    }
                    // Milliseconds since the last startScan, narrowed to int for the Bundle.
                    long decodeTime = System.currentTimeMillis() - scanStartTime;
                    String aimId = new String(msg, 0, i);
                    // barcode data starts after the 128-byte header
                    final byte[] msgBytes = Arrays.copyOfRange(msg, 128, len);
                    android.os.Message message = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("decodeTime", (int) decodeTime);
                    bundle.putString("aimId", aimId);
                    bundle.putByteArray("msgBytes", msgBytes);
                    message.setData(bundle);
                    message.what = 1;
                    handler.sendMessage(message);

                }
                break;
                default:
                    // Every other event code is reported as what -1, which the handler's default
                    // case maps to errCode -1 and resultCode -2.
                    sendMsg("onScanningCallback event code:" + eventCode, -1);
                    break;
            }

            return 0;
        }

    }


    public SoftDecoder() {
    }

    /**
     * Once the instance exists, it is returned without locking; otherwise the class lock makes
     * concurrent first calls share one instance.
     */
    public static SoftDecoder getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (SoftDecoder.class) {
            if (instance == null) {
                instance = new SoftDecoder();
            }
            return instance;
        }
    }


    @Override
    public String getVersion() {
        Logger.debug(tag,"getDecoderSVersionInfo()");

        return SoftEngine.r().l();
    }

    public String scanGet(String Id, String Param1) {


        Logger.debug(tag,"ScanGet  Id=" + Id + "  Param1=" + Param1 );

        return SoftEngine.r().e(Id, Param1);
    }

    @Override
    public  void close() {
        Logger.debug(tag,"close()");

        // Shuts down through a_2 before clearing the opened and scanning flags. The helper is
        // released but kept, so a later open re-inits the same object.
        a_2.r().k();

        setOpened(false);

        scanning.set(false);

        if (helper != null) {
            helper.release();
        }

    }

    public boolean scanSet(String Id, String Param1, String Param2) {
        Logger.debug(tag,"ScanSet  Id=" + Id + "  Param1=" + Param1 + "  Param2=" + Param2);
        // Engine return values of zero or more count as success, so 0 gives true and -1 gives
        // false.
        return SoftEngine.r().f(Id, Param1, Param2)>=0;
    }


    public List<Symbology> getEnabledSymbologies() {

        return a_2.r().l();
    }

    public List<Symbology> getDisabledSymbologies() {

        return a_2.r().m();
    }

    public List<SymbologyParam> getSymbologyConfig(String category) {

        return a_2.r().n(category);
    }

    @Override
    public boolean open(Context context) {

        // The engine receives the path of an app-private directory, which getDir creates if
        // needed.
        a_2.r().A(context, context.getDir("nlscan", Context.MODE_PRIVATE).getAbsolutePath());
        // open reports success unconditionally and marks the scanner opened.
        boolean result = true;
        Logger.debug(tag,"open() result="+result);
        setOpened(result);

        // A new ScanCallback is registered on every open.
        SoftEngine.r().b0(new ScanCallback());

        // The helper is created only once, but init runs on each open with the current context.
        if (helper == null) {
            helper = FeedbackFactory.getInstance().createFeedback();
        }
        if (helper != null) {
            helper.init(context);
        }
        return result;

    }

    public List<Symbology> getAllSymbologies() {

        return a_2.r().t();
    }


    public boolean scanDisable2() {
        // Returns false without touching the engine until open has marked the scanner opened;
        // scanEnable2 uses the same guard.
        if (!isOpen()) {
            Logger.warn(tag,"scanDisable()   isOpen()=false");
            return false;
        }
        Logger.warn(tag,"scanDisable() begin " );
        boolean  nRet = SoftEngine.r().a();

        Logger.warn(tag,"scanDisable() end nRet: " + nRet );

        return nRet;
    }

    public  boolean scanEnable2() {

        if (!isOpen()) {
            Logger.warn(tag,"scanEnable()   isOpen()=false");
            return false;
        }
        Logger.warn(tag,"scanEnable() begin " );
        boolean result = SoftEngine.r().c ();

        Logger.warn(tag,"scanEnable() end reuslt: " + result);
        return result;
    }



    public  boolean scanUpdate2(byte[] data, int len) {

        LogHelper.log( "scanUpdate()  data=" ,len, tag);

           int nRet = 0;

            Logger.debug(tag,"scanUpdate() result=" + nRet);

            return  true;


    }

    /**
     * 设置单个解码结果回调监听
     */
    public  void setDecodeCallback(BarcodeScanner.DecodeCallback2 callback) {
         // Replaces any earlier callback; with null, the handler drops every result.
         this.decodeCallback = callback;
    }

    public void setTimeOut(int timeOut) {
        Logger.debug(tag,"setTimeOut()  timeOut=" + timeOut);
        // Takes seconds and passes milliseconds, so 3 becomes 3000.
        SoftEngine.r().a0(timeOut*1000);
    }

    @Override
    public boolean startScan() {
        // A scan still in progress is only logged; the start request is issued anyway and the
        // decode timer restarts.
        if(scanning.get()){
            Logger.debug(tag,"startScan()  还在扫描中");
        }

        scanStartTime = System.currentTimeMillis();

        boolean result = a_2.r().B() ;

        Logger.debug(tag,"startScan()  result=" + result);

        // scanning turns true only when the start call succeeds; ScanCallback, stopScan and close
        // clear it.
        if(result){
            scanning.set(true);
        }
        return result;
    }

    @Override
    public void stopScan() {
        Logger.debug(tag,"stopScan()");
        a_2.r().C();
        scanning.set(false);
    }


    /**
     * Posts a status code to handler. The text goes into the Bundle under msg_str, but only the
     * what code shapes the resulting BarcodeEntity.
     */
    public final void sendMsg(String str, int what) {
        Logger.debug(tag,"sendMsg  data=" + str);

        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg_str", str);
        msg.setData(bundle);
        msg.what = what;
        handler.sendMessage(msg);
    }

    public  boolean updateFirmware2(String Path) {

        Logger.debug(tag,"updateFirmware()  Path=" + Path );
        return a_2.r().E(Path);
    }

    public void setFocusDecodeCalibration(){
        Logger.debug(tag,"setFocusDecodeCalibration" );
        SoftEngine.r().N();
    }
    public void  setFocusDecodeEnable(boolean bEnable){
        Logger.debug(tag,"setFocusDecodeEnable =" + bEnable );
        // The engine takes 1 for enabled and 0 for disabled.
        SoftEngine.r().O(bEnable==true?1:0);
    }

}
