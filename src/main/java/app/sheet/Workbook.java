/*
 * An in-memory spreadsheet that readers fill cell by cell and the screens read. open picks a
 * reader by file extension. A reader resets the book with init, adds sheets, stores each cell
 * through onText or onImage, and then calls finish or close. For each sheet, finish builds the
 * column flags and the header row, then indexes every sheet by its normalized id. Rows and columns
 * are 1-based, and a sheet's range grows to cover every non-empty cell. The first used row is the
 * header, and getText and getImage count data rows from below it. Column flags and headers stay
 * empty until finish has run.
 */
package app.sheet;

import android.text.TextUtils;

import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A spreadsheet read by XlsReader, XlsxReader, CsvReader, NetDataReader or PdfReader: its sheets
 * hold the cell texts and images, 1-based rows and columns, with the first used row as header row.
 * This is the successor of com.syrovia.excel.DzExcel (same sheet model, current reader API).
 */
public class Workbook {
    public enum FileType {
        NONE, XLS, XLSX, CSV, PDF, NETDATA
    }

    public String version = "1.0";
    public String path;
    public FileType type = FileType.NONE;
    /**
     * This is the file's modification time when the file exists, otherwise the time init ran.
     */
    public long timestamp;
    public List<Sheet> sheets = new ArrayList<>();
    /** The same list as sheets (screens read it under this name). */
    public List<Sheet> sheetList = sheets;
    /** Sheets by normalized sheet id. */
    public Map<String, Sheet> sheetMap = new HashMap<>();

    public static class Sheet {
        public String sheetName;
        public String sheetId;
        /**
         * The start sits at MAX_VALUE and the end at 0, which keeps rowStart above rowEnd until a
         * cell is stored, so hasContent is false for an empty sheet.
         */
        public int rowStart = Integer.MAX_VALUE;
        public int colStart = Integer.MAX_VALUE;
        public int rowEnd = 0;
        public int colEnd = 0;
        /** Header texts per column (column n at index n-1). */
        public List<String> headers = new ArrayList<>();
        /** Cell texts: row n at index n-1, column m at index m-1 (rows/lists may be null). */
        public List<List<String>> cellTexts = new ArrayList<>();
        /**
         * This array is empty until finish sizes it to colEnd, so before finish hasText is false
         * for every column.
         */
        public boolean[] colHasText = new boolean[0];
        /** Image paths by toCellKey(row, col). */
        public Map<String, String> cellImages = new HashMap<>();
        public boolean[] colHasImage = new boolean[0];

        public Sheet(String sheetName, String sheetId) {
            this.sheetName = sheetName;
            this.sheetId = sheetId;
        }

        public boolean hasContent() {
            return rowStart <= rowEnd;
        }

        /** Data rows below the header row. */
        public int getRowCount() {
            // The header row is not counted. Used rows 2 to 5 give 5 - 2 = 3 data rows.
            return hasContent() ? rowEnd - rowStart : 0;
        }

        public boolean hasImage() {
            return !cellImages.isEmpty();
        }

        public boolean hasText(int colNum) {
            // Column 0, negative columns and columns past the flag array all give false.
            return colNum > 0 && colNum <= colHasText.length && colHasText[colNum - 1];
        }

        public boolean hasImage(int colNum) {
            return colNum > 0 && colNum <= colHasImage.length && colHasImage[colNum - 1];
        }

        /** The first column (1-based) holding text, 0 when none does. */
        public int getFirstTextCol() {
            for (int i = 0; i < colHasText.length; i++) if (colHasText[i]) return i + 1;
            return 0;
        }

        /** The first column (1-based) holding an image, 0 when none does. */
        public int getFirstImageCol() {
            for (int i = 0; i < colHasImage.length; i++) if (colHasImage[i]) return i + 1;
            return 0;
        }

        /**
         * The range only ever grows. Removing an image or blanking a text never shrinks it.
         */
        private void widen(int rowNum, int colNum) {
            if (rowStart > rowNum) rowStart = rowNum;
            if (colStart > colNum) colStart = colNum;
            if (rowEnd < rowNum) rowEnd = rowNum;
            if (colEnd < colNum) colEnd = colNum;
        }

        /** Stores a cell text; empty text never grows the lists and never widens the range. */
        public void onText(int rowNum, int colNum, String text) {
            // Positions of 0 or less are ignored.
            if (rowNum <= 0 || colNum <= 0) {
                return;
            }
            boolean empty = TextUtils.isEmpty(text);
            // Missing rows and columns are padded with null. A first text at (3, 2) leaves
            // cellTexts as [null, null, [null, "x"]].
            if (cellTexts.size() < rowNum) {
                if (empty) return;
                while (cellTexts.size() < rowNum) cellTexts.add(null);
            }
            List<String> texts = cellTexts.get(rowNum - 1);
            if (texts == null) {
                if (empty) return;
                texts = new ArrayList<>();
                cellTexts.set(rowNum - 1, texts);
            }
            if (texts.size() < colNum) {
                if (empty) return;
                while (texts.size() < colNum) texts.add(null);
            }
            // Empty text that falls inside the existing lists overwrites the old text, but the
            // range stays as it was.
            texts.set(colNum - 1, text);
            if (!empty) {
                widen(rowNum, colNum);
            }
        }

        /** Stores a cell image path; an empty path removes the image. */
        public void onImage(int rowNum, int colNum, String imagePath) {
            if (rowNum <= 0 || colNum <= 0) {
                return;
            }
            // The key has the form "row_col", for example "3_4", which parseCellKey reads back.
            String key = toCellKey(rowNum, colNum);
            if (TextUtils.isEmpty(imagePath)) {
                cellImages.remove(key);
            } else {
                cellImages.put(key, imagePath);
                widen(rowNum, colNum);
            }
        }

        /** Text of an absolute 1-based cell, or null. */
        public String getCellText(int rowNum, int colNum) {
            if (rowNum > 0 && rowNum <= cellTexts.size()) {
                List<String> texts = cellTexts.get(rowNum - 1);
                if (texts != null && colNum > 0 && colNum <= texts.size()) {
                    return texts.get(colNum - 1);
                }
            }
            return null;
        }

        /** Text of data row rowNum (1 = first row below the header row), or null. */
        public String getText(int rowNum, int colNum) {
            // Data row 1 is absolute row rowStart + 1, and columns stay absolute. With rowStart 2,
            // getText(1, c) reads row 3.
            return hasContent() ? getCellText(rowNum + rowStart, colNum) : null;
        }

        /** Image of data row rowNum (1 = first row below the header row), or null. */
        public String getImage(int rowNum, int colNum) {
            // The data row is offset the same way as in getText, so rowStart 2 and rowNum 1 look
            // up key "3_col".
            return hasContent() ? cellImages.get(toCellKey(rowNum + rowStart, colNum)) : null;
        }

        /**
         * Builds the column flags and the header row (the first used row). A blank header over a
         * column holding data gets the column letter, e.g. "C".
         */
        public void finish() {
            // A colEnd of 0 means no cell was ever stored, so the flags and headers keep their
            // current values.
            if (colEnd <= 0) {
                return;
            }
            // The arrays are sized colEnd and indexed col - 1. Columns left of colStart stay
            // false.
            colHasText = new boolean[colEnd];
            colHasImage = new boolean[colEnd];
            // The scan starts below the header row, so a column with text only in its header is
            // not flagged.
            for (int row = rowStart + 1; row <= rowEnd; row++) {
                for (int col = colStart; col <= colEnd; col++) {
                    if (!TextUtils.isEmpty(getCellText(row, col))) {
                        colHasText[col - 1] = true;
                    }
                }
            }
            for (String key : cellImages.keySet()) {
                int[] rc = parseCellKey(key);
                // Images in the header row or above it are ignored, as are keys that do not parse
                // or fall outside 1 to colEnd.
                if (rc != null && rc[0] > rowStart && rc[1] > 0 && rc[1] <= colEnd) {
                    colHasImage[rc[1] - 1] = true;
                }
            }
            List<String> list = new ArrayList<>(colEnd);
            for (int col = 1; col <= colEnd; col++) {
                String header = getCellText(rowStart, col);
                if (TextUtils.isEmpty(header)) {
                    // For example, column 3 with a blank header but data below is named "C". A
                    // blank column gets "".
                    header = (colHasText[col - 1] || colHasImage[col - 1]) ? columnName(col) : "";
                }
                list.add(header);
            }
            headers = list;
        }

        @Override
        public String toString() {
            return sheetName;
        }
    }

    // ------------------------------------------------------------------ book

    public void init(String path, FileType type) {
        this.path = FileUtils.absolutePath(path);
        this.type = type;
        // The timestamp is read from the path as given. A missing file gives the current time.
        File f = TextUtils.isEmpty(path) ? null : new File(path);
        this.timestamp = f != null && f.exists() ? f.lastModified() : System.currentTimeMillis();
        // sheetList refers to this same list unless it was reassigned, so it is emptied too.
        this.sheets.clear();
        this.sheetMap.clear();
    }

    public void init(File file, FileType type) {
        init(file == null ? null : file.getPath(), type);
    }

    public void open(String path, FileType type) {
        init(path, type);
    }

    public Sheet addSheet(String name, String id) {
        Sheet sheet = new Sheet(name, id);
        sheets.add(sheet);
        return sheet;
    }

    /** Finishes every sheet (unless the content came from a cache) and indexes them by id. */
    public void finish(boolean fromCache) {
        // This links sheetList to sheets again, in case sheetList was replaced.
        sheetList = sheets;
        // sheetMap is public and may have been set to null, so it is recreated here.
        if (sheetMap == null) {
            sheetMap = new HashMap<>();
        }
        for (Sheet sheet : sheets) {
            // Sheets from a cache keep the flags and headers they were stored with; only the id
            // index is rebuilt for them.
            if (!fromCache) {
                sheet.finish();
            }
            // When two sheets share a normalized id, the later one wins here. getSheet by position
            // still reaches both.
            sheetMap.put(StringUtils.normalizeKey(sheet.sheetId), sheet);
        }
    }

    public void close(boolean fromCache) {
        finish(fromCache);
    }

    public boolean hasData() {
        for (Sheet sheet : sheets) {
            if (sheet.hasContent()) {
                return true;
            }
        }
        return false;
    }

    /** Sheet by 1-based position. */
    public Sheet getSheet(int sheetNum) {
        // Positions are 1-based. Position 0, a negative position or one past the end gives null.
        return sheetNum > 0 && sheetNum <= sheets.size() ? sheets.get(sheetNum - 1) : null;
    }

    public Sheet getSheetById(String sheetId) {
        // The id is normalized the same way as in finish, so a lookup matches however the id was
        // written when the sheet was stored.
        return sheetMap == null ? null : sheetMap.get(StringUtils.normalizeKey(sheetId));
    }

    public String getFileName() {
        return TextUtils.isEmpty(path) ? null : new File(path).getName();
    }

    // ------------------------------------------------------------------ opening

    public static boolean isDataFile(String path) {
        // Only xlsx, xls and csv files count here; PDF and net data do not.
        return XlsxReader.isExcelFile(path) || XlsReader.isXlsFile(path) || CsvReader.isCsvFile(path);
    }

    public static boolean isDataFile(File file) {
        return file != null && isDataFile(file.getPath());
    }

    /**
     * Reads a spreadsheet by its extension; images go to a folder next to the file when
     * withImages is set.
     */
    public static Workbook open(String path, boolean withImages) {
        // A blank path, a missing file or a directory gives null.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        // The image folder is the full path plus "_images", so "/d/a.xlsx" becomes
        // "/d/a.xlsx_images".
        String imageDir = withImages ? path + "_images" : null;
        // The checks run in order (xlsx, then xls, then csv), and the first match picks the
        // reader. An unknown extension gives null.
        if (XlsxReader.isExcelFile(path)) {
            return new XlsxReader(imageDir).parsePath(path);
        }
        if (XlsReader.isXlsFile(path)) {
            return XlsReader.load(path, imageDir);
        }
        if (CsvReader.isCsvFile(path)) {
            return CsvReader.loadCsv(path, imageDir);
        }
        return null;
    }

    public static Workbook openExcel(String path, boolean withImages) {
        return open(path, withImages);
    }

    // ------------------------------------------------------------------ helpers

    public static boolean hasExtension(String fileName, String[] extensions) {
        if (TextUtils.isEmpty(fileName) || extensions == null) {
            return false;
        }
        // Matching ignores case, so "A.XLSX" matches ".xlsx".
        String lower = fileName.toLowerCase();
        for (String ext : extensions) {
            if (ext != null && lower.endsWith(ext.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static String toCellKey(int rowNum, int colNum) {
        return rowNum + "_" + colNum;
    }

    /** "3_4" -> {3, 4}; anything else -> null. */
    public static int[] parseCellKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // "3_4" gives {3, 4}. "3_4_5" has three parts and gives null. "a_4" throws
        // NumberFormatException and gives null.
        String[] parts = key.split("_");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "B12" -> {12, 2} (row, column); {0, 0} when it is no cell reference. */
    public static int[] parseCellReference(String ref) {
        int[] values = new int[2];
        if (TextUtils.isEmpty(ref)) {
            return values;
        }
        int pos = 0;
        // pos stops at the first digit, so for "B12" pos is 1.
        while (pos < ref.length() && !Character.isDigit(ref.charAt(pos))) {
            pos++;
        }
        // A reference without letters ("12", pos 0) or without digits ("AB", pos at the end) gives
        // {0, 0}.
        if (pos <= 0 || pos >= ref.length()) {
            return values;
        }
        int col = 0;
        for (int i = 0; i < pos; i++) {
            char ch = Character.toUpperCase(ref.charAt(i));
            if (ch < 'A' || ch > 'Z') {
                return new int[2];
            }
            // Letters count in base 26 with A = 1, so "AB" gives 1 * 26 + 2 = 28.
            col = col * 26 + (ch - 'A' + 1);
        }
        try {
            // Everything after the letters must parse as an integer, so "B1x" gives {0, 0}.
            values[0] = Integer.parseInt(ref.substring(pos));
        } catch (NumberFormatException e) {
            return new int[2];
        }
        values[1] = col;
        return values;
    }

    /** 1 -> "A", 26 -> "Z", 27 -> "AA". */
    public static String columnName(int colNum) {
        StringBuilder sb = new StringBuilder();
        // This is base 26 without a zero digit. For 28, n = 27 gives 'B' (27 % 26 = 1); then n =
        // 27 / 26 - 1 = 0 gives 'A', so the result is "AB". A colNum of 0 or less gives "".
        int n = colNum - 1;
        while (n >= 0) {
            sb.insert(0, (char) ('A' + n % 26));
            n = n / 26 - 1;
        }
        return sb.toString();
    }

    public static boolean saveImage(byte[] data, String filePath) {
        if (data == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // Missing parent folders are created. If mkdirs fails, that shows up as an IOException
        // when the file is opened.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeToFile(InputStream is, String filePath) {
        if (is == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The stream is copied in 8 KB chunks until read returns -1 or 0. The finally block closes
        // the stream in every case where a copy was attempted, so the caller must not use it
        // afterwards.
        try (OutputStream os = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
