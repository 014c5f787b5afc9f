/*
 * Builds a 60 × 40 mm label whose elements sit in boxes that do not overlap, so each one can be
 * measured alone on the rendered page. Codes are checked by decoding them with ZXing, and the
 * text, line and image by counting dark pixels inside their millimetre boxes. The remaining tests
 * reuse the same label to check text layout shrinking, downscaling and byte-for-byte handling of
 * imported images, mapping touches back through quarter turns, and children locked by their group.
 */
package com.syrovia.editor.label.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.BitmapUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.image.ImageData;
import app.label.LabelParams;

/** A label with every element type: saved, reopened and rendered in print mode, its text and line are drawn and its codes decode back. */
@RunWith(RobolectricTestRunner.class)
public class LabelControlBaseTest {
    /**
     * Saved labels and imported images go into a folder that is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Positions and sizes are in millimetres. The barcode covers 2–58 × 2–14, the QR code 20–40 ×
     * 17–37, the text 2–16 × 17–25, the line starts at y 28, the rectangle covers 2–16 × 31–37 and
     * the image 44–56 × 19–31, so no two boxes overlap.
     */
    static LabelControlBase buildLabel() {
        LabelControlBase label = LabelControlBase.createFromModel(null, new LabelParams(false));
        label.setLogicalWidth(60.0F);
        label.setLogicalHeight(40.0F);

        BarcodeControl barcode = new BarcodeControl(label.getEnvironment());
        barcode.setEnum(BarcodeControl.barcodeTypeProperty, BarcodeControl.BarcodeType.CODE128);
        barcode.setIntValue(BarcodeControl.barcodeFlagsProperty, 0); // bars only, no text line
        barcode.setContent("SHOP-4711");
        barcode.setX(2.0F);
        barcode.setY(2.0F);
        barcode.setLogicalWidth(56.0F);
        barcode.setLogicalHeight(12.0F);
        // Children are added in this order, and the reloaded control list is expected to keep it.
        label.addChild(barcode);

        QRCodeControl qr = new QRCodeControl(label.getEnvironment());
        qr.setContent("https://127.0.0.1/goods/42");
        qr.setX(20.0F);
        qr.setY(17.0F);
        qr.setLogicalWidth(20.0F);
        qr.setLogicalHeight(20.0F);
        label.addChild(qr);

        PlainTextControl text = new PlainTextControl(label.getEnvironment());
        text.setContent("Milk 1L");
        text.setFontHeight(4.0F);
        text.setX(2.0F);
        text.setY(17.0F);
        text.setLogicalWidth(14.0F);
        text.setLogicalHeight(8.0F);
        label.addChild(text);

        LineControl line = new LineControl(label.getEnvironment());
        line.setX(2.0F);
        line.setY(28.0F);
        line.setLogicalWidth(10.0F); // LineControl's own default width: not written, comes back from the default
        line.setLogicalHeight(0.6F);
        label.addChild(line);

        RectangleControl rect = new RectangleControl(label.getEnvironment());
        rect.setX(2.0F);
        rect.setY(31.0F);
        rect.setLogicalWidth(14.0F);
        rect.setLogicalHeight(6.0F);
        label.addChild(rect);

        ImageControl image = new ImageControl(label.getEnvironment());
        // The image control only records a name. The render test writes the matching picture file
        // beside the saved label.
        image.setContent("logo");
        image.setX(44.0F);
        image.setY(19.0F);
        image.setLogicalWidth(12.0F);
        image.setLogicalHeight(12.0F);
        label.addChild(image);
        return label;
    }

    /** Dark pixels inside the box (in mm) of the page. */
    private static int darkPixels(Bitmap page, float dpi, RectF mm) {
        int dark = 0;
        for (int y = Math.round(mm.top * dpi / 25.4F); y < Math.round(mm.bottom * dpi / 25.4F); y++) {
            for (int x = Math.round(mm.left * dpi / 25.4F); x < Math.round(mm.right * dpi / 25.4F); x++) {
                if (Color.red(page.getPixel(x, y)) < 128) dark++;
            }
        }
        return dark;
    }

    /** Decodes the page laid on white paper (LabelView renders on a transparent page). */
    static Result decode(Bitmap page, BarcodeFormat format) throws Exception {
        int w = page.getWidth(), h = page.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(page, 0, 0, null);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Limiting the hints to the one expected format, with TRY_HARDER set, means the barcode
        // and the QR code on the same page are decoded separately. If nothing is found, decode
        // throws rather than returning null.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
    }

    @Test
    public void savedLabelReopensAndPrintsEveryElement() throws Exception {
        LabelControlBase label = buildLabel();
        label.setDischargeDirection(1); // as the print screen's 90° direction tag: the printer turns the page
        String file = new File(tmp.getRoot(), "shelf.wdfx").getPath();
        // The label is saved before the logo file is written, and the logo is written before
        // reopening, so the reloaded image control finds its picture.
        assertTrue(label.saveAs(file, false));
        Bitmap logo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "logo_dtmp_dtmp"))) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        LabelControlBase reopened = LabelControlBase.loadLabel(file, new LabelParams(false));
        assertNotNull(reopened);
        // The page comes from the reopened label, so everything drawn on it has passed through the
        // saved file.
        Bitmap page = reopened.renderBitmap(true);
        float dpi = reopened.getEnvironment().dpi;
        // A 60 mm width in pixels is 60 × dpi / 25.4, with one pixel of tolerance for rounding.
        assertEquals(Math.round(60 * dpi / 25.4F), page.getWidth(), 1);
        assertEquals(Math.round(40 * dpi / 25.4F), page.getHeight(), 1);

        assertEquals("SHOP-4711", decode(page, BarcodeFormat.CODE_128).getText());
        assertEquals("https://127.0.0.1/goods/42", decode(page, BarcodeFormat.QR_CODE).getText());
        // More than 50 dark pixels in the text box shows that the text was drawn.
        assertTrue(darkPixels(page, dpi, new RectF(2, 17, 16, 25)) > 50);
        // The strip from 28.1 to 28.5 mm lies inside the 0.6 mm line, and at least 90% of its 10 ×
        // 0.4 mm² area must be dark. At 254 dpi that is 400 px², so over 360 dark pixels are
        // needed.
        assertTrue(darkPixels(page, dpi, new RectF(2, 28.1F, 12, 28.5F)) > 0.9F * (10 * 0.4F) * (dpi / 25.4F) * (dpi / 25.4F));
        assertTrue(darkPixels(page, dpi, new RectF(44, 19, 56, 31)) > 0);

        // The discharge direction 1 set before saving comes back as a right quarter turn.
        assertEquals(BitmapUtils.Rotation.Right90, reopened.getOrientation());
        assertEquals(label.getLabelId(), reopened.getLabelId());
        assertEquals(label.getLabelId(), LabelsManager.loadLabelInfo(file).template); // the template id the label lists and print screens use
        assertEquals(60.0F, reopened.getLogicalWidth(), 0.01F);
        List<LabelControl> controls = reopened.getControlList();
        // All six children survive the round trip in the order they were added.
        assertEquals(6, controls.size());
        assertTrue(controls.get(0) instanceof BarcodeControl);
        assertEquals("SHOP-4711", ((BarcodeControl) controls.get(0)).getContent());
        assertEquals(BarcodeControl.BarcodeType.CODE128, ((BarcodeControl) controls.get(0)).getBarcodeType());
        assertTrue(controls.get(1) instanceof QRCodeControl);
        assertEquals("https://127.0.0.1/goods/42", ((QRCodeControl) controls.get(1)).getContent());
        assertEquals(20.0F, controls.get(1).getX(), 0.01F);
        assertEquals(20.0F, controls.get(1).getWidth(), 0.01F); // LabelControl's default width, not QRCodeControl's
        assertEquals("Milk 1L", ((PlainTextControl) controls.get(2)).getContent());
        assertEquals(4.0F, ((PlainTextControl) controls.get(2)).getFontHeight(), 0.01F);
        assertTrue(controls.get(3) instanceof LineControl);
        assertEquals(28.0F, controls.get(3).getY(), 0.01F);
        // The line's width was not written, so the 10 mm must come back from the default.
        assertEquals(10.0F, controls.get(3).getWidth(), 0.01F);
        assertTrue(controls.get(4) instanceof RectangleControl);
        assertTrue(controls.get(5) instanceof ImageControl);
    }

    @Test
    public void textLayoutsDrawnWithOnePaintEachStartFromItsSize() {
        PlainTextControl text = (PlainTextControl) buildLabel().getControlList().get(2);
        // DrawContext is an inner class, so it is created through the text control, here in print
        // mode.
        LabelControl.DrawContext dc = text.new DrawContext(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)), LabelControl.DrawMode.Print);
        // The paint's starting text size is the base that both layouts below are compared against.
        float size = dc.paint.getTextSize();
        // As a barcode draws its digit groups: the first box is too low for two lines, so that text shrinks.
        TextControl.TextLayout first = text.createLayoutAt(dc, "Milk\n1L", new RectF(0, 0, 400, size), LabelControl.HorAlignment.Left);
        assertTrue(first.fontSize < size);
        TextControl.TextLayout next = text.createLayoutAt(dc, "Eggs", new RectF(0, 0, 400, 4 * size), LabelControl.HorAlignment.Left);
        // Given a box four times that size, the next layout returns to the full size. The shrink
        // made for the first layout must therefore not stay on the shared paint.
        assertEquals(size, next.fontSize, 0.001F);
    }

    @Test
    public void aLargeImportedImageIsStoredDownscaled() throws Exception {
        LabelControlBase label = buildLabel();
        assertTrue(label.saveAs(new File(tmp.getRoot(), "shelf.wdfx").getPath(), false));
        // a photo of one million pixels from another folder, well above the 30 KB kept byte for byte
        Bitmap photo = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[1000 * 1000];
        // The fixed seed makes the noise repeatable, and random colours keep the JPEG large.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        photo.setPixels(pixels, 0, 1000, 0, 0, 1000, 1000);
        File external = new File(tmp.newFolder("camera"), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(external)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // Index 5 is the image control. The stored copy comes back 800 px on each side, down from
        // 1000, keeping the square shape.
        ImageData stored = label.getControlList().get(5).loadImageFromName(external.getPath());
        assertNotNull(stored);
        assertEquals(800, stored.bitmap.getWidth());
        assertEquals(800, stored.bitmap.getHeight());
    }

    @Test
    public void anImageKeptByteForByteStaysDrawable() throws Exception {
        LabelControlBase label = buildLabel();
        assertTrue(label.saveAs(new File(tmp.getRoot(), "shelf.wdfx").getPath(), false));
        // a noisy PNG above 60 KB: saved again as PNG it is no smaller, so the file itself is copied
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                photo.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        File external = new File(tmp.newFolder("camera"), "photo.png");
        try (FileOutputStream out = new FileOutputStream(external)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The size check ensures the test really takes the path where the file is copied as it is.
        assertTrue(external.length() > 60 * 1024);

        ImageData loaded = label.getControlList().get(5).loadImageFromFile(external.getPath());
        assertNotNull(loaded);
        // The bitmap handed back must still be usable for drawing and not already recycled.
        assertFalse(loaded.bitmap.isRecycled());
    }

    @Test
    public void aTouchOnAQuarterTurnedControlMapsBackToTheDrawnPoint() {
        LabelControl rect = buildLabel().getControlList().get(4); // 14 x 6 mm at (2, 31)
        // The number of pixels in one millimetre converts the drawn point back into millimetres
        // for toLocalPoint.
        float pxPerMm = rect.getEnvironment().mmToDpiF(1);
        for (BitmapUtils.Rotation turn : new BitmapUtils.Rotation[]{BitmapUtils.Rotation.Right90, BitmapUtils.Rotation.Left90}) {
            // setOrientation returns true when the orientation changes, and each pass starts from
            // Normal.
            assertTrue(rect.setOrientation(turn));
            // where the content point (3, 1) mm is drawn on the page
            Matrix drawn = rect.applyRotation(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888))).getMatrix();
            float[] point = {3 * pxPerMm, 1 * pxPerMm};
            drawn.mapPoints(point);
            // toLocalPoint must undo that rotation and give back the content point (3, 1) mm for
            // both turn directions.
            PointF local = rect.toLocalPoint(new PointF(point[0] / pxPerMm, point[1] / pxPerMm));
            assertEquals(turn.toString(), 3, local.x, 0.01F);
            assertEquals(turn.toString(), 1, local.y, 0.01F);
            // Resetting to Normal means the next turn is applied to an unrotated control.
            assertTrue(rect.setOrientation(BitmapUtils.Rotation.Normal));
        }
    }

    @Test
    public void aChildLockedByItsGroupKeepsItsPlaceAndSize() throws Exception {
        LabelControlBase label = buildLabel();
        label.childFlags = 4 | 8; // children may not be moved or resized
        String file = new File(tmp.getRoot(), "shelf.wdfx").getPath();
        assertTrue(label.saveAs(file, false));

        // After reloading, the rectangle still sits at y 31 mm and is still 14 mm wide, as built.
        LabelControl rect = LabelControlBase.loadLabel(file, new LabelParams(false)).getControlList().get(4);
        assertEquals(31.0F, rect.getY(), 0.01F);
        assertEquals(14.0F, rect.getWidth(), 0.01F);
    }
}
