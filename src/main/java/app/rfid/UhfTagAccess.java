/*
 * Builds one reader that extends the vendor UART reader and forwards listener registration,
 * select-info lookup and the enabled check to a UhfCommandApi implementation. Device types 1 and 2
 * both use UhfQcomReader.getInstance8, so the two branches pick the same delegate. Any other type
 * leaves the delegate null, and that null is still passed to setIUHFOfAndroidUart. TagRecord and
 * TagCallback are the value and callback types those calls use.
 */
package app.rfid;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import sdk.SdkConfig;
import uhf.UhfQcomReader;
import uhf.api.UhfCommandApi;

/**
 * UHF 读写器单例，按设备类型委托给具体实现
 */
public class UhfTagAccess extends RFIDWithUHFUART implements UhfCommandApi {

    public static UhfTagAccess instance;
    /**
     * Per-instance rather than static, and set only by the constructor.
     */
    public UhfCommandApi delegate;


    /**
     * Returns null when the constructor throws, since the exception is only printed. instance is
     * left unset, so a later call retries.
     */
    public static synchronized UhfTagAccess sharedInstance() {
        if (instance == null) {
            synchronized (UhfTagAccess.class) {
                if (instance == null) {
                    try {
                        instance = new UhfTagAccess();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public UhfTagAccess() throws ConfigurationException {
        if (SdkConfig.getInstance().getDeviceType() == 2) {
            delegate = UhfQcomReader.getInstance8();
        } else if (SdkConfig.getInstance().getDeviceType() == 1) {
            delegate = UhfQcomReader.getInstance8();
        }

        setIUHFOfAndroidUart(delegate);
    }

    @Override
    public void setOperationListener(TagCallback tagCallback) {
        delegate.setOperationListener(tagCallback);
    }

    @Override
    public TagRecord getSelectInfo() {
        return delegate.getSelectInfo();
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    /**
     * Mutable result of getSelectInfo and the argument to TagCallback.onTagRead. Its tid, epc,
     * userData and vendor tagInfo default to null.
     */
    public static class TagRecord {
        public String tid;
        public String epc;
        public String userData;
        public UHFTAGInfo tagInfo;
        public String getTid() {
            return tid;
        }

        public void setTagInfo(UHFTAGInfo tagInfo) {
            this.tagInfo = tagInfo;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getEpc() {
            return epc;
        }

        public void setEpc(String epc) {
            this.epc = epc;
        }

        public String getUserData() {
            return userData;
        }

        public void setUserData(String userData) {
            this.userData = userData;
        }

        public UHFTAGInfo getTagInfo() {
            return tagInfo;
        }
    }

    public interface TagCallback {
        void onTagRead(TagRecord record);
    }


}
