/*
 * Builds one process-wide reader that extends the vendor UART reader and forwards its UhfDataApi
 * methods to a device-specific implementation. sharedInstance creates it lazily. The constructor
 * picks the implementation from the SDK device type, keeps it in the static delegate, and hands it
 * to the base class through setIUHFOfAndroidUart. Only device type 2 gets an implementation, so on
 * other types delegate keeps whatever an earlier construction left, which is null if none ran, and
 * the forwarding methods call through that value. ReaderConfig is the plain value holder that
 * getConfig and getFilter return.
 */
package app.rfid;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.exception.ConfigurationException;
import sdk.SdkConfig;
import uhf.UhfSensorReader;
import uhf.api.UhfDataApi;

/**
 * UHF 读写器单例，按设备类型委托给具体实现
 */
public class UhfConfigReader extends RFIDWithUHFUART implements UhfDataApi {

    /**
     * Set by sharedInstance, and stays null if the constructor threw ConfigurationException.
     */
    public static UhfConfigReader instance;
    /**
     * Static, so every instance shares it, and a later construction that does not assign it keeps
     * the earlier value.
     */
    public static UhfDataApi delegate;
    /**
     * Mutable bean with public fields and accessors. It does no validation, so timeout can be any
     * int and the strings may be null.
     */
    public static class ReaderConfig {
        public String mode;
        public String password;
        public String serial;
        public String model;
        public String version;
        public String label;
        public int timeout;

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getMode() {
            return mode;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getModel() {
            return model;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getSerial() {
            return serial;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }

    /**
     * Returns null instead of throwing when the constructor raises ConfigurationException. The
     * exception is only printed and instance stays null, so the next call tries construction
     * again.
     */
    public static synchronized UhfConfigReader sharedInstance() {
        if (instance == null) {
            synchronized (UhfConfigReader.class) {
                if (instance == null) {
                    try {
                        instance = new UhfConfigReader();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public UhfConfigReader() throws ConfigurationException {
        // The device type is read from the SDK singleton on each construction, so that singleton
        // must already report the right type before the first sharedInstance call.
        if (SdkConfig.getInstance().getDeviceType() == 2) {

            delegate = UhfSensorReader.getInstance5();
        } else {
            // 其他设备类型没有对应实现
            SdkConfig.getInstance().getDeviceType();
        }
        setIUHFOfAndroidUart(delegate);
    }

    @Override
    public ReaderConfig getConfig() {
        return delegate.getConfig();
    }

    @Override
    public String readTagUser(String pass, int size, int ptr) {
        return delegate.readTagUser(pass, size, ptr);
    }

    @Override
    public String readTagTid(String pass, int size, int ptr) {
        return delegate.readTagTid(pass, size, ptr);
    }


    @Override
    public boolean setPower2(int power, int mode) {
        return delegate.setPower2(power, mode);
    }

    @Override
    public String readTagEpc(String pass, int size, int ptr) {
        return delegate.readTagEpc(pass, size, ptr);
    }

    @Override
    public String readTagReserved(String pass, int size, int ptr) {
        return delegate.readTagReserved(pass, size, ptr);
    }

    @Override
    public boolean writeTagData(String data, int bank, int cnt, String pass) {
        return delegate.writeTagData(data, bank, cnt, pass);
    }

    @Override
    public ReaderConfig getFilter() {
        return delegate.getFilter();
    }

    @Override
    public String readTagBank(String password, int ptr, int index) {
        return delegate.readTagBank(password, ptr, index);
    }

    @Override
    public boolean setFrequency(int model, int type) {
        return delegate.setFrequency(model, type);
    }


}
