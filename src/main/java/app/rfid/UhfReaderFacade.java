/*
 * Supplies one lazily created reader that extends the vendor UART reader and forwards single-tag
 * and memory-bank reads to a device-specific UhfTagReader. The constructor chooses
 * UhfAuthenticator for device type 2 and UhfAuthReader for type 1, stores it in the static
 * delegate and hands it to the base class. UhfResult is the value both reads return.
 */
package app.rfid;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.exception.ConfigurationException;
import device.uhf.UhfAuthReader;
import sdk.SdkConfig;
import uhf.UhfAuthenticator;
import uhf.api.UhfTagReader;

/**
 * UHF 读写器单例，按设备类型委托给具体实现
 */
public class UhfReaderFacade extends RFIDWithUHFUART implements UhfTagReader {

    public static UhfReaderFacade instance;
    public static UhfTagReader delegate;

    /**
     * Prints and swallows ConfigurationException and returns null until a later call builds the
     * instance successfully.
     */
    public static synchronized UhfReaderFacade sharedInstance() {
        if (instance == null) {
            synchronized (UhfReaderFacade.class) {
                if (instance == null) {
                    try {
                        instance = new UhfReaderFacade();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public UhfReaderFacade() throws ConfigurationException {
        if (SdkConfig.getInstance().getDeviceType() == 2) {
            delegate = UhfAuthenticator.getInstance4();
        } else if (SdkConfig.getInstance().getDeviceType() == 1) {
            delegate = UhfAuthReader.getInstance2();
        }

        setIUHFOfAndroidUart(delegate);
    }

    @Override
    public UhfResult readTagData(int bank, int address, int length, String password) {
        return delegate.readTagData(bank, address, length, password);
    }

    @Override
    public UhfResult readSingleTag() {
        return delegate.readSingleTag();
    }

    /**
     * Mutable holder of the data, EPC and TID strings. Each field defaults to null until its
     * setter runs, so callers should expect any of them to be unset.
     */
    public static class UhfResult {
        public String data;
        public String epc;
        public String tid;

        public String getData() {
            return data;
        }

        public String getTid() {
            return tid;
        }

        public String getEpc() {
            return epc;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setEpc(String epc) {
            this.epc = epc;
        }
    }


}
