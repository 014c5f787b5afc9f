package com.syrovia.editor.label.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.label.LabelParams;

/** A label with a Code 128 barcode and a QR code: print rendering decodes back; save and reopen keep the controls. */
@RunWith(RobolectricTestRunner.class)
public class LabelControlBaseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static LabelControlBase buildLabel() {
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
        label.addChild(barcode);

        QRCodeControl qr = new QRCodeControl(label.getEnvironment());
        qr.setContent("https://127.0.0.1/goods/42");
        qr.setX(20.0F);
        qr.setY(17.0F);
        qr.setLogicalWidth(20.0F);
        qr.setLogicalHeight(20.0F);
        label.addChild(qr);
        return label;
    }

    private static Result decode(Bitmap bitmap, BarcodeFormat format) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
    }

    @Test
    public void printBitmapDecodesAndSavedLabelReopens() throws Exception {
        LabelControlBase label = buildLabel();
        Bitmap page = label.renderBitmap(true);
        float dpi = label.getEnvironment().dpi;
        assertEquals(Math.round(60 * dpi / 25.4F), page.getWidth(), 1);
        assertEquals(Math.round(40 * dpi / 25.4F), page.getHeight(), 1);

        assertEquals("SHOP-4711", decode(page, BarcodeFormat.CODE_128).getText());
        assertEquals("https://127.0.0.1/goods/42", decode(page, BarcodeFormat.QR_CODE).getText());

        String file = new File(tmp.getRoot(), "shelf.wdfx").getPath();
        assertTrue(label.saveAs(file, false));
        LabelControlBase reopened = LabelControlBase.loadLabel(file, new LabelParams(false));
        assertNotNull(reopened);
        assertEquals(label.getLabelId(), reopened.getLabelId());
        assertEquals(60.0F, reopened.getLogicalWidth(), 0.01F);
        List<LabelControl> controls = reopened.getControlList();
        assertEquals(2, controls.size());
        assertTrue(controls.get(0) instanceof BarcodeControl);
        assertEquals("SHOP-4711", ((BarcodeControl) controls.get(0)).getContent());
        assertEquals(BarcodeControl.BarcodeType.CODE128, ((BarcodeControl) controls.get(0)).getBarcodeType());
        assertTrue(controls.get(1) instanceof QRCodeControl);
        assertEquals("https://127.0.0.1/goods/42", ((QRCodeControl) controls.get(1)).getContent());
        assertEquals(20.0F, controls.get(1).getX(), 0.01F);
        assertEquals("SHOP-4711", decode(reopened.renderBitmap(true), BarcodeFormat.CODE_128).getText());
    }
}
