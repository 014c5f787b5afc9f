/*
 * Holds one encode outcome: the request used, the caller's requested size, the writer's computed
 * code size with margin, and the matrix, which the shown writers set to null on failure.
 */
package app.barcode;

import com.google.zxing.common.BitMatrix;

public class EncodeResult {
    public final BarcodeWriter.EncodeRequest request;
    public final int requestedWidth, requestedHeight;
    public final int codeWidth, codeHeight;
    public final BitMatrix matrix;

    public EncodeResult(BarcodeWriter.EncodeRequest request, int requestedWidth, int requestedHeight, int codeWidth, int codeHeight, BitMatrix matrix) {
        this.request = request;
        this.requestedWidth = requestedWidth;
        this.requestedHeight = requestedHeight;
        this.codeWidth = codeWidth;
        this.codeHeight = codeHeight;
        this.matrix = matrix;
    }
}
