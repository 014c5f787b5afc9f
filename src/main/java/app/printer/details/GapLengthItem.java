/*
 * Menu row for the label gap length. A click opens a text input prefilled with the current length.
 * The entered millimetres are clamped and rounded to half-millimetre steps, then sent through the
 * owning PrinterDetailDialog with a GapLengthCallback. The row shows the new value at once,
 * without waiting for the printer.
 */
package app.printer.details;

import android.view.View;

import com.syrovia.common.PrecisionFloat;
import com.syrovia.common.StringUtils;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.CommonValueItem;

import ui.dialog.TextInputDialog;
import printerui.R;

public class GapLengthItem extends CommonValueItem {
    public final PrinterDetailDialog dialog;
    public final double gapLength;

    public GapLengthItem(final PrinterDetailDialog dialog, Object iconResId, Object textResOrValue, Object valueOrHintText, boolean hasEndIcon, final double gapLength) {
        super(iconResId, textResOrValue, valueOrHintText, hasEndIcon);
        this.dialog = dialog;
        this.gapLength = gapLength;
    }

    private void applyGapLength(String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        // Text that does not parse becomes 0; the value is then held to the range 0 to 30 mm.
        float lengthMm = PrecisionFloat.parseFloatOrDefault(value, 0.0f);
        if (lengthMm < 0.0f) {
            lengthMm = 0.0f;
        } else if (lengthMm > 30.0f) {
            lengthMm = 30.0f;
        }
        // convert to 0.01 mm, rounded to a multiple of 0.5 mm
        int roundedLength = ((((int) (lengthMm * 100.0f)) + 25) / 50) * 50;
        // For input 12.37 the rounding above gives (1237 + 25) / 50 * 50 = 1250. That is sent as
        // hundredths of a millimetre and shown as 12.50 plus the unit string.
        dialog.setGapLength(roundedLength, new GapLengthCallback(this));
        setValue(PrecisionFloat.formatFloat((float) (roundedLength / 100.0d), 2) + ResourceUtils.getString(R.string.str_mm));
    }

    @Override
    public void onClick(View v) {
        new TextInputDialog(ResourceUtils.getString(R.string.wdvc_label_gaplength), null, PrecisionFloat.formatDouble(gapLength, 2), true, value -> applyGapLength(value)).show(dialog.getChildFragmentManager(), "InputDialog");
    }
}
