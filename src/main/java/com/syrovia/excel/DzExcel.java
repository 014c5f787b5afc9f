/*
 * Loads a spreadsheet (.xlsx, .xls or a comma/tab separated text file) into a model of sheets
 * holding sparse cell texts and image paths, and caches that model as JSON next to the source in a
 * file named with a ".dzedc" suffix. load tries the cache first and accepts it only when its
 * version, file name and modification time still match the source. Otherwise it picks a reader by
 * extension, falls back to its own delimited-text parser for text files, and writes a new cache
 * when any sheet has content. Readers fill each DzSheet through setText and setImage, which widen
 * the sheet's bounds. indexSheets must run afterwards so that finish can derive column flags and
 * headers, and so that mapSheets exists for getSheet(String).
 */
package com.syrovia.excel;

import android.text.TextUtils;

import app.core.common.Logger2;
import com.syrovia.common.StringUtils;
import com.syrovia.common.FileUtils;
import app.core.excel.CsvFormat;
import app.core.excel.XlsReader;
import app.core.excel.XlsxReader;
import com.syrovia.myshop.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.common.DzArrayList;

import e.a.B;
import e.d.a.Ea;
import e.d.a.Qa;
import e.q;
import e.t;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

public class DzExcel {

    public static final Logger2 LOG = Logger2.getLogger("DzExcel");

    /**
     * Set to "1.1" by setSource and saveExcel; isValid rejects any cached copy whose version
     * compares differently.
     */
    @JSONField
    public String version;

    @JSONField
    public String fileName;

    @JSONField
    public String shownName;

    @JSONField
    public Type fileType;

    @JSONField
    public String usageInfo;

    @JSONField
    public String addiInfo;

    /**
     * Taken from the source file by setSource and compared by isValid to detect a changed source.
     */
    @JSONField
    public long lastModified;

    @JSONField
    public long fileSize;

    /**
     * Sheets in the order the readers added them; sheet numbers used by getSheet(int) are 1-based
     * positions in this list.
     */
    @JSONField
    public List<DzSheet> listSheets = new ArrayList();

    /**
     * Not serialized, so it is null after JSON parsing and after construction until indexSheets
     * rebuilds it.
     */
    @JSONField(serialize = false)
    public Map<String, DzSheet> mapSheets;

    /**
     * One sheet with 1-based row and column numbers; the rectangle rowStart..rowEnd by
     * colStart..colEnd covers every non-empty text or image set so far.
     */
    public static class DzSheet implements Serializable {
        @JSONField
        public String sheetName;
        @JSONField
        public String sheetId;
        /**
         * Starts at Integer.MAX_VALUE so the first non-empty cell lowers it; while it stays above
         * rowEnd the sheet has no content.
         */
        @JSONField
        public int rowStart = Integer.MAX_VALUE;
        @JSONField
        public int colStart = Integer.MAX_VALUE;
        /**
         * Only grows; clearing a cell later does not shrink the bounds.
         */
        @JSONField
        public int rowEnd = 0;
        @JSONField
        public int colEnd = 0;

        /**
         * One entry per column up to colEnd, built by finish from row rowStart.
         */
        @JSONField
        public List<String> headers = new ArrayList();
        /**
         * Outer index is row - 1 and inner index is col - 1; rows and columns that never received
         * text may be null or missing entirely.
         */
        @JSONField
        public List<List<String>> cellTexts = new ArrayList();
        /**
         * Entry col - 1 is true when that column has text in any row after the header row
         * rowStart.
         */
        @JSONField
        public boolean[] colHasText = new boolean[0];

        /**
         * Keyed by toCellKey(row, col) with absolute 1-based numbers; the value is the image path
         * supplied to setImage.
         */
        @JSONField
        public Map<String, String> cellImages = new HashMap();
        @JSONField
        public boolean[] colHasImage = new boolean[0];

        public DzSheet() {

        }

        public DzSheet(String sheetName, String sheetId) {
            this.sheetName = sheetName;
            this.sheetId = sheetId;
        }

        /**
         * Both bounds are updated together on the first non-empty cell, so this is false only for
         * a sheet that never received text or an image.
         */
        @JSONField(serialize = false)
        public boolean hasContent() { return this.rowStart <= this.rowEnd; }

        /**
         * Counts rows after the header row: rowStart 2 and rowEnd 5 give 3 data rows.
         */
        @JSONField(serialize = false)
        public int getRowCount() { return this.rowEnd - this.rowStart; }

        /**
         * Takes a 1-based column; numbers outside the flag array, including all columns before
         * finish has run, report false.
         */
        @JSONField(serialize = false)
        public boolean hasText(int colNum) { return (colNum > 0 && colNum <= this.colHasText.length)? this.colHasText[colNum - 1] : false; }

        @JSONField(serialize = false)
        public boolean hasImage() { return !this.cellImages.isEmpty(); }

        @JSONField(serialize = false)
        public boolean hasImage(int colNum) { return (colNum > 0 && colNum <= this.colHasImage.length)? this.colHasImage[colNum - 1] : false; }

        /**
         * Scans the content bounds in order and returns the first 1-based column flagged by
         * finish, or -1 when none is.
         */
        @JSONField(serialize = false)
        public int getFirstTextCol() {
            for (int col = this.colStart; col <= this.colEnd; ++col) {
                if (hasText(col)) {
                    return col;
                }
            }
            return -1;
        }

        @JSONField(serialize = false)
        public int getFirstImageCol() {
            for (int col = this.colStart; col <= this.colEnd; col++) {
                if (hasImage(col)) {
                    return col;
                }
            }
            return -1;
        }

        /**
         * Stores text at a 1-based cell, growing the row and column lists with nulls as needed;
         * for setText(3, 2, "x") on an empty sheet cellTexts becomes [null, null, [null, "x"]] and
         * all four bounds become 3 and 2.
         */
        public void setText(int rowNum, int colNum, String text) {
            if ((rowNum <= 0) || (colNum <= 0)) throw new InvalidParameterException();

            // An empty value beyond the current lists needs nothing stored, so the lists are not
            // grown for it.
            if (this.cellTexts.size() < rowNum)
            {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                while (this.cellTexts.size() < rowNum)
                    this.cellTexts.add(null);
            }
            List<String> texts = this.cellTexts.get(rowNum - 1);
            if (texts == null)
            {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                texts = new ArrayList<>();
                this.cellTexts.set(rowNum - 1, texts);
            }

            // The same rule for columns: an empty value past the end of this row leaves the row's
            // list at its current length.
            if (texts.size() < colNum)
            {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                while (texts.size() < colNum) {
                    texts.add(null);
                }
            }
            texts.set(colNum - 1, text);
            // Only non-empty text widens the bounds; an empty value inside the lists just
            // overwrites the old entry.
            if (!TextUtils.isEmpty(text)) {
                if (this.rowStart > rowNum) this.rowStart = rowNum;
                if (this.colStart > colNum) this.colStart = colNum;

                if (this.rowEnd < rowNum) this.rowEnd = rowNum;
                if (this.colEnd < colNum) this.colEnd = colNum;
            }
        }

        /**
         * Records or clears an image path for a 1-based cell; a null or empty path removes any
         * stored entry without narrowing the bounds.
         */
        public void setImage(int rowNum, int colNum, String path) {
            if ((rowNum <= 0) || (colNum <= 0)) throw new InvalidParameterException();

            String key = DzExcel.toCellKey(rowNum, colNum);
            if (TextUtils.isEmpty(path))
            {
                if (this.cellImages.containsKey(key)) {
                    this.cellImages.remove(key);
                }
            }
            else {
                this.cellImages.put(key, path);

                if (this.rowStart > rowNum) this.rowStart = rowNum;
                if (this.colStart > colNum) this.colStart = colNum;

                if (this.rowEnd < rowNum) this.rowEnd = rowNum;
                if (this.colEnd < colNum) this.colEnd = colNum;
            }
        }

        /**
         * rowNum counts from the header row, so 0 is row rowStart and 1 the first data row, while
         * colNum is an absolute 1-based column.
         */
        @JSONField(serialize = false)
        public String getImage(int rowNum, int colNum) {
            String key = DzExcel.toCellKey(rowNum + this.rowStart, colNum);
            return this.cellImages.get(key);
        }

        /**
         * Uses the same relative row numbering as getImage; rows or columns outside the stored
         * lists give null, and found text is passed through StringUtils.normalize.
         */
        @JSONField(serialize = false)
        public String getText(int rowNum, int colNum) {
            int num = rowNum + this.rowStart;
            if ((num > 0) && (num <= this.cellTexts.size()))
            {
                List<String> texts = this.cellTexts.get(num - 1);
                if ((texts != null) && (colNum > 0) && (colNum <= texts.size()))
                {
                    return StringUtils.normalize(texts.get(colNum - 1));
                }
            }
            return null;
        }

        public void init() {
        }

        // Builds the per-column flags and the header row; skipped for content loaded from the cache
        public void finish(boolean fromCache) {
            // Cached sheets already carry the flags and headers in their JSON, so recomputing them
            // is skipped.
            if (fromCache)
                return;
            // A sheet with no content keeps colEnd 0, so this block also guards every use of
            // rowStart below.
            if (this.colEnd > 0)
            {
                this.colHasText = new boolean[this.colEnd];
                List<String> texts;
                // The index row runs from rowStart up to rowEnd - 1, which as a 0-based list index
                // covers the 1-based rows rowStart + 1 through rowEnd, leaving out the header row.
                for (int row = this.rowStart; row < this.rowEnd; row++)
                {
                    texts = null;
                    if (this.cellTexts.size() > row) {
                        texts = this.cellTexts.get(row);
                    }
                    if (texts != null)
                    {
                        int cnt = Math.min(this.colEnd, texts.size());
                        // Columns are scanned from colStart and capped at the row's length, so a
                        // short row is never read past its end.
                        for (int col = this.colStart - 1; col < cnt; col++) {
                            if (!TextUtils.isEmpty(texts.get(col))) {
                                this.colHasText[col] = true;
                            }
                        }
                    }
                }
                // Image keys parse as {0, row, col}; only images below the header row set the
                // flag, mirroring the text scan above.
                this.colHasImage = new boolean[this.colEnd];
                for (String key : this.cellImages.keySet())
                {
                    int[] values = DzExcel.parseKey(key);
                    if ((values != null) && (values[1] > this.rowStart)) {
                        this.colHasImage[(values[2] - 1)] = true;
                    }
                }
                // The loop below assigns each of the colEnd header slots, starting every one at an
                // empty string.
                DzArrayList<String> headerList = new DzArrayList<>();
                headerList.resize(this.colEnd);
                this.headers = headerList;

                List<String> texts2 = null;
                // The header row is row rowStart, stored at list index rowStart - 1.
                if (this.cellTexts.size() > this.rowStart - 1) {
                    texts2 = this.cellTexts.get(this.rowStart - 1);
                }
                for (int col = 0; col < this.colEnd; col++)
                {
                    this.headers.set(col, "");
                    if ((texts2 != null) && (col < texts2.size()))
                    {
                        String header = texts2.get(col);
                        // A blank header over a column that holds text or images gets its letter
                        // name, so column 3 becomes "C"; blank columns keep "".
                        if (TextUtils.isEmpty(header))
                        {
                            if (this.colHasText[col] || this.colHasImage[col]) {
                                this.headers.set(col, DzExcel.columnName(col + 1));
                            }
                        }
                        else {
                            this.headers.set(col, header);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the extension lists in the order XLSX, XLS, CSV and returns the first match, or NONE.
     */
    public static Type typeOfFile(String path) {
        if (matchesAny(path, XlsxReader.EXTENSIONS))
            return Type.XLSX;
        if (matchesAny(path, XlsReader.EXTENSIONS)) {
            return Type.XLS;
        }
        if (matchesAny(path, CsvFormat.EXTENSIONS)) {
            return Type.CSV;
        }
        return Type.NONE;
    }

    // Parses a key of the form "row_col" or "x_row_col"
    public static int[] parseKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Two parts fill slots 1 and 2 and leave slot 0 at 0, so toCellKey(4, 2) = "4_2" parses to
        // {0, 4, 2}; any other part count gives null, and non-numeric parts throw
        // NumberFormatException.
        int[] values = new int[3];
        String[] ss = key.split("_");
        if (ss.length == 2)
        {
            values[1] = Integer.parseInt(ss[0]);
            values[2] = Integer.parseInt(ss[1]);
        }
        else if (ss.length == 3)
        {
            values[0] = Integer.parseInt(ss[0]);
            values[1] = Integer.parseInt(ss[1]);
            values[2] = Integer.parseInt(ss[2]);
        }
        else
        {
            return null;
        }
        return values;
    }

    // Parses a cell reference such as "B12" into {row, col}
    public static int[] parseCellRef(String fullRef) {
        // Empty input and references without a letter prefix followed by digits both return {0,
        // 0}.
        int[] values = new int[2];
        if (TextUtils.isEmpty(fullRef)) {
            return values;
        }
        int pos = 0;
        for (; pos < fullRef.length(); pos++)
        {
            char ch = fullRef.charAt(pos);
            if ((ch >= '0') && (ch <= '9'))
            {
                break;
            }
        }
        // Having no digit at all is folded into the same case as a digit at position 0, both
        // returning {0, 0} below.
        if (pos >= fullRef.length()) {
            pos = 0;
        }
        if (pos <= 0) {
            return values;
        }
        String textRow = fullRef.substring(pos);
        String textCol = fullRef.substring(0, pos);

        int col = 0;
        // Letters are read as base-26 digits with A as 1: "B12" gives {12, 2} and "AA3" gives col
        // 1 * 26 + 1 = 27, so {3, 27}.
        for (int i = 0; i < textCol.length(); i++)
        {
            char ch2 = textCol.charAt(i);
            col = col * 26 + (ch2 - 'A' + 1);
        }
        values[0] = Integer.parseInt(textRow);
        values[1] = col;
        return values;
    }

    /**
     * Prefers the first sheet with content and falls back to the first sheet, or null when there
     * are none.
     */
    @JSONField(serialize = false)
    public DzSheet getFirstSheet() {
        for (DzSheet sheet : this.listSheets) {
            if (sheet.hasContent()) {
                return sheet;
            }
        }
        return this.listSheets.isEmpty() ? null : this.listSheets.get(0);
    }

    /**
     * mapSheets is keyed by the normalized sheetId, as indexSheets stores it, so the argument is
     * matched against sheet ids.
     */
    @JSONField(serialize = false)
    public DzSheet getSheet(String name) {
        return this.mapSheets.get(StringUtils.normalizeKey(name));
    }

    /**
     * Takes a 1-based position in listSheets; out-of-range numbers give null.
     */
    @JSONField(serialize = false)
    public DzSheet getSheet(int sheetNum) {
        return (sheetNum > 0) && (sheetNum <= this.listSheets.size()) ? this.listSheets.get(sheetNum - 1) : null;
    }

    /**
     * Falls back to the source file name when no display name is set.
     */
    @JSONField(serialize = false)
    public String getShownName()
    {
        return TextUtils.isEmpty(this.shownName) ? this.fileName : this.shownName;
    }

    @JSONField(serialize = false)
    public boolean hasContent() {
        for (DzSheet sheet : this.listSheets) {
            if (sheet.hasContent()) {
                return true;
            }
        }
        return false;
    }

    @JSONField(serialize = false)
    public boolean isValid(String path)
    {
        return isValid(new File(path));
    }

    /**
     * A cached model is accepted only when its version compares equal to "1.1" and its file name
     * and modification time match the file; any exception while checking counts as a mismatch.
     */
    @JSONField(serialize = false)
    public boolean isValid(File file) {
        try {
            if (StringUtils.compareVersion(this.version, "1.1") != 0)
                return false;
            if (!StringUtils.sameName(this.fileName, file.getName()))
                return false;
            if (this.lastModified != file.lastModified())
                return false;
            // the file size is read but not compared
            file.length();
            return true;
        } catch (Throwable t) {}
        return false;
    }

    /**
     * Compares the extension from FileUtils.getExtension case-insensitively against each entry; a
     * path without an extension never matches.
     */
    public static boolean matchesAny(String path, String[] exts) {
        String ext = FileUtils.getExtension(path);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        for (String s : exts) {
            if (ext.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached model when it still fits the file, otherwise parses the file by extension
     * and caches the result; null when the path is empty or nothing could be parsed.
     */
    public static DzExcel load(String path, String xlsImageDir, String name, boolean reuseJson) {
        DzExcel xls = null;

        if (TextUtils.isEmpty(path)) return xls;

        // content parsed earlier is cached as JSON in "<path>.dzedc"
        if (reuseJson)
        {
            String jsonFile = path + ".dzedc";
            try {
                ArrayList<String> list = FileUtils.readLines(jsonFile, false);
                if ((list != null) && (!list.isEmpty()))
                {
                    // saveExcel writes a header line and then the full JSON, so the second line is
                    // the one parsed; a single line is taken as the full JSON.
                    String json = list.size() >= 2 ? list.get(1) : list.get(0);
                    xls = (DzExcel)JSON.parseObject(json, DzExcel.class);
                }
                if (xls != null)
                {
                    // Older caches may lack fileType, so it is recomputed from the stored file
                    // name.
                    if (xls.fileType == null) {
                        xls.fileType = typeOfFile(xls.fileName);
                    }
                    // Passing true keeps the cached flags and headers and only rebuilds mapSheets.
                    xls.indexSheets(true);
                }
            }
            catch (Throwable e) {
                LOG.error(e.getMessage());
                e.printStackTrace();
                xls = null;
            }
        }
        // A cache that failed to parse or no longer matches the file is dropped and the file is
        // parsed again.
        if ((xls != null) && (xls.isValid(path)))
        {
            // A null name keeps the stored display name; a different one is saved at once so the
            // cache carries it.
            if ((name != null) && (!StringUtils.equalsString(xls.shownName, name)))
            {
                xls.shownName = name;
                saveExcel(xls, path);
            }
            return xls;
        }
        xls = null;
        // Only one binary reader is tried, chosen by extension; if it fails, xls is null and the
        // text-file fallback below may still parse the file.
        if (matchesAny(path, XlsxReader.EXTENSIONS)) {
            XlsxReader xlsxReader = new XlsxReader(xlsImageDir);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if ((file.exists()) && (!file.isDirectory())) {
                    ZipFile zf = null;
                    try {
                        zf = new ZipFile(file);
                        // The shared string table and the sheet index lists are read once and
                        // passed to every readSheet call.
                        List<String> cellTexts = xlsxReader.readSharedStrings(zf);
                        ArrayList<Integer> listSheetId = new ArrayList();
                        HashMap<Integer, String> mapSheetId = new HashMap();
                        xlsxReader.readSheetIndex(zf, listSheetId, mapSheetId);
                        Map<Integer, XlsxReader.SheetRef> mapSheetRef = xlsxReader.readSheets(zf);
                        xls = new DzExcel();
                        xls.setSourcePath(file.getPath(), Type.XLSX);
                        // Each sheet reference becomes a DzSheet keyed by its id; images are read
                        // only when the reader has an image directory.
                        Iterator<Integer> itrSheet = mapSheetRef.keySet().iterator();
                        while (itrSheet.hasNext()) {
                            Integer idSheet = itrSheet.next();
                            XlsxReader.SheetRef sheetref = mapSheetRef.get(idSheet);
                            DzSheet sheet2 = xls.addSheet(sheetref.name, sheetref.id + "");
                            xlsxReader.readSheet(zf, cellTexts, listSheetId, mapSheetId, sheetref, sheet2);
                            if (!TextUtils.isEmpty(xlsxReader.imageDir)) {
                                xlsxReader.readImages(zf, sheetref, sheet2);
                            }
                        }
                        // Any exception while reading discards the whole workbook, and the zip
                        // file is closed in every case.
                        xls.indexSheets(false); } catch (Throwable e) { e.printStackTrace();
                        xls = null;
                    } finally { if (zf != null) {
                            try {
                                zf.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        else if (matchesAny(path, XlsReader.EXTENSIONS)) {
            // The XLS branch creates the model before opening the file, so xls is non-null from
            // here on even if reading fails.
            XlsReader reader = new XlsReader(xlsImageDir);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if ((file.exists()) && (!file.isDirectory())) {
                    xls = new DzExcel();
                    xls.setSourcePath(file.getPath(), Type.XLS);

                    t workbookOpener = null;
                    try {
                        workbookOpener = t.a(file);


                        Qa openOffice = (Qa) workbookOpener;
                        q[] sheets = new q[openOffice.c()];
                        sheets = (q[]) openOffice.i.toArray(sheets);

                        B sharedStrings = ((Qa) workbookOpener).g;
                        // Each sheet gets its 1-based position as its id and is filled by
                        // reader.readSheet, with images read only when the reader has an image
                        // directory.
                        for (int i = 0; i < sheets.length; i++)
                        {
                            Ea sImage = (Ea) sheets[i];
                            String name1 = sImage.f;
                            DzSheet sheet2 = xls.addSheet(name1, i + 1 + "");
                            reader.readSheet(sImage, sheet2, sharedStrings);
                            if (!TextUtils.isEmpty(reader.imageDir)) {
                                reader.readImages(sImage, sheet2);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Runs in finally, so after an exception the sheets read so far are
                        // indexed and kept; workbookOpener.a() is then called with any Throwable
                        // ignored.
                        xls.indexSheets(false);
                        if (workbookOpener != null)
                            try {
                                workbookOpener.a();
                            } catch (Throwable e) {
                            }
                    }

                }
            }
        }
        // Reached when neither binary branch produced a model, including a failed XLSX parse,
        // provided FileUtils.isTextFile accepts the path.
        if ((xls == null) && (FileUtils.isTextFile(path))) {
            new CsvFormat(xlsImageDir);
            if (!TextUtils.isEmpty(path))
            {
                File file = new File(path);
                if ((file.exists()) && (!file.isDirectory()) && (FileUtils.isReadable(file)))
                {
                    // An empty text file yields no model, so load returns null.
                    String string = FileUtils.readText(file);
                    if (!TextUtils.isEmpty(string)) {
                        xls = new DzExcel();
                        xls.setSource(file, Type.CSV);
                        boolean parsed = false;
                        try {
                            // The whole text becomes one sheet named after the file without its
                            // extension, with id "1".
                            DzSheet sheet2 = xls.addSheet(FileUtils.removeExtension(xls.fileName), 1 + "");
                            int len = string.length();
                            int x = 1;
                            int y = 1;
                            int i = 0;
                            // x is the column and y the row, both 1-based
                            while (i < len) {
                                // Spaces before a value are skipped, so unquoted values never
                                // start with a space, though spaces before a delimiter stay in the
                                // value.
                                char ch = ' ';
                                while (i < len) {
                                    ch = string.charAt(i);
                                    if (ch != ' ')
                                        break;
                                    i++;
                                }
                                // Only spaces remained, so parsing ends.
                                if (ch == ' ')
                                    break;
                                // Commas and tabs both separate columns; consecutive separators
                                // leave the skipped cells empty.
                                if ((ch == ',') || (ch == '\t')) {
                                    x++;
                                    i++;
                                }
                                else if (ch == '\n') {
                                    y++;
                                    x = 1;
                                    i++;
                                }
                                else if (ch == '\r') {
                                    // A lone CR, CR LF, CR CR or CR CR LF each count as a single
                                    // line break.
                                    y++;
                                    x = 1;
                                    i++;
                                    if (i < len) {
                                        char chNext = string.charAt(i);
                                        if (chNext == '\n') {
                                            i++;
                                        }
                                        else if (chNext == '\r') {
                                            i++;
                                            if ((i < len) && (string.charAt(i) == '\n')) {
                                                i++;
                                            }
                                        }
                                    }
                                }
                                else if (ch == '"') {
                                    // quoted value, a doubled quote stands for one quote
                                    String text = "";
                                    // Tracing "a""b": the first inner quote is followed by
                                    // another, so a" is appended and scanning resumes after it;
                                    // the next quote closes the value, giving a"b.
                                    i++;
                                    while (i < len) {
                                        // Without a closing quote the rest of the input becomes
                                        // the value.
                                        int i2 = string.indexOf('"', i);
                                        if (i2 < 0) {
                                            text = text + string.substring(i);
                                            i = len;
                                            break;
                                        }
                                        int j = i2 + 1;
                                        if ((j >= len) || (string.charAt(j) != '"')) {
                                            text = text + string.substring(i, i2);
                                            i = j;
                                            break;
                                        }
                                        text = text + string.substring(i, j);
                                        i = j + 1;
                                    }
                                    sheet2.setText(y, x, text);
                                } else if ((ch < 0) || (ch > '\b'))
                                {
                                    // Any other character starts an unquoted value running to the
                                    // next comma, tab, CR or LF; the delimiter is left for the
                                    // next pass. For "a,b\r\nc" this stores (1,1) "a", (1,2) "b"
                                    // and (2,1) "c".
                                    int i2 = StringUtils.indexOfAny(string, ",\t\r\n", i);
                                    if (i2 >= 0) {
                                        sheet2.setText(y, x, string.substring(i, i2));
                                        i = i2;
                                    } else {
                                        sheet2.setText(y, x, string.substring(i));
                                        i = len;
                                    }
                                } else {
                                    // A character up to '\b' at the start of a value stops parsing
                                    // of the remaining text.
                                    i = len;
                                }
                            }
                            parsed = true;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            xls.indexSheets(false);
                        }
                        // parsed is set only when the loop finishes without an exception, so a
                        // failure discards the model.
                        if (!parsed) {
                            xls = null;
                        }
                    }
                }
            }
        }
        if (xls == null) {
            return null;
        }
        // The caller's name replaces any display name, even when null.
        xls.shownName = name;

        // A model without content is returned but not cached, so the next load parses the file
        // again.
        if (xls.hasContent()) {
            saveExcel(xls, path);
        }
        return xls;
    }

    // Writes the header line (without sheets) followed by the full JSON
    public static boolean saveExcel(DzExcel xls, String os)
    {
        // os is the source path; the cache goes to that path with ".dzedc" appended.
        if ((xls == null) || (TextUtils.isEmpty(os))) {
            return false;
        }
        xls.version = "1.1";
        String path = os + ".dzedc";
        // listSheets is detached for a moment so the first line holds only the file metadata, then
        // restored before the full JSON is built.
        List<DzSheet> listSavedSheets = xls.listSheets;
        xls.listSheets = null;
        String header = JSON.toJSONString(xls, false);
        xls.listSheets = listSavedSheets;
        // Both parts are written without pretty formatting, keeping each on one line so load can
        // pick the second line.
        String content = header + "\n" + JSON.toJSONString(xls, false);
        return FileUtils.writeText(path, content);
    }

    public void setSourcePath(String path, Type fileType) {
        setSource(new File(path), fileType);
    }

    /**
     * Records the fingerprint isValid later checks (version, name, modification time), plus file
     * size and type.
     */
    public void setSource(File file, Type fileType) {
        this.version = "1.1";
        this.fileName = file.getName();
        this.fileType = fileType;
        this.lastModified = file.lastModified();
        this.fileSize = file.length();
    }

    /**
     * The flag is passed to finish as fromCache; true keeps the flags and headers loaded from
     * JSON.
     */
    public void indexSheets(boolean reuseJson)
    {
        this.mapSheets = new HashMap<>();
        for (DzSheet sheet : this.listSheets)
        {
            sheet.finish(reuseJson);
            // A sheet with a duplicate normalized id replaces the earlier one in the map but
            // remains in listSheets.
            this.mapSheets.put(StringUtils.normalizeKey(sheet.sheetId), sheet);
        }
    }

    /**
     * Appends so positions in listSheets follow the order the readers add sheets.
     */
    public DzSheet addSheet(String name, String id) {
        DzSheet sheet = new DzSheet(name, id);
        this.listSheets.add(sheet);
        sheet.init();
        return sheet;
    }

    /**
     * Produces the "row_col" form that parseKey reads back as {0, row, col}.
     */
    public static String toCellKey(int rowNum, int colNum) {
        return rowNum + "_" + colNum;
    }

    // 1 -> "A", 26 -> "Z", 27 -> "AA"
    public static String columnName(int colNum) {
        // Only positive column numbers are accepted; 0 or below throws InvalidParameterException.
        if (colNum <= 0) {
            throw new InvalidParameterException();
        }
        String colName = "";
        // Bijective base 26: for 28, colNum 27 gives 'B' and 27 / 26 - 1 = 0, then 0 gives 'A' and
        // -1 ends the loop, so "AB".
        colNum--;
        do
        {
            colName = (char)(65 + colNum % 26) + colName;
            colNum = colNum / 26 - 1;
        } while (colNum >= 0);
        return colName;
    }

    /**
     * Writes bytes to the path, creating the file first when missing; returns false on a null or
     * empty path, null bytes, or any failure, logging which step failed.
     */
    public static boolean saveBytes(byte[] bytes, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (bytes == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                LOG.errorFormat("", "savePictureWE(%s) failed for createNewFile()", filePath);
                return false;
            }
        }
        try {
            FileOutputStream ops = new FileOutputStream(file);
            ops.write(bytes);
            ops.flush();
            ops.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            LOG.errorFormat("", "savePictureWE(%s) failed for IOException", filePath);
        } catch (Throwable e) {
            LOG.errorFormat("", "savePictureWE(%s) failed for Throwable", filePath);
        }
        return false;
    }

    public static boolean saveStream(InputStream ips, String filePath) {
        if (ips == null) return false;
        ByteArrayOutputStream ops = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        try {
            // Reads in 4096-byte chunks until read returns 0 or less, collecting everything in
            // memory before handing it to saveBytes.
            while (true) {
                int len = ips.read(data, 0, data.length);
                if (len <= 0)
                    break;
                ops.write(data, 0, len);
            }
            byte[] bytes = ops.toByteArray();
            return saveBytes(bytes, filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each file type carries a drawable resource id, with NONE using 0.
     */
    public static enum Type {
        NONE(0),  XLSX(R.drawable.icon_xlsx), XLS(R.drawable.icon_xls), CSV(R.drawable.icon_csv);
        private Type(int extra) {
        }
    }
}
