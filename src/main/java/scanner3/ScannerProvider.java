/*
 * Hands out the current ScannerDevice by asking the Barcode2DFactory singleton on each call;
 * nothing is cached here.
 */
package scanner3;

import barcode.Barcode2DFactory;

import scan.ScannerDevice;

public class ScannerProvider {
    public static ScannerProvider INSTANCE = new ScannerProvider();

    public ScannerProvider() {
    }

    public static ScannerProvider getInstance() {
        return INSTANCE;
    }

    public ScannerDevice getDevice() {
        return Barcode2DFactory.getInstance().getScanner();
    }
}
