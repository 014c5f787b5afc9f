/*
 * Collects printer setting commands into a BufferChain. Bundle settings come first, in a fixed
 * order, each written only when present and in range; the provider's chain is then copied after
 * them. getBuffer hands back null instead of an empty chain.
 */
package app.consumable;

import android.os.Bundle;

import app.consumable.CommandBuffer.BufferChain;

import com.syrovia.printer.OptionsProvider;

public class PrintOptions {

    public final BufferChain buffer = new BufferChain();

    public PrintOptions(OptionsProvider provider) {
        this(provider, null);
    }

    public BufferChain getBuffer() {
        return buffer.isEmpty() ? null : buffer;
    }

    public PrintOptions(OptionsProvider provider, Bundle options) {
        if (options != null) {
            // A missing key yields -1, which fails every range check, so an absent setting
            // produces no command.
            int v = options.getInt("PRINT_DENSITY", -1);
            if (v >= 0 && v <= 255) {
                buffer.writeCommand((byte) 67, (byte) v);
            }
            v = options.getInt("PRINT_SPEED", -1);
            if (v >= 0 && v <= 255) {
                buffer.writeCommand((byte) 68, (byte) v);
            }
            v = options.getInt("GAP_TYPE", -1);
            if (v >= 0 && v <= 255) {
                buffer.writeCommand((byte) 66, (byte) v);
            }
            v = options.getInt("GAP_LENGTH_01MM", -1);
            if (v >= 0) {
                // Values above 0x3FFF take three bytes. The clamp to 0x3FFFFF keeps v >>> 16
                // within 0x3F, so OR-ing 0xC0 still fits one byte. For example, 0x12345 gives 0xC1
                // 0x23 0x45.
                if (v > 0x3FFF) {
                    // 超过两字节范围时使用三字节编码，最高两位置 1
                    v = Math.min(v, 0x3FFFFF);
                    buffer.writeCommand((byte) 69, new byte[]{(byte) (v >>> 16 | 0xC0), (byte) (v >>> 8 & 0xFF), (byte) (v & 0xFF)});
                } else {
                    buffer.writeCommand((byte) 69, (short) v, true);
                }
            }
            v = options.getInt("MOTOR_MODE", -1);
            if (v >= 0 && v <= 255) {
                buffer.writeCommand((byte) 71, (byte) v);
            }
        }

        // 打印参数设置
        buffer.appendChain(provider.getOptions());
    }
}
