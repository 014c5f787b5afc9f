/*
 * Holds a whole label: its size and print settings as Property values, its child controls in the
 * inherited item list, and the file and data-sheet state around them. loadLabel and saveAs move
 * the label to and from a .wdfx file through XmlSerializers, and keep metadata in step with the
 * file. Per-print values and the bound spreadsheet row feed resolvePath, which bound controls
 * reach through the LabelDocument methods. setPrintValue also overwrites matching content controls
 * until clearPrintValues restores them. Every change that affects output ends in invalidateLayout,
 * and renderBitmap redraws the page from scratch for preview or print.
 */
package com.syrovia.editor.label.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.syrovia.common.BitmapUtils;
import com.syrovia.common.FileUtils;

import app.consumable.XmlNode;
import app.label.LabelDocument;
import app.label.LabelParams;
import app.label.SelectionManager;
import app.model.Property;
import app.model.PropertyHost;
import app.model.PropertyRegistry;
import app.model.XmlSerializers;
import app.sheet.SheetBinding;
import app.sheet.Workbook;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;


/**
 * The root control of a label document (a .wdfx file): the label's size and print settings, and
 * its child controls. Loading and saving go through the controls' own XML read/write code
 * (XmlSerializers and GroupControl's child list).
 */
public class LabelControlBase extends GroupControl implements LabelDocument {
    /**
     * This is the root element's tag; the creator below maps it to a new label when a file is
     * read.
     */
    public static final String TAG_NAME = "WdfxLabel";

    /** value() is the printer's gap code; continuous paper has no gap (None). */
    public enum GapType {
        /**
         * Continuous and None share code 0, so any code that must tell them apart, such as
         * isHandleVisible, has to compare the constants and not value().
         */
        None(0), Gap(2), Black(3), Hole(1), Continuous(0), Transparent(4);

        private final int value;

        GapType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum LabelType { Normal, Template, Cloud, Share }

    /** The side of the label where the page handle (length grip) sits. */
    public enum HandleSide { Left, Up, Right, Down }

    /**
     * Each property is declared on this class with the default shown: empty text, gap length 3.0,
     * darkness and speed 255, and offsets and colour 0.
     */
    public static final Property labelId = new Property(LabelControlBase.class, "labelId", "", 4098);
    public static final Property labelName = new Property(LabelControlBase.class, "labelName", "", 4098);
    public static final Property internationalName = new Property(LabelControlBase.class, "internationalName", "", 4098);
    public static final Property dataFile = new Property(LabelControlBase.class, "dataFile", "", 4098);
    /**
     * Enum properties also take their constants array, and getEnum and setEnum are called with the
     * same values() array.
     */
    public static final Property labelType = new Property(LabelControlBase.class, "labelType", LabelType.values(), LabelType.Normal, 4098);
    public static final Property gapType = new Property(LabelControlBase.class, "gapType", GapType.values(), GapType.Gap, 4098);
    public static final Property gapLength = new Property(LabelControlBase.class, "gapLength", 3.0F, 4098);
    public static final Property printDarkness = new Property(LabelControlBase.class, "printDarkness", 255, 4098);
    public static final Property printSpeed = new Property(LabelControlBase.class, "printSpeed", 255, 4098);
    public static final Property horizontalOffset = new Property(LabelControlBase.class, "horizontalOffset", 0.0F, 4098);
    public static final Property verticalOffset = new Property(LabelControlBase.class, "verticalOffset", 0.0F, 4098);
    public static final Property foregroundColor = new Property(LabelControlBase.class, "foregroundColor", 0, 4098);
    public static final Property folderName = new Property(LabelControlBase.class, "folderName", "", 4098);
    public static final Property background = new Property(LabelControlBase.class, "background", "", 4098);
    /**
     * This property is stored under the name "biaoQianCaiZhi", not "materialName", so files and
     * lookups by name see that name.
     */
    public static final Property materialName = new Property(LabelControlBase.class, "biaoQianCaiZhi", "", 4098);

    /**
     * When a file is read, createInstance is called for the root tag. The context it gets is cast
     * to LabelParams, so the read must be given LabelParams as its context, as loadLabel does.
     */
    public static final PropertyRegistry.ClassCreator creator = new PropertyRegistry.ClassCreator(LabelControlBase.class,
            new XmlSerializers.Factory() {
                @Override
                public String getTagName() {
                    return TAG_NAME;
                }

                @Override
                public Object createInstance(XmlSerializers.Context2 context) {
                    return new LabelControlBase((LabelParams) context);
                }
            });

    /** The controls a label holds; loading this class registers their XML tags with PropertyRegistry. */
    public static final PropertyRegistry.ClassCreator[] CONTROL_CREATORS = {
            BarcodeControl.defaultDescriptor, QRCodeControl.descriptor, ImageControl.controlInfo, RectangleControl.descriptor,
            PlainTextControl.descriptor, LineControl.controlInfo};

    /** Where the document came from. */
    public static class Metadata {
        public String path;
        /**
         * The size in bytes, taken from File.length after a load or a save; it stays 0 until then.
         */
        public long fileSize;
        public boolean loaded;
    }

    /** The summary of a label file that the label lists show. */
    public static class LabelFileInfo {
        public String filePath;
        public String template;
        public String labelName;
        public String internationalName;
        public float width;
        public float height;
        public BitmapUtils.Rotation orientation;
        public GapType gapType;
        public int printDarkness;
        public String dataFile;
        public LabelType labelType;
        public String biaoQianCaiZhi;

        public LabelFileInfo() {}

        /**
         * Copies the summary from a loaded label. filePath is the path held in its metadata, and
         * template is the label id, which is empty rather than null when unset.
         */
        public LabelFileInfo(LabelControlBase label) {
            filePath = label.getFileName();
            template = label.getLabelId();
            labelName = label.getLabelName();
            internationalName = label.getString(LabelControlBase.internationalName);
            width = label.getLogicalWidth();
            height = label.getLogicalHeight();
            orientation = label.getOrientation();
            gapType = label.getGapType();
            printDarkness = label.getPrintDarkness();
            dataFile = label.getString(LabelControlBase.dataFile);
            labelType = label.getEnum(LabelType.values(), LabelControlBase.labelType);
            biaoQianCaiZhi = label.getString(materialName);
        }
    }

    /**
     * Written by loadLabel, saveAs and setFileName. getFileName, getFolder and isSaved all read
     * path from here, so a label without a path has no folder.
     */
    public final Metadata metadata = new Metadata();
    /** Per-print values: content key (data column name or content id) -> value for this print. */
    public final Map<String, String> printValues = new LinkedHashMap<>();
    /** Original contents of the controls a per-print value replaced. */
    private final Map<ContentControl, String> savedContents = new HashMap<>();
    /**
     * Read by renderBitmap: when false, the page is left transparent instead of white.
     */
    public boolean backgroundVisible = true;
    /**
     * The bound spreadsheet, replaced only by a successful openDataSheet. While it is null, bound
     * controls get their values only from printValues.
     */
    public SheetBinding dataSheet;

    /** The data row (0-based, below the header row) the bound controls show. */
    public int dataRow = 0;

    /**
     * Registers this label with its parameters through setEditor, so that code holding the
     * LabelParams can reach the label.
     */
    public LabelControlBase(LabelParams environment) {
        super(environment);
        environment.setEditor(this);
    }

    // ------------------------------------------------------------------ loading / saving

    /** Reads a label file; null when it is missing or not a label. */
    public static LabelControlBase loadLabel(String fileName, LabelParams params) {
        // A missing file, a root that is not a label and any read error all give null; metadata is
        // filled in only after a successful read.
        if (fileName == null || !new File(fileName).isFile()) {
            return null;
        }
        if (params == null) {
            // When no parameters are given, the label is read with a fresh LabelParams(false).
            params = new LabelParams(false);
        }
        try {
            Object obj = XmlSerializers.readFile(fileName, params);
            if (!(obj instanceof LabelControlBase)) {
                return null;
            }
            LabelControlBase label = (LabelControlBase) obj;
            label.metadata.path = fileName;
            // The size is taken from the file on disk after reading, so getFileSize matches the
            // file until the next save.
            label.metadata.fileSize = new File(fileName).length();
            label.metadata.loaded = true;
            return label;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * open and createFromPath are other names for loadLabel.
     */
    public static LabelControlBase open(String fileName, LabelParams params) {
        return loadLabel(fileName, params);
    }

    public static LabelControlBase createFromPath(String fileName, LabelParams params) {
        return loadLabel(fileName, params);
    }

    /** A new label copying the model's values (an empty label for a null model). */
    public static LabelControlBase createFromModel(PropertyHost model, LabelParams params) {
        LabelControlBase label = new LabelControlBase(params);
        if (model != null) {
            // Property values are copied from any model; only a label model also passes on its
            // children and its path.
            label.copyValuesFrom(model);
            if (model instanceof LabelControlBase) {
                LabelControlBase src = (LabelControlBase) model;
                for (Object child : src.items) {
                    if (child instanceof LabelControl) {
                        // Each child is added as the result of cloneControl rather than as the
                        // source's own object, and items that are not LabelControls are skipped.
                        label.addChild(((LabelControl) child).cloneControl());
                    }
                }
                label.metadata.path = src.metadata.path;
            }
        } else {
            // A new blank label takes its size and gap type from the parameters and gets a fresh
            // id.
            label.setLogicalWidth(params.getLabelWidth());
            label.setLogicalHeight(params.getLabelHeight());
            label.setGapType(params.getGapType());
            label.setString(labelId, newLabelId());
        }
        // loaded is true for a copy of a model and false for a blank label, even though neither of
        // them was read from a file here.
        label.metadata.loaded = model != null;
        return label;
    }

    /** A copy of the label's print settings with the given parameters (used to read the defaults). */
    public static LabelControlBase withParams(LabelControlBase label, LabelParams params) {
        // Only property values are copied, so the copy has no child controls and empty metadata.
        LabelControlBase copy = new LabelControlBase(params);
        if (label != null) {
            copy.copyValuesFrom(label);
        }
        return copy;
    }

    /**
     * Produces the same 32-digit lower-case form as TimestampUtils.generateId.
     */
    public static String newLabelId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The label id from the root element of a label file, without building the controls. */
    public static String readTemplateId(String path) {
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        try {
            // Reads only the XML tree and takes the value of the root's labelId child. A missing
            // file, a parse error or a missing value all give "", never null.
            XmlNode node = XmlNode.parseFile(path);
            String id = node == null ? null : node.getChildValue(labelId.name);
            return id == null ? "" : id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static LabelFileInfo readFileInfo(String path) {
        // Always returns an info object. When the file cannot be read, it holds only the path,
        // with every other field at its Java default.
        LabelControlBase label = loadLabel(path, new LabelParams(false));
        if (label == null) {
            LabelFileInfo info = new LabelFileInfo();
            info.filePath = path;
            return info;
        }
        return new LabelFileInfo(label);
    }

    /** Opens a spreadsheet (xlsx/xls/csv) as the label's data source. */
    public static SheetBinding loadDataFile(String filePath, boolean showDialog) {
        // Only the first sheet of the workbook is bound; a file that cannot be opened, or one with
        // no sheets, gives null.
        Workbook workbook = Workbook.open(filePath, true);
        if (workbook == null || workbook.sheets.isEmpty()) {
            return null;
        }
        Workbook.Sheet sheet = workbook.sheets.get(0);
        return new SheetBinding(filePath, workbook, sheet, sheet.sheetId, sheet.sheetName);
    }

    public boolean openDataSheet(String filePath) {
        SheetBinding binding = loadDataFile(filePath, false);
        if (binding == null) {
            return false;
        }
        // When the file cannot be opened, the previous binding and dataFile stay as they were.
        dataSheet = binding;
        setString(dataFile, filePath);
        return true;
    }

    public boolean save() {
        // When the label has no path yet, getFileName is null and saveAs returns false without
        // writing anything.
        return saveAs(getFileName(), false);
    }

    public boolean saveAs(String fileName, boolean copy) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        try {
            // A label without an id gets one before it is written, so every file saved here
            // carries a label id.
            if (getLabelId().isEmpty()) {
                setString(labelId, newLabelId());
            }
            File parent = new File(fileName).getParentFile();
            if (parent != null) {
                // The result of mkdirs is ignored; the result of the save itself decides what is
                // returned.
                parent.mkdirs();
            }
            if (!XmlSerializers.saveFile(this, fileName)) {
                return false;
            }
            // A copy leaves the label pointing at its current file. Otherwise the label now
            // belongs to the new path, and the stored size is that of the new file.
            if (!copy) {
                metadata.path = fileName;
                metadata.fileSize = new File(fileName).length();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Names the label file name.wdfx in the label's folder (takes effect on the next save). */
    public void setFileName(String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        // Adds the extension unless it is already present in any letter case: "shelf" becomes
        // "shelf.wdfx", while "A.WDFX" stays as it is. The folder comes from the current path, so
        // with no path yet the result is the bare file name.
        String file = name.toLowerCase().endsWith(".wdfx") ? name : name + ".wdfx";
        String folder = getFolder();
        metadata.path = folder == null ? file : folder + file;
    }

    /** The prefix of the files that belong to this label in its folder. */
    public boolean setFolderName(String name) {
        return setString(folderName, name);
    }

    public boolean setBackgroundPath(String path) {
        return setString(background, path);
    }

    public String getBackgroundPath() {
        return getString(background);
    }

    public float getLabelWidth() {
        return getLogicalWidth();
    }

    public float getLabelHeight() {
        return getLogicalHeight();
    }

    /** Whether the label prints mirrored (flipped left to right). */
    public boolean isHorFlip() {
        return isMirroring();
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getFileName() {
        return metadata.path;
    }

    /** The folder that holds the label file, with a trailing separator. */
    public String getFullPath() {
        return getFolder();
    }

    public long getFileSize() {
        return metadata.fileSize;
    }

    public boolean isLoaded() {
        return metadata.loaded;
    }

    public boolean isValid() {
        // A label with zero or negative width or height is not valid.
        return getLogicalWidth() > 0 && getLogicalHeight() > 0;
    }

    public String getLabelId() {
        // Never returns null, so callers such as saveAs can test isEmpty directly.
        String id = getString(labelId);
        return id == null ? "" : id;
    }

    public String getLabelName() {
        return getString(labelName);
    }

    public boolean setLabelName(String name) {
        return setString(labelName, name);
    }

    /** Whether any control holds an image (embedded files travel with the label when shared). */
    public boolean hasImages(boolean deep) {
        // With deep false, only the top-level controls are checked; with deep true, nested group
        // controls are searched at every level.
        return hasImages(items, deep);
    }

    private static boolean hasImages(Iterable<?> controls, boolean deep) {
        for (Object control : controls) {
            if (control instanceof ImageControl) {
                return true;
            }
            if (deep && control instanceof GroupControl && hasImages(((GroupControl) control).items, true)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ controls

    public List<LabelControl> getControlList() {
        // Builds a new list on every call, holding only the items that are LabelControls; changing
        // that list does not change the label.
        List<LabelControl> result = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof LabelControl) {
                result.add((LabelControl) item);
            }
        }
        return result;
    }

    /** The label's controls (the document's child list). */
    public ChildList getLabelTemplate() {
        // Both methods return the live child list itself, so any change made through it changes
        // the label.
        return items;
    }

    public ChildList getControls() {
        return items;
    }

    public LabelControl getFirstControl() {
        List<LabelControl> list = getControlList();
        return list.isEmpty() ? null : list.get(0);
    }

    public Map<String, ControlGroup> getControlGroups() {
        // Each control adds its entries to one shared LinkedHashMap, so the entries keep the order
        // in which they were added.
        Map<String, ControlGroup> result = new LinkedHashMap<>();
        for (LabelControl control : getControlList()) {
            control.appendProperties(result);
        }
        return result;
    }

    /** The contents the controls print: content key -> text. */
    public Map<String, String> getPrintContents() {
        Map<String, String> result = new LinkedHashMap<>();
        for (LabelControl control : getControlList()) {
            if (control instanceof ContentControl) {
                ContentControl c = (ContentControl) control;
                // Controls that share a key overwrite one another, and the last one in the list
                // wins.
                result.put(keyOf(c), c.getContent());
            }
        }
        return result;
    }

    private static String keyOf(ContentControl c) {
        // For example, a control bound to column "Price" gets the key "Price", and an unbound
        // control with content id "c1" gets "c1"; a control with neither gets "".
        String key = c.getDataColumnName();
        if (key == null || key.isEmpty()) {
            key = c.getContentId();
        }
        return key == null ? "" : key;
    }

    // ------------------------------------------------------------------ per-print values

    /**
     * Sets the value of one field for this print. Controls bound to the spreadsheet column of
     * that name read it through resolvePath; other content controls whose content id is the key
     * show it in place of their content until clearPrintValues.
     */
    public void setPrintValue(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value is stored and shown as "", so resolvePath never finds null under a given
        // key.
        printValues.put(key, value == null ? "" : value);
        for (LabelControl control : getControlList()) {
            if (!(control instanceof ContentControl)) {
                continue;
            }
            ContentControl c = (ContentControl) control;
            // Spreadsheet-bound (Excel) controls are left untouched because they read the value
            // through resolvePath. Other controls are overwritten only when their content id
            // equals the key.
            if (c.getContentType() != ContentControl.ContentType.Excel && key.equals(c.getContentId())) {
                // Only the first replacement saves the content. After "price" is set to "9" and
                // then to "10", clearPrintValues still restores the original content, not "9".
                if (!savedContents.containsKey(c)) {
                    savedContents.put(c, c.getContent());
                }
                c.setContent(value == null ? "" : value);
            }
        }
        // Contents and bound values have changed, so the next draw has to measure again.
        invalidateLayout();
    }

    public void applyPrintValues(Map<String, String> values) {
        // A null map is ignored, and the entries are applied in the map's own order, each through
        // setPrintValue.
        if (values == null) {
            return;
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            setPrintValue(e.getKey(), e.getValue());
        }
    }

    /** Drops the per-print values and restores the contents they replaced. */
    public void clearPrintValues() {
        // The contents must be restored before clearing, because once savedContents is empty the
        // original contents can no longer be recovered.
        for (Map.Entry<ContentControl, String> e : savedContents.entrySet()) {
            e.getKey().setContent(e.getValue());
        }
        savedContents.clear();
        printValues.clear();
        invalidateLayout();
    }

    /**
     * setDataValue, setDataValues, resetDataValues, resetParams and applyParams are other names
     * for the per-print methods above.
     */
    public void setDataValue(String key, String value) {
        setPrintValue(key, value);
    }

    public void setDataValues(Map<String, String> values) {
        applyPrintValues(values);
    }

    public void resetDataValues() {
        clearPrintValues();
    }

    public void resetParams() {
        clearPrintValues();
    }

    public void applyParams(Map<String, String> values) {
        applyPrintValues(values);
    }

    /** Moves the data row shown by the bound controls; false when there is no such row. */
    public boolean movePage(int delta) {
        // Without a bound sheet there are no rows to move through.
        if (dataSheet == null || dataSheet.sheet == null) {
            return false;
        }
        int row = dataRow + delta;
        // The row is left unchanged when the new row is out of range. With 10 rows, dataRow 9 and
        // delta 1 give row 10 and return false, and so do dataRow 0 and delta -1.
        if (row < 0 || row >= dataSheet.sheet.getRowCount()) {
            return false;
        }
        dataRow = row;
        invalidateLayout();
        return true;
    }

    // ------------------------------------------------------------------ LabelDocument

    /** Groups the controls bound to one data column under that column's name. */
    @Override
    public void applyControlProperty(LabelControl labelControl, int code, String name, Map<String, ControlGroup> groups) {
        if (groups == null || labelControl == null) {
            return;
        }
        // A column without a name falls back to the code as text: code 3 with an empty name is
        // grouped under "3".
        String key = name == null || name.isEmpty() ? String.valueOf(code) : name;
        ControlGroup group = groups.get(key);
        // The first control with a given key creates the group, and later controls with that key
        // join it.
        if (group == null) {
            groups.put(key, new ControlGroup(key, labelControl));
        } else {
            group.addChild(labelControl);
        }
    }

    /** The 1-based column of the data sheet headed name; code when there is no such header. */
    @Override
    public int indexOfItem(int code, String name) {
        if (dataSheet != null && dataSheet.sheet != null && name != null) {
            // For example, the header "Price" at list index 2 gives column 3, the same 1-based
            // column that resolvePath reads.
            int i = dataSheet.sheet.headers.indexOf(name);
            if (i >= 0) {
                return i + 1;
            }
        }
        return code;
    }

    @Override
    public void clearEdits() {
        clearPrintValues();
    }

    /** The text a bound control prints for the value resolvePath gave; null (use the content) when empty. */
    @Override
    public String formatValue(int code, String value, int first, int second) {
        // code, first and second are not used. Both "" and null become null, and any other value
        // is returned as it is.
        return value == null || value.isEmpty() ? null : value;
    }

    /** Whether the label has a data sheet bound. */
    @Override
    public boolean commitChange(boolean triggerEvents) {
        return dataSheet != null;
    }

    @Override
    public LabelParams getEditHistory() {
        return getEnvironment();
    }

    @Override
    public String getDisplayName() {
        String name = getLabelName();
        // When the label has no name, the display name falls back to the file name that FileUtils
        // extracts from the path.
        return name == null || name.isEmpty() ? FileUtils.getFileName(getFileName(), false, false) : name;
    }

    @Override
    public Object getProperty(int code, String name) {
        // code is not used; the value comes from resolvePath by name, so it is never null.
        return resolvePath(name);
    }

    @Override
    public SheetBinding getDocumentInfo() {
        return dataSheet;
    }

    @Override
    public SheetBinding getSheetBinding() {
        return dataSheet;
    }

    @Override
    public boolean isDisplayMode(boolean forPrint) {
        // Printing always shows the values. On screen, the values are shown unless the parameters
        // ask for the data column names instead.
        return forPrint || !getEnvironment().isDisplayDataColumnName();
    }

    @Override
    public LabelParams getPageSetup() {
        return getEnvironment();
    }

    @Override
    public LabelControl getSelectedControl() {
        SelectionManager selection = getSelectionManager();
        return selection == null ? null : selection.getFirst();
    }

    @Override
    public SelectionManager getSelection() {
        return getSelectionManager();
    }

    /** Whether values were given for this print. */
    @Override
    public boolean isModified() {
        // Only per-print values count here; edits to properties or controls do not make this true.
        return !printValues.isEmpty();
    }

    @Override
    public boolean isSaved() {
        // True only when a path is set and a regular file exists at that path, not merely because
        // saveAs was called.
        return metadata.path != null && new File(metadata.path).isFile();
    }

    @Override
    public void refresh() {
        invalidateLayout();
    }

    /** A path relative to the label's folder made absolute. */
    @Override
    public String resolveFile(String path) {
        // Null, empty and absolute paths come back unchanged; "logo.png" for a label at /x/a.wdfx
        // becomes /x/logo.png.
        if (path == null || path.isEmpty() || new File(path).isAbsolute()) {
            return path;
        }
        return getFolder() + path;
    }

    /** The value of the field name for this print: the given value, else the sheet's current row moved by the page being rendered (unitCount). */
    @Override
    public String resolvePath(String name) {
        if (name == null) {
            return "";
        }
        // A given value takes priority over the sheet, so a per-print value overrides the bound
        // column on every page.
        String value = printValues.get(name);
        if (value != null) {
            return value;
        }
        if (dataSheet != null && dataSheet.sheet != null) {
            // indexOf gives -1 for an unknown header, which makes col 0 and skips the sheet. For
            // example, headers Name and Price with name "Price" give col 2, and with dataRow 0 and
            // unitCount 2 the text is read at row 3.
            int col = dataSheet.sheet.headers.indexOf(name) + 1;
            String text = col > 0 ? dataSheet.sheet.getText(dataRow + getEnvironment().unitCount + 1, col) : null;
            if (text != null) {
                return text;
            }
        }
        // A field that is found nowhere prints as "".
        return "";
    }

    @Override
    public String createFilePath(String fileName) {
        String folder = getFolder();
        // Without a saved path there is no folder, so no file path can be made.
        if (folder == null) {
            return null;
        }
        new File(folder).mkdirs();
        String base = FileUtils.removeExtension(FileUtils.getFileName(getFileName(), false, true));
        // The result joins the folder, the label file's name without its extension, "_", eight
        // random hex digits and fileName as given. For /x/tags.wdfx and ".png" this gives
        // something like /x/tags_1f3a9c0e.png.
        return folder + base + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8) + fileName;
    }

    @Override
    public String getFolder() {
        String path = getFileName();
        if (path == null) {
            return null;
        }
        // Returns the parent of the label file's path with a trailing separator, so callers can
        // append names directly.
        return FileUtils.withTrailingSeparator(FileUtils.getParentPath(path));
    }

    @Override
    public LabelControlBase getLabelControl() {
        return this;
    }

    public int getForegroundColor() {
        return getInt(foregroundColor);
    }

    // ------------------------------------------------------------------ print settings

    public GapType getGapType() {
        return getEnum(GapType.values(), gapType);
    }

    public boolean setGapType(GapType value) {
        return setEnum(gapType, value);
    }

    public float getGapLength() {
        return getFloat(gapLength);
    }

    public boolean setGapLength(float value) {
        return setFloat(gapLength, value);
    }

    public int getPrintDarkness() {
        return getInt(printDarkness);
    }

    public boolean setPrintDarkness(int value) {
        return setInt(printDarkness, value);
    }

    public int getDarkness() {
        return getPrintDarkness();
    }

    public int getPrintSpeed() {
        return getInt(printSpeed);
    }

    public boolean setPrintSpeed(int value) {
        return setInt(printSpeed, value);
    }

    public int getSpeed() {
        return getPrintSpeed();
    }

    public float getHorizontalOffset() {
        return getFloat(horizontalOffset);
    }

    public boolean setHorizontalOffset(float value) {
        return setFloat(horizontalOffset, value);
    }

    public float getVerticalOffset() {
        return getFloat(verticalOffset);
    }

    public boolean setVerticalOffset(float value) {
        return setFloat(verticalOffset, value);
    }

    /** The direction the label leaves the printer: its print orientation in quarter turns (0 to 3). */
    public int getDischargeDirection() {
        // The number is the position of the orientation constant in BitmapUtils.Rotation, so the
        // order of that enum defines the stored direction.
        return getOrientation().ordinal();
    }

    public boolean setDischargeDirection(int value) {
        return setOrientationValue(value);
    }

    public float getLabelWidthMm() {
        return getLogicalWidth();
    }

    public float getLabelHeightMm() {
        return getLogicalHeight();
    }

    public BitmapUtils.Rotation getRotation() {
        return getOrientation();
    }

    // ------------------------------------------------------------------ page handle

    public HandleSide getHandleSide() {
        // Right90 puts the handle on the left and Left90 on the right; every other orientation
        // puts it below, so Up is never returned here.
        switch (getOrientation()) {
            case Right90:
                return HandleSide.Left;
            case Left90:
                return HandleSide.Right;
            default:
                return HandleSide.Down;
        }
    }

    public boolean isHandleVisible() {
        // Only continuous paper gets a handle; None does not, even though it shares the same
        // printer code.
        return getGapType() == GapType.Continuous;
    }

    /** The grip along the label's free edge (pixels), null when the label has a fixed length. */
    public RectF getHandleRect() {
        if (!isHandleVisible()) {
            return null;
        }
        // Sizes are the scaled pixel width and height, and the grip lies outside the label. For a
        // 400 x 300 label with the handle below, it spans 0 to 400 across and 300 to 300 +
        // HANDLE_SIZE down.
        float w = getScaledLogicalWidth(), h = getScaledLogicalHeight();
        float size = HANDLE_SIZE;
        switch (getHandleSide()) {
            case Left:
                return new RectF(-size, 0, 0, h);
            case Right:
                return new RectF(w, 0, w + size, h);
            case Up:
                return new RectF(0, -size, w, 0);
            default:
                return new RectF(0, h, w, h + size);
        }
    }

    // ------------------------------------------------------------------ rendering

    /** Drops the cached state of this label and of every control in it, so the next draw re-measures. */
    public void invalidateLayout() {
        invalidateTree(this);
    }

    private static void invalidateTree(LabelControl control) {
        // Each control is marked as changed, and group controls then recurse into every nested
        // LabelControl at any depth.
        control.markChanged();
        if (control instanceof GroupControl) {
            for (Object child : ((GroupControl) control).items) {
                if (child instanceof LabelControl) {
                    invalidateTree((LabelControl) child);
                }
            }
        }
    }

    /** Whether the preview shows the label turned by its print orientation (screens other than the editor). */
    public boolean rotatePreview = false;
    public com.syrovia.editor.label.view.LabelView.MoveMode moveMode;

    public void setRotatePreview(boolean rotatePreview) {
        this.rotatePreview = rotatePreview;
    }

    /** The label draws its own frame from the page origin (the printer turns the page by its orientation); only a rotated preview turns it. */
    @Override
    public Canvas applyRotation(Canvas canvas) {
        return rotatePreview ? super.applyRotation(canvas) : canvas;
    }

    public void setMoveMode(com.syrovia.editor.label.view.LabelView.MoveMode moveMode) {
        this.moveMode = moveMode;
    }

    public void setBackgroundVisible(boolean visible) {
        backgroundVisible = visible;
    }

    public boolean isBackgroundVisible() {
        return backgroundVisible;
    }

    /**
     * Draws the page at the printer's resolution: white background (when visible) and the
     * controls in print mode; preview mode when print is false.
     */
    public Bitmap renderBitmap(boolean print) {
        // commitPending is called before the size is read, so whatever it applies is already in
        // place for measuring and drawing.
        commitPending();
        // Each side is at least one pixel, because Bitmap.createBitmap rejects a zero size: a
        // scaled width of 0.4 rounds to 0 and becomes 1.
        int width = Math.max(1, Math.round(getScaledLogicalWidth()));
        int height = Math.max(1, Math.round(getScaledLogicalHeight()));
        // A new ARGB_8888 bitmap starts fully transparent, and that is what remains wherever
        // nothing is drawn while the background is hidden.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (backgroundVisible) {
            canvas.drawColor(Color.WHITE);
        }
        // Cached layouts are dropped so that state measured for an earlier draw does not carry
        // over into this page.
        invalidateLayout();
        // print selects DrawMode.Print and otherwise Preview; drawRotated is inherited and calls
        // applyRotation, which turns the canvas only for a rotated preview.
        drawRotated(canvas, print ? DrawMode.Print : DrawMode.Preview);
        return bitmap;
    }

    public Bitmap getPrintBitmap(boolean print) {
        return renderBitmap(print);
    }
}
