package app.core.config;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class ResIds {

    private ResIds() {
    }

    public static final int DzCommon_printer_default_dpi = R.string.DzCommon_printer_default_dpi;
    public static final int DzCommon_printer_default_width = R.string.DzCommon_printer_default_width;
    public static final int DzPrinter_legacy_printer_names = R.string.DzPrinter_legacy_printer_names;
    public static final int DzPrinter_support_printer_names = R.string.DzPrinter_support_printer_names;
    public static final int DzPrinter_support_trade_names = R.string.DzPrinter_support_trade_names;
}
