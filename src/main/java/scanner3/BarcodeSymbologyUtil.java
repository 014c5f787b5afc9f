/*
 * Turns numeric barcode type codes into symbology names for the IBarcodeSymbolUtility interface,
 * using one fixed switch. Codes 53 to 57 map through public id and name constant pairs that other
 * code can also refer to. A shared instance is kept in INSTANCE, though the public constructor
 * still allows more.
 */
package scanner3;

import com.rscja.deviceapi.interfaces.IBarcodeSymbolUtility;

/**
 * 条码种类工具类，实现接口IBarcodeSymbolUtility
 */
public class BarcodeSymbologyUtil implements IBarcodeSymbolUtility {
    /**
     * Each id constant is paired with the name constant below it, and getBarcodeName returns that
     * name for that id; for example, 55 yields INDUSTRIAL_2_5. Changing an id changes which case
     * label in the switch matches.
     */
    public static final int isbt_128_id = 53;
    public static final String isbt_128_name = "ISBT_128";
    public static final int standard_2_5_id = 54;
    public static final String standard_2_5_name = "STANDARD_2_5";
    public static final int industrial_2_5_id = 55;
    public static final String industrial_2_5_name = "INDUSTRIAL_2_5";
    public static final int gm_id = 56;
    public static final String gm_name = "GM";
    public static final int ocr_id = 57;
    public static final String ocr_name = "OCR";

    /**
     * Created eagerly when the class loads and not final, so it can be reassigned; getInstance
     * returns whatever it currently holds.
     */
    public static BarcodeSymbologyUtil INSTANCE = new BarcodeSymbologyUtil();

    /**
     * Instances other than INSTANCE can be built, and they behave identically because the class
     * keeps no instance state.
     */
    public BarcodeSymbologyUtil() {
    }
    /**
     * 工具方法获取inance实例
     */
    public static BarcodeSymbologyUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 根据条码type获取条码名称，未知type返回其数字
     */
    @Override
    public String getBarcodeName(int type) {
        // This initial value is overwritten on every path, because each case, including default,
        // assigns a name.
        String name = "";

        // The mapped codes run from 0 to 57 with no case for 8, followed by a lone 10001. Any code
        // without a case, such as 8, 58 or -1, falls to default.
        switch (type) {
            case 0:
                name = "AZTEC";
                break;
            case 1:
                name = "CODABAR";
                break;
            case 2:
                name = "CODE11";
                break;
            case 3:
                name = "CODE128";
                break;
            case 4:
                name = "CODE39";
                break;
            case 5:
                name = "CODE93";
                break;
            case 6:
                name = "EAN8";
                break;
            case 7:
                name = "EAN13";
                break;
            case 9:
                name = "MAXICODE";
                break;
            case 10:
                name = "MICROPDF";
                break;
            case 11:
                name = "PDF417";
                break;
            case 12:
                name = "UPCA";
                break;
            case 13:
                name = "UPCE0";
                break;
            case 14:
                name = "BPO";
                break;
            case 15:
                name = "CANPOST";
                break;
            case 16:
                name = "AUSPOST";
                break;
            case 17:
                name = "IATA";
                break;
            case 18:
                name = "CODABLOCK";
                break;
            case 19:
                name = "JAPOST";
                break;
            case 20:
                name = "PLANET";
                break;
            case 21:
                name = "DUTCHPOST";
                break;
            case 22:
                name = "TELEPEN";
                break;
            case 23:
                name = "MSI";
                break;
            case 24:
                name = "TLCODE39";
                break;
            case 25:
                name = "QR";
                break;
            case 26:
                name = "KOREAPOST";
                break;
            case 27:
                name = "MATRIX25";
                break;
            case 28:
                name = "CODE32";
                break;
            case 29:
                name = "GRIDMATRIX";
                break;
            case 30:
                name = "HANXIN";
                break;
            case 31:
                name = "GS1_128";
                break;
            case 32:
                name = "USPS4CB";
                break;
            case 33:
                name = "US_POSTALS1";
                break;
            case 34:
                name = "POSTAL_4I";
                break;
            case 35:
                name = "CODABLOCK_A";
                break;
            case 36:
                name = "CODE49";
                break;
            case 37:
                name = "INFOMAIL";
                break;
            case 38:
                name = "GS1_DataBar";
                break;
            case 39:
                name = "GS1_DataBar_Limited";
                break;
            case 40:
                name = "GS1_DataBar_Expanded";
                break;
            case 41:
                name = "NEC_2_OF_5";
                break;
            case 42:
                name = "CHINAPOST";
                break;
            case 43:
                name = "DATAMATRIX";
                break;
            case 44:
                name = "DISCRETE_2_OF_5";
                break;
            case 45:
                name = "INTERLEAVED_2_OF_5";
                break;
            case 46:
                name = "EAN128";
                break;
            case 47:
                name = "UPC_E1";
                break;
            case 48:
                name = "CODE_16K";
                break;
            case 49:
                name = "UPC_D";
                break;
            case 50:
                name = "TRIOPTIC";
                break;
            case 51:
                name = "MICRO_QR";
                break;
            case 52:
                name = "AIM_128";
                break;
            // These constants are allowed as case labels because they are static final ints known
            // at compile time.
            case isbt_128_id:
                name = isbt_128_name;
                break;
            case standard_2_5_id:
                name = standard_2_5_name;
                break;
            case industrial_2_5_id:
                name = industrial_2_5_name;
                break;
            case gm_id:
                name = gm_name;
                break;
            case ocr_id:
                name = ocr_name;
                break;
            // This is the only mapped code above 57, so it is matched on its own, outside the
            // dense range.
            case 10001:
                name = "GS1_DATAMATRIX";
                break;
            default:
                // Unknown types come back as their decimal text, so 8 gives "8" and -1 gives "-1";
                // the result is therefore never null or empty.
                name = "" + type;
                break;
        }

        return name;
    }
}
