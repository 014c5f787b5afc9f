/*
 * Builds printer command byte streams in memory. A CommandBuffer is a fixed-size byte array, and
 * its position field is both the write index and the used size. Each write method wraps its
 * arguments in a Packet, checks that the whole packet fits, and copies it at position. If it does
 * not fit, the method returns false and writes nothing. BufferChain links BufferChunk buffers
 * through next into a growable stream: appends go to the tail chunk, and a new chunk is opened
 * when the tail lacks room, so one write never straddles two chunks. Readers walk from head and
 * take each chunk's first getPosition() bytes.
 */
package app.consumable;

import com.syrovia.common.ArrayUtils;

public class CommandBuffer {

    /**
     * Also the minimum capacity of the copying constructor, and so of every chunk that BufferChain
     * allocates.
     */
    public static final int DEFAULT_CAPACITY = 1000;

    /**
     * Capacity is fixed at construction. A buffer never grows, so a write that does not fit fails
     * instead.
     */
    public final byte[] data;
    /**
     * Next free index and used byte count at once; indexes from here up to data.length are free
     * space.
     */
    public int position = 0;

    public CommandBuffer() {
        this(DEFAULT_CAPACITY);
    }

    public CommandBuffer(int capacity) {
        this.data = new byte[capacity];
    }

    public CommandBuffer(byte[] data) {
        this(data, 0);
    }

    /**
     * Capacity is the larger of size and DEFAULT_CAPACITY, taken from size before the clamp, and
     * then at most data.length bytes are copied. For example, size 1500 with a 1200-byte array
     * gives a 1500-byte buffer holding 1200 bytes. Null data or a size of 0 or less gives an empty
     * 1000-byte buffer.
     */
    public CommandBuffer(byte[] data, int size) {
        this(size > DEFAULT_CAPACITY ? size : DEFAULT_CAPACITY);
        if (data != null && size > 0) {
            if (size > data.length) size = data.length;
            ArrayUtils.copyBytes(this.data, 0, data, 0, size);
            position = size;
        }
    }

    public int remaining() {
        return data.length - position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the backing array itself, including unused bytes past position, so only the first
     * getPosition() bytes are meaningful.
     */
    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return position;
    }

    public boolean writeCommand(byte b) {
        Packet command = new Packet(b);
        return appendCommand(command);
    }

    public boolean writeCommand(byte b, byte param) {
        Packet command = new Packet(b, param);
        return appendCommand(command);
    }

    public boolean writeCommand(byte b, byte param1, byte param2) {
        Packet command = new Packet(b, param1, param2);
        return appendCommand(command);
    }

    public boolean writeCommand(byte b, int param) {
        Packet command = new Packet(b, param);
        return appendCommand(command);
    }

    /**
     * Passes isLE false; writeShortCommandLE passes true.
     */
    public boolean writeShortCommand(byte b, short param) {
        Packet command = new Packet(b, param, false);
        return appendCommand(command);
    }

    public boolean writeCommand(byte b, short param, boolean isLE) {
        Packet command = new Packet(b, param, isLE);
        return appendCommand(command);
    }

    public boolean writeCommand(byte b, byte[] data) {
        Packet command = new Packet(b, data);
        return appendCommand(command);
    }

    public boolean writeCommand(byte b, byte[] data, int totalLength) {
        Packet command = new Packet(b, data, 0, totalLength);
        return appendCommand(command);
    }

    public boolean writeCommand(byte b, byte[] data, int offset, int totalLength) {
        Packet command = new Packet(b, data, offset, totalLength);
        return appendCommand(command);
    }

    /**
     * Fit is tested with getLength() before toBytes() is called, and position advances by that
     * same length. A failed or null append therefore leaves the buffer unchanged.
     */
    public boolean appendCommand(Packet command) {
        if (command == null) return false;
        int length = command.getLength();
        if (position + length > data.length) return false;
        byte[] bytes = command.toBytes();
        ArrayUtils.copyBytesAt(data, position, bytes);
        position += length;
        return true;
    }

    public boolean writeBytes(byte[] bytes) {
        if (bytes == null) return false;
        return writeBytes(bytes, bytes.length);
    }

    /**
     * Copies min(bytes.length, totalLength) bytes, and a negative result counts as 0. For example,
     * a 10-byte array with totalLength 4 copies 4 bytes, while totalLength -3 writes nothing yet
     * returns true.
     */
    public boolean writeBytes(byte[] bytes, int totalLength) {
        if (bytes == null) return false;
        int length = Math.min(bytes.length, totalLength);
        if (length < 0) length = 0;
        if (position + length > data.length) return false;
        ArrayUtils.copyBytes(data, position, bytes, 0, length);
        position += length;
        return true;
    }

    public boolean writeShortCommandLE(byte b, short param) {
        Packet command = new Packet(b, param, true);
        return appendCommand(command);
    }

    /**
     * Appends one raw byte, unframed.
     */
    public boolean writeByte(byte b) {
        if (position + 1 > data.length) return false;
        data[position++] = b;
        return true;
    }

    /**
     * A command whose value is written in the one- or two-byte length encoding, e.g. 0 gives 0x00
     * and 300 gives 0xC1 0x2C.
     */
    public boolean writeCommandValue(byte b, int value) {
        // The int is narrowed to short, so only its low 16 bits reach the Packet, which is built
        // exactly as in writeShortCommandLE.
        Packet command = new Packet(b, (short) value, true);
        return appendCommand(command);
    }

    public boolean writeDataCommand(byte b, byte[] data) {
        return appendCommand(new Packet(b, data));
    }

    @Override
    public String toString() {
        // Formats only the used bytes, from 0 to position.
        return ArrayUtils.formatBytes(data, 0, position, ArrayUtils.ByteFormat.WithOx);
    }

    public static class BufferChain {

        /**
         * Either both null or both set; tail is the only chunk that receives appends.
         */
        public BufferChunk head, tail;

        public BufferChain() {
        }

        /**
         * Starts with one empty chunk of the given capacity; 0 or less starts with no chunk, so
         * the first append allocates one.
         */
        public BufferChain(int capacity) {
            if (capacity > 0) {
                head = tail = new BufferChunk(capacity);
            }
        }

        /**
         * Drops only the two references and does not reset the chunks' contents.
         */
        public void clear() {
            tail = head = null;
        }

        public BufferChunk getHead() {
            return head;
        }

        public boolean isEmpty() {
            return head == null || head.getSize() <= 0;
        }

        public int getChunkCount() {
            int n = 0;
            BufferChunk chunk = getHead();
            while (chunk != null) {
                n += 1;
                chunk = chunk.getNext();
            }
            return n;
        }

        public boolean writeCommand(byte b) {
            Packet command = new Packet(b);
            return appendCommand(command);
        }

        public boolean writeCommand(byte b, byte param) {
            Packet command = new Packet(b, param);
            return appendCommand(command);
        }

        public boolean writeCommand(byte b, byte param1, byte param2) {
            Packet command = new Packet(b, param1, param2);
            return appendCommand(command);
        }

        public boolean writeCommand(byte b, int param) {
            Packet command = new Packet(b, param);
            return appendCommand(command);
        }

        public boolean writeShortCommand(byte b, short param) {
            Packet command = new Packet(b, param, false);
            return appendCommand(command);
        }

        public boolean writeCommand(byte b, short param, boolean isLE) {
            Packet command = new Packet(b, param, isLE);
            return appendCommand(command);
        }

        public boolean writeCommand(byte b, byte[] data) {
            Packet command = new Packet(b, data);
            return appendCommand(command);
        }

        public boolean writeCommand(byte b, byte[] data, int totalLength) {
            Packet command = new Packet(b, data, 0, totalLength);
            return appendCommand(command);
        }

        public boolean writeCommand(byte b, byte[] data, int offset, int totalLength) {
            Packet command = new Packet(b, data, offset, totalLength);
            return appendCommand(command);
        }

        /**
         * Serializes first and passes the whole byte array to appendBytes, so packets follow the
         * same new-chunk rule as raw bytes.
         */
        public boolean appendCommand(Packet command) {
            if (command == null) return false;
            byte[] bytes = command.toBytes();
            return appendBytes(bytes, bytes.length);
        }

        /**
         * Copies the used bytes of each source chunk in order and leaves the source chain intact.
         * It stops at the first failure, and chunks already copied stay appended.
         */
        public boolean appendChain(BufferChain chain) {
            if (chain == null) return false;
            BufferChunk chunk = chain.getHead();
            while (chunk != null) {
                if (!appendBuffer(chunk)) return false;
                chunk = chunk.getNext();
            }
            return true;
        }

        public boolean appendBuffer(CommandBuffer buffer) {
            if (buffer == null) return false;
            return appendBytes(buffer.getData(), buffer.getPosition());
        }

        public boolean appendBytes(byte[] bytes) {
            if (bytes == null) return false;
            return appendBytes(bytes, bytes.length);
        }

        /**
         * Rejects a null or zero-length array and caps totalLength at bytes.length. If there is no
         * tail, or the tail has too little room, a new chunk of max(totalLength, DEFAULT_CAPACITY)
         * is linked as tail, and the old tail's free space is left unused. For example, a tail
         * with 100 bytes free and a 300-byte append give a new 1000-byte chunk, while 1500 bytes
         * get a chunk of exactly 1500.
         */
        public boolean appendBytes(byte[] bytes, int totalLength) {
            if (bytes == null || bytes.length <= 0) return false;
            if (totalLength > bytes.length) {
                totalLength = bytes.length;
            }
            if (tail == null || totalLength > tail.remaining()) {
                BufferChunk chunk = new BufferChunk(null, totalLength, null);
                if (tail == null) {
                    tail = head = chunk;
                } else {
                    tail.next = chunk;
                    tail = chunk;
                }
            }
            return tail.writeBytes(bytes, totalLength);
        }

        /**
         * Sums the non-null parts first so that any new chunk holds all three back to back. If all
         * parts are null the sum is 0, and a chunk is still created when the chain has none.
         */
        public boolean appendBytesAll(byte[] prefixData, byte[] data, byte[] postfixData) {
            int totalLength = 0;
            if (prefixData != null) totalLength += prefixData.length;
            if (data != null) totalLength += data.length;
            if (postfixData != null) totalLength += postfixData.length;
            if (tail == null || totalLength > tail.remaining()) {
                BufferChunk chunk = new BufferChunk(null, totalLength, null);
                if (tail == null) {
                    tail = head = chunk;
                } else {
                    tail.next = chunk;
                    tail = chunk;
                }
            }
            if (prefixData != null && !tail.writeBytes(prefixData)) return false;
            if (data != null && !tail.writeBytes(data)) return false;
            return !(postfixData != null && !tail.writeBytes(postfixData));
        }

        public boolean writeShortCommandLE(byte b, short param) {
            Packet command = new Packet(b, param, true);
            return appendCommand(command);
        }

        public BufferChunk getTail() {
            return tail;
        }

        /**
         * Relinks the other chain's chunks instead of copying them, then empties that chain so no
         * chunk is reachable from both.
         */
        public void takeChain(BufferChain buffer) {
            // 空链无需拼接，否则尾指针会被置空
            if (buffer.head == null) return;
            if (head == null) {
                head = buffer.head;
                tail = buffer.tail;
            } else {
                tail.next = buffer.head;
                tail = buffer.tail;
            }
            buffer.tail = buffer.head = null;
        }

        /**
         * Counts used bytes only, which is what a reader walking the chain receives; unused
         * capacity is not included.
         */
        public int getTotalLength() {
            int n = 0;
            BufferChunk chunk = getHead();
            while (chunk != null) {
                n += chunk.getSize();
                chunk = chunk.getNext();
            }
            return n;
        }
    }

    /**
     * A CommandBuffer plus the next link that BufferChain follows; next is null on the last chunk.
     */
    public static class BufferChunk extends CommandBuffer {

        public BufferChunk next;

        public BufferChunk() {
            next = null;
        }

        public BufferChunk(int capacity) {
            super(capacity);
            next = null;
        }

        public BufferChunk(byte[] data, int size) {
            this(data, size, null);
        }

        public BufferChunk(byte[] data, int size, BufferChunk next) {
            super(data, size);
            this.next = next;
        }

        public BufferChunk getNext() {
            return next;
        }
    }
}
