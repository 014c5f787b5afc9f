/*
 * Converts one device family's integer symbol ids into the type ids used by the other mappers
 * through a single switch. Any input without a case comes back as -1, after a message is handed to
 * LogUtils.logWithIndex. The nested constant class supplies the case labels. getInstance lazily
 * creates one shared instance, and toSymbolId keeps no state between calls.
 */
package barcode.symbol;

import scanner4.LogUtils;

public class HoneywellSymbolMapper implements SymbolMapper {

    /**
     * Set only by getInstance here, and it stays null until the first call.
     */
    public static HoneywellSymbolMapper instance;
    /**
     * This value is passed along with every failed lookup, so it identifies which mapper produced
     * the message.
     */
    public String symbolName = "HoneywellBarcodeSymbol";

    /**
     * Locks on the class object for the whole call, so concurrent first calls cannot each
     * construct a separate mapper.
     */
    public static synchronized HoneywellSymbolMapper getInstance() {
        if (instance == null) {
            synchronized (HoneywellSymbolMapper.class) {
                if (instance == null) {
                    instance = new HoneywellSymbolMapper();
                }
            }
        }
        return instance ;
    }

    /**
     * Each mapped input yields a different output (0 to 45), so a result can be traced back to
     * exactly one input.
     */
    @Override
    public int toSymbolId(int symbolId) {
        // -1 is the sentinel for "no case matched". It cannot be a real result, because every case
        // assigns a value from 0 upward.
        int result = -1;
        // Case labels must be compile-time constants, and each constant equals the number in its
        // name. Adding a constant whose value matches an existing case makes the switch fail to
        // compile.
        switch (symbolId) {
            // Worked example: input 44 matches here and the method returns 37.
            case HoneywellSymbolIds.SYMBOL_ID_44:
                result = 37;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_97:
                result = 1;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_89:
                result = 41;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_100:
                result = 7;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_116:
                result = 22;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_68:
                result = 6;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_67:
                result = 15;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_75:
                result = 21;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_73:
                result = 31;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_98:
                result = 4;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_104:
                result = 2;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_76:
                result = 20;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_80:
                result = 33;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_77:
                result = 32;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_115:
                result = 25;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_103:
                result = 23;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_69:
                result = 13;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_84:
                result = 24;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_78:
                result = 34;
                break;
            // Input 122 yields 0, a valid id distinct from the -1 failure value, so callers must
            // test for -1, not for zero or below.
            case HoneywellSymbolIds.SYMBOL_ID_122:
                result = 0;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_109:
                result = 27;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_108:
                result = 36;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_120:
                result = 9;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_65:
                result = 16;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_125:
                result = 40;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_63:
                result = 26;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_60:
                result = 28;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_105:
                result = 5;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_101:
                result = 45;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_121:
                result = 38;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_74:
                result = 19;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_66:
                result = 14;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_72:
                result = 30;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_82:
                result = 10;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_81:
                result = 42;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_86:
                result = 35;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_106:
                result = 3;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_119:
                result = 29;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_99:
                result = 12;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_123:
                result = 39;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_114:
                result = 11;
                break;
            case HoneywellSymbolIds.SYMBOL_ID_113:
                result = 18;
                break;
            default:
                break;
        }
        // Only unmatched inputs reach this branch. The raw input is handed over unchanged, so the
        // message shows exactly what the device reported.
        if (result == -1) {
            LogUtils.logWithIndex("获取转换id失败,原始symbolId=",symbolId,symbolName);
        }
        // Returns either the mapped id or -1; the input itself is never passed through.
        return result;
    }

    /**
     * Constants whose values equal their suffix numbers; they are static final ints so they can
     * serve as case labels.
     */
    public static final class HoneywellSymbolIds {
        public static final int SYMBOL_ID_44 = 44;
        public static final int SYMBOL_ID_97 = 97;
        public static final int SYMBOL_ID_100 = 100;
        public static final int SYMBOL_ID_116 = 116;
        public static final int SYMBOL_ID_68 = 68;
        public static final int SYMBOL_ID_67 = 67;
        public static final int SYMBOL_ID_75 = 75;
        public static final int SYMBOL_ID_98 = 98;
        public static final int SYMBOL_ID_104 = 104;
        public static final int SYMBOL_ID_76 = 76;
        public static final int SYMBOL_ID_80 = 80;
        public static final int SYMBOL_ID_102 = 102;
        public static final int SYMBOL_ID_77 = 77;
        public static final int SYMBOL_ID_115 = 115;
        public static final int SYMBOL_ID_103 = 103;
        public static final int SYMBOL_ID_69 = 69;
        public static final int SYMBOL_ID_84 = 84;
        public static final int SYMBOL_ID_78 = 78;
        public static final int SYMBOL_ID_122 = 122;
        public static final int SYMBOL_ID_109 = 109;
        public static final int SYMBOL_ID_108 = 108;
        public static final int SYMBOL_ID_120 = 120;
        public static final int SYMBOL_ID_65 = 65;
        public static final int SYMBOL_ID_125 = 125;
        public static final int SYMBOL_ID_63 = 63;
        public static final int SYMBOL_ID_60 = 60;
        public static final int SYMBOL_ID_105 = 105;
        public static final int SYMBOL_ID_101 = 101;
        public static final int SYMBOL_ID_121 = 121;
        public static final int SYMBOL_ID_74 = 74;
        public static final int SYMBOL_ID_89 = 89;
        public static final int SYMBOL_ID_66 = 66;
        public static final int SYMBOL_ID_72 = 72;
        public static final int SYMBOL_ID_82 = 82;
        public static final int SYMBOL_ID_81 = 81;
        public static final int SYMBOL_ID_86 = 86;
        public static final int SYMBOL_ID_106 = 106;
        public static final int SYMBOL_ID_119 = 119;
        public static final int SYMBOL_ID_99 = 99;
        public static final int SYMBOL_ID_123 = 123;
        public static final int SYMBOL_ID_114 = 114;
        public static final int SYMBOL_ID_113 = 113;
        public static final int SYMBOL_ID_73 = 73;
    }
}
