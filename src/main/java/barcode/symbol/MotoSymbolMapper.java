/*
 * Translates one device family's numeric symbol ids into the shared type ids, often folding
 * several inputs onto one output. Unlike the other mappers shown, an unmatched id is not turned
 * into -1: it is reported through LogUtils.logWithIndex and then returned unchanged. The nested
 * constant class supplies the case labels. getInstance lazily creates one shared instance, and
 * toSymbolId keeps no state between calls.
 */
package barcode.symbol;

import scanner4.LogUtils;

public class MotoSymbolMapper implements SymbolMapper {
    /**
     * Filled only by getInstance in this code, and null before the first call.
     */
    public static MotoSymbolMapper instance;
    /**
     * Sent with each failed lookup so the message names this mapper.
     */
    public String symbolName = "MotoBarcode";

    /**
     * The whole method holds the class lock, so a single instance is built even when the first
     * calls race.
     */
    public static synchronized MotoSymbolMapper getInstance() {
        if (instance == null) {
            synchronized (MotoSymbolMapper.class) {
                if (instance == null) {
                    instance = new MotoSymbolMapper();
                }
            }
        }
        return instance;
    }


    /**
     * Outputs range from 0 to 61. Because unmatched inputs come back unchanged, the return value
     * alone cannot show whether a case matched.
     */
    @Override
    public int toSymbolId(int symbolId) {
        // Kept separate from the parameter so the code can tell "matched" from "not matched" after
        // the switch.
        int result = -1;
        // Constants are mixed short and int types. Each is a compile-time constant widened to int,
        // so all are valid labels on this int switch.
        switch (symbolId) {
            // Inputs 1 and 19 both return 4.
            case MotoSymbolIds.SYMBOL_ID_1:
            case MotoSymbolIds.SYMBOL_ID_19:
                result = 4;
                break;
            case MotoSymbolIds.SYMBOL_ID_2:
                result = 1;
                break;
            case MotoSymbolIds.SYMBOL_ID_3:
                result = 3;
                break;
            case MotoSymbolIds.SYMBOL_ID_4:
                result = 44;
                break;
            case MotoSymbolIds.SYMBOL_ID_5:
                result = 17;
                break;
            case MotoSymbolIds.SYMBOL_ID_6:
                result = 45;
                break;
            case MotoSymbolIds.SYMBOL_ID_7:
                result = 5;
                break;
            // Five inputs fold to one output: 8, 72, 87, 103 and 136 all give 12.
            case MotoSymbolIds.SYMBOL_ID_8:
            case MotoSymbolIds.SYMBOL_ID_72:
            case MotoSymbolIds.SYMBOL_ID_87:
            case MotoSymbolIds.SYMBOL_ID_103:
            case MotoSymbolIds.SYMBOL_ID_136:
                result = 12;
                break;
            case MotoSymbolIds.SYMBOL_ID_9:
            case MotoSymbolIds.SYMBOL_ID_73:
            case MotoSymbolIds.SYMBOL_ID_88:
            case MotoSymbolIds.SYMBOL_ID_104:
                result = 13;
                break;
            case MotoSymbolIds.SYMBOL_ID_10:
            case MotoSymbolIds.SYMBOL_ID_74:
            case MotoSymbolIds.SYMBOL_ID_83:
            case MotoSymbolIds.SYMBOL_ID_99:
            case MotoSymbolIds.SYMBOL_ID_138:
                result = 6;
                break;
            case MotoSymbolIds.SYMBOL_ID_11:
            case MotoSymbolIds.SYMBOL_ID_75:
            case MotoSymbolIds.SYMBOL_ID_82:
            case MotoSymbolIds.SYMBOL_ID_98:
            case MotoSymbolIds.SYMBOL_ID_139:
                result = 7;
                break;
            case MotoSymbolIds.SYMBOL_ID_12:
                result = 2;
                break;
            case MotoSymbolIds.SYMBOL_ID_13:
                result = 36;
                break;
            case MotoSymbolIds.SYMBOL_ID_14:
                result = 23;
                break;
            case MotoSymbolIds.SYMBOL_ID_15:
            case MotoSymbolIds.SYMBOL_ID_81:
            case MotoSymbolIds.SYMBOL_ID_89:
                result = 46;
                break;
            case MotoSymbolIds.SYMBOL_ID_16:
            case MotoSymbolIds.SYMBOL_ID_80:
            case MotoSymbolIds.SYMBOL_ID_144:
                result = 47;
                break;
            case MotoSymbolIds.SYMBOL_ID_17:
                result = 11;
                break;
            case MotoSymbolIds.SYMBOL_ID_18:
                result = 48;
                break;
            case MotoSymbolIds.SYMBOL_ID_20:
                result = 49;
                break;
            case MotoSymbolIds.SYMBOL_ID_21:
                result = 50;
                break;
            case MotoSymbolIds.SYMBOL_ID_22:
                result = 53;
                break;
            case MotoSymbolIds.SYMBOL_ID_23:
                result = 55;
                break;
            case MotoSymbolIds.SYMBOL_ID_25:
            case MotoSymbolIds.SYMBOL_ID_33:
                result = 54;
                break;
            case MotoSymbolIds.SYMBOL_ID_26:
            case MotoSymbolIds.SYMBOL_ID_29:
                result = 10;
                break;
            case MotoSymbolIds.SYMBOL_ID_27:
                result = 43;
                break;
            case MotoSymbolIds.SYMBOL_ID_28:
                result = 25;
                break;
            case MotoSymbolIds.SYMBOL_ID_31:
                result = 20;
                break;
            case MotoSymbolIds.SYMBOL_ID_32:
                result = 28;
                break;
            case MotoSymbolIds.SYMBOL_ID_37:
                result = 9;
                break;
            case MotoSymbolIds.SYMBOL_ID_40:
            case MotoSymbolIds.SYMBOL_ID_154:
                result = 56;
                break;
            case MotoSymbolIds.SYMBOL_ID_41:
                result = 57;
                break;
            case MotoSymbolIds.SYMBOL_ID_44:
                result = 51;
                break;
            // Both 45 and 46 yield 0, a valid type id rather than a failure marker.
            case MotoSymbolIds.SYMBOL_ID_45:
            case MotoSymbolIds.SYMBOL_ID_46:
                result = 0;
                break;
            case MotoSymbolIds.SYMBOL_ID_48:
            case MotoSymbolIds.SYMBOL_ID_86:
            case MotoSymbolIds.SYMBOL_ID_102:
            case MotoSymbolIds.SYMBOL_ID_180:
                result = 38;
                break;
            case MotoSymbolIds.SYMBOL_ID_49:
            case MotoSymbolIds.SYMBOL_ID_85:
            case MotoSymbolIds.SYMBOL_ID_101:
                result = 39;
                break;
            case MotoSymbolIds.SYMBOL_ID_50:
            case MotoSymbolIds.SYMBOL_ID_84:
            case MotoSymbolIds.SYMBOL_ID_100:
                result = 40;
                break;
            case MotoSymbolIds.SYMBOL_ID_52:
                result = 32;
                break;
            case MotoSymbolIds.SYMBOL_ID_54:
                result = 58;
                break;
            case MotoSymbolIds.SYMBOL_ID_57:
                result = 27;
                break;
            // 90 and the out-of-pattern 10001 both give 24.
            case MotoSymbolIds.SYMBOL_ID_90:
            case MotoSymbolIds.SYMBOL_ID_10001:
                result = 24;
                break;
            case MotoSymbolIds.SYMBOL_ID_183:
                result = 30;
                break;
            // 193 → 60 and 194 → 61 are the highest outputs this mapper produces.
            case MotoSymbolIds.SYMBOL_ID_193:
                result = 60;
                break;
            case MotoSymbolIds.SYMBOL_ID_194:
                result = 61;
                break;
            default:
                break;
        }
        // Only a match overwrites the parameter. On a miss the original value survives, so input
        // 999 is reported and then 999 is returned.
        if (result == -1) {
            LogUtils.logWithIndex("获取转换id失败,原始symbolId=",symbolId,symbolName);
        }  else {
            symbolId = result;
        }
        // Returns the mapped id when a case matched, and otherwise the caller's own value.
        return symbolId;
    }

    // 条码类型标识常量
    public static class MotoSymbolIds {
        /**
         * Each constant's value equals its suffix number. Most are short, and every value up to
         * 10001 fits the short range of -32768 to 32767.
         */
        public static final short SYMBOL_ID_1 = 1;
        public static final short SYMBOL_ID_2 = 2;
        public static final short SYMBOL_ID_3 = 3;
        public static final short SYMBOL_ID_4 = 4;
        public static final short SYMBOL_ID_5 = 5;
        public static final short SYMBOL_ID_6 = 6;
        public static final short SYMBOL_ID_7 = 7;
        public static final short SYMBOL_ID_8 = 8;
        public static final short SYMBOL_ID_9 = 9;
        public static final short SYMBOL_ID_10 = 10;
        public static final short SYMBOL_ID_11 = 11;
        public static final short SYMBOL_ID_12 = 12;
        public static final short SYMBOL_ID_13 = 13;
        public static final short SYMBOL_ID_14 = 14;
        public static final short SYMBOL_ID_15 = 15;
        public static final short SYMBOL_ID_16 = 16;
        public static final short SYMBOL_ID_17 = 17;
        public static final short SYMBOL_ID_18 = 18;
        public static final short SYMBOL_ID_19 = 19;
        public static final short SYMBOL_ID_20 = 20;
        public static final short SYMBOL_ID_21 = 21;
        public static final short SYMBOL_ID_22 = 22;
        public static final short SYMBOL_ID_23 = 23;
        public static final short SYMBOL_ID_24 = 24;
        public static final short SYMBOL_ID_25 = 25;
        public static final short SYMBOL_ID_26 = 26;
        public static final short SYMBOL_ID_27 = 27;
        public static final short SYMBOL_ID_28 = 28;
        public static final short SYMBOL_ID_29 = 29;
        public static final short SYMBOL_ID_30 = 30;
        public static final short SYMBOL_ID_31 = 31;
        public static final short SYMBOL_ID_32 = 32;
        public static final short SYMBOL_ID_33 = 33;
        public static final short SYMBOL_ID_34 = 34;
        public static final short SYMBOL_ID_35 = 35;
        public static final short SYMBOL_ID_36 = 36;
        public static final short SYMBOL_ID_37 = 37;
        public static final short SYMBOL_ID_38 = 38;
        public static final short SYMBOL_ID_39 = 39;
        public static final short SYMBOL_ID_40 = 40;
        public static final short SYMBOL_ID_41 = 41;
        public static final short SYMBOL_ID_44 = 44;
        public static final short SYMBOL_ID_45 = 45;
        public static final short SYMBOL_ID_46 = 46;
        public static final short SYMBOL_ID_48 = 48;
        public static final short SYMBOL_ID_49 = 49;
        public static final short SYMBOL_ID_50 = 50;
        public static final short SYMBOL_ID_52 = 52;
        public static final short SYMBOL_ID_53 = 53;
        public static final short SYMBOL_ID_54 = 54;
        public static final short SYMBOL_ID_55 = 55;
        public static final short SYMBOL_ID_56 = 56;
        public static final short SYMBOL_ID_57 = 57;
        public static final short SYMBOL_ID_72 = 72;
        public static final short SYMBOL_ID_73 = 73;
        public static final short SYMBOL_ID_74 = 74;
        public static final short SYMBOL_ID_75 = 75;
        public static final short SYMBOL_ID_80 = 80;
        public static final short SYMBOL_ID_81 = 81;
        public static final short SYMBOL_ID_82 = 82;
        public static final short SYMBOL_ID_83 = 83;
        public static final short SYMBOL_ID_84 = 84;
        public static final short SYMBOL_ID_85 = 85;
        public static final short SYMBOL_ID_86 = 86;
        public static final short SYMBOL_ID_87 = 87;
        public static final short SYMBOL_ID_88 = 88;
        public static final short SYMBOL_ID_89 = 89;
        public static final short SYMBOL_ID_90 = 90;
        public static final short SYMBOL_ID_97 = 97;
        public static final short SYMBOL_ID_98 = 98;
        public static final short SYMBOL_ID_99 = 99;
        public static final short SYMBOL_ID_100 = 100;
        public static final short SYMBOL_ID_101 = 101;
        public static final short SYMBOL_ID_102 = 102;
        public static final short SYMBOL_ID_103 = 103;
        public static final short SYMBOL_ID_104 = 104;
        public static final short SYMBOL_ID_105 = 105;
        public static final short SYMBOL_ID_114 = 114;
        public static final short SYMBOL_ID_115 = 115;
        public static final short SYMBOL_ID_136 = 136;
        public static final short SYMBOL_ID_137 = 137;
        public static final short SYMBOL_ID_138 = 138;
        public static final short SYMBOL_ID_139 = 139;
        public static final short SYMBOL_ID_144 = 144;
        public static final short SYMBOL_ID_154 = 154;
        public static final short SYMBOL_ID_180 = 180;
        public static final short SYMBOL_ID_183 = 183;
        /**
         * Declared as int instead of short. Either type works as a label here because the switch
         * selector is an int.
         */
        public static final int SYMBOL_ID_193 = 193;
        public static final int SYMBOL_ID_194 = 194;
        public static final int SYMBOL_ID_196 = 196;
        public static final int SYMBOL_ID_200 = 200;
        /**
         * 10001 is still within short range; a value above 32767 would need an int declaration to
         * compile.
         */
        public static final short SYMBOL_ID_10001 = 10001;
    }

}
