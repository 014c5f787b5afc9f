/*
 * Supplies one lazily built reader that extends the vendor UART reader and forwards UhfModeApi
 * calls to a device-specific implementation. These calls cover single-tag inventory, buffer reads,
 * EPC/TID/user mode switches and select parameters. Construction assigns UhfAccessFilter for
 * device type 2 and otherwise reuses the static delegate. Unlike several sibling wrappers,
 * sharedInstance lets ConfigurationException reach the caller instead of returning null.
 */
package app.rfid;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import sdk.SdkConfig;
import uhf.UhfAccessFilter;
import uhf.api.UhfModeApi;

/**
 * UHF 读写器单例，按设备类型委托给具体实现
 */
public class UhfModeReader extends RFIDWithUHFUART implements UhfModeApi {

    public static UhfModeReader instance;
    /**
     * Static, so a value set while building on a type-2 device is reused by any later construction
     * on other types.
     */
    public static UhfModeApi delegate;


    public UhfModeReader() throws ConfigurationException {
        // Only device type 2 has an implementation here. Other types keep the current static
        // value and fail if no type-2 construction has set one yet.
        if (SdkConfig.getInstance().getDeviceType() == 2) {
            delegate = UhfAccessFilter.getInstance6();
        } else {
            // 其他设备类型没有对应实现
            SdkConfig.getInstance().getDeviceType();
            if (delegate == null) {
                throw new ConfigurationException();
            }
        }
        setIUHFOfAndroidUart(delegate);
    }


    /**
     * The constructor can throw, which leaves instance null, so each later call attempts
     * construction again.
     */
    public static synchronized UhfModeReader sharedInstance() throws ConfigurationException {
        if (instance == null) {
            synchronized (UhfModeReader.class) {
                if (instance == null) {
                    instance = new UhfModeReader();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on this object, so it never overlaps readTagFromBuffer, setEPCAndTIDMode or
     * setEPCMode. The other forwarding methods take no lock.
     */
    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        return delegate.inventorySingleTag();
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        return delegate.readTagFromBuffer();
    }

    @Override
    public synchronized boolean setEPCAndTIDMode() {
        return delegate.setEPCAndTIDMode();
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int mask0, int mask1, int flags0, int flags1, int length) {
        return delegate.setEPCAndTIDUserModeEx(mask0, mask1, flags0, flags1, length);
    }

    @Override
    public boolean setEPCAndUserReservedModeEx(int mask0, int mask1, int flags0, int flags1, int length) {
        return delegate.setEPCAndUserReservedModeEx(mask0, mask1, flags0, flags1, length);
    }

    @Override
    public synchronized boolean setEPCMode() {
        return delegate.setEPCMode();
    }

    @Override
    public boolean setEpcTidUserMode(String s, int i, int epcTidLen, int user, int userLen) {
        return delegate.setEpcTidUserMode(s, i, epcTidLen, user, userLen);
    }

    @Override
    public boolean setSelectParam(int length, int target, int offset, int action) {
        return delegate.setSelectParam(length, target, offset, action);
    }


}
