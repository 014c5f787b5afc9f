/*
 * Drives a barcode scanner through one of two backends and reports every decode as a
 * BarcodeEntity. On SDK 29 and above, open obtains and initialises a vendor scanner service
 * (zebraScanner); below that it picks a BarCodeReader by reader count (barcodeReader). Most
 * operations try the service first and fall through to the reader when the service is null,
 * throws, or (for setters) returns -1. Both backends end in DecodeListener.a: the reader path
 * directly, and the service path through zebraCallback and handleMessage, which map service
 * messages onto the same (symbology, length, data) call. The idle flag serialises reader work:
 * startScan and takePicture clear it, and decode or picture completion, stopScan and stopPreview
 * set it again.
 */
package barcode;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.deviceapi.interfaces.IBarcodePhoto;
import com.rscja.deviceapi.interfaces.IBarcodePictureCallback;
import com.rscja.deviceapi.interfaces.IBarcodeVideoCallback;
import com.zebra.adc.decoder.BarCodeReader;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import config2.DeviceConfig;
import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import logging.Logger;
import scan.BarcodeScanner;
import scan.DeviceInfo;
import vendor.mediatek.hardware.zebra.V1_0.IZebraScanner;
import vendor.mediatek.hardware.zebra.V1_0.IZebraScannerCallback;
import vendor.mediatek.hardware.zebra.V1_0.TMsg;

/**
 * Shared singleton; open must succeed before scanning, and close tears down whichever backend is
 * held.
 */
public class ZebraDecoder extends BarcodeScanner implements IBarcodePhoto {
    public static String TAG = "Zebra2DDecoder";
    /**
     * Static initialisers run in textual order, so this instance is created before the static
     * block further down loads the native libraries.
     */
    public static ZebraDecoder INSTANCE = new ZebraDecoder();
    /**
     * Only the pre-SDK-29 branch of open assigns this, so on newer devices it stays null and every
     * reader fallback below does nothing.
     */
    public BarCodeReader barcodeReader = null;
    /**
     * True when the reader can accept a new operation. It starts true, open sets it true, close
     * sets it false; on the service path startScan and stopScan never change it.
     */
    public AtomicBoolean idle = new AtomicBoolean(true);
    /**
     * Receiver of every BarcodeEntity; when null, results are logged and dropped, though idle is
     * still reset.
     */
    public DecodeCallback2 decodeCallback = null;
    public IBarcodePictureCallback pictureCallback = null;
    public IBarcodeVideoCallback videoCallback = null;
    /**
     * Each listener is created once and reused; decodeListener is also called by handleMessage for
     * the service path.
     */
    public DecodeListener decodeListener = new DecodeListener();
    public PictureListener pictureListener = new PictureListener();
    public VideoListener videoListener = new VideoListener();
    /**
     * Set by startScan; decode time is now minus this value. Before any scan it holds the creation
     * time, so an early result reports time since then.
     */
    public long scanStartTime = System.currentTimeMillis();
    /**
     * Created on the first successful open and kept across reopen; init runs on every successful
     * open.
     */
    public ScanFeedback feedback = null;
    public Context context;
    /**
     * Non-null means the service backend is in use; every dual-backend method checks this first.
     */
    public IZebraScanner zebraScanner = null;

    public static String getTag() {
        return TAG;
    }

    public static ZebraDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public void setDecodeCallback(DecodeCallback2 decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    /**
     * 寻找合适的索引
     *
     * @param context
     * @return
     */
    private int findReaderIndex(Context context) {
        // A failure to count readers is treated as zero readers, so the loop below never runs and
        // -1 is returned.
        int allBarcodeReaderNumber2 = 0;
        try {
            allBarcodeReaderNumber2 = BarCodeReader.getNumberOfReaders();
        } catch (Exception e) {
            allBarcodeReaderNumber2 = 0;
            e.printStackTrace();
        }

        Logger.debug(TAG, "all bcr Number=" + allBarcodeReaderNumber2);
        BarCodeReader mbcr = null;
        BarCodeReader.i_2 defParams = null;
        int findindex = -1;
        // Scans from the highest index down, so when several readers match, the highest index
        // wins; -1 means none matched.
        for (int i = allBarcodeReaderNumber2 - 1; i > -1; i--) {
            try {
                mbcr = BarCodeReader.r(i, context);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (null != mbcr) {
                boolean finded = false;
                // Built only on the first reader that opens. The second list is only tried on a
                // mismatch and is not kept, so every reader is compared with the first list first.
                if (defParams == null) {
                    //set a default value
                    defParams = mbcr.o("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
                }
                // A reader matches when its own "preview-size-values" string equals the first
                // list's value, or failing that the second list's. For example, a reader reporting
                // exactly the 752x480 list matches on the first comparison and the second list is
                // never built.
                BarCodeReader.i_2 goalParams = mbcr.n();
                finded = defParams.c("preview-size-values").equals(goalParams.c("preview-size-values"));
                if (!finded) {
                    BarCodeReader.i_2 altParams = mbcr.o("preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");
                    finded = altParams.c("preview-size-values").equals(goalParams.c("preview-size-values"));
                }

                // Called on each reader that was tested, before the loop either breaks or moves
                // on, so the search keeps only the index.
                mbcr.u();
                if (finded) {
                    findindex = i;
                    break;
                }
            }
        }
        LogHelper.log("scannerid=", findindex, TAG);
        return findindex;
    }

    @Override
    public synchronized boolean open(Context context) {
        // Synchronized with close, startScan, stopScan and the int setParameter. An already open
        // scanner returns true at once without storing the new context.
        Log.e(TAG, "---------open----------isOpen =" + isOpen());
        if (isOpen()) {
            Logger.info(TAG, "open() 扫描头已经打开!");
            return true;
        }
        Logger.info(TAG, "open()");

        // A null context fails before any state is touched.
        if (context == null)
            return false;

        this.context = context;

        try {
            // SDK 29 and above use the scanner service; lower levels use BarCodeReader indexes.
            int deviceType = Build.VERSION.SDK_INT;
            Log.e(TAG, "android version is " + deviceType);
            if (deviceType >= 29) {//安卓10以上********************************************************************************
                if (zebraScanner == null) {
                    try {
                        zebraScanner = IZebraScanner.getService(true);
                        // initNative must return 0; any other value clears the service, marks the
                        // scanner closed and not idle, and fails.
                        int result = zebraScanner.initNative();
                        if (result != 0) {
                            Log.e(TAG, "iZebraScanner.initNative failed!");
                            zebraScanner = null;
                            idle.set(false);
                            setOpened(false);
                            return false;
                        } else {
                            // Android 10 uses camera 1, later versions camera 0
                            int mSelectCameraId = 0;
                            if (deviceType == 29) {
                                mSelectCameraId = 1;
                            }
                            Log.e(TAG, "Zebra2Dsoft cameraId = " + mSelectCameraId);
                            result = zebraScanner.SDL_API_Open(mSelectCameraId);
                            Log.e(TAG, "Zebra2Dsoft open = " + result);
                            // Success is judged by the return value equalling the requested camera
                            // id, for example 1 on SDK 29 and 0 on SDK 30.
                            if (result == mSelectCameraId) {
                                Log.e(TAG, "Zebra2Dsoft open success!");
                                // The callback is registered before the parameters are written, so
                                // messages from this point on reach handleMessage.
                                zebraScanner.setCallback(zebraCallback);
                                // Parameter 136 is the one setTimeOut writes as timeOut * 10, so
                                // 50 here equals setTimeOut(5); 138 = 0 is the value stopHandsFree
                                // writes.
                                zebraScanner.SDL_API_SetNumParameter(764, 5);
                                zebraScanner.SDL_API_SetNumParameter(765, 0);
                                zebraScanner.SDL_API_SetNumParameter(138, 0);
                                zebraScanner.SDL_API_SetNumParameter(136, 50);
                                if (feedback == null) {
                                    feedback = FeedbackFactory.getInstance().create();
                                }
                                if (feedback != null) {
                                    feedback.init(context);
                                }
                                // Idle and opened are set only after every step has succeeded.
                                idle.set(true);
                                setOpened(true);
                                Log.e(TAG, "power on success!");
                                return true;
                            } else {
                                Log.e(TAG, "Zebra2Dsoft open failed!");
                                // Clearing the service makes later calls fall through to the
                                // reader path, which is null on this SDK level, so they report
                                // failure.
                                zebraScanner = null;
                                idle.set(false);
                                setOpened(false);
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "---------open----------" + e);
                        return false;
                    }
                } else {
                    // Reuses the service object already held without calling getService. This
                    // branch opens camera 1 whatever the SDK level and accepts only a return of 1.
                    int result = zebraScanner.initNative();
                    if (result != 0) {
                        Log.e(TAG, "iZebraScanner.initNative failed!");
                        zebraScanner = null;
                        idle.set(false);
                        setOpened(false);
                        return false;
                    } else {
                        int mSelectCameraId = 1;
                        result = zebraScanner.SDL_API_Open(mSelectCameraId);
                        if (result == 1) {
                            Log.e(TAG, "Zebra2Dsoft open success!");
                            zebraScanner.setCallback(zebraCallback);
                            zebraScanner.SDL_API_SetNumParameter(764, 5);
                            zebraScanner.SDL_API_SetNumParameter(765, 0);
                            zebraScanner.SDL_API_SetNumParameter(138, 0);
                            zebraScanner.SDL_API_SetNumParameter(136, 50);
                            if (feedback == null) {
                                feedback = FeedbackFactory.getInstance().create();
                            }
                            if (feedback != null) {
                                feedback.init(context);
                            }
                            idle.set(true);
                            setOpened(true);
                            Log.e(TAG, " power on success!");
                            return true;
                        }
                        zebraScanner = null;
                        idle.set(false);
                        setOpened(false);
                        return false;
                    }
                }
            } else {//安卓10以下********************************************************************************
                // The index depends on the reader count: three or more readers give index 2, two
                // give 1, one gives 0. With zero readers nothing is assigned here.
                int allBarcodeReaderNumber2 = BarCodeReader.getNumberOfReaders();
                Logger.info(TAG, "[open] all bcr Number=" + allBarcodeReaderNumber2);
                if (allBarcodeReaderNumber2 > 2) {
                    barcodeReader = BarCodeReader.r(2, context);//2
                } else if (allBarcodeReaderNumber2 > 1) {
                    barcodeReader = BarCodeReader.r(1, context);//1
                } else if (allBarcodeReaderNumber2 == 1) {
                    barcodeReader = BarCodeReader.r(0, context);//0
                }

            }
        } catch (Exception e) {
            Logger.error(TAG, "open() Exception=" + e.toString());
            return false;
        }
        // Reached only from the pre-SDK-29 branch, because every path of the newer branch returns
        // above.
        if (barcodeReader == null) {
            Logger.info(TAG, "open() fail   bcr == null");
            return false;
        }

        // The reader gets the same decodeListener that handleMessage feeds on the service path, so
        // both backends report through DecodeListener.a.
        barcodeReader.w(decodeListener);
        Logger.info(TAG, "-open() succ");

        // The same values as the service path, except that parameter 764 is not written here.
        barcodeReader.B(765, 0);
        barcodeReader.B(138, 0);//手感模式关闭
        barcodeReader.B(136, 50);
        barcodeReader.setDisplayOrientation(180);
        barcodeReader.enableAllCodeTypes();

        if (feedback == null) {
            feedback = FeedbackFactory.getInstance().create();
        }
        if (feedback != null) {
            feedback.init(context);
        }

        idle.set(true);
        setOpened(true);
        return true;
    }

    static {
        // Runs once at class load. When DeviceConfig.enabled is true, no native library is loaded.
        // A library that fails to load throws UnsatisfiedLinkError out of class initialisation,
        // and later uses of the class then fail with NoClassDefFoundError.
        if (!DeviceConfig.enabled) {
            Logger.info(TAG, "IAL  library");
            // Model "SE4850" loads its own pair of libraries instead of the default pair.
            if ("SE4850".equals(DeviceInfo.getInstance().getModelName())) {
                Log.d(ZebraDecoder.TAG, "2D------------- library  IAL4850 being");
                System.loadLibrary("IAL4850");
                System.loadLibrary("SDL4850");
            } else {
                System.loadLibrary("IAL");
                System.loadLibrary("SDL");
            }
            int deviceType = 0;
            deviceType = Build.VERSION.SDK_INT;
            // SDK 26 and above load barcodereader80; the 28+ branch differs from the 26–27 branch
            // only in logging. Lower levels load barcodereader70.
            if (deviceType >= 28) {
                Logger.info(TAG, "2D------------- library  barcodereader80 being");
                System.loadLibrary("barcodereader80");
                Logger.info(TAG, "2D------------- library  barcodereader80 end");
            } else if (deviceType >= 26) {
                System.loadLibrary("barcodereader80");
            } else {
                System.loadLibrary("barcodereader70");
            }
        } else {
            Logger.info(TAG, "不加载so");
        }

    }

    public static boolean isAndroid10() {
        // SDK level 29 is Android 10.
        return Build.VERSION.SDK_INT == 29;
    }

    @Override
    public synchronized void close() {
        Logger.info(TAG, "close()");
        // The two teardowns are independent. Calling close when nothing is open only clears the
        // flags and logs.
        if (null != zebraScanner) {
            try {
                // Close comes before deinitNative, the reverse of the initNative-then-open order
                // in open.
                zebraScanner.SDL_API_Close();
                zebraScanner.deinitNative();
                zebraScanner = null;
                idle.set(false);
                setOpened(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            idle.set(false);
            setOpened(false);
            Logger.info(TAG, "close,mIZebraScanner == null");
        }
        if (barcodeReader != null) {
            Logger.info(TAG, "close() being");

            // Only this branch releases feedback; the flags are cleared here as well.
            barcodeReader.u();
            barcodeReader = null;

            idle.set(false);
            setOpened(false);

            if (feedback != null) {
                feedback.release();
            }
            Logger.info(TAG, "close() succ");
        } else {
            Logger.info(TAG, "close bcr == null");
        }
    }

    @Override
    public synchronized boolean startScan() {
        Logger.info(TAG, "-startScan()---mIZebraScanner =" + zebraScanner);
        // The service path sets scanStartTime and returns true without touching idle, so repeated
        // calls are not blocked. An exception falls through to the reader path.
        if (null != zebraScanner) {
            try {
                scanStartTime = System.currentTimeMillis();
                zebraScanner.SDL_API_StartDecode();
                return true;
            } catch (Exception e) {
            }
        }
        if (barcodeReader != null) {
            // On the reader path, idle acts as a lock. It is cleared before startDecode, restored
            // if the result is non-zero, and otherwise stays false until DecodeListener.a or
            // stopScan sets it. A second call while busy returns false.
            if (idle.get()) {
                idle.set(false);
                Logger.debug(TAG, "moto scan()");
                scanStartTime = System.currentTimeMillis();
                int result = barcodeReader.startDecode();
                Logger.info(TAG, "startScan()  reuslt=" + result);
                if (result == 0) {
                    return true;
                } else {
                    Logger.debug(TAG, "moto scan() fail");
                    idle.set(true);
                    return false;
                }
            } else {
                Logger.info(TAG, "startScan()  isIdle.get()=" + idle.get());
            }
        } else {
            Logger.info(TAG, "startScan()  bcr==null");
        }
        return false;
    }

    @Override
    public synchronized void stopScan() {
        Logger.info(TAG, "stopScan()");
        // The service stop returns without touching idle; an exception falls through to the reader
        // path.
        if (null != zebraScanner) {
            try {
                zebraScanner.SDL_API_StopDecode();
                return;
            } catch (Exception e) {
            }
        }
        if (barcodeReader != null) {
            Logger.debug(TAG, "bcr.stopDecode()");
            // idle is set true after stopDecode, so a new scan can start even if no decode report
            // follows.
            barcodeReader.stopDecode();
            idle.set(true);
        } else {
            Logger.info(TAG, "stopScan()  bcr==null");
        }
    }

    /**
     * Turns raw decode reports from either backend into BarcodeEntity results for decodeCallback.
     */
    public class DecodeListener implements BarCodeReader.c_2 {
        public DecodeListener() {
        }

        @Override
        public void a(int symbology, int length, byte[] data, BarCodeReader reader) {
            // The length carries the outcome. Above 0 is data (result code 1), 0 is timeout (0),
            // -1 is cancel (-1), -3 is ignored, and any other negative gives -2.
            Log.e(getTag(), "ZebraDecodeCallback-----onDecodeComplete---length =" + length + ",symbology=" + symbology);
            Logger.debug(TAG, "onDecodeComplete()");

            // Set first, so even ignored reports and reports with no callback free the reader for
            // the next scan.
            idle.set(true);

            if (length == -3) {
                Logger.debug(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
                return;
            }

            if (decodeCallback != null) {
                // Elapsed milliseconds since the last startScan, cast to int; for example, a start
                // at 1000 ms and a result at 1350 ms give 350.
                int decodeTime = (int) (System.currentTimeMillis() - scanStartTime);
                if (length > 0) {
                    // Keeps only the first length bytes; if data is shorter, Arrays.copyOf pads
                    // the copy with zero bytes.
                    byte buff[] = Arrays.copyOf(data, length);
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String broadcastData = new String(buff, 0, buff.length);
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + symbology);
                        Logger.debug(TAG, "onDecodeComplete success barcodeData=" + new String(buff));
                    }

                    if (feedback != null) {
                        // Success feedback is played only for data results, before the callback
                        // runs.
                        feedback.playSuccess();
                    }

                    BarcodeEntity results = new BarcodeEntity();
                    results.setBarcodeBytesData(buff);
                    results.setBarcodeData(broadcastData);
                    results.setDecodeTime(decodeTime);
                    results.setResultCode(1);
                    results.setBarcodeSymbology(symbology);

                    decodeCallback.onDecode(results);
                } else if (length == 0) {
                    Logger.debug(TAG, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + symbology);
                    BarcodeEntity results = new BarcodeEntity(0, decodeTime);
                    decodeCallback.onDecode(results);
                } else if (length == -1) {
                    Logger.debug(TAG, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + symbology);
                    BarcodeEntity results = new BarcodeEntity(-1, decodeTime);
                    decodeCallback.onDecode(results);
                } else {
                    Logger.debug(TAG, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + symbology);
                    BarcodeEntity results = new BarcodeEntity(-2, decodeTime);
                    decodeCallback.onDecode(results);
                }
            } else {
                Logger.debug(TAG, "onDecodeComplete == null");
            }
        }

        /**
         * Reports arriving through b are discarded.
         */
        @Override
        public void b(int symbology, int length, byte[] data, BarCodeReader reader) {
        }
    }

    /**
     * Forwards captured pictures and releases the idle flag that takePicture cleared.
     */
    public class PictureListener implements BarCodeReader.j_2 {
        @Override
        public void a(int format, int widht, int height, byte[] data, BarCodeReader reader) {
            LogHelper.log("onPictureTaken()  format =", format, getTag());
            // Reset before forwarding, so the callback may start another operation at once.
            idle.set(true);
            if (pictureCallback != null) {
                pictureCallback.onPictureTaken(format, widht, height, data);
            }
        }
    }

    /**
     * Forwards video frames without touching idle, matching startVideo, which never clears it.
     */
    public class VideoListener implements BarCodeReader.o_2 {
        @Override
        public void a(int format, int widht, int height, byte[] data, BarCodeReader reader) {
            LogHelper.log("onVideoFrame()  format =", format, getTag());
            if (videoCallback != null) {
                videoCallback.onVideoFrame(format, widht, height, data);
            }
        }
    }

    @Override
    public void setPreviewDisplay(Surface surface) {
        // Reader path only. On the service path barcodeReader is null, so this and the other
        // preview and video methods only log.
        if (barcodeReader != null) {
            if (idle.get()) {
                barcodeReader.G(surface);
            } else {
                Logger.debug(TAG, "setPreviewDisplay()  isIdle.get()==false");
            }
        } else {
            Logger.debug(TAG, "setPreviewDisplay()  bcr ==null");
        }
    }

    @Override
    public void startPreview() {
        if (barcodeReader != null) {
            if (idle.get()) {
                barcodeReader.I();
            } else {
                Logger.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            Logger.debug(TAG, "stopPreview()  bcr ==null");
        }
    }

    @Override
    public void stopPreview() {
        // Only calls stopPreview when idle.
        if (barcodeReader != null) {
            if (idle.get()) {
                barcodeReader.stopPreview();
            } else {
                Logger.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            Logger.debug(TAG, "stopPreview()  bcr ==null");
        }
        // idle is set true in every case, even when the reader is absent or busy.
        idle.set(true);
    }

    @Override
    public void takePicture(IBarcodePictureCallback barcodePictureCallback) {
        if (barcodeReader != null) {
            // A call while busy is dropped with only a debug log and the callback is not stored.
            if (idle.get()) {
                idle.set(false);
                // The callback is stored before L is called, so a picture that arrives quickly is
                // still forwarded.
                pictureCallback = barcodePictureCallback;
                barcodeReader.L(pictureListener);
            } else {
                Logger.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            Logger.debug(TAG, "takePicture()  bcr ==null");
        }
    }

    @Override
    public void startVideo(IBarcodeVideoCallback videoCallback) {
        if (barcodeReader != null) {
            // Unlike takePicture, idle is left true, so scans and pictures can still start while
            // frames arrive.
            if (idle.get()) {
                this.videoCallback = videoCallback;
                barcodeReader.J(videoListener);
            } else {
                Logger.debug(TAG, "startVideo()  isIdle.get()==false");
            }
        } else {
            Logger.debug(TAG, "startVideo()  bcr ==null");
        }
    }

    public int getNumParameter(int paramNum) {
        LogHelper.log("getNumParameter  paramNum=", paramNum, TAG);
        // A RemoteException from the service falls through to the reader; with neither backend, -1
        // is returned.
        if (null != zebraScanner) {
            try {
                return zebraScanner.SDL_API_GetNumParameter(paramNum);
            } catch (RemoteException e) {
            }
        }
        if (barcodeReader != null) {
            int value = barcodeReader.getNumParameter(paramNum);
            LogHelper.log("getNumParameter  value=", value, TAG);
            return value;
        } else {
            return -1;
        }
    }

    /**
     * Set a number parameter on the engine
     *
     * @param paramNum ：Parameter indexes
     * @param paramVal ：Parameter value
     * @return true on success
     */
    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {
        Logger.debug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        // Any service result other than -1 counts as success. A -1 or RemoteException falls
        // through to the reader, where only status 0 counts.
        if (null != zebraScanner) {
            try {
                int result = zebraScanner.SDL_API_SetNumParameter(paramNum, paramVal);
                if (result != -1) {
                    return true;
                }
            } catch (RemoteException e) {
            }
        }
        if (barcodeReader != null) {
            int status = barcodeReader.B(paramNum, paramVal);
            if (status == 0) {
                Logger.debug(TAG, "setParameter()  success");
                return true;
            } else {
                Logger.debug(TAG, "setParameter()  fail");
            }
        }
        return false;
    }

    /**
     * Set parameter value
     *
     * @param paramNum ：Parameter indexes
     * @param paramVal ：Parameter value
     */
    public boolean setParameter(int paramNum, String paramVal) {
        Logger.debug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        // Same rules as the int overload: -1 or RemoteException from the service tries the reader,
        // where status 0 is success.
        if (null != zebraScanner) {
            try {
                int result = zebraScanner.SDL_API_SetStrParameter(paramNum, paramVal);
                if (result != -1) {
                    return true;
                }
            } catch (RemoteException e) {
            }
        }
        if (barcodeReader != null) {
            int status = barcodeReader.C(paramNum, paramVal);
            if (status == 0) {
                Logger.debug(TAG, "setParameter()  success");
                return true;
            } else {
                Logger.debug(TAG, "setParameter()  fail");
            }
        }
        return false;
    }

    public String getStrParameter(int paramNum) {
        LogHelper.log("getNumParameter  paramNum=", paramNum, TAG);
        // With neither backend, the string "-1" is returned.
        if (null != zebraScanner) {
            try {
                return zebraScanner.SDL_API_GetStrParameter(paramNum);
            } catch (RemoteException e) {
            }
        }
        if (barcodeReader != null) {
            String value = barcodeReader.getStrParameter(paramNum);
            Logger.debug(TAG, "getNumParameter  value=" + value);
            return value;
        } else {
            return "-1";
        }
    }

    @Override
    public void setTimeOut(int timeOut) {
        LogHelper.log("setTimeOut() timeOut= ", timeOut, TAG);
        // Accepts 1 to 10 and throws before any backend is touched. The stored value is timeOut *
        // 10, so 3 writes 30 to parameter 136.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        if (null != zebraScanner) {
            try {
                int result = zebraScanner.SDL_API_SetNumParameter(136, timeOut * 10);
                if (result != -1) {
                    return;
                }
            } catch (RemoteException e) {
            }
        }
        // The reader path writes only while idle, so a call during a reader scan has no effect.
        if (barcodeReader != null && idle.get()) {
            barcodeReader.B(136, timeOut * 10);
        }
    }

    /**
     * Start hands-free decoding.
     *
     * @return true: success, false: fail
     */
    public boolean startHandsFree() {
        Logger.debug(TAG, "startHandsFree()");

        if (null != zebraScanner) {
            try {
                // The service is passed 6 and the reader 7. The service succeeds on any
                // non-negative result, the reader only on 0.
                int result = zebraScanner.SDL_API_StartHandsfreeDecode(6);
                return result >= 0;
            } catch (RemoteException e) {
            }
        }
        if (barcodeReader != null) {
            int ret = barcodeReader.startHandsFreeDecode(7);
            LogHelper.log("startHandsFree ret= ", ret, TAG);
            if (0 == ret) {
                return true;
            }
        }
        return false;
    }

    public boolean stopHandsFree() {
        Logger.debug(TAG, "stopHandsFree()");

        if (null != zebraScanner) {
            try {
                // Stops hands-free mode by writing 0 to parameter 138, the same value open writes,
                // with no dedicated stop call.
                int result = zebraScanner.SDL_API_SetNumParameter(138, 0);
                return result >= 0;
            } catch (RemoteException e) {
            }
        }
        if (barcodeReader == null) {
            return false;
        }
        int ret = barcodeReader.B(138, 0);
        LogHelper.log("stopHandsFree ret= ", ret, TAG);
        if (0 == ret) {
            return true;
        }
        return false;
    }

    public String getStrProperty(int propNum) {
        LogHelper.log("getStrProperty() propNum=", propNum, TAG);
        // A RemoteException from the service falls through to the reader's getStrProperty.
        if (null != zebraScanner) {
            try {
                String str = zebraScanner.SDL_API_GetStrProperty(propNum);
                return str;
            } catch (RemoteException e) {
            }
        }
        String value = barcodeReader.getStrProperty(propNum);
        return value;
    }

    /**
     * Registered with the service in open; each notification goes to handleMessage, outside the
     * synchronized methods.
     */
    public IZebraScannerCallback zebraCallback = new IZebraScannerCallback.Stub() {
        @Override
        public void a(TMsg tmsg) throws RemoteException {
            Log.e(getTag(), "-------onNotify----------");
            handleMessage(tmsg);
        }
    };

    public void handleMessage(TMsg tmsg) throws RemoteException {
        Log.e(TAG, "handlerMsg:" + tmsg.uMsgType);
        // Maps service messages onto DecodeListener.a calls so the service path yields the same
        // results as the reader path.
        switch (tmsg.uMsgType) {
            case 65536: // decoded data
                String data = "";
                // Bytes are copied one by one from ucBarCodeData, with uMsgLenth as the count;
                // uEventType becomes the symbology passed on.
                byte[] codedata = new byte[tmsg.uMsgLenth];
                try {
                    for (int i = 0; i < tmsg.uMsgLenth; i++) {
                        codedata[i] = tmsg.ucBarCodeData.get(i);
                    }
                    // This string is used only for logging; the listener gets the raw bytes and
                    // decodes them again.
                    data = new String(codedata, 0, tmsg.uMsgLenth, "UTF-8");
                    Log.e(TAG, "-handlerMsg---data = " + data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (null != decodeListener) {
                    decodeListener.a(tmsg.uEventType, tmsg.uMsgLenth, codedata, null);
                }
                break;
            case 1024: // decode count
                // Only logged, so a decode count never reaches the listener's -3 case.
                Log.e(TAG, "BCRDR_MSG_DEC_COUNT: " + tmsg.uEventType);
                break;
            case 262144: // decode canceled
                Log.e(TAG, "handlerMsg---------BCRDR_MSG_DECODE_CANCELED----zebraDecodeCallbackc=" + decodeListener);
                if (null != decodeListener) {
                    // Length -1 makes the listener set idle and send a -1 (cancel) result.
                    decodeListener.a(-1, -1, null, null);
                }
                break;
            case 1048576: // extended event
                // Only event 7 acts, by stopping the decode; the other events are logged.
                switch (tmsg.uEventType) {
                    case 7:
                        Log.e(TAG, "Scan Reset!\r\n");
                        if (null != zebraScanner) {
                            zebraScanner.SDL_API_StopDecode();
                        }
                        break;
                    case 5:
                        Log.e(TAG, "Scan Mode Changed!\r\n");
                        break;
                    case 6:
                        Log.e(TAG, "Motion detect!\r\n");
                        break;
                    default:
                        Log.e(TAG, "unknown event: " + tmsg.uEventType);
                        break;
                }
                break;
            case 131072: // decode timeout
                Log.e(TAG, "Decode Timeout!\n");
                if (null != zebraScanner) {
                    zebraScanner.SDL_API_StopDecode();
                }
                if (null != decodeListener) {
                    // Length 0 with symbology -1 produces a timeout result with code 0, after the
                    // decode has been stopped.
                    decodeListener.a(-1, 0, null, null);
                }
                break;
            default:
                Log.e(TAG, "Event ID: " + tmsg.uMsgType + "," + tmsg.uEventType);
                // Any unlisted message type also stops decoding, but no result is sent to the
                // listener.
                if (null != zebraScanner) {
                    zebraScanner.SDL_API_StopDecode();
                }
                break;
        }

    }
}
