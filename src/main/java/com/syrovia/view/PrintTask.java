/*
 * Drives a page-by-page loop. print stores a copy of the page list and resets index. printNext
 * advances index, fetches the page's bitmap and hands it to PrinterManager. On Success the
 * callback calls printNext again, so pages go out strictly in sequence and the call past the last
 * page reports the end. Subclasses supply getBitmap and may override onProgress and onFinished;
 * pages, index and printBitmap are shared state read during callbacks.
 */
package com.syrovia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.common.ToastUtils;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints a list of pages one after the other on the connected printer: asks getBitmap for each
 * page, reports StartCopy / DataEnded / Success (or Failed) per page to onProgress and the end of
 * the job to onFinished (TaskEvent.Success when every page printed, else the failing event).
 */
public abstract class PrintTask {
    public final Context context;
    /** The bitmap of the page being printed (null between pages). */
    public Bitmap printBitmap;
    public List<Integer> pages = new ArrayList<>();
    /**
     * -1 means no page has started yet; printNext increments before it reads.
     */
    public int index = -1;
    public Bundle options;

    public PrintTask(Context context) {
        this.context = context;
    }

    /** The bitmap of the page pageNo. */
    public abstract Bitmap getBitmap(int pageNo);

    public void onProgress(PrinterApi.PrintStage type, int pageNo, int data) {
    }

    /** Called once at the end; shows a message when the job did not succeed. */
    public boolean onFinished(PrinterApi.TaskEvent result) {
        // Cancelled is treated like success here and shows no message.
        if (result != PrinterApi.TaskEvent.Success && result != PrinterApi.TaskEvent.Cancelled) {
            String reason = PrinterManager.getInstance().lastError;
            ToastUtils.showText(context, reason != null ? reason : "Print failed: " + result);
        }
        // printNext ignores the returned value.
        return true;
    }

    /** True while the page being printed is the last one. */
    public boolean isLastPage() {
        // With pages [3, 5], index 1 is the last page. After the job ends, index equals the list
        // size, which also gives true.
        return index >= pages.size() - 1;
    }

    /** Starts printing pages with the options; false when there is nothing to print. */
    public boolean print(List<Integer> pages, Bundle options) {
        if (pages == null || pages.isEmpty()) {
            return false;
        }
        // A copy, so later changes to the caller's list do not alter the running job.
        this.pages = new ArrayList<>(pages);
        this.options = options;
        this.index = -1;
        printNext();
        return true;
    }

    void printNext() {
        // Pre-increment: starting from -1, the first call prints pages[0]. Moving past the end
        // means every page succeeded.
        if (++index >= pages.size()) {
            printBitmap = null;
            onFinished(PrinterApi.TaskEvent.Success);
            return;
        }
        final int pageNo = pages.get(index);
        printBitmap = getBitmap(pageNo);
        // StartCopy is reported before the null check, so a page without a bitmap gets StartCopy
        // and then Failed.
        onProgress(PrinterApi.PrintStage.StartCopy, pageNo, 0);
        if (printBitmap == null) {
            onProgress(PrinterApi.PrintStage.Failed, pageNo, 0);
            onFinished(PrinterApi.TaskEvent.Failed);
            return;
        }
        PrinterManager.getInstance().printBitmapAsync(printBitmap, options, new PrinterApi.ResultCallback() {
            @Override
            public void onEvent(PrinterApi.TaskEvent event, Object data) {
                if (event == PrinterApi.TaskEvent.Success) {
                    // The copy count comes from the callback's data when it is an Integer, and is
                    // 1 otherwise.
                    int copies = data instanceof Integer ? (Integer) data : 1;
                    onProgress(PrinterApi.PrintStage.DataEnded, pageNo, copies);
                    onProgress(PrinterApi.PrintStage.Success, pageNo, copies);
                    printNext();
                } else if (event == PrinterApi.TaskEvent.Failed || event == PrinterApi.TaskEvent.Cancelled
                        || event == PrinterApi.TaskEvent.Timeout) {
                    onProgress(PrinterApi.PrintStage.Failed, pageNo, 0);
                    printBitmap = null;
                    onFinished(event);
                }
            }
        });
    }
}
