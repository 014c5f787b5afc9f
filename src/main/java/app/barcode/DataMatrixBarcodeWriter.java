/*
 * Encodes content as a Data Matrix symbol with zxing's DataMatrixWriter, passing along the
 * requested size and the per-call hints from prepareHints. A MARGIN hint is taken out of the hints
 * map at construction and kept in margin, so the encoder never sees it and the margin only
 * enlarges the reported code size.
 */
package app.barcode;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Map;

import com.google.zxing.common.BitMatrix;

public class DataMatrixBarcodeWriter extends BarcodeWriter {
    /**
     * Modules of blank border per side; counted in codeWidth and codeHeight but not drawn into the
     * returned matrix.
     */
    public final int margin;
    @Override
    public EncodeResult encode(String content, int width, int height) {
        EncodeRequest request = createRequest(content);
        content = request.content;
        try {
            BitMatrix bm = new DataMatrixWriter().encode(content, BarcodeFormat.DATA_MATRIX, width, height, prepareHints(content));

            // The margin is added on both sides: a 10-module matrix with margin 2 reports 14.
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
        return (TextUtils.isEmpty(content) ? " " : content);
    }

    @Override
    public EncodeRequest createRequest(String content) {
        return new EncodeRequest(BarcodeFormat.DATA_MATRIX, normalizeContents(content));
    }

    public DataMatrixBarcodeWriter() {
        this(null, null);
    }

    public DataMatrixBarcodeWriter(SymbolShapeHint option) {
        this(option, null);
    }

    public DataMatrixBarcodeWriter(Map<EncodeHintType, Object> hints) {
        this(null, hints);
    }

    /**
     * The shape hint, if given, is written into this.hints, which may be the shared defaultHints.
     */
    public DataMatrixBarcodeWriter(SymbolShapeHint option, Map<EncodeHintType, Object> hints) {
        super(hints);
        if (option != null) {
            this.hints.put(EncodeHintType.DATA_MATRIX_SHAPE, option);
        }

        if (this.hints.containsKey(EncodeHintType.MARGIN)) {
            margin = (Integer) this.hints.get(EncodeHintType.MARGIN);
            this.hints.remove(EncodeHintType.MARGIN);
        } else {
            margin = 0;
        }
    }
}
