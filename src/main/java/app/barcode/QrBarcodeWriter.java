/*
 * Encodes content with zxing's QR Encoder at a fixed error-correction level, then scales the
 * module grid itself: each module becomes a size-by-size block, offset by margin blocks on every
 * side. Level and margin are resolved once in the constructor from arguments or hints, and MARGIN
 * is then removed from the hints map. When a requested size is too small for the code plus margin,
 * the result reports the needed code size with no matrix.
 */
package app.barcode;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

public class QrBarcodeWriter extends BarcodeWriter {
    public final ErrorCorrectionLevel errorCorrection;
    public final int margin;

    // Rolling hash over the UTF-8 bytes; empty input yields 1024, otherwise a value above 1024.
    public static int hashContent(String content) {
        // Worked value: "A" (byte 65) gives 11 + 65*3 + 4660 + (4660 >>> 5 = 145) = 5011, returned
        // as 5011 + 1025 = 6036; the 20-bit mask keeps results within 1025..1049600 even after int
        // overflow.
        if (TextUtils.isEmpty(content)) return 1024;

        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        int hash = 4660;
        for (int i = 0; i < bytes.length; i++) {
            hash = ((i & 1) == 0 ? 11 : 13) + ((bytes[i] & 0xff) * ((i & 2) == 0 ? 3 : 5) + (hash + (hash >>> 5)));
        }
        return (0xfffff & hash) + 1025;
    }

    @Override
    public EncodeResult encode(String content, int width, int height) {
        EncodeRequest request = createRequest(content);

        content = request.content;

        try {
            QRCode code = Encoder.encode(content, errorCorrection, prepareHints(content));
            if (code == null) return new EncodeResult(request, width, height, 0, 0, null);

            ByteMatrix bm = code.getMatrix();
            int xl, yl, size = 0;
            int codeWidth = bm.getWidth();
            int codeHeight = bm.getHeight();
            codeWidth += (margin << 1);
            codeHeight += (margin << 1);
            // A positive width or height smaller than the code plus margin fails here, so the size
            // below can never be 0 when both are positive.
            if (((width > 0) && (codeWidth > width)) || ((height > 0) && (codeHeight > height))) {
                return new EncodeResult(request, width, height, codeWidth, codeHeight, null);
            }

            // One non-positive side means fit the other, at least 1; both positive takes the
            // smaller fit. A 21-module code with margin 4 is 29 wide: width 300, height 0 gives
            // size 10 (290 pixels); width 300, height 200 gives min(10, 6) = 6.
            if (width <= 0) {
                size = Math.max(1, height / codeHeight);
            } else if (height <= 0) {
                size = Math.max(1, width / codeWidth);
            } else {
                size = Math.min(width / codeWidth, height / codeHeight);
            }
            xl = codeWidth * size;
            yl = codeHeight * size;
            BitMatrix out = new BitMatrix(xl, yl);
            xl = margin * size;
            yl = margin * size;

            for (int i = 0, y = yl; i < bm.getHeight(); i++, y += size) {
                for (int j = 0, x = xl; j < bm.getWidth(); j++, x += size) {
                    // Only value 1 is treated as a dark module; every other value stays clear.
                    if (bm.get(j, i) == 1) {
                        out.setRegion(x, y, size, size);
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
    public Map<EncodeHintType, Object> prepareHints(String content) {
        Map<EncodeHintType, Object> ret = super.prepareHints(content);

        // zxing picks its segment modes itself (the fork's ENCODING_SEGMENT hint has no zxing key).

        return ret;
    }

    @Override
    public String normalizeContents(String content) {
        return (TextUtils.isEmpty(content) ? " " : content);
    }

    @Override
    public EncodeRequest createRequest(String content) {
        return new EncodeRequest(BarcodeFormat.QR_CODE, normalizeContents(content));
    }

    public QrBarcodeWriter() {
        this(null, -1, 0);
    }

    public QrBarcodeWriter(ErrorCorrectionLevel errorCorrection) {
        this(errorCorrection, -1, 0);
    }

    public QrBarcodeWriter(ErrorCorrectionLevel errorCorrection, int watermarkMode, int watermarkSeed) {
        this(errorCorrection, null);

        if (watermarkMode >= 0) {
            // The fork's watermark hints (DT_WATERMARK_MODE/SEED) have no zxing key: not applied.
        }
    }

    public QrBarcodeWriter(Map<EncodeHintType, Object> hints) {
        this(null, hints);
    }

    public QrBarcodeWriter(ErrorCorrectionLevel errorCorrection, Map<EncodeHintType, Object> hints) {
        super(hints);

        // With no argument, an ERROR_CORRECTION hint is used: a level as is, or an Integer
        // indexing L, M, Q, H, so 2 means Q; anything else falls back to L.
        if (errorCorrection == null) {
            Object tag = this.hints.get(EncodeHintType.ERROR_CORRECTION);
            if (tag instanceof ErrorCorrectionLevel) {
                errorCorrection = (ErrorCorrectionLevel) tag;
            } else if (tag instanceof Integer) {
                // An Integer is used as an index into ErrorCorrectionLevel.values(); out-of-range values throw.
                errorCorrection = ErrorCorrectionLevel.values()[(Integer) tag];
            }
        }
        this.errorCorrection = (errorCorrection == null) ? ErrorCorrectionLevel.L : errorCorrection;

        if (this.hints.containsKey(EncodeHintType.MARGIN)) {
            margin = (Integer) this.hints.get(EncodeHintType.MARGIN);
            this.hints.remove(EncodeHintType.MARGIN);
        } else {
            margin = 0;
        }
    }
}
