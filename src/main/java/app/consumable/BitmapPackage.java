/*
 * Turns an Android Bitmap into a stream of printer commands collected in a
 * CommandBuffer.BufferChain, one packed 1-bit row at a time. The methods must run in order.
 * configure reads a Bundle of options, resets the per-page counters and writes the page header.
 * drawBitmap flips, rotates and thresholds the image and passes each row to printRowCount.
 * finishPage flushes the last row, feeds the bottom margin and patches the dot statistics into the
 * header. The PrintState fields merge runs of blank rows into one feed and identical rows into one
 * repeat count. flushRow then sends each row in the cheapest encoding the device's capability
 * flags allow; print calls all three steps in order.
 */
package app.consumable;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.BitmapUtils;
import com.syrovia.common.HexLogAppender;
import com.syrovia.common.IntValue;
import com.syrovia.common.Logger;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.printer.PrinterDriver;
import com.syrovia.printer.PrinterFeatures;
import printer.ble.DeviceAddresses;

public class BitmapPackage {
    public static final Logger LOG = Logger.getLogger("DzPrinter.BitmapPackage");

    /**
     * Supplies deviceType and, for device 0x12f, the width and dpi used to place the row in
     * drawBitmap.
     */
    public final DeviceAddresses.ParamReader config;
    /**
     * Supplies the capability flags, DPI, width, and the darkness and speed counts that configure
     * checks options against.
     */
    public final PrinterDriver.PrinterParam printerSpec;

    /**
     * Luminance cutoff configure falls back to when IMAGE_THRESHOLD is missing or outside 1..254;
     * a pixel darker than it becomes a dot unless antiColor inverts the test.
     */
    public static final int DEFAULT_THRESHOLD = 0xc0;

    /**
     * None means unconfigured or finished, and row calls are refused. Line means only blank rows
     * are pending, counted in rowCount. Print means the non-blank row in lineData is pending, to
     * be sent rowCount times.
     */
    public enum PrintState {
        None,
        Line,
        Print,
    }

    public PrintState state;

    /**
     * When true, the luminance test in drawBitmap is inverted, so light pixels become dots.
     */
    public boolean antiColor;
    /**
     * Taken from Packet.isDefaultStart(). It gates superBitmap, the short three-byte feed form in
     * feedLines and the per-mode statistics in finishPage.
     */
    public final boolean debugStats;
    /**
     * Created fresh by configure; every send method appends here, so nothing may be sent before
     * configure runs.
     */
    public CommandBuffer.BufferChain buffer;
    /**
     * Position in the head chunk just after the command-32 packet, where finishPage overwrites the
     * placeholder command-37 packet with the final dot counts.
     */
    public int bufferOffset;
    public final int printWidth;
    /**
     * Bytes per packed row. It starts at 48 and drawBitmap resets it to ceil(lineWidth/8). It also
     * caps the encoders' output size and limits how many bytes printRowCount inspects.
     */
    public int lineBytes;
    /**
     * Bits 0x200 and 0x400 select how drawBitmap places or crops the image horizontally; with
     * neither set, the remaining branch applies.
     */
    public int alignment;
    public BitmapUtils.Rotation direction;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    public int leftMargin;
    public int horizontalOffset;
    public int verticalOffset;
    public int threshold;
    /**
     * Pending row as stored by printRowCount, kept by reference; dataLength is its length with
     * trailing zero bytes trimmed.
     */
    public byte[] lineData;
    public int dataLength;
    /**
     * Last row actually sent, used as the base for the delta encodings. feedLines clears it,
     * because after a feed it is no longer the row directly above.
     */
    public byte[] prevData;
    public int prevLength;
    /**
     * Number of times the pending row, or the count of pending blank rows, is still to be emitted.
     */
    public int rowCount;
    /**
     * Ring buffer of dots per row covering about 3 mm of paper. historySum is its running total
     * and historyIndex is the next slot to overwrite.
     */
    public int[] dotHistory;
    public int historySum;
    public int historyIndex;
    /**
     * maxSfDots is the most dots in any single row, minSfDots the fewest non-zero dots, and
     * maxLeDots the highest average over the history window. finishPage reports the two maxima to
     * the printer.
     */
    public int maxSfDots;
    public int maxLeDots;
    public int minSfDots;
    public int totalDots;
    /**
     * sumLines counts rows fed blank, and sumPrints counts rows sent raw or by the non-compressed
     * path. countModeN counts rows sent with encoding N, and bytesModeN counts the bytes it saved
     * compared with the raw form.
     */
    public int sumLines;
    public int sumPrints;
    public int countMode41;
    public int countMode44;
    public int countMode45;
    public int countMode60;
    public int countMode61;
    public int sumRepeats;
    public int bytesMode41;
    public int bytesMode44;
    public int bytesMode45;
    public int bytesMode60;
    public int bytesMode61;
    public final short deviceType;
    public final int capabilityFlags;
    public final int dpi;
    public boolean flipped;
    /**
     * Enables the multi-encoding cost comparison in flushRow; it is set only when the preference
     * is on and debugStats is true.
     */
    public boolean superBitmap;
    public static boolean SUPER_BITMAP_ENABLED = PreferenceUtils.getBoolean(
            PrinterFeatures.Support.DzPrinter_support_super_bitmap, true);
    /**
     * Run-length table indexed by 5-bit code; writeRuns5 walks it from its last entry downward.
     * RUN_LENGTHS_6 plays the same role for writeRuns6.
     */
    public static final short[] RUN_LENGTHS_5 = {};
    public static final short[] RUN_LENGTHS_6 = {};

    /**
     * Copies the device type, capability flags, DPI and width once. It leaves state at None, so
     * printRow returns false until configure has run.
     */
    public BitmapPackage(DeviceAddresses.ParamReader config, PrinterDriver.PrinterParam printerSpec) {
        this.debugStats = Packet.isDefaultStart();
        this.superBitmap = SUPER_BITMAP_ENABLED && debugStats;
        this.lineBytes = 48;
        this.alignment = 0;
        this.direction = BitmapUtils.Rotation.Normal;
        this.horizontalOffset = 0;
        this.verticalOffset = 0;
        this.threshold = DEFAULT_THRESHOLD;
        this.maxSfDots = 0;
        this.maxLeDots = 0;
        this.minSfDots = 0;
        this.totalDots = 0;
        this.leftMargin = 0;
        this.rightMargin = 0;
        this.topMargin = 0;
        this.bottomMargin = 0;
        this.sumLines = 0;
        this.sumPrints = 0;
        this.countMode41 = 0;
        this.countMode44 = 0;
        this.countMode45 = 0;
        this.countMode60 = 0;
        this.countMode61 = 0;
        this.sumRepeats = 0;
        this.bytesMode41 = 0;
        this.bytesMode44 = 0;
        this.bytesMode45 = 0;
        this.bytesMode60 = 0;
        this.bytesMode61 = 0;
        this.config = config;
        this.printerSpec = printerSpec;
        this.deviceType = config.deviceType;
        this.capabilityFlags = printerSpec.softwareFlags;
        this.dpi = printerSpec.printerDPI;
        this.printWidth = printerSpec.printerWidth;
        this.state = PrintState.None;
    }

    /**
     * Tells the printer to repeat the previously sent row, using command 46 and a count stored
     * minus one. Device 0x10 allows at most 0xbf per packet, device 0x12f gets nothing, and other
     * devices allow 0x3fff. Example on 0x10 with rows=300: one packet with 0xbf covers 192 rows,
     * leaving 108, and a second packet carries 107. sumRepeats is added even when 0x12f returns
     * early.
     */
    public void emitSkipRows(int rows) {
        if (rows <= 0) {
            return;
        }
        this.sumRepeats += rows;
        byte[] header = new byte[]{Packet.startByte, 46, 0, 0};
        short deviceType = this.deviceType;
        int maxRepeat;
        if (deviceType == 0x10) {
            maxRepeat = 0xbf;
        } else {
            if (deviceType == 0x12f) {
                return;
            }
            maxRepeat = 0x3fff;
        }
        while (rows > maxRepeat) {
            Packet.writeVarShort(header, 2, (short) maxRepeat);
            sendPacket(Packet.of(header));
            // Each full packet stores maxRepeat but covers maxRepeat+1 rows, because the stored
            // count is one less than the real count.
            rows -= maxRepeat + 1;
        }
        if (rows > 0) {
            int pos = Packet.writeVarShort(header, 2, (short) (rows - 1));
            sendPacket(Packet.fromBytes(header, 0, pos));
        }
    }

    /**
     * Updates the peak and moving-average dot statistics for count identical rows with dots set
     * bits each. With a 24-slot history and count 30, every slot becomes dots and the average
     * equals dots. With count 2, only the two oldest slots are replaced and the average is
     * recomputed.
     */
    public void recordDots(int dots, int count) {
        // Because of the else-if, a row that sets a new maximum never lowers minSfDots. The first
        // non-zero row therefore leaves minSfDots at 0 until a later row that is not larger.
        if (this.maxSfDots < dots) {
            this.maxSfDots = dots;
        } else if (dots > 0 && (this.minSfDots == 0 || this.minSfDots > dots)) {
            this.minSfDots = dots;
        }
        this.totalDots += dots * count;
        if (count >= this.dotHistory.length) {
            for (int i = 0; i < this.dotHistory.length; i++) {
                this.dotHistory[i] = dots;
            }
            this.historySum = this.dotHistory.length * dots;
            if (this.maxLeDots < dots) {
                this.maxLeDots = dots;
            }
        } else {
            // The new rows' total is added up front; each slot about to be overwritten is then
            // subtracted, so historySum stays equal to the sum of the slots.
            this.historySum += dots * count;
            for (int i = 0; i < count; i++) {
                this.historySum -= this.dotHistory[this.historyIndex];
                this.dotHistory[this.historyIndex] = dots;
                this.historyIndex++;
                if (this.historyIndex >= this.dotHistory.length) {
                    this.historyIndex = 0;
                }
            }
            // Integer average over the whole window, including slots still 0 from configure.
            int sum = this.historySum / this.dotHistory.length;
            if (this.maxLeDots < sum) {
                this.maxLeDots = sum;
            }
        }
    }

    /**
     * This and the following send helpers each wrap a command byte and zero to three arguments in
     * a Packet and append it to buffer.
     */
    public void sendCommand(byte cmd) {
        this.sendPacket(new Packet(cmd));
    }

    public void sendCommandShort(byte cmd, short value, boolean addOne) {
        this.sendPacket(new Packet(cmd, value, addOne));
    }

    public void sendCommandWithArg(byte cmd, byte arg) {
        this.sendPacket(new Packet(cmd, arg));
    }

    public void sendCommand3(byte cmd, byte arg1, byte arg2) {
        this.sendPacket(new Packet(cmd, arg1, arg2));
    }

    public void sendCommand4(byte cmd, byte arg1, byte arg2, byte arg3) {
        this.sendPacket(new Packet(cmd, arg1, arg2, arg3));
    }

    /**
     * Sends bitLen 5-bit codes from data under command type. The payload is ceil(bitLen*5/8)
     * bytes; for 13 codes that is 65 bits, so 9 bytes. The header is the start byte, the type and
     * a varShort count, and the extra 8 bytes in output leave room for it.
     */
    public void writeRow5(byte type, byte[] data, int bitLen) {
        if (bitLen <= 0) {
            return;
        }
        int dataBytes = (bitLen * 5 + 7) / 8;
        byte[] output = new byte[dataBytes + 8];
        output[0] = Packet.startByte;
        output[1] = type;
        int pos = Packet.writeVarShort(output, 2, (short) bitLen);
        ArrayUtils.copyBytes(output, pos, data, 0, dataBytes);
        sendPacket(Packet.fromBytes(output, 0, pos + dataBytes));
    }

    /**
     * Same framing as writeRow5 but with 6-bit codes; 13 codes are 78 bits, so 10 payload bytes.
     */
    public void writeRow6(byte type, byte[] data, int bitLen) {
        if (bitLen <= 0) {
            return;
        }
        int dataBytes = (bitLen * 6 + 7) / 8;
        byte[] output = new byte[dataBytes + 8];
        output[0] = Packet.startByte;
        output[1] = type;
        int pos = Packet.writeVarShort(output, 2, (short) bitLen);
        ArrayUtils.copyBytes(output, pos, data, 0, dataBytes);
        sendPacket(Packet.fromBytes(output, 0, pos + dataBytes));
    }

    /**
     * Sends length bytes of already-packed data, used for the byte-RLE output of encodeRleRow,
     * with the same start byte, type and varShort length header.
     */
    public void writeRawRow(byte type, byte[] data, int length) {
        if (length <= 0) {
            return;
        }
        byte[] output = new byte[length + 8];
        output[0] = Packet.startByte;
        output[1] = type;
        int pos = Packet.writeVarShort(output, 2, (short) length);
        ArrayUtils.copyBytes(output, pos, data, 0, length);
        sendPacket(Packet.fromBytes(output, 0, pos + length));
    }

    /**
     * Emits lines blank rows and records them as zero-dot rows for the statistics. Devices other
     * than 0x10 and 0x12f use command 34 with a count stored minus one, at most 0x3fff+1 rows per
     * packet; 20000 lines send 16384 rows, then a second packet with 3615. When debugStats is set
     * and at most 255 rows remain, a three-byte 27,74,n packet is used instead.
     */
    public void feedLines(int lines) {
        if (lines <= 0) {
            return;
        }
        this.recordDots(0, lines);
        this.sumLines += lines;

        short deviceType = this.deviceType;
        if (deviceType != 0x10 && deviceType != 0x12f) {
            while (lines > 0x3fff) {
                this.sendCommandShort((byte) 34, (short) 0x3fff, true);
                lines -= 0x3fff + 1;
            }
            if (lines > 0) {
                if (this.debugStats && lines <= 0xff) {
                    this.sendPacket(Packet.of((byte) 27, (byte) 74, (byte) lines));
                } else {
                    this.sendCommandShort((byte) 34, (short) (lines - 1), true);
                }
            }
        } else {
            // Devices 0x10 and 0x12f only get 27,74,n packets, at most 255 rows each; 600 lines
            // become 255, 255 and 90.
            while (lines >= 0xff) {
                this.sendPacket(Packet.of((byte) 27, (byte) 74, (byte) 0xff));
                lines -= 0xff;
            }
            if (lines > 0) {
                this.sendPacket(Packet.of((byte) 27, (byte) 74, (byte) lines));
            }
        }

        this.prevLength = 0;
        this.prevData = null;
    }

    /**
     * Sends the pending row, then any repeats needed to cover rowCount. Trailing zero bytes were
     * already trimmed by printRowCount; the loop below skips leading zero bytes, so start is the
     * first non-zero byte and dataLen the bytes from there. The dots set are counted before
     * encoding, for the statistics.
     */
    public void flushRow() {
        if (this.rowCount <= 0) {
            return;
        }

        byte[] rowData = this.lineData;
        int start = 0;
        while (start < this.dataLength && rowData[start] == 0) {
            start++;
        }

        int dataLen = this.dataLength - start;
        int dotsSet = 0;
        for (int i = start; i < this.dataLength; i++) {
            dotsSet += HexLogAppender.bitCount(rowData[i]);
        }

        int count = this.rowCount;
        this.recordDots(dotsSet, count);

        if (this.superBitmap) {
            // Encode the row in every format the printer accepts and send the cheapest one.
            byte[] rleData = null;
            int rleLen = 0;
            // Each encoder runs only if its capability bit is set: 0x80 for byte RLE, 0x10 for
            // 5-bit runs, 0x20 for 6-bit runs. The delta variants also need a previous row. An
            // encoder that overflows lineBytes returns 0.
            if ((this.capabilityFlags & 0x80) != 0) {
                rleData = new byte[this.lineBytes + 4];
                rleLen = this.encodeRleRow(rowData, this.dataLength, rleData);
            }
            byte[] row5Data = null;
            int row5Len = 0;
            if ((this.capabilityFlags & 0x10) != 0) {
                row5Data = new byte[this.lineBytes + 4];
                row5Len = this.encodeRow5(rowData, this.dataLength, row5Data);
            }
            byte[] delta5Data = null;
            int delta5Len = 0;
            if ((this.capabilityFlags & 0x10) != 0 && this.prevData != null) {
                delta5Data = new byte[this.lineBytes + 4];
                delta5Len = this.encodeDelta5(this.prevData, this.prevLength, rowData, this.dataLength, delta5Data);
            }
            byte[] row6Data = null;
            int row6Len = 0;
            if ((this.capabilityFlags & 0x20) != 0) {
                row6Data = new byte[this.lineBytes + 4];
                row6Len = this.encodeRow6(rowData, this.dataLength, row6Data);
            }
            byte[] delta6Data = null;
            int delta6Len = 0;
            if ((this.capabilityFlags & 0x20) != 0 && this.prevData != null) {
                delta6Data = new byte[this.lineBytes + 4];
                delta6Len = this.encodeDelta6(this.prevData, this.prevLength, rowData, this.dataLength, delta6Data);
            }

            // Raw cost is a 3-byte header plus 1 length byte, with one extra byte each once start
            // or dataLen reaches 0xc0, plus the data. For start 10 and dataLen 30 it is 3+1+30=34.
            int rawCost = (start < 0xc0 ? 3 : 4) + (dataLen < 0xc0 ? 1 : 2) + dataLen;
            // An unavailable or failed encoding is costed at lineBytes+100. Raw cost is at most
            // lineBytes+6, since dataLen never exceeds lineBytes, so such an encoding can never be
            // chosen.
            int rleCost = rleLen <= 0 ? this.lineBytes + 0x64 : (rleLen < 0xc0 ? 3 : 4) + rleLen;
            // Code counts become bytes by rounding bits up; 20 five-bit codes are 100 bits, so 13
            // bytes plus a 3-byte header gives 16.
            int row5Cost = row5Len <= 0 ? this.lineBytes + 0x64 : (row5Len * 5 + 7) / 8 + (row5Len < 0xc0 ? 3 : 4);
            int delta5Cost = delta5Len <= 0 ? this.lineBytes + 0x64 : (delta5Len * 5 + 7) / 8 + (delta5Len < 0xc0 ? 3 : 4);
            int row6Cost = row6Len <= 0 ? this.lineBytes + 0x64 : (row6Len * 6 + 7) / 8 + (row6Len < 0xc0 ? 3 : 4);
            int delta6Cost = delta6Len <= 0 ? this.lineBytes + 0x64 : (delta6Len * 6 + 7) / 8 + (delta6Len < 0xc0 ? 3 : 4);

            // Preference order is delta5, delta6, row5, row6, RLE, raw. The comparisons are
            // strict, so raw wins ties, but delta5 beats delta6 and row5 beats row6 on equal cost.
            // Each branch adds the bytes saved against raw to that mode's statistic.
            if (delta5Cost < rawCost && delta5Cost < rleCost && delta5Cost < row5Cost && delta5Cost < row6Cost && delta5Cost <= delta6Cost) {
                this.countMode45 += count;
                this.bytesMode45 += rawCost - delta5Cost;
                this.writeRow5((byte) 45, delta5Data, delta5Len);
            } else if (delta6Cost < rawCost && delta6Cost < rleCost && delta6Cost < row5Cost && delta6Cost < row6Cost) {
                this.countMode61 += count;
                this.bytesMode61 += rawCost - delta6Cost;
                this.writeRow6((byte) 61, delta6Data, delta6Len);
            } else if (row5Cost < rawCost && row5Cost < rleCost && row5Cost <= row6Cost) {
                this.countMode44 += count;
                this.bytesMode44 += rawCost - row5Cost;
                this.writeRow5((byte) 44, row5Data, row5Len);
            } else if (row6Cost < rawCost && row6Cost < rleCost) {
                this.countMode60 += count;
                this.bytesMode60 += rawCost - row6Cost;
                this.writeRow6((byte) 60, row6Data, row6Len);
            } else if (rleCost < rawCost) {
                this.countMode41 += count;
                this.bytesMode41 += rawCost - rleCost;
                this.writeRawRow((byte) 41, rleData, rleLen);
            } else {
                this.sumPrints += count;
                byte[] rawRow = new byte[dataLen + 6];
                rawRow[0] = Packet.startByte;
                rawRow[1] = 43;
                int pos = Packet.writeVarShort(rawRow, 2, (short) start);
                pos = Packet.writeVarShort(rawRow, pos, (short) dataLen);
                ArrayUtils.copyBytes(rawRow, pos, rowData, start, this.dataLength);
                this.sendPacket(Packet.fromBytes(rawRow, 0, pos + dataLen));
            }

            // The row was sent once above; the remaining count-1 copies go out as repeat packets.
            this.emitSkipRows(count - 1);
        } else {
            // Without the cost comparison, each device family gets a single fixed row format.
            this.sumPrints += count;

            switch (this.deviceType) {
                case 0x10: {
                    byte[] rawRow = new byte[dataLen + 6];
                    rawRow[0] = Packet.startByte;
                    rawRow[1] = 43;
                    int pos = Packet.writeVarShort(rawRow, 2, (short) start);
                    pos = Packet.writeVarShort(rawRow, pos, (short) dataLen);
                    ArrayUtils.copyBytes(rawRow, pos, rowData, start, this.dataLength);
                    this.sendPacket(Packet.fromBytes(rawRow, 0, pos + dataLen));
                    this.emitSkipRows(count - 1);
                    break;
                }
                // Command 33 carries the repeat count minus one and the start offset in a small
                // prefix, followed by the row bytes. Above 0x3fff copies, one packet covers
                // 0x3fff+1 rows and emitSkipRows sends the rest; 20000 rows become 16384 plus
                // 3616.
                default: {
                    byte[] rawRow = new byte[4];
                    if (count > 0x3fff) {
                        int pos = Packet.writeVarShort(rawRow, 0, (short) 0x3fff);
                        pos = Packet.writeVarShort(rawRow, pos, (short) start);
                        this.sendPacket(new Packet((byte) 33, rawRow, 0, pos, rowData, start, this.dataLength));
                        count -= 0x3fff + 1;
                        this.emitSkipRows(count);
                    } else if (count > 0) {
                        count--;
                        int pos = Packet.writeVarShort(rawRow, 0, (short) count);
                        pos = Packet.writeVarShort(rawRow, pos, (short) start);
                        this.sendPacket(new Packet((byte) 33, rawRow, 0, pos, rowData, start, this.dataLength));
                    }
                    break;
                }
                // Device 0x12f gets a fixed 8-byte header followed by the full row from index 0.
                // Byte 4 holds the low byte of the row length, byte 5 comes from
                // IntValue.getByte1, and byte 6 is 1. Having no repeat command, it is sent once
                // per copy.
                case 0x12f: {
                    byte[] rawRow = new byte[8 + this.dataLength];
                    rawRow[0] = 29;
                    rawRow[1] = 118;
                    rawRow[2] = 48;
                    rawRow[3] = 0;
                    rawRow[4] = (byte) (this.dataLength & 0xff);
                    rawRow[5] = IntValue.getByte1(this.dataLength);
                    rawRow[6] = 1;
                    rawRow[7] = 0;
                    ArrayUtils.copyBytes(rawRow, 8, rowData, 0, this.dataLength);
                    int i = 0;
                    while (i < count) {
                        this.sendBytes(rawRow);
                        i++;
                    }
                    break;
                }
            }
        }

        // The row just sent becomes the base for the next row's delta encodings. This relies on
        // each row array staying unmodified after printRowCount stores it, which drawBitmap
        // ensures by allocating a new array per row.
        this.prevData = this.lineData;
        this.prevLength = this.dataLength;
    }

    // Packs run lengths as 5-bit codes (bit 4 marks a run of set bits).
    public boolean writeRuns5(byte[] data, IntValue offset, boolean flag, int count) {
        // A zero count writes nothing. This is the case for the leading clear run when a row's
        // first bit is set.
        if (count <= 0) {
            return true;
        }
        // bytePos is derived once from the starting code index; afterwards it advances only when a
        // code ends at a byte boundary.
        int bytePos = offset.value * 5 / 8;
        int code = RUN_LENGTHS_5.length - 1;
        while (count > 0) {
            short len = RUN_LENGTHS_5[code];
            // Greedy split: the largest table entry not above count is emitted as one code.
            // Otherwise counts up to 12 jump straight to index count-1, and larger counts step
            // down one index.
            if (count >= len) {
                count -= len;
                int flagCode = (flag ? 0x10 : 0) | code;
                // offset counts codes written. Once their bits exceed lineBytes*8, this returns
                // false, and the calling encoder returns 0 so the encoding is costed as
                // unavailable.
                offset.value++;
                if (offset.value * 5 > this.lineBytes * 8) {
                    return false;
                }
                // Eight 5-bit codes fill exactly five bytes, most significant bit first, and the
                // code's position in that group decides how it straddles bytes. Case 1 is the
                // first code, in bits 7..3. Case 2 puts its top 3 bits in bits 2..0 and its low 2
                // bits at the top of the next byte. Case 0 is the eighth code, in the low 5 bits.
                // Bits are ORed in, so output must start zeroed.
                switch (offset.value & 0x7) {
                    case 0:
                        data[bytePos++] |= flagCode;
                        break;
                    case 1:
                        data[bytePos] |= (flagCode << 3);
                        break;
                    case 2:
                        data[bytePos++] |= (flagCode >>> 2);
                        data[bytePos] |= ((flagCode & 0x3) << 6);
                        break;
                    case 3:
                        data[bytePos] |= (flagCode << 1);
                        break;
                    case 4:
                        data[bytePos++] |= (flagCode >>> 4);
                        data[bytePos] |= ((flagCode & 0xf) << 4);
                        break;
                    case 5:
                        data[bytePos++] |= (flagCode >>> 1);
                        data[bytePos] |= ((flagCode & 0x1) << 7);
                        break;
                    case 6:
                        data[bytePos] |= (flagCode << 2);
                        break;
                    case 7:
                        data[bytePos++] |= (flagCode >>> 3);
                        data[bytePos] |= ((flagCode & 0x7) << 5);
                        break;
                }
            } else if (count <= 12) {
                code = count - 1;
            } else {
                code--;
            }
        }
        return true;
    }

    // Packs run lengths as 6-bit codes (bit 5 marks a run of set bits).
    public boolean writeRuns6(byte[] data, IntValue offset, boolean flag, int count) {
        // Same greedy scheme as writeRuns5 with 6-bit codes; counts up to 20 jump straight to
        // index count-1.
        if (count <= 0) {
            return true;
        }
        int bytePos = offset.value * 6 / 8;
        int code = RUN_LENGTHS_6.length - 1;
        while (count > 0) {
            short len = RUN_LENGTHS_6[code];
            if (count >= len) {
                count -= len;
                int flagCode = (flag ? 0x20 : 0) | code;
                offset.value++;
                if (offset.value * 6 > this.lineBytes * 8) {
                    return false;
                }
                // Four 6-bit codes fill three bytes, most significant bit first. Case 1 uses bits
                // 7..2. Case 2 splits 2 high bits and 4 low bits across two bytes, and case 3
                // splits 4 and 2. Case 0 fills the low 6 bits and advances to the next byte.
                switch (offset.value & 0x3) {
                    case 0:
                        data[bytePos++] |= flagCode;
                        break;
                    case 1:
                        data[bytePos] |= (flagCode << 2);
                        break;
                    case 2:
                        data[bytePos++] |= (flagCode >>> 4);
                        data[bytePos] |= ((flagCode & 0xf) << 4);
                        break;
                    case 3:
                        data[bytePos++] |= (flagCode >>> 2);
                        data[bytePos] |= ((flagCode & 0x3) << 6);
                        break;
                }
            } else if (count <= 20) {
                code = count - 1;
            } else {
                code--;
            }
        }
        return true;
    }

    // Byte RLE: a prefix 0xC0|n repeats the following byte n times.
    public boolean writeRepeat(byte[] data, IntValue offset, byte value, int count) {
        // Runs of 63 or more go out as 0xFF (0xC0|63) followed by the byte. A run of 130 becomes
        // two such pairs, then 0xC4 and the byte for the remaining 4.
        while (count >= 0x3f) {
            if (offset.value + 2 > this.lineBytes) {
                return false;
            }
            data[offset.value++] = -1;
            data[offset.value++] = value;
            count -= 0x3f;
        }

        switch (count) {
            case 0:
                break;
            case 1:
                // A lone byte above 0xC0 would be read as a prefix, so it is written as 0xC1
                // followed by the byte; smaller bytes are written bare.
                if ((value & 0xff) > 0xc0) {
                    if (offset.value + 2 > this.lineBytes) {
                        return false;
                    }
                    data[offset.value++] = -63;
                    data[offset.value++] = value;
                } else {
                    if (offset.value + 1 > this.lineBytes) {
                        return false;
                    }
                    data[offset.value++] = value;
                }
                break;
            // Two bare copies cost the same two bytes as a prefix pair, so the prefix is used only
            // when the value needs escaping.
            case 2:
                if (offset.value + 2 > this.lineBytes) {
                    return false;
                } else if ((value & 0xff) > 0xc0) {
                    data[offset.value++] = -62;
                    data[offset.value++] = value;
                } else {
                    data[offset.value++] = value;
                    data[offset.value++] = value;
                }
                break;
            default:
                // Counts 3..62 always use the prefix form. The bound is lineBytes, not the array
                // size, so an RLE row longer than a raw row is abandoned.
                if (offset.value + 2 <= this.lineBytes) {
                    data[offset.value++] = (byte) (0xc0 | count);
                    data[offset.value++] = value;
                } else {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Compares the two rows bit by bit, most significant bit first. It alternates runs of
     * unchanged bits (flag false) with runs of changed bits (flag true), always starting with an
     * unchanged run, which may be empty. Past the shorter row, the longer row's bits are compared
     * against zeros. Only a pending changed run is flushed at the end, so trailing unchanged bits
     * produce no code. Example: prev 0xF0 and curr 0xF3 give an unchanged run of 6, then a changed
     * run of 2: two codes. The result is the code count, or 0 on overflow.
     */
    public int encodeDelta5(byte[] prev, int prevLen, byte[] curr, int currLen, byte[] output) {
        IntValue offset = new IntValue(0, 0);
        int minLen = Math.min(prevLen, currLen);
        boolean inRun = false;
        int runLength = 0;
        int idx = 0;

        if (minLen > 0) {
            do {
                int mask = 0x80;
                do {
                    if ((curr[idx] & mask) != (prev[idx] & mask)) {
                        if (!inRun) {
                            if (!this.writeRuns5(output, offset, false, runLength)) {
                                return 0;
                            }
                            inRun = true;
                            runLength = 1;
                        } else {
                            runLength++;
                        }
                    } else if (inRun) {
                        if (!this.writeRuns5(output, offset, true, runLength)) {
                            return 0;
                        }
                        inRun = false;
                        runLength = 1;
                    } else {
                        runLength++;
                    }
                } while ((mask >>>= 1) != 0);
            } while (++idx < minLen);
        }

        if (prevLen != currLen) {
            byte[] buf;
            int endIdx;
            if (prevLen < currLen) {
                buf = curr;
                endIdx = currLen;
            } else {
                buf = prev;
                endIdx = prevLen;
            }

            do {
                int mask = 0x80;
                do {
                    if ((buf[idx] & mask) != 0) {
                        if (!inRun) {
                            if (!this.writeRuns5(output, offset, false, runLength)) {
                                return 0;
                            }
                            inRun = true;
                            runLength = 1;
                        } else {
                            runLength++;
                        }
                    } else if (inRun) {
                        if (!this.writeRuns5(output, offset, true, runLength)) {
                            return 0;
                        }
                        inRun = false;
                        runLength = 1;
                    } else {
                        runLength++;
                    }
                } while ((mask >>>= 1) != 0);
            } while (++idx < endIdx);
        }

        if (inRun && !this.writeRuns5(output, offset, true, runLength)) {
            return 0;
        }

        return offset.value;
    }

    /**
     * Run-codes the row's own bits: clear runs (flag false) alternate with set runs (flag true),
     * starting with a clear run. A row 0x0F gives a clear run of 4 and a set run of 4: two codes,
     * 10 bits, 2 payload bytes. Trailing clear bits are not encoded. The result is the code count,
     * or 0 if length is 0 or the output overflows.
     */
    public int encodeRow5(byte[] data, int length, byte[] output) {
        if (length <= 0) {
            return 0;
        }

        IntValue offset = new IntValue(0, 0);
        boolean inRun = false;
        int runLength = 0;
        int idx = 0;
        do {
            int mask = 0x80;
            do {
                if ((data[idx] & mask) != 0) {
                    if (!inRun) {
                        if (!this.writeRuns5(output, offset, false, runLength)) {
                            return 0;
                        }
                        inRun = true;
                        runLength = 1;
                    } else {
                        runLength++;
                    }
                } else if (inRun) {
                    if (!this.writeRuns5(output, offset, true, runLength)) {
                        return 0;
                    }
                    inRun = false;
                    runLength = 1;
                } else {
                    runLength++;
                }
            } while ((mask >>>= 1) != 0);
        } while (++idx < length);

        if (inRun && !this.writeRuns5(output, offset, true, runLength)) {
            return 0;
        }

        return offset.value;
    }

    /**
     * Same bit-difference scan as encodeDelta5, but emitting 6-bit codes through writeRuns6, which
     * fit longer runs per code.
     */
    public int encodeDelta6(byte[] prev, int prevLen, byte[] curr, int currLen, byte[] output) {
        IntValue offset = new IntValue(0, 0);
        int minLen = Math.min(prevLen, currLen);
        boolean inRun = false;
        int runLength = 0;
        int idx = 0;

        if (minLen > 0) {
            do {
                int mask = 0x80;
                do {
                    if ((curr[idx] & mask) != (prev[idx] & mask)) {
                        if (!inRun) {
                            if (!this.writeRuns6(output, offset, false, runLength)) {
                                return 0;
                            }
                            inRun = true;
                            runLength = 1;
                        } else {
                            runLength++;
                        }
                    } else if (inRun) {
                        if (!this.writeRuns6(output, offset, true, runLength)) {
                            return 0;
                        }
                        inRun = false;
                        runLength = 1;
                    } else {
                        runLength++;
                    }
                } while ((mask >>>= 1) != 0);
            } while (++idx < minLen);
        }

        if (prevLen != currLen) {
            byte[] buf;
            int endIdx;
            if (prevLen < currLen) {
                buf = curr;
                endIdx = currLen;
            } else {
                buf = prev;
                endIdx = prevLen;
            }

            do {
                int mask = 0x80;
                do {
                    if ((buf[idx] & mask) != 0) {
                        if (!inRun) {
                            if (!this.writeRuns6(output, offset, false, runLength)) {
                                return 0;
                            }
                            inRun = true;
                            runLength = 1;
                        } else {
                            runLength++;
                        }
                    } else if (inRun) {
                        if (!this.writeRuns6(output, offset, true, runLength)) {
                            return 0;
                        }
                        inRun = false;
                        runLength = 1;
                    } else {
                        runLength++;
                    }
                } while ((mask >>>= 1) != 0);
            } while (++idx < endIdx);
        }

        if (inRun && !this.writeRuns6(output, offset, true, runLength)) {
            return 0;
        }

        return offset.value;
    }

    /**
     * Same run scan as encodeRow5 with 6-bit codes via writeRuns6.
     */
    public int encodeRow6(byte[] data, int length, byte[] output) {
        if (length <= 0) {
            return 0;
        }

        IntValue offset = new IntValue(0, 0);
        boolean inRun = false;
        int runLength = 0;
        int idx = 0;
        do {
            int mask = 0x80;
            do {
                if ((data[idx] & mask) != 0) {
                    if (!inRun) {
                        if (!this.writeRuns6(output, offset, false, runLength)) {
                            return 0;
                        }
                        inRun = true;
                        runLength = 1;
                    } else {
                        runLength++;
                    }
                } else if (inRun) {
                    if (!this.writeRuns6(output, offset, true, runLength)) {
                        return 0;
                    }
                    inRun = false;
                    runLength = 1;
                } else {
                    runLength++;
                }
            } while ((mask >>>= 1) != 0);
        } while (++idx < length);

        if (inRun && !this.writeRuns6(output, offset, true, runLength)) {
            return 0;
        }

        return offset.value;
    }

    /**
     * Groups equal consecutive bytes and writes each group through writeRepeat. Example: 00 00 00
     * FF becomes C3 00 for the three zeros and the escaped pair C1 FF, 4 bytes in all. The result
     * is the byte count, or 0 when the output would exceed lineBytes.
     */
    public int encodeRleRow(byte[] data, int length, byte[] output) {
        if (length <= 0) {
            return 0;
        }

        IntValue offset = new IntValue(0, 0);
        byte lastByte = data[0];
        int runLength = 1;
        for (int i = 1; i < length; i++) {
            if (data[i] == lastByte) {
                runLength++;
            } else {
                if (!this.writeRepeat(output, offset, lastByte, runLength)) {
                    return 0;
                }
                lastByte = data[i];
                runLength = 1;
            }
        }

        if (!this.writeRepeat(output, offset, lastByte, runLength)) {
            return 0;
        }

        return offset.value;
    }

    /**
     * Valid only after configure. In Print, it flushes the pending row and feeds the bottom
     * margin. In Line, it feeds the pending blank rows and the bottom margin together.
     */
    public boolean finishPage() {
        switch (this.state) {
            case Print:
                this.flushRow();
                this.feedLines(this.bottomMargin);
                break;
            case Line:
                this.feedLines(this.rowCount + this.bottomMargin);
                break;
            default:
                return false;
        }

        this.state = PrintState.None;

        short deviceType = this.deviceType;
        // Devices other than 0x10 and 0x12f rebuild command 37 with maxSfDots and maxLeDots, each
        // offset by 0x4000. It is written over the placeholder configure left at bufferOffset,
        // then command 40 ends the page.
        if (deviceType != 0x10) {
            if (deviceType != 0x12f) {
                byte[] params = new byte[4];
                Packet.writeVarShort(params, 0, (short) (0x4000 + this.maxSfDots));
                Packet.writeVarShort(params, 2, (short) (0x4000 + this.maxLeDots));
                byte[] pageEnd = new Packet((byte) 37, params).toBytes();
                ArrayUtils.copyBytesAt(this.buffer.getHead().getData(), this.bufferOffset, pageEnd);
                this.sendCommand((byte) 40);
            } else {
                this.sendBytes(new byte[0]);
            }
        } else {
            this.sendBytes(new byte[0]);
        }

        // Image height as the printer saw it: rows fed blank plus rows printed, repeats included.
        int totalLines = this.sumLines + this.getPrintedLines();
        if (LOG.isDebugEnabled()) {
            if (this.antiColor) {
                LOG.debug("Anti  Color  : YES");
            }

            LOG.debug("Line  Bytes  : " + this.lineBytes);
            LOG.debug("Image Lines  : " + totalLines);
            LOG.debug("Buffer Count : " + this.buffer.getChunkCount());
            LOG.debug(" MaxSfDots   : " + this.maxSfDots);
            LOG.debug(" MaxLEDots   : " + this.maxLeDots);
            LOG.debug(" MinSfDots   : " + this.minSfDots);
            LOG.debug(" TotalDots   : " + this.totalDots);
            LOG.debug(" =============");
            LOG.debug(" SumLines    : " + this.sumLines);
            LOG.debug(" SumPrints   : " + this.sumPrints);
            if (this.debugStats) {
                LOG.debug("" + this.countMode41);
                LOG.debug("" + this.countMode44);
                LOG.debug("" + this.countMode45);
                LOG.debug("" + this.countMode60);
                LOG.debug("" + this.countMode61);
                LOG.debug(" SumRepeats  : " + this.sumRepeats);
                LOG.debug(" =============");
                LOG.debug("" + this.bytesMode41);
                LOG.debug("" + this.bytesMode44);
                LOG.debug("" + this.bytesMode45);
                LOG.debug("" + this.bytesMode60);
                LOG.debug("" + this.bytesMode61);
            }
        }

        LOG.info(" Total Bytes : " + this.buffer.getTotalLength());
        // Compares the buffer size with an uncompressed image of lineBytes per row; 100 rows at 48
        // bytes is 4800 bytes.
        int totalBytes = this.lineBytes * totalLines;
        LOG.info(" Image Bytes : " + totalBytes);
        LOG.info(String.format("    Percent  : %.2f%%", this.buffer.getTotalLength() * 100.0 / totalBytes));
        LOG.info("End   BitmapPackage");
        return true;
    }

    public CommandBuffer.BufferChain getBuffer() {
        // Returns null, not an empty chain, when nothing has been produced.
        return this.buffer != null && !this.buffer.isEmpty() ? this.buffer : null;
    }

    public int getPrintedLines() {
        // Every encoding path counts the rows it sends, including repeats, in exactly one of these
        // fields.
        return this.sumPrints + this.countMode41 + this.countMode44 + this.countMode45 + this.countMode60 + this.countMode61;
    }

    public boolean feedLine() {
        return this.feedBlankRows(1);
    }

    /**
     * Blank rows are only counted here. In Print, the pending row is flushed first and the state
     * switches to Line, so consecutive blank rows become one feed when the next non-blank row
     * arrives or finishPage runs.
     */
    public boolean feedBlankRows(int rows) {
        switch (this.state) {
            case Line:
                this.rowCount += rows;
                return true;
            case Print:
                this.flushRow();
                this.lineData = null;
                this.dataLength = 0;
                this.rowCount = rows;
                this.state = PrintState.Line;
                return true;
            case None:
                break;
        }
        return false;
    }

    public boolean drawBitmap(Bitmap bitmap) {
        Bitmap rotated;
        if (bitmap == null) {
            return false;
        }

        Bitmap src = bitmap;
        // The flipped copy is rotated and converted to ARGB_8888. Either step may return a new
        // bitmap, which is recycled at the end only if it differs from the caller's.
        if (this.flipped && (src = BitmapUtils.flip(src, 0)) == null) {
            return false;
        }

        if ((rotated = BitmapUtils.rotateAndConvert(src, this.direction, Bitmap.Config.ARGB_8888)) == null) {
            return false;
        }

        int srcX, destX, width;
        int imgWidth = rotated.getWidth();
        int imgHeight = rotated.getHeight();
        // contentWidth is the image plus both margins. A positive excess means it does not fit the
        // print width and must be cropped.
        int contentWidth = this.leftMargin + imgWidth + this.rightMargin;
        int lineWidth = this.printWidth;
        int excess = contentWidth - lineWidth;

        // excess is how many columns to drop. Default cuts them all from the left side, bit 0x200
        // cuts half, and bit 0x400 cuts none. Example: width 384, image 400, no margins, bit
        // 0x200: offsetX 8, destX becomes -8, so srcX 8, destX 0 and width 384.
        if (excess > 0) {
            int offsetX = excess;
            if ((this.alignment & 0x200) != 0) {
                offsetX = excess / 2;
            } else if ((this.alignment & 0x400) != 0) {
                offsetX = 0;
            }

            destX = this.leftMargin - offsetX + this.horizontalOffset;
            if (destX >= 0) {
                srcX = 0;
            } else {
                srcX = -destX;
                destX = 0;
            }

            destX = Math.min(destX, lineWidth);
            srcX = Math.min(srcX, imgWidth);
            width = Math.min(lineWidth - destX, imgWidth - srcX);
        } else {
            // The image fits. targetWidth is the width the row needs once the horizontal offset is
            // applied, and lineWidth clamps it to 0..printWidth, so rows can be narrower than the
            // paper. Example: printWidth 384 and a 200-column image with no margins or offset give
            // lineWidth 200.
            int targetWidth;
            if ((this.alignment & 0x200) != 0) {
                targetWidth = Math.abs(this.horizontalOffset) * 2 + contentWidth;
            } else if ((this.alignment & 0x400) != 0) {
                targetWidth = this.horizontalOffset + contentWidth;
            } else {
                targetWidth = contentWidth - this.horizontalOffset;
            }

            int overflow = targetWidth - this.printWidth;
            lineWidth = Math.max(Math.min(targetWidth, this.printWidth), 0);
            // A non-negative offset keeps every column from srcX 0. Only the destination start and
            // the usable width change, by alignment mode.
            if (this.horizontalOffset >= 0) {
                int xPos;
                int endOffset;
                if ((this.alignment & 0x200) != 0) {
                    excess /= 2;
                    xPos = this.horizontalOffset * 2 + this.leftMargin - (overflow > 0 ? overflow / 2 : 0);
                    endOffset = this.rightMargin + imgWidth - excess;
                } else if ((this.alignment & 0x400) == 0) {
                    xPos = this.leftMargin;
                    endOffset = this.rightMargin + imgWidth;
                } else {
                    xPos = this.leftMargin + this.horizontalOffset;
                    endOffset = this.rightMargin + imgWidth - excess;
                }

                destX = Math.min(xPos, this.printWidth);
                width = Math.max(Math.min(endOffset - this.horizontalOffset, imgWidth), 0);
                srcX = 0;
            } else {
                int startX;
                int endX;
                int shift;

                if ((this.alignment & 0x200) != 0) {
                    excess /= 2;
                    startX = this.leftMargin - excess + this.horizontalOffset;
                    endX = imgWidth + this.leftMargin - excess + this.horizontalOffset;
                    shift = this.leftMargin - excess;
                } else if ((this.alignment & 0x400) != 0) {
                    shift = this.leftMargin;
                    startX = shift + this.horizontalOffset;
                    endX = imgWidth + shift + this.horizontalOffset;
                } else {
                    startX = this.leftMargin - excess + this.horizontalOffset;
                    endX = imgWidth + this.leftMargin - excess + this.horizontalOffset;
                    shift = this.leftMargin - excess;
                }

                destX = Math.max(Math.min(startX, this.leftMargin), 0);
                width = Math.max(Math.min(endX, imgWidth), 0);
                srcX = Math.min(Math.max(-(shift + this.horizontalOffset), 0), imgWidth);
            }
        }

        // Row size in bytes from the final line width; 200 columns give 25 bytes. All later row
        // handling and encoder limits use this value.
        this.lineBytes = (lineWidth + 7) / 8;

        if (this.deviceType != 0x12f) {
            this.sendCommandShort((byte) 39, (short) this.lineBytes, true);
        } else {
            // Device 0x12f has no row-width command. Half the unused width is converted through
            // config.dpi/25.4, offset by 0x96, capped at 0xff and sent as 26,55,n.
            int offset = (this.config.width - lineWidth) / 2;
            if (offset > 0) {
                int rightMarginPixels = (int) (offset / (this.config.dpi / 25.4));
                int skipCmd = Math.min(rightMarginPixels + 0x96, 0xff);
                this.sendBytes(new byte[]{26, 55, (byte) skipCmd});
            }
        }

        // The announced height includes both margins. A negative vertical offset shortens it by
        // the rows cropped from the top; positive offsets were already folded into topMargin by
        // configure. Example: a 300-row image, margins 8 and 8, offset -20 gives 296.
        int imageHeight = imgHeight + this.topMargin + this.bottomMargin + Math.min(this.verticalOffset, 0);
        switch (this.deviceType) {
            case 0x10:
                this.sendCommand4((byte) 38, (byte) 0xc0, IntValue.getByte1(imageHeight), (byte) (imageHeight & 0xff));
                break;
            case 0x12f:
                break;
            default:
                this.sendCommandShort((byte) 38, (short) imageHeight, true);
                break;
        }

        int cacheSize;
        // Fewer rows are cached as width grows, limiting the pixel buffer to min(height,
        // cacheSize)×width ints. A 384-column image caches up to 4096 rows, or 1,572,864 ints.
        if (imgWidth < 2048) {
            cacheSize = 4096;
        } else if (imgWidth < 5120) {
            cacheSize = 2048;
        } else if (imgWidth < 10240) {
            cacheSize = 1024;
        } else if (imgWidth < 20480) {
            cacheSize = 512;
        } else {
            cacheSize = 256;
        }
        int[] pixelBuffer = new int[Math.min(imgHeight, cacheSize) * imgWidth];
        int baseX = 0;
        int yOffset = Math.max(-this.verticalOffset, 0);
        int linesInBuffer = 0;

        for (int y = yOffset; y < imgHeight; y++) {
            // Loads a new chunk on the first pass, which may start inside a chunk when yOffset
            // skips rows, and whenever y crosses a cacheSize boundary. baseX holds the chunk's
            // first row.
            if (linesInBuffer <= 0 || y % cacheSize == 0) {
                baseX = y / cacheSize * cacheSize;
                linesInBuffer = imgHeight - baseX > cacheSize ? cacheSize : imgHeight - baseX;
                rotated.getPixels(pixelBuffer, 0, imgWidth, 0, baseX, imgWidth, linesInBuffer);
            }

            // A new array per row is required because printRowCount keeps the array by reference
            // for the repeat comparison and delta encoding.
            byte[] row = new byte[this.lineBytes];
            int pixelRow = 0;
            int pixelRowIdx = (y - baseX) * imgWidth + srcX;

            while (pixelRow < width) {
                int pixel = pixelBuffer[pixelRowIdx + pixelRow];
                // Dots are packed most significant bit first: column 0 is bit 0x80 of byte 0, and
                // column 10 is bit 0x20 of byte 1.
                if ((BitmapUtils.luminanceOf(pixel) < this.threshold) != this.antiColor) {
                    int pos = pixelRow + destX;
                    row[pos >>> 3] |= 0x80 >>> (pos & 0x7);
                }
                pixelRow++;
            }

            this.printRow(row);
        }

        if (rotated != bitmap) {
            rotated.recycle();
        }
        if (src != bitmap) {
            src.recycle();
        }

        return true;
    }

    /**
     * Runs the three steps in their required order; if drawing fails, finishPage is skipped and
     * false is returned.
     */
    public boolean print(Bitmap bitmap, Bundle config) {
        this.configure(config);
        return this.drawBitmap(bitmap) ? this.finishPage() : false;
    }

    public boolean printRow(byte[] data) {
        return this.printRowCount(data, 1);
    }

    /**
     * Only bytes within lineBytes are inspected. Trailing zeros are trimmed, and an all-zero row
     * is treated as blank rows.
     */
    public boolean printRowCount(byte[] data, int count) {
        if (this.state == PrintState.None) {
            return false;
        }

        int idx = Math.min(data.length, this.lineBytes) - 1;
        while (idx >= 0 && data[idx] == 0) {
            idx--;
        }

        if (idx < 0) {
            return this.feedBlankRows(count);
        }

        int len = idx + 1;
        switch (this.state) {
            // Pending blank rows are emitted as a feed before this non-blank row.
            case Line:
                this.feedLines(this.rowCount);
                break;
            case Print:
                // A row whose trimmed length and bytes equal the pending row only raises its
                // repeat count. Three identical rows end up as one row packet plus a repeat for
                // the other two.
                if (this.dataLength == len && ArrayUtils.rangeEqualsBytes(this.lineData, data, 0, len)) {
                    this.rowCount += count;
                    return true;
                }
                this.flushRow();
                break;
            case None:
                return false;
        }

        this.lineData = data;
        this.dataLength = len;
        this.rowCount = count;
        this.state = PrintState.Print;
        return true;
    }

    /**
     * Must run before any drawing; it replaces buffer, so output from an earlier page is dropped.
     * A null bundle is treated as empty, giving all defaults.
     */
    public void configure(Bundle config) {
        if (config == null) {
            config = new Bundle();
        }

        LOG.info("Start BitmapPackage");
        if (LOG.isDebugEnabled()) {
            LOG.debug(config.toString());
            LOG.debug("PrinterDPI   : " + this.dpi);
            LOG.debug("PrinterWidth : " + this.printWidth);
        }

        this.buffer = new CommandBuffer.BufferChain(0);
        int pageType = config.getInt("PAGE_KEY", 0);
        boolean separate = config.getBoolean("PRINT_SEPARATE_LINE");
        // Device 0x10 gets no header, and 0x12f gets an empty append. Other devices get command
        // 32, with the page type in bytes 0-1 and the separate-line flag in byte 6. Then comes a
        // command-37 placeholder with two 0x4000 values, which finishPage later overwrites at
        // bufferOffset.
        switch (this.deviceType) {
            case 0x10:
                break;
            default:
                byte[] pageConfig;
                pageConfig = new byte[8];
                short pageValue = (short) (pageType & 0xffff);
                pageConfig[0] = (byte) (pageValue >> 8);
                pageConfig[1] = (byte) (pageValue & 0xff);
                pageConfig[6] = (byte) (separate ? 1 : 0);
                this.sendPacket(new Packet((byte) 32, pageConfig));
                this.bufferOffset = this.buffer.getHead().getPosition();
                pageConfig = new byte[4];
                Packet.writeVarShort(pageConfig, 0, (short) 0x4000);
                Packet.writeVarShort(pageConfig, 2, (short) 0x4000);
                this.sendPacket(new Packet((byte) 37, pageConfig));
                break;
            case 0x12f:
                this.sendBytes(new byte[0]);
                break;
        }

        this.antiColor = config.getBoolean("ANTI_COLOR", false);
        this.flipped = config.getBoolean("", false);

        // The 0.01 mm key takes precedence over the pixel key; pixels = dpi/25.4 × mm/100. At 203
        // dpi, 500 (5 mm) gives 39.96, rounded to 40. A missing or negative value becomes 0.
        int marginMm = config.getInt("LEFT_MARGIN_01MM", -1);
        int marginPx = marginMm < 0 ? config.getInt("LEFT_MARGIN_PX", -1) : Math.round(this.dpi / 25.4f * (marginMm / 100.0f));
        this.leftMargin = Math.max(0, marginPx);

        marginMm = config.getInt("RIGHT_MARGIN_01MM", -1);
        marginPx = marginMm < 0 ? config.getInt("RIGHT_MARGIN_PX", -1) : Math.round(this.dpi / 25.4f * (marginMm / 100.0f));
        this.rightMargin = Math.max(0, marginPx);

        marginMm = config.getInt("TOP_MARGIN_01MM", -1);
        marginPx = marginMm < 0 ? config.getInt("TOP_MARGIN_PX", -1) : Math.round(this.dpi / 25.4f * (marginMm / 100.0f));
        this.topMargin = Math.max(0, marginPx);

        marginMm = config.getInt("BOTTOM_MARGIN_01MM", -1);
        marginPx = marginMm < 0 ? config.getInt("BOTTOM_MARGIN_PX", -1) : Math.round(this.dpi / 25.4f * (marginMm / 100.0f));
        this.bottomMargin = Math.max(0, marginPx);

        // Density and speed are sent only within 0..254 and below the printer's advertised count;
        // device 0x12f receives them one higher.
        int density = config.getInt("PRINT_DENSITY", -1);
        if (density >= 0 && density < 0xff && this.printerSpec.darknessCount > density) {
            if (this.config.deviceType != 0x12f) {
                this.sendCommandWithArg((byte) 67, (byte) density);
            } else {
                this.sendCommandWithArg((byte) 67, (byte) (density + 1));
            }
        }

        int speed = config.getInt("PRINT_SPEED", -1);
        if (speed >= 0 && speed < 0xff && this.printerSpec.speedCount > speed) {
            if (this.config.deviceType != 0x12f) {
                this.sendCommandWithArg((byte) 68, (byte) speed);
            } else {
                this.sendCommandWithArg((byte) 68, (byte) (speed + 1));
            }
        }

        int gapType = config.getInt("GAP_TYPE", -1);
        if (gapType >= 0 && gapType < 0xff) {
            if (this.config.deviceType != 0x12f) {
                this.sendCommandWithArg((byte) 66, (byte) gapType);
            }

            // For gap types other than 0, on devices other than 0x10 and 0x12f, a pixel gap length
            // is converted to 0.01 mm as px*2540/dpi; 24 px at 203 dpi gives 300.
            if (gapType != 0 && this.config.deviceType != 0x10 && this.config.deviceType != 0x12f) {
                int gapLenMm = config.getInt("GAP_LENGTH_01MM", -1);
                if (gapLenMm < 0 && (gapLenMm = config.getInt("GAP_LENGTH_PX", -1)) >= 0) {
                    gapLenMm = gapLenMm * 2540 / this.dpi;
                }

                if (gapLenMm >= 0) {
                    // Lengths above 0x3fff use a 3-byte form with 0xC0 ORed into the top byte,
                    // clamped to 0x3fffff. 0x45 is the same command byte as 69 in the short form.
                    if (gapLenMm > 0x3fff) {
                        gapLenMm = Math.min(gapLenMm, 0x3fffff);
                        byte[] params = new byte[]{(byte) (gapLenMm >>> 16 | 0xC0), (byte) (gapLenMm >>> 8 & 0xFF), (byte) (gapLenMm & 0xFF)};
                        this.sendPacket(new Packet((byte) 0x45, params));
                    } else {
                        this.sendCommandShort((byte) 69, (short) gapLenMm, true);
                    }
                }
            }
        }

        if (this.config.deviceType != 0x10 && this.config.deviceType != 0x12f) {
            int motorMode = config.getInt("MOTOR_MODE", -1);
            if (motorMode >= 0 && motorMode < 0xff) {
                this.sendCommandWithArg((byte) 71, (byte) motorMode);
            }
        }

        // Without an explicit option, the alignment bits come from the capability flags masked
        // with 0x600.
        this.alignment = config.getInt("PRINT_ALIGNMENT", this.capabilityFlags & 0x600);

        int dir = config.getInt("PRINT_DIRECTION", -1);
        if (dir >= 0) {
            this.direction = BitmapUtils.Rotation.valueOf(dir);
        } else {
            this.direction = BitmapUtils.Rotation.Normal;
        }
        // Capability bit 0x4000 adds a 180° turn on top of the requested direction.
        if ((this.capabilityFlags & 0x4000) != 0) {
            this.direction = this.direction.add(BitmapUtils.Rotation.Rotate180);
        }
        LOG.debug("Direction    : " + this.direction.toString());

        // Integer.MIN_VALUE marks the 0.01 mm key as absent, so zero and negative offsets remain
        // valid values.
        marginMm = config.getInt("HORIZONTAL_OFFSET_01MM", Integer.MIN_VALUE);
        marginPx = marginMm == Integer.MIN_VALUE ? config.getInt("HORIZONTAL_OFFSET_PX", 0) : Math.round(this.dpi / 25.4f * (marginMm / 100.0f));
        this.horizontalOffset = marginPx;
        LOG.debug("HorOffset    : " + this.horizontalOffset);

        marginMm = config.getInt("VERTICAL_OFFSET_01MM", Integer.MIN_VALUE);
        marginPx = marginMm == Integer.MIN_VALUE ? config.getInt("VERTICAL_OFFSET_PX", 0) : Math.round(this.dpi / 25.4f * (marginMm / 100.0f));
        this.verticalOffset = marginPx;
        LOG.debug("VerOffset    : " + this.verticalOffset);

        int thresh = config.getInt("IMAGE_THRESHOLD", -1);
        if (thresh > 0 && thresh < 0xff) {
            this.threshold = thresh;
        } else {
            this.threshold = 0xc0;
        }
        LOG.debug("Threshold    : " + this.threshold);

        // A positive vertical offset is folded into the top margin. A negative one is kept, and
        // drawBitmap crops that many rows from the top.
        if (this.verticalOffset > 0) {
            this.topMargin += this.verticalOffset;
            this.verticalOffset = 0;
        }

        // Starts in Line with topMargin blank rows pending, so the top margin goes out as a single
        // feed before the first printed row.
        this.state = PrintState.Line;
        this.rowCount = this.topMargin;
        this.prevData = null;
        this.lineData = null;
        this.prevLength = 0;
        this.dataLength = 0;
        // The history window covers about 3 mm of rows: 609/25.4+0.5 truncates to 24 at 203 dpi,
        // and 35 at 300 dpi.
        this.dotHistory = new int[(int) (this.dpi * 3 / 25.4 + 0.5)];
        this.historySum = 0;
        this.historyIndex = 0;
        this.maxSfDots = 0;
        this.maxLeDots = 0;
        this.minSfDots = 0;
        this.totalDots = 0;
        this.sumLines = 0;
        this.sumPrints = 0;
        this.countMode41 = 0;
        this.countMode44 = 0;
        this.countMode45 = 0;
        this.countMode60 = 0;
        this.countMode61 = 0;
        this.sumRepeats = 0;
        this.bytesMode41 = 0;
        this.bytesMode44 = 0;
        this.bytesMode45 = 0;
        this.bytesMode60 = 0;
        this.bytesMode61 = 0;
    }

    /**
     * The send methods all append to buffer, which exists only after configure.
     */
    public void sendPacket(Packet packet) {
        this.buffer.appendCommand(packet);
    }

    public void sendBytes(byte[] bytes) {
        this.sendBytesCount(bytes, bytes.length);
    }

    public void sendBytesCount(byte[] bytes, int count) {
        this.buffer.appendBytes(bytes, count);
    }

    @Override
    public String toString() {
        if (this.buffer == null || this.buffer.isEmpty()) {
            return "Empty Bitmap Package";
        }
        return "Bitmap Buffer Count : " + this.buffer.getChunkCount() + ", Total Bytes : " + this.buffer.getTotalLength();
    }
}
