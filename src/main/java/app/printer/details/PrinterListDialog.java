/*
 * Shows the connected printer and the printers found by discovery in one list, connects to the one
 * the user taps, and runs a chain of Bluetooth and location checks that decides when discovery may
 * start. initView registers three handlers with DzPrinterManager, builds the list and buttons, and
 * runs checkPermissions. When every check passes, updateSearchAction calls startScanning, which
 * posts a delayed onScanTimeout that calls startDiscovery. Discovery messages then fill
 * discoveredPrinters, and each change rebuilds the whole list through refreshPrinterList. The
 * fields discoveryPhase, savedPhase and discoveryState are shared by all of these and should only
 * change on the main thread. A chosen printer starts a ten-second timer that disconnects if no
 * connection results; the file also runs a cloud serial-number check and toggles a Bluetooth mode
 * saved to a file.
 */
package app.printer.details;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.BooleanValue;
import com.syrovia.common.ByteUtils;
import com.syrovia.common.DataController;
import com.syrovia.common.DelayedTask;
import com.syrovia.common.FileUtils;
import com.syrovia.common.LocationUtils;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.common.ViewUtils;
import com.syrovia.printer.PrinterApi.ConnectionState;
import com.syrovia.printer.PrinterApi.ConnectionType;
import com.syrovia.printer.PrinterApi.TaskEvent;
import com.syrovia.printer.PrinterDriver.PrinterAddress;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.DzActivity;
import base.BaseActivity;
import com.syrovia.view.DzListView;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.LanguageFragment;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.SoftInputUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;
import com.syrovia.view.menu.ItemStyle;
import com.syrovia.view.menu.Menu2;
import com.syrovia.view.menu.MenuAdapter;
import com.syrovia.view.menu.MenuItem2;
import com.syrovia.view.menu.NoticeMenuItem;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import app.R;
import com.syrovia.view.alertView.view.AlertView;
import app.network.GenuineInfo;
import app.network.RequestConfigurer;
import app.permission.PermissionHelper;
import app.permission.PermissionUtils;
import app.printers.ConnectedPrinterItem;
import app.printers.PrinterItem;
import app.printers.SearchedPrinterItem;
import printer.ble.DeviceAddresses;
import strings.HexStringJoiner;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 打印机列表窗口.
 */
public class PrinterListDialog extends LanguageFragment {
    /**
     * 请选择一个当前打印机回调接口.
     */
    public interface PrinterSelectListener {
        /**
         * 请选择一个当前打印机回调.
         *
         * @param p 打印机
         */
        void onPrinterSelected(DzPrinterInfo p);
    }

    /**
     * 打印机连接成功回调接口.
     */
    public interface ConnectingListener {
        /**
         * 打印机连接成功回调.
         */
        void onConnecting();
    }

    /**
     * 整数结果回调接口.
     */
    public interface IntCallback {
        void onResult(int value);
    }

    /**
     * Holds the tip and the operation button. updateSearchAction shows it only when the current
     * permission key yields non-empty button text, and hides it otherwise.
     */
    public LinearLayout container;
    public AutoScaleTextView tipView;
    /**
     * What a click does depends on currentAction. It can open the Bluetooth or location switch
     * screen, open the app's permission settings, or start and stop discovery once every check has
     * passed. Each settings screen reruns checkPermissions when the user returns.
     */
    public AutoScaleTextView operationButton;
    /**
     * The last key delivered by the permission chain: one of the PermissionChecker2 constants. It
     * stays null until the first result arrives.
     */
    public String currentAction;
    /**
     * Created in initView. checkPermissions dereferences it, so any call to checkPermissions must
     * come after initView.
     */
    public PermissionChecker2 permissionChecker;

    /**
     * 构造一个对话框.
     *
     * @param activity
     * @param canDisconnect
     * @param allowSearch
     * @param onPrinterSelected
     * @param connectingListener
     */
    public PrinterListDialog(BaseActivity activity, boolean canDisconnect, boolean allowSearch, PrinterSelectListener onPrinterSelected, ConnectingListener connectingListener) {
        // Only stores the collaborators. No view exists yet; onCreateView inflates the layout and
        // initView wires it.
        this.activity = activity;
        this.canDisconnect = canDisconnect;
        this.allowSearch = allowSearch;
        this.onPrinterSelected = onPrinterSelected;
        this.connectingListener = connectingListener;
    }

    @Override
    public void refreshContentWidthLanguage() {
    }

    public final void refreshListContent() {
        refreshPrinterList();
    }


    /**
     * Lets a caller outside the list connect a printer by the same route as a tap. Any running
     * discovery is stopped first, and the connection timeout is started where the printer's type
     * allows it.
     */
    public final void onPrinterListener(DzPrinterInfo printerInfo) {
        connectToPrinter(printerInfo);
    }

    /**
     * 创建一个打印机对象适配器.
     */
    public class RankedPrinterItem extends PrinterItem {
        /**
         * 构造一个打印机对象适配器.
         *
         * @param p 打印机对象
         * @param isConnected 是否已连接标记
         */
        public RankedPrinterItem(DzPrinterInfo p, boolean isConnected) {
            super(p, isConnected);
        }


        @Override
        public Integer getRssiLevel() {
            // Returns the signal value recorded for this device name during discovery, or null
            // when the name is not in discoveredPrinters. refreshPrinterList removes the connected
            // printer's key from that map, so a connected printer yields null here until it is
            // found again.
            return PrinterListDialog.this.getDiscoveredRank(printerInfo.mDeviceName);
        }
    }

    public MenuAdapter menuAdapter;

    /**
     * 打印机所有通信列表项适配器.
     */
    public MenuAdapter listAdapter;

    /**
     * 打印机列表控件.
     */
    public DzListView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        View v = inflater.inflate(R.layout.layout_printer_list_dialog, container, false);
        initView(v);
        return v;
    }

    /**
     * 界面开始.
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * 界面停止.
     */
    @Override
    public void onStop() {
        // A scan that is active (SEARCHING, SEARCH_STARTED or SCAN_WAIT) moves to STOPPED here,
        // and so does savedPhase. The block below then puts both phases back to IDLE, so
        // startScanning can arm again on return. Example: SEARCHING becomes STOPPED, isStopped()
        // is true, and both phases become IDLE. If the phase was IDLE, nothing changes.
        super.onStop();
        // 在搜索的过程中退出时，这里停止搜索，等待下次进来再开始搜索
        stopDiscovery(true, false);

        // 如果已经真的停止了，那么再去掉自动搜索重新开始的定时器，所以在下次回来的时候，需要重新开始标记
        if (isStopped()) {
            stateResetTimer.cancel();
            savedPhase = STATE_IDLE;
            discoveryPhase = STATE_IDLE;
        }
    }



    /**
     * 界面销毁.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first means no printer-manager message reaches this fragment while it is
        // torn down.
        unregisterListeners();

        // 取消状态重置定时器
        stateResetTimer.cancel();

        // 窗口销毁时，需要终止正在搜索的任务
        if (discoveryState != DISCOVERY_READY) {
            // discoveryState is non-READY only between startDiscovery and stopDiscovery.
            // stopDiscovery also returns early on its own unless the phase is active.
            stopDiscovery(true, false);
        }

        // 停止搜索后会设置为STOPPED状态，这里需要清空
        savedPhase = STATE_IDLE;
        discoveryPhase = STATE_IDLE;
    }

    /**
     * 得到一个已连接的打印机对象.
     */
    public DzPrinterInfo currentPrinter = null;

    /**
     * 延时结束后开始自动搜索打印机.
     */
    public final void onScanTimeout() {
        // Starts automatic discovery only if the phase is still SCAN_WAIT. If stopDiscovery ran in
        // between, the phase is STOPPED or the saved phase, and this late callback does nothing.
        if (discoveryPhase == STATE_SCAN_WAIT) {
            startDiscovery(false);
        }
    }

    public final void onPermissionCallback(String key, String description) {
        // Every result of the permission chain arrives here. Only the key is used; the description
        // is ignored.
        updateSearchAction(key);
    }

    private void initView(View view) {
        // Handlers are registered before the list and buttons exist, so manager messages can
        // arrive as soon as this fragment's view is being built.
        registerListeners();

        container = view.findViewById(R.id.tabLayout);

        // 初始化打印机列表
        listView = view.findViewById(R.id.lv_listview);
        // Taps go to onListItemClick, which acts only on searched printers. The connected row
        // handles its own buttons.
        listView.setOnItemClickListener((parent, itemView, position, id) -> onListItemClick(parent, itemView, position, id));
        listAdapter = new MenuAdapter();
        listView.setAdapter(listAdapter);

        // 一键切换
        View switcherLayout = view.findViewById(R.id.listitem_switcher);
        switcherLayout.setOnClickListener(v -> {
            // Disconnecting first makes the next connection use the newly chosen mode.
            PrinterManager.getInstance().disconnect();// 一个个连接，所以需要先断开上一个连接
            refreshPrinterList();
            // The argument is the opposite of the current mode, because saveConnectType sets
            // bluetoothDualMode = (mode == 0). Example: dual mode on passes 1, which is written
            // and turns dual mode off. The icon changes only when the file write succeeded.
            if (saveConnectType(PrinterManager.bluetoothDualMode ? 1 : 0)) {// 取反
                updateSwitcherIcon();
            }
        });
        switcherView = switcherLayout.findViewById(R.id.img_switcher);
        updateSwitcherIcon();

        // 添加防串温提示
        tipView = container.findViewById(R.id.view_tip_content);
        // Starts hidden. refreshPrinterList hides it again on every rebuild, and
        // showAuthenticationTip shows it only when the configuration flag is true.
        tipView.setText(ResourceUtils.getString(R.string.dzp_printer_genuine_no_printer));
        tipView.setVisibility(View.GONE);
        tipView.setOnClickListener(v -> onTipClicked(v));

        // 符合条件打印机中心动作控件
        operationButton = container.findViewById(R.id.operation);
        operationButton.setOnClickListener(v -> {
            String action = currentAction;
            // Each key is routed to the screen that can clear that failing step of the permission
            // chain.
            switch (action) {
                case PermissionChecker2.BLUETOOTH_FUNCTION_KEY:// 打开蓝牙功能
                    // 打开蓝牙界面
                    Intent intent_blue = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                    // The result callback reruns the whole chain, so the button text and the
                    // notice rows follow the new Bluetooth state.
                    activity.startActivityForResult(intent_blue, (requestCode, resultCode, data) -> {
                        // 返回后重新检查
                        checkPermissions();
                    });
                    break;
                case PermissionChecker2.LOCATION_FUNCTION_KEY:// 打开定位功能
                    // 打开定位设置界面
                    Intent intent_location = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    activity.startActivityForResult(intent_location, (requestCode, resultCode, data) -> {
                        // 返回后重新检查
                        checkPermissions();
                    });
                    break;
                case PermissionChecker2.BLUETOOTH_SCAN_KEY:// 权限获取
                case PermissionChecker2.BLUETOOTH_KEY:
                case PermissionChecker2.LOCATION_KEY:
                    // 打开设置APP权限界面
                    PermissionUtils.openAppSettings(activity, (requestCode, resultCode, data) -> {
                        // 当返回的时候，就是进行下一步搜索
                        checkPermissions();
                    });
                    break;
                case PermissionChecker2.HAS_PERMISSION_KEY:// 已经有了权限，搜索中时作为停止按钮
                    // isScanActive also covers SCAN_WAIT, so a pending delayed start can be
                    // cancelled here too. stopDiscovery leaves the phase STOPPED, and later checks
                    // therefore do not restart scanning by themselves.
                    if (isScanActive()) {
                        stopDiscovery(true, false);
                        String str = PreferenceUtils.getString(R.string.DzCommon_printer_btn_search_again, null);
                        operationButton.setText(str);
                    } else {
                        // A manual start sets SEARCH_STARTED and shows a toast. Unlike an
                        // automatic start, it does not schedule the savedPhase timer.
                        startDiscovery(true);
                        operationButton.setText(ResourceUtils.getString(R.string.wdvc_printer_stop_discovery));
                    }
                    break;
            }
        });
        //刷新列表一次

        refreshPrinterList();
        
        // 初始化打开蓝牙、定位、权限、以及搜索的检查器
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker2();
        }
        // The first check. If everything is granted, the result is HAS_PERMISSION_KEY, which leads
        // to startScanning(50).
        checkPermissions();
    }

    /**
     * 防串温点击回调.
     *
     * @param v 防串温提示控件
     */
    private void onTipClicked(View v) {
        // Opens the dialog that asks for a model and a serial number; its confirm button leads to
        // verifyGenuinePrinter.
        showGenuineInputDialog();
    }

    /**
     * 是否提供搜索功能按钮.
     */
    public final boolean allowSearch;



    /**
     * 是否允许断开已连接的打印机.
     */
    public final boolean canDisconnect;

    /**
     * 父窗口.
     */
    public final BaseActivity activity;

    /**
     * 请选择一个当前打印机回调接口.
     */
    public final PrinterSelectListener onPrinterSelected;


    /**
     * 打印机连接成功回调接口.
     */
    public final ConnectingListener connectingListener;


    // 蓝牙开关提示
    public ImageView switcherView;

    /**
     * 打印机搜索消息回调句柄.
     */
    public final Handler discoveryHandler = HandlerUtils.createLooperHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Routes discovery messages from the manager. Found and lost devices update
            // discoveredPrinters, each of which rebuilds the list. Start, end and error messages
            // move discoveryPhase.
            switch (msg.what) {
                case DzPrinterManager.WhatDeviceDiscoveryDiscoveried: // 发现了打印机
                    addOrUpdatePrinter((PrinterAddress) msg.obj);
                    break;
                case DzPrinterManager.WhatDeviceDiscoveryFailed: // 发生错误时，仅仅结束搜索状态
                    if (msg.obj instanceof TaskEvent) {
                        switch ((TaskEvent) msg.obj) {
                            case Timeout:
                            case Failed:
                                stopDiscovery(false, false);
                                break;
                            // Cancelled restores savedPhase. If it arrives within
                            // DISCOVERY_DELAY_MS of an automatic start, savedPhase is still IDLE.
                            // The phase then returns to IDLE, and the startScanning(50) reached
                            // through checkPermissions arms a new scan. After that delay,
                            // savedPhase is STOPPED and nothing restarts.
                            case Cancelled:
                                // 用户取消搜索时，恢复到保存的状态
                                stopDiscovery(false, true);
                                break;
                        }
                    }
                    break;
                case DzPrinterManager.WhatDeviceDiscoveryDisappeared: // 打印机被移除
                    removePrinter((PrinterAddress) msg.obj);
                    break;
                // Sets SCAN_WAIT. From then on isDiscovering() is false but isScanActive() stays
                // true, so stopDiscovery and the stop button still act on this scan.
                case DzPrinterManager.WhatDeviceDiscoveryStart: // 搜索停止
                    setDiscoveryPhase(STATE_SCAN_WAIT);
                    if (operationButton != null) {
                        operationButton.setText(ResourceUtils.getString(R.string.wdvc_printer_stop_discovery));
                    }
                    break;
                case DzPrinterManager.WhatDeviceDiscoverySuccess:
                    // A successful end goes through the same stop path as a failure: the phase
                    // becomes STOPPED and the checks rerun.
                    stopDiscovery(false, false);
                    break;
            }
            return true;
        }
    });

    public Runnable scanTimeoutTask = null;
    /**
     * Separate from discoveryPhase: READY, AUTO or MANUAL. startDiscovery sets it and
     * stopDiscovery resets it to READY. connectToPrinter and onDestroy read it to decide whether
     * to stop a scan.
     */
    public int discoveryState = DISCOVERY_READY;

    protected static final int DISCOVERY_READY = 0;
    protected static final int DISCOVERY_AUTO = 1;
    protected static final int DISCOVERY_MANUAL = 2;

    public final Handler currChangedHandler = HandlerUtils.createLooperHandler(new Handler.Callback() {
        // Debounce flag, visible only to this callback. While a refresh is queued, further change
        // messages are dropped, so three messages within 100 ms produce one refresh.
        public boolean isRefreshWorking = false;

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case DzPrinterManager.WhatCurrPrinterStateChanged: // 连接状态改变
                    // onConnectStateChanged returns early when either state is null, but the case
                    // still falls into the refresh below.
                    onConnectStateChanged(ConnectionState.valuesOfOrdinal(msg.arg1), ConnectionState.valuesOfOrdinal(msg.arg2));
                    // 继续执行刷新
                case DzPrinterManager.WhatCurrPrinterChanged:
                case DzPrinterManager.WhatCurrPrinterParamChanged:
                    if (!isRefreshWorking) {
                        isRefreshWorking = true;
                        HandlerUtils.getMainHandler().postDelayed(() -> {
                            DzPrinterInfo printerInfo = DzPrinterManager.getCurrPrinter();
                            if (printerInfo == null) {
                                refreshPrinterList();
                            } else {
                                // While Connecting or Disconnected, only the list is rebuilt. Any
                                // other state also resets DataController through resetAndRefresh.
                                switch (DzPrinterManager.getCurrPrinterState()) {
                                    case Connecting:
                                    case Disconnected:
                                        refreshPrinterList();
                                        break;
                                    default:
                                        resetAndRefresh();
                                        break;
                                }
                            }
                            isRefreshWorking = false;
                        }, 100);
                    }
                    break;
            }
            // Returning false means, under Android's Handler.Callback contract, that the message
            // is not marked as consumed.
            return false;
        }
    });

    public final void setDiscoveryPhase(int phase) {
        discoveryPhase = phase;
    }

    /**
     * Receives bonding results from the manager, so the connection timeout can start only after
     * bonding has finished.
     */
    public final Handler bondStateHandler = HandlerUtils.createLooperHandler(message -> onBondStateMessage(message));

    /**
     * 处理绑定状态消息.
     */
    public final boolean onBondStateMessage(Message message) {
        int what = message.what;
        // Only Bonded and Unbonded matter. Bonded starts the ten-second connection timeout;
        // Unbonded cancels it and resets DataController; any other message is ignored.
        if (what != DzPrinterManager.WhatDeviceBonded) {
            if (what == DzPrinterManager.WhatDeviceUnbonded) {
                cancelDisconnectTimer();
                clearControllerState();
            }
        } else {
            // 绑定成功后开始连接超时计时
            scheduleDisconnect();
        }
        return true;
    }

    /**
     * 打印机连接成功检测等待时间毫秒数.
     */
    protected static final long wait_for_connect_ms = 10000;

    public final void resetAndRefresh() {
        // DataController is reset before the rebuild.
        clearControllerState();
        refreshPrinterList();
    }

    /**
     * 连接状态改变时的处理.
     *
     * @param from 原来的状态
     * @param to 新的状态
     */
    public final void onConnectStateChanged(ConnectionState from, ConnectionState to) {
        // A null state from either side skips the timer and controller reset and any scan restart.
        if (from == null || to == null) {
            return;
        }
        // Connected2 is handled the same as Connected. Reaching either state, or Disconnected,
        // cancels the connection timeout started by connectToPrinter or the bond handler.
        if (to == ConnectionState.Connected || to == ConnectionState.Connected2) {
            cancelDisconnectTimer();
            clearControllerState();
            // connectingListener is told only on the step from Connecting to a connected state,
            // not when Disconnected goes straight to Connected.
            if (from == ConnectionState.Connecting) {
                ConnectingListener listener = connectingListener;
                if (listener != null) {
                    listener.onConnecting();
                }
            }
        } else if (to == ConnectionState.Disconnected) {
            cancelDisconnectTimer();
            clearControllerState();
        }
        // A scan is re-armed 100 ms after Connecting ends (in Disconnected or Connected), or after
        // Disconnected goes to Connected. startScanning ignores this unless the phase is IDLE.
        // Example: a tap during a search runs stopDiscovery and leaves STOPPED, so the following
        // Connected does not restart scanning.
        switch (from) {
            case Connecting:
                switch (to) {
                    case Disconnected:
                    case Connected:
                        startScanning(100L);
                        break;
                    default:
                        break;
                }
                break;
            case Disconnected:
                if (to == ConnectionState.Connected) {
                    startScanning(100L);
                }
                break;
            default:
                break;
        }
    }

    /** 停止搜索.
     *
     * @param disableBle 是否发送停止蓝牙搜索的标记;
     * @param reset 是否恢复到保存的搜索状态;
     */
    public final void stopDiscovery(boolean disableBle, boolean reset) {
        // Acts only while SEARCHING, SEARCH_STARTED or SCAN_WAIT. On IDLE or STOPPED it changes
        // nothing and does not rerun the checks.
        if (!isScanActive()) return;

        // 取消等待中的延时搜索任务
        if (scanTimeoutTask != null) {
            // The posted onScanTimeout is removed so that a pending delayed start cannot begin
            // after this stop.
            if (listView != null) {
                listView.removeCallbacks(scanTimeoutTask);
            }
            scanTimeoutTask = null;
        }

        // 停止蓝牙搜索
        if (disableBle) {
            // Callers pass false when reacting to the manager's own end or failure messages, and
            // true when this fragment ends the scan itself.
            PrinterManager.getInstance().setStatusFlags(PrinterManager.FLAG_STOP_DISCOVERY);
        }

        discoveryState = DISCOVERY_READY;// 置为已经结束了
        // reset is true only for a cancelled discovery. Then the phase goes back to savedPhase,
        // which is IDLE or STOPPED depending on whether stateResetTimer has fired.
        discoveryPhase = reset ? savedPhase : STATE_STOPPED;
        // On a stop that stays STOPPED, savedPhase is pinned to STOPPED, so a later reset cannot
        // bring back IDLE. The checks rerun so the button reads "search again".
        if (discoveryPhase == STATE_STOPPED) {
            stateResetTimer.cancel();
            savedPhase = STATE_STOPPED;
        }
        // 重新检查权限，刷新按钮状态
        checkPermissions();
    }

    public final void stopDiscovery(boolean disableBle) {
        stopDiscovery(disableBle, false);
    }

    public final void startDiscovery(boolean manual) {
        // Blocks only SEARCHING and SEARCH_STARTED. SCAN_WAIT is let through, which is how
        // onScanTimeout moves a pending scan into a real one.
        if (isDiscovering()) return;

        // 设置搜索标记
        discoveryState = manual ? DISCOVERY_MANUAL : DISCOVERY_AUTO;
        discoveryPhase = manual ? STATE_SEARCH_STARTED : STATE_SEARCHING;


        // 提示用户已经开始搜索
        if (manual) ToastUtils.showTextRes(R.string.DzDataController_toast_discovery_started);

        // 清空已发现的设备数据
        discoveredPrinters.clear();
        // Clearing before the rebuild leaves only the connected printer or a notice row until new
        // devices are reported.
        refreshPrinterList();

        // 开始搜索
        PrinterManager.getInstance().startDiscovery(ConnectionType.DUAL);
        // 自动搜索时，一段时间后将保存的状态置为已停止
        if (!manual) {
            // For an automatic scan, savedPhase starts at IDLE. After DISCOVERY_DELAY_MS,
            // stateResetTask sets it to STOPPED, and from then on a cancel no longer re-arms
            // scanning.
            savedPhase = STATE_IDLE;
            stateResetTimer.schedule(DISCOVERY_DELAY_MS);
        }
    }

    public final boolean isDiscovering() {
        // True only while discovery itself runs. SCAN_WAIT does not count.
        return discoveryPhase == STATE_SEARCHING || discoveryPhase == STATE_SEARCH_STARTED;
    }

    public final boolean isScanActive() {
        // Also counts SCAN_WAIT, the delay before discovery and the phase set by the Start
        // message.
        return discoveryPhase == STATE_SEARCHING || discoveryPhase == STATE_SEARCH_STARTED || discoveryPhase == STATE_SCAN_WAIT;
    }

    public final boolean isIdle() {
        return discoveryPhase == STATE_IDLE;
    }

    /**
     * True only for STOPPED or for a value outside 0 to 3. IDLE counts as not stopped.
     */
    public final boolean isStopped() {
        switch (discoveryPhase) {
            case STATE_IDLE:
            case STATE_SEARCHING:
            case STATE_SEARCH_STARTED:
            case STATE_SCAN_WAIT:
                return false;
        }
        return true;
    }

    public int discoveryPhase = STATE_IDLE;// 这个状态的改变，肯定需要在主线程
    /**
     * stopDiscovery(..., true) restores this value, and the stop button is cleared of it by
     * pinning it to STOPPED.
     */
    public int savedPhase = STATE_IDLE; // 进入当前状态之前的状态

    // 未启动-》正在搜索-》搜索已启动-》等待搜索超时-》已停止
    public static final int STATE_IDLE = 0;
    public static final int STATE_SEARCHING = 1;
    public static final int STATE_SEARCH_STARTED = 2;
    /**
     * startScanning sets this before its delayed start, and so does the manager's Start message.
     */
    public static final int STATE_SCAN_WAIT = 3;
    public static final int STATE_STOPPED = 4;

    /**
     * Milliseconds after an automatic start before savedPhase becomes STOPPED. A cancel inside
     * this window returns the phase to IDLE.
     */
    public static final long DISCOVERY_DELAY_MS = 1000L;
    public final Runnable stateResetTask = new Runnable() {
        @Override
        public void run() {
            // 自动搜索一段时间后，将保存的状态置为已停止
            savedPhase = STATE_STOPPED;
        }
    };
    /**
     * Scheduled by startDiscovery(false). It is cancelled by startScanning, by a stop that ends in
     * STOPPED, and by onStop and onDestroy.
     */
    public final DelayedTask stateResetTimer = new DelayedTask(stateResetTask);

    public final void checkPermissions() {
        // Results arrive as callbacks, not as a return value. Each run ends in exactly one key
        // passed to updateSearchAction.
        permissionChecker.requestPermissions((key, description) -> {
            onPermissionCallback(key, description);
        });
    }

    /**
     * 权限检查接口.
     */
    public interface PermissionResultListener {
        /**
         * 接收到回调消息.
         *
         * @param key
         * @param description
         */
        void onResultReceived(String key, String description);
    }

    /**
     * 权限检查器.
     */
    public class PermissionChecker2 {

        // 蓝牙搜索权限
        public static final String BLUETOOTH_SCAN_KEY = "Permission_Bluetooth_Scan";
        // 蓝牙权限
        public static final String BLUETOOTH_KEY = "Permission_Bluetooth";
        // 定位权限
        public static final String LOCATION_KEY = "Permission_Location";
        // 蓝牙开关
        public static final String BLUETOOTH_FUNCTION_KEY = "Function_Bluetooth";
        // 定位开关
        public static final String LOCATION_FUNCTION_KEY = "Function_Location";
        // 已经取得权限
        public static final String HAS_PERMISSION_KEY = "HasPermission";

        /**
         * 请求权限链.
         *
         * @param listener 权限回调
         */
        public void requestPermissions(final PermissionResultListener listener) {
            // Failures are forwarded with their key and message. Success is reported as
            // HAS_PERMISSION_KEY with a null description. A null listener drops both.
            requestPermissionsChain(new PermissionCallback() {
                @Override
                public void onPermissionResult(String key, String description) {
                    if (listener != null) {
                        listener.onResultReceived(key, description);
                    }
                }

                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onResultReceived(HAS_PERMISSION_KEY, null);
                    }
                }
            });

        }

        // 权限请求链
        public void requestPermissionsChain(final PermissionCallback callback) {
            // On API level 31 and above, the chain runs scan permission, Bluetooth permission, the
            // Bluetooth switch, then the location switch, with no location-permission step. Below
            // 31, it runs the Bluetooth switch, Bluetooth permission, the location switch, then
            // the location permission. In both, the first failing step reports its key and ends
            // the chain.
            if (Build.VERSION.SDK_INT >= 31) {
                // BLE_SCAN权限 ---> BLE权限 ---> 蓝牙开关 ---> 定位开关
                PermissionHelper.requestBluetoothScanPermission(activity, true, new PermissionHelper.PermissionResultCallback(0) {
                    @Override
                    public void onSuccess() {
                        // 1. BLE权限
                        PermissionHelper.requestBluetoothPermission(activity, true, new PermissionHelper.PermissionResultCallback(0) {
                            @Override
                            public void onSuccess() {
                                //2. 蓝牙开关
                                PermissionHelper.checkBluetooth(new PermissionHelper.PermissionResultCallback(0) {
                                    @Override
                                    public void onSuccess() {
                                        //  3. 定位开关
                                        PermissionHelper.checkLocationForSearch(activity, new PermissionHelper.PermissionResultCallback(0) {
                                            @Override
                                            public void onSuccess() {
                                                // 搜索时的定位
                                                callback.onSuccess();//开始搜索
                                            }

                                            @Override
                                            public void onFailure(String errorMessage) {
                                                if (callback != null)
                                                    callback.onPermissionResult(LOCATION_FUNCTION_KEY, errorMessage);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        if (callback != null)
                                            callback.onPermissionResult(BLUETOOTH_FUNCTION_KEY, errorMessage);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                if (callback != null)
                                    callback.onPermissionResult(BLUETOOTH_KEY, errorMessage);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (callback != null)
                            callback.onPermissionResult(BLUETOOTH_SCAN_KEY, errorMessage);
                    }
                });
            } else {
                //蓝牙开关 --->  权限------>定位开关---->定位权限
                //蓝牙开关
                PermissionHelper.checkBluetooth(new PermissionHelper.PermissionResultCallback(0) {
                    @Override
                    public void onSuccess() {
                        // 权限------->定位开关---->定位权限
                        PermissionHelper.requestBluetoothPermission(activity, true, new PermissionHelper.PermissionResultCallback(0) {
                            @Override
                            public void onSuccess() {
                                //定位开关
                                PermissionHelper.checkLocationForSearch(activity, new PermissionHelper.PermissionResultCallback(0) {
                                    @Override
                                    public void onSuccess() {
                                        // 定位权限
                                        PermissionHelper.requestLocationForSearchPermission(activity, true, new PermissionHelper.PermissionResultCallback(0) {
                                            @Override
                                            public void onSuccess() {
                                                if (callback != null) callback.onSuccess();
                                            }

                                            @Override
                                            public void onFailure(String errorMessage) {
                                                if (callback != null)
                                                    callback.onPermissionResult(LOCATION_KEY, errorMessage);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        if (callback != null)
                                            callback.onPermissionResult(LOCATION_FUNCTION_KEY, errorMessage);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                if (callback != null)
                                    callback.onPermissionResult(BLUETOOTH_KEY, errorMessage);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (callback != null)
                            callback.onPermissionResult(BLUETOOTH_FUNCTION_KEY, errorMessage);
                    }
                });

            }
        }
    }


    /**
     * 权限回调接口
     * 该接口应该只用来在{@link PermissionChecker2#requestPermissionsChain(PermissionCallback)}中使用
     */
    public interface PermissionCallback {
        /**
         * 权限回调
         *
         * @param key
         * @param description
         */
        void onPermissionResult(String key, String description);

        /**
         * 通过权限回调
         */
        void onSuccess();
    }


    /**
     * Runs after wait_for_connect_ms once scheduled. Scheduling again through disconnectTimer is
     * expected to replace the earlier run.
     */
    public final Runnable disconnectTask = () -> onDisconnectTimeout();
    public final DelayedTask disconnectTimer = new DelayedTask(disconnectTask);

    public final void updateSearchAction(String key) {
        currentAction = key;
        // 没有权限时需要停止搜索
        if (!StringUtils.matches(key, PermissionChecker2.HAS_PERMISSION_KEY) && isDiscovering()) {
            PrinterManager.getInstance().setStatusFlags(PrinterManager.FLAG_STOP_DISCOVERY);
        }
        // 当前应该显示什么操作按钮
        String str = "";
        // Along the checkPermissions path, key is always one of the six PermissionChecker2
        // constants, never null.
        switch (key) {
            case PermissionChecker2.BLUETOOTH_SCAN_KEY:
                str = ResourceUtils.getString(R.string.DzCommon_privacy_btn_open_bluetooth_scan_permission);
                break;
            case PermissionChecker2.BLUETOOTH_FUNCTION_KEY:
                str = ResourceUtils.getString(R.string.DzCommon_privacy_btn_open_bluetooth_function);
                break;
            case PermissionChecker2.BLUETOOTH_KEY:
                str = ResourceUtils.getString(R.string.DzCommon_privacy_btn_open_bluetooth_permission);
                break;
            case PermissionChecker2.LOCATION_FUNCTION_KEY:
                str = ResourceUtils.getString(R.string.DzCommon_privacy_btn_open_location_function);
                break;
            case PermissionChecker2.LOCATION_KEY:
                str = ResourceUtils.getString(R.string.DzCommon_privacy_btn_open_location_permission);
                break;
            case PermissionChecker2.HAS_PERMISSION_KEY://已有权限，可以进行搜索
                // startScanning(50) arms a scan only from IDLE. After a stop (STOPPED) it does
                // nothing, so isScanActive is false and the button offers to search again.
                startScanning(50L);
                if (isScanActive()) {
                    // 已经开始搜索，提示用户可以点击中止搜索
                    str = ResourceUtils.getString(R.string.wdvc_printer_stop_discovery);
                } else {
                    // 未在搜索，提示用户可以重新搜索
                    str = PreferenceUtils.getString(R.string.DzCommon_printer_btn_search_again, null);
                }
                break;
        }
        // The search-again text comes from preferences with a null default. When it is empty, the
        // container is hidden even though every check passed.
        if (!StringUtils.isEmpty(str)) {
            container.setVisibility(View.VISIBLE);
            operationButton.setText(str);
            // The list is rebuilt so that its notice row matches the step that just passed or
            // failed.
            refreshPrinterList();
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新打印机UI.
     */
    public final void refreshPrinterList() {
        // 防串温
        View tip = tipView;
        if (tip != null) {
            tip.setVisibility(View.GONE);
        }

        // currentPrinter is set only when the state is neither Connecting nor Disconnected. While
        // connecting, the chosen printer therefore does not get the connected row.
        switch (DzPrinterManager.getCurrPrinterState()) {
            case Connecting:
            case Disconnected:
                currentPrinter = null;
                break;
            default:
                currentPrinter = DzPrinterManager.getCurrPrinter();
                break;
        }

        // Rebuilt from scratch on every refresh. updateFilterFlags reads only what this call puts
        // here.
        printerEntries.clear();

        Menu2 menu = new Menu2();

        // 添加已经连接的打印机
        if (currentPrinter != null) {
            // The connected printer is keyed by its normalized mDeviceName. Its key is removed
            // from discoveredPrinters, so the same printer never appears twice, but it has no
            // discovered signal value until it is reported again.
            String connectedKey = StringUtils.normalizeAddress(currentPrinter.mDeviceName);
            printerEntries.put(connectedKey, new PrinterEntry(currentPrinter, PrinterSource.Connected));
            discoveredPrinters.remove(connectedKey);
        }

        List<SearchedPrinterItem> searchedItems = new LinkedList<>();
        // Sorted by level and then by name and MAC. Entries whose level is not 1, 2 or 3 are left
        // out of the list.
        for (PrinterAddress s : sortPrinters(new ArrayList<>(discoveredPrinters.values()))) {
            DzPrinterInfo printerInfo = new DzPrinterInfo(s);

            // 获取连接过的打印机的连接时间
            String connectTime = findConnectTime(s.macAddress);
            // The history time replaces the item's own only when history holds a non-empty value
            // for this MAC.
            if (!StringUtils.isEmpty(connectTime)) {
                printerInfo.mConnectTime = connectTime;
            }

            // Searched entries are keyed by normalized shownName, while the connected one uses
            // mDeviceName.
            String addressKey = StringUtils.normalizeAddress(s.shownName);
            // Each searched row reads its rank from discoveredPrinters when it is drawn, so the
            // value can change between refreshes.
            searchedItems.add(new SearchedPrinterItem(printerInfo) {
                @Override
                public Integer getRank(DzPrinterInfo printerInfo) {
                    return PrinterListDialog.this.getDiscoveredRank(printerInfo.mDeviceName);
                }
            });
            printerEntries.put(addressKey, new PrinterEntry(printerInfo, PrinterSource.Searched));
        }

        // 添加已经连接的打印机到列表
        if (currentPrinter != null) {
            // The connected row comes first, ahead of any searched rows. canDisconnect decides
            // whether it offers a disconnect.
            menu.setHeader(null);
            menu.addItem(new ConnectedPrinterItem(currentPrinter, canDisconnect) {
                @Override
                public void onDisconnect() {
                    PrinterManager.getInstance().disconnect();
                    PrinterListDialog.this.refreshPrinterList();
                }

                @Override
                public void onMoreInfo(DzPrinterInfo printerInfo) {
                    if (PrinterListDialog.this.onPrinterSelected != null) {
                        PrinterListDialog.this.onPrinterSelected.onPrinterSelected(printerInfo);
                    }
                }
            }, ItemStyle.Customize);
            menu.setFooter(null);
        }
        if (!ArrayUtils.isEmptyCollection(searchedItems)) {
            for (SearchedPrinterItem menuItem : searchedItems) {
                menu.addItem(menuItem, ItemStyle.Customize);
            }
        } else {
            // With no searched rows, one notice row explains the first unmet condition in chain
            // order. Only after every condition holds, and no printer is connected, is the "no
            // printer" notice shown. The genuine-check tip can appear only in some of these
            // branches.
            if (Build.VERSION.SDK_INT >= 31) {
                // API level 31 and above checks the nearby-device permissions first, then the
                // plain Bluetooth permission, then whether Bluetooth is on.
                if (!PermissionUtils.hasPermissions(activity, new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})) {
                    menu.addItem(new NoticeMenuItem(Integer.valueOf(R.drawable.list_null), ResourceUtils.getString(R.string.DzCommon_privacy_not_nearby_device_permission_for_use_priter), ResourceUtils.getColor(R.color.MY_GRAY_COLOR)));
                } else if (!PermissionUtils.hasPermissions(activity, new String[]{"android.permission.BLUETOOTH"})) {
                    menu.addItem(new NoticeMenuItem(Integer.valueOf(R.drawable.list_null), ResourceUtils.getString(R.string.DzCommon_privacy_not_bluetooth_permission_for_use_priter), ResourceUtils.getColor(R.color.MY_GRAY_COLOR)));
                } else if(!DeviceAddresses.isBluetoothOn()){
                    showAuthenticationTip();
                    menu.addItem(new NoticeMenuItem(Integer.valueOf(R.drawable.list_null), ResourceUtils.getString(R.string.DzCommon_privacy_not_enable_bluetooth_for_use_printer), ResourceUtils.getColor(R.color.MY_GRAY_COLOR)));
                }else if (currentPrinter == null) {
                    showAuthenticationTip();
                    menu.addItem(new NoticeMenuItem(Integer.valueOf(R.drawable.list_null), ResourceUtils.getString(R.string.DzCommon_printer_empty_no_printer), ResourceUtils.getColor(R.color.MY_GRAY_COLOR)));
                }
            } else {
                // Below API level 31: Bluetooth switch, Bluetooth permissions, location switch,
                // then the two location permissions, matching the chain order for that level.
                if(!DeviceAddresses.isBluetoothOn()){
                    menu.addItem(new NoticeMenuItem(Integer.valueOf(R.drawable.list_null), ResourceUtils.getString(R.string.DzCommon_privacy_not_enable_bluetooth_for_use_printer), ResourceUtils.getColor(R.color.MY_GRAY_COLOR)));
                }else if(!PermissionUtils.hasPermissions(activity, new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"})){
                    menu.addItem(new NoticeMenuItem(Integer.valueOf(R.drawable.list_null), ResourceUtils.getString(R.string.DzCommon_privacy_not_bluetooth_permission_for_use_priter), ResourceUtils.getColor(R.color.MY_GRAY_COLOR)));
                }else if(!LocationUtils.isLocationEnabled(activity)){
                    menu.addItem(new NoticeMenuItem(Integer.valueOf(R.drawable.list_null), ResourceUtils.getString(R.string.DzCommon_privacy_not_enable_location_for_search_printer), ResourceUtils.getColor(R.color.MY_GRAY_COLOR)));
                }else if(!PermissionUtils.hasPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})){
                    menu.addItem(new NoticeMenuItem(Integer.valueOf(R.drawable.list_null), ResourceUtils.getString(R.string.DzCommon_privacy_not_location_permission_for_search_printer), ResourceUtils.getColor(R.color.MY_GRAY_COLOR)));
                }else if (currentPrinter == null) {
                    showAuthenticationTip();
                    menu.addItem(new NoticeMenuItem(Integer.valueOf(R.drawable.list_null), ResourceUtils.getString(R.string.DzCommon_printer_empty_no_printer), ResourceUtils.getColor(R.color.MY_GRAY_COLOR)));
                }
            }
        }
        // The list adapter gets the whole menu anew, so no rows are reused between refreshes.
        listAdapter.setMenu(menu);
        listView.refreshAdapter();
        // 更新列表项的显示标记
        updateFilterFlags();
    }

    /**
     * 根据当前列表中的打印机更新列表项的显示标记.
     *
     * @return 标记是否发生了变化
     */
    public final boolean updateFilterFlags() {
        // One bit per known address-type value, so that distinct types can be counted. Example:
        // entries of types 16 and 20 give 0b11; bitCount is 2, so the type label is shown. Only
        // type 16 gives 1, so it is hidden.
        byte typeFlags = 0;
        for (PrinterEntry entry : printerEntries.values()) {
            switch (entry.info.mDeviceAddrType) {
                case 16:
                    typeFlags |= 1;
                    break;
                case 20:
                    typeFlags |= 2;
                    break;
                case 31:
                    typeFlags |= 4;
                    break;
                case 240:
                    typeFlags |= 0x40;
                    break;
                default:
                    break;
            }
        }
        // showAddressType and showRssi are static on PrinterItem, so they apply to every item
        // drawn anywhere, not only in this list.
        boolean oldShowAddressType = PrinterItem.showAddressType;
        // 存在两种以上的地址类型时显示类型标记
        PrinterItem.showAddressType = ByteUtils.bitCount(typeFlags) >= 2;
        boolean oldShowRank = PrinterItem.showRssi;
        PrinterItem.showRssi = false;
        for (PrinterEntry entry : printerEntries.values()) {
            // Signal levels are shown if any one entry has a discovered value that rssiToLevel
            // maps to 0 or more.
            if (PrinterAddress.rssiToLevel(getDiscoveredRank(entry.info.mDeviceName)) >= 0) {
                PrinterItem.showRssi = true;
                break;
            }
        }
        // refreshPrinterList ignores this result; the flags are already set either way.
        return oldShowAddressType != PrinterItem.showAddressType || oldShowRank != PrinterItem.showRssi;
    }

    /**
     * 取消连接超时检测.
     */
    public final void cancelDisconnectTimer() {
        disconnectTimer.cancel();
    }

    /**
     * 开始连接超时检测.
     */
    public final void scheduleDisconnect() {
        // Ten seconds after this call, onDisconnectTimeout runs unless cancelDisconnectTimer or a
        // reach of Connected, Connected2 or Disconnected cancels it first.
        disconnectTimer.schedule(wait_for_connect_ms);
    }

    /**
     * 重置数据控制器.
     */
    public final void clearControllerState() {
        DataController.getInstance().reset();
    }

    /**
     * 连接超时：未连接成功时断开连接，然后重置数据控制器.
     */
    public final void onDisconnectTimeout() {
        // Disconnects only if neither connected state was reached. The controller is reset
        // whatever the state.
        if (DzPrinterManager.getCurrPrinterState() != ConnectionState.Connected
                && DzPrinterManager.getCurrPrinterState() != ConnectionState.Connected2) {
            PrinterManager.getInstance().disconnect();
        }
        clearControllerState();
    }

    /**
     * Keyed by normalized name and rebuilt by each refreshPrinterList; removePrinter also drops
     * keys from it.
     */
    public final Map<String, PrinterEntry> printerEntries = new HashMap<>();

    /**
     * 打印机列表项及其来源.
     */
    public static class PrinterEntry {

        public final DzPrinterInfo info; // 打印机信息;
        /**
         * This class only creates Connected and Searched entries.
         */
        public final PrinterSource source; // 设备所属的列表类型

        public PrinterEntry(DzPrinterInfo i, PrinterSource s) {
            info = i;
            source = s;
        }

    }

    /**
     * 打印机列表项来源.
     */
    public enum PrinterSource {
        Connected, History, Bonded, Searched;

        // 返回所有的枚举值
        public static PrinterSource[] allValues() {
            // Returns a new array in declaration order on each call.
            return new PrinterSource[]{Connected, History, Bonded, Searched};
        }
    }

    // 已搜索到的打印机，键为规范化后的名称
    public final Map<String, PrinterAddress> discoveredPrinters = new HashMap<>();

    /**
     * The lookup normalizes the name first, so callers can pass raw device names. A name with no
     * discovery record gives null rather than a number.
     */
    public final Integer getDiscoveredRank(String name) {
        PrinterAddress address = discoveredPrinters.get(StringUtils.normalizeAddress(name));
        return address != null ? address.rssi : null;
    }

    /**
     * 切换蓝牙显示模式图标.
     */
    public final void updateSwitcherIcon() {
        ImageView imageView = switcherView;
        if (imageView == null) {
            return; // 尚未创建切换器图标
        }

        // The icon shows the bluetoothDualMode flag as it is now, which saveConnectType changes.
        if (PrinterManager.bluetoothDualMode) {
            imageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_switcher_on));
        } else {
            imageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_switcher_off));
        }
    }

    public final void removePrinter(PrinterAddress info) {
        if (info == null) return;
        String address = StringUtils.normalizeAddress(info.shownName);
        // The copy of the map lets entries be removed while looping. StringUtils.matches chooses
        // the key, and only the first match is removed. Nothing is refreshed when the normalized
        // name is absent.
        if (discoveredPrinters.containsKey(address)) {
            // 1. 找到处于发现列表的打印机对象，进行删除操作;
            Map<String, PrinterAddress> mapSearched = new HashMap<>(discoveredPrinters);
            for (Map.Entry<String, PrinterAddress> entry : mapSearched.entrySet()) {
                String discoveredAddress = entry.getKey();
                if (StringUtils.matches(discoveredAddress, address)) {
                    printerEntries.remove(discoveredAddress);
                    discoveredPrinters.remove(discoveredAddress);
                    break;
                }
            }
            // 2. 改动之后需要刷新;
            refreshPrinterList();
        }
    }

    /**
     * 发现打印机回调.
     */
    public final void addOrUpdatePrinter(PrinterAddress info) {
        if (info == null) return;

        PrinterAddress device;
        // The map key is always taken from the incoming shownName, whichever address object is
        // stored under it.
        String address = StringUtils.normalizeAddress(info.shownName);

        // 非WiFi设备按蓝牙类型重新生成地址对象
        if (info.addressType == ConnectionType.WiFi) {
            device = info;
        } else {
            // Non-WiFi devices get a new address object typed from their name: SPP and LSPP become
            // SPP, Dual becomes DUAL, BLE stays BLE. A name of any other type is dropped without a
            // refresh.
            switch (DeviceAddresses.typeOf(info.shownName)) {
                case SPP:
                case LSPP:
                    device = new PrinterAddress(info, ConnectionType.SPP);
                    break;
                case Dual:
                    device = new PrinterAddress(info, ConnectionType.DUAL);
                    break;
                case BLE:
                    device = new PrinterAddress(info, ConnectionType.BLE);
                    break;
                default: // 未知蓝牙类型不添加
                    return;
            }
        }

        if (discoveredPrinters.containsKey(address)) {
            PrinterAddress existing = discoveredPrinters.get(address);
            // A BLE report never replaces a non-BLE device with the same name. The stored entry
            // keeps its type and takes the new signal, or the stored one when the report has none.
            // Example: SPP "P1" is stored, and BLE "P1" arrives with a signal of -60, so SPP "P1"
            // is kept with -60.
            if (device.type == ConnectionType.BLE && existing != null && existing.type != ConnectionType.BLE) {
                // 已存在非BLE的同名设备时，保留原设备并更新信号强度;
                device = new PrinterAddress(existing, info.rssi != null ? info.rssi : getDiscoveredRank(device.shownName));
            }
        }

        // Any other case overwrites the entry, so the latest report and its signal win.
        discoveredPrinters.put(address, device);
        refreshPrinterList();
    }

    /**
     * 对从搜索列表过来的打印机按层级分组并排序.
     *
     * @param list
     */
    public final List<PrinterAddress> sortPrinters(List<PrinterAddress> list) {
        // An empty or null list gives an empty result rather than null.
        List<PrinterAddress> sortedList = new LinkedList<>();
        if (ArrayUtils.isEmptyCollection(list)) {
            return sortedList;
        }

        // 按照层级分类数据;
        Map<Integer, List<PrinterAddress>> levelMap = new HashMap<>();
        Integer level;
        List<PrinterAddress> printers = null;
        for (PrinterAddress address : list) {
            // Devices are grouped by getLevel(). Every list stored in levelMap holds at least one
            // device.
            level = address.getLevel();
            if (levelMap.containsKey(level)) {
                printers = levelMap.get(level);
                if (ArrayUtils.isEmptyCollection(printers)) {
                    printers = new ArrayList<>();
                }
                printers.add(address);
            } else {
                printers = new ArrayList<>();
                printers.add(address);
                levelMap.put(level, printers);
            }
        }
        // 按层级从高到低组装排序后的数据
        if (levelMap.containsKey(3)) {
            // Groups are joined in the order 3, 2, 1, each sorted by printerComparator. Example:
            // Z9 at level 3, B1 and A0 at level 2, and Q at level 0 give Z9, A0, B1; Q is left
            // out.
            printers = levelMap.get(3);
            if (printers != null) {
                printers.sort(printerComparator);
                sortedList.addAll(printers);
            }
        }
        if (levelMap.containsKey(2)) {
            printers = levelMap.get(2);
            if (printers != null) {
                printers.sort(printerComparator);
                sortedList.addAll(printers);
            }
        }
        if (levelMap.containsKey(1)) {
            printers = levelMap.get(1);
            if (printers != null) {
                printers.sort(printerComparator);
                sortedList.addAll(printers);
            }
        }
        return sortedList;
    }

    /**
     * 打印机地址项排序比较器.
     */
    public final Comparator<PrinterAddress> printerComparator = PrinterListDialog::comparePrinters;

    /**
     * 先按名称、再按地址比较打印机.
     */
    public static int comparePrinters(PrinterAddress o1, PrinterAddress o2) {
        // Compares by shownName through StringUtils.compare, then by macAddress when names are
        // equal, so the order is stable for same-named printers.
        int result = StringUtils.compare(o1.shownName, o2.shownName);
        if (result == 0) {
            return StringUtils.compare(o1.macAddress, o2.macAddress);
        }
        return result;
    }

    public final void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击搜索到的打印机后进行连接
        MenuItem2 menuItem2 = MenuItem2.getData(view);
        // Only searched rows react. The connect runs 50 ms later through listView's queue instead
        // of inside the click callback.
        if (menuItem2 instanceof SearchedPrinterItem) {
            final DzPrinterInfo info = ((SearchedPrinterItem) menuItem2).printerInfo;
            listView.postDelayed(() -> connectToPrinter(info), 50L);

        }
    }

    /**
     * 连接打印机.
     *
     * @param printerObject 选择的打印机
     */
    public void connectToPrinter(Object printerObject) {
        // A running scan is ended first with the Bluetooth stop flag. This leaves the phase
        // STOPPED, so the scan restart in onConnectStateChanged does not fire after the
        // connection.
        if (discoveryState != DISCOVERY_READY) {
            stopDiscovery(true, false);
        }

        if (printerObject instanceof DzPrinterInfo) {
            final DzPrinterInfo p = (DzPrinterInfo) printerObject;
            // The connect time is updated before the printer becomes current, so history shows
            // this attempt.
            p.setConnectTimeToNow();
            DzPrinterManager.setCurrPrinter(p, DzPrinterManager.DzConnectCause.Manual);
            DataController.getInstance().showMessage(activity, ResourceUtils.getString(R.string.DzDataController_printer_state_connecting), false);

            // 连接后开始计时，等待连接
            int connectType = p.mConnectType;
            // Only for a type of 20 does the timeout start at once. For 16, it starts only with
            // bond state 12, the value the code treats as bonded. For 31, it starts when bonded or
            // when PrinterManager.isConnectAllowed() is true. In other cases the Bonded message
            // starts it.
            if (connectType == 20) {
                scheduleDisconnect();
            } else if (connectType == 16) {
                if (DeviceAddresses.getBondState(p.mDeviceAddress) == 12) {
                    // 已绑定，则开始计时等待连接
                    scheduleDisconnect();
                }
            } else if (connectType == 31) {
                if (DeviceAddresses.getBondState(p.mDeviceAddress) == 12) {
                    // 已绑定，则开始计时等待连接
                    scheduleDisconnect();
                } else if (PrinterManager.isConnectAllowed()) {
                    // 允许连接，则开始计时等待连接
                    scheduleDisconnect();
                }
                // 否则由绑定状态消息开始计时
            }
        }
    }

    /**
     * Every activity-result path just reruns the permission chain, which refreshes the button and
     * the list.
     */
    public final void onActivityResultRefresh(int requestCode, int resultCode, Intent data) {
        checkPermissions();
    }

    public final void onActivityResultRefreshB(int requestCode, int resultCode, Intent data) {
        checkPermissions();
    }

    public final void onActivityResultRefreshC(int requestCode, int resultCode, Intent data) {
        checkPermissions();
    }

    public final String findConnectTime(String address) {
        if (StringUtils.isEmpty(address)) return null;

        // The first history entry whose address matches wins. An empty address or a null history
        // list gives null.
        List<DzPrinterInfo> viewHistoryPrinters = DzPrinterInfo.getAllPrinterInfos();
        if (viewHistoryPrinters != null) {
            for (DzPrinterInfo info : viewHistoryPrinters) {
                if (info != null && StringUtils.matches(address, info.mDeviceAddress)) {
                    return info.mConnectTime;
                }
            }
        }

        return null;
    }

    public final boolean saveConnectType(int connectionMode) {
        final String app_path = ResourceUtils.getString(R.string.DzCommon_app_path);
        File fileDir = activity.getExternalFilesDir(app_path);
        // getExternalFilesDir returns null when external storage is not available, and
        // requireNonNull then throws instead of returning false.
        String folderPath = FileUtils.withSeparator(Objects.requireNonNull(fileDir).getAbsolutePath()) + "BluetoothType";
        // The BluetoothType folder is made on first use; when it cannot be made, false is returned
        // and the mode stays as it is.
        if (FileUtils.exists(folderPath) || FileUtils.createDir(folderPath)) {
            String filePath = FileUtils.withSeparator(folderPath) + "BluetoothConnectType.bin";
            // The mode flag changes only after the write succeeds. A failed write leaves
            // bluetoothDualMode as it was and returns false, so the switcher icon is not updated.
            if (FileUtils.writeText(filePath, String.valueOf(connectionMode), true)) {
                // 0 means dual mode and any other value means not dual.
                PrinterManager.bluetoothDualMode = (connectionMode == 0);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 根据配置显示防串温提示.
     */
    public final void showAuthenticationTip() {
        // The string resource is read as a boolean, with false as the default. Only when it is
        // true does the tip become visible.
        if (BooleanValue.valueOf(ResourceUtils.getString(R.string.DzPrinterView_fang_wei_ren_zheng), false)) {
            View tip = tipView;
            if (tip != null) {
                tip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The most recent alert. Each new alert replaces it, and the network callbacks dismiss
     * whichever alert it holds.
     */
    public AlertView dialog;

    public final void onGenuineInputConfirm(EditText etSerialNumber, EditText etModel, Object sender, int which) {
        // Any which other than -1 hides the keyboard and runs the check; -1 does nothing.
        if (which != -1) {
            SoftInputUtils.hideSoftInputFromView(etSerialNumber);
            String model = StringUtils.trimText(etModel.getText().toString());
            String serialNumber = StringUtils.trimText(etSerialNumber.getText().toString());

            // Pairs of em dashes typed into the model field are replaced with one hyphen before
            // the check.
            if (!StringUtils.isEmpty(model)) {
                // 去除输入型号中可能包含的不合法字符
                if (model.contains("\u2014\u2014")) model = model.replace("\u2014\u2014", "-");
            }

            verifyGenuinePrinter(model, serialNumber);
        }
    }

    public final void verifyGenuinePrinter(String model, String serialNumber) {
        // Either field empty shows a toast and stops before any network request.
        if (StringUtils.isEmpty(model)) {
            ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.dzp_printer_genuine_input_xinghao_null));
            return;
        }
        if (StringUtils.isEmpty(serialNumber)) {
            ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.dzp_printer_genuine_input_sno_null));
            return;
        }

        String legacyPrinters = ResourceUtils.getString(R.string.DzPrinter_legacy_printer_names);
        String supportedPrinters = ResourceUtils.getString(R.string.DzPrinter_support_printer_names);

        // The model and serial are joined around a hyphen, and the joined name must appear in the
        // legacy list or the supported list before the cloud is asked.
        String maybeName = HexStringJoiner.join(model, "-", serialNumber);
        if (!DeviceAddresses.containsName(maybeName, legacyPrinters) && !DeviceAddresses.containsName(maybeName, supportedPrinters)) {
            // 型号不支持
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertView(null, ResourceUtils.getString(R.string.dzp_printer_genuine_no_support_printer), ResourceUtils.getString(R.string.str_close), null, null, activity, AlertView.Style.Alert, null);
            showDialog(dialog);
            return;
        }

        // 防串温逻辑
        queryPrinterGenuine(maybeName);
    }

    public final void showGenuineInputDialog() {
        EditText etModel = new EditText(activity);
        ViewUtils.setupEditText(etModel, ResourceUtils.getString(R.string.dzp_printer_genuine_input_xinghao), null, false, true);

        EditText etSerialNumber = new EditText(activity);
        ViewUtils.setupEditText(etSerialNumber, ResourceUtils.getString(R.string.dzp_printer_genuine_input_sno), null, false, true);

        // The two fields are added as header views above the message. The confirm callback
        // captures both, so their text is read only when a button is pressed.
        dialog = new AlertView(ResourceUtils.getString(R.string.dzp_printer_genuine_fang_wei_title), ResourceUtils.getString(R.string.dzp_printer_genuine_fang_wei_message), ResourceUtils.getString(R.string.DzCommon_cancel), new String[]{ResourceUtils.getString(R.string.DzCommon_confirm)}, null, activity, AlertView.Style.Alert, (sender, which) -> onGenuineInputConfirm(etSerialNumber, etModel, sender, which));
        dialog.addHeaderView(etModel);
        dialog.addHeaderView(etSerialNumber);

        showDialog(dialog);
    }

    public final void queryPrinterGenuine(String model) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The joined model-and-serial name is sent as "sno".
        params.put("sno", model);
        try {
            // The base URL comes from preferences, with an empty default, followed by the
            // "/api/pinfo" path. Any exception while building the request is printed, and no
            // dialog changes.
            Request<String> request = NoHttp.createStringRequest(StringUtils.normalize(PreferenceUtils.getString(R.string.cloud_url, "")) + "/api/pinfo", RequestMethod.GET);
            RequestConfigurer.applyDefaultOptions(request, true);
            if (params.size() > 0) {
                request.add(params);
            }
            // The cache is skipped, so each check asks the server anew.
            request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);

            // what 是区别每个请求的标识
            NoHttp.getRequestQueueInstance().add(1, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Any status other than 200 is ignored, leaving the current dialog open.
                    if (response == null || response.responseCode() != 200) return;
                    try {
                        String result = response.get();
                        JSONObject jo = JSON.parseObject(result);
                        // A body without "statusCode" is ignored. A missing "resultInfo" counts as
                        // not genuine, and a present one counts as genuine.
                        if (jo == null || !jo.containsKey("statusCode")) return;
                        GenuineInfo pInfo = jo.getObject("resultInfo", GenuineInfo.class);

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        if (pInfo == null) {
                            // 提示打印机不是正品
                            dialog = new AlertView(null, ResourceUtils.getString(R.string.dzp_printer_genuine_wrong_printer), ResourceUtils.getString(R.string.str_close), null, null, activity, AlertView.Style.Alert, null);
                            showDialog(dialog);
                        } else {
                            // 提示正品打印机
                            dialog = new AlertView(null, ResourceUtils.getString(R.string.dzp_printer_genuine_right_printer), ResourceUtils.getString(R.string.str_close), null, null, activity, AlertView.Style.Alert, null);
                            showDialog(dialog);
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // A failed request only dismisses the showing dialog and gives no message.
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

    public final void showDialog(AlertView messageDialog) {
        // Inside the fragment's root view when the view exists; otherwise the alert shows itself.
        if (getView() != null)
            messageDialog.showIn((ViewGroup) getView().getRootView());
        else
            messageDialog.show();
    }

    public void registerListeners() {
        // All three handlers are added together here and removed together in unregisterListeners,
        // which onDestroy calls.
        DzPrinterManager.piCurrChanged.addHandler(currChangedHandler);
        DzPrinterManager.piOnDiscovery.addHandler(discoveryHandler);
        DzPrinterManager.piOnBondState.addHandler(bondStateHandler);
    }

    public void unregisterListeners() {
        DzPrinterManager.piCurrChanged.removeHandler(currChangedHandler);
        DzPrinterManager.piOnDiscovery.removeHandler(discoveryHandler);
        DzPrinterManager.piOnBondState.removeHandler(bondStateHandler);
    }

    /**
     * 延时开始自动搜索.
     *
     * @param delayTime 延时毫秒数，小于0时立即开始搜索
     */
    public final void startScanning(long delayTime) {
        // Arms a scan only from IDLE. SCAN_WAIT, an active search and STOPPED all return at once,
        // so repeated permission results within the delay do not stack.
        if (!isIdle()) return; // 正在搜索中，或正在等待延时搜索

        discoveryPhase = STATE_SCAN_WAIT;

        // Entering a new wait drops any pending savedPhase timer and resets savedPhase to IDLE, so
        // a later cancel returns to a re-armable state.
        stateResetTimer.cancel();
        savedPhase = STATE_IDLE;

        if (scanTimeoutTask != null) {
            if (listView != null) {
                listView.removeCallbacks(scanTimeoutTask);
            }
        }
        // Any earlier delayed start is removed before a new one is posted, so at most one
        // onScanTimeout is pending.
        scanTimeoutTask = null;
        // 延迟搜索
        if (delayTime >= 0) {
            // The delayed start is posted on listView. onScanTimeout starts discovery only if the
            // phase is still SCAN_WAIT when it runs.
            scanTimeoutTask = () -> onScanTimeout();
            if (listView != null) {
                listView.postDelayed(scanTimeoutTask, delayTime);
            }
        } else {// 如果延时小于0， 则立刻进行搜索
            // A negative delay skips the wait and starts automatic discovery at once, with the
            // savedPhase timer.
            startDiscovery(false);
        }
    }
}
