/*
 * Identifies supported Bluetooth printers from their advertised names, and wraps common
 * BluetoothAdapter and BluetoothDevice calls so that they log or swallow exceptions instead of
 * throwing. Name classification runs through parsePrinterType. The shared printerNameFilter
 * screens the name first. Then the serial suffix after the last '-' is checked against a pattern,
 * an optional one- or two-letter trade code, a weighted check digit and a device-type range;
 * together these pick SPP, Dual or BLE and can fill a PrinterOptions. findPairedPrinters combines
 * that classification with a caller-supplied NameFilter to list bonded printers, and
 * findPrinterByName searches that list. The legacy-name map and the trade-code map are static
 * state, loaded lazily from string resources on first use and replaced as a whole when rebuilt.
 */
package com.syrovia.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import app.core.compare.PrinterListComparator;
import app.core.config.PrinterConfig;
import com.syrovia.myshop.R;
import app.core.model.PrinterModelTable;
import app.core.res.ResStrings;
import app.core.util.LogWriter;
import app.core.util.StrUtil;

import com.syrovia.common.DzArrayList;
import com.syrovia.common.DzArrays;
import com.syrovia.printer.IDzPrinter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Lint's permission check is suppressed for the whole class, so the Bluetooth permissions needed
 * by the adapter and device calls are not verified here.
 */
@SuppressLint("MissingPermission")
public class BluetoothUtils {

    /**
     * 打印机的连接类型。
     */
    public enum PrinterType {
        None,   // 非打印机
        LSPP,   // 老款打印机
        SPP,    // 经典蓝牙 (SPP mode)
        BLE,    // 低功耗蓝牙 (BLE mode)
        Dual,   // 经典蓝牙和低功耗蓝牙双模
    }

    /**
     * 用于定义打印机常用设置的结构。
     */
    public static class PrinterOptions implements Cloneable {
        /**
         * 页宽度。
         */
        public int widthDots;

        /** 分辨率 */
        public int dpi;

        /** 页间距 */
        public short pageSpacing;

        /**
         * 页偏移
         */
        public short pageOffset;

        /**
         * 字符串代码页。
         */
        public String pageCode;

        /**
         * 打印机标志。
         */
        public int printFlags;

        /**
         * Starts with no flags and takes dpi and page width from string resources through
         * DzArrays.getInt, passing 203 and 384 as the second argument. parsePrinterType later
         * overwrites dpi and the 0x1000 flag from the model serial.
         */
        public PrinterOptions() {
            PrinterType type = PrinterType.None;
            pageSpacing = 9999;
            pageOffset = 0;
            pageCode = "0000";
            printFlags = 0;
            dpi = DzArrays.getInt(R.string.DzCommon_printer_default_dpi, 203);
            widthDots = DzArrays.getInt(R.string.DzCommon_printer_default_width, 384);
        }

        /**
         * Makes a shallow field copy through Object.clone. Every field is a primitive or an
         * immutable String, so the copy can be changed without affecting the original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            PrinterOptions po = null;
            try {
                po = (PrinterOptions) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return po;
        }
    }

    /**
     * SPP 通道的 UUID，用于 BluetoothSocket。
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final LogWriter LOG = LogWriter.forTag("DzPrinter.BluetoothUtils");

    /**
     * 根据默认的打印机名称过滤串，确定是否为支持的打印机名。
     */
    public static final NameFilter printerNameFilter = new NameFilter(DzArrays.getString(R.string.DzPrinter_support_printer_names), 1);

    /**
     * 老打印机名称列表。
     */
    public static HashMap<String, Boolean> legacyPrinterNames = null;

    /**
     * 厂商代码列表，值表示是否支持该厂商。
     */
    public static HashMap<String, Boolean> tradeNames = null;

    /** 如果 tradeNames 中包含有效的厂商，则排除不在其中的厂商。 */
    public static boolean hasIncludeTradeNames = false;

    /**
     * 判断指定型号的打印机是否为老款打印机。
     * @param name  带型号的打印机名称。
     * @return  true，表示是老款打印机；false，表示不是。
     */
    public static boolean isLegacyPrinter(String name) {
        // Builds the map on the first call. Entries from the legacy-names resource are normalized
        // and trimmed, blank ones are skipped, and each is stored in canonical form so the lookup
        // below can canonicalize the query the same way.
        if (legacyPrinterNames == null) {
            synchronized (BluetoothUtils.class) {
                HashMap<String, Boolean> tmpNames = new HashMap<>();
                String[] names = StrUtil.splitItems(ResStrings.get(R.string.DzPrinter_legacy_printer_names));
                if (names != null) {
                    for (String n : names) {
                        n = StrUtil.normalize(n).trim();
                        if (TextUtils.isEmpty(n)) continue;

                        tmpNames.put(StrUtil.canonicalize(n), true);
                    }
                }
                // Assigned only after the temporary map is filled, so the field is never set to a
                // partly built map.
                legacyPrinterNames = tmpNames;
            }
        }
        // Inside parsePrinterType the name has already passed printerNameFilter.accepts, so it is
        // non-empty when it reaches this lookup.
        return legacyPrinterNames.containsKey(StrUtil.canonicalize(name));
    }

    /**
     * 过滤串使用支持正则表达式的技术。
     */
    public static class NameFilter {
        /**
         * Rules are checked in a fixed order: the -D/-O serial shortcuts, then exclusions, then
         * inclusions, then the catch-all. The first rule that fires returns, so an exclusion beats
         * any inclusion, while the shortcuts beat exclusions.
         */
        public boolean accepts(String name) {
            if (TextUtils.isEmpty(name)) return false;

            // At level 1 or higher, names ending in '-D' plus a serial are accepted before any
            // exclusion is consulted. The cheap indexOf test skips the regex for names with no
            // '-D' after the first character. This shortcut does not verify the serial's check
            // digit.
            if (filterLevel >= 1) {
                if (name.indexOf("-D") > 0 && dualModePattern.matcher(name).matches()) return true;
            }
            // Level 2 or higher also accepts the '-O' serial form, again ahead of exclusions.
            if (filterLevel >= 2) {
                if (name.indexOf("-O") > 0 && oneModePattern.matcher(name).matches()) return true;
            }

            // 判断是否为排除名称列表中的名称。
            String simpleName = stripAddressSuffix(name);
            for (String s : excludeNames) {
                if (StrUtil.wildcardMatches(s, simpleName)) return false;   // 排除通配符已经排除的名称。
                if (StrUtil.wildcardMatches(s, name)) return false;   // 排除通配符已经排除的名称。
            }
            for (Pattern p : excludePatterns) {
                if (p.matcher(simpleName).matches()) return false;  // 排除正则表达式已经排除的名称。
                if (p.matcher(name).matches()) return false;   // 排除正则表达式已经排除的名称。
            }

            // 默认打印机名称
            for (String s : includeNames) {
                if (StrUtil.wildcardMatches(s, simpleName)) return true;    // 包含通配符已经匹过配的名称。
                if (StrUtil.wildcardMatches(s, name)) return true;    // 包含通配符已经匹过配的名称。
            }
            for (Pattern p : includePatterns) {
                if (p.matcher(simpleName).matches()) return true;   // 匹配正则表达式已经匹过配的名称。
                if (p.matcher(name).matches()) return true;   // 匹配正则表达式已经匹过配的名称。
            }

            // 如果上面都没有匹配到或排除，且没有包含类的过滤器，则是通用匹配。
            if (includeNames.isEmpty() && includePatterns.isEmpty()) return true;
            return false;
        }

        public final List<String> includeNames = new ArrayList<>(); // 需要包含的打印机名称过滤字符串的列表
        public final List<String> excludeNames = new ArrayList<>(); // 需要排除的打印机名称过滤字符串的列表

        public final List<Pattern> includePatterns = new ArrayList<>(); // 需要包含的打印机名称过滤字符串的正则表达式匹配对象列表
        public final List<Pattern> excludePatterns = new ArrayList<>();    // 需要排除的打印机名称过滤字符串的正则表达式匹配对象列表

        /**
         * Splits on ';' and normalizes and trims each entry. An entry goes to the include side
         * unless it starts with '-'; a leading '+' or '-' is removed, and an entry that is only a
         * sign is skipped. When the split yields no entries, all four lists stay empty and accepts
         * admits every non-empty name.
         */
        public NameFilter(String nameFilters, int filterLevel) {
            this.filterLevel = filterLevel;
            String[] filters = StrUtil.split(nameFilters, ';');
            String name;
            if (filters != null && filters.length > 0) {
                for (String f : filters) {
                    name = StrUtil.normalize(f).trim();
                    if (TextUtils.isEmpty(name)) continue;

                    boolean include = true;
                    switch (name.charAt(0)) {
                        case '+':
                            name = name.substring(1).trim();
                            if (name.isEmpty()) continue;
                            break;  // 需要包含
                        case '-':
                            name = name.substring(1).trim();
                            if (name.isEmpty()) continue;
                            include = false;    // 需要排除
                            break;
                    }
                    // 含有这些字符的过滤串按正则表达式处理
                    final String matchFlags = "()[]{},^$\\/";
                    // Any character from matchFlags makes the entry a regular expression: '^B\d+$'
                    // becomes a Pattern, while 'Test*' stays a wildcard string. A pattern that
                    // fails to compile is dropped after its stack trace is printed, so the filter
                    // loses that rule without an error.
                    if (StrUtil.indexOfAny(name, matchFlags, 0) >= 0) {
                        try {
                            (include ? includePatterns : excludePatterns).add(Pattern.compile(name));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        (include ? includeNames : excludeNames).add(name);
                    }
                }
            }
        }

        /**
         * The serial after -D is 4-5 digits, then 2-3 digits or capitals, then 2 digits. For
         * example, 'X-D12345678' matches. matches() requires the whole name to fit.
         */
        public static final Pattern dualModePattern = Pattern.compile(".*-D[0-9]{4,5}[0-9A-Z]{2,3}[0-9]{2}$");     // 以 -D 加编号结尾的名称
        public static final Pattern oneModePattern = Pattern.compile(".*-O[0-9]{4,5}[0-9A-Z]{2,3}[0-9]{2}$");     // 以 -O 加编号结尾的名称

        /**
         * Controls the serial shortcuts. 0 enables neither, 1 enables -D, and 2 or more enables -D
         * and -O. The shared printerNameFilter uses 1.
         */
        public final int filterLevel;
    }

    /**
     * 获取匹配于指定过滤器的已经配对连接的打印机列表。<br/>
     *
     * @param filters   名称过滤器，多个过滤串之间用“;”分隔，支持通配符及正则表达式。过滤器前面加上-表示排除，加上+表示包含，默认：包含。<br/>
     *                  为空表示都满足。
     * @param filterLevel 过滤级别。
     * @return 成功返回 List<PrinterAddress> 结构。
     */
    public static List<IDzPrinter.PrinterAddress> findPairedPrinters(String filters, int filterLevel) {
        List<IDzPrinter.PrinterAddress> printerAddresses = new DzArrayList<>();
        Set<BluetoothDevice> pairedDevices = null;
        // Any Throwable here, or a missing adapter, leaves pairedDevices null. That produces an
        // empty list rather than an exception.
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) pairedDevices = bluetoothAdapter.getBondedDevices();
        } catch (Throwable e) {
            LOG.print("", "BluetoothUtils.getBondedDevices() failed for %s", e.toString());
        }
        if (pairedDevices == null) pairedDevices = new HashSet<>();

        Set<BluetoothDevice> validPairedDevices = new HashSet<>();
        for (BluetoothDevice device : pairedDevices) {
            // isPrinterDevice runs the full parsePrinterType classification, including
            // printerNameFilter. Only names classified as printers reach the caller's filter
            // below.
            if (!isPrinterDevice(device)) continue;
            validPairedDevices.add(device);
        }
        if (validPairedDevices.isEmpty()) return printerAddresses;

        // The caller's filter is a separate NameFilter. With filterLevel 2, a name ending in '-O'
        // plus a serial is accepted even if it matches one of the caller's exclusions.
        NameFilter filter = new NameFilter(filters, filterLevel);
        for (BluetoothDevice device : validPairedDevices) {
            // The address type comes from the name's model code through getAddressTypeOfName, not
            // from device.getType(). The MAC is passed through getDeviceAddress.
            String name = device.getName();
            if (!filter.accepts(name)) continue;

            // 添加到打印机列表中
            IDzPrinter.PrinterAddress printerAddress = new IDzPrinter.PrinterAddress(name, getDeviceAddress(device),
                    getAddressTypeOfName(name));
            printerAddresses.add(printerAddress);
        }

        // 对打印机列表排序
        printerAddresses.sort(new PrinterListComparator());
        return printerAddresses;
    }

    /**
     * 判断蓝牙适配器是否已经打开。<br/>
     *
     * @return <ul>
     *         <li><b>true </b>蓝牙已经打开
     *         <li><b>false </b>蓝牙未打开，或者出现异常
     *         </ul>
     */
    public static boolean isAdapterEnabled() {
        boolean enabled = false;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return false;
            enabled = adapter.isEnabled();
        } catch (Throwable e) {
            LOG.print("", "BluetoothUtils.isAdapterEnabled() failed for %s", e.toString());
        }
        return enabled;
    }

    /**
     * 获取指定地址的外围设备名称信息。<br/>
     *
     * @param address   外围设备的地址。
     * @return <ul>
     *         <li><b>非空 </b>外围设备名称字符串
     *         <li><b>空字符串 </b>参数错误或出现异常
     *         </ul>
     */
    public static String getRemoteDeviceName(String address) {
        // Goes through getRemoteDeviceFrom, which may try to switch Bluetooth on. A null adapter,
        // an empty address or any failure yields the empty string, while a device whose getName
        // returns null yields null.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String name = "";
        try {
            BluetoothDevice device = getRemoteDeviceFrom(adapter, address);
            if (device != null) name = device.getName();
        } catch (Throwable e) {
        }
        return name;
    }

    /**
     * 根据打印机名称的信息，找到配对连接的打印机地址。<br/>
     *
     * @param name  打印机名称，含有“:”时按 MAC 地址查找，否则可以是多个名称，名称也可以不带“-”开始的后缀。
     * @return <ul>
     *         <li><b>非 null </b>配对连接的打印机地址
     *         <li><b>null </b>未找到，或者参数错误
     *         </ul>
     */
    public static IDzPrinter.PrinterAddress findPrinterByName(String name) {
        IDzPrinter.PrinterAddress address = null;
        // Lists paired printers with no name filter at level 2, so names with both -D and -O
        // serials are candidates.
        List<IDzPrinter.PrinterAddress> addresses = BluetoothUtils.findPairedPrinters(null, 2);
        if (null != addresses && !TextUtils.isEmpty(name)) {
            // A ':' after the first character selects MAC lookup, compared case-insensitively with
            // each printer's stored address.
            if (name.indexOf(':') > 0) {
                for (IDzPrinter.PrinterAddress printer : addresses) {
                    if (name.equalsIgnoreCase(printer.macAddress)) {
                        address = printer;
                        break;
                    }
                }
            } else {
                // 后面的名称匹配到的打印机优先
                for (String n : StrUtil.splitItems(name)) {
                    if (TextUtils.isEmpty(n)) continue;
                    for (IDzPrinter.PrinterAddress printer : addresses) {
                        if (n.equalsIgnoreCase(printer.shownName) || n.equalsIgnoreCase(stripAddressSuffix(printer.shownName))) {
                            address = printer;
                            break;
                        }
                    }
                }
            }
        }
        return address;
    }

    /**
     * 去除蓝牙名称字符的后缀。
     * @param name  蓝牙名称字符串
     * @return 精简后的蓝牙名称字符串
     */
    public static String stripAddressSuffix(String name) {
        if (TextUtils.isEmpty(name)) return name;

        // Cuts at the last '-', so 'LP-50-D12345678' becomes 'LP-50'. A name whose only '-' is at
        // index 0, or with no '-', is returned unchanged.
        int i = name.lastIndexOf('-');
        return i > 0 ? name.substring(0, i) : name;
    }

    /**
     * 确定指定名称的打印机的类型。<br/>
     *
     * @param name  外围设备名称字符串
     * @return 如果不是打印机，返回 PrinterType.None
     */
    public static PrinterType getPrinterType(String name) {
        // Includes the legacy-name check and fills no options.
        return parsePrinterType(name, true, null);
    }

    /**
     * 根据外围设备地址获取外围设备对象。
     *
     * @param address   外围设备的地址。
     * @return <ul>
     *         <li><b>非 null </b>外围设备对象
     *         <li><b>null </b>参数错误或出现异常
     *         </ul>
     */
    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothDevice device = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Returns null for an empty address without touching the adapter.
            if (null == adapter || TextUtils.isEmpty(address)) return device;

            device = getRemoteDeviceFrom(adapter, address);
        } catch (Throwable e) {
            LOG.print("", "BluetoothUtils.getRemoteDevice(%s) failed for %s", address, e.toString());
        }
        return device;
    }

    /**
     * Returns null for a null device, or when getAddress or canonicalize throws. Otherwise it
     * returns the MAC in canonical form.
     */
    public static String getDeviceAddress(BluetoothDevice device) {
        String mac = null;
        if (device == null) {
            return mac;
        }
        try{
            mac = StrUtil.canonicalize(device.getAddress());
        }catch (Throwable e){
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 确定蓝牙外围设备的地址类型。
     *
     * @param device 外围设备对象
     * @return 返回外围设备的地址类型，如果设备为 null，则返回为 null。
     */
    public static IDzPrinter.AddressType getAddressType(BluetoothDevice device) {
        if (device == null) return null;
        // Classic, unknown and any unrecognized type all map to SPP. Only explicit dual-mode and
        // LE devices get another type.
        switch (device.getType()) {
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                return IDzPrinter.AddressType.DUAL;
            case BluetoothDevice.DEVICE_TYPE_LE:
                return IDzPrinter.AddressType.BLE;
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            default:
                return IDzPrinter.AddressType.SPP;
        }
    }

    /**
     * 获取指定地址的外围设备的配对状态。<br/>
     *
     * @param address   外围设备的地址。
     * @return BOND_NONE = 10, BOND_BONDING = 11, BOND_BONDED = 12;<br/>
     *          其中 BOND_BONDED 表示配对成功状态。<br/>
     *          出现异常、或者传入的地址无效时为 BOND_NONE。
     */
    public static int getBondState(String address) {
        int bondState = BluetoothDevice.BOND_NONE;
        // Uses getRemoteDeviceFrom, so asking for a bond state can turn Bluetooth on. A null
        // adapter or an empty address leaves BOND_NONE.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            BluetoothDevice device = getRemoteDeviceFrom(adapter, address);
            if (null != device) bondState = device.getBondState();
        } catch (Throwable e) {
        }
        return bondState;
    }

    /**
     * 判断外围设备是否为打印机。
     *
     * @param device    外围设备对象
     * @return <ul>
     * <li><b>true </b>打印机
     * <li><b>false </b>不是打印机
     * </ul>
     */
    public static boolean isPrinterDevice(BluetoothDevice device) {
        // A null device becomes a null name, which printerNameFilter rejects, giving false.
        String name = device == null ? null : device.getName();
        return getPrinterType(name) != PrinterType.None;
    }

    /**
     * 判断指定名称是否为打印机名称。<br/>
     *
     * @return <ul>
     * <li><b>true </b>打印机
     * <li><b>false </b>不是打印机
     * </ul>
     */
    public static boolean isPrinterName(String name) {
        return getPrinterType(name) != PrinterType.None;
    }

    /**
     * 根据指定的地址获取外围设备对象，蓝牙未打开时尝试打开。
     *
     * @param address   外围设备的地址。
     * @return <ul>
     * <li><b>非 null </b>BluetoothDevice 对象
     * <li><b>null </b>参数传入错误、或者蓝牙无法打开
     * </ul>
     */
    public static BluetoothDevice getRemoteDeviceFrom(BluetoothAdapter adapter, String address) {
        try {
            if (null != adapter && !TextUtils.isEmpty(address)) {
                // When the adapter is off, enable() is tried. If enable() returns true, the device
                // is looked up at once; if it returns false, the method yields null. A malformed
                // address makes getRemoteDevice throw, and that is caught and logged.
                if (adapter.isEnabled() || adapter.enable()) {
                    return adapter.getRemoteDevice(address);
                }
            }
        } catch (Throwable e) {
            LOG.print("", "BluetoothUtils.getRemoteDevice(.., %s) failed for %s", address, e.toString());
        }
        return null;
    }

    /**
     * 获取指定名称的打印机支持的传输的类型。
     * @param name  要判断的打印机名称。
     * @return 如果不是打印机名称，返回 null；否则返回支持的蓝牙传输的方式。
     */
    public static IDzPrinter.AddressType getAddressTypeOfName(String name) {
        // Legacy and classic printers both map to SPP. Names that are not printers give null.
        switch (getPrinterType(name)) {
            case LSPP:
            case SPP:
                return IDzPrinter.AddressType.SPP;
            case BLE:
                return IDzPrinter.AddressType.BLE;
            case Dual:
                return IDzPrinter.AddressType.DUAL;
            default:
                return null;
        }
    }

    /**
     * 配对连接外围设备。（反射实现）
     */
    public static boolean createBond(BluetoothDevice device) {
        try {
            // Looks up createBond() on the device's runtime class and invokes it. Any failure,
            // including a null device, returns false after printing the stack trace.
            return (Boolean) device.getClass().getMethod("createBond").invoke(device);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setPin(BluetoothDevice device, String pinStr) {
        boolean result = false;
        try {
            // The PIN is passed as UTF-8 bytes to a setPin(byte[]) found by reflection. A null PIN
            // fails in getBytes and is swallowed by the outer catch, returning false without a
            // stack trace.
            byte[] pinBytes = pinStr.getBytes("UTF-8");
            try {
                Method setPin = device.getClass().getMethod("setPin", byte[].class);
                result = (Boolean) setPin.invoke(device, pinBytes);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 关闭 BluetoothSocket。
     */
    public static void closeSocket(BluetoothSocket socket) {
        if (socket != null) {
            try {
                // Each close has its own try, so a failure on one stream does not skip the
                // remaining closes.
                socket.getInputStream().close();
            } catch (Throwable e) {
            }
            try {
                socket.getOutputStream().close();
            } catch (Throwable e) {
            }
            try {
                socket.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 取消搜索外围设备。
     */
    public static void cancelDiscovery() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // cancelDiscovery is only called while a discovery is running.
            if (null != adapter && adapter.isDiscovering()) adapter.cancelDiscovery();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 分析打印机的型号，得到适合该打印机的传输方式和分辨率等参数。
     * @param name  打印机名称
     * @param options 打印机参数
     * @return 返回打印机类型
     */
    public static PrinterType detectPrinterType(String name, PrinterOptions options) {
        // Same classification as getPrinterType, but it also writes the 0x1000 flag and dpi into
        // options when options is non-null.
        return parsePrinterType(name, true, options);
    }

    /**
     * 解析打印机的型号、获取对应的打印机参数。
     * @param name  打印机名称
     * @param withLegacyPrinters    是否包含老打印机。
     * @param options   要填写的打印机参数。
     *
     * @return 返回打印机类型
     */
    public static PrinterType parsePrinterType(String name, boolean withLegacyPrinters, PrinterOptions options) {
        // A null or empty name, or one the shared filter rejects, is not a printer. Past this
        // point the name is non-empty.
        if (!printerNameFilter.accepts(name)) return PrinterType.None;

        PrinterType type = PrinterType.None;
        String tradeName = "";
        // A legacy match needs withLegacyPrinters, the global setting and an entry in the legacy
        // map. tradeName is still empty here, so isTradeNameSupported only passes when the trade
        // map is empty.
        if (withLegacyPrinters && PrinterConfig.supportLegacyPrinters && BluetoothUtils.isLegacyPrinter(name)
                && BluetoothUtils.isTradeNameSupported(tradeName)) {
            // 老打印机
            return PrinterType.LSPP;
        }

        // The serial is the text after the last '-'. That '-' must not be at index 0 and must
        // leave at least 8 characters; for example, 'LP-12345678' keeps '12345678'.
        int index = name.lastIndexOf('-');
        if (index <= 0 || index + 8 >= name.length()) {
            return PrinterType.None;
        }
        name = name.substring(index + 1);

        // 分析名称后缀中的厂商代码及编号。
        final String Patterns = "^[A-Z]{0,2}[0-9]{4,5}[0-9A-Z]{2,3}[0-9]{2}$";
        // The pattern allows up to two capitals as a trade code, then 4-5 digits, then 2-3 digits
        // or capitals, then 2 digits: 8 to 12 characters in all.
        if (!Pattern.matches(Patterns, name)) return PrinterType.None;

        // Computed on the whole serial. It is false whenever a trade code is present, and the
        // checksum then weights character codes instead of digit values.
        boolean bIsNumberType = TextUtils.isDigitsOnly(name);
        int total = 0;

        // 先检查是否存在两位的厂商代码，或1位的厂商代码。
        if (!Character.isDigit(name.charAt(1))) {
            tradeName = name.substring(0, 2);
            name = name.substring(2);
            total += tradeName.charAt(0) * 11;
            total += tradeName.charAt(1) * 13;
        } else if (!Character.isDigit(name.charAt(0))) {
            tradeName = name.substring(0, 1);
            name = name.substring(1);
            total += tradeName.charAt(0) * 17;
        }

        // After stripping, the pattern guarantees at least 8 characters with digits at indexes 0
        // to 3, so the charAt and parseInt calls below stay in range. An all-digit serial of
        // length 8 with '0' at index 3, such as '12045678', skips the checksum.
        if (name.length() < 8 || !isTradeNameSupported(tradeName)) return PrinterType.None;

        // 纯数字、长度小于 9 且第 4 位为 0 的编号不做校验。
        if (!bIsNumberType || name.length() >= 9 || name.charAt(3) != '0') {
            // 加权求和，第 4 位为校验位。
            if (bIsNumberType) {
                // Indexes 0-2 are weighted 2, 3 and 5, index 3 (the check digit) is skipped, and
                // later indexes alternate 7 at even and 9 at odd positions. For '12345678' the sum
                // is 2+6+15 + 5*7 + 6*9 + 7*7 + 8*9 = 233. Table position 233 % 10 = 3 holds '2',
                // so '12325678' passes and '12345678' is rejected.
                total += 2 * (name.charAt(0) - '0');
                total += 3 * (name.charAt(1) - '0');
                total += 5 * (name.charAt(2) - '0');
                for (int i = 4; i < name.length(); i++) {
                    total += ((i & 1) == 0 ? 7 : 9) * (name.charAt(i) - '0');
                }
            } else {
                // With a trade code the raw character codes are weighted, so the digit '0' counts
                // as 48.
                total += 2 * name.charAt(0);
                total += 3 * name.charAt(1);
                total += 5 * name.charAt(2);
                for (int i = 4; i < name.length(); i++) {
                    total += ((i & 1) == 0 ? 7 : 9) * (name.charAt(i));
                }
            }
            // total is never negative, so total % 10 always indexes within the 10-character table.
            if ("5682904137".charAt(total % 10) != name.charAt(3)) return PrinterType.None;     // 校验不对则不支持
        }

        // The digits at indexes 1-2 give 0-99, and each block of 20 picks a type. For example,
        // '12325678' gives 23, which is Dual; values of 60 or more are unknown.
        int deviceType = Integer.parseInt(name.substring(1, 3));
        switch (deviceType / 20) {
            case 0:
                type = PrinterType.SPP;   // 支持蓝牙串口连接。
                break;
            case 1:
                type = PrinterType.Dual;  // 支持双模蓝牙连接。
                break;
            case 2:
                type = PrinterType.BLE;   // 支持低功耗蓝牙连接。
                break;
            default:    // 不认识的类型
                return PrinterType.None;
        }
        if (options != null) {
            // 第 5 位数字决定 0x1000 标志及分辨率。
            if (name.length() >= 9 && Character.isDigit(name.charAt(4))) {
                // The role digit at index 4 only counts when the serial has 9 or more characters.
                // Roles 5-9 set the 0x1000 flag and 0-4 clear it. role % 5 indexes
                // PrinterModelTable.dpiValues, so roles 2 and 7 share a dpi.
                int role = name.charAt(4) - '0';
                boolean bIsCardPrinter = role >= 5;
                options.printFlags = bIsCardPrinter ? (options.printFlags | 0x1000) : (options.printFlags & ~0x1000);
                options.dpi = PrinterModelTable.dpiValues[role % 5];
            } else {
                // A shorter serial, or a letter at index 4, clears the flag and falls back to 203
                // dpi without a trade code or 300 with one.
                options.printFlags = options.printFlags & ~0x1000;
                if (TextUtils.isEmpty(tradeName)) {
                    options.dpi = 203;
                } else {
                    options.dpi = 300;
                }
            }
        }
        return type;
    }

    /**
     * 判断指定厂商的打印机是否为支持的打印机。
     * @param tradeName 要判断的厂商代码。
     * @return  true，表示支持的打印机；false，表示暂不支持的打印机，或者无效的厂商代码。
     */
    public static boolean isTradeNameSupported(String tradeName) {
        if (tradeNames == null) loadTradeNames(ResStrings.get(R.string.DzPrinter_support_trade_names));

        // Codes are decided in this order. An empty map supports every code. An empty code is
        // rejected. 'D' and 'O' always pass. A listed code returns its own flag. An unlisted code
        // passes only when no '+' or unsigned entry was loaded. For example, with entries +AB and
        // -CD, AB passes while CD and EF fail; with only -CD, EF passes.
        if (tradeNames.isEmpty()) return true;
        if (TextUtils.isEmpty(tradeName)) return false;

        if ("D".equals(tradeName) || "O".equals(tradeName)) {
            return true;
        }

        Boolean res = tradeNames.get(tradeName);
        if (res != null) return res;

        return !hasIncludeTradeNames;
    }

    /**
     * 加载并分析指定的 tradeNames 字符串。
     * @param tradeNamesString  厂商代码字符串，前面加上-表示不支持，加上+或不加表示支持。
     */
    public static synchronized void loadTradeNames(String tradeNamesString) {
        // Builds a new map and swaps it in at the end, so the previous map stays in use until the
        // rebuild finishes. hasIncludeTradeNames is reset first and is set by any '+' or unsigned
        // entry.
        HashMap<String, Boolean> tmpTradeNames = new HashMap<>();
        hasIncludeTradeNames = false;
        String[] names = StrUtil.splitItems(tradeNamesString);
        if (names != null) {
            for (String n : names) {
                // Entries are canonicalized before the sign is read, so the stored keys are in
                // canonical form.
                n = StrUtil.canonicalize(StrUtil.normalize(n).trim());
                if (TextUtils.isEmpty(n)) continue;
                switch (n.charAt(0)) {
                    case '+':
                        // 该厂商需要支持
                        n = n.substring(1).trim();
                        if (!TextUtils.isEmpty(n)) {
                            tmpTradeNames.put(n, true);
                            hasIncludeTradeNames = true;
                        }
                        break;
                    // A '-' entry records false and leaves hasIncludeTradeNames alone, so
                    // exclusions on their own keep unlisted codes supported.
                    case '-':
                        // 该厂商不支持
                        n = n.substring(1).trim();
                        if (!TextUtils.isEmpty(n)) {
                            tmpTradeNames.put(n, false);
                        }
                        break;
                    default:
                        // 该厂商需要支持
                        tmpTradeNames.put(n, true);
                        hasIncludeTradeNames = true;
                        break;
                }
            }
        }
        tradeNames = tmpTradeNames;
    }

}
