/*
 * Checks that a label's barcode and QR code, once switched to the Excel content type and bound to
 * a column name, print the value supplied for that print. boundLabel rebinds the first two
 * controls of LabelControlBaseTest's label. One test feeds goods values in through
 * applyPrintValues. The other saves and reloads the label, opens a CSV sheet, and renders pages by
 * offset. Each rendered bitmap is decoded back to text, so the assertions compare decoded content
 * rather than pixels.
 */
package com.syrovia.editor.label.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.myshop.constant.Constants;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.print.PrintContentBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.shop.LabelPrintUtils;

/** Controls bound to a goods field or a spreadsheet column print the value given for this print. */
@RunWith(RobolectricTestRunner.class)
public class PerPrintValuesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** LabelControlBaseTest's label, with its Code 128 barcode and QR code bound to data fields. */
    private static LabelControlBase boundLabel(String barcodeField, String qrField) {
        // The casts rely on buildLabel putting the Code 128 barcode at index 0 and the QR code at
        // index 1; reordering that label breaks both tests here.
        LabelControlBase label = LabelControlBaseTest.buildLabel();
        ContentControl barcode = (ContentControl) label.getControlList().get(0);
        ContentControl qr = (ContentControl) label.getControlList().get(1);
        barcode.setContentType(ContentControl.ContentType.Excel);
        barcode.setDataColumnName(barcodeField);
        qr.setContentType(ContentControl.ContentType.Excel);
        qr.setDataColumnName(qrField);
        return label;
    }

    private static String decode(Bitmap page, BarcodeFormat format) throws Exception {
        return LabelControlBaseTest.decode(page, format).getText();
    }

    @Test
    public void goodsFieldsReachTheBoundControls() throws Exception {
        // The first key of each constant list is used as the column name, so
        // buildGoodsPrintContents maps the goods code and name onto exactly these two controls.
        LabelControlBase label = boundLabel(Constants.GOODS_BAR_CODE_KEY_LIST.get(0), Constants.GOODS_NAME_KEY_LIST.get(0));
        GoodsInfoBean goods = new GoodsInfoBean();
        goods.setCode("6901234567");
        goods.setGoodsName("Green Tea 500ml");

        // As GoodsPrintActivity: content list from the label's field groups, then key -> value onto the label.
        Map<String, String> values = new HashMap<>();
        for (PrintContentBean bean : LabelPrintUtils.buildGoodsPrintContents(label.getControlGroups(), "Shop", goods, null, false)) {
            values.put(bean.getK(), bean.getV());
        }
        // Clearing comes before applying, so the page shows only the values from this map.
        label.clearPrintValues();
        label.applyPrintValues(values);

        Bitmap page = label.renderBitmap(true);
        assertEquals("6901234567", decode(page, BarcodeFormat.CODE_128));
        assertEquals("Green Tea 500ml", decode(page, BarcodeFormat.QR_CODE));
    }

    @Test
    public void spreadsheetColumnsGiveEachPrintItsRow() throws Exception {
        File csv = tmp.newFile("goods.csv");
        // A header and two data rows: row 0 is A-1001/Apple, row 1 is B-2002/Pear, under the same
        // column names given to boundLabel.
        Files.write(csv.toPath(), "code,name\nA-1001,Apple\nB-2002,Pear\n".getBytes(StandardCharsets.UTF_8));
        String file = new File(tmp.getRoot(), "shelf.wdfx").getPath();
        // Saving and reloading through LabelView checks that the Excel binding and column names
        // survive the file round trip, not just the in-memory label.
        assertTrue(boundLabel("code", "name").saveAs(file, false));
        LabelView view = new LabelView(RuntimeEnvironment.getApplication());
        assertTrue(view.loadLabel(file));
        LabelControlBase label = view.getLabelControl();
        // The sheet is opened on the label the view loaded, because that is the one renderToBitmap
        // draws.
        assertTrue(label.openDataSheet(csv.getPath()));

        // As cloud.print.PrintManager.print: page n is rendered n pages on from the shown row, then shown.
        Bitmap first = view.renderToBitmap(LabelControl.DrawMode.Print, 0);
        assertEquals("A-1001", decode(first, BarcodeFormat.CODE_128));
        assertEquals("Apple", decode(first, BarcodeFormat.QR_CODE));
        Bitmap second = view.renderToBitmap(LabelControl.DrawMode.Print, 1);
        assertEquals("B-2002", decode(second, BarcodeFormat.CODE_128));
        assertEquals("Pear", decode(second, BarcodeFormat.QR_CODE));

        // After movePage(1) the shown row is Pear's, so offset 0 now renders what offset 1
        // rendered before: offsets count from the current row, not from the start of the sheet.
        assertTrue(label.movePage(1));
        assertEquals("Pear", decode(view.renderToBitmap(LabelControl.DrawMode.Print, 0), BarcodeFormat.QR_CODE));
    }
}
