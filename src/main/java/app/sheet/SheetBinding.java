/*
 * Points to one sheet of a loaded workbook, together with its source path and name.
 */
package app.sheet;

/**
 * Workbook / Sheet 指向。
 */
public class SheetBinding {
    public final String filePath;
    public final Workbook workbook;
    public final Workbook.Sheet sheet;
    public final String sheetId;
    public final String sheetName;

    public SheetBinding(String filePath, Workbook workbook, Workbook.Sheet sheet, String sheetId, String sheetName) {
        this.filePath = filePath;
        this.workbook = workbook;
        this.sheet = sheet;
        this.sheetId = sheetId;
        this.sheetName = sheetName;
    }

    /**
     * Makes a binding to another sheet of the same workbook; sheetId comes from the given sheet,
     * while sheetName is kept from the parent.
     */
    public SheetBinding(SheetBinding parent, Workbook.Sheet sheet) {
        this.filePath = parent.filePath;
        this.workbook = parent.workbook;
        this.sheet = sheet;
        this.sheetId = sheet.sheetId;
        this.sheetName = parent.sheetName;
    }
}
