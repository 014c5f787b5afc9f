/*
 * Drives one print job through a state machine: startPrintPages records the page list and grid
 * layout and enters STATE_CONNECTING, which refreshes the current printer connection and, once the
 * printer reports Connected, moves to STATE_PRINTING. STATE_PRINTING sends one bitmap for each
 * entry of pageIndexes and advances currentIndex on each per-copy success event, until the last
 * page leads to STATE_SUCCESS. Printer state and progress messages reach the machine through two
 * main-thread handlers, which are registered on entering STATE_PRINT and removed on leaving it.
 * Failures end in STATE_FAILED, or in STATE_ERROR, whose dialog lets the user retry from the
 * current page or cancel. Subclasses supply loadBitmap and may override the boolean hooks and
 * onStateChanged.
 */
package app.printer.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.CollectionUtils;
import com.syrovia.common.DzArrayList;
import com.syrovia.common.HandlerStateMachine;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.ResourceUtils;

import app.printer.details.PrintProgressDialog;
import app.printer.resources.R;

/**
 * PrintStateMonitor.java
 * 打印状态监控器
 *
 */
public abstract class PrintStateMonitor extends HandlerStateMachine {
    
    /**
     * 空闲
     */
    public static final int STATE_IDLE = 0x01000000;
    
    /**
     * 打印任务进行中
     */
    public static final int STATE_PRINT = 0x02000000;
    
    /**
     * 建立连接中（设置打印机中）
     */
    public static final int STATE_CONNECTING = 0x02010000;
    
    /**
     * 等待打印机连接
     */
    public static final int STATE_WAIT_CONNECTED = 0x02020000;
    
    /**
     * 打印中
     */
    public static final int STATE_PRINTING = 0x02080000;
    
    /**
     * 打印出错
     */
    public static final int STATE_ERROR = 0x020F0000;
    
    /**
     * 打印结束
     */
    public static final int STATE_FINISHED = 0x04000000;
    
    /**
     * 打印成功
     */
    public static final int STATE_SUCCESS = 0x04010000;
    
    /**
     * 打印失败
     */
    public static final int STATE_FAILED = 0x04020000;
    
    /**
     * Sent through sendEvent by cancelPrint and by several states; STATE_PRINT and
     * STATE_CONNECTING answer it by failing with status Cancelled, and STATE_FINISHED answers it
     * by returning to STATE_IDLE.
     */
    public static final int FLAG_CANCEL = 0x00000001;
    /**
     * Printer connection events arrive as this base plus a PrinterApi.ConnectionState ordinal, and
     * the states compare arg against such sums, e.g. Connected.ordinal() +
     * EVENT_PRINTER_STATE_BASE.
     */
    public static final int EVENT_PRINTER_STATE_BASE = 0x01000000;
    /**
     * Progress events are this base plus the progress message's what; the literal cases 33554454
     * to 33554457 in STATE_PRINTING equal 0x02000000 plus 22 to 25.
     */
    public static final int EVENT_PRINT_PROGRESS_BASE = 0x02000000;
    /**
     * Sent by confirmPrint from the progress dialog; only STATE_ERROR acts on it, resuming at
     * STATE_CONNECTING while pages remain.
     */
    public static final int FLAG_OK = 0x08000000;
    
    /**
     * Used to show the progress dialog, which needs an AppCompatActivity; with any other context
     * the job runs without a dialog.
     */
    public final Context context;
    /**
     * Relays printer manager messages on the main looper into this machine; messages with any
     * other what are dropped.
     */
    public Handler printerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // 打印机状态变化，arg2 为状态序号
                case DzPrinterManager.WhatCurrPrinterStateChanged: {
                    PrintStateMonitor.this.sendMessage(msg.arg2 + EVENT_PRINTER_STATE_BASE, 0, msg.obj);
                    break;
                }
                // 打印机已连接
                case DzPrinterManager.WhatCurrPrinterConnectedOK: {
                    // A connected-OK message becomes the same event as a state change to
                    // Connected, so both paths reach the same Connected checks.
                    PrintStateMonitor.this.sendMessage(PrinterApi.ConnectionState.Connected.ordinal() + EVENT_PRINTER_STATE_BASE, 0, msg.obj);
                    break;
                }
            }
        }
    };
    /**
     * Forwards every progress message as EVENT_PRINT_PROGRESS_BASE plus msg.what, passing msg.arg1
     * and msg.obj through.
     */
    public Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            PrintStateMonitor.this.sendMessage(msg.what + EVENT_PRINT_PROGRESS_BASE, msg.arg1, msg.obj);
        }
    };
    /**
     * Options handed to printBitmap for every page; startPrintPages forces its copy count to 1,
     * and it is dropped when STATE_FINISHED is entered with a non-null object.
     */
    public Bundle printBundle;
    /**
     * The bitmap being printed; it is recycled when a different next bitmap replaces it, or when
     * STATE_FINISHED is entered with a non-null object.
     */
    public Bitmap currentBitmap;
    /**
     * Grid size from startPrintPages: pageCols is cutOrLine and pageRows is totalPerCut; both are
     * 0 when the job comes from startPrintList.
     */
    public int pageCols, pageRows;
    /**
     * rowMajor picks the order in which grid positions are walked; usesPageList is true when the
     * caller gave a non-empty page list instead of a grid.
     */
    public boolean rowMajor, usesPageList;
    /**
     * The page values to print, one entry per job and repeats included; each value is passed to
     * loadBitmap.
     */
    public DzArrayList<Integer> pageIndexes;
    
    /**
     * Position in pageIndexes of the page in progress; it only advances on a per-copy success
     * event, so a retry from STATE_ERROR reloads the same page.
     */
    public int currentIndex;
    /**
     * Set to pageIndexes.size() when STATE_PRINT is entered, where currentIndex is also reset to
     * 0.
     */
    public int totalCount;
    
    /**
     * Null when progress is disabled or the context is not an AppCompatActivity, so each use
     * checks for null first.
     */
    public PrintProgressDialog progressDialog;
    
    public PrintStateMonitor(Context context) {
        super("PrintStateMonitor");
        this.context = context;
    }
    
    /**
     * Dispatches first on the current state and then on arg, which holds entry and exit markers,
     * timers, flags or the offset printer and progress events; it returns 1 on paths that have
     * fully handled the event, mostly by changing state, and 0 otherwise.
     */
    @Override
    public int handleEvent(int state, int arg, int param, Object object) {
        switch (state) {
            case STATE_PRINT: {
                if (arg == FLAG_CANCEL) {
                    changeState(STATE_FAILED, 0, PrinterApi.PrinterStatus.Cancelled);
                    return 1;
                }
                switch (arg) {
                    // 进入状态
                    case EVENT_ENTRY: {
                        // The listeners are added here and removed on the matching exit, so the
                        // handlers only feed events in between.
                        DzPrinterManager.piCurrChanged.addListener(printerHandler);
                        DzPrinterManager.piPrintProgress.addListener(progressHandler);
                        // totalCount follows the list built in startPrintPages; e.g. a grid with
                        // cutOrLine 3 and totalPerCut 2 gives 6.
                        totalCount = pageIndexes.size();
                        currentIndex = 0;
                        break;
                    }
                    // 离开状态
                    case EVENT_EXIT: {
                        DzPrinterManager.piPrintProgress.removeListener(progressHandler);
                        DzPrinterManager.piCurrChanged.removeListener(printerHandler);
                        // The dialog is dismissed and cleared on exit, so the next job's
                        // showProgressDialog builds a fresh one.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case STATE_CONNECTING: {
                if (arg == FLAG_CANCEL) {
                    // The state changes to STATE_FAILED before the printer is disconnected.
                    changeState(STATE_FAILED, 0, PrinterApi.PrinterStatus.Cancelled);
                    PrinterManager.getInstance().disconnect();
                    return 1;
                }
                switch (arg) {
                    case EVENT_ENTRY: {
                        if (isProgressEnabled()) {
                            progressDialog = showProgressDialog(context);
                        }
                        // Re-selects the current printer with cause Refresh; the result comes back
                        // as a printer state event, while a 10 second timer bounds the wait.
                        DzPrinterManager.setCurrPrinter(DzPrinterManager.getCurrPrinter(),
                                DzPrinterManager.DzConnectCause.Refresh);
                        // 设置超时时间
                        sendTimer1Delayed(10 * 1000L);
                        break;
                    }
                    case EVENT_EXIT: {
                        // Removing the timer on exit keeps a pending timeout from being delivered
                        // after the state is left.
                        removeTimer1();
                        break;
                    }
                    // 定时器超时
                    case EVENT_TIMER_1: {
                        changeState(STATE_FAILED, 0, PrinterApi.PrinterStatus.Timeout);
                        return 1;
                    }
                    default: {
                        if (arg == PrinterApi.ConnectionState.Connected.ordinal() + EVENT_PRINTER_STATE_BASE) {
                            setState(STATE_PRINTING);
                            return 1;
                        }
                        // Disconnected, or a fall back to Connecting during the refresh, counts as
                        // failure; this call passes no PrinterStatus object, so STATE_FAILED takes
                        // its branch without a status message.
                        if (arg == PrinterApi.ConnectionState.Disconnected.ordinal() + EVENT_PRINTER_STATE_BASE
                                || arg == PrinterApi.ConnectionState.Connecting.ordinal() + EVENT_PRINTER_STATE_BASE) {
                            setState(STATE_FAILED);
                            return 1;
                        }
                        break;
                    }
                }
                break;
            }
            case STATE_WAIT_CONNECTED: {
                switch (arg) {
                    case EVENT_ENTRY: {
                        // Gives the printer 35 seconds to report Connected.
                        sendTimer1Delayed(35 * 1000L);
                        break;
                    }
                    case EVENT_EXIT: {
                        removeTimer1();
                        break;
                    }
                    case EVENT_TIMER_1: {
                        changeState(STATE_FAILED, 0, PrinterApi.PrinterStatus.Timeout);
                        return 1;
                    }
                    default: {
                        if (arg == PrinterApi.ConnectionState.Connected.ordinal() + EVENT_PRINTER_STATE_BASE) {
                            setState(STATE_PRINTING);
                            return 1;
                        }
                        // Unlike STATE_CONNECTING, a Connecting event is ignored here, and
                        // Disconnected fails with status Disconnected.
                        if (arg == PrinterApi.ConnectionState.Disconnected.ordinal() + EVENT_PRINTER_STATE_BASE) {
                            changeState(STATE_FAILED, 0, PrinterApi.PrinterStatus.Disconnected);
                            return 1;
                        }
                        break;
                    }
                }
                break;
            }
            case STATE_PRINTING: {
                if (arg == EVENT_ENTRY) {
                    // Entry prints the page at currentIndex, both for the first page and when a
                    // retry from STATE_ERROR comes back through STATE_CONNECTING; loadBitmap
                    // receives the stored page value, not the position.
                    currentBitmap = loadBitmap(pageIndexes.get(currentIndex));
                    if (currentBitmap == null) {
                        changeState(STATE_FAILED, 0, PrinterApi.PrinterStatus.Other);
                    } else {
                        PrinterManager.getInstance().printBitmap(currentBitmap, printBundle);
                    }
                    break;
                }
                switch (arg) {
                    // 开始打印一份
                    case 33554454: {
                        updateState(PrinterApi.PrintStage.StartCopy);
                        if (isProgressEnabled()) {
                            if (progressDialog != null) {
                                // Progress is shown 1-based, e.g. currentIndex 0 with totalCount 6
                                // shows 1 of 6.
                                progressDialog.showProgress(currentIndex + 1, totalCount);
                            }
                        } else if (!isPrinterReady(null)) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                        return 1;
                    }
                    // 数据发送结束
                    case 33554455: {
                        updateState(PrinterApi.PrintStage.DataEnded);
                        return 1;
                    }
                    // 一份打印成功
                    case 33554456: {
                        // updateState runs before the increment below, so it reports the page that
                        // just succeeded; on the last page the success message formats totalCount,
                        // e.g. 6.
                        updateState(PrinterApi.PrintStage.Success);
                        if (isLastPage()) {
                            changeState(STATE_SUCCESS, 0, ResourceUtils.getStringFormat(R.string.wdvc_message_print_success, totalCount));
                        } else {
                            // The next bitmap is sent before the old one is recycled, and
                            // recycling is skipped when loadBitmap returned the same instance, so
                            // the bitmap just sent is not recycled here; a null next bitmap fails
                            // the job with status Other.
                            Bitmap bmp = getNextBitmap();
                            if (bmp != null) {
                                PrinterManager.getInstance().printBitmap(bmp, printBundle);
                            }
                            if (bmp != currentBitmap) {
                                if (currentBitmap != null) {
                                    currentBitmap.recycle();
                                }
                                currentBitmap = bmp;
                            }
                            if (currentBitmap == null) {
                                changeState(STATE_FAILED, 0, PrinterApi.PrinterStatus.Other);
                            } else if (isProgressEnabled()) {
                                if (progressDialog != null) {
                                    progressDialog.showProgress(currentIndex + 1, totalCount);
                                }
                            } else if (!isPrinterReady(null)) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                        // This runs on both branches, so after the last page currentIndex equals
                        // totalCount.
                        currentIndex++;
                        return 1;
                    }
                    // 打印失败
                    case 33554457: {
                        updateState(PrinterApi.PrintStage.Failed);
                        // Only a PrinterApi.PrinterStatus status is forwarded. notifyError then chooses between the
                        // final STATE_FAILED and STATE_ERROR, which can resume.
                        if (object instanceof PrinterApi.PrinterStatus) {
                            notifyError(0, (PrinterApi.PrinterStatus) object);
                        }
                        return 1;
                    }
                    default: {
                        /*
                         * 打印过程中断开连接
                         */
                        if (arg == PrinterApi.ConnectionState.Disconnected.ordinal() + EVENT_PRINTER_STATE_BASE) {
                            // A disconnect in the middle of a job reports the current page as
                            // failed and ends with status Other rather than Disconnected.
                            updateState(PrinterApi.PrintStage.Failed);
                            changeState(STATE_FAILED, 0, PrinterApi.PrinterStatus.Other);
                            return 1;
                        }
                        break;
                    }
                }
                break;
            }
            case STATE_ERROR: {
                if (arg == FLAG_OK) {
                    // Resumes only while pages remain; reconnecting re-enters STATE_PRINTING,
                    // whose entry reprints the page at currentIndex.
                    if (currentIndex < totalCount) {
                        setState(STATE_CONNECTING);
                    }
                } else if (arg == EVENT_ENTRY) {
                    if (object instanceof PrinterApi.PrinterStatus) {
                        PrinterApi.PrinterStatus status = (PrinterApi.PrinterStatus) object;
                        // With both hooks true, the error is shown in the progress dialog, whose
                        // confirm and cancel callbacks send FLAG_OK or FLAG_CANCEL; otherwise the
                        // job is cancelled at once.
                        if (isPrinterReady(status) && isSuccessToastEnabled()) {
                            showErrorTip(context, getFailureMessage(status, true));
                        } else {
                            sendEvent(FLAG_CANCEL);
                        }
                    } else {
                        updateState(PrinterApi.PrintStage.Failed);
                        // The return value is discarded.
                        isPrinterReady(PrinterApi.PrinterStatus.Cancelled);
                        sendEvent(FLAG_CANCEL);
                    }
                }
                break;
            }
            case STATE_FINISHED: {
                if (arg == FLAG_CANCEL) {
                    setState(STATE_IDLE);
                    return 1;
                }
                switch (arg) {
                    case EVENT_ENTRY: {
                        PrinterManager.getInstance().setStatusFlags(256);
                        // The bundle and bitmap are kept when the entry object is null.
                        if (object != null) {
                            printBundle = null;
                            if (currentBitmap != null) {
                                currentBitmap.recycle();
                                currentBitmap = null;
                            }
                        }
                        break;
                    }
                    case EVENT_EXIT: {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case STATE_SUCCESS: {
                if (arg == EVENT_ENTRY) {
                    // isPrinterReady(null) returns true unless a subclass overrides it, so by
                    // default the success toast is shown; otherwise FLAG_CANCEL is sent.
                    if (isPrinterReady(null)) {
                        ToastUtils.showToastRes(R.string.wdvc_title_print_state_success);
                    } else {
                        sendEvent(FLAG_CANCEL);
                    }
                }
                break;
            }
            case STATE_FAILED: {
                if (arg == EVENT_ENTRY) {
                    if (object instanceof PrinterApi.PrinterStatus) {
                        PrinterApi.PrinterStatus status = (PrinterApi.PrinterStatus) object;
                        // The message is built with isPrinting true, so Timeout maps to the
                        // print-timeout text even when it was raised while connecting.
                        if (isPrinterReady(status) && isSuccessToastEnabled()) {
                            ToastUtils.showTextNoContext(getFailureMessage(status, true));
                        } else {
                            sendEvent(FLAG_CANCEL);
                        }
                    } else {
                        updateState(PrinterApi.PrintStage.Failed);
                        isPrinterReady(PrinterApi.PrinterStatus.Cancelled);
                        sendEvent(FLAG_CANCEL);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        return 0;
    }
    
    /**
     * Hook for subclasses; when it returns false, failures in STATE_ERROR and STATE_FAILED skip
     * their message and send FLAG_CANCEL instead.
     */
    public boolean isSuccessToastEnabled() {
        return true;
    }
    
    /**
     * Hook for subclasses; when it returns false, STATE_CONNECTING creates no progress dialog, so
     * progress updates are skipped.
     */
    public boolean isProgressEnabled() {
        return true;
    }
    
    /**
     * Returns null for a context that is not an AppCompatActivity. Otherwise it reuses
     * progressDialog, or creates one whose buttons call confirmPrint and cancelPrint, seeds it
     * with 1-based progress and shows it; callers store the result back into progressDialog.
     */
    public PrintProgressDialog showProgressDialog(Context context) {
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        AppCompatActivity activity = (AppCompatActivity) context;
        if (progressDialog == null) {
            progressDialog = new PrintProgressDialog(ResourceUtils.getString(R.string.wdvc_str_printer), new PrintProgressDialog.Callback2() {
                @Override
                public void onConfirm() {
                    confirmPrint();
                }
                
                @Override
                public void onCancel() {
                    cancelPrint();
                }
            });
            progressDialog.showProgress(currentIndex + 1, totalCount);
            progressDialog.show(activity.getSupportFragmentManager(), "PrinterProgressFragment");
        }
        return progressDialog;
    }
    
    /**
     * True when the page at currentIndex is the last one, e.g. currentIndex 5 with totalCount 6,
     * and also when totalCount is 0.
     */
    public boolean isLastPage() {
        return currentIndex + 1 >= totalCount;
    }
    
    public void cancelPrint() {
        sendEvent(FLAG_CANCEL);
    }
    
    public void confirmPrint() {
        sendEvent(FLAG_OK);
    }
    
    /**
     * Hook that returns true by default; it is called with null before success and progress
     * handling and with a status before failure messages.
     */
    public boolean isPrinterReady(PrinterApi.PrinterStatus status) {
        return true;
    }
    
    /**
     * Cancelled and Disconnected end the job in STATE_FAILED, and every other status goes to
     * STATE_ERROR, where the user may retry; a null status is ignored.
     */
    public final void notifyError(int param, PrinterApi.PrinterStatus status) {
        if (status == null) {
            return;
        }
        switch (status) {
            case Cancelled:
            case Disconnected:
                changeState(STATE_FAILED, param, status);
                break;
            default:
                changeState(STATE_ERROR, param, status);
                break;
        }
    }
    
    public abstract Bitmap loadBitmap(int index);
    
    /**
     * In grid mode the next position nextIndex is turned into a column, and that column is passed
     * to loadBitmap; e.g. rowMajor with pageCols 3 and currentIndex 3 gives nextIndex 4 and column
     * 1, while column-major with pageRows 2 gives 4 / 2 = 2, and a column at or past pageCols
     * returns null. In list mode the page value stored at nextIndex is loaded.
     */
    public Bitmap getNextBitmap() {
        if (CollectionUtils.isEmptyCollection(pageIndexes)) {
            return null;
        }
        int nextIndex = currentIndex + 1;
        if (!usesPageList) {
            int columnIndex;
            if (nextIndex > 0) {
                columnIndex = rowMajor ? nextIndex % pageCols : nextIndex / pageRows;
            } else {
                columnIndex = 0;
            }
            
            if (columnIndex >= pageCols) {
                return null;
            }
            
            return loadBitmap(columnIndex);
        } else {
            if (nextIndex <= pageIndexes.size()) {
                return loadBitmap(pageIndexes.get(nextIndex));
            }
            return null;
        }
    }
    
    /**
     * Turns currentIndex into a column and row for onStateChanged; e.g. rowMajor with pageCols 3
     * and currentIndex 4 gives row 1 and column 1, and column-major with pageRows 2 and
     * currentIndex 5 gives row 1 and column 2. In list mode the page value at currentIndex is
     * passed as index, and the row follows the same rules only when both grid sizes are positive,
     * else 0.
     */
    public void updateState(PrinterApi.PrintStage state) {
        if (CollectionUtils.isEmptyCollection(pageIndexes)) {
            return;
        }
        if (!usesPageList) {
            int row;
            int column;
            // currentIndex 0 goes straight to row 0 and column 0, which also avoids dividing by a
            // zero pageCols or pageRows on the first page.
            if (currentIndex > 0) {
                if (rowMajor) {
                    row = currentIndex / pageCols;
                    column = currentIndex % pageCols;
                } else {
                    row = currentIndex % pageRows;
                    column = currentIndex / pageRows;
                }
            } else {
                row = column = 0;
            }
            onStateChanged(state, column, row);
        } else if (currentIndex < pageIndexes.size()) {
            int row;
            int pageIndex = pageIndexes.get(currentIndex);
            if (pageCols > 0
                    && pageRows > 0) {
                if (rowMajor) {
                    row = currentIndex / pageCols;
                } else {
                    row = currentIndex % pageRows;
                }
            } else {
                row = 0;
            }
            onStateChanged(state, pageIndex, row);
        }
    }
    
    /**
     * Empty hook for subclasses; index is the grid column or, in list mode, the page value, and
     * pageCopy is the row.
     */
    public void onStateChanged(PrinterApi.PrintStage state, int index, int pageCopy) {
    
    }
    
    /**
     * Grid mode: prints cutOrLine pages, each repeated copiesPerCut times.
     */
    public boolean startPrint(int cutOrLine, int copiesPerCut, boolean rowMajor, Bundle printBundle) {
        return startPrintPages(null, cutOrLine, copiesPerCut, rowMajor, printBundle);
    }
    
    public boolean startPrintPages(DzArrayList<Integer> pageIndexes,
                                   int cutOrLine, int totalPerCut,
                                   boolean rowMajor, Bundle printBundle) {
        // Without a current printer, nothing is set and false is returned.
        if (DzPrinterManager.getCurrPrinter() == null) {
            return false;
        }
        
        if (printBundle == null) {
            printBundle = new Bundle();
        }
        // The caller's bundle is changed in place; the copy count is 1 because each repeated entry
        // in pageIndexes is printed as its own job.
        printBundle.putInt("PRINT_COPIES", 1);
        
        usesPageList = !CollectionUtils.isEmptyCollection(pageIndexes);
        // In grid mode, cutOrLine is the page count and totalPerCut the repeat count, e.g. 3, 2
        // and rowMajor true give [0,1,2,0,1,2].
        this.pageIndexes = !usesPageList ? buildPageListFrom(null, 0, cutOrLine, totalPerCut, rowMajor) : pageIndexes;
        pageCols = cutOrLine;
        pageRows = totalPerCut;
        this.rowMajor = rowMajor;
        this.printBundle = printBundle;
        setState(STATE_CONNECTING);
        return true;
    }
    
    /**
     * List mode; the grid sizes of 0 make updateState report row 0.
     */
    public boolean startPrintList(DzArrayList<Integer> pageIndexes, Bundle printBundle) {
        return startPrintPages(pageIndexes, 0, 0, false, printBundle);
    }
    
    /**
     * Lists pages 0 to totalCount - 1, each repeated cutOrLine times in the given order.
     */
    public static DzArrayList<Integer> buildPageList(int totalCount, int cutOrLine, boolean rowMajor) {
        return buildPageListFrom(null, 0, totalCount, cutOrLine, rowMajor);
    }
    
    public static DzArrayList<Integer> buildPageListFrom(DzArrayList<Integer> sortedList,
                                                 int pageStart, int totalCount,
                                                 int cutOrLine, boolean rowMajor) {
        
        DzArrayList<Integer> allPages = new DzArrayList<>();
        DzArrayList<Integer> lPages = sortedList;
        // When sortedList is null or empty, the pages pageStart to pageStart + totalCount - 1 are
        // generated; a non-empty sortedList is used as given, and pageStart and totalCount are
        // then ignored.
        if (CollectionUtils.isEmptyCollection(lPages)) {
            lPages = new DzArrayList<>();
            // pageStart advances in the loop header, while j counts the pages added.
            for (int j = 0; j < totalCount; pageStart++) {
                lPages.add(pageStart);
                j++;
            }
        }
        
        int forIndex;
        int forEndIndex;
        
        // Row-major repeats the whole list cutOrLine times; otherwise each page is repeated
        // cutOrLine times in a row. E.g. pages [0,1,2] with cutOrLine 2 give [0,1,2,0,1,2] or
        // [0,0,1,1,2,2], and a cutOrLine of 0 gives an empty list.
        if (rowMajor) {
            forIndex = cutOrLine;
            forEndIndex = lPages.size();
        } else {
            forIndex = lPages.size();
            forEndIndex = cutOrLine;
        }
        
        for (int i = 0; i < forIndex; i++) {
            for (int k = 0; k < forEndIndex; k++) {
                allPages.add(lPages.get(rowMajor ? k : i));
            }
        }
        
        return allPages;
    }
    
    /**
     * Empty messages are ignored; otherwise the progress dialog is created if needed and shows the
     * message with a common tip on a new line, and nothing is shown if no dialog can be made.
     */
    public void showErrorTip(Context context, String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = showProgressDialog(context);
        }
        if (progressDialog == null) {
            return;
        }
        progressDialog.showError(message + "\n" + ResourceUtils.getString(R.string.wdvc_message_print_failed_common_tip));
    }
    
    /**
     * Looks up the text for the status; when no printer is current, the text is returned
     * unchanged.
     */
    public static String getFailureMessage(PrinterApi.PrinterStatus status, boolean isPrinting) {
        String message = ResourceUtils.getString(getFailureMessageRes(status, isPrinting));
        DzPrinterInfo dzPrinterInfo = DzPrinterManager.getCurrPrinter();
        if (dzPrinterInfo == null) {
            return message;
        }
        // 设备类型 3 的提示中以“色”代替“碳”
        if (dzPrinterInfo.mDeviceType == 3) {
            if (StringUtils.contains(message, "碳")) {
                message = message.replace("碳", "色");
            }
        }
        return message;
    }
    
    /**
     * Maps each PrinterStatus to its string resource; Timeout depends on isPrinting, and statuses
     * without a case get the general failure text.
     */
    public static @StringRes
    int getFailureMessageRes(PrinterApi.PrinterStatus status, boolean isPrinting) {
        final @StringRes int messageRes;
        // status must not be null, since a switch on a null enum throws NullPointerException; the
        // callers in this class pass it only after an instanceof check.
        switch (status) {
            case Cancelled:
                messageRes = R.string.wdvc_message_print_failed_cancelled;
                break;
            case Disconnected:
                messageRes = R.string.DzDataController_message_printer_connect_failed;
                break;
            case IsPrinting:
                messageRes = R.string.wdvc_message_print_failed_isprinting;
                break;
            case IsRotating:
                messageRes = R.string.wdvc_message_print_failed_isrotating;
                break;
            case EnvNotReady:
                messageRes = R.string.wdvc_message_print_failed_env_not_ready;
                break;
            case VolTooLow:
                messageRes = R.string.DzDataController_message_print_failed_voltoolow;
                break;
            case VolTooHigh:
                messageRes = R.string.DzDataController_message_print_failed_voltoohigh;
                break;
            case TphNotFound:
                messageRes = R.string.DzDataController_message_print_failed_tphnotfound;
                break;
            case TphTooHot:
                messageRes = R.string.DzDataController_message_print_failed_tphtoohot;
                break;
            case CoverOpened:
                messageRes = R.string.DzDataController_message_print_failed_cover_opened;
                break;
            case No_Paper:
                messageRes = R.string.DzDataController_message_print_failed_no_paper;
                break;
            case TphOpened:
                messageRes = R.string.DzDataController_message_print_failed_ribbon_can_opened;
                break;
            case No_Ribbon:
                messageRes = R.string.DzDataController_message_print_failed_no_ribbon;
                break;
            case Unmatched_Ribbon:
                messageRes = R.string.DzDataController_message_print_failed_unmatched_ribbon;
                break;
            case TphTooCold:
                messageRes = R.string.DzDataController_message_print_failed_tphtoocold;
                break;
            case Usedup_Ribbon:
                messageRes = R.string.DzDataController_message_print_failed_usedup_ribbon;
                break;
            case Usedup_Ribbon2:
                messageRes = R.string.DzDataController_message_print_failed_usedup_ribbon2;
                break;
            case No_Label:
                messageRes = R.string.DzDataController_message_print_failed_no_label;
                break;
            case Unmatched_Label:
                messageRes = R.string.DzDataController_message_print_failed_unmatched_label;
                break;
            case Usedup_Label:
                messageRes = R.string.DzDataController_message_print_failed_usedup_label;
                break;
            case No_Ribbon2:
                messageRes = R.string.DzDataController_message_print_failed_no_ribbon2;
                break;
            case Unmatched_Ribbon2:
                messageRes = R.string.DzDataController_message_print_failed_unmatched_ribbon2;
                break;
            case LabelCanOpend:
                messageRes = R.string.DzDataController_message_print_failed_label_can_opend;
                break;
            case Timeout:
                messageRes = isPrinting ? R.string.wdvc_printer_print_time_out : R.string.wdvc_message_printer_connect_timeout;
                break;
            default:
                messageRes = R.string.wdvc_message_print_failed_general;
                break;
        }
        return messageRes;
    }
}
