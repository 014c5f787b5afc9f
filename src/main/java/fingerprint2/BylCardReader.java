/*
 * Drives a contactless transit-card reader and its PSAM module to deduct fares, read balances and
 * look up the module ID, and returns the results as hex or decimal strings. Callers get one shared
 * instance through getInstance. init must succeed on the RFID reader before the PSAM is
 * initialised, and free releases both. Every card command goes through the object from
 * getDeviceApi and returns a byte array whose first byte is a status code; getMessage turns
 * failing codes into user-facing text. writeLog sets logFilePath to the day's file before Consume
 * passes that path to the device, and files are only written while logEnabled is true.
 */
package fingerprint2;

import android.os.Environment;
import android.util.Log;

import com.rscja.deviceapi.PSAM;
import com.rscja.deviceapi.RFIDWithISO14443A;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.ICardWithBYL;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import mathutil.BitmapIndex;
import util2.HexUtil;

public class BylCardReader extends PowerState implements ICardWithBYL {

    /**
     * Directory for the daily log files; writeLog creates it on demand and deleteOldLogs prunes
     * it.
     */
    public String logDir = "/storage/sdcard0/byllog/";

    /**
     * Set by writeLog to the current day's file path. It stays empty until writeLog runs with
     * logging on, and Consume passes it to the device call as it stands.
     */
    public String logFilePath = "";
    public String logTag = HexUtil.TAG + "CardWithBYL";

    /**
     * Lazily created shared instance; see getInstance.
     */
    public static BylCardReader instance = null;
    public RFIDWithISO14443A rfidCard;
    public PSAM psam;
    /**
     * Gates the single error line that is logged when deleteOldLogs fails.
     */
    public boolean debugEnabled = HexUtil.DEBUG;

    public DeviceConfig config;
    /**
     * When false, the default, writeLog, writeApiLog and deleteOldLogs return without touching
     * files, and Consume passes 0 as the device log flag.
     */
    public boolean logEnabled = false;

    /**
     * Fetches the RFID reader, PSAM and configuration singletons; a ConfigurationException from
     * any of them propagates to getInstance.
     */
    public BylCardReader() throws ConfigurationException {
        rfidCard = RFIDWithISO14443A.getInstance();
        psam = PSAM.getInstance();
        config = DeviceConfig.getInstance();
    }

    /**
     * Masks the byte to 0..255 so negative values are not sign-extended, then pads to two digits
     * and uppercases. For example, -1 gives 255 and "FF", and 10 gives "a" and then "0A".
     */
    public static String byteToHex(byte b) {
        String hex, str = "";
        int i = b & 0xFF;
        try {
            hex = Integer.toHexString(i);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hex = hex.toUpperCase();
            str += hex;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
        return str;
    }

    /**
     * Concatenates byteToHex for the first length bytes. If length exceeds the array, the
     * out-of-range access is caught and the hex built so far is returned, so {1, 2} with length 3
     * gives "0102".
     */
    public static String bytesToHex(byte[] bytes, int length) {
        int i = 0;
        String str = "";
        while (i < length) {
            try {
                str += byteToHex(bytes[i]);
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                return str;
            }
        }
        return str;
    }

    // Keeps only the 7 most recent daily log files
    private void deleteOldLogs() {
        if (!this.logEnabled) {
            return;
        }
        try {
            File dir = new File(this.logDir);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                // Pruning starts only above seven directory entries. Each name's part before the
                // first dot is parsed as an integer; a name with no dot or a non-numeric prefix
                // throws, which is caught below and leaves every file in place.
                if (files.length > 7) {
                    Map<Integer, File> fileMap = new HashMap();
                    for (int i = 0; i < files.length; i++) {
                        String fileName = files[i].getName();
                        fileMap.put(Integer.parseInt(fileName.substring(0, fileName.indexOf("."))), files[i]);
                    }
                    List<Entry<Integer, File>> fileList = new ArrayList(fileMap.entrySet());
                    // Sorting compares the File objects, which orders them by pathname; with
                    // equal-length yyyyMMdd names this puts the oldest day first.
                    Collections.sort(fileList, new Comparator<Entry<Integer, File>>() {
                        @Override
                        public int compare(Entry<Integer, File> o1, Entry<Integer, File> o2) {
                            return o1.getValue().compareTo(o2.getValue());
                        }
                    });
                    // Deletes the first files.length - 7 sorted entries, so 10 files lose their 3
                    // earliest. Names whose numeric prefixes collided were collapsed into one map
                    // entry, so fewer files may be removed.
                    int delteNum = files.length - 7;
                    for (Entry<Integer, File> entry : fileList) {
                        ((File) entry.getValue()).delete();
                        delteNum--;
                        if (delteNum <= 0) {
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (this.debugEnabled) {
                Log.e(this.logTag, "deleteFile   Exceptione");
            }
        }
    }

    /**
     * Double-checked creation inside an already synchronized static method. If the constructor
     * throws, instance stays null and the next call tries again.
     */
    public static synchronized BylCardReader getInstance() throws ConfigurationException {
        BylCardReader bylCardReader;
        synchronized (BylCardReader.class) {
            if (instance == null) {
                synchronized (BylCardReader.class) {
                    if (instance == null) {
                        instance = new BylCardReader();
                    }
                }
            }
            bylCardReader = instance;
        }
        return bylCardReader;
    }

    public void setLogEnabled(boolean enable) {
    }

    /**
     * Appends a blank-line separator with the current timestamp to api_log.txt on external
     * storage, creating the file if absent. Failures are only logged or ignored, never thrown.
     */
    private void writeApiLog() {
        if (this.logEnabled) {
            String logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String logname = Environment.getExternalStorageDirectory() + File.separator + "api_log.txt";
            File file = new File(logname);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    // Makes the new file readable and writable by all users.
                    Runtime.getRuntime().exec("chmod 0666 " + file);
                } catch (Exception e) {
                }
            }
            FileOutputStream fileWriter = null;
            try {
                FileOutputStream fileWriter2 = new FileOutputStream(file, true);
                try {
                    fileWriter2.write(("\r\n\r\n==========" + logTime + "========>").getBytes());
                    Log.i(this.logTag, "写入日志ok");
                    fileWriter = fileWriter2;
                } catch (Exception e3) {
                    fileWriter = fileWriter2;
                    Log.i(this.logTag, "写入日志异常");
                    e3.printStackTrace();
                    if (fileWriter != null) {
                        try {
                            fileWriter.close();
                            return;
                        } catch (Exception e2) {
                            return;
                        }
                    }
                } catch (Throwable th) {
                    fileWriter = fileWriter2;
                    throw th;
                }
            } catch (Exception e4) {
                Log.i(this.logTag, "写入日志异常");
                e4.printStackTrace();
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                    }
                }
            } finally {
                // Closes the stream on every path out of the try.
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Sends a deduction to the card and decodes the device's reply into 18 strings. It returns
     * null for an empty reply and a one-element message array for a failing status.
     */
    @Override
    public String[] Consume(float amount) {
        byte[] ctimebyte = new byte[8];
        // ctime is the 14-digit local timestamp; it is converted with HexUtil.hexToBytes before
        // being sent.
        String ctime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The amount is scaled to hundredths, truncated to an int and written as 8 lowercase hex
        // digits; for example, 12.5 gives 1250 and then "000004e2".
        String dealnum = String.format("%08x", new Object[]{Integer.valueOf((int) (100.0f * amount))});
        for (int i = 0; i < 8; i++) {
            ctimebyte[i] = Byte.parseByte(ctime.substring(i, i + 1));
        }
        // Runs before the device call so that logFilePath already names today's file when it is
        // passed below.
        writeLog("\r\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        ctimebyte = HexUtil.hexToBytes(ctime);
        char[] dealnumbyte = HexUtil.hexToChars(dealnum);
        boolean islog = this.logEnabled;
        writeApiLog();
        DeviceAPI cardbyl = getDeviceApi();
        String nonStop = "";
        // The last argument tells the device library to log (1) or not (0).
        byte[] result = cardbyl.CardConsume(ctimebyte, dealnumbyte, this.logFilePath, islog ? 1 : 0);
        if (result == null || result.length == 0) {
            return null;
        }
        // Status bytes 0 and 1 both go on to field parsing; any other status returns a one-element
        // array holding getMessage's text.
        if (!(result[0] == (byte) 0 || result[0] == (byte) 1)) {
            nonStop = getMessage(result[0]);
            String[] tmp = new String[1];
            tmp[0] = nonStop;
            return tmp;
        }
        // Fields sit at fixed offsets 2..57 after the status byte and one skipped byte.
        // Arrays.copyOfRange zero-pads a range that runs past a short reply but throws if the
        // range starts beyond the end.
        byte[] ctbyte = Arrays.copyOfRange(result, 2, 9);
        byte[] posbyte = Arrays.copyOfRange(result, 9, 15);
        byte[] psambyte = Arrays.copyOfRange(result, 15, 19);
        byte[] cardbyte = Arrays.copyOfRange(result, 19, 27);
        // The last four bytes of the 8-byte card field, read as unsigned hex, are printed in
        // decimal (at most ten digits) and split into digit pairs in reverse order. For example,
        // 123456 becomes pairs 56, 34, 12, 00, 00 and nonStop "5634120000".
        byte[] cardnumberbyte = Arrays.copyOfRange(cardbyte, cardbyte.length - 4, cardbyte.length);
        int[] codearr = splitToDigits("" + Long.parseLong(HexUtil.bytesToHex(cardnumberbyte, cardnumberbyte.length), 16));
        for (int i2 = 0; i2 < codearr.length; i2++) {
            // nonStop is still empty here, because the only earlier assignment to it returns.
            nonStop = new StringBuilder(String.valueOf(nonStop)).append(String.format("%02d", new Object[]{Integer.valueOf(codearr[i2])})).toString();
        }
        byte[] cpubyte = Arrays.copyOfRange(result, 27, 29);
        byte[] citybyte = Arrays.copyOfRange(result, 29, 31);
        byte[] oldbyte = Arrays.copyOfRange(result, 31, 35);
        byte[] consumebyte = Arrays.copyOfRange(result, 35, 39);
        byte[] typebyte = Arrays.copyOfRange(result, 39, 40);
        byte[] tacbyte = Arrays.copyOfRange(result, 40, 44);
        byte[] hybyte = Arrays.copyOfRange(result, 44, 46);
        byte[] cardflagbyte = Arrays.copyOfRange(result, 46, 47);
        byte[] validdatebyte = Arrays.copyOfRange(result, 47, 55);
        byte[] chiptypebyte = Arrays.copyOfRange(result, 55, 56);
        byte[] dealflagbyte = Arrays.copyOfRange(result, 56, 57);
        byte[] cardversionbyte = Arrays.copyOfRange(result, 57, 58);
        // Only a status-0 reply writes the decoded fields to the log; status 1 skips logging but
        // is still decoded and returned.
        if (result[0] == (byte) 0) {
            String tc = HexUtil.bytesToHex(ctbyte, ctbyte.length);
            String pos = HexUtil.bytesToHex(posbyte, posbyte.length);
            String psam = HexUtil.bytesToHex(psambyte, psambyte.length);
            String card = HexUtil.bytesToHex(cardbyte, cardbyte.length);
            String cpu = HexUtil.bytesToHex(cpubyte, cpubyte.length);
            String city = HexUtil.bytesToHex(citybyte, citybyte.length);
            // Balances are counts of hundredths turned into float text; for example, 250 gives
            // "2.5".
            long i3 = HexUtil.bytesToLong(oldbyte);
            String old = "" + (((float) i3) / 100.0f);
            i3 = HexUtil.bytesToLong(consumebyte);
            String consume = "" + (((float) i3) / 100.0f);
            String type = HexUtil.bytesToHex(typebyte, typebyte.length);
            String tac = HexUtil.bytesToHex(tacbyte, tacbyte.length);
            String hy = HexUtil.bytesToHex(hybyte, hybyte.length);
            String cardflag = HexUtil.bytesToHex(cardflagbyte, cardflagbyte.length);
            String valid_date = HexUtil.bytesToHex(validdatebyte, validdatebyte.length);
            String chiptype = HexUtil.bytesToHex(chiptypebyte, chiptypebyte.length);
            String dealflag = HexUtil.bytesToHex(dealflagbyte, dealflagbyte.length);
            String cardversion = HexUtil.bytesToHex(cardversionbyte, cardversionbyte.length);
            // strId is "U", then the check digit, then the ten-digit number; "5634120000" gives
            // "U65634120000".
            String strId = "U" + luhnCheckDigit(nonStop) + nonStop;
            writeLog("\r\nCardWithBYL.java------>\r\nTime:" + tc + "\r\n" + "pos:" + pos + "\r\n" + "psam:" + psam + "\r\n" + "card:" + card + "\r\n" + "cpu:" + cpu + "\r\n" + "city:" + city + "\r\n" + "old:" + old + "\r\n" + "consume:" + consume + "\r\n" + "type:" + type + "\r\n" + "tac:" + tac + "\r\n" + "hy:" + hy + "\r\n" + "cardflag:" + cardflag + "\r\n" + "valid_date:" + valid_date + "\r\n" + "chiptype:" + chiptype + "\r\n" + "dealflag:" + dealflag + "\r\n" + "cardversion:" + cardversion + "\r\n" + "strId:" + strId + "\r\n" + "---------------------------------");
        }
        // Repeats the logged fields in the same order, then adds strId at index 16 and the status
        // byte as decimal text ("0" or "1") at index 17.
        String[] resultString = new String[18];
        resultString[0] = HexUtil.bytesToHex(ctbyte, ctbyte.length);
        resultString[1] = HexUtil.bytesToHex(posbyte, posbyte.length);
        resultString[2] = HexUtil.bytesToHex(psambyte, psambyte.length);
        resultString[3] = HexUtil.bytesToHex(cardbyte, cardbyte.length);
        resultString[4] = HexUtil.bytesToHex(cpubyte, cpubyte.length);
        resultString[5] = HexUtil.bytesToHex(citybyte, citybyte.length);
        resultString[6] = "" + (((float) HexUtil.bytesToLong(oldbyte)) / 100.0f);
        resultString[7] = "" + (((float) HexUtil.bytesToLong(consumebyte)) / 100.0f);
        resultString[8] = HexUtil.bytesToHex(typebyte, typebyte.length);
        resultString[9] = HexUtil.bytesToHex(tacbyte, tacbyte.length);
        resultString[10] = HexUtil.bytesToHex(hybyte, hybyte.length);
        resultString[11] = HexUtil.bytesToHex(cardflagbyte, cardflagbyte.length);
        resultString[12] = HexUtil.bytesToHex(validdatebyte, validdatebyte.length);
        resultString[13] = HexUtil.bytesToHex(chiptypebyte, chiptypebyte.length);
        resultString[14] = HexUtil.bytesToHex(dealflagbyte, dealflagbyte.length);
        resultString[15] = HexUtil.bytesToHex(cardversionbyte, cardversionbyte.length);
        resultString[16] = "U" + luhnCheckDigit(nonStop) + nonStop;
        resultString[17] = String.valueOf(result[0]);
        return resultString;
    }

    /**
     * Left-pads the decimal string with zeros to ten characters, cuts it into two-digit pairs and
     * stores them back to front, so "123456" becomes "0000123456" and then [56, 34, 12, 0, 0].
     * Null or empty input returns null. A longer string is not padded and yields length/2 pairs,
     * dropping an odd last character.
     */
    public final int[] splitToDigits(String code) {
        if (code != null && code.length() != 0) {
            String strTemp = code;
            for (int i = 10 - code.length(); i > 0; i--) {
                strTemp = "0" + strTemp;
            }
            int[] result = new int[(strTemp.length() / 2)];
            for (int i2 = 0; i2 < result.length; i2++) {
                result[(result.length - 1) - i2] = Integer.parseInt(strTemp.substring(i2 * 2, (i2 * 2) + 2), 10);
            }
            return result;
        }
        return null;
    }

    /**
     * Returns null for null or empty input or for input under eight characters.
     */
    public final String luhnCheckDigit(String code) {
        if (code == null || code.length() == 0) {
            return null;
        }
        if (code.length() < 8) {
            return null;
        }
        int[] digits = new int[code.length()];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = Integer.parseInt(code.substring(i, i + 1), 10);
        }
        int sum = 0;
        // Over the first 10 digits, odd positions are doubled
        for (int i2 = 0; i2 < 10; i2++) {
            if (i2 % 2 == 0) {
                sum += digits[i2];
            } else {
                // A doubled digit of 10 or more contributes the sum of its two digits, so 6
                // becomes 12 and then 3.
                int double_i = digits[i2] * 2;
                if (double_i < 10) {
                    sum += double_i;
                } else {
                    sum += (double_i / 10) + (double_i % 10);
                }
            }
        }
        // For "5634120000", the undoubled digits give 5+3+1+0+0 = 9. The doubled ones give 6→3,
        // 4→8, 2→4, 0 and 0, which is 15. The sum is 24, so the result is 10 − 4 = "6".
        return (10 - (sum % 10)) + "";
    }

    /**
     * Logs its inputs and the converted arrays, then sends time, amount and card number to the
     * device's confirm command. The log loops read two dealnum chars and eight cardnum chars, so
     * shorter converted arrays throw before the device is called.
     */
    @Override
    public String cardConsumeConfirm(String ctime, String dealnum, String cardnum) {
        Log.i(this.logTag, "dealnum=" + dealnum);
        Log.i(this.logTag, "cardnum=" + cardnum);
        Log.i(this.logTag, "time=" + ctime);
        Log.i(this.logTag, "new dealnum=" + dealnum);
        byte[] ctimebyte = HexUtil.hexToBytes(ctime);
        char[] dealnumbyte = HexUtil.hexToChars(dealnum);
        char[] cardnumbyte = HexUtil.hexToChars(cardnum);
        for (int i = 0; i < ctimebyte.length; i++) {
            Log.i(this.logTag, "ctime[" + i + "]=" + ctimebyte[i]);
        }
        for (int i2 = 0; i2 < 2; i2++) {
            Log.i(this.logTag, "dealnum2[" + i2 + "]=" + (int) dealnumbyte[i2]);
        }
        for (int i3 = 0; i3 < 8; i3++) {
            Log.i(this.logTag, "cardnum2[" + i3 + "]=" + (int) cardnumbyte[i3]);
        }
        if (this.debugEnabled) {
            Log.i(this.logTag, "cardConsumeConfirm");
        }
        byte[] result = getDeviceApi().CardConsumeConfirm(ctimebyte, dealnumbyte, cardnumbyte);
        if (result == null || result.length == 0) {
            return null;
        }
        // A nonzero status returns getMessage's text. Callers therefore get either a hex number or
        // a message string, and null only for an empty reply.
        if (result[0] != (byte) 0) {
            return getMessage(result[0]);
        }
        // result[1] gives the length of the number that starts at index 2, so {0, 2, 0x12, 0x34}
        // returns "1234".
        byte[] transNumbyte = new byte[result[1]];
        for (int i4 = 0; i4 < result[1]; i4++) {
            transNumbyte[i4] = result[i4 + 2];
        }
        return HexUtil.bytesToHex(transNumbyte, transNumbyte.length);
    }

    /**
     * Passes straight through to the device library's CleanVar command.
     */
    @Override
    public void cleanFaultCard() {
        getDeviceApi().CleanVar();
    }

    /**
     * Every device command fetches the object here on each call; no reference is kept in a field.
     */
    public DeviceAPI getDeviceApi() {
        return DeviceAPI.a();
    }

    /**
     * Releases the RFID reader first and ignores its result; only the PSAM release decides the
     * return value.
     */
    @Override
    public synchronized boolean free() {
        this.rfidCard.free();
        return this.psam.free();
    }

    /**
     * Parses the first two hex byte pairs of hex, which needs at least four characters, and hands
     * them with weights 256 and 1 to BitmapIndex.combine. It then splits the low 16 bits of the
     * result into two bytes and formats them as four uppercase hex digits.
     */
    public final String combineHexBytes(String hex) {
        int value = BitmapIndex.combine(Integer.parseInt(hex.substring(0, 2), 16), 256, Integer.parseInt(hex.substring(2, 4), 16), 1);
        return bytesToHex(new byte[]{(byte) ((0xff00 & value) >> 8), (byte) (value & 0xff)}, 2);
    }

    /**
     * Returns null for an empty reply or a nonzero status; otherwise it returns the balance, deal
     * number and card number.
     */
    @Override
    public String[] getBalance() {
        byte[] result = getDeviceApi().CardBalance();
        if (result == null || result.length == 0) {
            return null;
        } else if (result[0] != (byte) 0) {
            Log.e(this.logTag, "init() err:" + result[0]);
            return null;
        } else {
            int count = result[1];
            String[] resultString = new String[3];
            // Bytes 2..5 are the balance in hundredths, shown with two decimals, so 1234 gives
            // "12.34". Bytes 6..9 and 10..13 are returned as hex.
            byte[] oldbyte = Arrays.copyOfRange(result, 2, 6);
            byte[] dealnumbyte = Arrays.copyOfRange(result, 6, 10);
            byte[] cardnumbyte = Arrays.copyOfRange(result, 10, 14);
            String old = new DecimalFormat("##0.00").format(((float) HexUtil.bytesToLong(oldbyte)) / 100.0f);
            resultString[0] = old;
            resultString[1] = HexUtil.bytesToHex(dealnumbyte, dealnumbyte.length);
            resultString[2] = HexUtil.bytesToHex(cardnumbyte, cardnumbyte.length);
            return resultString;
        }
    }

    /**
     * Groups device status codes into user-facing Chinese messages such as retry the swipe,
     * insufficient balance, invalid card, outside the validity period and re-swipe the fault card.
     * Each message ends with the code in parentheses; codes not listed get a generic
     * deduction-failed text, and -61 and -62 share one text.
     */
    @Override
    public String getMessage(int resultCode) {
        if (resultCode == -45 ||
                resultCode == -80 ||
                resultCode == -33 ||
                resultCode == -3 ||
                resultCode == -31 ||
                resultCode == -96 ||
                resultCode == -5 ||
                resultCode == -7 ||
                resultCode == -98 ||
                resultCode == -85) {
            return "请重新刷卡(" + resultCode + ")";
        } else if (resultCode == -63 ||
                resultCode == -65) {
            return "扣款失败，联系公共交通卡客服(" + resultCode + ")";
        } else if (resultCode == -70 ||
                resultCode == -50) {
            return "余额不足(" + resultCode + ")";
        } else if (resultCode == -84 ||
                resultCode == -94 ||
                resultCode == -34 ||
                resultCode == -72 ||
                resultCode == -22 ||
                resultCode == -30 ||
                resultCode == -71 ||
                resultCode == -105) {
            return "无效卡(" + resultCode + ")";
        } else if (resultCode == -62) {
            return "扣款失败，再刷一次(" + resultCode + ")";
        } else if (resultCode == -214 ||
                resultCode == -212 ||
                resultCode == -213 ||
                resultCode == -211 ||
                resultCode == -55) {
            return "不在有效期(" + resultCode + ")";
        } else if (resultCode == -23) {
            return "公交卡不能使用(" + resultCode + ")";
        } else if (resultCode == -61) {
            return "扣款失败，再刷一次(" + resultCode + ")";
        } else if (resultCode == -66) {
            return "请重刷故障卡(" + resultCode + ")";
        }
        return "扣款失败(" + resultCode + ")";
    }

    @Override
    public String getPsamCardID() {
        // A nonzero status is logged and returns null.
        byte[] result = getDeviceApi().getPsamId();
        if (result == null || result.length == 0) {
            return null;
        }
        if (result[0] != (byte) 0) {
            Log.e(this.logTag, "getPsamCardID() err:" + result[0]);
            return null;
        }
        // Copies seven bytes from offsets 2..8 but hex-encodes only the first six, giving twelve
        // hex digits.
        byte[] psamId = Arrays.copyOfRange(result, 2, 9);
        return HexUtil.bytesToHex(psamId, psamId.length - 1);
    }

    /**
     * Opens the RFID reader first and the PSAM only after the reader succeeds, so a reader failure
     * returns false without touching the PSAM. It is synchronized like free, so the two cannot
     * interleave on this instance.
     */
    @Override
    public synchronized boolean init() {
        boolean ret;
        Log.i(this.logTag, "rfid init()");
        ret = this.rfidCard.init();
        Log.i(this.logTag, "rfid init():" + ret);
        if (ret) {
            Log.i(this.logTag, "psam init()");
            ret = this.psam.init();
            Log.i(this.logTag, "psam init():" + ret);
        }
        return ret;
    }

    /**
     * Appends str to the day's log file in logDir, creating the directory and file as needed, then
     * prunes old logs. With logging off it does nothing and leaves logFilePath unchanged.
     */
    public final void writeLog(String str) {
        if (this.logEnabled) {
            Log.i(this.logTag, "writeLog data=" + str);
            File dir = new File(this.logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is the day as eight digits plus ".txt", giving one file per day with
            // names that sort by date, which deleteOldLogs relies on.
            this.logFilePath = this.logDir + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt";
            File file = new File(this.logFilePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    Runtime.getRuntime().exec("chmod 0666 " + file);
                } catch (Exception e) {
                }
            }
            FileOutputStream fileWriter = null;
            FileOutputStream fileWriter2;
            try {
                // An empty str still creates the day's file but writes nothing.
                if (!str.isEmpty()) {
                    fileWriter2 = new FileOutputStream(file, true);
                    try {
                        fileWriter2.write(str.getBytes());
                        Log.i(this.logTag, "写入日志ok");
                        fileWriter = fileWriter2;
                    } catch (Exception e3) {
                        fileWriter = fileWriter2;
                        Log.i(this.logTag, "写入日志异常");
                        e3.printStackTrace();
                        if (fileWriter != null) {
                            try {
                                fileWriter.close();
                            } catch (Exception e) {
                            }
                        }
                        // Pruning runs after both successful and failed writes.
                        deleteOldLogs();
                        return;
                    } catch (Throwable th) {
                        fileWriter = fileWriter2;
                        throw th;
                    }
                }
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                    }
                }
                deleteOldLogs();
                return;
            } catch (Exception e2) {
                Log.i(this.logTag, "写入日志异常");
                e2.printStackTrace();
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                    }
                }
                deleteOldLogs();
                return;
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
