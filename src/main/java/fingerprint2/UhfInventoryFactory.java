/*
 * Shares one factory instance and creates a new, validated auto-inventory on each call.
 */
package fingerprint2;

import com.rscja.deviceapi.interfaces.IUHFUrxAutoInventoryTag;

public class UhfInventoryFactory {
    public static UhfInventoryFactory instance = new UhfInventoryFactory(0);

    public UhfInventoryFactory() {
    }

    /**
     *  get singleton
     */
    public static UhfInventoryFactory getInstance(){
        return instance;
    }

    public IUHFUrxAutoInventoryTag newAutoInventory(String ip, int port) {
        // Validates here, so bad arguments fail before construction rather than at start().
        if (ip == null || ip.isEmpty() || port<1) {
            throw new IllegalArgumentException();
        }
        return new UhfAutoInventory(ip,port);
    }

    public UhfInventoryFactory(int i) {
    }
}
