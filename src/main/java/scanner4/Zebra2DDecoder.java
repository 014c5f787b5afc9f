/*
 * Wraps a native 2D barcode reader as a process-wide singleton scanner and loads its native
 * libraries during class initialization, picking them by scan engine model and Android API level.
 * open chooses a reader index from the camera count and attaches the decode listener. On API
 * levels above 29 it also applies extra settings, and it opens a feedback session; close undoes
 * this and drops the reader. Scan, picture and preview requests share the isIdle flag as a busy
 * marker: request methods clear it and the listener callbacks set it back, so a new request is
 * turned away until the last one finishes. Decode results become BarcodeEntity objects carrying a
 * result code and elapsed time, handed to the registered DecodeCallback2, while parameter methods
 * pass values straight through to the reader.
 */
package scanner4;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IBarcodePictureCallback;
import com.rscja.deviceapi.interfaces.IBarcodeVideoCallback;
import com.rscja.deviceapi.interfaces.IZebra2DSoftDecoder;
import com.zebra.adc.decoder.BarCodeReader;

import config3.DeviceConfig;
import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import logging.Logger;
import scan.BarcodeScanner;
import scan.DeviceInfo;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements both the picture/preview interface and the soft-decoder interface over one
 * BarCodeReader, so every method works against the same reader field and isIdle flag.
 */
public class Zebra2DDecoder extends BarcodeScanner implements IBarcodePhoto, IZebra2DSoftDecoder {

    public static String TAG = "Zebra2DDecoder";

    /**
     * Java runs static initializers in textual order, so this instance is built, with its
     * listeners and idle flag, before the static block below loads any native library.
     */
    public static Zebra2DDecoder INSTANCE = new Zebra2DDecoder();

    // Loads the native decoder libraries matching the scan engine model and the API level.
    static {
        // When DeviceConfig.enabled is false nothing is loaded, and any later native reader call
        // depends on the libraries having been loaded elsewhere.
        if (DeviceConfig.enabled) {
            Logger.log(TAG, "IAL  library");

            // The model name is read once per comparison; SE4850 gets its own library pair, while
            // SE4750 and every other model fall through to the plain IAL and SDL pair.
            if ("SE4850".equals(DeviceInfo.getInstance().getModelName())) {
                Log.d(TAG, "2D------------- library  IAL4850 being");
                System.loadLibrary("IAL4850");
                System.loadLibrary("SDL4850");
            } else if ("SE4750".equals(DeviceInfo.getInstance().getModelName())) {

                if ("DP".equals(DeviceInfo.getInstance().getModelName())) {
                    Logger.log(TAG, "2D------------- library  4750 dp");
                    System.loadLibrary("SDL4750DP");
                    System.loadLibrary("IAL4750DP");
                } else {
                    Logger.log(TAG, "2D------------- library  4750 sr、mr");
                    System.loadLibrary("IAL");
                    System.loadLibrary("SDL");
                }

            } else {

                System.loadLibrary("IAL");
                System.loadLibrary("SDL");
            }

            // The reader library follows the API level: for example 30 or above loads
            // barcodereaderCam2, 26 through 29 load barcodereader80, and anything below 26 loads
            // barcodereader70.
            if (Build.VERSION.SDK_INT > 29) {
                Logger.log(TAG, "2D------------- library  barcodereaderCam2 being");
                System.loadLibrary("barcodereaderCam2");
                Logger.log(TAG, "2D------------- library  barcodereaderCam2 end");
            } else if (Build.VERSION.SDK_INT >= 28) {
                Logger.log(TAG, "2D------------- library  barcodereader80 being");
                System.loadLibrary("barcodereader80");
                Logger.log(TAG, "2D------------- library  barcodereader80 end");
            } else if (Build.VERSION.SDK_INT >= 26) {
                System.loadLibrary("barcodereader80");
            } else {
                System.loadLibrary("barcodereader70");
            }
        } else {
            Logger.log(TAG, "不加载so");
        }
    }

    public BarCodeReader reader = null;

    /**
     * Busy marker shared by the request methods and the listener callbacks; true means a new scan,
     * picture or preview call may proceed.
     */
    public AtomicBoolean isIdle = new AtomicBoolean(true);

    /**
     * Set by the caller before results arrive; the listeners read them each time they fire, so a
     * swap takes effect on the next event.
     */
    public DecodeCallback2 decodeCallback = null;
    public IBarcodePictureCallback pictureCallback = null;
    public IBarcodeVideoCallback videoCallback = null;

    /**
     * Built once with the instance and reused by every reader opened afterwards.
     */
    public DecodeListener decodeListener = new DecodeListener();
    public PictureListener pictureListener = new PictureListener();
    public VideoListener videoListener = new VideoListener();
    /**
     * Stamped by startScan and subtracted in DecodeListener to give each result its decode time in
     * milliseconds.
     */
    public long decodeStartTime = System.currentTimeMillis();

    /**
     * Created on the first successful open and kept across close and reopen, so the same feedback
     * object is reopened each time.
     */
    public ScanFeedback session = null;

    public Context appContext;


    public static Zebra2DDecoder getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with close, startScan and stopScan so a reader is never swapped while another
     * of these runs; a second open on an already open scanner returns true without touching the
     * reader.
     */
    @Override
    public synchronized boolean open(Context context) {
        if (isOpen()) {
            Logger.log(TAG, "open() 扫描头已经打开!");
            return true;
        }

        Logger.log(TAG, "open()");

        if (context == null) {
            return false;
        }
        appContext = context;

        int apiLevel;
        try {
            apiLevel = Build.VERSION.SDK_INT;
            // The reader index comes from the camera count: 3 or more cameras gives index 2, 2
            // gives 1, and 1 gives 0. With 0 cameras no branch runs, reader stays null and open
            // returns false.
            int num = Camera.getNumberOfCameras();
            Logger.log(TAG, "[open] all bcr Number1=" + num);

            if (num > 2) {
                reader = BarCodeReader.r(2, context);
            } else if (num > 1) {
                reader = BarCodeReader.r(1, context);
            } else if (num == 1) {
                reader = BarCodeReader.r(0, context);
            }
        } catch (Exception e) {
            Logger.e(TAG, "open() Exception=" + e.toString());
            return false;
        }
        if (reader == null) {
            Logger.log(TAG, "open() fail   bcr == null");
            return false;
        }

        // Hands decodeListener to the reader; this is the only place it is attached, so decode
        // results from this reader reach DecodeListener.a.
        reader.e = decodeListener;

        // These extra settings are applied only above API 29, matching the barcodereaderCam2
        // library loaded in that case. Models other than SE4710, SE4850 and SE4750 skip the size
        // call but still get the six fixed writes below.
        if (apiLevel > 29) {
            Logger.log(TAG, "11 设置特殊参数");
            BarCodeReader.i_2 pp = reader.n();
            if ("SE4710".equals(DeviceInfo.getInstance().getModelName())
                    || "SE4850".equals(DeviceInfo.getInstance().getModelName())) {
                pp.q0(1360, 800);
            } else if ("SE4750".equals(DeviceInfo.getInstance().getModelName())) {
                pp.q0(1360, 960);
            }

            reader.B(8600, 37);
            reader.B(8601, 1760);

            reader.B(1895, 1);
            reader.B(1896, 20);
            reader.B(1894, 1);
            reader.B(765, 0);
        }

        Logger.log(TAG, "open() succ");
        // The feedback object is fetched only once; later opens reuse it and just call its open
        // again with the new context.
        if (session == null) {
            session = FeedbackFactory.getInstance().getFeedback();
        }

        if (session != null) {
            session.open(context);
        }

        // The idle flag is reset here because close leaves it false; without this every request
        // after a reopen would be refused.
        isIdle.set(true);
        setOpened(true);
        return true;
    }

    @Override
    public void setDecodeCallback(DecodeCallback2 callback) {
        this.decodeCallback = callback;
    }

    /**
     * After close the reader is null and isIdle is false, so the request methods do nothing until
     * open runs again; calling close twice only logs.
     */
    @Override
    public synchronized void close() {

        Logger.log(TAG, "close()");
        if (reader != null) {

            Logger.log(TAG, "close() being");
            reader.u();
            reader = null;

            isIdle.set(false);
            setOpened(false);

            if (session != null) {
                session.close();
            }

            Logger.log(TAG, "close() succ");
        } else {
            Logger.log(TAG, "close bcr == null");
        }
    }

    /**
     * Returns true only when a reader exists, it was idle and startDecode returned 0; on any other
     * start result the idle flag is restored so the next call can try again.
     */
    @Override
    public synchronized boolean startScan() {
        Logger.log(TAG, "startScan()");

        if (reader != null) {
            if (isIdle.get()) {
                isIdle.set(false);

                Logger.d(TAG, "moto scan()");
                // Taken before startDecode so the decode time reported by DecodeListener covers
                // the whole attempt.
                decodeStartTime = System.currentTimeMillis();

                int result = reader.startDecode();
                Logger.log(TAG, "startScan()  reuslt=" + result);
                if (result == 0) {
                    return true;
                } else {
                    Logger.d(TAG, "moto scan() fail");
                    isIdle.set(true);
                    return false;
                }
            } else {
                Logger.log(TAG, "startScan()  isIdle.get()=" + isIdle.get());
            }
        } else {
            Logger.log(TAG, "startScan()  bcr==null");
        }

        return false;
    }

    /**
     * Marks the scanner idle right away without waiting for the listener, so startScan can be
     * called again at once.
     */
    @Override
    public synchronized void stopScan() {
        Logger.log(TAG, "stopScan()");
        if (reader != null) {
            Logger.d(TAG, "bcr.stopDecode()");
            reader.stopDecode();
            isIdle.set(true);
        } else {
            Logger.log(TAG, "stopScan()  bcr==null");
        }
    }

    /**
     * The accepted range is 1 to 10; the value written is time * 10, so time = 3 writes 30. While
     * a scan is running, or with no reader, the call is ignored and nothing is reported back.
     */
    @Override
    public void setTimeOut(int time) {
        LogUtils.logWithIndex("setTimeOut() timeOut= ", time, TAG);
        if (time < 1 || time > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }

        if (reader != null && isIdle.get()) {
            reader.B(136, time * 10);
        }
    }

    /**
     * Passes the two flags straight to the reader's firmware update and returns its result
     * unchanged.
     */
    @Override
    public int fWUpdate(String path, boolean fullUpdate, boolean partialUpdate) {
        return reader.FWUpdate(path, fullUpdate, partialUpdate);
    }

    @Override
    public String getStrProperty(int propId) {
        LogUtils.logWithIndex("getStrProperty() propNum=", propId, TAG);
        return reader.getStrProperty(propId);
    }


    // Walks the readers from the last one down and returns the first whose preview sizes match a known profile, or -1.
    private int findReaderIndex(Context context) {
        int result = -1;
        BarCodeReader bcr = null;
        BarCodeReader.i_2 params = null;
        int i, numberOfReaders = 0;
        try {
            numberOfReaders = BarCodeReader.getNumberOfReaders();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "all bcr Number=" + numberOfReaders);
        // Probes readers from the highest index down; if none matches, the loop ends with i at -1,
        // which becomes the result. With 3 readers, where index 2 fails and index 1 matches, the
        // result is 1.
        for (i = numberOfReaders - 1; i > -1; i--) {
            try {
                bcr = BarCodeReader.r(i, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bcr != null) {
                // The reference profile is built once, from the first reader that could be
                // obtained, and is reused for every later index.
                if (null == params) {
                    params = bcr.o("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
                }
                BarCodeReader.i_2 params1 = bcr.n();
                boolean res = true;

                // A reader matches when its own preview-size-values string equals the reference
                // one, or equals the second, larger profile tried next.
                res = params.c("preview-size-values").equals(params1.c("preview-size-values"));
                if (!res) {
                    BarCodeReader.i_2 alternate = bcr.o("preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");
                    res = alternate.c("preview-size-values").equals(params1.c("preview-size-values"));
                }
                // u() is called on every probed reader, matching or not, before the loop moves on
                // or stops.
                bcr.u();
                if (res) {
                    break;
                }
            }
        }
        result = i;
        LogUtils.logWithIndex("scannerid=", result, TAG);
        return result;
    }

    /**
     * Decode results for the reader attached in open arrive in a; it runs outside the synchronized
     * methods and touches only the idle flag, the callback and the session.
     */
    public class DecodeListener implements BarCodeReader.c_2 {
        @Override
        public void a(int symbology, int resultCount, byte[] barcodeData, BarCodeReader barCodeReader) {

            Logger.d(getTag(), "onDecodeComplete()");
            // Set before anything else, so the scanner becomes free again even on the early return
            // below or when no callback is set.
            isIdle.set(true);
            int decodeTime;
            // A count of -3 ends the call with no callback at all, so the caller gets no entity
            // for it.
            if (resultCount == -3) {
                Logger.d(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
                return;
            }

            if (decodeCallback != null) {
                // Elapsed milliseconds since startScan, cut to int; a start at 1000 and a result
                // at 1450 give 450.
                decodeTime = (int) (System.currentTimeMillis() - decodeStartTime);
                if (resultCount > 0) {
                    // Only the first resultCount bytes are the barcode; the copy trims any unused
                    // tail of the buffer.
                    byte[] tmpArray = Arrays.copyOf(barcodeData, resultCount);
                    if (Logger.debugEnabled) {
                        Logger.d(TAG, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + symbology);
                        Logger.d(TAG, "onDecodeComplete success barcodeData=" + new String(tmpArray));
                    }
                    if (session != null) {
                        session.onDecodeSuccess();
                    }
                    BarcodeEntity decodeEntity = new BarcodeEntity();
                    decodeEntity.setBarcodeBytesData(tmpArray);
                    // new String with no charset uses the platform default charset, so non-ASCII
                    // data may decode differently from the raw bytes.
                    decodeEntity.setBarcodeData(new String(tmpArray, 0, tmpArray.length));
                    decodeEntity.setDecodeTime(decodeTime);
                    decodeEntity.setResultCode(1);
                    decodeEntity.setBarcodeSymbology(symbology);
                    decodeCallback.onDecode(decodeEntity);
                } else if (resultCount == 0) {
                    Logger.d(TAG, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + symbology);
                    BarcodeEntity decodeEntity = new BarcodeEntity(0, decodeTime);
                    decodeCallback.onDecode(decodeEntity);
                } else if (resultCount == -1) {
                    Logger.d(TAG, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + symbology);
                    BarcodeEntity decodeEntity = new BarcodeEntity(-1, decodeTime);
                    decodeCallback.onDecode(decodeEntity);
                } else {
                    Logger.d(TAG, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + symbology);
                    BarcodeEntity decodeEntity = new BarcodeEntity(-2, decodeTime);
                    decodeCallback.onDecode(decodeEntity);
                }
            } else {
                Logger.d(TAG, "onDecodeComplete == null");
            }
        }

        /**
         * Left empty, so events arriving through b are dropped.
         */
        @Override
        public void b(int i, int i1, byte[] bytes, BarCodeReader barCodeReader) {
        }
    }


    /**
     * Completes a takePicture request: freeing the idle flag first lets a new request go through
     * even if the callback throws.
     */
    public class PictureListener implements BarCodeReader.j_2 {
        @Override
        public void a(int format, int width, int height, byte[] buffer, BarCodeReader reader) {
            LogUtils.logWithIndex("onPictureTaken()  format =", format, getTag());
            isIdle.set(true);
            if (pictureCallback != null) {
                pictureCallback.onPictureTaken(format, width, height, buffer);
            }
        }
    }

    /**
     * Frames are forwarded as they arrive without touching the idle flag, so video does not block
     * scans or pictures.
     */
    public class VideoListener implements BarCodeReader.o_2 {
        @Override
        public void a(int format, int width, int height, byte[] buffer, BarCodeReader reader) {
            LogUtils.logWithIndex("onVideoFrame()  format =", format, getTag());
            if (videoCallback != null) {
                videoCallback.onVideoFrame(format, width, height, buffer);
            }
        }
    }

    @Override
    public void takePicture(IBarcodePictureCallback callback) {
        if (reader != null) {
            if (isIdle.get()) {
                // The flag stays false until PictureListener fires; if the reader is missing or
                // busy, the callback is never stored or called.
                isIdle.set(false);
                pictureCallback = callback;
                reader.L(pictureListener);
            } else {
                Logger.d(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            Logger.d(TAG, "takePicture()  bcr ==null");
        }
    }

    /**
     * Works only while idle and leaves the flag unchanged, so a scan can still start during
     * preview.
     */
    @Override
    public void startPreview() {
        if (reader != null) {
            if (isIdle.get()) {
                reader.I();
            } else {
                Logger.d(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            Logger.d(TAG, "stopPreview()  bcr ==null");
        }
    }

    @Override
    public void stopPreview() {
        if (reader != null) {
            if (isIdle.get()) {
                reader.stopPreview();
            } else {
                Logger.d(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            Logger.d(TAG, "stopPreview()  bcr ==null");
        }
        // The flag is set to true in every case, even when no reader exists or a request was still
        // running.
        isIdle.set(true);
    }

    @Override
    public void setPreviewDisplay(Surface surface) {
        if (reader != null) {
            if (isIdle.get()) {
                reader.G(surface);
            } else {
                Logger.d(TAG, "setPreviewDisplay()  isIdle.get()==false");
            }
        } else {
            Logger.d(TAG, "setPreviewDisplay()  bcr ==null");
        }
    }

    /**
     * Unlike takePicture this does not mark the scanner busy, so video and other requests can
     * overlap.
     */
    @Override
    public void startVideo(IBarcodeVideoCallback callback) {
        if (reader != null) {
            if (isIdle.get()) {
                videoCallback = callback;
                reader.J(videoListener);
            } else {
                Logger.d(TAG, "startVideo()  isIdle.get()==false");
            }
        } else {
            Logger.d(TAG, "startVideo()  bcr ==null");
        }
    }

    @Override
    public boolean startHandsFree() {
        Logger.d(TAG, "startHandsFree()");

        if (reader != null) {
            // Returns true only when the start call returns 0; with no reader it returns false at
            // once.
            int ret = reader.startHandsFreeDecode(7);
            LogUtils.logWithIndex("startHandsFree ret= ", ret, TAG);
            if (ret == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean stopHandsFree() {
        Logger.d(TAG, "stopHandsFree()");
        // Writes 0 to parameter 138 the same way setParameter does and reports true only on a 0
        // return.
        int ret = reader.B(138, 0);
        LogUtils.logWithIndex("stopHandsFree ret= ", ret, TAG);

        if (ret == 0) {
            return true;
        }
        return false;
    }


    @Override
    public int getNumParameter(int paramNum) {
        // -1 is returned when no reader is open, the same value a real parameter could hold.
        int value = -1;
        LogUtils.logWithIndex("getNumParameter  paramNum=", paramNum, TAG);
        if (reader != null) {

            value = reader.getNumParameter(paramNum);
            LogUtils.logWithIndex("getNumParameter  value=", value, TAG);
        }

        return value;
    }

    /**
     * Synchronized like open and close, while the String variant below is not; both report success
     * only when the reader returns 0.
     */
    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {
        Logger.d(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        if (reader != null) {
            if (reader.B(paramNum, paramVal) == 0) {
                Logger.d(TAG, "setParameter()  success");
                return true;
            } else {
                Logger.d(TAG, "setParameter()  fail");
            }
        }
        return false;
    }

    @Override
    public boolean setParameter(int paramNum, String paramVal) {
        Logger.d(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);

        if (reader != null) {
            if (reader.C(paramNum, paramVal) == 0) {
                Logger.d(TAG, "setParameter()  success");
                return true;
            } else {
                Logger.d(TAG, "setParameter()  fail");
            }
        }
        return false;
    }

    /**
     * The callback, when not null, is called exactly once: with the image bytes when they are
     * non-empty, otherwise with null.
     */
    @Override
    public void getLastDecImage(DecodeImageCallback callback) {
        if (reader != null) {

            // Parameter 905 is switched from 0 to 1 before fetching, and the change is left in
            // place afterwards.
            int value = getNumParameter(905);
            if (value == 0) {
                setParameter(905, 1);
            }
            byte[] data = reader.getLastDecImage();
            if (data != null) {
                Logger.d(TAG, "getLastDecImage()  data.lenng =" + data.length);
                if (data.length > 0) {
                    if (callback != null) {
                        callback.onImage(data);
                        return;
                    }
                }
            } else {
                Logger.d(TAG, "getLastDecImage()  data = null");
            }
        }

        if (callback != null) {
            callback.onImage(null);
        }
    }

    @Override
    public String getStrParameter(int paramNum) {

        // A string "-1" stands for no open reader, matching the numeric getter's default.
        String value = "-1";
        LogUtils.logWithIndex("getNumParameter  paramNum=", paramNum, TAG);
        if (reader != null) {

            value = reader.getStrParameter(paramNum);
            Logger.d(TAG, "getNumParameter  value=" + value);
        }

        return value;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors give outside code read access to this instance's shared state.
     */
    public static AtomicBoolean getIdle(Zebra2DDecoder facade) {
        return facade.isIdle;
    }

    public static DecodeCallback2 getDecodeCallback(Zebra2DDecoder facade) {
        return facade.decodeCallback;
    }

    public static long getDecodeStartTime(Zebra2DDecoder facade) {
        return facade.decodeStartTime;
    }

    public static IBarcodePictureCallback getPictureCallback(Zebra2DDecoder facade) {
        return facade.pictureCallback;
    }

    public static IBarcodeVideoCallback getVideoCallback(Zebra2DDecoder facade) {
        return facade.videoCallback;
    }

    public static ScanFeedback getSession(Zebra2DDecoder facade) {
        return facade.session;
    }

    /**
     * Calls the static v on BarCodeReader, so it works whether or not a reader is open.
     */
    @Override
    public  void setBackgroundThreadCallback(boolean enable) {
        BarCodeReader.v(enable);
    }
}
