/*
 * Wraps sensor-tag commands of the UHF device. Each read method hex-decodes the target EPC,
 * encodes the timeout with encodeTimeout and calls one device routine; when the reply's first
 * element is 0 it returns the following payload as hex, and otherwise it returns null.
 * writeTagData, setFrequency and setPower2 treat a zero return code as success. getFilter and
 * getConfig fill a 150-element buffer and parse a length-prefixed reply into a ReaderConfig. One
 * instance is created lazily and kept in a static field.
 */
package uhf;

import app.rfid.UhfConfigReader.ReaderConfig;
import com.rscja.deviceapi.exception.ConfigurationException;
import fingerprint2.UhfDevice;
import uhf.api.UhfDataApi;
import util2.HexUtil;

import java.util.Arrays;

/**
 * UHF 读写器.
 */
public class UhfSensorReader extends UhfDevice implements UhfDataApi{

    public static UhfSensorReader instance5;

    public UhfSensorReader() throws ConfigurationException {
    }

    /**
     * A ConfigurationException from the constructor is printed and leaves the field null, so null
     * is returned and the next call tries again.
     */
    public synchronized static UhfSensorReader getInstance5() {
        if (instance5 == null) {
            synchronized (UhfSensorReader.class) {
                if (instance5 == null) {
                    try {
                        instance5 = new UhfSensorReader();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance5;
    }

    @Override
    public String readTagEpc(String epc, int membank, int timeout) {
        if (epc == null || epc.length() == 0) {
            return null;
        }
        char[] epcdata = HexUtil.hexStringToChars(epc);
        // A null result from the hex decoder ends the call with null before the device is
        // contacted.
        if (epcdata == null) {
            return null;
        }
        char[] tout = encodeTimeout(timeout);
        char[] ret = getDeviceApi().UHFGetOnChipRSSIAndTempCode(epcdata, (char) membank, tout);
        if (ret != null) {
            // Element 0 is the status and element 1 is skipped; elements 2 to 5 form the
            // four-element payload.
            if (ret[0] == 0x00) {
                char[] out = new char[4];
                out[0] = ret[2];
                out[1] = ret[3];
                out[2] = ret[4];
                out[3] = ret[5];

                return HexUtil.charsToHexString(out, 4);
            }
        }
        return null;
    }

    @Override
    public String readTagUser(String epc, int membank, int timeout) {
        if (epc == null || epc.length() == 0) {
            return null;
        }
        char[] epcdata = HexUtil.hexStringToChars(epc);
        if (epcdata == null) {
            return null;
        }
        char[] tout = encodeTimeout(timeout);
        char[] ret = getDeviceApi().UHFGetTempertureCode(epcdata, (char) membank, tout);
        if (ret != null) {
            // Success is status 0; the two payload elements are ret[2] and ret[3].
            if (ret[0] == 0x00) {
                char[] out = new char[2];
                out[0] = ret[2];
                out[1] = ret[3];
                return HexUtil.charsToHexString(out, 2);
            }
        }
        return null;
    }

    @Override
    public String readTagReserved(String epc, int membank, int timeout) {
        if (epc == null || epc.length() == 0) {
            return null;
        }
        char[] epcdata = HexUtil.hexStringToChars(epc);
        if (epcdata == null) {
            return null;
        }
        char[] tout = encodeTimeout(timeout);
        char[] ret = getDeviceApi().UHFGetSensorCode(epcdata, (char) membank, tout);
        if (ret != null) {
            if (ret[0] == 0x00) {
                char[] out = new char[2];
                out[0] = ret[2];
                out[1] = ret[3];
                return HexUtil.charsToHexString(out, 2);
            }
        }
        return null;
    }

    @Override
    public String readTagTid(String epc, int membank, int timeout) {
        if (epc == null || epc.length() == 0) {
            return null;
        }
        char[] epcdata = HexUtil.hexStringToChars(epc);
        if (epcdata == null) {
            return null;
        }
        char[] tout = encodeTimeout(timeout);
        char[] ret = getDeviceApi().UHFGetCalibrationData(epcdata, (char) membank, tout);
        if (ret != null) {
            if (ret[0] == 0x00) {
                // Eight payload elements, ret[2] through ret[9], are returned.
                char[] out = new char[8];
                for (int i = 0; i < 8; i++) {
                    out[i] = ret[2 + i];
                }
                return HexUtil.charsToHexString(out, out.length);
            }
        }
        return null;
    }

    @Override
    public String readTagBank(String epc, int membank, int timeout) {
        if (epc == null || epc.length() == 0) {
            return null;
        }
        char[] epcdata = HexUtil.hexStringToChars(epc);
        if (epcdata == null) {
            return null;
        }
        char[] tout = encodeTimeout(timeout);
        char[] ret = getDeviceApi().UHFGetOnChipRSSI(epcdata, (char) membank, tout);

        if (ret != null) {
            if (ret[0] == 0x00) {
                char[] out = new char[2];
                out[0] = ret[2];
                out[1] = ret[3];
                return HexUtil.charsToHexString(out, 2);
            }
        }
        return null;
    }

    @Override
    public boolean writeTagData(String epc, int membank, int timeout, String userData) {
        // An empty EPC or empty data fails early with false; otherwise only a device return code
        // of 0 gives true.
        if (epc == null || epc.length() == 0 || userData == null || userData.length() == 0) {
            return false;
        }
        char[] epcdata = HexUtil.hexStringToChars(epc);
        if (epcdata == null) {
            return false;
        }
        char[] datadata = HexUtil.hexStringToChars(userData);
        char[] tout = encodeTimeout(timeout);
        int ret = getDeviceApi().UHFWriteCalibrationData(epcdata, (char) membank, tout, datadata);
        if (ret == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setFrequency(int freq, int time) {
        char[] tout = encodeTimeout(time);
        // The int is narrowed to a char, keeping its low 16 bits, before it is sent with the
        // encoded timeout.
        int ret = getDeviceApi().UHFInventoryTempTag((char) freq, tout);
        return ret == 0 ? true : false;
    }

    @Override
    public boolean setPower2(int power, int time) {
        char[] tout = encodeTimeout(time);
        int ret = getDeviceApi().UHFInventoryTempTag2((char) power, tout);
        return ret == 0 ? true : false;
    }

    /**
     * 将超时时间乘以100后按高低两个字节编码.
     */
    public final char[] encodeTimeout(int timeout) {
        // For example, a timeout of 5 becomes 500 = 0x01F4 and is sent as {0x01, 0xF4}; only the
        // low 16 bits survive, so 700 becomes 70000 = 0x11170 and is sent as {0x11, 0x70}.
        timeout = timeout * 100;
        char[] tout = new char[2];
        tout[0] = (char) ((timeout >> 8) & 0xFF);
        tout[1] = (char) ((timeout) & 0xFF);
        return tout;
    }

    @Override
    public ReaderConfig getFilter() {
        char[] tp = new char[150];
        int res = getDeviceApi().UHFGetTempTagReceived(tp);

        // Only a positive result is parsed; otherwise null is returned.
        if (res > 0) {
            // tp[0] gives the length of the first block, tp[1..option]; the element after that
            // block gives the length of an optional second block.
            int option = tp[0];
            int route = tp[option + 1];
            int start;
            // A non-empty second block starts two elements after the first block and end lands one
            // past it; with an empty block, end is the length element itself.
            if (route > 0) {
                start = option + 2;
            } else {
                start = option + 1;
            }
            int end = start + route;

            char[] firmware = new char[option];
            char[] otherInfo = new char[option - 2];

            // 跳过长度字节后的前两个字符
            char[] deviceInfoArr = Arrays.copyOfRange(Arrays.copyOfRange(tp, 1, option + 1), 2, option);
            char[] chip = new char[route];
            if (route > 0) {
                chip = Arrays.copyOfRange(tp, start, end);
            }
            // Fixed fields start one element after end: 8 TID, 2 RSSI, 2 sensor, 2
            // temperature-code, 2 temperature and 1 status elements; e.g. option 14 with no second
            // block puts end at 15, the TID at tp[16..23] and the status at tp[32].
            char[] tidArr = Arrays.copyOfRange(tp, end + 1, end + 9);
            char[] rssiArr = Arrays.copyOfRange(tp, end + 9, end + 11);
            char[] sensorArr = Arrays.copyOfRange(tp, end + 11, end + 13);
            char[] tempCodeArr = Arrays.copyOfRange(tp, end + 13, end + 15);
            char[] temperatureArr = Arrays.copyOfRange(tp, end + 15, end + 17);
            char[] statusArr = Arrays.copyOfRange(tp, end + 17, end + 18);

            ReaderConfig config = new ReaderConfig();

            config.status = statusArr[0];
            config.tid = HexUtil.charsToHexString(tidArr, tidArr.length);
            config.epc = HexUtil.charsToHexString(deviceInfoArr, deviceInfoArr.length);
            // Big-endian signed 16-bit value, integer-divided by 10. For example, 0xFF9C
            // (-100) gives -100 / 10 = "-10", and 0xFFFF gives "0".
            config.temperature = ((short) ((((temperatureArr[0] & 0xFF) << 8)//
                    | (temperatureArr[1] & 0xFF)))) / 10 + "";
            config.sensorCode = HexUtil.charsToHexString(sensorArr, sensorArr.length);
            config.rssi = HexUtil.charsToHexString(rssiArr, rssiArr.length);
            config.temperatureCode = HexUtil.charsToHexString(tempCodeArr, tempCodeArr.length);
            return config;
        }
        return null;
    }

    @Override
    public ReaderConfig getConfig() {
        char[] tp = new char[150];
        int res = getDeviceApi().UHFGetTempTagReceived2(tp);

        if (res > 0) {
            int option = tp[0];
            int route = tp[option + 1];
            int start;
            if (route > 0) {
                start = option + 2;
            } else {
                start = option + 1;
            }
            int end = start + route;

            char[] firmware = new char[option];
            char[] otherInfo = new char[option - 2];

            // 跳过长度字节后的前两个字符
            char[] deviceInfoArr = Arrays.copyOfRange(Arrays.copyOfRange(tp, 1, option + 1), 2, option);
            char[] chip = new char[route];
            if (route > 0) {
                chip = Arrays.copyOfRange(tp, start, end);
            }
            // Same header parsing as getFilter, but this reply has no TID or RSSI, so sensor code,
            // temperature code, temperature and status start one element after end.
            char[] sensorArr = Arrays.copyOfRange(tp, end + 1, end + 3);
            char[] tempCodeArr = Arrays.copyOfRange(tp, end + 3, end + 5);
            char[] temperatureArr = Arrays.copyOfRange(tp, end + 5, end + 7);
            char[] statusArr = Arrays.copyOfRange(tp, end + 7, end + 8);

            ReaderConfig config = new ReaderConfig();

            config.epc = HexUtil.charsToHexString(deviceInfoArr, deviceInfoArr.length);
            config.sensorCode = HexUtil.charsToHexString(sensorArr, sensorArr.length);
            config.temperatureCode = HexUtil.charsToHexString(tempCodeArr, tempCodeArr.length);
            // Same signed decoding as the temperature in getFilter.
            config.temperature = ((short) ((((temperatureArr[0] & 0xFF) << 8)//
                    | (temperatureArr[1] & 0xFF)))) / 10 + "";
            config.status = statusArr[0];
            return config;
        }
        return null;
    }
}
