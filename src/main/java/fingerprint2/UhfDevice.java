/*
 * Drives a UHF RFID module over a serial port through the shared DeviceAPI object: string and int
 * arguments become the char arrays the native calls take, and their status codes and reply arrays
 * become booleans, ints, strings or UHFTAGInfo objects. init or init_R2000 first powers or
 * initialises the module through initDevice, then opens the UART and marks the instance connected
 * and powered; free closes it and resets both. A successful startInventoryTag sets the shared
 * working flag and, when an inventory callback is set, starts InventoryThread, which polls
 * readTagFromBuffer and posts each tag to a main-looper LocationHandler. startLocation adds a tag
 * filter and a LocationThread that averages RSSI readings every 500 ms; the handler turns each
 * average into a 1–100 value that decays while no new average arrives. readBuffer is shared by
 * both reading paths and is only filled and parsed under the instance lock.
 */
package fingerprint2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.Module;
import com.rscja.deviceapi.UhfBase;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;
import debugging.Logger;
import device.uhf.TextUtils2;
import log.ErrorLogger;
import strings.HexStringJoiner;
import ui.PathJoiner;
import util2.HexUtil;
import util2.MathUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * UHF UART 领域实现。
 * <p>
 * 提供基于 DeviceApi 的 UHF UART 读写/初始化/盘点/定位能力。
 */
public class UhfDevice extends UhfBase implements IUHF, IUHFOfAndroidUart{

    /**
     * Log tag used by every Log call and ErrorLogger call in this class.
     */
    public static final String TAG = PathJoiner.join(new StringBuilder(), HexUtil.SEPARATOR,"UHF");
    /**
     * Number of words at the start of the combined TID field that count as TID; both tag parsers
     * multiply it by 2 to get bytes and report the rest as USER data. With the default 6, a
     * 20-byte field splits into 12 TID bytes and 8 USER bytes. It is changed only by
     * setEPCAndTIDUserModeEx and setEPCAndUserReservedModeEx.
     */
    public int userAddrLength = 6;
    /**
     * When true, both tag parsers move USER into reserved and TID into USER, and leave TID null;
     * only setEPCAndUserReservedModeEx with status 3 turns it on.
     */
    public boolean reservedMode = false;
    /**
     * Gates the verbose logs in getGen2, setGen2, uhfBlockPermalock and uhfGBTagLock.
     */
    public boolean debug = HexUtil.DEBUG;
    /**
     * Created lazily by getInstance and then returned to every caller.
     */
    public static UhfDevice instance = null;
    /**
     * Receives each queued reading from UHFGetReceived_EX2; readTagFromBuffer and
     * LocationThread.readLocation both zero it, fill it and parse it while holding the instance
     * lock, so one reader never sees the other's bytes.
     */
    public byte[] readBuffer = new byte[512];
    public DeviceConfig settings;
    /**
     * Changed only through setConnectStatus, so the connection callback hears every transition.
     */
    public ConnectionStatus connectStatus = ConnectionStatus.DISCONNECTED;
    public ConnectionStatusCallback<Object> connectionCallback = null;
    /**
     * When true, initDevice powers the module through Module.powerOn instead of calling UHFInit,
     * and free powers it off again; set by setPowerOnBySystem and cleared by free.
     */
    public boolean powerOnBySystem = false;
    public Context context = null;
    /**
     * True from a successful startInventoryTag until stopInventory, stopLocation or free; both
     * worker threads loop only while isWorking returns it.
     */
    public boolean working = false;
    public final int modeOne = 1;
    public final int modeZero = 0;
    public final int modeTwo = 2;
    /**
     * Replaced only when null or no longer alive, and cleared by stopLocation.
     */
    public LocationThread locationThread = null;
    /**
     * Cleared by stopInventory and free so the next start with an inventory callback creates a new
     * thread.
     */
    public InventoryThread inventoryThread = null;
    /**
     * Created lazily by startInventoryTag or startLocation and then reused; it carries three kinds
     * of message: 0 for a new RSSI average, 1 for a decay step and 2 for a parsed tag.
     */
    public LocationHandler handler = null;
    public IUHFLocationCallback locationCallback = null;
    /**
     * Last value given to the location callback: set to 1–100 from each average and lowered by 4
     * per decay step, so it can end at 0 or below.
     */
    public int locationValue = 0;
    public IUHFInventoryCallback inventoryCallback = null;
    /**
     * Set true only after a successful UART open and false by free; startLocation refuses to run
     * while it is false.
     */
    public boolean powerOn = false;

    public UhfDevice() throws ConfigurationException {
        // The shared configuration supplies the device name used by initDevice, init and free and
        // the UART path used by both init methods.
        settings = DeviceConfig.getInstance();
    }

    /**
     * 获取单例实例。
     *
     * @return {@code UhfDevice} 全局单例。
     * @throws ConfigurationException 当实例创建失败时抛出。
     */
    public static synchronized UhfDevice getInstance() throws ConfigurationException {
        // The whole method is synchronized on the class, so the first caller creates the instance
        // and every later caller receives that one; if the constructor throws, instance stays null
        // and the next call tries again.
        if (instance == null) {
            synchronized (UhfDevice.class) {
                if (instance == null) {
                    instance = new UhfDevice();
                }
            }
        }
        return instance;
    }



    /**
     * 把平均 RSSI 换算为 1 到 100 之间的定位值。
     */
    private int clampPower(float power) {
        // The average RSSI is shifted by 80 and scaled by 2.25, rounded by MathUtil.round and then
        // clamped. For -60 this gives 20 × 2.25 = 45, so 45; -30 gives 157.5, clamped to 100; -85
        // gives -11.25, clamped to 1.
        float value = MathUtil.round(2, (float) ((power + 100.0F - 20.0F) * 2.25));
        if (value > 100.0F) {
            value = 100.0F;
        } else if (value < 1.0F) {
            value = 1.0F;
        }
        return (int)value;
    }

    private boolean initDevice() {
        // Listeners see CONNECTING before any power or init step; the caller later sets CONNECTED
        // or DISCONNECTED.
        setConnectStatus(ConnectionStatus.CONNECTING);
        int initStatus = 0;
        // With system power the result depends only on Module.powerOn: false reports DISCONNECTED
        // and returns false. A ConfigurationException leaves initStatus at 0, so the method
        // returns true.
        if (this.powerOnBySystem) {
            try {
                if (!Module.getInstance().powerOn(this.context, 3)) {
                    Log.e(TAG, "uhf PowerOn fail!");
                    setConnectStatus(ConnectionStatus.DISCONNECTED);
                    return false;
                }
            } catch (ConfigurationException e) {
            }
        } else {
            // Otherwise the native init gets the configured device name, and only status 0 counts
            // as success.
            initStatus = this.getDeviceApi().UHFInit(this.settings.getDeviceName());
        }
        return initStatus == 0;
    }

    private void setConnectStatus(ConnectionStatus status) {
        // The callback runs before the field is stored, so a callback that calls getConnectStatus
        // still reads the previous state.
        if (this.connectionCallback != null) {
            this.connectionCallback.getStatus(status, "UHF UART");
        }
        this.connectStatus = status;
    }

    private void setWorking(boolean working) {
        this.working = working;
    }

    public  byte[] getVoltage() {
        return getDeviceApi().UHFVerifyVoltage();
    }

    /**
     * 获取底层 `DeviceAPI`。
     *
     * @return 当前进程内共享的 `DeviceAPI` 单例实例。
     */
    public DeviceAPI getDeviceApi() {
        return DeviceAPI.a();
    }

    /**
     * 更新上电状态。
     *
     * @param power 当前是否认为 UHF 模块已上电。
     */
    public void setPowerOn(boolean power) {
        Log.d(TAG, "----------setPowerOn on="+power);
        this.powerOn = power;
    }

    /**
     * 以块方式向电子标签写入数据。
     *
     * @param pwd 访问密码（十六进制字符串）。
     * @param memBank 过滤数据的存储区。
     * @param startAddr 过滤区的起始地址。
     * @param maskAdrLen 过滤数据的长度（位）。
     * @param maskData 过滤数据。
     * @param maskMembank 写入的存储区。
     * @param maskAdr 写入的起始地址。
     * @param maskLen  写入的长度。
     * @param writeData 写入的数据。
     * @return true为成功
     * @see DeviceAPI#UHFBlockWriteData(char[], char, int, int, char[], char, int, int, char[])
     */
    @Override
    public boolean blockWriteData(String pwd, int memBank, int startAddr, int maskAdrLen, String maskData, int maskMembank, int maskAdr, int maskLen, String writeData) {
        boolean result = false;
        // Password and write data must both be non-empty and contain only hex digits, case
        // ignored; otherwise the method returns false without calling the device.
        if (!HexUtil.isEmpty(pwd) && pwd.matches("(?i)[0-9a-f]+") && !HexUtil.isEmpty(writeData) && writeData.matches("(?i)[0-9a-f]+")) {
            String tMaskData;
            if (maskAdrLen > 0) {
                if (HexUtil.isEmpty(maskData)) {
                    return false;
                }
                // The filter length is in bits and is rounded up to whole bytes: 12 bits gives 1 +
                // 1 = 2 bytes. The filter text, measured by TextUtils2.replacedLength with spaces
                // removed, must cover at least that many.
                int maskDataLen = maskAdrLen / 8 + (maskAdrLen % 8 == 0 ? 0 : 1);
                if (TextUtils2.replacedLength(maskData, " ", "", 2) < maskDataLen) {
                    return false;
                }
                tMaskData = maskData;
            } else {
                // A zero or negative filter length means no filter: the length sent is 0 and the
                // mask is the one-byte placeholder "00".
                maskAdrLen = 0;
                tMaskData = "00";
            }

            char[] p = HexUtil.hexToChars(pwd);
            char[] m = HexUtil.hexToChars(tMaskData);
            char[] b = HexUtil.hexToChars(writeData);
            // Bank numbers are narrowed to char for the native call; only status 0 counts as
            // success, and failures are not logged.
            int status_code = getDeviceApi().UHFBlockWriteData(p, (char)memBank, startAddr, maskAdrLen, m, (char)maskMembank, maskAdr, maskLen, b);
            if (status_code == 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean eraseData(String pwd, int memBank, int startAddr, int wordCnt, String writeData, int membank, int fstartAddr, int flen) {
        boolean result = false;
        // The hex check applies to writeData, which serves as the filter data here, so even an
        // unfiltered erase needs non-empty hex in it.
        if (!HexUtil.isEmpty(pwd) && pwd.matches("(?i)[0-9a-f]+") && !HexUtil.isEmpty(writeData) && writeData.matches("(?i)[0-9a-f]+")) {
            String tWriteData = writeData;
            int tWordCnt = wordCnt;
            if (wordCnt > 0) {
                if (HexUtil.isEmpty(writeData)) {
                    return false;
                }

                // wordCnt is used as a filter length in bits and rounded up to bytes: 32 gives 4
                // bytes, 33 gives 5.
                int dataLen = wordCnt / 8 + (wordCnt % 8 == 0 ? 0 : 1);
                if (TextUtils2.replacedLength(writeData, " ", "", 2) < dataLen) {
                    return false;
                }
            } else {
                // With no filter, the count sent is 0 and the filter data is "00".
                tWriteData = "00";
                tWordCnt = 0;
            }

            char[] p = HexUtil.hexToChars(pwd);
            char[] b = HexUtil.hexToChars(tWriteData);
            // The erase targets membank, fstartAddr and flen; the filter count is narrowed to
            // char.
            int status_code = getDeviceApi().UHFEraseDataEx(p, (char)memBank, startAddr, (char)tWordCnt, b, (char)membank, fstartAddr, flen);
            if (status_code == 0) {
                result = true;
            } else {
                ErrorLogger.logError("eraseData() err :", status_code, TAG);
            }
        }
        return result;
    }

    /**
     * 关闭当前 UHF 连接并释放底层资源。
     * <p>
     * UART 版本的释放会关闭串口、停止工作线程，并清理本地状态。
     *
     * @return true为成功
     * @see DeviceAPI#UHFFree(String)
     */
    @Override
    public synchronized boolean free() {
        // The native connection is closed before the flags change; clearing working makes both
        // worker loops stop at their next check, and the thread field is dropped without waiting
        // for the thread to end.
        this.getDeviceApi().UHFCloseAndDisconnect();
        working = false;
        if(inventoryThread!=null)
            inventoryThread = null;
        if(handler!=null)
            this.handler.removeMessages(1);
        boolean powerOffOk = true;
        // Power-off is attempted only when initDevice used system power; a ConfigurationException
        // counts as a failed power-off.
        if (this.powerOnBySystem) {
            try {
                powerOffOk = Module.getInstance().powerOff(this.context, 3);
            } catch (ConfigurationException e) {
                powerOffOk = false;
            }
        }
        // powerOn, the connection status and powerOnBySystem are always reset; the result is
        // that of the power-off, whatever UHFFree reports.
        int status_code =this.getDeviceApi().UHFFree(this.settings.getDeviceName());
        Log.i(TAG, "free()  UHFFree result:" + status_code);
        setPowerOn(false);
        setConnectStatus(ConnectionStatus.DISCONNECTED);
        this.powerOnBySystem = false;
        return powerOffOk;
    }

    /**
     * 根据存储区集合和锁定模式生成锁定码。
     *
     * @param bankList Bank集合(需要锁定的Bank)。
     * @param lockMode 加锁模式，只能为 0x10、0x20、0x30、0x40。
     * @return 锁定码；集合为空或模式为负数时返回 null。
     */
    @Override
    public String generateLockCode(ArrayList<Integer> bankList, int lockMode) {
        // A null or empty list, or a negative mode, returns null before the mode is checked; any
        // other mode outside 0x10, 0x20, 0x30 and 0x40 throws.
        if (bankList == null || bankList.size() == 0 || lockMode < 0x00) return null;
        if (lockMode != 0x10 && lockMode != 0x20 && lockMode != 0x30 && lockMode != 0x40)
            throw new IllegalArgumentException("lockMode error");

        // The code itself is computed by the UhfUsbReader singleton.
        return UhfUsbReader.getInstance().generateLockCode(bankList, lockMode);
    }

    /**
     * 读取当前连续波状态。
     *
     * @return 当前配置的连续波状态；失败返回 -1。
     * @see DeviceAPI#UHFGetCW()
     */
    @Override
    public synchronized int getCW() {
        int value = -1;
        // The reply holds the status in its first element and the state in its second; only status
        // 0 replaces the -1 default.
        char[] values = this.getDeviceApi().UHFGetCW();
        if (values[0] == 0) {
            value = values[1];
        }

        return value;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return this.connectStatus;
    }

    /**
     * 获取当前 EPC+TID+USER 模式配置。
     *
     * @return 模式配置的 3 个字节；失败返回 null。
     * @see DeviceAPI#UHFGetEPCTIDUSERMode()
     */
    @Override
    public byte[] getEPCAndTIDUserMode() {
        char[] status_code = getDeviceApi().UHFGetEPCTIDUSERMode();
        // Status sits in the first element and the three mode values in elements 2 to 4, each
        // narrowed to a byte.
        return status_code != null && status_code[0] == 0 ? new byte[]{(byte)status_code[2], (byte)status_code[3], (byte)status_code[4]} : null;
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] userLengthOut, int[] tidAddrOut, int[] tidLengthOut, int[] userAreaOut) {
        // Each out array is a one-element holder and is skipped when null or empty.
        char[] status_code = getDeviceApi().UHFGetEPCTIDUSERAddrLength();
        if (status_code != null && status_code[0] == 0) {
            // Element 2 is the mode. Mode 1 fills the USER length and TID address; mode 2 also
            // fills the TID length and USER area. Any other mode fills nothing but is still
            // returned.
            switch(status_code[2]) {
                case 1:
                    if (userLengthOut != null && userLengthOut.length > 0) {
                        userLengthOut[0] = status_code[3];
                    }

                    if (tidAddrOut != null && tidAddrOut.length > 0) {
                        tidAddrOut[0] = status_code[4];
                    }
                    break;
                case 2:
                    if (userLengthOut != null && userLengthOut.length > 0) {
                        userLengthOut[0] = status_code[3];
                    }

                    if (tidAddrOut != null && tidAddrOut.length > 0) {
                        tidAddrOut[0] = status_code[4];
                    }

                    if (tidLengthOut != null && tidLengthOut.length > 0) {
                        tidLengthOut[0] = status_code[5];
                    }

                    if (userAreaOut != null && userAreaOut.length > 0) {
                        userAreaOut[0] = status_code[6];
                    }
            }

            return status_code[2];
        } else {
            // -1 marks a null reply or a nonzero status; a successful reply returns the mode even
            // when no holder was filled.
            return -1;
        }
    }

    /**
     * 获取最近一次错误码。
     *
     * @return 底层设备返回的最近一次错误码。
     * @see DeviceAPI#GetLastError()
     */
    @Override
    public int getErrCode() {
        return this.getDeviceApi().GetLastError();
    }

    @Override
    public synchronized int getFrequencyMode() {
        int value = -1;
        // The device's frequency index is mapped to the public mode code that setFrequencyMode
        // accepts, and the two mappings are inverses. Raw 2 returns 4, and setFrequencyMode(4)
        // sends 2 back.
        char[] values = getDeviceApi().UHFGetFrequency_Ex();
        if (values != null && values[0] == 0) {
            int freMode = values[1];
            Log.e(TAG, "getFrequencyMode() freMode :" + freMode);
            switch(values[1]) {
                case 0:
                    freMode = 2;
                    break;
                case 1:
                    freMode = 1;
                    break;
                case 2:
                    freMode = 4;
                    break;
                case 3:
                // Raw 3 and any index not listed are returned unchanged.
                default:
                    freMode = values[1];
                    break;
                case 4:
                    freMode = 8;
                    break;
                case 5:
                    freMode = 22;
                    break;
                case 6:
                    freMode = 50;
                    break;
                case 7:
                    freMode = 128;
                    break;
                case 8:
                    freMode = 51;
                    break;
                case 9:
                    freMode = 52;
            }

            return freMode;
        } else {
            Log.e(TAG, "getFrequencyMode() err :" + (values == null ? -1 : (int) values[0]));
            return value;
        }
    }

    /**
     * 读取当前 Gen2 参数集合。
     *
     * @return Gen2 参数数组；失败时返回底层原始结果。
     * @see DeviceAPI#GetGen2()
     */
    @Override
    public char[] getGen2() {
        if (this.debug) {
            Log.i(TAG, "GetGen2()=========");
        }
        char[] values = getDeviceApi().GetGen2();
        // The second element is the count of parameters after the two-element header, so a count
        // of 14 returns elements 2 to 15.
        if (values[0] == 0) {
            if (this.debug) {
                Log.i(TAG, "result data[0]=" + (int) values[0] + "leng data[1]=" + (int) values[1] + "target data[2]=" + (int) values[2] + ",action data[3]=" + (int) values[3] + ",t data[4]=" + (int) values[4] + ",q data[5]=" + (int) values[5] + ",startQ data[6]=" + (int) values[6] + ",minQ data[7]=" + (int) values[7] + ",maxQ data[8]=" + (int) values[8] + ",dr data[9]=" + (int) values[9] + ",coding data[10]=" + (int) values[10] + ", p data[11]=" + (int) values[11] + ",Sel data[12]=" + (int) values[12] + ",Session data[13]=" + (int) values[13] + ",g data[14]=" + (int) values[14] + ",linkFrequency data[15]=" + (int) values[15]);
            }

            return Arrays.copyOfRange(values, 2, values[1] + 2);
        } else {
            if (this.debug) {
                Log.i(TAG, "error=" + values[0]);
            }

            // On failure the raw reply is returned unchanged, its first element being the nonzero
            // status.
            return values;
        }
    }

    /**
     * 读取当前射频发射功率。
     *
     * @return 当前功率值；失败返回 -1。
     * @see DeviceAPI#UHFGetPower()
     */
    @Override
    public synchronized int getPower() {
        int power = -1;
        // The power value is read from the second element; a null reply or a nonzero status logs
        // the status (-1 for null) and returns -1.
        char[] values = this.getDeviceApi().UHFGetPower();
        if (values != null && values[0] == 0) {
            power = values[1];
        } else {
            Log.e(TAG, "getPower() err :" + (values == null ? -1 : (int) values[0]));
        }

        return power;
    }

    /**
     * 获取协议类型。
     *
     * @return 协议值；失败返回 -1。
     * @see DeviceAPI#UHFGetProtocolType()
     */
    @Override
    public synchronized int getProtocol() {
        int ptl = -1;
        char[] values = getDeviceApi().UHFGetProtocolType();
        if (values[0] == 0) {
            // The protocol value is read from the third element of the reply.
            ptl = values[2];
        }

        return ptl;
    }

    @Override
    public synchronized int[] getPwm() {
        int[] values = getDeviceApi().UHFGetPwm();
        if (values != null && values[0] == 0) {
            // Returns the two values that follow the status: elements 1 and 2.
            return Arrays.copyOfRange(values, 1, 3);
        } else {
            Log.e(TAG, "getPwm() err :" + (values == null ? -1 : values[0]));
            return null;
        }
    }

    /**
     * 读取当前 QT 配置。
     *
     * @return QT 数组；失败时为 {0, 0}，成功时第一项为 1、第二项为 QT 值。
     * @see DeviceAPI#GetQTPara()
     */
    @Override
    public synchronized int[] getQTPara() {
        char[] values = getDeviceApi().GetQTPara();
        // A failure still returns the two-element array, with 0 in its first slot, so callers
        // check that slot rather than null.
        int[] result = new int[]{0, 0};
        if (values != null && values[0] == 0) {
            result[0] = 1;
            result[1] = values[1];
            return result;
        } else {
            Log.e(TAG, "getQTPara() err :" + (values == null ? -1 : (int) values[0]));
            return result;
        }
    }

    @Override
    public synchronized int getRFLink() {
        int rfLink = -1;
        byte[] bytes = getDeviceApi().UHFGetRFLink();
        // The value is a signed byte. A reply holding only the status returns -1 without a log.
        if (bytes != null && bytes[0] == 0) {
            if (bytes.length > 1) {
                rfLink = bytes[1];
            }
        } else {
            Log.e(TAG, "getRFLink() err :" + (bytes == null ? -1 : bytes[0]));
        }

        return rfLink;
    }

    /**
     * 读取模块温度。
     *
     * @return 当前模块温度；失败返回 -1。
     * @see DeviceAPI#GetTemperature()
     */
    @Override
    public synchronized int getTemperature() {
        char[] values = getDeviceApi().GetTemperature();
        if (values != null && values[0] == 0) {
            // Elements 1 and 2 form a 16-bit value in hundredths of a degree, rendered as hex by
            // HexUtil.charsToHex and parsed back in base 16. A high byte of 240 or more is read as
            // below zero: 0xFF, 0x38 gives 65336, so (65535 − 65336) / 100 = 1 and the result is
            // -1. 0x0A, 0x28 gives 2600 / 100 = 26. Integer division drops the fraction.
            if (values[1] >= 240) {
                char[] temp = new char[]{values[1], values[2]};
                return -((65535 - Integer.valueOf(HexUtil.charsToHex(temp, 2), 16)) / 100);
            } else {
                char[] temp = new char[]{values[1], values[2]};
                return Integer.valueOf(HexUtil.charsToHex(temp, 2), 16) / 100;
            }
        } else {
            return -1;
        }
    }

    /**
     * 读取版本信息，并格式化为可读字符串。
     *
     * @return 版本字符串；失败返回 null。
     * @see DeviceAPI#UHFGetHwType()
     */
    @Override
    public synchronized String getVersion() {
        char[] values = getDeviceApi().UHFGetHwType();
        String version = null;
        if (values != null && values[0] == 0) {
            // Element 1 is the length of the version text, which starts at element 2. When its
            // last character is above '9', that character is replaced by its numeric distance from
            // '0'. For length 3 and text "V2A", this gives "V2" + 17 = "V217".
            if (values[values[1]+1] > '9') {
                char[] sk = Arrays.copyOfRange(values, 2, values[1] + 1);
                version = new String(sk) + (values[values[1] + 1] - '0');
            } else {
                char[] sk = Arrays.copyOfRange(values, 2, values[1] + 2);
                version = new String(sk);
            }
        } else {
            Log.e(TAG, "getHardwareType() err:" + (values == null ? -1 : (int) values[0]));
        }

        return version;
    }

    /**
     * 执行 UART 版 UHF 初始化。
     *
     * @return true为成功
     */
    public synchronized boolean init() {
        boolean result = false;
        int status_code;
        // A failed initDevice skips the open entirely and falls through to DISCONNECTED.
        if (this.initDevice()) {
            // This path opens with UHFOpenAndConnect_Ex; init_R2000 is identical except that its
            // first open uses UHFOpenAndConnect. Any non-negative status counts as connected.
            status_code = this.getDeviceApi().UHFOpenAndConnect_Ex(this.settings.getUartPath());
            Log.i(TAG, "init() Uart = " + this.settings.getUartPath());
            if (status_code > -1) {
                result = true;
                this.setPowerOn(true);
                this.setConnectStatus(ConnectionStatus.CONNECTED);
            } else {
                Log.e(TAG, "init() err UHFOpenAndConnect result:" + status_code);
                String name=settings.getDeviceName();
                // Only for these four models is a failed open retried once, by closing and then
                // opening with UHFOpenAndConnect.
                if(name.equals(DeviceConfig.MODEL_C4000_6577)
                        || name.equals(DeviceConfig.MODEL_C4000_6582)
                        || name.equals(DeviceConfig.MODEL_C4050_6582)
                        || name.equals(DeviceConfig.MODEL_C4050_8909)){
                    this.getDeviceApi().UHFCloseAndDisconnect();
                    int s=this.getDeviceApi().UHFOpenAndConnect(this.settings.getUartPath());
                    if(s > -1){
                        result = true;
                        this.setPowerOn(true);
                        this.setConnectStatus(ConnectionStatus.CONNECTED);
                    }
                }
            }
        } else {
            Log.e(TAG, "init() err UHFInit result:-1");
        }

        // Every failure path ends here, so listeners always receive DISCONNECTED after a failed
        // attempt, even when initDevice has already reported it.
        if (result == false) {
            this.setConnectStatus(ConnectionStatus.DISCONNECTED);
        }

        return result;
    }

    @Override
    public synchronized boolean init_R2000() {
        boolean result = false;

        int status_code;
        if (this.initDevice()) {
            // Unlike init, the first open already uses UHFOpenAndConnect, so the retry for the
            // listed models repeats the same call after a close.
            status_code = this.getDeviceApi().UHFOpenAndConnect(this.settings.getUartPath());
            Log.i(TAG, "init() Uart = " + this.settings.getUartPath());
            if (status_code > -1) {
                result = true;
                this.setPowerOn(true);
                this.setConnectStatus(ConnectionStatus.CONNECTED);
            } else {
                Log.e(TAG, "init() err UHFOpenAndConnect result:" + status_code);
                String name=settings.getDeviceName();
                if(name.equals(DeviceConfig.MODEL_C4000_6577)
                        || name.equals(DeviceConfig.MODEL_C4000_6582)
                        || name.equals(DeviceConfig.MODEL_C4050_6582)
                        || name.equals(DeviceConfig.MODEL_C4050_8909)){
                    this.getDeviceApi().UHFCloseAndDisconnect();
                    int s=this.getDeviceApi().UHFOpenAndConnect(this.settings.getUartPath());
                    if(s > -1){
                        result = true;
                        this.setPowerOn(true);
                        this.setConnectStatus(ConnectionStatus.CONNECTED);
                    }
                }
            }
        } else {
            Log.e(TAG, "init() err UHFInit result:-1");
        }

        if(result == false){
            this.setConnectStatus(ConnectionStatus.DISCONNECTED);
        }

        return result;
    }

    /**
     * 单次盘点并直接返回解析后的标签信息。
     *
     * @return UHFTAGInfo；失败返回 null。
     * @see DeviceAPI#UHFInventorySingleEPCTIDUSER()
     */
    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        char[] values = getDeviceApi().UHFInventorySingleEPCTIDUSER();
        if (values == null || values[0] != 0) {
            return null;
        }
        // Because + binds tighter than |, this is (values[1] << 8) | (values[2] + 3); with
        // values[1] = 0 and values[2] = 20 it is 23. The value decides below whether RSSI and
        // antenna bytes are present.
        int dataLen = values[1] << 8 | values[2] + 3;
        Log.i(TAG, "data =" + HexUtil.charsToHex(values, values.length));
        UHFTAGInfo info = new UHFTAGInfo();
        // values[3] 为 PC+EPC 的长度，随后是 2 字节 TID 长度和 TID 数据，再后是 RSSI 与天线号
        if (values.length < 4) {
            return null;
        }
        int epcLength = values[3];
        // The EPC length must at least cover the 2-byte PC and must leave room in the reply for
        // the 2-byte TID length.
        if (epcLength < 2 || epcLength + 6 > values.length) {
            return null;
        }
        // PC and EPC fill elements 4 to epcLength + 3, and the TID length follows in two elements.
        // With epcLength 14, PC is 4–5, EPC is 6–17, the TID length is 18–19 and TID data starts
        // at 20.
        int epcEnd = epcLength + 4;
        int tidStart = epcLength + 6;
        int tidEnd = (values[epcEnd] << 8 | values[epcLength + 5]) + tidStart;
        if (tidEnd > values.length) {
            return null;
        }
        int rssiStart = 0;
        int rssiEnd = 0;
        int antStart = 0;
        int antEnd = 0;
        if (tidEnd - tidStart > 0) {
            // The combined field splits at userAddrLength words: the first userAddrLength × 2
            // elements become TID and the rest become USER.
            int userDataLength = userAddrLength * 2;
            char[] tidData = Arrays.copyOfRange(values, tidStart, tidEnd);
            if (tidData.length > userDataLength) {
                char[] userData = Arrays.copyOfRange(tidData, userDataLength, tidData.length);
                info.setUser(HexUtil.charsToHex(userData, userData.length));
            }
            info.setTid(HexUtil.charsToHex(tidData, Math.min(userDataLength, tidData.length)));
            // Two RSSI elements and one antenna element follow the TID, but only when dataLen
            // shows the reply is long enough for them.
            if (dataLen >= tidEnd + 2) {
                rssiStart = tidEnd;
                rssiEnd = tidEnd + 2;
                if (dataLen >= tidEnd + 3) {
                    antStart = rssiEnd;
                    antEnd = tidEnd + 3;
                }
            }
        } else {
            info.setTid("");
            // Without TID data, RSSI sits at epcLength + 6 to epcLength + 8, with the antenna
            // element after it.
            if (dataLen >= epcLength + 8) {
                rssiStart = tidStart;
                rssiEnd = epcLength + 8;
                if (dataLen >= epcLength + 9) {
                    antStart = rssiEnd;
                    antEnd = epcLength + 9;
                }
            }
        }
        // When no antenna element is present the range is 0 to 0, so the array is empty and is
        // never read.
        char[] antData = Arrays.copyOfRange(values, antStart, antEnd);
        String rssiString = "";
        if (rssiEnd > 0) {
            char[] rssi = Arrays.copyOfRange(values, rssiStart, rssiEnd);
            rssiString = HexUtil.charsToHex(rssi, rssi.length);
        }

        char[] pcData = Arrays.copyOfRange(values, 4, 6);
        char[] epcData = Arrays.copyOfRange(values, 6, epcEnd);
        if (antEnd > 0) {
            info.setAnt("" + (int) antData[0]);
        }
        String pc = HexUtil.charsToHex(pcData, pcData.length);
        String epc = HexUtil.charsToHex(epcData, epcData.length);
        String rssiText = "N/A";
        if (rssiString != null && rssiString.length() > 0) {
            // RSSI is a 16-bit value counted down from 65535 in tenths: raw FCE0 is 64736, giving
            // (65535 − 64736) / 10 = 79.9, shown as "-79.90". Results outside 0 to 200 stay "N/A".
            float value = (65535 - Integer.parseInt(rssiString, 16)) / 10.0F;
            if (value < 200.0F && value > 0.0F) {
                rssiText = "-" + new DecimalFormat("##0.00").format(value);
            }
        }
        info.setEpcBytes(HexUtil.charsToBytes(epcData, epcData.length));
        info.setRssi(rssiText);
        info.setPc(pc);
        info.setEPC(epc);

        // In reserved mode the fields are moved in this order, so the old USER value lands in
        // reserved before USER is overwritten with the TID.
        if(reservedMode){
            info.setReserved(info.getUser());
            info.setUser(info.getTid());
            info.setTid(null);
        }
        return info;
    }

    /**
     * 判断 UHF 模块是否已上电。
     *
     * @return 是否已上电。
     */
    @Override
    public boolean isPowerOn() {
        return this.powerOn;
    }

    /**
     * 判断当前是否处于盘点/定位运行态。
     *
     * @return 当前是否处于盘点/定位运行态。
     */
    @Override
    public boolean isWorking() {
        return this.working;
    }

    @Override
    public synchronized boolean killTag(String accessPwd) {
        if (HexUtil.isEmpty(accessPwd)) {
            return false;
        }
        // A kill without a filter uses bank 1, address 0, length 0 and the "00" mask.
        return killTag(accessPwd, 1, 0, 0, "00");
    }

    /**
     * 不使用过滤条件锁定/解锁标签的存储区。
     *
     * @param accessPwd 访问密码。
     * @param membank 锁定码。
     * @return true为成功
     * @see #lockMem(String, int, int, int, String, String)
     */
    @Override
    public synchronized boolean lockMem(String accessPwd, String membank) {
        HexUtil.hexToChars(accessPwd);
        HexUtil.hexToChars(membank);
        // Only the lock mask is passed on; the empty filter text is replaced by "00" in the full
        // overload because the filter length is 0.
        boolean result = lockMem(accessPwd, 1, 0, 0, "", membank);
        if (result) {
            return true;
        } else {
            Log.e(TAG, "lockMem() err :" + result);
            return false;
        }
    }

    /**
     * 不使用过滤条件读取标签数据。
     *
     * @param accPwd     访问密码。
     * @param filterBank 读取的存储区。
     * @param filterPtr  起始地址，以Word为单位。
     * @param filterCnt  读取长度，以Word为单位。
     * @return 读取到的数据；失败返回 null。
     * @see DeviceAPI#UHFReadData_Ex2(char[], char, int, int, char[], char, int, int)
     */
    @Override
    public String readData(String accPwd, int filterBank, int filterPtr, int filterCnt) {
        String retData = null;
        // The "00" filter matters because the full overload returns null unless its filter text is
        // non-empty hex, even when the filter length is 0.
        return !HexUtil.isEmpty(accPwd) && accPwd.matches("(?i)[0-9a-f]+") ? this.readData(accPwd, 1, 0, 0, "00", filterBank, filterPtr, filterCnt) : retData;
    }

    /**
     * 从盘点结果缓存中读取并解析单标签数据。
     * <p>
     * 连续盘点模式下由工作线程循环调用它，把读到的原始数据转换成
     * {@link UHFTAGInfo} 后再交给消息处理器。
     *
     * @return UHFTAGInfo；没有数据时返回 null。
     */
    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        // Zeroing the buffer means any byte beyond the new reading is 0 rather than left over from
        // an earlier one.
        for (int i = 0; i < readBuffer.length; i++) {
            readBuffer[i] = 0;
        }

        // The return is the number of bytes received; zero or less means nothing is queued, and
        // InventoryThread then sleeps 1 ms before polling again.
        int dataLen = this.getDeviceApi().UHFGetReceived_EX2(readBuffer);

        if (dataLen <= 0) {
            return null;
        }
        if (Logger.isEnabled()) Logger.log(TAG,"data=" + HexUtil.bytesToHex(readBuffer, dataLen));

        UHFTAGInfo info = new UHFTAGInfo();
        // readBuffer[0] 为 PC+EPC 的长度，随后是 2 字节 TID 长度和 TID 数据，再后是 2 字节 RSSI 与 2 字节天线号
        int epcLength = readBuffer[0] & 0xff;
        // PC occupies bytes 1–2 and EPC runs to byte epcLength, followed by a 2-byte TID length.
        // With epcLength 14, EPC is bytes 3–14, the TID length is bytes 15–16 and TID data starts
        // at 17.
        if (epcLength < 2 || epcLength + 3 > readBuffer.length) {
            return null;
        }
        int epcEnd = epcLength + 1;
        int tidStart = epcLength + 3;
        // The TID length is big-endian, and each byte is masked to 0–255 before combining.
        int tidEnd = ((readBuffer[epcEnd] & 0xff) << 8 | readBuffer[epcLength + 2] & 0xff) + tidStart;
        int rssiStart = tidStart;
        int rssiEnd;
        int antEnd;
        // With TID data, 2 RSSI bytes and then 2 antenna bytes follow it; without TID data they
        // start right after the TID length.
        if(tidEnd-tidStart>0){
            int userDataLength = userAddrLength * 2;
            byte[] tidData = Arrays.copyOfRange(readBuffer, tidStart, tidEnd);
            if (tidData.length > userDataLength) {
                byte[] userData = Arrays.copyOfRange(tidData, userDataLength, tidData.length);
                info.setUser( HexUtil.bytesToHex(userData,userData.length));
            }
            info.setTid( HexUtil.bytesToHex(tidData,Math.min(userDataLength, tidData.length)));
            rssiStart = tidEnd;
            rssiEnd = tidEnd + 2;
            antEnd = tidEnd + 4;
        }else{
            info.setTid("");
            rssiEnd = epcLength + 5;
            antEnd = epcLength + 7;
        }
        // A reading whose antenna bytes would fall past the buffer is dropped as null.
        if (antEnd > readBuffer.length) {
            return null;
        }
        byte[] antData = Arrays.copyOfRange(readBuffer, rssiEnd, antEnd);
        byte[] rssi = Arrays.copyOfRange(readBuffer, rssiStart, rssiEnd);
        byte[] pcData = Arrays.copyOfRange(readBuffer, 1, 3);
        byte[] epcData = Arrays.copyOfRange(readBuffer, 3, epcEnd);
        // The antenna number is little-endian: bytes 01 00 give 1. RSSI, by contrast, is parsed
        // big-endian from its hex text.
        int antNumber = antData[0] & 0xff | (antData[1] & 0xff) << 8;
        String ant = "" + antNumber;
        String rssiString = HexUtil.bytesToHex(rssi, rssi.length);
        String pc = HexUtil.bytesToHex(pcData, pcData.length);
        String epc = HexUtil.bytesToHex(epcData, epcData.length);
        // This is the same conversion as in inventorySingleTag: a value outside 0 to 200 is shown
        // as "N/A".
        float value = (65535 - Integer.parseInt(rssiString, 16)) / 10.0F;
        String rssiText = value < 200.0F && value > 0.0F ? "-" + new DecimalFormat("##0.00").format(value) : "N/A";
        info.setAnt(ant);
        info.setRssi(rssiText);
        info.setPc(pc);
        info.setEPC(epc);
        info.setEpcBytes(epcData);

        if(reservedMode){
            info.setReserved(info.getUser());
            info.setUser(info.getTid());
            info.setTid(null);
        }
        return info;
    }

    @Override
    public boolean setCW(int cw) {
        // Only status 0 counts as success; the state is narrowed to char.
        return this.getDeviceApi().UHFSetCW((char)cw) == 0;
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> call) {
        this.connectionCallback = call;
    }

    @Override
    public boolean setEPCAndTIDMode() {
        // Mode 1 with zero address, length and extra argument; setEPCAndTIDUserMode sends mode 2
        // with the TID start and length, and setEPCMode sends mode 0.
        int status_code = this.getDeviceApi().UHFSetEPCUserMode((char)1, 0, 0, 0);
        if (status_code == 0) {
            return true;
        } else {
            ErrorLogger.logError("setEPCAndTIDMode() err :", status_code, TAG);
            return false;
        }
    }

    @Override
    public synchronized boolean setEPCAndTIDUserMode(int tidStartAddr, int tidLen) {
        int status_code = this.getDeviceApi().UHFSetEPCUserMode((char)2, tidStartAddr, tidLen, 0);
        if (status_code == 0) {
            return true;
        } else {
            Log.e(TAG, "setEPCAndTIDUserMode() err :" + status_code);
            return false;
        }
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int status, int offsetEPC, int offsetTid, int offsetUser, int offsetReserved) {
        // On success, userAddrLength takes offsetTid, so later parsing splits TID from USER at
        // that many words; a failure leaves it unchanged.
        int status_code = this.getDeviceApi().UHFSetEPCTIDUSERAddrLength((char)status, (char)offsetEPC, (char)offsetTid, (char)offsetUser, (char)offsetReserved);
        if (status_code == 0) {
            this.userAddrLength = offsetTid;
            return true;
        } else {
            ErrorLogger.logError("setEPCAndTIDUserMode() err :", status_code, TAG);
            return false;
        }
    }

    @Override
    public boolean setEPCAndUserReservedModeEx(int status, int offsetEPC, int offsetReservedOrUser, int offsetTid, int offsetUser) {
        // The offsets reach the native call in a different order from the parameter list: status,
        // offsetTid, offsetUser, offsetEPC, offsetReservedOrUser.
        int status_code = this.getDeviceApi().UHFSetEPCTIDUSERAddrLength((char)status, (char)offsetTid, (char)offsetUser, (char)offsetEPC, (char)offsetReservedOrUser);
        if (status_code == 0) {
            // Status 3 turns on reserved mode and splits at offsetUser words; any other successful
            // status restores the 6-word split and turns reserved mode off.
            if(status==3) {
                this.userAddrLength = offsetUser;
                this.reservedMode = true;
            }else {
                this.userAddrLength =6;
                this.reservedMode = false;
            }
            return true;
        } else {
            ErrorLogger.logError("setEPCAndUserReservedModeEx() err :", status_code, TAG);
            return false;
        }
    }

    @Override
    public synchronized boolean setEPCMode() {
        int status_code = this.getDeviceApi().UHFSetEPCUserMode((char)0, 0, 0, 0);
        boolean result;
        if (status_code == 0) {
            result = true;
        } else {
            result = false;
            Log.e(TAG, "setEPCUSERMode() err :" + status_code);
        }

        return result;
    }

    @Override
    public synchronized boolean setFastID(boolean type) {
        // Sends 1 to enable and 0 to disable.
        int status_code = this.getDeviceApi().UHFSetFastID((char)(type ? 1 : 0));
        boolean res;
        if (status_code == 0) {
            res = true;
        } else {
            res = false;
            Log.e(TAG, "setFastID() err :" + status_code);
        }

        return res;
    }

    @Override
    public boolean setFilter(int membank, int adr, int len, String data) {
        boolean res = false;
        // A negative address or length returns false without calling the device.
        if (len >= 0 && adr >= 0) {
            if (len > 0) {
                if (HexUtil.isEmpty(data)) {
                    return false;
                }

                // The length is in bits and is rounded up to bytes: 96 bits needs 12 bytes of
                // filter text, measured with spaces removed.
                int dataLen = len / 8 + (len % 8 == 0 ? 0 : 1);
                if (TextUtils2.replacedLength(data, " ", "", 2) < dataLen) {
                    return false;
                }
            } else {
                // Length 0 clears the filter by sending the "00" placeholder.
                data = "00";
            }

            char[] b = HexUtil.hexToChars(data);
            // The first argument is always 0 here; the bank is narrowed to char.
            int status_code = this.getDeviceApi().UHFSetFilter_Ex((char)0, (char)membank, adr, len, b);
            if (status_code == 0) {
                res = true;
            } else {
                ErrorLogger.logError("setFilter() err :", status_code, TAG);
            }
        }

        return res;
    }

    @Override
    public synchronized boolean setFreHop(float freHopMode) {
        boolean result = false;
        // The value is multiplied by 1000 and truncated: 915.25 becomes 915250.
        int status_code = this.getDeviceApi().R2000_FreHopSet((int)(freHopMode * 1000.0F));
        if (status_code == 0) {
            result = true;
        } else {
            Log.e(TAG, "setFreHop() err :" + status_code);
        }

        return result;
    }

    /**
     * 设置频率模式。
     *
     * @param freMode 频率模式：1、2、4、8、22、50、51、52、128；其他值原样传给底层。
     * @return true为成功
     * @see DeviceAPI#UHFSetFrequency_EX(char)
     */
    @Override
    public synchronized boolean setFrequencyMode(int freMode) {
        char param = 0;
        boolean success = true;
        // This maps public mode codes to the device index, the inverse of getFrequencyMode; codes
        // not listed are narrowed to char and sent as they are.
        switch (freMode) {
            case 1:
                param = 1;
                break;
            case 2:
                param = 0;
                break;
            case 4:
                param = 2;
                break;
            case 8:
                param = 4;
                break;
            case 22:
                param = 5;
                break;
            case 50:
                param = 6;
                break;
            case 51:
                param = 8;
                break;
            case 52:
                param = 9;
                break;
            case 128:
                param = 7;
                break;
            default:
                param = (char) freMode;
                break;
        }

        int statusCode = this.getDeviceApi().UHFSetFrequency_EX(param);
        if (statusCode == 0) {
            success = true;
        } else {
            success = false;
            Log.e(TAG, "setFrequencyMode() err :" + statusCode);
        }

        return success;
    }

    /**
     * 设置 Gen2 协议参数。
     *
     * @param target        target 参数。
     * @param action        action 参数。
     * @param t             T 参数。
     * @param q             Q 值。
     * @param startQ        起始 Q 值。
     * @param minQ          最小 Q 值。
     * @param maxQ          最大 Q 值。
     * @param dr            DR 参数。
     * @param coding        编码方式。
     * @param p             P 参数。
     * @param sel           Sel 参数。
     * @param session       Session 参数。
     * @param g             G 参数。
     * @param linkFrequency 链接频率
     * @return true为成功
     * @see DeviceAPI#SetGen2(char, char, char, char, char, char, char, char, char, char, char, char, char, char)
     */
    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency) {
        if (this.debug) {
            Log.i(TAG, "target=" + target + ",action=" + action + ",t=" + t + ",q=" + q + ",startQ=" + startQ + ",minQ=" + minQ + ",maxQ=" + maxQ + ",dr=" + dr + ",coding=" + coding + ", p=" + p + ",Sel=" + sel + ",Session=" + session + ",g=" + g + ",linkFrequency=" + linkFrequency);
        }

        // Every parameter is narrowed to char; only status 0 counts as success, and failures are
        // not logged.
        int status_code = getDeviceApi().SetGen2((char)target, (char)action, (char)t, (char)q, (char)startQ, (char)minQ, (char)maxQ
                , (char)dr, (char)coding, (char)p, (char)sel, (char)session, (char)g, (char)linkFrequency);
        boolean result;
        if (status_code == 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback inventoryCallback) {
        this.inventoryCallback = inventoryCallback;
    }

    @Override
    public synchronized boolean setPower(int value) {
        // Only status 0 counts as success; the value is narrowed to char.
        int status_code = this.getDeviceApi().UHFSetPower((char)value);
        boolean result;
        if (status_code == 0) {
            result = true;
        } else {
            result = false;
            Log.e(TAG, "setPower() err :" + status_code);
        }

        return result;
    }

    @Override
    public synchronized void setPowerOnBySystem(Context context) {
        // Must be called before init so that initDevice uses Module power. The stored context is
        // also used for the handler's looper.
        this.powerOnBySystem = true;
        this.context = context;
    }

    @Override
    public synchronized boolean setProtocol(int value) {
        boolean result = false;
        int status_code = this.getDeviceApi().UHFSetProtocolType(value);
        if (status_code == 0) {
            result = true;
        } else {
            Log.e(TAG, "setProtocol() err :" + status_code);
        }

        return result;
    }

    @Override
    public synchronized boolean setPwm(int hightLevel, int lowLevel) {
        boolean result = false;
        int status_code = this.getDeviceApi().UHFSetPwm(hightLevel, lowLevel);
        if (status_code == 0) {
            result = true;
        } else {
            Log.e(TAG, "setPwm() err :" + status_code);
        }

        return result;
    }

    @Override
    public synchronized boolean setQTPara(boolean isShort) {
        boolean result = false;
        // A short QT setting is sent as 1 and a long one as 0.
        int status_code = this.getDeviceApi().SetQTPara(isShort ? (char)1 : 0);
        if (status_code == 0) {
            result = true;
        } else {
            Log.e(TAG, "setQTPara() err :" + status_code);
        }

        return result;
    }

    @Override
    public synchronized boolean setRFLink(int value) {
        boolean result = false;
        int status_code = this.getDeviceApi().UHFSetRFLink((char)value);
        if (status_code == 0) {
            result = true;
        } else {
            Log.e(TAG, "setRFLink() err :" + status_code);
        }

        return result;
    }

    @Override
    public synchronized boolean setTagFocus(boolean isFastTid) {
        boolean result = false;
        int status_code = this.getDeviceApi().UHFSetTagFocus((char)(isFastTid ? 1 : 0));
        if (status_code == 0) {
            result = true;
        } else {
            Log.e(TAG, "setTagFocus() err :" + status_code);
        }

        return result;
    }

    /**
     * 设置 UART 串口路径，并把设备名称重置为 "unknown"。
     */
    @Override
    public synchronized void setUart(String deviceName) {
        // Because the device name becomes "unknown", init and free pass "unknown" to UHFInit and
        // UHFFree, and the model-specific retry in init no longer matches.
        this.settings.setUartPath(deviceName);
        this.settings.setDeviceName("unknown");
    }

    /**
     * 以默认盘点参数启动连续盘点。
     *
     * @return true为成功
     */
    @Override
    public synchronized boolean startInventoryTag() {
        // The locals are passed by position as scanTime, sessionTime and session; both time values
        // are 0, so the order makes no difference.
        int sessionTime = 0;
        int scanTime = 0;
        int session = 6;
        return startInventoryTag(sessionTime, scanTime, session);
    }

    /**
     * 按目标标签数据设置过滤条件并启动连续盘点，用于定位。
     *
     * @param context          上下文
     * @param locationDistance 目标标签的十六进制数据，奇数长度时末尾补 "0"
     * @param filterStartPtr   过滤数据的存储区
     * @param filterLen        过滤区的起始地址
     * @param locationCallback 定位回调
     * @return true为成功
     */
    @Override
    public synchronized boolean startLocation(Context context, String locationDistance, int filterStartPtr, int filterLen, IUHFLocationCallback locationCallback) {
        // Location cannot start while an inventory is running, or before init has marked the
        // module powered.
        if (isWorking()) {
            Log.e(TAG, "inventoryTag() already start!");
            return false;
        }
        if (!isPowerOn()) return false;

        if (context == null) throw new IllegalArgumentException("context is null!");
        if (TextUtils.isEmpty(locationDistance))
            throw new IllegalArgumentException("label is null!");
        // Odd-length hex is padded to whole bytes: "ABC" becomes "ABC0".
        if (locationDistance.length() % 2 == 1) {
            locationDistance = locationDistance + "0";
        }
        // The filter length is the hex length times 4 bits, so "E2801170" filters on 32 bits.
        // filterStartPtr is passed as the bank and filterLen as the address.
        if (!setFilter(filterStartPtr, filterLen, locationDistance.length() * 4, locationDistance)) {
            Log.e(TAG, "setFilter() fail!");
            return false;
        }
        // The callback is stored before inventory starts so the first average already finds it.
        this.locationCallback = locationCallback;
        // If an inventory callback is also set, startInventoryTag starts InventoryThread as well,
        // and both threads then take readings from the same queue.
        if (startInventoryTag()) {
            if (this.handler == null) this.handler = new LocationHandler(context);
            // A thread is created only when the field is null or its thread has ended.
            // stopLocation clears the field so that the next start launches a new thread.
            if (this.locationThread == null || !this.locationThread.isAlive()) {
                this.locationThread = new LocationThread();
                locationThread.start();
            }
        } else {
            // A failed start leaves the filter that was just set in place.
            return false;
        }
        return true;
    }

    /**
     * 停止连续盘点。
     *
     * @return true为成功
     * @see DeviceAPI#UHFStopGet()
     */
    @Override
    public synchronized boolean stopInventory() {
        // working is cleared whatever the native status is, so InventoryThread leaves its loop at
        // its next check; clearing the field lets the next start create a new thread.
        int status_code = this.getDeviceApi().UHFStopGet();
        boolean result;
        working = false;
        if(inventoryThread!=null)
            inventoryThread = null;
        if (status_code == 0) {
            result = true;
        } else {
            result = false;
            Log.e(TAG, "stopInventory() err :" + status_code);
        }

        return result;
    }

    /**
     * 停止带定位的连续盘点。
     *
     * @return true为成功
     */
    @Override
    public synchronized boolean stopLocation() {
        if(isWorking()) {
            // Clearing working first makes LocationThread leave its loop; after a 10 ms pause the
            // reference is dropped without joining the thread.
            working = false;
            stopInventory();
            if(locationThread!=null) {
                SystemClock.sleep(10);
                locationThread = null;
            }

        }else{
            // The log is the only effect when no location is running; the filter is still reset
            // below.
            Log.e(TAG, "startLocation() net start!");
        }
        // After a 100 ms pause the filter is cleared with length 0 on bank 1 at address 0x20, and
        // the method returns true whatever happens. Decay messages already queued keep running
        // until the value reaches 0 or below.
        SystemClock.sleep(100);
        setFilter(0x01, 0x20, 0, "00");
        return true;
    }

    @Override
    public boolean uhfBlockPermalock(String Accesspassword, int FilterBank, int FilterStartaddr, int FilterLen, String FilterData, int Read_Lock, int uBank, int uStartaddr, int uLen, byte[] uMaskbuf) {
        char[] passData = HexUtil.hexToChars(Accesspassword);
        char[] filterData = HexUtil.hexToChars(FilterData);
        if (this.debug) {
            Log.i(TAG, "accessPwd=******** FilterBank=" + FilterBank + " FilterStartaddr=" + FilterStartaddr + " FilterLen=" + FilterLen + " FilterData=" + FilterData + " ReadLock=" + Read_Lock + " uBank=" + uBank + " uPtr=" + uStartaddr + " uMaskbuf=" + HexUtil.bytesToHex(uMaskbuf, uMaskbuf.length));
        }

        char[] values = getDeviceApi().UHFBlockPermalock_Ex(passData, (char)FilterBank, FilterStartaddr, FilterLen, filterData, (char)Read_Lock, (char)uBank, uStartaddr, (char)uLen, uMaskbuf);
        // Read_Lock 0 is a read: the first two data elements of the reply are copied back into
        // uMaskbuf, which must therefore hold at least 2 bytes. Any other mode leaves the buffer
        // untouched.
        if (values[0] == 0) {
            if (Read_Lock == 0) {
                char[] lockData = Arrays.copyOfRange(values, 2, values[1] + 2);
                uMaskbuf[0] = (byte)lockData[0];
                uMaskbuf[1] = (byte)lockData[1];
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 国标标签锁定。
     *
     * @param accessPwd    访问密码(8个字符)
     * @param filterBank   过滤数据的存储区
     * @param filterPrt    过滤区的起始地址
     * @param filterCnt    过滤数据的长度（位）
     * @param filterData   过滤数据
     * @param memory       存储区参数
     * @param config       配置参数
     * @param action       动作参数
     * @return true为成功
     */
    @Override
    public boolean uhfGBTagLock(String accessPwd, int filterBank, int filterPrt, int filterCnt, String filterData, int memory, int config, int action) {
        // The password must be exactly 8 characters; hex content is not checked here.
        if (accessPwd.length() != 8) {
            Log.e(TAG, "uhfGBTagLock==> accessPwd.length()!=8");
            return false;
        }


        String pFilterData = "00";
        char[] pFilter = null;
        if (filterCnt > 0) {
            if (HexUtil.isEmpty(filterData)) {
                return false;
            }

            // The filter length is in bits and is rounded up to bytes, and the filter text must
            // cover them; with no filter the "00" placeholder is sent.
            int dataLen = filterCnt / 8 + (filterCnt % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(filterData, " ", "", 2) < dataLen) {
                return false;
            }

            pFilterData = filterData;
        }

        char[] pPassWord = HexUtil.hexToChars(accessPwd);
        pFilter = HexUtil.hexToChars(pFilterData);
        if (this.debug) {
            String pwdText = "accessPwd:********";
            String bankText = ",filterBank:" + (char)filterBank;
            Log.d(TAG, "uhfGBTagLock==>" + pwdText + bankText + ",filterPtr:" + filterPrt + ",filterCnt:" + filterCnt + ",filterdata:" + pFilterData + ",iMemory:" + memory + ",iConfig:" + config + ",iAction:" + action);
        }

        // DeviceAPI.a() is the same object that getDeviceApi returns.
        int status_code = DeviceAPI.a().UHFGBTagLock(pPassWord, (char)filterBank, filterPrt, filterCnt, pFilter, memory, config, action);
        boolean result;
        if (status_code == 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean uhfJump2Boot() {
        // Locking on this shares the monitor with the synchronized methods, so firmware steps
        // never overlap other device calls.
        synchronized(this) {
            int status_code = DeviceAPI.a().UHFJump2Boot();
            return status_code == 0;
        }
    }

    @Override
    public boolean uhfStartUpdate() {
        synchronized(this) {
            int status_code = DeviceAPI.a().UHFStartUpdate();
            return status_code == 0;
        }
    }

    @Override
    public boolean uhfStopUpdate() {
        synchronized(this) {
            int status_code = DeviceAPI.a().UHFStopUpdate();
            return status_code == 0;
        }
    }

    @Override
    public boolean uhfUpdating(byte[] bytes) {
        synchronized(this) {
            int status_code = 1;
            // Each call sends one 64-byte block: shorter input is padded with zeros and longer
            // input is cut to its first 64 bytes. For example, 10 input bytes are followed by 54
            // zeros.
            byte[] pData = new byte[64];
            int i;
            if (bytes.length < 64) {
                for(i = 0; i < bytes.length; ++i) {
                    pData[i] = bytes[i];
                }
            } else {
                for(i = 0; i < 64; ++i) {
                    pData[i] = bytes[i];
                }
            }

            status_code = DeviceAPI.a().UHFUpdating(pData);
            return status_code == 0;
        }
    }

    /**
     * 不使用过滤条件写入标签数据。
     *
     * @param accessPwd    访问密码
     * @param filterBank   写入的存储区
     * @param filterPrt    写入的起始地址，以Word为单位
     * @param filterCnt    写入的长度，以Word为单位
     * @param writeData    写入的数据
     * @return true为成功
     * @see #writeData(String, int, int, int, String, int, int, int, String)
     */
    @Override
    public boolean writeData(String accessPwd, int filterBank, int filterPrt, int filterCnt, String writeData) {
        boolean success = false;
        if (!HexUtil.isEmpty(accessPwd) && !HexUtil.isEmpty(writeData)) {
            // The no-filter write uses bank 1, address 32, length 0 and the "00" mask; address 32
            // is still sent even though the length is 0.
            success = this.writeData(accessPwd, 1, 32, 0, "00", filterBank, filterPrt, filterCnt, writeData);
        }

        return success;
    }

    /**
     * @param accessPwd    访问密码
     * @param MaskMemBank  过滤数据的存储区
     * @param MaskAddress  过滤区的起始地址
     * @param MaskLen      过滤数据的长度（位）
     * @param MaskData     过滤数据
     * @param filterBank   写入的存储区
     * @param filterPrt    写入的起始地址，以Word为单位
     * @param filterCnt    写入的长度，以Word为单位
     * @param writeData    写入的数据
     * @return true为成功
     * @see DeviceAPI#UHFWriteData_Ex2(char[], char, int, int, char[], char, int, char, char[])
     */
    @Override
    public boolean writeData(String accessPwd, int MaskMemBank, int MaskAddress, int MaskLen, String MaskData, int filterBank, int filterPrt, int filterCnt, String writeData) {
        boolean success = false;
        // Password and data must both be non-empty hex; the filter is used only when MaskLen is
        // positive, otherwise 0 and "00" are sent.
        if (!HexUtil.isEmpty(accessPwd) && accessPwd.matches("(?i)[0-9a-f]+")) {
            if (!HexUtil.isEmpty(writeData) && writeData.matches("(?i)[0-9a-f]+")) {
                String maskData = "00";
                int maskCnt = 0;
                if (MaskLen > 0) {
                    if (HexUtil.isEmpty(MaskData)) {
                        return false;
                    }

                    int dataLen = MaskLen / 8 + (MaskLen % 8 == 0 ? 0 : 1);
                    if (TextUtils2.replacedLength(MaskData, " ", "", 2) < dataLen) {
                        return false;
                    }

                    maskData = MaskData;
                    maskCnt = MaskLen;
                }

                char[] passwd = HexUtil.hexToChars(accessPwd);
                char[] maskBuf = HexUtil.hexToChars(maskData);
                char[] wrtData = HexUtil.hexToChars(writeData);
                // The word count is narrowed to char; only status 0 counts as success, and
                // failures are not logged.
                int status = this.getDeviceApi().UHFWriteData_Ex2(passwd, (char)MaskMemBank, MaskAddress, maskCnt, maskBuf, (char)filterBank, filterPrt, (char)filterCnt, wrtData);
                if (status == 0) {
                    success = true;
                }
            }

        }
        return success;
    }

    @Override
    public boolean lockMem(String accessPwd, int MaskMemBank, int MaskAddress, int MaskLen, String MaskData, String lockMask) {
        boolean ret = false;
        // Password and lock mask must be non-empty, but unlike the read and write methods they are
        // not checked for hex digits.
        if (!HexUtil.isEmpty(accessPwd)) {
            if (!HexUtil.isEmpty(lockMask)) {
                String maskData = "00";
                if (MaskLen > 0) {
                    if (HexUtil.isEmpty(MaskData)) {
                        return false;
                    }

                    // The filter length in bits is rounded up to bytes, and the filter text must
                    // cover them. MaskLen itself is passed on unchanged even when it is zero or
                    // negative.
                    int dataLen = MaskLen / 8 + (MaskLen % 8 == 0 ? 0 : 1);
                    if (TextUtils2.replacedLength(MaskData, " ", "", 2) < dataLen) {
                        return false;
                    }

                    maskData = MaskData;
                }

                char[] pPassWord = HexUtil.hexToChars(accessPwd);
                char[] m = HexUtil.hexToChars(maskData);
                char[] d = HexUtil.hexToChars(lockMask);
                int status_code = DeviceAPI.a().UHFLockMemEx(pPassWord, (char)MaskMemBank, MaskAddress, MaskLen, m, d);
                if (status_code == 0) {
                    ret = true;
                }

            }
        }
        return ret;
    }

    @Override
    public String readData(String accessPwd, int MaskMemBank, int MaskAddress, int MaskLen, String MaskData, int filterBank, int filterPrt, int filterCnt) {
        String retData = null;
        if (!HexUtil.isEmpty(accessPwd) && accessPwd.matches("(?i)[0-9a-f]+")) {
            // The filter text must be non-empty hex even when MaskLen is 0 and it is then replaced
            // by "00".
            if (!HexUtil.isEmpty(MaskData) && MaskData.matches("(?i)[0-9a-f]+")) {
                String maskData = "00";
                int maskCnt = 0;
                if (MaskLen > 0) {
                    if (HexUtil.isEmpty(MaskData)) {
                        return null;
                    }

                    int dataLen = MaskLen / 8 + (MaskLen % 8 == 0 ? 0 : 1);
                    if (TextUtils2.replacedLength(MaskData, " ", "", 2) < dataLen) {
                        return null;
                    }

                    maskData = MaskData;
                    maskCnt = MaskLen;
                }

                char[] passwd = HexUtil.hexToChars(accessPwd);
                char[] maskBuf = HexUtil.hexToChars(maskData);
                char[] values = this.getDeviceApi().UHFReadData_Ex2(passwd, (char)MaskMemBank, MaskAddress, maskCnt, maskBuf, (char)filterBank, filterPrt, filterCnt);
                if (values[0] == 0) {
                    // The reply's second element is the data length, and the data starts at
                    // element 2; it is returned as hex text.
                    char[] rdData = Arrays.copyOfRange(values, 2, values[1] + 2);
                    retData = HexUtil.charsToHex(rdData, rdData.length);
                } else {
                    Log.e(TAG, "readData() err :" + (int) values[0]);
                }
            }

        }
        return retData;
    }

    /**
     * 写入新的 EPC，并根据 EPC 长度生成 PC 值一起写入 EPC 区。
     */
    @Override
    public boolean writeDataToEpc(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, String strEPC) {
        // The EPC must be whole 16-bit words, that is four hex digits each; anything else throws.
        if (strEPC == null || strEPC.length() == 0 || strEPC.length() % 4 != 0) {
            throw new IllegalArgumentException("Write data of the length of the string must be in multiples of four!");
        }


        // The PC's first byte is the word count shifted left by 3, because / binds tighter than
        // <<. A 24-digit EPC is 6 words, giving 6 << 3 = 0x30, so "3000" is placed before the EPC.
        String pcString = HexStringJoiner.join(HexUtil.byteToHex((byte)(strEPC.length() / 2 / 2 << 3)), "00", strEPC);
        // PC and EPC are written to bank 1 starting at word 1. For a 24-digit EPC the length is (4
        // + 24) / 4 = 7 words.
        return this.writeData(accessPwd, filterBank, filterPtr, filterCnt, filterData, 1, 1, pcString.length() / 2 / 2, pcString);
    }

    /**
     * 以指定的轮询参数启动连续盘点。
     *
     * @return true为成功
     * @see DeviceAPI#UHFInventory_EX_cnt(char, char, char)
     */
    @Override
    public synchronized boolean startInventoryTag(int scanTime, int sessionTime, int session) {
        // Refuses a second start while an inventory or location run is active.
        if (isWorking()) {
            Log.e(TAG, "startInventoryTag() already start!");
            return false;
        }

        // All three parameters are narrowed to char.
        int status_code = this.getDeviceApi().UHFInventory_EX_cnt((char)scanTime, (char)sessionTime, (char)session);

        boolean result;
        if (status_code == 0) {
            result = true;
            working = true;
            // The thread and handler are created only when an inventory callback is set; otherwise
            // the caller must pull tags itself with readTagFromBuffer.
            if (this.inventoryCallback != null ){
                if(handler==null) {
                    // A null context makes the handler use the process main looper.
                    handler = new LocationHandler(context);
                }
                // The thread is reused while the field is set; stopInventory and free clear it.
                if (inventoryThread == null) {
                    inventoryThread = new InventoryThread();
                    inventoryThread.start();
                }
            }
        } else {
            result = false;
            Log.e(TAG, "startInventory() err :" + status_code);
        }

        return result;
    }

    @Override
    public boolean killTag(String accessPwd, int MaskMemBank, int MaskAddress, int MaskLen, String MaskData) {
        if (HexUtil.isEmpty(accessPwd)) {
            return false;
        } else {
            String maskData = "00";
            if (MaskLen > 0) {
                if (HexUtil.isEmpty(MaskData)) {
                    return false;
                }

                int dataLen = MaskLen / 8 + (MaskLen % 8 == 0 ? 0 : 1);
                if (TextUtils2.replacedLength(MaskData, " ", "", 2) < dataLen) {
                    return false;
                }

                maskData = MaskData;
            }

            char[] passwd = HexUtil.hexToChars(accessPwd);
            char[] maskBuf = HexUtil.hexToChars(maskData);
            // The filter length is narrowed to char; only status 0 counts as success.
            int status_code = DeviceAPI.a().UHFKillTagEx(passwd, (char)MaskMemBank, MaskAddress, (char)MaskLen, maskBuf);
            boolean result;
            if (status_code == 0) {
                result = true;
            } else {
                result = false;
            }

            return result;
        }
    }

    @Override
    public boolean writeDataToEpc(String accessPwd, String strEPC) {
        // Writes the EPC with no filter: bank 0, address 0, length 0, mask "00".
        return writeDataToEpc(accessPwd, 0, 0, 0, "00", strEPC);
    }

    @Override
    public synchronized boolean init(Context context) {
        // This overload stores the context and then takes the init_R2000 open path, not init.
        this.context = context;
        return init_R2000();
    }

    @Override
    public boolean eraseData(String pwd, int memBank, int startAddr, int wordCnt) {
        // No filter: bank 1, address 0, length 0, data "00"; this method's wordCnt becomes the
        // erase length.
        return eraseData(pwd, 1, 0, 0, "00", memBank, startAddr, wordCnt);
    }

    @Override
    public synchronized boolean uhfGBTagLock(String accessPwd, int memory, int config, int action) {
        // No filter: bank 1, address 0, length 0, data "00".
        return uhfGBTagLock(accessPwd, 1, 0, 0, "00", memory, config, action);
    }

    /**
     * 定位线程：读取标签 RSSI，每 500 毫秒把平均值发送给处理器。
     */
    public class LocationThread extends Thread {
        public LocationThread() {
        }

        /**
         * Parses only the RSSI, using the same buffer layout as readTagFromBuffer. The work runs
         * under the instance lock so it cannot interleave with that method; the conversion happens
         * after the lock is released.
         */
        public final String readLocation() {
            byte[] rssiData;
            synchronized (UhfDevice.this) {
                for (int i = 0; i < readBuffer.length; i++) {
                    readBuffer[i] = 0;
                }
                if (UhfDevice.this.getDeviceApi().UHFGetReceived_EX2(readBuffer) <= 0) {
                    return null;
                }
                int epcLength = readBuffer[0] & 0xff;
                // Unlike readTagFromBuffer, there is no minimum EPC length here; only the buffer
                // bound is checked.
                if (epcLength + 3 > readBuffer.length) {
                    return null;
                }
                int rssiStart = epcLength + 3;
                int tidEnd = ((readBuffer[epcLength + 1] & 0xff) << 8 | readBuffer[epcLength + 2] & 0xff) + rssiStart;
                int rssiEnd;
                if (tidEnd - rssiStart > 0) {
                    rssiEnd = tidEnd + 2;
                    rssiStart = tidEnd;
                } else {
                    rssiEnd = epcLength + 5;
                }
                if (rssiEnd > readBuffer.length) {
                    return null;
                }
                rssiData = Arrays.copyOfRange(readBuffer, rssiStart, rssiEnd);
            }
            // The same 16-bit conversion is used, but readings are kept only between 0 and 100
            // rather than 0 and 200. The result is negated text such as "-79.9".
            float value = (65535 - ((rssiData[0] & 0xff) << 8 | rssiData[1] & 0xff)) / 10.0F;
            if (value < 100.0F && value > 0.0F) {
                return "-" + MathUtil.round(2, value);
            }
            return null;
        }

        @Override
        public void run() {
            // loc holds the average sent in each report.
            float loc = 0;
            List<String> locationValues = new ArrayList<>();
            long startTime = System.currentTimeMillis();
            int oldSize = 0;// 上次计算平均值时列表的大小
            while (isWorking()) {
                String value = readLocation();
                if (value != null) {
                    locationValues.add(value);
                    // At least 500 ms after the last report, the readings added since then are
                    // averaged. For example, -60, -62 and -64 average to -62, which clampPower
                    // turns into 40.
                    if (System.currentTimeMillis() - startTime >= 500) {
                        loc = 0;
                        for (int i = oldSize; i < locationValues.size(); i++) {
                            loc += Float.parseFloat(locationValues.get(i));
                        }
                        // The divisor is at least 1, because a reading was just added.
                        loc = MathUtil.round(2, loc / (locationValues.size() - oldSize));
                        // Posts what 0 with the average as a Float, which the handler turns into
                        // the location value on the main thread.
                        handler.sendMessage(handler.obtainMessage(0, loc));
                        startTime = System.currentTimeMillis();
                        oldSize = locationValues.size();
                    }
                } else {
                    // No valid reading: sleep 1 ms so the loop does not spin.
                    SystemClock.sleep(1);
                }
            }
        }
    }

    public class InventoryThread extends Thread {
        public InventoryThread() {
        }

        @Override
        public void run() {
            Log.d(TAG, "start InventoryThread!");
            // Polls until working is cleared; each call takes the instance lock, so it waits while
            // other synchronized methods run.
            while(isWorking()) {
                UHFTAGInfo res = readTagFromBuffer();
                // Readings with an empty EPC are dropped; each tag is handed to the main looper as
                // what 2.
                if (res != null && !TextUtils.isEmpty(res.getEPC())) {
                    handler.sendMessage(handler.obtainMessage(2, res));
                } else {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        // An interrupt does not stop the loop; only a cleared working flag does.
                        e.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "end InventoryThread!");
        }
    }

    public class LocationHandler extends Handler {
        public LocationHandler(Context context) {
            // Messages run on the context's main looper, or on the process main looper when the
            // context is null.
            super(context != null ? context.getMainLooper() : Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    // A new average cancels any pending decay, is scaled to 1–100 and reported,
                    // and decay is scheduled to begin after 1 s.
                    handler.removeMessages(1);
                    locationValue = UhfDevice.this.clampPower((Float)msg.obj);
                    if (UhfDevice.this.locationCallback != null) {
                        UhfDevice.this.locationCallback.getLocationValue(locationValue);
                    }

                    handler.sendEmptyMessageDelayed(1, 1000L);
                    break;
                case 1:
                    // Each decay step subtracts 4 and reports, repeating every 100 ms while the
                    // value stays above 0. From 40 it reports 36 after 1 s and reaches 0 after 1.9
                    // s; from 3 it reports -1 and stops.
                    UhfDevice.this.locationValue -= 4;
                    if (UhfDevice.this.locationCallback != null) {
                        UhfDevice.this.locationCallback.getLocationValue(UhfDevice.this.locationValue);
                    }

                    if (UhfDevice.this.locationValue > 0) {
                        handler.sendEmptyMessageDelayed(1, 100L);
                    }
                    break;
                case 2:
                    // Tags posted by InventoryThread reach the inventory callback here, on the
                    // looper thread.
                    if (inventoryCallback != null) {
                        inventoryCallback.callback((UHFTAGInfo)msg.obj);
                    }
                    break;
            }

        }
    }
}
