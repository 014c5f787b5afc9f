/*
 * Reads tags whose inventory frames carry PC, EPC, user data, RSSI and antenna together, and
 * decodes those frames with parseTag. isConnected sends a native mode command through isTagPresent
 * and, on success, sets epcUserMode. While the flag is set, inventorySingleTag and
 * readTagFromBuffer go through readTagWithFlag instead of the base class. free or a successful
 * setEPCMode clears the flag, and readTagWithFlag reuses two 512-element buffers per instance.
 */
package uhf;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;

import fingerprint2.UhfDevice;
import util2.HexUtil;
import text.AntennaFormatter;
import ui.PathJoiner;
import uhf.api.UhfTagApi;

import java.text.DecimalFormat;
import java.util.Arrays;

public class UhfUaeReader extends UhfDevice implements UhfTagApi {
    public static final String logTag = PathJoiner.join(new StringBuilder(), HexUtil.PREFIX, "UHFUARTUAE");
    public static UhfUaeReader instance7;

    public boolean epcUserMode;
    public byte[] rawBuffer;
    public char[] charBuffer;

    public UhfUaeReader() throws ConfigurationException {
        super();
        this.epcUserMode = false;
        this.rawBuffer = new byte[512];
        this.charBuffer = new char[512];
    }

    public static synchronized UhfUaeReader getInstance7() throws ConfigurationException {
        if (instance7 == null) {
            synchronized (UhfUaeReader.class) {
                if (instance7 == null) {
                    instance7 = new UhfUaeReader();
                }
            }
        }
        return instance7;
    }

    @Override public UHFTAGInfo parseTag(char[] frame) {
        UHFTAGInfo info = new UHFTAGInfo();
        // From index 3: PC + EPC (epcLen chars), user length, user data, RSSI (2), antenna (2)
        if (frame == null || frame.length < 3) {
            return null;
        }
        int epcLen = frame[2];
        int lenIdx = 3 + epcLen;
        if (epcLen < 2 || lenIdx >= frame.length) {
            return null;
        }
        // With epcLen 14, the user length sits at index 17 and user data starts at 18. A user
        // length of 4 puts user data at 18-21, RSSI at 22-23 and antenna at 24-25, which needs a
        // 26-char frame. A length of 0 or 1 puts RSSI at 18-19 and antenna at 20-21, which needs
        // 22 chars.
        int startUserData = epcLen + 4;
        int endUserData = frame[lenIdx] + startUserData;
        int rssiStart = startUserData;
        int rssiEnd;
        int antennaEnd;

        int tailEnd = (endUserData - startUserData > 1) ? endUserData + 4 : epcLen + 8;
        // Checks that the whole tail fits before any copy, so the copies below stay within the
        // frame.
        if (tailEnd > frame.length) {
            return null;
        }

        if (endUserData - startUserData > 1) {
            char[] userField = Arrays.copyOfRange(frame, startUserData, endUserData);
            info.setUser(HexUtil.charsToString(userField, userField.length));
            rssiEnd = endUserData + 2;
            antennaEnd = endUserData + 4;
            rssiStart = endUserData;
        } else {
            info.setUser("");
            rssiEnd = epcLen + 6;
            antennaEnd = epcLen + 8;
        }

        char[] antennaField = Arrays.copyOfRange(frame, rssiEnd, antennaEnd);
        char[] rssiField = Arrays.copyOfRange(frame, rssiStart, rssiEnd);
        // PC is always the two chars at 3 and 4, and the EPC runs from 5 up to the user length
        // index.
        char[] pcField = Arrays.copyOfRange(frame, 3, 5);
        char[] epcField = Arrays.copyOfRange(frame, 5, lenIdx);

        StringBuilder antSb = new StringBuilder();
        // The two antenna chars are little-endian, so 0x01,0x00 gives 1. Masking with 255 keeps
        // only the low byte of each char.
        int antRaw = 256 * (255 & antennaField[1]) | (255 & antennaField[0]);
        String ant = AntennaFormatter.format(antSb, antRaw, "");

        String rssiCombined = HexUtil.charsToString(rssiField, rssiField.length);
        String pc = HexUtil.charsToString(pcField, pcField.length);
        String epc = HexUtil.charsToString(epcField, epcField.length);

        // RSSI conversion: value = (65535 - hexRssi) / 10
        float rssiVal = (float)(65535 - Integer.parseInt(rssiCombined, 16)) / 10.0F;
        // With the RSSI string FC18, 65535 - 64536 = 999 gives 99.9 and the result "-99.90".
        // Values outside 0 to 200, exclusive, become "N/A".
        if (rssiVal < 200.0F && rssiVal > 0.0F) {
            DecimalFormat df = new DecimalFormat("##0.00");
            rssiCombined = "-" + df.format(rssiVal);
        } else {
            rssiCombined = "N/A";
        }

        info.setAnt(ant);
        info.setRssi(rssiCombined);
        info.setPc(pc);
        info.setEPC(epc);
        return info;
    }

    @Override public synchronized boolean isConnected() {
        boolean ok = isTagPresent();
        if (ok) {
            epcUserMode = true;
        }
        return ok;
    }
    @Override public boolean free() {
        epcUserMode = false;
        return super.free();
    }
    @Override public synchronized UHFTAGInfo inventorySingleTag() {
        return epcUserMode ? readTagWithFlag(true) : super.inventorySingleTag();
    }
    @Override public synchronized UHFTAGInfo readTagFromBuffer() {
        return epcUserMode ? readTagWithFlag(false) : super.readTagFromBuffer();
    }
    @Override public synchronized boolean setEPCMode() {
        if (super.setEPCMode()) {
            epcUserMode = false;
            return true;
        }
        return false;
    }
    @Override public synchronized boolean isTagPresent() {
        int err = getDeviceApi().UHFSetEPCUserMode((char)3, 32, 1, 0);
        if (err != 0) {
            Log.e(logTag, "setEPCAndTamperAlarm() err :" + err);
            return false;
        }
        return true;
    }

    @Override public UHFTAGInfo readTagWithFlag(boolean singleInventory) {
        if (singleInventory) {
            char[] raw = getDeviceApi().UHFInventorySingleEPCTIDUSER();
            // A missing frame or a nonzero first status char means no tag.
            if (raw == null || raw[0] != 0) return null;
            return parseTag(raw);
        }
        // The buffer is zeroed first, so bytes left over from an earlier, longer frame cannot be
        // parsed as part of this one.
        for (int i = 0; i < rawBuffer.length; i++) rawBuffer[i] = 0;
        if (getDeviceApi().UHFGetReceived_EX2(rawBuffer) == -1 || rawBuffer[0] != 0) {
            return null;
        }
        for (int i = 0; i < rawBuffer.length; i++) {
            // Masking with 0xFF widens each signed byte to 0-255, so byte -1 becomes char 255. On
            // this path, parseTag always sees a 512-char frame.
            charBuffer[i] = (char) (rawBuffer[i] & 0xFF);
        }
        return parseTag(charBuffer);
    }
}
