/*
 * Holds named protocol byte and integer constants and the default printer parameters, and builds a
 * per-device PrinterParam from those defaults. defaultInfo is created once when the class is
 * initialized. createInfo clones it and overrides the address, name and DPI from a given address.
 */
package app.consumable;

import com.syrovia.common.PreferenceUtils;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterDriver;
import com.syrovia.printer.R;
import printer.ble.DeviceAddresses;

/**
 * 打印机协议常量及默认打印参数。
 */
public final class PrinterConstants {

    /**
     * Names in this group end with the value in hex: HEAD_70 is 0x70 (112) and CMD_0A is 0x0A
     * (10).
     */
    public final static byte HEAD_00 = 0;
    public final static byte HEAD_70 = 112;
    public final static byte FLAG_00 = 0;
    public final static byte FLAG_01 = 1;
    public final static byte FLAG_02 = 2;
    public final static byte CMD_0A = 10;
    public final static byte CMD_0B = 11;
    public final static byte CMD_0C = 12;
    public final static byte CMD_14 = 20;
    public final static byte CMD_1E = 30;
    public final static byte CMD_1F = 31;
    public final static byte CMD_20 = 32;
    public final static byte CMD_21 = 33;
    public final static byte CMD_22 = 34;
    public final static byte CMD_23 = 35;
    public final static byte CMD_24 = 36;
    public final static byte CMD_25 = 37;
    public final static byte CMD_26 = 38;
    public final static byte CMD_27 = 39;
    public final static byte CMD_28 = 40;
    public final static byte CMD_29 = 41;
    public final static byte CMD_2A = 42;
    public final static byte CMD_2B = 43;
    public final static byte CMD_2C = 44;
    public final static byte CMD_2D = 45;
    public final static byte CMD_2E = 46;
    public final static byte CMD_32 = 50;
    /**
     * Java bytes are signed, so command values from 0x80 up are written as negatives: CMD_80 is
     * -128 and CMD_9E is 0x9E, or -98.
     */
    public final static byte CMD_80 = -128;
    public final static byte CMD_78 = 120;
    public final static byte CMD_7E = 126;
    /**
     * WORD_ constants are shorts with the same hex naming; WORD_10 is 16.
     */
    public final static short WORD_00 = 0;
    public final static short WORD_06 = 6;
    public final static short WORD_0C = 12;
    public final static short WORD_10 = 16;
    /**
     * The command bytes resume here with the same hex naming; declaration order has no effect on
     * the values.
     */
    public final static byte CMD_79 = 121;
    public final static byte CMD_7A = 122;
    public final static byte CMD_7C = 124;
    public final static byte CMD_71 = 113;
    public final static byte CMD_72 = 114;
    public final static byte CMD_75 = 117;
    public final static byte CMD_76 = 118;
    public final static byte CMD_77 = 119;
    /**
     * PARAM_ and KEY_ names are hex as well; KEY_3C is 60.
     */
    public final static byte PARAM_20 = 32;
    public final static byte PARAM_21 = 33;
    public final static byte PARAM_22 = 34;
    public final static byte PARAM_25 = 37;
    public final static byte PARAM_26 = 38;
    public final static byte PARAM_27 = 39;
    public final static byte PARAM_28 = 40;
    public final static byte PARAM_23 = 35;
    public final static byte CMD_40 = 64;
    public final static byte CMD_43 = 67;
    public final static byte CMD_44 = 68;
    public final static byte CMD_42 = 66;
    public final static byte CMD_45 = 69;
    public final static byte CMD_47 = 71;
    public final static byte CMD_48 = 72;
    public final static byte CMD_49 = 73;
    public final static byte CMD_52 = 82;
    public final static byte CMD_57 = 87;
    public final static byte CMD_59 = 89;
    public final static byte CMD_7D = 125;
    public final static byte CMD_4D = 77;
    public final static byte CMD_4F = 79;
    public final static byte CMD_5A = 90;
    public final static byte CMD_61 = 97;
    public final static byte CMD_83 = -125;
    public final static byte PARAM_01 = 1;
    public final static byte PARAM_02 = 2;
    public final static byte CMD_84 = -124;
    public final static byte CMD_88 = -120;
    public final static byte CMD_9E = -98;
    public final static byte CMD_9F = -97;
    public final static byte PARAM_0A = 10;
    public final static byte PARAM_11 = 17;
    public final static byte PARAM_29 = 41;
    public final static byte PARAM_61 = 97;
    public final static byte PARAM_2B = 43;
    public final static byte CMD_7F = 127;
    public final static byte CMD_73 = 115;
    public final static byte KEY_29 = 41;
    public final static byte KEY_2B = 43;
    public final static byte KEY_2C = 44;
    public final static byte KEY_2D = 45;
    public final static byte KEY_3C = 60;
    public final static byte KEY_3D = 61;
    public final static byte KEY_2E = 46;
    public final static byte KEY_01 = 1;
    public final static byte KEY_02 = 2;
    /**
     * Same value as MASK_FF. ANDing a byte with it gives its unsigned value from 0 to 255.
     */
    public final static int BYTE_MASK = 255;
    /**
     * LEVEL_, STATE_, TIME_ and DIRECTION_ names carry decimal values, unlike the hex-named bytes
     * above; TIME_300 is 300.
     */
    public final static int LEVEL_0 = 0;
    public final static int LEVEL_1 = 1;
    public final static int LEVEL_2 = 2;
    public final static int LEVEL_3 = 3;
    public final static int LEVEL_4 = 4;
    public final static int LEVEL_5 = 5;
    public final static int STATE_0 = 0;
    public final static int STATE_2 = 2;
    public final static int STATE_3 = 3;
    public final static int TIME_0 = 0;
    public final static int TIME_300 = 300;
    public final static int DIRECTION_0 = 0;
    public final static int DIRECTION_1 = 1;
    public final static int DIRECTION_2 = 2;
    public final static int DIRECTION_3 = 3;
    /**
     * The angles cover 0 to 270 in 90-degree steps, and ANGLE_MIN and ANGLE_MAX give the ends of
     * that range.
     */
    public final static int ANGLE_90 = 90;
    public final static int ANGLE_180 = 180;
    public final static int ANGLE_270 = 270;
    public final static int ANGLE_DEFAULT = 0;
    public final static int ANGLE_MIN = 0;
    public final static int ANGLE_MAX = 270;
    /**
     * CODE_ names spell the value as eight hex digits: CODE_02010001 is 0x02010001, or 33619969.
     */
    public final static int CODE_01000000 = 16777216;
    /**
     * This and the next two take their values from Android platform resource IDs instead of
     * literals, so they follow what the SDK defines for those IDs.
     */
    public final static int CODE_01010000 = android.R.attr.theme;
    public final static int CODE_01020000 = android.R.id.background;
    public final static int CODE_01040000 = android.R.string.cancel;
    public final static int CODE_02000000 = 33554432;
    public final static int CODE_02010000 = 33619968;
    public final static int CODE_02010001 = 33619969;
    public final static int CODE_02010002 = 33619970;
    public final static int CODE_02020000 = 33685504;
    public final static int CODE_02020001 = 33685505;
    public final static int CODE_02020002 = 33685506;
    public final static int CODE_04000000 = 67108864;
    public final static int CODE_04010000 = 67174400;
    public final static int CODE_04020000 = 67239936;
    /**
     * MODE_, RESULT_, COUNT_, OFFSET_, SIZE_, MARGIN_, GAP_, ID_ and TYPE_ suffixes are decimal,
     * so RESULT_4001 is 4001.
     */
    public final static int MODE_0 = 0;
    public final static int MODE_1 = 1;
    public final static int MODE_2 = 2;
    public final static int MODE_3 = 3;
    public final static int RESULT_300 = 300;
    public final static int RESULT_301 = 301;
    public final static int RESULT_302 = 302;
    public final static int RESULT_303 = 303;
    public final static int RESULT_4 = 4;
    public final static int RESULT_4001 = 4001;
    public final static int RESULT_401 = 401;
    public final static int RESULT_402 = 402;
    public final static int RESULT_5 = 5;
    public final static int RESULT_6 = 6;
    public final static int RESULT_7 = 7;
    public final static int COUNT_0 = 0;
    public final static int COUNT_5 = 5;
    public final static int COUNT_14 = 14;
    public final static int OFFSET_0 = 0;
    public final static int OFFSET_2 = 2;
    public final static int OFFSET_4 = 4;
    public final static int SIZE_0 = 0;
    public final static int SIZE_22 = 22;
    public final static int SIZE_12 = 12;
    public final static int SIZE_116 = 116;
    public final static int MARGIN_0 = 0;
    public final static int GAP_0 = 0;
    public final static int GAP_15 = 15;
    public final static int ID_0 = 0;
    public final static int ID_1 = 1;
    public final static int ID_17 = 17;
    public final static int TYPE_0 = 0;
    public final static int TYPE_17 = 17;
    public final static int TYPE_1 = 1;
    public final static int TYPE_2 = 2;
    public final static int TYPE_3 = 3;
    public final static int TYPE_5 = 5;
    public final static int TYPE_6 = 6;
    /**
     * MASK_ and HIGH_ are hex again: MASK_3F is 63 and HIGH_F8 is 248.
     */
    public final static int MASK_3F = 63;
    public final static int MASK_F0 = 240;
    public final static int MASK_FF = 255;
    /**
     * LOWER_, MIN_ and MAX_ are decimal, so MIN_20 is 20, not 0x20.
     */
    public final static int LOWER_0 = 0;
    public final static int MIN_0 = 0;
    public final static int MIN_16 = 16;
    public final static int MIN_20 = 20;
    public final static int MAX_31 = 31;
    public final static int HIGH_F0 = 240;
    public final static int HIGH_F8 = 248;
    /**
     * SHIFT_ and BITS_ are plain decimal values from 1 to 6.
     */
    public final static int SHIFT_1 = 1;
    public final static int SHIFT_2 = 2;
    public final static int BITS_2 = 2;
    public final static int BITS_4 = 4;
    public final static int BITS_6 = 6;
    public final static int SHIFT_6 = 6;
    /**
     * Each BIT_ value is a single bit named in hex: BIT_4000 is bit 14 (16384) and BIT_20000 is
     * bit 17 (131072).
     */
    public final static int BIT_4000 = 16384;
    public final static int BIT_10 = 16;
    public final static int BIT_20 = 32;
    public final static int BIT_20000 = 131072;
    public final static int BIT_10000000 = 268435456;
    /**
     * OPTION_ values are hex-named. OPTION_F0 covers four bits, and OPTION_600 (1536) equals
     * OPTION_400 plus OPTION_200.
     */
    public final static int OPTION_1 = 1;
    public final static int OPTION_10 = 16;
    public final static int OPTION_20 = 32;
    public final static int OPTION_80 = 128;
    public final static int OPTION_F0 = 240;
    public final static int OPTION_100 = 256;
    public final static int OPTION_0 = 0;
    public final static int OPTION_200 = 512;
    public final static int OPTION_400 = 1024;
    public final static int OPTION_600 = 1536;
    public final static int OPTION_4000 = 16384;
    /**
     * STYLE_ values are hex-named too, so STYLE_1000 is 4096.
     */
    public final static int STYLE_1 = 1;
    public final static int STYLE_2 = 2;
    public final static int STYLE_1000 = 4096;
    public final static int STYLE_80 = 128;
    /**
     * final fixes only these array references; the elements stay writable. All three arrays are
     * passed to the defaultInfo constructor below.
     */
    public final static int[] defaultTypeCodes = {2, 3, 0};
    public final static int[] defaultSizeCodes = {22, 12};
    public final static int[] defaultIdCodes = {17, 1};
    /**
     * Built once during class initialization, so DPI and width are read through PreferenceUtils at
     * that moment, with 203 and 384 passed as the defaults. Later preference changes do not reach
     * this object.
     */
    public final static PrinterDriver.PrinterParam defaultInfo = new PrinterDriver.PrinterParam(2, "DPXX-XXXXXXXX", "2.0", "2.0" + ".20160118", "", 0,
	    PreferenceUtils.getInt(R.integer.DzCommon_printer_default_dpi, 203),
	    PreferenceUtils.getInt(R.integer.DzCommon_printer_default_width, 384),
	    5, 15, 15, 5, 2, 5, 5, 2, 300, 0, 15, 17,
	    defaultTypeCodes, defaultSizeCodes, defaultIdCodes, "", "", "",
	    0, 0, 0, 0, 0);

    /**
     * Works on a clone of defaultInfo, so a null address returns a copy of the defaults with
     * nothing overridden.
     */
    public static PrinterDriver.PrinterParam createInfo(PrinterApi.PrinterAddress address) {
	PrinterDriver.PrinterParam info = defaultInfo.clone();
	if (address != null) {
	    info.deviceAddress = address.macAddress;
	    info.deviceAddrType = PrinterApi.ConnectionType.value(address.addressType);
	    info.deviceName = address.shownName;
	    // DeviceAddresses.parseAddress reads the device name into the ParamReader. Its dpi then
	    // replaces the preference-based DPI whenever an address is given, whatever the parse
	    // found.
	    DeviceAddresses.ParamReader r = new DeviceAddresses.ParamReader();
	    DeviceAddresses.parseAddress(info.deviceName, r);
	    info.printerDPI = r.dpi;
	}
	return info;
    }

}
