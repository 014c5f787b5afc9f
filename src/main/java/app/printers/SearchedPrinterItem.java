/*
 * A printer row whose signal level is not stored but looked up on each call. getRssiLevel asks the
 * subclass's getRank for this row's printer, so the value follows the search results.
 */
package app.printers;

import com.syrovia.cloud.print.DzPrinterInfo;

/**
 * A printer row for a printer found by the search. Its signal comes from the list that holds the
 * search results, through getRank.
 */
public abstract class SearchedPrinterItem extends PrinterItem {

    public SearchedPrinterItem(DzPrinterInfo printerInfo) {
        super(printerInfo, false);
    }

    /**
     * The RSSI the search last reported for the printer, or null.
     */
    public abstract Integer getRank(DzPrinterInfo printerInfo);

    @Override
    public Integer getRssiLevel() {
        // This may be null when the search has no RSSI for the printer, as getRank allows.
        return getRank(printerInfo);
    }
}
