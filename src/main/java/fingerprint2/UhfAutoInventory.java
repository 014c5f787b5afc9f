/*
 * Wraps one InventoryWorker for a fixed address and port. start opens it and attaches the
 * callback; stop halts inventory and releases it.
 */
package fingerprint2;

import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFUrxAutoInventoryTag;

import comm.InventoryWorker;

import debugging.Logger;

public class UhfAutoInventory implements IUHFUrxAutoInventoryTag {
    public String address;
    public int port;
    public InventoryWorker session =null;
    public String tag = "UHFUrxNetWorkAutoInventoryTags";

    public UhfAutoInventory(String address, int port) {
        this.address = address;
        this.port = port;
        session = new InventoryWorker();
    }
    /**
     * Rejects a null or empty address and ports below 1. If open fails, the callback is never
     * attached and only an error is logged.
     */
    @Override
    public synchronized void start(IUHFInventoryCallback callback) {
        if (address == null || address.isEmpty() || port<1 ) {
            throw new IllegalArgumentException();
        }
        boolean ret = session.open(address, port);
        if( ret ) {
            session.setCallback(callback);
        }else {
            Logger.error(tag,"start() reurn false");
        }
    }
    @Override
    public synchronized void stop() {
        session.stopInventory();
        session.release();
    }
}
