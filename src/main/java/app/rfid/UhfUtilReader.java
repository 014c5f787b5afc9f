/*
 * Offers one lazily created reader that extends the vendor UART reader and forwards UhfTagApi
 * calls to a device-specific implementation. These cover inventory, buffer and flagged reads, tag
 * parsing from a char array, presence and connection checks, and free. Only device type 2 assigns
 * one, UhfUaeReader, and every instance shares the static delegate. sharedInstance propagates
 * ConfigurationException and leaves instance null, so a later call retries.
 */
package app.rfid;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import sdk.SdkConfig;
import uhf.UhfUaeReader;
import uhf.api.UhfTagApi;

/**
 * UHF 读写器单例，按设备类型委托给具体实现
 */
public class UhfUtilReader extends RFIDWithUHFUART implements UhfTagApi {

    public static UhfUtilReader instance;
    public static UhfTagApi delegate;

    public static synchronized UhfUtilReader sharedInstance() throws ConfigurationException {
        if (instance == null) {
            synchronized (UhfUtilReader.class) {
                if (instance == null) {
                    instance = new UhfUtilReader();
                }
            }
        }
        return instance;
    }

    public UhfUtilReader() throws ConfigurationException {
        // Only device type 2 has an implementation here. Other types keep the current static
        // value and fail if no type-2 construction has set one yet.
        if (SdkConfig.getInstance().getDeviceType() == 2) {
            delegate = UhfUaeReader.getInstance7();
        } else {
            // 其他设备类型没有对应实现
            SdkConfig.getInstance().getDeviceType();
            if (delegate == null) {
                throw new ConfigurationException();
            }
        }
        setIUHFOfAndroidUart(delegate);
    }

    @Override
    public UHFTAGInfo parseTag(char[] chars) {
        return delegate.parseTag(chars);
    }

    /**
     * Synchronized on this object, as are inventorySingleTag, readTagFromBuffer, setEPCMode and
     * isTagPresent, so those five never overlap. parseTag, free and readTagWithFlag run without
     * the lock.
     */
    @Override
    public synchronized boolean isConnected() {
        return delegate.isConnected();
    }

    /**
     * Only the delegate is told to free. This wrapper keeps its instance and delegate fields after
     * the call returns.
     */
    @Override
    public boolean free() {
        return delegate.free();
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        return delegate.inventorySingleTag();
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        return delegate.readTagFromBuffer();
    }

    @Override
    public synchronized boolean setEPCMode() {
        return delegate.setEPCMode();
    }

    @Override
    public synchronized boolean isTagPresent() {
        return delegate.isTagPresent();
    }

    @Override
    public UHFTAGInfo readTagWithFlag(boolean b) {
        return delegate.readTagWithFlag(b);
    }




}
