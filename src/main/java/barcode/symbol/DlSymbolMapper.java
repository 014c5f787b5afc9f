/*
 * Passes symbol ids through unchanged and turns AIM symbology identifier strings into integer type
 * ids with an exact-match switch. getInstance builds one shared instance on first use. Neither
 * toSymbolId nor getIdFromAimCode reads or writes any field, so they can be called in any order.
 */
package barcode.symbol;

public class DlSymbolMapper implements SymbolMapper {
    public static DlSymbolMapper instance;
    public String symbolName = "DlBarcodeSymbol";

    /**
     * The method is static synchronized, so only one caller at a time runs the null check, and the
     * first call's object is returned to all later callers.
     */
    public static synchronized DlSymbolMapper getInstance() {
        if (instance == null) {
            synchronized (DlSymbolMapper.class) {
                if (instance == null) {
                    instance = new DlSymbolMapper();
                }
            }
        }
        return instance;
    }

    /**
     * Any int, negative ones included, comes back as it went in, so there is no failure value
     * here.
     */
    @Override
    public int toSymbolId(int symbolId) {
        // 直接返回原类型标识
        return symbolId;
    }

    /**
     * 根据码制标识获取对应的条码类型标识
     *
     * @param aimCode ISO/IEC 15424中所定义的码制标识
     * @return 对应的条码类型标识，无法识别时返回-1
     */
    public int getIdFromAimCode(String aimCode) {
        // A switch on a String throws NullPointerException for a null aimCode. Matching is exact
        // and case-sensitive, so "]am" falls to default. Some codes share a result, for example
        // "]Am" and "]G0" both give 4.
        switch (aimCode) {
            case "]Am":
            case "]G0":
                return 4;
            case "]C0":
                return 3;
            case "]C1":
            case "]em":
                return 31;
            case "]C2":
                return 5;
            case "]Im":
                return 45;
            case "]L0":
                return 10;
            case "]Lm":
                return 11;
            case "]Q1":
                return 51;
            case "]Fm":
                return 1;
            case "]Hm":
                return 2;
            case "]Mm":
                return 23;
            case "]Qm":
                return 25;
            case "]Um":
                return 9;
            case "]X0":
                return 27;
            case "]T0":
                return 36;
            case "]dm":
                return 43;
            case "]e0":
                return 38;
            case "]E0":
                return 13;
            case "]E3":
                return 7;
            case "]E4":
                return 6;
            default:
                break;  // unknown or invalid AIM ID
        }
        return -1;      // Bad id
    }
}
