// Stand-in for the Chainway (com.rscja) device SDK's IBarcodeSymbolUtility: names a barcode symbology
// by its numeric type.
package com.rscja.deviceapi.interfaces;

public interface IBarcodeSymbolUtility {
    String getBarcodeName(int type);
}
