/*
 * Returns the scanner backend that matches the configured scanner type, read fresh from SdkConfig
 * on every getScanner call.
 */
package scan;

import config.SdkConfig;

public class ScannerFactory {
    public static ScannerFactory sharedInstance = new ScannerFactory();

    public ScannerFactory() {
    }

    public static ScannerFactory getInstance() {
        return sharedInstance;
    }

    public BarcodeScanner getScanner() {
        if(SdkConfig.getInstance().getScannerType()==2)
            return device.barcode.SingletonHolder.getInstance().getConfig();
        else if(SdkConfig.getInstance().getScannerType()==1)
            return scanner3.ScannerProvider.getInstance().getDevice();
        // Scanner types other than 1 and 2 yield null.
        return null;
    }
}
