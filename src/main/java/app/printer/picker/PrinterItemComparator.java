/*
 * Orders e_2.a_2 entries by handing every comparison to PrinterListPage.compareEntries; both
 * constructors hold no state, and the int argument is unused.
 */
package app.printer.picker;

import java.util.Comparator;

import com.syrovia.printer.e_2;

public final class PrinterItemComparator implements Comparator<e_2.a_2> {
    public PrinterItemComparator() {}

    @Override
    public final int compare(e_2.a_2 o1, e_2.a_2 o2) {
        e_2.a_2 pi1 = o1;
        e_2.a_2 pi2 = o2;
        return PrinterListPage.compareEntries(pi1, pi2);
    }

    public PrinterItemComparator(int variant) {}
}
