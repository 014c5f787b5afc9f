/*
 * Lazily creates one reader that extends the vendor UART reader and forwards the filtered EPC
 * write and tag lock calls of UhfFilterApi to a device-specific implementation. The constructor
 * maps device type 2 to UhfBlockWriter and type 1 to UhfBlockReader. It stores the choice in the
 * static delegate and hands it to the base class, and any other type leaves delegate unchanged.
 */
package app.rfid;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.exception.ConfigurationException;
import device.uhf.UhfBlockReader;
import sdk.SdkConfig;
import uhf.UhfBlockWriter;
import uhf.api.UhfFilterApi;

/**
 * UHF 读写器单例，按设备类型委托给具体实现
 */
public class UhfExtReader extends RFIDWithUHFUART implements UhfFilterApi {


    public static UhfExtReader instance;

    public static UhfFilterApi delegate;


    public UhfExtReader() throws ConfigurationException {
        if (SdkConfig.getInstance().getDeviceType() == 2) {
            delegate = UhfBlockWriter.getInstance11();
        } else if (SdkConfig.getInstance().getDeviceType() == 1) {
            delegate = UhfBlockReader.getInstance();
        }
        setIUHFOfAndroidUart(delegate);
    }

    /**
     * A ConfigurationException from the constructor is printed and swallowed, so callers get null
     * and a later call retries.
     */
    public static synchronized UhfExtReader sharedInstance() {
        if (instance == null) {
            synchronized (UhfExtReader.class) {
                if (instance == null) {
                    try {
                        instance = new UhfExtReader();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public boolean writeEpcWithFilter(String s, int bank, int addr, int dataLen, String data, int length, int i1, String s2) {
        return delegate.writeEpcWithFilter(s, bank, addr, dataLen, data, length, i1, s2);
    }

    @Override
    public boolean lockTag(String s, int i, int i1, String s1) {
        return delegate.lockTag(s, i, i1, s1);
    }


}
