/*
 * Round-trips generated barcodes through ZXing's MultiFormatReader: each test encodes text with
 * OneDimensionalWriter or QrBarcodeWriter, renders the matrix to a Bitmap and checks that decoding
 * recovers the same format and text. Native graphics mode makes Bitmap and Canvas hold real
 * pixels, without which nothing could decode. The tests also cover the EAN-13 check digit, the
 * fall back to Code 128, a null matrix for a width too small, QR scaling to whole multiples of the
 * code width, and non-Latin text on a reused QR writer.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeWritersTest {
    /**
     * Paints the code onto a white page with a 20 px border, because decoders need a light quiet
     * zone around the symbol, then hands all ARGB pixels to RGBLuminanceSource. decode throws when
     * it finds no code, which fails the test.
     */
    static Result decode(Bitmap code) throws Exception {
        // white quiet zone around the code
        int pad = 20;
        Bitmap page = Bitmap.createBitmap(code.getWidth() + 2 * pad, code.getHeight() + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(page);
        c.drawColor(Color.WHITE);
        c.drawBitmap(code, pad, pad, null);
        int w = page.getWidth(), h = page.getHeight();
        int[] px = new int[w * h];
        page.getPixels(px, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))));
    }

    @Test
    public void code128AndQrDecodeBack() throws Exception {
        EncodeResult bar = new OneDimensionalWriter(BarcodeFormat.CODE_128).encode("SHOP-4711", 300, 0);
        assertNotNull(bar.matrix);
        Result r = decode(OneDimensionalWriter.toScaledBitmap(bar.matrix, 60));
        assertEquals(BarcodeFormat.CODE_128, r.getBarcodeFormat());
        assertEquals("SHOP-4711", r.getText());

        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 2);
        EncodeResult qr = new QrBarcodeWriter(null, hints).encode("https://shop.example/p/42", 200, 200);
        assertNotNull(qr.matrix);
        // The matrix width must be a whole multiple of codeWidth that fits 200: if codeWidth were
        // 29, 200 / 29 is 6 and the width must be 174.
        assertEquals(qr.codeWidth * (200 / qr.codeWidth), qr.matrix.getWidth());
        r = decode(BarcodeWriter.toBitmap(qr.matrix));
        assertEquals(BarcodeFormat.QR_CODE, r.getBarcodeFormat());
        assertEquals("https://shop.example/p/42", r.getText());
    }

    @Test
    public void ean13TextFallsBackToCode128AndTooNarrowGivesNoMatrix() throws Exception {
        EncodeResult ean = new OneDimensionalWriter(BarcodeFormat.EAN_13).encode("690123456789", 0, 0);
        // 95 modules is the standard EAN-13 width: 3 + 42 + 5 + 42 + 3.
        assertEquals(95, ean.codeWidth);
        // The check digit follows from the 12 digits: odd positions 6+0+2+4+6+8 = 26, even
        // positions 9+1+3+5+7+9 = 34, times 3 is 102, total 128, so the check digit is 10 - 8 = 2.
        assertEquals("6901234567892", ean.request.content); // the digits BarcodeControl prints under the bars
        Result r = decode(OneDimensionalWriter.toScaledBitmap(ean.matrix, 60));
        assertEquals(BarcodeFormat.EAN_13, r.getBarcodeFormat());
        assertEquals("6901234567892", r.getText());

        // letters cannot be EAN-13: the writer retries with Code 128
        EncodeResult fallback = new OneDimensionalWriter(BarcodeFormat.EAN_13).encode("ABC", 0, 0);
        r = decode(OneDimensionalWriter.toScaledBitmap(fallback.matrix, 60));
        assertEquals(BarcodeFormat.CODE_128, r.getBarcodeFormat());
        assertEquals("ABC", r.getText());

        // Width 10 is too narrow for this symbol, so no matrix is made and codeHeight stays 1.
        EncodeResult narrow = new OneDimensionalWriter(BarcodeFormat.CODE_128).encode("SHOP-4711", 10, 0);
        assertNull(narrow.matrix);
        assertEquals(1, narrow.codeHeight);
    }

    @Test
    public void qrWriterUsedAgainEncodesWiderTextAsUtf8() throws Exception {
        // One writer encodes two texts in a row, so nothing from the first call may affect the
        // second; the second text holds non-Latin characters that must decode back intact.
        QrBarcodeWriter writer = new QrBarcodeWriter(null, new HashMap<EncodeHintType, Object>());
        assertEquals("SHOP-4711", decode(BarcodeWriter.toBitmap(writer.encode("SHOP-4711", 200, 200).matrix)).getText());
        assertEquals("绿茶 12.5", decode(BarcodeWriter.toBitmap(writer.encode("绿茶 12.5", 200, 200).matrix)).getText());
    }
}
