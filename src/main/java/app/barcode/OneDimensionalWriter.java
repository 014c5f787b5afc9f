package app.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.Map;

import a8.b_2;
import n8.a0_2;
import n8.d_2;
import n8.g_2;
import n8.k_2;
import n8.m_2;
import n8.p_2;
import n8.t_2;
import n8.v_2;

/**
 * Writes a linear barcode as a one-row matrix. Each module becomes `scale` pixels wide, so the
 * bitmap height always stays 1.
 */
public class OneDimensionalWriter extends BarcodeWriter {
    public static class Range {
        public final int start, length;
        public Range(int start, int length) {
            this.start = start;
            this.length = length;
        }
    }

    public final com.syrovia.zxing.a_2 format;

    @Override
    public EncodeResult encode(String content, int width, int height) {
        EncodeRequest request = createRequest(content);
        content = request.content;

        boolean[] code = null;
        try {
            // The encoder comes from the format and receives the writer's hints. If it throws, the
            // content is retried with d_2, which is also the encoder for formats the switch does
            // not list. The retry gets no hints.
            code = getEncoder().d(content);
        } catch (Throwable throwable) {
            try {
                code = new d_2(0).d(content);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Both encoders failed, or they returned null. The result then has zero size and no
        // matrix.
        if (code == null) return new EncodeResult(request, width, height, 0, 0, null);

        try {
            int scale = 1;
            if (width > 0) {
                // Integer division drops any remainder. For example, width 300 with 95 modules
                // gives scale 3, so the matrix is 285 wide and 15 pixels go unused. With a width
                // of 0 or less, each module stays 1 pixel wide.
                scale = width / code.length;
            }
            // The width is narrower than the module count. The module count is still reported so
            // the caller can see how much room is needed.
            if (scale <= 0) return new EncodeResult(request, width, height, code.length, 1, null);

            b_2 bm = new b_2(scale * code.length, 1);
            for (int i = 0, x = 0; i < code.length; i++, x += scale) {
                if (code[i]) {
                    bm.t(x, 0, scale, 1);
                }
            }

            // codeWidth is the module count, not the pixel width of the matrix.
            return new EncodeResult(request, width, height, code.length, 1, bm);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return new EncodeResult(request, width, height, 0, 0, null);
    }

    @Override
    public String normalizeContents(String content) {
        return (TextUtils.isEmpty(content) ? "" : content);
    }

    @Override
    public EncodeRequest createRequest(String content) {
        // The encoder may rewrite the content. encode uses request.content, so what gets encoded
        // can differ from the caller's string.
        return getEncoder().i(normalizeContents(content));
    }

    public t_2 createEncoder() {
        switch (format) {
            case CODE_39: return new g_2(0);
            case ITF: return new p_2(0);

            case EAN_13: return new k_2(0);
            case EAN_8: return new m_2(0);
            case UPC_A: return new v_2();
            case UPC_E: return new a0_2.a_2(0);
            case ISBN:  return new k_2.a_2(0);

            case CODABAR: return new n8.b_2(0);
            case CODE_93: return new g_2.a_2(0);
            case ECODE_39: return new g_2.b_2(0);
            case ITF_14: return new p_2.b_2(0);
            case CHINA_POST: return new p_2.a_2(0);

            case MATRIX_25: return new p_2.d_2(0);
            case INDUSTRIAL_25: return new p_2.c_2(0);
        }
        return new d_2(0);
    }

    public t_2 getEncoder() {
        // A fresh encoder is built on every call. It shares this writer's hints map rather than a
        // copy.
        t_2 encoder = createEncoder();
        encoder.a = hints;
        return encoder;
    }

    public boolean canEncode(String content) {
        {
            try {
                // Only the d_2 encoder is tried here, the same one encode falls back to. A null or
                // empty module array counts as not encodable.
                boolean[] code = new d_2(0).d(content);
                return ((code != null) && (code.length > 0));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return false;
    }

    public static Bitmap toScaledBitmap(b_2 matrix, int scale) {
        return renderBars(matrix, scale, Color.BLACK, Color.WHITE);
    }

    /**
     * Colours row 0 of the matrix, then copies it into the other rows. `scale` is the bitmap
     * height in rows and must be at least 1, or createBitmap throws.
     */
    public static Bitmap renderBars(b_2 matrix, int scale, int color1, int color2) {
        int w = matrix.a;
        int[] pixels = new int[w * scale];
        int x, y;
        for (x = 0; x < w; x++) {
            pixels[x] = (matrix.f(x, 0) ? color1 : color2);
        }
        int offset = w;
        for (y = 1; y < scale; y++, offset += w) {
            for (x = 0; x < w; x++) {
                pixels[offset + x] = pixels[x];
            }
        }

        Bitmap ret = Bitmap.createBitmap(w, scale, Bitmap.Config.ARGB_8888);
        ret.setPixels(pixels, 0, w, 0, 0, w, scale);
        return ret;
    }

    /**
     * Only columns inside the ranges get the bar or space colours; all other columns get colorBg.
     * Each range must lie within 0..w-1, or the array index fails. A range of length 0 or less
     * draws nothing, and overlapping ranges write the same value twice.
     */
    public static Bitmap renderRanges(b_2 matrix, int scale, int color1, int color2, int colorBg, Iterable<Range> ranges) {
        int w = matrix.a;
        int[] pixels = new int[w * scale];
        int x, y;
        for (x = 0; x < w; x++) {
            pixels[x] = colorBg;
        }

        if (ranges != null) {
            for (Range r : ranges) {
                for (x = r.start + r.length - 1; x >= r.start; x--) {
                    pixels[x] = (matrix.f(x, 0) ? color1 : color2);
                }
            }
        }

        int offset = w;
        for (y = 1; y < scale; y++, offset += w) {
            for (x = 0; x < w; x++) {
                pixels[offset + x] = pixels[x];
            }
        }

        Bitmap ret = Bitmap.createBitmap(w, scale, Bitmap.Config.ARGB_8888);
        ret.setPixels(pixels, 0, w, 0, 0, w, scale);
        return ret;
    }

    public static Bitmap renderRangesOnTransparent(b_2 matrix, int height, int color1, int color2, Iterable<Range> ranges) {
        return renderRanges(matrix, height, color1, color2, Color.TRANSPARENT, ranges);
    }

    public OneDimensionalWriter() {
        this(null, null);
    }

    public OneDimensionalWriter(com.syrovia.zxing.a_2 format) {
        this(format, null);
    }

    public OneDimensionalWriter(Map<com.syrovia.zxing.g_2, Object> hints) {
        this(null, hints);
    }

    public OneDimensionalWriter(com.syrovia.zxing.a_2 format, Map<com.syrovia.zxing.g_2, Object> hints) {
        super(hints);

        // A null format means CODE_128. The switch has no case for CODE_128, so it is encoded with
        // d_2.
        this.format = (format == null) ? com.syrovia.zxing.a_2.CODE_128 : format;
    }
}
