/*
 * Wraps a native barcode reader behind one shared scanner object, and loads the native libraries
 * when the class loads, but only if DeviceConfig.enabled is set. open() picks a reader index from
 * the camera count and applies engine-specific settings on API levels above 29; it then readies
 * the feedback beeper. After that, startScan(), takePicture() and the preview methods drive the
 * reader. Outcomes arrive through the a() methods of the inner listener classes, and
 * notifyBarcode() turns decoded data into BarcodeEntity objects for the registered
 * DecodeCallback2. The AtomicBoolean isIdle is the shared state: starting a scan or a picture
 * clears it, and the matching listener or a stop call sets it again.
 */
package scanner4;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IBarcodePictureCallback;
import com.rscja.deviceapi.interfaces.IBarcodeVideoCallback;
import com.rscja.deviceapi.interfaces.IZebra2DSoftDecoder;
import com.zebra.adc.decoder.BarCodeReader;

import config3.DeviceConfig;
import debugging.Logger;
import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import scan.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ZebraSoftDecoderScanner extends scan.BarcodeScanner implements IBarcodePhoto, IZebra2DSoftDecoder {

    public static String TAG = "Zebra2DSoftDecoder_Qcom_android11";

    public BarCodeReader reader=null;

    /**
     * Created eagerly during class initialization. Static initializers run in textual order, so
     * this object is built before the static block below loads the native libraries.
     */
    public static ZebraSoftDecoderScanner instance=new ZebraSoftDecoderScanner();

    public static ZebraSoftDecoderScanner getInstance(){
        return instance;
    }

    //加载驱动库
    static {
        // When the flag is off, no library is loaded and only a message is logged. Engine "SE4750"
        // with type "DP" loads SDL4750DP then IAL4750DP; every other engine or type loads IAL then
        // SDL. In both enabled cases barcodereaderCam2 is loaded last.
        if(DeviceConfig.enabled) {
            Logger.info(TAG, "IAL  library");
            if ("SE4750".equals(DeviceInfo.getInstance().getScanEngine())) {
                if ("DP".equals(DeviceInfo.getInstance().getEngineType())) {
                    Logger.info(TAG, "2D------------- library  4750 dp");
                    System.loadLibrary("SDL4750DP");
                    System.loadLibrary("IAL4750DP");
                } else {
                    Logger.info(TAG, "2D------------- library  4750 sr、mr");
                    System.loadLibrary("IAL");
                    System.loadLibrary("SDL");
                }
            } else {
                System.loadLibrary("IAL");
                System.loadLibrary("SDL");
            }
            System.loadLibrary("barcodereaderCam2");
        }else {
            Logger.info(TAG,"不加载so");
        }
    }

    /**
     * Kept from the last open() that got past the null check; a null context makes open() fail
     * before this field is replaced.
     */
    public Context context;


    public ScanFeedback beeper=null;

    /**
     * 扫描结果回调接口
     */
    public DecodeCallback2 scanCallback = null;

    /**
     * 拍照结果回调接口
     */
    public IBarcodePictureCallback pictureCallback = null;

    /**
     * 视频结果回调接口
     */
    public IBarcodeVideoCallback videoCallback = null;

    /**
     * Shared busy flag, where true means no decode or picture is pending. startScan() and
     * takePicture() set it false. The listeners, stopScan() and stopPreview() set it true. close()
     * leaves it false, so a closed scanner reads as busy until open() resets it.
     */
    public AtomicBoolean isIdle = new AtomicBoolean(true);

    /**
     * The listeners are created once per scanner and reused. decodeListener is handed to every
     * newly opened reader, and the other two are passed on each takePicture() or startVideo()
     * call.
     */
    public DecodeListener decodeListener = new DecodeListener();

    public PictureListener pictureListener = new PictureListener();

    public VideoFrameListener videoListener = new VideoFrameListener();

    /**
     * 扫描开始时间，用于计算解码耗时
     */
    public long scanStartTime = System.currentTimeMillis();

    /**
     * 打开扫描头
     */
    @Override
    public synchronized boolean open(Context context) {

        // A repeated call on an open scanner returns true and leaves the existing reader and
        // context in place.
        if(isOpen()){
            Logger.info(TAG, "open() 扫描头已经打开!");
            return true;
        }

        Logger.info(TAG, "open()");

        if (context == null) {
            return false;
        }
        this.context = context;

        int sdk=Build.VERSION.SDK_INT;
        try {
            // The reader index depends on the camera count: three or more cameras give index 2,
            // exactly two give 1, and exactly one gives 0. With no cameras, no branch assigns, and
            // the null check below returns false while reader is still null.
            int bcrNum = Camera.getNumberOfCameras();
            Logger.info(TAG, "[open] all bcr Number1=" + bcrNum);
            if (bcrNum > 2) {
                reader = BarCodeReader.r(2, context);
            } else if (bcrNum > 1) {
                reader = BarCodeReader.r(1, context);
            } else if (bcrNum == 1) {
                reader = BarCodeReader.r(0, context);
            }
        } catch (Exception e) {
            Logger.error(TAG, "open() Exception=" + e.toString());
            return false;
        }

        if (reader == null) {
            Logger.info(TAG, "open() fail   bcr == null");
            return false;
        }
        // decodeListener goes into the reader's e field here, once for every reader opened; this
        // is the only place the class hands it over.
        reader.e = decodeListener;

        if(sdk>29){
            Logger.info(TAG,"11 设置特殊参数");

            BarCodeReader.i_2 phoneParameters = reader.n();

            // 根据扫描引擎型号选择预览分辨率
            if (!"SE4710".equals(DeviceInfo.getInstance().getScanEngine()) && !"SE4850".equals(DeviceInfo.getInstance().getScanEngine())) {
                // Preview size depends on the engine. "SE4710" or "SE4850" get 1360x800, "SE4750"
                // gets 1360x960, and any other engine keeps the reader's default.
                if ("SE4750".equals(DeviceInfo.getInstance().getScanEngine())) {
                    phoneParameters.q0(1360, 960);
                }
            } else {
                phoneParameters.q0(1360, 800);
            }

            // Property 1 is trimmed and searched for a substring. Text containing "4100" writes
            // 3200 to parameter 8601, text containing "5500" writes 1680, and anything else writes
            // 1760. Parameter 8600 gets 37 in all three cases.
            String peizhiname=reader.getStrProperty(1).trim();
            if (peizhiname.indexOf("4100") >= 0) {
                reader.B(8600, 37);
                reader.B(8601, 3200);

            } else if (peizhiname.indexOf("5500") >= 0) {
                reader.B(8600, 37);
                reader.B(8601, 1680);

            } else {
                reader.B(8600, 37);
                reader.B(8601, 1760);
            }
            Logger.info(TAG,"设置特殊参数 8602");
            reader.B(8602,1);
        }
        Logger.info(TAG, "open() succ");
        // The feedback object is fetched only once and then kept across close and open cycles.
        // init(context) still runs on every open, so it always receives the newest context.
        if(beeper==null){
            beeper= FeedbackFactory.getInstance().getFeedback();
        }
        if(beeper!=null){
            beeper.init(context);
        }
        // Needed because close() leaves isIdle false; without this reset, startScan() would refuse
        // to run after a reopen.
        isIdle.set(true);
        setOpened(true);
        return true;
    }

    /**
     * Tries reader indices from highest to lowest and returns the first match, or -1 when none
     * matches or the count could not be read. A reader matches when its "preview-size-values" from
     * n() equals the reference built with o() from the fixed list, or the wider list below. u() is
     * called on each opened reader before the match decision.
     */
    public final int selectReaderId(Context context){
        int scannerid=-1;
        int bcrNum=0;
        try{
            bcrNum = BarCodeReader.getNumberOfReaders();
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.debug(TAG, "all bcr Number=" + bcrNum);
        BarCodeReader bcr=null;
        BarCodeReader.i_2 phoneCapabilityParameters=null;
        // Example: with 3 readers, indices 2, 1 and 0 are tried in that order, so a match on index
        // 2 returns 2 without opening 1 or 0.
        for(int i=bcrNum-1;i>-1;i--){
            try{
                bcr=BarCodeReader.r(i,context);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(bcr!=null){
                // The reference is built only from the first reader that opens, then reused for
                // the rest of the loop.
                if(phoneCapabilityParameters==null){
                    //配置金属板默认支持参数
                    phoneCapabilityParameters=bcr.o("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
                }
                BarCodeReader.i_2 barcodeSupportedParameters=bcr.n();
                boolean matched=phoneCapabilityParameters.c("preview-size-values").equals(barcodeSupportedParameters.c("preview-size-values"));
                if(!matched){
                    // The reference is built once from the first reader opened. After a mismatch
                    // this wider list is tried too, and later readers are again compared against
                    // both.
                    BarCodeReader.i_2 widerParameters=bcr.o("preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");
                    matched=widerParameters.c("preview-size-values").equals(barcodeSupportedParameters.c("preview-size-values"));
                }
                bcr.u();
                if(matched){
                    scannerid=i;
                    break;
                }
            }
        }

        LogUtils.logWithIndex("scannerid=", scannerid, TAG);
        return scannerid;
    }

    /**
     * 关闭扫描头
     */
    @Override
    public synchronized void close() {

        Logger.info(TAG, "close()");
        // When reader is null nothing is released, and the opened flag keeps its current value.
        if (reader != null) {
            Logger.info(TAG, "close() being");
            reader.u();
            reader = null;
            // Clearing isIdle makes startScan(), takePicture() and the preview methods refuse work
            // until open() sets it true again.
            isIdle.set(false);

            setOpened(false);

            if(beeper!=null){
                beeper.release();
            }
            Logger.info(TAG, "close() succ");

        } else {

            Logger.info(TAG, "close bcr == null");
        }
    }

    /**
     * 开始扫描
     *
     * @return true 开始扫描 ，false开始扫描失败。
     */
    @Override
    public synchronized boolean startScan() {

        Logger.info(TAG, "startScan()");

        if (reader != null) {

            // Only one operation may run at a time. While a decode or picture is pending, isIdle
            // is false and this returns false.
            if (isIdle.get()) {

                isIdle.set(false);
                Logger.debug(TAG, "moto scan()");
                // DecodeListener reads this timestamp to compute decodeTime. It is taken just
                // before startDecode(), so the measured time covers the whole decode.
                scanStartTime = System.currentTimeMillis();
                int result = reader.startDecode();

                Logger.info(TAG, "startScan()  reuslt=" + result);

                // startDecode() returning 0 counts as started. Any other value restores isIdle so
                // the next call can retry.
                if (result == 0) {
                    return true;

                } else {
                    Logger.debug(TAG, "moto scan() fail");
                    isIdle.set(true);
                    return false;
                }

            } else {
                Logger.info(TAG, "startScan()  isIdle.get()=" + isIdle.get());
                return false;
            }

        } else {

            Logger.info(TAG, "startScan()  bcr==null");
            return false;
        }
    }

    /**
     * 停止扫描
     */
    @Override
    public synchronized void stopScan() {

        Logger.info(TAG, "stopScan()");

        if (reader != null) {

            Logger.debug(TAG, "bcr.stopDecode()");

            reader.stopDecode();
            // Set right after stopDecode() instead of waiting for the listener, so a new scan can
            // start straight away.
            isIdle.set(true);

        } else {
            Logger.info(TAG, "stopScan()  bcr==null");
        }
    }

    /**
     * 设置扫描结果回调接口
     */
    @Override
    public void setDecodeCallback(DecodeCallback2 callback) {

        this.scanCallback = callback;
    }

    @Override
    public void setTimeOut(int timeout) {

        LogUtils.logWithIndex("setTimeOut() timeOut= ", timeout, TAG);

        // Accepts whole numbers from 1 to 10 only. The reader receives the value times ten, so 5
        // becomes 50 in parameter 136. When the reader is closed or busy, the value is dropped
        // without an error.
        if (timeout < 1 || timeout > 10) {
            throw new IllegalArgumentException("invalid argument!");
        } else {

            if (reader != null) {
                if(isIdle.get()){
                    reader.B(136, timeout * 10);
                }
            }

        }
    }

    @Override
    public void takePicture(IBarcodePictureCallback callback) {

        if (reader != null) {

            // isIdle stays false until PictureListener.a() runs, which blocks scans and further
            // pictures in the meantime.
            if (isIdle.get()) {

                isIdle.set(false);
                pictureCallback = callback;
                reader.L(pictureListener);

            } else {
                Logger.debug(TAG, "takePicture()  isIdle.get()==false");
            }

        } else {

            Logger.debug(TAG, "takePicture()  bcr ==null");
        }
    }

    @Override
    public void startVideo(IBarcodeVideoCallback callback) {

        if (reader != null) {

            // Unlike takePicture(), this leaves isIdle true, so scans and preview calls still pass
            // their idle checks while frames arrive.
            if (isIdle.get()) {
                videoCallback = callback;
                reader.J(videoListener);

            } else {
                Logger.debug(TAG, "startVideo()  isIdle.get()==false");
            }

        } else {

            Logger.debug(TAG, "startVideo()  bcr ==null");
        }
    }

    @Override
    public void stopPreview() {

        if (reader != null) {

            if (isIdle.get()) {
                reader.stopPreview();

            } else {
                Logger.debug(TAG, "takePicture()  isIdle.get()==false");
            }

        } else {

            Logger.debug(TAG, "stopPreview()  bcr ==null");
        }

        // Runs on every path, even when the reader is null or busy, so this call always ends with
        // the scanner marked idle.
        isIdle.set(true);
    }

    @Override
    public void setPreviewDisplay(Surface holder) {

        if (reader != null) {

            // Setting the display surface and starting the preview both need an open, idle reader;
            // otherwise the call is only logged.
            if (isIdle.get()) {
                reader.G(holder);

            } else {
                Logger.debug(TAG, "setPreviewDisplay()  isIdle.get()==false");
            }
        } else {

            Logger.debug(TAG, "setPreviewDisplay()  bcr ==null");
        }
    }

    @Override
    public void startPreview() {

        if (reader != null) {

            if (isIdle.get()) {
                reader.I();

            } else {
                Logger.debug(TAG, "takePicture()  isIdle.get()==false");
            }

        } else {

            Logger.debug(TAG, "stopPreview()  bcr ==null");
        }

    }

    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {

        Logger.debug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);

        if (reader != null) {

            // Returns true only when B returns 0. Any other code, or a closed reader, gives false.
            // The string variant below follows the same rule using C.
            if (reader.B(paramNum, paramVal)==0) {
                Logger.debug(TAG, "setParameter()  success");
                return true;

            } else {
                Logger.debug(TAG, "setParameter()  fail");
                return false;
            }

        } else {

            return false;
        }
    }

    @Override
    public boolean setParameter(int paramNum, String paramVal) {

        Logger.debug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);

        if (reader != null) {
            if (reader.C(paramNum, paramVal)==0) {
                Logger.debug(TAG, "setParameter()  success");
                return true;

            } else {
                Logger.debug(TAG, "setParameter()  fail");
                return false;
            }

        } else {

            return false;
        }
    }

    /**
     * A static call on BarCodeReader, so it does not need an open reader.
     */
    @Override
    public void setBackgroundThreadCallback(boolean bgTC) {

        BarCodeReader.v(bgTC);
    }

    @Override
    public String getStrProperty(int propNum) {

        LogUtils.logWithIndex("getStrProperty() propNum=", propNum, TAG);

        return reader.getStrProperty(propNum);
    }

    /**
     * Returns -1 when the reader is closed; otherwise it returns whatever value the reader
     * reports.
     */
    @Override
    public int getNumParameter(int paramNum)
    {

        LogUtils.logWithIndex("getNumParameter  paramNum=", paramNum, TAG);

        if(reader!=null){

            int value = reader.getNumParameter(paramNum);

            LogUtils.logWithIndex("getNumParameter  value=", value, TAG);

            return value;
        }

        return -1;
    }

    @Override
    public String getStrParameter(int paramNum)
    {

        LogUtils.logWithIndex("getNumParameter  paramNum=", paramNum, TAG);

        if(reader!=null){

            String value = reader.getStrParameter(paramNum);

            Logger.debug(TAG, "getNumParameter  value=" + value);
            return value;
        }

        // A closed reader gives the text "-1", not null.
        return "-1";
    }

    @Override
    public void getLastDecImage(DecodeImageCallback callback) {

        if (reader != null) {

            // Parameter 905 is switched from 0 to 1 before the image is fetched. Both the read and
            // the write go through this class's getNumParameter() and setParameter(), so they are
            // logged like any other call.
            if (getNumParameter(905) == 0)
                setParameter(905, 1);

            byte[] data = reader.getLastDecImage();

            if (data != null) {

                Logger.debug(TAG, "getLastDecImage()  data.lenng =" + data.length);

                // Only a non-null, non-empty array is delivered. A null array, an empty array or a
                // closed reader all fall through to onImage(null) below. A null callback is
                // skipped in both places.
                if (data.length > 0) {

                    if (callback != null)
                        callback.onImage(data);
                    return;
                }
            } else {
                Logger.debug(TAG, "getLastDecImage()  data = null");
            }
        }

        if (callback != null)
            callback.onImage(null);
    }

    @Override
    public int fWUpdate(String fileName, boolean newName, boolean forTovuSign ) {

        return reader.FWUpdate(fileName, newName, forTovuSign);
    }

    @Override
    public boolean startHandsFree() {

        Logger.debug(TAG, "startHandsFree()");

        if (reader != null) {

            // Hands-free decode always uses the fixed value 7, and the method reports success only
            // when the reader returns 0.
            int timeout=7;
            int ret = reader.startHandsFreeDecode(timeout);

            LogUtils.logWithIndex("startHandsFree ret= ", ret, TAG);

            if (ret == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean stopHandsFree() {

        Logger.debug(TAG, "stopHandsFree()");

        // Writes 0 to parameter 138 and reports success when B returns 0.
        int ret = reader.B(138,0);

        LogUtils.logWithIndex("stopHandsFree ret= ", ret, TAG);

        return ret == 0;
    }



    public class PictureListener implements BarCodeReader.j_2 {

        @Override
        public void a(int format, int width, int height, byte[] data, BarCodeReader bcr) {

            LogUtils.logWithIndex("onPictureTaken()  format =", format, getTag());

            // Marked idle before the callback runs, so a takePicture() or startScan() issued from
            // inside onPictureTaken finds the scanner free.
            isIdle.set(true);

            if (pictureCallback != null) {
                pictureCallback.onPictureTaken(format, width, height, data);
            }
        }
    }

    public class VideoFrameListener implements BarCodeReader.o_2 {

        @Override
        public void a(int format, int width, int height, byte[] data, BarCodeReader bcr) {

            LogUtils.logWithIndex("onVideoFrame()  format =", format, getTag());


            // Frames are forwarded as received. isIdle is left alone, matching startVideo(), which
            // never cleared it.
            if (videoCallback != null) {
                videoCallback.onVideoFrame(format, width, height, data);
            }
        }

    }

    /**
     * a() receives every decode outcome. A positive sLen carries data whose layout depends on
     * symbology. A value of -3 is ignored, and any other value of zero or below becomes a result
     * code.
     */
    public class DecodeListener implements BarCodeReader.c_2 {

        @Override
        public void a(int symbology, int sLen, byte[] scanBuffer, BarCodeReader bcr) {

            Logger.debug(getTag(), "onDecodeComplete() length=" + sLen + "  symbology=" + symbology);
            // isIdle is set true before any branch, so even the ignored -3 status and failed
            // decodes free the scanner for the next startScan().
            isIdle.set(true);

            isIdle.set(true);

           // This status returns without calling scanCallback or the beeper, so nothing is
           // reported for it.
           if (sLen == -3) {
                Logger.debug(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
                return;
            }


            long finishTime = System.currentTimeMillis();
            // Milliseconds since the last startScan(), narrowed to int. If no scan has started
            // yet, scanStartTime still holds the time the object was constructed.
            int decodeTime = (int) (finishTime - scanStartTime);

            if (sLen > 0) {

                byte[] barcodeBytesData = null;

                // Symbology 105, and any symbology not listed below, pass the buffer through
                // unchanged; notifyBarcode() then keeps its first sLen bytes.
                if (symbology == 105) {
                    barcodeBytesData = scanBuffer;
                    notifyBarcode(barcodeBytesData, sLen, symbology, decodeTime);

                } else if (symbology == 181) {

                    // 消息格式：校验消息头和结尾，再逐条解析出 BarCode 数据
                    if (scanBuffer.length < 10 || sLen > scanBuffer.length) {
                        // Reached for buffers under 10 bytes, or when sLen is longer than the
                        // buffer. The message is dropped without a callback, because the checks
                        // below and the parser read fixed indices up to 9.
                        Logger.debug(TAG, "OnDecodeComplete: Invalid Msg Length");
                        return;
                    }
                    // The type, header and trailer checks below only log; parsing goes on even
                    // when they fail.
                    if (scanBuffer[4] != 0) {
                        Logger.debug(TAG, "OnDecodeComplete: Invalid Msg Type");
                    }
                    if (scanBuffer[5] != 91 || scanBuffer[6] != 41 || scanBuffer[7] != 62 || scanBuffer[8] != 30) {
                        Logger.debug(TAG, "OnDecodeComplete: Invalid Msg Header");
                    }
                    if (scanBuffer[sLen - 1] != 4) {
                        Logger.debug(TAG, "OnDecodeComplete: Invalid Msg Trailer");
                    }
                    // Parsing starts at index 9, just past the header bytes at indices 5 to 8.
                    // Each field named BarCode, compared without regard to case, produces its own
                    // notifyBarcode() call, so one message can report several barcodes. Fields
                    // with other names are skipped.
                    MessageParser mParser = new MessageParser(scanBuffer, 9);
                    String barcodeTag = new String("BarCode");
                    while (mParser.parseNext()) {
                        if (mParser.name.equalsIgnoreCase(barcodeTag)) {
                            // The first data byte of each field is dropped. A field of length 5 at
                            // offset 40 yields the 4 bytes at indices 41 to 44, and a field of
                            // length 1 yields an empty barcode.
                            byte[] barcodeBuffer = new byte[mParser.length - 1];
                            System.arraycopy(scanBuffer, mParser.offset + 1, barcodeBuffer, 0, mParser.length - 1);
                            notifyBarcode(barcodeBuffer, barcodeBuffer.length, symbology, decodeTime);
                        }
                    }


                } else if (symbology == 153) {
                    // 数据由多个元素组成，拼接各元素内容
                    symbology = scanBuffer[0];
                    // The element count is the signed byte at index 1, so values above 127 read as
                    // negative and the loop runs zero times. A one-byte buffer also gives a count
                    // of zero.
                    int elmCount = scanBuffer.length > 1 ? scanBuffer[1] : 0;
                    byte[] realBuffer = new byte[scanBuffer.length];
                    int offset = 2, offsetmRawData = 0;
                    // Each element is two skipped bytes, a length byte, then that many data bytes.
                    // Example: [s, 2, a, b, 3, x, y, z, c, d, 1, q] skips a and b, reads length 3
                    // at index 4 and copies x, y, z. It then skips c and d, reads length 1 at
                    // index 10 and copies q, giving xyzq with offsetmRawData 4.
                    for (int i = 0; i < elmCount; i++) {
                        // The loop stops when the two skipped bytes and the length byte would not
                        // all fit. It also stops on a negative length or one that runs past the
                        // buffer. Bytes already copied are kept in both cases.
                        if (offset + 2 >= scanBuffer.length) {
                            break;
                        }
                        offset += 2;
                        int len = scanBuffer[offset++];
                        if (len < 0 || offset + len > scanBuffer.length) {
                            break;
                        }
                        System.arraycopy(scanBuffer, offset, realBuffer, offsetmRawData, len);
                        offset += len;
                        offsetmRawData += len;
                    }
                    // realBuffer is as long as scanBuffer, and each element uses at least three
                    // header bytes, so this index stays inside the array. The zero lies past the
                    // reported length, so notifyBarcode() cuts it off.
                    realBuffer[offsetmRawData] = 0;
                    barcodeBytesData = realBuffer;
                    // The symbology reported here is the byte read from index 0, not 153.
                    notifyBarcode(barcodeBytesData, offsetmRawData, symbology, decodeTime);

                } else {
                    barcodeBytesData = scanBuffer;
                    notifyBarcode(barcodeBytesData, sLen, symbology, decodeTime);
                }
            } else {

                if (scanCallback != null) {

                    // Lengths of zero or below map to result codes: -1 gives -1, 0 gives 0, and
                    // any other value gives -2. Each entity carries decodeTime, and the beeper is
                    // not used on these paths.
                    if (sLen == -1) {

                        Logger.debug(TAG, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + symbology);
                        BarcodeEntity barcodeEntity = new BarcodeEntity(-1, decodeTime);
                        scanCallback.onDecode(barcodeEntity);
                    } else if (sLen == 0) {

                        Logger.debug(TAG, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + symbology);
                        BarcodeEntity barcodeEntity = new BarcodeEntity(0, decodeTime);
                        scanCallback.onDecode(barcodeEntity);
                    } else {
                        Logger.debug(TAG, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + symbology);
                        BarcodeEntity barcodeEntity = new BarcodeEntity(-2, decodeTime);
                        scanCallback.onDecode(barcodeEntity);
                    }

                } else {
                    Logger.debug(TAG, "onDecodeComplete == null");
                }
            }
        }

        @Override
        public void b(int symbology, int type, byte[] szBuf_bin, BarCodeReader bcr) {

        }

    }

    /**
     * Copies the first le bytes with Arrays.copyOf, which pads with zeros when le exceeds the
     * array, so the entity always holds a fresh array. On success it beeps first, then builds an
     * entity with result code 1 and text decoded with the platform default charset. With no
     * callback registered, nothing happens, not even the beep.
     */
    public final void notifyBarcode(byte[] barcodeBytesData, int le, int symbology, int decodeTime) {
        if (scanCallback != null) {

            byte[] realBarcodeByte = Arrays.copyOf(barcodeBytesData, le);

            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + symbology);
                Logger.debug(TAG, "onDecodeComplete success barcodeData=" + new String(realBarcodeByte));
            }
            if(beeper!=null)beeper.onSuccess();

            BarcodeEntity barcodeEntity = new BarcodeEntity();
            barcodeEntity.setBarcodeBytesData(realBarcodeByte);
            barcodeEntity.setBarcodeData(new String(realBarcodeByte, 0, realBarcodeByte.length));
            barcodeEntity.setDecodeTime(decodeTime);
            barcodeEntity.setResultCode(1);
            barcodeEntity.setBarcodeSymbology(symbology);
            scanCallback.onDecode(barcodeEntity);
        } else {
            Logger.debug(TAG, "scanCallbackListener == null");
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Walks a message whose fields are separated by byte 0x1D, with each field's data followed by
     * 0x1E. For the latest field it records the name, data offset and data length, while position
     * marks where the next field starts.
     */
    public class MessageParser
    {
        public String name;
        public int length;
        public int offset;
        public byte[] data;
        public int position;

        public MessageParser(byte[] val, int pos)
        {
            data = val;
            position = pos;
        }

        public int getDataOffset()
        {
            return offset;
        }

        public int getDataLength()
        {
            return length;
        }

        public String getName()
        {
            return name;
        }

        /**
         * Each call reads one field starting at position: a two-character type that must parse as
         * 9, then GS-separated parts holding the name, a skipped part, a decimal length and the
         * data. Example: "09" at indices 9-10, GS at 11, "BarCode" at 12-18, GS at 19, one byte at
         * 20, GS at 21, "4" at 22 and GS at 23 give offset 24 and length 4; RS is expected at 28
         * and position becomes 29. A malformed step returns false, and name may already hold the
         * new value by then.
         */
        public boolean  parseNext()
        {
            // Parse one wedge message per call
            boolean msgFound = false;
            // The loop body either sets msgFound or returns, so it runs at most once.
            do {
                // A byte 4 at position ends the message; this is the same byte the caller checks
                // as the trailer. Lacking room for the two type characters also ends it.
                if (position < 0 || position + 2 > data.length || data[position] == 4) {

                    // check msg trailer
                    return false;
                }
                String msgType = new String(data , position, 2);
                if (parseNumber(msgType) == 9)
                    msgFound = true;
                else
                    return false;
            }while(msgFound == false);

            int startIndex = position + 2;
            if (startIndex >= data.length)
                return false;
            // A boxed copy of the whole array is rebuilt on every call, only so that
            // findDelimiter() can use List.indexOf.
            Byte[] newData = new Byte[data.length];
            int jj = 0;
            for (Byte b : data)
                newData[jj ++] = b;
            List<Byte> byteList = new ArrayList<Byte>(Arrays.asList(newData));

            // Look for GS indicator
            if (data[startIndex] != 0x1D)
                Logger.debug(getTag(), "expecting Gs after indicator");

            // Look for 1st GS data delimiter
            int nextDataDelimiter = findDelimiter(byteList, startIndex);
            // The first search begins at startIndex itself, so a GS directly after the type is
            // found right there.
            if (nextDataDelimiter < 0)
                return false;

            // Get char descriptor
            startIndex = nextDataDelimiter + 1;
            nextDataDelimiter = findDelimiter(byteList, startIndex);
            if (nextDataDelimiter < 0)
                return false;
            byte[] temp = Arrays.copyOfRange(data, startIndex, nextDataDelimiter);
            String str = new String(temp);
            name = str;

            // Skip the next field
            startIndex = nextDataDelimiter + 1;
            nextDataDelimiter = findDelimiter(byteList, startIndex);
            if (nextDataDelimiter < 0)
                return false;

            // Get data length indicator
            startIndex = nextDataDelimiter + 1;
            nextDataDelimiter = findDelimiter(byteList, startIndex);
            if (nextDataDelimiter < 0)
                return false;
            temp = Arrays.copyOfRange(data, startIndex, nextDataDelimiter);
            str = new String(temp);
            // parseNumber() returns -1 for text that is not a decimal integer, and the check below
            // rejects that as a length under 1.
            int dataLength = parseNumber(str);

            // Get offset of data
            int dataOffset = nextDataDelimiter + 1;
            // At least one byte must follow the data for the RS terminator, so data that ends on
            // the last array byte is rejected.
            if (dataLength < 1 || dataOffset + dataLength >= data.length)
                return false;
            length = dataLength;
            offset = dataOffset;

            // Look for RS indicator
            if (data[offset + length] != 0x1E)
                Logger.debug(getTag(), "expecting Rs after indicator");

            // Update position
            position = offset + length + 1;

            return true;
        }

        private int findDelimiter(List<Byte> byteList, int startIndex)
        {
            // Searches at most 20 bytes starting at startIndex, so any part of 20 bytes or more
            // ends parsing with -1. The result is an absolute index into the array.
            int end = Math.min(startIndex + 20, byteList.size());
            if (startIndex < 0 || startIndex >= end)
                return -1;
            int index = byteList.subList(startIndex, end).indexOf((byte) 0x1D);
            return index < 0 ? -1 : index + startIndex;
        }

        /**
         * Integer.parseInt accepts a leading sign, so "-5" parses to -5; any other non-numeric
         * text becomes -1.
         */
        private int parseNumber(String str)
        {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
