/*
 * Defines the common contract of the barcode writers: each subclass turns raw content into a
 * normalized string, wraps it in an EncodeRequest, encodes it, and returns an EncodeResult holding
 * the request, the requested and computed sizes, and a matrix. The hints map is fixed at
 * construction, falling back to the shared defaultHints when none is given, and prepareHints
 * copies it per call, adding a charset chosen from the normalized content. Static helpers paint a
 * BitMatrix into an ARGB bitmap and test whether text fits in ISO-8859-1.
 */
package app.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import com.google.zxing.common.BitMatrix;

/**
 * The shared base for all writers. Subclasses normalize empty content, wrap it in a request, and
 * encode it into a BitMatrix matrix.
 */
public abstract class BarcodeWriter {
    /**
     * Immutable description of what is encoded: the format, the already normalized content, and
     * guard and quiet-zone flags; the copy constructors below each replace one or two of these and
     * carry the rest over.
     */
    public static class EncodeRequest {
        public final BarcodeFormat format;
        public final String content;
        public final boolean prefixGuard, suffixGuard;
        public final boolean leftQuiet, rightQuiet;

        public EncodeRequest(BarcodeFormat format, String content) {
            this(format, content, false, false, false, false);
        }

        public boolean hasAnyQuietZone() {
            return leftQuiet || rightQuiet;
        }

        public boolean hasAnyGuard() {
            return prefixGuard || suffixGuard;
        }

        /**
         * In this five-argument form the single guard flag sets prefixGuard, and suffixGuard is
         * always false.
         */
        public EncodeRequest(BarcodeFormat format, String content, boolean prefixGuard, boolean leftQuiet, boolean rightQuiet) {
            this(format, content, prefixGuard, false, leftQuiet, rightQuiet);
        }

        public EncodeRequest(BarcodeFormat format, String content, boolean prefixGuard, boolean suffixGuard, boolean leftQuiet, boolean rightQuiet) {
            this.format = format;
            this.content = content;
            this.prefixGuard = prefixGuard;
            this.suffixGuard = suffixGuard;
            this.leftQuiet = leftQuiet;
            this.rightQuiet = rightQuiet;
        }

        public EncodeRequest(EncodeRequest request, BarcodeFormat format) {
            this(format, request.content, request.prefixGuard, request.suffixGuard, request.leftQuiet, request.rightQuiet);
        }

        public EncodeRequest(EncodeRequest request, boolean suffixGuard) {
            this(request.format, request.content, request.prefixGuard, suffixGuard, request.leftQuiet, request.rightQuiet);
        }

        public EncodeRequest(EncodeRequest request, String content, boolean suffixGuard) {
            this(request.format, content, request.prefixGuard, suffixGuard, request.leftQuiet, request.rightQuiet);
        }

        public EncodeRequest(EncodeRequest request, String content, boolean prefixGuard, boolean suffixGuard) {
            this(request.format, content, prefixGuard, suffixGuard, request.leftQuiet, request.rightQuiet);
        }
    }
    /**
     * This is one mutable map shared by every writer built without hints. The subclass
     * constructors write to it or remove keys from it, and those changes reach all such
     * writers.
     */
    public static Map<EncodeHintType, Object> defaultHints = new HashMap<EncodeHintType, Object>();

    public static Bitmap toBitmap(BitMatrix matrix) {
        return renderBitmap(matrix, Color.BLACK, Color.WHITE);
    }

    /**
     * Set modules get color1 and clear ones get color2, written row by row with offset = y * w;
     * for a 3x2 matrix, module (1,1) lands at index 4.
     */
    public static Bitmap renderBitmap(BitMatrix matrix, int color1, int color2) {
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        int x, y, offset;
        for (y = 0, offset = 0; y < h; y++, offset += w) {
            for (x = 0; x < w; x++) {
                pixels[offset + x] = (matrix.get(x, y) ? color1 : color2);
            }
        }

        Bitmap ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        ret.setPixels(pixels, 0, w, 0, 0, w, h);
        return ret;
    }

    /**
     * True for null, empty, or text whose every char is below U+0100; é (U+00E9) passes, while €
     * (U+20AC) or any surrogate half fails.
     */
    public static boolean isLatin1(String content) {
        return (TextUtils.isEmpty(content) || !Pattern.compile("[\\u0100-\\uffff]").matcher(content).find());
    }

    public abstract EncodeResult encode(String content, int width, int height);

    /**
     * Passes 0 for both sizes; each subclass's encode decides what a zero size means.
     */
    public EncodeResult encodeDefault(String content) {
        return encode(content, 0, 0);
    }

    public abstract String normalizeContents(String content);

    public abstract EncodeRequest createRequest(String content);

    /**
     * Either the map given to the constructor or defaultHints itself, never a copy, so subclass
     * constructors that edit this.hints edit that map.
     */
    public final Map<EncodeHintType, Object> hints;

    public BarcodeWriter() {
        this(null);
    }

    public BarcodeWriter(Map<EncodeHintType, Object> hints) {
        this.hints = (hints == null) ? defaultHints : hints;
    }

    public Map<EncodeHintType, Object> prepareHints(String content) {
        // The charset is chosen only while the map has none. The choice goes into a copy, so the
        // writer's map keeps no charset picked for earlier content.
        Map<EncodeHintType, Object> ret = new HashMap<EncodeHintType, Object>(hints);
        if (!ret.containsKey(EncodeHintType.CHARACTER_SET)) {
            if (isLatin1(normalizeContents(content))) {
                ret.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
            } else {
                ret.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            }
        }
        return ret;
    }
}
