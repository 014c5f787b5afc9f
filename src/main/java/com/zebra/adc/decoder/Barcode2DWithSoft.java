/*
 * Puts three barcode back ends behind one singleton API: a broadcast-driven soft scanner used
 * whenever SoftScanSupport reports no support, a Decoder driven by a background DecodeThread when
 * Barcode2DSoftCommon.c is H_6603, and a BarCodeReader for the remaining engine types. The static
 * initializer runs at class load, before getInstance can build the instance; it picks scannerType
 * and loads the matching native libraries. Callers are expected to call getInstance, open2,
 * setScanResultListener, then pairs of startScan and stopScan, and finally close2. The shared
 * scanEnabled flag lets only one scan run at a time: startScan clears it, and a delivered result,
 * a failure, a stop or a close sets it again. Results reach ScanResultListener through a
 * main-looper Handler on the Decoder path, through the BarCodeReader callback, or through
 * ScanResultReceiver when the soft scanner broadcasts them.
 */
package com.zebra.adc.decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.hsm.barcode.DecodeOptions;
import com.hsm.barcode.DecodeResult;
import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.DecoderListener;
import com.hsm.barcode.HalInterface;
import com.hsm.barcode.SymbologyConfig;

import device.DeviceInfo;
import fingerprint.LogUtil;
import fingerprint2.IxteLinLight;
import logging.LogFormatter;
import scan.BarcodeUtility;
import softscan.SoftScanSupport;
import util2.HexUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every public entry point first branches on useSoftScanner() and then on Barcode2DSoftCommon.c,
 * so each call goes to exactly one back end. Calls that have no meaning for a back end return -1,
 * "-1", false or do nothing, rather than throwing.
 */
@Deprecated
public class Barcode2DWithSoft {

    public static final String TAG = HexUtil.TAG_PREFIX + "Barcode2DS";
    /**
     * Public and mutable; isDebug returns this same value, so changing it at runtime affects both
     * the direct checks and the isDebug checks.
     */
    public static boolean debug = HexUtil.DEBUG;
    /**
     * Built lazily by getInstance; the static initializer sets it to null after the libraries are
     * loaded, so the singleton is always created after loading.
     */
    public static Barcode2DWithSoft instance = null;
    /**
     * Static, so setLibraryKey called on any instance replaces the key for the whole process.
     */
    public static String libraryKey = "YOUR_LIBRARY_KEY";

    /**
     * Only the static initializer changes this, and only for IA400S and H_6603, so it stays MOTO
     * in soft-scanner mode and for every other engine.
     */
    public static ScannerType scannerType = ScannerType.MOTO;

    // 软扫描方式
    public BroadcastReceiver scanReceiver = null;

    /**
     * The action that setScanResultListener asks the soft scanner to broadcast results under, and
     * the only action ScanResultReceiver is registered for.
     */
    public static final String ACTION_SCAN = "com.scanner.broadcast";
    /**
     * Extra key that holds the decoded text as a String in those broadcasts; ScanResultReceiver
     * treats a missing value as a failed scan.
     */
    public static final String EXTRA_DATA = "data";

    /**
     * Used only on the H_6603 path: open2 connects it, DecodeThread waits on it and close2
     * disconnects it; getDecoder hides it in soft-scanner mode.
     */
    public Decoder decoder = new Decoder();
    public DecodeResult decodeResult = new DecodeResult();
    /**
     * Milliseconds passed to decoder.waitForDecode; outside soft mode setScanTimeout keeps it
     * within 500..10000.
     */
    public int scanTimeout = 10000;
    /**
     * Gate for startScan: true means a new scan may be issued. It is atomic because the decode
     * thread, the reader callback, the broadcast receiver and caller threads all write it.
     */
    public AtomicBoolean scanEnabled = new AtomicBoolean(true);
    /**
     * A plain flag written by open2, close2 and setScanning; getStrProperty reports it on the
     * H_6603 and IA400S paths.
     */
    public boolean scanning = false;
    /**
     * Only used by open2 on the H_6603 path when Barcode2DSoftCommon.e is set and the API level is
     * below O, to pass the package name and camera id.
     */
    public HalInterface halInterface = new HalInterface();

    /**
     * Stored by open2 and used for broadcasts, receiver registration and the light calls; close2
     * clears it in soft-scanner mode.
     */
    public Context context;
    /**
     * Created at most once per open2 on the H_6603 path and set to null by close2, so a later
     * open2 starts a fresh thread.
     */
    public DecodeThread decodeThread = null;
    /**
     * enableSymbology hands the decoder, type and config to this helper's a method and returns its
     * result.
     */
    public c_2 symbologyHelper = new c_2();
    public ScanResultListener scanResultListener;
    /**
     * Opened by open2 for engines other than H_6603 and IA400S, released with u() and set to null
     * by close2; while it is null, every reader-path method does nothing.
     */
    public BarCodeReader reader = null;
    // 软扫描
    public static BarcodeUtility softScanner = null;
    public Object lock = new Object();

    static {
        // Soft-scanner mode loads no native code. Barcode2DSoftCommon.i() is called before its
        // fields c, d and e are examined.
        if (useSoftScanner() == false) {
            Log.d(TAG, "2D------------- library being");
            Barcode2DSoftCommon.i();
            // IA400S only records the scanner type; no library is loaded for it.
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {
                Log.d(TAG, "---------IA 171----------");
                scannerType = ScannerType.IA400S;
            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
                scannerType = ScannerType.HONEYWELL_6603;
                if (Barcode2DSoftCommon.e) {
                    if (debug)
                        Log.d(TAG, "2D-------------H_6003  library MTK  HsmKil");
                } else {
                    if (debug)
                        Log.d(TAG, "2D-------------H_6003  library HsmKil_qcomm");
                }
                // API 28 and above loads a single library; older releases load three libraries in
                // the order shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Log.d(TAG, "---------HSMDecoderBAPI----------");
                    System.loadLibrary("HSMDecoderBAPI");
                } else {
                    System.loadLibrary("HsmKil");
                    System.loadLibrary("HHPScanInterface");
                    System.loadLibrary("HSMDecoderAPI");
                }
            } else {
                // Other engines load a pair of libraries chosen by Barcode2DSoftCommon.d, then a
                // reader library chosen by API level: 28 and above and 26 to 27 both take
                // barcodereader80, and anything below 26 takes barcodereader70.
                if (Barcode2DSoftCommon.d == Barcode2DSoftCommon.b_2.MOTOROLA_4850) {
                    Log.d(TAG, "2D------------- library  IAL4850 being");
                    System.loadLibrary("IAL4850");
                    System.loadLibrary("SDL4850");
                } else {
                    System.loadLibrary("IAL");
                    System.loadLibrary("SDL");
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Log.d(TAG, "2D------------- library  barcodereader80 being");
                    System.loadLibrary("barcodereader80");
                    Log.d(TAG, "2D------------- library  barcodereader80 end");

                } else if (Build.VERSION.SDK_INT >= 26) {
                    Log.d(TAG, "2D------------- library 26  barcodereader80 being");
                    System.loadLibrary("barcodereader80");
                    Log.d(TAG, "2D------------- library  barcodereader80 end");

                } else {
                    Log.d(TAG, "2D------------- library  barcodereader70 being");
                    System.loadLibrary("barcodereader70");
                    Log.d(TAG, "2D------------- library  barcodereader70 end");

                }

                if (debug)
                    Log.d(TAG, "2D-------------M_4750  library");
            }
        }
        // Both singletons start out null, so getInstance is the only place they are created.
        instance = null;
        softScanner = null;
    }

    /**
     * Each constant carries a display label returned by getValue, e.g. GS1_DATABAR gives "GS1
     * DATABAR".
     */
    public enum Symbology {
        UPC_A("UPC-A"),
        C39("C39"),
        C128("C128"),
        I25("I25"),
        C93("C93"),
        GS1_DATABAR("GS1 DATABAR"),
        MSI("MSI"),
        CODEBLOCK_F("CODEBLOCK F"),
        PDF417("PDF417"),
        MICROPDF("MICROPDF"),
        MAXICODE("MAXICODE"),
        QR_CODE("QR CODE"),
        DATA_MATRIX("DATA MATRIX"),
        AZTEC("AZTEC"),
        HAXIN("HAXIN"),
        MATRIX_25("MATRIX 25"),
        TRIOPTIC("TRIOPTIC"),
        STRAIGHT_25("STRAIGHT 25"),
        TELEPEN("TELEPEN"),
        C11("C11"),
        UPC_E("UPC-E"),
        EAN_13("EAN-13"),
        EAN_8("EAN-8");

        private final String value;

        Symbology(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ScannerType {
        MOTO,
        HONEYWELL_6603,
        IA400S;
    }

    /**
     * Returns the static value fixed at class load, the same for every instance.
     */
    public ScannerType getScannerType() {
        return scannerType;
    }

    /**
     * Null in soft-scanner mode, even though the field itself is always set at construction.
     */
    public Decoder getDecoder() {
        if (useSoftScanner()) {
            return null;
        }
        if (decoder != null) {
            return decoder;
        }
        return null;
    }

    /**
     * Runs on a plain Thread started by open2. It sleeps on its own lock until requestScan or
     * exitThread notifies it, or until 10 s pass, then calls waitForDecode, which does nothing
     * unless a scan was requested. Its flags are plain booleans shared with caller threads and
     * with the decoder callbacks set up in open2.
     */
    public class DecodeThread implements Runnable {
        public boolean running;
        /**
         * Set by requestScan and cleared by stopBarcode, exitThread and the end of each decode;
         * the decoder's keep-going and multi-read callbacks return this value.
         */
        public boolean scanRequested;
        /**
         * True only while waitForDecode is handling a request; requestScan ignores calls while it
         * is set, and close2 polls it through isDecoding.
         */
        public boolean decoding;
        public Object lock = new Object();
        public Context context;

        public Handler handler;

        public DecodeThread(Context context) {
            this.context = context;
            this.running = true;
            scanRequested = false;
            decoding = false;
            // The Handler runs on the main looper. what=1 carries the barcode bytes in obj and the
            // code id in arg1. what=2 carries a status in arg1 and is delivered as codeId -1 with
            // a one-byte zero array; for example status -1 becomes onScanResult(-1, -1, [0]).
            handler = new Handler(context.getMainLooper()) {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (scanResultListener != null) {
                                byte[] barcode = (byte[]) msg.obj;
                                if (debug)
                                    Log.i(TAG, "handleMessage barcode[]=" + barcode.length + " barcodeID=" + msg.arg1);
                                scanResultListener.onScanResult(msg.arg1, barcode.length, barcode);
                                // The light pulses only after a successful result has been handed
                                // to a listener.
                                IxteLinLight.getInstance().pulseOn(context);
                            }
                            break;
                        case 2:
                            if (scanResultListener != null) {
                                // The listener gets a one-byte array rather than null, and the
                                // length argument holds the status code.
                                byte[] barcode = new byte[1];
                                scanResultListener.onScanResult(-1, msg.arg1, barcode);
                            }
                            break;
                    }
                }
            };
        }

        @Override
        public void run() {
            // Because the wait times out after 10 s, the loop rechecks running even without a
            // notify. The timeouts do no harm, since waitForDecode returns at once when no scan is
            // pending.
            while (running) {
                synchronized (lock) {
                    try {
                        // An interrupt is only printed, and the loop goes on.
                        lock.wait(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (isDebug())
                    Log.i(TAG, "waitScanBarcode");
                waitForDecode();
            }
        }

        /**
         * result starts at -2, and that value is reported whenever no barcode can be delivered.
         * For example, a decode that returns length 0 leaves sendResult true, posts what=2 with
         * arg1=-2, and reaches the listener as onScanResult(-1, -2, [0]). The same happens when
         * data exists but no listener is set.
         */
        public final void waitForDecode() {
            int result = -2;
            if (scanRequested) {
                decoding = true;
                boolean sendResult = true;
                try {
                    if (isDebug())
                        Log.i(TAG, "decoder.waitForDecodeTwo(timeOut,decodeResult) timeOut=" + scanTimeout);
                    // Blocks this thread for up to scanTimeout ms; the keep-going callback can end
                    // it sooner once scanRequested is cleared.
                    decoder.waitForDecode(scanTimeout);

                    byte[] barcodeBytes = decoder.getBarcodeByteData();
                    int resultLeng = decoder.getBarcodeLength();
                    byte barcodeId = decoder.getBarcodeCodeID();

                    if (debug)
                        Log.i(TAG, "scan resultLeng=" + resultLeng);
                    // On success only message 1 is posted, and sendResult is cleared so no status
                    // message follows.
                    if (resultLeng > 0 && scanResultListener != null) {
                        if (resultLeng > 0 && barcodeBytes != null && barcodeBytes.length > 0 && handler != null) {
                            handler.sendMessage(Message.obtain(handler, 1, (int) barcodeId, -1, barcodeBytes));
                            sendResult = false;
                        } else {
                            sendResult = true;
                        }
                    }
                } catch (DecoderException e) {
                    if (isDebug())
                        Log.i(TAG, "霍尼扫描头出现异常 DecoderException " + e.getErrorCode());
                    // Error code 5 is reported as status 0 and 11 as -1. Any other code except 6
                    // leaves result at -2 and still sends it.
                    if (e.getErrorCode() == 5) {
                        sendResult = true;
                        result = 0;
                    } else if (e.getErrorCode() == 11) {
                        sendResult = true;
                        result = -1;
                    } else if (e.getErrorCode() == 6) {
                        // No image: reconnect the decoder library
                        try {
                            if (debug)
                                Log.i(TAG, "出现 RESULT_ERR_NOIMAGE 异常，重新关闭扫描头打开扫描头 begin");
                            // Disconnects, pauses 100 ms, reconnects and re-enables all
                            // symbologies. Failures during this are only logged, and the status is
                            // -3 either way.
                            decoder.disconnectDecoderLibrary();
                            Thread.sleep(100);
                            if (debug)
                                Log.i(TAG, "出现 RESULT_ERR_NOIMAGE 异常，重新打开扫描头打开扫描头 begin");
                            decoder.connectDecoderLibrary();
                            if (debug)
                                Log.i(TAG, "出现 RESULT_ERR_NOIMAGE 异常，重新打开扫描头打开扫描头 end");
                            enableAllSymbologies();
                        } catch (DecoderException ex) {
                            if (debug)
                                Log.i(TAG, "重新打开霍尼扫描头出现异常:" + ex.getErrorCode());

                            ex.printStackTrace();
                        } catch (Exception e2) {
                            if (debug)
                                Log.i(TAG, "重新打开霍尼扫描头出现异常2:Exception");
                        }
                        sendResult = true;
                        result = -3;
                    }
                }
                // Every path that sends no barcode posts a what=2 status, so the listener hears
                // about each request exactly once.
                if (sendResult) {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                    if (handler != null) {
                        handler.sendMessage(Message.obtain(handler, 2, result, -1));
                    }
                }
                // The flags are reset whatever the outcome, and the gate reopens so the next
                // startScan can request another scan.
                scanRequested = false;
                decoding = false;
                scanEnabled.set(true);
            }
        }

        /**
         * Applies window mode 0, an attempt limit of 800, then a DecodeOptions object with the
         * field values shown. A DecoderException from any step skips the steps after it and is
         * only logged.
         */
        public void setDecodingSettings() {
            if (isDebug())
                Log.i(TAG, "SetDecodingSettings()");
            try {
                if (debug)
                    Log.d(TAG, "set mode=0");
                decoder.setDecodeWindowMode(0);
                if (debug)
                    Log.d(TAG, "set Limit=800");
                decoder.setDecodeAttemptLimit(800);
                DecodeOptions decodeOptions = new DecodeOptions();
                decodeOptions.DecAttemptLimit = -1;
                decodeOptions.VideoReverse = -1;
                decodeOptions.MultiReadCount = 2;

                if (debug)
                    Log.d(TAG, "set setDecodeOptions");
                decoder.setDecodeOptions(decodeOptions);
            } catch (DecoderException ex) {
                if (debug)
                    Log.e(TAG, "SetDecodingSettings() exception= " + ex.getErrorCode());
                ex.printStackTrace();
            }
        }

        /**
         * Reads the current lights mode only for the debug log, then sets mode 3. A
         * DecoderException is logged and otherwise ignored.
         */
        public void setScanningSettings() {
            try {
                if (isDebug())
                    Log.d(TAG, "SetScanningSettings getLightsMode() myLightsMode = " + decoder.getLightsMode());
                if (debug)
                    Log.d(TAG, "SetScanningSettings myLightsMode = 3");
                decoder.setLightsMode(3);
            } catch (DecoderException ex) {
                if (isDebug())
                    Log.d(TAG, "SetScanningSettings exception=" + ex.getErrorCode());
                ex.printStackTrace();
            }
        }

        /**
         * close2 polls this after exitThread to wait, for a bounded time, for an active decode to
         * finish.
         */
        public boolean isDecoding() {
            return decoding;
        }

        /**
         * Requests made while a decode is running are dropped. The flag is set before the notify;
         * in the reverse order the thread could wake, find no request, and sit out another 10 s
         * wait.
         */
        public final void requestScan() {
            if (isDebug())
                Log.i(TAG, "scanBarcode");
            if (!decoding) {
                scanRequested = true;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }

        /**
         * Only clears the flag. It neither notifies nor interrupts, so a running decode learns of
         * the stop through the decoder callbacks that return scanRequested.
         */
        public final void stopBarcode() {
            if (isDebug())
                Log.i(TAG, "stopBarcode");
            scanRequested = false;
        }

        /**
         * Clearing running and then notifying makes run leave its loop after the current
         * iteration; a waitForDecode already in progress finishes first.
         */
        public final void exitThread() {
            if (isDebug())
                Log.i(TAG, "exitThread");
            scanRequested = false;
            running = false;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * codeId is -1 for soft-scanner results and for DecodeThread status messages, and length may
     * hold a status code such as -2 rather than a byte count.
     */
    public interface ScanResultListener {
        public void onScanResult(int codeId, int length, byte[] barcode);
    }

    /**
     * Fed by setPictureListener, which adapts the BarCodeReader picture callback to this
     * interface.
     */
    public interface PictureListener {
        public void onPictureTaken(int width, int height, int format, byte[] picData);
    }

    /**
     * Fed by setVideoFrameListener, which adapts the BarCodeReader video callback to this
     * interface.
     */
    public interface VideoFrameListener {
        public void onVideoFrame(int width, int height, int format, byte[] picData);
    }

    /**
     * The inner check runs under the class monitor, which the static synchronized method already
     * holds. In soft mode the BarcodeUtility singleton is fetched into softScanner here and
     * nowhere else.
     */
    public static synchronized Barcode2DWithSoft getInstance() {
        if (instance == null) {
            synchronized (Barcode2DWithSoft.class) {
                if (instance == null) {
                    instance = new Barcode2DWithSoft();
                    if (useSoftScanner()) {
                        softScanner = BarcodeUtility.getInstance();
                    }
                    if (debug)
                        Log.d(TAG, "没有2DS实例 new Barcode2DWithSoft()");
                }
            }
        }
        return instance;
    }

    // Returns the id of the last reader whose parameters all match the expected scan engine
    public static int getScannerId(Context context) {
        // -1 is returned in soft mode, on the H_6603 and IA400S paths, and when no reader matches.
        int scannerId = -1;
        if (useSoftScanner()) {
            return -1;
        }
        if (Barcode2DSoftCommon.c != Barcode2DSoftCommon.a_3.H_6603 && Barcode2DSoftCommon.c != Barcode2DSoftCommon.a_3.IA400S) {
            int number;
            try {
                // If the reader count cannot be read, it is treated as zero readers, which gives
                // -1.
                number = BarCodeReader.getNumberOfReaders();
            } catch (Exception e) {
                e.printStackTrace();
                number = 0;
            }
            if (debug)
                Log.i(TAG, "all bcr Number=" + number);
            BarCodeReader bcr = null;
            BarCodeReader.i_2 expected = null;
            // Each index is opened with r(i, context), compared and released with u(). There is no
            // break, so a later match overwrites an earlier one: if readers 0 and 2 match, the
            // result is 2.
            for (int i = 0; i < number; i++) {
                try {
                    bcr = BarCodeReader.r(i, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bcr != null) {
                    if (expected == null) {
                        // The expected parameter set is built once, with o(...) on the first
                        // reader that opens, from a semicolon-separated key=value string; values
                        // are then looked up per key with c(key).
                        expected = bcr.o("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
                    }
                    BarCodeReader.i_2 actual = bcr.n();
                    // A reader counts only if all eight size keys equal the expected values.
                    if (expected.c("picture-size-values").equals(actual.c("picture-size-values"))
                            && expected.c("preferred-preview-size-for-video").equals(actual.c("preferred-preview-size-for-video"))
                            && expected.c("preview-size").equals(actual.c("preview-size"))
                            && expected.c("preview-size-values").equals(actual.c("preview-size-values"))
                            && expected.c("raw-size").equals(actual.c("raw-size"))
                            && expected.c("supported-live-snapshot-sizes").equals(actual.c("supported-live-snapshot-sizes"))
                            && expected.c("video-size").equals(actual.c("video-size"))
                            && expected.c("video-size-values").equals(actual.c("video-size-values"))) {
                        scannerId = i;
                    }
                    bcr.u();
                }
            }
            if (debug)
                Log.i(TAG, " scannerid=" + scannerId);
        }
        return scannerId;
    }

    // Searches the readers from the last one down for matching preview sizes
    public static int getScannerIdByPreviewSize(Context context) {
        // Unlike getScannerId, this compares only preview-size-values, and the first match found
        // from the top index down wins.
        int scannerId = -1;
        if (useSoftScanner()) {
            return -1;
        }
        if (Barcode2DSoftCommon.c != Barcode2DSoftCommon.a_3.H_6603 && Barcode2DSoftCommon.c != Barcode2DSoftCommon.a_3.IA400S) {
            int number;
            try {
                number = BarCodeReader.getNumberOfReaders();
            } catch (Exception e) {
                e.printStackTrace();
                number = 0;
            }
            if (debug)
                Log.i(TAG, "all bcr Number=" + number);
            // Starts at count-1; with 3 readers the indices 2, 1 and 0 are tried in that order.
            number--;
            BarCodeReader bcr = null;
            BarCodeReader.i_2 expected = null;
            for (; number > -1; number--) {
                try {
                    bcr = BarCodeReader.r(number, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bcr != null) {
                    if (expected == null) {
                        expected = bcr.o("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
                    }
                    BarCodeReader.i_2 actual = bcr.n();
                    // The reader matches if its preview sizes equal either the first list or a
                    // second, larger list that starts at 1360x960.
                    boolean matched = expected.c("preview-size-values").equals(actual.c("preview-size-values"));
                    if (!matched) {
                        BarCodeReader.i_2 alternate = bcr.o("preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");
                        matched = alternate.c("preview-size-values").equals(actual.c("preview-size-values"));
                    }
                    // The reader is released before the break, so the matching reader is not left
                    // open.
                    bcr.u();
                    if (matched) {
                        scannerId = number;
                        break;
                    }
                }
            }
            if (debug)
                Log.i(TAG, "scannerid=" + scannerId);
            return scannerId;
        }
        return scannerId;
    }

    /**
     * API level 28 and above throws before any branch, soft mode included. Soft mode needs a
     * non-null context and a softScanner set by getInstance. It configures the scanner and then
     * sleeps 1 s while holding this object's monitor.
     */
    public synchronized boolean open2(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            throw new UnsupportedOperationException("not support! Contact technical support.");
        }

        if (useSoftScanner()) {
            if (context == null) {
                return false;
            }
            // Output options, sounds, vibration, prefix, suffix, trimming, filtering and
            // continuous scan are all set explicitly here, so earlier system settings on the soft
            // scanner do not leak into results.
            softScanner.open(context, BarcodeUtility.ScanMode.BARCODE_2D);
            setScanning(true);
            this.context = context;
            //设置扫描失败广播
            softScanner.setScanFailureBroadcast(context, true);
            //设置是否使用软解
            softScanner.setReleaseScan(context, false);//true为启用软解
            //是否成功的时候播放声音
            softScanner.enablePlaySuccessSound(context, false);
            //是否失败的时候播放声音
            softScanner.enablePlayFailureSound(context, false);
            //成功时震动
            softScanner.enableVibrate(context, false);
            //设置输出方式
            softScanner.setOutputMode(context, 2);
            //设置回车
            softScanner.enableEnter(context, false);
            //设置tab
            softScanner.enableTAB(context, false);
            //条码编码格式
            softScanner.setBarcodeEncodingFormat(context, 0);
            //前缀
            softScanner.setPrefix(context, "");
            //后缀
            softScanner.setSuffix(context, "");
            //截取左边多少位
            softScanner.interceptTrimLeft(context, 0);
            //截取右边多少位
            softScanner.interceptTrimRight(context, 0);
            //扫描时对过滤条码中的字符
            softScanner.filterCharacter(context, "");
            //是否启用连续扫描
            softScanner.enableContinuousScan(context, false);

            try {    //延迟1秒
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The gate opens only after the 1 s delay, so startScan calls made during open2 are
            // blocked by the monitor rather than lost.
            scanEnabled.set(true);    //set scanEnable is true
            return true;
        } else {
            // The context is stored and the light initialised before the engine branch, so even
            // the IA400S path, which returns false, keeps the context.
            this.context = context;
            IxteLinLight.getInstance().init();
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {
                Log.d(TAG, "open -------IA400S-------");
                return false;
            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
                try {
                    String myPackagesName = context.getPackageName();
                    if (debug) Log.d(TAG, "open H_6003  PackageName=" + myPackagesName);

                    // CameraID is picked from the camera count, less one when
                    // Barcode2DSoftCommon.g is set. For example 3 cameras with g true gives 2, so
                    // CameraID becomes 1; more than 2 gives 2, and 1 or fewer gives 0. The value
                    // is static on Barcode2DSoftCommon.
                    int CameraCount = Camera.getNumberOfCameras();
                    if (Barcode2DSoftCommon.g == true)
                        CameraCount--;
                    if (CameraCount > 2)
                        Barcode2DSoftCommon.CameraID = 2;
                    else if (CameraCount > 1)
                        Barcode2DSoftCommon.CameraID = 1;
                    else
                        Barcode2DSoftCommon.CameraID = 0;

                    Log.d(TAG, "open H_6003  Barcode2DSoftCommon.CameraID=" + Barcode2DSoftCommon.CameraID);

                    // HAL setup happens only when Barcode2DSoftCommon.e is set and the API level
                    // is below O.
                    if (Barcode2DSoftCommon.e == true && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        halInterface.SetPackageName(myPackagesName);
                        halInterface.SetCamera_ID(Barcode2DSoftCommon.CameraID);
                    }
                    // The library is connected before the thread starts and before the listeners
                    // are set, so the first requestScan finds a connected decoder.
                    decoder.connectDecoderLibrary();
                    if (decodeThread == null) {
                        decodeThread = new DecodeThread(context);

                        new Thread(decodeThread).start();
                    }
                    if (debug) Log.i(TAG, "open ok");
                    // Both callbacks return the thread's scanRequested flag, which is how stopScan
                    // reaches a decode that is in progress. They return true when no thread
                    // exists.
                    decoder.setDecoderListeners(new DecoderListener() {
                        @Override
                        public boolean onKeepGoingCallback() {
                            if (decodeThread != null) {
                                if (debug)
                                    LogUtil.appendAndLog(new StringBuilder("isScan="), decodeThread.scanRequested, TAG);
                                return decodeThread.scanRequested;
                            }
                            return true;
                        }

                        @Override
                        public boolean onMultiReadCallback() {
                            if (decodeThread != null) {
                                if (debug)
                                    LogUtil.appendAndLog(new StringBuilder("isScan="), decodeThread.scanRequested, TAG);
                                return decodeThread.scanRequested;
                            }
                            return true;
                        }
                    });
                    setScanning(true);
                    scanEnabled.set(true);
                    return true;
                } catch (Exception ex) {
                    setScanning(false);
                    Log.e(TAG, ex.getMessage());
                    return false;
                }
            } else {
                try {
                    // The reader index follows the same rule as CameraID: a count above 2 gives
                    // index 2, 2 gives 1, and 1 gives 0. A count of zero, or below zero after the
                    // g decrement, assigns nothing and leaves reader unchanged.
                    int Number = BarCodeReader.getNumberOfReaders();
                    if (Barcode2DSoftCommon.g == true)
                        Number--;
                    Log.d(TAG, "[open] all bcr Number=" + Number);
                    if (Number > 2) {
                        reader = new BarCodeReader(2, context);
                    } else if (Number > 1) {
                        reader = new BarCodeReader(1, context);
                    } else if (Number == 1) {
                        reader = new BarCodeReader(0, context);
                    }
                } catch (Exception e1) {
                    try {
                        e1.printStackTrace();
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                if (reader != null) {
                    // On the mtk platform fixed parameters are written with B, and O and above
                    // write three more; the return values are ignored.
                    if (DeviceInfo.getPlatform().equals("mtk")) {
                        reader.B(765, 0);
                        Log.i(TAG, "bcr.setParameter(765, 0)");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            reader.B(136, 90);
                            Log.i(TAG, "bcr.setParameter(136, 90)");
                            reader.B(765, 0);
                            Log.i(TAG, "bcr.setParameter(765, 0)");
                            reader.B(8610, 1);
                            Log.i(TAG, "bcr.setParameter(8610, 1)");
                        }
                    }

                    Log.i(TAG, "open() succ");
                    scanEnabled.set(true);
                    setScanning(true);

                    // Barcode2DSoftCommon.e(1) is called only when k() reports a negative value.
                    if (Barcode2DSoftCommon.k() < 0) {
                        Barcode2DSoftCommon.e(1);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }


    }

    /**
     * Evaluated afresh on every call; all public methods branch on it rather than on a cached
     * mode.
     */
    public static boolean useSoftScanner() {
        return !SoftScanSupport.isSupported();
    }

    /**
     * -1 in soft mode; otherwise the value comes from Barcode2DSoftCommon.j().
     */
    public int getModuleVersion() {
        if (useSoftScanner()) {
            return -1;
        } else {
            return Barcode2DSoftCommon.j();
        }
    }

    /**
     * -1 in soft mode; otherwise the value comes from Barcode2DSoftCommon.k(), the same value
     * open2 checks before calling e(1).
     */
    public int getModuleRevision() {
        if (useSoftScanner()) {
            return -1;
        } else {
            return Barcode2DSoftCommon.k();
        }
    }

    public void setModuleVersion(int version) {
        if (useSoftScanner()) {
            return;
        }
        Barcode2DSoftCommon.c(version);
    }

    /**
     * Ignored when Barcode2DSoftCommon.e is set.
     */
    public void setModuleRevision(int revision) {
        if (useSoftScanner()) {
            return;
        }
        if (!Barcode2DSoftCommon.e) {
            Barcode2DSoftCommon.e(revision);
        }
    }

    public void setModuleConfig(int value) {
        if (useSoftScanner()) {
            return;
        }
        Barcode2DSoftCommon.g(value);
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Only records the flag; it does not start or stop any hardware.
     */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /**
     * Only the BarCodeReader path acts. Soft mode and H_6603 silently ignore the call, and IA400S
     * never gets a reader because open2 returns before assigning one.
     */
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) throws IOException {
        if (useSoftScanner()) {
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
            } else {
                if (reader != null) {
                    reader.F(surfaceHolder);
                }
            }
        }
    }

    /**
     * Calls reader.z() on the BarCodeReader path; other back ends ignore the call.
     */
    public void triggerReaderAction() {
        if (useSoftScanner()) {
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
            } else {
                if (reader != null) {
                    reader.z();
                }
            }
        }
    }

    /**
     * The listener is captured in an anonymous BarCodeReader.o_2 whose a method forwards its first
     * three ints and the image bytes in the same order.
     */
    public void setVideoFrameListener(final VideoFrameListener listener) {
        if (useSoftScanner()) {
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
            } else {
                if (reader != null) {
                    reader.K(new BarCodeReader.o_2() {
                        public void a(int type, int format, int extra, byte[] imageBytes, BarCodeReader reader) {
                            listener.onVideoFrame(type, format, extra, imageBytes);
                        }
                    });
                }
            }
        }
    }

    /**
     * The listener is captured in an anonymous BarCodeReader.j_2 whose a method forwards format,
     * width, height and bytes in that order.
     */
    public void setPictureListener(final PictureListener listener) {
        if (useSoftScanner()) {
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
            } else {
                if (reader != null) {
                    reader.L(new BarCodeReader.j_2() {
                        public void a(int format, int widthpixels, int heightpixels, byte[] imageBytes, BarCodeReader reader) {
                            listener.onPictureTaken(format, widthpixels, heightpixels, imageBytes);
                        }
                    });
                }
            }
        }
    }

    /**
     * Preview start and stop act only on an open BarCodeReader.
     */
    public void startPreview() {
        if (useSoftScanner()) {
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
            } else {
                if (reader != null) {
                    reader.I();
                }
            }
        }
    }

    public void stopPreview() {
        if (useSoftScanner()) {
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
            } else {
                if (reader != null) {
                    reader.stopPreview();
                }
            }
        }
    }

    /**
     * True only when startHandsFreeDecode(7) returns 0 on an open reader; every other case,
     * including a missing reader, gives false.
     */
    public boolean startHandsFreeScan() {

        if (useSoftScanner()) {
            return false;
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
                return false;
            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {
                return false;
            } else {
                if (reader != null) {
                    int res = reader.startHandsFreeDecode(7);
                    if (debug)
                        LogFormatter.log("startHandsFree ret= ", res, TAG);
                    if (res == 0)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes parameter 138 as 0 through B and reports success when B returns 0.
     */
    public boolean stopHandsFreeScan() {

        if (useSoftScanner()) {
            return false;
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
                return false;
            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {
                return false;
            } else {
                if (reader != null) {
                    int res = reader.B(138, 0);
                    if (debug)
                        LogFormatter.log("stopHandsFree ret= ", res, TAG);
                    return res == 0;
                }
            }
        }
        return false;
    }

    /**
     * Soft mode converts to whole seconds by integer division, e.g. 2500 gives 2; this needs the
     * context stored by open2. Otherwise the value is clamped, e.g. 20000 becomes 10000 and 300
     * becomes 500.
     */
    public void setScanTimeout(int scanTimeout) {
        if (useSoftScanner()) {
            softScanner.setScanOutTime(context, scanTimeout / 1000);
        } else {
            if (scanTimeout > 10000)
                this.scanTimeout = 10000;
            else if (scanTimeout < 500)
                this.scanTimeout = 500;
            else
                this.scanTimeout = scanTimeout;
        }
    }

    /**
     * In soft mode the scanner is told to broadcast ACTION_SCAN with EXTRA_DATA, and the receiver
     * is registered once, guarded by scanReceiver being null, using the context from open2. The
     * listener is stored even when context is null.
     */
    public synchronized void setScanResultListener(final ScanResultListener listener) {
        if (useSoftScanner()) {
            softScanner.setScanResultBroadcast(context, ACTION_SCAN, EXTRA_DATA);

            if (context != null && scanReceiver == null) {
                scanReceiver = new ScanResultReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_SCAN);
                context.registerReceiver(scanReceiver, intentFilter);

            }
            scanResultListener = listener;

        } else {
            // On the Decoder and IA400S paths a null listener is ignored, so the previous listener
            // stays in place.
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603 || Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {
                if (listener != null) {
                    scanResultListener = listener;
                }
            } else {
                // On the reader path the callback is installed on the current reader, so this must
                // be called after open2; calling it earlier does nothing.
                if (reader != null) {
                    reader.e = new BarCodeReader.c_2() {

                        @Override
                        public void a(int codeId, int rst, byte[] bytes, BarCodeReader reader) {
                            // The gate reopens on every callback, before anything else. rst -3 is
                            // only logged and never forwarded. The light pulses only for non-empty
                            // data with rst above 1, but the listener gets every other callback,
                            // with rst passed as the length.
                            scanEnabled.set(true);
                            if (rst == -3) {
                                Log.i(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
                            } else {
                                if (bytes != null && bytes.length > 0 && rst > 1) {
                                    IxteLinLight.getInstance().pulseOn(context);
                                }
                                listener.onScanResult(codeId, rst, bytes);
                            }
                        }

                        // The second callback is deliberately empty, so those events are dropped.
                        @Override
                        public void b(int decodeId, int coderType, byte[] bytes,
                                      BarCodeReader barCodeReader) {
                        }
                    };
                }
            }
        }
    }

    /**
     * Each back end issues a scan only while scanEnabled is true and then clears it, so repeated
     * calls are ignored until a result, a failure or stopScan reopens the gate. IA400S does
     * nothing.
     */
    public synchronized void startScan() {
        if (debug)
            Log.i(TAG, "scan()");
        if (useSoftScanner()) {
            if (scanEnabled.get()) {
                softScanner.startScan(context, BarcodeUtility.ScanMode.BARCODE_2D);
                scanEnabled.set(false);
            }
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
                if (decodeThread != null && scanEnabled.get()) {
                    decodeThread.requestScan();
                    scanEnabled.set(false);
                }
            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {

            } else {
                if (reader != null && scanEnabled.get()) {
                    if (debug)
                        Log.i(TAG, "moto scan()");
                    Barcode2DSoftCommon.a_3 currentType = Barcode2DSoftCommon.c;
                    Barcode2DSoftCommon.a_3 motorola4500 = Barcode2DSoftCommon.a_3.MOTOROLA_4500;
                    reader.startDecode();
                    scanEnabled.set(false);
                }
            }
        }
    }

    /**
     * Reopens the gate. On the H_6603 path this happens only when a decode thread exists, so
     * stopScan before open2 leaves the gate as it was. The light is turned off first in every
     * hardware mode.
     */
    public synchronized void stopScan() {
        if (useSoftScanner()) {
            softScanner.stopScan(context, BarcodeUtility.ScanMode.BARCODE_2D);
            scanEnabled.set(true);
        } else {
            IxteLinLight.getInstance().turnOff(context);

            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
                if (decodeThread != null) {
                    decodeThread.stopBarcode();
                    scanEnabled.set(true);
                }
                Log.i(TAG, "stopScan ");
            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {

            } else {
                if (reader != null) {
                    reader.stopDecode();
                    scanEnabled.set(true);
                }
            }
        }
    }

    /**
     * Always returns true. Soft mode unregisters the receiver, closes the scanner, drops the
     * context and closes the gate; open2 opens it again.
     */
    public synchronized boolean close2() {
        if (debug)
            Log.d(TAG, "close() begin");
        if (useSoftScanner()) {
            if (scanReceiver != null && context != null) {
                context.unregisterReceiver(scanReceiver);
                scanReceiver = null;
            }
            softScanner.close(context, BarcodeUtility.ScanMode.BARCODE_2D);
            setScanning(false);
            if (context != null) {
                context = null;
            }
            scanEnabled.set(false);
            return true;
        } else {
            IxteLinLight.getInstance().release();
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
                // After exitThread, isDecoding is polled up to 100 times at 10 ms, about 1 s,
                // before the thread reference is dropped, whether or not the decode has finished.
                if (decodeThread != null) {
                    decodeThread.exitThread();
                    for (int i = 0; i < 100; i++) {
                        try {
                            if (!decodeThread.isDecoding())
                                break;
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    decodeThread = null;
                }
                if (decoder != null) {
                    try {
                        decoder.disconnectDecoderLibrary();
                        if (debug)
                            Log.d(TAG, "close() succ");
                    } catch (DecoderException e) {
                        if (debug)
                            Log.e(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
                scanEnabled.set(false);
                setScanning(false);
            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {

            } else {
                if (reader != null) {
                    Log.i(TAG, "close() being2");
                    // On mtk with O and above, three parameters are written as 0, then a short
                    // start/stop decode runs with 50, 200 and 100 ms pauses before the reader is
                    // released. Exceptions during the pauses are swallowed.
                    if (DeviceInfo.getPlatform().equals("mtk")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            reader.B(306, 0);
                            reader.B(298, 0);
                            reader.B(8610, 0);
                            try {
                                Thread.sleep(50);
                                reader.startDecode();
                                Thread.sleep(200);
                                reader.stopDecode();
                                Thread.sleep(100);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Releasing and nulling the reader makes every reader-path method do nothing
                    // until the next open2.
                    reader.u();
                    reader = null;
                    scanEnabled.set(false);
                    setScanning(false);
                    Log.i(TAG, "close() succ");
                }
            }
        }
        return true;
    }

    /**
     * On H_6603 the value 100 is passed to decoder.enableSymbology; waitForDecode also calls this
     * after reconnecting the decoder.
     */
    public void enableAllSymbologies() {
        if (useSoftScanner()) {
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {

            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
                try {
                    decoder.enableSymbology(100);
                } catch (DecoderException e) {
                    e.printStackTrace();
                }
            } else {
                if (reader != null) {
                    reader.enableAllCodeTypes();
                }
            }
        }
    }

    /**
     * Mirrors enableAllSymbologies, passing 100 to disableSymbology on H_6603 and calling
     * disableAllCodeTypes on the reader path.
     */
    public void disableAllSymbologies() {
        if (useSoftScanner()) {
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {

            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
                try {
                    decoder.disableSymbology(100);
                } catch (DecoderException e) {
                    e.printStackTrace();
                }
            } else {
                if (reader != null) {
                    reader.disableAllCodeTypes();
                }
            }
        }
    }

    /**
     * Acts only when Barcode2DSoftCommon.c is H_6603 and does not check soft mode; otherwise it
     * returns false.
     */
    public boolean enableSymbology(c_2.b_2 symbologyHalType, SymbologyConfig config) {
        if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
            if (debug)
                Log.i(TAG, "enableBarcode");
            return symbologyHelper.a(decoder, symbologyHalType, config);
        }
        return false;
    }

    /**
     * True only when the reader's C returns 0.
     */
    public boolean setStringParameter(int paramNum, String paramvalue) {
        if (useSoftScanner()) {
            return false;
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
                return false;
            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {
                return false;
            } else {
                if (reader != null)
                    return reader.C(paramNum, paramvalue) == 0;
            }
        }
        return false;
    }

    /**
     * Soft mode forwards to setParam_zebra and always reports true. H_6603 and IA400S always
     * report false.
     */
    public synchronized boolean setParameter(int paramNum, int paramvalue) {
        if (useSoftScanner()) {
            softScanner.setParam_zebra(this.context, paramNum, paramvalue);
            return true;
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {

            } else {
                Log.d(TAG, "setParameter  paramNum=" + paramNum);
                if (reader != null && reader.B(paramNum, paramvalue) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Soft mode gives "-1". On H_6603 and IA400S the property id is ignored: "10" comes back while
     * scanning is true and "-1" otherwise.
     */
    public String getStrProperty(int propertyid) {
        if (useSoftScanner()) {
            return "-1";
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603 || Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {
                if (isScanning())
                    return "10";
            } else {
                if (reader != null)
                    return reader.getStrProperty(propertyid);
            }
        }
        return "-1";
    }

    /**
     * IA400S falls through to the reader branch, which gives -1 because no reader is ever opened
     * for it.
     */
    public int getNumProperty(int propertyid) {

        if (useSoftScanner()) {
            return -1;
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {

            } else {
                if (reader != null)
                    return reader.getNumProperty(propertyid);
            }
        }
        return -1;
    }

    /**
     * "-2" marks the Decoder and IA400S paths, so callers can tell them apart from "-1" for soft
     * mode or a missing reader.
     */
    public String getStrParameter(int paramNum) {
        if (useSoftScanner()) {
            return "-1";
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603 || Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {
                return "-2";
            } else {
                if (reader != null) {
                    return reader.getStrParameter(paramNum);
                }
            }
        }
        return "-1";
    }

    /**
     * -1 unless an open BarCodeReader answers.
     */
    public int getNumParameter(int paramNum) {
        if (useSoftScanner()) {

        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {
            } else if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {

            } else {
                if (reader != null) {
                    return reader.getNumParameter(paramNum);
                }
            }
        }
        return -1;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Writes the static field, shared across all instances.
     */
    public void setLibraryKey(String key) {
        libraryKey = key;
    }

    /**
     * Builds five symbology types and ORs the flag values shown into a fresh SymbologyConfig for
     * each. enableSymbology acts only on H_6603 and its results are ignored. The default case is
     * never reached for these five entries.
     */
    public final void enableDefaultSymbologies() {
        if (useSoftScanner()) {
        } else {
            List<c_2.b_2> barcodeSet = new ArrayList<>();
            barcodeSet.add(c_2.b_2.SYM_EAN8);
            barcodeSet.add(c_2.b_2.SYM_EAN13);
            barcodeSet.add(c_2.b_2.SYM_MSI);
            barcodeSet.add(c_2.b_2.SYM_CODABAR);
            barcodeSet.add(c_2.b_2.SYM_UPCE0);
            for (int i = 0; i < barcodeSet.size(); i++) {
                c_2.b_2 barcodeSymType = barcodeSet.get(i);
                SymbologyConfig symbologyConfig = new SymbologyConfig();
                switch (barcodeSymType) {
                    case SYM_CODABAR:
                        symbologyConfig.Flags |= 0x09;
                        enableSymbology(barcodeSymType, symbologyConfig);
                        break;
                    case SYM_EAN8:
                    case SYM_EAN13:
                    case SYM_MSI:
                        symbologyConfig.Flags |= 0x05;
                        enableSymbology(barcodeSymType, symbologyConfig);
                        break;
                    case SYM_UPCE0:
                        symbologyConfig.Flags |= 0x45;
                        enableSymbology(barcodeSymType, symbologyConfig);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Only an open BarCodeReader is reset to its defaults; other back ends ignore the call.
     */
    public void setParameterDefault() {
        if (useSoftScanner()) {
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603 || Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.IA400S) {

            } else {
                if (reader != null) {
                    reader.setDefaultParameters();
                }

            }
        }
    }

    /**
     * Returns -1 unless an open BarCodeReader runs FWUpdate, in which case its result is returned;
     * IA400S reaches that branch but has no reader.
     */
    public int updateFirmware(String filePath, boolean eraseFirmware, boolean saveParameters) {
        int result = -1;
        if (useSoftScanner()) {
        } else {
            if (Barcode2DSoftCommon.c == Barcode2DSoftCommon.a_3.H_6603) {

            } else {
                if (reader != null) {
                    result = reader.FWUpdate(filePath, eraseFirmware, saveParameters);
                }
            }

        }
        return result;
    }

    /**
     * Reads the text from EXTRA_DATA, the raw bytes from "dataBytes" and the state from
     * "SCAN_STATE". Raw bytes are preferred when present; otherwise the text is encoded, e.g.
     * "ABC" gives onScanResult(-1, 3, bytes). A missing text is reported as onScanResult(-1, -2,
     * null), and a "cancel" state delivers nothing.
     */
    public class ScanResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent data) {
            String value = data.getStringExtra(EXTRA_DATA);
            byte[] dataBytes = data.getByteArrayExtra("dataBytes");
            String scanState = data.getStringExtra("SCAN_STATE");

            if (scanResultListener == null) {
                // With no listener the broadcast is dropped, but the gate still reopens so
                // startScan is not blocked.
                scanEnabled.set(true);
                return;
            }
            if (value != null) {
                if (scanState != null && scanState.equals("cancel")) {
                } else {

                    if (dataBytes != null) {
                        scanResultListener.onScanResult(-1, dataBytes.length, dataBytes);
                    } else {
                        scanResultListener.onScanResult(-1, value.length(), value.getBytes());
                    }
                }
            } else {
                scanResultListener.onScanResult(-1, -2, null);
            }
            // The gate reopens after every broadcast, cancelled ones included.
            scanEnabled.set(true);
        }
    }


    /**
     * Lets callers create these configuration objects with no arguments by always passing 0 to the
     * superclass constructor.
     */
    public static class ReaderConfigA extends BarCodeReader.l_2 {
        public ReaderConfigA() {
            super(0);
        }
    }

    public static class ReaderConfigB extends BarCodeReader.h_2 {
        public ReaderConfigB() {
            super(0);
        }
    }

    public static class ReaderConfigC extends BarCodeReader.g_2 {
        public ReaderConfigC() {
            super(0);
        }
    }

}
