/*
 * Encodes content as a PDF417 symbol with zxing's PDF417Writer at the requested size, using the
 * hints from prepareHints.
 */
package app.barcode;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.util.Map;

import com.google.zxing.common.BitMatrix;

public class Pdf417BarcodeWriter extends BarcodeWriter {
    public final int margin;
    @Override
    public EncodeResult encode(String content, int width, int height) {
        EncodeRequest request = createRequest(content);
        content = request.content;
        try {
            BitMatrix bm = new com.google.zxing.pdf417.PDF417Writer().encode(content, BarcodeFormat.PDF_417, width, height, prepareHints(content));
            int codeWidth = bm.getWidth() + (margin << 1);
            int codeHeight = bm.getHeight() + (margin << 1);
            return new EncodeResult(request, width, height, codeWidth, codeHeight, bm);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new EncodeResult(request, width, height, 0, 0, null);
        }
    }

    @Override
    public String normalizeContents(String content) {
        // Empty or null content becomes a single space, so the encoder always gets at least one
        // character.
        return (TextUtils.isEmpty(content) ? " " : content);
    }

    @Override
    public EncodeRequest createRequest(String content) {
        return new EncodeRequest(BarcodeFormat.PDF_417, normalizeContents(content));
    }

    public Pdf417BarcodeWriter() {
        this(null);
    }

    public Pdf417BarcodeWriter(Map<EncodeHintType, Object> hints) {
        super(hints);

        // The caller's margin is kept in margin and the hint is overwritten with 0 rather than
        // removed, so zxing's writer adds no margin of its own; margin only enlarges codeWidth and
        // codeHeight, e.g. margin 3 adds 6 to each.
        if (this.hints.containsKey(EncodeHintType.MARGIN)) {
            margin = (Integer) this.hints.get(EncodeHintType.MARGIN);
            this.hints.put(EncodeHintType.MARGIN, 0);
        } else {
            margin = 0;
        }
    }
}
