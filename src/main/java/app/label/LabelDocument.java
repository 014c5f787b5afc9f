package app.label;

import app.sheet.SheetBinding;
import com.syrovia.editor.label.control.LabelControl;

import java.util.Map;

/**
 * Document-level operations. Properties and items are addressed by a numeric code together with a
 * name.
 */
public interface LabelDocument extends LabelBase {
    void applyControlProperty(LabelControl labelControl, int code, String name, Map<String, LabelControl.ControlGroup> groups);

    int indexOfItem(int code, String name);

    void clearEdits();

    String formatValue(int code, String name, int first, int second);

    /**
     * The flag controls whether committing the change triggers events.
     */
    boolean commitChange(boolean triggerEvents);

    LabelParams getEditHistory();

    String getDisplayName();

    String getFileName();

    Object getProperty(int code, String name);

    SheetBinding getDocumentInfo();

    LabelParams getPageSetup();

    LabelControl getSelectedControl();

    SelectionManager getSelection();

    boolean isModified();

    boolean isSaved();

    void refresh();

    String resolveFile(String path);

    String resolvePath(String path);

    boolean save();

    /** A new file path in the label's own folder for a file named like fileName. */
    String createFilePath(String fileName);

    /** The label's folder, with a trailing separator. */
    String getFolder();

    /** The data sheet bound to the label (same as getDocumentInfo). */
    SheetBinding getSheetBinding();

    /** Whether bound controls show their data values rather than their column names. */
    boolean isDisplayMode(boolean forPrint);

    /** The root control of the label. */
    com.syrovia.editor.label.control.LabelControlBase getLabelControl();
}
