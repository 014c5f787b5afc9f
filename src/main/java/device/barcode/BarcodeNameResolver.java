/*
 * Turns numeric barcode symbology codes into display names through one fixed switch, and hands out
 * a shared resolver through getInstance. INSTANCE is public and not final, so code that assigns it
 * changes what every later getInstance call returns. Neither constructor sets any state, so every
 * resolver maps codes the same way.
 */
package device.barcode;

import com.rscja.deviceapi.interfaces.IBarcodeSymbolUtility;

public class BarcodeNameResolver implements IBarcodeSymbolUtility
{
  /**
   * Built eagerly when the class loads, through the int constructor, so getInstance never returns
   * null unless a caller assigns null here.
   */
  public static BarcodeNameResolver INSTANCE = new BarcodeNameResolver(0);

  public BarcodeNameResolver() {}

  public static BarcodeNameResolver getInstance()
  {
    return INSTANCE;
  }

  /**
   * Each call is a pure lookup with no state. A name has to match the exact spelling returned
   * here: codes 60 and 10001 give names that differ by one underscore.
   */
  public String getBarcodeName(int type)
  {
    // Maps a symbology code to its name. Codes 8 and 52 have no entry, so they and any other
    // unlisted code fall to the default, which returns the number as text.
    switch (type)
    {
    default:
        // String concatenation gives the decimal text of the code, e.g. 52 becomes "52" and -1
        // becomes "-1", so the result is never null.
        return "" + type;
    case 0:
      return "AZTEC";
    case 1:
      return "CODABAR";
    case 2:
      return "CODE11";
    case 3:
      return "CODE128";
    case 4:
      return "CODE39";
    case 5:
       return "CODE93";
    case 6:
      return "EAN8";
    case 7:
      return "EAN13";
    case 9:
      return "MAXICODE";
    case 10:
      return "MICROPDF";
    case 11:
      return "PDF417";
    case 12:
      return "UPCA";
    case 13:
      return "UPCE0";
    case 14:
     return "BPO";
    case 15:
      return "CANPOST";
    case 16:
      return "AUSPOST";
    case 17:
      return "IATA";
    case 18:
      return "CODABLOCK";
    case 19:
      return "JAPOST";
    case 20:
      return "PLANET";
    case 21:
      return "DUTCHPOST";
    case 22:
      return "TELEPEN";
    case 23:
      return "MSI";
    case 24:
      return "TLCODE39";
    case 25:
      return "QR";
    case 26:
      return "KOREAPOST";
    case 27:
      return "MATRIX25";
    case 28:
      return "CODE32";
    case 29:
      return "GRIDMATRIX";
    case 30:
      return "HANXIN";
    case 31:
      return "GS1_128";
    case 32:
      return "USPS4CB";
    case 33:
      return "US_POSTALS1";
    case 34:
      return "POSTAL_4I";
    case 35:
      return "CODABLOCK_A";
    case 36:
        return "CODE49";
    case 37:
        return "INFOMAIL";
    case 38:
      return "GS1_DataBar";
    case 39:
      return "GS1_DataBar_Limited";
    case 40:
      return "GS1_DataBar_Expanded";
    case 41:
      return "NEC_2_OF_5";
    case 42:
      return "CHINAPOST";
    case 43:
      return "DATAMATRIX";
    case 44:
      return "DISCRETE_2_OF_5";
    case 45:
      return "INTERLEAVED_2_OF_5";
    case 46:
      return "EAN128";
    case 47:
      return "UPC_E1";
    case 48:
      return "CODE_16K";
    case 49:
      return "UPC_D";
    case 50:
      return "TRIOPTIC";
    case 51:
      return "MICRO_QR";
    case 53:
      return "BOOKLAND";
    case 54:
      return "ISBT_128";
    case 55:
      return "COUPON_CODE";
    case 56:
      return "MACRO_PDF";
    case 57:
      return "MACRO_QR";
    case 58:
      return "ISSN";
    case 59:
      return "CODE39_FULL_ASCII1";
    case 60:
      return "GS1_DATA_MATRIX";
    case 61:
      return "GS1_QR";
    // Lies far outside the 0 to 61 run of the other codes, so a caller that checks ranges must
    // still allow this value.
    case 10001:
      return "GS1_DATAMATRIX";
    }
  }

  /**
   * Called by the INSTANCE initializer. It does nothing beyond what the no-argument constructor
   * does.
   */
  public BarcodeNameResolver(int i) {}
}
