/*
 * Drives a fingerprint module through native calls and reports each long-running action back
 * through an Android Handler. Init, free, serial and descriptor reads, the security level and key
 * loading are synchronous calls that return their result directly. Each start method first checks
 * the shared static running flag. When the flag is clear and the arguments pass, it sets the flag
 * and launches a worker thread that makes one blocking native call. Meanwhile a MessagePollThread
 * forwards intermediate device statuses and an optional TimeoutThread stops the module after the
 * configured seconds. Workers post status and completion messages through sendStatus and
 * sendComplete, the handler hands them to the registered callback, and the worker then clears
 * running.
 */
package fingerprint2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rscja.deviceapi.FingerprintWithMorpho;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IFingerprintWithMorpho;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;
import fingerprint.LogUtil;
import log.ErrorLogger;
import text.PathBuilder;
import ui.PathJoiner;
import util2.HexUtil;

import java.io.File;
import java.util.Arrays;

/**
 * The power-on state set by init and free is kept by the PowerState superclass. All native access
 * goes through the object returned by getDeviceApi, so every method here shares one native
 * session.
 */
public class FingerprintDevice extends PowerState implements IFingerprintWithMorpho {
    public static final String TAG = "DeviceAPI_Fingerprint";
    /**
     * Lazily created singleton filled by getInstance; it stays null if construction throws.
     */
    public static FingerprintDevice instance = null;
    /**
     * Copied once from HexUtil.debug when the class is initialised; as a primitive copy, later
     * changes to HexUtil.debug are not seen here. It gates most of the verbose logging.
     */
    public static boolean debugEnabled = HexUtil.debug;
    /**
     * Shared across all actions: start methods refuse to launch a second worker while it is true.
     * The poll and timeout threads loop only while it stays true, so each worker must clear it
     * when it finishes.
     */
    public static boolean running = false;
    /**
     * Sequence value passed to each native action. Workers reset it to 256 and then call
     * nextCounter, so every action actually sends 0.
     */
    public char counter = 0;
    /**
     * Callbacks are plain fields read on the handler thread; a null callback makes the handler and
     * hasCallBack drop that action's messages.
     */
    public FingerprintWithMorpho.GrabCallBack grabCallBack = null;
    public FingerprintWithMorpho.IdentificationCallBack identificationCallBack = null;
    public FingerprintWithMorpho.PtCaptureCallBack ptCaptureCallBack = null;
    public FingerprintWithMorpho.EnrollCallBack enrollCallBack = null;
    public FingerprintWithMorpho.TemplateVerifyCallBack templateVerifyCallBack = null;
    /**
     * Message.what codes per action; the handler, sendStatus, sendComplete and the worker threads
     * use the same numbers as literals (1 grab, 2 enroll, 3 capture, 4 identify, 5 template
     * verify).
     */
    public final int grabWhat = 1;
    public final int enrollWhat = 2;
    public final int ptCaptureWhat = 3;
    public final int identificationWhat = 4;
    public final int templateVerifyWhat = 5;
    /**
     * Result codes placed in msg.arg2 of completion messages and handed to each callback's
     * onComplete.
     */
    public int okStatus = 0;
    public int errBusy = -2;
    public int errFailed = -1;
    public int errIdentify = -3;
    /**
     * Message.arg1 kinds: 2 carries an intermediate status in obj and 3 carries a completion. The
     * handler branches on the same literals.
     */
    public final int actionRequest = 1;
    public final int actionInfo = 2;
    public final int actionComplete = 3;
    /**
     * Receives messages posted from the worker, poll and timeout threads and calls the callbacks
     * on the handler's own thread.
     */
    public Handler handler;
    /**
     * Timeout in seconds for worker actions; 0 means no TimeoutThread is started. Only setTimeOut
     * changes it, to a value of at least 5.
     */
    public int timeOut;
    public DeviceConfig config;

    public FingerprintDevice() throws ConfigurationException {
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // the first getInstance call must come from a thread that has one, and the callbacks then
        // run on that thread.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (FingerprintDevice.isDebug()) {
                    Log.i("DeviceAPI_Fingerprint", "handler---->handleMessage");
                }

                // Dispatch is two-level: msg.what picks the action's callback and msg.arg1 picks
                // messageInfo (2) or onComplete (3). Any other arg1 is ignored.
                if (msg.what == 1) {
                    if (FingerprintDevice.this.grabCallBack == null) {
                        return;
                    }

                    switch(msg.arg1) {
                        case 2:
                            // Status messages box an int into obj, so it is read back through
                            // toString and parseInt; getStatusMsg turns the code into text for the
                            // callback.
                            int actionStatus = Integer.parseInt(msg.obj.toString());
                            FingerprintDevice.this.grabCallBack.messageInfo(FingerprintWithMorpho.getStatusMsg(actionStatus), actionStatus);
                            break;
                        case 3:
                            // For grab, sendComplete stores a Boolean directly, so a plain cast
                            // works here. The enroll and verify branches parse the same kind of
                            // value through toString.
                            Boolean isSucc = (Boolean)msg.obj;
                            if (!isSucc) {
                                FingerprintDevice.this.grabCallBack.onComplete(false, msg.arg2);
                            } else {
                                FingerprintDevice.this.grabCallBack.onComplete(true, msg.arg2);
                            }
                    }
                } else if (msg.what == 2) {
                    if (FingerprintDevice.this.enrollCallBack == null) {
                        return;
                    }

                    switch(msg.arg1) {
                        case 2:
                            int actionStatus = Integer.parseInt(msg.obj.toString());
                            FingerprintDevice.this.enrollCallBack.messageInfo(FingerprintWithMorpho.getStatusMsg(actionStatus), actionStatus);
                            break;
                        case 3:
                            Boolean isSucc = Boolean.parseBoolean(msg.obj.toString());
                            FingerprintDevice.this.enrollCallBack.onComplete(isSucc, msg.arg2);
                    }
                } else if (msg.what == 3) {
                    if (FingerprintDevice.this.ptCaptureCallBack == null) {
                        return;
                    }

                    byte[] data2 = null;
                    switch(msg.arg1) {
                        case 2:
                            int actionStatus = Integer.parseInt(msg.obj.toString());
                            FingerprintDevice.this.ptCaptureCallBack.messageInfo(FingerprintWithMorpho.getStatusMsg(actionStatus), actionStatus);
                            break;
                        case 3:
                            // For capture, success is inferred from the payload: a null byte array
                            // reports failure even if arg2 holds a different code.
                            data2 = (byte[])msg.obj;
                            if (data2 == null) {
                                FingerprintDevice.this.ptCaptureCallBack.onComplete(false, data2, msg.arg2);
                            } else {
                                FingerprintDevice.this.ptCaptureCallBack.onComplete(true, data2, msg.arg2);
                            }
                    }
                } else if (msg.what == 4) {
                    if (FingerprintDevice.debugEnabled) {
                        Log.i("DeviceAPI_Fingerprint", "iIDENTIFICATION");
                    }

                    if (FingerprintDevice.this.identificationCallBack == null) {
                        if (FingerprintDevice.debugEnabled) {
                            Log.i("DeviceAPI_Fingerprint", "identificationCallBack==null");
                        }
                        return;
                    }

                    if (FingerprintDevice.debugEnabled) {
                        Log.i("DeviceAPI_Fingerprint", "identificationCallBack2222 msg.arg1=" + msg.arg1);
                    }

                    switch(msg.arg1) {
                        case 2:
                            if (FingerprintDevice.debugEnabled) {
                                Log.i("DeviceAPI_Fingerprint", "发送消息");
                            }

                            int actionStatus = Integer.parseInt(msg.obj.toString());
                            FingerprintDevice.this.identificationCallBack.messageInfo(FingerprintWithMorpho.getStatusMsg(actionStatus), actionStatus);
                            if (FingerprintDevice.debugEnabled) {
                                Log.i("DeviceAPI_Fingerprint", "发送消息完成");
                            }
                            break;
                        case 3:
                            // Identification success arrives as {userId, templateText}; data[0]
                            // must be numeric or parseInt throws on the handler thread. Failure is
                            // sent as a null obj and reported as id -1 with an empty string.
                            String[] data = (String[])msg.obj;
                            if (data != null) {
                                FingerprintDevice.this.identificationCallBack.onComplete(true, Integer.parseInt(data[0]), data[1], msg.arg2);
                            } else {
                                FingerprintDevice.this.identificationCallBack.onComplete(false, -1, "", msg.arg2);
                            }
                    }
                } else if (msg.what == 5) {
                    if (FingerprintDevice.this.templateVerifyCallBack == null) {
                        return;
                    }

                    switch(msg.arg1) {
                        case 2:
                            int actionStatus = Integer.parseInt(msg.obj.toString());
                            FingerprintDevice.this.templateVerifyCallBack.messageInfo(FingerprintWithMorpho.getStatusMsg(actionStatus), actionStatus);
                            break;
                        case 3:
                            Boolean isSucc = Boolean.parseBoolean(msg.obj.toString());
                            FingerprintDevice.this.templateVerifyCallBack.onComplete(isSucc, msg.arg2);
                    }
                }

            }
        };
        // Actions have no timeout until setTimeOut is called.
        this.timeOut = 0;
        // Device name and UART path for init and free come from this configuration.
        this.config = DeviceConfig.forPrimaryUart();
    }

    /**
     * The method is already synchronized, so the inner double-checked block adds no extra
     * exclusion. A ConfigurationException is only printed, and then null is returned and the next
     * call tries again.
     */
    public static synchronized FingerprintDevice getInstance() {
        if (instance == null) {
            synchronized(FingerprintDevice.class) {
                if (instance == null) {
                    try {
                        instance = new FingerprintDevice();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Each call fetches the native API object afresh rather than caching it.
     */
    public DeviceAPI getDeviceApi() {
        return DeviceAPI.a();
    }

    @Override
    public void setPtCaptureCallBack(FingerprintWithMorpho.PtCaptureCallBack callBack) {
        this.ptCaptureCallBack = callBack;
    }

    @Override
    public void setPtEnrollCallBack(FingerprintWithMorpho.EnrollCallBack callBack) {
        this.enrollCallBack = callBack;
    }

    @Override
    public void setTemplateVerifyCallBack(FingerprintWithMorpho.TemplateVerifyCallBack callBack) {
        this.templateVerifyCallBack = callBack;
    }

    @Override
    public void setIdentificationCallBack(FingerprintWithMorpho.IdentificationCallBack callBack) {
        this.identificationCallBack = callBack;
    }

    @Override
    public void setGrabCallBack(FingerprintWithMorpho.GrabCallBack callBack) {
        this.grabCallBack = callBack;
    }

    /**
     * These stop variants do nothing and always report false; stopping is done only through
     * stopMorpho, which TimeoutThread calls.
     */
    @Override
    @Deprecated
    public boolean stopIdentification() {
        return false;
    }

    @Override
    @Deprecated
    public boolean stopPtCapture() {
        return false;
    }

    @Override
    @Deprecated
    public boolean stopEnroll() {
        return false;
    }

    /**
     * Opens the module at 9600 baud on the configured UART. A native result of 0 means success;
     * any other value is logged and returns false without touching the power state.
     */
    @Override
    public synchronized boolean init() {
        boolean succ = false;
        int i = this.getDeviceApi().MorphoFingerInit(this.config.getDeviceName(), this.config.getUartPath(), 9600);
        if (i == 0) {
            Log.i("DeviceAPI_Fingerprint", "initMorpho() succ");
            this.setPowerOn(true);
            succ = true;

            try {
                Thread.currentThread();
                // After a successful open the calling thread blocks for 1.5 seconds before init
                // returns. An interruption is only printed, and init still reports success.
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("DeviceAPI_Fingerprint", "initMorpho() err:" + i);
        }

        return succ;
    }

    @Override
    public boolean free() {
        boolean succ = false;
        int i = this.getDeviceApi().MorphoFingerFree(this.config.getDeviceName());
        if (i == 0) {
            Log.i("DeviceAPI_Fingerprint", "free() succ");
            this.setPowerOn(false);
            succ = true;
        } else {
            ErrorLogger.log("free() err:", i, "DeviceAPI_Fingerprint");
            succ = false;
        }

        return succ;
    }

    /**
     * Parses a native reply laid out as a 4-byte status, a 4-byte length, then that many bytes of
     * text. For example, status 0 with length 6 yields bytes 8 to 13 as the serial; any non-zero
     * status returns the empty string.
     */
    @Override
    public synchronized String getMorphoPIDSN() {
        String sn = "";
        byte[] snBytes =  this.getDeviceApi().MorphoPIDSN();
        byte[] tmpSN = Arrays.copyOfRange(snBytes, 0, 4);
        int iLen = HexUtil.bytesToInt(tmpSN);
        if (iLen == 0) {
            tmpSN = Arrays.copyOfRange(snBytes, 4, 8);
            int len = HexUtil.bytesToInt(tmpSN);
            // The upper bound is length plus 8 because the text starts after the two 4-byte
            // headers; copyOfRange pads with zero bytes if the reply is shorter than the stated
            // length.
            snBytes = Arrays.copyOfRange(snBytes, 8, len + 8);
            sn = new String(snBytes);
        }

        return sn;
    }

    /**
     * Uses the same status, length and text layout as getMorphoPIDSN, applied to the descriptor
     * reply.
     */
    @Override
    public synchronized String getMorphoDescriptor() {
        String str = "";
        byte[] strBytes = this.getDeviceApi().MorphoDescriptor();
        byte[] tmpBytes = Arrays.copyOfRange(strBytes, 0, 4);
        int iLen = HexUtil.bytesToInt(tmpBytes);
        if (iLen == 0) {
            tmpBytes = Arrays.copyOfRange(strBytes, 4, 8);
            int len = HexUtil.bytesToInt(tmpBytes);
            strBytes = Arrays.copyOfRange(strBytes, 8, len + 8);
            str = new String(strBytes);
        }

        return str;
    }

    /**
     * Returns false without a native call while an action is running or when lvl is outside 0 to
     * 2. Otherwise it is true only when the native setter returns 0.
     */
    @Override
    public synchronized boolean setMorphoSecurityLevel(int lvl) {
        boolean succ = false;
        if (running) {
            succ = false;
        } else if (lvl >= 0 && lvl <= 2) {
            succ = this.getDeviceApi().MorphoSetSecurityLevel(lvl) == 0;
        }

        return succ;
    }

    /**
     * Returns -1 while an action is running; otherwise it returns whatever the native getter
     * reports.
     */
    @Override
    public synchronized int getMorphoSecurityLevel() {
        int lvl = -1;
        if (running) {
            lvl = -1;
        } else {
            lvl = this.getDeviceApi().MorphoGetSecurityLevel();
        }

        return lvl;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * Always sends exactly 24 bytes: longer input is cut to its first 24 bytes and shorter input
     * is zero-padded. For example, 10 input bytes fill positions 0 to 9 and leave 14 zeros. Null
     * or empty input returns false without a native call.
     */
    @Override
    public boolean setMorphoLoadKs(byte[] bs) {
        synchronized(this) {
            if (bs != null && bs.length != 0) {
                byte[] datas = new byte[24];
                if (bs.length > datas.length) {
                    datas = Arrays.copyOfRange(bs, 0, 24);
                } else if (bs.length < datas.length) {
                    for(int j = 0; j < bs.length; ++j) {
                        datas[j] = bs[j];
                    }
                } else {
                    // An input of exactly 24 bytes is passed as the caller's own array, without a
                    // copy.
                    datas = bs;
                }

                int ret = this.getDeviceApi().MorphoLoadKs(datas);
                return ret == 0;
            } else {
                return false;
            }
        }
    }

    /**
     * Refused while any action is running; otherwise true only when the native erase returns 0.
     */
    @Override
    public boolean morphoEraseAllBase() {
        synchronized(this) {
            if (running) {
                return false;
            }

            int ret = this.getDeviceApi().MorphoEraseAllBase();
            return ret == 0;
        }
    }

    /**
     * The running state is always logged once, and logged again when debugging is on.
     */
    @Override
    public void startGrab(String destDir, String imgName) {
        LogUtil.log(new StringBuilder("StartGrab =>runing = "), running, "DeviceAPI_Fingerprint");
        if (debugEnabled) {
            LogUtil.log(new StringBuilder("StartGrab =>runing = "), running, "DeviceAPI_Fingerprint");
        }

        // A busy device gets status 202 on the grab callback instead of an exception. In every
        // other case invalid arguments throw IllegalArgumentException before running is set.
        if (running) {
            this.sendStatus(202, 1);
        } else {
            if (destDir != null && destDir.length() != 0 && imgName != null && imgName.length() != 0) {
                // Only .wsq file names are accepted, and the check is case-sensitive.
                if (!imgName.endsWith(".wsq")) {
                    throw new IllegalArgumentException("The image format must be wsq!");
                }

                File dirFile = new File(destDir);
                if (!dirFile.exists()) {
                    // The mkdirs result is ignored; the isDirectory check below catches both a
                    // failed creation and a path that is an existing file.
                    dirFile.mkdirs();
                }

                if (!dirFile.isDirectory()) {
                    throw new IllegalArgumentException("invalid directory!");
                }

                // The flag is set before the thread starts, so the worker and its poll thread see
                // running as true from their first check.
                running = true;
                Thread thread = new GrabThread(destDir, imgName);
                thread.start();
            } else {
                throw new IllegalArgumentException("invalid directory or invalid imgName!");
            }
        }
    }

    /**
     * needFlat becomes the native flat flag, 1 or 0. Busy gets status 202 on action code 3, the
     * same code used for the completion.
     */
    @Override
    public void startPtCapture(boolean needFlat) {
        if (debugEnabled) {
            LogUtil.log(new StringBuilder("StartPtCapture =>runing="), running, "DeviceAPI_Fingerprint");
        }

        if (running) {
            this.sendStatus(202, 3);
        } else {
            running = true;
            Thread thread = new PtCaptureThread(needFlat);
            thread.start();
        }
    }

    /**
     * Shares action code 3 and the capture callback with startPtCapture but runs the PK-compressed
     * native capture.
     */
    @Override
    public void startPtCapturePKComp(boolean needFlat) {
        if (debugEnabled) {
            LogUtil.log(new StringBuilder("StartPtCapture =>runing="), running, "DeviceAPI_Fingerprint");
        }

        if (running) {
            this.sendStatus(202, 3);
        } else {
            running = true;
            Thread thread = new PkCaptureThread(needFlat);
            thread.start();
        }
    }

    /**
     * Needs no arguments; a busy device reports 202 on the identification callback.
     */
    @Override
    public void startIdentification() {
        if (debugEnabled) {
            LogUtil.log(new StringBuilder("startIdentify =>runing="), running, "DeviceAPI_Fingerprint");
        }

        if (running) {
            this.sendStatus(202, 4);
        } else {
            running = true;
            Thread thread = new IdentificationThread();
            thread.start();
        }
    }

    /**
     * Enrolls without saving an image; user id and name are validated later inside EnrollThread,
     * which reports 203 rather than throwing.
     */
    @Override
    public void startEnroll(int userId, String userName) {
        if (debugEnabled) {
            LogUtil.log(new StringBuilder("startEnroll =>runing="), running, "DeviceAPI_Fingerprint");
        }

        if (running) {
            this.sendStatus(202, 2);
        } else {
            running = true;
            Thread thread = new EnrollThread(userId, userName);
            thread.start();
        }
    }

    /**
     * Uses the same directory and .wsq name checks as startGrab, then passes the directory and
     * file name on so morphoEnroll3 asks the native call to save the image.
     */
    @Override
    public void startEnroll(int userId, String userName, String templatePath, String imageName) {
        if (debugEnabled) {
            LogUtil.log(new StringBuilder("startEnroll =>runing="), running, "DeviceAPI_Fingerprint");
        }

        if (running) {
            this.sendStatus(202, 2);
        } else {
            if (templatePath != null && templatePath.length() != 0 && imageName != null && imageName.length() != 0) {
                if (!imageName.endsWith(".wsq")) {
                    throw new IllegalArgumentException("The image format must be wsq!");
                }

                File dirFile = new File(templatePath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                if (!dirFile.isDirectory()) {
                    throw new IllegalArgumentException("invalid directory!");
                }

                running = true;
                Thread thread = new EnrollThread(userId, userName, templatePath, imageName);
                thread.start();
            } else {
                throw new IllegalArgumentException("invalid directory or invalid imgName!");
            }
        }
    }

    /**
     * len is only tested against zero, which reports status 203; the length actually sent to the
     * device is template.length. The zero test comes before the busy test, so an empty template
     * reports 203 even while another action runs.
     */
    @Override
    public synchronized void startTemplateVerify(byte[] template, int len) {
        if (debugEnabled) {
            Log.i("DeviceAPI_Fingerprint", "StartTemplateVerify =>runing=" + running);
        }

        if (len == 0) {
            this.sendStatus(203, 5);
        } else if (running) {
            this.sendStatus(202, 5);
        } else {
            running = true;
            Thread thread = new TemplateVerifyThread(template);
            thread.start();
        }
    }

    /**
     * Values below 5 seconds, or any change while an action runs, are rejected and the old timeout
     * is kept.
     */
    @Override
    public synchronized boolean setTimeOut(int second) {
        if (second >= 5 && !running) {
            this.timeOut = second;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used by MessagePollThread as its loop condition.
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * Lets outside code force the shared flag; clearing it ends any running poll or timeout loop
     * on its next pass.
     */
    public static boolean setRunning(boolean isRunning) {
        running = isRunning;
        return isRunning;
    }

    /**
     * Increments and wraps back to 0 once the value passes 255. Workers first set counter to 256,
     * so the increment gives 257, which wraps to 0 and is returned.
     */
    private synchronized char nextCounter() {
        ++this.counter;
        if (this.counter > 255) {
            this.counter = 0;
        }

        return this.counter;
    }

    // Returns true when no callback is registered for the given action.
    private boolean hasCallBack(int what) {
        // Action 5 is not checked here, so template-verify messages are always posted and the
        // handler drops them if templateVerifyCallBack is null.
        if (what == 2) {
            if (this.enrollCallBack == null) {
                if (debugEnabled) {
                    Log.i("DeviceAPI_Fingerprint", "what==iENROLLL && enrollCallBack==null");
                }

                return true;
            }
        } else if (what == 3) {
            if (this.ptCaptureCallBack == null) {
                if (debugEnabled) {
                    Log.i("DeviceAPI_Fingerprint", "what==iPTCAPTURE && ptCaptureCallBack==null");
                }

                return true;
            }
        } else if (what == 4) {
            if (this.identificationCallBack == null) {
                if (debugEnabled) {
                    Log.i("DeviceAPI_Fingerprint", "what==iIDENTIFICATION && identificationCallBack==null");
                }

                return true;
            }
        } else if (what == 1 && this.grabCallBack == null) {
            if (debugEnabled) {
                Log.i("DeviceAPI_Fingerprint", "what==iGRAB && grabCallBack==null");
            }

            return true;
        }

        return false;
    }

    /**
     * Posts an intermediate status (arg1 2) for the given action, unless that action has no
     * callback registered.
     */
    private void sendStatus(int status, int what) {
        if (this.hasCallBack(what)) {
            return;
        }

        if (debugEnabled) {
            Log.i("DeviceAPI_Fingerprint", "iStatus=" + status);
        }

        Message msg = Message.obtain();
        msg.arg1 = 2;
        msg.what = what;
        // The int is autoboxed to Integer, which the handler reads back through toString.
        msg.obj = status;
        this.handler.sendMessage(msg);
    }

    /**
     * Posts a completion (arg1 3) with result in arg2. Only the field relevant to the action goes
     * into obj; the others are ignored.
     */
    public final void sendComplete(boolean isSuccess, String id, String templatePath, byte[] bytes, int result, int what) {
        if (debugEnabled) {
            Log.i("DeviceAPI_Fingerprint", "---------onComplete-------------");
        }

        if (this.hasCallBack(what)) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = 3;
        msg.arg2 = result;
        // Grab, enroll and verify send a Boolean; capture sends the payload bytes; identification
        // sends {id, templatePath} on success and null on failure, and the handler reads that null
        // as failure.
        switch(what) {
            case 1:
                msg.obj = isSuccess;
                break;
            case 2:
                msg.obj = isSuccess;
                break;
            case 3:
                msg.obj = bytes;
                break;
            case 4:
                if (isSuccess) {
                    msg.obj = new String[]{id, templatePath};
                } else {
                    msg.obj = null;
                }
                break;
            case 5:
                msg.obj = isSuccess;
        }

        this.handler.sendMessage(msg);
    }

    /**
     * True only when the native stop returns 0; TimeoutThread calls it to stop a long-running
     * action.
     */
    public final boolean stopMorpho() {
        int ret = this.getDeviceApi().MorphoStop();
        return ret == 0;
    }

    private boolean cancelMorpho() {
        int ret = this.getDeviceApi().MorphoCancel();
        return ret == 0;
    }

    /**
     * Joins the directory and file name with the platform separator, for example "/sdcard/fp" and
     * "a.wsq" give "/sdcard/fp/a.wsq", and returns the native status unchanged.
     */
    public final int morphoGrab(char counter, String destDir, String imgName) {
        String wsqPath = PathBuilder.of(destDir).append(File.separator).append(imgName).toString();
        int ret = this.getDeviceApi().MorphoGrab(counter, wsqPath);
        return ret;
    }

    public final byte[] morphoCapture(char counter, char flat) {
        byte[] data = this.getDeviceApi().MorphoCapture(counter, flat);
        return data;
    }

    public final byte[] morphoCapturePkComp(char counter, char flat) {
        byte[] data = this.getDeviceApi().MorphoCapturePKComp(counter, flat);
        return data;
    }

    public final byte[] morphoVerifyPkComp(char counter, byte[] data, int len) {
        byte[] templateData = this.getDeviceApi().MorphoVerifyPKComp(counter, data, len);
        return templateData;
    }

    /**
     * Returns a two-element {user, template} array on success, or a one-element array holding the
     * native error code as text; IdentificationThread tells them apart by length.
     */
    public final String[] morphoIdentify3(char counter) {
        if (debugEnabled) {
            Log.i("DeviceAPI_Fingerprint", "morphoIdentify() begin");
        }

        byte[] data = this.getDeviceApi().MorphoIdentify(counter);
        if (debugEnabled) {
            Log.i("DeviceAPI_Fingerprint", "morphoIdentify() end");
        }

        byte[] tmpBytes = Arrays.copyOfRange(data, 0, 4);
        int ret = HexUtil.bytesToInt(tmpBytes);
        if (ret == 0) {
            // status(4) | user length(1) | user | template length(1) | template
            byte nUserd = data[4];
            // Lengths are single bytes masked with 255 so they read as 0 to 255. For example, with
            // a user length of 3 the user bytes are 5 to 7, the template length is at index 8, and
            // a template length of 10 covers bytes 9 to 18.
            int nUser = nUserd & 255;
            byte[] userArrBytes = Arrays.copyOfRange(data, 4 + 1, 5 + nUser);
            byte nTemplated = data[5 + nUser];
            int nTemplate = nTemplated & 255;
            byte[] templateArrBytes = Arrays.copyOfRange(data, 6 + nUser, 6 + nTemplate + nUser);
            char[] user = HexUtil.bytesToChars(userArrBytes, userArrBytes.length);
            char[] template = HexUtil.bytesToChars(templateArrBytes, templateArrBytes.length);
            String[] strArr = new String[]{new String(user), new String(template)};
            if (debugEnabled) {
                Log.i("DeviceAPI_Fingerprint", "morphoIdentify() ok");
            }

            return strArr;
        } else {
            Log.e("DeviceAPI_Fingerprint", "morphoIdentify() err:" + ret);
            // The error code is returned as text so the caller can parse it back and report it as
            // a status.
            return new String[]{String.valueOf(ret)};
        }
    }

    /**
     * Encodes id and name as length-prefixed char arrays. userId 42 becomes {2, '4', '2'} and name
     * "Ann" becomes {3, 'A', 'n', 'n'}. Any non-zero result is logged and returned as the action
     * status.
     */
    public final int morphoEnroll3(int userId, String userName, char counter, String fingerTemplatePath, String imgName) {
        int actionStatus = 0;
        // A null userName would throw here; EnrollThread rules that out before calling.
        char[] id = ("" + userId).toCharArray();
        char[] name = userName.toCharArray();
        char[] newId = new char[id.length + 1];
        char[] newName = new char[name.length + 1];
        newId[0] = (char)id.length;

        int ret;
        for(ret = 0; ret < id.length; ++ret) {
            newId[ret + 1] = id[ret];
        }

        newName[0] = (char)name.length;

        for(ret = 0; ret < name.length; ++ret) {
            newName[ret + 1] = name[ret];
        }

        ret = 0;
        // The last native argument is a save-image flag: 1 with the joined .wsq path when both
        // directory and name are given, otherwise 0 with an empty path. The ret variable is reused
        // from the copy loops to hold that flag and then the native result.
        if (fingerTemplatePath != null && fingerTemplatePath.length() > 0 && imgName != null && imgName.length() > 0) {
            String wsqFilePath = PathJoiner.join(PathBuilder.of(fingerTemplatePath), File.separator, imgName);
            ret = 1;
            ret = this.getDeviceApi().MorphoEnroll(counter, newId, newName, wsqFilePath, ret);
        } else {
            ret = 0;
            ret = this.getDeviceApi().MorphoEnroll(counter, newId, newName, "", ret);
        }

        if (ret == 0) {
            Log.i("DeviceAPI_Fingerprint", "morphoEnroll() succ");
        } else {
            ErrorLogger.log("morphoEnroll() err:", ret, "DeviceAPI_Fingerprint");
        }

        actionStatus = ret;
        return actionStatus;
    }

    /**
     * Worker for startTemplateVerify; it holds the caller's template array as given.
     */
    public class TemplateVerifyThread extends Thread {
        public byte[] template;

        public TemplateVerifyThread(byte[] temp) {
            this.template = temp;
        }

        public boolean verifyTemplate(byte[] template) {
            // Resetting to 256 makes nextCounter return 0 for this action.
            FingerprintDevice.this.counter = 256;
            // The whole native reply is turned into an int by bytesToInt and treated as the
            // status; that status is also posted as an intermediate message before completion.
            int ret = HexUtil.bytesToInt(FingerprintDevice.this.morphoVerifyPkComp(FingerprintDevice.this.nextCounter(), template, template.length));
            FingerprintDevice.this.sendStatus(ret, 5);
            return ret == 0;
        }

        @Override
        public void run() {
            // The poll thread starts before the blocking verify call so device prompts reach the
            // callback while the call waits.
            MessagePollThread messageThread = FingerprintDevice.this.new MessagePollThread(5);
            messageThread.start();
            if (FingerprintDevice.this.timeOut > 0) {
                FingerprintDevice.TimeoutThread timeoutThread = FingerprintDevice.this.new TimeoutThread(FingerprintDevice.this.timeOut);
                timeoutThread.start();
            }

            boolean succ = this.verifyTemplate(this.template);
            if (succ) {
                FingerprintDevice.this.sendComplete(true, "", "", (byte[])null, FingerprintDevice.this.okStatus, 5);
            } else {
                FingerprintDevice.this.sendComplete(false, "", "", (byte[])null, FingerprintDevice.this.errFailed, 5);
            }

            // Cleared last so the poll and timeout threads keep running until the completion
            // message has been posted.
            FingerprintDevice.running = false;
        }
    }

    /**
     * Worker for both startEnroll overloads; the two-argument constructor sets empty path and
     * image name, so morphoEnroll3 takes its no-image branch.
     */
    public class EnrollThread extends Thread {
        public String fingerTemplatePath;
        public String imgName;
        public int userId;
        public String userName;

        /**
         * The native status is posted first. Negative and positive statuses both give false, and
         * only 0 gives true.
         */
        public final boolean enrollFinger(String fingerTemplatePath, String imgName) {
            FingerprintDevice.this.counter = 256;
            int iStatus = FingerprintDevice.this.morphoEnroll3(this.userId, this.userName, FingerprintDevice.this.nextCounter(), fingerTemplatePath, imgName);
            FingerprintDevice.this.sendStatus(iStatus, 2);
            if (iStatus < 0) {
                return false;
            } else {
                return iStatus == 0;
            }
        }

        @Override
        public void run() {
            // A negative userId or a missing or empty userName reports status 203 and a failed
            // completion without any native call.
            if (this.userId >= 0 && this.userName != null && !this.userName.isEmpty()) {
                // On valid input the poll and optional timeout threads start before the blocking
                // enroll call.
                MessagePollThread messageThread = FingerprintDevice.this.new MessagePollThread(2);
                messageThread.start();
                if (FingerprintDevice.this.timeOut > 0) {
                    FingerprintDevice.TimeoutThread timeoutThread = FingerprintDevice.this.new TimeoutThread(FingerprintDevice.this.timeOut);
                    timeoutThread.start();
                }

                boolean succ = this.enrollFinger(this.fingerTemplatePath, this.imgName);
                if (succ) {
                    FingerprintDevice.this.sendComplete(true, "", "", (byte[])null, FingerprintDevice.this.okStatus, 2);
                } else {
                    FingerprintDevice.this.sendComplete(false, "", "", (byte[])null, FingerprintDevice.this.errFailed, 2);
                }

                FingerprintDevice.running = false;
            } else {
                // The invalid-input path still clears running, so a later start call is accepted.
                FingerprintDevice.this.sendStatus(203, 2);
                FingerprintDevice.this.sendComplete(false, "", "", (byte[])null, FingerprintDevice.this.errFailed, 2);
                FingerprintDevice.running = false;
            }

        }

        public EnrollThread(int userId, String userName) {
            this.fingerTemplatePath = "";
            this.imgName = "";
            this.userId = userId;
            this.userName = userName;
        }

        public EnrollThread(int userId, String userName, String fingerTemplatePath, String imgName) {
            this.userId = userId;
            this.userName = userName;
            this.fingerTemplatePath = fingerTemplatePath;
            this.imgName = imgName;
        }
    }

    /**
     * Worker for startIdentification; it completes with okStatus and the matched id, or with
     * errIdentify.
     */
    public class IdentificationThread extends Thread {
        public String[] getData() {
            String[] data = null;
            FingerprintDevice.this.counter = 256;
            data = FingerprintDevice.this.morphoIdentify3(FingerprintDevice.this.nextCounter());
            // A two-element result means success and posts status 0; otherwise the single element
            // is the native error code, posted as the status before null is returned.
            if (data.length == 2) {
                if (FingerprintDevice.debugEnabled) {
                    Log.i("DeviceAPI_Fingerprint", "ThreadIdentification 11");
                }

                FingerprintDevice.this.sendStatus(0, 4);
                return data;
            } else {
                if (FingerprintDevice.debugEnabled) {
                    Log.i("DeviceAPI_Fingerprint", "ThreadIdentification 22");
                }

                int iStatus = Integer.parseInt(data[0]);
                FingerprintDevice.this.sendStatus(iStatus, 4);
                return null;
            }
        }

        @Override
        public void run() {
            MessagePollThread messageThread = FingerprintDevice.this.new MessagePollThread(4);
            messageThread.start();
            if (FingerprintDevice.this.timeOut > 0) {
                FingerprintDevice.TimeoutThread timeoutThread = FingerprintDevice.this.new TimeoutThread(FingerprintDevice.this.timeOut);
                timeoutThread.start();
            }

            String[] data = this.getData();
            if (FingerprintDevice.debugEnabled) {
                Log.i("DeviceAPI_Fingerprint", "getData()执行完成");
            }

            if (data == null) {
                // errIdentify (-3) separates a failed identification from the generic errFailed
                // used by the other actions.
                FingerprintDevice.this.sendComplete(false, "", "", (byte[])null, FingerprintDevice.this.errIdentify, 4);
            } else {
                FingerprintDevice.this.sendComplete(true, data[0], data[1], (byte[])null, FingerprintDevice.this.okStatus, 4);
            }

            FingerprintDevice.running = false;
        }
    }

    /**
     * Worker for startPtCapturePKComp. iStatus starts as errFailed and is overwritten by
     * captureWithPkComp before the completion is sent.
     */
    public class PkCaptureThread extends Thread {
        public char flag = 0;
        public int iStatus = FingerprintDevice.this.errFailed;

        /**
         * Reads the native reply as a 4-byte status, a 4-byte length, then the payload. A negative
         * status and a positive status are handled the same way, and only 0 returns data.
         */
        public final byte[] captureWithPkComp(char flat) {
            FingerprintDevice.this.counter = 256;
            byte[] tmpData = FingerprintDevice.this.morphoCapturePkComp(FingerprintDevice.this.nextCounter(), flat);
            byte[] tempData = tmpData;
            byte[] tmpBytes = Arrays.copyOfRange(tmpData, 0, 4);
            int ret = HexUtil.bytesToInt(tmpBytes);
            if (ret < 0) {
                this.iStatus = FingerprintDevice.this.errFailed;
                FingerprintDevice.this.sendStatus(ret, 3);
                return null;
            } else if (ret == 0) {
                this.iStatus = FingerprintDevice.this.okStatus;
                FingerprintDevice.this.sendStatus(0, 3);
                // The payload is copied from offset 8 for the stated length; for example, length
                // 512 gives bytes 8 to 519.
                tmpData = Arrays.copyOfRange(tmpData, 8, HexUtil.bytesToInt(Arrays.copyOfRange(tempData, 4, 8)) + 8);
                return tmpData;
            } else {
                this.iStatus = FingerprintDevice.this.errFailed;
                FingerprintDevice.this.sendStatus(ret, 3);
                return null;
            }
        }

        @Override
        public void run() {
            MessagePollThread messageThread = FingerprintDevice.this.new MessagePollThread(3);
            messageThread.start();
            if (FingerprintDevice.this.timeOut > 0) {
                FingerprintDevice.TimeoutThread timeoutThread = FingerprintDevice.this.new TimeoutThread(FingerprintDevice.this.timeOut);
                timeoutThread.start();
            }

            byte[] data = this.captureWithPkComp(this.flag);
            if (data == null) {
                FingerprintDevice.this.sendComplete(false, "", "", data, this.iStatus, 3);
            } else {
                FingerprintDevice.this.sendComplete(true, "", "", data, this.iStatus, 3);
            }

            FingerprintDevice.running = false;
        }

        /**
         * The boolean is stored as char 1 or 0 because the native capture takes a char flag.
         */
        public PkCaptureThread(boolean needFlat) {
            if (needFlat) {
                this.flag = 1;
            } else {
                this.flag = 0;
            }

        }
    }

    /**
     * Worker for startPtCapture; it uses the same reply layout and status handling as
     * PkCaptureThread but calls the plain native capture.
     */
    public class PtCaptureThread extends Thread {
        public char flag = 0;
        public int iStatus = FingerprintDevice.this.errFailed;

        /**
         * Status 0 returns the payload after the 8-byte header; any other status posts that code
         * and returns null, which the handler reports as failure.
         */
        public final byte[] capturePt(char flat) {
            FingerprintDevice.this.counter = 256;
            byte[] tmpData = FingerprintDevice.this.morphoCapture(FingerprintDevice.this.nextCounter(), flat);
            byte[] tempData = tmpData;
            byte[] tmpBytes = Arrays.copyOfRange(tmpData, 0, 4);
            int ret = HexUtil.bytesToInt(tmpBytes);
            if (ret < 0) {
                this.iStatus = FingerprintDevice.this.errFailed;
                FingerprintDevice.this.sendStatus(ret, 3);
                return null;
            } else if (ret == 0) {
                this.iStatus = FingerprintDevice.this.okStatus;
                FingerprintDevice.this.sendStatus(0, 3);
                tmpData = Arrays.copyOfRange(tmpData, 8, HexUtil.bytesToInt(Arrays.copyOfRange(tempData, 4, 8)) + 8);
                return tmpData;
            } else {
                this.iStatus = FingerprintDevice.this.errFailed;
                FingerprintDevice.this.sendStatus(ret, 3);
                return null;
            }
        }

        @Override
        public void run() {
            MessagePollThread messageThread = FingerprintDevice.this.new MessagePollThread(3);
            messageThread.start();
            if (FingerprintDevice.this.timeOut > 0) {
                FingerprintDevice.TimeoutThread timeoutThread = FingerprintDevice.this.new TimeoutThread(FingerprintDevice.this.timeOut);
                timeoutThread.start();
            }

            byte[] data = this.capturePt(this.flag);
            if (data == null) {
                FingerprintDevice.this.sendComplete(false, "", "", data, this.iStatus, 3);
            } else {
                FingerprintDevice.this.sendComplete(true, "", "", data, this.iStatus, 3);
            }

            FingerprintDevice.running = false;
        }

        public PtCaptureThread(boolean needFlat) {
            if (needFlat) {
                this.flag = 1;
            } else {
                this.flag = 0;
            }

        }
    }

    /**
     * Worker for startGrab; it saves the image to the given directory and reports success through
     * a Boolean completion.
     */
    public class GrabThread extends Thread {
        public int iStatus = FingerprintDevice.this.errFailed;
        public String destDir;
        public String imgName;

        public GrabThread(String destDir, String imgName) {
            this.destDir = destDir;
            this.imgName = imgName;
        }

        /**
         * Status 0 returns true; negative and positive native statuses both set errFailed, post
         * the code and return false.
         */
        public final boolean grabImage(String destDir, String imgName) {
            FingerprintDevice.this.counter = 256;
            Log.i("DeviceAPI_Fingerprint", "ThreadGrab grab");
            int iStatus = FingerprintDevice.this.morphoGrab(FingerprintDevice.this.nextCounter(), destDir, imgName);
            if (iStatus < 0) {
                Log.i("DeviceAPI_Fingerprint", "ThreadGrab iStatus<0");
                this.iStatus = FingerprintDevice.this.errFailed;
                FingerprintDevice.this.sendStatus(iStatus, 1);
                return false;
            } else if (iStatus == 0) {
                Log.i("DeviceAPI_Fingerprint", "ThreadGrab iStatus==0");
                this.iStatus = FingerprintDevice.this.okStatus;
                FingerprintDevice.this.sendStatus(0, 1);
                return true;
            } else {
                Log.i("DeviceAPI_Fingerprint", "ThreadGrab else");
                this.iStatus = FingerprintDevice.this.errFailed;
                FingerprintDevice.this.sendStatus(iStatus, 1);
                return false;
            }
        }

        @Override
        public void run() {
            Log.i("DeviceAPI_Fingerprint", "ThreadGrab run true");
            FingerprintDevice.MessagePollThread messageThread = FingerprintDevice.this.new MessagePollThread(1);
            messageThread.start();
            if (FingerprintDevice.this.timeOut > 0) {
                Log.i("DeviceAPI_Fingerprint", "ThreadGrab timeOut = " + FingerprintDevice.this.timeOut);
                FingerprintDevice.TimeoutThread timeoutThread = FingerprintDevice.this.new TimeoutThread(FingerprintDevice.this.timeOut);
                timeoutThread.start();
            }

            boolean succ = this.grabImage(this.destDir, this.imgName);
            if (succ) {
                Log.i("DeviceAPI_Fingerprint", "ThreadGrab onComplete true");
                FingerprintDevice.this.sendComplete(true, "", "", (byte[])null, this.iStatus, 1);
            } else {
                Log.i("DeviceAPI_Fingerprint", "ThreadGrab onComplete false");
                FingerprintDevice.this.sendComplete(false, "", "", (byte[])null, this.iStatus, 1);
            }

            // Clearing running here ends the poll loop and the timeout loop on their next pass.
            FingerprintDevice.running = false;
        }
    }

    /**
     * Watchdog started per action when timeOut is above 0; it stops the device if the action is
     * still running once the time is up.
     */
    public class TimeoutThread extends Thread {
        public int timeout = 0;
        public long startTime;

        public TimeoutThread(int timeOut) {
            this.startTime = System.currentTimeMillis();
            // Seconds are turned into milliseconds, and the clock starts at construction; for
            // example, setTimeOut(10) gives 10000 ms.
            this.timeout = timeOut * 1000;
        }

        @Override
        public void run() {
            if (FingerprintDevice.isDebug()) {
                LogUtil.log(new StringBuilder("开始超时时间线程 runing="), FingerprintDevice.running, "DeviceAPI_Fingerprint");
            }

            // Exits quietly once the worker clears running, so an action that finishes in time
            // leaves the device untouched.
            while(FingerprintDevice.running) {
                long tempNow = System.currentTimeMillis() - this.startTime;
                // The check uses a strict greater-than, so the stop fires on the first 50 ms poll
                // after the limit passes.
                if (tempNow > (long)this.timeout) {
                    if (FingerprintDevice.debugEnabled) {
                        Log.i("DeviceAPI_Fingerprint", "已经超时停止采集TimeOutThread====>  stopPtCapture=");
                    }

                    // Only the stop is requested here; the worker's blocking call still returns
                    // and sends the completion and clears running.
                    FingerprintDevice.this.stopMorpho();
                    return;
                }

                boolean debug = FingerprintDevice.debugEnabled;

                try {
                    // Polls every 50 ms; an interruption is only printed and the loop goes on.
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (FingerprintDevice.debugEnabled) {
                LogUtil.log(new StringBuilder("指纹采集成功,停止超时时间线程 runing="), FingerprintDevice.running, "DeviceAPI_Fingerprint");
            }

        }
    }

    /**
     * Relays device statuses for one action while it runs; messageCode is the action code used for
     * each status message.
     */
    public class MessagePollThread extends Thread {
        public int messageCode;

        public MessagePollThread(int messageCode) {
            this.messageCode = messageCode;
        }

        @Override
        public void run() {
            // Starts at 0, so an initial device status of 0 is not forwarded until another value
            // has been seen.
            int isstatus = 0;

            while(FingerprintDevice.isRunning()) {
                int tempStatus = FingerprintDevice.this.getDeviceApi().MorphoFingerMessage();
                // -1 is treated as no new status, and a repeated value is suppressed. Only changes
                // are posted, so the sequence 5, 5, 7 produces two messages.
                if (tempStatus != -1 && isstatus != tempStatus) {
                    FingerprintDevice.this.sendStatus(tempStatus, this.messageCode);
                    if (FingerprintDevice.debugEnabled) {
                        Log.i("DeviceAPI_Fingerprint", "MorphoMessage  isstatus=" + tempStatus);
                    }
                    isstatus = tempStatus;
                }

                try {
                    // Polls every 20 ms until the worker clears running.
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
