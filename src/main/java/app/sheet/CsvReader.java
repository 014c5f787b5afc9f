/*
 * Parses comma- or tab-separated text into a one-sheet Workbook. It scans the whole file content
 * character by character and reports each field to Sheet.onText with 1-based row and column
 * numbers. loadCsv and readPath only turn a path into a File. readFile does the checks, the
 * reading and the scan, and it calls close(false) on the book on both the success and failure
 * paths. Missing, unreadable or empty files, and any exception during the scan, yield null.
 */
package app.sheet;

import android.text.TextUtils;

import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;

import java.io.File;

/**
 * CSV / TXT 文件读取器。
 * <p>
 * 输出为 {@link Workbook}：单 sheet（id="1"），行列编号以 1 为起始位。
 */
public class CsvReader {
    public static final Logger LOG = Logger.getLogger("DzCSV");

    /** 支持的扩展名。 */
    public static final String[] EXTENSIONS = { ".csv", ".txt", };

    public final String directory;

    public CsvReader(String directory) {
        this.directory = FileUtils.withSeparator(directory);
    }

    /** 判断给定文件名是否是 CSV 格式。 */
    public static boolean isCsvFile(String fileName) {
        return Workbook.hasExtension(fileName, EXTENSIONS);
    }

    /** 快捷入口：从 CSV 文件读取为 Workbook。 */
    public static Workbook loadCsv(String filePath, String directory) {
        CsvReader reader = new CsvReader(directory);
        return reader.readPath(filePath);
    }

    /** 按文件路径读取。 */
    public Workbook readPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        return readFile(new File(filePath));
    }

    /** 按文件对象读取。 */
    public Workbook readFile(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        if (!FileUtils.canRead(file)) {
            return null;
        }

        String content = FileUtils.readText(file);
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        Workbook book = new Workbook();
        book.init(file, Workbook.FileType.CSV);

        try {
            Workbook.Sheet sheet = book.addSheet(FileUtils.baseName(book.path), "1");

            // M is the current row and N the current column, both starting at 1; separators
            // advance N, and line breaks advance M and reset N.
            int M = 1;
            int N = 1;
            for (int i = 0, L = content.length(); i < L;) {
                // Spaces before a field are skipped; if only spaces remain, ch stays ' ' and the
                // scan ends.
                char ch = ' ';
                for (; i < L; ++i) {
                    ch = content.charAt(i);
                    if (ch != ' ') {
                        break;
                    }
                }
                if (ch == ' ') {
                    break;
                }
                // A separator only moves to the next column, so an empty field produces no onText
                // call: in a,,b the value b lands in column 3 and column 2 is never written.
                if (ch == ',' || ch == '\t') {
                    N++;
                    i++;
                } else if (ch == '\n') {
                    M++;
                    i++;
                    N = 1;
                } else if (ch == '\r') {
                    M++;
                    i++;
                    N = 1;
                    char ch1 = 0;
                    if (i < L && ((ch1 = content.charAt(i)) == '\n' || ch1 == '\r')) {
                        i++;
                        if (ch1 == '\r' && i < L && (ch1 = content.charAt(i)) == '\n') {
                            i++;
                        }
                    }
                } else if (ch == '\"') {
                    String value = "";
                    while (++i < L) {
                        int index = content.indexOf('\"', i);
                        if (index < 0) {
                            value += content.substring(i);
                            i = L;
                            break;
                        }
                        int next = index + 1;
                        if (next >= L || content.charAt(next) != '\"') {
                            value += content.substring(i, index);
                            i = next;
                            break;
                        }
                        // 连续两个引号表示一个引号字符
                        value += content.substring(i, next);
                        i = next;
                    }
                    sheet.onText(M, N, value);
                } else if (ch > '\b') {
                    // For an unquoted field, the value runs up to the next comma, tab, CR or LF,
                    // or to the end of the content; the separator itself is handled on the next
                    // pass.
                    int iStart = i;
                    i = StringUtils.indexOfAny(content, ",\t\r\n", i);
                    String value = null;
                    if (i < 0) {
                        value = content.substring(iStart);
                        i = L;
                    } else {
                        value = content.substring(iStart, i);
                    }
                    sheet.onText(M, N, value);
                } else {
                    // 遇到控制字符时结束解析
                    i = L;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            book.close(false);
            return null;
        }

        book.close(false);
        return book;
    }

}
