/*
 * Runs a background loop that, while inventory is active, polls the reader buffer and hands each
 * row to the listener, counting rows per one-second window and reporting that count through
 * onRateReport. With reportEmpty set, more than a second without rows sends onTagRead(null). One
 * shared instance lives in InventoryHolder. The reader and listener must be set before inventory
 * is activated, since the loop calls both without null checks, and stopRunning ends the loop for
 * good.
 */
package rfid.inventory;

import android.os.SystemClock;

import realid.rfidlib.MyLib;

public class InventoryThread extends Thread {

    public volatile boolean inventoryActive = false;
    public long windowStart;

    public volatile boolean running = true;
    public static synchronized InventoryThread getInstance(){
        // A Thread starts only once, so one ended by stopRunning is replaced for the next open.
        if (!InventoryHolder.instance.running) {
            InventoryHolder.instance = new InventoryThread();
        }
        return InventoryHolder.instance;
    }
    public void stopRunning(){
        running = false;
    }
    public InventoryThread(){}

    public boolean isInventoryActive(){
        return inventoryActive;
    }
    public void setListener(InventoryListener listener) {
        this.listener = listener;
    }

    public InventoryListener listener;

    public MyLib reader;
    /**
     * Stamping windowStart on activation lets run start the first rate window from that moment.
     */
    public void setInventoryActive(boolean active) {
        if (active) {
            windowStart = SystemClock.elapsedRealtime();
        }
        this.inventoryActive = active;
    }

    public void setReader(MyLib reader){
        this.reader = reader;
    }

    public boolean reportEmpty;

    public void setReportEmpty(boolean reportEmpty){
        this.reportEmpty = reportEmpty;
    }

    @Override
    public void run() {
        long emptyStart = 0;
        long count = 0;
        long frameStart = 0;

        while (running) {
            if (!inventoryActive) {
                // 重置状态标记
                if (count != 0) {
                    windowStart = 0;
                    count = 0;
                    frameStart = 0;
                }
                continue;
            }

            // 初始化帧起始时间
            if (frameStart == 0 && windowStart != 0) {
                frameStart = windowStart;
            }

            long now = SystemClock.elapsedRealtime();
            // 1秒窗口统计
            if (now - frameStart >= 1000 && frameStart != 0) {
                listener.onRateReport(count);
                count = 0;
                frameStart = now;
            }


            String[] row = reader.readTagFromBuffer();
            if (row != null) {
                count++;
                listener.onTagRead(row);
                emptyStart = 0; // 重置空数据计时器
            } else if (reportEmpty) {
                long current = System.currentTimeMillis();
                // emptyStart 0 means no empty stretch is being timed. The first empty read only
                // starts the timer, and each empty read more than 1000 ms later sends null until a
                // row resets it.
                if (current - emptyStart > 1000 && emptyStart != 0) {
                    listener.onTagRead(null);
                }
                if (emptyStart == 0) {
                    emptyStart = current;
                }
            }
        }
    }

    /**
     * Created on first getInstance and replaced there once stopped; getInstance is synchronized.
     */
    public static class InventoryHolder{
        public static InventoryThread instance = new InventoryThread();
    }
}
