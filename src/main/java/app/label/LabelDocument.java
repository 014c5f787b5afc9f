package app.label;

import app.sheet.SheetBinding;
import com.syrovia.editor.label.control.LabelControl;
import page.PageSetup;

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

    PageSetup getPageSetup();

    LabelControl getSelectedControl();

    SelectionManager getSelection();

    boolean isModified();

    boolean isSaved();

    void refresh();

    String resolveFile(String path);

    String resolvePath(String path);

    void save();
}
