/*
 * Splits a reader's byte stream into frames of the form A5 5A, a two-byte total length, a command
 * byte, data, an XOR checksum, then 0D 0A. Each verified frame becomes a CmdPacket and is passed
 * to the subclass's addCmd, which chooses between cmdCache and tagQueue. receiveData keeps
 * unconsumed tail bytes in pendingBytes and puts them in front of the next chunk, so chunks must
 * be fed in arrival order. Callers pull results back through pollCommandsByCmdAddr, pollTag and
 * the clear and trim methods. Cached command packets older than 5000 ms are discarded during
 * polling and trimming.
 */
package rscja.uhf;

import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;

import debugging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class UhfDataHandler {
    /**
     * Log tag used for every debug line this class writes.
     */
    public String tagName = "UHFDataHandleBase";
    public final int stateStart = 0;
    public final int stateSync1 = 1;
    public final int stateLength1 = 2;
    public final int stateLength2 = 3;
    public final int stateCmd = 4;
    public final int stateData = 5;
    public final int stateCheck = 6;
    public final int stateEnd = 7;
    public final int stateDone = 8;
    public final int stateReset = 9;
    /**
     * Frame marker values compared against bytes that have already been masked to 0..255.
     */
    public final int frameStartByte = 0xA5;
    public final int frameSyncByte = 0x5A;
    public final int frameEndCr = 0x0D;
    public final int frameEndLf = 0x0A;
    /**
     * Value written over frameBuffer whenever it is cleared between frames.
     */
    public byte fillByte = 0;
    /**
     * Holds the data bytes of the frame currently being parsed. Its 2048-byte size is also the
     * largest total frame length the parser accepts.
     */
    public byte[] frameBuffer = new byte[2048];
    /**
     * Bytes received but not yet consumed by a complete frame, carried from one receiveData call
     * to the next.
     */
    public byte[] pendingBytes = null;

    /**
     * Parsed non-tag packets waiting for a poller. Entries are removed by polling, by age in
     * trimming, or wholesale once the list gets too large.
     */
    public CopyOnWriteArrayList<CmdPacket> cmdCache = new CopyOnWriteArrayList<>();
    /**
     * Bounded to 20480 packets. offer() returns false and drops the packet when the queue is full.
     */
    public LinkedBlockingQueue<CmdPacket> tagQueue = new LinkedBlockingQueue<>(20480);

    public IUHFInventoryCallback inventoryCallback = null;

    /**
     * One parsed frame. cmd is the command byte, and time is the parse time in ms, used for 5000
     * ms expiry. firstByte is the first data byte as a signed byte, so 0x80..0xFF are stored as
     * -128..-1, and it is 0 when there is no data. frame is set only when isCommandFrame returned
     * true.
     */
    public class CmdPacket {
        public int cmd;
        public int firstByte;
        public long time;
        public byte[] data;
        public byte[] frame;
    }

    /**
     * Receives each verified packet in stream order, on the thread that called receiveData.
     */
    public abstract void addCmd(CmdPacket cmdInfo);

    /**
     * A true result makes receiveData rebuild and attach the complete raw frame bytes to the
     * packet.
     */
    public abstract boolean isCommandFrame(CmdPacket cmdInfo);

    /**
     * Passing addr -1 matches any first data byte.
     */
    public List<CmdPacket> pollCommandsByCmd(int cmd) {
        return pollCommandsByCmdAddr(cmd, -1);
    }

    /**
     * Returns null, not an empty list, when the cache is empty or nothing matched. Matched packets
     * are removed from cmdCache as they are collected. Packets that do not match, including ones
     * with the right cmd but the wrong first byte, are removed if older than 5000 ms.
     */
    public List<CmdPacket> pollCommandsByCmdAddr(int cmd, int addr) {
        if (cmdCache.isEmpty()) {
            return null;
        }

        List<CmdPacket> items = null;
        for (int k = 0; k < cmdCache.size(); k++) {
            CmdPacket cmdInfo = cmdCache.get(k);
            boolean matched = false;
            if (cmdInfo.cmd == cmd) {
                matched = true;
                // An addr of -1 acts as a wildcard; any other value is compared with the signed
                // firstByte.
                if (addr == -1) {
                    if (items == null) items = new ArrayList<>();
                    items.add(cmdInfo);
                    cmdCache.remove(cmdInfo);
                } else if (addr == cmdInfo.firstByte) {
                    if (items == null) items = new ArrayList<>();
                    items.add(cmdInfo);
                    cmdCache.remove(cmdInfo);
                }else {
                    matched = false;
                }
            }
            if (!matched) {
                if (System.currentTimeMillis() - cmdInfo.time > 5000L) {
                    cmdCache.remove(cmdInfo);
                }
            }
        }
        return items;
    }

    public void clearCache() {
        tagQueue.clear();
        cmdCache.clear();
    }

    /**
     * Once a callback is set, a subclass can hand tags to it instead of queueing them.
     */
    public void setInventoryCallback(IUHFInventoryCallback icb) {
        if (Logger.isEnabled()) Logger.debug(tagName, "setInventoryCallback inventoryCallback=" + icb);
        inventoryCallback = icb;
    }

    // Frame layout: A5 5A, length (2 bytes, high first), cmd, data, XOR checksum, 0D 0A
    public void receiveData(byte[] _buffer) {
        // A null or empty chunk returns at once and leaves pendingBytes untouched.
        if (_buffer == null || _buffer.length == 0) return;

        int i;
        // The parser state is local, so a frame cut off at the end of a chunk is parsed again from
        // its A5 byte on the next call.
        int state = stateStart;

        int dataLen = 0;

        int len1 = 0;
        int len2 = 0;

        int checksum = 0;
        // Keeps the two length bytes (data[1] high, data[0] low) so the raw frame can be rebuilt
        // exactly.
        byte[] data = new byte[2];

        int dataIndex = 0;

        boolean isToTag = false;

        // Index just past the last complete frame. Bytes before it count as consumed.
        int packEndIdx = 0;
        int oneCmdEndIdx = 0;

        int cmd = 0;

        // Leftover bytes go first and the new chunk is appended after them, keeping the original
        // byte order.
        if (pendingBytes != null && pendingBytes.length > 0) {
            if (Logger.isEnabled()) Logger.debug(tagName, "合并数据!");

            byte[] first = _buffer;
            byte[] second = pendingBytes;
            byte[] combined = new byte[first.length + second.length];
            System.arraycopy(second, 0, combined, 0, second.length);
            System.arraycopy(first, 0, combined, pendingBytes.length, first.length);
            _buffer = combined;
        }
        pendingBytes = _buffer;
        Arrays.fill(frameBuffer, fillByte);

        for (i = 0; i < pendingBytes.length; i++) {
            int b = pendingBytes[i] & 0xff;
            switch (state) {
                // Any bytes before an A5 are skipped one at a time.
                case stateStart:
                    if (b == frameStartByte) {
                        state = stateSync1;
                    } else {
                        state = stateStart;
                    }
                    Arrays.fill(frameBuffer, fillByte);
                    break;

                case stateSync1:
                    if (b == frameSyncByte) {
                        state = stateLength1;
                    } else {
                        len1 = 0; len2 = 0; checksum = 0; dataIndex = 0; dataLen = 0; isToTag = false; state = stateStart;
                    }
                    break;

                case stateLength1:
                    // The high length byte is included in the XOR checksum, as is every byte up to
                    // the checksum byte.
                    data[1] = (byte) b; checksum ^= b; len1 = 256 * b;
                    state = stateLength2;
                    break;

                case stateLength2:
                    data[0] = (byte) b; checksum ^= b; len2 = b;
                    // The length counts the whole frame. For example, 00 0A gives 10 bytes: 2 sync
                    // bytes, 2 length bytes, cmd, 2 data bytes, checksum and 0D 0A, so dataLen is
                    // 10 - 8 = 2.
                    len1 += len2;
                    // Lengths below 8 cannot hold the fixed bytes, and lengths above 2048 would
                    // overflow frameBuffer. Either case restarts the search for A5.
                    if ((len1 >= 8) && (len1 <= frameBuffer.length)) {
                        dataLen = len1 - 8;
                        state = stateCmd;
                    } else {
                        len1 = 0; len2 = 0; checksum = 0; dataIndex = 0; dataLen = 0; isToTag = false; state = stateStart;
                    }
                    break;

                case stateCmd:
                    checksum ^= b; cmd = b;
                    // A frame with no data goes straight from the command byte to the checksum
                    // byte.
                    if (dataLen > 0) state = stateData;
                    else state = stateCheck;
                    break;

                case stateData:
                    if (dataLen == 0) {
                        len1 = 0; len2 = 0; checksum = 0; dataIndex = 0; dataLen = 0; isToTag = false; state = stateStart;
                        break;
                    }
                    if (dataIndex < dataLen) {
                        checksum ^= b; frameBuffer[dataIndex++] = (byte) b;
                        if (dataIndex >= dataLen) state = stateCheck;
                    }
                    break;

                case stateCheck:
                    // The running XOR of the length bytes, cmd and data must equal this byte. Any
                    // mismatch drops the frame and restarts at stateStart.
                    if (checksum == b) state = stateEnd;
                    else { len1 = 0; len2 = 0; checksum = 0; dataIndex = 0; dataLen = 0; isToTag = false; state = stateStart; }
                    break;

                case stateEnd:
                    if (b == frameEndCr) state = stateDone;
                    else { len1 = 0; len2 = 0; checksum = 0; dataIndex = 0; dataLen = 0; isToTag = false; state = stateStart; }
                    break;

                case stateDone:
                    if (b == frameEndLf) {
                        // A frame is complete only after the final 0A. Everything up to and
                        // including it is now consumed.
                        packEndIdx = i + 1;
                        oneCmdEndIdx = packEndIdx;
                        state = stateStart;
                        isToTag = true;
                    } else { len1 = 0; len2 = 0; checksum = 0; dataIndex = 0; dataLen = 0; isToTag = false; state = stateStart; }
                    break;

                default:
                    state = stateStart;
                    Arrays.fill(frameBuffer, fillByte);
                    break;
            }

            if (isToTag) {
                // Clears more than 1000 waiting packets at once, so the cache stays bounded when
                // nothing polls it.
                if (cmdCache.size() > 1000) {
                    if (Logger.isEnabled()) Logger.debug(tagName, "缓存数据过多先清空!");
                    cmdCache.clear();
                }

                CmdPacket cmdInfo = new CmdPacket();
                cmdInfo.cmd = cmd;
                // The data is copied out of frameBuffer because that buffer is reused for the next
                // frame.
                if (dataLen > 0) {
                    cmdInfo.data = Arrays.copyOf(frameBuffer, dataLen);
                    cmdInfo.firstByte = cmdInfo.data[0];
                } else {
                    cmdInfo.data = new byte[0];
                }

                if (isCommandFrame(cmdInfo)) {
                    int k = 0;
                    // Rebuilds the frame exactly as received: the same length bytes, data and
                    // checksum, so frameLen equals the declared length.
                    int frameLen = dataLen + 8;
                    byte[] frame = new byte[frameLen];
                    frame[k++] = (byte) frameStartByte; frame[k++] = (byte) frameSyncByte;
                    frame[k++] = data[1]; frame[k++] = data[0];
                    frame[k++] = (byte) cmd;
                    if (dataLen > 0) {
                        for (int j = 0; j < dataLen; j++) {
                            frame[k++] = cmdInfo.data[j];
                        }
                    }
                    frame[k++] = (byte) checksum;
                    frame[k++] = (byte) frameEndCr; frame[k++] = (byte) frameEndLf;
                    cmdInfo.frame = frame;
                }
                cmdInfo.time = System.currentTimeMillis();
                if (Logger.isEnabled()) Logger.debug(tagName, "增加解析后的数据 cmdInfo.cmd=" + Integer.toHexString(cmdInfo.cmd));

                addCmd(cmdInfo);
                isToTag = false;
                // Resets the counters for the next frame. The state is already back at stateStart.
                len1 = 0; len2 = 0; checksum = 0; dataIndex = 0; dataLen = 0;
            }
        }

        // If more than 1024 bytes follow the last complete frame, all pending bytes are dropped.
        // Otherwise the tail is kept for the next call. For example, in 1500 bytes whose last
        // frame ended at 400, 1100 bytes remain and are discarded. If the frame ended at 1300, the
        // final 200 bytes are kept.
        if (pendingBytes.length - oneCmdEndIdx > 1024) {
            if (Logger.isEnabled()) Logger.debug(tagName, "缓存数据过多先清空2!");
            pendingBytes = null;
        } else {
            if (pendingBytes.length > oneCmdEndIdx) {
                pendingBytes = Arrays.copyOfRange(pendingBytes, oneCmdEndIdx, pendingBytes.length);
            } else {
                pendingBytes = null;
            }
        }
    }

    /**
     * More than 100 entries clears the whole cache. Otherwise only entries older than 5000 ms are
     * removed.
     */
    public void trimCommandCache() {
        if (cmdCache.isEmpty()) return;

        if (cmdCache.size() > 100) {
            cmdCache.clear();
        } else {
            for (int i = 0; i < cmdCache.size(); i++) {
                CmdPacket cmdInfo = cmdCache.get(i);
                if (System.currentTimeMillis() - cmdInfo.time > 5000L) {
                    cmdCache.remove(cmdInfo);
                }
            }
        }
    }

    public void clearTagQueue() {
        tagQueue.clear();
    }

    /**
     * Returns null when no tag packet is waiting.
     */
    public CmdPacket pollTag() {
        return tagQueue.poll();
    }
}
