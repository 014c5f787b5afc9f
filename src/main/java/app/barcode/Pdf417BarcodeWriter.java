package app.barcode;

import android.text.TextUtils;

import com.syrovia.zxing.g_2;

import java.util.Map;

import a8.b_2;

public class Pdf417BarcodeWriter extends BarcodeWriter {
    public final int margin;
    @Override
    public EncodeResult encode(String content, int width, int height) {
        EncodeRequest request = createRequest(content);
        content = request.content;
        try {
            // Unlike the other 2D writers, this encoder receives the requested width and height.
            b_2 bm = new r8.d_2(0).a(content, com.syrovia.zxing.a_2.PDF_417, width, height, prepareHints(content));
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
        return (TextUtils.isEmpty(content) ? " " : content);
    }

    @Override
    public EncodeRequest createRequest(String content) {
        return new EncodeRequest(com.syrovia.zxing.a_2.PDF_417, normalizeContents(content));
    }

    public Pdf417BarcodeWriter() {
        this(null);
    }

    public Pdf417BarcodeWriter(Map<com.syrovia.zxing.g_2, Object> hints) {
        super(hints);

        // MARGIN is set to 0 rather than removed, so the encoder draws no margin of its own. The
        // margin is added only to the reported size, and a later writer on the same map reads 0.
        if (this.hints.containsKey(g_2.MARGIN)) {
            margin = (Integer) this.hints.get(g_2.MARGIN);
            this.hints.put(g_2.MARGIN, 0);
        } else {
            margin = 0;
        }
    }
}
