/*
 * Lists printers for the user to pick: the connected one first, then recently seen Bluetooth or
 * WiFi printers sorted by signal, or an error text explaining why none can be shown. Records
 * passed to onPrinterFound are stored by normalized name, marked as seen in selectionFlags, and
 * given a ClearNameTask that unmarks them after 7000 ms unless the printer is seen again.
 * refreshPrinterList rebuilds the whole item list from these maps and updates shared connectable
 * and signal flags on PrinterSessionState. connectState tracks whether a search runs; lifecycle
 * callbacks start, stop and reset it, and static wrappers expose members to outside classes.
 */
package com.syrovia.myshop.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import support.app.util.ObjectUtils;

import core.common.util.BitCountTable;
import core.common.util.DelayedTask;
import core.common.util.ForegroundActivityHelper;
import core.common.util.PermissionUtils;
import core.common.util.StringUtils;
import core.common.printer.PrinterInfo;
import core.common.mvvm.model.PrinterRssiComparator;
import core.common.list.PrinterSessionState;
import core.common.shop.view.activity.ClearScanRunnable;
import core.common.shop.view.activity.ConnectHandler;
import core.common.shop.view.activity.ConnectRunnable;
import core.common.shop.view.activity.ConnectedPrinterItem;
import core.common.shop.view.activity.PermissionCallback;
import core.common.shop.view.activity.ReconnectRunnable;
import core.common.shop.view.activity.ScanRunnable;
import core.common.shop.view.activity.SearchClickListener;
import core.common.shop.view.activity.SearchHandler;
import core.common.shop.view.activity.SearchedPrinterItem;
import core.common.shop.view.item.PrinterListItem;
import core.common.device.FeatureFlags;
import core.common.device.PrinterDiscovery.PrinterRecord;
import core.common.ui.DimenUtils;
import core.common.ui.MainThreadHandler;
import core.common.ui.PrinterListBaseActivity;
import core.common.ui.item.ErrorListItem;
import core.common.ui.item.ListItemHolder;
import core.common.ui.item.SpaceListItem;
import core.common.ui.item.TextListItem;

import com.syrovia.bluetooth.BluetoothUtils;
import com.syrovia.common.DzArrays;
import com.syrovia.manager.DzPrinterManager;
import com.syrovia.myshop.R;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.printer.IDzPrinter.PrinterAddress;
import com.syrovia.view.DzActivity;
import com.syrovia.view.DzListView;
import com.syrovia.view.DzListViewActivity;
import com.syrovia.view.ios.IOSTextView;
import com.syrovia.view.menu.ItemsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MYShopPrinterActivity extends PrinterListBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Both handlers use the main looper, so their messages arrive on the UI thread; connectHandler
     * stays on the manager's event bus for the activity's life, searchHandler is on dataEvents
     * only while a search runs.
     */
    @SuppressLint("HandlerLeak")
    public Handler connectHandler = new ConnectHandler(this, Looper.getMainLooper());
    @SuppressLint("HandlerLeak")
    public Handler searchHandler = new SearchHandler(this, Looper.getMainLooper());

    /**
     * Created in onPostCreate2 with a ScanRunnable; onStart2 creates one, with a
     * ClearScanRunnable, only if it is still null.
     */
    public DelayedTask scanTask = null;
    /**
     * 当前的打印机。
     */
    public PrinterInfo connectedPrinter = null;

    /**
     * Both maps are rebuilt on every refreshPrinterList with the same normalized-name keys; a name
     * present here means the printer is on screen, which onPrinterFound uses to choose between an
     * in-place update and a new entry.
     */
    public final Map<String, PrinterEntry> printerEntries = new HashMap<String, PrinterEntry>();
    public final Map<String, PrinterSession> printerItems = new HashMap<String, PrinterSession>();

    enum PrinterType {
        Connected, History, Bonded, Searched
    }

    class PrinterEntry {
        public final PrinterInfo printer;

        public PrinterEntry(PrinterInfo info, PrinterType type) {
            printer = info;
        }
    }

    public class PrinterSession extends PrinterSessionState {

        public PrinterSession(PrinterInfo printer) {
            super(printer, false);
        }
    }


    /**
     * 0 means no search is running; startSearch sets 2 when called with checkState and 1
     * otherwise, and resetScan sets it back to 0.
     */
    public int connectState = 0;
    /**
     * Counts names first added by onPrinterFound since the last startSearch.
     */
    public int newFoundCount = 0;
    /**
     * discoveredPrinters keeps every printer seen and is not cleared in this class, while
     * knownPrinters, which getRssi reads, is emptied at the start of each search;
     * printersByAddress is keyed by normalized MAC address.
     */
    public final Map<String, PrinterRecord> discoveredPrinters = new HashMap<String, PrinterRecord>();
    public final Map<String, PrinterRecord> knownPrinters = new HashMap<String, PrinterRecord>();
    public final Map<String, PrinterRecord> printersByAddress = new HashMap<String, PrinterRecord>();

    /**
     * One reusable ClearNameTask per normalized name, so rescheduling removes the same Runnable
     * before posting it again.
     */
    public final Map<String, ClearNameTask> pendingClearTasks = new HashMap<String, ClearNameTask>();

    /**
     * A name maps to 1 while its printer was seen within the clear delay and to 0 after its
     * ClearNameTask runs; refreshPrinterList lists discovered printers only when their flag is
     * non-zero.
     */
    public final Map<String, Integer> selectionFlags = new HashMap<String, Integer>();

    public MYShopPrinterActivity(DzActivity.ActivityListener listener) {
        super(listener);
    }

    /**
     * The static wrappers from here on take the activity as an argument and forward to its fields
     * or methods; several return the same listActivity under different names.
     */
    public static int setConnectState(MYShopPrinterActivity activity, int connectState) {
        activity.connectState = connectState;
        return connectState;
    }

    public static void stopSearch(MYShopPrinterActivity activity, boolean stopSearch, boolean stopTask, boolean clearScanner) {
        activity.resetScan(stopSearch, stopTask, clearScanner);
    }

    public static DzListViewActivity hostOf(MYShopPrinterActivity activity) {
        return activity.listActivity;
    }

    public static void disconnect(MYShopPrinterActivity activity) {
        activity.disconnectPrinter();
    }

    public static DelayedTask getScanTask(MYShopPrinterActivity activity) {
        return activity.scanTask;
    }

    public static Map<String, Integer> getSelectionFlags(MYShopPrinterActivity activity) {
        return activity.selectionFlags;
    }

    public static void refresh(MYShopPrinterActivity activity) {
        activity.refreshPrinterList();
    }

    public static DzListViewActivity listActivityOf(MYShopPrinterActivity activity) {
        return activity.listActivity;
    }

    public static DzListView getListView(MYShopPrinterActivity activity) {
        return activity.listView;
    }

    public static DzListViewActivity ownerOf(MYShopPrinterActivity activity) {
        return activity.listActivity;
    }

    public static void resetSelection(MYShopPrinterActivity activity) {
        activity.clearSelection();
    }

    public static int getConnectState(MYShopPrinterActivity activity) {
        return activity.connectState;
    }

    /**
     * 为仍标记为已搜索到的打印机重新安排清除任务。
     */
    public static void rescheduleSelected(MYShopPrinterActivity activity) {
        // Only entries still flagged 1 get a new clear task, which matters after resetScan removed
        // pending tasks without clearing flags; entries at 0 stay hidden.
        if (!DzArrays.isEmptyMap(activity.selectionFlags)) {
            Set<Map.Entry<String, Integer>> entries = activity.selectionFlags.entrySet();
            if (!DzArrays.isEmpty(entries)) {
                for (Map.Entry<String, Integer> entry : entries) {
                    if (entry != null) {
                        Integer value = entry.getValue();
                        if (value != null && 1 == value.intValue()) {
                            activity.scheduleClear(entry.getKey());
                        }
                    }
                }
            }
        }
    }

    public static Handler getSearchHandler(MYShopPrinterActivity activity) {
        return activity.searchHandler;
    }

    public static DzListViewActivity activityOf(MYShopPrinterActivity activity) {
        return activity.listActivity;
    }

    public static DzListViewActivity pageOf(MYShopPrinterActivity activity) {
        return activity.listActivity;
    }

    public static DzListViewActivity screenOf(MYShopPrinterActivity activity) {
        return activity.listActivity;
    }

    public static void beginSearch(MYShopPrinterActivity activity, boolean checkState, boolean stopConnect, boolean clearSelection) {
        activity.startSearch(checkState, stopConnect, clearSelection);
    }

    public static void handlePrinterFound(MYShopPrinterActivity activity, PrinterRecord record) {
        activity.onPrinterFound(record);
    }

    public static Integer rssiOf(MYShopPrinterActivity activity, String name) {
        return activity.getRssi(name);
    }

    public static void reload(MYShopPrinterActivity activity) {
        activity.refreshPrinterList();
    }

    public static void update(MYShopPrinterActivity activity) {
        activity.refreshPrinterList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows backed by a PrinterSession react; the connect is posted 50 ms later on the
        // list view instead of running inside the click callback.
        ListItemHolder holder = ListItemHolder.from(view);
        if (holder instanceof PrinterSession) {
            PrinterInfo printer = ((PrinterSession) holder).printer;
            listView.postDelayed(new ConnectRunnable(this, printer), 50);
        }
    }

    @Override
    public void onPostCreate2(DzActivity activity, Bundle savedInstanceState) {
        if (listener != null) listener.onPostCreate2(activity, savedInstanceState);
        // The search tab bar is inflated without a parent, and its tabLayout is moved into the
        // content's dynamicLayout, pinned to the bottom over the list.
        View layout = LayoutInflater.from(listActivity).inflate(R.layout.tabbar_printer_search, null);

        // 悬浮菜单布局
        RelativeLayout tabLayout = (RelativeLayout) layout.findViewById(R.id.tabLayout);

        // 底部悬浮菜单
        FrameLayout dynamicLayout = (FrameLayout) listActivity.getContentLayout().findViewById(R.id.dynamicLayout);

        // 容器 Layout 重叠悬浮在 ListView 布局之上
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 菜单悬浮在屏幕底部
        params.gravity = Gravity.BOTTOM;
        dynamicLayout.addView(tabLayout, params);

        IOSTextView searchIOSTextView = (IOSTextView) tabLayout.findViewById(R.id.search);
        searchIOSTextView.setOnClickListener(new SearchClickListener(this));
        listActivity.setPageTitle(Integer.valueOf(R.string.printer_title));
        listView.setOnItemClickListener(this);
        if (scanTask == null) {
            scanTask = new DelayedTask(new ScanRunnable(this));
        }
        refreshPrinterList();
        DzPrinterManager.eventBus.register(connectHandler);
    }

    @Override
    public void onStart2() {
        if (listener != null) listener.onStart2();
        // If onPostCreate2 already made the task, its runnable is cancelled and reposted with no
        // delay, so each start reruns it at once.
        if (scanTask == null) {
            scanTask = new DelayedTask(new ClearScanRunnable(this));
        }
        if (scanTask.runnable != null) {
            scanTask.cancel();
            scanTask.postDelayed(scanTask.runnable, 0);
        }

        refreshPrinterList();
        // 未打开定位服务，请求打开定位服务。
        if (!ObjectUtils.isLocationEnabled(listActivity)) {
            // Request code 0 ties the location prompt to onActivityResult2, which checks again;
            // when location is already on, a ReconnectRunnable is posted 100 ms later instead.
            ObjectUtils.requestLocationService(listActivity, 0, false);
        } else {
            listView.postDelayed(new ReconnectRunnable(this), 100);
        }
    }

    @Override
    public void onStop2() {
        // A running search is stopped and its pending clear tasks dropped, but selectionFlags are
        // kept, so flagged printers stay listed.
        if (scanTask != null) scanTask.cancel();
        if (0 != connectState) resetScan(true, true, false);
        if (listener != null) listener.onStop2();
    }

    @Override
    public void onDestroy2(DzActivity activity) {
        DzPrinterManager.eventBus.unregister(connectHandler);
        if (0 != connectState) resetScan(true, true, false);
        if (listener != null) listener.onDestroy2(activity);
    }

    @Override
    public void onResume2(DzActivity activity) {
        if (listener != null) listener.onResume2(activity);
        refreshPrinterList();
    }

    @Override
    public void onFinishOk(Activity activity, Object data) {
        // A PrinterInfo result is prepared and connected with the Manual cause after any running
        // search is stopped; other result data only reaches the listener.
        if (listener != null) listener.onFinishOk(activity, data);
        if (0 != connectState) resetScan(true, true, false);
        if (data instanceof PrinterInfo) {
            PrinterInfo p = (PrinterInfo) data;
            p.prepare();
            DzPrinterManager.connect(p, DzPrinterManager.DzConnectCause.Manual);
        }
    }

    @Override
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        if (listener != null) listener.onActivityResult2(activity, requestCode, resultCode, data);
        // Code 0 follows the location prompt and asks again while location stays off; code 1 skips
        // that check. Either way a search starts only if none is running, with stopConnect and
        // clearSelection both true.
        if (requestCode == 0) {
            if (!ObjectUtils.isLocationEnabled(listActivity)) {
                ObjectUtils.requestLocationService(listActivity, 0, false);
            } else if (0 == connectState) {
                startSearch(false, true, true);
            }
        } else if (requestCode == 1) {
            if (0 == connectState) {
                startSearch(false, true, true);
            }
        }
    }

    public static void start(Context context, DzActivity.ActivityListener activityListener) {
        DzListViewActivity.show(context, new MYShopPrinterActivity(activityListener));
    }

    @SuppressLint("NewApi")
    public final void refreshPrinterList() {
        // State ordinals 0 and 5 show no connected printer; any other state takes the manager's
        // current printer.
        switch (DzPrinterManager.getPrinterState().ordinal()) {
            case 0:
            case 5:
                connectedPrinter = null;
                break;
            default:
                connectedPrinter = DzPrinterManager.getCurrentPrinter();
                break;
        }

        // 清空打印机选择列表
        printerEntries.clear();
        // Clearing both maps first means a printer whose flag dropped to 0 leaves the list and the
        // input of updateConnectState.
        printerItems.clear();

        ItemsBuilder items = new ItemsBuilder();
        // The connected printer goes in first under its normalized name, so a search result with
        // the same name is skipped below and appears once.
        if (connectedPrinter != null) {
            String key = StringUtils.normalize(connectedPrinter.mDeviceName);
            printerEntries.put(key, new PrinterEntry(connectedPrinter, PrinterType.Connected));
            PrinterSession item = new PrinterSession(connectedPrinter);
            printerItems.put(key, item);
        }

        ArrayList<PrinterListItem> searchedItems = new ArrayList<PrinterListItem>();
        Collection<PrinterRecord> printerRecords = discoveredPrinters.values();
        List<PrinterRecord> listPrinters = new LinkedList<PrinterRecord>();
        if (!DzArrays.isEmpty(printerRecords)) {
            listPrinters.addAll(printerRecords);
            // Only two or more records are sorted, using PrinterRssiComparator.
            if (DzArrays.size(listPrinters) > 1) {
                Collections.sort(listPrinters, new PrinterRssiComparator());
            }
        }
        for (PrinterAddress printer : listPrinters) {
            PrinterInfo item = new PrinterInfo(printer);
            String key = StringUtils.normalize(printer.shownName);
            if (printerItems.containsKey(key)) continue;
            // A missing flag defaults to 0. Example: a printer seen at 0 s and again at 5 s has
            // its clear reposted for 12 s; if not seen by then its flag becomes 0 and the
            // ClearNameTask's refresh drops it.
            Integer flag = DzArrays.get(selectionFlags, key, Integer.valueOf(0));
            if (flag != null && 0 != flag) {
                PrinterSession session = new PrinterSession(item);
                searchedItems.add(new SearchedPrinterItem(this, item));
                printerEntries.put(key, new PrinterEntry(item, PrinterType.Searched));
                printerItems.put(key, session);
            }
        }
        items.add(new SpaceListItem(16));

        if (connectedPrinter != null) {
            ConnectedPrinterItem checkedPrinterItem = new ConnectedPrinterItem(this, connectedPrinter);
            items.add(checkedPrinterItem);
            items.itemList.add(new SpaceListItem(16));
        }

        // Only the first failing check shows an error row, in this order: Bluetooth off, Bluetooth
        // permissions missing, location off, location permissions missing, then an empty-search
        // notice when nothing is connected. A connected printer with no search results gets no
        // error row.
        if (searchedItems.size() > 0) {
            for (PrinterListItem item : searchedItems) {
                items.itemList.add(item);
                items.itemList.add(new SpaceListItem(16));
            }
        } else if (!BluetoothUtils.isAdapterEnabled()) {
            ErrorListItem errItem = new ErrorListItem(DimenUtils.getString(R.string.printer_error_not_open_bluetooth), false);
            errItem.setTextColor(R.color.iOS_image_red);
            errItem.setTextSize(R.dimen.textsize_larger);
            items.itemList.add(errItem);

            addErrorFooter(items);
        } else if (!PermissionUtils.hasPermissions(listActivity, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN})) {
            ErrorListItem errItem = new ErrorListItem(DimenUtils.getString(R.string.printer_error_miss_bluetooth_permission), false);
            errItem.setTextColor(R.color.iOS_image_red);
            errItem.setTextSize(R.dimen.textsize_larger);
            items.itemList.add(errItem);

            addErrorFooter(items);
        } else if (!ObjectUtils.isLocationEnabled(listActivity)) {
            ErrorListItem errItem = new ErrorListItem(DimenUtils.getString(R.string.printer_error_not_open_location), false);
            errItem.setTextColor(R.color.iOS_image_red);
            errItem.setTextSize(R.dimen.textsize_larger);
            items.itemList.add(errItem);

            addErrorFooter(items);
        } else if (!PermissionUtils.hasPermissions(listActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            ErrorListItem errItem = new ErrorListItem(DimenUtils.getString(R.string.printer_error_miss_location_permission), false);
            errItem.setTextColor(R.color.iOS_image_red);
            errItem.setTextSize(R.dimen.textsize_larger);
            items.itemList.add(errItem);

            addErrorFooter(items);
        } else if (null == connectedPrinter) {
            ErrorListItem errItem = new ErrorListItem(DimenUtils.getString(R.string.printer_error_search_empty), false);
            errItem.setTextColor(R.color.black);
            errItem.setTextSize(R.dimen.textsize_larger);
            items.itemList.add(errItem);

            addErrorFooter(items);
        }

        // updateConnectState then recomputes the shared PrinterSessionState flags from the entries
        // just stored.
        setItems(items);

        updateConnectState();
    }

    public final void addErrorFooter(ItemsBuilder items) {
        // Appends a zero-height spacer and a gray footer text; color and size are written directly
        // and refresh is called only when a value differed.
        items.itemList.add(new SpaceListItem(0));

        TextListItem offItem = new TextListItem(DimenUtils.getString(R.string.printer_error_footer), false);
        if (offItem.textColor != R.color.gray) {
            offItem.textColor = R.color.gray;
            offItem.refresh();
        }
        if (offItem.textSize != R.dimen.textsize_normal) {
            offItem.textSize = R.dimen.textsize_normal;
            offItem.refresh();
        }
        items.itemList.add(offItem);
    }

    public final boolean updateConnectState() {
        boolean changed = false;
        // Each address type sets one bit, so duplicates of a type add nothing. Example: entries of
        // types 16 and 20 give 0x03, and the table value at index 3 decides hasConnectable; two
        // entries of type 16 give only 0x01.
        byte types = 0;
        for (PrinterEntry pe : printerEntries.values()) {
            switch (pe.printer.mDeviceAddrType) {
                case 16:
                    types |= 0x01;
                    break;
                case 20:
                    types |= 0x02;
                    break;
                case 31:
                    types |= 0x04;
                    break;
                case 240:
                    types |= 0x40;
                    break;
                default:
                    break;
            }
        }
        // hasConnectable needs the table value for the mask to be at least 2; it is static on
        // PrinterSessionState, so every session sees the change.
        boolean bHasConnectable = (BitCountTable.bitCounts[types & 0xFF] >= 2);
        if (PrinterSessionState.hasConnectable != bHasConnectable) {
            PrinterSessionState.hasConnectable = bHasConnectable;
            changed = true;
        }
        // hasSignal is cleared and set again if any listed entry's known RSSI maps to a signal
        // level of 0 or more; the method returns true when either static flag changed.
        boolean hadValid = PrinterSessionState.hasSignal;
        PrinterSessionState.hasSignal = false;
        for (PrinterEntry pe : printerEntries.values()) {
            Integer rssi = getRssi(pe.printer.mDeviceName);
            if (PrinterRecord.toSignalLevel(rssi) >= 0) {
                PrinterSessionState.hasSignal = true;
                break;
            }
        }
        if (hadValid != PrinterSessionState.hasSignal) {
            changed = true;
        }
        return changed;
    }

    /**
     * 获取指定名字的打印机的信号等级。
     *
     * @param name 打印机名称。
     * @return 返回已扫描到的信号等级，如果未扫描到，则返回 null。
     */
    public final Integer getRssi(String name) {
        // Reads knownPrinters, which startSearch empties, so a name not seen since the latest
        // search yields null.
        PrinterRecord printerRecord = knownPrinters.get(StringUtils.normalize(name));
        return null == printerRecord ? null : printerRecord.rssi;
    }

    @SuppressLint("NewApi")
    public final void onPrinterFound(PrinterRecord associate) {
        if (null == associate) return;
        PrinterRecord printerRecord;
        // WiFi records are kept as they are; Bluetooth records are rebuilt with a type chosen from
        // the name: ordinals 1 and 2 give SPP, 3 gives BLE, 4 gives DUAL, and any other drops the
        // record.
        if (associate.addressType == IDzPrinter.AddressType.WiFi) {
            printerRecord = associate;
        } else {
            switch (BluetoothUtils.getPrinterType(associate.shownName).ordinal()) {
                case 1:
                case 2:
                    printerRecord = new PrinterRecord(associate, IDzPrinter.AddressType.SPP);
                    break;
                case 3:
                    printerRecord = new PrinterRecord(associate, IDzPrinter.AddressType.BLE);
                    break;
                case 4:
                    printerRecord = new PrinterRecord(associate, IDzPrinter.AddressType.DUAL);
                    break;
                default:
                    return;
            }
        }
        final String name = StringUtils.normalize(associate.shownName);
        // Each accepted record marks its name as seen and restarts its clear delay, so a printer
        // that keeps advertising stays listed.
        DzArrays.put(selectionFlags, name, Integer.valueOf(1));
        scheduleClear(name);
        // A listed name is updated in place; an unlisted one is stored as new, counted in
        // newFoundCount, and always triggers a full refresh.
        if (printerEntries.containsKey(name)) {
            PrinterRecord old = knownPrinters.get(name);
            // A BLE sighting of a printer already known through another address type keeps the old
            // record and takes only the new RSSI, falling back to the last known one; getRssi
            // still reads the old record here because knownPrinters is written below.
            if ((printerRecord.resolvedType == IDzPrinter.AddressType.BLE) && (null != old) && (old.resolvedType != IDzPrinter.AddressType.BLE)) {
                Integer rssi = associate.rssi;
                if (rssi == null) {
                    rssi = getRssi(printerRecord.shownName);
                }
                printerRecord = new PrinterRecord(old, rssi);
            } else if (null == printerRecord.rssi) {
                Integer rssi = getRssi(printerRecord.shownName);
                if (null != rssi) {
                    printerRecord = new PrinterRecord(printerRecord, printerRecord.resolvedType, rssi);
                }
            }
            // discoveredPrinters is overwritten only for names already in it; the connected
            // printer can be listed without being there.
            if (discoveredPrinters.containsKey(name)) {
                discoveredPrinters.put(name, printerRecord);
            }
            knownPrinters.put(name, printerRecord);
            printersByAddress.put(StringUtils.normalize(printerRecord.macAddress), printerRecord);
            // An unchanged record returns here without any redraw.
            if (printerRecord.sameAs(old, true)) return;
            // A full rebuild happens when the shared flags change, the name had no earlier record,
            // or the signal level differs; otherwise only that row refreshes, and it exists
            // because printerEntries and printerItems share keys.
            if (updateConnectState() || null == old || !ObjectUtils.equal(Integer.valueOf(associate.getSignalLevel()), Integer.valueOf(old.getSignalLevel()))) {
                refreshPrinterList();
            } else {
                Objects.requireNonNull(printerItems.get(name)).refresh();
            }
        } else {
            ++newFoundCount;
            discoveredPrinters.put(name, printerRecord);
            knownPrinters.put(name, printerRecord);
            printersByAddress.put(StringUtils.normalize(printerRecord.macAddress), printerRecord);
            refreshPrinterList();
        }
    }

    /**
     * 断开打印机。
     */
    public final void disconnectPrinter() {
        // Only the Connected and Connected2 states lead to a disconnect; other states do nothing.
        if (DzPrinterManager.getPrinterState() == IDzPrinter.PrinterState.Connected
                || DzPrinterManager.getPrinterState() == IDzPrinter.PrinterState.Connected2) {
            ((FeatureFlags) FeatureFlags.getInstance()).disconnect();
        }
    }

    public final void startSearch(boolean checkState, boolean stopConnect, boolean clearSelection) {
        PrinterInfo printerInfo = DzPrinterManager.getCurrentPrinter();
        // Returns without change while the current printer is connecting or a search is already
        // running.
        if ((printerInfo != null && DzPrinterManager.getPrinterState() == IDzPrinter.PrinterState.Connecting) || connectState != 0)
            return;
        connectState = checkState ? 2 : 1;
        // The state and searchHandler are set before permissions are requested, knownPrinters is
        // emptied so earlier RSSI values are not reused, and the list is redrawn before
        // PermissionCallback receives clearSelection and stopConnect.
        DzPrinterManager.dataEvents.register(searchHandler);
        if (checkState) ForegroundActivityHelper.getInstance().attach(listActivity);
        newFoundCount = 0;
        // 清空已扫描到的数据。
        knownPrinters.clear();
        refreshPrinterList();
        PermissionUtils.requestPermissions(listActivity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new PermissionCallback(this, clearSelection, stopConnect));
    }

    /**
     * 停止搜索并刷新列表。
     *
     * @param stopSearch   是否停止搜索。
     * @param stopTask     是否取消待执行的清除任务。
     * @param clearScanner 是否清除原先已搜索到的打印机信息。
     */
    public final void resetScan(boolean stopSearch, boolean stopTask, boolean clearScanner) {
        // 停止蓝牙扫描
        if (stopSearch) {
            ((FeatureFlags) FeatureFlags.getInstance()).stopScan(131072);
        }
        // Stopping the scan follows the flag, but unregistering searchHandler, setting
        // connectState to 0 and the final redraw always happen.
        DzPrinterManager.dataEvents.unregister(searchHandler);
        connectState = 0;
        if (clearScanner) clearSelection();
        // Removing tasks without clearing flags leaves their printers flagged 1 and shown until
        // rescheduleSelected posts new tasks or the flags are cleared.
        if (stopTask) {
            // 停止显示
            Collection<ClearNameTask> tasks = pendingClearTasks.values();
            if (!DzArrays.isEmpty(tasks)) {
                for (ClearNameTask task : tasks) {
                    if (task != null) MainThreadHandler.get().removeCallbacks(task);
                }
            }
            if (pendingClearTasks != null) pendingClearTasks.clear();
        }
        refreshPrinterList();
    }

    public final void clearSelection() {
        if (selectionFlags != null) selectionFlags.clear();
    }

    /**
     * Null names are ignored; an existing task is reused, removed and posted again, so repeated
     * sightings push the clear 7000 ms later each time instead of stacking tasks.
     */
    public final void scheduleClear(String name) {
        if (null == name) return;
        ClearNameTask clearTask = DzArrays.get(pendingClearTasks, name, null);
        if (clearTask == null) {
            clearTask = new ClearNameTask(name);
            DzArrays.put(pendingClearTasks, name, clearTask);
        }
        MainThreadHandler.get().removeCallbacks(clearTask);
        MainThreadHandler.get().postDelayed(clearTask, 7000L);
    }


    /**
     * Runs on the main handler after the clear delay; it sets the flag to 0 instead of removing it
     * and stays in pendingClearTasks for reuse.
     */
    private class ClearNameTask implements Runnable {
        public final String name;

        public ClearNameTask(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            if (name == null) return;
            DzArrays.put(selectionFlags, name, Integer.valueOf(0));
            refreshPrinterList();
        }
    }
}
