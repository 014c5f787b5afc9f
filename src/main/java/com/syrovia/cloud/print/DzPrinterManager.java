/*
 * Keeps one app-wide current printer and its connection state in static fields, and turns every
 * callback of the shared PrinterManager driver into messages on static EventChannels that UI code
 * listens to. init installs the driver listener. That listener updates the current printer from
 * state and parameter callbacks, tracks scan results in a name-keyed map, and forwards print,
 * send-data, bond and adapter events. The setCurrPrinter overloads and setCurrPrinterState hold
 * the class lock while they change the current printer or state, show toasts, and send the
 * WhatCurr* codes. A listener on piCurrChanged groups bursts of changes into one save of the
 * printer info 100 ms later. clean resets channels, handler and state, and init calls it first, so
 * calling init again drops the previous listeners; fini also quits the driver.
 */
package com.syrovia.cloud.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.EventChannel;
import com.syrovia.common.IntValue;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.printer.PrinterApi.BluetoothEvent;
import com.syrovia.printer.PrinterApi.ConnectionState;
import com.syrovia.printer.PrinterApi.ConnectionType;
import com.syrovia.printer.PrinterApi.NfcDeviceInfo;
import com.syrovia.printer.PrinterApi.PrintData;
import com.syrovia.printer.PrinterApi.PrintStage;
import com.syrovia.printer.PrinterApi.PrinterAddress;
import com.syrovia.printer.PrinterApi.PrinterStatus;
import com.syrovia.printer.PrinterApi.Printers;
import com.syrovia.printer.PrinterApi.TaskEvent;
import com.syrovia.printer.PrinterDriver.DiscoveredAddress;
import com.syrovia.printer.PrinterDriver.PrinterListener;
import com.syrovia.printer.PrinterDriver.PrinterParam;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import printer.ble.DeviceAddresses;
import app.consumable.CommandBuffer.BufferChain;
import app.consumable.ConsumableInfo2;
import com.syrovia.view.alertView.view.AlertView;
import lifecycle.ManagerLifecycle;
import ui.R;

/**
 * 打印机助手类。
 */
public abstract class DzPrinterManager implements ManagerLifecycle {
    public static final Logger Log = Logger.getLogger("DzPrinterManager");

    /**
     * Read afresh for each repeated scan result in onPrinterDiscoveried, and public so it can be
     * tuned at runtime. The comparison is strictly greater-than, so a difference of exactly 15
     * does not refresh the list, while 16 does.
     */
    public static int bleRSSISensitivity = 15;    // 蓝牙扫描结果刷新灵敏度：相邻两次扫描的结果信号强度绝对值差值大于该值刷新终端列表
    /**
     * Holds the last reported scan result per shownName, so a device seen again is only
     * re-announced when its signal changed enough. It is cleared when a scan starts. An entry is
     * removed on scan Timeout and when the matching current printer reports Disconnected.
     */
    private static Map<String, DiscoveredAddress> mPrinterMap = new HashMap<>();
    // 共有属性：当前打印机变化
    public static final EventChannel piCurrChanged = new EventChannel();
    /**
     * Carries the WhatPrint* codes from onPrintProgress. StartCopy, DataEnded and Success carry an
     * int argument, and Failed carries the PrinterStatus object.
     */
    public static final EventChannel piPrintProgress = new EventChannel();
    // 共有属性：打印机参数变化
    public static final EventChannel piParamChanged = new EventChannel();
    /**
     * piParamChanged is sent two payload classes from init: PrinterParamChangedArgs for parameter
     * changes and SetParamProgressArgs for set-parameter progress.
     */
    public static final int WhatPrinterParamChanged = 61;
    public static final int WhatSetParamProgress = 62;

    // 共有属性：打印机耗材信息变化
    public static final EventChannel piManuInfoChanged = new EventChannel();
    /**
     * Shares the value 81 with WhatDeviceDiscoveryStart, but the two codes are sent on different
     * channels (piManuInfoChanged and piOnDiscovery), so a receiver must know which channel it
     * listens to. The payload is the ConsumableInfo2 from the driver.
     */
    public static final int WhatPrinterManuInfoChanged = 81;

    // 共有属性：发送数据标志
    public static final EventChannel piSendData = new EventChannel();
    /**
     * onSendDataProgress maps Start to 71 and both Success and Success2 to 72. Every other
     * TaskEvent maps to 73, with the TaskEvent itself as payload.
     */
    public static final int WhatSendDataStart = 71;
    public static final int WhatSendDataSuccess = 72;
    public static final int WhatSendDataFailed = 73;

    /**
     * Payload by code: 80 carries the NfcDeviceInfo, 82 and 85 carry a DiscoveredAddress (a plain
     * address is wrapped first), 84 carries the TaskEvent, and 81 and 83 carry nothing.
     */
    public static final EventChannel piOnDiscovery = new EventChannel();
    public static final int WhatNfcPrinterDiscovery = 80;
    public static final int WhatDeviceDiscoveryStart = 81;
    public static final int WhatDeviceDiscoveryDiscoveried = 82;
    public static final int WhatDeviceDiscoverySuccess = 83;
    public static final int WhatDeviceDiscoveryFailed = 84;
    public static final int WhatDeviceDiscoveryDisappeared = 85;

    /**
     * Bond codes are sent without payload from onProgressInfo, each together with a toast that
     * names the printer when the argument allows it.
     */
    public static final EventChannel piOnBondState = new EventChannel();
    public static final int WhatDeviceBonding = 91;
    public static final int WhatDeviceBonded = 92;
    public static final int WhatDeviceUnbonded = 93;

    // 当前打印机的状态变化
    public static final int WhatCurrPrinterStateChanged = 12;
    /**
     * WhatCurrPrinterChanged carries the new current printer, which may be null.
     * WhatCurrPrinterStateChanged and WhatCurrPrinterConnectedOK carry the old and new state
     * ordinals as two ints plus the printer.
     */
    public static final int WhatCurrPrinterChanged = 11;
    // 当前打印机的参数变化
    public static final int WhatCurrPrinterParamChanged = 13;
    // 当前打印机已连接时再次收到连接成功的通知
    public static final int WhatCurrPrinterConnectedOK = 15;

    /**
     * Sent on piPrintProgress in the order the driver reports stages. Connected has no payload.
     */
    public static final int WhatPrintConnected = 21;
    public static final int WhatPrintStartCopy = 22;
    public static final int WhatPrintDataEnded = 23;
    public static final int WhatPrintSuccess = 24;
    public static final int WhatPrintFailed = 25;


    /**
     * 共有属性：连接原因
     */
    public static enum DzConnectCause {
        /**
         * Auto is the cause used by connectLastPrinter. In setCurrPrinterState it suppresses the
         * toast for state changes that neither enter nor leave the connected description, e.g.
         * Disconnected to Connecting. Manual is the initial value and the cause used by the
         * one-argument setCurrPrinter.
         */
        Auto,
        Manual,
        Refresh,
    }

    // 共有属性：当前连接请求
    static DzConnectCause sConnectCause = DzConnectCause.Manual;
    // 共有属性：当前打印机
    static DzPrinterInfo sCurrPrinter = null;
    // 共有属性：当前打印机状态
    static ConnectionState sCurrPrtState = ConnectionState.Disconnected;

    /**
     * Created by clean with new Handler(), so it is bound to the looper of the thread that calls
     * clean or init. post and postDelayed depend on clean having run at least once.
     */
    protected static Handler sHandler;

    /**
     * 初始化。
     *
     * @param activity    当前的 Activity 对象
     * @param initCommand 打印机的初始化命令字符串
     */
    public static void init(Activity activity, String initCommand) {
        // Runs first so that the listeners of any earlier init are removed and the current printer
        // is reset before the new driver listener and save listener are registered.
        clean();
        DzPrinterInfo.init(activity, initCommand);

        // All driver events reach the app through this one listener. Each callback turns them into
        // current-printer updates or channel messages.
        PrinterManager.getInstance().initialize(activity, new PrinterListener() {
            @Override
            public void onStateChange(PrinterAddress address, ConnectionState state) {
                // A callback belongs to the current printer when its shownName matches mDeviceName
                // by StringUtils.equalsName. A Disconnected callback for any other printer is
                // ignored.
                DzPrinterInfo info = getCurrPrinter();
                if ((info != null) && (address != null) && StringUtils.equalsName(address.shownName, info.mDeviceName)) {
                    // Dropping the scan entry makes the next scan report this device as newly
                    // discovered.
                    if (state == ConnectionState.Disconnected)
                        mPrinterMap.remove(address.shownName);
                    setCurrPrinterState(state);
                } else if (state != ConnectionState.Disconnected) {
                    // Example: the driver connects to printer P1 while P2 is current. A new info
                    // for P1 is built with the connect time set to now and the driver's current
                    // parameters applied, and setCurrPrinter(info, state) then replaces P2.
                    info = createPrinterInfo(address, PrinterManager.getInstance().getPrinterParam());
                    setCurrPrinter(info, state);
                }
            }

            @Override
            public void onPrinterParamChanged(PrinterAddress address, PrinterParam oldParam, PrinterParam newParam) {
                DzPrinterInfo info = getCurrPrinter();
                if ((info != null) && (address != null) && StringUtils.equalsName(address.shownName, info.mDeviceName)) {
                    // Takes the same class lock that guards setCurrPrinter and setCurrPrinterState
                    // while the current info's fields are changed. WhatCurrPrinterParamChanged is
                    // sent only when a field actually changed, which also starts the delayed save.
                    synchronized (DzPrinterManager.class) {
                        if (applyParamToPrinterInfo(newParam, info))
                            piCurrChanged.send(DzPrinterManager.WhatCurrPrinterParamChanged, info);
                    }
                }
                // Sent for every parameter change, whether or not the address matches the current
                // printer.
                piParamChanged.send(new PrinterParamChangedArgs(address, oldParam, newParam));
            }

            @Override
            public void onBondProgress(PrinterAddress address, TaskEvent progress) {
            }

            @Override
            public void onSetParamProgress(PrinterAddress address, TaskEvent progress) {
                piParamChanged.send(new SetParamProgressArgs(address, progress));
            }

            @Override
            public void onPrintProgress(PrinterAddress address, PrintData data, PrintStage stage, Object arg) {
                // Any stage other than Failed counts as proof that the link is up. For the current
                // printer this goes through setCurrPrinterState, which sends nothing if the state
                // is already Connected. For any other printer it becomes the new current printer.
                if (stage != PrintStage.Failed)
                    onStateChange(address, ConnectionState.Connected);
                switch (stage) {
                    case Connected:
                        piPrintProgress.send(DzPrinterManager.WhatPrintConnected);
                        break;
                    case StartCopy:
                        // The payload is checked with instanceof; a stage whose argument has an
                        // unexpected type sends no message at all.
                        if (arg instanceof Integer)
                            piPrintProgress.sendInt(DzPrinterManager.WhatPrintStartCopy, (Integer) arg);
                        break;
                    case DataEnded:
                        if (arg instanceof Integer)
                            piPrintProgress.sendInt(DzPrinterManager.WhatPrintDataEnded, (Integer) arg);
                        break;
                    case Success:
                        if (arg instanceof Integer)
                            piPrintProgress.sendInt(DzPrinterManager.WhatPrintSuccess, (Integer) arg);
                        break;
                    case Failed:
                        if (arg instanceof PrinterStatus)
                            piPrintProgress.send(DzPrinterManager.WhatPrintFailed, arg);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onSendDataProgress(BufferChain chain, TaskEvent progress) {
                switch (progress) {
                    case Start:
                        piSendData.send(DzPrinterManager.WhatSendDataStart);
                        break;
                    case Success:
                    case Success2:
                        piSendData.send(DzPrinterManager.WhatSendDataSuccess);
                        break;
                    default:
                        piSendData.send(DzPrinterManager.WhatSendDataFailed, progress);
                        break;
                }
            }

            // 扫描打印机设备
            @Override
            public void onPrinterDiscovery(PrinterAddress address, Object arg) {
                //扫描到nfc设备
                if (arg instanceof NfcDeviceInfo) {
                    // An NFC discovery starts the connection at once, before listeners hear of it,
                    // instead of waiting for a user choice.
                    PrinterManager.getInstance().connectTo(address);
                    piOnDiscovery.send(DzPrinterManager.WhatNfcPrinterDiscovery, arg);
                } else if (arg instanceof TaskEvent) {
                    switch ((TaskEvent) arg) {
                        case Start:
                            // Clearing at scan start makes every device of the new scan pass the
                            // "new device" branch of onPrinterDiscoveried and be announced once.
                            mPrinterMap.clear();
                            piOnDiscovery.send(DzPrinterManager.WhatDeviceDiscoveryStart);
                            break;
                        case Success:
                        case Success2:
                            piOnDiscovery.send(DzPrinterManager.WhatDeviceDiscoverySuccess);
                            break;
                        case Info:
                            // Plain addresses are wrapped so that map values and message payloads
                            // are always DiscoveredAddress.
                            if (address instanceof DiscoveredAddress)
                                onPrinterDiscoveried((DiscoveredAddress) address);
                            else
                                onPrinterDiscoveried(new DiscoveredAddress(address));
                            break;
                        case Timeout:
                            // Reads address.shownName, so a Timeout event needs a non-null
                            // address.
                            mPrinterMap.remove(address.shownName);
                            if (address instanceof DiscoveredAddress) {
                                piOnDiscovery.send(DzPrinterManager.WhatDeviceDiscoveryDisappeared, address);
                            } else {
                                piOnDiscovery.send(DzPrinterManager.WhatDeviceDiscoveryDisappeared,
                                        new DiscoveredAddress(address));
                            }
                            break;
                        default:
                            // Every other TaskEvent, including ones added later, is reported as a
                            // discovery failure with the event as payload.
                            piOnDiscovery.send(DzPrinterManager.WhatDeviceDiscoveryFailed, arg);
                            break;
                    }
                }
            }

            @Override
            public void onProgressInfo(BluetoothEvent event, Object arg) {
                switch (event) {
                    case AdapterEnabling:
                        ToastUtils.showToastRes(R.string.DzDataController_progress_info_enabling);
                        break;
                    case AdapterEnabled:
                        ToastUtils.showToastRes(R.string.DzDataController_progress_info_enabled);
                        // Once the adapter is back on and the driver is not Connected, the last
                        // saved printer is reconnected using the activity captured by init.
                        ConnectionState connState = PrinterManager.getInstance().getState();
                        if (connState != ConnectionState.Connected) {
                            connectLastPrinter(activity);
                        }
                        break;
                    case AdapterDisabled:
                        ToastUtils.showToastRes(R.string.DzDataController_progress_info_disabled);
                        break;
                    case DeviceBonding:
                        piOnBondState.send(DzPrinterManager.WhatDeviceBonding);
                        // The toast text is the resource string, followed by the printer name on a
                        // new line when arg is a PrinterAddress or DzPrinterInfo with a name.
                        ToastUtils.showTextNoContext(appendPrinterAddressInfoToMessage(R.string.DzDataController_progress_info_bonding, arg));
                        break;
                    case DeviceBonded:
                        piOnBondState.send(DzPrinterManager.WhatDeviceBonded);
                        ToastUtils.showTextNoContext(appendPrinterAddressInfoToMessage(R.string.DzDataController_progress_info_bonded, arg));
                        break;
                    case DeviceUnbonded:
                        piOnBondState.send(DzPrinterManager.WhatDeviceUnbonded);
                        ToastUtils.showTextNoContext(appendPrinterAddressInfoToMessage(R.string.DzDataController_progress_info_unbonded, arg));
                        break;
                    case DeviceLocateWrong:
                        // The dialog is built in a Runnable posted to the main handler, so it is
                        // created on the main thread whatever thread delivered the callback.
                        HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertView(
                                        null,
                                        ResourceUtils.getString(R.string.DzDataController_printer_wrong_area_tip_content),
                                        ResourceUtils.getString(R.string.str_close), null,
                                        null, AppContext.getContext(), AlertView.Style.Alert, null).show();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPrinterManuInfoChanged(PrinterAddress address, ConsumableInfo2 info) {
                piManuInfoChanged.send(DzPrinterManager.WhatPrinterManuInfoChanged, info);
            }

        });

        // 当前打印机或其参数变化后延迟保存打印机信息
        piCurrChanged.addListener(HandlerUtils.createLooperHandler(new Handler.Callback() {
            // These two fields make one save cover a whole burst of messages. The flag marks that
            // a save is already scheduled, and the info keeps the newest payload seen.
            boolean requestSavePrinterInfo = false;
            DzPrinterInfo lastSavePrinterInfo;

            @Override
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case DzPrinterManager.WhatCurrPrinterChanged:
                    case DzPrinterManager.WhatCurrPrinterParamChanged: {
                        if (msg.obj instanceof DzPrinterInfo)
                            lastSavePrinterInfo = (DzPrinterInfo) msg.obj;
                        if (!requestSavePrinterInfo) {
                            requestSavePrinterInfo = true;
                            // Example: a change at t=0 schedules a save for t=100 ms. Messages
                            // arriving before then only replace lastSavePrinterInfo. At t=100 a
                            // single save runs and both fields are reset, so the next change
                            // schedules a new one.
                            HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The current printer is preferred so the save reflects its
                                    // latest fields. The last payload is used only when the
                                    // current printer has since become null, e.g. after a switch
                                    // to no printer.
                                    DzPrinterInfo info = getCurrPrinter();
                                    if (info == null)
                                        info = lastSavePrinterInfo;
                                    if (info != null) {
                                        if (Log.isDebugEnabled())
                                            Log.debug("", "DzPrinterManager save current printer info: %s", info);
                                        info.savePrinterInfo();
                                    }
                                    requestSavePrinterInfo = false;
                                    lastSavePrinterInfo = null;
                                }
                            }, 100);
                        }
                        break;
                    }
                }
                // Returns true for every message, including codes it does not handle.
                return true;
            }
        }));
    }

    /**
     * 在资源字符串后追加打印机的显示名称
     *
     * @param name 字符串资源 ID
     * @param arg  打印机地址或打印机信息
     * @return 拼接后的消息
     */
    public static String appendPrinterAddressInfoToMessage(int name, Object arg) {
        // Example: the bonding text with a printer named P1 gives the text, a newline, then P1. A
        // null or empty name, or an arg of any other type, returns the resource text alone.
        String msg = ResourceUtils.getString(name);
        String shownName = null;
        if (arg instanceof PrinterAddress)
            shownName = ((PrinterAddress) arg).shownName;
        else if (arg instanceof DzPrinterInfo)
            shownName = ((DzPrinterInfo) arg).getShownName();
        if (!TextUtils.isEmpty(shownName)) {
            return msg + "\n" + shownName;
        } else {
            return msg;
        }
    }

    // 清理状态并退出打印机管理器
    public static void fini() {
        // clean runs before quit, so listeners are gone and the current printer is reset before
        // the driver stops.
        clean();
        PrinterManager.getInstance().quit();
    }

    public static void clean() {
        // Clearing removes every listener, including the save listener added by init, so nothing
        // is saved until init runs again.
        piCurrChanged.clear();
        piPrintProgress.clear();
        piParamChanged.clear();
        piSendData.clear();
        piOnDiscovery.clear();
        piOnBondState.clear();

        sHandler = new Handler();

        // If a printer was connected this shows the disconnected toast and sends
        // WhatCurrPrinterChanged with null. With no current printer it does nothing.
        setCurrPrinter(null, ConnectionState.Disconnected);
    }

    /**
     * 共有函数：执行一个操作
     *
     * @param run 待执行的 Runnable 对象
     * @return 是否调用成功
     */
    public static boolean post(Runnable run) {
        // Runs on the looper that sHandler was created on in clean. It returns the Handler's
        // result.
        return sHandler.post(run);
    }

    /**
     * 共有函数：延迟执行一个操作
     *
     * @param run         待执行的 Runnable 对象
     * @param delayMillis 延迟的毫秒数
     * @return 是否调用成功
     * @see Handler#postDelayed(Runnable, long)
     */
    public static boolean postDelayed(Runnable run, long delayMillis) {
        return sHandler.postDelayed(run, delayMillis);
    }

    /**
     * 共有属性：当前打印机是否未连接
     */
    public static synchronized boolean isCurrPrinterDisconnected() {
        // Any state other than Connected, including Connecting, counts as disconnected here.
        // getCurrPrinterName uses a looser test and shows the name while Connecting.
        return (sCurrPrinter == null) || (sCurrPrtState != ConnectionState.Connected);
    }

    /**
     * 共有函数：获得当前连接的打印机
     */
    public static synchronized DzPrinterInfo getCurrPrinter() {
        return sCurrPrinter;
    }

    /**
     * 共有函数：获得当前打印机的名字
     *
     * @return 如果未连接打印机时返回 "未连接打印机"；否则返回当前打印机的名字
     */
    public static String getCurrPrinterName() {
        DzPrinterInfo curPrinter = getCurrPrinter();
        ConnectionState state = getCurrPrinterState();
        // Falls back to the "not connected" resource text when there is no printer or the state is
        // Disconnected.
        return ((curPrinter != null) && (state != null) && (state != ConnectionState.Disconnected))
                ? curPrinter.getShownName()
                : ResourceUtils.getString(R.string.DzDataController_printer_not_connected);
    }

    /**
     * 共有函数：设置当前的打印机，并连接之
     * <p>注意：函数调用是异步的，因此函数调用后不能立即判断是否连接成功</p>
     *
     * @param printer 需要连接的打印机
     * @see #setCurrPrinter(DzPrinterInfo, ConnectionState)
     * @see #setCurrPrinterState(ConnectionState)
     */
    public static void setCurrPrinter(DzPrinterInfo printer) {
        // Uses Manual as the cause, so toasts for intermediate states are shown.
        setCurrPrinter(printer, DzConnectCause.Manual);
    }


    /**
     * 共有函数：设置当前的打印机，并连接之
     * <p>注意：函数调用是异步的，因此函数调用后不能立即判断是否连接成功</p>
     *
     * @param printer 需要连接的打印机
     * @param cause 打印机连接原因，从该参数可以辨别是否应该尝试提示错误信息
     * @see #setCurrPrinter(DzPrinterInfo, ConnectionState)
     * @see #setCurrPrinterState(ConnectionState)
     */
    public static void setCurrPrinter(DzPrinterInfo printer, DzConnectCause cause) {
        // Decides under the class lock what to change and which address to connect to. It calls
        // the driver only after the lock is released. disconnected marks that an old link must be
        // dropped before the new connect.
        boolean disconnected = false;
        PrinterAddress address = null;
        synchronized (DzPrinterManager.class) {
            sConnectCause = cause;
            // With no new printer and a current one, the current printer is cleared and the driver
            // is disconnected. address stays null in this case.
            if (printer == null) {
                if (sCurrPrinter != null) {
                    setCurrPrinter(null, ConnectionState.Disconnected);
                    disconnected = true;
                }
            } else if (sCurrPrinter == null) {
                // A first printer becomes current in the Disconnected state. It connects by its
                // device address type, and the state moves on when the driver reports progress.
                setCurrPrinter(printer, ConnectionState.Disconnected);
                address = createPrinterAddress(printer);
            } else if (sCurrPrinter != printer) {
                // Same device name but a different object: the newer object replaces the old one
                // without any disconnect, and listeners get a parameter-changed message so the
                // delayed save runs.
                if (StringUtils.equalsName(sCurrPrinter.mDeviceName, printer.mDeviceName)) {
                    sCurrPrinter = printer;
                    piCurrChanged.send(DzPrinterManager.WhatCurrPrinterParamChanged, sCurrPrinter);
                    address = createPrinterAddress(printer);
                } else {
                    // Clearing the printer and forcing Disconnected first makes the nested call
                    // take its "new printer, Disconnected" path: no toast, the new printer is
                    // stored, and WhatCurrPrinterChanged is sent. The old link is then dropped
                    // outside the lock.
                    sCurrPrinter = null;
                    setCurrPrinter(printer, (sCurrPrtState = ConnectionState.Disconnected));
                    address = createPrinterAddress(printer);
                    disconnected = true;
                }
            } else {
                // The same object asked again reconnects using its recorded connect type instead
                // of its address type.
                address = createConnectedAddress(printer);
            }
        }
        if (disconnected)
            PrinterManager.getInstance().disconnect();

        PrinterManager.getInstance().connectTo(address);
    }

    /**
     * 共有函数：设置当前的打印机及其连接状态
     *
     * @param printer 需要连接的打印机
     * @param connState  需要设置的连接状态
     * @return 是否调用成功
     */
    public static synchronized boolean setCurrPrinter(DzPrinterInfo printer, ConnectionState connState) {
        // A null printer always means Disconnected, whatever state was passed.
        if (printer == null)
            connState = ConnectionState.Disconnected;
        // The same object only changes state, so WhatCurrPrinterChanged is not sent and the return
        // value comes from setCurrPrinterState.
        if (printer == sCurrPrinter)
            return setCurrPrinterState(connState);

        if (connState == ConnectionState.Disconnected) {
            // Changing to another printer in the Disconnected state shows a toast only if the
            // previous state was not already Disconnected. The connect time is left unchanged.
            if (sCurrPrtState != ConnectionState.Disconnected) {
                sCurrPrtState = connState;
                showCurrPrinterState(false);
            }
            sCurrPrinter = printer;
        } else {
            // Every state whose description is the connected text, i.e. anything other than
            // Disconnected or Connecting, stamps the connect time before the printer is stored.
            if (getPrinterStateDescId(connState) == R.string.DzDataController_printer_state_connected)
                printer.setConnectTimeToNow();
            sCurrPrinter = printer;
            sCurrPrtState = connState;
            showCurrPrinterState(false);
        }
        // Sent for every change of printer object, with the new printer (or null), and the call
        // then returns true.
        piCurrChanged.send(DzPrinterManager.WhatCurrPrinterChanged, sCurrPrinter);
        return true;
    }

    /**
     * 共有属性 获得当前打印机的连接状态
     */
    public static synchronized ConnectionState getCurrPrinterState() {
        // With no current printer the stored state is ignored and Disconnected is returned.
        return (sCurrPrinter != null) ? sCurrPrtState : ConnectionState.Disconnected;
    }

    /**
     * 共有函数：设置当前打印机的连接状态
     *
     * @param connState 需要设置的连接状态
     * @return 是否调用成功
     */
    public static synchronized boolean setCurrPrinterState(ConnectionState connState) {
        if (sCurrPrinter == null)
            return false;
        // Connected2 while already Connected only sends WhatCurrPrinterConnectedOK with both
        // ordinals and leaves the state as is. From any other state it is treated as plain
        // Connected.
        if (connState == ConnectionState.Connected2) {
            if (sCurrPrtState == ConnectionState.Connected) {
                piCurrChanged.send(DzPrinterManager.WhatCurrPrinterConnectedOK, sCurrPrtState.ordinal(),
                        connState.ordinal(), sCurrPrinter);
                return true;
            } else {
                connState = ConnectionState.Connected;
            }
        }
        // An unchanged state returns false and sends nothing. The same happens with no current
        // printer.
        if (connState == sCurrPrtState)
            return false;

        int oldStateId = getPrinterStateDescId(sCurrPrtState);
        int newStateId = getPrinterStateDescId(connState);

        ConnectionState oldState = sCurrPrtState;
        sCurrPrtState = connState;

        // Toasts are shown only when the description text changes. Leaving Connected shows the
        // lost-device form. Entering it always shows a toast. Disconnected to Connecting, or back,
        // shows one only for a cause other than Auto. Example: Connecting to Disconnected under
        // Manual shows the connect-failed message.
        if (oldStateId != newStateId) {
            if (oldStateId == R.string.DzDataController_printer_state_connected)
                showCurrPrinterState(true);
            else if (newStateId == R.string.DzDataController_printer_state_connected)
                showCurrPrinterState(false);
            else if(sConnectCause != DzConnectCause.Auto)
                showCurrPrinterState(false);
            // Only entering Connected stamps the connect time and sends
            // WhatCurrPrinterParamChanged, which starts the delayed save.
            if (sCurrPrtState == ConnectionState.Connected) {
                sCurrPrinter.setConnectTimeToNow();
                piCurrChanged.send(DzPrinterManager.WhatCurrPrinterParamChanged, sCurrPrinter);
            }
        }
        // Sent for every real state change, even one between two states with the same description,
        // such as Connecting to Disconnected.
        piCurrChanged.send(DzPrinterManager.WhatCurrPrinterStateChanged, oldState.ordinal(),
                sCurrPrtState.ordinal(), sCurrPrinter);
        return true;
    }

    // 根据连接状态获得状态的描述字符串
    public static int getPrinterStateDescId(ConnectionState state) {
        // Everything except Disconnected and Connecting falls through to the connected text,
        // including Connected2. A null state throws NullPointerException from the enum switch.
        switch (state) {
            case Disconnected:
                return R.string.DzDataController_printer_state_disconnected;
            case Connecting:
                return R.string.DzDataController_printer_state_connecting;
        }
        return R.string.DzDataController_printer_state_connected;
    }

    // 显示当前打印机的状态
    public static void showCurrPrinterState(boolean deviceLost) {
        // The connect-failed message is the only one shown with duration 1; every other message
        // uses 0.
        int duration = 0;
        String message;
        if (sCurrPrinter == null) {
            message = ResourceUtils.getString(R.string.DzDataController_printer_state_disconnected);
        } else if ((sCurrPrtState == ConnectionState.Disconnected) && !deviceLost) {
            message = appendPrinterAddressInfoToMessage(R.string.DzDataController_message_printer_connect_failed, sCurrPrinter);
            duration = 1;
        } else {
            message = appendPrinterAddressInfoToMessage(getPrinterStateDescId(sCurrPrtState), sCurrPrinter);
        }

        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showTextNoContextDuration(message, duration);
        }
    }

    /**
     * 共有函数：创建打印机对应的打印机连接
     */
    public static PrinterAddress createConnectedAddress(DzPrinterInfo printer) {
        // Differs from createPrinterAddress only in taking the ConnectionType from mConnectType
        // instead of mDeviceAddrType.
        return new PrinterAddress(printer.mDeviceName, printer.mDeviceAddress, ConnectionType.valueOf(printer.mConnectType));
    }

    /**
     * 共有函数：创建打印机对应的连接地址
     */
    public static PrinterAddress createPrinterAddress(DzPrinterInfo printer) {
        return new PrinterAddress(printer.mDeviceName, printer.mDeviceAddress, ConnectionType.valueOf(printer.mDeviceAddrType));
    }

    /**
     * 共有函数：连接上次连接的打印机
     */
    public static void connectLastPrinter(Activity context) {
        // An NDEF intent passed in the activity's extras takes precedence. The driver connects
        // from it and the saved printer is not used. Any Throwable raised while reading the extra
        // is swallowed, and the saved printer is used instead.
        DzPrinterInfo printer = DzPrinterInfo.getLastPrinterInfo();
        if (context != null) {
            Intent intent2 = context.getIntent();
            try {
                Parcelable ndef = intent2.getParcelableExtra("com.syrovia.manager.EXTRA_NDEF_INTENT");
                if (ndef instanceof Intent) {
                    Log.info("DzPrinterManager.init() with EXTRA_NDEF_INTENT");
                    PrinterManager.getInstance().connectIntent((Intent) ndef);
                    printer = null;
                }
            } catch (Throwable e) {
            }
        }

        // Automatic reconnect is skipped when the saved connect type is 248, when
        // Printers.hasUsbPrinter reports a printer, or when DeviceAddresses is not available.
        if ((printer != null) && ((printer.mConnectType == 248) ||
                Printers.hasUsbPrinter(null) || !DeviceAddresses.isAvailable()))
            printer = null;
        if (printer != null) {
            // An SPP printer whose address code is not 12, or a name of kind None, only becomes
            // current in the Disconnected state with no connect attempt. Any other printer
            // connects with cause Auto.
            if ((printer.getAddressType() == ConnectionType.SPP)
                    && (DeviceAddresses.getAddressCode(printer.mDeviceAddress) != 12)) {
                setCurrPrinter(printer, ConnectionState.Disconnected);
            } else if (DeviceAddresses.getNameKind(printer.mDeviceName) == DeviceAddresses.NameKind.None) {
                setCurrPrinter(printer, ConnectionState.Disconnected);
            } else
                setCurrPrinter(printer, DzConnectCause.Auto);
        }
    }

    /**
     * 共有函数：创建打印机配置信息
     */
    public static DzPrinterInfo createPrinterInfo(PrinterAddress address, PrinterParam param) {
        // The connect time is stamped before the parameters are applied. The change flag returned
        // by applyParamToPrinterInfo is not needed for a fresh object and is discarded.
        DzPrinterInfo data = new DzPrinterInfo(address);
        data.setConnectTimeToNow();
        if (param != null)
            applyParamToPrinterInfo(param, data);
        return data;
    }

    /**
     * 共有函数：复制打印机参数到打印机信息中
     *
     * @return 配置是否发生变化
     */
    public static boolean applyParamToPrinterInfo(PrinterParam newParam, DzPrinterInfo dstInfo) {
        // Compares each field and copies it only when it differs, so the result is true only if at
        // least one field changed. Several destination fields take values from parameters with
        // other names, e.g. modelName into mManuShipTime. The pairings written below are the
        // mapping that saved info depends on.
        boolean changed = false;
        if (dstInfo.mDeviceType != newParam.deviceType) {
            dstInfo.mDeviceType = newParam.deviceType;
            changed = true;
        }
        if (!StringUtils.equalsText(dstInfo.mDeviceName, newParam.deviceName)) {
            dstInfo.mDeviceName = newParam.deviceName;
            changed = true;
        }
        // The address is taken only when the new one is non-empty with a non-zero type, and only
        // if the stored type is unset (0) or in the same category per
        // PrinterParam.getAddressCategory. Otherwise the stored address and type stay as they are.
        if (!TextUtils.isEmpty(newParam.deviceAddress) && (newParam.deviceAddrType != 0)) {
            if ((dstInfo.mDeviceAddrType == 0) || (PrinterParam.getAddressCategory(dstInfo.mDeviceAddrType) == PrinterParam.getAddressCategory(newParam.deviceAddrType))) {
                if (!StringUtils.equalsText(dstInfo.mDeviceAddress, newParam.deviceAddress)) {
                    dstInfo.mDeviceAddress = newParam.deviceAddress;
                    changed = true;
                }
                if (dstInfo.mDeviceAddrType != newParam.deviceAddrType) {
                    dstInfo.mDeviceAddrType = newParam.deviceAddrType;
                    changed = true;
                }
            }
        }

        if (!StringUtils.equalsText(dstInfo.mSoftwareVersion, newParam.softwareVersion)) {
            dstInfo.mSoftwareVersion = newParam.softwareVersion;
            changed = true;
        }
        if (!StringUtils.equalsText(dstInfo.mHardwareVersion, newParam.deviceVersion)) {
            dstInfo.mHardwareVersion = newParam.deviceVersion;
            changed = true;
        }
        if (dstInfo.mPrinterDPI != newParam.printerDPI) {
            dstInfo.mPrinterDPI = newParam.printerDPI;
            changed = true;
        }
        if (dstInfo.mPrintWidth != newParam.printerWidth) {
            dstInfo.mPrintWidth = newParam.printerWidth;
            changed = true;
        }
        // The millimetre widths are cast to int, which truncates: 50.8 becomes 50.
        // mPrinterLocateArea takes heightMm the same way.
        if (dstInfo.mPaperWidth != (int) newParam.widthMm) {
            dstInfo.mPaperWidth = (int) newParam.widthMm;
            changed = true;
        }
        if (dstInfo.mPrinterLocateArea != (int) newParam.heightMm) {
            dstInfo.mPrinterLocateArea = (int) newParam.heightMm;
            changed = true;
        }

        // The supported gap types are stored and compared as one string joined with ";", so a
        // change in order also counts as a change.
        String sSupportedGapTypes = StringUtils.join(";", newParam.supportedGapTypes);
        if (!StringUtils.equalsText(dstInfo.mSupportedGapTypes, sSupportedGapTypes)) {
            dstInfo.mSupportedGapTypes = sSupportedGapTypes;
            changed = true;
        }

        // 提取打印机系列、类型
        String seriesName = StringUtils.trimOrNull(newParam.seriesName);
        // The series name is stored in its StringUtils.trimOrNull form, and it is that form which
        // is compared with the stored value.
        if (!StringUtils.equalsText(dstInfo.mSeriesName, seriesName)) {
            dstInfo.mSeriesName = seriesName;
            changed = true;
        }
        String devIntName = StringUtils.trimOrNull(newParam.devIntName);
        if (!StringUtils.equalsText(dstInfo.mDevIntName, devIntName)) {
            dstInfo.mDevIntName = devIntName;
            changed = true;
        }
        // 设置打印机外设标志
        if (dstInfo.mPeripheralFlags != newParam.peripheralFlags) {
            dstInfo.mPeripheralFlags = newParam.peripheralFlags;
            changed = true;
        }
        // 设置打印机硬件特性标志
        if (dstInfo.mHardwareFlags != newParam.hardwareFlags) {
            dstInfo.mHardwareFlags = newParam.hardwareFlags;
            changed = true;
        }
        // 设置打印机软件特性标志
        if (dstInfo.mSoftwareFlags != newParam.softwareFlags) {
            dstInfo.mSoftwareFlags = newParam.softwareFlags;
            changed = true;
        }
        // 设置打印机电机模式
        if (dstInfo.motorMode != newParam.motorMode) {
            dstInfo.motorMode = newParam.motorMode;
            changed = true;
        }
        if (!StringUtils.equalsText(dstInfo.manufacturer, newParam.manufacturer)) {
            dstInfo.manufacturer = newParam.manufacturer;
            changed = true;
        }
        // 设置打印机自动出纸
        if (dstInfo.mAutoOutPage != newParam.hasCutter) {
            dstInfo.mAutoOutPage = newParam.hasCutter;
            changed = true;
        }
        // 设置当前打印机的打印浓淡密度
        if (dstInfo.mPrintDarkness != newParam.printDarkness) {
            dstInfo.mPrintDarkness = newParam.printDarkness;
            changed = true;
        }
        // 设置当前打印机的打印浓淡密度级别
        if (dstInfo.mPrintDarknessLevel != newParam.printDarknessLevel) {
            dstInfo.mPrintDarknessLevel = newParam.printDarknessLevel;
            changed = true;
        }
        // 设置当前打印机的打印速度
        if (dstInfo.mPrintSpeed != newParam.printSpeed) {
            dstInfo.mPrintSpeed = newParam.printSpeed;
            changed = true;
        }
        // 设置当前打印机的打印速度级别
        if (dstInfo.mPrintSpeedLevel != newParam.printSpeedLevel) {
            dstInfo.mPrintSpeedLevel = newParam.printSpeedLevel;
            changed = true;
        }
        // 设置打印机黑标（间隙）检测方式
        if (dstInfo.mGapType != newParam.gapType) {
            dstInfo.mGapType = newParam.gapType;
            changed = true;
        }
        // 设置打印机间隙长度
        if (dstInfo.mGapLength != newParam.gapLength) {
            dstInfo.mGapLength = newParam.gapLength;
            changed = true;
        }
        // 设置打印机提示音开关
        if (dstInfo.mOpenHintVoice != newParam.hasPaperSensor) {
            dstInfo.mOpenHintVoice = newParam.hasPaperSensor;
            changed = true;
        }
        // 设置打印头温度
        if (dstInfo.mPrinterHeadtemp != newParam.headTemperature) {
            dstInfo.mPrinterHeadtemp = newParam.headTemperature;
            changed = true;
        }
        // 设置电池电压
        if (dstInfo.mBatteryVoltage != newParam.batteryVoltage) {
            dstInfo.mBatteryVoltage = newParam.batteryVoltage;
            changed = true;
        }
        // 设置自动关机时间
        if (dstInfo.mAutoPowerOffMins != newParam.autoPowerOffMins) {
            dstInfo.mAutoPowerOffMins = newParam.autoPowerOffMins;
            changed = true;
        }
        // 设置打印机出厂时间
        if (!StringUtils.equalsText(dstInfo.mManuShipTime, newParam.modelName)) {
            dstInfo.mManuShipTime = newParam.modelName;
            changed = true;
        }
        // 设置打印机工作模块 Mcu Id
        if (!StringUtils.equalsText(dstInfo.mMcuId, newParam.productCode)) {
            dstInfo.mMcuId = newParam.productCode;
            changed = true;
        }
        // 打印机内存（栈、堆）调试信息
        if (!StringUtils.equalsText(dstInfo.mStackHead, newParam.serialNumber)) {
            dstInfo.mStackHead = newParam.serialNumber;
            changed = true;
        }
        if (!StringUtils.equalsText(dstInfo.mStackTail, newParam.firmwareName)) {
            dstInfo.mStackTail = newParam.firmwareName;
            changed = true;
        }
        if (!StringUtils.equalsText(dstInfo.mHeapHead, newParam.bootVersion)) {
            dstInfo.mHeapHead = newParam.bootVersion;
            changed = true;
        }
        if (!StringUtils.equalsText(dstInfo.mHeapTail, newParam.cutterType)) {
            // The value is stored as String.valueOf(newParam.cutterType). mDebug4 below is stored
            // the same way from spoolSize.
            dstInfo.mHeapTail = String.valueOf(newParam.cutterType);
            changed = true;
        }
        if (dstInfo.mMaxStack != newParam.ribbonType) {
            dstInfo.mMaxStack = newParam.ribbonType;
            changed = true;
        }
        if (dstInfo.mHeapUnused != newParam.sensorType) {
            dstInfo.mHeapUnused = newParam.sensorType;
            changed = true;
        }
        // pageMode is parsed with IntValue.parseIntOrDefault with 0 as the default, both for the
        // comparison and for the stored value.
        if (dstInfo.mHeapMinUnused != IntValue.parseIntOrDefault(newParam.pageMode, 0)) {
            dstInfo.mHeapMinUnused = IntValue.parseIntOrDefault(newParam.pageMode, 0);
            changed = true;
        }

        // 打印机调试信息
        if (!StringUtils.equalsText(dstInfo.mDebug1, newParam.encoding)) {
            dstInfo.mDebug1 = newParam.encoding;
            changed = true;
        }
        if (!StringUtils.equalsText(dstInfo.mDebug2, newParam.region)) {
            dstInfo.mDebug2 = newParam.region;
            changed = true;
        }
        if (!StringUtils.equalsText(dstInfo.mDebug3, newParam.timeZone)) {
            dstInfo.mDebug3 = newParam.timeZone;
            changed = true;
        }
        if (!StringUtils.equalsText(dstInfo.mDebug4, newParam.spoolSize)) {
            dstInfo.mDebug4 = String.valueOf(newParam.spoolSize);
            changed = true;
        }
        if (!StringUtils.equalsText(dstInfo.mBatteryVoltageCount, newParam.bootloaderVersion)) {
            dstInfo.mBatteryVoltageCount = newParam.bootloaderVersion;
            changed = true;
        }
        // 打印机工作统计
        if (dstInfo.mWorkLines != newParam.bufferSize) {
            dstInfo.mWorkLines = newParam.bufferSize;
            changed = true;
        }
        if (dstInfo.mPrintLines != newParam.queueSize) {
            dstInfo.mPrintLines = newParam.queueSize;
            changed = true;
        }
        if (dstInfo.mNullLines != newParam.retryCount) {
            dstInfo.mNullLines = newParam.retryCount;
            changed = true;
        }
        if (dstInfo.mPrintPages != newParam.protocolVersion) {
            dstInfo.mPrintPages = newParam.protocolVersion;
            changed = true;
        }
        // 设置打印机状态，仅接受已知的状态值
        if ((dstInfo.mPrinterStatus != newParam.printerStatus) &&
                ((newParam.printerStatus == 30) || (newParam.printerStatus == 31) || (newParam.printerStatus == 33)
                        || (newParam.printerStatus == 34) || (newParam.printerStatus == 35) || (newParam.printerStatus == 36)
                        || (newParam.printerStatus == 37) || (newParam.printerStatus == 38) || (newParam.printerStatus == 39)
                        || (newParam.printerStatus == 40) || (newParam.printerStatus == 41) || (newParam.printerStatus == 50) || (newParam.printerStatus == 0))) {
            // A new status is taken only if it is one of 0, 30, 31, 33 to 41, or 50. Any other
            // value, e.g. 32, leaves the stored status unchanged and does not count as a change.
            dstInfo.mPrinterStatus = newParam.printerStatus;
            changed = true;
        }
        // 设置适配器连接状态
        if (dstInfo.mIsConnectedAdapter != newParam.autoDetect) {
            dstInfo.mIsConnectedAdapter = newParam.autoDetect;
            changed = true;
        }
        // 设置充电状态
        if (dstInfo.mChargeStatus != newParam.timeoutMs) {
            dstInfo.mChargeStatus = newParam.timeoutMs;
            changed = true;
        }
        // 设置电池电量
        if (dstInfo.mBatteryCount != newParam.statusCode) {
            dstInfo.mBatteryCount = newParam.statusCode;
            changed = true;
        }

        // A null new array leaves the stored one alone. Filling a null field sets it without
        // marking a change, and a different array replaces the old one and marks a change. The
        // array reference is stored, not a copy.
        if (newParam.supportedMotorModes != null) {
            if (dstInfo.mSupportedMotorModes == null) {
                dstInfo.mSupportedMotorModes = newParam.supportedMotorModes;
            } else if (!ArrayUtils.equalsInts(newParam.supportedMotorModes, dstInfo.mSupportedMotorModes)) {
                dstInfo.mSupportedMotorModes = newParam.supportedMotorModes;
                changed = true;
            }
        }
        return changed;
    }


    /**
     * 共有函数：获得当前部分参数可选的打印浓度数组
     */
    public static List<Integer> getShownDarknessList() {
        // While disconnected, including while Connecting, a default DzPrinterInfo supplies the
        // list instead of the current printer.
        DzPrinterInfo info = isCurrPrinterDisconnected() ? new DzPrinterInfo() : getCurrPrinter();
        return info.getSupportDarknessList();
    }

    /**
     * 共有函数：获得当前部分参数可选的打印速度数组
     */
    public static List<Integer> getShownSpeedList() {
        DzPrinterInfo info = isCurrPrinterDisconnected() ? new DzPrinterInfo() : getCurrPrinter();
        return info.getSupportSpeedList();
    }

    /**
     * Payload for piParamChanged, holding the driver's address and its old and new parameters as
     * received.
     */
    public static class PrinterParamChangedArgs {
        public final PrinterAddress address;
        public final PrinterParam oldParam;
        public final PrinterParam newParam;

        public PrinterParamChangedArgs(PrinterAddress address, PrinterParam oldParam, PrinterParam newParam) {
            this.address = address;
            this.oldParam = oldParam;
            this.newParam = newParam;
        }

    }

    /**
     * Payload for piParamChanged while the driver sets parameters, pairing the address with the
     * TaskEvent stage.
     */
    public static class SetParamProgressArgs {
        public final PrinterAddress address;
        public final TaskEvent progress;

        public SetParamProgressArgs(PrinterAddress address, TaskEvent progress) {
            this.address = address;
            this.progress = progress;
        }

    }

    /**
     * 记录蓝牙扫描结果
     *
     * @param printer 扫描到的打印机地址
     */
    private static void onPrinterDiscoveried(DiscoveredAddress printer) {
        String shownName = printer.shownName;
        // Names that DeviceAddresses.isValidAddress rejects are neither stored nor announced.
        if (!DeviceAddresses.isValidAddress(shownName, null))
            return;
        if (mPrinterMap.containsKey(shownName)) {
            // 之前已经扫描到过设备，判断信号相差超过一格或者绝对值相差一定范围才刷新设备列表
            DiscoveredAddress oldPrinter = mPrinterMap.get(shownName);
            // A missing RSSI counts as 0 on either side.
            int oldRSSI = IntValue.getIntOrDefault(oldPrinter.rssi, 0);
            int newRSSI = IntValue.getIntOrDefault(printer.rssi, 0);
            // Example: a level change from 3 to 4 with RSSI moving from -60 to -70 passes neither
            // test. The old entry stays in the map, so later results are still measured against
            // the last announced value, and slow drift is announced once it adds up past a limit.
            if (((Math.abs(oldPrinter.getLevel() - printer.getLevel()) > 1)
                    || (Math.abs(oldRSSI - newRSSI) > DzPrinterManager.bleRSSISensitivity))) {
                mPrinterMap.put(shownName, printer);
                piOnDiscovery.send(DzPrinterManager.WhatDeviceDiscoveryDiscoveried, printer);
            }
        } else {
            // 刚扫描到的设备
            mPrinterMap.put(shownName, printer);
            piOnDiscovery.send(DzPrinterManager.WhatDeviceDiscoveryDiscoveried, printer);
        }
    }

}
