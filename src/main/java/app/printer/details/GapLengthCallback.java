/*
 * Forwards every task event of a gap-length write, success or failure, to the owning item's dialog
 * through onGapLengthSet.
 */
package app.printer.details;

import com.syrovia.printer.PrinterApi;

public class GapLengthCallback implements PrinterApi.ResultCallback {
    public final GapLengthItem item;

    public GapLengthCallback(final GapLengthItem item) {
        this.item = item;
    }

    @Override
    public void onEvent(PrinterApi.TaskEvent action, Object obj) {
        this.item.dialog.onGapLengthSet();
    }
}
