/*
 * Hands out a shared holder. Its getConfig asks the BarcodeScannerFactory singleton for a scanner
 * on every call, and its getVersion always returns 1.
 */
package device.barcode;

import scanner4.BarcodeScannerFactory;
import scan.BarcodeScanner;

public class SingletonHolder {
    public static SingletonHolder instance = new SingletonHolder(0);

    public SingletonHolder() {}

    public static SingletonHolder getInstance() {
        return instance;
    }

    public BarcodeScanner getConfig() {
        BarcodeScannerFactory factory = BarcodeScannerFactory.getInstance();
        return factory.getScanner();
    }

    public final int getVersion() {
        return 1;
    }

    public SingletonHolder(int i) {}
}
