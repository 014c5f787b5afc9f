/*
 * Wraps a device-specific UhfRawCommands implementation in a lazily created singleton that extends
 * the vendor UART reader, and forwards each raw command, tag list read and listener registration
 * to it unchanged. The constructor picks UhfTemperatureReader for device type 2 and UhfReader for
 * type 1. It hands the choice to the base class only when it also implements IUHFOfAndroidUart.
 * The nested InventoryCallback, SensorEvent, ReadBuffer and TagReadInfo are the callback and value
 * types the forwarded calls use.
 */
package app.rfid;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFA4;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;
import device.uhf.UhfReader;
import sdk.SdkConfig;
import uhf.UhfTemperatureReader;
import uhf.api.UhfRawCommands;

import java.util.List;

/**
 * UHF 读写器单例，按设备类型委托给具体实现
 */
public class UhfFullReader extends RFIDWithUHFUART implements UhfRawCommands {


    public static UhfFullReader instance;

    /**
     * Held per instance rather than statically, unlike most sibling wrappers. It stays null for
     * device types other than 1 and 2, since neither branch assigns it.
     */
    public UhfRawCommands delegate;

    public UhfFullReader() throws ConfigurationException {
        if (SdkConfig.getInstance().getDeviceType() == 2) {

            delegate = UhfTemperatureReader.getInstance10();
            // Because of this check, a delegate without IUHFOfAndroidUart is still used for
            // forwarding but is never passed to setIUHFOfAndroidUart.
            if (delegate instanceof IUHFOfAndroidUart) {
                setIUHFOfAndroidUart((IUHFOfAndroidUart) delegate);
            }
        } else if (SdkConfig.getInstance().getDeviceType() == 1) {
            delegate = UhfReader.getInstance3();
            if (delegate instanceof IUHFOfAndroidUart) {
                setIUHFOfAndroidUart((IUHFOfAndroidUart) delegate);
            }
        }
    }

    /**
     * Prints and swallows ConfigurationException, so the result can be null. instance is assigned
     * only on success, so the next call retries.
     */
    public static synchronized UhfFullReader sharedInstance() {
        if (instance == null) {
            synchronized (UhfFullReader.class) {
                if (instance == null) {
                    try {
                        instance = new UhfFullReader();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public boolean writeEpcByAddr(int i, int i1, int i2, String s) {
        return delegate.writeEpcByAddr(i,i1,i2,s);
    }

    @Override
    public ReadBuffer readRawBlock(int j, int i, int i1, String s, int i2, int i3) {
        return delegate.readRawBlock(j,i,i1,s,i2,i3);
    }

    @Override
    public List<SensorEvent> getTagList() {
        return delegate.getTagList();
    }

    /**
     * Exposes the delegate through the vendor IRFIDWithUHFA4 interface when it implements that
     * interface. Otherwise it returns null, including when no delegate was chosen.
     */
    public IRFIDWithUHFA4 getA4Reader() {
        if (delegate != null && delegate instanceof IRFIDWithUHFA4) {
            return (IRFIDWithUHFA4) delegate;
        }
        return null;
    }

    @Override
    public boolean writeRawPower(int i, int i1, int i2, String s, float[] fs) {
        return delegate.writeRawPower(i,i1,i2,s,fs);
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public List<SensorEvent> readTagListRaw(int i, int i1, int i2, String s) {
        return delegate.readTagListRaw(i,i1,i2,s);
    }

    @Override
    public boolean setRawAntenna(float[] fs) {
        return delegate.setRawAntenna(fs);
    }

    @Override
    public boolean writeRawPassword(int i, int i1, int i2, String s, String s1) {
        return delegate.writeRawPassword(i,i1,i2,s,s1);
    }

    @Override
    public ReadBuffer getRawInfo(int i, int i1) {
        return delegate.getRawInfo(i,i1);
    }

    @Override
    public boolean setRawGain(int i, int i1, int i2, String s, float[] fs) {
        return delegate.setRawGain(i,i1,i2,s,fs);
    }

    @Override
    public boolean setRawRegion(float betaGamma, float gamma, int size, int sizeM) {
        return delegate.setRawRegion(betaGamma,gamma,size,sizeM);
    }

    /**
     * Passes the listener straight to the delegate, and this wrapper keeps no reference to it.
     */
    @Override
    public void setRawListener(InventoryCallback listener) {
        delegate.setRawListener(listener);
    }

    @Override
    public boolean setRawName(String s) {
        return delegate.setRawName(s);
    }

    @Override
    public boolean setRawFrequency(int i, int i1, int i2, String s, float v, float v1, int i3, int i4) {
        return delegate.setRawFrequency(i,i1,i2,s,v,v1,i3,i4);
    }

    /**
     * Callback type accepted by setRawListener, and each call receives one TagReadInfo.
     */
    public interface InventoryCallback {
        void onInventory(TagReadInfo record);
    }

    /**
     * Status values returned in the lists from getTagList and readTagListRaw.
     */
    public enum SensorEvent {
        BATTERY_VOLTAGE_HIGH,
        LIGHT_INTENSITY_HIGH,
        TEMPERATURE_PROCESS_INTERRUPTED,
        MEASURING_TEMPERATURE;
    }

    /**
     * Result holder for readRawBlock and getRawInfo. offset and length start at 0, and values
     * stays null until setValues fills it.
     */
    public static class ReadBuffer {
        public int offset = 0;
        public int length = 0;

        public float[] values;

        public int getLength() {
            return length;
        }

        public float[] getValues() {
            return values;
        }

        public int getOffset() {
            return offset;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setValues(float[] values) {
            this.values = values;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }

    /**
     * Per-tag record carrying a vendor UHFTAGInfo plus a success flag, an index and an rssi. All
     * fields are public and unchecked.
     */
    public static class TagReadInfo {
        public boolean success;
        public UHFTAGInfo tag;
        public int index;
        public float rssi;

        public int getIndex() {
            return index;
        }

        public float getRssi() {
            return rssi;
        }

        public UHFTAGInfo getTag() {
            return tag;
        }

        public boolean getSuccess() {
            return success;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setRssi(float rssi) {
            this.rssi = rssi;
        }

        public void setTag(UHFTAGInfo tag) {
            this.tag = tag;
        }
    }
}
