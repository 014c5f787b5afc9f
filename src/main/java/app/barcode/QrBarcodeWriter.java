package app.barcode;

import android.text.TextUtils;

import com.syrovia.zxing.g_2;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import a8.b_2;
import x8.f_2;
import z8.c_2;

public class QrBarcodeWriter extends BarcodeWriter {
    public final f_2 errorCorrection;
    public final int margin;

    // Rolling hash over the UTF-8 bytes; empty input yields 1024, otherwise a value above 1024.
    public static int hashContent(String content) {
        if (TextUtils.isEmpty(content)) return 1024;

        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        int hash = 4660;
        for (int i = 0; i < bytes.length; i++) {
            // int overflow wraps before the mask is applied. For example, "A" gives 11 + 65*3 +
            // 4660 + (4660>>>5 = 145) = 5011.
            hash = ((i & 1) == 0 ? 11 : 13) + ((bytes[i] & 0xff) * ((i & 2) == 0 ? 3 : 5) + (hash + (hash >>> 5)));
        }
        // The 20-bit mask keeps results in 1025..1049600; "A" returns 6036.
        return (0xfffff & hash) + 1025;
    }

    @Override
    public EncodeResult encode(String content, int width, int height) {
        EncodeRequest request = createRequest(content);

        content = request.content;

        try {
            z8.g_2 code = c_2.t(content, errorCorrection, prepareHints(content));
            if (code == null) return new EncodeResult(request, width, height, 0, 0, null);

            z8.b_2 bm = code.e;
            int xl, yl, size = 0;
            int codeWidth = bm.b;
            int codeHeight = bm.c;
            codeWidth += (margin << 1);
            codeHeight += (margin << 1);
            // The code with its margins does not fit a positive requested dimension. The size is
            // still reported, with no matrix, so the caller can see what is needed.
            if (((width > 0) && (codeWidth > width)) || ((height > 0) && (codeHeight > height))) {
                return new EncodeResult(request, width, height, codeWidth, codeHeight, null);
            }

            // With no usable width, only the height sets the scale. If both are 0 or less, the
            // scale is 1, so encodeDefault draws 1 pixel per module.
            if (width <= 0) {
                size = Math.max(1, height / codeHeight);
            } else if (height <= 0) {
                size = Math.max(1, width / codeWidth);
            } else {
                // The check above guarantees both ratios are at least 1. For example, a 25-module
                // code with margin 2 is 29 wide; in a 100x80 request the scale is min(3, 2) = 2,
                // giving a 58x58 matrix with modules starting at (4, 4).
                size = Math.min(width / codeWidth, height / codeHeight);
            }
            xl = codeWidth * size;
            yl = codeHeight * size;
            b_2 out = new b_2(xl, yl);
            xl = margin * size;
            yl = margin * size;

            for (int i = 0, y = yl; i < bm.c; i++, y += size) {
                for (int j = 0, x = xl; j < bm.b; j++, x += size) {
                    // j is the column and i is the row; a value of 1 is a dark module, filled as a
                    // size x size block.
                    if (bm.b(j, i) == 1) {
                        out.t(x, y, size, size);
                    }
                }
            }

            return new EncodeResult(request, width, height, codeWidth, codeHeight, out);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new EncodeResult(request, width, height, 0, 0, null);
        }
    }

    @Override
    public Map<com.syrovia.zxing.g_2, Object> prepareHints(String content) {
        super.prepareHints(content);

        // Segmented encoding is turned on only when the caller has not set it. The value is
        // written into the possibly shared map.
        if (!hints.containsKey(g_2.ENCODING_SEGMENT)) {
            hints.put(g_2.ENCODING_SEGMENT, true);
        }

        return hints;
    }

    @Override
    public String normalizeContents(String content) {
        return (TextUtils.isEmpty(content) ? " " : content);
    }

    @Override
    public EncodeRequest createRequest(String content) {
        return new EncodeRequest(com.syrovia.zxing.a_2.QR_CODE, normalizeContents(content));
    }

    public QrBarcodeWriter() {
        this(null, -1, 0);
    }

    public QrBarcodeWriter(f_2 errorCorrection) {
        this(errorCorrection, -1, 0);
    }

    /**
     * These constructors pass null hints, so the watermark keys go into defaultHints and stay
     * there for other writers built without hints. A negative mode adds nothing.
     */
    public QrBarcodeWriter(f_2 errorCorrection, int watermarkMode, int watermarkSeed) {
        this(errorCorrection, null);

        if (watermarkMode >= 0) {
            hints.put(g_2.DT_WATERMARK_MODE, watermarkMode);
            hints.put(g_2.DT_WATERMARK_SEED, watermarkSeed);
        }
    }

    public QrBarcodeWriter(Map<com.syrovia.zxing.g_2, Object> hints) {
        this(null, hints);
    }

    public QrBarcodeWriter(f_2 errorCorrection, Map<com.syrovia.zxing.g_2, Object> hints) {
        super(hints);

        if (errorCorrection == null) {
            Object tag = this.hints.get(g_2.ERROR_CORRECTION);
            if (tag instanceof f_2) {
                errorCorrection = (f_2) tag;
            } else if (tag instanceof Integer) {
                // An Integer is used as an index into f_2.values(); out-of-range values throw.
                errorCorrection = f_2.values()[(Integer) tag];
            }
        }
        // If neither the argument nor the hint gives a level, L is used.
        this.errorCorrection = (errorCorrection == null) ? f_2.L : errorCorrection;

        // MARGIN is taken out of the map so the encoder draws no quiet zone itself; this writer
        // places the modules at margin*size instead.
        if (this.hints.containsKey(g_2.MARGIN)) {
            margin = (Integer) this.hints.get(g_2.MARGIN);
            this.hints.remove(g_2.MARGIN);
        } else {
            margin = 0;
        }
    }
}
