/*
 * Drives temperature-logging commands on UHF tags through the base reader's device API and turns
 * its status codes and buffers into simpler results. Many commands share one filter step: mask is
 * a bit count and value the hex filter bytes; when mask is above zero the hex must cover mask/8
 * rounded up bytes, else the call returns false or null early, and with no mask the filter is "00"
 * with length 0. Except in readTagListRaw, a device status of 0 means success. setRawListener
 * adapts inventory callbacks, decoding four bytes of each tag's user data. getInstance3 lazily
 * builds one shared instance.
 */
package device.uhf;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;

import uhf.api.UhfRawCommands;
import fingerprint.UhfReader;
import model.TemperatureTag.InventoryCallback;
import model.TemperatureTag.ReadBuffer;
import model.TemperatureTag.SensorEvent;
import model.TemperatureTag.TagReadInfo;
import util2.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 温度读卡器实现类
 */
public class UhfTemperatureReader extends UhfReader implements UhfRawCommands {
    /**
     * Set by getInstance3; it stays null while construction keeps failing.
     */
    public static UhfTemperatureReader instance3;//单例

    /**
     * Read on every inventory callback, so replacing or clearing it takes effect for later tags.
     */
    public InventoryCallback listener;

    /**
     * 单例方法
     *
     * @return 实例
     */
    public static synchronized UhfTemperatureReader getInstance3() {
        // A ConfigurationException is printed and null returned; the next call retries
        // construction.
        if (instance3 == null) {
            synchronized (UhfTemperatureReader.class) {
                if (instance3 == null) {
                    try {
                        instance3 = new UhfTemperatureReader();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance3;
    }

    /**
     * 无参构造
     *
     * @throws ConfigurationException 配置异常
     */
    public UhfTemperatureReader() throws ConfigurationException {
        super();
    }

    @Override
    public boolean writeEpcByAddr(int addr, int len, int pwdEncrypt, String epcData) {
        int epcDataLen = 0;
        String password = "00";
        if (pwdEncrypt > 0) {
            if (HexUtil.isEmpty(epcData)) return false;
            // Same bit-to-byte rounding as the filter checks: pwdEncrypt 9 needs 2 bytes, four hex
            // digits after spaces are removed.
            int lenData = pwdEncrypt / 8 + (pwdEncrypt % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(epcData, " ", "", 2) < lenData)
                return false;
            password = epcData;
            epcDataLen = pwdEncrypt;
        }
        // addr is narrowed to a char; len, the bit length and the password bytes go to
        // UHFInitRegFile, where status 0 means success.
        char DeviceType = (char) addr;
        byte[] CKOpMode = HexUtil.hexStringToBytes(password);
        int bCMDFlag = getDeviceApi().UHFInitRegFile(DeviceType, len, epcDataLen, CKOpMode);
        return bCMDFlag == 0;
    }

    @Override
    public ReadBuffer readRawBlock(int orgValue, int reverseValue, int mask, String value, int offset, int length) {
        int matchLen = 0;
        String match = "00";
        if (mask > 0) {
            if (HexUtil.isEmpty(value)) return null;
            int len = mask / 8 + (mask % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(value, " ", "", 2) < len)
                return null;
            match = value;
            matchLen = mask;
        }
        byte[] matchBytes = HexUtil.hexStringToBytes(match);
        // One-element arrays serve as out-parameters, read back after the call for the start index
        // and the reading count.
        int[] size = new int[1];
        int[] index = new int[1];
        float[] temperatures = new float[50];//最多50个温度
        // Arguments pass through in order after the filter step; any nonzero status returns null.
        int result = getDeviceApi().UHFReadMultiTemp(orgValue, reverseValue, matchLen, matchBytes, offset, length, index, size, temperatures);
        if (result != 0) {
            return null;
        }
        // The buffer is cut to the reported count, so a size of 3 keeps the first three readings.
        float[] resultTemperature = Arrays.copyOf(temperatures, size[0]);
        ReadBuffer readBuffer = new ReadBuffer();
        readBuffer.length = size[0];
        readBuffer.offset = index[0];
        readBuffer.values = resultTemperature;
        return readBuffer;
    }

    @Override
    public ReadBuffer getRawInfo(int offset, int length) {
        // Reads without a tag filter, so mask 0 lets value be null.
        return readRawBlock(0, 0, 0, null, offset, length);
    }

    @Override
    public boolean writeRawPower(int orgValue, int reverseValue, int mask, String value, float[] voltages) {
        int matchLen = 0;
        String match = "00";
        if (mask > 0) {
            if (HexUtil.isEmpty(value)) return false;
            int len = mask / 8 + (mask % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(value, " ", "", 2) < len)
                return false;
            match = value;
            matchLen = mask;
        }
        float[] voltageTemp = voltages;
        // A null or empty voltages array is replaced by a ten-element buffer before the call.
        if (voltages == null || voltages.length == 0) {
            voltageTemp = new float[10];
        }
        byte[] matchBytes = HexUtil.hexStringToBytes(match);

        // orgValue is narrowed to a char here; status 0 means success.
        int result = getDeviceApi().UHFReadTagTemp((char)orgValue, reverseValue, matchLen, matchBytes, voltageTemp);
        return result == 0;
    }

    @Override
    public boolean setRawAntenna(float[] passwordList) {
        // Forwards to setRawGain with no filter, so passwordList goes to the device as the
        // voltages buffer.
        return setRawGain(0, 0, 0, null, passwordList);
    }

    @Override
    public void setRawListener(InventoryCallback callback) {
        listener = callback;
        // Registers a fresh adapter on each call; it reports every non-null tag, with success
        // false when the tag has no user data.
        setInventoryCallback(new IUHFInventoryCallback() {
            @Override
            public void callback(UHFTAGInfo uhftagInfo) {
                if (listener == null) {
                    return;
                }

                if (uhftagInfo == null) {
                    return;
                }
                TagReadInfo readInfo = new TagReadInfo();
                readInfo.tag = uhftagInfo;
                if (uhftagInfo.getUser() == null || uhftagInfo.getUser().length() == 0) {
                    readInfo.success = false;
                    listener.onInventory(readInfo);
                    return;
                }
                byte[] user = HexUtil.hexToBytes(uhftagInfo.getUser());

                // Ten bits: user[0] is the low byte and the low two bits of user[1] the high bits,
                // so bytes 65 00 give 101.
                int rssi = (user[0] & 0xFF) | ((user[1] & 0x3) << 8);
                readInfo.success = true;
                readInfo.rssi = decodeRaw(rssi);

                // Fifteen bits: user[2] low and user[3] without its top bit high, so bytes 34 92
                // give 0x1234, which is 4660.
                readInfo.index = (user[2] & 0xFF) | ((user[3] & 0x7F) << 8);
                // The user hex is cleared before the tag reaches the listener; its content now
                // lives in rssi and index.
                uhftagInfo.setUser(null);
                listener.onInventory(readInfo);
            }
        });
    }

    /**
     * Bits above the low two form a signed whole part and the low two bits count quarters, so 101
     * gives 25 + 0.25 = 25.25, and 0x3FD gives -1 + 0.25 = -0.75.
     */
    private float decodeRaw(int value) {
        // The cast makes the eight bits above the quarter bits signed, giving whole parts from
        // -128 to 127.
        byte sign = (byte) (value >> 2);
        float fraction = (float) ((value & 0x3) * 0.25);
        return sign + fraction;
    }

    @Override
    public boolean writeRawPassword(int orgValue, int reverseValue, int mask, String value, String password) {
        // The password must be non-empty hex and decode to at least four bytes before any device
        // call.
        if (HexUtil.isEmpty(password))
            return false;

        if (!password.matches("(?i)[0-9a-f]+"))
            return false;

        int matchLen = 0;
        String match = "00";
        if (mask > 0) {
            if (HexUtil.isEmpty(value)) return false;
            int len = mask / 8 + (mask % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(value, " ", "", 2) < len)
                return false;
            match = value;
            matchLen = mask;
        }
        byte[] matchBytes = HexUtil.hexStringToBytes(match);
        byte[] pbData = HexUtil.hexStringToBytes(password);
        if (pbData.length < 4) return false;
        // Bytes 0-3 are assembled little-endian: "11223344" gives 0x44332211.
        long pwd = ((pbData[3] & 0xFF) << 24) | ((pbData[2] & 0xFF) << 16)| ((pbData[1] & 0xFF) << 8)| (pbData[0] & 0xFF);
        int result = getDeviceApi().UHFStopLogging(orgValue, reverseValue, matchLen, matchBytes, pwd);
        return result == 0;

    }

    @Override
    public boolean isReady() {
        // Reports ready only when the device returns 0 for this fixed mode setting.
        return getDeviceApi().UHFSetEPCUserMode((char)3,0, 0, 0) == 0;
    }

    @Override
    public boolean setRawName(String newName) {
        return setRawName(newName);
    }

    @Override
    public boolean setRawFrequency(int orgValue, int reverseValue, int mask, String value, float minFreq, float maxFreq, int step, int powerAmplify) {
        int matchLen = 0;
        String match = "00";
        if (mask > 0) {
            if (HexUtil.isEmpty(value)) return false;
            int len = mask / 8 + (mask % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(value, " ", "", 2) < len)
                return false;
            match = value;
            matchLen = mask;
        }
        byte[] matchBytes = HexUtil.hexStringToBytes(match);

        // minFreq, maxFreq, step and powerAmplify pass straight to UHFStartLogging after the
        // shared filter step.
        int result = getDeviceApi().UHFStartLogging(orgValue, reverseValue, matchLen, matchBytes, minFreq, maxFreq, step, powerAmplify);
        return result == 0;
    }

    @Override
    public List<SensorEvent> getTagList() {
        // Fixed cabinet 1, reader index 0 and no filter.
        return readTagListRaw(1, 0, 0, "00");
    }

    @Override
    public List<SensorEvent> readTagListRaw(int cabinet, int readerIndex, int mask, String value) {
        int matchLen = 0;
        String match = "00";
        if (mask > 0) {
            if (HexUtil.isEmpty(value)) return null;
            int len = mask / 8 + (mask % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(value, " ", "", 2) < len)
                return null;
            match = value;
            matchLen = mask;
        }
        byte[] matchBytes = HexUtil.hexStringToBytes(match);

        int result = getDeviceApi().UHFCheckOpMode(cabinet, readerIndex, matchLen, matchBytes);
        // A status of 0 or below yields null.
        if (result <= 0) {
            return null;
        }
        List<SensorEvent> sensorEventList = new ArrayList<>();

        if ((result & 0x01) == 0x01
                || (result & 0x02) == 0x02
                || (result & 0x04) == 0x04
                || (result & 0x08) == 0x08) {
        }
        // Each set flag adds one event: 0x900 gives BATTERY_VOLTAGE_HIGH and
        // TEMPERATURE_PROCESS_INTERRUPTED.
        if ((result & 0x100) == 0x100) {
            sensorEventList.add(SensorEvent.BATTERY_VOLTAGE_HIGH);
        }
        if ((result & 0x200) == 0x200) {
            sensorEventList.add(SensorEvent.LIGHT_INTENSITY_HIGH);
        }
        if ((result & 0x800) == 0x800) {
            sensorEventList.add(SensorEvent.TEMPERATURE_PROCESS_INTERRUPTED);
        }
        if ((result & 0x1000) == 0x1000) {
            sensorEventList.add(SensorEvent.MEASURING_TEMPERATURE);
        }
        // An empty list becomes null, so a status with none of the four flags, such as 0x01, also
        // returns null, just like a failed call.
        if (sensorEventList.size() == 0) {
            sensorEventList = null;
        }
        return sensorEventList;
    }

    @Override
    public boolean setRawGain(int orgValue, int reverseValue, int mask, String value, float[] voltages) {
        int matchLen = 0;
        String match = "00";
        if (mask > 0) {
            if (HexUtil.isEmpty(value)) return false;
            int len = mask / 8 + (mask % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(value, " ", "", 2) < len)
                return false;
            match = value;
            matchLen = mask;
        }
        byte[] matchBytes = HexUtil.hexStringToBytes(match);

        // voltages goes to the device unchanged, null included; unlike writeRawPower, no default
        // buffer is made.
        int result = getDeviceApi().UHFReadTagVoltage(orgValue, reverseValue, matchLen, matchBytes, voltages);
        return result == 0;
    }

    @Override
    public boolean setRawRegion(float downloadFrequency, float readFrequency, int group, int groupIndex) {
        // Fixed orgValue 1 and no filter; downloadFrequency and readFrequency become minFreq and
        // maxFreq, group becomes the step and groupIndex becomes powerAmplify.
        return setRawFrequency(1, 0, 0, "00", downloadFrequency, readFrequency, group, groupIndex);
    }

}
