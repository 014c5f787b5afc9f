/*
 * Renders each page of a PDF into an image file and records these as image cells of a
 * single-column sheet, one row per page below a header row. readPath and readFile lead to
 * fillFromFile, which sets the sheet bounds and header and calls renderAllPages, which calls
 * renderPage once per page. load builds a default output folder when none is given. Rendering is
 * skipped when outputDirectory is empty, and render errors are printed while the partly filled
 * book is still returned.
 */
package app.sheet;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.syrovia.common.BitmapUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "DefaultLocale", "UseSparseArrays"})
public class PdfReader {
    public static final Logger LOG = Logger.getLogger("DzPDF");

    /** 支持的扩展名。 */
    public static final String[] EXTENSIONS = { ".pdf", };

    public static final String SHEET_NAME = "Pdf";

    public final String outputDirectory;

    // Output resolution used to size each rendered page bitmap.
    public final int dpi;

    public PdfReader(String directory, int dpi) {
        this.outputDirectory = FileUtils.withSeparator(directory);
        this.dpi = dpi;
    }

    /** 判断给定文件名是否是 PDF 格式。 */
    public static boolean isPdfFile(String fileName) {
        return Workbook.hasExtension(fileName, EXTENSIONS);
    }

    /** 快捷入口：从 PDF 文件读取为 Workbook。 */
    public static Workbook load(String filePath, String directory, int dpi) {
        // Without a directory, the images go to a folder built from the file's parent directory
        // and base name plus ".images", which is created first.
        if (StringUtils.isEmpty(directory)) {
            directory = FileUtils.parentDir(filePath) + FileUtils.baseName(filePath) + ".images";
            FileUtils.makeDirs(directory);
        }

        PdfReader reader = new PdfReader(directory, dpi);
        return reader.readPath(filePath);
    }

    /** 将指定页渲染为图片并保存，成功时返回图片文件名。 */
    public String renderPage(PdfRenderer renderer, int index) {
        if (renderer == null || renderer.getPageCount() <= index) {
            return null;
        }

        PdfRenderer.Page page = renderer.openPage(index);
        if (page == null) {
            return null;
        }

        // Page sizes are in points (1/72 inch); the mm round trip cancels out, so pixels = points
        // / 72 * dpi, e.g. a 612-point width at dpi 144 gives about 1224 px.
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        // pageWidth / 72 -> inch
        // inch * 25.4 -> mm
        // mm * dpi / 25.4 -> pixel
        Bitmap bitmap = Bitmap.createBitmap(
                (int) (((pageWidth / 72F) * 25.4F) * dpi / 25.4),
                (int) (((pageHeight / 72F) * 25.4F) * dpi / 25.4),
                Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap starts fully transparent, so the page is painted white before
        // rendering onto it.
        new Canvas(bitmap).drawColor(0xFFFFFFFF);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        String fileName = "image" + index + ".png";
        String filePath = FileUtils.withSeparator(this.outputDirectory) + fileName;
        if (BitmapUtils.saveJpeg(bitmap, filePath)) {
            page.close();
            bitmap.recycle();
            return fileName;
        }

        page.close();
        bitmap.recycle();
        return null;
    }

    /** 按文件对象读取。 */
    public Workbook readFile(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }

        try {
            Workbook book = new Workbook();
            book.init(file.getPath(), Workbook.FileType.PDF);

            Workbook.Sheet sheet = book.addSheet(SHEET_NAME, "1");
            if (!TextUtils.isEmpty(this.outputDirectory)) {
                fillFromFile(file, sheet);
            }

            // sheetMap is replaced by a map that holds only this sheet, keyed by its normalized
            // sheet id.
            book.sheetMap = new HashMap<>();
            book.sheetMap.put(StringUtils.normalizeKey((sheet.sheetId)), sheet);

            return book;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    // Each image is stored under the key "row_col" with row i+2, because row 1 holds the header;
    // page 0 becomes "2_1". A page that fails to render leaves no entry.
    public final void renderAllPages(PdfRenderer renderer, Workbook.Sheet sheet) {
        if (renderer == null) {
            return;
        }

        int pageCount = renderer.getPageCount();
        for (int i = 0; i < pageCount; ++i) {
            // 行号从2开始。
            String colId = "" + (i + 2) + "_1";
            String fileName = renderPage(renderer, i);
            if (fileName != null) {
                sheet.cellImages.put(colId, fileName);
            }
        }
    }

    public final void fillFromFile(File file, Workbook.Sheet sheet) {
        if (file == null) {
            return;
        }

        // try-with-resources closes the renderer and then the descriptor, even when rendering
        // throws.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            int pageCount = renderer.getPageCount();
            sheet.rowStart = 1;
            // rowEnd counts the header row plus one row per page, so a 3-page PDF gives rows 1 to
            // 4.
            sheet.rowEnd = pageCount + 1;
            sheet.colStart = 1;
            sheet.colEnd = 1;

            sheet.headers.add(SHEET_NAME);
            List<String> cols = new ArrayList<>();
            cols.add(SHEET_NAME);
            sheet.cellTexts.add(cols);

            // The single column is flagged as image-only: no text beyond the header, and images in
            // the cells.
            sheet.colHasText = new boolean[] { false, };
            sheet.colHasImage = new boolean[] { true, };

            renderAllPages(renderer, sheet);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** 按文件路径读取。 */
    public Workbook readPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        return readFile(new File(filePath));
    }

}
