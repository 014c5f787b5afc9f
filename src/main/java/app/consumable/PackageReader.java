/*
 * Reassembles a byte stream into either binary frames or text command lines, and hands each one to
 * the subclass through onPackage or onCommand. Callers feed bytes through receiveAll, receiveCount
 * or receiveSlice, which all go through receiveByte. receiveByte applies the timing rules and then
 * calls processByte, which appends to the shared buffer and decides what the bytes are. An
 * optional PackageParser is tried first on the buffered bytes, and setParser re-runs it on
 * anything already held. A failed parse, or a partial package left idle too long, clears the
 * buffer and then drops incoming bytes until a quiet gap.
 */
package app.consumable;

import android.os.SystemClock;
import android.text.TextUtils;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.IntValue;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;

import java.io.InvalidObjectException;

public abstract class PackageReader {

    static public final Logger LOG = Logger.getLogger("DzPrinter.PackageReader");

    public static final int MAX_PACKAGE_SIZE = 1024; // 最大协议包字节数
    public final byte[] buffer = new byte[MAX_PACKAGE_SIZE];
    public int length = 0;
    public PackageParser parser = null;
    /**
     * Zero means normal; a positive value is the uptime deadline for completing a partial package;
     * a negative value is the negated end of a window in which incoming bytes are dropped.
     */
    public long ignoreUntil = 0;
    public static final long PARTIAL_TIMEOUT_MS = 10 * 1000; // 收不到部分包的情况下，这里超过 10 秒就抛弃掉接收缓存
    public static final long IGNORE_PERIOD_MS = 1000; // 解析异常时，按时间段抛弃

    public boolean processByte(byte b) {
        // A full buffer counts as a parse failure, so receiveByte clears it and opens a drop
        // window.
        if (length >= MAX_PACKAGE_SIZE) {
            LOG.warn("Package exceeds max package size!");
            return false;
        }
        buffer[length++] = b;

        if (parser != null) {
            // 使用 PackageParser 解析区块式数据包
            if (parseBuffer()) {
                return true;
            }
            // Reaching here means the parser left bytes unconsumed; those bytes, now shifted to
            // index 0, are still checked below as a frame or as text.
            if (length <= 0) {
                // 缓存数据已全部处理
                return true;
            }
        }
        if (buffer[0] == Packet.defaultStartByte) {
            // 这是一个数据帧
            Packet packet;
            try {
                packet = Packet.parse(buffer, 0, length);
                // A null packet means Packet.parse needs more bytes, so the frame stays buffered
                // until it parses or throws.
                if (packet == null) {
                    // 继续接收帧的其他部分
                    return true;
                }
            } catch (InvalidObjectException e) {
                // 无效数据帧，丢弃全部数据
                LOG.warn("Invalid package: " + ArrayUtils.toHexStringRange(buffer, 0, length));
                e.printStackTrace();
                return false;
            }
            try {
                onPackage(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            length = 0;

        } else if (buffer[0] < 0 || buffer[0] >= 127) {
            // 无效指令，丢弃全部数据
            LOG.warn("Invalid leading byte: " + ArrayUtils.toHexStringRange(buffer, 0, length));
            return false;
        } else if (b == 0 || b == 13 || b == 10) {
            // A terminator that is the only buffered byte, such as the LF after a CR, just clears
            // the buffer.
            if (length > 1) {
                // 解析命令字符串
                String command = StringUtils.bytesToString(buffer, 0, length);
                if (command == null) {
                    // 无效指令，丢弃全部数据
                    LOG.warn("Invalid command: " + ArrayUtils.toHexStringRange(buffer, 0, length));
                    return false;
                }
                command = command.trim();
                if (!TextUtils.isEmpty(command)) {
                    if (LOG.isVerbose()) LOG.verbose("onReadCommand: " + command);
                    try {
                        onCommand(command);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            length = 0;
        }
        return true;
    }

    public void reset() {
        length = 0;
    }

    // 返回已处理的字节数，0 表示需要更多数据，负数表示停止处理
    public interface PackageParser {
        int parse(PackageReader reader, byte[] buffer, int offset, int length);
    }

    public void receiveByte(byte b) {
        long current = SystemClock.uptimeMillis();
        if (ignoreUntil == 0) {
            // normal
        } else if (ignoreUntil > 0) {
            if (current >= ignoreUntil) {
                // 数据超时，丢弃
                if (length != 0) {
                    LOG.warn("Ignored data: " + ArrayUtils.toHexStringRange(buffer, 0, length));
                    length = 0;
                }
                // Example: a partial package started at 5000 sets the deadline to 15000. A byte at
                // 15500 clears the buffer and, being under 16000, is itself dropped, with the
                // window moved to 16500. Each dropped byte pushes the window on, so reception
                // resumes only after a 1 second gap.
                if (current < ignoreUntil + IGNORE_PERIOD_MS) {
                    // 距离上一次丢包的时间太短，继续丢弃当前字节
                    LOG.warn("Ignored data: " + "0x" + IntValue.toHex(b));
                    ignoreUntil = -(current + IGNORE_PERIOD_MS);
                    return;
                }
            }
        } else if (current < -ignoreUntil) {
            // 数据不完整过，丢弃
            LOG.warn("Ignored data: " + "0x" + IntValue.toHex(b));
            ignoreUntil = -(current + IGNORE_PERIOD_MS);
            return;
        }
        // After a successful byte, a nonempty buffer re-arms the 10 second deadline from this
        // byte, so the timeout counts from the last byte received, not the first.
        if (processByte(b)) {
            if (length > 0) {
                ignoreUntil = current + PARTIAL_TIMEOUT_MS;
            } else {
                ignoreUntil = 0;
            }
        } else {
            // 异常解析，丢弃
            ignoreUntil = -(current + IGNORE_PERIOD_MS);
            length = 0;
        }
    }

    public void receiveAll(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        for (byte b : bytes) {
            receiveByte(b);
        }
    }

    public void receiveCount(byte[] bytes, int count) {
        if (bytes == null || count <= 0) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            receiveByte(bytes[i]);
        }
    }

    public void receiveSlice(byte[] bytes, int offset, int count) {
        if (bytes == null || count <= 0) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            // offset is not checked, so offset through offset+count-1 must lie inside bytes.
            receiveByte(bytes[offset + i]);
        }
    }

    public boolean parseBuffer() {
        boolean abandoned = false;
        int last = 0;
        int parsed = 0;
        // The parser is called repeatedly on the unparsed tail; each positive return advances past
        // one complete block, and zero or a negative value stops the loop.
        while (parsed < length) {
            if (parser == null) {
                last = 0;
                break;
            }
            last = parser.parse(this, buffer, parsed, length);
            if (last <= 0) {
                break;
            }
            parsed += last;
        }
        if (parsed > 0) {
            if (parsed < length) {
                // 后续数据前移
                ArrayUtils.copyBytes(buffer, 0, buffer, parsed, length);
                length -= parsed;
            } else {
                length = 0;
            }
        }
        // A negative result reports abandonment, but bytes the parser accepted in earlier passes
        // have already been removed from the buffer above.
        if (last < 0) {
            // 丢弃当前数据
            abandoned = true;
        }
        return abandoned;
    }

    public void setParser(PackageParser parser) {
        this.parser = parser;
        // Re-parses bytes already buffered, so data received before the parser was set is not left
        // waiting for the next byte.
        if (parser != null) {
            parseBuffer();
        }
    }

    public abstract void onPackage(Packet p);

    public abstract void onCommand(String command);

}
