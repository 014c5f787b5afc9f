/*
 * Buffers an encoding as an array holding one bit per byte, each 0 or 1, and tracks how many
 * leading bits are in use. appendBits writes the most significant bit first, either at the end or
 * at a given position. appendNineBits and appendShift build on it.
 */
package app.codes;

import android.util.Log;

import com.syrovia.common.ArrayUtils;

public class EncodeContext {
    public static final String TAG = "GMEncodeContext";
    /**
     * Fixed capacity of 9300 bits.
     */
    public final byte[] bits = new byte[9300];
    public int bitCount = 0;

    public byte[] toBytes() {
        return ArrayUtils.copyOfRangeBytes(bits, 0, bitCount);
    }

    @Override
    public String toString() {
        return GmText.toText(toBytes());
    }

    /**
     * Writes the low bitCount bits of data starting at pos, or at the end when pos is 0 or less.
     * For example, data 5 with bitCount 4 writes 0,1,0,1. Only the append case moves
     * this.bitCount. The overwrite case returns the index just past the written bits.
     */
    public int appendBits(int data, int bitCount, int pos) {
        int srcPos, dstPos;
        srcPos = 0;
        dstPos = (pos > 0) ? pos : this.bitCount;
        int maskBit = 1 << (bitCount - 1);
        Log.i(TAG, "bin_append_posn data = " + data + "  ,length = " + bitCount + "  ,posn = " + pos);

        while (srcPos < bitCount) {
            if ((maskBit >> srcPos & data) != 0) {
                bits[dstPos + srcPos] = 1;
            } else {
                bits[dstPos + srcPos] = 0;
            }

            srcPos++;
        }

        if (pos > 0) {
            return pos + bitCount;
        } else {
            this.bitCount += bitCount;
            return this.bitCount;
        }
    }

    /**
     * Stores data minus one, so data 1 is written as nine zero bits.
     */
    public int appendNineBits(int position, int data) {
        return appendBits(data - 1, 9, position);
    }

    public void setBit(int index, byte bit) {
        bits[index] = bit;
    }

    public int appendShift(int nextMode) {
        // Values of 32 and above are replaced by their index in the shift table, or 0 if absent.
        if (nextMode >= 32) {
            int found = 0;
            for (int i = 32; i < 64; ++i) {
                if (ShiftTable.values[i] == nextMode) {
                    found = i;
                    break;
                }
            }

            nextMode = found;
        }

        Log.i(TAG, "---- gm_add_shift_char: SHIFT [" + nextMode + "]");
        // A shift-table index runs from 32 to 63, so it fits in the six bits written here.
        return appendBits(nextMode, 6, 0);
    }
}
