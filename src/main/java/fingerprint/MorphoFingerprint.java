/*
 * Drives a fingerprint module through DeviceAPI calls and reports progress and results to
 * caller-registered callbacks through an Android Handler. Each start method checks the static
 * running flag, sets it, and launches one worker thread that issues a single blocking device
 * command. Alongside the worker, a PollThread relays device status changes, and when timeOut is
 * positive a TimeoutThread stops the command once the limit passes. Workers post intermediate
 * messages through sendMsg and a final one through notifyComplete, each tagged with the
 * operation's what code, and handleMessage routes them to the matching callback. Workers clear
 * running when they finish, which also ends the poll and timeout loops, while queries such as
 * descriptor, PIDSN and security level parse a status-prefixed byte array from the device.
 */
package fingerprint;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rscja.deviceapi.FingerprintWithMorpho;
import com.rscja.deviceapi.FingerprintWithMorpho.EnrollCallBack;
import com.rscja.deviceapi.FingerprintWithMorpho.GrabCallBack;
import com.rscja.deviceapi.FingerprintWithMorpho.IdentificationCallBack;
import com.rscja.deviceapi.FingerprintWithMorpho.PtCaptureCallBack;
import com.rscja.deviceapi.FingerprintWithMorpho.TemplateVerifyCallBack;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IFingerprintWithMorpho;
import com.rscja.team.mtk.deviceapi.DeviceAPI;

import config2.DeviceConfig;
import log.ErrorLogger;
import path.PathBuilder;
import ui.PathJoiner;
import util2.HexUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * 指纹模块管理类
 */
public class MorphoFingerprint extends PoweredDevice implements IFingerprintWithMorpho {
    //对外的指纹操作回调
    public GrabCallBack grabCallBack = null;
    /**
     * The callbacks are plain public fields read by sendMsg, notifyComplete and handleMessage at
     * the moment they run, so a null callback makes those methods drop that operation's messages,
     * and replacing one mid-operation redirects later messages.
     */
    public EnrollCallBack enrollCallBack = null;
    public PtCaptureCallBack ptCaptureCallBack = null;
    public TemplateVerifyCallBack templateVerifyCallBack = null;
    public IdentificationCallBack identificationCallBack = null;

    //指纹对应的逻辑命令
    public final int grabWhat = 1;
    /**
     * These what codes tag every Message so handleMessage can pick the callback; the isStatus
     * argument of sendMsg and notifyComplete must be one of them.
     */
    public final int enrollWhat = 2;
    public final int ptCaptureWhat = 3;
    public final int identifyWhat = 4;
    public final int verifyWhat = 5;

    //标志
    public static MorphoFingerprint instance;
    /**
     * Read once from HexUtil.debug when the class loads; it gates the debug-only log lines below,
     * while some logs are written regardless.
     */
    public static boolean debug = HexUtil.debug;
    /**
     * Static, so shared by every operation and instance: a start method sets it before its worker
     * starts and the worker clears it at its end. While it is true, new operations get status 202,
     * security level and erase calls are refused, and PollThread and TimeoutThread keep looping.
     */
    public static boolean running = false;
    /**
     * Holds the last value handed out by nextSequence; each worker first sets it to 256 so that
     * the next value wraps to 0.
     */
    public char sequence = 0;

    //指纹操作的执行结果状态
    public int successStatus = 0;
    /**
     * These codes travel as Message.arg2 to the onComplete callbacks: successStatus when the
     * device command returned 0, errorStatus for other failures, errorFailed for a failed
     * identification.
     */
    public int errorCancelled = -2;
    public int errorStatus = -1;
    public int errorFailed = -3;   //指纹操作失败

    public DeviceConfig config;
    /**
     * Timeout in seconds for each operation; the default 0 means no TimeoutThread is started.
     * setTimeOut only accepts 5 or more, and only while idle.
     */
    public int timeOut;
    public static final String logTag = "DeviceAPI_Fingerprint";

    /**
     * These values match the arg1 tags used in messages: 2 marks an intermediate status from
     * sendMsg and 3 a completion from notifyComplete.
     */
    public final int codeStart = 1;
    public final int codeInfo = 2;
    public final int codeComplete = 3;

    /**
     * Double-checked lazy creation; because the method is itself synchronized on the class, the
     * inner lock on the same class object is simply re-entered. If the constructor throws, the
     * stack trace is printed and instance stays null, so this returns null and the next call tries
     * again.
     */
    public static synchronized MorphoFingerprint getInstance() throws ConfigurationException {
        if (instance == null) {
            synchronized (MorphoFingerprint.class) {
                if (instance == null) {
                    try {
                        instance = new MorphoFingerprint();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public MorphoFingerprint() throws ConfigurationException {
        // The configuration supplies the device name and port that init and free pass to the
        // device.
        config = DeviceConfig.createFingerprint();
    }

    /**
     * 发送指纹对应的处理Handler的中间状态消息，仅在已注册对应的回调时发送
     *
     * @param msg      状态码（中间状态或错误状态码）
     * @param isStatus 指纹操作类型（消息的what）
     */
    private void sendMsg(int msg, int isStatus) {
        // Intermediate messages for an operation with no registered callback are dropped here;
        // verifyWhat is not among the checked codes, so verify messages are always posted and
        // handleMessage discards them when templateVerifyCallBack is null.
        if (isCallbackMissing(isStatus)) {
            return;
        }
        if (debug) {
            Log.i(logTag, "sendMsg msg=" + msg);
        }
        Message m = Message.obtain();
        m.arg1 = 2; /*表示非开始也非结束的中间步骤*/
        m.what = isStatus;
        // The status code is boxed into obj; handleMessage reads it back with
        // Integer.parseInt(obj.toString()).
        m.obj = msg;
        handler.sendMessage(m);
    }

    /**
     * Returns true when isStatus names enroll, capture, identify or grab and the matching callback
     * field is null; any other code, verifyWhat included, yields false.
     */
    private boolean isCallbackMissing(int isStatus) {
        if (isStatus == enrollWhat && enrollCallBack == null) {
            if (debug) {
                Log.i(logTag, "what==iENROLLL && enrollCallBack==null");
            }
            return true;
        }
        if (isStatus == ptCaptureWhat && ptCaptureCallBack == null) {
            if (debug) {
                Log.i(logTag, "what==iPTCAPTURE && ptCaptureCallBack==null");
            }
            return true;
        }
        if (isStatus == identifyWhat && identificationCallBack == null) {
            if (debug) {
                Log.i(logTag, "what==iIDENTIFICATION && identificationCallBack==null");
            }
            return true;
        }
        if (isStatus == grabWhat && grabCallBack == null) {
            if (debug) {
                Log.i(logTag, "what==iGRAB && grabCallBack==null");
            }
            return true;
        }
        return false;
    }


    /**
     * 获取配套使用的DeviceAPI实例
     */
    public DeviceAPI device() {
        // Every device call in this class obtains the DeviceAPI through this method instead of
        // keeping a reference.
        return DeviceAPI.a();
    }

    /**
     * 用于处理中间过程状态和结果回调的属性对象
     */
    public Handler handler = new Handler() {
        // The Handler is built without an explicit Looper in a field initializer, so this runs on
        // the Looper of the thread that created the object. It dispatches on what to pick the
        // callback, then on arg1: 2 calls messageInfo with the text from
        // FingerprintWithMorpho.getStatusMsg and the raw code, and 3 calls onComplete with arg2 as
        // the result code. A null callback makes the message vanish.
        @Override
        public void handleMessage(Message msg) {
            if (debug) {
                Log.i(logTag, "handler---->handleMessage");
            }
            if (msg.what == grabWhat) {// 采集图像
                if (grabCallBack == null) {
                    return;
                }
                switch (msg.arg1) {
                    case 2:
                        //中间状态
                        int isStatus = Integer.parseInt(msg.obj.toString());
                        grabCallBack.messageInfo(FingerprintWithMorpho.getStatusMsg(isStatus), isStatus);
                        break;
                    case 3:
                        // For grab completions obj is the Boolean success flag set by
                        // notifyComplete; both branches pass that flag through unchanged.
                        if (!(Boolean) msg.obj) {//异常返回
                            grabCallBack.onComplete(false, msg.arg2);
                        } else {
                            grabCallBack.onComplete(true, msg.arg2);//正常返回
                        }
                }
            } else if (msg.what == enrollWhat) {// 指纹登录注册
                if (enrollCallBack == null) {
                    return;
                }
                switch (msg.arg1) {
                    case 2:
                        int iStatus = Integer.parseInt(msg.obj.toString());
                        enrollCallBack.messageInfo(FingerprintWithMorpho.getStatusMsg(iStatus), iStatus);
                        break;
                    case 3:
                        // obj is a Boolean here, so toString followed by parseBoolean recovers the
                        // flag.
                        enrollCallBack.onComplete(Boolean.parseBoolean(msg.obj.toString()), msg.arg2);
                        break;
                }
            } else if (msg.what == ptCaptureWhat) {// 指纹特征值采集
                if (ptCaptureCallBack == null) {
                    return;
                }
                switch (msg.arg1) {
                    case 2:
                        int iStatus = Integer.parseInt(msg.obj.toString());
                        ptCaptureCallBack.messageInfo(FingerprintWithMorpho.getStatusMsg(iStatus), iStatus);
                        break;
                    case 3:
                        // notifyComplete puts the worker's byte array, or null, into obj; null
                        // marks a failed capture.
                        byte[] iTemplate = (byte[]) msg.obj;
                        if (iTemplate == null) {
                            ptCaptureCallBack.onComplete(false, null, msg.arg2);
                        } else {
                            ptCaptureCallBack.onComplete(true, iTemplate, msg.arg2);
                        }
                        break;
                }
            } else if (msg.what == identifyWhat) {// 指纹唯一性比对
                if (debug) {
                    Log.i(logTag, "iIDENTIFICATION");
                }
                if (identificationCallBack == null) {
                    if (debug) {
                        Log.i(logTag, "identificationCallBack==null");
                    }
                    return;
                }
                if (debug) {
                    Log.i(logTag, "identificationCallBack2222 msg.arg1=" + msg.arg1);
                }
                switch (msg.arg1) {
                    case 3:
                        // On success obj is {userID, userName} from notifyComplete and mss[0] is
                        // parsed with Integer.parseInt, so the ID text must parse as an int; a
                        // null obj reports failure with ID -1 and an empty name.
                        String mss[] = (String[]) msg.obj;
                        if (mss != null) {
                            identificationCallBack.onComplete(true, Integer.parseInt(mss[0]), mss[1], msg.arg2);
                        } else {
                            identificationCallBack.onComplete(false, -1, "", msg.arg2);
                        }
                        break;
                    case 2:
                        if (debug) {
                            Log.i(logTag, "发送消息");
                        }
                        int iStatus = Integer.parseInt(msg.obj.toString());
                        identificationCallBack.messageInfo(FingerprintWithMorpho.getStatusMsg(iStatus), iStatus);
                        if (debug) {
                            Log.i(logTag, "发送消息完成");
                        }
                        break;
                }
            } else if (msg.what == verifyWhat) {// 指纹验证
                if (templateVerifyCallBack == null) {
                    return;
                }
                switch (msg.arg1) {
                    case 2:
                        int iStatus = Integer.parseInt(msg.obj.toString());
                        templateVerifyCallBack.messageInfo(FingerprintWithMorpho.getStatusMsg(iStatus), iStatus);
                        break;
                    case 3:
                        templateVerifyCallBack.onComplete(Boolean.parseBoolean(msg.obj.toString()), msg.arg2);
                        break;
                }
            }
        }
    };

    /**
     * 指纹模块上电
     */
    @Override
    public synchronized boolean init() {
        // Opens the module with the configured device name, port and the fixed value 9600; a
        // return of 0 is the only success and is the only case that calls setPowerOn(true).
        int iStatus = device().MorphoFingerInit(config.getDeviceName(), config.getPort(), 9600);
        if (iStatus == 0) {
            Log.i(logTag, "initMorpho() succ");
            this.setPowerOn(true);
            return true;
        } else {
            Log.e(logTag, "initMorpho() err:" + iStatus);
            return false;
        }
    }

    /**
     * 指纹模块下电
     */
    @Override
    public boolean free() {
        // Releases the module by device name; only a 0 return clears the power state, and
        // otherwise the code is logged and the state is left as it was.
        int iStatus = device().MorphoFingerFree(config.getDeviceName());
        if (iStatus == 0) {
            Log.i(logTag, "free() succ");
            this.setPowerOn(false);
            return true;
        } else {
            ErrorLogger.log("free() err:", iStatus, logTag);
            return false;
        }
    }

    /**
     * 获取指纹模块的当前状态
     */
    @Override
    public boolean isPowerOn() {
        // Returns the stored powerOn field rather than querying the hardware.
        return powerOn;
    }

    /**
     * 停止当前的指纹操作
     */
    public final boolean morphoStop() {
        // Returns true only when the device reports 0; TimeoutThread calls this to abort an
        // operation that ran past its limit.
        return device().MorphoStop() == 0;
    }

    /**
     * 用于停止指纹捕获
     */
    public final boolean morphoCancel() {
        // Returns true only when the device reports 0.
        return device().MorphoCancel() == 0;
    }

    /**
     * 获取指纹模块的描述信息
     */
    @Override
    public synchronized String getMorphoDescriptor() {
        String description = "";
        // The reply starts with a 4-byte status and a 4-byte payload length, followed by the
        // payload; a length of 10, for example, takes bytes 8 through 17 as the text. Any nonzero
        // status leaves the result empty.
        byte[] data = device().MorphoDescriptor();
        int iStatus = HexUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4));
        if (iStatus == 0) {
            byte[] readBuffer = Arrays.copyOfRange(data, 8, HexUtil.bytesToInt(Arrays.copyOfRange(data, 4, 8)) + 8);
            description = new String(readBuffer);
        }
        return description;
    }

    /**
     * 获取指纹模块的PIDSN信息
     */
    @Override
    public synchronized String getMorphoPIDSN() {
        String description = "";
        // Same layout as the descriptor reply: status in bytes 0 to 3, length in bytes 4 to 7,
        // text from byte 8; a nonzero status returns an empty string.
        byte[] data = device().MorphoPIDSN();
        int iStatus = HexUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4));
        if (iStatus == 0) {
            byte[] readBuffer = Arrays.copyOfRange(data, 8, HexUtil.bytesToInt(Arrays.copyOfRange(data, 4, 8)) + 8);
            description = new String(readBuffer);
        }
        return description;
    }

    /**
     * 获取当前的指纹安全等级，操作进行中返回-1
     */
    @Override
    public synchronized int getMorphoSecurityLevel() {
        // Refused while an operation runs, so -1 here means busy rather than a level reported by
        // the device.
        if (running) return -1;
        return device().MorphoGetSecurityLevel();
    }

    /**
     * 设置指纹安全等级
     */
    @Override
    public synchronized boolean setMorphoSecurityLevel(int level) {
        if (running) return false;
        // Only levels 0, 1 and 2 reach the device; anything else, or a busy module, returns false
        // without a device call.
        if (level < 0 || level > 0x02) {
            return false;
        }
        return device().MorphoSetSecurityLevel(level) == 0;
    }

    /**
     * 加载指纹模块密钥（补齐或截断为24字节）
     */
    @Override
    public boolean setMorphoLoadKs(byte[] data) {
        boolean success = false;
        synchronized (this) {
            if (data != null && data.length != 0) {
                int returnValue = -1;
                // The device always receives a 24-byte buffer: with 16 input bytes the first 16
                // are copied and the last 8 stay zero, with 30 only the first 24 are kept, and
                // with exactly 24 the caller's array itself is passed. Null or empty input returns
                // false without calling the device, and the running flag is not checked.
                byte[] keyBuffer = new byte[24];
                int keyLength = 0;
                if (data.length > keyBuffer.length) {
                    keyBuffer = Arrays.copyOfRange(data, 0, keyBuffer.length);
                    keyLength = keyBuffer.length;
                } else if (data.length < keyBuffer.length) {
                    keyLength = data.length;
                } else {
                    keyBuffer = data;
                    keyLength = 24;
                }
                for (int i = 0; i < keyLength; i++) {
                    keyBuffer[i] = data[i];
                }
                returnValue = device().MorphoLoadKs(keyBuffer);
                success = returnValue == 0;
            } else {
                success = false;
            }
        }
        return success;
    }

    /**
     * 清空指纹模块中的指纹库
     */
    @Override
    public boolean morphoEraseAllBase() {
        synchronized (this) {
            // Erasing the stored base is refused while another operation holds the running flag.
            if (running) return false;
            return device().MorphoEraseAllBase() == 0;
        }
    }

    /**
     * 封装(morphoEnroll调用客户传进来的userID)
     */
    public final int morphoEnroll2(int userID, String userName, char isSequence, String imgPath, String imgName) {
        // The ID and name are passed as length-prefixed char arrays, with the char count stored as
        // the first char: for userID 42 and userName "Li", nUserID2 becomes {2, '4', '2'} and
        // UserName2 becomes {2, 'L', 'i'}.
        String nUserID = userID + "";
        char[] UserID = nUserID.toCharArray();
        char[] UserName = userName.toCharArray();

        char[] nUserID2 = new char[UserID.length + 1];
        char[] UserName2 = new char[UserName.length + 1];
        //转换开头标识
        nUserID2[0] = (char) UserID.length;
        for (int i = 0, end = UserID.length, limit = end - 1; i <= limit; i++) {
            nUserID2[i + 1] = UserID[i];
        }
        //转换开头标识
        UserName2[0] = (char) UserName.length;
        for (int i = 0, end = UserName.length, limit = end - 1; i <= limit; i++) {
            UserName2[i + 1] = UserName[i];
        }
        DeviceAPI d = device();
        int status = 0;
        // An image is requested, with 1 as the final argument, only when both directory and file
        // name are non-empty; otherwise an empty path and 0 are passed. Returns 0 on success, or
        // the device's nonzero status unchanged.
        if (imgPath != null && imgPath.length() > 0 && imgName != null && imgName.length() > 0) {
            status = d.MorphoEnroll(isSequence, nUserID2, UserName2, PathJoiner.join(PathBuilder.begin(imgPath), File.separator, imgName), 1);
        } else {
            status = d.MorphoEnroll(isSequence, nUserID2, UserName2, "", 0);
        }
        if (status == 0) {
            Log.i(logTag, "morphoEnroll() succ");
            return 0;
        } else {
            ErrorLogger.log("morphoEnroll() err:", status, logTag);
            return status;
        }
    }

    /**
     * 用于一对多验证，调整ID与姓名
     */
    public final String[] morphoIdentify2(char isSequence) {
        if (debug) {
            Log.i(logTag, "morphoIdentify() begin");
        }
        // Blocks until the device finishes identifying; the first 4 bytes of the reply hold the
        // status.
        byte[] data = device().MorphoIdentify(isSequence);
        if (debug) {
            Log.i(logTag, "morphoIdentify() end");
        }
        byte[] cStatus = Arrays.copyOfRange(data, 0, 4);
        int iStatus = HexUtil.bytesToInt(cStatus);
        if (iStatus == 0) {
            String[] str = new String[2];
            // 数据格式：ID长度(1字节) + ID + 姓名长度(1字节) + 姓名
            int idLength = data[4] & 0xFF;
            // Worked layout: with idLength 2 the ID occupies bytes 5 and 6, the name length sits
            // at byte 7 and the name starts at byte 8. Both lengths are read as unsigned bytes.
            int nameLengthIndex = idLength + 5;
            byte[] readBuffer1 = Arrays.copyOfRange(data, 5, nameLengthIndex);
            int nameStart = idLength + 6;
            byte[] readBuffer2 = Arrays.copyOfRange(data, nameStart, (data[nameLengthIndex] & 0xFF) + nameStart);

            char[] id = HexUtil.bytesToChars(readBuffer1, readBuffer1.length);
            char[] name = HexUtil.bytesToChars(readBuffer2, readBuffer2.length);
            str[0] = new String(id);
            str[1] = new String(name);
            if (debug) {
                Log.i(logTag, "morphoIdentify() ok");
            }
            return str;
        } else {
            Log.e(logTag, "morphoIdentify() err:" + iStatus);
            // Failure returns a one-element array holding the status as text; IdentifyThread tells
            // success from failure by array length 2 versus 1.
            return new String[]{String.valueOf(iStatus)};
        }
    }

    /**
     * 采集指纹特征
     */
    public final byte[] morphoCapture(char isSequence, char isCompound) {
        // Returns the raw device reply; CaptureThread parses its status and length header.
        return device().MorphoCapture(isSequence, isCompound);
    }

    /**
     * 采集指纹特征(PKComp)
     */
    public final byte[] morphoCapturePKComp(char isSequence, char isCompound) {
        return device().MorphoCapturePKComp(isSequence, isCompound);
    }

    /**
     * 用指纹模板进行验证(PKComp)
     */
    public final byte[] morphoVerifyPKComp(char isSequence, byte[] template, int compressionType) {
        return device().MorphoVerifyPKComp(isSequence, template, compressionType);
    }

    /**
     * 调用封装的Grab抓取指纹图片
     * (生成的指纹文件类型为.wsq)
     */
    public final int morphoGrab(char isSequence, String imgPath, String imgName) {
        DeviceAPI d = device();
        // Returns the device status for a grab written to the path built from imgPath, the
        // separator and imgName; when reached through startGrab, the name has already been checked
        // to end in .wsq.
        return d.MorphoGrab(isSequence, PathBuilder.begin(imgPath).append(File.separator).append(imgName).toString());
    }

    /**
     * 指纹特征采集的线程，调用了采集调用的相应命令
     */
    public class CaptureThread extends Thread {
        /**
         * Capture mode passed to the device: 0 for a single capture, 1 when the caller asked for
         * multi.
         */
        public char mode = 0;
        public int resultCode = errorStatus;

        public CaptureThread(boolean multi) {
            if (!multi) {
                mode = 0;
            } else {
                mode = 1;
            }
        }

        public final byte[] capture(char mode) {
            // Setting 256 makes nextSequence wrap straight to 0, so each operation's command is
            // sent with sequence 0.
            sequence = 256;/*大于255*/
            byte[] data = morphoCapture(nextSequence(), mode);
            // Status 0 yields the template bytes from offset 8, with the length read from bytes 4
            // to 7. Any other status, negative or positive, gives null, sets errorStatus and posts
            // an intermediate message carrying that status.
            int iStatus = HexUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4));
            if (iStatus < 0) {
                resultCode = errorStatus;
                sendMsg(iStatus, ptCaptureWhat);
                return null;
            } else if (iStatus == 0) {
                resultCode = successStatus;
                sendMsg(0, ptCaptureWhat);
                return Arrays.copyOfRange(data, 8, HexUtil.bytesToInt(Arrays.copyOfRange(data, 4, 8)) + 8);
            } else {
                resultCode = errorStatus;
                sendMsg(iStatus, ptCaptureWhat);
                return null;
            }
        }

        @Override
        public void run() {
            (new PollThread(ptCaptureWhat)).start();
            // The poll and timeout threads start before the blocking capture and end on their own
            // once running is cleared below.
            if (timeOut > 0) {
                new TimeoutThread(timeOut).start();
            }
            byte[] data = capture(mode);
            // A null result stands for any nonzero device status; the callback then receives
            // success false, a null template and errorStatus.
            if (data == null) {
                MorphoFingerprint.this.notifyComplete(false, "", "", data, resultCode, ptCaptureWhat);
            } else {
                MorphoFingerprint.this.notifyComplete(true, "", "", data, resultCode, ptCaptureWhat);
            }
            // Clearing the shared flag ends this operation's PollThread and TimeoutThread loops
            // and lets the next start call proceed.
            running = false;
        }

    }

    /**
     * (对指纹特征)采集得到套装指纹流的线程
     */
    public class PkCompCaptureThread extends Thread {
        /**
         * Works like CaptureThread but issues the PKComp capture command; its reply is parsed the
         * same way.
         */
        public char mode = 0;
        public int resultCode = errorStatus;

        public PkCompCaptureThread(boolean multi) {
            if (!multi) {
                mode = 0;
            } else {
                mode = 1;
            }
        }

        public final byte[] capturePKComp(char mode) {
            sequence = 256;/*大于255*/
            // Same header as the plain capture reply: status in bytes 0 to 3, payload length in
            // bytes 4 to 7, template from byte 8.
            byte[] data1 = morphoCapturePKComp(nextSequence(), mode);
            int iStatus = HexUtil.bytesToInt(Arrays.copyOfRange(data1, 0, 4));
            if (iStatus < 0) {
                resultCode = errorStatus;
                sendMsg(iStatus, ptCaptureWhat);
                return null;
            } else if (iStatus == 0) {
                resultCode = successStatus;
                sendMsg(0, ptCaptureWhat);
                return Arrays.copyOfRange(data1, 8, HexUtil.bytesToInt(Arrays.copyOfRange(data1, 4, 8)) + 8);
            } else {
                resultCode = errorStatus;
                sendMsg(iStatus, ptCaptureWhat);
                return null;
            }
        }

        @Override
        public void run() {
            (new PollThread(ptCaptureWhat)).start();
            if (timeOut > 0) {
                new TimeoutThread(timeOut).start();
            }
            byte[] data = capturePKComp(mode);
            if (data == null) {
                MorphoFingerprint.this.notifyComplete(false, "", "", data, resultCode, ptCaptureWhat);
            } else {
                MorphoFingerprint.this.notifyComplete(true, "", "", data, resultCode, ptCaptureWhat);
            }
            running = false;
        }


    }

    /**
     * 指纹注册线程，注册结果通过处理器返回
     */
    public class EnrollThread extends Thread {
        /**
         * run only reaches the device when templateId is 0 or more and userName is non-null and
         * non-empty.
         */
        public int templateId;
        public String userName;
        public String directory;
        public String imageName;

        public EnrollThread(int templateId, String userName) {
            this.templateId = templateId;
            this.userName = userName;
            // An empty directory and image name make morphoEnroll2 pass an empty path and skip
            // image saving.
            directory = "";
            imageName = "";
        }

        public EnrollThread(int templateId, String userName, String directory, String imageName) {
            this.templateId = templateId;
            this.userName = userName;
            this.directory = directory;
            this.imageName = imageName;
        }

        public final boolean enrollCapture(String directory, String imageName) {
            sequence = 256;/*大于255*/
            /*调用封装的注册函数，循环采集得到注册信息，注册信息封装在morphoEnroll()中*/
            int iStatus = morphoEnroll2(this.templateId, this.userName, nextSequence(), directory, imageName);
            // The single enroll call blocks while the device collects the finger; its status, 0
            // included, is always posted as an intermediate message before being mapped to true
            // only for 0.
            sendMsg(iStatus, enrollWhat);
            if (iStatus < 0) {
                return false;
            } else if (iStatus == 0) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void run() {
            // The completion carries only successStatus or errorStatus; the device's own code has
            // already been sent through sendMsg.
            if (templateId >= 0 && userName != null && !userName.isEmpty()) {
                (new PollThread(enrollWhat)).start();
                if (timeOut > 0) {
                    new TimeoutThread(timeOut).start();
                }
                if (enrollCapture(directory, imageName)) {
                    notifyComplete(true, "", "", null, successStatus, enrollWhat);
                } else {
                    notifyComplete(false, "", "", null, errorStatus, enrollWhat);
                }
                running = false;
            } else {
                // A negative templateId or a missing or empty userName gets status 203 and a failed
                // completion without calling the device.
                sendMsg(203, enrollWhat);
                notifyComplete(false, "", "", null, errorStatus, enrollWhat);
                running = false;
            }
        }
    }

    /**
     * 循环采集线程获取指纹模块返回值
     */
    public class PollThread extends Thread {
        /**
         * The what code under which status changes are posted.
         */
        public int code;

        public PollThread(int code) {
            this.code = code;
        }

        @Override
        public void run() {
            int temp = 0;
            while (running) {
                // Polls the device about every 20 ms while running. A reading of -1 is ignored,
                // and a status is posted only when it differs from the last one posted, so
                // readings 5, 5, -1, 7 post 5 and then 7. Because temp starts at 0, an initial
                // reading of 0 is never posted.
                int isStatus = device().MorphoFingerMessage();
                // 查询指纹设备状态，当有状态变化时，发送通知
                if (isStatus != -1 && temp != isStatus) {
                    sendMsg(isStatus, code);
                    if (debug) {
                        Log.i(logTag, "MorphoMessage  isstatus=" + isStatus);
                    }
                    temp = isStatus;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * (指纹抓取无返回)执行，请等待进度和结果通知的线程
     */
    public class GrabThread extends Thread {
        /**
         * Starts as errorStatus and is set by grabImage; it becomes arg2 of the completion
         * message.
         */
        public int resultCode = errorStatus;
        public String directory = "";
        public String imageName = "";

        public GrabThread(String directory, String imageName) {
            this.directory = directory;
            this.imageName = imageName;
        }

        public final boolean grabImage(String directory, String imageName) {
            sequence = 256;/*大于255*/
            Log.i(logTag, "ThreadGrab grab");
            // Only 0 counts as success; any negative or positive status is a failure, and in every
            // case the status is posted as an intermediate message.
            int iStatus = morphoGrab(nextSequence(), directory, imageName);
            if (iStatus < 0) {
                Log.i(logTag, "ThreadGrab iStatus<0");
                resultCode = errorStatus;
                sendMsg(iStatus, grabWhat);
                return false;
            } else if (iStatus == 0) {
                Log.i(logTag, "ThreadGrab iStatus==0");
                resultCode = successStatus;
                sendMsg(0, grabWhat);
                return true;
            } else {
                Log.i(logTag, "ThreadGrab else");
                resultCode = errorStatus;
                sendMsg(iStatus, grabWhat);
                return false;
            }
        }

        @Override
        public void run() {
            Log.i(logTag, "ThreadGrab run true");
            (new PollThread(grabWhat)).start();
            if (timeOut > 0) {
                Log.i(logTag, "ThreadGrab timeOut = " + timeOut);
                new TimeoutThread(timeOut).start();
            }
            if (grabImage(directory, imageName)) {
                Log.i(logTag, "ThreadGrab onComplete true");
                notifyComplete(true, "", "", null, resultCode, grabWhat);
            } else {
                Log.i(logTag, "ThreadGrab onComplete false");
                notifyComplete(false, "", "", null, resultCode, grabWhat);
            }
            running = false;
        }
    }

    /**
     * 发送操作完成的结果消息
     */
    public final void notifyComplete(boolean status, String userID, String userName, byte[] template, int resultCode, int isStatus) {
        if (debug) {
            Log.i(logTag, "---------onComplete-------------");
        }
        // Completions share sendMsg's callback check, so an operation without a registered
        // callback posts nothing, verify excepted.
        if (isCallbackMissing(isStatus)) {
            return;
        }
        Message m = Message.obtain();
        m.what = isStatus;
        // arg1 3 marks a completion for handleMessage. obj depends on the operation: a Boolean for
        // enroll, verify and grab, the template array for capture, and {userID, userName} or null
        // for identify. Any other what leaves obj null.
        m.arg1 = 3;
        m.arg2 = resultCode;
        switch (isStatus) {
            case enrollWhat:
                m.obj = status;
                break;
            case ptCaptureWhat:
                m.obj = template;
                break;
            case identifyWhat:
                if (status) {
                    m.obj = new String[]{userID, userName};
                } else {
                    m.obj = null;
                }
                break;
            case verifyWhat:
                m.obj = status;
                break;
            case grabWhat:
                m.obj = status;
                break;
        }
        handler.sendMessage(m);
    }

    /**
     * 用指纹模板进行验证的线程
     * <p/>
     * templateData：指纹模板
     */
    public class VerifyThread extends Thread {
        /**
         * Must be non-null, since verifyTemplate reads its length.
         */
        public byte[] templateData;

        public VerifyThread(byte[] templateData) {
            this.templateData = templateData;
        }

        public boolean verifyTemplate(byte[] data) {
            sequence = 256;/*大于255*/
            // The whole device reply is read as one integer status, and the template's length goes
            // as the third argument. Only 0 counts as a match; every status is also posted as an
            // intermediate message.
            int iStatus = HexUtil.bytesToInt(morphoVerifyPKComp(nextSequence(), data, data.length));
            sendMsg(iStatus, verifyWhat);
            if (iStatus == 0) {// 成功
                return true;
            } else {// 失败
                return false;
            }
        }

        @Override
        public void run() {
            (new PollThread(verifyWhat)).start();
            if (timeOut > 0) {
                new TimeoutThread(timeOut).start();
            }
            if (verifyTemplate(templateData)) {
                notifyComplete(true, "", "", null, successStatus, verifyWhat);
            } else {
                notifyComplete(false, "", "", null, errorStatus, verifyWhat);
            }
            running = false;
        }
    }

    /**
     * 指纹一对多(n)线程（循环循别指纹，成功或不成功跳出）
     */
    public class IdentifyThread extends Thread {

        public String[] identify() {
            sequence = 256;/*大于255*/
            String[] res = morphoIdentify2(nextSequence());
            // A two-element array is a successful match; anything else is the one-element failure
            // array, whose entry is the status text parsed back to an int for the intermediate
            // message.
            if (res.length == 2) {
                if (debug) {
                    Log.i(logTag, "ThreadIdentification 11");
                }
                sendMsg(0, identifyWhat);
                return res;
            } else {
                if (debug) {
                    Log.i(logTag, "ThreadIdentification 22");
                }
                sendMsg(Integer.parseInt(res[0]), identifyWhat);
                return null;
            }
        }

        @Override
        public void run() {
            (new PollThread(identifyWhat)).start();
            if (timeOut > 0) {
                new TimeoutThread(timeOut).start();
            }
            String[] res = identify();
            if (debug) {
                Log.i(logTag, "getData()执行完成");
            }
            if (res == null) {
                // A failed identification completes with errorFailed, while the other workers use
                // errorStatus for failure.
                MorphoFingerprint.this.notifyComplete(false, "", "", null, errorFailed, identifyWhat);
            } else {
                MorphoFingerprint.this.notifyComplete(true, res[0], res[1], null, successStatus, identifyWhat);
            }
            running = false;
        }
    }

    /**
     * 指纹采集超时开始逻辑线程
     */
    public class TimeoutThread extends Thread {
        /**
         * Converted to milliseconds in the constructor, so timeOut 10 gives 10000; startTime is
         * taken when the object is built, just before start.
         */
        public int timeoutMillis = 0;
        public long startTime;

        public TimeoutThread(int timeout) {
            startTime = System.currentTimeMillis();
            timeoutMillis = timeout * 1000;
        }

        @Override
        public void run() {
            if (debug) {
                LogUtil.log(new StringBuilder("开始超时时间线程 runing="), running, logTag);
            }
            // Checks every 50 ms. Once more than timeoutMillis has passed since startTime, it
            // calls morphoStop once and exits, leaving the worker to finish and clear running. If
            // the worker clears running first, the loop ends without stopping anything.
            while (running) {
                long now = System.currentTimeMillis();
                if (now - startTime > timeoutMillis) {
                    if (debug) {
                        Log.i(logTag, "已经超时停止采集TimeOutThread====>  stopPtCapture=");
                    }
                    morphoStop();
                    return;
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (debug) {
                LogUtil.log(new StringBuilder("指纹采集成功,停止超时时间线程 runing="), running, logTag);
            }
        }
    }

    /**
     * 指纹抓取图像,图像存于拟定指定路径
     */
    @Override
    public void startGrab(String imgPath, String imgName) {
        LogUtil.log(new StringBuilder("StartGrab =>runing = "), running, logTag);

        if (debug) {
            LogUtil.log(new StringBuilder("StartGrab =>runing = "), running, logTag);
        }
        // A busy module is answered with status 202 to the grab callback and nothing else happens;
        // the validation below runs only when idle.
        if (running) {
            sendMsg(202, grabWhat);
            return;
        }
        boolean bool = false;
        // A null or empty directory or name, a name not ending in .wsq, or a path that is still
        // not a directory after mkdirs all throw IllegalArgumentException before running is set,
        // so no thread starts.
        if (imgPath != null && imgPath.length() != 0) {
            if (imgName != null && imgName.length() != 0) {
                if (!imgName.endsWith(".wsq")) {
                    throw new IllegalArgumentException("The image format must be wsq!");
                }
                File file = new File(imgPath);
                if (!file.exists()) {
                    // The result of mkdirs is not checked; the isDirectory test below decides.
                    file.mkdirs();
                }
                if (file.isDirectory()) {
                    bool = true;
                }
                if (!bool) {
                    throw new IllegalArgumentException("invalid directory!");
                }
                running = true;
                (new GrabThread(imgPath, imgName)).start();
            } else {
                throw new IllegalArgumentException("invalid directory or invalid imgName!");
            }
        } else {
            throw new IllegalArgumentException("invalid directory or invalid imgName!");
        }
    }

    @Override
    @Deprecated
    public boolean stopPtCapture() {
        // Does nothing and always returns false; morphoStop is the call TimeoutThread uses to
        // abort a command.
        return false;
    }

    @Override
    public void startPtCapture(boolean multi) {
        if (debug) {
            LogUtil.log(new StringBuilder("StartPtCapture =>runing="), running, logTag);
        }
        // Same busy pattern as the other start methods: 202 goes to the capture callback when
        // running, otherwise the flag is claimed and the worker started.
        if (running) {
            sendMsg(202, ptCaptureWhat);
        } else {
            running = true;
            (new CaptureThread(multi)).start();
        }
    }

    @Override
    public void startPtCapturePKComp(boolean multi) {
        if (debug) {
            LogUtil.log(new StringBuilder("StartPtCapture =>runing="), running, logTag);
        }
        if (running) {
            sendMsg(202, ptCaptureWhat);
        } else {
            running = true;
            (new PkCompCaptureThread(multi)).start();
        }
    }

    @Override
    @Deprecated
    public boolean stopEnroll() {
        // Like stopPtCapture: no device call, always false.
        return false;
    }

    @Override
    public void startEnroll(int templateId, String userName) {
        if (debug) {
            LogUtil.log(new StringBuilder("startEnroll =>runing="), running, logTag);
        }
        // The ID and name are validated inside EnrollThread, so invalid arguments still claim
        // running briefly and report 203 through the callback.
        if (running) {
            sendMsg(202, enrollWhat);
        } else {
            running = true;
            (new EnrollThread(templateId, userName)).start();
        }
    }

    @Override
    public void startEnroll(int templateId, String userName, String enrollImgPath, String enrollImgName) throws IOException {
        if (debug) {
            LogUtil.log(new StringBuilder("startEnroll =>runing="), running, logTag);
        }
        // The busy check comes before validation, so a busy module reports 202 even when the path
        // or name is invalid; when idle, the same path rules as startGrab apply.
        if (running) {
            sendMsg(202, enrollWhat);
        } else {
            boolean bool = false;
            if (enrollImgPath != null && enrollImgPath.length() != 0) {
                if (enrollImgName != null && enrollImgName.length() != 0) {
                    if (!enrollImgName.endsWith(".wsq")) {
                        throw new IllegalArgumentException("The image format must be wsq!");
                    }
                    File file = new File(enrollImgPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (file.isDirectory()) {
                        bool = true;
                    }
                    if (!bool) {
                        throw new IllegalArgumentException("invalid directory!");
                    }
                    running = true;
                    (new EnrollThread(templateId, userName, enrollImgPath, enrollImgName)).start();
                } else {
                    throw new IllegalArgumentException("invalid directory or invalid imgName!");
                }
            } else {
                throw new IllegalArgumentException("invalid directory or invalid imgName!");
            }
        }
    }

    @Override
    public synchronized void startTemplateVerify(byte[] imageStream, int resultCode) {
        if (debug) {
            Log.i(logTag, "StartTemplateVerify =>runing=" + running);
        }
        // A nonzero resultCode from the caller is answered with status 203 and no verification
        // starts; only after that is the busy check made.
        if (resultCode != 0) {
            sendMsg(203, verifyWhat);
        } else if (running) {
            sendMsg(202, verifyWhat);
        } else {
            running = true;
            (new VerifyThread(imageStream)).start();
        }
    }

    @Override
    @Deprecated
    public boolean stopIdentification() {
        // Like stopPtCapture: no device call, always false.
        return false;
    }

    @Override
    public void startIdentification() {
        if (debug) {
            LogUtil.log(new StringBuilder("startIdentify =>runing="), running, logTag);
        }
        if (running) {
            sendMsg(202, identifyWhat);
        } else {
            running = true;
            (new IdentifyThread()).start();
        }
    }

    @Override
    public void setGrabCallBack(GrabCallBack grabCallBack) {
        // Stored as given; passing null silences that operation's messages.
        this.grabCallBack = grabCallBack;
    }

    @Override
    public void setPtCaptureCallBack(PtCaptureCallBack ptCaptureCallBack) {
        this.ptCaptureCallBack = ptCaptureCallBack;
    }

    @Override
    public void setPtEnrollCallBack(EnrollCallBack enrollCallBack) {
        this.enrollCallBack = enrollCallBack;
    }

    @Override
    public void setTemplateVerifyCallBack(TemplateVerifyCallBack templateVerifyCallBack) {
        this.templateVerifyCallBack = templateVerifyCallBack;
    }

    @Override
    public void setIdentificationCallBack(IdentificationCallBack identificationCallBack) {
        this.identificationCallBack = identificationCallBack;
    }

    @Override
    public synchronized boolean setTimeOut(int seconds) {
        // Values below 5 are rejected, and the timeout cannot change while an operation runs;
        // returns true only when the value is stored.
        if (seconds < 5) return false;
        if (!running) {
            this.timeOut = seconds;
            return true;
        }
        return false;
    }

    /**
     * Synchronized on this instance; char arithmetic steps the value up and wraps anything past
     * 0xFF back to 0, so from 256 the next value is 0 and from 254 it is 255.
     */
    private synchronized char nextSequence() {
        // 序列值，超过0xFF后从0重新开始
        sequence++;
        if (sequence > 0xFF) {
            sequence = 0;

        }
        return sequence;
    }

}
