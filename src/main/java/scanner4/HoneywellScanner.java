/*
 * Wraps a native 2D imaging decoder as a BarcodeScanner. open connects the decoder library,
 * registers a listener and starts a background ScanThread; close stops the thread, disconnects the
 * library and releases feedback. startScan wakes the thread to run one decodeOnce with the
 * configured timeout, and the outcome is posted to a main-looper Handler that turns it into a
 * BarcodeEntity for the decode callback. The scanning flag on the thread is shared state:
 * beginScan sets it, cancelScan and exitThread clear it, and the listener returns it so the
 * library knows whether to keep decoding. The remaining methods pass configuration calls straight
 * to the Decoder or save its last image to a file.
 */
package scanner4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hsm.barcode.DecodeOptions;
import com.hsm.barcode.DecodeWindowing;
import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.DecoderListener;
import com.hsm.barcode.ImageAttributes;
import com.hsm.barcode.ImagerProperties;
import com.hsm.barcode.SymbologyConfig;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.zebra.adc.decoder.c_2;

import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import config3.DeviceConfig;
import debugging.Logger;
import scan.BarcodeScanner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 软参2D
 */
public class HoneywellScanner extends BarcodeScanner {
    /**
     * Java runs static field initializers and static blocks in textual order, so this instance,
     * with its Decoder and c_2 fields, is built before the library-loading block below runs.
     */
    public static HoneywellScanner instance = new HoneywellScanner();

    /**
     * Returns the eagerly built instance; there is no lazy creation or locking here.
     */
    public static HoneywellScanner getInstance() {
        return instance;
    }

    public static String TAG = "Honeywell2DDecoder";

    static {
        // Native libraries are chosen once per class load: API level 28 and higher load one
        // library, lower levels load three in the order shown, and with DeviceConfig.enabled false
        // nothing is loaded.
        if (DeviceConfig.enabled) {
            Logger.info(TAG, "2D library being");
            if (android.os.Build.VERSION.SDK_INT >= 28) {//与 Android 9.0Pie 和更高版本兼容
                Logger.info(TAG, "HSMDecoderBAPI");
                System.loadLibrary("HSMDecoderBAPI");
            } else {
                // System.loadLibrary throws UnsatisfiedLinkError when a library is missing, and an
                // error thrown from a static initializer fails initialization of the whole class.
                System.loadLibrary("HsmKil");
                System.loadLibrary("HHPScanInterface");
                System.loadLibrary("HSMDecoderAPI");
            }
        } else {
            Logger.info(TAG, "不加载so");
        }
    }


    /**
     * The decoder handle shared by the scan thread, every configuration pass-through and image
     * saving; open connects it and close disconnects it, and this class never assigns a different
     * object to it.
     */
    public Decoder decoder = new Decoder();
    /**
     * Set only by open and cleared by close; startScan and stopScan return early while it is null,
     * and the listener answers true when it is null.
     */
    public ScanThread scanThread = null;
    /**
     * Read on the main looper as each result message is handled, so replacing it affects results
     * already queued.
     */
    public DecodeCallback2 decodeCallback = null;
    public ScanListener listener = new ScanListener();

    public c_2 zebraDecoder = new c_2();
    /**
     * Milliseconds handed to waitForDecode; the default of 10000 equals the largest value
     * setTimeOut accepts.
     */
    public int timeOut = 10000;
    /**
     * Reset by decodeOnce just before each wait; every result message carries the current time
     * minus this value in arg2 as the decode time.
     */
    public long lastScanTime = System.currentTimeMillis();

    /**
     * Fetched from FeedbackFactory on the first open and then kept; close releases it and each
     * later open calls init on it again.
     */
    public ScanFeedback feedback = null;



    /***
     * 打开
     *
     * @return 成功与否
     */
    @Override
    public synchronized boolean open(Context context) {
        // A repeated open returns true without reconnecting the library or starting a second
        // thread.
        if (isOpen()) {
            Logger.info(TAG, "open() 扫描头已经打开!");
            return true;
        }
        if (context == null) {
            return false;
        }
        try {
            Logger.info(TAG, "open begin");
            // Connecting first means that a connection failure goes to the catch before any thread
            // is created.
            this.decoder.connectDecoderLibrary();
            // Reuses a thread left from an earlier open; close sets this field to null, so each
            // open after a close builds a new thread.
            if (this.scanThread == null) {
                this.scanThread = new ScanThread(context);
                // The run loop parks on the thread's lock until beginScan or exitThread notifies
                // it.
                new Thread(scanThread).start();

            }
            Logger.info(TAG, "open ok");
            this.decoder.setDecoderListeners(listener);
            // Marked open before feedback init; if init throws, the catch marks it closed again
            // and open returns false.
            setOpened(true);
            if (this.feedback == null) {
                this.feedback = FeedbackFactory.getInstance().getFeedback();
            }
            if (this.feedback != null) {
                this.feedback.init(context);
            }
            return true;
        } catch (Exception e) {
            setOpened(false);
            Logger.e(TAG, e.getMessage());
            return false;
        }
    }

    /***
     * 关闭
     */
    @Override
    public synchronized void close() {
        Logger.info(TAG, "close begin");
        if (this.scanThread != null) {
            // exitThread clears running and scanning and wakes the loop, but a decode already
            // inside waitForDecode continues until the decoder returns.
            this.scanThread.exitThread();
            // Polls up to 100 times at 10 ms intervals, so the wait is at most about 1 s for an
            // in-flight decode to end before the library is disconnected.
            for (int k = 0; k < 100; k++) {
                Logger.info(TAG, "close   k =" + k);
                try {
                    if (!this.scanThread.decoding) {
                        break;
                    }
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Dropping the reference turns startScan and stopScan into no-ops and lets the next
            // open build a fresh thread; the old thread ends once its loop sees running false.
            this.scanThread = null;
        } else {
            Logger.info(TAG, "close threadScan == null");
        }
        if (this.decoder != null) {
            try {
                // Disconnected only after the polling loop above, so an in-flight decode normally
                // has about a second to finish first.
                this.decoder.disconnectDecoderLibrary();
                Logger.info(TAG, "close() succ");
            } catch (DecoderException e) {
                Logger.e(TAG, e.getMessage());
            }
        } else {
            Logger.info(TAG, "close decoder == null");
        }
        // Marked closed even when the disconnect threw, because the exception is only logged.
        setOpened(false);

        if (this.feedback != null) {
            this.feedback.release();
        }

        Logger.info(TAG, "close end");
    }

    /***
     * 开始扫描
     *
     * @return 成功与否
     */
    @Override
    public synchronized boolean startScan() {
        // Returns false when the scanner is not open or a scan is already pending; true means the
        // thread was woken to run decodeOnce.
        if (this.scanThread != null) {
            Logger.d(TAG, "startScan()");
            return this.scanThread.beginScan();
        } else {
            Logger.d(TAG, "threadScan==null");
            return false;
        }
    }

    /***
     * 停止扫描
     */
    @Override
    public synchronized void stopScan() {
        // Only clears the scanning flag; the decoder sees it when it next calls the listener
        // callbacks, which then return false, and decodeOnce still posts one result message once
        // the wait returns.
        if (this.scanThread != null) {
            Logger.d(TAG, "stopScan()");
            this.scanThread.cancelScan();
        } else {
            Logger.d(TAG, "threadScan==null");
        }
    }

    @Override
    public void setDecodeCallback(DecodeCallback2 callback) {
        // Not synchronized; the handler reads the field when each message is handled, not when the
        // scan started.
        this.decodeCallback = callback;
    }

    /***
     * 设置超时时间, 该超时时间针对二维扫描超时时间.
     *
     * @param value 以秒为单位, 必须 1 - 10 之间.
     */
    @Override
    public void setTimeOut(int value) {

        // For example 3 becomes 3000 ms, while 0 or 11 throws IllegalArgumentException and keeps
        // the previous value; the new value applies from the next decodeOnce, which reads it just
        // before waiting.
        LogUtils.logWithIndex("setTimeOut()  timeOut=", value, TAG);
        if ((value >= 1) && (value <= 10)) {
            this.timeOut = (value * 1000);
        } else {
            throw new IllegalArgumentException("invalid argument!");
        }
    }


    /**
     * A return of -1 means the decoder threw DecoderException, which is otherwise only logged.
     */
    public int getSymbologyMaxRange3(int symID) {
        LogUtils.logWithIndex("getSymbologyMaxRange()  symID=", symID, TAG);
        try {
            return decoder.getSymbologyMaxRange(symID);
        } catch (DecoderException e) {
            Logger.d(TAG, "getSymbologyMaxRange()  DecoderException=" + e.toString());
            e.printStackTrace();
            return -1;
        }
    }

    public int getSymbologyMinRange3(int symID) {
        LogUtils.logWithIndex("getSymbologyMinRange()  symID=", symID, TAG);
        try {
            return decoder.getSymbologyMinRange(symID);
        } catch (DecoderException e) {
            Logger.d(TAG, "getSymbologyMinRange()  DecoderException=" + e.toString());
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * DecoderException is logged and swallowed, so the caller gets no failure signal; the other
     * void pass-throughs below behave the same way.
     */
    public void setSymbologyConfig3(SymbologyConfig symbology) {
        Logger.d(TAG, "setSymbologyConfig");
        try {
            decoder.setSymbologyConfig(symbology);
        } catch (DecoderException e) {
            Logger.d(TAG, "setSymbologyConfig()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void getSymbologyConfig3(SymbologyConfig sc) {
        Logger.d(TAG, "getSymbologyConfig");
        try {
            // The result is written into the sc object passed in rather than returned.
            decoder.getSymbologyConfig(sc);
        } catch (DecoderException e) {
            Logger.d(TAG, "getSymbologyConfig()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    //【获取默认软参】
    public void getSymbologyConfigDefaults3(SymbologyConfig sc) {
        Logger.d(TAG, "getSymbologyConfigDefaults");
        try {
            decoder.getSymbologyConfigDefaults(sc);
        } catch (DecoderException e) {
            Logger.d(TAG, "getSymbologyConfigDefaults()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /***
     * 设置解码参数
     *
     * @param tag_id   uint
     * @param tag_data uint
     */
    public void setDecodeParameter3(int tag_id, int tag_data) {
        Logger.d(TAG, "setDecodeParameter()  menutag=" + tag_id + "  value=" + tag_data);
        // Unlike the other pass-throughs this has no catch, so any exception from
        // setDecodeParameter reaches the caller.
        this.decoder.setDecodeParameter(tag_id, tag_data);
    }

    /***
     * 获取扫描头固件版本
     */
    @Override
    public String getVersion() {
        try {
            String decoder_rev = this.decoder.getDecoderRevision();
            String dcl_rev = this.decoder.getControlLogicRevision();

            // Keeps the text after the first colon and drops the last character, so "ab:12)"
            // yields "12"; without a colon indexOf gives -1 and only the last character is
            // dropped, and an empty string throws, which the catch turns into the returned text.
            String decoder_ver = decoder_rev.substring(decoder_rev.indexOf(":") + 1, decoder_rev.length() - 1);
            String dcl_ver = dcl_rev.substring(dcl_rev.indexOf(":") + 1,
                    dcl_rev.length() - 1);
            Logger.d(TAG, "Get imager props...");
            ImagerProperties ip = new ImagerProperties();
            // The decoder fills ip in place; its engine ID, column and row counts, aimer type and
            // optics feed the report below.
            this.decoder.getImagerProperties(ip);
            Log.d(TAG, "...Return from imager props");
            // The firmware engine ID is printed in hexadecimal, followed by the value from
            // getEngineID in parentheses.
            return "== Engine Information ==\nEngineID: 0x" + Integer.toHexString(ip.FirmwareEngineID) +
                    "(" + this.decoder.getEngineID() + ")\nS/N: " + this.decoder.getEngineSerialNumber() +
                    "\nPSoC Rev: " + this.decoder.getPSOCMajorRev() + "." + this.decoder.getPSOCMinorRev() +
                    "\nCols: " + ip.Columns + " Rows: " + ip.Rows + "\nAimerType: " + ip.AimerType + " Optics: " + ip.Optics +
                    "\n\n== Revision Information ==\nAPI: " + this.decoder.getAPIRevision() + "\nDecoder: " + decoder_ver +
                    "\nDCL: " + dcl_ver + "\nScan Driver: " + this.decoder.getScanDriverRevision();
        } catch (Exception ex) {
            // Any Exception, including a null revision string, comes back as diagnostic text, so
            // callers get a String instead of an exception.
            return "getEngineAndVersionInfo ex:" + ex.toString();
        }
    }

    public void getDecodeOptions2(DecodeOptions dOptions) {
        Logger.d(TAG, "getDecodeOptions()");
        try {
            // The decoder writes the current options into dOptions; on DecoderException the
            // failure is only logged.
            decoder.getDecodeOptions(dOptions);

        } catch (DecoderException e) {
            Logger.d(TAG, "getDecodeOptions()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }



    /**
     * Static accessors over the instance fields; they read or write the field at call time without
     * locking, and the ScanThread handler reaches feedback and the callback through them.
     */
    public static ScanFeedback getFeedback(HoneywellScanner honeywellScanner) {
        return honeywellScanner.feedback;
    }

    public static int getTimeOut(HoneywellScanner honeywellScanner) {
        return honeywellScanner.timeOut;
    }

    public static long getLastScanTime(HoneywellScanner honeywellScanner) {
        return honeywellScanner.lastScanTime;
    }

    /**
     * Stores the value and returns it, so callers can chain the new timestamp.
     */
    public static long setLastScanTime(HoneywellScanner honeywellScanner, long pLastScanTime) {
        honeywellScanner.lastScanTime = pLastScanTime;
        return honeywellScanner.lastScanTime;
    }

    public static DecodeCallback2 getDecodeCallback(HoneywellScanner honeywellScanner) {
        return honeywellScanner.decodeCallback;
    }


    public static Decoder getDecoder(HoneywellScanner honeywellScanner) {
        return honeywellScanner.decoder;
    }

    public static ScanThread getScanThread(HoneywellScanner honeywellScanner) {
        return honeywellScanner.scanThread;
    }


    /***
     * 设置解码区域模式
     */
    public void setDecodeWindowMode3(int nMode) {
        LogUtils.logWithIndex("setDecodeWindowMode()  nMode=", nMode, TAG);
        try {
            // DecoderException is only logged here, so a rejected mode leaves the caller unaware.
            decoder.setDecodeWindowMode(nMode);
        } catch (DecoderException e) {
            Logger.d(TAG, "setDecodeWindowMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setShowDecodeWindow3(int nMode) {
        LogUtils.logWithIndex("setShowDecodeWindow()  nMode=", nMode, TAG);
        try {
            // Failures from the decoder are logged and swallowed, as in the other setters.
            decoder.setShowDecodeWindow(nMode);
        } catch (DecoderException e) {
            Logger.d(TAG, "setShowDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }


    /***
     * 获得解码区域模式
     *
     * @return int 枚举类型, 出错时返回 -1
     */
    public int getDecodeWindowMode3() {
        Logger.d(TAG, "getDecodeWindowMode()");
        try {
            // A successful call returns the decoder's mode value; -1 is used only for the
            // exception path.
            int mode = decoder.getDecodeWindowMode();
            return mode;
        } catch (DecoderException e) {
            Logger.d(TAG, "getDecodeWindowMode()  DecoderException=" + e.toString());
            e.printStackTrace();
            return -1;
        }
    }


    /***
     * 设置解码区域
     *
     * @param window 设置解码窗口大小结构体
     */
    public void setDecodeWindow3(DecodeWindowing.DecodeWindow window) {
        Logger.d(TAG, "setDecodeWindow(DecodeWindow window)");

        try {
            // The window struct goes to the decoder unchanged; a failure is only logged.
            decoder.setDecodeWindow(window);
        } catch (DecoderException e) {
            Logger.d(TAG, "setDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /***
     * 获取解码区域
     *
     * @param window 用于接收解码窗口信息的结构体
     */
    public void getDecodeWindow3(DecodeWindowing.DecodeWindow window) {
        Logger.d(TAG, "getDecodeWindow(DecodeWindow window)");
        try {
            // The decoder fills window in place; after a logged failure the caller cannot tell
            // whether it was filled.
            decoder.getDecodeWindow(window);
        } catch (DecoderException e) {
            Logger.d(TAG, "getDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }


    /***
     * 设置解码选项
     *
     * @param dOptions 解码选项结构体, 具体参数看 DecodeOptions 类结构体定义
     */
    public void setDecodeOptions2(DecodeOptions dOptions) {
        Logger.d(TAG, "setDecodeOptions()");
        try {
            // The options go to the decoder unchanged; a DecoderException is only logged.
            decoder.setDecodeOptions(dOptions);
        } catch (DecoderException e) {
            Logger.d(TAG, "setDecodeOptions()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    public void setLightsMode3(int nMode) {
        LogUtils.logWithIndex("setLightsMode()  Mode=", nMode, TAG);
        try {
            // The mode value is passed through unchecked; any rejection from the decoder is only
            // logged.
            decoder.setLightsMode(nMode);
        } catch (DecoderException e) {
            Logger.d(TAG, "setLightsMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }

    /***
     * 设置解码尝试次数上限
     */

    public void setDecodeAttemptLimit3(int limit) {
        LogUtils.logWithIndex("setDecodeAttemptLimit()  limit=", limit, TAG);
        try {
            // The limit is passed through unchecked; a DecoderException is only logged.
            decoder.setDecodeAttemptLimit(limit);
        } catch (DecoderException e) {
            Logger.d(TAG, "setDecodeAttemptLimit()  DecoderException=" + e.toString());
            e.printStackTrace();
        }
    }


    /*======================监听 ===========================*/
    public class ScanListener implements DecoderListener {

        /***
         * 多码回调 (注: 返回true时, 继续扫描, false时停止)
         */
        @Override
        public boolean onMultiReadCallback() {
            // The decoder asks during a decode whether to go on; returning the thread's scanning
            // flag lets cancelScan or exitThread end a decode in progress, and with no thread it
            // answers true.
            if (scanThread != null) {
                Logger.d(TAG, "getIsScaning()=" + scanThread.isScanning());
                return scanThread.isScanning();
            } else {
                return true;
            }
        }

        /***
         * 继续扫描回调(注: 返回true时, 继续扫描, false时停止)
         */

        @Override
        public boolean onKeepGoingCallback() {
            if (scanThread != null) {
                Logger.d(TAG, "getIsScaning()=" + scanThread.isScanning());
                return scanThread.isScanning();
            } else {
                return true;
            }
        }
    }


    /**
     * 保存图片函数
     *
     * @param buffer        图像数据
     * @param quality       png 压缩质量
     * @param filePath$name 不带扩展名的文件路径
     * @param expName       raw, pgm 或 png
     * @return 成功与否
     */


    public final boolean saveImage(byte[] buffer, int quality, String filePath$name, String expName) {
        FileOutputStream file = null;
        BufferedOutputStream bos = null;
        Logger.d(TAG, "StoreByteImage filePath$name=" + filePath$name + "   expName=" + expName);

        // f serves only to find the parent directory; each branch writes to this path with an
        // extension appended.
        File f = new File(filePath$name);
        File parentDir = f.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            Logger.d(TAG, "创建父目录： " + parentDir.toString());
            // The mkdirs result is not checked; if the directory is still missing, opening the
            // stream throws FileNotFoundException and the method returns false.
            parentDir.mkdirs();
        }

        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = 1;
            // Width and height come from the decoder's current image, not from buffer; these calls
            // throw DecoderException, which the last catch turns into false.
            int width = decoder.getImageWidth();
            int height = decoder.getImageHeight();

            if (expName.equals("raw")) {
                String file_raw = filePath$name + ".raw";
                file = new FileOutputStream(file_raw);
                bos = new BufferedOutputStream(file);
                // The raw branch writes the bytes exactly as received, with no header.
                bos.write(buffer);
                Logger.d(TAG, "RAW file save success!" + " filePath$name=" + file_raw);
            } else if (expName.equals("pgm")) {
                String file_pgm = filePath$name + ".pgm";
                file = new FileOutputStream(file_pgm);
                bos = new BufferedOutputStream(file);

                // Writes a binary PGM header of magic P5, a comment line, the width and height,
                // and a maximum gray of 255, each ended by a newline; for a 640 by 480 image the
                // size line reads "640 480".
                String headerTxt = "P5";
                bos.write(headerTxt.getBytes());
                bos.write("\n".getBytes());

                bos.write("# last image sent to decoder".getBytes());
                bos.write("\n".getBytes());

                bos.write(Integer.toString(width).getBytes());
                bos.write(" ".getBytes());
                bos.write(Integer.toString(height).getBytes());
                bos.write("\n".getBytes());

                headerTxt = "255";
                bos.write(headerTxt.getBytes());
                bos.write("\n".getBytes());

                bos.write(buffer);
                Logger.d(TAG, "PGM file save success!" + " filePath$name=" + file_pgm);
            } else if (expName.equals("png")) {
                // The PNG branch reads buffer row by row as width times height gray bytes.
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

                // Store pixels in decoder format to bitmap
                int[] pixels = new int[width * height * 2];
                int idx = 0;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Row-major index, so pixel x=3, y=2 of a 640-wide image reads
                        // buffer[1283]; multiplying by 65793 (0x010101) puts the byte in all three
                        // colour channels, so 16 becomes 0x101010.
                        int p = buffer[(y * width) + x];

                        // Color is decoders gray scale
                        pixels[idx++] = ((p) * 65793);

                    }
                }
                // Save pixels to image
                image.setPixels(pixels, 0, width, 0, 0, width, height);

                String pngFileName = filePath$name + ".png";
                file = new FileOutputStream(pngFileName);
                bos = new BufferedOutputStream(file);
                // The PNG is written into the same buffered stream that the shared flush and close
                // below finish.
                image.compress(Bitmap.CompressFormat.PNG, quality, bos);
            } else {
                Logger.d(TAG, "!! invalid image save type !!");
                return false;
            }
            // Reached by all three formats; an unknown format returns before bos is used.
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            Logger.d(TAG, "Image save was unsuccessful" + " FileNotFoundException =" + e.toString());
            return false;
        } catch (IOException e) {
            Logger.d(TAG, "Image save was unsuccessful" + " IOException =" + e.toString());
            return false;
        } catch (DecoderException e) {
            Logger.d(TAG, "getLastImage error " + e.getErrorCode() + " - " + e.getMessage());
            return false;
        }

        return true;
    }


    public boolean saveLastImage(String filePath$name) {
        // Null or empty paths are rejected before the decoder is touched.
        if ((filePath$name == null) || (filePath$name.isEmpty())) {
            Logger.e(TAG, "filePath$name is null ");
            return false;
        }

        ImageAttributes ia = new ImageAttributes();
        byte[] image;
        try {
            image = decoder.getLastImage(ia);
        } catch (DecoderException e) {
            Logger.e(TAG, "getLastImage error " + e.getErrorCode() + " - " + e.getMessage());
            return false;
        }
        // save the byte array in the image
        if (image == null) {
            Logger.e(TAG, "getLastImage image==null ");
            return false;
        } else {
            // Always saved as PNG at quality 100, with ".png" appended to the given path.
            return saveImage(image, 100, filePath$name, "png");
        }

    }

    /**
     * Logs the config fields only in debug mode, then passes the decoder, id and config to
     * zebraDecoder.a and returns its result unchanged.
     */
    public boolean setSymbologySettings(c_2.b_2 symbolog_id, SymbologyConfig symbologyConfig) {
        if (Logger.isDebug()) {
            Logger.d(TAG, "SetSymbologySettings()  symbologyID=" + symbolog_id);
            Logger.d(TAG, "SetSymbologySettings()  symbolog.Flags=" + symbologyConfig.Flags);
            Logger.d(TAG, "SetSymbologySettings()  symbolog.Mask=" + symbologyConfig.Mask);
            Logger.d(TAG, "SetSymbologySettings()  symbolog.MaxLength=" + symbologyConfig.MaxLength);
            Logger.d(TAG, "SetSymbologySettings()  symbolog.MinLength=" + symbologyConfig.MinLength);
        }
        boolean flag = zebraDecoder.a(decoder, symbolog_id, symbologyConfig);
        return flag;
    }


    /*========内部类===========*/
    /***
     * 扫描线程
     */
    public class ScanThread implements Runnable {
        public Context context;
        /**
         * Clearing it ends the outer loop of run once the thread wakes.
         */
        public volatile boolean running = true;//运行状态
        /**
         * Set by beginScan and cleared by cancelScan, exitThread and the end of decodeOnce; the
         * listener also returns it to the decoder.
         */
        public volatile boolean scanning = false;//扫描状态
        /**
         * True for the whole of decodeOnce; close polls it to wait for a decode to end.
         */
        private volatile boolean decoding = false;//是否正在解码
        /**
         * Used only for wait and notify; the flags are volatile and are not guarded by this lock.
         */
        public Object lock = new Object();
        public Handler handler;
        /**
         * Message codes sent from decodeOnce; the handler maps them to BarcodeEntity result codes
         * 1, -3, 0 and -1 in this order.
         */
        public final int MSG_SUCCESS = 1;
        public final int MSG_FAIL = -2;//内部错误
        public final int MSG_TIMEOUT = 0;//超时
        public final int MSG_CANCEL = -1;//取消


        /**
         * 请求退出
         */
        public void requestExit(ScanThread thread) {
            // Acts on the thread passed in, which may differ from this one; the two methods below
            // do the same.
            thread.exitThread();
        }

        /**
         * 请求扫描
         */
        public boolean requestScan(ScanThread thread) {
            return thread.beginScan();
        }

        /**
         * 强制停止
         */
        public void requestStop(ScanThread thread) {
            thread.cancelScan();
        }

        /**
         * 是否正在扫描
         */
        public boolean isScanning() {
            return this.scanning;
        }

        public final void exitThread() {
            Logger.d(TAG, "exitThread");
            // Both flags are cleared before notifying, so the woken loop sees running false;
            // notifyAll must be called while holding lock.
            scanning = false;
            running = false;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        public final boolean beginScan() {
            Logger.d(TAG, "scanBarcode");
            if (!isOpen()) {
                Logger.d(TAG, "扫描头未打开");
                return false;
            }
            // A second call returns false while a scan is pending or in progress.
            if (scanning) {
                Logger.d(TAG, "还在扫描中!");
                return false;
            }
            scanning = true;
            // The run loop rechecks scanning in a while loop before waiting, so a notify sent
            // before it starts waiting is not lost.
            synchronized (lock) {
                lock.notifyAll();
            }
            return true;
        }

        public final void cancelScan() {
            Logger.d(TAG, "stopBarcode");
            // No notify is needed, because the thread is either already waiting or inside the
            // decoder, which reads this flag through the listener.
            scanning = false;
        }

        public final void decodeOnce() {
            // Set before the scanning check so that close's polling covers the whole method.
            decoding = true;
            if (scanning) {
                byte[] resultBinaryBytes = null;
                int resultLeng = 0;
                int barcodeId = 0;
                // Stays a failure when the decoder returns no data or throws an error code other
                // than 5 or 11.
                int resultCode = MSG_FAIL;
                try {
                    Logger.info(TAG, "decoder timeOut=" + timeOut);
                    lastScanTime = System.currentTimeMillis();
                    // Blocks for up to timeOut ms; the byte data, length and code ID are read only
                    // after a normal return.
                    decoder.waitForDecode(timeOut);
                    resultBinaryBytes = decoder.getBarcodeByteData();
                    resultLeng = decoder.getBarcodeLength();
                    barcodeId = decoder.getBarcodeCodeID();
                    Logger.info(TAG, "scan resultLeng=" + resultLeng);

                } catch (DecoderException e) {
                    Logger.e(TAG, "霍尼扫描头出现异常 DecoderException " + e.getErrorCode());
                    if (e.getErrorCode() == 5) {
                        resultCode = MSG_TIMEOUT;
                    } else if (e.getErrorCode() == 11) {
                        resultCode = MSG_CANCEL;
                    } else if (e.getErrorCode() == 6) {
                        Logger.e(TAG, "出现 RESULT_ERR_NOIMAGE 异常!");
                        resultCode = MSG_FAIL;
                    }
                }
                Message msg = null;
                // With no handler msg stays null, and the failure block below is skipped too, so
                // nothing is delivered.
                if (resultLeng > 0 && resultBinaryBytes != null && resultBinaryBytes.length > 0) {
                    if (handler != null) {
                        //这里发送扫描成功的 结果
                        int time = (int) (System.currentTimeMillis() - lastScanTime);
                        msg = handler.obtainMessage();
                        msg.what = MSG_SUCCESS;
                        msg.arg1 = barcodeId;
                        msg.arg2 = time;
                        msg.obj = resultBinaryBytes;
                        handler.sendMessage(msg);
                    } else {
                        Logger.d(TAG, "handler==null");
                    }
                }
                if (msg == null) {
                    if (handler != null) {
                        int time = (int) (System.currentTimeMillis() - lastScanTime);
                        Message msg_decodeFail = handler.obtainMessage();
                        msg_decodeFail.what = resultCode;
                        msg_decodeFail.arg2 = time;//获得扫描时长
                        handler.sendMessage(msg_decodeFail);
                    }
                }
                // Cleared only after the message is queued, so a new beginScan can succeed only
                // once this result has been posted.
                scanning = false;
            } else {
                Logger.d(TAG, "扫描中!");
            }
            // Cleared last, which tells close the decoder call is over.
            decoding = false;
        }


        public ScanThread(Context context) {
            this.context = context;
            running = true;
            scanning = false;
            // Bound to the main looper, so the feedback and the decode callback always run on the
            // main thread and never on the scan thread.
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // arg2 holds the elapsed time for every message kind; arg1 is set only for
                    // success.
                    int time = msg.arg2;
                    switch (msg.what) {
                        case MSG_SUCCESS: {
                            Logger.d(TAG, "handler decode success");
                            if (decodeCallback != null) {
                                byte[] decodeBytes = (byte[]) msg.obj;
                                int code = msg.arg1;
                                if (Logger.verbose) {
                                    LogUtils.logWithIndex("handler barcodeId =", code, TAG);
                                    LogUtils.logWithIndex("handler decodeTime =", time, TAG);
                                    Logger.d(TAG, "handler barcode =" + new String(decodeBytes));
                                }
                                // Feedback fires only on success, before the callback runs.
                                if (getFeedback(HoneywellScanner.this) != null) {
                                    getFeedback(HoneywellScanner.this).onSuccess();
                                }
                                BarcodeEntity barcodeEntity = new BarcodeEntity();
                                barcodeEntity.setBarcodeBytesData(decodeBytes);
                                // new String decodes the bytes with the platform default charset;
                                // the raw bytes are also kept on the entity.
                                barcodeEntity.setBarcodeData(new String(decodeBytes, 0, decodeBytes.length));
                                barcodeEntity.setDecodeTime(time);
                                barcodeEntity.setResultCode(1);
                                barcodeEntity.setBarcodeSymbology(code);
                                getDecodeCallback(HoneywellScanner.this).onDecode(barcodeEntity);


                            } else {
                                Logger.d(TAG, "handler scanCallbackListener ==  null");
                            }
                            break;
                        }
                        // The failure cases pass a result code and the elapsed time to
                        // BarcodeEntity: -3 here, 0 for timeout and -1 for cancel.
                        case MSG_FAIL: {
                            LogUtils.logWithIndex("handler decode fail decodeTime=", time, TAG);
                            if (getDecodeCallback(HoneywellScanner.this) != null) {
                                BarcodeEntity barcodeEntity = new BarcodeEntity(-3, time);
                                getDecodeCallback(HoneywellScanner.this).onDecode(barcodeEntity);
                            } else {
                                Logger.d(TAG, "handler scanCallbackListener ==  null");
                            }
                            break;
                        }
                        case MSG_TIMEOUT: {
                            LogUtils.logWithIndex("handler decode fail timeOut   decodeTime=", time, TAG);
                            if (getDecodeCallback(HoneywellScanner.this) != null) {
                                BarcodeEntity barcodeEntity = new BarcodeEntity(0, time);
                                getDecodeCallback(HoneywellScanner.this).onDecode(barcodeEntity);
                            } else {
                                Logger.d(TAG, "handler scanCallbackListener ==  null");
                            }
                            break;
                        }
                        case MSG_CANCEL: {
                            LogUtils.logWithIndex("handler decode cancel   decodeTime=", time, TAG);
                            if (getDecodeCallback(HoneywellScanner.this) != null) {
                                BarcodeEntity barcodeEntity = new BarcodeEntity(-1, time);
                                getDecodeCallback(HoneywellScanner.this).onDecode(barcodeEntity);
                            } else {
                                Logger.d(TAG, "handler scanCallbackListener ==  null");
                            }
                            break;
                        }
                    }//switch
                }//handleMessage
            };

        }

        @Override
        public void run() {
            // The loop ends only after running is false; exitThread clears it.
            while (running) {
                //等待
                synchronized (lock) {
                    try {
                        // The while loop also covers spurious wakeups; Integer.MAX_VALUE ms is
                        // about 24.8 days per wait.
                        while (running && !scanning) {
                            lock.wait(Integer.MAX_VALUE);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop goes on to check the flags again.
                        e.printStackTrace();
                    }
                }
                Logger.info(TAG, "waitScanBarcode");

                // After exitThread wakes the loop during close, the scanner still reports open, so
                // decodeOnce runs once, sees scanning false and returns, and then the outer while
                // ends.
                if (!isOpen()) {
                    Logger.d(TAG, "扫描头未打开!");
                    continue;
                }

                //扫描
                decodeOnce();
            }


        }


    }


}
