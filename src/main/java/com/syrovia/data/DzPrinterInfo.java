/*
 * Keeps a process-wide history of connected printers, saved as a JSON array, and also carries the
 * details of one printer. Two static lists hold the same instances. One is ordered by connect time
 * with the address as a tie break. The other is ordered by address so lookups can binary search
 * it. Methods that change the lists update both and then call save, which writes the time-ordered
 * list to cacheFile. init must run first to set cacheFile and load the file; until then save
 * returns false. Instance helpers turn raw status, battery and flag fields into display text,
 * battery levels and feature checks.
 */
package com.syrovia.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.common.a0_2;
import com.syrovia.common.g_2;
import com.syrovia.common.i_2;
import com.syrovia.common.m0_2;
import com.syrovia.common.m1_2;
import com.syrovia.common.q1_2;

import java.util.Comparator;
import java.util.List;

/**
 * 打印机连接信息
 *
 */
public class DzPrinterInfo implements Cloneable {
    /**
     * Both lists share the same instances; any add or remove on one must be done on the other, or
     * binary searches and the saved file drift apart.
     */
    protected static final i_2<DzPrinterInfo> sPrinterInfosByTime = new i_2<DzPrinterInfo>();
    protected static final i_2<DzPrinterInfo> sPrinterInfosByMac = new i_2<DzPrinterInfo>();

    public static void deleteAllPrinterInfos() {
        // The size check skips the file write when there is nothing to clear.
        if (sPrinterInfosByTime.size() > 0) {
            sPrinterInfosByTime.clear();
            sPrinterInfosByMac.clear();
            save();
        }
    }

    public static boolean deletePrinterInfo(String btMac) {
        if (TextUtils.isEmpty(btMac)) return false;
        // A probe object carrying only the address is enough, since sComparatorByMac reads nothing
        // else.
        DzPrinterInfo info = new DzPrinterInfo();
        info.mDeviceAddress = btMac;
        // The search depends on sPrinterInfosByMac staying sorted by sComparatorByMac; a negative
        // index means no entry has this address.
        int index = sPrinterInfosByMac.binarySearch(info, sComparatorByMac);
        if (index < 0) return false;
        // The time list is cleared by the instance found in the address list, so this must run
        // before that entry is removed by index.
        sPrinterInfosByTime.remove(sPrinterInfosByMac.get(index));
        sPrinterInfosByMac.remove(index);
        save();
        return true;
    }

    public static List<DzPrinterInfo> getAllPrinterInfos() {
        // Returns the live time-ordered list itself, so changes made through it bypass the address
        // list and the file.
        return sPrinterInfosByTime;
    }

    public static DzPrinterInfo getLastPrinterInfo() {
        if (sPrinterInfosByTime.isEmpty()) return null;
        // Index 0 is the entry whose mConnectTime sorts highest, because sComparatorByTime negates
        // the comparison.
        return sPrinterInfosByTime.get(0);
    }

    public static DzPrinterInfo getPrinterInfo(String btMac) {
        // A null or empty address returns null without searching; otherwise this uses the same
        // probe-and-search as deletePrinterInfo.
        if (TextUtils.isEmpty(btMac)) return null;
        DzPrinterInfo info = new DzPrinterInfo();
        info.mDeviceAddress = btMac;
        int index = sPrinterInfosByMac.binarySearch(info, sComparatorByMac);
        return index < 0 ? null : sPrinterInfosByMac.get(index);
    }

    public static final String fnPrinterConnectHistory = "PrinterConnectHistory.bin";
    protected static String cacheFile;

    public static void init(Context context, String filesDir) {
        // Both lists are cleared first, so a second init replaces the history rather than merging
        // into it.
        sPrinterInfosByTime.clear();
        sPrinterInfosByMac.clear();
        // cacheFile is set only here, which is why save refuses to write before init.
        cacheFile = m0_2.N(filesDir) + fnPrinterConnectHistory;
        try {
            // The catch swallows every Throwable, so an unreadable or unparsable file simply
            // leaves the history empty.
            String sJSON = m0_2.l0(cacheFile);
            List<DzPrinterInfo> infos = JSON.parseArray(sJSON, DzPrinterInfo.class);
            if (infos != null && !infos.isEmpty()) {
                for (DzPrinterInfo info : infos) {
                    // Records stored with mConnectType 0 take their mDeviceAddrType instead.
                    if (info.mConnectType == 0) {
                        info.mConnectType = info.mDeviceAddrType;
                    }
                }
                sPrinterInfosByTime.addAll(infos);
                // Each list is sorted after loading, so binary search works whatever order the
                // file held.
                sPrinterInfosByTime.sort(sComparatorByTime);
                sPrinterInfosByMac.addAll(infos);
                sPrinterInfosByMac.sort(sComparatorByMac);
            }
        } catch (Throwable e) {
            // ignore.
        }
    }

    /**
     * Example: with 60 entries and count 50, the time list keeps its first 50 and the address list
     * is rebuilt and re-sorted from them. A count at or above the size changes nothing and writes
     * nothing; zero or below clears everything.
     */
    public static void keepPrinterInfoCount(int count) {
        if (count <= 0) {
            deleteAllPrinterInfos();
        } else if (count < sPrinterInfosByTime.size()) {
            sPrinterInfosByTime.setSize(count);
            sPrinterInfosByMac.clear();
            sPrinterInfosByMac.addAll(sPrinterInfosByTime);
            sPrinterInfosByMac.sort(sComparatorByMac);
            save();
        }
    }

    public static boolean save() {
        // Only the time-ordered list is written; the address order is rebuilt from it on the next
        // init. Returns false if cacheFile is unset or if serialising or writing throws.
        if (TextUtils.isEmpty(cacheFile)) return false;
        try {
            String sJSON = JSON.toJSONString(sPrinterInfosByTime, false);
            return m0_2.r0(cacheFile, sJSON);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * savePrinterInfo enforces this cap by dropping the last entry in time order once the count
     * exceeds it.
     */
    public static final int SavedInfoMaxCount = 50; // 打印机连接信息最大保存个数。

    /**
     * 按Mac地址排序。
     */
    public static final Comparator<DzPrinterInfo> sComparatorByMac = new Comparator<DzPrinterInfo>() {

        @Override
        public int compare(DzPrinterInfo lhs, DzPrinterInfo rhs) {
            // Entries with equal addresses compare as 0, so the address list treats the address as
            // its unique key.
            return m1_2.e(lhs.mDeviceAddress, rhs.mDeviceAddress);
        }

    };

    /**
     * 按时间排序
     */
    public static final Comparator<DzPrinterInfo> sComparatorByTime = new Comparator<DzPrinterInfo>() {

        @Override
        public int compare(DzPrinterInfo lhs, DzPrinterInfo rhs) {
            // The negation puts higher connect times first; the address tie break gives entries
            // with equal times a fixed order.
            int result = -m1_2.e(lhs.mConnectTime, rhs.mConnectTime);
            if (result == 0) result = m1_2.e(lhs.mDeviceAddress, rhs.mDeviceAddress);
            return result;
        }

    };

    /**
     * 按设备名称排序
     */
    public static final Comparator<DzPrinterInfo> sComparatorByName = new Comparator<DzPrinterInfo>() {

        @Override
        public int compare(DzPrinterInfo lhs, DzPrinterInfo rhs) {
            // Orders by name, then by address; the history lists here do not use it.
            int result = m1_2.e(lhs.mDeviceName, rhs.mDeviceName);
            if (result == 0) result = m1_2.e(lhs.mDeviceAddress, rhs.mDeviceAddress);
            return result;
        }

    };

    @JSONField
    public String mDeviceName; // 打印机名称
    @JSONField
    public String mDeviceAddress; // 打印机地址（蓝牙MAC地址）
    /**
     * 打印机类型 (0:SPP设备 1:BLE设备 2:WIFI设备)
     */
    @JSONField
    public int mConnectType;
    /**
     * Set from the name by setDeviceName; getAddressType converts it back to the address type.
     */
    @JSONField
    public int mDeviceAddrType; // 打印机地址类型（根据打印机名称生成）

    /**
     * Null or empty makes isConnected false, which stops savePrinterInfo from storing the entry;
     * setConnectTimeToNow fills it.
     */
    @JSONField
    public String mConnectTime; // 上次连接时间
    /**
     * Zero also makes isConnected false, and 3 changes the wording chosen in getPrinterStatus.
     */
    @JSONField
    public int mDeviceType; // 打印机类型。 0-连接失败（部分打印机无法识别类型）; 1-热转印标签打印机, 2 - 热敏打印机, 3 - 热转印标签一体机
    @JSONField
    public String mSeriesName; // 打印机系列名称。支持通过蓝牙（广播名）或指令连接的打印机。
    @JSONField
    public String mHardwareVersion; // 打印机硬件版本号。支持通过蓝牙（广播名）或指令连接的打印机。（格式：1.0）
    @JSONField
    public String mSoftwareVersion; // 打印机软件版本号。支持通过指令连接的打印机。（格式：1.0.0）
    @JSONField
    public String manufacturer;
    @JSONField
    public String mMcuId; // 打印机MCU唯一标识号。支持通过指令连接的打印机。（格式：0x1234567812345678）

    @JSONField
    public int mPrinterDPI; // 打印机打印分辨率（每毫米点数）。
    @JSONField
    public int mWorkLines; // 打印机每英寸打印的行数。
    @JSONField
    public int mPrintDarkness; // 打印黑度。0(最浅)-100(最深)
    @JSONField
    public int mPrintSpeed; // 打印速度。1(最慢、省电)-100(最快)
    @JSONField
    public int mPaperWidth; // 纸张宽度。单位-毫米。允许设置纸张宽度是与纸卷相关的材料，因其并未包含纸宽调节机制，因此对应的2型、3型、4型机型改变纸张宽度无效。
    @JSONField
    public int mPrintWidth; // 打印机最大打印点数宽度。
    @JSONField
    public int mHardwareFlags; // 打印机硬件属性标志，bit0(1-电池取电，0-外部供电)、bit1(1-允许外部供电时充电，0-外部供电时不充电)、bit2-7(预留)。
    @JSONField
    public int mSoftwareFlags; // 打印机软件属性标志。Bit0(1-支持纸张宽度设置，0-不支持纸张宽度设置)、Bit1(1-支持查询纸张实时宽度，0-不支持纸张实时宽度)、Bit2(1-支持打印黑度设置，0-不支持打印黑度设置)、Bit3(1-支持打印速度设置，0-不支持打印速度设置)、Bit4-Bit6(1-支持蓝牙，0-不支持蓝牙。从Bit4至Bit6,依次为:Classic蓝牙、Ble蓝牙、Wifi蓝牙模块状态标识)、Bit7(1-支持上报打印机实时状态，0-不支持上报打印机实时状态。其中，针对Classic蓝牙、Ble蓝牙、Wifi蓝牙,均支持使用时上报打印机实时状态)、Bit8(1-支持打印模式设置，0-不支持打印模式设置。热敏纸打印模式:纸张从方向出纸;热转印打印模式:纸张打印完成后标签纸回退一点，便于自动撕纸。如2型打印机，热敏纸打印模式下纸张将从正面的方向出纸，适合正面撕纸;热转印打印模式下打印完成后标签纸回退一段以便自动撕纸。)、Bit9(1-支持切刀操作，0-不支持切刀操作。Bit9+Bit10共同组合为: 0(不支持切刀操作)、1(机切)、2(手切)、3(机切与手切)。)
    @JSONField
    public int mPeripheralFlags; // 打印机外设标志。Bit0(1-支持连接外部称重，0-不支持连接外部称重)
    /**
     * Kept as a string; isGapTypeSupported splits it with m1_2.A0 and compares each piece with the
     * decimal text of a type.
     */
    @JSONField
    public String mSupportedGapTypes; // 打印机支持的纸间隙类型。定义说明: 0-隔点式标签纸、1-黑标纸、2-隔点式标签纸和黑标纸、3-穿孔式标签纸、4-隔点式标签纸和穿孔式标签纸、5-黑标纸和穿孔式标签纸、6-隔点式标签纸和黑标纸和穿孔式标签纸、7-连续型热敏纸、8-切刀、9-通用模式1(意味着无论标签纸还是连续型热敏纸都可以正常打印)
    @JSONField
    public int mGapType; // 打印机当前的纸间隙类型。定义说明: 0-隔点式标签纸、1-黑标纸、7-连续型热敏纸、9-通用模式1(在该模式下可以正常打印各种纸间隙型的纸张)
    @JSONField
    public int[] mSupportedMotorModes; // 当前打印机支持的进纸模式数组。定义说明: 0-非连续, 1-连续进纸
    @JSONField
    public int motorMode; // 当前打印机正在使用的进纸模式。定义说明: 0-非连续, 1-连续进纸
    @JSONField
    public int mChargeStatus; // 打印机外设在线充电状态。
    @JSONField
    public int mPrinterStatus; // 打印机状态。0-打印机正常
    /**
     * getPrinterLocateArea turns a nonzero value into the single character with that code.
     */
    @JSONField
    public int mPrinterLocateArea; // 打印机设别的国家或地区。
    @JSONField
    public String mHeapHead; // 堆栈起始地址。Integer.toHexString(int)
    @JSONField
    public String mHeapTail; // 堆栈结束地址。Integer.toHexString(int)
    @JSONField
    public int mHeapMinUnused; // 堆栈最小空闲值。（单位-字节）
    @JSONField
    public int mHeapUnused; // 剩余空闲堆栈。（单位-字节）
    @JSONField
    public String mStackHead; // 全局变量起始地址。Integer.toHexString(int)
    @JSONField
    public String mStackTail; // 全局变量结束地址。Integer.toHexString(int)
    @JSONField
    public int mMaxStack; // 堆栈被使用的最大值。（单位-字节）
    @JSONField
    public double mBatteryVoltage; // 电池电压值。（单位-伏）
    @JSONField
    public int mBatteryCount; // 电池数量。
    @JSONField
    public double mPrinterHeadtemp; // 打印头温度。（单位-摄氏度）
    @JSONField
    public int mPrintPages; // 累计打印页数。
    @JSONField
    public int mPrintLines; // 累计打印条码标签打印行数。
    @JSONField
    public boolean mAutoOutPage; // 自动进纸开关状态。
    @JSONField
    public boolean mOpenHintVoice; // 开机提示音开关
    @JSONField
    public int mAutoPowerOffMins; // 打印机静止自动关机设置.
    @JSONField
    public String mManuShipTime; // 出厂出货时间
    @JSONField
    public String mDebug1; // 调试信息
    @JSONField
    public String mDebug2; // 调试信息
    @JSONField
    public String mDebug3; // 调试信息
    @JSONField
    public String mDebug4; // 调试信息
    @JSONField
    public String mDevIntName; // 厂商标识 DevIntName
    @JSONField
    public int mNullLines; // 打印机结束打印时走过标签的条码数
    @JSONField
    public int mGapLength; // 标签纸实际检测的隔点点数

    public DzPrinterInfo() {
    }

    /**
     * A null address becomes an empty string; both type fields start equal to connectType.
     */
    public DzPrinterInfo(String name, String address, int connectType) {
        mDeviceName = m1_2.l0(name);
        mDeviceAddress = address == null ? "" : address;
        mConnectType = connectType;
        mDeviceAddrType = connectType;
    }

    public DzPrinterInfo(com.syrovia.printer.e_2.m_2 address) {
        // Takes the name from c, the address from a, and converts b to its int type value.
        this(address.c, address.a, com.syrovia.printer.e_2.b_2.value(address.b));
    }

    @JSONField(serialize = false)
    public boolean isGapTypeSupported(int gapType) {
        // Example: if the split yields "0", "1" and "7", asking for 1 compares against "1" and
        // returns true. A null or empty split result returns false.
        String[] gapTypes = m1_2.A0(mSupportedGapTypes);
        if (gapTypes != null && gapTypes.length > 0) {
            String sGapType = gapType + "";
            for (String gapType_ : gapTypes) {
                if (gapType_.equals(sGapType)) return true;
            }
        }
        return false;
    }

    public boolean shownAutoOutPage() {
        // True when bit 28 of mSoftwareFlags is clear.
        return (mSoftwareFlags & (1 << 28)) != (1 << 28);
    }

    public boolean shownOpenHintVoice() {
        // True only when bit 14 of mHardwareFlags is set.
        return (mHardwareFlags & (1 << 14)) == (1 << 14);
    }

    @JSONField(serialize = false)
    public String getShownConnectTime() {
        return getShownConnectTime(q1_2.b_2.Minute);
    }

    public String getShownConnectTime(q1_2.b_2 level) {
        try {
            // Parses mConnectTime with q1_2.r and formats it at the given level; any exception
            // yields an empty string.
            return q1_2.l(q1_2.r(mConnectTime), level);
        } catch (Throwable e) {
            // ignore.
        }
        return "";
    }

    public String getShownDeviceName() {
        String shownDeviceName = null;
        try {
            // Looks the raw name up through g_2.y with an empty default. When m1_2.W holds for the
            // result, or the lookup throws, the raw mDeviceName is returned instead.
            shownDeviceName = ((String) g_2.y.d(mDeviceName, ""));
            if (m1_2.W(shownDeviceName)) shownDeviceName = mDeviceName;
        } catch (Throwable e) {
            e.printStackTrace();
            shownDeviceName = mDeviceName;
        }
        return shownDeviceName;
    }

    public boolean savePrinterInfo() {
        // Only entries that have a connect time and a nonzero device type are stored.
        if (!isConnected()) return false;
        // Any entry with the same address is removed from both lists first, so each address
        // appears once and is re-placed by its new time.
        int index = sPrinterInfosByMac.binarySearch(this, sComparatorByMac);
        if (index >= 0) {
            sPrinterInfosByTime.remove(sPrinterInfosByMac.get(index));
            sPrinterInfosByMac.remove(index);
        }
        // Each list gets its own comparator so both stay in the order their searches and the saved
        // file rely on.
        sPrinterInfosByTime.sortAdd(this, sComparatorByTime);
        sPrinterInfosByMac.sortAdd(this, sComparatorByMac);
        // Example: adding a 51st entry removes the last one in time order, the one whose time
        // sorts lowest, from both lists, leaving 50.
        if (sPrinterInfosByTime.size() > SavedInfoMaxCount) {
            DzPrinterInfo printer = sPrinterInfosByTime.get(sPrinterInfosByTime.size() - 1);
            sPrinterInfosByTime.remove(sPrinterInfosByTime.size() - 1);
            sPrinterInfosByMac.remove(printer);
        }
        // The lists are already changed even when the write fails and this returns false.
        return save();
    }

    @JSONField(serialize = false)
    public com.syrovia.printer.e_2.b_2 getAddressType() {
        return com.syrovia.printer.e_2.b_2.valueOf(mDeviceAddrType);
    }

    @JSONField(serialize = false)
    public com.syrovia.printer.e_2.m_2 getPrinterAddress() {
        return new com.syrovia.printer.e_2.m_2(mDeviceName, mDeviceAddress, getAddressType());
    }

    @JSONField(serialize = false)
    public boolean isConnected() {
        // Both a connect time and a known device type are required; either one alone is not
        // enough.
        return !TextUtils.isEmpty(mConnectTime) && mDeviceType != 0;
    }

    public void setConnectTimeToNow() {
        // Timestamp at second level from q1_2.g; this value drives sComparatorByTime.
        mConnectTime = q1_2.g(q1_2.b_2.Second);
    }

    @JSONField(serialize = false)
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
        // Also replaces mDeviceAddrType with the type derived from the new name, overriding what a
        // constructor set.
        mDeviceAddrType = com.syrovia.printer.e_2.b_2.value(b4.d_2.i(deviceName)); // Parse by DevName
    }

    @Override
    public String toString() {
        return String.format("DzPrinterInfo [mDeviceName=%s, mDeviceAddress=%s, mConnectType=%d, mDeviceAddrType=%d, isConnected=%s]", mDeviceName, mDeviceAddress, mConnectType, mDeviceAddrType, isConnected());
    }

    /**
     * Maps voltage to 0–100 by linear steps across six thresholds in hundredths of a volt, 20
     * percent per gap. Count 1 and 3 have their own tables; any other count, including 0 and 2,
     * uses the middle one. Example: count 1 and 3.72 V gives 372. The first bound at or above it
     * is 380 at j=2, where lBound is 40. The result is 20*(372-365)/(380-365) = 9, plus 40 = 49.
     */
    private int powerPercentValue(int count, double voltage) {
        int[] mBatteryThreshold = null;
        switch (count) {
            case 1:
                mBatteryThreshold = new int[]{341, 355, 365, 380, 395, 410};
                break;
            case 3:
                mBatteryThreshold = new int[]{1022, 1065, 1095, 1140, 1185, 1230};
                break;
            default:
                mBatteryThreshold = new int[]{682, 710, 730, 760, 790, 820};
                break;
        }
        int ret = 0;

        // The cast truncates, so 3.729 V becomes 372.
        int val = (int) (voltage * 100);

        // At or below the first threshold the result stays 0; at or above the last it is 100.
        if (val > mBatteryThreshold[0]) {
            if (val >= mBatteryThreshold[mBatteryThreshold.length - 1]) {
                ret = 100;
            } else {
                int rBound = 0;
                int lBound = 0;
                int scale = 20;

                // Each threshold segment covers 20 percent, interpolated linearly.
                for (int j = 0, i = 1; i < mBatteryThreshold.length; j++, i++, lBound += scale) {
                    rBound = rBound > mBatteryThreshold[i] ? rBound : mBatteryThreshold[i];
                    lBound = lBound < mBatteryThreshold[j] ? lBound : mBatteryThreshold[j];

                    if (val <= rBound) {
                        ret = (20 * (val - mBatteryThreshold[j])) / (mBatteryThreshold[i] - mBatteryThreshold[j]);
                        ret += lBound;
                        break;
                    }

                }
            }
        }


        // Clamps the result to 0–100.
        ret = ret < 100 ? ret : 100;
        ret = ret >= 0 ? ret : 0;

        return ret;
    }

    public String getChargeStatus() {
        // Chooses between the charging and not-charging string resources using isCharging.
        if (this.isCharging()) {
            return a0_2.k(a5.b_2.n_2.dzp_message_printer_status_charging, null);
        } else {
            return a0_2.k(a5.b_2.n_2.dzp_message_printer_status_unCharge, null);
        }
    }

    public int getPowerPercentValue() {
        return powerPercentValue(mBatteryCount, mBatteryVoltage);
    }

    public boolean isCharging() {
        // Only the value 1 counts as charging.
        return mChargeStatus == 0x01;
    }

    // 是否正常
    public boolean isNormalStatus() {
        return mPrinterStatus == 0;
    }

    public String getPrinterLocateArea() {
        // Example: 67 yields "C"; 0 yields an empty string.
        return mPrinterLocateArea == 0 ? "" : String.valueOf((char) mPrinterLocateArea);
    }

    public String getPrinterStatus() {
        // Codes 0, 30 to 46, and 50 map to string resources through a0_2.k; any other code,
        // including 47 to 49, yields an empty string.
        String status = "";
        switch (mPrinterStatus) {
            case 0:
                status = a0_2.k(a5.b_2.n_2.str_normal, null);
                break;
            case 30:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_voltoolow, null);
                break;
            case 31:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_voltoohigh, null);
                break;
            case 32:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_tphnotfound, null);
                break;
            case 33:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_tphtoohot, null);
                break;
            case 34:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_cover_opened, null);
                break;
            case 35:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_no_paper, null);
                break;
            case 36:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_ribbon_can_opened, null);
                break;
            case 37:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_no_ribbon, null);
                break;
            case 38:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_unmatched_ribbon, null);
                break;
            case 39:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_tphtoocold, null);
                break;
            case 40:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_usedup_ribbon, null);
                break;
            case 41:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_usedup_ribbon2, null);
                break;
            case 42:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_no_label, null);
                break;
            case 43:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_unmatched_label, null);
                break;
            case 44:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_usedup_label, null);
                break;
            case 45:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_no_ribbon2, null);
                break;
            case 46:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_unmatched_ribbon2, null);
                break;
            case 50:
                status = a0_2.k(a5.b_2.n_2.dzp_message_print_failed_label_can_opend, null);
                break;
            default:
                status = "";
                break;
        }
        // 蜡带
        if (mDeviceType == 3 && m1_2.g(status, "碳")) {
            status = status.replace("碳", "色");
        }
        return status;
    }

    public int getPowerCount() {
        // Returns a level from 0 to 4: the index of the first threshold the converted voltage is
        // below, or 4 when it is at or above all four. Count 2 and any other count share one
        // table. Example: count 1 and a value of 370 gives 2, since 370 is first below 380.
        int ret = 4;
        int[] mBatteryThreshold = null;
        switch (mBatteryCount) {
            case 1:
                mBatteryThreshold = new int[]{355, 365, 380, 395};
                break;
            case 2:
                mBatteryThreshold = new int[]{710, 730, 760, 790};
                break;
            case 3:
                mBatteryThreshold = new int[]{1065, 1095, 1140, 1185};
                break;
            default:
                mBatteryThreshold = new int[]{710, 730, 760, 790};
                break;
        }

        int val = com.syrovia.printer.b_2.d2(mBatteryVoltage);

        for (int i = 0; i < mBatteryThreshold.length; i++) {
            if (val < mBatteryThreshold[i]) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    @Override
    @JSONField(serialize = false)
    public DzPrinterInfo clone() {
        try {
            // Object.clone copies fields shallowly, so mSupportedMotorModes stays the same array
            // in both copies; on failure this returns null.
            return (DzPrinterInfo) super.clone();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @JSONField(serialize = false)
    public DzPrinterInfo clone(String newAddress) {
        try {
            // The copy gets the new address but is not put into either history list.
            DzPrinterInfo printer = (DzPrinterInfo) super.clone();
            printer.mDeviceAddress = newAddress;
            return printer;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @JSONField(serialize = false)
    public String getDevIntName() {
        return m1_2.y0(mDevIntName);
    }

    @JSONField(serialize = false)
    public String getSeriesName() {
        return m1_2.y0(mSeriesName);
    }

    public String getShownDeviceType() {
        // Types 1 and 2 use string resources, while 3, 5 and 6 return fixed text. Any other value,
        // including 0 and 4, returns an empty string.
        switch (mDeviceType) {
            case 1: // - 热转印标签打印机
                return a0_2.k(a5.b_2.n_2.dzp_printer_type_thermal_transfer, null);
            case 2: // - 热敏打印机
                return a0_2.k(a5.b_2.n_2.dzp_printer_type_thermal_sensitive, null);
            case 3: // - 热转印标签一体机
                return "热转印标签一体机";
            case 5: // - 热转印线号机
                return "热转印线号机";
            case 6: // - 热转印标牌机
                return "热转印标牌机";
            default:
                return "";
        }
    }

    @JSONField(serialize = false)
    public String getShownName() {
        // When the name is null or empty, the address passed through m1_2.l0 is shown instead.
        return TextUtils.isEmpty(mDeviceName) ? m1_2.l0(mDeviceAddress) : mDeviceName;
    }

}
