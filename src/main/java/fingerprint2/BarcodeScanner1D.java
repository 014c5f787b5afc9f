/*
 * Drives a 1D barcode engine through the device API and decodes UHF RFID reader frames.
 * BarcodeScanner1D is a lazily created singleton: open or open(Context) powers the engine with the
 * device name, UART path and baud rate held in settings, scan and scanBarcode read one result, and
 * stopScan and close end scanning and power down. Along the way it initialises, pulses, turns off
 * and releases the IxteLinLight singleton. The nested UhfFrameParser cuts A5 5A … 0D 0A frames out
 * of a byte queue or array, checks an XOR checksum, and turns frame payloads into UHFTAGInfo
 * lists; its static helpers also build a hex select mask.
 */
package fingerprint2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IBarcode1D;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;
import lists.ListUtils;
import logging.Logger;
import report.ErrorReporter;
import util2.HexUtil;

import java.text.DecimalFormat;
import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 1D barcode scanner manager backed by DeviceAPI.
 */
public class BarcodeScanner1D extends PowerState implements IBarcode1D {
    /**
     * Tag for every Log call in this class and for ErrorReporter in stopScan.
     */
    public static final String LOG_TAG_1D = "a";
    /**
     * Shared instance set by getInstance; it stays null while construction keeps throwing
     * ConfigurationException.
     */
    public static BarcodeScanner1D INSTANCE;
    /**
     * Context passed to the light's pulseOn and turnOff; null until open(Context) succeeds.
     */
    public Context context = null;
    /**
     * Supplies the device name used by open, close, scan and stopScan, plus the UART path and baud
     * rate used by open.
     */
    public DeviceConfig settings;

    public BarcodeScanner1D() throws ConfigurationException {
        super();
        // DeviceConfig.forPrimaryUart may throw ConfigurationException, which the constructor
        // passes on to getInstance.
        this.settings = DeviceConfig.forPrimaryUart();
    }

    /**
     * Gets or creates the singleton instance
     * @return The singleton BarcodeScanner1D instance
     */
    public synchronized static BarcodeScanner1D getInstance() {
        // If construction throws, the trace is printed and null is returned, so the next call
        // tries to construct again.
        if (INSTANCE == null) {
            synchronized (BarcodeScanner1D.class) {
                if (INSTANCE == null) {
                    try {
                        INSTANCE = new BarcodeScanner1D();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public synchronized boolean close() {
        // The device call returns 1 on success; any other value is treated as an error code and
        // logged.
        int err = DeviceAPI.a().Barcode_1D_Close(settings.getDeviceName());
        if (err == 1) {
            // Power flag and light change only on success; after a failed close setPowerOn is not
            // called, so the flag keeps its earlier value.
            setPowerOn(false);
            IxteLinLight.getInstance().release();
            return true;
        }
        Log.e(LOG_TAG_1D, "close() err:" + err);
        return false;
    }

    @Override
    public synchronized boolean open(Context context) {
        // The context is stored only when the open succeeds, so a failed open leaves any earlier
        // context in place.
        int ret = DeviceAPI.a().Barcode_1D_Open(this.settings.getDeviceName(), settings.getUartPath(), settings.getBaudRate());
        if (ret == 1) {
            setPowerOn(true);
            IxteLinLight.getInstance().init();
            this.context = context;
            return true;
        }
        Log.e(LOG_TAG_1D, "open() err:" + ret);
        return false;
    }

    @Override
    public synchronized String scan() {
        // A null result becomes an empty string, and new String decodes with the platform default
        // charset; only non-empty data pulses the light.
        byte[] data = DeviceAPI.a().Barcode_1D_Scan(settings.getDeviceName());
        if (data != null && data.length > 0) {
            IxteLinLight.getInstance().pulseOn(this.context);
        }
        return data == null ? "" : new String(data);
    }

    @Override
    public synchronized byte[] scanBarcode() {
        // Same read as scan, but the raw bytes are returned, so callers get null when the device
        // returns nothing.
        byte[] data = DeviceAPI.a().Barcode_1D_Scan(settings.getDeviceName());
        if (data != null && data.length > 0) {
            IxteLinLight.getInstance().pulseOn(this.context);
        }
        return data;
    }

    @Override
    public boolean setBaudrate(int baudrate) {
        // Only stores the value and always returns true; open passes settings.getBaudRate() to the
        // device, so the new rate is used at the next open.
        settings.setBaudRate(baudrate);
        return true;
    }

    @Override
    public synchronized void setTimeOut(int timeout) {
        // The timeout in ms is clamped to 500..10000 and then divided by 100 before the device
        // call: 250 becomes 500 then 5, 3000 becomes 30, 20000 becomes 10000 then 100.
        int toMIN = 500;
        int toMAX = 10000;
        if(timeout < toMIN) {
            timeout = toMIN;
        }
        else if(timeout > toMAX){
            timeout = toMAX;
        }
        timeout = timeout / 100;
        Log.i(LOG_TAG_1D, "setTimeOut()  timeOut=" + timeout);
        DeviceAPI.a().Barcode_1D_SetTimeOut(timeout);
    }

    @Override
    public boolean stopScan() {
        Log.i(LOG_TAG_1D, "Barcode_1D_stopScan()");
        // The light is turned off only when the stop returns 1; any other code is handed to
        // ErrorReporter.
        int errorCode = DeviceAPI.a().Barcode_1D_StopScan(this.settings.getDeviceName());
        if (errorCode == 1) {
            IxteLinLight.getInstance().turnOff(this.context);
            return true;
        }

        ErrorReporter.logCode("stopScan() err:", errorCode, LOG_TAG_1D);
        return false;
    }

    @Override
    public synchronized boolean open() {
        // Same as open(Context) but leaves the stored context untouched.
        int ret = DeviceAPI.a().Barcode_1D_Open(this.settings.getDeviceName(), settings.getUartPath(), settings.getBaudRate());
        if (ret == 1) {
            setPowerOn(true);
            IxteLinLight.getInstance().init();
            return true;
        }
        Log.e(LOG_TAG_1D, "open() err:" + ret);
        return false;
    }

    /**
     * Handles UHF RFID data frame parsing operations
     */
    public static class UhfFrameParser {

        /** Buffer for storing individual bytes until a complete frame is assembled */
        public ArrayList<Byte> syncManager = new ArrayList<>();

        /** Whether the frame header has been found */
        public boolean syncHeader = false;

        /**
         * False by default, which makes debugBytesData and logRaw return without logging; set it
         * to enable their output.
         */
        public static boolean _assertDebug;

        /**
         * Tag used by logRaw and by every Logger call in the parser.
         */
        public static String log_tag = "UHFProtocolParseBase";

        /**
         * Logs byte array data as hex for debugging.
         * @param buf Byte array data
         * @param dataLength Length of valid data
         */
        public static void debugBytesData(byte[] buf, int dataLength) {
            if (!_assertDebug) {
                return;
            }

            // Null or empty buffers are skipped before hex conversion.
            if (buf != null && buf.length != 0) {
                logRaw(HexUtil.bytesToHex(buf, dataLength));
            }
        }

        /**
         * Outputs a string for debugging.
         * @param logString String for debugging
         */
        public static void logRaw(String logString) {
            if (!_assertDebug) {
                return;
            }

            if (logString != null) {
                Log.e(log_tag, logString);
            }
        }

        /**
         * Parses the cycle counting data read during scanning and packages it into an ArrayList of UHFTAGInfo objects.
         * @param dataBytes UHF RFID data frame without the frame header
         * @return An ArrayList of UHFTAGInfo objects
         */
        public static ArrayList<UHFTAGInfo> parseEpcTidUser(byte[] dataBytes) {
            // Null or one-byte input yields null. Two to four bytes carry only the big-endian
            // remaining count (01 02 gives 258), returned as a single tag whose index is that
            // count.
            if (dataBytes == null) {
                return null;
            } else if (dataBytes.length <= 1) {
                return null;
            } else {
                // The remaining count
                int remainingCount;

                // Frames shorter than 5 bytes carry only the count
                if (dataBytes.length < 5) {
                    // Remaining count
                    remainingCount = (dataBytes[0] & 255) << 8 | dataBytes[1] & 255;
                    // Create a collection object
                    ArrayList<UHFTAGInfo> epcTids = new ArrayList<>();
                    // Create an object of UHFTAGInfo type
                    UHFTAGInfo uhftagInfo = new UHFTAGInfo();
                    // Set the remaining count
                    uhftagInfo.setIndex(remainingCount);
                    // Add to the collection object
                    epcTids.add(uhftagInfo);
                    if (Logger.isEnabled()) {
                        Logger.debug(log_tag, "parseReadTagDataEPC_TID_USER==> " + HexUtil.arrayToHex(dataBytes));
                    }

                    return epcTids;
                } else {
                    // The set of EPC_TID data groups
                    ArrayList<UHFTAGInfo> dataGroupsEPCTIDs = new ArrayList<>();
                    // Remaining count
                    int remain = (dataBytes[0] & 255) << 8 | dataBytes[1] & 255;
                    // Group read count
                    int count = dataBytes[2] & 255;
                    // Iterate through the count
                    int dataIndex = 3;

                    // Byte 2 is the group count; each group is a length byte followed by that many
                    // bytes, which parseTagInfo decodes. Example: 00 05 01 04 w x y z gives remain
                    // 5 and one group taken from indexes 4..8.
                    for (int i = 0; i < count; ++i) {
                        int lenEpcUserTidRssi = dataBytes[(dataIndex++)] & 255;
                        dataIndex += lenEpcUserTidRssi;
                        // A group whose declared length runs past the array ends parsing, so a
                        // truncated last group is dropped without error.
                        if (dataIndex > dataBytes.length) {
                            break;
                        }

                        byte[] epcUserTidRssi = Arrays.copyOfRange(dataBytes, dataIndex - lenEpcUserTidRssi, dataIndex);
                        // A zero length byte gives an empty group, for which parseTagInfo throws
                        // IllegalArgumentException; groups it answers with null are skipped.
                        UHFTAGInfo uhfTagInfo = parseTagInfo(epcUserTidRssi, false);
                        if (uhfTagInfo != null) {
                            // Every tag carries the frame's remaining count as both remain and
                            // index.
                            uhfTagInfo.setRemain(remain);
                            uhfTagInfo.setIndex(remain);
                            dataGroupsEPCTIDs.add(uhfTagInfo);
                        }

                        // Stops once the array is used up, even if fewer groups than count were
                        // read.
                        if (dataIndex >= dataBytes.length) {
                            break;
                        }
                    }

                    // An empty result is returned as null rather than as an empty list.
                    return dataGroupsEPCTIDs.size() > 0 ? dataGroupsEPCTIDs : null;
                }
            }
        }

        /**
         * Parses data groups that hold only an EPC each and packages them into UHFTAGInfo objects.
         * @param dataBytes UHF RFID data frame without the frame header
         * @return An ArrayList of UHFTAGInfo objects
         */
        public static ArrayList<UHFTAGInfo> parseEpcList(byte[] dataBytes) {
            // Same null and short-frame handling as parseEpcTidUser, including the single
            // count-only tag for two to four bytes.
            if (dataBytes == null) {
                return null;
            } else if (dataBytes.length <= 1) {
                return null;
            } else {
                // Frames shorter than 5 bytes carry only the count
                if (dataBytes.length < 5) {
                    int remainingCount = (dataBytes[0] & 255) << 8 | dataBytes[1] & 255;
                    ArrayList<UHFTAGInfo> epcs = new ArrayList<>();
                    UHFTAGInfo uhftagInfo = new UHFTAGInfo();
                    uhftagInfo.setIndex(remainingCount);
                    epcs.add(uhftagInfo);
                    if (Logger.isEnabled()) {
                        Logger.debug(log_tag, "parseReadTagData_EPC==> " + HexUtil.arrayToHex(dataBytes));
                    }

                    return epcs;
                } else {
                    ArrayList<UHFTAGInfo> dataGroupsEPCs = new ArrayList<>();
                    // Remaining count
                    int remain = (dataBytes[0] & 255) << 8 | dataBytes[1] & 255;
                    // Group read count
                    byte count = dataBytes[2];
                    // Position of the current length byte
                    int dataIndex = 3;
                    // Start of the current EPC
                    int epcStart = 4;

                    // Each group is a length byte then that many EPC bytes. Before the assignment
                    // dataIndex points at the length byte, after it at the EPC end, which is also
                    // where the next length byte sits. Example: 00 03 02 02 AA BB 02 CC DD gives
                    // AABB from 4..6 and CCDD from 7..9.
                    for (int i = 0; i < count; i++) {
                        UHFTAGInfo uhfTagInfo = new UHFTAGInfo();
                        uhfTagInfo.setRemain(remain);
                        uhfTagInfo.setIndex(remain);
                        dataIndex = (dataBytes[dataIndex] & 255) + epcStart;
                        // If a length points past the array, the loop stops and the tags read so
                        // far are kept.
                        if (dataIndex > dataBytes.length) {
                            break;
                        }

                        uhfTagInfo.setEpcBytes(Arrays.copyOfRange(dataBytes, epcStart, dataIndex));
                        if (uhfTagInfo.getEpcBytes() != null) {
                            uhfTagInfo.setEPC(HexUtil.bytesToHex(uhfTagInfo.getEpcBytes(), uhfTagInfo.getEpcBytes().length));
                        }
                        dataGroupsEPCs.add(uhfTagInfo);
                        // The next EPC starts just after the next group's length byte.
                        epcStart = dataIndex + 1;
                    }

                    return dataGroupsEPCs.size() > 0 ? dataGroupsEPCs : null;
                }
            }
        }

        /**
         * Parses the cycle counting data and packages each tag's data into a UHFTAGInfo object.
         * @param dataBytes Data bytes (excluding the header)
         * @param isEpcExit Whether three bytes follow the user data instead of two
         * @return A UHFTAGInfo object
         */
        public static UHFTAGInfo parseTagInfo(byte[] dataBytes, boolean isEpcExit) {
            // Null or empty input throws IllegalArgumentException, while one or two bytes return
            // null.
            if (dataBytes != null && dataBytes.length != 0) {
                if (dataBytes.length < 3) {
                    return null;
                } else {
                    // Package the cycle counting data read into the UHFTAGInfo type
                    UHFTAGInfo uhfTagInfo = new UHFTAGInfo();
                    // Number of bytes
                    int byteCount = dataBytes.length;
                    // Number of bytes following the user data
                    int trailerLength = 2;

                    // The first 2 bytes are the PC
                    byte[] pcBytes = Arrays.copyOfRange(dataBytes, 0, 2);
                    String pcHexString = HexUtil.bytesToHex(pcBytes, pcBytes.length);
                    uhfTagInfo.setPc(pcHexString);
                    // EPC length in bytes, taken from the upper 5 bits of the PC
                    int epcDataLength = ((pcBytes[0] & 255) >> 3) * 2;
                    // The PC's top five bits count EPC words. Example: a first PC byte of 0x30
                    // gives 0x30 >> 3 = 6 words, so 12 EPC bytes at 2..14, and tidEnd becomes 26.
                    int epcEnd = epcDataLength + 2;
                    // If the PC declares more EPC bytes than exist, Arrays.copyOfRange pads the
                    // copy with zeros.
                    byte[] epcBytes = Arrays.copyOfRange(dataBytes, 2, epcEnd);
                    String epcHexString = HexUtil.bytesToHex(epcBytes, epcBytes.length);
                    uhfTagInfo.setEpcBytes(epcBytes);
                    uhfTagInfo.setEPC(epcHexString);
                    // A tag whose EPC hex is null or empty is dropped.
                    if (epcHexString == null || epcHexString.isEmpty()) {
                        return null;
                    }

                    byte[] rssiBytes;
                    byte[] antBytes;
                    // End of the 12 TID bytes following the EPC
                    int tidEnd = epcDataLength + 14;
                    // The total length picks one of three layouts (12-byte EPC example). Under 26
                    // bytes there is no TID: RSSI is at 14..16 and the antenna at 16. From 26 to
                    // 29 bytes a 12-byte TID comes first, then RSSI at 26..28 and the antenna at
                    // 28. With 30 or more bytes, USER data sits between the TID and the trailer.
                    if (byteCount >= tidEnd) {
                        // TID
                        byte[] tidBytes = Arrays.copyOfRange(dataBytes, epcEnd, tidEnd);
                        uhfTagInfo.setTid(HexUtil.bytesToHex(tidBytes, tidBytes.length));
                        if (byteCount - 3 > tidEnd) {
                            // USER data up to the trailer
                            if (isEpcExit) {
                                trailerLength = 3;
                            }
                            // userEnd is byteCount minus the trailer, so the trailer is the 2 RSSI
                            // bytes plus one antenna byte when isEpcExit is true. Example: 32
                            // bytes with isEpcExit false give USER 26..30 and RSSI 30..32, with no
                            // antenna.
                            int userEnd = byteCount - trailerLength;
                            byte[] userBytes = Arrays.copyOfRange(dataBytes, tidEnd, userEnd);
                            uhfTagInfo.setUser(HexUtil.bytesToHex(userBytes, userBytes.length));
                            if (byteCount < trailerLength + userEnd) {
                                rssiBytes = null;
                                antBytes = null;
                            } else {
                                rssiBytes = Arrays.copyOfRange(dataBytes, userEnd, userEnd + 2);
                                if (byteCount >= userEnd + 3) {
                                    antBytes = Arrays.copyOfRange(dataBytes, userEnd + 2, userEnd + 3);
                                } else {
                                    antBytes = null;
                                }
                            }
                        } else {
                            int rssiEnd = epcDataLength + 16;
                            if (byteCount < rssiEnd) {
                                rssiBytes = null;
                                antBytes = null;
                            } else {
                                rssiBytes = Arrays.copyOfRange(dataBytes, tidEnd, rssiEnd);
                                if (byteCount >= epcDataLength + 17) {
                                    antBytes = Arrays.copyOfRange(dataBytes, rssiEnd, epcDataLength + 17);
                                } else {
                                    antBytes = null;
                                }
                            }
                        }
                    } else {
                        int rssiEnd = epcDataLength + 4;
                        if (byteCount < rssiEnd) {
                            rssiBytes = null;
                            antBytes = null;
                        } else {
                            rssiBytes = Arrays.copyOfRange(dataBytes, epcEnd, rssiEnd);
                            if (byteCount >= epcDataLength + 5) {
                                antBytes = Arrays.copyOfRange(dataBytes, rssiEnd, epcDataLength + 5);
                            } else {
                                antBytes = null;
                            }
                        }
                    }

                    if (rssiBytes != null) {
                        // Parse the RSSI bytes (2 bytes)
                        int yy = Integer.parseInt(HexUtil.bytesToHex(rssiBytes, rssiBytes.length), 16);
                        float rssi = (float)(65535 - yy) / 10.0F;
                        String rssiStr = rssi < 200.0F && rssi > 0.0F ? "-" + new DecimalFormat("##0.00").format(rssi) : "N/A";

                        uhfTagInfo.setRssi(rssiStr);
                    }

                    // Parse the antenna (1 byte)
                    if (antBytes != null) {
                        // The antenna byte is stored as its unsigned decimal string, so 0x01 gives
                        // 1.
                        int ant = antBytes[0] & 255;
                        uhfTagInfo.setAnt(ant + "");
                    }

                    // Checks the EPC again through getEPC, so a tag is returned only with a
                    // non-empty EPC.
                    return !TextUtils.isEmpty(uhfTagInfo.getEPC()) ? uhfTagInfo : null;
                }
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * Builds a 6-digit hex bit mask from the given area codes (0x10, 0x20, 0x30, 0x40, 0x50)
         * and the length (0x10, 0x20, 0x30 or 0x40).
         * @param filterIndexs Area codes
         * @param epcLen Length
         * @return The mask as 6 hex digits
         */
        public static String buildSelectMask(ArrayList<Integer> filterIndexs, int epcLen) {
            String bit = "";
            // A null or empty area list, or a length other than 0x10, 0x20, 0x30 or 0x40, throws
            // IllegalArgumentException.
            if (filterIndexs == null || filterIndexs.size() == 0) {
                throw new IllegalArgumentException();
            }

            if (epcLen != 0x10 && epcLen != 0x20 && epcLen != 0x30 && epcLen != 0x40) {
                throw new IllegalArgumentException();
            }
            // Each known area code ORs in one area bit (0x080000 for 0x10, down to 0x000800 for
            // 0x50) plus bits chosen by epcLen. An epcLen of 0x20 has no case, so it adds only the
            // area bit. Unknown codes add nothing, and repeated codes change nothing because OR is
            // idempotent.
            int mode = 0;
            for (int i = 0; i < filterIndexs.size(); i++) {
                switch (filterIndexs.get(i)) {
                    case 0x10:
                        switch (epcLen) {
                            case 0x10:
                                mode |= 0x000200;
                                break;
                            case 0x30:
                                mode |= 0x040300;
                                break;
                            case 0x40:
                                mode |= 0x040100;
                                break;
                        }
                        mode |= 0x080000;
                        break;
                    case 0x20:
                        switch (epcLen) {
                            case 0x10:
                                mode |= 0x000080;
                                break;
                            case 0x30:
                                mode |= 0x0100C0;
                                break;
                            case 0x40:
                                mode |= 0x010040;
                                break;
                        }
                        mode |= 0x020000;
                        break;
                    case 0x30:
                        switch (epcLen) {
                            case 0x10:
                                mode |= 0x000020;
                                break;
                            case 0x30:
                                mode |= 0x004030;
                                break;
                            case 0x40:
                                mode |= 0x004010;
                                break;
                        }
                        mode |= 0x008000;
                        break;
                    case 0x40:
                        switch (epcLen) {
                            case 0x10:
                                mode |= 0x000008;
                                break;
                            case 0x30:
                                mode |= 0x00100C;
                                break;
                            case 0x40:
                                mode |= 0x001004;
                                break;
                        }
                        mode |= 0x002000;
                        break;
                    case 0x50:
                        switch (epcLen) {
                            case 0x10:
                                mode |= 0x000002;
                                break;
                            case 0x30:
                                mode |= 0x000403;
                                break;
                            case 0x40:
                                mode |= 0x000401;
                                break;
                        }
                        mode |= 0x000800;
                        break;
                }
            }
            // Example: areas [0x10] with epcLen 0x10 give 0x080200, hex 80200, padded to 080200;
            // if no bit was set the result is 000000.
            bit += Integer.toHexString(mode).toUpperCase();

            // The largest possible mask is below 0x100000, so the hex never exceeds 6 digits and
            // padding on the left is enough.
            if (bit.length() != 6) {
                bit = "000000".substring(bit.length()) + bit;
            }

            return bit;
        }

        /**
         * Checks whether the (valid) data frame format is correct.
         * @param buffer Received data frame
         * @return
         */
        public boolean checkFrame(List<Byte> buffer) {
            // Null input or frames under 5 bytes fail. The XOR runs from index 2, after the A5 5A
            // header, up to but not including the last three bytes. It is compared with the byte
            // ListUtils.getFromEnd returns for 3. XOR of sign-extended bytes equals the
            // sign-extended XOR byte, so the comparison with byteValue holds above 0x7F too.
            if (buffer != null && buffer.size() >= 5) {
                // Checksum calculation
                int check = 0;

                for (int i = 2; i < buffer.size() - 3; ++i) {
                    check ^= buffer.get(i);
                }

                return check == ((Byte) ListUtils.getFromEnd(buffer, 3)).byteValue();
            } else {
                return false;
            }
        }

        /**
         * Reads byte data from the queue and parses it into complete frames.
         * Assumes the first two bytes are the fixed header (A5 5A) and the last two bytes are (0D 0A).
         * @param receiveQueue The byte data queue
         * @param nTimeoutMs The timeout in milliseconds
         * @return
         */
        public synchronized byte[] readFrame(AbstractQueue<Byte> receiveQueue, int nTimeoutMs, boolean isFirst) {
            // Start syncing from the first data packet
            if(isFirst){
                // isFirst discards any partial frame left by an earlier call; otherwise
                // syncManager and syncHeader carry an incomplete frame into this call.
                this.syncManager.clear();
                this.syncHeader = false;
            }

            if (receiveQueue == null) {
                return null;
            } else {
                // The timeout counts from the start of this call, not from the last byte. Once it
                // has passed, the next loop pass returns null and leaves any partial frame in
                // syncManager for a later call with isFirst false.
                long t = System.currentTimeMillis();

                while(true) {
                    if (!receiveQueue.isEmpty()) {
                        Byte tempByte = receiveQueue.poll();
                        this.syncManager.add(tempByte);
                        if (syncManager.size() >= 2) {
                            // Check the header and trailer
                            if (!this.syncHeader) {
                                // Until the header is seen the buffer acts as a two-byte window:
                                // the oldest byte is dropped until the first two are A5 5A.
                                if (((syncManager.get(0) & 255) == 165) &&             // Frame header
                                        ((syncManager.get(1) & 255) == 90)) {          // Frame header
                                    this.syncHeader = true;
                                } else {
                                    this.syncManager.remove(0);
                                }
                            } else if ((syncManager.get(syncManager.size() - 2) & 255) == 13 &&     // Frame trailer
                                    (syncManager.get(syncManager.size() - 1) & 255) == 10) {        // Frame trailer
                                // Validate the frame data
                                if (checkFrame(syncManager)) {
                                    byte[] totalBuffer = new byte[syncManager.size()];

                                    for (int i = 0; i < syncManager.size(); i++) {
                                        totalBuffer[i] = syncManager.get(i);
                                    }

                                    // Reset the status
                                    this.syncHeader = false;
                                    // Clearing here lets the next call start fresh even with
                                    // isFirst false.
                                    syncManager.clear();
                                    return totalBuffer;
                                }

                                Logger.error(log_tag, "校验失败数据无效： " + HexUtil.listToHex(syncManager));
                                // A frame whose checksum fails is discarded as a whole.
                                syncManager.clear();
                            } else if (syncManager.size() > 2) {
                                // A new A5 5A inside an unfinished frame discards everything
                                // before it and restarts the frame from that header, with
                                // syncHeader still true.
                                if ((syncManager.get(syncManager.size() - 2) & 255) == 165) {           // Frame header
                                    if ((syncManager.get(syncManager.size() - 1) & 255) == 90) {        // Frame header
                                        Logger.error(log_tag, "出现新的数据头之前的数据无效： " + HexUtil.listToHex(syncManager));
                                        syncManager.clear();
                                        syncManager.add((byte) 0xA5);                                   // Frame header
                                        syncManager.add((byte) 0x5A);                                   // Frame header
                                    }
                                }
                            }
                        }

                        // While bytes are available and time remains, the loop goes straight back
                        // to polling without sleeping.
                        if (System.currentTimeMillis() - t <= (long)nTimeoutMs) {
                            continue;
                        }
                    }

                    if (System.currentTimeMillis() - t > (long)nTimeoutMs) {
                        return null;
                    }

                    try {
                        // Sleeps 1 ms when the queue is empty rather than spinning; an interrupt
                        // is printed and the wait goes on.
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * Parse the frame data
         * @param bytesArray The received bytes
         * @return
         */
        public synchronized byte[] parseFrames(byte[] bytesArray) {
            // Same header, trailer and checksum steps as readFrame, but on local state, so nothing
            // carries over between calls. It returns the first valid frame, ignoring the bytes
            // after it, or null if none is found.
            ArrayList<Byte> frameBuffer = new ArrayList<>();
            boolean headerFound = false;

            for (int i = 0; i < bytesArray.length; i++) {
                Byte currentByte = bytesArray[i];

                frameBuffer.add(currentByte);
                if (frameBuffer.size() >= 2) {
                    if (!headerFound) {
                        if (((frameBuffer.get(0) & 255) == 0xA5) &&             // Frame header
                                ((frameBuffer.get(1) & 255) == 0x5A)) {         // Frame header
                            headerFound = true;
                        } else {
                            frameBuffer.remove(0);
                        }

                    } else {
                        if (((frameBuffer.get(frameBuffer.size() - 2) & 255) == 13) && // Frame trailer
                                ((frameBuffer.get(frameBuffer.size() - 1) & 255) == 10)) {// Frame trailer

                            if (checkFrame(frameBuffer)) {
                                byte[] totalBuffer = new byte[frameBuffer.size()];

                                for (int j = 0; j < frameBuffer.size(); j++) {
                                    totalBuffer[j] = frameBuffer.get(j);
                                }

                                frameBuffer.clear();

                                return totalBuffer;
                            }
                            if (Logger.isEnabled()) Logger.error(log_tag, "校验失败数据无效： " + HexUtil.listToHex(frameBuffer));
                        } else {
                            if (frameBuffer.size() > 2) {
                                if (((frameBuffer.get(frameBuffer.size() - 2) & 255) == 0xA5) &&             // Frame header
                                        ((frameBuffer.get(frameBuffer.size() - 1) & 255) == 0x5A)) {         // Frame header
                                    if (Logger.isEnabled()) Logger.error(log_tag, "出现新的数据头之前的数据无效： " + HexUtil.listToHex(frameBuffer));

                                    frameBuffer.clear();
                                    frameBuffer.add((byte) 0xA5); // Frame header
                                    frameBuffer.add((byte) 0x5A); // Frame header
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

    }
}
