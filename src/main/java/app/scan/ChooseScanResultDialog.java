/*
 * Shows a dialog in which the user picks scan results, then reports the choice and the state of
 * the search toggle to a ResultListener. show() builds and sizes the window, creates the adapter
 * and wires the cancel, search and confirm buttons. populate() rebuilds every row from scanResults
 * and reruns after each selection change. selectedResults starts with every result, so all rows
 * begin checked, and setResults lets a new scan replace the list while the dialog is open. The
 * searching flag is shared by the search button and clickSearch.
 */
package app.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import scanner.R;

import rfid.ScanResult;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.view.DzListView;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.MenuAdapter;
import com.syrovia.view.menu.MenuItem2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseScanResultDialog {
    /**
     * Confirm and cancel both call onSearchChanged(true) just before their own callback, so the
     * listener hears about search whenever the dialog closes through a button.
     */
    public interface ResultListener {
        void onConfirm(List<ScanResult> results);
        void onCancel();
        void onSearchChanged(boolean isSearching);
    }

    public final Activity activity;
    public final ResultListener listener;
    public AlertDialog dialog;
    public DzListView listView;
    public TextView searchButton;
    public MenuAdapter adapter;

    /**
     * This is the caller's own list object, and populate() sorts it in place.
     */
    public List<ScanResult> scanResults;
    /**
     * Holds the results that are currently checked; a row shows as checked only when its result is
     * in this list.
     */
    public List<ScanResult> selectedResults;
    public boolean searching = false;

    public ChooseScanResultDialog(Activity activity, List<ScanResult> scanResults, ResultListener listener) {
        this.activity = activity;
        this.scanResults = scanResults;
        this.listener = listener;
        // Copying every result makes all rows start checked, and the copy keeps selection edits
        // out of the caller's list.
        selectedResults = ArrayUtils.isEmptyCollection(scanResults) ? new ArrayList<ScanResult>() : new ArrayList<>(scanResults);
    }

    /**
     * Must be called only after show() has created adapter and listView. It rebuilds every item,
     * so a toggle redraws every row's check state from selectedResults.
     */
    public final void populate() {
        List<MenuItem2> items = new ArrayList<>();
        if (!ArrayUtils.isEmptyCollection(scanResults)) {
            // Sort by rssi descending, then by epc, then by tid
            Collections.sort(scanResults, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult o1, ScanResult o2) {
                    // The stronger signal sorts first. For rssi -40 and -60, o2 - o1 is -60 -
                    // (-40) = -20, which is negative, so the -40 result comes first.
                    if (o2.getRssi() != o1.getRssi()) {
                        return o2.getRssi() - o1.getRssi();
                    }
                    if (!StringUtils.isEqual(o1.getEpc(), o2.getEpc())) {
                        return StringUtils.compare(o1.getEpc(), o2.getEpc());
                    }
                    return StringUtils.compare(o1.getTid(), o2.getTid());
                }
            });
            for (final ScanResult result : scanResults) {
                // The contains checks before add and remove keep selectedResults free of
                // duplicates when the same result is toggled again.
                items.add(new ScanResultItem(activity, result, ArrayUtils.collectionContains(selectedResults, result), new ScanResultItem.CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        if (isChecked) {
                            if (!ArrayUtils.collectionContains(selectedResults, result)) {
                                selectedResults.add(result);
                            }
                        } else {
                            if (ArrayUtils.collectionContains(selectedResults, result)) {
                                selectedResults.remove(result);
                            }
                        }
                        populate();
                    }
                }) {
                    // The anonymous subclass makes a tap anywhere on the row toggle the result,
                    // like a click on its checkbox.
                    @Override
                    public void onClick(View v) {
                        if (!ArrayUtils.collectionContains(selectedResults, result)) {
                            selectedResults.add(result);
                        } else {
                            selectedResults.remove(result);
                        }
                        populate();
                    }
                });
            }
        }
        adapter.setItems(items);
        listView.refreshAdapter();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setResults(List<ScanResult> results) {
        // Both lists become sets compared with the equality HashSet uses. A new list that adds
        // nothing is ignored. For example, with old {A,B}, a new {A} returns early, while a new
        // {A,C} replaces the list.
        Set<ScanResult> oldResults = ArrayUtils.isEmptyCollection(scanResults) ? new HashSet<ScanResult>() : new HashSet<>(scanResults);
        Set<ScanResult> newResults = ArrayUtils.isEmptyCollection(results) ? new HashSet<ScanResult>() : new HashSet<>(results);
        if (oldResults.containsAll(newResults)) {
            return;
        }
        scanResults = results;
        // Every result in the new list starts selected again, which drops any boxes the user
        // unchecked before.
        selectedResults = ArrayUtils.isEmptyCollection(results) ? new ArrayList<ScanResult>() : new ArrayList<>(results);
        populate();
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.show();

        // Setting the content after show() replaces the layout that AlertDialog installs when it
        // is shown.
        Window w = dialog.getWindow();
        if (w != null) {
            w.setContentView(R.layout.dialog_choose_scan_result);
            w.setBackgroundDrawableResource(R.drawable.shape_dialog_choose_scan_result);
            WindowManager.LayoutParams lp = w.getAttributes();
            Display d = activity.getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            d.getSize(outSize);
            int width = outSize.x;
            int height = outSize.y;
            // The dialog takes 90% of each display dimension. A 1080x1920 display gives 972x1728.
            lp.width = (int) (width * 0.9);
            lp.height = (int) (height * 0.9);
            w.setAttributes(lp);
            w.setGravity(Gravity.CENTER);

            listView = w.findViewById(R.id.resultList);
            TextView cancelButton = w.findViewById(R.id.tv_cancel);
            searchButton = w.findViewById(R.id.tv_search);
            TextView confirmButton = w.findViewById(R.id.tv_confirm);

            listView.setAdapter(adapter = new MenuAdapter());
            // The adapter must exist before this call, because populate() hands its items to the
            // adapter.
            populate();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) dialog.dismiss();
                    if (listener != null) {
                        listener.onSearchChanged(true);
                        listener.onCancel();
                    }
                }
            });
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each press flips searching, changes the button label and reports the new
                    // state.
                    searching = !searching;
                    if (searching) {
                        searchButton.setText(ResourceUtils.getString(R.string.DzScanner_dialog_choose_scan_result_retry_search));
                    } else {
                        searchButton.setText(ResourceUtils.getString(R.string.DzScanner_dialog_choose_scan_result_stop_search));
                    }
                    if (listener != null) listener.onSearchChanged(searching);
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm does nothing while results exist but none are checked. With no
                    // results at all it proceeds and passes an empty list.
                    if (ArrayUtils.isEmptyCollection(selectedResults) && !ArrayUtils.isEmptyCollection(scanResults)) {
                        return;
                    }
                    if (dialog.isShowing()) dialog.dismiss();
                    if (listener != null) {
                        listener.onSearchChanged(true);
                        listener.onConfirm(selectedResults);
                    }
                }
            });
        }
    }

    /**
     * Before show() there is no button, so the call does nothing. While searching it also does
     * nothing, so it can only start a search, never stop one.
     */
    public void clickSearch() {
        if (searchButton != null && !searching) {
            searchButton.callOnClick();
        }
    }
}
