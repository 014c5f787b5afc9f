package com.syrovia.editor.label.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.myshop.constant.Constants;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.print.PrintContentBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.label.LabelParams;
import app.shop.LabelPrintUtils;

/** Controls bound to a goods field or a spreadsheet column print the value given for this print. */
@RunWith(RobolectricTestRunner.class)
public class PerPrintValuesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A label with a Code 128 barcode and a QR code, both bound to data fields. */
    private static LabelControlBase boundLabel(String barcodeField, String qrField) {
        LabelControlBase label = LabelControlBase.createFromModel(null, new LabelParams(false));
        label.setLogicalWidth(60.0F);
        label.setLogicalHeight(40.0F);

        BarcodeControl barcode = new BarcodeControl(label.getEnvironment());
        barcode.setEnum(BarcodeControl.barcodeTypeProperty, BarcodeControl.BarcodeType.CODE128);
        barcode.setIntValue(BarcodeControl.barcodeFlagsProperty, 0);
        barcode.setContent("TEMPLATE");
        barcode.setX(2.0F);
        barcode.setY(2.0F);
        barcode.setLogicalWidth(56.0F);
        barcode.setLogicalHeight(12.0F);
        label.addChild(barcode);

        QRCodeControl qr = new QRCodeControl(label.getEnvironment());
        qr.setContent("template");
        qr.setX(20.0F);
        qr.setY(17.0F);
        qr.setLogicalWidth(20.0F);
        qr.setLogicalHeight(20.0F);
        label.addChild(qr);

        barcode.setContentType(ContentControl.ContentType.Excel);
        barcode.setDataColumnName(barcodeField);
        qr.setContentType(ContentControl.ContentType.Excel);
        qr.setDataColumnName(qrField);
        return label;
    }

    /** Decodes the page laid on white paper (LabelView renders on a transparent page). */
    private static String decode(Bitmap page, BarcodeFormat format) throws Exception {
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
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }

    @Test
    public void goodsFieldsReachTheBoundControls() throws Exception {
        LabelControlBase label = boundLabel(Constants.GOODS_BAR_CODE_KEY_LIST.get(0), Constants.GOODS_NAME_KEY_LIST.get(0));
        GoodsInfoBean goods = new GoodsInfoBean();
        goods.setCode("6901234567");
        goods.setGoodsName("Green Tea 500ml");

        // As GoodsPrintActivity: content list from the label's field groups, then key -> value onto the label.
        Map<String, String> values = new HashMap<>();
        for (PrintContentBean bean : LabelPrintUtils.buildGoodsPrintContents(label.getControlGroups(), "Shop", goods, null, false)) {
            values.put(bean.getK(), bean.getV());
        }
        label.clearPrintValues();
        label.applyPrintValues(values);

        Bitmap page = label.renderBitmap(true);
        assertEquals("6901234567", decode(page, BarcodeFormat.CODE_128));
        assertEquals("Green Tea 500ml", decode(page, BarcodeFormat.QR_CODE));
    }

    @Test
    public void spreadsheetColumnsGiveEachPrintItsRow() throws Exception {
        File csv = tmp.newFile("goods.csv");
        Files.write(csv.toPath(), "code,name\nA-1001,Apple\nB-2002,Pear\n".getBytes(StandardCharsets.UTF_8));
        String file = new File(tmp.getRoot(), "shelf.wdfx").getPath();
        assertTrue(boundLabel("code", "name").saveAs(file, false));
        LabelView view = new LabelView(RuntimeEnvironment.getApplication());
        assertTrue(view.loadLabel(file));
        LabelControlBase label = view.getLabelControl();
        assertTrue(label.openDataSheet(csv.getPath()));

        // As cloud.print.PrintManager.print: page n is rendered n pages on from the shown row, then shown.
        Bitmap first = view.renderToBitmap(LabelControl.DrawMode.Print, 0);
        assertEquals("A-1001", decode(first, BarcodeFormat.CODE_128));
        assertEquals("Apple", decode(first, BarcodeFormat.QR_CODE));
        Bitmap second = view.renderToBitmap(LabelControl.DrawMode.Print, 1);
        assertEquals("B-2002", decode(second, BarcodeFormat.CODE_128));
        assertEquals("Pear", decode(second, BarcodeFormat.QR_CODE));

        assertTrue(label.movePage(1));
        assertEquals("Pear", decode(view.renderToBitmap(LabelControl.DrawMode.Print, 0), BarcodeFormat.QR_CODE));
    }
}
