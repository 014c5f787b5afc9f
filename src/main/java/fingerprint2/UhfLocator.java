/*
 * Tracks how close one tag is by turning its averaged RSSI into a level from 1 to 100, which it
 * delivers to an IUHFLocationCallback on the main thread. startLocation2 filters inventory to the
 * target EPC, starts reading and launches ScanThread. ScanThread polls the reader buffer, using
 * the BLE list call when the reader is IUhfBle, and every 500 ms posts either an average or a zero
 * message to LocationHandler. The handler reports the level and, when no new value arrives within
 * 1000 ms, lowers it by 4 every 100 ms. The running flag ties the caller, the scan loop and
 * stopLocation together.
 */
package fingerprint2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUhfBle;

import java.util.ArrayList;
import java.util.List;

import debugging.Logger;
import util2.MathUtil;

public class UhfLocator {
    public IUHF reader;// 超高频读写设备
    public IUhfBle bleReader;// 超高频读写设备
    public ScanThread scanThread;// 扫描线程
    public LocationHandler handler;
    public IUHFLocationCallback callback;// 回调函数
    /**
     * Message codes for LocationHandler. Value carries an averaged RSSI, decay lowers the current
     * level, and zero reports level 0.
     */
    public final int decayMessage = 1;// 递减消息
    public final int valueMessage = 0;// 有效值消息
    public final int zeroMessage = 2;// 归零消息
    /**
     * Last level reported to the callback. Value messages set it and decay messages count it down.
     */
    public int rssiLevel = 0;
    /**
     * Loop condition of ScanThread. startLocation2 sets it after inventory starts, and
     * stopLocation clears it.
     */
    public boolean running = false;// 程序执行状态
    public String logTag = "UhfLocation";

    /**
     * The handler is bound to the context's main looper, so callbacks run on the UI thread.
     * bleReader is set only when the same reader also implements IUhfBle.
     */
    public UhfLocator(Context context, IUHF UHFReader) {
        handler = new LocationHandler(context);
        reader = UHFReader;
        if (UHFReader instanceof IUhfBle) {
            bleReader = (IUhfBle) UHFReader;
        }
    }

    /**
     * 停止定位
     *
     * @return 是否关闭定位成功
     */
    public boolean stopLocation() {
        // When location is not running, nothing is touched. The method returns true in both cases.
        if (running) {
            // Clearing the flag first makes ScanThread leave its loop on its next check.
            running = false;
            boolean result = false;
            if (reader != null) {
                result = reader.stopInventory();
                Logger.d(logTag, "stopLocation result=" + result);

                // 线程不为空时，停止线程
                if (scanThread != null) {
                    // The thread is not joined. After a short pause the reference is dropped, so
                    // the next startLocation2 creates a fresh thread.
                    SystemClock.sleep(10);
                    scanThread = null;
                }
                SystemClock.sleep(100);
                // Replaces the EPC filter set by startLocation2 with a zero-length filter on bank
                // 1 at address 32. The result is not returned.
                result = reader.setFilter(1, 32, 0, "00");
            }
        }
        return true;
    }

    /**
     * 开始定位
     *
     * @param epcCode  EPC号
     * @param Bank     掩码内存
     * @param startAdd 开始地址
     * @param callback 回调
     * @return 是否开始定位成功
     */
    public boolean startLocation2(String epcCode, int Bank, int startAdd, IUHFLocationCallback callback) {
        // A null or empty EPC throws instead of returning false.
        if (TextUtils.isEmpty(epcCode)) {
            throw new IllegalArgumentException("label is null!");
        }
        // 设置回调函数
        this.callback = callback;

        if (reader != null) {
            // Refuses to start if the reader is already inventorying or is not connected. The
            // callback has already been stored by this point.
            if (reader.isWorking()) {
                Logger.d(logTag, "startLocation() already start!");
                return false;
            }

            if (reader.getConnectStatus() != ConnectionStatus.CONNECTED) {
                Logger.d(logTag, "startLocation() DISCONNECTED ");
                return false;
            }

            String uid = epcCode;
            // Odd-length hex is padded with "0" so the EPC fills whole bytes. The filter length is
            // in bits, 4 per hex character; for example, "ABC" becomes "ABC0", a 16-bit filter.
            if (epcCode.length() % 2 == 1) {
                uid = epcCode + "0";
            }

            // 设置过滤条件
            if (!reader.setFilter(Bank, startAdd, uid.length() * 4, uid)) {
                Logger.d(logTag, "setFilter() fail!");
                return false;
            }

            boolean result = reader.startInventoryTag();
            if (result) {// 超高频报警，主要用于定位
                Logger.d(logTag, "startLocation true");

                running = true;

                // Only creates a thread when none is held, so a second successful start without
                // stopLocation reuses the existing one.
                if (scanThread == null) {
                    Logger.d(logTag, "startLocation 111");
                    scanThread = new ScanThread();
                    scanThread.start();// 线程开始
                }
            } else {
                Logger.d(logTag, "startLocation fail");
            }

            return result;
        }

        return false;
    }

    /**
     * 更新RSSI
     */
    public class LocationHandler extends Handler {
        public LocationHandler(Context context) {
            super(context.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // A value message cancels any pending decay, so each fresh reading restarts the 1000
            // ms hold before the level starts falling.
            switch (msg.what) {
                case valueMessage:
                    // 移除递减消息
                    handler.removeMessages(decayMessage);

                    // 根据返回的RSRSI值更新报警
                    rssiLevel = convertRssi((Float) msg.obj);
                    if (rssiLevel < 0)
                        rssiLevel = 0;

                    if (callback != null) {
                        callback.getLocationValue(rssiLevel);
                    }

                    // 接收到有效值后，每隔1000ms递减
                    handler.sendEmptyMessageDelayed(decayMessage, 1000);
                    break;
                case decayMessage:// 接收值递减处理
                    // 递减值
                    rssiLevel = rssiLevel - 4;
                    // 判断最小值
                    if (rssiLevel < 0) {
                        rssiLevel = 0;
                    }

                    if (callback != null) {
                        callback.getLocationValue(rssiLevel);
                    }

                    // 大于最小值时，100毫秒继续减
                    if (rssiLevel > 0)
                        handler.sendEmptyMessageDelayed(decayMessage, 100);

                    break;
                // Reports 0 without changing rssiLevel or cancelling a decay chain already
                // scheduled.
                case zeroMessage:// 重置为0级
                    if (callback != null) {
                        callback.getLocationValue(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将信号强度转换为1-100的等级
     *
     * @param rssi 信号强度
     * @return 转换后的等级
     */
    public final int convertRssi(float rssi) {
        // Shifts the RSSI by 100 and maps it linearly with a slope of 2.25, clamping the result to
        // the range 1–100. For example, -60 gives 40, then 2.25*20 = 45, so level 45. An RSSI of
        // -80 gives 0 and is raised to 1, while -30 gives 112.5 and is capped at 100.
        rssi += 100;

        float level = 1;

        level = (float) (2.25 * (rssi - 20));
        level = MathUtil.round(2, level);

        if (level > 100) {
            level = 100;
        } else if (level < 1) {
            level = 1;
        }

        return (int) (level);
    }

    /**
     * 扫描标签线程
     */
    public class ScanThread extends Thread {
        @Override
        public void run() {
            // 标签列表
            List<UHFTAGInfo> list = new ArrayList<UHFTAGInfo>();

            // 临时记录时间
            long tempTime = SystemClock.uptimeMillis();

            // list gathers every tag with a usable RSSI during the current 500 ms window.
            while (running) {
                UHFTAGInfo info = null;
                if (bleReader != null) {
                    List<UHFTAGInfo> infos = bleReader.readTagFromBufferList_EpcTidUser();

                    if (infos != null && infos.size() > 0) {
                        for (UHFTAGInfo tag : infos) {
                            // Tags with an empty or "N/A" RSSI are skipped, because their value
                            // could not be parsed below.
                            if (!TextUtils.isEmpty(tag.getRssi())
                                    && !tag.getRssi().equals("N/A")) {
                                list.add(tag);
                            }
                        }
                    } else {
                        // Sleeps 1 ms when the buffer is empty so the loop does not spin at full
                        // speed.
                        SystemClock.sleep(1);
                    }
                } else {
                    info = reader.readTagFromBuffer();

                    // 为空时，延时1ms，再读取标签
                    if (info == null) {
                        SystemClock.sleep(1);
                    } else if (!TextUtils.isEmpty(info.getRssi())
                            && !info.getRssi().equals("N/A")) {
                        list.add(info);
                    }
                }

                // 大于500ms时，更新一次RSSI
                if ((SystemClock.uptimeMillis() - tempTime) >= 500) {
                    // 列表不为空时，计算平均值
                    if (list.size() > 0) {
                        float singleDb = 0;

                        for (int i = 0; i < list.size(); i++) {
                            // Commas are replaced with dots so decimal values written with a
                            // comma, such as "-55,5", still parse. For example, -50 and -60
                            // average to -55.
                            singleDb += Float.parseFloat(list.get(i).getRssi().replace(",", "."));
                        }

                        float avg = singleDb / list.size();
                        float last = MathUtil.round(2, avg);

                        // 发送信息，更新RSSI
                        handler.sendMessage(handler.obtainMessage(valueMessage, last));
                    }
                    // 否则，发送信息，更新RSSI为0
                    else {
                        // If no tag was seen in the window, a zero message tells the callback the
                        // level is 0.
                        handler.sendMessage(handler.obtainMessage(zeroMessage, 0.0f));
                    }

                    // 每次读取完，将时间置当前值
                    tempTime = SystemClock.uptimeMillis();

                    // 每次读取完，清空列表值
                    list.clear();
                }
            }
        }
    }
}
