/*
 * Declares the binding calls that connect a LabelControl property to list items, sheet rows,
 * columns, positions or values, each reporting the choice through a DualValueListener and
 * returning a boolean. DataSelector's helpers drive bindList with the position of the current
 * choice and a wrapping callback.
 */
package selector;

import android.net.Uri;
import app.label.LabelBase;
import app.label.LabelEventSource.DualValueListener;
import com.syrovia.editor.label.control.LabelControl;

public interface DataBinder extends LabelBase {

    boolean isBound(int propName, Object tag);

    boolean bindList(LabelControl c, Object propName, Iterable<?> list, int selected, DualValueListener callback);

    boolean bindRow(LabelControl c, Object sheetId, Iterable<?> imageColumns, int selectedRow, DualValueListener callback);

    boolean bindColumn(LabelControl c, Object sheetId, Iterable<?> imageColumns, int selectedColumn, DualValueListener callback);

    boolean bindPosition(LabelControl c, Object sheetId, Iterable<?> imageColumns, int selectMode, DualValueListener callback);

    boolean bindValue(LabelControl c, Object sheetId, Iterable<?> imageColumns, int selectRow, DualValueListener callback);

    void setImageUri(LabelControl c, Uri uri);
}
