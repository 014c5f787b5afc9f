/*
 * Maps a set of four-digit integer symbol ids onto the shared type ids, returning -1 and handing a
 * message to LogUtils.logWithIndex when no case matches. One shared instance is created lazily by
 * getInstance, and the mapping holds no state between calls.
 */
package barcode.symbol;

import scanner4.LogUtils;

public class MobyDataSymbolMapper implements SymbolMapper {
    public static MobyDataSymbolMapper instance;
    public String symbolName = "MobyDataBarcodeSymbol";

    /**
     * Static synchronized, so the null check and construction run under the class lock.
     */
    public static synchronized MobyDataSymbolMapper getInstance() {
        if (instance == null) {
            synchronized (MobyDataSymbolMapper.class) {
                if (instance == null) {
                    instance = new MobyDataSymbolMapper();
                }
            }
        }
        return instance;
    }

    @Override
    public int toSymbolId(int symbolId) {
        // -1 marks "no match", since every case assigns 0 or higher.
        int result = -1;
        switch (symbolId) {
            // Labels are plain literals rather than named constants. For example, input 9910
            // returns 1.
            case 9910:
                result = 1;
                break;
            case 9900:
                result = 43;
                break;
            case 9906:
                result = 4;
                break;
            case 9914:
                result = 6;
                break;
            case 9908:
                result = 5;
                break;
            case 9960:
                result = 23;
                break;
            case 9930:
                result = 25;
                break;
            case 9970:
                result = 2;
                break;
            case 9964:
                result = 27;
                break;
            case 9902:
                result = 11;
                break;
            case 9942:
                result = 10;
                break;
            case 9904:
                result = 3;
                break;
            case 9944:
                result = 9;
                break;
            case 9948:
                // 9948 yields 0, a valid id, so only -1 signals failure.
                result = 0;
                break;
            case 9972:
                result = 36;
                break;
            case 9980:
                result = 50;
                break;
            // Two inputs share one output: 9912 and 9966 both return 45.
            case 9912:
            case 9966:
                result = 45;
                break;

            default:
                break;
        }
        // Unmatched ids, for example 1234, are reported with symbolName and then -1 is returned.
        if (result == -1) {
            LogUtils.logWithIndex("获取转换id失败,原始symbolId=",symbolId,symbolName);
        }
        return result;
    }
}
