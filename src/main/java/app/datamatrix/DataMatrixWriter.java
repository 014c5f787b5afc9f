/*
 * Turns a string into a Data Matrix symbol and then into a scaled BitMatrix. encode checks the
 * arguments and reads optional hints. It converts the text to codewords with MinimalEncoder when
 * the compact hint is set, or with HighLevelEncoder otherwise, then picks a SymbolInfo from the
 * codeword count, runs encodeECC200 and lets DefaultPlacement arrange the bits. encodeMatrix adds
 * the fixed edge patterns, and renderMatrix scales and centres the result in the requested size.
 */
package app.datamatrix;

import common.BitMatrix;

import com.syrovia.zxing.BarcodeFormat;
import com.syrovia.zxing.Dimension;
import com.syrovia.zxing.EncodeHintType;
import com.syrovia.zxing.Writer;

import encoder.DefaultPlacement;
import encoder.ErrorCorrection;
import encoder.HighLevelEncoder;
import encoder.MinimalEncoder;
import encoder.SymbolInfo;
import encoder.SymbolShapeHint;

import qrencoder.ByteMatrix;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders a Data Matrix code as a BitMatrix.
 *
 */
public final class DataMatrixWriter implements Writer {

  @Override
  public BitMatrix encode(String contents,
                                  BarcodeFormat format,
                                  int width,
                                  int height,
                                  Map<EncodeHintType, ?> hints) {
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' +
                                         height);
    }

    // Defaults used when hints is null or lacks a key: no shape constraint, no size bounds, no
    // forced C40 and no charset.
    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    Dimension minSize = null;
    Dimension maxSize = null;
    boolean forceC40 = false;
    Charset  charset = null;
    if (hints != null) {
      // Shape and size hints must hold SymbolShapeHint and Dimension objects; other types fail the
      // cast with ClassCastException.
      SymbolShapeHint requestedShape = hints.get(EncodeHintType.DATA_MATRIX_SHAPE) ==
          null ? null : (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize =
          hints.get(EncodeHintType.MIN_SIZE) == null ? null : (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      Dimension requestedMaxSize =
          hints.get(EncodeHintType.MAX_SIZE) == null ? null : (Dimension) hints.get(EncodeHintType.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
      // Boolean hints are read through toString and parseBoolean, so both Boolean.TRUE and the
      // string "true" turn them on, and any other value counts as false.
      if (hints.containsKey(EncodeHintType.DATA_MATRIX_COMPACT) &&
          Boolean.parseBoolean(hints.get(EncodeHintType.DATA_MATRIX_COMPACT).toString())) {
        boolean gs1Format =
            hints.containsKey(EncodeHintType.GS1_FORMAT) &&
                Boolean.parseBoolean(hints.get(EncodeHintType.GS1_FORMAT).toString());
        if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        	charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        }
        // With the GS1 flag the encoder receives the group separator character, otherwise -1. This
        // branch returns early, so FORCE_C40 is never read when compact is on.
        String codewords =
            MinimalEncoder.encodeHighLevel(contents, charset, gs1Format ? '\u001D' : -1, shape);
        SymbolInfo symbolInfo =
            SymbolInfo.lookup(codewords.length(), shape, minSize, maxSize, true);
        String codewords2 = ErrorCorrection.encodeECC200(codewords, symbolInfo);

        // The placement grid uses the symbol's data width and height, without the edge modules
        // that encodeMatrix adds later.
        DefaultPlacement encoder = new DefaultPlacement(codewords2, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
        encoder.place();
        return encodeMatrix(encoder, symbolInfo, width, height);
      }
      if (hints.containsKey(EncodeHintType.FORCE_C40)) {
        forceC40 = Boolean.parseBoolean(hints.get(EncodeHintType.FORCE_C40).toString());
      }
    }

    String codewords;
    // On the default path HighLevelEncoder also receives the shape, the size bounds and the
    // forceC40 flag.
    codewords = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize, forceC40);

    SymbolInfo symbolInfo = SymbolInfo.lookup(codewords.length(), shape, minSize, maxSize, true);
    String codewords3 = ErrorCorrection.encodeECC200(codewords, symbolInfo);

    DefaultPlacement encoder = new DefaultPlacement(codewords3, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    encoder.place();
    return encodeMatrix(encoder, symbolInfo, width, height);
  }
  
  @Override
  public BitMatrix encode(String contents,
      BarcodeFormat format,
      int width,
      int height) {
	  return encode(contents, format, width, height, null);
  }

  public DataMatrixWriter() {
  }

  public DataMatrixWriter(int ignored) {
  }

  /**
   * Copies the placed bits into a ByteMatrix of full symbol size and frames each data region with
   * four edges: a top row alternating on and off starting on, a solid left column, a right column
   * that is on for even data rows, and a solid bottom row. Example: a single 8x8 region gives 1 +
   * 8 + 1 = 10 rows and 10 columns.
   */
  public static BitMatrix encodeMatrix(DefaultPlacement encoder,
                                                     SymbolInfo symbolInfo,
                                                     int width,
                                                     int height) {
    int symbolWidth = symbolInfo.getSymbolDataWidth();
    int symbolHeight = symbolInfo.getSymbolDataHeight();

    ByteMatrix matrix =
        new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

    // matrixY runs ahead of y by the number of edge rows already written, so it is kept
    // separately.
    int matrixY = 0;

    for (int y = 0; y < symbolHeight; y++) {
      // Fill the top edge with alternate 0 / 1
      int matrixX;
      // A top edge row comes before the first row of each region band, e.g. before data rows 0, 8
      // and 16 when regions are 8 high.
      if ((y % symbolInfo.matrixHeight) == 0) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          matrix.set(matrixX, matrixY, (x % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      matrixX = 0;
      for (int x = 0; x < symbolWidth; x++) {
        // Fill the left edge with full 1
        if ((x % symbolInfo.matrixWidth) == 0) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrix.set(matrixX, matrixY, encoder.getBit(x, y));
        matrixX++;
        // Fill the right edge with alternate 0 / 1
        if ((x % symbolInfo.matrixWidth) == (symbolInfo.matrixWidth - 1)) {
          matrix.set(matrixX, matrixY, (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      // Fill the bottom edge with full 1
      if ((y % symbolInfo.matrixHeight) == (symbolInfo.matrixHeight - 1)) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrixY++;
      }
    }

    return renderMatrix(matrix, width, height);
  }

  /**
   * Scales by the largest whole factor that fits both axes and centres the result. Example: a
   * 10x10 symbol asked at 45x32 gives multiple min(4, 3) = 3, left padding (45 - 30) / 2 = 7 and
   * top padding (32 - 30) / 2 = 1 in a 45x32 output.
   */
  public static BitMatrix renderMatrix(ByteMatrix matrix,
                                                     int width,
                                                     int height) {
    int matrixWidth = matrix.width;
    int matrixHeight = matrix.height;
    // A requested size of zero, or one smaller than the symbol, is raised to the symbol size, so
    // multiple is at least 1.
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);

    int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
    int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

    BitMatrix output;

    // remove padding if requested width and height are too small
    if (height < matrixHeight || width < matrixWidth) {
      // If either side is too small, the output is exactly the symbol at factor 1. For example,
      // 5x40 requested for a 10x10 symbol gives a 10x10 matrix with no padding.
      leftPadding = 0;
      topPadding = 0;
      output = new BitMatrix(matrixWidth, matrixHeight);
    } else {
      output = new BitMatrix(width, height);
    }

    output.clear();

    for (int matrixY = 0, outputY = topPadding; matrixY < matrixHeight; matrixY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int matrixX = 0, outputX = leftPadding; matrixX < matrixWidth; matrixX++, outputX += multiple) {
        // Only cells equal to 1 become on, each as a multiple-by-multiple square; all other cells
        // stay clear after the earlier clear().
        if (matrix.get(matrixX, matrixY) == 1) {
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }

}
