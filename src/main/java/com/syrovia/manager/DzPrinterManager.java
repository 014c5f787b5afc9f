/*
 * Keeps the app-wide selected printer and its connection state in static fields, and turns changes
 * to them into on-screen messages and numbered posts on eventBus. handleLaunchIntent runs at
 * startup: it forwards an NFC intent carried as an extra to FeatureFlags, or else may auto-connect
 * the saved printer unless a matching USB device is attached. connect chooses, replaces or clears
 * the selection under the class lock. Afterwards, outside the lock, it may refresh FeatureFlags
 * and then requests Bluetooth permissions with a callback that carries the printer address.
 * setPrinter and updateState are the synchronized methods that change the selection and state, and
 * they may call notifyStateChanged to build the message. applyInfo copies a configuration snapshot
 * into a PrinterInfo field by field and reports whether anything changed.
 */
package com.syrovia.manager;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import lib.core.common.ClickGuard;
import lib.core.common.EventBus;
import lib.core.common.Logger2;
import lib.core.common.PermissionUtils;
import lib.core.common.StringUtils;
import lib.core.model.PrinterInfo;
import lib.core.manager.BluetoothPermissionCallback;
import lib.core.manager.PrinterManagerApi;
import lib.core.api.FeatureFlags;
import lib.core.api.PrinterConfig;
import com.syrovia.myshop.R;
import lib.core.usb.UsbLogHolder;
import lib.core.usb.UsbUtils;
import lib.core.ui.ActivityTracker;
import lib.core.ui.DimenUtils;

import com.syrovia.bluetooth.BluetoothUtils;
import com.syrovia.common.DzApplication;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.printer.IDzPrinter.AddressType;
import com.syrovia.printer.IDzPrinter.GeneralProgress;
import com.syrovia.printer.IDzPrinter.PrinterAddress;
import com.syrovia.printer.IDzPrinter.PrinterState;
import com.syrovia.view.CmActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 打印机管理器
 */
public abstract class DzPrinterManager implements PrinterManagerApi {
    /**
     * 调试日志输出接口
     */
    public final static Logger2 log = Logger2.getLogger("DzPrinterManager");
    /**
     * 打印机管理事件通道
     */
    public final static EventBus eventBus = new EventBus();
    /**
     * Four more channels. In this class only reset touches them, clearing them together with
     * eventBus.
     */
    public final static EventBus connectEvents = new EventBus();
    public final static EventBus stateEvents = new EventBus();
    public final static EventBus errorEvents = new EventBus();
    public final static EventBus dataEvents = new EventBus();

    /**
     * 当前连接原因
     */
    public static DzConnectCause connectCause = DzConnectCause.Manual;
    /**
     * 当前选中的打印机
     */
    public static PrinterInfo mCurrentPrinter = null;
    /**
     * 当前连接的打印机状态信息
     */
    public static PrinterState printerState = PrinterState.Disconnected;

    /**
     * 根据启动Intent处理NFC连接，或自动连接上次选中的打印机
     *
     * @param activity 提供启动Intent的Activity
     */
    public static void handleLaunchIntent(Activity activity) {
        // Starts from the saved current printer. It is cleared below when an NFC intent is
        // handled, so that intent takes priority over auto-connecting.
        PrinterInfo p = PrinterInfo.getCurrent();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // Any Throwable is swallowed, including the NullPointerException raised when the
            // activity has no intent. p keeps the saved printer in that case.
            try {
                Parcelable in = intent.getParcelableExtra("com.syrovia.manager.EXTRA_NDEF_INTENT");
                if (in instanceof Intent) {
                    if (log.isInfoEnabled()) {
                        Log.i(log.tag, "DzPrinterManager.init() with EXTRA_NDEF_INTENT");
                    }
                    ((FeatureFlags) FeatureFlags.getInstance()).handleIntent((Intent) in);
                    p = null;
                }
            } catch (Throwable ex) {
                // 异常时忽略，继续使用当前打印机
            }
        }
        // 启动时是否需要自动连接打印机
        PrinterInfo target = null;
        // A saved printer with mConnectType 248 is never auto-connected or selected here.
        if (p != null && p.mConnectType != 248) {
            // 存在可用的USB打印机时不自动连接
            boolean usbAttached = false;
            // The USB check runs only in USB mode. Otherwise usbAttached stays false and the saved
            // printer becomes the target.
            if (DzApplication.isUsbMode()) {
                UsbUtils usbUtils = FeatureFlags.getUsbUtils();
                UsbDevice device = null;
                if (usbUtils.usbManager != null) {
                    try {
                        // Scans the attached devices and stops at the first one whose product name
                        // matches the filter and that isDeviceAvailable accepts.
                        String productName = UsbUtils.getProductNameFilter(null);
                        HashMap<String, UsbDevice> deviceList = usbUtils.usbManager.getDeviceList();
                        if (deviceList != null) {
                            Iterator<UsbDevice> iterator = deviceList.values().iterator();
                            while (iterator.hasNext()) {
                                UsbDevice candidate = iterator.next();
                                if (StringUtils.matchName(candidate.getProductName(), productName)
                                        && usbUtils.isDeviceAvailable(candidate)) {
                                    device = candidate;
                                    break;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // A failure during the scan is only logged. device stays null, so startup
                        // proceeds as if no USB printer were attached.
                        UsbLogHolder.logger.error(e.getMessage());
                    }
                }
                // Example: in USB mode with one matching, available device, usbAttached is true
                // and target stays null. The saved printer is then neither selected nor connected.
                usbAttached = device != null;
            }
            if (!usbAttached) {
                target = p;
            }
        }
        if (target != null) {
            // 12：蓝牙设备已配对
            if (target.getAddressType() == AddressType.SPP && BluetoothUtils.getBondState(target.mDeviceAddress) != 12) {
                setPrinter(target, PrinterState.Disconnected);
            } else if (BluetoothUtils.getPrinterType(target.mDeviceName) == BluetoothUtils.PrinterType.None) {
                setPrinter(target, PrinterState.Disconnected);
            } else {
                // Cause Auto makes updateState skip the failure message while the printer has not
                // yet connected.
                connect(target, DzConnectCause.Auto);
            }
        }
    }
    /**
     * 获取当前选中的打印机信息
     *
     * @return 当前选中的打印机信息
     */
    public static synchronized PrinterInfo getCurrentPrinter() {
        // Same class lock as setPrinter, updateState and the synchronized block in connect, so
        // readers never see a half-switched selection.
        return mCurrentPrinter;
    }
    /**
     * 获取打印机名
     *
     * @return 打印机名
     */
    public static String getPrinterName() {
        PrinterInfo p = getCurrentPrinter();
        PrinterState s = getPrinterState();

        // Any state other than Disconnected, Connecting included, shows the printer's name.
        // Otherwise the not-connected string is returned.
        if (p != null && s != null && s != PrinterState.Disconnected) {
            return p.getShownName();
        }
        return DimenUtils.getString(R.string.printer_not_connected);
    }
    /**
     * 获取当前选中的打印机状态
     *
     * @return 当前选中的打印机状态
     */
    public static synchronized PrinterState getPrinterState() {
        // A leftover printerState with no selected printer still reads as Disconnected.
        return mCurrentPrinter == null ? PrinterState.Disconnected : printerState;
    }
    /**
     * 当前未选中打印机，或者打印机未连接
     *
     * @return true - 当前未选中打印机，或者打印机未连接
     */
    public static synchronized boolean isIdle() {
        if (mCurrentPrinter == null) {
            return true;
        }
        return printerState == PrinterState.Disconnected;
    }
    /**
     * 更新当前选中的打印机状态
     *
     * @param status 新的打印机状态
     * @return true表示已处理，false表示未执行
     */
    public static synchronized boolean updateState(PrinterState status) {
        if (mCurrentPrinter == null) {
            return false;
        }
        // Connected2 is folded into Connected. If the printer is already Connected, event 14 is
        // posted with the unchanged old and new ordinals and true is returned without any state
        // change.
        if (status == PrinterState.Connected2) {
            if (printerState == PrinterState.Connected) {
                eventBus.post(14, printerState.ordinal(), status.ordinal(), mCurrentPrinter);
                return true;
            }
            status = PrinterState.Connected;
        }
        // Repeating the current state is a no-op: nothing is posted and the result is false.
        if (status == printerState) {
            return false;
        }

        // Old and new states are compared by their stateToCode category. Moving between two states
        // that both map to the connected string shows no message and skips prepare, but event 12
        // below is still posted.
        int oldTip = stateToCode(printerState);
        int newTip = stateToCode(status);
        PrinterState oldState = printerState;

        // printerState must be assigned before notifyStateChanged, because that method reads it to
        // pick the message.
        printerState = status;

        if (oldTip != newTip) {
            // Example: Connected to Disconnected takes the first branch and shows the disconnected
            // text with the name. Connecting to Disconnected shows the connection-failed text only
            // when connectCause is not Auto; under Auto it stays silent.
            if (oldTip == R.string.dzp_printer_state_connected) {
                // 之前已连接上打印机，再次有变化时，有可能被弹出连接断开提示
                notifyStateChanged(true);
            } else if (newTip == R.string.dzp_printer_state_connected || connectCause != DzConnectCause.Auto) {
                // 之前未连接上打印机，现再次有变化时，如果连接上打印机或不是自动连接则有可能被弹出连接失败提示
                notifyStateChanged(false);
            }

            // prepare runs and event 13 is posted only when the category changed and the new
            // status is exactly Connected.
            if (status == PrinterState.Connected) {
                // 连接成功，准备打印机信息
                mCurrentPrinter.prepare();
                // 通知打印机信息已更新
                eventBus.post(13, mCurrentPrinter);
            }
        }
        // 通知状态已改变
        eventBus.post(12, oldState.ordinal(), status.ordinal(), mCurrentPrinter);
        // Event 12 carries the old and new ordinals for every real change.
        return true;
    }
    /**
     * 初始化打印机管理器
     */
    public static void reset() {
        // 清除所有事件响应器
        eventBus.clear();
        // All five channels are emptied, so any handler registered earlier is dropped.
        connectEvents.clear();
        stateEvents.clear();
        errorEvents.clear();
        dataEvents.clear();

        new Handler();
        // With no printer selected this reaches updateState, which returns false. Otherwise the
        // printer is deselected, a message is shown if its state was not Disconnected, and event
        // 11 is posted.
        setPrinter(null, PrinterState.Disconnected);
    }
    /**
     * 连接或选中打印机
     *
     * @param info  打印机信息
     * @param cause 连接原因
     */
    public static void connect(PrinterInfo info, DzConnectCause cause) {
        CmActivity cmActivity = null;
        boolean updateCount = false;
        PrinterAddress address;
        // The selection is changed under the class lock. The FeatureFlags refresh and the
        // permission request happen after the lock is released.
        synchronized (DzPrinterManager.class) {
            // The cause is stored before any state change, so updateState's Auto check sees the
            // new cause.
            connectCause = cause;

            PrinterInfo oldPi = mCurrentPrinter;
            if (oldPi != null) {
                if (info == null) {
                    // 取消选中当前打印机
                    setPrinter(null, PrinterState.Disconnected);
                    // Deselecting leaves address null, so no permission request follows;
                    // updateCount triggers the refresh.
                    address = null;
                    updateCount = true;
                } else if (info == oldPi) {
                    // 已选中的打印机和当前需要选中的是同一个
                    address = new PrinterAddress(info.mDeviceName, info.mDeviceAddress, AddressType.fromInt(info.mConnectType));
                } else if (StringUtils.isSameName(oldPi.mDeviceName, info.mDeviceName)) {
                    // 当前连接的打印机名相同，直接选中
                    mCurrentPrinter = info;
                    // A printer with the same name replaces the object, but printerState is kept
                    // and only event 13 is posted, not event 11.
                    eventBus.post(13, mCurrentPrinter);
                    // The same-object branch above builds the address from mConnectType. This
                    // branch goes through toDeviceInfo, which uses mDeviceAddrType.
                    address = toDeviceInfo(info);
                } else {
                    // Both fields are cleared first, so setPrinter sees a new printer whose prior
                    // state was already Disconnected. It assigns the printer and posts event 11
                    // without showing a message for the old printer.
                    mCurrentPrinter = null;
                    printerState = PrinterState.Disconnected;
                    setPrinter(info, PrinterState.Disconnected);
                    address = toDeviceInfo(info);
                    updateCount = true;
                }
            } else if (info == null) {
                // 目前未选中打印机，新打印机也为空，无需处理
                address = null;
            } else {
                //  目前未选中打印机，选中新打印机
                setPrinter(info, PrinterState.Disconnected);
                // A first selection does not set updateCount, so FeatureFlags is not refreshed.
                address = toDeviceInfo(info);
            }
        }

        // The refresh runs only after a deselection or after a switch to a printer with a
        // different name.
        if (updateCount) {
            ((FeatureFlags) FeatureFlags.getInstance()).refresh();
        }

        // The permission request needs a CmActivity on top. Without one the address is dropped and
        // no connection is started from here.
        Activity topActivity = ActivityTracker.getTopActivity();
        if (topActivity instanceof CmActivity) {
            cmActivity = (CmActivity) topActivity;
        }
        // This method never sets the Connecting state itself; connecting continues in
        // BluetoothPermissionCallback with this address.
        if (address != null && cmActivity != null) {
            // 请求蓝牙权限
            PermissionUtils.requestPermissions(cmActivity,
                    new String[]{"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"},
                    new BluetoothPermissionCallback(address));
        }
    }
    /**
     * 设置当前选中的打印机
     *
     * @param info   设备信息
     * @param status 打印机状态
     * @return true表示已处理，false表示未执行
     */
    public static synchronized boolean setPrinter(PrinterInfo info, PrinterState status) {
        // Clearing the selection always forces the Disconnected state.
        if (info == null) {
            status = PrinterState.Disconnected;
        }
        // For the same object, including null replacing null, only the state changes; updateState
        // returns false when no printer is selected.
        if (info == mCurrentPrinter) {
            return updateState(status);
        }

        if (status == PrinterState.Disconnected) {
            // At this point mCurrentPrinter is still the outgoing printer, so the
            // connection-failed message names the old printer, not info.
            if (printerState != PrinterState.Disconnected) {
                // 之前状态不是Disconnected，现在是。需要主动通知一下
                printerState = status;
                notifyStateChanged(false);
            }
            mCurrentPrinter = info;
        } else {
            // prepare runs before the printer is published whenever the new state falls in the
            // connected category.
            if (stateToCode(status) == R.string.dzp_printer_state_connected) {
                info.prepare();
            }

            mCurrentPrinter = info;
            printerState = status;
            // A printer selected in any state other than Disconnected always shows the message for
            // its state.
            notifyStateChanged(false);
        }
        // 当前选中的打印机发生了变化
        eventBus.post(11, mCurrentPrinter);
        return true;
    }
    /**
     * 返回状态值对应的说明字符串
     *
     * @param status 需要转换的状态值
     * @return 状态值对应的说明字符串资源ID
     */
    public static int stateToCode(PrinterState status) {
        // 按状态序号转换
        switch (status.ordinal()) {
            // The mapping relies on the declaration order of PrinterState constants, so reordering
            // them changes which text each state shows.
            case 0:
                return R.string.dzp_printer_state_connecting;
            case 5:
                return R.string.dzp_printer_state_disconnected;
            // Every ordinal other than 0 and 5 counts as connected, both here and in updateState's
            // category checks.
            default:
                return R.string.dzp_printer_state_connected;
        }
    }
    /**
     * 创建一个新的打印机信息
     *
     * @param addr   打印机地址信息
     * @param config 打印机配置
     * @return 打印机信息
     */
    public static PrinterInfo createPrinter(PrinterAddress addr, PrinterConfig.ConfigData config) {
        PrinterInfo p = new PrinterInfo(addr);
        // prepare runs before applyInfo, so the config values take precedence over anything
        // prepare fills in.
        p.prepare();
        if (config != null) {
            applyInfo(config, p);
        }
        return p;
    }
    /**
     * 根据状态显示提示
     *
     * @param disconnected 是否为已连接后断开的通知
     */
    public static void notifyStateChanged(boolean disconnected) {
        // Reads the static fields without locking. The shown callers invoke it while holding the
        // class lock.
        String msg;
        int asFailed = 0;
        if (mCurrentPrinter == null) {
            msg = DimenUtils.getString(R.string.dzp_printer_state_disconnected);
        } else if (printerState == PrinterState.Disconnected && !disconnected) {
            // A printer that ends Disconnected without having been connected gets the failed text,
            // and asFailed is passed to showMessage as 1.
            msg = describe(R.string.dzp_printer_state_conn_failed, mCurrentPrinter);
            asFailed = 1;
        } else {
            // Example: for a Connecting state this yields the connecting text, a newline, and the
            // printer's shown name.
            msg = describe(stateToCode(printerState), mCurrentPrinter);
        }
        // An empty message is not shown.
        if (!TextUtils.isEmpty(msg)) {
            ClickGuard.showMessage(null, msg, asFailed);
        }
    }
    /**
     * 将打印机信息转换为连接信息
     *
     * @param info 要转换的打印机信息
     * @return 打印机连接信息
     */
    public static PrinterAddress toDeviceInfo(PrinterInfo info) {
        // The address type comes from mDeviceAddrType, not mConnectType.
        return new PrinterAddress(info.mDeviceName, info.mDeviceAddress, AddressType.fromInt(info.mDeviceAddrType));
    }
    /**
     * 组合连接信息
     *
     * @param code    连接方式状态值
     * @param printer 打印机信息
     * @return 组合后的字符串
     */
    public static String describe(int code, Object printer) {
        // Returns the resource text alone when the object is neither address nor info, or when its
        // shown name is empty.
        String rc = DimenUtils.getString(code);
        String s = null;
        if (printer instanceof PrinterAddress) {
            s = ((PrinterAddress) printer).shownName;
        } else if (printer instanceof PrinterInfo) {
            s = ((PrinterInfo) printer).getShownName();
        }
        if (!TextUtils.isEmpty(s)) {
            rc = rc + "\n" + s;
        }
        return rc;
    }
    /**
     * 应用打印机信息
     *
     * @param config 打印机配置信息
     * @param info   需要更新的打印机信息
     * @return true - 已修改
     */
    public static boolean applyInfo(PrinterConfig.ConfigData config, PrinterInfo info) {
        // Each field is compared and then overwritten. updated becomes true as soon as any single
        // field differs.
        boolean updated = false;

        // 设备类型
        if (info.mDeviceType != config.deviceType) {
            info.mDeviceType = config.deviceType;
            updated = true;
        }

        // 设备名
        if (!StringUtils.isSameText(info.mDeviceName, config.deviceName)) {
            info.mDeviceName = config.deviceName;
            updated = true;
        }

        // 设备地址
        if (!TextUtils.isEmpty(config.deviceAddress) && config.deviceAddrType != 0) {
            if (!StringUtils.isSameText(info.mDeviceAddress, config.deviceAddress)) {
                info.mDeviceAddress = config.deviceAddress;
                updated = true;
            }
            if (info.mDeviceAddrType != config.deviceAddrType) {
                info.mDeviceAddrType = config.deviceAddrType;
                updated = true;
            }
        }

        // 软件版本
        if (!StringUtils.isSameText(info.mSoftwareVersion, config.softwareVersion)) {
            info.mSoftwareVersion = config.softwareVersion;
            updated = true;
        }

        // 硬件版本
        if (!StringUtils.isSameText(info.mHardwareVersion, config.hardwareVersion)) {
            info.mHardwareVersion = config.hardwareVersion;
            updated = true;
        }

        // 打印机DPI
        if (info.mPrinterDPI != config.printerDpi) {
            info.mPrinterDPI = config.printerDpi;
            updated = true;
        }

        // 打印宽度
        if (info.mPrintWidth != config.printWidth) {
            info.mPrintWidth = config.printWidth;
            updated = true;
        }

        // 打印机支持的纸张类型
        String gapTypes = StringUtils.toText(config.supportedGapTypes);
        if (!StringUtils.isSameText(info.mSupportedGapTypes, gapTypes)) {
            info.mSupportedGapTypes = gapTypes;
            updated = true;
        }

        // 系列名称
        String seriesName = StringUtils.nullToEmpty(config.seriesName);
        if (!StringUtils.isSameText(info.mSeriesName, seriesName)) {
            info.mSeriesName = seriesName;
            updated = true;
        }

        // 设备内部名称
        String devIntName = StringUtils.nullToEmpty(config.devIntName);
        if (!StringUtils.isSameText(info.mDevIntName, devIntName)) {
            info.mDevIntName = devIntName;
            updated = true;
        }

        // 打印机扩展功能
        if (info.mPeripheralFlags != config.peripheralFlags) {
            info.mPeripheralFlags = config.peripheralFlags;
            updated = true;
        }

        // 设备硬件参数
        if (info.mHardwareFlags != config.hardwareFlags) {
            info.mHardwareFlags = config.hardwareFlags;
            updated = true;
        }

        // 设备固件参数
        if (info.mSoftwareFlags != config.softwareFlags) {
            info.mSoftwareFlags = config.softwareFlags;
            updated = true;
        }

        // 纸张传输模式
        if (info.motorMode != config.motorMode) {
            info.motorMode = config.motorMode;
            updated = true;
        }

        // 打印机厂家
        if (!StringUtils.isSameText(info.manufacturer, config.manufacturer)) {
            info.manufacturer = config.manufacturer;
            updated = true;
        }

        // 自动出纸
        if (info.mAutoOutPage != config.autoOutPage) {
            info.mAutoOutPage = config.autoOutPage;
            updated = true;
        }

        // 打印浓度
        if (info.mPrintDarkness != config.printDarkness) {
            info.mPrintDarkness = config.printDarkness;
            updated = true;
        }

        // 打印机速度
        if (info.mPrintSpeed != config.printSpeed) {
            info.mPrintSpeed = config.printSpeed;
            updated = true;
        }

        // 纸张间隙类型
        if (info.mGapType != config.gapType) {
            info.mGapType = config.gapType;
            updated = true;
        }

        // 纸张间隙长度
        if (info.mGapLength != config.gapLength) {
            info.mGapLength = config.gapLength;
            updated = true;
        }

        // 开机声音提示
        if (info.mOpenHintVoice != config.openHintVoice) {
            info.mOpenHintVoice = config.openHintVoice;
            updated = true;
        }

        // 打印机头温度
        if (info.mPrinterHeadtemp != config.printerHeadtemp) {
            info.mPrinterHeadtemp = config.printerHeadtemp;
            updated = true;
        }

        // 电池电压
        if (info.mBatteryVoltage != config.batteryVoltage) {
            info.mBatteryVoltage = config.batteryVoltage;
            updated = true;
        }

        // 自动关机时间
        if (info.mAutoPowerOffMins != config.autoPowerOffMins) {
            info.mAutoPowerOffMins = config.autoPowerOffMins;
            updated = true;
        }

        // 打印机出厂时间
        if (!StringUtils.isSameText(info.mManuShipTime, config.manuShipTime)) {
            info.mManuShipTime = config.manuShipTime;
            updated = true;
        }

        // 当前打印机状态
        if (info.mPrinterStatus != config.printerStatus) {
            // 只接受以下状态值
            switch (config.printerStatus) {
                case 0:
                case 30:
                case 31:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 50:
                    info.mPrinterStatus = config.printerStatus;
                    updated = true;
                    break;
            }
        }

        // 电池充电状态
        if (info.mChargeStatus != config.chargeStatus) {
            info.mChargeStatus = config.chargeStatus;
            updated = true;
        }

        // 电池数量
        if (info.mBatteryCount != config.batteryCount) {
            info.mBatteryCount = config.batteryCount;
            updated = true;
        }

        // 支持的走纸模式列表
        if (config.supportedMotorModes != null) {
            if (info.mSupportedMotorModes == null) {
                info.mSupportedMotorModes = config.supportedMotorModes;
            } else {
                // Both arrays are non-null in this branch, so the check reduces to Arrays.equals
                // on their contents. On a mismatch the config's array reference is stored.
                boolean is_same = (config.supportedMotorModes == null || info.mSupportedMotorModes == null) ? config.supportedMotorModes == info.mSupportedMotorModes : (config.supportedMotorModes.length == info.mSupportedMotorModes.length)
                        && Arrays.equals(config.supportedMotorModes, info.mSupportedMotorModes);
                if (!is_same) {
                    info.mSupportedMotorModes = config.supportedMotorModes;
                    updated = true;
                }
            }
        }

        // False means the info already matched the config in every field that is compared.
        return updated;
    }
    /**
     * 连接原因
     */
    public enum DzConnectCause {
        // 自动连接
        Auto,
        // 手动选择连接
        Manual,
        // 刷新连接
        Refresh
    }
    /**
     * 连接过程事件通知参数
     */
    public static class ConnectProgressArgs {
        /**
         * 连接过程事件通知参数
         *
         * @param pa       打印机连接信息
         * @param progress 连接过程进度
         */
        public ConnectProgressArgs(PrinterAddress pa, GeneralProgress progress) {
        }
    }
    /**
     * 打印机信息更新事件通知参数
     */
    public static class PrinterInfoChangeArgs {
        /**
         * 打印机信息更新事件通知参数
         *
         * @param pa       需要更新的打印机连接信息
         * @param previous 更新前的参数
         * @param current  更新后的参数
         */
        public PrinterInfoChangeArgs(IDzPrinter.PrinterAddress pa, PrinterConfig.ConfigData previous, PrinterConfig.ConfigData current) {
        }
    }
}
