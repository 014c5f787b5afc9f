/*
 * Reads an ISO 14443-B card's UID and exchanges reset and command frames through the API object
 * from getApi(), turning replies into hex strings or bytes. Each native reply is a char array
 * whose first element is a status, 0 meaning success, the second a payload length, and the rest
 * the payload. Each method checks status and length before copying the payload out, and logs and
 * returns null on any failure.
 */
package fingerprint2;

import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IRFIDWithISO14443B;

import util2.HexUtil;

public class Iso14443bReader extends Iso14443bReaderBase implements IRFIDWithISO14443B {
    public static final String TAG = "RFIDWithISO14443B";
    public static Iso14443bReader instance;

    /**
     * Builds the one shared reader through the int constructor on first use.
     */
    public static synchronized Iso14443bReader getInstance() throws ConfigurationException {
        Iso14443bReader iso14443bReader;
        synchronized (Iso14443bReader.class) {
            if (instance == null) {
                synchronized (Iso14443bReader.class) {
                    if (instance == null) {
                        instance = new Iso14443bReader(0);
                    }
                }
            }
            iso14443bReader = instance;
        }
        return iso14443bReader;
    }

    public Iso14443bReader() throws ConfigurationException {
    }

    public Iso14443bReader(int i) throws ConfigurationException {
    }

    @Override
    public String getUID() {
        char[] uid = getApi().ISO14443B_UID();
        // Fewer than two elements or a non-zero status gives null; the log shows the status, or
        // "null" when the reply is null or empty.
        if (uid == null || uid.length < 2 || uid[0] != 0) {
            Log.e(TAG, "getUID() err:" + (uid == null || uid.length == 0 ? "null" : Character.valueOf(uid[0])));
            return null;
        }
        int length = uid[1];
        // For {0,3,a,b,c} the length is 3 and 5 is not above 5, so a,b,c are copied; for {0,4,x,y}
        // 6 exceeds 4 and null is returned.
        if (length + 2 > uid.length) {
            Log.e(TAG, "getUID() err:length=" + length);
            return null;
        }
        char[] uidChars = new char[length];
        for (int i = 0; i < length; i++) {
            uidChars[i] = uid[i + 2];
        }
        return HexUtil.charsToHexString(uidChars, length);
    }

    @Override
    public byte[] getUIDBytes() {
        char[] uid = getApi().ISO14443B_UID();
        // Same checks as getUID; only the final conversion differs.
        if (uid == null || uid.length < 2 || uid[0] != 0) {
            Log.e(TAG, "getUID() err:" + (uid == null || uid.length == 0 ? "null" : Character.valueOf(uid[0])));
            return null;
        }
        int length = uid[1];
        if (length + 2 > uid.length) {
            Log.e(TAG, "getUID() err:length=" + length);
            return null;
        }
        char[] uidChars = new char[length];
        for (int i = 0; i < length; i++) {
            uidChars[i] = uid[i + 2];
        }
        return HexUtil.charsToBytes(uidChars, length);
    }

    @Override
    public String reset() {
        char[] response = getApi().ISO14443B_cpu_reset();
        // Unlike the UID methods, a zero payload length is also rejected here.
        if (response == null || response.length < 2 || response[0] != 0 || response[1] == 0) {
            Log.e(TAG, "reset() err:" + (response == null || response.length == 0 ? "null" : Character.valueOf(response[0])));
            return null;
        }
        int length = response[1];
        if (length + 2 > response.length) {
            Log.e(TAG, "reset() err:length=" + length);
            return null;
        }
        char[] responseChars = new char[length];
        for (int i = 0; i < length; i++) {
            responseChars[i] = response[i + 2];
        }
        return HexUtil.charsToHexString(responseChars, length);
    }

    @Override
    public String sendCommand(String cmd) {
        if (HexUtil.isEmpty(cmd)) {
            Log.e(TAG, "sendCommand() err:cmd  is empty");
            return null;
        } else if (!cmd.matches("(?i)[0-9a-f]+")) {
            Log.e(TAG, "sendCommand() err:cmd  not hex");
            return null;
        } else {
            char[] command = HexUtil.hexStringToChars(cmd);
            char[] response = getApi().ISO14443B_cpu_command(command, command.length);
            // The reply is checked with the same status, non-zero length and bounds rules as
            // reset.
            if (response == null || response.length < 2 || response[0] != 0 || response[1] == 0) {
                Log.e(TAG, "sendCommand() err:" + (response == null || response.length == 0 ? "null" : Character.valueOf(response[0])));
                return null;
            }
            int length = response[1];
            if (length + 2 > response.length) {
                Log.e(TAG, "sendCommand() err:length=" + length);
                return null;
            }
            char[] responseChars = new char[length];
            for (int i = 0; i < length; i++) {
                responseChars[i] = response[i + 2];
            }
            return HexUtil.charsToHexString(responseChars, length);
        }
    }
}
