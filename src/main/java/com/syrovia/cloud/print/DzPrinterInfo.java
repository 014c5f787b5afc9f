/*
 * Holds one printer's state and settings as a JSON-serializable record, and keeps a process-wide
 * history of connected printers. The history is stored twice: one list is ordered
 * newest-connection-first and the other by address. Both lists hold the same instances. init reads
 * the history from a cache file and sets the file path; until it runs, save writes nothing.
 * savePrinterInfo replaces any entry with the same address, trims the history to 50 and rewrites
 * the file. The display helpers turn raw device codes into localized text, battery percentages and
 * option lists.
 */
package com.syrovia.cloud.print;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.common.AppSettings;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.DateTimeUtils.DatePattern;
import com.syrovia.common.FileUtils;
import com.syrovia.common.IntValue;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.SortedList;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.PrinterApi.ConnectionType;
import com.syrovia.printer.PrinterApi.PrinterAddress;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import printer.ble.DeviceAddresses;
import res.R;

public class DzPrinterInfo implements Cloneable {
    /**
     * Upper bound on the history size; savePrinterInfo trims to the same count of 50.
     */
    public static final int SavedInfoMaxCount = 50;
    /**
     * Set only by init; while it is null or empty, save returns false and nothing reaches disk.
     */
    protected static String cacheFile;
    public static final String fnPrinterConnectHistory = "PrinterConnectHistory.bin";
    /**
     * Both lists hold the same instances, so every add or remove must be applied to both. Index 0
     * of this list is the most recent connection.
     */
    protected static final SortedList<DzPrinterInfo> sPrinterInfosByTime = new SortedList<>();
    /**
     * Kept sorted by sComparatorByMac, so lookups by address can binary-search a probe object that
     * carries only the address.
     */
    protected static final SortedList<DzPrinterInfo> sPrinterInfosByMac = new SortedList<>();

    // Most recently connected first, then by address
    public static final Comparator<DzPrinterInfo> sComparatorByTime = new Comparator<DzPrinterInfo>() {
        @Override
        public int compare(DzPrinterInfo info1, DzPrinterInfo info2) {
            // The comparison is negated so the greater mConnectTime string sorts first. Equal
            // times fall back to address, giving distinct printers a stable order.
            int result = -StringUtils.compare(info1.mConnectTime, info2.mConnectTime);
            return result == 0 ? StringUtils.compare(info1.mDeviceAddress, info2.mDeviceAddress) : result;
        }
    };
    public static final Comparator<DzPrinterInfo> sComparatorByMac = new Comparator<DzPrinterInfo>() {
        @Override
        public int compare(DzPrinterInfo info1, DzPrinterInfo info2) {
            // Compares only the address. Any object with the same address counts as equal here,
            // which is how both the probe lookups and the replacement in savePrinterInfo find an
            // existing entry.
            return StringUtils.compare(info1.mDeviceAddress, info2.mDeviceAddress);
        }
    };
    public static final Comparator<DzPrinterInfo> sComparatorByName = new Comparator<DzPrinterInfo>() {
        @Override
        public int compare(DzPrinterInfo info1, DzPrinterInfo info2) {
            int result = StringUtils.compare(info1.mDeviceName, info2.mDeviceName);
            return result == 0 ? StringUtils.compare(info1.mDeviceAddress, info2.mDeviceAddress) : result;
        }
    };

    @JSONField
    public String mDeviceName;
    @JSONField
    public String mDeviceAddress;
    @JSONField
    public int mConnectType;
    @JSONField
    public int mDeviceAddrType;
    @JSONField
    public boolean mAutoOutPage;
    @JSONField
    public int mAutoPowerOffMins;
    @JSONField
    public int mBatteryCount;
    @JSONField
    public double mBatteryVoltage;
    @JSONField
    public String mBatteryVoltageCount;
    @JSONField
    public int mChargeStatus;
    @JSONField
    public String mConnectTime;
    @JSONField
    public String mDebug1;
    @JSONField
    public String mDebug2;
    @JSONField
    public String mDebug3;
    @JSONField
    public String mDebug4;
    @JSONField
    public String mDevIntName;
    @JSONField
    public int mDeviceType;
    @JSONField
    public int mGapLength;
    @JSONField
    public int mGapType;
    @JSONField
    public int mHardwareFlags;
    @JSONField
    public String mHardwareVersion;
    @JSONField
    public String mHeapHead;
    @JSONField
    public int mHeapMinUnused;
    @JSONField
    public String mHeapTail;
    @JSONField
    public int mHeapUnused;
    @JSONField
    public boolean mIsConnectedAdapter;
    @JSONField
    public String mManuShipTime;
    @JSONField
    public int mMaxStack;
    @JSONField
    public String mMcuId;
    @JSONField
    public int mNullLines;
    @JSONField
    public boolean mOpenHintVoice;
    @JSONField
    public int mPaperWidth;
    @JSONField
    public int mPeripheralFlags;
    @JSONField
    public int mPrintDarkness;
    @JSONField
    public int mPrintDarknessLevel;
    @JSONField
    public int mPrintLines;
    @JSONField
    public int mPrintPages;
    @JSONField
    public int mPrintSpeed;
    public int mPrintSpeedLevel;
    @JSONField
    public int mPrintWidth;
    @JSONField
    public int mPrinterDPI;
    @JSONField
    public double mPrinterHeadtemp;
    @JSONField
    public int mPrinterLocateArea;
    @JSONField
    public int mPrinterStatus;
    @JSONField
    public String mSeriesName;
    @JSONField
    public int mSoftwareFlags;
    @JSONField
    public String mSoftwareVersion;
    @JSONField
    public String mStackHead;
    @JSONField
    public String mStackTail;
    @JSONField
    public String mSupportedGapTypes;
    @JSONField
    public int[] mSupportedMotorModes;
    @JSONField
    public int mWorkLines;
    @JSONField
    public String manufacturer;
    @JSONField
    public int motorMode;

    public DzPrinterInfo() {
    }

    /**
     * Null name and address become empty strings. The address type starts equal to the connection
     * type.
     */
    public DzPrinterInfo(String name, String address, int connectType) {
        this.mDeviceName = StringUtils.nonNullString(name);
        this.mDeviceAddress = address == null ? "" : address;
        this.mConnectType = connectType;
        this.mDeviceAddrType = connectType;
    }

    public DzPrinterInfo(PrinterAddress printerAddr) {
        // Converts the address type to its int code, so the record can later rebuild the
        // PrinterAddress through getAddressType.
        this(printerAddr.shownName, printerAddr.macAddress, ConnectionType.value(printerAddr.addressType));
    }

    @JSONField(serialize = false)
    public ConnectionType getAddressType() {
        return ConnectionType.valueOf(this.mDeviceAddrType);
    }

    @JSONField(serialize = false)
    public PrinterAddress getPrinterAddress() {
        return new PrinterAddress(this.mDeviceName, this.mDeviceAddress, getAddressType());
    }

    @JSONField(serialize = false)
    public String getShownConnectTime() {
        return getShownConnectTime(DatePattern.Minute);
    }

    public String getShownConnectTime(DatePattern pattern) {
        try {
            // Any failure while parsing or formatting the stored time, for example an unset time,
            // yields an empty string instead of an exception.
            return DateTimeUtils.formatTimeIn(DateTimeUtils.parseTime(this.mConnectTime), pattern);
        } catch (Throwable ignored) {
            return "";
        }
    }

    @JSONField(serialize = false)
    public boolean isConnected() {
        // A record counts as connected only with a connect time and a nonzero device type.
        // savePrinterInfo refuses to store anything else.
        return !TextUtils.isEmpty(this.mConnectTime) && this.mDeviceType != 0;
    }

    @JSONField(serialize = false)
    public void setDeviceName(String name) {
        this.mDeviceName = name;
        // The address type is derived again from the name on every set. Renaming can therefore
        // change what getAddressType and getPrinterAddress report.
        this.mDeviceAddrType = ConnectionType.value(DeviceAddresses.typeFromName(name));
    }

    @JSONField(serialize = false)
    public String getShownName() {
        // A missing name falls back to the address, and to an empty string when both are missing.
        if (TextUtils.isEmpty(this.mDeviceName)) {
            return StringUtils.nonNullString(this.mDeviceAddress);
        }
        return this.mDeviceName;
    }

    // User-defined name for the device, falling back to the device name
    public String getShownDeviceName() {
        String shownName;
        try {
            // A per-name override from the app settings wins when non-empty. Any exception during
            // the lookup falls back to the plain device name.
            shownName = (String) AppSettings.shownDeviceNames.get(this.mDeviceName, "");
            if (StringUtils.isEmpty(shownName)) {
                shownName = this.mDeviceName;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            shownName = this.mDeviceName;
        }
        return shownName;
    }

    @JSONField(serialize = false)
    public String getDevIntName() {
        return StringUtils.nullToEmpty(this.mDevIntName);
    }

    @JSONField(serialize = false)
    public String getSeriesName() {
        return StringUtils.nullToEmpty(this.mSeriesName);
    }

    public void setConnectTimeToNow() {
        // Second-precision timestamp; this is the value sComparatorByTime orders the history by.
        this.mConnectTime = DateTimeUtils.getCurrentTimeIn(DatePattern.Second);
    }

    public int getPowerPercentValue() {
        return powerPercentValue(this.mBatteryCount, this.mBatteryVoltage);
    }

    public int getPowerPercentCount() {
        // A non-empty count string takes priority, and non-numeric text gives 0. Otherwise the
        // percentage is rounded to quarters: 60 percent gives 60/25 = 2.4, which rounds to 2. The
        // result is in 0..4.
        if (!StringUtils.isEmpty(this.mBatteryVoltageCount)) {
            return IntValue.parseIntOrDefault(this.mBatteryVoltageCount, 0);
        }
        return (int) Math.round(powerPercentValue(this.mBatteryCount, this.mBatteryVoltage) / 25.0d);
    }

    public boolean isCharging() {
        // Only status 1 counts as charging; every other value reports not charging.
        return this.mChargeStatus == 1;
    }

    public String getChargeStatus() {
        if (isCharging()) {
            return PreferenceUtils.getString(R.string.DzDataController_message_printer_status_charging, null);
        }
        return PreferenceUtils.getString(R.string.DzDataController_message_printer_status_unCharge, null);
    }

    public String getShownDeviceType() {
        // Codes 1 and 2 resolve through string resources. Codes 3, 5 and 6 return fixed literal
        // text, and any other code, including 4, gives an empty string.
        switch (this.mDeviceType) {
            case 1:
                return PreferenceUtils.getString(R.string.DzDataController_printer_type_thermal_transfer, null);
            case 2:
                return PreferenceUtils.getString(R.string.DzDataController_printer_type_thermal_sensitive, null);
            case 3:
                return "热转印标签一体机";
            case 5:
                return "热转印线号机";
            case 6:
                return "热转印标牌机";
            default:
                return "";
        }
    }

    public List<Integer> getSupportDarknessList() {
        int[] darknessValues;
        // Level 3 offers four darkness values and level 5 offers six. Any other level offers every
        // value from 0 to 15. Each list starts with 0.
        if (this.mPrintDarknessLevel == 3) {
            darknessValues = new int[]{0, 4, 6, 10};
        } else if (this.mPrintDarknessLevel == 5) {
            darknessValues = new int[]{0, 1, 4, 6, 10, 15};
        } else {
            darknessValues = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        }
        List<Integer> retList = new ArrayList<>();
        for (int v : darknessValues) {
            retList.add(Integer.valueOf(v));
        }
        return retList;
    }

    public List<Integer> getSupportSpeedList() {
        int[] supportSpeed;
        // Level 1 offers two speeds and level 3 offers four. Any other level offers 0 through 5.
        if (this.mPrintSpeedLevel == 1) {
            supportSpeed = new int[]{0, 3};
        } else if (this.mPrintSpeedLevel == 3) {
            supportSpeed = new int[]{0, 1, 3, 5};
        } else {
            supportSpeed = new int[]{0, 1, 2, 3, 4, 5};
        }
        List<Integer> retList = new ArrayList<>();
        for (int v : supportSpeed) {
            retList.add(Integer.valueOf(v));
        }
        return retList;
    }

    public String getPrinterLocateArea() {
        // The area is stored as a character code. 0 means unset and gives an empty string, while
        // 65, for example, gives "A".
        if (this.mPrinterLocateArea == 0) {
            return "";
        }
        return String.valueOf((char) this.mPrinterLocateArea);
    }

    public String getPrinterStatus() {
        String shownStatus = "";
        // Codes with no case leave the status text empty.
        switch (this.mPrinterStatus) {
            case 0:
                shownStatus = PreferenceUtils.getString(R.string.str_normal, null);
                break;
            case 30:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_voltoolow, null);
                break;
            case 31:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_voltoohigh, null);
                break;
            case 32:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_tphnotfound, null);
                break;
            case 33:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_tphtoohot, null);
                break;
            case 34:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_cover_opened, null);
                break;
            case 35:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_no_paper, null);
                break;
            case 36:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_ribbon_can_opened, null);
                break;
            case 37:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_no_ribbon, null);
                break;
            case 38:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_unmatched_ribbon, null);
                break;
            case 39:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_tphtoocold, null);
                break;
            case 40:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_usedup_ribbon, null);
                break;
            case 41:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_usedup_ribbon2, null);
                break;
            case 42:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_no_label, null);
                break;
            case 43:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_unmatched_label, null);
                break;
            case 44:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_usedup_label, null);
                break;
            case 45:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_no_ribbon2, null);
                break;
            case 46:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_unmatched_ribbon2, null);
                break;
            case 50:
                shownStatus = PreferenceUtils.getString(R.string.DzDataController_message_print_failed_label_can_opend, null);
                break;
        }
        // For device type 3, every occurrence of one character in the message is replaced with
        // another before it is returned.
        if (this.mDeviceType == 3 && StringUtils.contains(shownStatus, "碳")) {
            return shownStatus.replace("碳", "色");
        }
        return shownStatus;
    }

    public boolean isNormalStatus() {
        return this.mPrinterStatus == 0;
    }

    public boolean shownOpenHintVoice() {
        // True when bit 14 (value 16384) of the hardware flags is set.
        return (this.mHardwareFlags & 16384) == 16384;
    }

    public boolean shownAutoOutPage() {
        // The option is shown only while bit 28 (value 268435456) of the software flags is clear.
        return (this.mSoftwareFlags & 268435456) != 268435456;
    }

    @JSONField(serialize = false)
    public boolean isGapTypeSupported(int type) {
        // The supported gap types are a comma-separated string. An empty or missing list means no
        // type is supported.
        String[] gapTypes = StringUtils.splitByComma(this.mSupportedGapTypes);
        if (gapTypes == null || gapTypes.length <= 0) {
            return false;
        }
        String strInt = type + "";
        for (String e : gapTypes) {
            // Matches whole entries as strings, so type 1 does not match an entry "10".
            if (e.equals(strInt)) {
                return true;
            }
        }
        return false;
    }

    // Voltage thresholds (in 0.01 V) for each 20% step of battery level
    private int[] powerPercentArray() {
        // Chooses the table by the mBatteryCount field: one table for 1 battery, one for 3, and a
        // third for any other count.
        if (this.mBatteryCount == 1) {
            return new int[]{341, 355, 365, 380, 395, 410};
        } else if (this.mBatteryCount == 3) {
            return new int[]{1022, 1065, 1095, 1140, 1185, 1230};
        } else {
            return new int[]{682, 710, 730, 760, 790, 820};
        }
    }

    private int powerPercentValue(int batteryCount, double voltage) {
        int[] dcPowers = powerPercentArray();
        // The voltage is scaled by 100 and truncated, so it lines up with the table units. At or
        // below the first threshold the result stays 0, and at or above the last it is 100.
        int per = (int) (100.0d * voltage);
        int pCount = 0;
        int p = 0;
        if (per > dcPowers[0]) {
            if (per >= dcPowers[dcPowers.length - 1]) {
                p = 100;
            } else {
                int pos = 1;
                // Each band between neighbouring thresholds adds 20 percent, with integer
                // interpolation inside the band. With the default table and 7.5 V, per is 750,
                // which is past 710 and 730, so pCount reaches 40. Then (750 - 730) * 20 / (760 -
                // 730) = 13, and 13 + 40 gives 53.
                while (pos < dcPowers.length) {
                    int cPower = dcPowers[pos];
                    int dPower = dcPowers[pos - 1];
                    if (per <= cPower) {
                        p = ((per - dPower) * 20) / (cPower - dPower) + pCount;
                        break;
                    }
                    pCount += 20;
                    pos++;
                }
            }
        }
        return Math.max(Math.min(p, 100), 0);
    }

    public boolean savePrinterInfo() {
        // Only connected records are stored, which keeps half-filled records out of the history.
        if (!isConnected()) {
            return false;
        }
        // An earlier record with the same address is removed from both lists. The instance found
        // in the address list is the one removed from the time list, so both lists stay in step.
        int pos = sPrinterInfosByMac.binarySearch(this, sComparatorByMac);
        if (pos >= 0) {
            sPrinterInfosByTime.remove(sPrinterInfosByMac.get(pos));
            sPrinterInfosByMac.remove(pos);
        }
        sPrinterInfosByTime.sortAdd(this, sComparatorByTime);
        sPrinterInfosByMac.sortAdd(this, sComparatorByMac);
        // When the history exceeds 50, the oldest entry is the last one in time order. That same
        // instance is also dropped from the address list.
        if (sPrinterInfosByTime.size() > 50) {
            DzPrinterInfo info = sPrinterInfosByTime.get(sPrinterInfosByTime.size() - 1);
            sPrinterInfosByTime.remove(sPrinterInfosByTime.size() - 1);
            sPrinterInfosByMac.remove(info);
        }
        // The result reflects only whether the file write succeeded; the in-memory lists are
        // already updated.
        return save();
    }

    public static void keepPrinterInfoCount(int count) {
        // A count of zero or less clears everything. A count at or above the current size changes
        // nothing and does not save.
        if (count <= 0) {
            deleteAllPrinterInfos();
        } else if (count < sPrinterInfosByTime.size()) {
            // Keeps the newest count entries, then rebuilds the address list from them rather than
            // removing entries one by one.
            sPrinterInfosByTime.setSize(count);
            sPrinterInfosByMac.clear();
            sPrinterInfosByMac.addAll(sPrinterInfosByTime);
            sPrinterInfosByMac.sort(sComparatorByMac);
            save();
        }
    }

    public static DzPrinterInfo getLastPrinterInfo() {
        if (sPrinterInfosByTime.isEmpty()) {
            return null;
        }
        // The time list is newest first, so index 0 is the most recent connection.
        return sPrinterInfosByTime.get(0);
    }

    public static List<DzPrinterInfo> getAllPrinterInfos() {
        // Returns the internal list itself rather than a copy. Changes made through it do not
        // reach the address-ordered list.
        return sPrinterInfosByTime;
    }

    public static boolean deletePrinterInfo(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        // A probe object carrying only the address is enough, because the address comparator looks
        // at nothing else.
        DzPrinterInfo tPrinter = new DzPrinterInfo();
        tPrinter.mDeviceAddress = address;
        int pos = sPrinterInfosByMac.binarySearch(tPrinter, sComparatorByMac);
        if (pos < 0) {
            return false;
        }
        sPrinterInfosByTime.remove(sPrinterInfosByMac.get(pos));
        sPrinterInfosByMac.remove(pos);
        save();
        return true;
    }

    public static void deleteAllPrinterInfos() {
        // Clears and saves only when there is something to remove, so an empty history causes no
        // file write.
        if (sPrinterInfosByTime.size() > 0) {
            sPrinterInfosByTime.clear();
            sPrinterInfosByMac.clear();
            save();
        }
    }

    public static DzPrinterInfo getPrinterInfo(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        DzPrinterInfo tPrinter = new DzPrinterInfo();
        tPrinter.mDeviceAddress = address;
        int pos = sPrinterInfosByMac.binarySearch(tPrinter, sComparatorByMac);
        if (pos >= 0) {
            // Returns the stored instance, so changes to it affect the history until the next
            // save.
            return sPrinterInfosByMac.get(pos);
        }
        return null;
    }

    @Override
    public String toString() {
        Object[] objArr = new Object[5];
        objArr[0] = this.mDeviceName;
        objArr[1] = this.mDeviceAddress;
        objArr[2] = Integer.valueOf(this.mConnectType);
        objArr[3] = Integer.valueOf(this.mDeviceAddrType);
        // Reports the derived connection state rather than the raw fields it depends on.
        objArr[4] = isConnected() ? "true" : "false";
        return String.format("DzPrinterInfo [mDeviceName=%s, mDeviceAddress=%s, mConnectType=%d, mDeviceAddrType=%d, isConnected=%s]", objArr);
    }

    @Override
    @JSONField(serialize = false)
    public DzPrinterInfo clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares the mSupportedMotorModes
            // array with the original.
            return (DzPrinterInfo) super.clone();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @JSONField(serialize = false)
    public DzPrinterInfo clone(String addr) {
        try {
            DzPrinterInfo mClone = (DzPrinterInfo) super.clone();
            mClone.mDeviceAddress = addr;
            return mClone;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean save() {
        if (TextUtils.isEmpty(cacheFile)) {
            return false;
        }
        try {
            // Writes the list in time order, so reading it back in init restores the same order
            // even before sorting.
            String data = JSON.toJSONString(sPrinterInfosByTime, false);
            return FileUtils.writeFile(cacheFile, data);
        } catch (Throwable e) {
            return false;
        }
    }

    public static void init(Context context, String cachePath) {
        // Clears both lists first, so calling init again replaces the history instead of appending
        // to it.
        sPrinterInfosByTime.clear();
        sPrinterInfosByMac.clear();
        cacheFile = FileUtils.toDirectoryPath(cachePath) + fnPrinterConnectHistory;
        try {
            // A missing, unreadable or malformed file is swallowed by the catch below and leaves
            // the history empty.
            List<DzPrinterInfo> infos = JSON.parseArray(FileUtils.readFile(cacheFile), DzPrinterInfo.class);
            if (infos != null && !infos.isEmpty()) {
                for (DzPrinterInfo info : infos) {
                    // A record with connection type 0 takes its connection type from its address
                    // type.
                    if (info.mConnectType == 0) {
                        info.mConnectType = info.mDeviceAddrType;
                    }
                }
                // The same instances go into both lists, and each list is sorted with its own
                // comparator.
                sPrinterInfosByTime.addAll(infos);
                sPrinterInfosByTime.sort(sComparatorByTime);
                sPrinterInfosByMac.addAll(infos);
                sPrinterInfosByMac.sort(sComparatorByMac);
            }
        } catch (Throwable e) {
        }
    }
}
