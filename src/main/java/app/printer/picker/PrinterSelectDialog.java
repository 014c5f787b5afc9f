/*
 * Hosts printer selection as a dialog that swaps between a list page, a details page and a
 * settings page through replaceFragment, starting on the list. Each page is created lazily and
 * cached in a field, and the pages are linked by callbacks: the list reports a chosen printer to
 * onPrinterChosen or closes the dialog, settings can return to the list or open details, and
 * details can open settings.
 */
package app.printer.picker;

import androidx.fragment.app.Fragment;

import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.view.BaseDialogFragment;
import base.BaseActivity;

import app.printer.details.PrinterDetailDialog;
import app.printer.details.PrinterDetailsDialog;
import app.printer.details.PrinterListDialog;

public class PrinterSelectDialog extends BaseDialogFragment {

    /**
     * Passed to the list page together with enableEdit and showHidden.
     */
    public final BaseActivity host;
    public final boolean enableEdit;
    public final boolean showHidden;
    public PrinterListDialog listFragment;
    public PrinterDetailsDialog detailFragment;
    public PrinterDetailDialog settingsFragment;

    /**
     * Defaults are enableEdit true and showHidden false.
     */
    public PrinterSelectDialog(BaseActivity host) {
        this(host, true, false);
    }

    public PrinterSelectDialog(BaseActivity host, boolean enableEdit) {
        this(host, enableEdit, false);
    }

    public PrinterSelectDialog(BaseActivity host, boolean enableEdit, boolean showHidden) {
        this.host = host;
        this.enableEdit = enableEdit;
        this.showHidden = showHidden;
    }

    /**
     * Each fragment is built once and cached. Later calls return it still bound to the printer
     * from the first call, until onPrinterChosen clears it. A null printer returns null and builds nothing.
     */
    public final PrinterDetailsDialog getDetailFragment(DzPrinterInfo printer) {
        if (printer == null) {
            return null;
        }
        return detailFragment != null ? detailFragment : (detailFragment = new PrinterDetailsDialog(printer, () -> openSettings(printer)));
    }

    public final PrinterDetailDialog getSettingsFragment(DzPrinterInfo printer) {
        if (printer == null) {
            return null;
        }
        // Built with showHidden and callbacks back to the list and to the details page for the
        // same printer, and cached the same way as the details page.
        return settingsFragment != null ? settingsFragment : (settingsFragment = new PrinterDetailDialog(printer, showHidden, this::openList, () -> openDetail(printer)));
    }

    public final PrinterListDialog getListFragment() {
        // The list page does not depend on a printer, so it is built once and reused while the
        // dialog lives.
        return listFragment != null ? listFragment : (listFragment = new PrinterListDialog(host, this.enableEdit, showHidden, this::onPrinterChosen, this::dismiss));
    }

    public final void openSettings(DzPrinterInfo printer) {
        replaceFragment(getSettingsFragment(printer));
    }

    public final void openList() {
        replaceFragment(getListFragment());
    }

    public final void openDetail(DzPrinterInfo printer) {
        replaceFragment(getDetailFragment(printer));
    }

    /**
     * Choosing a printer clears the cached printer pages, then opens its settings.
     */
    public final void onPrinterChosen(DzPrinterInfo printer) {
        settingsFragment = null;
        detailFragment = null;
        replaceFragment(getSettingsFragment(printer));
    }

    @Override
    public int dialogStyle() {
        return 1;
    }

    @Override
    public Fragment getFragment() {
        // The list page is the first content shown.
        return getListFragment();
    }

    @Override
    public float getHeightRatio() {
        return 0.9f;
    }

    @Override
    public float getWidthRatio() {
        return 0.95f;
    }
}
