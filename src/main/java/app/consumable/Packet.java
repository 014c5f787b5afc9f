/*
 * Builds, encodes, parses and reads printer packets, each a type byte plus a data array. toBytes
 * turns a nonzero type into a frame of start byte, type, a one- or two-byte length, the data and a
 * checksum byte; a type 0 packet is emitted as its raw data with no framing. parse does the
 * reverse on a receive buffer and returns null until a whole frame is present, and Reader walks a
 * packet's data with a cursor. The start bytes and skipCrc are static and shared by every packet,
 * so changing them affects all later toBytes and parse calls.
 */
package app.consumable;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.IntValue;
import com.syrovia.common.StringUtils;

import java.io.InvalidObjectException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class Packet {

    /**
     * toBytes writes startByte while parse requires defaultStartByte; both are 0x1F until
     * useAltStartBytes makes them differ.
     */
    public static byte startByte = 0x1F;
    public static byte defaultStartByte = 0x1F;
    /**
     * Stored in the checksum slot when skipCrc is set; parse accepts any frame ending in this byte
     * without checking the sum.
     */
    public static final byte noCrcMarker = (byte) 0x88;
    public static final byte altStartByte = (byte) 0xAA;
    public static final byte altStartByte2 = (byte) 0xBB;
    /**
     * 两字节长度编码能表示的最大数据长度
     */
    public static final int maxDataLength = 16383;
    /**
     * When true, toBytes writes noCrcMarker instead of a checksum for every framed packet.
     */
    public static boolean skipCrc = false;
    /**
     * Zero marks an unframed packet: toBytes returns its data as is and getLength adds no header.
     */
    public final byte type;
    public final byte[] data;

    public static byte checksumOf(byte[] data) {
	return computeChecksum(data, 0, data.length);
    }

    /**
     * The third argument is an exclusive end index, not a count. Bytes are summed as unsigned
     * values and the low byte of the complement is returned. For type 0x10, length 1 and data 0x05
     * the sum is 0x16 and the result 0xE9. Adding 0xE9 back gives 0xFF, whose complement has low
     * byte 0, which is what parse tests for.
     */
    public static byte computeChecksum(byte[] data, int offset, int length) {
	int r = 0;
	for (; offset < length; ++offset)
	    r = (r + (((int) data[offset]) & 0xff));
	return (byte) ~r;
    }

    public static boolean isDefaultStart() {
	return startByte == 0x1F;
    }

    public static Packet withPrefix2(byte b1, byte b2, byte[] data) {
	byte[] r = new byte[(data == null ? 0 : data.length) + 2];
	r[0] = b1;
	r[1] = b2;
	if ((r.length > 2) && (data != null)) {
	    ArrayUtils.copyBytesAt(r, 2, data);
	}
	return new Packet((byte) 0, r);
    }

    public static Packet withPrefix1(byte b1, byte[] data) {
	byte[] r = new byte[(data == null ? 0 : data.length) + 1];
	r[0] = b1;
	if ((r.length > 1) && (data != null)) {
	    ArrayUtils.copyBytesAt(r, 1, data);
	}
	return new Packet((byte) 0, r);
    }

    /**
     * Keeps the given array itself rather than a copy; null becomes emptyData.
     */
    public static Packet of(byte... data) {
	return new Packet((byte) 0, data);
    }

    /**
     * Wraps a frame built by hand in buf[offset..end): buf[offset] is the start byte, buf[offset
     * + 1] the type and the rest the data; length and checksum are added by toBytes.
     */
    public static Packet fromBytes(byte[] buf, int offset, int end) {
	// Copies buf[offset + 2 .. end) as the data; the byte at buf[offset] is neither checked nor
	// kept.
	return new Packet(buf[offset + 1], buf, offset + 2, end);
    }

    public static Packet ofLength(byte[] data, int length) {
	return ofRange(data, 0, length);
    }

    /**
     * A range covering the whole array is wrapped without copying, so later writes to that array
     * show in the packet; any other range is copied.
     */
    public static Packet ofRange(byte[] data, int fromIndex, int toIndex) {
	if ((fromIndex == 0) && (toIndex == data.length)) {
	    return of(data);
	}
	byte[] bytes = new byte[toIndex - fromIndex];
	ArrayUtils.copyBytes(bytes, 0, data, fromIndex, toIndex);
	return of(bytes);
    }

    public static int writeByte(byte[] buffer, int offset, byte value) {
	buffer[offset] = value;
	return offset + 1;
    }

    /**
     * Most significant byte first. Each write method returns the offset just past what it wrote,
     * so calls can be chained.
     */
    public static int writeInt(byte[] buffer, int offset, int value) {
	buffer[offset] = (byte) (value >>> 24);
	buffer[offset + 1] = (byte) ((value >>> 16) & 0xff);
	buffer[offset + 2] = (byte) ((value >>> 8) & 0xff);
	buffer[offset + 3] = (byte) (value & 0xff);
	return offset + 4;
    }

    /**
     * UTF-8 bytes are followed by a zero terminator. UTF-8 is a charset every Java platform must
     * support, so the catch branch is not expected to run.
     */
    public static int writeString(byte[] buffer, int offset, String s) {
	try {
	    byte[] bytes = s.getBytes("UTF-8");
	    offset = copyBytes(buffer, offset, bytes, 0, bytes.length);
	    buffer[offset++] = 0;
	} catch (UnsupportedEncodingException e) {
	    ;
	}
	return offset;
    }

    public static int writeShort(byte[] buffer, int offset, short value) {
	buffer[offset] = (byte) (value >>> 8);
	buffer[offset + 1] = (byte) (value & 0xff);
	return offset + 2;
    }

    public static int writeBytes(byte[] buffer, int offset, byte[] bytes) {
	return copyBytes(buffer, offset, bytes, 0, bytes.length);
    }

    public static int writeBytesLimit(byte[] buffer, int offset, byte[] bytes, int limit) {
	return copyBytes(buffer, offset, bytes, 0, limit);
    }

    /**
     * Copies bytes[limit .. index) to buffer at offset and returns offset + (index - limit).
     */
    public static int copyBytes(byte[] buffer, int offset, byte[] bytes, int limit, int index) {
	ArrayUtils.copyBytes(buffer, offset, bytes, limit, index);
	return offset + index - limit;
    }

    public static int writeVarInt(byte[] buffer, int offset, int value) {
	return writeVarShort(buffer, offset, (short) value);
    }

    /**
     * Values below 192 take one byte. Larger ones take two, the first carrying 0xC0 in its top
     * bits and the value's high bits below. For example 300 (0x012C) becomes 0xC1 0x2C. Up to
     * maxDataLength the high part fits in six bits, so the flag stays intact.
     */
    public static int writeVarShort(byte[] buffer, int offset, short value) {
	if (value >= 192) {
	    buffer[offset] = (byte) (0xC0 | (value >>> 8));
	    buffer[offset + 1] = (byte) (value & 0xff);
	    return offset + 2;
	} else {
	    buffer[offset] = (byte) value;
	    return offset + 1;
	}
    }

    public static void resetStartBytes() {
	startByte = defaultStartByte = 0x1F;
    }

    /**
     * After this, outgoing frames start with altStartByte while parse expects altStartByte2;
     * resetStartBytes puts both back to 0x1F.
     */
    public static void useAltStartBytes() {
	startByte = altStartByte;
	defaultStartByte = altStartByte2;
    }

    /**
     * 从缓冲区解析一个数据包，数据不完整时返回 null。
     */
    public static Packet parse(byte[] buf, int offset, int endIndex) throws InvalidObjectException {
	if (offset >= endIndex) {
	    return null;
	}
	if (buf[offset] != defaultStartByte) {
	    throw new InvalidObjectException("Package should start with 0x" + IntValue.toHex(defaultStartByte));
	}
	int remain = endIndex - offset;
	// Four bytes is the smallest frame: start, type, a one-byte length of zero and the checksum.
	// Fewer bytes return null.
	if (remain >= 4) {
	    byte lenHigh = buf[offset + 2];
	    if ((((int) lenHigh) & 0xff) >= 192) {
		if (remain >= 5) {
		    // Clearing the two flag bits leaves the high part of the length, with buf[offset + 3]
		    // as the low part, undoing toBytes. 0xC1 0x2C gives 300, so 305 bytes must be present
		    // and the checksum sits at offset + 304.
		    byte lenLow = (byte) (lenHigh & ~0xC0);
		    int len = IntValue.bytesToUInt16(buf[offset + 3], lenLow);
		    if (remain >= len + 5) {
			int crcPos = offset + len + 4;
			if (buf[crcPos] != noCrcMarker) {
			    // Sums type, length bytes, data and the stored checksum; a correct frame makes
			    // this 0.
			    if (computeChecksum(buf, offset + 1, crcPos + 1) != 0) {
				throw new InvalidObjectException("Package CRC error!");
			    }
			}
			// The data is copied out, so buf can be reused; an empty frame shares emptyData.
			return (len > 0) ? new Packet(buf[offset + 1], Arrays.copyOfRange(buf, offset + 4, crcPos)) : new Packet(buf[offset + 1]);
		    }
		}
	    } else {
		// With a one-byte length the data starts at offset + 3 and the checksum follows it, so 2
		// data bytes need a 6-byte frame.
		int len = ((int) lenHigh) & 0xff;
		if (remain >= len + 4) {
		    int crcPos = offset + len + 3;
		    if (buf[crcPos] != noCrcMarker) {
			if (computeChecksum(buf, offset + 1, crcPos + 1) != 0) {
			    throw new InvalidObjectException("Package CRC error!");
			}
		    }
		    return (len > 0) ? new Packet(buf[offset + 1], Arrays.copyOfRange(buf, offset + 3, crcPos)) : new Packet(buf[offset + 1]);
		}
	    }
	}
	// Incomplete input consumes nothing, so the same offset can be parsed again once more bytes
	// arrive.
	return null;
    }

    public Packet(byte type) {
	this.type = type;
	this.data = emptyData;
    }

    public Packet(byte type, byte[] data) {
	this.type = type;
	this.data = (data == null) ? emptyData : data;
    }

    public Packet(byte type, byte[] d1, int s1, int l1) {
	this.type = type;
	this.data = new byte[l1 - s1];
	ArrayUtils.copyBytes(this.data, 0, d1, s1, l1);
    }

    public Packet(byte type, byte[] d1, int s1, int l1, byte[] d2, int s2, int l2) {
	this.type = type;
	this.data = new byte[l1 - s1 + l2 - s2];
	ArrayUtils.copyBytes(this.data, 0, d1, s1, l1);
	ArrayUtils.copyBytes(this.data, l1 - s1, d2, s2, l2);
    }

    public Packet(byte type, byte b) {
	this.type = type;
	this.data = new byte[1];
	this.data[0] = b;
    }

    public Packet(byte type, byte b1, byte b2) {
	this.type = type;
	this.data = new byte[2];
	this.data[0] = b1;
	this.data[1] = b2;
    }

    public Packet(byte type, byte b1, byte b2, byte b3) {
	this.type = type;
	this.data = new byte[3];
	this.data[0] = b1;
	this.data[1] = b2;
	this.data[2] = b3;
    }

    public Packet(byte type, short w) {
	this(type, w, false);
    }

    /**
     * With variable set, the value uses the one- or two-byte form of writeVarShort; otherwise it
     * takes two fixed bytes, high first.
     */
    public Packet(byte type, short w, boolean variable) {
	this.type = type;
	if (variable) {
	    if (w >= 192) {
		this.data = new byte[2];
		this.data[0] = (byte) (0xC0 | (w >>> 8));
		this.data[1] = (byte) (w & 0xff);
	    } else {
		this.data = new byte[1];
		this.data[0] = (byte) (w & 0xff);
	    }
	} else {
	    this.data = new byte[2];
	    this.data[0] = (byte) (w >>> 8);
	    this.data[1] = (byte) (w & 0xff);
	}
    }

    public Packet(byte type, int i) {
	this.type = type;
	this.data = new byte[4];
	this.data[0] = (byte) (i >>> 24);
	this.data[1] = (byte) ((i >>> 16) & 0xff);
	this.data[2] = (byte) ((i >>> 8) & 0xff);
	this.data[3] = (byte) (i & 0xff);
    }

    public int getDataLength() {
	return data.length;
    }

    /**
     * Matches the size toBytes produces: the data plus start, type, length and checksum. That is 4
     * extra bytes, or 5 when 192 or more data bytes need a two-byte length, so 10 data bytes give
     * 14.
     */
    public int getLength() {
	int length = getDataLength();
	if (type != 0) {
	    if (length >= 192) {
		length += 5;
	    } else {
		length += 4;
	    }
	}
	return length;
    }

    public Reader createReader() {
	return new Reader();
    }

    /**
     * Each createReader call gives an independent cursor over the enclosing packet's data,
     * starting at 0.
     */
    public class Reader {

	/**
	 * 当前读取位置
	 */
	public int position = 0;

	/**
	 * 跳过指定数量的字节
	 */
	public void skip(int count) {
	    // Skipping more than remains stops at the end of the data.
	    int rest = remaining();
	    if (count > rest) {
		count = rest;
	    }
	    position += count;
	}

	/**
	 * 返回剩余的数据字节数。
	 */
	public int remaining() {
	    return data.length - position;
	}

	/**
	 * 读一个字节
	 */
	public byte readByte() {
	    return readByteOr((byte) 0);
	}

	public byte readByteOr(byte defaultValue) {
	    byte result = defaultValue;
	    if (position < data.length) {
		result = data[position++];
	    }
	    return result;
	}

	public byte[] readRest() {
	    return readBytes(remaining());
	}

	public byte[] readBytes(int count) {
	    // Asking for more than remains returns null and leaves position unchanged.
	    if (count > remaining())
		return null;
	    byte[] result = new byte[count];
	    for (int cur = 0; cur < count; ++cur) {
		result[cur] = data[position + cur];
	    }
	    position += count;
	    return result;
	}

	public short readShort() {
	    return readShortOr((short) 0);
	}

	/**
	 * Reads the form written by writeVarShort, so 0xC1 0x2C gives 300 and moves two bytes. A first
	 * byte of 192 or more with nothing after it is returned as its unsigned value and moves one
	 * byte.
	 */
	public short readShortOr(short defaultValue) {
	    short result = defaultValue;
	    if (position < data.length) {
		result = (short) (data[position] & 0xff);
		if (result >= 192 && position + 1 < data.length) {
		    result = (short) (IntValue.bytesToUInt16(data[position + 1], (byte) (result & ~0xC0)));
		    position += 2;
		} else {
		    position += 1;
		}
	    }
	    return result;
	}

	public int[] readInts() {
	    return readIntsOf(remaining());
	}

	/**
	 * Each element is one data byte as an unsigned value from 0 to 255, not a four-byte integer.
	 */
	public int[] readIntsOf(int count) {
	    if (count > remaining())
		return null;
	    int[] result = new int[count];
	    for (int cur = 0; cur < count; ++cur) {
		result[cur] = (data[position + cur] & 0xff);
	    }
	    position += count;
	    return result;
	}

	/**
	 * 读4个字节(Big Endian)
	 */
	public int readInt() {
	    return readIntOr(0);
	}

	/**
	 * 读4个字节(Big Endian)
	 */
	public int readIntOr(int defaultValue) {
	    int result = defaultValue;
	    // With fewer than four bytes left, the default is returned and nothing is consumed.
	    if (position + 4 <= data.length) {
		result = IntValue.bytesToInt32(data[position + 3], data[position + 2], data[position + 1], data[position]);
		position += 4;
	    }
	    return result;
	}

	/**
	 * 读2个字节(Big Endian)
	 */
	public short readUnsignedShort() {
	    return readUnsignedShortOr((short) 0);
	}

	public short readUnsignedShortOr(short defaultValue) {
	    short result = defaultValue;
	    // Two bytes are read high first, and a lone last byte is returned as its unsigned value.
	    // The result is a short, so values above 32767 come back negative.
	    if (position + 2 <= data.length) {
		result = (short) IntValue.bytesToUInt16(data[position + 1], data[position]);
		position += 2;
	    } else if (position < data.length) {
		result = (short) (data[position] & 0xff);
		position += 1;
	    }
	    return result;
	}

	public String readString() {
	    return readStringOr(null);
	}

	public String readStringOr(String defaultValue) {
	    // With no data left this returns an empty string, not defaultValue, and a null from
	    // StringUtils also becomes an empty string.
	    if (remaining() <= 0)
		return "";
	    // StringUtils.readString moves pos; copying it back advances the reader past the string.
	    IntValue pos = new IntValue(position);
	    String result = StringUtils.readString(data, pos, data.length, defaultValue);
	    position = pos.value;
	    return (result == null ? "" : result);
	}
    }

    @Override
    public String toString() {
	return ArrayUtils.formatBytesWith(this.toBytes(), ArrayUtils.ByteFormat.WithOx);
    }

    public byte[] toBytes() {
	// Unframed packets return their data array itself, not a copy.
	if (type == 0) {
	    return data;
	}
	byte[] result = new byte[getLength()];
	result[0] = startByte;
	result[1] = type;
	int dataLength = getDataLength();
	if (dataLength >= 192) {
	    result[2] = (byte) (0xC0 | (dataLength >>> 8));
	    result[3] = (byte) (dataLength & 0xff);
	    ArrayUtils.copyBytes(result, 4, data, 0, dataLength);
	    if (skipCrc) {
		result[dataLength + 4] = noCrcMarker;
	    } else {
		// The checksum covers type, length bytes and data, from index 1 up to the checksum slot,
		// but not the start byte.
		result[dataLength + 4] = computeChecksum(result, 1, dataLength + 4);
	    }
	} else {
	    result[2] = (byte) dataLength;
	    ArrayUtils.copyBytes(result, 3, data, 0, dataLength);
	    if (skipCrc) {
		result[dataLength + 3] = noCrcMarker;
	    } else {
		result[dataLength + 3] = computeChecksum(result, 1, dataLength + 3);
	    }
	}
	return result;
    }

    public final static byte[] emptyData = new byte[0];

}
