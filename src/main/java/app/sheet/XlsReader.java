/*
 * Reads .xls workbooks through jxl into a Workbook, with one sheet per jxl sheet and ids "1", "2",
 * … in file order. Cell text is copied with 1-based row and column numbers. Number cells without a
 * number format are rewritten as plain decimals through XlsxReader.formatNumber. Embedded images
 * are saved into directory only when it is set. Exceptions are printed and the book built so far
 * is still returned, after both the book and the jxl workbook are closed in the finally block.
 */
package app.sheet;

import android.text.TextUtils;

import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;

import java.io.File;
import java.math.BigDecimal;

import jxl.Cell;
import jxl.Image;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.biff.FormattingRecords;
import jxl.biff.drawing.Drawing;
import jxl.read.biff.CellValue;
import jxl.read.biff.WorkbookParser;

public class XlsReader {
    public static final Logger LOG = Logger.getLogger("DzXLS");

    /** 支持的扩展名。 */
    public static final String[] EXTENSIONS = { ".xls", ".xlt", };

    public final String directory;

    public XlsReader(String directory) {
        this.directory = FileUtils.withSeparator(directory);
    }

    /** 判断给定文件名是否是 XLS 格式。 */
    public static boolean isXlsFile(String fileName) {
        return Workbook.hasExtension(fileName, EXTENSIONS);
    }

    /** 快捷入口：从 XLS 文件读取为 Workbook。 */
    public static Workbook load(String filePath, String directory) {
        XlsReader reader = new XlsReader(directory);
        return reader.readPath(filePath);
    }

    /** 按文件对象读取。 */
    public Workbook readFile(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }

        Workbook book = new Workbook();

        book.init(file.getPath(), Workbook.FileType.XLS);

        jxl.Workbook readBook = null;
        try {
            readBook = jxl.Workbook.getWorkbook(file);
            Sheet[] readSheets = readBook.getSheets();
            // Relies on getWorkbook returning a WorkbookParser; any other type fails the cast into
            // the catch.
            FormattingRecords format = ((WorkbookParser) readBook).getFormattingRecords();
            for (int i = 0; i < readSheets.length; ++i) {
                Sheet readSheet = readSheets[i];

                Workbook.Sheet sheet = book.addSheet(readSheet.getName(), "" + (i + 1));
                extractCells(readSheet, sheet, format);

                if (!TextUtils.isEmpty(directory)) {
                    extractImages(readSheet, sheet);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                book.close(false);
                if (readBook != null) {
                    readBook.close();
                }
            } catch (Throwable t) {
                // ignore
            }
        }
        return book;
    }

    /** 按文件路径读取。 */
    public Workbook readPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        return readFile(new File(filePath));
    }

    /**
     * The folder is created only when the sheet has images. Files are named after the drawing's
     * blip id, so drawings that share one picture write the same file. Anchor positions are
     * 0-based doubles and are truncated before adding 1, so an anchor at row 2.6 lands in row 3.
     */
    public void extractImages(Sheet readSheet, Workbook.Sheet sheet) {
        int imageCount = readSheet.getNumberOfImages();
        if (imageCount <= 0) {
            return;
        }

        FileUtils.makeDirs(directory);

        for (int j = 0; j < imageCount; ++j) {
            Image sImage = readSheet.getDrawing(j);
            double imageRow = sImage.getRow();
            double imageColumn = sImage.getColumn();
            // 保存到特定路径
            String imageName = "image_" + ((Drawing)sImage).getBlipId() + ".png";
            String imagePath = directory + imageName;
            boolean saved = Workbook.saveImage(sImage.getImageData(), imagePath);

            if (saved) {
                sheet.onImage((int) imageRow + 1, (int) imageColumn + 1, FileUtils.absolutePath(imagePath));
            }
        }
    }

    public void extractCells(Sheet readSheet, Workbook.Sheet sheet, FormattingRecords format) {
        // 读取单元格文本

        int numColumns = readSheet.getColumns();
        int numRows = readSheet.getRows();
        for (int i = 0; i < numRows; ++i) {
            for (int j = 0; j < numColumns; ++j) {

                // jxl takes the column first and then the row.
                Cell cell = readSheet.getCell(j, i);
                if (cell == null) {
                    continue;
                }

                String colText = cell.getContents();

                if (cell instanceof NumberCell) {
                    NumberCell numberCell = ((NumberCell) cell);
                    // When the cell's XF record has no number format, the raw double replaces
                    // getContents. toPlainString avoids exponent notation, so 1.0E7 becomes
                    // "10000000" before formatNumber is applied.
                    if (cell instanceof CellValue && format != null) {
                        Object cellFormat = format.getNumberFormat(((CellValue) cell).getXFIndex());
                        if (cellFormat == null) {
                            colText = XlsxReader.formatNumber(BigDecimal.valueOf(numberCell.getValue()).toPlainString(), 0);
                        }
                    }
                }

                sheet.onText(i + 1, j + 1, colText);
            }
        }
    }

}
