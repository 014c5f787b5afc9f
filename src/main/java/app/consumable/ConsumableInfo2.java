/*
 * Decodes a consumable status buffer into a header (version, type, two-character product code) and
 * a list of chip records. Each chip is cut from its own length-prefixed record and unpacked into
 * scaled and bit-split fields. parse fills the public fields; isSameAs, toString and the describe
 * methods only read what parse or JSON binding stored. A static table maps product codes to model
 * strings, and Chip.describeProduct looks a chip's productName up in it. The equality helpers
 * compare field by field; the outer isSameAs and sameAsIgnoringLeftPages both skip the leftLength
 * and leftPages counters.
 */
package app.consumable;

import com.alibaba.fastjson.annotation.JSONField;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.IntValue;
import com.syrovia.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumableInfo2 {
    // product code -> printer models
    public static Map<String, String> PRODUCT_CODE_MAP;
    /**
     * Top three bits of byte 1, kept unshifted, so a parsed value is a multiple of 32 from 0 to
     * 224.
     */
    @JSONField
    public int consumableVersion;
    @JSONField
    public String product;
    /**
     * Low four bits of byte 1, so 0..15 after parse; describeConsumableType labels only 0 through
     * 4.
     */
    @JSONField
    public int consumableType;
    /**
     * Replaced as a whole by parse only when every record decodes; a buffer of 7 bytes or fewer
     * leaves it as it was, null on a fresh object.
     */
    @JSONField
    public List<Chip> chips;

    static {
        // Filled once at class initialisation; the field is public and non-final, so code that
        // replaces or edits it changes what describeProduct returns for every chip.
        PRODUCT_CODE_MAP = new HashMap<String, String>();
        ConsumableInfo2.PRODUCT_CODE_MAP.put("R1", "DT20/DT60/DT61");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("R2", "DT7330");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("R3", "DT6250");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("R4", "DT9600");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("U1", "DT210/iT-3100");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("U2", "DT5150/DT5153");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("U3", "DT-320");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("U4", "DT5200");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("U5", "DT5250");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("U6", "DT5330");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("U7", "DT5670");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("U8", "DT5153");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("U9", "T0");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("UA", "T1");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("P0", "P0");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("P1", "P1");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("P2", "DP100/YLF");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("P4", "DP40/DP43/DP45");
        ConsumableInfo2.PRODUCT_CODE_MAP.put("P8", "DP9210");
    }

    /**
     * Leaves every field at its default (zero or null) for parse or JSON binding to fill.
     */
    public ConsumableInfo2() {}

    /**
     * Returns the shared map itself, typed as a raw Map, so edits through it reach
     * PRODUCT_CODE_MAP.
     */
    public static Map getProductCodeMap() {
        return ConsumableInfo2.PRODUCT_CODE_MAP;
    }

    /**
     * Maps consumableType 0..4 to a fixed label; any other value, including 5..15 that parse can
     * store, returns the empty string.
     */
    public String describeConsumableType() {
        String consumableTypeName_ = "";
        switch (this.consumableType) {
            case 0: {
                consumableTypeName_ = "热转印碳带";
                break;
            }
            case 1: {
                consumableTypeName_ = "热转印标签";
                break;
            }
            case 2: {
                consumableTypeName_ = "热转印一体耗材";
                break;
            }
            case 3: {
                consumableTypeName_ = "热敏标签";
                break;
            }
            case 4: {
                consumableTypeName_ = "线号机套管/热缩管";
                break;
            }
        }
        return consumableTypeName_;
    }

    /**
     * Returns false on null or on any header difference. Chips are compared only when this object
     * has at least one, so with this.chips null or empty the result is true whatever other.chips
     * holds, and a.isSameAs(b) need not equal b.isSameAs(a). Per chip it checks the same fields as
     * Chip.sameAsIgnoringLeftPages, so leftLength, leftPages, flagByte and materialRaw never
     * affect the result; double fields compare exactly.
     */
    public boolean isSameAs(final ConsumableInfo2 other) {
        if (other == null) {
            return false;
        }
        if (this.consumableVersion != other.consumableVersion) {
            return false;
        }
        if (!StringUtils.isEqual(this.product, other.product)) {
            return false;
        }
        if (this.consumableType != other.consumableType) {
            return false;
        }
        if (this.chips != null && this.chips.size() > 0) {
            if (other.chips == null || other.chips.size() == 0 || this.chips.size() != other.chips.size()) {
                return false;
            }
            // Chips are paired by list position, so the same chips in a different order compare as
            // unequal.
            for (int i = 0; i < this.chips.size(); ++i) {
                final Chip chip = this.chips.get(i);
                final Chip chip2 = other.chips.get(i);
                if (chip.busyFlag != chip2.busyFlag) {
                    return false;
                }
                if (chip.readResult != chip2.readResult) {
                    return false;
                }
                if (chip.chipType != chip2.chipType) {
                    return false;
                }
                if (chip.mark != chip2.mark) {
                    return false;
                }
                if (chip.ribbonColor != chip2.ribbonColor) {
                    return false;
                }
                if (chip.ribbonType != chip2.ribbonType) {
                    return false;
                }
                if (chip.serialNo != chip2.serialNo) {
                    return false;
                }
                if (chip.customer != chip2.customer) {
                    return false;
                }
                if (chip.subType != chip2.subType) {
                    return false;
                }
                if (chip.totalLength != chip2.totalLength) {
                    return false;
                }
                if (!StringUtils.isEqual(chip.productName, chip2.productName)) {
                    return false;
                }
                if (chip.size != chip2.size) {
                    return false;
                }
                if (!StringUtils.isEqual(chip.templateId, chip2.templateId)) {
                    return false;
                }
                if (chip.caizhiType != chip2.caizhiType) {
                    return false;
                }
                if (chip.trade != chip2.trade) {
                    return false;
                }
                if (chip.subTrade != chip2.subTrade) {
                    return false;
                }
                if (chip.addInfo != chip2.addInfo) {
                    return false;
                }
                if (chip.totalPages != chip2.totalPages) {
                    return false;
                }
                if (chip.pageWidth != chip2.pageWidth) {
                    return false;
                }
                if (chip.pageHeight != chip2.pageHeight) {
                    return false;
                }
                if (chip.gapType != chip2.gapType) {
                    return false;
                }
                if (chip.gapLength != chip2.gapLength) {
                    return false;
                }
                if (chip.darkAdjust != chip2.darkAdjust) {
                    return false;
                }
                if (chip.maxDarkness != chip2.maxDarkness) {
                    return false;
                }
                if (chip.minDarkness != chip2.minDarkness) {
                    return false;
                }
                if (chip.rfidParams != chip2.rfidParams) {
                    return false;
                }
                if (chip.rfidCenterDiffType != chip2.rfidCenterDiffType) {
                    return false;
                }
                if (chip.rfidCenterDiffValue != chip2.rfidCenterDiffValue) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false for null or empty input and for any malformed chip record. Fields assigned
     * before a failure stay assigned, while chips is set only after the whole loop succeeds.
     * Header fields are filled only as far as the buffer reaches: byte 1 for version and type,
     * bytes 2-3 for product, chip records from byte 7. Returns true otherwise, including for
     * buffers too short to hold any chip.
     */
    public boolean parse(final byte[] array) {
        if (array == null || array.length == 0) {
            return false;
        }
        if (array.length > 1) {
            // Example: byte 1 = 0x23 gives consumableVersion 0x20 (32) and consumableType 3; bit 4
            // goes into neither field.
            this.consumableVersion = (array[1] & 0xE0);
            this.consumableType = (array[1] & 0xF);
        }
        if (array.length > 3) {
            // Bytes 2 and 3 become the header product string through StringUtils.bytesToString; a
            // buffer of 3 bytes or fewer leaves product unchanged.
            this.product = StringUtils.bytesToString(new byte[] { array[2], array[3] });
        }
        // Byte 6 equal to 18 sets the flag passed to every IntValue.bytesToInt call below; a
        // buffer of 6 bytes or fewer leaves it false.
        final boolean decodeFlag = array.length > 6 && array[6] == 18;
        if (array.length > 7) {
            final List<Chip> chips = new ArrayList<Chip>();
            // Records lie end to end from offset 7, and i always points at the next record's
            // length byte.
            int i = 7;
            while (i < array.length) {
                // each chip record starts with its own length byte
                final int recordLength = array[i] & 0xFF;
                // A record is its length byte plus recordLength bytes, covering indices i to i +
                // recordLength. The first test makes sure index 22 exists in the copy; the second
                // rejects a record that would run past the buffer. Example: a 40-byte buffer with
                // i = 7 accepts recordLength up to 32 (end = 40) and rejects 33.
                if (recordLength < 22 || recordLength >= array.length - i) {
                    return false;
                }
                // end is exclusive and becomes the next i, so a valid chain of records must finish
                // exactly at array.length.
                final int end = recordLength + i + 1;
                // Offsets below index into this copy, where offset 0 is the length byte.
                final byte[] copyOfRangeBytes = ArrayUtils.copyOfRangeBytes(array, i, end);
                // The int constructor does nothing, so every field not assigned below keeps its
                // default.
                final Chip chip = new Chip(0);
                chip.busyFlag = (copyOfRangeBytes[1] & 0xFF);
                // A nonzero byte 2 aborts the whole parse, so readResult stored by a successful
                // parse is always 0.
                if ((copyOfRangeBytes[2] & 0xFF) != 0x0) {
                    return false;
                }
                chip.readResult = (copyOfRangeBytes[2] & 0xFF);
                chip.chipType = (copyOfRangeBytes[3] & 0xFF);
                chip.mark = (copyOfRangeBytes[4] & 0xFF);
                // flagByte keeps the whole byte 6; ribbonColor takes its low five bits and
                // ribbonType its top three. Example: 0x42 gives ribbonColor 2 and ribbonType 2.
                chip.flagByte = (copyOfRangeBytes[6] & 0xFF);
                chip.ribbonColor = (copyOfRangeBytes[6] & 0x1F);
                chip.ribbonType = ((copyOfRangeBytes[6] & 0xE0) >> 5);
                // serialNo comes from four bytes (8-11) and customer from two (12-13), both
                // decoded with the flag taken from byte 6 of the outer buffer, not of this record.
                chip.serialNo = IntValue.bytesToInt(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 8, 12), decodeFlag);
                chip.customer = IntValue.bytesToInt(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 12, 14), decodeFlag);
                chip.subType = (copyOfRangeBytes[14] & 0xFF);
                final int rawTotalLength = copyOfRangeBytes[15] & 0xFF;
                // up to 200 in steps of 0.5, above that in steps of 10 starting at 100
                if (rawTotalLength <= 200) {
                    // Examples: raw 150 gives 75.0, raw 200 gives 100.0, raw 205 gives 150.0.
                    chip.totalLength = rawTotalLength * 0.5;
                }
                else {
                    chip.totalLength = (rawTotalLength - 200) * 10.0 + 100.0;
                }
                // Four bytes 16-19; the outer isSameAs and sameAsIgnoringLeftPages never compare
                // this field.
                chip.leftLength = IntValue.bytesToInt(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 16, 20), decodeFlag);
                chip.productName = StringUtils.bytesToString(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 20, 22));
                // Index 22 is the last byte every accepted record holds, which is why records with
                // recordLength below 22 are rejected.
                chip.size = (copyOfRangeBytes[22] & 0xFF);
                // Bytes 24 onward exist only when recordLength is at least 63; shorter records
                // leave templateId null and every field assigned in this block at zero.
                if (copyOfRangeBytes.length >= 64) {
                    chip.templateId = StringUtils.bytesToString(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 24, 44));
                    chip.materialRaw = IntValue.bytesToInt(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 44, 46), decodeFlag);
                    // materialRaw packs three fields: bits 12-15 caizhiType (0..15), bits 4-10
                    // trade (0..127), bits 0-3 subTrade; bit 11 goes into none of them. Example:
                    // 0x2115 gives caizhiType 2, trade 17, subTrade 5.
                    chip.caizhiType = (0xF000 & chip.materialRaw) >> 12;
                    chip.trade = (chip.materialRaw & 0x7F0) >> 4;
                    chip.subTrade = (chip.materialRaw & 0xF);
                    chip.addInfo = IntValue.bytesToInt(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 46, 48), decodeFlag);
                    chip.totalPages = IntValue.bytesToInt(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 48, 50), decodeFlag);
                    chip.leftPages = IntValue.bytesToInt(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 50, 52), decodeFlag);
                    // A decoded 65535 is stored as -1 instead of being kept as a page count.
                    if (chip.leftPages == 65535) {
                        chip.leftPages = -1;
                    }
                    // Raw values are in tenths: a raw 500 becomes about 50.0, subject to normal
                    // double rounding.
                    chip.pageWidth = IntValue.bytesToInt(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 52, 54), decodeFlag) * 0.1;
                    chip.pageHeight = IntValue.bytesToInt(ArrayUtils.copyOfRangeBytes(copyOfRangeBytes, 54, 56), decodeFlag) * 0.1;
                    // Byte 56 packs gapType in bits 0-2, a whole gap length in bits 3-6 and a half
                    // step in bit 7. Example: 0x8B gives gapType 3 and gapLength 1.5.
                    chip.gapType = (copyOfRangeBytes[56] & 0x7);
                    chip.gapLength = ((copyOfRangeBytes[56] & 0x78) >> 3) + (((copyOfRangeBytes[56] & 0x80) != 0x0) ? 0.5 : 0.0);
                    chip.darkAdjust = (copyOfRangeBytes[58] & 0xFF);
                    final int darknessByte = copyOfRangeBytes[59] & 0xFF;
                    // Both 0 and 255 set both limits to 0; otherwise the high nibble is
                    // maxDarkness and the low nibble minDarkness, so 0x52 gives 5 and 2.
                    if (darknessByte == 0 || darknessByte == 255) {
                        chip.maxDarkness = (chip.minDarkness = 0);
                    }
                    else {
                        chip.maxDarkness = ((copyOfRangeBytes[59] & 0xF0) >> 4);
                        chip.minDarkness = (copyOfRangeBytes[59] & 0x0F);
                    }
                    chip.rfidParams = (copyOfRangeBytes[60] & 0xFF);
                    // Byte 62 splits into a type from its top two bits (0..3) and a value from its
                    // low six bits (0..63).
                    chip.rfidCenterDiffType = ((copyOfRangeBytes[62] & 0xC0) >> 6);
                    final int diffValueRaw = copyOfRangeBytes[62] & 0x3F;
                    // Raw values 0..50 are multiplied by 3, so 50 gives 150. Raw values 51..63 go
                    // through LinearMath.scaledSumOffset, giving (raw - 50) * 10 + 150.
                    if (diffValueRaw < 0 || diffValueRaw > 50) {
                        // Examples: raw 55 gives (55 - 50) * 10 + 150 = 200 and raw 63 gives 280,
                        // while raw 20 takes the other branch and gives 60.
                        chip.rfidCenterDiffValue = LinearMath.scaledSumOffset(diffValueRaw, -50, 10, 150);
                    }
                    else {
                        chip.rfidCenterDiffValue = diffValueRaw * 3;
                    }
                }
                chips.add(chip);
                // end is always greater than i, so each pass moves forward and the loop ends.
                i = end;
            }
            // Assigning only after the loop means a failing record leaves the previous chip list
            // in place.
            this.chips = chips;
        }
        return true;
    }

    /**
     * Builds a multi-line dump of the header and, when chips is non-empty, one indented block per
     * chip in list order, numbered from 0; it prints raw field values, not the describe labels.
     */
    @Override
    public String toString() {
        String str = "";
        str += "consumableVersion : " + this.consumableVersion;
        str += "\n product : " + this.product;
        str = str + "\n consumableType : " + this.consumableType;
        if (this.chips != null && !this.chips.isEmpty()) {
            for (int i = 0; i < this.chips.size(); ++i) {
                final Chip chip = this.chips.get(i);
                str += "\n     consumable" + i + "{";
                str += "\n     busyFlag : " + chip.busyFlag;
                str += "\n     readResult : " + chip.readResult;
                str += "\n     chipType : " + chip.chipType;
                str += "\n     mark : " + chip.mark;
                str = str + "\n     ribbonColor : " + chip.ribbonColor;
                str = str + "\n     consumableType : " + chip.ribbonType;
                str = str + "\n     serialNo : " + chip.serialNo;
                str = str + "\n     customer : " + chip.customer;
                str = str + "\n     subType : " + chip.subType;
                str = str + "\n     totalLength : " + chip.totalLength;
                str = str + "\n     leftLength : " + chip.leftLength;
                str = str + "\n     product : " + chip.productName;
                str = str + "\n     size : " + chip.size;
                str = str + "\n     templateID : " + chip.templateId;
                str = str + "\n     caizhiType : " + chip.caizhiType;
                str = str + "\n     trade : " + chip.trade;
                str = str + "\n     subTrade : " + chip.subTrade;
                str = str + "\n     addInfo : " + chip.addInfo;
                str = str + "\n     totalPages : " + chip.totalPages;
                str = str + "\n     leftPages : " + chip.leftPages;
                str = str + "\n     pageWidth : " + chip.pageWidth;
                str = str + "\n     pageHeight : " + chip.pageHeight;
                str = str + "\n     gapType : " + chip.gapType;
                str = str + "\n     gapLength : " + chip.gapLength;
                str = str + "\n     darkAdjust : " + chip.darkAdjust;
                str = str + "\n     maxDarkness : " + chip.maxDarkness;
                str = str + "\n     minDarkness : " + chip.minDarkness;
                str = str + "\n     rfidParams : " + chip.rfidParams;
                str = str + "\n     rfidCenterDiffType : " + chip.rfidCenterDiffType;
                str = str + "\n     rfidCenterDiffValue : " + chip.rfidCenterDiffValue;
                str += "\n }";
            }
        }
        return str;
    }

    /**
     * Ignores its argument and leaves every field at its default.
     */
    public ConsumableInfo2(int i) {}

    /**
     * One decoded chip record. All fields are public and filled by ConsumableInfo2.parse or JSON
     * binding, and the describe methods turn code fields into fixed labels, returning an empty
     * string or a default label for codes they do not list.
     */
    public static class Chip
    {
        @JSONField
        public int busyFlag;
        @JSONField
        public int readResult;
        @JSONField
        public int chipType;
        @JSONField
        public int mark;
        /**
         * Whole byte 6 of the record, the source of ribbonColor and ribbonType; no comparison
         * method reads it.
         */
        @JSONField
        public int flagByte;
        @JSONField
        public int ribbonColor;
        @JSONField
        public int ribbonType;
        @JSONField
        public int serialNo;
        @JSONField
        public int customer;
        @JSONField
        public int subType;
        /**
         * Decoded from one byte through the two-step scale in parse: 0.0 to 100.0 in halves, then
         * 110.0 to 650.0 in tens.
         */
        @JSONField
        public double totalLength;
        @JSONField
        public int leftLength;
        @JSONField
        public String productName;
        @JSONField
        public int size;
        @JSONField
        public String templateId;
        /**
         * Source of caizhiType, trade and subTrade; no comparison method reads it directly.
         */
        @JSONField
        public int materialRaw;
        @JSONField
        public int caizhiType;
        @JSONField
        public int trade;
        @JSONField
        public int subTrade;
        @JSONField
        public int addInfo;
        @JSONField
        public int totalPages;
        /**
         * Set to -1 by parse when the chip reports 65535.
         */
        @JSONField
        public int leftPages;
        @JSONField
        public double pageWidth;
        @JSONField
        public double pageHeight;
        @JSONField
        public int gapType;
        /**
         * Whole steps from bits 3-6 plus an optional half, so 0.0 to 15.5 after parse.
         */
        @JSONField
        public double gapLength;
        @JSONField
        public int darkAdjust;
        @JSONField
        public int maxDarkness;
        @JSONField
        public int minDarkness;
        @JSONField
        public int rfidParams;
        @JSONField
        public int rfidCenterDiffType;
        /**
         * After parse, 0..150 in steps of 3 for raw 0..50, or 160..280 in steps of 10 for raw
         * 51..63.
         */
        @JSONField
        public int rfidCenterDiffValue;

        public Chip() {}

        /**
         * Labels caizhiType 0, 1, 2, 4, 5, 6, 7 and 15; 3 and 8..14 give the empty string.
         */
        public String describeCaizhiType() {
            String str = "";
            switch (this.caizhiType) {
                case 0: {
                    str = "未知";
                    break;
                }
                case 1: {
                    str = "热敏合成纸";
                    break;
                }
                case 2: {
                    str = "热敏三防纸";
                    break;
                }
                case 4: {
                    str = "合成纸";
                    break;
                }
                case 5: {
                    str = "亚银纸";
                    break;
                }
                case 6: {
                    str = "PVC（含覆膜）";
                    break;
                }
                case 7: {
                    str = "亮白PET";
                    break;
                }
                case 15: {
                    str = "其它";
                    break;
                }
            }
            return str;
        }

        /**
         * parse stores only 0..127 here; values other than the eight listed give the empty string.
         */
        public String describeTrade() {
            String str = "";
            switch (this.trade) {
                case 0: {
                    str = "未知";
                    break;
                }
                case 1: {
                    str = "固资";
                    break;
                }
                case 2: {
                    str = "烟草价签";
                    break;
                }
                case 3: {
                    str = "商超价签";
                    break;
                }
                case 8: {
                    str = "家用标签";
                    break;
                }
                case 16: {
                    str = "线缆标签";
                    break;
                }
                case 17: {
                    str = "设备标签";
                    break;
                }
                case 127: {
                    str = "其它";
                    break;
                }
            }
            return str;
        }

        /**
         * Only 0 and 15 have labels; subTrade from parse is 0..15.
         */
        public String describeSubTrade() {
            String str = "";
            switch (this.subTrade) {
                case 0: {
                    str = "未知";
                    break;
                }
                case 15: {
                    str = "其它";
                    break;
                }
            }
            return str;
        }

        /**
         * Only 0, 1 and 2 have labels; any other busyFlag gives the empty string.
         */
        public String describeBusyFlag() {
            String str = "";
            switch (this.busyFlag) {
                case 0: {
                    str = "没有读写";
                    break;
                }
                case 1: {
                    str = "读";
                    break;
                }
                case 2: {
                    str = "写";
                    break;
                }
            }
            return str;
        }

        /**
         * Compares every decoded field except flagByte and materialRaw, including leftLength and
         * leftPages; doubles compare exactly and Strings go through StringUtils.isEqual.
         */
        public boolean isSameAs(final Chip other) {
            if (other == null) {
                return false;
            }
            if (this.busyFlag != other.busyFlag) {
                return false;
            }
            if (this.readResult != other.readResult) {
                return false;
            }
            if (this.chipType != other.chipType) {
                return false;
            }
            if (this.mark != other.mark) {
                return false;
            }
            if (this.ribbonColor != other.ribbonColor) {
                return false;
            }
            if (this.ribbonType != other.ribbonType) {
                return false;
            }
            if (this.serialNo != other.serialNo) {
                return false;
            }
            if (this.customer != other.customer) {
                return false;
            }
            if (this.subType != other.subType) {
                return false;
            }
            if (this.totalLength != other.totalLength) {
                return false;
            }
            if (this.leftLength != other.leftLength) {
                return false;
            }
            if (!StringUtils.isEqual(this.productName, other.productName)) {
                return false;
            }
            if (this.size != other.size) {
                return false;
            }
            if (!StringUtils.isEqual(this.templateId, other.templateId)) {
                return false;
            }
            if (this.caizhiType != other.caizhiType) {
                return false;
            }
            if (this.trade != other.trade) {
                return false;
            }
            if (this.subTrade != other.subTrade) {
                return false;
            }
            if (this.addInfo != other.addInfo) {
                return false;
            }
            if (this.totalPages != other.totalPages) {
                return false;
            }
            if (this.leftPages != other.leftPages) {
                return false;
            }
            if (this.pageWidth != other.pageWidth) {
                return false;
            }
            if (this.pageHeight != other.pageHeight) {
                return false;
            }
            if (this.gapType != other.gapType) {
                return false;
            }
            if (this.gapLength != other.gapLength) {
                return false;
            }
            if (this.darkAdjust != other.darkAdjust) {
                return false;
            }
            if (this.maxDarkness != other.maxDarkness) {
                return false;
            }
            if (this.minDarkness != other.minDarkness) {
                return false;
            }
            if (this.rfidParams != other.rfidParams) {
                return false;
            }
            if (this.rfidCenterDiffType != other.rfidCenterDiffType) {
                return false;
            }
            if (this.rfidCenterDiffValue != other.rfidCenterDiffValue) {
                return false;
            }
            return true;
        }

        /**
         * Runs the isSameAs checks without leftLength and leftPages, both skipped; the outer
         * isSameAs applies this same field set to each chip pair.
         */
        public boolean sameAsIgnoringLeftPages(final Chip other) {
            if (other == null) {
                return false;
            }
            if (this.busyFlag != other.busyFlag) {
                return false;
            }
            if (this.readResult != other.readResult) {
                return false;
            }
            if (this.chipType != other.chipType) {
                return false;
            }
            if (this.mark != other.mark) {
                return false;
            }
            if (this.ribbonColor != other.ribbonColor) {
                return false;
            }
            if (this.ribbonType != other.ribbonType) {
                return false;
            }
            if (this.serialNo != other.serialNo) {
                return false;
            }
            if (this.customer != other.customer) {
                return false;
            }
            if (this.subType != other.subType) {
                return false;
            }
            if (this.totalLength != other.totalLength) {
                return false;
            }
            if (!StringUtils.isEqual(this.productName, other.productName)) {
                return false;
            }
            if (this.size != other.size) {
                return false;
            }
            if (!StringUtils.isEqual(this.templateId, other.templateId)) {
                return false;
            }
            if (this.caizhiType != other.caizhiType) {
                return false;
            }
            if (this.trade != other.trade) {
                return false;
            }
            if (this.subTrade != other.subTrade) {
                return false;
            }
            if (this.addInfo != other.addInfo) {
                return false;
            }
            if (this.totalPages != other.totalPages) {
                return false;
            }
            if (this.pageWidth != other.pageWidth) {
                return false;
            }
            if (this.pageHeight != other.pageHeight) {
                return false;
            }
            if (this.gapType != other.gapType) {
                return false;
            }
            if (this.gapLength != other.gapLength) {
                return false;
            }
            if (this.darkAdjust != other.darkAdjust) {
                return false;
            }
            if (this.maxDarkness != other.maxDarkness) {
                return false;
            }
            if (this.minDarkness != other.minDarkness) {
                return false;
            }
            if (this.rfidParams != other.rfidParams) {
                return false;
            }
            if (this.rfidCenterDiffType != other.rfidCenterDiffType) {
                return false;
            }
            if (this.rfidCenterDiffValue != other.rfidCenterDiffValue) {
                return false;
            }
            return true;
        }

        /**
         * Range based: 1-31, 32-127, 192-247, 254 and 255 get labels, while 0, 128-191 and 248-253
         * keep the default invalid-value label.
         */
        public String describeChipType() {
            String str = "无效值";
            if (this.chipType >= 1 && this.chipType <= 31) {
                str = "不支持序列号的耗材芯片";
            }
            else if (this.chipType >= 32 && this.chipType <= 127) {
                str = "支持序列号的耗材芯片";
            }
            else if (this.chipType >= 192 && this.chipType <= 247) {
                str = "高频 RFID 耗材芯片";
            }
            else if (this.chipType == 254) {
                str = "即将使用的支持 UID 的耗材芯片";
            }
            else if (this.chipType == 255) {
                str = "前面给示例公司使用的 EEP 耗材芯片";
            }
            return str;
        }

        /**
         * parse rejects any nonzero byte 2, so a parsed chip always gets the case-0 label; other
         * codes arrive only through JSON or direct assignment.
         */
        public String describeReadResult() {
            String str = "";
            switch (this.readResult) {
                case 0: {
                    str = "耗材检测通过";
                    break;
                }
                case 1: {
                    str = "碳带用光光了";
                    break;
                }
                case 2: {
                    str = "色带用光光了";
                    break;
                }
                case 3: {
                    str = "标签用光光了";
                    break;
                }
                case 6: {
                    str = "未检测到碳带";
                    break;
                }
                case 7: {
                    str = "不匹配的碳带";
                    break;
                }
                case 8: {
                    str = "未初始化的碳带";
                    break;
                }
                case 9: {
                    str = "无效数据的碳带";
                    break;
                }
                case 15: {
                    str = "碳带状态未知";
                    break;
                }
            }
            return str;
        }

        /**
         * ribbonColor holds five bits (0..31); 0-7 and 16-19 are labeled and the rest give the
         * empty string.
         */
        public String describeRibbonColor() {
            String str = "";
            switch (this.ribbonColor) {
                case 0: {
                    str = "黑色碳带";
                    break;
                }
                case 1: {
                    str = "白色碳带";
                    break;
                }
                case 2: {
                    str = "红色碳带";
                    break;
                }
                case 3: {
                    str = "绿色碳带";
                    break;
                }
                case 4: {
                    str = "蓝色碳带";
                    break;
                }
                case 5: {
                    str = "黄色碳带";
                    break;
                }
                case 6: {
                    str = "金色碳带";
                    break;
                }
                case 7: {
                    str = "银色碳带";
                    break;
                }
                case 16: {
                    str = "DT60 左黑右红双色碳带";
                    break;
                }
                case 17: {
                    str = "DT6250 左黑右红双色碳带";
                    break;
                }
                case 18: {
                    str = "DT7330 左黑右红双色碳带";
                    break;
                }
                case 19: {
                    str = "DT-320 左黑右红双色碳带";
                    break;
                }
            }
            return str;
        }

        /**
         * parse stores 0..3 in rfidCenterDiffType; values without a case give the empty string.
         */
        public String describeRfidCenterDiff() {
            String str = "";
            switch (this.rfidCenterDiffType) {
                case 0: {
                    str = "相对于标签中心向下偏移";
                    break;
                }
                case 1: {
                    str = "相对于标签中心向上偏移";
                    break;
                }
                case 16: {
                    str = "相对于标签顶部向下偏移";
                    break;
                }
                case 17: {
                    str = "相对于标签底部向上偏移";
                    break;
                }
            }
            return str;
        }

        /**
         * Looks productName up in the shared PRODUCT_CODE_MAP; an unknown or null code yields
         * null, not the empty string, because HashMap.get returns null for a missing key.
         */
        public String describeProduct() {
            String productName = "";
            if (getProductCodeMap() != null) {
                productName = ConsumableInfo2.PRODUCT_CODE_MAP.get(this.productName);
            }
            return productName;
        }

        /**
         * Ignores its argument and leaves every field at its default; parse creates chips through
         * this constructor.
         */
        public Chip(int i) {}
    }
}
