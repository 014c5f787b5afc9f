/*
 * Exposes sensor and logging calls of the native device API through UhfRawCommands as a lazily
 * created shared instance. Seven methods share one pattern: validate the optional select filter,
 * convert it from hex to bytes, call one native routine and map its return code to the result.
 * Several convenience overrides forward to those seven with no filter. setRawListener installs an
 * inventory callback that uses decodeTemperature to decode a temperature and an index from each
 * tag's user data.
 */
package uhf;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;

import app.rfid.UhfFullReader;
import device.uhf.TextUtils2;
import fingerprint2.UhfPlatformReader;
import util2.HexUtil;
import uhf.api.UhfRawCommands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UhfTemperatureReader extends UhfPlatformReader implements UhfRawCommands {
    public static UhfTemperatureReader instance9;
    public UhfFullReader.InventoryCallback callback;

    public UhfTemperatureReader() throws ConfigurationException {
        super();
    }

    /**
     * Bits 2 and up, cast to a signed byte, give the whole part, and the low two bits add quarter
     * steps: raw 101 gives 25 + 0.25 = 25.25. A non-positive whole part takes the other branch.
     * Raw 1021 gives (byte)255 = -1, so -1 - 0.25 + 1 = -0.25, and raw 2 gives 0 - 0.5 + 1 = 0.5.
     */
    public final float decodeTemperature(int raw) {
        float whole = (float)((byte)(raw >> 2));
        float frac = (float)(raw & 3) * 0.25F;
        return (whole > 0.0F) ? whole + frac : whole - frac + 1.0F;
    }

    public static float decodeTemperatureOf(UhfTemperatureReader instance, int raw) {
        return instance.decodeTemperature(raw);
    }

    /**
     * If the constructor fails, the trace is printed and null is returned.
     */
    public static synchronized UhfTemperatureReader getInstance10() {
        if (instance9 == null) {
            synchronized (UhfTemperatureReader.class) {
                if (instance9 == null) {
                    try {
                        instance9 = new UhfTemperatureReader(0);
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance9;
    }

    @Override
    public UhfFullReader.ReadBuffer readRawBlock(int bank, int addr, int bitLen, String filter, int readCount, int flags) {
        if (bitLen > 0) {
            if (HexUtil.isBlank(filter)) return null;
            // The filter length in bits rounds up to bytes, so 9 bits need 2.
            // TextUtils2.replacedLength of the filter must reach that count, or null is returned.
            int filterBytes = bitLen / 8 + (bitLen % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(filter, " ", "", 2) < filterBytes) return null;
        } else {
            // A zero or negative bitLen becomes 0 with the filter "00".
            filter = "00";
            bitLen = 0;
        }
        byte[] filterBytes = HexUtil.hexToBytes(filter);
        int[] outLen = new int[1];
        int[] outOffset = new int[1];
        // The native call fills this 50-slot array and the two one-element arrays. On success, the
        // count in outOffset[0] trims the array and becomes buf.length, and outLen[0] becomes
        // buf.offset. Any nonzero code returns null.
        float[] data = new float[50];
        int ret = getDeviceApi().UHFReadMultiTemp(bank, addr, bitLen, filterBytes, readCount, flags, outLen, outOffset, data);
        if (ret == 0) {
            float[] trimmed = Arrays.copyOf(data, outOffset[0]);
            UhfFullReader.ReadBuffer buf = new UhfFullReader.ReadBuffer();
            buf.length = outOffset[0];
            buf.offset = outLen[0];
            buf.values = trimmed;
            return buf;
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return getDeviceApi().UHFSetEPCUserMode((char)3, 0, 0, 0) == 0;
    }

    public static UhfFullReader.InventoryCallback getCallback(UhfTemperatureReader instance) {
        return instance.callback;
    }

    @Override
    public boolean writeRawPower(int bank, int addr, int bitLen, String filter, float[] result) {
        if (bitLen > 0) {
            if (HexUtil.isBlank(filter)) return false;
            int filterBytes = bitLen / 8 + (bitLen % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(filter, " ", "", 2) < filterBytes) return false;
        } else {
            filter = "00";
            bitLen = 0;
        }
        // A null or empty result array is swapped for a fresh 10-slot one, so the native call
        // always has an array to fill.
        if (result == null || result.length == 0) result = new float[10];
        byte[] filterBytes = HexUtil.hexToBytes(filter);
        int ret = getDeviceApi().UHFReadTagTemp((char)bank, addr, bitLen, filterBytes, result);
        return ret == 0;
    }

    @Override
    public List<UhfFullReader.SensorEvent> getTagList() {
        return readTagListRaw(1, 0, 0, "00");
    }

    public UhfTemperatureReader(int placeholder) throws ConfigurationException {
        super();
    }

    @Override
    public boolean setRawRegion(float startFreq, float endFreq, int channels, int power) {
        return setRawFrequency(1, 0, 0, "00", startFreq, endFreq, channels, power);
    }

    @Override
    public List<UhfFullReader.SensorEvent> readTagListRaw(int stopFlag, int bank, int bitLen, String filter) {
        if (bitLen > 0) {
            if (HexUtil.isBlank(filter)) return null;
            int filterBytes = bitLen / 8 + (bitLen % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(filter, " ", "", 2) < filterBytes) return null;
        } else {
            filter = "00";
            bitLen = 0;
        }
        byte[] filterBytes = HexUtil.hexToBytes(filter);
        // Each flag bit is tested on its own, so several events can come back at once: flags
        // 0x1100 gives BATTERY_VOLTAGE_HIGH, then MEASURING_TEMPERATURE. A result of 0 or below
        // returns null instead of an empty list. So does a result with none of 0x100, 0x200, 0x800
        // or 0x1000 set, such as 0x01.
        int flags = getDeviceApi().UHFCheckOpMode(stopFlag, bank, bitLen, filterBytes);
        if (flags > 0) {
            List<UhfFullReader.SensorEvent> events = new ArrayList();
            if ((flags & 0x01) == 0x01 || (flags & 0x02) == 0x02 || (flags & 0x04) == 0x04 || (flags & 0x08) == 0x08) {
            }
            if ((flags & 0x100) == 0x100) {
                events.add(UhfFullReader.SensorEvent.BATTERY_VOLTAGE_HIGH);
            }
            if ((flags & 0x200) == 0x200) {
                events.add(UhfFullReader.SensorEvent.LIGHT_INTENSITY_HIGH);
            }
            if ((flags & 0x0800) == 0x0800) {
                events.add(UhfFullReader.SensorEvent.TEMPERATURE_PROCESS_INTERRUPTED);
            }
            if ((flags & 0x1000) == 0x1000) {
                events.add(UhfFullReader.SensorEvent.MEASURING_TEMPERATURE);
            }
            return events.size() == 0 ? null : events;
        }
        return null;
    }

    @Override
    public boolean setRawAntenna(float[] gainParams) {
        return setRawGain(0, 0, 0, null, gainParams);
    }

    @Override
    public boolean writeRawPassword(int bank, int addr, int bitLen, String filter, String password) {
        // The password must be non-empty hex, and after conversion it needs at least 4 bytes or
        // the call fails.
        if (HexUtil.isBlank(password) || !password.matches("(?i)[0-9a-f]+")) return false;
        if (bitLen > 0) {
            if (HexUtil.isBlank(filter)) return false;
            int filterBytes = bitLen / 8 + (bitLen % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(filter, " ", "", 2) < filterBytes) return false;
        } else {
            filter = "00";
            bitLen = 0;
        }
        byte[] filterBytes = HexUtil.hexToBytes(filter);
        byte[] pwdBytes = HexUtil.hexToBytes(password);
        if (pwdBytes.length < 4) return false;
        // The first four bytes are packed little-endian, so the password 11223344 gives
        // 0x44332211; bytes past the fourth are ignored.
        long pwInt = (pwdBytes[3] & 0xFF) << 24 | (pwdBytes[2] & 0xFF) << 16 | (pwdBytes[1] & 0xFF) << 8 | (pwdBytes[0] & 0xFF);
        int ret = getDeviceApi().UHFStopLogging(bank, addr, bitLen, filterBytes, pwInt);
        return ret == 0;
    }

    @Override
    public UhfFullReader.ReadBuffer getRawInfo(int readCount, int flags) {
        // Passes bank, address and filter length 0 with a null filter; the bitLen check in
        // readRawBlock replaces that filter with "00".
        return readRawBlock(0, 0, 0, null, readCount, flags);
    }

    @Override
    public boolean writeEpcByAddr(int bank, int addr, int bitLen, String mask) {
        if (bitLen > 0) {
            if (HexUtil.isBlank(mask)) return false;
            int maskBytes = bitLen / 8 + (bitLen % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(mask, " ", "", 2) < maskBytes) return false;
        } else {
            mask = "00";
            bitLen = 0;
        }
        byte[] maskBytes = HexUtil.hexToBytes(mask);
        int ret = getDeviceApi().UHFInitRegFile((char)bank, addr, bitLen, maskBytes);
        return ret == 0;
    }

    @Override
    public boolean setRawGain(int bank, int addr, int bitLen, String data, float[] param) {
        if (bitLen > 0) {
            if (HexUtil.isBlank(data)) return false;
            int dataLen = bitLen / 8 + (bitLen % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(data, " ", "", 2) < dataLen) return false;
        } else {
            data = "00";
            bitLen = 0;
        }
        byte[] dataBytes = HexUtil.hexToBytes(data);
        int ret = getDeviceApi().UHFReadTagVoltage(bank, addr, bitLen, dataBytes, param);
        return ret == 0;
    }

    @Override
    public void setRawListener(UhfFullReader.InventoryCallback listener) {
        this.callback = listener;
        setInventoryCallback(new IUHFInventoryCallback() {
            @Override
            public void callback(UHFTAGInfo info) {
                // Events are dropped when no listener is set or the tag is null.
                if (getCallback(UhfTemperatureReader.this) == null) return;
                if (info == null) return;
                UhfFullReader.TagReadInfo readInfo = new UhfFullReader.TagReadInfo(0);
                readInfo.tag = info;
                byte[] userData = (info.getUser() != null && info.getUser().length() != 0) ? HexUtil.parseHex(info.getUser()) : null;
                if (userData != null && userData.length >= 4) {
                    // The temperature word is the 10 bits formed by userData[0] and the low two
                    // bits of userData[1]. Bytes 0x65, 0x00 give 101, which decodeTemperature
                    // turns into 25.25 and which is stored in rssi.
                    int tempWord = (userData[0] & 0xFF) | ((userData[1] & 0x03) << 8);
                    readInfo.success = true;
                    readInfo.rssi = decodeTemperature(tempWord);
                    // userData[2] is the low byte and userData[3] without its top bit is the high
                    // byte, so 0x34, 0x92 give 0x1234.
                    readInfo.index = ((userData[2] & 0xFF) | (userData[3] & 0x7F) << 8);
                    // The user field is cleared before the listener runs, so the listener sees the
                    // tag without the raw sensor bytes.
                    info.setUser(null);
                    callback.onInventory(readInfo);
                } else {
                    // Tags with fewer than 4 user bytes, or none, are still reported, flagged as
                    // unsuccessful.
                    readInfo.success = false;
                    callback.onInventory(readInfo);
                }
            }
        });
    }

    @Override
    public boolean setRawName(String name) {
        return setRawName(name);
    }

    @Override
    public boolean setRawFrequency(int bank, int addr, int bitLen, String data, float startFreq, float endFreq, int channels, int power) {
        if (bitLen > 0) {
            if (HexUtil.isBlank(data)) return false;
            int dataLen = bitLen / 8 + (bitLen % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(data, " ", "", 2) < dataLen) return false;
        } else {
            data = "00";
            bitLen = 0;
        }
        byte[] dataBytes = HexUtil.hexToBytes(data);
        int ret = getDeviceApi().UHFStartLogging(bank, addr, bitLen, dataBytes, startFreq, endFreq, channels, power);
        return ret == 0;
    }
}
