/*
 * Shows a page where the user picks a printer to connect to, keeps that list current while
 * discovery runs, and tells the user which permission or system feature is missing when the list
 * is empty. Discovery events reach discoveryHandler, are merged into discoveredPrinters keyed by
 * normalized name, and each change calls refreshPrinterList, which rebuilds the menu with the
 * connected printer first and the sorted discovered printers after it. PermissionChecker2 runs a
 * chain of permission and feature checks whose result goes to applyPermissionState, which sets the
 * bottom button and, once everything is granted, starts a delayed scan. Tapping a printer goes
 * through onOk, which stops scanning, makes it the current printer and shows a progress indicator.
 * Connection state messages then hide that indicator and close the page. onPostCreate2 creates the
 * views, the adapter and the handler registrations that the other methods rely on, and onDestroy2
 * removes those registrations.
 */
package app.printer.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import printer.ble.DeviceAddresses;
import dialogs.MessageDialog;
import app.listener.ItemClickListener;
import model.ResultInfo;
import app.network.RequestConfigurer;
import app.permission.PermissionHelper;
import app.permission.PermissionUtils;
import app.printers.ConnectedPrinterItem;
import app.printers.PrinterItem;
import printers.PrinterSortItem;
import res.R;
import strings.HexStringJoiner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.BitUtils;
import com.syrovia.common.DelayedTask;
import com.syrovia.common.FileUtils;
import com.syrovia.common.LocationUtils;
import com.syrovia.common.ParamsHelper;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.ProgressHelper;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.common.ViewUtils;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterDiscovery;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.BaseActivity;
import com.syrovia.view.BaseTitleActivity;
import com.syrovia.view.DzListViewActivity;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ListPageBase;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.ItemStyle;
import com.syrovia.view.menu.Menu2;
import com.syrovia.view.menu.MenuAdapter;
import com.syrovia.view.menu.MenuItem2;
import com.syrovia.view.menu.TipMenuItem;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The page implements OnItemClickListener itself; onPostCreate2 registers it on the list view, so
 * row taps arrive in onItemClick below.
 */
public class PrinterListPage extends ListPageBase implements AdapterView.OnItemClickListener {

    /**
     * Values for scanState and pendingScanState. IDLE means no scan has run since the last reset.
     * START is a background scan and RESTART a foreground one. STOPPING is set while a delayed
     * start is pending, and also by discovery message 81. DONE is set once stopScanning ends a
     * scan. isScanning treats START, RESTART and STOPPING as active.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_START = 1;
    public static final int STATE_RESTART = 2;
    public static final int STATE_STOPPING = 3;
    public static final int STATE_DONE = 4;
    public static final long DISCOVERY_INTERVAL_MS = 1000L;

    /**
     * Receives the outcome of PermissionChecker2.check: STATE_HAS_PERMISSION on success, otherwise
     * one of the PERM_ or FUNC_ strings naming the step that failed.
     */
    public interface OnPermissionResultListener {
        void onPermissionResult(String state, String message);
    }

    /**
     * Used inside checkSequence; onFailure carries the failed step's state string and the
     * permission text reported by PermissionHelper.
     */
    public interface PermissionCallback {
        void onFailure(String state, String message);

        void onSuccess();
    }

    /**
     * Hint text in the bottom bar. Every refresh hides it, and it is shown again only in the
     * empty-list branches where the resource flag parses as true. Clicking it opens the
     * genuine-check dialog.
     */
    public TextView tipView;
    /**
     * Bottom bar that holds the operation button and the tip. applyPermissionState hides it when
     * it gets a state it does not recognise.
     */
    public LinearLayout tabLayout;
    /**
     * Bluetooth switch icon in the title bar; stays null until onPostCreate2, and
     * updateSwitcherIcon returns early while it is null.
     */
    public ImageView switcherImage;
    public TextView operationButton;
    /**
     * Last state string passed to applyPermissionState; the operation button's click handler
     * switches on it to choose what the button does.
     */
    public String permissionState;
    public PermissionChecker2 permissionChecker;

    /** The current selected printer. */
    public DzPrinterInfo currentPrinter = null;
    /** All shown printers, key=name. */
    public final Map<String, PrinterEntry> printerEntries = new HashMap<String, PrinterEntry>();
    /** The discovery mode. */
    public int discoveryMode = 0; // 0:none, 1:background, 2:foreground
    /** All discovered printers, key=name. */
    public final Map<String, PrinterDiscovery.PrinterAddress> discoveredPrinters = new HashMap<String, PrinterDiscovery.PrinterAddress>();

    /** The discovery worker handler. */
    public final Handler discoveryHandler = HandlerUtils.createLooperHandler(new Handler.Callback() {
        // Routes discovery events. 81 marks the scan as stopping and relabels the button. 84 ends
        // the scan on a failed, timed-out or cancelled task. 83 ends it unconditionally. 82 adds
        // or updates a printer, and 85 removes one.
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 81: {
                    // Only the state and the label change here. The scan itself is not stopped,
                    // and isScanning stays true for STOPPING.
                    scanState = STATE_STOPPING;
                    if (operationButton != null) {
                        operationButton.setText(ResourceUtils.getString(R.string.wdvc_printer_stop_discovery));
                    }
                    break;
                }
                case 84: {
                    Object extra = msg.obj;
                    // Any other object in msg.obj, or any other task event, is ignored.
                    if (extra instanceof PrinterApi.TaskEvent) {
                        switch ((PrinterApi.TaskEvent) extra) {
                            case Timeout:
                            case Failed:
                                // Timeout and Failure end the scan as STATE_DONE, so the page
                                // stays idle until something resets it to IDLE, such as onStop2.
                                stopScanning(false, false);
                                break;
                            case Cancelled:
                                // A cancellation sets scanState to pendingScanState instead of
                                // DONE. For example, a background scan cancelled within 1000 ms,
                                // before stopTimer marks pending as DONE, returns to IDLE. The
                                // permission re-check in stopScanning can then schedule a new
                                // scan.
                                stopScanning(false, true);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                }
                case 83: {
                    stopScanning(false, false);
                    break;
                }
                case 82: {
                    // msg.obj is expected to be a PrinterAddress; a null object passes through and
                    // is ignored by addOrUpdatePrinter.
                    addOrUpdatePrinter((PrinterDiscovery.PrinterAddress) msg.obj);
                    break;
                }
                case 85: {
                    removeDiscoveredPrinter((PrinterDiscovery.PrinterAddress) msg.obj);
                    break;
                }
                default:
                    break;
            }

            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    });

    /**
     * Runs when the 10-second disconnect timer expires. It disconnects only if the manager still
     * does not report Connected or Connected2, so a connection that came up in time is kept. The
     * progress indicator is hidden in either case.
     */
    public final Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            if (DzPrinterManager.getCurrPrinterState() != PrinterApi.ConnectionState.Connected && DzPrinterManager.getCurrPrinterState() != PrinterApi.ConnectionState.Connected2) {
                PrinterManager.getInstance().disconnect();
            }
            hideLoading();
        }
    };
    /**
     * Scheduled by startDisconnectTimer and cancelled by cancelDisconnectTimer. handleStateChange
     * and bond message 93 cancel it when the outcome is already known.
     */
    public final DelayedTask disconnectTimer = new DelayedTask(disconnectTask);

    public final Handler bondStateHandler = HandlerUtils.createLooperHandler(new Handler.Callback() {
        // Bond-state events: 92 starts the 10-second disconnect timer, and 93 cancels it and hides
        // the progress indicator.
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 92:
                    startDisconnectTimer();
                    break;
                case 93:
                    cancelDisconnectTimer();
                    hideLoading();
                    break;
                default:
                    break;
            }

            return true;
        }
    });

    /** The state handler. */
    public final Handler printerChangeHandler = HandlerUtils.createLooperHandler(new Handler.Callback() {
        // Coalesces refreshes. While a delayed refresh is pending, further state messages still
        // run handleStateChange but do not post another refresh. For example, three messages
        // within 100 ms lead to one refresh.
        public boolean scheduled = false;

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 11:
                case 12:
                case 13:
                    // arg1 carries the old state's ordinal and arg2 the new one; handleStateChange
                    // ignores the pair if either converts to null.
                    handleStateChange(PrinterApi.ConnectionState.valuesOfOrdinal(msg.arg1),
                            PrinterApi.ConnectionState.valuesOfOrdinal(msg.arg2));

                    if (!scheduled) {
                        scheduled = true;
                        // Rebuilds the list on the main thread, then clears the flag so the next
                        // state message can schedule another refresh.
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                if (DzPrinterManager.getCurrPrinter() == null) {
                                    refreshPrinterList();
                                } else {
                                    switch (DzPrinterManager.getCurrPrinterState()) {
                                        case Connecting:
                                        case Disconnected:
                                            refreshPrinterList();
                                            break;
                                        default:
                                            refreshPrinterList();
                                            break;
                                    }
                                }
                                scheduled = false;
                            }
                        };
                        // The 100 ms delay is the window in which later messages are merged into
                        // this refresh.
                        HandlerUtils.getMainHandler().postDelayed(task, 100L);
                    }
                    break;
                default:
                    break;
            }

            // Returning false leaves the message unhandled, so the Handler's own handleMessage is
            // also called.
            return false;
        }
    });

    /** The current menu adapter. */
    public MenuAdapter menuAdapter;

    /** Whether to auto reconnect. */
    public static boolean sAutoReconnect;

    /** The printer select listener for ListPageBase view. */
    public static OnPrinterSelectedListener sSelectListener;

    /**
     * Create an instance of {@link PrinterListPage}.
     *
     * @param activityCallback The activity callback for the current page.
     */
    public PrinterListPage(BaseTitleActivity.ActivityCallback activityCallback) {
        // The callback is handed to ListPageBase along with the constant 0.
        super(activityCallback, 0);
    }

    /**
     * Receives the printer when the user asks for more information on the connected printer's row;
     * it is called through the static sSelectListener.
     */
    public interface OnPrinterSelectedListener {
        /**
         * 选中打印机
         *
         * @param printer 打印机信息
         */
        void onPrinterSelected(DzPrinterInfo printer);
    }

    /**
     * 进入打印机列表页面
     *
     * @param context  上下文
     * @param callback 页面回调
     */
    public static void openPrinterList(final Context context, final BaseTitleActivity.ActivityCallback callback) {
        // Opens the list with auto-reconnect off and no select listener.
        launchPrinterList(context, false, null, callback);
    }

    /**
     * 进入打印机列表页面
     *
     * @param context       上下文
     * @param autoReconnect 是否自动重连
     * @param listener      打印机选择监听
     * @param callback      页面回调
     */
    public static void launchPrinterList(final Context context, final boolean autoReconnect,
                                         final OnPrinterSelectedListener listener, final BaseTitleActivity.ActivityCallback callback) {
        // Static fields are set before the page is created because the page reads them later.
        // Every launch overwrites them, so the newest launch's values apply to every open page.
        sAutoReconnect = autoReconnect;
        sSelectListener = listener;
        DzListViewActivity.launch(context, new PrinterListPage(callback));
    }

    /**
     * Get the printer select listener for ListPageBase view.
     *
     * @return Returns the printer select listener, or null if none is set.
     */
    public static OnPrinterSelectedListener getSelectListener() {
        return sSelectListener;
    }

    /**
     * Compare two items by their names and addresses.
     *
     * @param lhs The first item to be compared.
     * @param rhs The second items to be compared.
     * @return Returns the result of comparing the names, or of comparing the addresses when the names are equal.
     */
    public static int comparePrinters(PrinterDiscovery.PrinterAddress lhs,
            PrinterDiscovery.PrinterAddress rhs) {
        // Compare the name first, then compare addresses
        int nameResult = StringUtils.compare(lhs.shownName, rhs.shownName);
        // Names decide the order, and the MAC address breaks ties; two printers named "P1" are
        // ordered by their addresses.
        return (nameResult != 0) ? nameResult : StringUtils.compare(lhs.macAddress, rhs.macAddress);
    }

    /** Orders printers by name, then by address. */
    public final Comparator<PrinterDiscovery.PrinterAddress> printerComparator = PrinterListPage::comparePrinters;

    /**
     * Sort the printers in order.
     *
     * @param printers The printers to be sorted.
     * @return Returns the list of the sorted printer.
     */
    public final List<PrinterDiscovery.PrinterAddress> sortPrinters(List<PrinterDiscovery.PrinterAddress> printers) {
        // A LinkedList is always returned, and it is empty for a null or empty input.
        LinkedList<PrinterDiscovery.PrinterAddress> sortedPrinters = new LinkedList<>();

        if (ArrayUtils.isEmptyCollection(printers)) {
            return sortedPrinters;
        }

        // Buckets the printers by getLevel() so that each level can be sorted on its own.
        HashMap<Integer, List<PrinterDiscovery.PrinterAddress>> levelPrinterMap = new HashMap<>();

        for (PrinterDiscovery.PrinterAddress printer : printers) {
            Integer level = printer.getLevel();
            // Each bucket is created holding its first printer, and later printers of the same
            // level are appended to it.
            if (levelPrinterMap.containsKey(level)) {
                List<PrinterDiscovery.PrinterAddress> printerList = levelPrinterMap.get(level);

                if (ArrayUtils.isEmptyCollection(printerList)) {
                    printerList = new ArrayList<>();
                }
                printerList.add(printer);
            } else {
                List<PrinterDiscovery.PrinterAddress> printerList = new ArrayList<>();
                printerList.add(printer);
                levelPrinterMap.put(level, printerList);
            }
        }

        // Levels are emitted in the order 3, 2, 1, and printers at any other level are left out.
        // For example, {3:[B,A], 1:[C], 0:[D]} yields [A, B, C].
        if (levelPrinterMap.containsKey(3)) {
            List<PrinterDiscovery.PrinterAddress> printerList = levelPrinterMap.get(3);

            if (printerList != null) {
                // Sorts the bucket in place with comparePrinters: by name, then by address.
                Collections.sort(printerList, printerComparator);
                sortedPrinters.addAll(printerList);
            }
        }
        if (levelPrinterMap.containsKey(2)) {
            List<PrinterDiscovery.PrinterAddress> printerList = levelPrinterMap.get(2);

            if (printerList != null) {
                Collections.sort(printerList, printerComparator);
                sortedPrinters.addAll(printerList);
            }
        }
        if (levelPrinterMap.containsKey(1)) {
            List<PrinterDiscovery.PrinterAddress> printerList = levelPrinterMap.get(1);

            if (printerList != null) {
                Collections.sort(printerList, printerComparator);
                sortedPrinters.addAll(printerList);
            }
        }

        return sortedPrinters;
    }

    /**
     * The genuine-check input dialog from showGenuineInputDialog; the request callbacks dismiss it
     * before showing their own result dialog.
     */
    public MessageDialog dialog;

    /**
     * 发送联网请求验证真伪
     */
    public final void queryGenuinePrinter(String sno) {

        // Sends sno as a parameter on a GET request, and the answer is handled in the listener
        // below. The outer catch only prints failures that occur while the request is built or
        // queued.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sno", sno);

        try {
            Request<String> request = NoHttp.createStringRequest(
                    "https://printer-service.example:3643/api/pinfo", RequestMethod.GET);
            RequestConfigurer.applyDefaultOptions(request, true);
            if (params.size() > 0)
                request.add(params);
            // Network only, so a cached answer is never reused for the check.
            request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
            RequestQueue requestQueue = NoHttp.getRequestQueueInstance();
            // The listener's callbacks decide which result dialog, if any, is shown.
            requestQueue.add(1, request, new OnResponseListener<String>() {

                @Override
                public void onStart(int what) {
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Only an HTTP 200 response is examined; any other code leaves the input
                    // dialog open and shows nothing.
                    if (response != null && response.responseCode() == 200) { // 得到响应

                        try {
                            // A body that fails to parse is caught below and only printed, so the
                            // user sees no result.
                            JSONObject result = JSON.parseObject(response.get());
                            if (result == null) {
                                return;
                            }

                            // A body without a statusCode key is ignored and the input dialog
                            // stays open. The statusCode value itself is never read.
                            if (!result.containsKey("statusCode")) {
                                return;
                            }

                            // The presence of resultInfo alone chooses the message: missing means
                            // the wrong-printer text, present means the right-printer text.
                            ResultInfo resultInfo = result.getObject("resultInfo", ResultInfo.class);
                            if (resultInfo == null) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                new MessageDialog(null, ResourceUtils.getString(R.string.dzp_printer_genuine_wrong_printer),
                                        ResourceUtils.getString(R.string.str_close), null, null,
                                        activity, MessageDialog.DialogStyle.Alert, null).show();
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                new MessageDialog(null, ResourceUtils.getString(R.string.dzp_printer_genuine_right_printer),
                                        ResourceUtils.getString(R.string.str_close), null, null,
                                        activity, MessageDialog.DialogStyle.Alert, null).show();
                            }
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFinish(int what) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The delay is 10000 ms; disconnectTask runs after it unless cancelDisconnectTimer is called
     * first.
     */
    public final void startDisconnectTimer() {
        this.disconnectTimer.schedule(10000L);
    }

    /**
     * The delayed start posted on listView by startScanDelayed. startScanDelayed and stopScanning
     * both remove it before clearing the field, so at most one is pending.
     */
    public Runnable timeoutTask = null;

    /**
     * Marks the pending state as DONE without touching scanState. It matters only if a later
     * cancellation copies pendingScanState into scanState.
     */
    public final Runnable stopDiscoveryTask = new Runnable() {
        @Override
        public void run() {
            pendingScanState = STATE_DONE;
        }
    };

    /**
     * Scheduled 1000 ms after a background discovery starts, and cancelled when a scan ends as
     * DONE or the page is stopped or destroyed.
     */
    public final DelayedTask stopTimer = new DelayedTask(this.stopDiscoveryTask);

    public int scanState = STATE_IDLE;

    public final void setScanStateValue(int scanState) {
        this.scanState = scanState;
    }

    /**
     * The state a cancelled discovery falls back to: IDLE during the first second of a background
     * scan, DONE after stopTimer fires.
     */
    public int pendingScanState = STATE_IDLE;

    /**
     * Stores the connection mode as text in BluetoothConnectType.bin, inside the BluetoothType
     * folder under the app's external files directory. The folder is not created here, so if it is
     * missing nothing is written and false is returned. After a successful write,
     * bluetoothSwitchOn becomes true only for mode 0.
     */
    public final boolean saveConnectTypeValue(int connectionModeType) {
        String config_file = ResourceUtils.getString(R.string.DzCommon_app_path);
        File config_dir_file = activity.getExternalFilesDir(config_file);
        // getExternalFilesDir can return null when external storage is unavailable, and
        // requireNonNull then throws NullPointerException.
        String config_dir = FileUtils.withTrailingSeparator(Objects.requireNonNull(config_dir_file).getAbsolutePath());
        String dir_path = config_dir + "BluetoothType";
        if (FileUtils.exists(dir_path)) {
            String dir_full_file_name = FileUtils.withTrailingSeparator(dir_path) + "BluetoothConnectType.bin";
            boolean write_status = FileUtils.writeText(dir_full_file_name, String.valueOf(connectionModeType), true);
            if (write_status) {
                PrinterManager.bluetoothSwitchOn = connectionModeType == 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a dialog with two text fields, one for the model name and one for sno. Confirm passes
     * their trimmed values to verifyGenuinePrinter, and cancel does nothing.
     */
    public final void showGenuineInputDialog() {
        final EditText editText14 = new EditText(activity);
        ViewUtils.setupEditText(editText14, ResourceUtils.getString(R.string.dzp_printer_genuine_input_xinghao), null, false, true);

        final EditText editText15 = new EditText(activity);
        ViewUtils.setupEditText(editText15, ResourceUtils.getString(R.string.dzp_printer_genuine_input_sno), null, false, true);

        dialog = new MessageDialog(ResourceUtils.getString(R.string.dzp_printer_genuine_fang_wei_title),
                ResourceUtils.getString(R.string.dzp_printer_genuine_fang_wei_message), ResourceUtils.getString(R.string.DzCommon_cancel),
                new String[]{ResourceUtils.getString(R.string.DzCommon_confirm)}, null, activity, MessageDialog.DialogStyle.Alert, new ItemClickListener() {
            @Override
            @SuppressLint("HandlerLeak")
            public void onItemClick(Object view, int position) {
                if (position != -1) { // [-1]按钮是取消
                    String xinghao = StringUtils.trim(editText14.getText().toString());
                    // Turns each "——" into "-"; for example, "AB——12" becomes "AB-12".
                    xinghao = !StringUtils.isEmpty(xinghao) && xinghao.contains("——") ? xinghao.replace("——", "-") : xinghao;
                    final String sno = StringUtils.trim(editText15.getText().toString());
                    verifyGenuinePrinter(xinghao, sno);
                }
            }
        });

        dialog.addEditText(editText14);
        dialog.addEditText(editText15);
        dialog.show();
    }

    /**
     * Pairs a printer with the way it entered the list; refreshPrinterList stores Connected for
     * the current printer and Searched for discovered ones.
     */
    public static class PrinterEntry {
        /** The printer information. */
        public final DzPrinterInfo printerInfo;
        /** How the printer came into the list. */
        public final PrinterConnectState connectState;

        public PrinterEntry(DzPrinterInfo dzPrinterInfo, PrinterConnectState printerConnectState) {
            this.printerInfo = dzPrinterInfo;
            this.connectState = printerConnectState;
        }
    }

    /**
     * List row whose signal level comes from this page's discoveredPrinters instead of from the
     * printer info.
     */
    public class PrinterListItem extends PrinterItem {
        public PrinterListItem(DzPrinterInfo printerInfo) {
            this(printerInfo, false);
        }

        public PrinterListItem(DzPrinterInfo printerInfo, boolean showIconMore) {
            super(printerInfo, showIconMore);
        }

        @Override
        public Integer getRssiLevel() {
            // The discovered RSSI for this device name, or null when that name is not in
            // discoveredPrinters.
            return getPriority(printerInfo.mDeviceName);
        }
    }

    public enum PrinterConnectState {
        Connected, History, Bonded, Searched;

        /**
         * Get all the connection states.
         *
         * @return Returns the array of all the connection states.
         */
        public static PrinterConnectState[] allStates() {
            // Returns a new array in declaration order on each call.
            return new PrinterConnectState[] { Connected, History, Bonded, Searched };
        }
    }

    /**
     * 刷新蓝牙开关图标
     */
    public final void updateSwitcherIcon() {
        if (switcherImage == null) {
            return;
        }
        // The icon mirrors PrinterManager.bluetoothSwitchOn; saveConnectTypeValue changes that
        // flag before this is called.
        if (PrinterManager.bluetoothSwitchOn) {
            switcherImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_switcher_on));
        } else {
            switcherImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_switcher_off));
        }
    }

    /**
     * 刷新列表
     */
    public final void refreshPrinterList() {
        // Hides the tip first; only the empty-list branches below can show it again, so it never
        // stays visible next to listed printers.
        if (this.tipView != null) {
            this.tipView.setVisibility(View.GONE);
        }

        // No printer counts as current while connecting or disconnected, so it is not shown as a
        // connected row.
        switch (DzPrinterManager.getCurrPrinterState()) {
            case Connecting:
            case Disconnected:
                currentPrinter = null;
                break;
            default:
                currentPrinter = DzPrinterManager.getCurrPrinter();
                break;
        }

        // Rebuilt from scratch on every call, so it always matches the menu built below.
        printerEntries.clear();

        Menu2 menu = new Menu2();
        // The connected printer is also removed from discoveredPrinters so that it does not appear
        // twice. It comes back only if discovery reports it again.
        if (currentPrinter != null) { // 当前已连接打印机
            String name = StringUtils.normalizeKey(currentPrinter.mDeviceName);
            new PrinterListItem(currentPrinter, false);
            printerEntries.put(name, new PrinterEntry(currentPrinter, PrinterConnectState.Connected));
            discoveredPrinters.remove(name);
        }

        LinkedList<PrinterSortItem> list = new LinkedList<PrinterSortItem>();

        // Sorts a copy, so discoveredPrinters is not changed by the sorting.
        List<PrinterDiscovery.PrinterAddress> printerAddresses = new ArrayList<PrinterDiscovery.PrinterAddress>(
                this.discoveredPrinters.values());
        for (PrinterDiscovery.PrinterAddress printerAddress : sortPrinters(printerAddresses)) {
            DzPrinterInfo info = new DzPrinterInfo(printerAddress);
            // Carries over the connect time of a stored printer with the same MAC address, when
            // one exists.
            String connect_time = getConnectTime(printerAddress.macAddress);
            if (!StringUtils.isEmpty(connect_time)) {
                info.mConnectTime = connect_time;
            }
            String name = StringUtils.normalizeKey(printerAddress.shownName);
            new PrinterListItem(info, false);
            // Each row gets its priority, the discovered RSSI, from this page through getPriority.
            list.add(new PrinterSortItem(info) {
                @Override
                public Integer getPriority(DzPrinterInfo printerInfo) {
                    return PrinterListPage.this.getPriority(printerInfo.mDeviceName);
                }
            });
            printerEntries.put(name, new PrinterEntry(info, PrinterConnectState.Searched));
        }

        // The connected printer's row is added before the discovered rows, so it always sits at
        // the top.
        if (currentPrinter != null) {
            menu.setHeader(null);
            menu.addItem(new ConnectedPrinterItem(currentPrinter, sAutoReconnect) {
                @Override
                public void onDisconnect() {
                    PrinterManager.getInstance().disconnect();
                    refreshPrinterList();
                }

                @Override
                public void onMoreInfo(DzPrinterInfo info) {
                    // Does nothing when no select listener was given to launchPrinterList.
                    if (getSelectListener() != null) {
                        sSelectListener.onPrinterSelected(info);
                    }
                }
            }, ItemStyle.Customize);
            menu.setFooter(null);
        }

        // With no discovered printers, a single tip row names the first unmet condition, checked
        // in order. From API 31, the order is nearby-device permissions, Bluetooth permission,
        // Bluetooth enabled, then no connected printer. Below API 31, it is Bluetooth enabled,
        // Bluetooth permissions, location enabled, location permissions, then no connected
        // printer.
        if (!ArrayUtils.isEmptyCollection(list)) {
            for (PrinterSortItem printerSortItem : list) {
                menu.addItem(printerSortItem, ItemStyle.Customize);
            }
        } else {
            int api_level = Build.VERSION.SDK_INT;
            if (api_level >= 31) {
                if (!PermissionUtils.hasPermissions(activity, new String[] { "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT" })) {
                    TipMenuItem item = new TipMenuItem(R.drawable.list_null,
                            ResourceUtils.getString(R.string.DzCommon_privacy_not_nearby_device_permission_for_use_priter),
                            ResourceUtils.getColor(R.color.MY_GRAY_COLOR));
                    menu.add(item);
                } else if (!PermissionUtils.hasPermissions(activity, new String[] { "android.permission.BLUETOOTH" })) {
                    TipMenuItem item = new TipMenuItem(R.drawable.list_null,
                            ResourceUtils.getString(R.string.DzCommon_privacy_not_bluetooth_permission_for_use_priter),
                            ResourceUtils.getColor(R.color.MY_GRAY_COLOR));
                    menu.add(item);
                } else if (!DeviceAddresses.isBluetoothEnabled()) { // 未开启蓝牙
                    // The tip view is shown only when this resource string parses as true;
                    // anything unparsable counts as false.
                    boolean showView = ParamsHelper.parseOrDefault(
                            ResourceUtils.getString(R.string.DzPrinterView_fang_wei_ren_zheng), false);
                    if (showView && this.tipView != null) {
                        this.tipView.setVisibility(View.VISIBLE);
                    }
                    TipMenuItem item = new TipMenuItem(R.drawable.list_null,
                            ResourceUtils.getString(R.string.DzCommon_privacy_not_enable_bluetooth_for_use_printer),
                            ResourceUtils.getColor(R.color.MY_GRAY_COLOR));
                    menu.add(item);
                } else if (currentPrinter == null) { // 未连接打印机
                    boolean showView = ParamsHelper.parseOrDefault(
                            ResourceUtils.getString(R.string.DzPrinterView_fang_wei_ren_zheng), false);
                    if (showView && this.tipView != null) {
                        this.tipView.setVisibility(View.VISIBLE);
                    }
                    TipMenuItem item = new TipMenuItem(R.drawable.list_null,
                            ResourceUtils.getString(R.string.DzCommon_printer_empty_no_printer),
                            ResourceUtils.getColor(R.color.MY_GRAY_COLOR));
                    menu.add(item);
                }
            } else {
                if (!DeviceAddresses.isBluetoothEnabled()) { // 未开启蓝牙
                    TipMenuItem item = new TipMenuItem(R.drawable.list_null,
                            ResourceUtils.getString(R.string.DzCommon_privacy_not_enable_bluetooth_for_use_printer),
                            ResourceUtils.getColor(R.color.MY_GRAY_COLOR));
                    menu.add(item);
                } else if (!PermissionUtils.hasPermissions(activity, new String[] { "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN" })) {
                    TipMenuItem item = new TipMenuItem(R.drawable.list_null,
                            ResourceUtils.getString(R.string.DzCommon_privacy_not_bluetooth_permission_for_use_priter),
                            ResourceUtils.getColor(R.color.MY_GRAY_COLOR));
                    menu.add(item);
                } else if (!LocationUtils.isLocationEnabled(activity)) {
                    TipMenuItem item = new TipMenuItem(R.drawable.list_null,
                            ResourceUtils.getString(R.string.DzCommon_privacy_not_enable_location_for_search_printer),
                            ResourceUtils.getColor(R.color.MY_GRAY_COLOR));
                    menu.add(item);
                } else if (!PermissionUtils.hasPermissions(activity, new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" })) {
                    TipMenuItem item = new TipMenuItem(R.drawable.list_null,
                            ResourceUtils.getString(R.string.DzCommon_privacy_not_location_permission_for_search_printer),
                            ResourceUtils.getColor(R.color.MY_GRAY_COLOR));
                    menu.add(item);
                } else if (currentPrinter == null) { // 未连接打印机
                    boolean showView = ParamsHelper.parseOrDefault(
                            ResourceUtils.getString(R.string.DzPrinterView_fang_wei_ren_zheng), false);
                    if (showView && this.tipView != null) {
                        this.tipView.setVisibility(View.VISIBLE);
                    }
                    TipMenuItem item = new TipMenuItem(R.drawable.list_null,
                            ResourceUtils.getString(R.string.DzCommon_printer_empty_no_printer),
                            ResourceUtils.getColor(R.color.MY_GRAY_COLOR));
                    menu.add(item);
                }
            }
        }

        // The new menu is bound first so that the list view redraws from it.
        this.menuAdapter.bindMenu(menu);
        this.listView.notifyDataChanged();

        // The result of updateScanFlags is not used here; only the static display flags it sets
        // matter.
        updateScanFlags();
    }

    /**
     * 更新打印机列表项的显示标志（地址类型、信号强度）
     */
    public final boolean updateScanFlags() {
        // Sets one bit for each recognised address type among the listed printers; unrecognised
        // types are skipped.
        byte new_bits = 0;
        boolean changed = false;

        for (PrinterEntry printerEntry : printerEntries.values()) {
            switch (printerEntry.printerInfo.mDeviceAddrType) {
                case 16:
                    new_bits |= 0x01;
                    break;

                case 20:
                    new_bits |= 0x02;
                    break;

                case 31:
                    new_bits |= 0x04;
                    break;

                case 240:
                    new_bits |= 0x40;
                    break;

                default:
                    continue;
            }
        }


        // The address type is shown only when at least two distinct types appear. For example,
        // types 16 and 20 give 0x03, which has 2 bits, so it is shown; types that are all 16 give
        // 0x01, so it is hidden.
        boolean showType = BitUtils.countBits(new_bits) >= 2;
        if (PrinterItem.showAddressType != showType) {
            PrinterItem.showAddressType = showType;
            changed = true;
        }

        boolean showRssi = false;
        // The signal column is shown as soon as any listed printer's RSSI grades at 0 or above.
        for (PrinterEntry printerEntry : printerEntries.values()) {
            if (PrinterDiscovery.PrinterAddress.rssiToGrade(getPriority(printerEntry.printerInfo.mDeviceName)) >= 0) {
                showRssi = true;
                break;
            }
        }

        if (PrinterItem.showRssi != showRssi) {
            PrinterItem.showRssi = showRssi;
            changed = true;
        }

        // Returns true when either static display flag changed.
        return changed;
    }

    /**
     * Get the priority of the printer.
     *
     * @param printerName The printer name.
     * @return Returns the priority of the printer, if the priority is not founded, return null.
     */
    public final Integer getPriority(String printerName) {
        // The lookup uses the same key normalization as the map; the result is the stored RSSI, or
        // null when the name is unknown.
        PrinterDiscovery.PrinterAddress item = this.discoveredPrinters.get(StringUtils.normalizeKey(printerName));
        return (item == null) ? null : item.rssi;
    }

    @Override
    public void onOk(Activity fromActivity, Object extraData) {
        // Any running discovery is stopped before connecting; discoveryMode is nonzero only
        // between startDiscovery and stopScanning.
        super.onOk(fromActivity, extraData);
        if (discoveryMode != 0) {
            stopScanning(true, false);
        }
        if (extraData instanceof DzPrinterInfo) {
            DzPrinterInfo printer = (DzPrinterInfo) extraData;
            // 设置连接时间
            printer.setConnectTimeToNow();
            // Making the printer current with the Manual cause starts the connection; state
            // messages then report progress to printerChangeHandler.
            DzPrinterManager.setCurrPrinter(printer, DzPrinterManager.DzConnectCause.Manual);
            ProgressHelper.getInstance().showProgress(this.activity, ResourceUtils.getString(R.string.DzDataController_printer_state_connecting), false);
            // 延时关闭等待loading
            if (printer.mConnectType == 20) {
                startDisconnectTimer();
            } else if (printer.mConnectType == 16) {
                if (DeviceAddresses.getAddressTypeCode(printer.mDeviceAddress) == 12) {
                    startDisconnectTimer();
                }
            } else if (printer.mConnectType == 31) {
                if (DeviceAddresses.getAddressTypeCode(printer.mDeviceAddress) == 12) {
                    startDisconnectTimer();
                } else if (PrinterManager.isLegacyConnectEnabled()) {
                    startDisconnectTimer();
                }
            }
        }
    }

    @Override
    public void onDestroy2(BaseTitleActivity fromActivity) {
        // Removes the handlers added in onPostCreate2, so manager events no longer reach this page
        // after it is destroyed.
        DzPrinterManager.piCurrChanged.removeHandler(this.printerChangeHandler);
        DzPrinterManager.piOnDiscovery.removeHandler(this.discoveryHandler);
        DzPrinterManager.piOnBondState.removeHandler(this.bondStateHandler);
        // Cancels the pending DONE mark, stops any scan, and resets both states to IDLE.
        this.stopTimer.cancel();
        if (discoveryMode != 0) {
            stopScanning(true, false);
        }
        this.pendingScanState = 0;
        this.scanState = 0;
        super.onDestroy2(fromActivity);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onPostCreate2(BaseTitleActivity fromActivity, Bundle savedInstanceState) {
        // Must run before the other methods that use tabLayout, operationButton, tipView and
        // menuAdapter, because they are all created here.
        LayoutInflater inflater = LayoutInflater.from(this.activity);

        View tabView = inflater.inflate(R.layout.tabbar_printer, null);
        this.tabLayout = (LinearLayout) tabView.findViewById(R.id.tabLayout);

        LinearLayout listViewLayout = (LinearLayout) this.activity.getTitleBarView().findViewById(R.id.listviewLayout);

        // 底部缩进 距离底部 40dp
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tabParams.gravity = Gravity.BOTTOM;

        // 添加tab布局边距
        int bottomMargin = (int) (ViewUtils.getDensity(activity) * 40);
        // Converts 40 dp to pixels; a density of 2.0 gives an 80 px bottom margin.
        tabParams.setMargins(0, 0, 0, bottomMargin);

        listViewLayout.addView(this.tabLayout, tabParams);

        // 获取蓝牙开关的布局资源并添加到解析视图
        View switcherView = inflater.inflate(R.layout.option_bluetooth_switcher, null);
        RelativeLayout bluetoothSwitcherView = (RelativeLayout) switcherView.findViewById(R.id.bluetooth_switcher_view);
        // 获取标题布局
        FrameLayout title_main = (FrameLayout) activity.getTitleBarView().findViewById(R.id.title_main);
        // 标题位置居右布局参数
        LinearLayout.LayoutParams switcherParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switcherParams.gravity = Gravity.RIGHT;
        // 添加开关布局
        title_main.addView(bluetoothSwitcherView, switcherParams);

        //  获取蓝牙开关图标
        switcherImage = (ImageView) bluetoothSwitcherView.findViewById(R.id.img_switcher);
        // 刷新开关开关显示状态
        updateSwitcherIcon();
        // 获取蓝牙开关点击布局实例
        LinearLayout switcherLayout = (LinearLayout) bluetoothSwitcherView.findViewById(R.id.ll_switcher_layout);
        // Disconnects, refreshes, then writes the opposite mode. For example, with the switch on
        // it writes 1, which turns bluetoothSwitchOn off, and the icon shows off. If the write
        // fails, the flag and icon stay as they were, but the disconnect has already happened.
        switcherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrinterManager.getInstance().disconnect();
                refreshPrinterList();
                int connectionMode = PrinterManager.bluetoothSwitchOn ? 1 : 0;
                if (PrinterListPage.this.saveConnectTypeValue(connectionMode)) {
                    // 存储连接方式成功 刷新蓝牙开关显示状态
                    PrinterListPage.this.updateSwitcherIcon();
                }
            }
        });

        // Starts hidden; refreshPrinterList decides when to show it.
        this.tipView = (TextView) this.tabLayout.findViewById(R.id.view_tip_content);
        this.tipView.setText(ResourceUtils.getString(R.string.dzp_printer_genuine_no_printer));
        this.tipView.setVisibility(View.GONE);
        this.tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenuineInputDialog();
            }
        });

        this.operationButton = (TextView) this.tabLayout.findViewById(R.id.operation);
        this.operationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In STATE_HAS_PERMISSION the button toggles scanning. The PERM_ states open the
                // app's settings, and the FUNC_ states open the system screen for Bluetooth or
                // location. In each of those cases, returning to the page runs the permission
                // check again.
                switch (PrinterListPage.this.permissionState) {
                    case PermissionChecker2.STATE_HAS_PERMISSION: {
                        if (PrinterListPage.this.isScanning()) {
                            PrinterListPage.this.stopScanning(true, false);
                            // The search-again label is read through PreferenceUtils with a null
                            // default.
                            String text = PreferenceUtils.getString(R.string.DzCommon_printer_btn_search_again, null);
                            PrinterListPage.this.operationButton.setText(text);
                        } else {
                            PrinterListPage.this.startDiscovery(true);
                            String text = ResourceUtils.getString(R.string.wdvc_printer_stop_discovery);
                            PrinterListPage.this.operationButton.setText(text);
                        }
                        break;
                    }
                    case PermissionChecker2.PERM_BLUETOOTH:
                    case PermissionChecker2.PERM_BLUETOOTH_SCAN:
                    case PermissionChecker2.PERM_LOCATION: {
                        PermissionUtils.openAppSettings(PrinterListPage.this.activity, new BaseActivity.ActivityResultListener() {
                            @Override
                            public void onResult(int requestCode, int resultCode, Intent data) {
                                PrinterListPage.this.checkPermissionState();
                            }
                        });
                        break;
                    }
                    case PermissionChecker2.FUNC_BLUETOOTH: {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        PrinterListPage.this.activity.startActivityForResult(intent, new BaseActivity.ActivityResultListener() {
                            @Override
                            public void onResult(int requestCode, int resultCode, Intent data) {
                                PrinterListPage.this.checkPermissionState();
                            }
                        });
                        break;
                    }
                    case PermissionChecker2.FUNC_LOCATION: {
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        PrinterListPage.this.activity.startActivityForResult(intent, new BaseActivity.ActivityResultListener() {
                            @Override
                            public void onResult(int requestCode, int resultCode, Intent data) {
                                PrinterListPage.this.checkPermissionState();
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        this.activity.setTitleMainText("");

        this.listView.setOnItemClickListener(this);

        // The adapter is created before the first refresh because refreshPrinterList binds the
        // menu to it.
        this.menuAdapter = new MenuAdapter();
        setMenuAdapter(this.menuAdapter);
        refreshPrinterList();

        // Handlers are registered after the first refresh, so every later event rebuilds a list
        // that already exists.
        DzPrinterManager.piCurrChanged.addHandler(this.printerChangeHandler);
        DzPrinterManager.piOnDiscovery.addHandler(this.discoveryHandler);
        DzPrinterManager.piOnBondState.addHandler(this.bondStateHandler);

        // One checker per page; checkPermissionState starts the chain, whose result reaches
        // applyPermissionState and may start a scan.
        if (this.permissionChecker == null) {
            this.permissionChecker = new PermissionChecker2();
        }
        checkPermissionState();
    }

    /**
     * Acts only when idle. The state is set to STOPPING at once, so isScanning is true and a
     * second call is ignored until the scan ends. A negative delay starts discovery immediately.
     * Otherwise the start is posted on listView, and it runs only if nothing changed the state in
     * the meantime. Without a listView, nothing is posted and the state stays STOPPING.
     */
    public final void startScanDelayed(long delay) {
        if (!isIdle()) {
            return;
        }

        this.scanState = STATE_STOPPING;
        this.stopTimer.cancel();
        this.pendingScanState = STATE_IDLE;

        if (this.timeoutTask != null) {
            if (this.listView != null) {
                this.listView.removeCallbacks(this.timeoutTask);
            }
        }
        this.timeoutTask = null;
        if (delay >= 0) {
            this.timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (scanState == STATE_STOPPING) {
                        startDiscovery(false);
                    }
                }
            };
            if (this.listView != null) {
                this.listView.postDelayed(this.timeoutTask, delay);
            }
        } else {
            startDiscovery(false);
        }
    }

    /**
     * The result of the asynchronous check is passed to applyPermissionState.
     */
    public final void checkPermissionState() {
        this.permissionChecker.check(new OnPermissionResultListener() {
            @Override
            public void onPermissionResult(String state, String permission) {
                applyPermissionState(state);
            }
        });
    }

    /**
     * Empty inputs stop here with a toast and the dialog stays open. The joined name must appear
     * in either of the two resource name lists before the network check runs. The method expects
     * dialog to be set, as showGenuineInputDialog does.
     */
    public final void verifyGenuinePrinter(String xinghao, final String sno) {
        if (StringUtils.isEmpty(xinghao)) {
            ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.dzp_printer_genuine_input_xinghao_null));
            return;
        }
        if (StringUtils.isEmpty(sno)) {
            ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.dzp_printer_genuine_input_sno_null));
            return;
        }
        String keys = ResourceUtils.getString(R.string.DzPrinter_legacy_printer_names);
        String keys2 = ResourceUtils.getString(R.string.DzPrinter_support_printer_names);
        String fullSNo = HexStringJoiner.join(xinghao, "-", sno);
        if (!DeviceAddresses.isNameInList(fullSNo, keys) && !DeviceAddresses.isNameInList(fullSNo, keys2)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            new MessageDialog(null, ResourceUtils.getString(R.string.dzp_printer_genuine_no_support_printer),
                    ResourceUtils.getString(R.string.str_close), null, null,
                    activity, MessageDialog.DialogStyle.Alert, null).show();
            return;
        }
        queryGenuinePrinter(fullSNo);
    }

    @Override
    public void onStop2() {
        // If the scan ended as DONE, everything is reset to IDLE, so a later permission check can
        // schedule a new scan.
        stopScanning(true, false);

        if (this.isScanStopped()) {
            this.stopTimer.cancel();
            this.pendingScanState = 0;
            this.scanState = 0;
        }

        super.onStop2();
    }

    /**
     * 隐藏loading提示
     */
    public final void hideLoading() {
        ProgressHelper.getInstance().dismiss();
    }

    /**
     * 根据mac地址获取连接上的打印机连接时间
     *
     * @param macAddress 打印机mac地址
     *
     * @return 连接时间，没有时返回null
     */
    public final String getConnectTime(String macAddress) {
        // Returns null for an empty address. Otherwise it takes the first stored printer whose
        // address matches exactly, and null if there is none.
        if (StringUtils.isEmpty(macAddress)) {
            return null;
        }
        List<DzPrinterInfo> dzPrinterInfos = DzPrinterInfo.getAllPrinterInfos();
        if (dzPrinterInfos != null) {
            for (DzPrinterInfo dzPrinterInfo : dzPrinterInfos) {
                if (dzPrinterInfo == null) {
                    continue;
                }
                if (StringUtils.equals(macAddress, dzPrinterInfo.mDeviceAddress)) {
                    return dzPrinterInfo.mConnectTime;
                }
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View item, int pos, long id) {
        // Only PrinterSortItem rows connect. The connected printer's row and the tip rows are
        // ignored here.
        MenuItem2 menuItem = MenuItem2.getData(item);
        if (menuItem instanceof PrinterSortItem) {
            final DzPrinterInfo printerInfo = ((PrinterSortItem) menuItem).printerInfo;
            // onOk runs 50 ms after the tap instead of inside the click callback.
            this.listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onOk(activity, printerInfo);
                }
            }, 50L);
        }
    }

    /**
     * Remove a discovered printer.
     *
     * @param printerAddress The printer address.
     */
    public final void removeDiscoveredPrinter(PrinterDiscovery.PrinterAddress printerAddress) {
        // Nothing happens for a null address or an unknown name. Otherwise the name is removed
        // from both maps and the list is rebuilt.
        if (printerAddress == null) {
            return;
        }

        String printerNameKey = StringUtils.normalizeKey(printerAddress.shownName);
        if (this.discoveredPrinters.containsKey(printerNameKey)) {
            // Iterates over a copy, so removing from the map inside the loop does not disturb the
            // iteration.
            for (Map.Entry<String, PrinterDiscovery.PrinterAddress> lastPrinter : new HashMap<>(
                    this.discoveredPrinters).entrySet()) {
                String lastPrinterKey = lastPrinter.getKey();

                if (StringUtils.equals(lastPrinterKey, printerNameKey)) {
                    this.printerEntries.remove(lastPrinterKey);
                    this.discoveredPrinters.remove(lastPrinterKey);
                    break;
                }
            }
            refreshPrinterList();
        }
    }

    /**
     * Refreshes immediately, the same as refreshPrinterList.
     */
    public final void refreshPrinterListLater() {
        refreshPrinterList();
    }

    /**
     * Put a discovered printer.
     *
     * @param printerAddress The printer address.
     */
    public final void addOrUpdatePrinter(PrinterDiscovery.PrinterAddress printerAddress) {
        // Wi-Fi addresses are stored as they are. Other addresses are copied with the connection
        // type chosen by the kind of their shown name, and names of any other kind are dropped
        // without a refresh.
        if (printerAddress == null) {
            return;
        }

        String printerNameKey = StringUtils.normalizeKey(printerAddress.shownName);
        PrinterDiscovery.PrinterAddress printerAddressValue;
        if (printerAddress.addressType == PrinterApi.ConnectionType.WiFi) {
            printerAddressValue = printerAddress;
        } else {
            switch (DeviceAddresses.getAddressKind(printerAddress.shownName)) {
                case LSPP:
                case SPP:
                    printerAddressValue = new PrinterDiscovery.PrinterAddress(printerAddress, PrinterApi.ConnectionType.SPP);
                    break;
                case BLE:
                    printerAddressValue = new PrinterDiscovery.PrinterAddress(printerAddress, PrinterApi.ConnectionType.BLE);
                    break;
                case Dual:
                    printerAddressValue = new PrinterDiscovery.PrinterAddress(printerAddress, PrinterApi.ConnectionType.DUAL);
                    break;
                default:
                    return;
            }
        }

        // A BLE sighting of a name already stored as a non-BLE printer keeps the earlier entry and
        // only updates its RSSI. For example, an SPP entry followed by a BLE report with RSSI -60
        // stays SPP with RSSI -60. If the report has no RSSI, the stored one is kept.
        if (this.discoveredPrinters.containsKey(printerNameKey)) {
            PrinterDiscovery.PrinterAddress lastPrinter = this.discoveredPrinters.get(printerNameKey);
            if (printerAddressValue.type == PrinterApi.ConnectionType.BLE &&
                    (lastPrinter != null && lastPrinter.type != PrinterApi.ConnectionType.BLE)) {
                // Keep the earlier non-BLE entry, carrying the signal strength over to it
                Integer rssi = printerAddress.rssi;
                if (rssi == null) {
                    rssi = getPriority(printerAddressValue.shownName);
                }
                printerAddressValue = new PrinterDiscovery.PrinterAddress(lastPrinter, rssi);
            }
        }

        // Each accepted event replaces the entry and rebuilds the whole list.
        this.discoveredPrinters.put(printerNameKey, printerAddressValue);
        refreshPrinterList();
    }

    /**
     * Refreshes immediately, the same as refreshPrinterList.
     */
    public final void refreshPrinterListSoon() {
        refreshPrinterList();
    }

    /**
     * Among the constants, only STATE_DONE returns true; any other value outside the four listed
     * also counts as stopped.
     */
    public final boolean isScanStopped() {
        switch (this.scanState) {
            case STATE_IDLE:
            case STATE_START:
            case STATE_RESTART:
            case STATE_STOPPING:
                return false;
            default:
                break;
        }

        return true;
    }

    /**
     * True for a background or foreground scan in progress; STOPPING does not count, so
     * startDiscovery can still proceed from it.
     */
    public final boolean isScanStarting() {
        return (this.scanState == STATE_START || this.scanState == STATE_RESTART);
    }

    public final boolean isScanning() {
        return (this.scanState == STATE_START || this.scanState == STATE_RESTART || this.scanState == STATE_STOPPING);
    }

    public final boolean isIdle() {
        return (this.scanState == STATE_IDLE);
    }

    /**
     * Handle the state change of the printer.
     *
     * @param oldState The old printer state.
     * @param newState The new printer state.
     */
    public final void handleStateChange(PrinterApi.ConnectionState oldState, PrinterApi.ConnectionState newState) {
        // An unknown ordinal gives null, and the change is then ignored.
        if (oldState == null || newState == null) {
            return;
        }

        // Once connected, the disconnect timer and the progress indicator are cleared. The page
        // closes only when the printer came straight from Connecting.
        if (newState == PrinterApi.ConnectionState.Connected || newState == PrinterApi.ConnectionState.Connected2) {
            cancelDisconnectTimer();
            hideLoading();
            if (oldState == PrinterApi.ConnectionState.Connecting) {
                this.activity.finish();
            }
        } else {
            if (newState == PrinterApi.ConnectionState.Disconnected) {
                cancelDisconnectTimer();
                hideLoading();
            }
        }

        // A scan is scheduled 100 ms after Connecting moves to Disconnected or Connected, or after
        // Disconnected moves to Connected. Connected2 does not trigger it. startScanDelayed does
        // nothing unless the state is IDLE.
        switch (oldState) {
            case Connecting:
                switch (newState) {
                    case Disconnected:
                    case Connected:
                        startScanDelayed(100L);
                        break;
                    default:
                        break;
                }
                break;
            case Disconnected:
                if (newState == PrinterApi.ConnectionState.Connected) {
                    startScanDelayed(100L);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels disconnectTask, so an established or failed connection is not disconnected later.
     */
    public final void cancelDisconnectTimer() {
        this.disconnectTimer.cancel();
    }

    /**
     * Start to discovery the printer devices.
     *
     * @param isForeground if the discovery is a foreground discovery.
     */
    public final void startDiscovery(boolean isForeground) {
        // Ignored while a START or RESTART scan runs; calls from STOPPING, IDLE or DONE go ahead.
        if (isScanStarting()) {
            return;
        }

        // discoveryMode is 2 for a foreground scan and 1 for a background one; stopScanning resets
        // it to 0.
        this.discoveryMode = (isForeground ? 2 : 1);
        this.scanState = isForeground ? STATE_RESTART : STATE_START;

        if (isForeground) {
            ToastUtils.showToastRes(R.string.DzDataController_toast_discovery_started);
        }

        // Clears earlier results, so until new events arrive only the connected printer, or a tip
        // row, is listed.
        this.discoveredPrinters.clear();
        refreshPrinterList();

        PrinterManager.getInstance().setDefaultConnectType(PrinterApi.ConnectionType.DUAL);

        // Only a background scan arms stopTimer. pendingScanState is IDLE for 1000 ms and then
        // DONE, which decides where a cancellation lands.
        if (!isForeground) {
            this.pendingScanState = 0;
            this.stopTimer.schedule(1000L);
        }
    }

    /**
     * Stop to discovery the printer devices.
     *
     * @param isForeground if the discovery was a foreground discovery.
     */
    public final void stopDiscovery(boolean isForeground) {
        // Stops without copying the pending state, so the scan ends as DONE.
        stopScanning(isForeground, false);
    }

    /**
     * Ignored unless a scan is active or a delayed start is pending. waitForObsoleteClear makes
     * scanState take pendingScanState instead of DONE. The permission check at the end schedules a
     * new scan only if the state came back as IDLE.
     */
    public final void stopScanning(boolean isForeground, boolean waitForObsoleteClear) {
        if (!isScanning()) {
            return;
        }

        if (this.timeoutTask != null) {
            if (this.listView != null) {
                this.listView.removeCallbacks(this.timeoutTask);
            }
        }
        this.timeoutTask = null;

        // Only a stop requested in the foreground sends this status flag value to the manager.
        if (isForeground) {
            PrinterManager.getInstance().setStatusFlags(131072);
        }

        this.discoveryMode = 0;
        if (waitForObsoleteClear) {
            this.scanState = this.pendingScanState;
        } else {
            this.scanState = STATE_DONE;
        }

        // Once DONE, the pending state is also DONE and stopTimer can no longer change it.
        if (this.scanState == STATE_DONE) {
            this.stopTimer.cancel();
            this.pendingScanState = STATE_DONE;
        }

        checkPermissionState();
    }

    public final void applyPermissionState(String state) {
        this.permissionState = state;

        // A scan that is starting while permission is missing sends the same status flag value as
        // a foreground stop.
        if (!StringUtils.equals(state, PermissionChecker2.STATE_HAS_PERMISSION)) {
            if (isScanStarting()) {
                PrinterManager.getInstance().setStatusFlags(131072);
            }
        }

        String operationText = "";
        switch (state) {
            case PermissionChecker2.STATE_HAS_PERMISSION:
                // The scan is scheduled before the label is chosen. From IDLE the state becomes
                // STOPPING, isScanning is true, and the button shows the stop label.
                startScanDelayed(50L);
                if (isScanning()) {
                    operationText = ResourceUtils.getString(R.string.wdvc_printer_stop_discovery);
                } else {
                    operationText = PreferenceUtils.getString(R.string.DzCommon_printer_btn_search_again, null);
                }
                break;
            case PermissionChecker2.FUNC_BLUETOOTH:
                operationText = ResourceUtils.getString(R.string.DzCommon_privacy_btn_open_bluetooth_function);
                break;
            case PermissionChecker2.FUNC_LOCATION:
                operationText = ResourceUtils.getString(R.string.DzCommon_privacy_btn_open_location_function);
                break;
            case PermissionChecker2.PERM_BLUETOOTH:
                operationText = ResourceUtils.getString(R.string.DzCommon_privacy_btn_open_bluetooth_permission);
                break;
            case PermissionChecker2.PERM_BLUETOOTH_SCAN:
                operationText = ResourceUtils.getString(R.string.DzCommon_privacy_btn_open_bluetooth_scan_permission);
                break;
            case PermissionChecker2.PERM_LOCATION:
                operationText = ResourceUtils.getString(R.string.DzCommon_privacy_btn_open_location_permission);
                break;
            default:
                break;
        }

        // An unrecognised state leaves the text empty, which hides the bottom bar without
        // refreshing the list.
        if (!StringUtils.isEmpty(operationText)) {
            this.tabLayout.setVisibility(View.VISIBLE);
            this.operationButton.setText(operationText);
            refreshPrinterList();
        } else {
            this.tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the required checks in sequence through PermissionHelper and reports the first step
     * that fails as one of the string constants below.
     */
    public class PermissionChecker2 {

        public static final String PERM_BLUETOOTH_SCAN = "Permission_Bluetooth_Scan";
        public static final String PERM_BLUETOOTH = "Permission_Bluetooth";
        public static final String PERM_LOCATION = "Permission_Location";
        public static final String FUNC_BLUETOOTH = "Function_Bluetooth";
        public static final String FUNC_LOCATION = "Function_Location";

        public static final String STATE_HAS_PERMISSION = "HasPermission";

        /**
         * Turns the chain's callbacks into a single listener call: STATE_HAS_PERMISSION on
         * success, or the failed step's state.
         */
        public void check(OnPermissionResultListener listener) {
            checkSequence(new PermissionCallback() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onPermissionResult(STATE_HAS_PERMISSION, null);
                    }
                }

                @Override
                public void onFailure(String state, String permission) {
                    if (listener != null) {
                        listener.onPermissionResult(state, permission);
                    }
                }
            });
        }

        /**
         * From API 31 the chain is Bluetooth scan permission, Bluetooth permission, Bluetooth
         * enabled, then location enabled. Below API 31 it is Bluetooth enabled, Bluetooth
         * permission, location enabled, then location permission. Each step starts only after the
         * previous one succeeds, so at most one failure is reported.
         */
        public void checkSequence(PermissionCallback callback) {
            if (Build.VERSION.SDK_INT >= 31) {
                PermissionHelper.requestBluetoothScanPermission(activity, true, new PermissionHelper.PermissionResultCallback(0) {
                    @Override
                    public void onSuccess() {
                        PermissionHelper.requestBluetoothPermission(activity, true, new PermissionHelper.PermissionResultCallback(0) {
                            @Override
                            public void onSuccess() {
                                PermissionHelper.checkBluetooth(new PermissionHelper.PermissionResultCallback(0) {
                                    @Override
                                    public void onSuccess() {
                                        PermissionHelper.checkLocationForSearch(activity, new PermissionHelper.PermissionResultCallback(0) {
                                            @Override
                                            public void onSuccess() {
                                                callback.onSuccess();
                                            }

                                            @Override
                                            public void onFailure(String permission) {
                                                if (callback != null) {
                                                    callback.onFailure(FUNC_LOCATION, permission);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String permission) {
                                        if (callback != null) {
                                            callback.onFailure(FUNC_BLUETOOTH, permission);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String permission) {
                                if (callback != null) {
                                    callback.onFailure(PERM_BLUETOOTH, permission);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String permission) {
                        if (callback != null) {
                            callback.onFailure(PERM_BLUETOOTH_SCAN, permission);
                        }
                    }
                });
            } else {
                PermissionHelper.checkBluetooth(new PermissionHelper.PermissionResultCallback(0) {
                    @Override
                    public void onSuccess() {
                        PermissionHelper.requestBluetoothPermission(activity, true, new PermissionHelper.PermissionResultCallback(0) {
                            @Override
                            public void onSuccess() {
                                PermissionHelper.checkLocationForSearch(activity, new PermissionHelper.PermissionResultCallback(0) {
                                    @Override
                                    public void onSuccess() {
                                        PermissionHelper.requestLocationForSearchPermission(activity, true, new PermissionHelper.PermissionResultCallback(0) {
                                            @Override
                                            public void onSuccess() {
                                                if (callback != null) {
                                                    callback.onSuccess();
                                                }
                                            }

                                            @Override
                                            public void onFailure(String permission) {
                                                if (callback != null) {
                                                    callback.onFailure(PERM_LOCATION, permission);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String permission) {
                                        if (callback != null) {
                                            callback.onFailure(FUNC_LOCATION, permission);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String permission) {
                                if (callback != null) {
                                    callback.onFailure(PERM_BLUETOOTH, permission);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String permission) {
                        if (callback != null) {
                            callback.onFailure(FUNC_BLUETOOTH, permission);
                        }
                    }
                });
            }
        }
    }
}
