package app.barcode;

import android.text.TextUtils;

import com.syrovia.zxing.g_2;

import g8.m_2;

import java.util.Map;

import a8.b_2;

public class DataMatrixBarcodeWriter extends BarcodeWriter {
    public final int margin;
    @Override
    public EncodeResult encode(String content, int width, int height) {
        EncodeRequest request = createRequest(content);
        content = request.content;
        try {
            b_2 bm = new d8.b_2(0).a(content, com.syrovia.zxing.a_2.DATA_MATRIX, width, height, prepareHints(content));

            // The margin counts on both sides but only in the reported size. The matrix itself is
            // not padded; for example, a 16x16 matrix with margin 2 reports 20x20.
            int codeWidth = bm.a + (margin << 1);
            int codeHeight = bm.b + (margin << 1);
            return new EncodeResult(request, width, height, codeWidth, codeHeight, bm);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new EncodeResult(request, width, height, 0, 0, null);
        }
    }

    @Override
    public String normalizeContents(String content) {
        // Empty content becomes one space, so the encoder never receives an empty string.
        return (TextUtils.isEmpty(content) ? " " : content);
    }

    @Override
    public EncodeRequest createRequest(String content) {
        return new EncodeRequest(com.syrovia.zxing.a_2.DATA_MATRIX, normalizeContents(content));
    }

    public DataMatrixBarcodeWriter() {
        this(null, null);
    }

    public DataMatrixBarcodeWriter(m_2 option) {
        this(option, null);
    }

    public DataMatrixBarcodeWriter(Map<com.syrovia.zxing.g_2, Object> hints) {
        this(null, hints);
    }

    public DataMatrixBarcodeWriter(m_2 option, Map<com.syrovia.zxing.g_2, Object> hints) {
        super(hints);

        // MARGIN is taken out of the map, so the encoder never sees it. A later writer on the same
        // map gets margin 0. A MARGIN value that is not an Integer throws ClassCastException.
        if (this.hints.containsKey(g_2.MARGIN)) {
            margin = (Integer) this.hints.get(g_2.MARGIN);
            this.hints.remove(g_2.MARGIN);
        } else {
            margin = 0;
        }
    }
}
