/*
 * Drives inventory on a UhfDevice and hands each tag to a registered UhfTagAccess.TagCallback from
 * a background polling thread. startInventoryTag starts that thread only after the base inventory
 * succeeds and a callback is set. The thread polls getSelectInfo, which reads the tag buffer and
 * splits a 44-character user field into user, EPC and TID parts. stopInventory and free drop the
 * thread reference, while the loop itself keeps running as long as isWorking() stays true.
 */
package uhf;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;

import app.rfid.UhfTagAccess;
import fingerprint2.UhfDevice;
import log.ErrorLogger;
import uhf.api.UhfCommandApi;

public class UhfQcomReader extends UhfDevice implements UhfCommandApi {
    public static UhfQcomReader instance8;
    public String logTag;
    public boolean inventoryStarted;
    public InventoryThread inventoryThread2;
    public UhfTagAccess.TagCallback tagCallback;

    public UhfQcomReader() throws ConfigurationException {
        super();
        this.logTag = "UHFCSYX_qcom";
        this.inventoryStarted = false;
        this.inventoryThread2 = null;
    }

    public static synchronized UhfQcomReader getInstance8() {
        if (instance8 == null) {
            synchronized (UhfQcomReader.class) {
                if (instance8 == null) {
                    try {
                        instance8 = new UhfQcomReader();
                    } catch (ConfigurationException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return instance8;
    }

    @Override
    public void setOperationListener(UhfTagAccess.TagCallback listener) {
        this.tagCallback = listener;
    }

    @Override
    public synchronized UhfTagAccess.TagRecord getSelectInfo() {
        UHFTAGInfo tag = super.readTagFromBuffer();
        if (tag == null) {
            return null;
        }

        UhfTagAccess.TagRecord record = new UhfTagAccess.TagRecord(0);
        // A user string of any other length, or none, returns a record that carries only the raw
        // tag.
        if (tag.getUser() == null || tag.getUser().length() != 44) {
            record.tagInfo = tag;
            return record;
        }

        record.tagInfo = tag;
        String userSelected = tag.getUser();
        tag.setUser("");
        // For a 44-character user string, characters 0-15 become userData, 16-31 become the EPC
        // and 32-43 the 12-character TID. The tag's own user field is cleared to an empty string
        // first.
        record.userData = userSelected.substring(0, 16);
        record.epc = userSelected.substring(16, 32);
        record.tid = userSelected.substring(32);
        return record;
    }

    @Override
    public synchronized boolean free() {
        boolean result = super.free();
        if (inventoryThread2 != null) {
            // Only the reference is cleared: the thread is not interrupted and ends when
            // isWorking() turns false.
            inventoryThread2 = null;
        }
        return result;
    }

    @Override
    public boolean isEnabled() {
        int ret = getDeviceApi().UHFSetEPCUserMode((char) 3, 0, 0, 0);
        if (ret == 0) {
            return true;
        } else {
            ErrorLogger.error("setInventoryMessageMode() err :", ret, logTag);
            return false;
        }
    }

    @Override
    public boolean startInventoryTag() {
        boolean result = super.startInventoryTag();
        // A listener set after inventory has started gets no thread until the next successful
        // start. The null check keeps a second thread from starting while one is still referenced.
        if (result && tagCallback != null && inventoryThread2 == null) {
            inventoryThread2 = new InventoryThread();
            inventoryThread2.start();
        }
        return result;
    }

    @Override
    public synchronized boolean stopInventory() {
        boolean result = super.stopInventory();
        if (inventoryThread2 != null) {
            inventoryThread2 = null;
        }
        return result;
    }

    public class InventoryThread extends Thread {
        @Override
        public void run() {
            Log.d(logTag, "start InventoryThread!");
            while (isWorking()) {
                UhfTagAccess.TagRecord record = getSelectInfo();
                if (record == null) {
                    try {
                        // Waits 10 ms when the buffer is empty, so the loop does not spin.
                        Thread.sleep(10L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    continue;
                }
                // Copies the field so that a listener cleared between the check and the call
                // cannot cause a null dereference.
                UhfTagAccess.TagCallback callback = tagCallback;
                if (callback != null) {
                    callback.onTagRead(record);
                }
            }
            Log.d(logTag, "end InventoryThread!");
        }
    }

    public static String getLogTag(UhfQcomReader instance) {
        return instance.logTag;
    }

    public static UhfTagAccess.TagCallback getTagCallback(UhfQcomReader instance) {
        return instance.tagCallback;
    }
}
