/*
 * Turns bitmap rows into a chain of printer commands, one stored row at a time. flushLine reads
 * the row from lineData, lineBytes and repeatCount and counts its set dots for the running
 * statistics. When compression is on, it builds every encoding the printer's capability bits
 * allow: byte repeats, 5-bit or 6-bit bit runs, and 5-bit or 6-bit runs of bits that differ from
 * the previous row. It estimates each encoding's size and appends the cheapest to buffer, then
 * keeps the row as prevLineData for the next diff, while feedLines appends blank feed and clears
 * that row. Without compression the command format depends on model, and recordLine keeps peak,
 * minimum and moving-average dot counts across all rows.
 */
package com.syrovia.data;

import lib.core.util.BitCountTable;
import lib.core.util.BufferPosition;
import lib.core.util.Logger2;
import lib.core.printer.PrintBuffer;
import lib.core.printer.PrinterCommand;
import com.syrovia.myshop.R;
import lib.core.config.PrinterParams;

import com.syrovia.bluetooth.BluetoothUtils;
import com.syrovia.common.DzArrays;
import com.syrovia.common.DzBitmap;

public class BitmapPackage {
    public static final Logger2 LOG = Logger2.forName("DzPrinter.BitmapPackage");

    // 是否支持 超长位图数据
    public static boolean supportSuperBitmap = DzArrays.parseBooleanOr(R.string.DzPrinter_support_super_bitmap, true);

    /**
     * Run lengths selectable by a 5-bit code: the low four bits index this table and bit 16 is the
     * mark flag. Entries 0 to 11 equal index plus one, which encodeRun5 relies on to pick an exact
     * code for any remainder of 12 or less.
     */
    public static final short runLengths16[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 24, 36, 48, 120};
    /**
     * Run lengths for 6-bit codes: the low five bits index these 32 entries and bit 32 is the mark
     * flag. Entries 0 to 19 equal index plus one, so encodeRun6 picks an exact code for any
     * remainder of 20 or less.
     */
    public static final short runLengths32[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            41, 62, 83, 104, 125, 146, 167, 188, 209, 230, 461, 923};

    public enum LineAction {
        None, Line, Print,
    }

    public final BluetoothUtils.PrinterOptions deviceConfig;
    public final PrinterParams.PrinterConfig printerConfig;
    /**
     * Selects the command format in feedRows, feedLines and the uncompressed branch of flushLine:
     * 16 and 303 have their own formats, and any other value uses the default commands.
     */
    public final short model;
    public final int capabilities;
    public final int pageWidth;
    public final int pageHeight;
    public LineAction lineAction;

    public final boolean useShortForm = PrinterCommand.isShortFormSupported();
    /**
     * Compression needs both the parsed support flag and short-form support; the constructor also
     * clears it when printerConfig.flags lacks bit 0x10.
     */
    public boolean compressEnabled = supportSuperBitmap && useShortForm;

    /**
     * Not assigned in this class, so it must be set before any method that appends commands;
     * otherwise those calls throw NullPointerException.
     */
    public PrintBuffer.Chain buffer;
    /**
     * Number of identical rows flushLine emits for the current lineData; zero or less makes
     * flushLine do nothing.
     */
    public int repeatCount;
    /**
     * prevLineData is the row last flushed and is the reference for the diff encodings; it is null
     * after construction and after feedLines, which leaves the next row without diff candidates.
     */
    public byte[] lineData, prevLineData;
    public int lineBytes, prevLineBytes;
    /**
     * Byte budget for each compressed candidate: encodeRepeat, encodeRun5 and encodeRun6 fail once
     * a candidate would exceed it, and a failed candidate is costed at maxBytes + 100 so that it
     * loses. Raw rows are not limited by it.
     */
    public int maxBytes = 48;

    public int mode, bitOffset = 0;
    public DzBitmap.Direction direction = DzBitmap.Direction.Normal;
    public int rowStart = 0, rowEnd = 0, lengthLimit = 192;
    public boolean pending, reverse;

    /**
     * Dot statistics kept by recordLine: the highest and the smallest nonzero set-bit count of a
     * row, the highest moving average, and the sum of set bits over every counted row.
     */
    public int maxLength = 0, maxAverage = 0, minLength = 0, totalBytes = 0;
    public int counterJ = 0, counterK = 0, counterL = 0, counterM = 0;
    public int totalFeed = 0, rawRows = 0;
    /**
     * Rows sent with each compressed command, as flushLine picks them: pattern3Count 5-bit diff,
     * pattern6Count 6-bit diff, pattern5Count plain 5-bit, pattern2Count plain 6-bit,
     * pattern4Count byte repeats.
     */
    public int pattern4Count = 0, pattern5Count = 0, pattern3Count = 0, pattern2Count = 0, pattern6Count = 0;
    public int feedTotal = 0;
    /**
     * Bytes saved against the raw estimate, per chosen encoding: savings3 5-bit diff, savings4
     * 6-bit diff, savings5 plain 5-bit, savings2 plain 6-bit, savings1 byte repeats.
     */
    public int savings1 = 0, savings5 = 0, savings3 = 0, savings2 = 0, savings4 = 0;
    /**
     * Ring of set-bit counts for the most recent rows, one slot per row, whose length is the
     * moving-average window; it is not allocated here and must exist before recordLine runs.
     */
    public int[] lineHeights;
    /**
     * ringSum equals the sum of all slots in lineHeights and is kept current incrementally;
     * ringIndex is the next slot to overwrite.
     */
    public int ringSum, ringIndex;

    /**
     * Copies the page size and capability mask from printerConfig and the model from
     * deviceConfig.pageOffset; buffer, lineHeights and the row fields are left for the caller to
     * set.
     */
    public BitmapPackage(BluetoothUtils.PrinterOptions deviceConfig, PrinterParams.PrinterConfig printerConfig) {
        this.deviceConfig = deviceConfig;
        this.printerConfig = printerConfig;
        model = deviceConfig.pageOffset;
        capabilities = printerConfig.capabilities;
        pageWidth = printerConfig.pageWidthDots;
        pageHeight = printerConfig.pageHeightDots;
        if ((printerConfig.flags & 0x10) == 0) {
            compressEnabled = false;
        }
        lineAction = LineAction.None;
    }

    /**
     * Appends PREFIX, the command byte second, the number of 6-bit codes, then the packed codes
     * filled by encodeRun6. Here lineBytes counts codes, not bytes, and zero or less appends
     * nothing.
     */
    public void writeRow6(byte second, byte[] data, int lineBytes) {
        if (lineBytes <= 0) {
            return;
        }
        // Packed size rounded up: 10 codes take 60 bits, so (60 + 7) / 8 = 8 bytes; the 8 extra
        // bytes of buf leave room for the header.
        int copyLen = (lineBytes * 6 + 7) / 8;
        byte[] buf = new byte[copyLen + 4 + 4];
        int pos = -1;
        buf[++pos] = PrinterCommand.PREFIX;
        buf[++pos] = second;
        // putCount returns the position after the count, where the packed codes start, so the
        // command length is that position plus copyLen.
        pos = PrinterCommand.putCount(buf, pos + 1, lineBytes);
        DzArrays.copyBytesRange(buf, pos, data, 0, copyLen);
        PrinterCommand command = PrinterCommand.of(buf, pos + copyLen);
        buffer.append(command);
    }

    /**
     * Appends command 46 for the given number of rows, split into chunks the model accepts, each
     * chunk's field holding its row count minus one. flushLine uses it for the copies of a row
     * after the first. feedTotal grows even for model 303, which then appends nothing.
     */
    public void feedRows(int rows) {
        if (rows <= 0) {
            return;
        }
        feedTotal += rows;
        byte[] cmd = {PrinterCommand.PREFIX, 46, 0, 0};
        int maxRows;
        switch (model) {
            case 16: {
                maxRows = 191;
                break;
            }
            case 303: {
                return;
            }
            default: {
                maxRows = 0x3FFF;
                break;
            }
        }
        // 支持多次移动，防越界
        while (rows > maxRows) {
            // Example for model 16 and 400 rows: two chunks write 191, each standing for 192 rows,
            // leaving 16, and the last command writes 15.
            PrinterCommand.putLength(cmd, 2, (short) maxRows);
            PrinterCommand command = PrinterCommand.of(cmd);
            buffer.append(command);
            // The chunk covered maxRows + 1 rows because the field stores the count minus one.
            rows -= maxRows + 1;
        }
        if (rows > 0) {
            // putLength returns the end position of the written value, which becomes the command
            // length.
            PrinterCommand command = PrinterCommand.of(cmd, PrinterCommand.putLength(cmd, 2, (short) (rows - 1)));
            buffer.append(command);
        }
    }

    /**
     * Appends blank feed of the given number of rows. Models 16 and 303 use ESC J n alone in
     * chunks of 255. Other models use command 34, whose field holds the count minus one, in chunks
     * of 16384, plus ESC J n for a last piece of 255 or less when the short form is supported.
     */
    public void feedLines(int lines) {
        if (lines <= 0) {
            return;
        }
        // Fed rows count as rows with zero dots, which also pulls down the moving average in
        // lineHeights.
        recordLine(0, lines);
        totalFeed += lines;
        switch (model) {
            case 16:
            case 303:
                while (lines >= 0xff) {
                    // The byte -1 is 0xFF, matching the 255 rows subtracted below.
                    PrinterCommand command = PrinterCommand.of(new byte[]{0x1b, 0x4a, -1});
                    buffer.append(command);
                    lines -= 0xff;
                }
                if (lines > 0) {
                    PrinterCommand command = PrinterCommand.of(new byte[]{0x1b, 0x4a, (byte) lines});
                    buffer.append(command);
                }
                break;
            default: {
                // Example: 20000 lines send one command 34 with 0x3FFF (16384 rows), leaving 3616,
                // which exceeds 255 and goes out as command 34 with 3615.
                while (lines > 0x3FFF) {
                    sendCommand((byte) 34, (short) (0x3FFF), true);
                    lines -= 0x3FFF + 1;
                }
                if (lines > 0) {
                    // 对于数量比较小的feedLine 使用短指令 1B 4A nL
                    if (useShortForm && lines <= 0xff) {
                        PrinterCommand command = PrinterCommand.of(new byte[]{0x1b, 0x4a, (byte) lines});
                        buffer.append(command);
                    } else {
                        sendCommand((byte) 34, (short) (lines - 1), true);
                    }
                }
                break;
            }
        }
        // Clearing the previous row means the next flushed row gets no diff candidates, since both
        // diff blocks in flushLine require one.
        prevLineData = null;
        prevLineBytes = 0;
    }

    /**
     * Same layout as writeRow6 for 5-bit codes filled by encodeRun5; 10 codes take (50 + 7) / 8 =
     * 7 bytes.
     */
    public void writeRow5(byte second, byte[] data, int lineBytes) {
        if (lineBytes <= 0) {
            return;
        }
        int copyLen = (lineBytes * 5 + 7) / 8;
        byte[] buf = new byte[copyLen + 4 + 4];
        int pos = -1;
        buf[++pos] = PrinterCommand.PREFIX;
        buf[++pos] = second;
        pos = PrinterCommand.putCount(buf, pos + 1, lineBytes);
        DzArrays.copyBytesRange(buf, pos, data, 0, copyLen);
        PrinterCommand command = PrinterCommand.of(buf, pos + copyLen);
        buffer.append(command);
    }

    @Override
    public String toString() {
        // Describes the buffer by walking its linked nodes to count them and asking it for its
        // total byte size.
        if (buffer == null || buffer.isEmpty()) {
            return "Empty Bitmap Package";
        }
        int count = 0;
        for (PrintBuffer.Node p = buffer.head; p != null; p = p.next) {
            ++count;
        }
        return new StringBuilder("Bitmap Buffer Count : ").append(count).append(", Total Bytes : ").append(buffer.totalBytes()).toString();
    }

    /**
     * Appends count copies of value at pos.index in a byte-repeat scheme where a byte above 0xC0
     * is a header whose low six bits give a repeat count for the next byte, so runs are split into
     * chunks of at most 63. Returns false as soon as a write would pass maxBytes, and flushLine
     * then drops the whole candidate.
     */
    public boolean encodeRepeat(byte[] buf, BufferPosition pos, byte value, int count) {
        int idx;
        // Each full chunk becomes 0xFF (0xC0 | 63) plus the value. Example: 100 zero bytes give FF
        // 00, then the remaining 37 become E5 00 (192 | 37 = 229), four bytes in all.
        while (count >= 63) {
            idx = pos.index;
            if (idx + 2 > this.maxBytes) {
                return false;
            }
            buf[pos.index++] = (byte) 0xFF;
            buf[pos.index++] = value;
            count -= 63;
        }
        switch (count) {
            case 0: {
                break;
            }
            case 1: {
                // A single byte above 0xC0 would read as a header, so it is escaped as 193 (count
                // 1) followed by the value; lower values go out as one literal byte.
                if ((value & 0xFF) > 0xC0) {
                    idx = pos.index;
                    if (idx + 2 > this.maxBytes) {
                        return false;
                    }
                    buf[pos.index++] = (byte) 193;
                    buf[pos.index++] = value;
                } else {
                    idx = pos.index;
                    if (idx + 1 > this.maxBytes) {
                        return false;
                    }
                    buf[pos.index++] = value;
                }
                break;
            }
            case 2: {
                idx = pos.index;
                if (idx + 2 > this.maxBytes) {
                    return false;
                }
                // Two copies cost two bytes either way, so values that cannot be taken for a
                // header stay literal.
                if ((value & 0xFF) > 0xC0) {
                    buf[pos.index++] = (byte) 194;
                    buf[pos.index++] = value;
                } else {
                    buf[pos.index++] = value;
                    buf[pos.index++] = value;
                }
                break;
            }
            default: {
                if (count > 0) {
                    idx = pos.index;
                    if (idx + 2 > this.maxBytes) {
                        return false;
                    }
                    // Counts 3 to 62 fit the six low header bits; a negative count skips this and
                    // writes nothing.
                    buf[pos.index++] = (byte) (count | 192);
                    buf[pos.index++] = value;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Appends a run of count bits as one or more 6-bit codes, greedily taking the largest table
     * length that fits, packed MSB first, four codes per three bytes; marked sets bit 32 on each
     * code. buf must start zeroed because codes are ORed in. Returns false past maxBytes bytes,
     * beyond 64 codes with the default 48; zero or less writes nothing and returns true.
     */
    public boolean encodeRun6(byte[] buf, BufferPosition pos, boolean marked, int count) {
        if (count <= 0) {
            return true;
        }
        // Code k, counting from 0, starts at bit 6k, so this is the byte where the next code
        // begins.
        int index = pos.index * 6 / 8;
        int level = runLengths32.length - 1;
        while (count > 0) {
            // Example: 100 bits fail every length from 923 down to 104, take 83 (level 22), and
            // the remaining 17 jumps to level 16, giving two codes; level never has to rise
            // because count only shrinks.
            if (count >= runLengths32[level]) {
                count -= runLengths32[level];
                int code = (marked ? 32 : 0) | level;
                pos.index++;
                int written = pos.index;
                // The limit is checked after counting the new code; on false the caller discards
                // the candidate, so the advanced pos.index is not used.
                if (written * 6 > maxBytes * 8) {
                    return false;
                }
                // 每 4 个 6 位编码占 3 个字节
                switch (written & 3) {
                    // written & 3 is the code's slot in its 3-byte group: slot 1 fills the top six
                    // bits, slots 2 and 3 straddle two bytes (2+4 and 4+2 bits), and slot 0, the
                    // fourth, fills the low six bits and moves on a byte.
                    case 0:
                        buf[index] |= code;
                        index++;
                        break;
                    case 1:
                        buf[index] |= code << 2;
                        break;
                    case 2:
                        buf[index] |= code >>> 4;
                        index++;
                        buf[index] |= (code & 0xf) << 4;
                        break;
                    case 3:
                        buf[index] |= code >>> 2;
                        index++;
                        buf[index] |= (code & 3) << 6;
                        break;
                }
                continue;
            }
            // Below 21, runLengths32[count - 1] equals count, so the remainder finishes in one
            // code; larger counts step down one level.
            if (count <= 20) {
                level = count - 1;
                continue;
            }
            level--;
        }
        return true;
    }

    /**
     * Appends raw bytes with no command header, as the model 303 raster command does.
     */
    public void sendBytes(byte[] data) {
        int len = data.length;
        buffer.append(data, len);
    }

    /**
     * Appends a PrinterCommand built from a command byte and a 16-bit value; feedLines passes row
     * counts minus one here.
     */
    public void sendCommand(byte cmd, short len, boolean appendPrefix) {
        PrinterCommand command = new PrinterCommand(cmd, len, appendPrefix);
        buffer.append(command);
    }

    public void sendPair(byte first, byte second) {
        PrinterCommand command = new PrinterCommand(first, second);
        buffer.append(command);
    }

    /**
     * Emits the current row repeatCount times, then makes it the previous row. In the compressed
     * branch one command carries the row and feedRows covers the remaining repeat - 1 rows.
     */
    public void flushLine() {
        int repeat = this.repeatCount;
        if (repeat <= 0) {
            return;
        }
        byte[] currentLine = this.lineData;
        int lineBytes = this.lineBytes;
        int leadingZeros;
        // Leading zero bytes are not sent as data; only their count is, so dataLen runs from the
        // first nonzero byte to the end.
        for (leadingZeros = 0; leadingZeros < lineBytes && currentLine[leadingZeros] == 0; ++leadingZeros) {
        }
        int dataLen = lineBytes - leadingZeros;
        int bits = 0;
        // Set-dot count via a 256-entry lookup table; leading zero bytes are skipped since they
        // add nothing.
        for (int streak = leadingZeros; streak < lineBytes; ++streak) {
            byte val = currentLine[streak];
            bits += BitCountTable.bitCounts[val & 0xFF];
        }
        // Runs before the branch, so rows are recorded whether or not compression is used.
        recordLine(bits, repeat);
        if (compressEnabled) {
            byte[] prevLine = this.prevLineData;

            // 重复字节编码
            byte[] references = null;
            int refLen = 0;
            // Byte-repeat candidate, only with capability bit 0x80: the row is split into runs of
            // equal bytes, each passed to encodeRepeat. Example: 00 00 00 FF FF gives C3 00 C2 FF,
            // four bytes.
            if ((capabilities & 0x80) != 0) {
                references = new byte[maxBytes + 4];
                if (lineBytes > 0) {
                    BufferPosition posRef = new BufferPosition();
                    byte c = currentLine[0];
                    int counter = 1;
                    boolean ok = true;
                    for (int nk = 1; nk < lineBytes; ++nk) {
                        if (currentLine[nk] == c) {
                            ++counter;
                            continue;
                        }
                        if (!encodeRepeat(references, posRef, c, counter)) {
                            ok = false;
                            break;
                        }
                        c = currentLine[nk];
                        counter = 1;
                    }
                    // The last run is written only after the loop; if any run overflowed, refLen
                    // stays 0 and the candidate loses.
                    if (ok && encodeRepeat(references, posRef, c, counter)) {
                        refLen = posRef.index;
                    }
                }
            }

            // 5 位游程编码
            byte[] stage5 = null;
            int stage5Len = 0;
            // 5-bit run candidate, only with capability bit 0x10: bits are scanned MSB first and
            // each change between clear and set closes the previous run. The row is taken to start
            // with a clear run, which encodeRun5 skips at length 0. A trailing clear run is never
            // written, so an all-zero row gives length 0 and the candidate is not used.
            if ((capabilities & 0x10) != 0) {
                stage5 = new byte[maxBytes + 4];
                if (lineBytes > 0) {
                    BufferPosition posRef = new BufferPosition();
                    int index = 0;
                    int run = 0;
                    int bitmask = 128;
                    boolean marked = false;
                    while (true) {
                        if ((currentLine[index] & bitmask) != 0) {
                            if (marked) {
                                run++;
                            } else {
                                // Breaking out on failure leaves stage5Len at 0.
                                if (!encodeRun5(stage5, posRef, false, run)) {
                                    break;
                                }
                                marked = true;
                                run = 1;
                            }
                        } else if (!marked) {
                            run++;
                        } else {
                            if (!encodeRun5(stage5, posRef, true, run)) {
                                break;
                            }
                            marked = false;
                            run = 1;
                        }
                        if (bitmask == 1) {
                            if (++index >= lineBytes) {
                                // At the end of the row only a pending set run is written.
                                // Example: row 0x0F gives a clear run of 4 (code 3) and a set run
                                // of 4 (code 16 | 3), two codes.
                                if (!marked || encodeRun5(stage5, posRef, true, run)) {
                                    stage5Len = posRef.index;
                                }
                                break;
                            }
                            bitmask = 128;
                        } else {
                            bitmask >>>= 1;
                        }
                    }
                }
            }

            // 与上一行差异的 5 位游程编码
            byte[] diff5 = null;
            int diff5Len = 0;
            // 5-bit diff candidate, needing capability 0x10 and a previous row: it encodes runs of
            // bits, with marked runs being those that differ from prevLine.
            if ((capabilities & 0x10) != 0 && prevLine != null) {
                diff5 = new byte[maxBytes + 4];
                int prevBytes = this.prevLineBytes;
                BufferPosition posRef = new BufferPosition();
                // Bytes present in both rows are compared bit by bit; index ends at common, where
                // the tail loop below resumes.
                int common = Math.min(prevBytes, lineBytes);
                int index = 0;
                int run = 0;
                boolean differ = false;
                boolean ok = true;
                if (common > 0) {
                    int bitmask = 128;
                    while (true) {
                        if ((currentLine[index] & bitmask) != (prevLine[index] & bitmask)) {
                            if (differ) {
                                run++;
                            } else {
                                if (!encodeRun5(diff5, posRef, false, run)) {
                                    ok = false;
                                    break;
                                }
                                differ = true;
                                run = 1;
                            }
                        } else if (!differ) {
                            run++;
                        } else {
                            if (!encodeRun5(diff5, posRef, true, run)) {
                                ok = false;
                                break;
                            }
                            differ = false;
                            run = 1;
                        }
                        if (bitmask == 1) {
                            if (++index >= common) {
                                break;
                            }
                            bitmask = 128;
                        } else {
                            bitmask >>>= 1;
                        }
                    }
                }
                // 两行长度不同时，较长一行多出的部分按置位点计算差异
                if (ok && prevBytes != lineBytes) {
                    // Bits past the shorter row have no counterpart, so each set bit in the longer
                    // row's extra bytes counts as a difference; bitmask restarts at 128 because
                    // the first loop stopped on a byte boundary.
                    byte[] tail = prevLine;
                    int tailBytes = prevBytes;
                    if (prevBytes < lineBytes) {
                        tail = currentLine;
                        tailBytes = lineBytes;
                    }
                    int bitmask = 128;
                    while (true) {
                        if ((tail[index] & bitmask) != 0) {
                            if (differ) {
                                run++;
                            } else {
                                if (!encodeRun5(diff5, posRef, false, run)) {
                                    ok = false;
                                    break;
                                }
                                differ = true;
                                run = 1;
                            }
                        } else if (!differ) {
                            run++;
                        } else {
                            if (!encodeRun5(diff5, posRef, true, run)) {
                                ok = false;
                                break;
                            }
                            differ = false;
                            run = 1;
                        }
                        if (bitmask == 1) {
                            if (++index >= tailBytes) {
                                break;
                            }
                            bitmask = 128;
                        } else {
                            bitmask >>>= 1;
                        }
                    }
                }
                // Identical rows produce no codes and length 0, so the diff is then not used.
                if (ok && (!differ || encodeRun5(diff5, posRef, true, run))) {
                    diff5Len = posRef.index;
                }
            }

            // 6 位游程编码
            byte[] stage6 = null;
            int stage6Len = 0;
            // 6-bit run candidate, only with capability 0x20, built like the 5-bit one but with
            // encodeRun6, whose codes cover longer runs.
            if ((capabilities & 0x20) != 0) {
                stage6 = new byte[maxBytes + 4];
                if (lineBytes > 0) {
                    BufferPosition posRef = new BufferPosition();
                    int index = 0;
                    int bitmask = 128;
                    boolean marked = false;
                    int run = 0;
                    while (true) {
                        if ((currentLine[index] & bitmask) != 0) {
                            if (marked) {
                                run++;
                            } else {
                                if (!encodeRun6(stage6, posRef, false, run)) {
                                    break;
                                }
                                marked = true;
                                run = 1;
                            }
                        } else if (!marked) {
                            run++;
                        } else {
                            if (!encodeRun6(stage6, posRef, true, run)) {
                                break;
                            }
                            marked = false;
                            run = 1;
                        }
                        if (bitmask == 1) {
                            if (++index >= lineBytes) {
                                if (!marked || encodeRun6(stage6, posRef, true, run)) {
                                    stage6Len = posRef.index;
                                }
                                break;
                            }
                            bitmask = 128;
                        } else {
                            bitmask >>>= 1;
                        }
                    }
                }
            }

            // 与上一行差异的 6 位游程编码
            byte[] diff6 = null;
            int diff6Len = 0;
            // 6-bit diff against the previous row, the same scan as the 5-bit diff, only with
            // capability 0x20.
            if ((capabilities & 0x20) != 0 && prevLine != null) {
                diff6 = new byte[maxBytes + 4];
                int prevBytes = this.prevLineBytes;
                BufferPosition posRef = new BufferPosition();
                int common = Math.min(prevBytes, lineBytes);
                int index = 0;
                int run = 0;
                boolean differ = false;
                boolean ok = true;
                if (common > 0) {
                    int bitmask = 128;
                    while (true) {
                        if ((currentLine[index] & bitmask) != (prevLine[index] & bitmask)) {
                            if (differ) {
                                run++;
                            } else {
                                if (!encodeRun6(diff6, posRef, false, run)) {
                                    ok = false;
                                    break;
                                }
                                differ = true;
                                run = 1;
                            }
                        } else if (!differ) {
                            run++;
                        } else {
                            if (!encodeRun6(diff6, posRef, true, run)) {
                                ok = false;
                                break;
                            }
                            differ = false;
                            run = 1;
                        }
                        if (bitmask == 1) {
                            if (++index >= common) {
                                break;
                            }
                            bitmask = 128;
                        } else {
                            bitmask >>>= 1;
                        }
                    }
                }
                // Extra bytes of the longer row count their set bits as differences, as in the
                // 5-bit diff.
                if (ok && prevBytes != lineBytes) {
                    byte[] tail = prevLine;
                    int tailBytes = prevBytes;
                    if (prevBytes < lineBytes) {
                        tail = currentLine;
                        tailBytes = lineBytes;
                    }
                    int bitmask = 128;
                    while (true) {
                        if ((tail[index] & bitmask) != 0) {
                            if (differ) {
                                run++;
                            } else {
                                if (!encodeRun6(diff6, posRef, false, run)) {
                                    ok = false;
                                    break;
                                }
                                differ = true;
                                run = 1;
                            }
                        } else if (!differ) {
                            run++;
                        } else {
                            if (!encodeRun6(diff6, posRef, true, run)) {
                                ok = false;
                                break;
                            }
                            differ = false;
                            run = 1;
                        }
                        if (bitmask == 1) {
                            if (++index >= tailBytes) {
                                break;
                            }
                            bitmask = 128;
                        } else {
                            bitmask >>>= 1;
                        }
                    }
                }
                // A trailing differing run is written only if the scan did not fail; otherwise
                // diff6Len stays 0.
                if (ok && (!differ || encodeRun6(diff6, posRef, true, run))) {
                    diff6Len = posRef.index;
                }
            }

            // 选出最小值
            int rawCost = (leadingZeros >= 192 ? 4 : 3) + (dataLen >= 192 ? 2 : 1) + dataLen;
            // Byte estimates that assume counts below 192 take one byte and larger ones two.
            // rawCost is prefix, command, leading-zero count and data-length count plus the data;
            // the others add a 3- or 4-byte header, with run codes rounded up to whole bytes.
            // Example: 20 5-bit codes cost (100 + 7) / 8 + 3 = 16, against 3 + 1 + 30 = 34 for a
            // raw row with 30 data bytes.
            int refCost;
            if (refLen <= 0) {
                refCost = maxBytes + 100;
            } else {
                refCost = (refLen >= 192 ? 4 : 3) + refLen;
            }
            int stage5Cost;
            if (stage5Len <= 0) {
                stage5Cost = maxBytes + 100;
            } else {
                stage5Cost = (stage5Len * 5 + 7) / 8 + (stage5Len >= 192 ? 4 : 3);
            }
            int diff5Cost;
            if (diff5Len <= 0) {
                diff5Cost = maxBytes + 100;
            } else {
                diff5Cost = (diff5Len * 5 + 7) / 8 + (diff5Len >= 192 ? 4 : 3);
            }
            int stage6Cost;
            if (stage6Len <= 0) {
                stage6Cost = maxBytes + 100;
            } else {
                stage6Cost = (stage6Len * 6 + 7) / 8 + (stage6Len >= 192 ? 4 : 3);
            }
            int diff6Cost;
            if (diff6Len <= 0) {
                diff6Cost = maxBytes + 100;
            } else {
                diff6Cost = (diff6Len * 6 + 7) / 8 + (diff6Len >= 192 ? 4 : 3);
            }

            // Tried in this order, each branch must be strictly cheaper than raw and the
            // candidates in its test. Ties go to raw over any compression, to byte repeats over
            // run codes, to the 5-bit diff over the 6-bit diff, and to plain 5-bit over plain
            // 6-bit.
            if (diff5Cost < rawCost && diff5Cost < refCost && diff5Cost < stage5Cost && diff5Cost < stage6Cost && diff5Cost <= diff6Cost) {
                pattern3Count += repeat;
                savings3 += rawCost - diff5Cost;
                writeRow5((byte) 45, diff5, diff5Len);
            } else if (diff6Cost < rawCost && diff6Cost < refCost && diff6Cost < stage5Cost && diff6Cost < stage6Cost) {
                pattern6Count += repeat;
                savings4 += rawCost - diff6Cost;
                writeRow6((byte) 61, diff6, diff6Len);
            } else if (stage5Cost < rawCost && stage5Cost < refCost && stage5Cost <= stage6Cost) {
                pattern5Count += repeat;
                savings5 += rawCost - stage5Cost;
                writeRow5((byte) 44, stage5, stage5Len);
            } else if (stage6Cost < rawCost && stage6Cost < refCost) {
                pattern2Count += repeat;
                savings2 += rawCost - stage6Cost;
                writeRow6((byte) 60, stage6, stage6Len);
            } else if (refCost < rawCost) {
                pattern4Count += repeat;
                savings1 += rawCost - refCost;
                // Command 41 carries the bytes produced by encodeRepeat.
                if (refLen > 0) {
                    byte[] buf = new byte[refLen + 4 + 4];
                    buf[0] = PrinterCommand.PREFIX;
                    buf[1] = 41;
                    int pos = PrinterCommand.putCount(buf, 2, refLen);
                    DzArrays.copyBytesRange(buf, pos, references, 0, refLen);
                    PrinterCommand command = PrinterCommand.of(buf, pos + refLen);
                    buffer.append(command);
                }
            } else {
                // Raw row, command 43: leading-zero count, data length, then the bytes from the
                // first nonzero one; buf reserves 6 bytes beyond the data for the header.
                rawRows += repeat;
                byte[] buf = new byte[dataLen + 6];
                buf[0] = PrinterCommand.PREFIX;
                buf[1] = 43;
                int pos = PrinterCommand.putCount(buf, PrinterCommand.putCount(buf, 2, leadingZeros), dataLen);
                DzArrays.copyBytesRange(buf, pos, currentLine, leadingZeros, lineBytes);
                PrinterCommand command = PrinterCommand.of(buf, pos + dataLen);
                buffer.append(command);
            }
            // The row went out once, so only repeat - 1 more rows are requested; feedRows ignores
            // zero.
            feedRows(repeat - 1);
        } else {
            // Uncompressed output in a per-model format; every repeat counts as a raw row.
            rawRows += repeat;
            switch (model) {
                // Model 16 uses the same raw command 43 as the compressed path's fallback.
                case 16: {
                    byte[] buf = new byte[dataLen + 6];
                    buf[0] = PrinterCommand.PREFIX;
                    buf[1] = 43;
                    int pos = PrinterCommand.putCount(buf, PrinterCommand.putCount(buf, 2, leadingZeros), dataLen);
                    DzArrays.copyBytesRange(buf, pos, currentLine, leadingZeros, lineBytes);
                    PrinterCommand command = PrinterCommand.of(buf, pos + dataLen);
                    buffer.append(command);
                    feedRows(repeat - 1);
                    break;
                }
                case 303: {
                    // GS v 0 光栅位图指令，每行重复发送
                    byte[] rasterCmd = new byte[lineBytes + 8];
                    // 8-byte GS v 0 header: mode 0, width lineBytes as little-endian xL xH, height
                    // 1 as yL yH; the row follows at offset 8 with its leading zeros included.
                    int pos = -1;
                    rasterCmd[++pos] = (byte) 29;
                    rasterCmd[++pos] = (byte) 118;
                    rasterCmd[++pos] = (byte) 48;
                    rasterCmd[++pos] = (byte) 0;
                    rasterCmd[++pos] = (byte) (lineBytes & 0xFF);
                    rasterCmd[++pos] = (byte) (lineBytes >>> 8 & 0xFF);
                    rasterCmd[++pos] = (byte) 1;
                    rasterCmd[++pos] = (byte) 0;
                    DzArrays.copyBytesRange(rasterCmd, pos + 1, currentLine, 0, lineBytes);
                    // No repeat command is used here; the whole raster command is appended once
                    // per row.
                    for (int i = 0; i < repeat; ++i) {
                        this.sendBytes(rasterCmd);
                    }
                    break;
                }
                default: {
                    // Command 33 takes two 16-bit fields, the repeat count minus one and the
                    // leading-zero count, then the row from the first nonzero byte. One command
                    // covers at most 16384 rows, so 20000 rows send 16383 here and hand 3616 to
                    // feedRows.
                    byte[] paramData = new byte[4];
                    if (repeat > 16383) {
                        int len = PrinterCommand.putLength(paramData, PrinterCommand.putLength(paramData, 0, (short) 16383), (short) leadingZeros);
                        PrinterCommand command = new PrinterCommand((byte) 33, paramData, 0, len, currentLine, leadingZeros, lineBytes);
                        buffer.append(command);
                        feedRows(repeat - 16384);
                    } else if (repeat > 0) {
                        int len = PrinterCommand.putLength(paramData, PrinterCommand.putLength(paramData, 0, (short) (repeat - 1)), (short) leadingZeros);
                        PrinterCommand command = new PrinterCommand((byte) 33, paramData, 0, len, currentLine, leadingZeros, lineBytes);
                        buffer.append(command);
                    }
                    break;
                }
            }
        }
        // Stores the array reference, not a copy, so that array must stay unchanged while it
        // serves as the previous row for the next diff.
        this.prevLineData = this.lineData;
        this.prevLineBytes = this.lineBytes;
    }

    /**
     * 5-bit counterpart of encodeRun6: greedy codes from runLengths16 with bit 16 as the mark,
     * eight codes packed MSB first into five bytes, ORed into a zeroed buf. Fails past maxBytes
     * bytes, beyond 76 codes with the default 48; zero or less writes nothing and returns true.
     */
    public boolean encodeRun5(byte[] buf, BufferPosition pos, boolean marked, int count) {
        if (count <= 0) {
            return true;
        }
        // Code k starts at bit 5k, so this is the byte where the next code begins.
        int index = pos.index * 5 / 8;
        int level = runLengths16.length - 1;
        while (count > 0) {
            // Example: 30 bits skip 120, 48 and 36, take 24 (level 12), and the remaining 6
            // becomes level 5, giving two codes.
            if (count >= runLengths16[level]) {
                count -= runLengths16[level];
                int code = (marked ? 16 : 0) | level;
                pos.index++;
                int written = pos.index;
                if (written * 5 > maxBytes * 8) {
                    return false;
                }
                // 每 8 个 5 位编码占 5 个字节
                switch (written & 7) {
                    // written & 7 is the code's slot in its 5-byte group: slot 1 takes the top
                    // five bits of a byte, slot 2 splits 3+2 across two bytes, slot 3 sits at bits
                    // 1 to 5, and so on until slot 0, the eighth, fills the low five bits and
                    // moves on a byte.
                    case 0:
                        buf[index] |= code;
                        index++;
                        break;
                    case 1:
                        buf[index] |= code << 3;
                        break;
                    case 2:
                        buf[index] |= code >>> 2;
                        index++;
                        buf[index] |= (code & 3) << 6;
                        break;
                    case 3:
                        buf[index] |= code << 1;
                        break;
                    case 4:
                        buf[index] |= code >>> 4;
                        index++;
                        buf[index] |= (code & 0xF) << 4;
                        break;
                    case 5:
                        buf[index] |= code >>> 1;
                        index++;
                        buf[index] |= (code & 1) << 7;
                        break;
                    case 6:
                        buf[index] |= code << 2;
                        break;
                    case 7:
                        buf[index] |= code >>> 3;
                        index++;
                        buf[index] |= (code & 7) << 5;
                        break;
                }
                continue;
            }
            // runLengths16[count - 1] equals count up to 12, so such a remainder takes one code;
            // 13 to 23 fall through to 12 and leave a small exact remainder.
            if (count <= 12) {
                level = count - 1;
                continue;
            }
            level--;
        }
        return true;
    }

    /**
     * Callers here pass a row's set-dot count as lineCount and a number of rows as lineWidth. It
     * updates the peak and minimum counts, adds dots times rows to totalBytes, and writes
     * lineWidth copies of the count into the lineHeights ring to track the highest moving average.
     */
    public void recordLine(int lineCount, int lineWidth) {
        // A count that raises the maximum is not also compared with the minimum, and zero counts,
        // as from feedLines, never set the minimum.
        if (this.maxLength < lineCount) {
            this.maxLength = lineCount;
        } else if (lineCount > 0 && (this.minLength == 0 || this.minLength > lineCount)) {
            this.minLength = lineCount;
        }
        this.totalBytes += lineCount * lineWidth;
        // When the rows span the whole ring, every slot takes this count and the average equals
        // it, so no per-slot update is needed.
        if (lineWidth >= this.lineHeights.length) {
            for (int i = 0; i < this.lineHeights.length; ++i) {
                this.lineHeights[i] = lineCount;
            }
            this.ringSum = this.lineHeights.length * lineCount;
            if (this.maxAverage < lineCount) {
                this.maxAverage = lineCount;
            }
        } else {
            // Adds the new rows' dots, then subtracts each slot before overwriting it. Example
            // with 8 zero slots: 10 dots for 3 rows make ringSum 30 and the average 30 / 8 = 3 by
            // integer division.
            this.ringSum += lineCount * lineWidth;
            for (int i = 0; i < lineWidth; ++i) {
                this.ringSum -= this.lineHeights[this.ringIndex];
                this.lineHeights[this.ringIndex] = lineCount;
                if (++this.ringIndex >= this.lineHeights.length) {
                    this.ringIndex = 0;
                }
            }
            int currentAvg = this.ringSum / this.lineHeights.length;
            if (this.maxAverage < currentAvg) {
                this.maxAverage = currentAvg;
            }
        }
    }

}
