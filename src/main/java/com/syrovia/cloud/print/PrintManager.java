/*
 * Counts printed pages per label template, saves the counts as JSON in the app's private folder,
 * reports them to the cloud print API, and drives printing of a LabelView page by page. PrintTask
 * callbacks call onPrinted with the label control. That call updates the template's record,
 * schedules a delayed save and, unless throttled, sends a report whose success raises the
 * acknowledged count. The map and the pending save runnable are static state guarded by the
 * PrintManager class lock.
 */
package com.syrovia.cloud.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.GlobalManager;
import com.syrovia.cloud.history.HistoryManager;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.common.DzArrayList;
import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.printer.PrinterApi;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.PrintTask;

import java.util.HashMap;
import java.util.Map;


public abstract class PrintManager {
    public static final Logger Log = Logger.getLogger("PrintManager");

    /**
     * Only loads saved counts. Call it before any onPrinted, or records created earlier are
     * dropped when the map is replaced.
     */
    public static void init(Context context) {
        loadPrintInfos();
    }

    /**
     * Runs a scheduled save now on the calling thread. The class lock is reentrant, so run()
     * taking it again here does not block.
     */
    public static void fini() {
        synchronized (PrintManager.class) {
            if (sAutoSaveRunnable != null) {
                sAutoSaveRunnable.run();
                sAutoSaveRunnable = null;
            }
        }
    }

    /**
     * One template's record: totalPages and totalLength add up the values of every call,
     * labelWidth keeps the latest width, and notifyPages is the acknowledged count described at
     * onPrinted.
     */
    public static class PrintInfo {
        @JSONField
        public String templateID;
        @JSONField
        public int notifyPages;
        @JSONField
        public int totalPages;
        @JSONField
        public int labelWidth;
        @JSONField
        public int totalLength;
    }

    /**
     * Keyed by StringUtils.normalizeKey(templateID). Reads and writes of the map and its entries hold the PrintManager class lock.
     */
    protected static Map<String, PrintInfo> sPrintInfos = new HashMap<>();
    public static final String fnPrintInfo = "PrintInfo.bin";

    /**
     * Reads and parses outside the lock. A missing file, bad JSON or a null result empties the
     * current map; otherwise the parsed map replaces it outright rather than being merged.
     */
    public static void loadPrintInfos() {
        Map<String, PrintInfo> printInfos = null;
        try {
            String s = FileUtils.readFile(GlobalManager.sPrivatePath + fnPrintInfo);
            printInfos = JSON.parseObject(s, new TypeReference<Map<String, PrintInfo>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (PrintManager.class) {
            if (printInfos == null) {
                sPrintInfos.clear();
            } else {
                sPrintInfos = printInfos;
            }
        }
    }

    protected static Runnable sAutoSaveRunnable;

    /**
     * Debounces writes through sAutoSaveRunnable, which is non-null while a save is pending. The
     * first call posts a save 100 ms later on the main handler. Calls made before it runs do
     * nothing, because the runnable serialises the map as it stands when it runs.
     */
    public static void savePrintInfos() {
        synchronized (PrintManager.class) {
            if (sAutoSaveRunnable == null) {
                sAutoSaveRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String s;
                        synchronized (PrintManager.class) {
                            // Cleared in the same lock as the snapshot, so any change made after
                            // the snapshot schedules a fresh save instead of being lost.
                            sAutoSaveRunnable = null;
                            s = JSON.toJSONString(sPrintInfos, false);
                        }
                        FileUtils.writeFile(GlobalManager.sPrivatePath + fnPrintInfo, s);
                    }
                };
                HandlerUtils.getMainHandler().postDelayed(sAutoSaveRunnable, 100);
            }
        }
    }

    /**
     * Records the template with zero pages. A new record is created and reported with 0 pages,
     * while an already acknowledged one returns at once without a report.
     */
    public static void onCloned(String fileName) {
        onPrinted(fileName, 0, 0, 0);
    }

    public static void onPrinted(LabelControlBase labelCtrl, Bitmap bmpPreview, Bitmap bmpPrint, int currCount) {
        // The 0.001 nudge stops truncation losing a millimetre to float error, e.g. 49.9996
        // becomes 50.0006 and then 50. The label height is passed as the length to add.
        onPrinted(labelCtrl.getFileName(), currCount, (int) (0.001f + labelCtrl.getLabelWidthMm()), (int) (0.001f + labelCtrl.getLabelHeightMm()));
        HistoryManager.onPrinted(labelCtrl, bmpPreview, bmpPrint, currCount);
    }

    /**
     * notifyPages is -1 until the server has acknowledged a report. After that it holds the total
     * pages reported so far. A new record is put into the map when it is first printed.
     */
    public static PrintInfo onPrinted(String fileName, final int pages, final int labelWidth, final int totalLength) {
        final String templateID = FileUtils.getBaseName(fileName);
        if (TextUtils.isEmpty(templateID) || pages < 0)
            return null;
        PrintInfo printInfo;
        final Print.PrintInfo report;
        synchronized (PrintManager.class) {
            printInfo = sPrintInfos.get(StringUtils.normalizeKey(templateID));
            if (printInfo == null) {
                printInfo = new PrintInfo();
                printInfo.templateID = templateID;
                printInfo.notifyPages = -1;
                printInfo.totalPages = pages;
                printInfo.labelWidth = labelWidth;
                printInfo.totalLength = totalLength;
                sPrintInfos.put(StringUtils.normalizeKey(templateID), printInfo);
                PrintManager.savePrintInfos();
            } else {
                // An acknowledged record gains nothing from zero pages, so it returns without
                // saving or reporting.
                if (printInfo.notifyPages >= 0 && pages == 0)
                    return printInfo;
                printInfo.totalPages += pages;
                printInfo.labelWidth = labelWidth;
                printInfo.totalLength += totalLength;
                PrintManager.savePrintInfos();
                // Throttles reports once something is acknowledged. With notifyPages 10, totals up
                // to 15 return here and a total of 16 sends a report of 6 pages. A notifyPages of
                // 0 reports on every call.
                if (printInfo.notifyPages > 0) {
                    int notifyPages = printInfo.notifyPages + 5;
                    if (notifyPages >= printInfo.totalPages)
                        return printInfo;
                }
            }
        }

        report = new Print.PrintInfo();
        // Template details are looked up outside the lock. templateID is set afterwards, so it
        // overrides anything the lookup wrote.
        LabelsManager.getCloudTemplateInfo(templateID, report);
        report.templateID = templateID;
        report.appName = LoginManager.getAppName();
        report.appVersion = LoginManager.getAppVersion();
        report.loginID = LoginManager.getLoginID();
        report.clientID = LoginManager.getClientID();
        report.printerSerialNo = LoginManager.getPrinterSerialNo();

        final int sentTotal;
        synchronized (PrintManager.class) {
            // pages is the part not yet acknowledged: a total of 16 with notifyPages 10 gives 6,
            // and notifyPages -1 counts as 0, so a total of 3 sends 3. sentTotal keeps the total
            // that was sent, so prints added later are not marked as acknowledged.
            sentTotal = printInfo.totalPages;
            report.pages = printInfo.totalPages - Math.max(0, printInfo.notifyPages);
            report.labelWidth = printInfo.labelWidth;
            report.totalLength = printInfo.totalLength;
        }

        String serviceURL = LoginManager.sCloudURL + "/api/print";

        ApiResult.request(serviceURL, report, Print.PrintInfo.class, new ApiResult.Listener<Print.PrintInfo>() {
            @Override
            public void onSucceed(Print.PrintInfo data) {
                super.onSucceed(data);
                synchronized (PrintManager.class) {
                    // Looked up again by key, since the map may have been reloaded or the record
                    // changed after the report was built.
                    PrintInfo printInfo = sPrintInfos.get(StringUtils.normalizeKey(report.templateID));
                    if (printInfo == null) {
                        printInfo = new PrintInfo();
                        printInfo.templateID = report.templateID;
                        printInfo.notifyPages = report.pages;
                        printInfo.totalPages = report.pages;
                        printInfo.labelWidth = report.labelWidth;
                        sPrintInfos.put(StringUtils.normalizeKey(printInfo.templateID), printInfo);
                    } else {
                        // Raises the reported count to the total that was sent. The length that
                        // was sent is taken off, keeping any added since.
                        printInfo.notifyPages = Math.max(printInfo.notifyPages, sentTotal);
                        printInfo.totalLength = Math.max(0, printInfo.totalLength - report.totalLength);
                    }
                    PrintManager.savePrintInfos();
                }
            }

            @Override
            public void onFailed(ApiResult apiResult) {
            }
        });

        return printInfo;
    }

    public interface OnPrintListener {
        void onPrintFinish(PrinterApi.TaskEvent result);

        void onToPageNo();
    }

    /**
     * A null argument returns without starting a task or calling the listener. currShownPageNo
     * tracks which page the LabelView shows. Pages are rendered by their offset from it, so
     * drawing another page needs no page switch.
     */
    public static void print(final Context context, final LabelView labelView, final Bundle bundle, final DzArrayList<Integer> printPages, final boolean isCloneMode, final OnPrintListener listener) {
        if (context == null
                || labelView == null
                || bundle == null
                || printPages == null)
            return;
        final LabelControlBase control = labelView.getLabelControl();

        new PrintTask(context) {
            int currShownPageNo = printPages.size() > 0 ? printPages.get(0) : 0;

            @Override
            public Bitmap getBitmap(int pageNo) {
                return labelView.renderToBitmap(LabelControl.DrawMode.Print, pageNo - currShownPageNo);
            }

            @Override
            public boolean onFinished(PrinterApi.TaskEvent result) {
                if (listener != null)
                    listener.onPrintFinish(result);
                return super.onFinished(result);
            }

            @Override
            public void onProgress(PrinterApi.PrintStage type, int pageNo, int data) {
                super.onProgress(type, pageNo, data);
                switch (type) {
                    case StartCopy:
                        toPageNo(pageNo);
                        break;
                    case DataEnded:
                        // One page is recorded with the bitmap that was sent. The reference is
                        // then dropped so it is not reused for the next page.
                        onPrinted(pageNo, printBitmap, 1);
                        printBitmap = null;
                        break;
                    case Success:
                        if (isLastPage())
                            toPageNo(pageNo + 1);
                        break;
                    case Failed:
                        // In clone mode a failure still records data pages when data is above
                        // zero. No print bitmap is given, so onPrinted renders one.
                        if (isCloneMode && data > 0)
                            onPrinted(pageNo, null, data);
                        break;
                }
            }

            public void onPrinted(int pageNo, Bitmap printBitmap, int data) {
                Bitmap bmpPreview = labelView.renderToBitmap(LabelControl.DrawMode.Share, pageNo - currShownPageNo);
                if (printBitmap == null)
                    printBitmap = getBitmap(pageNo);

                PrintManager.onPrinted(control, bmpPreview, printBitmap, data);
            }

            public void toPageNo(int pageNo) {
                // Pages are only switched when the control can move to that page (a data row).
                // Otherwise currShownPageNo stays as it is.
                if (control.movePage(pageNo - currShownPageNo)) {
                    currShownPageNo = pageNo;
                    if (listener != null)
                        listener.onToPageNo();
                }
            }
        }.print(printPages, bundle);
    }
}
