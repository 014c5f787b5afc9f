/*
 * Adapts a native UHF RFID reader, reached through DeviceAPI.a(), to the IUHF interfaces. Nearly
 * every method validates its arguments, turns hex strings into char arrays, calls one native
 * function and treats a return code or first reply element of 0 as success. init powers the module
 * up, through Module when setPowerOnBySystem was called and through UHFInit otherwise, then opens
 * the configured port; free undoes both. Inventory and location run background threads that poll a
 * shared receive buffer under the instance lock while the working flag stays true, and they post
 * results to a main-looper handler. tidWordCount and reserveMode, set by the mode setters, decide
 * how each tag read is split into fields.
 */
package fingerprint;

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
import com.rscja.team.mtk.deviceapi.DeviceAPI;

import config2.DeviceConfig;
import log.ErrorLogger;
import strings.HexStringJoiner;
import device.uhf.TextUtils2;
import ui.PathJoiner;
import util2.HexUtil;
import util2.MathUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the state of one reader. getInstance returns a shared, lazily built instance, but the
 * public constructor also allows separate ones, each reading DeviceConfig.get() when it is built.
 */
public class UhfDeviceBase extends UhfBase implements IUHF, IUHFOfAndroidUart {

    public static final String TAG = PathJoiner.join(new StringBuilder(), HexUtil.TAG_PREFIX, "UHF");
    private static UhfDeviceBase instance = null;
    private final int addressBase = 1;
    private final int addressZero = 0;
    /**
     * Number of 16-bit words taken as TID from the front of the combined TID/user block of each
     * tag read. With the default 6, the first 12 bytes become the TID and any bytes after them
     * become user data. setEPCAndTIDUserModeEx and setEPCAndUserReservedModeEx change it.
     */
    private int tidWordCount = 6;
    /**
     * Last percentage reported to the location callback. The decay step lowers it by 4 each time,
     * so it can end slightly below zero.
     */
    private int locationValue;
    private LocationThread locationThread;
    private LocationHandler handler;
    private IUHFLocationCallback locationCallback;
    private IUHFInventoryCallback inventoryCallback;
    /**
     * When true, parsed tag fields shift one place: the block split off as TID is reported as user
     * data, the rest as reserved, and TID is cleared. Only setEPCAndUserReservedModeEx changes it.
     */
    private boolean reserveMode = false;

    private boolean debugLog = HexUtil.DEBUG;
    private final int powerLevelCount = 2;
    private boolean powerOn;
    private InventoryThread inventoryThread;
    /**
     * Single 512-element scratch buffer filled by UHFGetReceived_EX2. readTagFromBuffer and the
     * location thread both clear and parse it while holding the instance lock, so only one of them
     * uses it at a time.
     */
    private char[] receiveBuffer = new char[512];
    private ConnectionStatus connectStatus = ConnectionStatus.DISCONNECTED;
    private ConnectionStatusCallback<Object> connectStatusCallback = null;

    /**
     * Chooses the power path in powerUpAndInit and free: true goes through Module with the stored
     * context, false uses UHFInit and UHFFree. free resets it to false, so setPowerOnBySystem must
     * be called again before each init that needs it.
     */
    private boolean powerOnBySystem = false;
    private Context context = null;
    /**
     * True from a successful inventory start until stopInventory, stopLocation or free. The
     * inventory and location threads loop on it, so clearing it ends both loops.
     */
    private boolean working = false;
    private DeviceConfig deviceConfig;

    public UhfDeviceBase() throws ConfigurationException {
        powerOn = false;
        locationThread = null;
        handler = null;
        locationCallback = null;
        locationValue = 0;
        inventoryCallback = null;
        inventoryThread = null;

        // The device name and port used by power-up, init and the gpio methods come from this
        // config object, and setUart writes into it.
        deviceConfig = DeviceConfig.get();
    }

    public DeviceAPI getDeviceApi() {
        return DeviceAPI.a();
    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockInfo, int lockMode) {
        // An empty lock list or a negative mode returns null instead of throwing. Only a
        // non-negative mode outside the four accepted values throws.
        if (lockInfo == null || lockInfo.size() == 0)
            return null;
        if (lockMode < 0)
            return null;
        if (lockMode != 16 && lockMode != 32
                && lockMode != 48 && lockMode != 64) {
            throw new IllegalArgumentException("lockMode error");
        }

        return com.rscja.deviceapi.b_2.a(lockInfo, lockMode);
    }

    @Override
    public boolean setCW(int CW) {
        // CW is narrowed to a char, so only its low 16 bits reach the device.
        int result = this.getDeviceApi().UHFSetCW((char) CW);
        return result == 0;
    }

    // Maps an averaged RSSI value to a 1..100 location percentage
    private final int calcLocationPercent(float d) {
        // Shifts the RSSI up by 80 and scales it by 2.25, then clamps the result to 1..100. For
        // example, -60 gives (-60+80)×2.25 = 45, -40 gives 135 and clamps to 100, and -90 gives
        // -22.5 and clamps to 1. Rounding to two places comes before the int cast truncates, so
        // 40.5 is reported as 40.
        float value = (float) ((d + 100 - 20) * 2.25);
        value = MathUtil.round(2, value);
        if (value > 100) {
            value = 100;
        } else if (value < 1) {
            value = 1;
        }
        return (int) value;
    }

    /**
     * Sets CONNECTING first so the callback sees the attempt. A non-zero UHFInit code returns
     * false without changing the status; the callers then set DISCONNECTED. On the Module path a
     * ConfigurationException is only logged and result stays 0, so the method still returns true.
     */
    private boolean powerUpAndInit() {
        int result = 0;
        setStatus(ConnectionStatus.CONNECTING);
        if (powerOnBySystem) {
            try {
                // Turns powerOn's boolean into the 0/-1 code convention used by the rest of the
                // method.
                result = Module.getInstance().powerOn(context, 3)
                        ? 0 : -1;
                if (result == -1) {
                    Log.e(TAG, "uhf PowerOn fail!");
                    setStatus(ConnectionStatus.DISCONNECTED);
                    return false;
                }
            } catch (ConfigurationException e) {
                Log.e(TAG, "powerOn: exception !" + e);
            }
        } else {
            result = getDeviceApi().UHFInit(deviceConfig.getDeviceName());
        }

        if (0 != result) {
            return false;
        }

        return true;
    }

    /**
     * The callback runs before the field is updated. A getConnectStatus call made from inside the
     * callback therefore still returns the previous status.
     */
    private void setStatus(ConnectionStatus connectStatus) {
        if (connectStatusCallback != null) {
            connectStatusCallback.getStatus(connectStatus, "UHF UART");
        }
        this.connectStatus = connectStatus;
    }

    /**
     * Only records the flag and touches no hardware. init sets it true once the port opens, and
     * free sets it false.
     */
    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    private void setWorking(boolean working) {
        this.working = working;
    }

    /**
     * Drives three GPIO lines low and waits 100 ms, but only for the one device name it
     * recognises. Any other name, or any exception, is only logged. It always returns 0, so the
     * result does not show whether anything was switched.
     */
    public synchronized int gpioPowerOff() {
        try {
            Module module = Module.getInstance();
            String devName = deviceConfig.getDeviceName();
            if (devName.equals("C72_6765")) {
                module.ioctl_gpio(155, false);
                module.ioctl_gpio(158, false);
                module.ioctl_gpio(165, false);
                Thread.sleep(100);
            } else {
                Log.e(TAG, "uhfPowerOff_11: need add gpio init, DeviceName is " + devName);
            }
        } catch (Exception e) {
            Log.e(TAG, "uhfPowerOff_11: exception !" + e);
        }

        return 0;
    }

    /**
     * Raises the same three GPIO lines as gpioPowerOff, in reverse order, then waits 100 ms.
     * Unrecognised names and exceptions are only logged, and the result is always 0.
     */
    public synchronized int gpioPowerOn() {
        try {
            Module module = Module.getInstance();
            String devName = deviceConfig.getDeviceName();
            if (devName.equals("C72_6765")) {
                module.ioctl_gpio(165, true);
                module.ioctl_gpio(158, true);
                module.ioctl_gpio(155, true);
                Thread.sleep(100);
            } else {
                Log.e(TAG, "uhfPowerOn_11: need add gpio init, DeviceName is " + devName);
            }

        } catch (Exception e) {
            Log.e(TAG, "uhfPowerOn_11: exception !" + e);
        }

        return 0;
    }

    @Override
    public boolean blockWriteData(String accessPwd, int filterBank,
                                  int filterPtr, int filterCnt, String filterdata, int writeBank,
                                  int writePtr, int writeCnt, String writedata) {
        // The password and the data must be non-empty and contain only hex digits. The regex
        // ignores case, so "0a" and "0A" both pass.
        if (HexUtil.isEmpty(accessPwd) || !accessPwd.matches("(?i)[0-9a-f]+")
                || HexUtil.isEmpty(writedata) || !writedata.matches("(?i)[0-9a-f]+")) {
            return false;
        }

        // With no filter (filterCnt of 0 or less), a placeholder "00" is sent with count 0, so the
        // native call always gets a filter array.
        String filterdataEx = "00";
        int filterCntEx = 0;
        if (filterCnt > 0) {
            if (HexUtil.isEmpty(filterdata)) {
                return false;
            }
            filterdataEx = filterdata;
            filterCntEx = filterCnt;
            // Converts the filter length from bits to bytes, rounding up: 96 bits need 12 bytes
            // and 10 bits need 2. The write is refused unless TextUtils2.replacedLength reports at
            // least that many for the filter data.
            int lenEx = filterCnt / 8 + ((filterCnt % 8 == 0) ? 0 : 1);
            int len = TextUtils2.replacedLength(filterdata, " ", "", 2);
            if (len < lenEx) {
                return false;
            }
        }
        char[] pAccessPwd = HexUtil.toCharArray(accessPwd);
        char[] pFilterdata = HexUtil.toCharArray(filterdataEx);
        char[] pWritedata = HexUtil.toCharArray(writedata);

        // writeCnt is passed as an int, while the bank numbers are narrowed to char.
        int result = getDeviceApi().UHFBlockWriteData(pAccessPwd,
                (char) filterBank, filterPtr, filterCntEx, pFilterdata,
                (char) writeBank, writePtr, writeCnt, pWritedata);

        return result == 0;
    }

    @Override
    public boolean eraseData(String accessPwd, int filterBank, int filterPtr,
            int filterCnt, String filterdata, int eraseBank, int eraseAddr,
            int eraseWordCnt) {

        // Here filterdata must be non-empty hex even when filterCnt is 0, which is why the short
        // eraseData overload passes "00".
        if (HexUtil.isEmpty(accessPwd) || !accessPwd.matches("(?i)[0-9a-f]+")
                || HexUtil.isEmpty(filterdata) || !filterdata.matches("(?i)[0-9a-f]+")) {
            return false;
        }

        String filterdataEx = "00";
        int filterCntEx = 0;
        if (filterCnt > 0) {
            if (HexUtil.isEmpty(filterdata)) {
                return false;
            }
            filterdataEx = filterdata;
            filterCntEx = filterCnt;
            int lenEx = filterCnt / 8 + ((filterCnt % 8 == 0) ? 0 : 1);
            int len = TextUtils2.replacedLength(filterdata, " ", "", 2);
            if (len < lenEx) {
                return false;
            }
        }
        char[] pAccessPwd = HexUtil.toCharArray(accessPwd);
        char[] pFilterdata = HexUtil.toCharArray(filterdataEx);

        int result = getDeviceApi().UHFEraseDataEx(pAccessPwd,
                (char) filterBank, filterPtr, (char) filterCntEx, pFilterdata,
                (char) eraseBank, eraseAddr, eraseWordCnt);
        // The native error code goes to ErrorLogger; the caller only sees false.
        if (result != 0) {
            ErrorLogger.logError("eraseData() err :", result, TAG);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean free() {
        // Closes the port first. It then clears working so any polling thread leaves its loop, and
        // it drops pending location-decay messages before power is cut.
        getDeviceApi().UHFCloseAndDisconnect();
        setWorking(false);
        if (inventoryThread != null) {
            inventoryThread = null;
        }

        if (handler != null) {
            handler.removeMessages(0x01);
        }

        boolean powerOffOk = true;
        // Only a failed or throwing Module power-off makes free return false. The UHFFree result
        // is logged but does not affect the return value.
        if (powerOnBySystem) {
            try {
                powerOffOk = Module.getInstance().powerOff(context, 3);
            } catch (ConfigurationException e) {
                powerOffOk = false;
            }
        }

        int result = getDeviceApi().UHFFree(deviceConfig.getDeviceName());

        Log.i(TAG, "free()  UHFFree result:" + result);
        // State is reset whatever the power-off outcome was. powerOnBySystem is cleared, so the
        // next init uses UHFInit unless setPowerOnBySystem is called again.
        setPowerOn(false);
        setStatus(ConnectionStatus.DISCONNECTED);
        powerOnBySystem = false;
        return powerOffOk;
    }

    @Override
    public synchronized int getCW() {
        // result[0] is the status and result[1] the CW value; -1 signals failure.
        char[] result = getDeviceApi().UHFGetCW();
        if (result[0] == 0)
            return result[1];
        else
            return -1;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return connectStatus;
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        // On success, returns the three mode bytes found after the status and one further element.
        // A null reply or a non-zero status gives null.
        char[] buffer = getDeviceApi().UHFGetEPCTIDUSERMode();
        if (buffer == null || buffer[0] != 0)
            return null;

        return new byte[] { (byte) buffer[2], (byte) buffer[3], (byte) buffer[4] };
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] accessType, int[] readLen,
            int[] offset, int[] sectionNum) {
        // buffer[2] selects how many fields follow. Type 1 fills accessType and readLen from
        // buffer[3] and buffer[4]; type 2 also fills offset and sectionNum from buffer[5] and
        // buffer[6]; any other type fills nothing. Each output is written only when its array is
        // non-null and non-empty. The type is returned, or -1 on failure.
        char[] buffer = getDeviceApi().UHFGetEPCTIDUSERAddrLength();

        if (buffer == null || buffer[0] != 0)
            return -1;

        int accessTypeTemp = buffer[2];
        if (accessTypeTemp == 0x01) {
            if (accessType != null && accessType.length > 0) {
                accessType[0] = buffer[3];
            }

            if (readLen != null && readLen.length > 0) {
                readLen[0] = buffer[4];
            }
        } else if (accessTypeTemp == 0x02) {
            if (accessType != null && accessType.length > 0) {
                accessType[0] = buffer[3];
            }

            if (readLen != null && readLen.length > 0) {
                readLen[0] = buffer[4];
            }

            if (offset != null && offset.length > 0) {
                offset[0] = buffer[5];
            }

            if (sectionNum != null && sectionNum.length > 0) {
                sectionNum[0] = buffer[6];
            }
        }

        return accessTypeTemp;
    }

    @Override
    public int getErrCode() {
        return getDeviceApi().GetLastError();
    }

    @Override
    public synchronized int getFrequencyMode() {
        // Translates the device's code into the value setFrequencyMode accepts, so the two
        // switches are inverses. For example, device code 0x02 returns 4, and setFrequencyMode(4)
        // sends 0x02. Codes not listed, such as 0x03, pass through unchanged.
        char[] buffer = getDeviceApi().UHFGetFrequency_Ex();
        if (buffer == null || buffer[0] != 0) {
            Log.e(TAG, "getFrequencyMode() err :" + (buffer == null ? -1 : (int) buffer[0]));
            return -1;
        }

        char result = 1;
        switch (buffer[1]) {
            case 0x00:
                result = 2;
                break;
            case 0x01:
                result = 1;
                break;
            case 0x02:
                result = 4;
                break;
            case 0x04:
                result = 8;
                break;
            case 0x05:
                result = 22;
                break;
            case 0x06:
                result = 50;
                break;
            case 0x07:
                result = 128;
                break;
            case 0x08:
                result = 51;
                break;
            case 0x09:
                result = 52;
                break;
            default:
                result = buffer[1];
                break;
        }

        return result;
    }

    @Override
    public char[] getGen2() {
        // On status 0, data[1] is the payload length and the returned array is the payload alone;
        // the debug log labels each position of the raw reply. On failure the raw reply is
        // returned unchanged, with the error status at index 0.
        if (debugLog)
            Log.i(TAG, "GetGen2()=========");
        char[] data = getDeviceApi().GetGen2();
        if (data[0] == 0) {
            if (debugLog) {
                Log.i(TAG,
                        "result data[0]=" + (int) data[0] + "leng data[1]="
                                + (int) data[1] + "target data[2]=" + (int) data[2]
                                + ",action data[3]=" + (int) data[3] + ",t data[4]="
                                + (int) data[4] + ",q data[5]=" + (int) data[5]
                                + ",startQ data[6]=" + (int) data[6] + ",minQ data[7]="
                                + (int) data[7] + ",maxQ data[8]=" + (int) data[8]
                                + ",dr data[9]=" + (int) data[9] + ",coding data[10]="
                                + (int) data[10] + ", p data[11]=" + (int) data[11]
                                + ",Sel data[12]=" + (int) data[12] + ",Session data[13]="
                                + (int) data[13] + ",g data[14]=" + (int) data[14]
                                + ",linkFrequency data[15]=" + (int) data[15]);
            }
            data = Arrays.copyOfRange(data, 2, data[1] + 2);
        } else {
            if (debugLog)
                Log.i(TAG, "error=" + data[0]);
        }
        return data;
    }

    public byte[] getInputStatus() {
        // Returns the two bytes that follow a 0 status; any other status gives null.
        byte[] data = getDeviceApi().UHFGetIoControl();
        if (data[0] == 0) {
            data = Arrays.copyOfRange(data, 1, 3);
            return data;
        } else
            return null;
    }

    @Override
    public synchronized int getPower() {
        char[] power = getDeviceApi().UHFGetPower();
        if (power == null || power[0] != 0) {
            Log.e(TAG, "getPower() err :" + (power == null ? -1 : (int) power[0]));
            return -1;
        }

        return power[1];
    }

    @Override
    public synchronized int getProtocol() {
        // Returns Protocol[2], skipping Protocol[1]; -1 means a non-zero status.
        char[] Protocol = getDeviceApi().UHFGetProtocolType();
        if (Protocol[0] == 0)
            return Protocol[2];
        else
            return -1;
    }

    @Override
    public synchronized int[] getPwm() {
        // Returns the two values after the status, in the same order as setPwm's time and space
        // arguments.
        int[] result = getDeviceApi().UHFGetPwm();
        if (result == null || result[0] != 0) {
            Log.e(TAG, "getPwm() err :" + (result == null ? -1 : result[0]));
            return null;
        }

        return Arrays.copyOfRange(result, 1, 3);
    }

    @Override
    public synchronized int[] getQTPara() {
        // Always returns two elements: {0, 0} on failure and {1, value} on success, so index 0 is
        // a success flag rather than a setting.
        int[] result = {0, 0};
        char[] data = getDeviceApi().GetQTPara();
        if (data == null || data[0] != 0) {
            Log.e(TAG, "getQTPara() err :" + (data == null ? -1 : (int) data[0]));
            return result;
        }
        result[0] = 1;
        result[1] = data[1];
        return result;
    }

    @Override
    public synchronized int getRFLink() {
        // A reply holding only the status byte returns -1 even when that status is 0. The value is
        // a signed byte, so device values above 127 come back negative.
        byte[] size = getDeviceApi().UHFGetRFLink();
        if (size == null || size[0] != 0) {
            Log.e(TAG, "getRFLink() err :" + (size == null ? -1 : size[0]));
            return -1;
        }

        if (size.length > 1)
            return size[1];
        else
            return -1;
    }

    @Override
    public synchronized int getTemperature() {
        // Two bytes form a value in hundredths, read as their hex text parsed in base 16. A first
        // byte of 0xF0 or more marks a negative reading, taken as 0xFFFF minus the value. For
        // example, 0x0A,0x28 gives 0x0A28 = 2600 and 2600/100 = 26. 0xFF,0x38 gives 65535 - 65336
        // = 199, and 199/(-100) truncates to -1.
        char[] buffer = getDeviceApi().GetTemperature();
        if (buffer == null || buffer[0] != 0)
            return -1;

        int temperature = 0;
        if (buffer[1] >= 0xf0) {
            temperature = (0xffff - Integer.valueOf(HexUtil.charsToString(
                    new char[] { buffer[1], buffer[2] }, 2), 16))
                    / (-100);
        } else {
            temperature = Integer.valueOf(
                    HexUtil.charsToString(new char[] { buffer[1], buffer[2] }, 2),
                    16) / 100;
        }

        return temperature;
    }

    @Override
    public synchronized String getVersion() {
        // Returns null until init has set the powerOn flag, without calling the device.
        if (!isPowerOn())
            return null;

        char[] result = getDeviceApi().UHFGetHwType();
        if (result == null || result[0] != 0) {
            Log.e(TAG, "getHardwareType() err:" + (result == null ? -1 : (int) result[0]));
            return null;
        }

        // result[1] is the text length, and the last character decides the format. If it is '9' or
        // below, the whole text is kept. A larger character is dropped and replaced by its offset
        // from '0' written in decimal, so a trailing ':' becomes "10".
        if (result[result[1] + 1] > '9') {
            char[] result2 = Arrays.copyOfRange(result, 2, result[1] + 1);
            int vv = result[result[1] + 1];
            vv = vv - 48;

            return (new String(result2)) + vv;
        } else {
            char[] result2 = Arrays.copyOfRange(result, 2, result[1] + 2);
            return new String(result2);
        }
    }

    /**
     * Powers up, then opens the configured port with UHFOpenAndConnect_Ex. Any non-negative result
     * counts as connected and sets powerOn; both failure points leave the status DISCONNECTED.
     */
    public synchronized boolean init() {
        if (!powerUpAndInit()) {
            Log.e(TAG, "init() err UHFInit result:-1");
            setStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }

        int result = getDeviceApi().UHFOpenAndConnect_Ex(deviceConfig.getPort());
        Log.i(TAG, "init() Uart = " + deviceConfig.getPort());
        if (result > -1) {
            setPowerOn(true);
            setStatus(ConnectionStatus.CONNECTED);
            return true;
        } else {
            Log.e(TAG, "init() err UHFOpenAndConnect_Ex result:" + result);
            setStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }
    }

    @Override
    public synchronized boolean init_R2000() {
        if (!powerUpAndInit()) {
            Log.e(TAG, "init() err UHFInit result:-1");
            setStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }

        int result = getDeviceApi().UHFOpenAndConnect(deviceConfig.getPort());
        Log.i(TAG, "init() Uart = " + deviceConfig.getPort());
        if (result > -1) {
            setPowerOn(true);
            setStatus(ConnectionStatus.CONNECTED);
            return true;
        } else {
            Log.e(TAG, "init() err UHFOpenAndConnect result:" + result);
            setStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        // Reply layout: [0] status, [1..2] frame length, [3] the PC+EPC byte count n, [4..5] PC,
        // EPC from 6 up to n+4. A two-byte TID/user length follows, then the TID/user bytes, two
        // RSSI bytes and one antenna byte.
        char[] data = getDeviceApi().UHFInventorySingleEPCTIDUSER();
        if (data == null || data.length < 4 || data[0] != 0)
            return null;
        // Because + binds before |, 3 is added to data[2] only. With data[1]=0 and data[2]=20 the
        // bound is 23, and rssiEnd and antEnd must not exceed it.
        int len = (data[1] << 8) | (data[2] + 3);
        UHFTAGInfo tagInfo = new UHFTAGInfo();
        int paramDataLenEpc = data[3];
        // A count below 2 cannot hold the PC, and the two length bytes after the EPC must lie
        // inside the reply.
        if (paramDataLenEpc < 2 || paramDataLenEpc + 5 >= data.length)
            return null;
        // Example with n = 14: PC at 4–5, EPC at 6–17, epcEnd 18, length bytes at 18–19, userStart
        // 20.
        int epcEnd = paramDataLenEpc + 4;
        int userStart = paramDataLenEpc + 6;

        // user data length is stored big-endian right after the EPC
        int userEnd = (data[epcEnd] << 8 | data[paramDataLenEpc + 5]) + userStart;
        int rssiStart;
        int rssiEnd;
        int antStart;
        int antEnd;

        // Continuing with n = 14 and a length word of 12: userEnd is 32 and the first
        // tidWordCount×2 = 12 bytes become the TID. That leaves no user data, RSSI sits at 32–33
        // and the antenna byte at 34.
        if (userEnd - userStart > 0) {
            int tidLen = tidWordCount * 2;
            char[] userData = Arrays.copyOfRange(data, userStart, userEnd);
            if (userData.length > tidLen) {
                char[] u = Arrays.copyOfRange(userData, tidLen, userData.length);
                tagInfo.setUser(HexUtil.charsToString(u, u.length));
            }

            tagInfo.setTid(HexUtil.charsToString(userData, tidLen));

            rssiStart = userEnd;
            rssiEnd = userEnd + 2;
            antEnd = userEnd + 3;
        } else {
            // With no TID/user block, RSSI follows the length word from n+6 to n+8, and the
            // antenna byte is at n+8.
            tagInfo.setTid("");
            rssiStart = userStart;
            rssiEnd = paramDataLenEpc + 8;
            antEnd = paramDataLenEpc + 9;
        }
        antStart = rssiEnd;

        // RSSI and antenna are only present when the frame is long enough
        if (len < rssiEnd || rssiEnd > data.length) {
            rssiStart = 0;
            rssiEnd = 0;
            antStart = 0;
            antEnd = 0;
        } else if (len < antEnd || antEnd > data.length) {
            antStart = 0;
            antEnd = 0;
        }

        // When both bounds are zeroed the copy is empty, and antEnd 0 keeps ANT[0] from being
        // read.
        char[] ANT = Arrays.copyOfRange(data, antStart, antEnd);

        String Rssi = "";
        if (rssiEnd > 0) {
            char[] RSSI = Arrays.copyOfRange(data, rssiStart, rssiEnd);
            Rssi = HexUtil.charsToString(RSSI, RSSI.length);
        }

        char[] PC = Arrays.copyOfRange(data, 4, 6);
        char[] EPC = Arrays.copyOfRange(data, 6, epcEnd);
        if (antEnd > 0) {
            tagInfo.setAnt("" + (int) ANT[0]);
        }
        String pc = HexUtil.charsToString(PC, PC.length);
        String epc = HexUtil.charsToString(EPC, EPC.length);
        String rssi = "N/A";
        if (Rssi != null && Rssi.length() > 0) {
            // The two RSSI bytes are read as 0xFFFF minus the value, in tenths. For example,
            // 0xFC18 = 64536 gives 999, which is 99.9 and is reported as "-99.90". Results not
            // strictly between 0 and 200 stay "N/A".
            float Rss = (0xffff - Integer.parseInt(Rssi, 16)) / 10.0f;
            if (Rss < 200 && Rss > 0) {
                DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                rssi = "-" + decimalFormat.format(Rss);
            }
        }
        tagInfo.setEpcBytes(HexUtil.toBytes(EPC, EPC.length));
        tagInfo.setRssi(rssi);
        tagInfo.setPc(pc);
        tagInfo.setEPC(epc);

        // The order matters: reserved must take the user value before user is overwritten with the
        // TID text.
        if (reserveMode) {
            tagInfo.setReserved(tagInfo.getUser());
            tagInfo.setUser(tagInfo.getTid());
            tagInfo.setTid(null);
        }

        return tagInfo;
    }

    @Override
    public boolean isPowerOn() {
        return powerOn;
    }

    @Override
    public boolean isWorking() {
        return working;
    }

    @Override
    public synchronized boolean killTag(String accessPassword) {
        // Delegates with bank 1 and a filter length of 0, so the kill uses no filter data.
        if (HexUtil.isEmpty(accessPassword)) {
            return false;
        }

        return killTag(accessPassword, 1, 0, 0, "00");
    }

    @Override
    public synchronized boolean lockMem(String accessPasswd, String label) {
        HexUtil.toCharArray(accessPasswd);
        HexUtil.toCharArray(label);
        // Delegates with filter bank 1, offset 0, length 0 and an empty filter string. Because the
        // length is 0, the full overload replaces the string with "00".
        boolean result = lockMem(accessPasswd, 1, 0, 0, "",
                label);
        if (result)
            return true;
        else {
            Log.e(TAG, "lockMem() err :" + result);
            return false;
        }
    }

    @Override
    public String readData(String accessPwd, int readBank, int readPtr,
            int readCnt) {
        // "00" is passed as filter data because the full overload rejects empty or non-hex filter
        // data even when the filter count is 0.
        if (HexUtil.isEmpty(accessPwd) || !accessPwd.matches("(?i)[0-9a-f]+")) {
            return null;
        }

        return readData(accessPwd, 1, 0, 0, "00", readBank,
                readPtr, readCnt);
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        // The buffer is zeroed before every read, so bytes left over from a longer earlier frame
        // cannot be parsed as part of this one.
        for (int i = 0; i < receiveBuffer.length; i++) {
            receiveBuffer[i] = 0x00;
        }

        // A non-positive result means no frame was waiting. InventoryThread then sleeps and polls
        // again.
        int result = getDeviceApi().UHFGetReceived_EX2(receiveBuffer);
        if (result <= 0)
            return null;

        UHFTAGInfo tagInfo = new UHFTAGInfo();

        // This layout has no status or frame length. [0] is the PC+EPC count n, PC is at 1–2, EPC
        // runs from 3 to n, the two-byte TID/user length is at n+1 and n+2, and user data starts
        // at n+3.
        int paramDataLenEpc = receiveBuffer[0];
        if (paramDataLenEpc < 2 || paramDataLenEpc + 2 >= receiveBuffer.length)
            return null;
        int epcEnd = paramDataLenEpc + 1;
        int userStart = paramDataLenEpc + 3;

        // user data length is stored big-endian right after the EPC
        int userEnd = (receiveBuffer[epcEnd] << 8 | receiveBuffer[paramDataLenEpc + 2]) + userStart;
        int rssiStart;
        int rssiEnd;
        int antEnd;

        // With a TID/user block, RSSI is two bytes at userEnd and the antenna two more bytes.
        // Without one, RSSI is n+3 to n+5 and the antenna n+5 to n+7. The antenna here is two
        // bytes, not the single byte in inventorySingleTag.
        if (userEnd - userStart > 0) {
            int tidLen = tidWordCount * 2;
            char[] userData = Arrays.copyOfRange(receiveBuffer, userStart, userEnd);
            if (userData.length > tidLen) {
                char[] u = Arrays.copyOfRange(userData, tidLen, userData.length);
                tagInfo.setUser(HexUtil.charsToString(u, u.length));
            }

            tagInfo.setTid(HexUtil.charsToString(userData, tidLen));

            rssiStart = userEnd;
            rssiEnd = userEnd + 2;
            antEnd = userEnd + 4;
        } else {
            tagInfo.setTid("");
            rssiStart = userStart;
            rssiEnd = paramDataLenEpc + 5;
            antEnd = paramDataLenEpc + 7;
        }

        // A frame whose antenna field would pass the end of the 512-element buffer is dropped as a
        // whole.
        if (antEnd > receiveBuffer.length)
            return null;

        char[] ANT = Arrays.copyOfRange(receiveBuffer, rssiEnd, antEnd);
        char[] RSSI = Arrays.copyOfRange(receiveBuffer, rssiStart, rssiEnd);
        char[] PC = Arrays.copyOfRange(receiveBuffer, 1, 3);
        char[] EPC = Arrays.copyOfRange(receiveBuffer, 3, epcEnd);

        // The antenna bytes are little-endian: {0x01, 0x00} gives 1 and {0x00, 0x01} gives 256.
        int ant = (ANT[1] & 0xff) << 8;
        ant = ant | (ANT[0] & 0xff);
        String ANTstr = "" + ant;

        String Rssi = HexUtil.charsToString(RSSI, RSSI.length);

        // Same conversion as in inventorySingleTag, but the RSSI field is always present in this
        // layout.
        int Rss = (0xffff - Integer.parseInt(Rssi, 16));
        float RssInt = Rss / 10f;
        String pc = HexUtil.charsToString(PC, PC.length);
        String epc = HexUtil.charsToString(EPC, EPC.length);

        String rssi = "N/A";
        if (RssInt < 200 && RssInt > 0) {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            rssi = "-" + decimalFormat.format(RssInt);
        }

        tagInfo.setAnt(ANTstr);
        tagInfo.setRssi(rssi);
        tagInfo.setPc(pc);
        tagInfo.setEPC(epc);
        tagInfo.setEpcBytes(HexUtil.toBytes(EPC, EPC.length));

        if (reserveMode) {
            tagInfo.setReserved(tagInfo.getUser());
            tagInfo.setUser(tagInfo.getTid());
            tagInfo.setTid(null);
        }

        return tagInfo;
    }

    @Override
    public void setConnectionStatusCallback(
            ConnectionStatusCallback<Object> callback) {
        connectStatusCallback = callback;
    }

    @Override
    public boolean setEPCAndTIDMode() {
        // Sends mode code 1 with zero address, length and extra argument. setEPCMode sends 0 and
        // setEPCAndTIDUserMode sends 2 through the same native call.
        int result = getDeviceApi().UHFSetEPCUserMode(
                (char) 1, 0, 0, 0);
        if (result != 0) {
            ErrorLogger.logError("setEPCAndTIDMode() err :", result, TAG);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean setEPCAndTIDUserMode(int Saddr, int Len) {
        int result = getDeviceApi().UHFSetEPCUserMode(
                (char) 2, Saddr, Len, 0);
        if (result != 0) {
            Log.e(TAG, "setEPCAndTIDUserMode() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int tidAddr, int tidLen, int ptrLength, int userAddr,
            int userLen) {
        // tidWordCount follows ptrLength only after the device accepts the setting; on failure it
        // keeps its previous value.
        int result = getDeviceApi().UHFSetEPCTIDUSERAddrLength(
                (char) tidAddr, (char) tidLen, (char) ptrLength, (char) userAddr, (char) userLen);

        if (result == 0) {
            tidWordCount = ptrLength;
        } else {
            ErrorLogger.logError("setEPCAndTIDUserMode() err :", result, TAG);
            return false;
        }
        return true;
    }

    @Override
    public boolean setEPCAndUserReservedModeEx(int accessMode, int readAddr,
            int readLen, int ptr, int ptrLength) {
        // readAddr and readLen go in the last two positions and ptr and ptrLength in the middle,
        // an order that differs from the parameter list. Mode 3 turns on reserveMode with
        // ptrLength words in the first block; any other mode restores 6 words and normal parsing.
        int result = getDeviceApi().UHFSetEPCTIDUSERAddrLength(
                (char) accessMode, (char) ptr, (char) ptrLength, (char) readAddr, (char) readLen);

        if (result == 0) {
            if (accessMode == 3) {
                tidWordCount = ptrLength;
                reserveMode = true;
            } else {
                tidWordCount = 6;
                reserveMode = false;
            }
        } else {
            ErrorLogger.logError("setEPCAndUserReservedModeEx() err :", result, TAG);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean setEPCMode() {
        int result = getDeviceApi().UHFSetEPCUserMode(
                (char) 0, 0, 0, 0);
        if (result != 0) {
            Log.e(TAG, "setEPCUSERMode() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean setFastID(boolean isopend) {
        int result;
        if (isopend)
            result = getDeviceApi().UHFSetFastID((char) 1);
        else
            result = getDeviceApi().UHFSetFastID((char) 0);

        if (result != 0) {
            Log.e(TAG, "setFastID() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public boolean setFilter(int bank, int startaddr,
            int length, String data) {
        // A negative length or start address is refused. A zero length clears the filter by
        // sending "00" with length 0, which stopLocation relies on.
        if (length < 0 || startaddr < 0) {
            return false;
        }

        String dataEx;
        if (length > 0) {
            if (HexUtil.isEmpty(data)) {
                return false;
            }
            dataEx = data;
            // Length is in bits and is rounded up to bytes: 24 bits need 3 bytes, and even 1 bit
            // needs one byte of data.
            int lenEx = length / 8 + ((length % 8 == 0) ? 0 : 1);
            int len = TextUtils2.replacedLength(data, " ", "", 2);
            if (len < lenEx) {
                return false;
            }
        } else {
            dataEx = "00";
        }

        char[] pDataSel = HexUtil.toCharArray(dataEx);
        int result = getDeviceApi().UHFSetFilter_Ex((char) 0, (char) bank,
                startaddr, length, pDataSel);
        if (result != 0) {
            ErrorLogger.logError("setFilter() err :", result, TAG);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean setFreHop(float freHop) {
        // Scaled by 1000 and truncated to an int: 915.25 becomes 915250.
        freHop *= 1000;
        int result = getDeviceApi().R2000_FreHopSet((int) freHop);
        if (result != 0) {
            Log.e(TAG, "setFreHop() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean setFrequencyMode(int frequency) {
        // The inverse of getFrequencyMode's switch. Unlisted values are sent as their own low 16
        // bits.
        char result = '\0';
        switch (frequency) {
            case 1:
                result = 1;
                break;
            case 4:
                result = 2;
                break;
            case 2:
                result = 0;
                break;
            case 8:
                result = 4;
                break;
            case 22:
                result = 5;
                break;
            case 50:
                result = 6;
                break;
            case 128:
                result = 7;
                break;
            case 51:
                result = 8;
                break;
            case 52:
                result = 9;
                break;
            default:
                result = (char) frequency;
                break;
        }
        int result2 = getDeviceApi().UHFSetFrequency_EX(result);
        if (result2 != 0) {
            Log.e(TAG, "setFrequencyMode() err :" + result2);
            return false;
        }
        return true;
    }

    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ,
            int minQ, int maxQ, int dr, int coding, int p, int Sel, int Session,
            int g, int linkFrequency) {
        if (debugLog)
            Log.i(TAG, "target=" + target + ",action=" + action + ",t=" + t
                    + ",q=" + q + ",startQ=" + startQ + ",minQ=" + minQ
                    + ",maxQ=" + maxQ + ",dr=" + dr + ",coding=" + coding
                    + ", p=" + p + ",Sel=" + Sel + ",Session=" + Session
                    + ",g=" + g + ",linkFrequency=" + linkFrequency);

        // Each parameter is narrowed to a char. Returns true only on native code 0.
        int result = getDeviceApi().SetGen2((char) target, (char) action,
                (char) t, (char) q, (char) startQ, (char) minQ, (char) maxQ,
                (char) dr, (char) coding, (char) p, (char) Sel, (char) Session,
                (char) g, (char) linkFrequency);
        return result == 0;
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback inventoryCallback) {
        // Must be set before startInventoryTag, because the inventory thread and the handler are
        // created only when a callback exists at start time.
        this.inventoryCallback = inventoryCallback;
    }

    @Override
    public synchronized boolean setPower(int power) {
        int result = getDeviceApi().UHFSetPower((char) power);
        if (result != 0) {
            Log.e(TAG, "setPower() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized void setPowerOnBySystem(Context context) {
        // Stores the context used for Module power calls and for the handler's looper. free clears
        // the flag but keeps the context.
        powerOnBySystem = true;
        this.context = context;
    }

    @Override
    public synchronized boolean setProtocol(int protocol) {
        int result = getDeviceApi().UHFSetProtocolType(protocol);
        if (result != 0) {
            Log.e(TAG, "setProtocol() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean setPwm(int time, int space) {
        int result = getDeviceApi().UHFSetPwm(time, space);
        if (result != 0) {
            Log.e(TAG, "setPwm() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean setQTPara(boolean isenable) {
        int result = getDeviceApi().SetQTPara(
                isenable ? (char) 1 : (char) 0);
        if (result != 0) {
            Log.e(TAG, "setQTPara() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean setRFLink(int size) {
        int result = getDeviceApi().UHFSetRFLink((char) size);
        if (result != 0) {
            Log.e(TAG, "setRFLink() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean setTagFocus(boolean enable) {
        int size = 0;
        if (enable)
            size = 1;
        int result = getDeviceApi().UHFSetTagFocus((char) size);
        if (result != 0) {
            Log.e(TAG, "setTagFocus() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized void setUart(String com) {
        // Also sets the device name to "unknown". Later gpio calls then only log, and UHFInit and
        // UHFFree receive that name.
        deviceConfig.setPort(com);
        deviceConfig.setDeviceName("unknown");
    }

    @Override
    public synchronized boolean startInventoryTag() {
        // Starts with flag 0, initQ 0 and count 6.
        return startInventoryTag(0, 0, 6);
    }

    @Override
    public synchronized boolean startInventoryTag(int flag, int initQ, int count) {
        // Only one inventory or location session can run at a time. A second start while working
        // returns false without calling the device.
        if (isWorking()) {
            Log.e(TAG, "startInventoryTag() already start!");
            return false;
        }

        int result = getDeviceApi().UHFInventory_EX_cnt((char) flag, (char) initQ, (char) count);
        if (result == 0) {
            setWorking(true);
            if (inventoryCallback != null) {
                // The handler and thread are created lazily and reused. The handler binds to the
                // stored context's main looper, or to the process main looper when no context is
                // stored. Without a callback, no thread starts and callers must poll
                // readTagFromBuffer themselves.
                if (handler == null) {
                    handler = new LocationHandler(this.context);
                }
                // The reference stays non-null until stopInventory or free clears it, so a second
                // successful start does not create another thread while it is set.
                if (inventoryThread == null) {
                    inventoryThread = new InventoryThread();
                    inventoryThread.start();
                }
            }
            return true;
        }
        Log.e(TAG, "startInventory() err :" + result);
        return false;
    }

    @Override
    public synchronized boolean startLocation(Context context, String label,
            int bank, int startAddress,
            IUHFLocationCallback callback) {
        // The checks run in order: already working, then not powered, both returning false. A null
        // context and an empty label come next and throw instead.
        if (isWorking()) {
            Log.e(TAG, "inventoryTag() already start!");
            return false;
        }

        if (!isPowerOn())
            return false;

        if (context == null ) {
            throw new IllegalArgumentException("context is null!");
        }
        if (TextUtils.isEmpty(label)) {
            throw new IllegalArgumentException("label is null!");
        }

        // An odd-length label gets a trailing "0" so the hex string forms whole bytes. For
        // example, "E2801" becomes "E28010", a 24-bit filter.
        if (label.length() % 2 == 1) {
            label += ("0");
        }

        // The filter limits the inventory to the tag whose RSSI is tracked, and it stays set until
        // stopLocation clears it.
        if (!setFilter(bank, startAddress, label.length() * 4, label)) {
            Log.e(TAG, "setFilter() fail!");
            return false;
        }
        this.locationCallback = callback;

        // startInventoryTag sets working, which the location thread needs to keep running. If an
        // inventory callback is also set, InventoryThread starts too, and both threads take the
        // instance lock to read the shared buffer.
        if (!startInventoryTag()) {
            return false;
        }

        // An existing handler is reused, so it may be bound to the looper of a context from an
        // earlier start.
        if (handler == null) {
            handler = new LocationHandler(context);
        }

        // A new thread starts only if none is alive, so repeated starts do not run two location
        // loops.
        if (locationThread == null || !locationThread.isAlive()) {
            locationThread = new LocationThread();
            locationThread.start();
        }

        return true;
    }

    @Override
    public synchronized boolean stopInventory() {
        // working is cleared even when UHFStopGet fails, so the polling threads end whatever the
        // returned value is.
        int result = getDeviceApi().UHFStopGet();
        setWorking(false);
        if (inventoryThread != null) {
            inventoryThread = null;
        }
        if (result != 0) {
            Log.e(TAG, "stopInventory() err :" + result);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean stopLocation() {
        // Always returns true. When not working it only logs, then still waits and clears the
        // filter.
        if (!isWorking()) {
            Log.e(TAG, "startLocation() net start!");
        } else {
            setWorking(false);

            stopInventory();

            if (locationThread != null) {
                // The short sleep gives the location thread a chance to see working as false
                // before its reference is dropped. The thread is not joined.
                SystemClock.sleep(10);
                locationThread = null;
            }
        }

        // A further 100 ms pause comes before the filter is cleared with a zero-length setFilter
        // call.
        SystemClock.sleep(100);

        setFilter(1, 32, 0, "00");
        return true;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPwd, int Maskbank,
            int maskStart, int maskLength, String maskData, int ReadLock,
            int uStartAddr, int uByteLen, int uMaskLen, byte[] uMaskbuf) {
        // uMaskbuf must be non-null. It is read for the debug log and, when ReadLock is 0,
        // receives two bytes read back from the tag.
        char[] _accessPwd = HexUtil.toCharArray(accessPwd);
        char[] _maskData = HexUtil.toCharArray(maskData);
        if (debugLog)
            Log.i(TAG, "accessPwd=" + accessPwd + " FilterBank=" + Maskbank
                    + " FilterStartaddr=" + maskStart + " FilterLen="
                    + maskLength + " FilterData=" + maskData + " ReadLock="
                    + ReadLock + " uBank=" + uStartAddr + " uPtr=" + uByteLen
                    + " uMaskbuf=" + HexUtil.bytesToHex(uMaskbuf, uMaskbuf.length));
        char[] data = getDeviceApi().UHFBlockPermalock_Ex(_accessPwd,
                (char) Maskbank, maskStart, maskLength, _maskData, (char) ReadLock,
                (char) uStartAddr, uByteLen, (char) uMaskLen, uMaskbuf);
        if (data[0] == 0) {
            // With ReadLock 0, the payload after the status and length is copied and its first two
            // bytes are written into uMaskbuf. Other ReadLock values only report success.
            if (ReadLock == 0) {
                data = Arrays.copyOfRange(data, 2, data[1] + 2);
                uMaskbuf[0] = (byte) data[0];
                uMaskbuf[1] = (byte) data[1];
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean uhfGBTagLock(String accessPwd, int filterBank,
            int filterPtr, int filterCnt, String filterdata, int iMemory,
            int iConfig, int iAction) {
        // The password must be exactly 8 characters. A null password throws here instead of
        // returning false.
        if (accessPwd.length() != 8) {
            Log.e(TAG, "uhfGBTagLock==>" + " accessPwd.length()!=8");
            return false;
        }
        String dataEx = "00";

        if (filterCnt > 0) {
            if (HexUtil.isEmpty(filterdata)) {
                return false;
            }
            dataEx = filterdata;
            int lenEx = filterCnt / 8 + ((filterCnt % 8 == 0) ? 0 : 1);
            int len = TextUtils2.replacedLength(filterdata, " ", "", 2);
            if (len < lenEx) {
                return false;
            }
        }
        char[] aaccessPwd = HexUtil.toCharArray(accessPwd);
        char bBank = (char) filterBank;
        char[] afilterdata = HexUtil.toCharArray(dataEx);

        if (debugLog) {
            String aStr = "accessPwd:" + accessPwd;
            String bStr = ",filterBank:" + bBank;
            String cStr = ",filterPtr:" + filterPtr;
            String dStr = ",filterCnt:" + filterCnt;
            String eStr = ",filterdata:" + dataEx;
            String fStr = ",iMemory:" + iMemory;
            String gStr = ",iConfig:" + iConfig;
            String hStr = ",iAction:" + iAction;
            Log.d(TAG, "uhfGBTagLock==>" + aStr + bStr + cStr + dStr + eStr
                    + fStr + gStr + hStr);
        }

        int uhfGBTagLock = DeviceAPI.a().UHFGBTagLock(
                aaccessPwd, bBank, filterPtr, filterCnt, afilterdata, iMemory,
                iConfig, iAction);
        boolean result = uhfGBTagLock == 0;
        return result;
    }

    @Override
    public boolean uhfJump2Boot() {
        int result = 0;
        // The native call runs under the instance lock, so it cannot overlap the synchronized
        // reader methods.
        synchronized (this) {
            result = DeviceAPI.a().UHFJump2Boot();
        }

        return result == 0;
    }

    @Override
    public boolean uhfStartUpdate() {
        int result = 0;
        synchronized (this) {
            result = DeviceAPI.a().UHFStartUpdate();
        }

        return result == 0;
    }

    @Override
    public boolean uhfStopUpdate() {
        int result = 0;
        synchronized (this) {
            result = DeviceAPI.a().UHFStopUpdate();
        }

        return result == 0;
    }

    @Override
    public boolean uhfUpdating(byte[] data) {
        int result = 0;
        synchronized (this) {

            // Every chunk is sent as exactly 64 bytes. A 10-byte input is padded with 54 zero
            // bytes, and a 100-byte input is cut to its first 64.
            byte[] data64 = new byte[64];
            int len = data.length < 64 ? data.length : 64;
            for (int i = 0; i < len; i++) {
                data64[i] = data[i];
            }

            result = DeviceAPI.a().UHFUpdating(data64);
        }
        return result == 0;
    }

    @Override
    public boolean writeData(String accessPwd, int writeBank,
            int writePtr, int writeCnt, String writeData) {
        // A filter count of 0 makes the full overload send "00" as filter data. Bank 1 and pointer
        // 32 are still passed to the native call.
        if (HexUtil.isEmpty(accessPwd) || HexUtil.isEmpty(writeData)) {
            return false;
        }

        return writeData(accessPwd, 1, 32, 0, "00", writeBank,
                writePtr, writeCnt, writeData);
    }

    @Override
    public boolean writeDataToEpc(String accessPwd, int filterBank,
            int filterPtr, int filterCnt, String filterData, String writeData) {
        // The EPC must be whole 16-bit words, a multiple of four hex characters; otherwise an
        // IllegalArgumentException is thrown instead of returning false.
        if ((writeData == null) || (writeData.length() == 0)
                || ((writeData.length() % 4) != 0))
            throw new IllegalArgumentException(
                    "Write data of the length of the string must be in multiples of four!");

        // Prepends a PC word whose top five bits carry the EPC length in words, as in the Gen2 PC
        // layout. Division binds before the shift. For example, 24 hex characters are 6 words, 6
        // << 3 = 0x30, and "3000" is prepended.
        writeData = HexStringJoiner.join(HexUtil.byteToHex((byte) (writeData.length() / 2 / 2 << 3)), "00",
                writeData);
        // Writes to bank 1 starting at word 1, where the PC begins. In the 24-character example
        // the count is 28 / 4 = 7 words.
        return writeData(accessPwd, filterBank, filterPtr, filterCnt,
                filterData, 1, 1, (writeData.length() / 2) / 2, writeData);
    }

    /**
     * Polls readTagFromBuffer while working is true. Each tag with a non-empty EPC goes to the
     * handler as message 2, so the inventory callback runs on the main looper. An empty poll
     * sleeps 1 ms before trying again.
     */
    public class InventoryThread extends Thread {
        @Override
        public void run() {
            Log.d(TAG, "start InventoryThread!");

            while (isWorking()) {
                UHFTAGInfo info = readTagFromBuffer();
                if (info != null && !TextUtils.isEmpty(info.getEPC())) {
                    handler.sendMessage(handler.obtainMessage(
                            2, info));
                } else {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d(TAG, "end InventoryThread!");
        }
    }

    /**
     * Reads only the RSSI from each buffered frame and sends a half-second average to the handler
     * as message 0.
     */
    private class LocationThread extends Thread {
        private String readLocationValue() {
            char[] RSSI;
            // Clearing and reading the buffer under the instance lock keeps this thread and
            // InventoryThread from parsing the buffer at the same time.
            synchronized (UhfDeviceBase.this) {
                for (int i = 0; i < receiveBuffer.length; i++) {
                    receiveBuffer[i] = 0x00;
                }

                int result = getDeviceApi().UHFGetReceived_EX2(receiveBuffer);
                if (result <= 0)
                    return null;

                int paramDataLenEpc = receiveBuffer[0];
                if (paramDataLenEpc + 2 >= receiveBuffer.length)
                    return null;
                int userStart = paramDataLenEpc + 3;
                int userEnd = (receiveBuffer[paramDataLenEpc + 1] << 8 | receiveBuffer[paramDataLenEpc + 2])
                        + userStart;
                int userStartEx = 0;
                int userEndEx = 0;

                // RSSI offsets match readTagFromBuffer: two bytes at userEnd when a TID/user block
                // exists, otherwise n+3 to n+5.
                if (userEnd - userStart > 0) {
                    userEndEx = userEnd + 2;
                    userStartEx = userEnd;
                } else {
                    userStartEx = userStart;
                    userEndEx = paramDataLenEpc + 5;
                }

                if (userEndEx > receiveBuffer.length)
                    return null;

                RSSI = Arrays.copyOfRange(receiveBuffer, userStartEx,
                        userEndEx);
            }

            // The bytes are masked and combined big-endian, then converted as elsewhere. This path
            // keeps only values strictly between 0 and 100, so weaker readings return null and
            // count as no reading.
            int Rss = 0xffff - ((RSSI[0] & 0xff) << 8 | RSSI[1] & 0xff);
            float RssI = Rss / 10f;
            String rssi = null;
            if (RssI < 100 && RssI > 0) {
                String RssiStr = MathUtil.round(2, RssI)
                        + "";
                rssi = "-" + RssiStr;
            }

            return rssi;
        }

        @Override
        public void run() {
            // rsiiList keeps every reading of the session. rssiIndex marks where the current
            // window starts, so each average covers only the readings since the last report.
            List<String> rsiiList = new ArrayList<String>();
            long rssiTime = System.currentTimeMillis();
            int rssiIndex = 0;
            while (isWorking()) {
                String rssi = readLocationValue();
                if (rssi != null) {
                    rsiiList.add(rssi);

                    // every 500 ms, report the average of the values read since the last report
                    if (System.currentTimeMillis() - rssiTime >= 500) {
                        float value = 0f;
                        for (int i = rssiIndex; i < rsiiList.size(); i++) {
                            value += Float.parseFloat(rsiiList.get(i));
                        }

                        // For example, -60, -62 and -64 in one window sum to -186 and average -62.
                        // The handler turns that into (-62+80)×2.25 = 40.5, reported as 40.
                        float v = MathUtil.round(2, value
                                / (rsiiList.size() - rssiIndex));
                        handler.sendMessage(handler.obtainMessage(
                                0, v));

                        rssiTime = System.currentTimeMillis();
                        rssiIndex = rsiiList.size();
                    }
                } else {
                    // No usable reading, so sleep 1 ms and poll again.
                    SystemClock.sleep(1);
                }
            }
        }
    }

    private class LocationHandler extends Handler {
        public LocationHandler(Context context) {
            // Falls back to the process main looper when no context is given, so callbacks always
            // run on a main looper and never on the polling threads.
            super(context != null ? context.getMainLooper() : Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Three message kinds share this handler: 0 carries a new average RSSI, 1 is a
            // self-scheduled decay step, and 2 carries a tag from InventoryThread.
            switch (msg.what) {
                case 0: {
                    // Cancels any pending decay so a fresh reading restarts the countdown. Decay
                    // begins only if no new average arrives within one second.
                    handler.removeMessages(0x01);
                    locationValue = calcLocationPercent((Float) msg.obj);
                    if (locationCallback != null)
                        locationCallback.getLocationValue(locationValue);

                    handler.sendEmptyMessageDelayed(0x01, 1000);
                }
                    break;
                case 0x01: {
                    // no fresh reading: let the location value decay
                    locationValue -= 4;
                    if (locationCallback != null)
                        locationCallback.getLocationValue(locationValue);

                    // Repeats every 100 ms while the value is positive: 40 reports 36, 32 and so
                    // on down to 0, then stops. 42 ends by reporting -2, because the check comes
                    // after the report.
                    if (locationValue > 0)
                        handler.sendEmptyMessageDelayed(0x01, 100);
                }
                    break;

                case 2:
                    if (inventoryCallback != null) {
                        inventoryCallback.callback((UHFTAGInfo) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Diagnostic callback that logs each tag's EPC at error level and ignores null tags.
     */
    public static class LogInventoryCallback implements IUHFInventoryCallback {
        @Override
        public void callback(UHFTAGInfo tagInfo) {
            if (tagInfo != null) {
                String epc = tagInfo.getEPC();
                Log.e(TAG, "xyz: InventoryCallbackTest: epc=" + epc);
            }
        }
    }

    @Override
    public boolean writeData(String accessPwd, int filterBank, int filterPtr,
            int filterCnt, String filterdata, int writeBank, int writePtr,
            int writeCnt, String writedata) {
        if (HexUtil.isEmpty(accessPwd) || !accessPwd.matches("(?i)[0-9a-f]+")
                || HexUtil.isEmpty(writedata) || !writedata.matches("(?i)[0-9a-f]+")) {
            return false;
        }

        String filterdataEx = "00";
        int filterCntEx = 0;
        if (filterCnt > 0) {
            if (HexUtil.isEmpty(filterdata)) {
                return false;
            }
            filterdataEx = filterdata;
            filterCntEx = filterCnt;
            int lenEx = filterCnt / 8 + ((filterCnt % 8 == 0) ? 0 : 1);
            int len = TextUtils2.replacedLength(filterdata, " ", "", 2);
            if (len < lenEx) {
                return false;
            }
        } else {
            filterdataEx = "00";
            filterCntEx = 0;
        }
        char[] pAccessPwd = HexUtil.toCharArray(accessPwd);
        char[] pFilterdata = HexUtil.toCharArray(filterdataEx);
        char[] pWritedata = HexUtil.toCharArray(writedata);

        // writeCnt is narrowed to a char here, while blockWriteData passes it as an int.
        int result = getDeviceApi().UHFWriteData_Ex2(pAccessPwd,
                (char) filterBank, filterPtr, filterCntEx, pFilterdata,
                (char) writeBank, writePtr, (char) writeCnt, pWritedata);

        return result == 0;
    }

    @Override
    public boolean lockMem(String accessPassword, int filterBank,
            int filterOffset, int filterLength, String filter,
            String lockCode) {
        // The password and the lock code only need to be non-empty. Unlike the read and write
        // methods, they are not checked for hex digits.
        if (HexUtil.isEmpty(accessPassword)) {
            return false;
        }

        if (HexUtil.isEmpty(lockCode)) {
            return false;
        }

        String filterEx = "00";
        if (filterLength > 0) {
            if (HexUtil.isEmpty(filter)) {
                return false;
            }

            filterEx = filter;
            int lenEx = filterLength / 8 + ((filterLength % 8 == 0) ? 0 : 1);
            int len = TextUtils2.replacedLength(filter, " ", "", 2);
            if (len < lenEx) {
                return false;
            }
        } else {
            filterEx = "00";
        }

        char[] aaccessPassword = HexUtil.toCharArray(accessPassword);
        char[] afilter = HexUtil.toCharArray(filterEx);
        char[] alockCode = HexUtil.toCharArray(lockCode);
        int result = DeviceAPI.a().UHFLockMemEx(aaccessPassword,
                (char) filterBank, filterOffset, filterLength, afilter,
                alockCode);

        return result == 0;
    }

    @Override
    public String readData(String accessPwd, int filterBank, int filterPtr,
            int filterCnt, String filterdata, int readBank, int readPtr,
            int readCnt) {
        // filterdata must be non-empty hex even when filterCnt is 0.
        if (HexUtil.isEmpty(accessPwd) || !accessPwd.matches("(?i)[0-9a-f]+")
                || HexUtil.isEmpty(filterdata) || !filterdata.matches("(?i)[0-9a-f]+")) {
            return null;
        }

        String filterdataEx = "00";
        int filterCntEx = 0;
        if (filterCnt > 0) {
            if (HexUtil.isEmpty(filterdata)) {
                return null;
            }
            filterdataEx = filterdata;
            filterCntEx = filterCnt;
            int lenEx = filterCnt / 8 + ((filterCnt % 8 == 0) ? 0 : 1);
            int len = TextUtils2.replacedLength(filterdata, " ", "", 2);
            if (len < lenEx) {
                return null;
            }
        } else {
            filterdataEx = "00";
            filterCntEx = 0;
        }
        char[] pAccessPwd = HexUtil.toCharArray(accessPwd);
        char[] pFilterdata = HexUtil.toCharArray(filterdataEx);

        char[] data = getDeviceApi().UHFReadData_Ex2(pAccessPwd,
                (char) filterBank, filterPtr, filterCntEx, pFilterdata,
                (char) readBank, readPtr, readCnt);
        // On status 0, data[1] is the number of payload elements, and only those are turned into
        // the returned hex string. Any other status is logged and returns null.
        if (data[0] == 0) {
            data = Arrays.copyOfRange(data, 2, data[1] + 2);
            return HexUtil.charsToString(data, data.length);
        } else {
            Log.e(TAG, "readData() err :" + (int) data[0]);
        }

        return null;
    }

    @Override
    public synchronized boolean init(Context context) {
        // Stores the context for the handler and the Module power path, then connects with the
        // init_R2000 sequence rather than init.
        this.context = context;
        return init_R2000();
    }

    @Override
    public boolean writeDataToEpc(String accessPwd, String writeData) {
        // Passes filter bank 0 and a zero-length filter, with "00" as filter data.
        return writeDataToEpc(accessPwd, 0, 0, 0, "00", writeData);
    }

    @Override
    public boolean eraseData(String accessPwd, int eraseBank, int eraseAddr,
            int eraseWordCnt) {
        return eraseData(accessPwd, 1, 0, 0, "00", eraseBank,
                eraseAddr, eraseWordCnt);
    }

    @Override
    public boolean killTag(String accessPwd, int uLMem, int uAddr, int uCnt,
            String uData) {
        if (HexUtil.isEmpty(accessPwd)) {
            return false;
        }

        String uDataEx = "00";
        // uCnt is treated as a filter length in bits and checked against the data the same way as
        // the other filters.
        if (uCnt > 0) {
            if (HexUtil.isEmpty(uData)) {
                return false;
            }
            uDataEx = uData;
            int lenEx = uCnt / 8 + ((uCnt % 8 == 0) ? 0 : 1);
            int len = TextUtils2.replacedLength(uData, " ", "", 2);
            if (len < lenEx) {
                return false;
            }
        } else {
            uDataEx = "00";
        }

        char[] apwd = HexUtil.toCharArray(accessPwd);
        char[] auData = HexUtil.toCharArray(uDataEx);
        int result = DeviceAPI.a().UHFKillTagEx(apwd, (char) uLMem, uAddr,
                (char) uCnt, auData);

        return result == 0;
    }

    @Override
    public synchronized boolean uhfGBTagLock(String accessPwd, int iMemory,
                                             int iConfig, int iAction) {
        return uhfGBTagLock(accessPwd, 1, 0, 0, "00", iMemory,
                iConfig, iAction);
    }

    /** Static 初始化函数 */
    public static synchronized UhfDeviceBase getInstance() throws ConfigurationException {
        // The method is already synchronized, so the inner block and second check add no further
        // exclusion. The first call builds the instance and later calls return it. If the
        // constructor throws, instance stays null and the next call tries again.
        if (instance == null) {
            synchronized (UhfDeviceBase.class) {
                if (instance == null) {
                    instance = new UhfDeviceBase();
                }
            }
        }

        return instance;
    }
}
