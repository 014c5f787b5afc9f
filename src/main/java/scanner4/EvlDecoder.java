/*
 * Drives a scan engine through the EVL library and turns its notifications into barcode results on
 * a looper thread. open() creates the EVL session, a result manager, an event manager, the command
 * manager and a feedback object. startScan() calls PhaseOn and schedules a timeout message, and
 * stopScan() calls PhaseOff. Notifications reach c(), which posts message 4080 or 1 to
 * ScanHandler; the handler drains results or events, cancels the pending 4081 timeout and hands
 * each BarcodeEntity to decodeCallback. The idle flag, startTime and timeout are shared between
 * the scan calls and the handler, so open() must succeed before scanning or before the property
 * methods can act.
 */
package scanner4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.datalogic.iptech.evl.EvlManager;
import com.datalogic.iptech.evl.IEvlObserver;
import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.command.EvlProperty;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;
import com.mobydata.NativeLib;
import com.rscja.deviceapi.entity.BarcodeEntity;

import feedback.FeedbackFactory;
import feedback.ScanFeedback;
import config3.DeviceConfig;
import debugging.Logger;
import scan.BarcodeScanner;
import util2.SysfsWriter;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance is built in the static block and returned by getInstance(); open(), close(),
 * startScan() and stopScan() are synchronized on it.
 */
public class EvlDecoder extends BarcodeScanner implements IEvlObserver {
    public static String TAG = "MobyDataDecoder";
    /**
     * Holds the latest event code drained from the event manager other than 14; each accepted
     * startScan() resets it to -1.
     */
    public int lastEvent = -1;

    public NativeLib nativeLib = new NativeLib();
    /**
     * Set when startScan() begins a scan; the handler subtracts it from the current time to fill
     * decodeTime for both decoded and timed-out results.
     */
    public long startTime = System.currentTimeMillis();
    /**
     * Delay in milliseconds for the 4081 timeout message; setTimeOut() takes seconds and converts
     * them.
     */
    public int timeout = 10000;// 10秒
    public EvlResultManager resultManager = null;
    public EvlCommandManager commandManager = null;

    public EvlEventManager eventManager = null;
    public EvlManager evlManager = EvlManager.getEvlInstance();
    public static EvlDecoder instance;
    public DecodeCallback2 decodeCallback = null;
    public EvlDecoder.ScanHandler handler = null;
    /**
     * Cleared by startScan() just before PhaseOn and set back to true when PhaseOn fails or
     * throws, by stopScan() and by close().
     */
    public AtomicBoolean idle = new AtomicBoolean(true);
    public LinkedBlockingQueue<BarcodeEntity> resultQueue = new LinkedBlockingQueue(1024);
    public Context context = null;
    public ScanFeedback feedback = null;


    /**
     * Runs on the looper given to it, which open() takes from the context's main looper, so
     * callbacks and feedback fire on that thread.
     */
    public class ScanHandler extends Handler {

        public ScanHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 means events are pending, 4080 means results are pending, 4081 is
            // the scan timeout posted by postTimeout(); other codes are ignored.
            switch (msg.what) {

                case 1:
                    // 事件到达
                    try {
                        // GetEvent() is called until it returns 0, so one message drains every
                        // queued event.
                        for (int nEvent = eventManager.GetEvent(); nEvent != 0; nEvent = eventManager
                                .GetEvent()) {
                            Logger.debug(TAG, "handleMessage ==>evEventManager Event received: " + nEvent);
                            // Event 14 is only logged and does not overwrite lastEvent.
                            if (nEvent == 14) {
                                Logger.debug(TAG, "handleMessage ==>evEventManager Hardware failure");
                            } else {
                                Logger.debug(TAG, "handleMessage ==>evEventManager lastEvent=" + lastEvent);
                                lastEvent = nEvent;
                            }
                        }
                    } catch (EVLException ex) {
                        Logger.error(TAG, "handleMessage ==>evEventManager   EVLException  ex=" + ex.toString());
                    }
                    break;
                case 4080:
                    Logger.debug(TAG, "handleMessage DECODE_COMPLETE ");
                    // Removing the pending 4081 first keeps a late timeout from reporting a failed
                    // scan after a result has arrived.
                    cancelTimeout();
                    try {
                        // Loops until GetResult() returns null, so each queued result becomes its
                        // own callback, and each one's decode time is measured from the same
                        // startTime.
                        for (EvlResult evlResult = resultManager.GetResult(); evlResult != null; evlResult = resultManager.GetResult()) {
                            // Only the first stringLength bytes form the text, decoded with the
                            // platform default charset, while the entity's byte data is given the
                            // whole stringValue array.
                            String data = new String(evlResult.stringValue, 0, evlResult.stringLength);
                            Logger.debug(TAG, "handleMessage DECODE_COMPLETE barcode=" + data);
                            if (decodeCallback != null) {
                                // Example: startTime 1000 and a result at 1350 give decodeTime
                                // 350.
                                int nDecodeTime = (int) (System.currentTimeMillis() - startTime);
                                if (null != feedback) {
                                    feedback.success();
                                }
                                BarcodeEntity barcodeEntity = new BarcodeEntity();
                                barcodeEntity.setBarcodeBytesData(evlResult.stringValue);
                                barcodeEntity.setBarcodeData(data);
                                barcodeEntity.setDecodeTime(nDecodeTime);
                                // Result code 1 marks a decoded barcode; the timeout branch
                                // reports 0.
                                barcodeEntity.setResultCode(1);
                                // The raw EVL symbology code is passed on; symbologyName() turns
                                // such a code into text.
                                barcodeEntity.setBarcodeSymbology(evlResult.symbology);
                                decodeCallback.onDecode(barcodeEntity);
                            } else {
                                Logger.debug(TAG, "scanCallbackListener == null");
                            }
                        }
                    } catch (EVLException ex) {
                        // A failure while draining ends the loop for this message.
                        ex.printStackTrace();
                    }
                    break;
                case 4081:
                    Logger.debug(TAG, "handleMessage timeout ");

                    // Reached only when no result message removed the delayed timeout first;
                    // reports result code 0 with the elapsed time.
                    if (decodeCallback != null) {
                        int nDecodeTime = (int) (System.currentTimeMillis() - startTime);
                        BarcodeEntity barcodeEntity = new BarcodeEntity(0, nDecodeTime);
                        decodeCallback.onDecode(barcodeEntity);
                    } else {
                        Logger.debug(TAG, "scanCallbackListener == null");
                    }

                    break;
            }
        }
    }


    static {
        // The native library is loaded only when DeviceConfig.enabled is true; the singleton is
        // created either way.
        if (DeviceConfig.enabled) {
            Logger.info(TAG, "System.loadLibrary(hwtoevl) being");
            System.loadLibrary("hwtoevl");
            Logger.info(TAG, "System.loadLibrary(hwtoevl) end");
        } else {
            Logger.info(TAG, "不加载so");
        }
        // Built during class initialization, so getInstance() returns a non-null object once the
        // class has loaded.
        EvlDecoder.instance = new EvlDecoder();
    }

    public static EvlDecoder getInstance() {
        return instance;
    }


    /**
     * Routes a notification by id: the result manager's id posts the decode-complete message, the
     * event manager's id posts the event message, and any other id is only logged. It reads both
     * managers, so it relies on open() having created them.
     */
    public void c(long eventLongId) {
        if (eventLongId == resultManager.GetID()) {
            postDecodeComplete();
        } else if (eventLongId == eventManager.GetID()) {
            postEventMessage();
        } else {
            Logger.error(TAG, "Arrived unmanaged event");
        }
    }

    /**
     * Drops any queued 4081 message; does nothing before open() has created the handler.
     */
    private void cancelTimeout() {
        if (handler != null) {
            handler.removeMessages(4081);
        }
    }

    /**
     * Moves event handling onto the handler's looper; nothing is sent before the handler exists.
     */
    private void postEventMessage() {
        if (null != handler) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Moves result handling onto the handler's looper; nothing is sent before the handler exists.
     */
    private void postDecodeComplete() {
        if (null != handler) {
            handler.sendEmptyMessage(4080);
        }
    }

    /**
     * Schedules the 4081 message timeout ms from now; with the default 10000 the failure report
     * fires after ten seconds unless cancelled.
     */
    private void postTimeout() {
        if (null != handler) {
            handler.sendEmptyMessageDelayed(4081, timeout);
        }
    }

    @Override
    public synchronized void close() {
        Logger.info(TAG, "close()");
        try {
            if (null != evlManager) {
                int retVal = evlManager.EVLDestroy();
                Logger.info(TAG, "close nRet= " + retVal);
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "close EVLException: " + ex.toString());
        }
        idle.set(true);
        this.setOpened(false);
        if (null != feedback) {
            feedback.release();
        }
    }

    /**
     * Get the symbology's name.
     *
     * @param evlSymbology
     */
    public String symbologyName(int evlSymbology) {
        // Maps EVL symbology codes to names; any code not listed yields UNKNOWN.
        switch (evlSymbology) {
            case 9700:
                return "DIGIMARC_GENERIC_PAYLOAD_DATA";
            case 9702:
                return "USER_SCRIPT_CUSTOM_PAYLOAD";
            case 9896:
                return "ISBT";
            case 9898:
                return "UCC_COMPOSITE";
            case 9900:
                return "DATAMATRIX";
            case 9902:
                return "PDF";
            case 9904:
                return "CODE128";
            case 9906:
                return "CODE39";
            case 9908:
                return "CODE93";
            case 9910:
                return "CODABAR";
            case 9912:
                return "I25";
            case 9914:
                return "EAN";
            case 9916:
                return "POSTAL_CANADIAN";
            case 9918:
                return "POSTAL_AUSTRALIAN";
            case 9920:
                return "POSTAL_JAPANESE";
            case 9922:
                return "POSTAL_PLANET";
            case 9924:
                return "POSTAL_POSTNET";
            case 9926:
                return "POSTAL_RM4SCC";
            case 9928:
                return "POSTAL_KIX";
            case 9930:
                return "QR";
            case 9932:
                return "RSS_14";
            case 9934:
                return "RSS_14_STACKED";
            case 9936:
                return "RSS_LIMITED";
            case 9938:
                return "RSS_EXPANDED";
            case 9940:
                return "RSS_EXPANDED_STACKED";
            case 9942:
                return "MICROPDF";
            case 9944:
                return "MAXICODE";
            case 9946:
                return "PHARMACODE";
            case 9948:
                return "AZTEC";
            case 9950:
                return "POSTAL_INTELLIGENT_MAIL";
            case 9952:
                return "POSTAL_SWEDISH";
            case 9954:
                return "CHINA_SENSIBLE";
            case 9956:
                return "POSTAL_PORTUGAL";
            case 9960:
                return "MSI";
            case 9962:
                return "25STD";
            case 9964:
                return "25MATRIX";
            case 9966:
                return "25IND";
            case 9968:
                return "DATALOGIC25";
            case 9970:
                return "CODE11";
            case 9972:
                return "CODE4";
            case 9974:
                return "CODE5";
            case 9976:
                return "PLESSEY";
            case 9978:
                return "";
            case 9980:
                return "TRIOPTIC";
            case 9982:
                return "OCR";
            case 9983:
                return "CODABLOCK_F";
            case 9988:
                return "TELEPEN";
            case 9990:
                return "CODE128_TASSIMO";
            case 9994:
                return "DOTCODE";
        }

        return "UNKNOWN";
    }


    /**
     * 设置lowLevelResources资源
     *
     * @param context
     * @param apiPath
     * @param path2
     */
    public boolean setLowLevelResources(Context context, String apiPath, String path2) {
        // Passes the context and both paths to the native library; only a return of 1 counts as
        // success.
        int retVal = nativeLib.SetLowLevelResourcesToEVL(context,
                apiPath, path2);
        Logger.info(TAG, "SetLowLevelResourcesToEVL path1=" + apiPath + "  ,path2=" + path2 + "  nRet=" + retVal);
        return retVal == 1 ? true : false;
    }


    @Override
    public synchronized boolean open(Context context) {
        // The queue is cleared before the null check, so it is emptied even when open() then
        // returns false.
        resultQueue.clear();
        this.context = context;
        if (null == context) {
            return false;
        }

        // Repeated calls on an open scanner return true without creating a second session.
        if (isOpen()) {
            Logger.info(TAG, "open() 扫描头已经打开!");
            return true;
        }
        try {
            // Registers this object as the observer; any return other than 1 aborts before the
            // managers or the handler are created.
            int retVal = evlManager.EVLCreate(this);
            if (1 != retVal) {
                Logger.error(TAG, "EVLCreate returned: " + retVal);
                return false;
            }

            // The handler is created only once and close() keeps it, so messages go to the main
            // looper of the first context that opened the scanner.
            if (null == handler) {
                Logger.info(TAG, " mHandler = new ScanHandler())");
                handler = new EvlDecoder.ScanHandler(context.getMainLooper());
            }

            //创建结果管理者
            resultManager = evlManager.CreateResultManager(new EvlResultRegistrationParams());
            Logger.info(TAG, "ResultManager id is: " + resultManager.GetID());

            //创建事件管理者
            EvlEventRegistrationParams evlEventRegistrationParams = new EvlEventRegistrationParams();
            // The event manager is registered for event type 224; c() later matches notifications
            // against its id.
            evlEventRegistrationParams.eventType = 224;
            eventManager = evlManager.CreateEventManager(evlEventRegistrationParams);
            Logger.info(TAG, "EventManager id is " + eventManager.GetID());

            commandManager = evlManager.GetCommandManager();

            // 152 代表返回的EVL版本号。
            EvlProperty property = new EvlProperty(152);
            commandManager.GetProperty(property);
            Logger.info(TAG, "EVL Version: " + property.toString());

            // 17011 代表返回的解码库版本。
            property = new EvlProperty(17011);
            commandManager.GetProperty(property);
            Logger.info(TAG, "Dec lib Version: " + property.toString());

            // Feedback is created once, then initialised with the current context on each
            // successful open.
            if (null == feedback) {
                feedback = FeedbackFactory.getInstance().create();
            }

            if (null != feedback) {
                feedback.init(context);
            }
            // setOpened(true) comes last, so isOpen() reports true only after every manager
            // exists.
            setOpened(true);
            Logger.info(TAG, "open() 成功!");
            return true;
        } catch (EVLException ex) {
            Logger.error(TAG, "open EVL exception: " + ex.toString());
            // An EVL failure after EVLCreate tears the session down; an error from that EVLDestroy
            // is ignored and open() still returns false.
            try {
                evlManager.EVLDestroy();
            } catch (EVLException ex1) {

            }

        } catch (Exception ex) {
            Logger.error(TAG, "open Exception: " + ex.toString());
        }
        Logger.error(TAG, "open() 失败!");
        return false;
    }


    /**
     * Calls the native scan disable only when open; true only when the native call returns 1.
     */
    public boolean disableScan() {
        if (!isOpen()) {
            Logger.info(TAG, "scanDisable()   isOpen()=false");
            return false;
        }
        Logger.info(TAG, "scanDisable() begin ");
        int nRet = nativeLib.scanDisable();
        Logger.info(TAG, "scanDisable() end nRet: " + nRet);
        return nRet == 1 ? true : false;
    }


    /**
     * Calls the native scan enable only when open; true only when the native call returns 1.
     */
    public boolean enableScan() {
        if (!isOpen()) {
            Logger.info(TAG, "scanEnable()   isOpen()=false");
            return false;
        }
        Logger.info(TAG, "scanEnable() begin ");
        int nRet = nativeLib.scanEnable();
        Logger.info(TAG, "scanEnable() end nRet: " + nRet);
        return nRet == 1 ? true : false;
    }

    @Override
    public synchronized boolean startScan() {

        try {
            if (commandManager != null) {

                if (!isOpen()) {
                    Logger.info(TAG, "startScan()   isOpen==false");

                    return false;
                }


                if (idle.get()) {

                    // Cleared before PhaseOn and restored if PhaseOn fails or throws, so idle is
                    // false only while a scan is running.
                    idle.set(false);
                    startTime = System.currentTimeMillis();
                    Logger.debug(TAG, "scanner.doStart()  decodeStartTime=" + startTime);
                    lastEvent = -1;

                    Logger.info(TAG, "startScan()  PhaseOn begin ");
                    int phaseOn = commandManager.PhaseOn();
                    Logger.debug(TAG, "startScan() PhaseOn end nRet: " + phaseOn);
                    if (phaseOn == 1) {
                        // 成功
                        postTimeout();
                        return true;
                    } else {
                        Logger.debug(TAG, "idata startScan() fail");
                        idle.set(true);
                    }

                } else {
                    Logger.debug(TAG, "还在扫描中,startScan不执行!");
                }

            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "startScan() EVLException: " + ex.toString());
            // An EVL error resets idle and closes the whole session, so the caller must call
            // open() again.
            idle.set(true);
            close();
        }
        return false;
    }

    @Override
    public synchronized void stopScan() {
        try {

            if (!isOpen()) {
                Logger.debug(TAG, "stopScan()   isOpen==false");
                return;
            }

            if (commandManager != null) {

                cancelTimeout();

                if (!idle.get()) {
                    Logger.debug(TAG, "stopScan() PhaseOff  begin ");
                    int phaseOff = commandManager.PhaseOff();
                    Logger.debug(TAG, "stopScan() PhaseOff nRet: " + phaseOff);
                } else {
                    Logger.debug(TAG, "没有扫描所以stopScan()不执行");
                }

            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "stopScan EVLException: " + ex.toString());
            close();
        }
        idle.set(true);
    }

    /**
     * 将亮度级别写入扫描头控制文件
     *
     * @param level 亮度级别
     * @return true if success
     */
    public boolean setLightLevel(int level) {
        // Writes the level as decimal text to the scan control file through SysfsWriter and
        // returns its result.
        File file = new File("sys/devices/platform/scancontrol/lightlevel");
        return SysfsWriter.write(file, level + "", false);
    }

    /**
     * @param enable true=阅读器将打开瞄准摄像机
     */
    public boolean setAim(boolean enable) {
        Logger.debug(TAG, "setAIM() enable=" + enable);
        try {
            if (commandManager != null) {

                if (enable) {
                    int nRet = commandManager.AimStart();
                    return (nRet == 1) ? true : false;
                } else {
                    int nRet = commandManager.AimStop();
                    return (nRet == 1) ? true : false;
                }
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "Catched exception " + ex.getMessage());
        }
        return false;
    }

    /**
     * Illumination light settings.
     *
     * @param enable
     *
     * @return true if success, otherwise false.
     */
    public boolean setIllumination3(boolean enable) {

        Logger.debug(TAG, "setIllumination() enable=" + enable);
        try {
            if (commandManager != null) {

                // Property 7014 is written as 1 or 0 inside an OpenConfig/CloseConfig pair, the
                // same bracket every setter here uses.
                commandManager.OpenConfig();
                EvlProperty prop = new EvlProperty(7014, enable ? 1 : 0);

                int nRet = commandManager.SetProperty(prop);
                commandManager.CloseConfig();

                return (nRet == 1) ? true : false;
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "setIllumination EVLException: " + ex.toString());
        }
        return false;
    }

    /**
     * 單一取得device驅動庫的屬性
     *
     * @param prop 傳後會回傳Property值
     * @return true if success
     */
    public boolean getBarcodeProperty(EvlProperty prop) {
        Logger.debug(TAG, "getBarcodeConfig()");
        try {
            if (commandManager != null) {

                // Reads need no OpenConfig bracket; true only when the engine returns 1.
                int nRet = commandManager.GetProperty(prop);

                return (nRet == 1) ? true : false;
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "setConfig EVLException: " + ex.toString());
        }
        return false;
    }

    /**
     * 複數取得device驅動庫的屬性
     *
     * @param props 傳後會回傳Property值
     * @return true if success
     */
    public boolean getBarcodeProperties(EvlProperty[] props) {
        Logger.debug(TAG, "getBarcodeConfig()");
        try {
            if (commandManager != null) {

                // Reads every property in one call; true only when that call returns 1.
                int nRet = commandManager.GetProperties(props);

                return (nRet == 1) ? true : false;
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "getBarcodeConfig EVLException: " + ex.toString());
        }
        return false;
    }

    /**
     * 設定device驅動庫的屬性
     *
     * @param props 需要設定的Property值
     * @return true if success
     */
    public boolean setBarcodeProperty(EvlProperty props) {
        Logger.debug(TAG, "setBarcodeConfig() Props=" + props);
        try {
            if (commandManager != null) {

                // The write is bracketed by OpenConfig and CloseConfig; the result of SetProperty
                // alone decides the return value.
                commandManager.OpenConfig();
                int nRet = commandManager.SetProperty(props);
                commandManager.CloseConfig();

                return (nRet == 1) ? true : false;
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "setConfig EVLException: " + ex.toString());
        }
        return false;
    }

    /**
     * Writes all properties in one SetProperties call inside a single OpenConfig/CloseConfig pair;
     * true only when it returns 1.
     */
    public boolean setBarcodeProperties(EvlProperty[] props) {
        Logger.debug(TAG, "setBarcodeConfig() Props=" + props);
        try {
            if (commandManager != null) {

                commandManager.OpenConfig();
                int nRet = commandManager.SetProperties(props);
                commandManager.CloseConfig();

                return (nRet == 1) ? true : false;
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "setConfig EVLException: " + ex.toString());
        }
        return false;
    }


    /**
     * 設定PickList配置
     *
     * @param picklist true: enable ; false:disable
     * @return true if success
     */
    public boolean setPickList(boolean picklist) {

        Logger.debug(TAG, "setPickListConfig() enable=" + picklist);
        try {
            if (commandManager != null) {

                commandManager.OpenConfig();

                // The pick list setting is property 19010, written as 1 or 0.
                EvlProperty prop = new EvlProperty(19010, picklist ? 1 : 0);
                int nRet = commandManager.SetProperty(prop);
                commandManager.CloseConfig();

                return (nRet == 1) ? true : false;
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "SetPickListConfig EVLException: " + ex.toString());
        }
        return false;
    }


    @Override
    public void setDecodeCallback(DecodeCallback2 decodeCallback) {
        // Replaces any earlier callback; while it is null the handler logs and drops results and
        // timeouts.
        this.decodeCallback = decodeCallback;
    }


    @Override
    public void setTimeOut(int timeOut) {
        // Converts seconds to milliseconds, e.g. 5 becomes 5000; a timeout message already posted
        // keeps its old delay.
        timeout = timeOut * 1000;
    }


}
