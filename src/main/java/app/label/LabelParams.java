/*
 * Holds the label editor's settings as properties on a PropertyHost: printer resolution, screen
 * density and zoom, label size, text, barcode, QR and image defaults, and display and print
 * options. It also converts lengths between millimetres, printer dots and screen units. A single
 * static defaultParams instance is the root. Other instances copy its values when constructed, and
 * through setParent and pushToParent they can listen to a parent and re-read each changed property
 * in onPropertyChanged. Load methods read JSON files from EditorPaths.configDir on a worker thread
 * into defaultParams. Save methods snapshot values on the calling thread and post the file write
 * to the main handler.
 */
package app.label;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.editor.ParamJson;
import app.editor.R;
import app.label.SelectionManager.SelectionMode;
import app.label2.MathUtils;
import app.label2.Units;
import app.model.Property;
import app.model.XmlSerializers.Context2;
import app.model.ObservableTypes.PropertyChange;
import app.model.PropertyHost;
import app.model.PropertyListener.PropertyChangeListener;
import app.model.ValueConverter;
import app.params.DefaultParamData;
import app.params.LabelItem;
import app.params.LabelViewParamData;
import app.params.PrintSettingParamData;
import app.params.RibbonParamData;

import com.syrovia.common.AppContext;
import com.syrovia.common.FileUtils;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.BitmapUtils.Rotation;
import com.syrovia.common.WorkThread;
import com.syrovia.editor.label.control.BarcodeControl.BarcodeType;
import com.syrovia.editor.label.control.ImageControl.ColorMode;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.editor.label.control.LabelControlBase.GapType;
import com.syrovia.editor.label.control.QRCodeControl.EccLevel;
import com.syrovia.editor.label.control.QRCodeControl.ZoneSize;
import com.syrovia.editor.label.control.TextControl.AutoReturnMode;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;

import java.util.List;

/**
 * Implementing PropertyChangeListener lets an instance subscribe to its parent, and
 * onPropertyChanged mirrors the parent's changes into this instance.
 */
public class LabelParams extends PropertyHost implements Context2, PropertyChangeListener, LabelBase {
    /**
     * Equals the 0.5F literal that getGridSizeOrDefault returns when the grid is off. That method
     * uses its own literal, so changing this constant does not change its result.
     */
    public static final float HALF_GRID_FACTOR = 0.5F;
    /**
     * Static descriptors that key the values each instance stores through the inherited
     * PropertyHost get and set methods. The static block creates all of them, and they must exist
     * before defaultParams is constructed because the constructor reads printerDpi, density and
     * zoomRate.
     */
    public static final Property printerDpi;
    public static final Property density;
    public static final Property zoomRate;
    public static final Property paperAlignmentMode;
    public static final Property displayDataColumnName;
    public static final Property dataColumnNameHighlight;
    public static final Property dataColumnNameHighlightColor;
    public static final Property modifierBorderColor;
    public static final Property tableCellSelectedColor;
    public static final Property pictureAdsorption;
    public static final Property supportGrid;
    public static final Property gridSize;
    public static final Property gridColor;
    public static final Property labelWidth;
    public static final Property labelHeight;
    public static final Property printOrientation;
    public static final Property gapType;
    public static final Property autoFontName;
    public static final Property fontName;
    public static final Property autoFontHeight;
    public static final Property fontHeight;
    public static final Property autoReturn;
    public static final Property autoHeight;
    public static final Property dateFormat;
    public static final Property timeFormat;
    public static final Property barcodeType;
    public static final Property eccLevel;
    public static final Property zoneSize;
    public static final Property imageTile;
    public static final Property colorMode;
    public static final Property threshold;
    public static final Property borderScale;
    public static final Property recordPrintHistory;
    public static final Property automaticPrintPage;
    public static final Property returnPreviousPrinted;
    public static final Property shownNullImageIfContentNull;
    public static final Property shownLockIcon;
    public static final Property printSeparateLine;
    public static final Property supportRibbonColor;
    public static List<LabelItem> labelItems;
    public static double cachedLabelWidth;
    public static double cachedLabelHeight;
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static String pendingText;
    /**
     * Shared SelectionManager in SelectionMode.None. It is handed to every instance built with
     * createSelection false, so all of those instances share one object.
     */
    public static final SelectionManager noneState;
    /**
     * Root settings instance with no parent, built last in the static block. The load methods
     * write into it, and the one-argument constructor copies from it.
     */
    public static final LabelParams defaultParams;

    /**
     * These file names also appear as string literals inside the load and save methods, which do
     * not read these fields. Renaming a file therefore means changing both places.
     */
    public final String viewParamFile = "LabelView_Param.env";
    public final String defaultParamFile = "Default_Param.env";
    public final String printSettingFile = "Print_Setting_Param.env";
    public final String ribbonParamFile = "Printer_Ribbon_Param.env";
    public LabelDocument labelSource;
    public int unitCount = 0;
    /**
     * Stored by updateScale and read by every toPixel* method. It keeps its old value if dpi,
     * densityValue or zoom is assigned without a following updateScale call.
     */
    public float pixelScale;
    public boolean flagD = false;
    /**
     * As an Android ARGB colour int, -16777216 is 0xFF000000, opaque black. The colour getters
     * below fall back to the same number.
     */
    public int defaultColor = -16777216;
    /** Whether saved labels carry their images inside the file (shared labels). */
    public boolean embedImages = false;
    /** Colours of printed content and of the paper. */
    public int foregroundColor = -16777216;
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, opaque white.
     */
    public int backgroundColor = -1;
    /** Colour of content drawn in the label's own (non-inverted) colour. */
    public int primaryColor = -16777216;
    /** The root document (label) these parameters belong to. */
    public LabelDocument editor;
    public int defaultIndex = -1;
    public LabelEventSource displayCallback;
    public LabelEditorHost printCallback;
    /**
     * Fixed at construction by createSelection and final afterwards. It is either a new
     * single-selection manager owned by this instance or the shared noneState.
     */
    public final SelectionManager printState;
    /**
     * Cached copies of the printerDpi, density and zoomRate properties, read directly by the
     * conversion methods. setDpi, setDensity and setZoomRate update each field and its property
     * together.
     */
    public float dpi;
    public float densityValue;
    public float zoom;
    /**
     * Instance whose values copyFromParent reads and whose changes onPropertyChanged re-reads. It
     * is null for defaultParams.
     */
    public LabelParams parent;



    /**
     * Inherits from the static defaultParams. If this runs before defaultParams is assigned, the
     * parent is null and nothing is copied.
     */
    public LabelParams(boolean createSelection) {
        this(createSelection, defaultParams);
    }

    public LabelParams(boolean createSelection, LabelParams defaultParam) {
        super();
        // Starts from the static defaults of the three cached properties. With no stored
        // preference, that is dpi 203, density 3 and zoom 1.
        this.dpi = printerDpi.getFloatValue(null);
        this.densityValue = density.getFloatValue(null);
        this.zoom = zoomRate.getFloatValue(null);
        if (createSelection) {
            this.printState = new SelectionManager(SelectionMode.Single);
        } else {
            this.printState = noneState;
        }

        // Assigning the parent does not subscribe to its changes. Only pushToParent registers this
        // instance as a listener.
        this.parent = defaultParam;
        if (this.parent != null) {
            this.copyFromParent();
        }

        // Still needed after copying. setDpi and setDensity return early without calling
        // updateScale when the copied value equals the current one, and with no parent no setter
        // runs at all. Without this call pixelScale would stay at its initial 0.
        this.updateScale();
    }

    /**
     * Reads the view-options file on a WorkThread and applies it to defaultParams, not to this
     * instance. A missing file or a null parse result leaves the settings untouched. Any exception
     * is printed and skips the setters after the failing one.
     */
    public void loadLabelViewParam() {
        (new WorkThread() {
            @Override
            public void loop() {
                try {
                    String filePath = EditorPaths.configDir + "LabelView_Param.env";
                    if (!FileUtils.exists(filePath)) {
                        return;
                    }

                    String content = FileUtils.readText(filePath);
                    LabelViewParamData params = ParamJson.parse(content, LabelViewParamData.class);
                    if (params == null) {
                        return;
                    }

                    // Results go to the shared root, whichever instance started the load. Children
                    // that pushToParent subscribed to it then receive the changes through
                    // onPropertyChanged.
                    LabelParams paramsObj = LabelParams.defaultParams;
                    paramsObj.setDisplayDataColumnName(params.displayDataColumnName);
                    paramsObj.setDataColumnNameHighlight(params.dataColumnNameHighlight);
                    // A stored colour of 0 is treated as absent and keeps the current value. As a
                    // result, a fully transparent colour (ARGB 0) is never restored from the file.
                    if (params.dataColumnNameHighlightColor != 0) {
                        paramsObj.setDataColumnNameHighlightColor(params.dataColumnNameHighlightColor);
                    }

                    paramsObj.setPictureAdsorption(params.pictureAdsorption);
                    paramsObj.setSupportGrid(params.supportGrid);
                    // Applied as read, with no zero check, unlike the colour fields.
                    paramsObj.setGridSize(params.gridSize);
                    paramsObj.setSupportRibbonColor(params.supportRibbonColor);
                    if (params.gridColor != 0) {
                        paramsObj.setGridColor(params.gridColor);
                    }

                    if (params.modifierBorderColor != 0) {
                        paramsObj.setModifierBorderColor(params.modifierBorderColor);
                    }

                    if (params.tableCellSelectedColor != 0) {
                        paramsObj.setTableCellSelectedColor(params.tableCellSelectedColor);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start(4);
    }

    /**
     * Snapshots the view options on the calling thread, then writes them to the file on the main
     * thread after a 100 ms delay.
     */
    public void saveLabelViewParam() {
        try {
            LabelViewParamData params = new LabelViewParamData(0);
            params.displayDataColumnName = this.isDisplayDataColumnName();
            params.dataColumnNameHighlight = this.isDataColumnNameHighlight();
            params.dataColumnNameHighlightColor = this.getDataColumnNameHighlightColor();
            params.pictureAdsorption = this.isPictureAdsorption();
            params.supportGrid = this.isSupportGrid();
            params.gridSize = this.getGridSize();
            params.gridColor = this.getGridColor();
            params.modifierBorderColor = this.getModifierBorderColor();
            params.tableCellSelectedColor = this.getTableCellSelectedColor();
            params.supportRibbonColor = this.isSupportRibbonColor();
            // The lock is held only while the Runnable is posted. The Runnable runs later, outside
            // the synchronized block, so the lock does not cover the file write itself.
            synchronized(AppContext.lock) {
                // params is the snapshot taken above. Setter calls made on this instance during
                // the 100 ms delay do not reach this write.
                HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The text written here is what loadLabelViewParam later passes to
                        // ParamJson.parse, so the two must agree on the format of
                        // LabelViewParamData.
                        String content = params.toString();
                        FileUtils.writeText(EditorPaths.configDir + "LabelView_Param.env", content);
                    }
                }, 100L);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores the ten view options to the same values the static block gives their properties,
     * then persists them. It acts on this instance, which need not be defaultParams, and it does
     * not touch print settings or label defaults.
     */
    public void resetDefaults() {
        try {
            this.setDisplayDataColumnName(false);
            this.setDataColumnNameHighlight(false);
            this.setDataColumnNameHighlightColor(ResourceUtils.getColor(R.color.iOS_positiveButtonColor));
            this.setPictureAdsorption(true);
            this.setSupportGrid(false);
            this.setGridSize(1.0F);
            this.setGridColor(ResourceUtils.getColor(R.color.DZ_SYSTEM_LINE_COLOR));
            this.setModifierBorderColor(ResourceUtils.getColor(R.color.iOS_positiveButtonColor));
            this.setTableCellSelectedColor(ResourceUtils.getColor(R.color.cell_background_selected));
            this.setSupportRibbonColor(false);
            // Saving after the setters means the file holds the reset values. A failure in any
            // earlier setter jumps to the catch and skips the save.
            this.saveLabelViewParam();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same pattern as loadLabelViewParam but restores only supportRibbonColor into
     * defaultParams. That flag is also stored in the view-options file, so whichever of the two
     * asynchronous loads finishes last decides its value.
     */
    public void loadPrinterRibbonParam() {
        (new WorkThread() {
            @Override
            public void loop() {
                try {
                    String filePath = EditorPaths.configDir + "Printer_Ribbon_Param.env";
                    if (!FileUtils.exists(filePath)) {
                        return;
                    }

                    String content = FileUtils.readText(filePath);
                    RibbonParamData params = ParamJson.parse(content, RibbonParamData.class);
                    if (params == null) {
                        return;
                    }

                    LabelParams paramsObj = LabelParams.defaultParams;
                    paramsObj.setSupportRibbonColor(params.supportRibbonColor);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start(4);
    }

    /**
     * Writes only supportRibbonColor, using the same sequence as saveLabelViewParam: snapshot now,
     * write 100 ms later on the main thread.
     */
    public void savePrinterRibbonParam() {
        try {
            RibbonParamData params = new RibbonParamData(0);
            params.supportRibbonColor = this.isSupportRibbonColor();
            synchronized(AppContext.lock) {
                HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String content = params.toString();
                        FileUtils.writeText(EditorPaths.configDir + "Printer_Ribbon_Param.env", content);
                    }
                }, 100L);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores the three print-behaviour flags into defaultParams on a worker thread. They are
     * booleans with no zero check, so every value in the file is applied.
     */
    public void loadPrintSettingParam() {
        (new WorkThread() {
            @Override
            public void loop() {
                try {
                    String filePath = EditorPaths.configDir + "Print_Setting_Param.env";
                    if (!FileUtils.exists(filePath)) {
                        return;
                    }

                    String content = FileUtils.readText(filePath);
                    PrintSettingParamData params = ParamJson.parse(content, PrintSettingParamData.class);
                    if (params == null) {
                        return;
                    }

                    LabelParams paramsObj = LabelParams.defaultParams;
                    paramsObj.setRecordPrintHistory(params.recordPrintHistory);
                    paramsObj.setAutomaticPrintPage(params.automaticPrintPage);
                    paramsObj.setReturnPreviousPrinted(params.returnPreviousPrinted);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start(4);
    }

    /**
     * Persists the three print-behaviour flags that loadPrintSettingParam reads back, in the same
     * snapshot-then-delayed-write manner.
     */
    public void savePrintSettingParam() {
        try {
            PrintSettingParamData params = new PrintSettingParamData(0);
            params.recordPrintHistory = this.isRecordPrintHistory();
            params.automaticPrintPage = this.isAutomaticPrintPage();
            params.returnPreviousPrinted = this.isReturnPreviousPrinted();
            synchronized(AppContext.lock) {
                HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String content = params.toString();
                        FileUtils.writeText(EditorPaths.configDir + "Print_Setting_Param.env", content);
                    }
                }, 100L);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores label size and the text, barcode, QR and image defaults into defaultParams. Enums
     * are stored as ordinals and mapped back with values()[index]. An index outside an enum's
     * range throws, the catch prints it, and every setter after that point is skipped.
     */
    public void loadDefaultParam() {
        (new WorkThread() {
            @Override
            public void loop() {
                try {
                    String filePath = EditorPaths.configDir + "Default_Param.env";
                    if (!FileUtils.exists(filePath)) {
                        return;
                    }

                    String content = FileUtils.readText(filePath);
                    DefaultParamData params = ParamJson.parse(content, DefaultParamData.class);
                    if (params == null) {
                        return;
                    }

                    LabelParams paramsObj = LabelParams.defaultParams;
                    paramsObj.setLabelWidth(params.labelWidth);
                    paramsObj.setLabelHeight(params.labelHeight);
                    // For example, a stored printOrientation of 0 becomes Rotation.values()[0].
                    // Reordering any of these enums changes what existing files decode to.
                    paramsObj.setPrintOrientationMode(Rotation.values()[params.printOrientation]);
                    paramsObj.setGapType(GapType.values()[params.gapType]);
                    paramsObj.setAutoFontName(params.autoFontName);
                    paramsObj.setFontName(params.fontName);
                    paramsObj.setAutoFontHeight(params.autoFontHeight);
                    paramsObj.setFontHeight(params.fontHeight);
                    paramsObj.setAutoReturnMode(AutoReturnMode.values()[params.autoReturn]);
                    paramsObj.setAutoHeight(params.autoHeight);
                    paramsObj.setDateFormat(params.dateFormat);
                    paramsObj.setTimeFormat(params.timeFormat);
                    paramsObj.setBarcodeType(BarcodeType.values()[params.barcodeType]);
                    paramsObj.setEccLevel(EccLevel.values()[params.eccLevel]);
                    paramsObj.setZoneSize(ZoneSize.values()[params.zoneSize]);
                    paramsObj.setImageTile(params.imageTile);
                    paramsObj.setColorMode(ColorMode.values()[params.colorMode]);
                    paramsObj.setThreshold(params.threshold);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start(4);
    }

    /**
     * Writes enum ordinals that loadDefaultParam maps back by index. Both methods must therefore
     * handle the same fields with the same enum types.
     */
    public void saveDefaultParam() {
        try {
            DefaultParamData params = new DefaultParamData(0);
            params.labelWidth = this.getLabelWidth();
            params.labelHeight = this.getLabelHeight();
            params.printOrientation = this.getPrintOrientation().ordinal();
            params.gapType = this.getGapType().ordinal();
            params.autoFontName = this.isAutoFontName();
            params.fontName = this.getFontName();
            params.autoFontHeight = this.isAutoFontHeight();
            params.fontHeight = this.getFontHeight();
            params.autoReturn = this.getAutoReturnMode().ordinal();
            params.autoHeight = this.isAutoHeight();
            params.dateFormat = this.getDateFormat();
            params.timeFormat = this.getTimeFormat();
            // getBarcodeType never returns AUTO, so AUTO's ordinal is never written here. A label
            // whose barcode type is AUTO is saved as CODE128.
            params.barcodeType = this.getBarcodeType().ordinal();
            params.eccLevel = this.getEccLevel().ordinal();
            params.zoneSize = this.getZoneSize().ordinal();
            params.imageTile = this.isImageTile();
            params.colorMode = this.getColorMode().ordinal();
            params.threshold = this.getThreshold();
            synchronized(AppContext.lock) {
                HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String content = params.toString();
                        FileUtils.writeText(EditorPaths.configDir + "Default_Param.env", content);
                    }
                }, 100L);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public LabelEventSource getDisplayCallback() {
        return this.displayCallback;
    }

    public void setDisplayCallback(LabelEventSource displayCallback) {
        this.displayCallback = displayCallback;
    }

    public LabelEditorHost getPrintCallback() {
        return this.printCallback;
    }

    public void setPrintCallback(LabelEditorHost printCallback) {
        this.printCallback = printCallback;
    }

    // Factor from screen units to printer pixels, derived from density, DPI and zoom.
    public void updateScale() {
        // Example: density 3, dpi 203 and zoom 1 give 3 × 25.4 / 203 ≈ 0.3754, and doubling zoom
        // halves that. A dpi or zoom of 0 makes the result infinite, or NaN when density is 0 as
        // well.
        this.pixelScale = (float)((double)this.densityValue * 25.4 / (double)this.dpi / (double)this.zoom);
    }

    /**
     * Pulls values from parent through the typed setters, so dpi and density changes also
     * recompute pixelScale. zoomRate, paperAlignmentMode, borderScale and printSeparateLine are
     * not copied, so a child keeps its own zoom. An exception from any setter is printed and
     * leaves the later values uncopied.
     */
    public void copyFromParent() {
        if (this.parent != null) {
            LabelParams p = this.parent;

            try {
                this.setDpi(p.getDpi());
                this.setDensity(p.getDensity());
                this.setDisplayDataColumnName(p.isDisplayDataColumnName());
                this.setDataColumnNameHighlight(p.isDataColumnNameHighlight());
                this.setDataColumnNameHighlightColor(p.getDataColumnNameHighlightColor());
                this.setPictureAdsorption(p.isPictureAdsorption());
                this.setSupportGrid(p.isSupportGrid());
                this.setGridSize(p.getGridSize());
                this.setGridColor(p.getGridColor());
                this.setModifierBorderColor(p.getModifierBorderColor());
                this.setTableCellSelectedColor(p.getTableCellSelectedColor());
                this.setSupportRibbonColor(p.isSupportRibbonColor());
                this.setLabelWidth(p.getLabelWidth());
                this.setLabelHeight(p.getLabelHeight());
                this.setPrintOrientationMode(p.getPrintOrientation());
                this.setGapType(p.getGapType());
                this.setAutoFontName(p.isAutoFontName());
                this.setFontName(p.getFontName());
                this.setAutoFontHeight(p.isAutoFontHeight());
                this.setFontHeight(p.getFontHeight());
                this.setAutoReturnMode(p.getAutoReturnMode());
                this.setAutoHeight(p.isAutoHeight());
                this.setDateFormat(p.getDateFormat());
                this.setTimeFormat(p.getTimeFormat());
                this.setBarcodeType(p.getBarcodeType());
                this.setEccLevel(p.getEccLevel());
                this.setZoneSize(p.getZoneSize());
                this.setImageTile(p.isImageTile());
                this.setColorMode(p.getColorMode());
                this.setThreshold(p.getThreshold());
                this.setRecordPrintHistory(p.isRecordPrintHistory());
                this.setAutomaticPrintPage(p.isAutomaticPrintPage());
                this.setReturnPreviousPrinted(p.isReturnPreviousPrinted());
                this.setShownNullImageIfContentNull(p.isShownNullImageIfContentNull());
                this.setShownLockIcon(p.isShownLockIcon());
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Stops listening to the parent but keeps the parent reference, so a later copyFromParent
     * still reads from it.
     */
    public void detachFromParent() {
        PropertyHost p = this.parent;
        if (p != null) {
            p.removePropertyListener(this);
        }

    }

    // This instance detaches from its previous parent, then re-syncs with the new parent.
    public boolean setParent(LabelParams p, boolean fromParent) {
        // Making an instance its own parent is rejected, and nothing changes.
        if (this == p) {
            return false;
        } else {
            if (this.parent != null) {
                this.detachFromParent();
            }

            this.parent = p;
            if (this.parent != null) {
                // With fromParent true, the instance copies the parent's values and keeps
                // listening for changes. With false, it copies once without subscribing, so later
                // changes at the parent are not seen.
                if (fromParent) {
                    this.pushToParent();
                } else {
                    this.copyFromParent();
                }
            }

            // Returns true for a null p as well, which only detaches from the old parent.
            return true;
        }
    }

    /**
     * Copies the parent's values first and then subscribes, so the child is already in step before
     * any notification arrives. Only this method adds the listener.
     */
    public void pushToParent() {
        if (this.parent != null) {
            this.copyFromParent();
            this.parent.addPropertyListener(this);
        }

    }

    @Override
    public void onPropertyChanged(PropertyChange event) {
        Property property = event.property;
        if (property == printerDpi) {
            // setDpi also recomputes pixelScale, so a printer change at the parent rescales every
            // listening child.
            this.setDpi(this.parent.getDpi());
        } else if (property == density) {
            this.setDensity(this.parent.getDensity());
        } else if (property == displayDataColumnName) {
            this.setDisplayDataColumnName(this.parent.isDisplayDataColumnName());
        } else if (property == dataColumnNameHighlight) {
            this.setDataColumnNameHighlight(this.parent.isDataColumnNameHighlight());
        } else if (property == dataColumnNameHighlightColor) {
            this.setDataColumnNameHighlightColor(this.parent.getDataColumnNameHighlightColor());
        } else if (property == modifierBorderColor) {
            this.setModifierBorderColor(this.parent.getModifierBorderColor());
        } else if (property == tableCellSelectedColor) {
            this.setTableCellSelectedColor(this.parent.getTableCellSelectedColor());
        } else if (property == supportRibbonColor) {
            this.setSupportRibbonColor(this.parent.isSupportRibbonColor());
        } else if (property == pictureAdsorption) {
            this.setPictureAdsorption(this.parent.isPictureAdsorption());
        } else if (property == supportGrid) {
            this.setSupportGrid(this.parent.isSupportGrid());
        } else if (property == gridSize) {
            this.setGridSize(this.parent.getGridSize());
        } else if (property == gridColor) {
            this.setGridColor(this.parent.getGridColor());
        } else if (property == labelWidth) {
            this.setLabelWidth(this.parent.getLabelWidth());
        } else if (property == labelHeight) {
            this.setLabelHeight(this.parent.getLabelHeight());
        } else if (property == printOrientation) {
            this.setPrintOrientationMode(this.parent.getPrintOrientation());
        } else if (property == gapType) {
            this.setGapType(this.parent.getGapType());
        } else if (property == autoFontName) {
            this.setAutoFontName(this.parent.isAutoFontName());
        } else if (property == fontName) {
            this.setFontName(this.parent.getFontName());
        } else if (property == autoFontHeight) {
            this.setAutoFontHeight(this.parent.isAutoFontHeight());
        } else if (property == fontHeight) {
            this.setFontHeight(this.parent.getFontHeight());
        } else if (property == autoReturn) {
            this.setAutoReturnMode(this.parent.getAutoReturnMode());
        } else if (property == autoHeight) {
            this.setAutoHeight(this.parent.isAutoHeight());
        } else if (property == dateFormat) {
            this.setDateFormat(this.parent.getDateFormat());
        } else if (property == timeFormat) {
            this.setTimeFormat(this.parent.getTimeFormat());
        } else if (property == barcodeType) {
            this.setBarcodeType(this.parent.getBarcodeType());
        } else if (property == eccLevel) {
            this.setEccLevel(this.parent.getEccLevel());
        } else if (property == zoneSize) {
            this.setZoneSize(this.parent.getZoneSize());
        } else if (property == imageTile) {
            this.setImageTile(this.parent.isImageTile());
        } else if (property == colorMode) {
            this.setColorMode(this.parent.getColorMode());
        } else if (property == threshold) {
            // zoomRate, paperAlignmentMode and printSeparateLine have no branch in this chain, so
            // changes to them at the parent are ignored.
            this.setThreshold(this.parent.getThreshold());
        } else if (property == borderScale) {
            // borderScale is followed here even though copyFromParent does not copy it. A new
            // child therefore picks up the parent's value only once the parent changes it.
            this.setBorderScale(this.parent.getBorderScale());
        } else if (property == recordPrintHistory) {
            this.setRecordPrintHistory(this.parent.isRecordPrintHistory());
        } else if (property == automaticPrintPage) {
            this.setAutomaticPrintPage(this.parent.isAutomaticPrintPage());
        } else if (property == returnPreviousPrinted) {
            this.setReturnPreviousPrinted(this.parent.isReturnPreviousPrinted());
        } else if (property == shownNullImageIfContentNull) {
            this.setShownNullImageIfContentNull(this.parent.isShownNullImageIfContentNull());
        } else if (property == shownLockIcon) {
            this.setShownLockIcon(this.parent.isShownLockIcon());
        }

    }

    public void setLabelSource(LabelDocument labelSource) {
        this.labelSource = labelSource;
    }

    public LabelDocument getLabelSource() {
        return this.labelSource;
    }

    /** Millimetres covered by the given number of printer dots. */
    public float fromDots(float dots) {
        // Example: 406 dots at 203 dpi give 406 × 25.4 / 203 = 50.8 mm. When dpi is 0 or below,
        // the input comes back unchanged.
        return dpi > 0 ? dots * 25.4F / dpi : dots;
    }

    /** Pixels (at the printer's resolution and zoom) of a length in millimetres. */
    public float toPixels(double mm) {
        // The double is narrowed to float and passed to mmToDpiF, so zoom is not applied. For
        // example, 10 mm at 203 dpi gives about 79.92. mmToScaledF is the variant that multiplies
        // by zoom.
        return this.mmToDpiF((float) mm);
    }

    public LabelDocument getEditor() {
        return this.editor;
    }

    public void setEditor(LabelDocument editor) {
        this.editor = editor;
    }

    public SelectionManager getSelectionManager() {
        // For an instance built without a selection this is the shared noneState, so any change
        // made through it reaches every such instance.
        return this.printState;
    }

    public boolean isStateActive() {
        // False for instances built with createSelection false, whose shared noneState was created
        // in SelectionMode.None, as long as that manager's mode is not changed.
        return this.printState.getSelectionMode() != SelectionMode.None;
    }

    public float toScreenI(int screen) {
        // Multiplies by density and divides by zoom, with no dpi factor. For example, 10 at
        // density 3 and zoom 2 gives 15.
        return (float)screen * this.densityValue / this.zoom;
    }

    public float toScreenD(double screen) {
        // Same formula as toScreenI, computed in double and narrowed to float at the end.
        return (float)(screen * (double)this.densityValue / (double)this.zoom);
    }

    public float toScreenF(float screen) {
        return screen * this.densityValue / this.zoom;
    }

    public float toPixelI(int screen) {
        // Uses the cached pixelScale. For example, 100 at density 3, dpi 203 and zoom 1 gives
        // about 37.54.
        return (float)screen * this.pixelScale;
    }

    public float toPixelD(double screen) {
        return (float)(screen * (double)this.pixelScale);
    }

    public float toPixelF(float screen) {
        return screen * this.pixelScale;
    }

    public float mmToDpiI(int mm) {
        // mm × dpi / 25.4, independent of zoom and density: 10 mm at 203 dpi gives about 79.92
        // printer dots. The int-times-float product is a float and is widened to double for the
        // division.
        return (float)(mm * this.dpi / 25.4);
    }

    public float mmToDpiD(double mm) {
        return (float)(mm * (double)this.dpi / 25.4);
    }

    public float mmToDpiF(float mm) {
        // The product mm × dpi is formed in float before it is widened to double for the division,
        // so large values lose precision earlier than in mmToDpiD.
        return (float)(mm * this.dpi / 25.4);
    }

    public float mmToScaledI(int mm) {
        // Scales the dot count by zoom. For example, 10 mm at 203 dpi and zoom 2 gives about
        // 159.84.
        return this.mmToDpiI(mm) * this.zoom;
    }

    public float mmToScaledD(double mm) {
        return this.mmToDpiD(mm) * this.zoom;
    }

    public float mmToScaledF(float mm) {
        return this.mmToDpiF(mm) * this.zoom;
    }

    public float pxToMmI(int px) {
        // Inverse of mmToDpi: about 79.92 at 203 dpi gives back about 10 mm. A dpi of 0 makes the
        // result infinite, or NaN for an input of 0.
        return (float)((double)px * 25.4 / (double)this.dpi);
    }

    public float pxToMmD(double px) {
        return (float)(px * 25.4 / (double)this.dpi);
    }

    public float pxToMmF(float px) {
        return (float)((double)px * 25.4 / (double)this.dpi);
    }

    public float screenToMmI(int screen) {
        // Divides by zoom before converting, which undoes mmToScaled. For example, 160 at zoom 2
        // becomes 80 dots, which is about 10.01 mm at 203 dpi. Density plays no part here.
        return this.pxToMmF(screen / this.zoom);
    }

    public float screenToMmF(float screen) {
        return this.pxToMmF(screen / this.zoom);
    }

    public PointF toPixelPoint(Point p) {
        // Each coordinate is converted on its own into a new PointF, and the input point is left
        // unmodified.
        return new PointF(this.toPixelI(p.x), this.toPixelI(p.y));
    }

    public PointF toPixelPointF(PointF p) {
        return new PointF(this.toPixelF(p.x), this.toPixelF(p.y));
    }

    public PointF toScreenPoint(Point p) {
        return new PointF(this.toScreenI(p.x), this.toScreenI(p.y));
    }

    public PointF toScreenPointF(PointF p) {
        return new PointF(this.toScreenF(p.x), this.toScreenF(p.y));
    }

    public RectF toPixelRect(Rect r) {
        // Each edge is scaled by the same factor, so the rectangle's shape is kept and a rectangle
        // with left greater than right stays that way.
        return new RectF(this.toPixelI(r.left), this.toPixelI(r.top), this.toPixelI(r.right), this.toPixelI(r.bottom));
    }

    public RectF toPixelRectF(RectF r) {
        return new RectF(this.toPixelF(r.left), this.toPixelF(r.top), this.toPixelF(r.right), this.toPixelF(r.bottom));
    }

    public RectF toScreenRect(Rect r) {
        return new RectF(this.toScreenI(r.left), this.toScreenI(r.top), this.toScreenI(r.right), this.toScreenI(r.bottom));
    }

    public RectF toScreenRectF(RectF r) {
        return new RectF(this.toScreenF(r.left), this.toScreenF(r.top), this.toScreenF(r.right), this.toScreenF(r.bottom));
    }

    public PointF mmToDpiPoint(Point p) {
        // Treats the point's integer coordinates as millimetres and returns printer dots, without
        // zoom.
        return new PointF(this.mmToDpiI(p.x), this.mmToDpiI(p.y));
    }

    public PointF mmToDpiPointF(PointF p) {
        return new PointF(this.mmToDpiF(p.x), this.mmToDpiF(p.y));
    }

    public PointF mmToScaledPoint(Point p) {
        // Same as mmToDpiPoint but also multiplied by zoom, giving coordinates in the zoomed
        // drawing space.
        return new PointF(this.mmToScaledI(p.x), this.mmToScaledI(p.y));
    }

    public PointF mmToScaledPointF(PointF p) {
        return new PointF(this.mmToScaledF(p.x), this.mmToScaledF(p.y));
    }

    public PointF pxToMmPoint(Point p) {
        // Treats the point's coordinates as printer dots and returns millimetres, using dpi only.
        return new PointF(this.pxToMmI(p.x), this.pxToMmI(p.y));
    }

    public PointF pxToMmPointF(PointF p) {
        return new PointF(this.pxToMmF(p.x), this.pxToMmF(p.y));
    }

    public RectF mmToDpiRect(Rect r) {
        // An integer Rect in millimetres becomes a float RectF in printer dots, with zoom not
        // applied.
        return new RectF(this.mmToDpiI(r.left), this.mmToDpiI(r.top), this.mmToDpiI(r.right), this.mmToDpiI(r.bottom));
    }

    public RectF mmToDpiRectF(RectF r) {
        return new RectF(this.mmToDpiF(r.left), this.mmToDpiF(r.top), this.mmToDpiF(r.right), this.mmToDpiF(r.bottom));
    }

    public RectF mmToScaledRect(Rect r) {
        // Zoomed counterpart of mmToDpiRect; each edge is mm × dpi / 25.4 × zoom.
        return new RectF(this.mmToScaledI(r.left), this.mmToScaledI(r.top), this.mmToScaledI(r.right), this.mmToScaledI(r.bottom));
    }

    public RectF mmToScaledRectF(RectF r) {
        return new RectF(this.mmToScaledF(r.left), this.mmToScaledF(r.top), this.mmToScaledF(r.right), this.mmToScaledF(r.bottom));
    }

    public RectF pxToMmRect(Rect r) {
        // Printer-dot edges back to millimetres; the inverse of mmToDpiRect apart from float
        // rounding.
        return new RectF(this.pxToMmI(r.left), this.pxToMmI(r.top), this.pxToMmI(r.right), this.pxToMmI(r.bottom));
    }

    public RectF pxToMmRectF(RectF r) {
        return new RectF(this.pxToMmF(r.left), this.pxToMmF(r.top), this.pxToMmF(r.right), this.pxToMmF(r.bottom));
    }

    public float screenToMmD(double screen) {
        // Double variant: the division by zoom happens in double and pxToMmD converts the result.
        return this.pxToMmD(screen / (double)this.zoom);
    }

    public PointF screenToMmPoint(Point p) {
        return new PointF(this.screenToMmI(p.x), this.screenToMmI(p.y));
    }

    public PointF screenToMmPointF(PointF p) {
        return new PointF(this.screenToMmF(p.x), this.screenToMmF(p.y));
    }

    public RectF screenToMmRect(Rect r) {
        // Each edge goes through screenToMmI, so zoom is removed and dpi converts the result to
        // millimetres.
        return new RectF(this.screenToMmI(r.left), this.screenToMmI(r.top), this.screenToMmI(r.right), this.screenToMmI(r.bottom));
    }

    public RectF screenToMmRectF(RectF r) {
        return new RectF(this.screenToMmF(r.left), this.screenToMmF(r.top), this.screenToMmF(r.right), this.screenToMmF(r.bottom));
    }

    public boolean setDpi(double value) {
        // The value is narrowed to float before the equality check, so values that differ only
        // beyond float precision count as equal.
        return this.setDpi((float)value);
    }

    public boolean setDpi(float value) {
        // Compares with the cached field through MathUtils.isEqualFloat. An unchanged value
        // returns false without touching the property or pixelScale.
        if (MathUtils.isEqualFloat(this.dpi, value)) {
            return false;
        } else {
            // The field is set before setFloat, so any listener that reads getDpi during a
            // notification from setFloat, such as a child's onPropertyChanged, already sees the
            // new value.
            this.dpi = value;
            this.updateScale();
            return this.setFloat(printerDpi, value);
        }
    }

    public float getDpi() {
        return this.dpi;
    }

    public boolean setDensity(double value) {
        return this.setDensity((float)value);
    }

    public boolean setDensity(float value) {
        // Same pattern as setDpi: the cached field is checked, then updated, then pixelScale is
        // recomputed before the property is written.
        if (MathUtils.isEqualFloat(this.densityValue, value)) {
            return false;
        } else {
            this.densityValue = value;
            this.updateScale();
            return this.setFloat(density, value);
        }
    }

    public float getDensity() {
        return this.densityValue;
    }

    public float getZoomRate() {
        return this.zoom;
    }

    public boolean setZoomRate(double value) {
        return this.setZoomRate((float)value);
    }

    public boolean setZoomRate(float value) {
        // Zoom is neither copied from nor followed from a parent, so each instance keeps the rate
        // set here.
        if (MathUtils.isEqualFloat(this.zoom, value)) {
            return false;
        } else {
            this.zoom = value;
            this.updateScale();
            return this.setFloat(zoomRate, value);
        }
    }

    public boolean isDisplayDataColumnName() {
        return this.getBoolean(displayDataColumnName);
    }

    public boolean setDisplayDataColumnName(boolean value) {
        return this.setBoolean(displayDataColumnName, value);
    }

    public boolean isDataColumnNameHighlight() {
        return this.getBoolean(dataColumnNameHighlight);
    }

    public boolean setDataColumnNameHighlight(boolean value) {
        return this.setBoolean(dataColumnNameHighlight, value);
    }

    public int getDataColumnNameHighlightColor() {
        // Colour properties use an int-array converter, and the colour is the first element. A
        // null or empty array falls back to -16777216 rather than to the property's resource
        // default.
        int[] colors = this.getIntArray(dataColumnNameHighlightColor);
        return colors != null && colors.length > 0 ? colors[0] : -16777216;
    }

    public boolean setDataColumnNameHighlightColor(int value) {
        return this.setColor(dataColumnNameHighlightColor, value);
    }

    public int getModifierBorderColor() {
        int[] colors = this.getIntArray(modifierBorderColor);
        return colors != null && colors.length > 0 ? colors[0] : -16777216;
    }

    public boolean setModifierBorderColor(int value) {
        return this.setColor(modifierBorderColor, value);
    }

    public int getTableCellSelectedColor() {
        int[] colors = this.getIntArray(tableCellSelectedColor);
        return colors != null && colors.length > 0 ? colors[0] : -16777216;
    }

    public boolean setTableCellSelectedColor(int value) {
        return this.setColor(tableCellSelectedColor, value);
    }

    public boolean isPictureAdsorption() {
        return this.getBoolean(pictureAdsorption);
    }

    public boolean setPictureAdsorption(boolean value) {
        return this.setBoolean(pictureAdsorption, value);
    }

    public boolean isSupportGrid() {
        return this.getBoolean(supportGrid);
    }

    public boolean setSupportGrid(boolean value) {
        return this.setBoolean(supportGrid, value);
    }

    public float getGridSize() {
        return this.getFloat(gridSize);
    }

    public float getGridSizeOrDefault() {
        // Reads defaultParams, not this instance, so a child's own grid settings have no effect
        // here. With the grid on and size 2 it returns 2; with the grid off it returns 0.5
        // whatever the size.
        LabelParams p = defaultParams;
        return p.isSupportGrid() ? p.getGridSize() : 0.5F;
    }

    public boolean setGridSize(float value) {
        return this.setFloat(gridSize, value);
    }

    public int getGridColor() {
        int[] colors = this.getIntArray(gridColor);
        return colors != null && colors.length > 0 ? colors[0] : -16777216;
    }

    public boolean setGridColor(int value) {
        return this.setColor(gridColor, value);
    }

    public float getLabelWidth() {
        return this.getFloat(labelWidth);
    }

    public boolean setLabelWidth(float value) {
        return this.setFloat(labelWidth, value);
    }

    public boolean setLabelWidthD(double value) {
        // Writes the same labelWidth property as setLabelWidth, but through setDouble.
        // getLabelWidth reads it back as a float.
        return this.setDouble(labelWidth, value);
    }

    public float getLabelHeight() {
        return this.getFloat(labelHeight);
    }

    public boolean setLabelHeight(float value) {
        return this.setFloat(labelHeight, value);
    }

    public boolean setLabelHeightD(double value) {
        return this.setDouble(labelHeight, value);
    }

    public Rotation getPrintOrientation() {
        return this.getEnum(Rotation.values(), printOrientation);
    }

    public boolean setPrintOrientation(int value) {
        // Sets the value by index into Rotation.values() through setEnumIndex, while
        // setPrintOrientationMode takes the constant itself. Both write printOrientation.
        return this.setEnumIndex(printOrientation, value);
    }

    public boolean setPrintOrientationMode(Rotation value) {
        return this.setEnum(printOrientation, value);
    }

    public GapType getGapType() {
        return this.getEnum(GapType.values(), gapType);
    }

    public boolean setGapType(GapType value) {
        return this.setEnum(gapType, value);
    }

    public boolean isAutoFontName() {
        return this.getBoolean(autoFontName);
    }

    public boolean setAutoFontName(boolean value) {
        return this.setBoolean(autoFontName, value);
    }

    public String getFontName() {
        return this.getString(fontName);
    }

    public boolean setFontName(String value) {
        return this.setString(fontName, value);
    }

    public boolean isAutoFontHeight() {
        return this.getBoolean(autoFontHeight);
    }

    public boolean setAutoFontHeight(boolean value) {
        return this.setBoolean(autoFontHeight, value);
    }

    public float getFontHeight() {
        return this.getFloat(fontHeight);
    }

    public boolean setFontHeight(float value) {
        return this.setFloat(fontHeight, value);
    }

    public AutoReturnMode getAutoReturnMode() {
        return this.getEnum(AutoReturnMode.values(), autoReturn);
    }

    public boolean setAutoReturnMode(AutoReturnMode value) {
        return this.setEnum(autoReturn, value);
    }

    public boolean isAutoHeight() {
        return this.getBoolean(autoHeight);
    }

    public boolean setAutoHeight(boolean value) {
        return this.setBoolean(autoHeight, value);
    }

    public String getDateFormat() {
        return this.getString(dateFormat);
    }

    public boolean setDateFormat(String value) {
        return this.setString(dateFormat, value);
    }

    public String getTimeFormat() {
        return this.getString(timeFormat);
    }

    public boolean setTimeFormat(String value) {
        return this.setString(timeFormat, value);
    }

    public BarcodeType getBarcodeType() {
        // Both null and AUTO read as CODE128, so callers never see AUTO. This also applies when a
        // child re-reads the value from its parent.
        BarcodeType type = this.getEnum(BarcodeType.values(), barcodeType);
        if (type == null || type == BarcodeType.AUTO) {
            type = BarcodeType.CODE128;
        }

        return type;
    }

    public boolean setBarcodeType(BarcodeType value) {
        return this.setEnum(barcodeType, value);
    }

    public EccLevel getEccLevel() {
        return this.getEnum(EccLevel.values(), eccLevel);
    }

    public boolean setEccLevel(EccLevel value) {
        return this.setEnum(eccLevel, value);
    }

    public ZoneSize getZoneSize() {
        return this.getEnum(ZoneSize.values(), zoneSize);
    }

    public boolean setZoneSize(ZoneSize value) {
        return this.setEnum(zoneSize, value);
    }

    public boolean isImageTile() {
        return this.getBoolean(imageTile);
    }

    public boolean setImageTile(boolean value) {
        return this.setBoolean(imageTile, value);
    }

    public ColorMode getColorMode() {
        return this.getEnum(ColorMode.values(), colorMode);
    }

    public boolean setColorMode(ColorMode value) {
        return this.setEnum(colorMode, value);
    }

    public int getThreshold() {
        return this.getInt(threshold);
    }

    public boolean setThreshold(int value) {
        return this.setInt(threshold, value);
    }

    public float getBorderScale() {
        // Followed from a parent by onPropertyChanged but not copied by copyFromParent.
        return this.getFloat(borderScale);
    }

    public boolean setBorderScale(float value) {
        return this.setFloat(borderScale, value);
    }

    public int getPaperAlignmentMode() {
        return this.getInt(paperAlignmentMode);
    }

    public boolean setPaperAlignmentMode(int value) {
        return this.setFloat(paperAlignmentMode, value);
    }

    public boolean isRecordPrintHistory() {
        return this.getBoolean(recordPrintHistory);
    }

    public boolean setRecordPrintHistory(boolean value) {
        return this.setBoolean(recordPrintHistory, value);
    }

    public boolean isAutomaticPrintPage() {
        return this.getBoolean(automaticPrintPage);
    }

    public boolean setAutomaticPrintPage(boolean value) {
        return this.setBoolean(automaticPrintPage, value);
    }

    public boolean isReturnPreviousPrinted() {
        return this.getBoolean(returnPreviousPrinted);
    }

    public boolean setReturnPreviousPrinted(boolean value) {
        return this.setBoolean(returnPreviousPrinted, value);
    }

    public boolean isShownNullImageIfContentNull() {
        return this.getBoolean(shownNullImageIfContentNull);
    }

    public boolean setShownNullImageIfContentNull(boolean value) {
        return this.setBoolean(shownNullImageIfContentNull, value);
    }

    public boolean isShownLockIcon() {
        return this.getBoolean(shownLockIcon);
    }

    public boolean setShownLockIcon(boolean value) {
        return this.setBoolean(shownLockIcon, value);
    }

    public boolean isPrintSeparateLine() {
        // Neither copied nor followed from a parent, so each instance keeps its own value.
        return this.getBoolean(printSeparateLine);
    }

    public boolean setPrintSeparateLine(boolean value) {
        return this.setBoolean(printSeparateLine, value);
    }

    public boolean isSupportRibbonColor() {
        // Persisted in both the view-options file and the ribbon file, so saveLabelViewParam and
        // savePrinterRibbonParam both write it.
        return this.getBoolean(supportRibbonColor);
    }

    public boolean setSupportRibbonColor(boolean value) {
        return this.setBoolean(supportRibbonColor, value);
    }

    static {
        // The default DPI comes from preferences, with 203 used when none is stored. It is read
        // once, when the class initialises, so a later change to the preference does not alter
        // this default.
        float def = PreferenceUtils.getFloat(R.string.DzCommon_printer_default_dpi, 203.0F);
        printerDpi = new Property(LabelParams.class, "PrinterDPI", def, 65);
        density = new Property(LabelParams.class, "Density", 3.0D, 65);
        zoomRate = new Property(LabelParams.class, "ZoomRate", 1.0D, 65);
        paperAlignmentMode = new Property(LabelParams.class, "PaperAlignmentMode", 0, 65);
        displayDataColumnName = new Property(LabelParams.class, "displayDataColumnName", false, 65);
        dataColumnNameHighlight = new Property(LabelParams.class, "dataColumnNameHighlight", false, 65);
        // Colour defaults are resolved through ResourceUtils when the class initialises, so these
        // calls run the first time LabelParams is used.
        dataColumnNameHighlightColor = new Property(LabelParams.class, "dataColumnNameHighlightColor", ResourceUtils.getColor(R.color.iOS_positiveButtonColor), 65, ValueConverter.intArrayConverter);
        modifierBorderColor = new Property(LabelParams.class, "modifierBorderColor", ResourceUtils.getColor(R.color.iOS_positiveButtonColor), 65, ValueConverter.intArrayConverter);
        tableCellSelectedColor = new Property(LabelParams.class, "tableCellSelectedColor", ResourceUtils.getColor(R.color.cell_background_selected), 65, ValueConverter.intArrayConverter);
        pictureAdsorption = new Property(LabelParams.class, "pictureAdsorption", true, 65);
        supportGrid = new Property(LabelParams.class, "supportGrid", false, 65);
        gridSize = new Property(LabelParams.class, "gridSize", 1, 65);
        gridColor = new Property(LabelParams.class, "gridColor", ResourceUtils.getColor(R.color.DZ_SYSTEM_LINE_COLOR), 65, ValueConverter.intArrayConverter);
        labelWidth = new Property(LabelParams.class, "labelWidth;width", 40.0D, 65);
        labelHeight = new Property(LabelParams.class, "labelHeight;height", 30.0D, 65);
        printOrientation = new Property(LabelParams.class, "printOrientation;orientation;direction", Rotation.values(), Rotation.Normal, 65);
        gapType = new Property(LabelParams.class, "gapType", GapType.values(), GapType.Gap, 65);
        autoFontName = new Property(LabelParams.class, "autoFontName", true, 65);
        fontName = new Property(LabelParams.class, "fontName", "HarmonyOS Sans", 65);
        autoFontHeight = new Property(LabelParams.class, "autoFontHeight", true, 65);
        fontHeight = new Property(LabelParams.class, "fontHeight", Units.toFontHeight(7.0), 65);
        autoReturn = new Property(LabelParams.class, "autoReturn", AutoReturnMode.values(), AutoReturnMode.Word, 65);
        autoHeight = new Property(LabelParams.class, "autoHeight", true, 65);
        dateFormat = new Property(LabelParams.class, "dateFormat", "yyyy-MM-dd", 65);
        timeFormat = new Property(LabelParams.class, "timeFormat", "HH:mm:ss", 65);
        barcodeType = new Property(LabelParams.class, "type;barcodeType", BarcodeType.values(), BarcodeType.CODE128, 65);
        eccLevel = new Property(LabelParams.class, "eccLevel", EccLevel.values(), EccLevel.Low, 65);
        zoneSize = new Property(LabelParams.class, "zoneSize", ZoneSize.values(), ZoneSize.None, 65);
        imageTile = new Property(LabelParams.class, "tile;imageTile", false, 65);
        colorMode = new Property(LabelParams.class, "colorMode", ColorMode.values(), ColorMode.HalfTone, 65);
        threshold = new Property(LabelParams.class, "threshold", 128, 65);
        borderScale = new Property(LabelParams.class, "borderScale", 0, 65);
        recordPrintHistory = new Property(LabelParams.class, "recordPrintHistory", true, 65);
        automaticPrintPage = new Property(LabelParams.class, "automaticPrintPage", true, 65);
        returnPreviousPrinted = new Property(LabelParams.class, "returnPreviousPrinted", false, 65);
        shownNullImageIfContentNull = new Property(LabelParams.class, "shownNullImageIfContentNull", true, 65);
        shownLockIcon = new Property(LabelParams.class, "shownLockIcon", true, 65);
        printSeparateLine = new Property(LabelParams.class, "printSeparateLine", false, 65);
        supportRibbonColor = new Property(LabelParams.class, "supportRibbonColor", false, 65);
        flagA = true;
        flagB = false;
        flagC = true;
        pendingText = "";
        // Created before defaultParams because the constructor below hands noneState to any
        // instance built with createSelection false, and defaultParams is one of them.
        noneState = new SelectionManager(SelectionMode.None);
        // Must stay last, because the constructor reads printerDpi, density and zoomRate through
        // getFloatValue, and those fields are null until assigned above. With a null parent
        // nothing is copied, so defaultParams starts with the property defaults for dpi, density
        // and zoom.
        defaultParams = new LabelParams(false, null);
    }
}
