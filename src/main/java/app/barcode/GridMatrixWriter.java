/*
 * Encodes content as a Grid Matrix symbol through the h8.e_2.a call, after copying the content and
 * any GRID_MATRIX_LAYERS, GRID_MATRIX_ECCLEVEL and GRID_MATRIX_INPUTMODE hints into an h8.b_2
 * object. The input mode given to the constructor is stored into the hints map, and a MARGIN hint
 * is taken out of it into margin. On any exception encode logs it and returns a zero-size result
 * with no matrix.
 */
package app.barcode;

import android.text.TextUtils;

import com.google.zxing.g_2;

import java.util.Map;

import a8.b_2;

public class GridMatrixWriter extends BarcodeWriter {
    public final int margin;

    @Override
    public EncodeResult encode(String content, int width, int height) {
        EncodeRequest request = createRequest(content);
        content = request.content;
        try {
            Map<com.syrovia.zxing.g_2, Object> hints = prepareHints(content);
            h8.b_2 segment = new h8.b_2();
            segment.a = content;
            // Each optional hint is copied only when its key is present; otherwise that field is
            // not assigned here.
            if (hints.containsKey(g_2.GRID_MATRIX_LAYERS)) {
                segment.b = (Integer) hints.get(g_2.GRID_MATRIX_LAYERS);
            }
            if (hints.containsKey(g_2.GRID_MATRIX_ECCLEVEL)) {
                segment.c = (Integer) hints.get(g_2.GRID_MATRIX_ECCLEVEL);
            }
            if (hints.containsKey(g_2.GRID_MATRIX_INPUTMODE)) {
                segment.d = (h8.e_2.b_2) hints.get(g_2.GRID_MATRIX_INPUTMODE);
            }
            b_2 bm = h8.e_2.a(segment);

            // The a and b fields of the result, each plus the margin on both sides, become the
            // reported code size.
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
        return new EncodeRequest(com.syrovia.zxing.a_2.GRID_MATRIX, normalizeContents(content));
    }

    public GridMatrixWriter() {
        this(null, null);
    }

    public GridMatrixWriter(h8.e_2.b_2 inputMode) {
        this(inputMode, null);
    }

    public GridMatrixWriter(Map<com.syrovia.zxing.g_2, Object> hints) {
        this(null, hints);
    }

    public GridMatrixWriter(h8.e_2.b_2 inputMode, Map<com.syrovia.zxing.g_2, Object> hints) {
        super(hints);

        if ((this.hints != null) && (inputMode != null)) {
            this.hints.put(g_2.GRID_MATRIX_INPUTMODE, inputMode);
        }
        if (this.hints.containsKey(g_2.MARGIN)) {
            margin = (Integer) this.hints.get(g_2.MARGIN);
            this.hints.remove(g_2.MARGIN);
        } else {
            margin = 0;
        }
    }
}
