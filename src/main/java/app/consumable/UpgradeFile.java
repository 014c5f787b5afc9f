/*
 * Loads a firmware upgrade description from an app asset or a file path and parses it line by line
 * into header fields and a list of `UpgradeItem`s. `load` picks the source, `parseFile` opens a
 * file stream, `parseStream` wraps the stream in a reader, and `parseLines` does all parsing and
 * validation. Each item collects hex data lines into its buffer chain while two running checksums
 * are kept; these are compared with the item's declared `ContentCRC1`/`ContentCRC2` when the item
 * closes. Parse failures become a `Result` value rather than an exception. Results stay in the
 * public fields, which are never cleared, so a second parse on the same instance appends to
 * `items`.
 */
package app.consumable;

import android.content.Context;
import android.text.TextUtils;

import com.syrovia.common.AppContext;
import com.syrovia.common.IntValue;
import com.syrovia.common.StringUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UpgradeFile {
    public static class ParseException extends Exception {
        private static final long serialVersionUID = 1;
    }

    /**
     * A single shared exception instance, thrown for every parse failure and caught in
     * `parseLines`, where it becomes `Result.InvalidFile`.
     */
    public static final ParseException PARSE_ERROR = new UpgradeFile.ParseException();

    public static final int POST_NONE = 0x00000000;
    public static final int POST_ROM_UPGRADE = 0x00000001;
    public static final int POST_REBOOT_DEVICE = 0x00000002;
    public static final int POST_SAVE_MANU_PARAM = 0x00000004;
    public static final int POST_SAVE_USER_PARAM = 0x00000008;

    public enum Result {
        Success,
        ParamError,
        Exception,
        InvalidFile,
        CrcError,
    }

    /**
     * One block of content to flash, with its target fields. Its data lines are appended to the
     * inherited buffer chain, each wrapped in the start and end codes.
     */
    public static class UpgradeItem extends CommandBuffer.BufferChain {
        public int postAction;
        public int flashBase;
        public int flashLen;
        public int checkSum1;
        public int checkSum2;
        public int romOffset;
        public int contentCrc1;
        public int contentCrc2;

        public UpgradeItem() {
            super(0);
        }

        // The size argument is ignored; the chain always starts empty.
        public UpgradeItem(int initialSize) {
            super(0);
        }

        // Updates the running XOR checksum and the running sum checksum of the item content.
        public static void accumulateCrc(byte[] data, IntValue crc1, IntValue crc2) {
            // Both checksums run across all data lines of one item, but the index `i` restarts at
            // 0 for each line.
            for (int i = 0; i < data.length; i++) {
                int b = (data[i] & 0xFF);
                // Each byte is XORed into the 8-bit lane chosen by its position mod 4. For
                // example, bytes {0x12, 0x34} starting from 0 give 0x12, then 0x12 ^ 0x3400 =
                // 0x3412; a fifth byte would fold back into bits 0-7.
                crc1.value = (crc1.value ^ ((b) << ((i & 0x03) * 8)));
                // The position passed in is masked to 0..255, so it wraps on lines longer than 256
                // bytes.
                crc2.value = LinearMath.scaledSumOffset((i & 0xFF), 1, b, crc2.value);
            }
        }
    }

    public int hardware;
    public int upgradeVer;
    public int upgradeCrc;
    public String deviceSeries;
    public String software;
    public final ArrayList<UpgradeItem> items = new ArrayList<>();

    public static final int PAGE_SIZE = 256;
    public static final int SECTOR_SIZE = 4 * 1024;

    /**
     * Converts pairs of hex digits into bytes, so "0aFF" gives {0x0A, 0xFF}. Empty or null input
     * gives an empty array. An odd length, or any pair that does not parse, throws PARSE_ERROR.
     */
    static public byte[] hexToBytes(String hex) throws UpgradeFile.ParseException {
        if (TextUtils.isEmpty(hex)) return new byte[0];
        if ((hex.length() & 1) != 0) throw UpgradeFile.PARSE_ERROR;

        try {
            byte[] buff = new byte[hex.length() / 2];
            for (int i = 0; i < buff.length; ++i) {
                int begin = (i * 2);
                int end = begin + 2;
                int v = Integer.parseInt(hex.substring(begin, end), 16);
                buff[i] = (byte) (v & 0xFF);
            }
            return buff;
        } catch (Exception e) {
            throw UpgradeFile.PARSE_ERROR;
        }
    }

    /**
     * Turns a null result from `IntValue.parse` into PARSE_ERROR, so a bad numeric value fails the
     * whole file as `InvalidFile`.
     */
    public static int toInt(Object s) throws UpgradeFile.ParseException {
        IntValue iv = IntValue.parse(s);
        if (iv == null) throw UpgradeFile.PARSE_ERROR;
        return iv.value;
    }

    /**
     * A name containing '/', '\' or ':' is read from the file system; any other name is opened
     * from the app assets. A missing asset or any other thrown error gives `Result.Exception`.
     */
    public Result load(Context context, String filename) {
        if (TextUtils.isEmpty(filename)) return Result.ParamError;
        try {
            if (context == null) context = AppContext.getContext();
            if (StringUtils.indexOfAny(filename, "/\\:") >= 0) {
                return parseFile(filename);
            } else {
                return parseStream(context.getAssets().open(filename));
            }
        } catch (Exception e) {
            return Result.Exception;
        }
    }

    /**
     * Line kinds are chosen by their first character after trimming. '*' sets a header field, '!'
     * sets an item field, ':' adds hex data, and '#' or a blank line closes the current item. Any
     * other first character rejects the file.
     */
    public Result parseLines(BufferedReader reader) {
        if (reader == null) return Result.ParamError;
        try {
            // Every data line is stored as startCode + bytes + endCode, while only the raw bytes
            // feed the checksums.
            byte[] startCode = new byte[]{Packet.startByte};
            byte[] endCode = new byte[]{(byte) 0x88};
            UpgradeFile.UpgradeItem currItem = null;
            StringUtils name = new StringUtils();
            StringUtils value = new StringUtils();
            IntValue fileCrc1 = new IntValue(0, 0);
            IntValue fileCrc2 = new IntValue(0, 0);
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                line = line.trim();
                if (line.isEmpty()) {
                    // Closing an item checks its declared content CRCs against the running values.
                    // An item that never declared them keeps 0 and must sum to 0 to pass.
                    if (currItem != null && (currItem.contentCrc1 != fileCrc1.value || currItem.contentCrc2 != fileCrc2.value))
                        throw UpgradeFile.PARSE_ERROR;
                    currItem = null;
                    continue;
                }
                switch (line.charAt(0)) {
                    case '*':
                        // Unknown header names are silently ignored. Only a malformed key/value
                        // line rejects the file.
                        if (!StringUtils.parseKeyValue(line.substring(1), name, value))
                            return Result.InvalidFile;
                        if (name.text.equalsIgnoreCase("DeviceSeries")) {
                            deviceSeries = value.text;
                        } else if (name.text.equalsIgnoreCase("Software")) {
                            software = value.text;
                        } else if (name.text.equalsIgnoreCase("Hardware")) {
                            hardware = toInt(value);
                        } else if (name.text.equalsIgnoreCase("UpgradeVer")) {
                            upgradeVer = toInt(value);
                        } else if (name.text.equalsIgnoreCase("UpgradeCRC")) {
                            upgradeCrc = toInt(value);
                        }
                        break;
                    case '!':
                        if (!StringUtils.parseKeyValue(line.substring(1), name, value))
                            return Result.InvalidFile;
                        // The first '!' line after an item was closed opens a new item and resets
                        // both running checksums. All following '!' and ':' lines belong to it
                        // until it closes.
                        if (currItem == null) {
                            currItem = new UpgradeFile.UpgradeItem(0);
                            items.add(currItem);
                            fileCrc1.value = fileCrc2.value = 0;
                        }
                        if (name.text.equalsIgnoreCase("PostAction")) {
                            // "None" overwrites the flags, clearing any set by earlier PostAction
                            // lines. The other values OR their flag in, so several PostAction
                            // lines combine. Unknown values are ignored.
                            if (value.text.equalsIgnoreCase("None")) {
                                currItem.postAction = UpgradeFile.POST_NONE;
                            } else if (value.text.equalsIgnoreCase("RomUpgrade")) {
                                currItem.postAction |= UpgradeFile.POST_ROM_UPGRADE;
                            } else if (value.text.equalsIgnoreCase("RebootDevice")) {
                                currItem.postAction |= UpgradeFile.POST_REBOOT_DEVICE;
                            } else if (value.text.equalsIgnoreCase("SaveManuParam")) {
                                currItem.postAction |= UpgradeFile.POST_SAVE_MANU_PARAM;
                            } else if (value.text.equalsIgnoreCase("SaveUserParam")) {
                                currItem.postAction |= UpgradeFile.POST_SAVE_USER_PARAM;
                            }
                        } else if (name.text.equalsIgnoreCase("FlashBase")) {
                            currItem.flashBase = toInt(value);
                        } else if (name.text.equalsIgnoreCase("FlashLen")) {
                            currItem.flashLen = toInt(value);
                        } else if (name.text.equalsIgnoreCase("CheckSum1")) {
                            currItem.checkSum1 = toInt(value);
                        } else if (name.text.equalsIgnoreCase("CheckSum2")) {
                            currItem.checkSum2 = toInt(value);
                        } else if (name.text.equalsIgnoreCase("RomOffset")) {
                            currItem.romOffset = toInt(value);
                        } else if (name.text.equalsIgnoreCase("ContentCRC1")) {
                            currItem.contentCrc1 = toInt(value);
                        } else if (name.text.equalsIgnoreCase("ContentCRC2")) {
                            currItem.contentCrc2 = toInt(value);
                        }
                        break;
                    case '#':
                        if (currItem != null && (currItem.contentCrc1 != fileCrc1.value || currItem.contentCrc2 != fileCrc2.value))
                            throw UpgradeFile.PARSE_ERROR;
                        currItem = null;
                        break;
                    case ':':
                        // A data line needs an open item and an odd total length of at least 5:
                        // the colon plus an even count of at least four hex digits. For example,
                        // ":0A1B" is 5 characters and yields 2 bytes.
                        if (currItem == null) return Result.InvalidFile;
                        if (line.length() < 5) return Result.InvalidFile;
                        if ((line.length() & 1) != 1) return Result.InvalidFile;
                        byte[] buff = UpgradeFile.hexToBytes(line.substring(1));
                        currItem.appendBytesAll(startCode, buff, endCode);
                        UpgradeFile.UpgradeItem.accumulateCrc(buff, fileCrc1, fileCrc2);
                        break;
                    default:
                        return Result.InvalidFile;
                }
            }
            // The last item may end at end of file without a closing line, so its CRCs are checked
            // here as well.
            if (currItem != null && (currItem.contentCrc1 != fileCrc1.value || currItem.contentCrc2 != fileCrc2.value))
                throw UpgradeFile.PARSE_ERROR;
            int count = items.size();
            if (count <= 0) return Result.InvalidFile;
            for (UpgradeFile.UpgradeItem item : items) {
                // A ROM upgrade item requires both DeviceSeries and Software headers. Header lines
                // may appear anywhere in the file, since this check runs only after all lines are
                // read.
                if ((item.postAction & UpgradeFile.POST_ROM_UPGRADE) != 0
                        && (TextUtils.isEmpty(deviceSeries) || TextUtils.isEmpty(software)))
                    return Result.InvalidFile;
                if (item.getTotalLength() <= 0) return Result.InvalidFile;
                // With a positive RomOffset the base must equal exactly 0x4100. Otherwise the base
                // must be sector aligned: the mask is 0xFFF, so 0x8000 passes and 0x8100 fails.
                if (item.romOffset > 0) {
                    if (item.flashBase != 0x4100) return Result.InvalidFile;
                } else {
                    if ((item.flashBase & (UpgradeFile.SECTOR_SIZE - 1)) != 0) return Result.InvalidFile;
                }
            }
            return Result.Success;
        } catch (UpgradeFile.ParseException e) {
            return Result.InvalidFile;
        } catch (Exception e) {
            return Result.Exception;
        }
    }

    public Result parseStream(InputStream stream) {
        if (stream == null) return Result.ParamError;
        try {
            return parseLines(new BufferedReader(new InputStreamReader(stream)));
        } catch (Exception e) {
            return Result.Exception;
        }
    }

    public Result parseFile(String filename) {
        if (TextUtils.isEmpty(filename)) return Result.ParamError;
        try {
            return parseStream(new FileInputStream(filename));
        } catch (Exception e) {
            return Result.Exception;
        }
    }
}
