/*
 * Writes spreadsheet files into a temporary folder and reads them back through Workbook.open. XLSX
 * files are assembled by hand as zip archives of XML parts, XLS files come from the jxl library
 * and CSV files are raw bytes. The XLSX fixture links its parts by relationship ids, from the
 * workbook to the sheet, the sheet to its drawing and the drawing to its media, so reading the
 * image walks that whole chain. The image tests write a file a second time under the same name
 * with a different picture, which checks that extracted images follow the current file content.
 */
package app.sheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The Robolectric runner supplies android.graphics, which png() uses to build the embedded
 * pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbookReadersTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so reusing the same file names
     * across tests does not collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Adds one complete archive entry whose name is its path inside the package, such as
     * xl/workbook.xml.
     */
    static void put(ZipOutputStream z, String name, byte[] data) throws Exception {
        z.putNextEntry(new ZipEntry(name));
        z.write(data);
        z.closeEntry();
    }

    static void put(ZipOutputStream z, String name, String xml) throws Exception {
        put(z, name, xml.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Namespace of the r:id and r:embed attributes that parts use to point at their relationships.
     */
    static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    /**
     * Namespace of the Relationships elements inside the _rels parts.
     */
    static final String PR = "http://schemas.openxmlformats.org/package/2006/relationships";

    /**
     * A 4 x 4 picture filled with one colour, so two colours give two different byte arrays and a
     * test can tell which picture was read back.
     */
    static byte[] png(int color) {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    static void writeGoodsXlsx(File f, byte[] png) throws Exception {
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            // The sheet r:id values are resolved through the workbook relationships part below,
            // where rId1 maps to sheet1.xml (Goods) and rId2 to sheet2.xml (Empty).
            put(z, "xl/workbook.xml", "<workbook xmlns:r=\"" + R + "\"><sheets>"
                    + "<sheet name=\"Goods\" sheetId=\"1\" r:id=\"rId1\"/><sheet name=\"Empty\" sheetId=\"2\" r:id=\"rId2\"/></sheets></workbook>");
            put(z, "xl/_rels/workbook.xml.rels", "<Relationships xmlns=\"" + PR + "\">"
                    + "<Relationship Id=\"rId1\" Target=\"worksheets/sheet1.xml\"/><Relationship Id=\"rId2\" Target=\"worksheets/sheet2.xml\"/></Relationships>");
            // Shared strings are addressed by position: 0 name, 1 price, 2 photo, and 3 a
            // rich-text entry split into two runs that the reader must join into "Green Tea".
            put(z, "xl/sharedStrings.xml", "<sst><si><t>name</t></si><si><t>price</t></si><si><t>photo</t></si>"
                    + "<si><r><t>Green </t></r><r><t>Tea</t></r></si></sst>");
            // Row 1 holds the headers as shared-string indexes 0 to 2. In row 2, A2 is shared
            // string 3, and B2 has no t attribute, so it is read as the plain number 12.5. C2 is
            // left without a value because the picture is anchored there.
            put(z, "xl/worksheets/sheet1.xml", "<worksheet xmlns:r=\"" + R + "\"><sheetData>"
                    + "<row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\" t=\"s\"><v>1</v></c><c r=\"C1\" t=\"s\"><v>2</v></c></row>"
                    + "<row r=\"2\"><c r=\"A2\" t=\"s\"><v>3</v></c><c r=\"B2\"><v>12.5</v></c></row>"
                    + "</sheetData><drawing r:id=\"rId7\"/></worksheet>");
            // An empty sheetData gives the second sheet no content at all.
            put(z, "xl/worksheets/sheet2.xml", "<worksheet><sheetData/></worksheet>");
            put(z, "xl/worksheets/_rels/sheet1.xml.rels", "<Relationships xmlns=\"" + PR + "\">"
                    + "<Relationship Id=\"rId7\" Target=\"../drawings/drawing1.xml\"/></Relationships>");
            // The anchor's col 2 and row 1 are zero-based, which places the picture at C2, read
            // back as data row 1, column 3. The embed id rId1 is resolved in the drawing's own
            // relationships part, so it does not clash with the workbook's rId1.
            put(z, "xl/drawings/drawing1.xml", "<xdr:wsDr xmlns:xdr=\"urn:xdr\" xmlns:a=\"urn:a\" xmlns:r=\"" + R + "\">"
                    + "<xdr:twoCellAnchor><xdr:from><xdr:col>2</xdr:col><xdr:row>1</xdr:row></xdr:from>"
                    + "<xdr:pic><xdr:blipFill><a:blip r:embed=\"rId1\"/></xdr:blipFill></xdr:pic></xdr:twoCellAnchor></xdr:wsDr>");
            // The target is relative to xl/drawings, so it points at xl/media/image1.png.
            put(z, "xl/drawings/_rels/drawing1.xml.rels", "<Relationships xmlns=\"" + PR + "\">"
                    + "<Relationship Id=\"rId1\" Target=\"../media/image1.png\"/></Relationships>");
            put(z, "xl/media/image1.png", png);
        }
    }

    @Test
    public void readsXlsxWithSharedStringsNumbersAndImage() throws Exception {
        File f = tmp.newFile("goods.xlsx");
        writeGoodsXlsx(f, png(Color.RED));
        Workbook book = Workbook.open(f.getPath(), true);
        assertNotNull(book);
        assertEquals(Workbook.FileType.XLSX, book.type);
        assertEquals(2, book.sheets.size());
        // Sheets are numbered from 1 in workbook order, so 1 is Goods.
        Workbook.Sheet sheet = book.getSheet(1);
        assertEquals("Goods", sheet.sheetName);
        // The first row becomes the headers and is not counted, which leaves one data row.
        assertEquals(Arrays.asList("name", "price", "photo"), sheet.headers);
        assertEquals(1, sheet.getRowCount());
        // getText takes a 1-based data row and column: row 1, column 1 is cell A2.
        assertEquals("Green Tea", sheet.getText(1, 1));
        assertEquals("12.5", sheet.getText(1, 2));
        // The image comes back as a path to a file extracted onto the disk.
        String image = sheet.getImage(1, 3);
        assertNotNull(image);
        assertTrue(new File(image).length() > 0);
        assertTrue(sheet.hasImage(3));
        assertTrue(!book.getSheet(2).hasContent());

        // The workbook saved again with another picture under the same media name shows that picture.
        byte[] blue = png(Color.BLUE);
        // The file is rewritten with the same part names and a blue picture under the same media
        // name.
        writeGoodsXlsx(f, blue);
        String reread = Workbook.open(f.getPath(), true).getSheet(1).getImage(1, 3);
        // Byte equality with the blue picture fails if the reader hands back an image extracted on
        // the earlier read.
        assertArrayEquals(blue, Files.readAllBytes(new File(reread).toPath()));
    }

    @Test
    public void readsXlsWrittenByJxl() throws Exception {
        File f = tmp.newFile("goods.xls");
        // jxl cell constructors take a zero-based column first and then a zero-based row.
        jxl.write.WritableWorkbook w = jxl.Workbook.createWorkbook(f);
        jxl.write.WritableSheet s = w.createSheet("Stock", 0);
        s.addCell(new jxl.write.Label(0, 0, "name"));
        s.addCell(new jxl.write.Label(1, 0, "count"));
        s.addCell(new jxl.write.Label(0, 1, "Pear"));
        // Stored as a number, not a label, so the reader has to turn the value into text itself.
        s.addCell(new jxl.write.Number(1, 1, 10000000));
        // The second sheet's only cell is B3: column 1, row 2, counted from zero.
        w.createSheet("Other", 1).addCell(new jxl.write.Label(1, 2, "x"));
        w.write();
        w.close();

        Workbook book = Workbook.open(f.getPath(), false);
        assertNotNull(book);
        assertEquals(Workbook.FileType.XLS, book.type);
        assertEquals(2, book.sheets.size());
        Workbook.Sheet sheet = book.getSheet(1);
        assertEquals("Stock", sheet.sheetName);
        // The XLS sheet id is the 1-based sheet position, given as text.
        assertEquals("1", sheet.sheetId);
        assertEquals(Arrays.asList("name", "count"), sheet.headers);
        assertEquals("Pear", sheet.getText(1, 1));
        // The expected text is the plain digits, not an exponent form such as 1.0E7.
        assertEquals("10000000", sheet.getText(1, 2));
        Workbook.Sheet other = book.getSheet(2);
        // The first row with content, 1-based row 3, becomes the header row.
        assertEquals(3, other.rowStart);
        // Column A is empty in that row, so the headers keep an empty string ahead of "x".
        assertEquals(Arrays.asList("", "x"), other.headers);
    }

    @Test
    public void xlsImageFollowsTheWorkbookSavedAgain() throws Exception {
        File f = tmp.newFile("photos.xls");
        // The same file is written twice, first with a red picture and then with a blue one, and
        // read after each write, so the second read must not return the first picture.
        for (byte[] png : new byte[][]{png(Color.RED), png(Color.BLUE)}) {
            jxl.write.WritableWorkbook w = jxl.Workbook.createWorkbook(f);
            jxl.write.WritableSheet s = w.createSheet("Photos", 0);
            s.addCell(new jxl.write.Label(0, 0, "photo"));
            // The image is anchored at column 0, row 1 and spans one cell each way, which puts it
            // under the header at data row 1, column 1.
            s.addImage(new jxl.write.WritableImage(0, 1, 1, 1, png));
            w.write();
            w.close();
            String image = Workbook.open(f.getPath(), true).getSheet(1).getImage(1, 1);
            assertArrayEquals(png, Files.readAllBytes(new File(image).toPath()));
        }
    }

    @Test
    public void readsCsvWithQuotesAndRefusesEmptyFile() throws Exception {
        File f = tmp.newFile("prices.csv");
        try (FileOutputStream os = new FileOutputStream(f)) {
            // Uses CRLF line ends, a quoted field that contains a comma and a doubled quote inside
            // quotes, which must be read as one literal quote: 2"x.
            os.write("name,price\r\n\"Apple, red\",3.5\r\nPear,\"2\"\"x\"\r\n".getBytes(StandardCharsets.UTF_8));
        }
        Workbook book = Workbook.open(f.getPath(), false);
        assertNotNull(book);
        Workbook.Sheet sheet = book.getSheet(1);
        // A CSV file has a single sheet, named after the file's base name.
        assertEquals("prices", sheet.sheetName);
        assertEquals(Arrays.asList("name", "price"), sheet.headers);
        assertEquals(2, sheet.getRowCount());
        assertEquals("Apple, red", sheet.getText(1, 1));
        assertEquals("3.5", sheet.getText(1, 2));
        assertEquals("2\"x", sheet.getText(2, 2));

        File empty = tmp.newFile("empty.csv");
        // A zero-byte file yields null rather than an empty workbook.
        assertNull(Workbook.open(empty.getPath(), false));
        // Index 1 of the result is the column. "12" has no letters, so it is 0; "AA3" gives 26 × 1
        // + 1 = 27, so columns count from 1 in base-26 letters.
        assertEquals(0, Workbook.parseCellReference("12")[1]);
        assertEquals(27, Workbook.parseCellReference("AA3")[1]);
    }

    @Test
    public void formatsXlsxPricesAndDatesByBuiltInFormat() {
        // The second argument is a built-in number format id. 2 is two decimals, so 2.999 rounds
        // to 3.00; 3 is grouped with no decimals, giving -123; 4 is grouped with two decimals,
        // giving 1,235.00.
        assertEquals("3.00", XlsxReader.formatNumber("2.999", 2));
        assertEquals("-123", XlsxReader.formatNumber("-123.4", 3));
        assertEquals("1,235.00", XlsxReader.formatNumber("1234.999", 4));
        assertEquals("-123.50", XlsxReader.formatNumber("-123.5", 4));
        TimeZone zone = TimeZone.getDefault();
        try {
            // Format 14 is a date. Fixing the zone at UTC keeps the serial day 45000 on 2023/3/15
            // and stops the local offset from shifting the result by a day.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("2023/3/15", XlsxReader.formatNumber("45000", 14));
        } finally {
            // Restoring the zone keeps the change from leaking into later tests in the same JVM.
            TimeZone.setDefault(zone);
        }
    }
}
