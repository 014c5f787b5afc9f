package app.maxicode;

import app.common.BitMatrix;

import app.common.DecoderResult;

import com.syrovia.zxing.BarcodeFormat;
import com.syrovia.zxing.BinaryBitmap;
import com.syrovia.zxing.ChecksumException;
import com.syrovia.zxing.DecodeHintType;
import com.syrovia.zxing.FormatException;
import com.syrovia.zxing.NotFoundException;
import com.syrovia.zxing.Reader;
import com.syrovia.zxing.Result;
import com.syrovia.zxing.ResultMetadataType;
import com.syrovia.zxing.ResultPoint;

import app.decoder.CoAsiaDecoder;

import java.util.Map;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements Reader {

    public static final ResultPoint[] EMPTY_RESULTS = new ResultPoint[0];
    /**
     * The symbol is sampled as a 30-column by 33-row grid. BitMatrix takes width (columns) first.
     */
    public static final int rows = 33;
    public static final int columns = 30;

    public final CoAsiaDecoder decoder = new CoAsiaDecoder();

    public MaxiCodeReader() {
    }

    /**
     * Locates and decodes a MaxiCode in an image.
     *
     * @return result holding the content encoded by the MaxiCode
     * @throws NotFoundException      if a MaxiCode cannot be found
     * @throws FormatException        if a MaxiCode cannot be decoded
     * @throws ChecksumException      if error correction fails
     */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException, ChecksumException {

        // Only a pure, unrotated image is handled. A bitmap without black pixels throws
        // NotFoundException.
        BitMatrix bits = extractMatrix(image.getBlackMatrix());

        DecoderResult decoderResult = decoder.decode(bits, hints);
        // No result points are reported, because extraction only reads the grid and never locates
        // finder patterns.
        Result result = new Result(decoderResult.text, decoderResult.rawBytes, EMPTY_RESULTS, BarcodeFormat.MAXICODE);
        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
        // Nothing to do here
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it. This is a specialized method that works exceptionally fast in this special
     * case.
     */
    private static BitMatrix extractMatrix(BitMatrix image) throws NotFoundException {
        // Holds left, top, width and height of the black area, or null when there is none.
        int[] enclosingRectangle = image.getEnclosingRectangle();
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        // Now just read off the bits
        BitMatrix bits = new BitMatrix(MaxiCodeReader.columns, MaxiCodeReader.rows);
        for (int y = 0; y < MaxiCodeReader.rows; y++) {
            // Samples the middle of each row: with a height of 330, row 0 reads 165 / 33 = 5
            // pixels below top.
            int iy = top + Math.min((y * height + height / 2) / MaxiCodeReader.rows, height - 1);
            for (int x = 0; x < MaxiCodeReader.columns; x++) {
                // Odd rows are offset by half a module
                int ix = left + Math.min((x * width + width / 2 + (y & 0x01) * width / 2) / MaxiCodeReader.columns, width - 1);
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

}
