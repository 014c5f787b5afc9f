package app.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.oned.UPCEReader;
import com.google.zxing.oned.UPCEWriter;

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

    public final BarcodeFormat format;

    @Override
    public EncodeResult encode(String content, int width, int height) {
        EncodeRequest request = createRequest(content);
        content = request.content;

        boolean[] code = null;
        try {
            // The encoder comes from the format and receives the writer's hints. If it throws, the
            // content is retried with Code128Writer, which is also the encoder for formats the switch does
            // not list. The retry gets no hints.
            code = getEncoder().encode(content, hints);
        } catch (Throwable throwable) {
            try {
                code = new Code128Writer().encode(content);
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

            BitMatrix bm = new BitMatrix(scale * code.length, 1);
            for (int i = 0, x = 0; i < code.length; i++, x += scale) {
                if (code[i]) {
                    bm.setRegion(x, 0, scale, 1);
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
        // The encoder may rewrite the content: an EAN/UPC code one digit short gets its check
        // digit. encode and the digits under the bars use request.content.
        content = normalizeContents(content);
        int digits = (format == BarcodeFormat.EAN_13) ? 12 : (format == BarcodeFormat.UPC_A) ? 11
                : (format == BarcodeFormat.EAN_8 || format == BarcodeFormat.UPC_E) ? 7 : -1;
        if (content.length() == digits && content.matches("[0-9]+")) {
            String data = (format == BarcodeFormat.UPC_E) ? UPCEReader.convertUPCEtoUPCA(content + "0").substring(0, 11) : content;
            int sum = 0;
            for (int i = data.length() - 1, w = 3; i >= 0; i--, w = 4 - w) {
                sum += (data.charAt(i) - '0') * w;
            }
            content += (10 - sum % 10) % 10;
        }
        return new EncodeRequest(format, content);
    }

    public OneDimensionalCodeWriter createEncoder() {
        // ISBN is drawn as EAN-13 and ITF-14 as ITF (same bars); zxing has no ECODE-39, CHINA POST,
        // MATRIX-25 or INDUSTRIAL-25 writer.
        switch (format) {
            case CODE_39: return new Code39Writer();
            case ITF: return new ITFWriter();

            case EAN_13: return new EAN13Writer();
            case EAN_8: return new EAN8Writer();
            case UPC_A: return new OneDimensionalCodeWriter() {
                // UPC-A is EAN-13 with a leading 0, as zxing's UPCAWriter encodes it.
                @Override
                public boolean[] encode(String contents) {
                    return new EAN13Writer().encode("0" + contents);
                }
            };
            case UPC_E: return new UPCEWriter();

            case CODABAR: return new CodaBarWriter();
            case CODE_93: return new Code93Writer();
        }
        return new Code128Writer();
    }

    public OneDimensionalCodeWriter getEncoder() {
        // A fresh encoder is built on every call; encode hands it this writer's hints.
        return createEncoder();
    }

    public boolean canEncode(String content) {
        {
            try {
                // Only the Code128Writer encoder is tried here, the same one encode falls back to. A null or
                // empty module array counts as not encodable.
                boolean[] code = new Code128Writer().encode(content);
                return ((code != null) && (code.length > 0));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return false;
    }

    public static Bitmap toScaledBitmap(BitMatrix matrix, int scale) {
        return renderBars(matrix, scale, Color.BLACK, Color.WHITE);
    }

    /**
     * Colours row 0 of the matrix, then copies it into the other rows. `scale` is the bitmap
     * height in rows and must be at least 1, or createBitmap throws.
     */
    public static Bitmap renderBars(BitMatrix matrix, int scale, int color1, int color2) {
        int w = matrix.getWidth();
        int[] pixels = new int[w * scale];
        int x, y;
        for (x = 0; x < w; x++) {
            pixels[x] = (matrix.get(x, 0) ? color1 : color2);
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
    public static Bitmap renderRanges(BitMatrix matrix, int scale, int color1, int color2, int colorBg, Iterable<Range> ranges) {
        int w = matrix.getWidth();
        int[] pixels = new int[w * scale];
        int x, y;
        for (x = 0; x < w; x++) {
            pixels[x] = colorBg;
        }

        if (ranges != null) {
            for (Range r : ranges) {
                for (x = r.start + r.length - 1; x >= r.start; x--) {
                    pixels[x] = (matrix.get(x, 0) ? color1 : color2);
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

    public static Bitmap renderRangesOnTransparent(BitMatrix matrix, int height, int color1, int color2, Iterable<Range> ranges) {
        return renderRanges(matrix, height, color1, color2, Color.TRANSPARENT, ranges);
    }

    public OneDimensionalWriter() {
        this(null, null);
    }

    public OneDimensionalWriter(BarcodeFormat format) {
        this(format, null);
    }

    public OneDimensionalWriter(Map<EncodeHintType, Object> hints) {
        this(null, hints);
    }

    public OneDimensionalWriter(BarcodeFormat format, Map<EncodeHintType, Object> hints) {
        super(hints);

        // A null format means CODE_128. The switch has no case for CODE_128, so it is encoded with
        // Code128Writer.
        this.format = (format == null) ? BarcodeFormat.CODE_128 : format;
    }

    /**
     * Row 0 of the matrix as a one-pixel-high bitmap, scale pixels per module, keeping only the
     * modules inside the ranges (the guard bars that reach into the digit row); the rest is
     * transparent.
     */
    public static android.graphics.Bitmap toBitmap(BitMatrix matrix, int scale, int color, int backgroundColor, java.util.List<Range> ranges) {
        int w = matrix.getWidth() * scale;
        int[] pixels = new int[w];
        for (Range r : ranges) {
            for (int x = r.start; x < r.start + r.length && x < matrix.getWidth(); x++) {
                int c = matrix.get(x, 0) ? color : backgroundColor;
                for (int k = 0; k < scale; k++) pixels[x * scale + k] = c;
            }
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, 1, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, 1);
        return bitmap;
    }
}
