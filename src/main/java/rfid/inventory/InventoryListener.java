package rfid.inventory;

/**
 * Callbacks are invoked on InventoryThread's polling thread, not the UI thread.
 */
public interface InventoryListener extends KeyListener {
    /**
     * @param tagData 标签号和RSSI信号强度   tagData[0]标签名，tagData[1]标签号，tagData[2]对应的信号强度
     * */
    void onTagRead(String[] tagData);

    /**
     * @param count 1s内读取标签的次数
     * */
    void onRateReport(long count);
}
