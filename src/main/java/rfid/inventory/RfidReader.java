/*
 * Wraps the MyLib reader behind the NewlandDecoder lifecycle. open powers the reader on, wires the
 * shared InventoryThread to it, starts that thread and applies power, frequency and read-mode
 * settings on a TaskExecutor worker. Rows from the thread pass through handleTagLine into the
 * labels map, and each change posts the whole tag list to the Handler given to attach. On some
 * devices a receiver and a one-second timer track a power state; state 17 makes isActive false,
 * which skips the power setters, attach's auto-start and onPause's stop. close undoes these steps.
 */
package rfid.inventory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.DecimalMath;
import com.syrovia.common.StringUtils;

import scanner.NewlandDecoder;
import tag.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import realid.rfidlib.MyLib;

public class RfidReader extends NewlandDecoder {
    public final int idleMode = 0;
    public final int epcWordCount = 6;
    public final String emptyEpc = "00000000";

    public MyLib rfidLib;
    /**
     * These defaults hold until adjustPowerLevels picks device-specific values; applyHighPower and
     * applyLowPower send these two fields.
     */
    public int highPowerLevel = 30;
    public int lowPowerLevel = 5;

    public final int retryCount = 3;

    public final Pattern modelPattern = Pattern.compile("^TP[8-9]0$", Pattern.CASE_INSENSITIVE);

    public Context mCtx;
    /**
     * -1 is the start value, so the reader counts as active until the receiver sets 17.
     */
    public int powerState = -1;
    public BatteryStatusReceiver statusReceiver;
    public Timer batteryTimer = null;
    public TimerTask batteryTask = null;
    public Handler handler;
    public InventoryThread inventoryThread;
    /**
     * Keyed by the tag number in tagData[1]; attach clears it and handleTagLine fills it.
     */
    public Map<String, TagInfo> labels = new HashMap<>();

    public RfidReader() {
        super(0);
    }

    /**
     * Posts a new ArrayList of the tag values, so the handler does not hold the live map; an empty
     * map posts an empty message with what 0 instead.
     */
    private void sendTagList() {
        if (!ArrayUtils.isEmptyMap(labels)) {
            Message message = Message.obtain();
            message.obj = new ArrayList<>(labels.values());
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }


    @Override
    public void close() {
        if (rfidLib != null) {
            rfidLib.stopInventory();
        }

        if (statusReceiver != null) {
            mCtx.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        if (batteryTimer != null || batteryTask != null) {
            batteryTask.cancel();
            batteryTimer.cancel();
            batteryTask = null;
            batteryTimer = null;
        }

        if (inventoryThread != null) {
            // This ends the shared thread for good; the next open gets a new one from getInstance.
            inventoryThread.stopRunning();
            inventoryThread = null;
        }
        if (rfidLib != null) {
            rfidLib.changeConfig(false);
            rfidLib = null;
        }
    }

    @Override
    public void attach(Handler handler) {
        this.handler = handler;
        // Clearing the map means the new handler sees only tags read after attaching; inventory
        // restarts at once if the reader is active.
        if (labels == null){
            labels = new HashMap<>();
        }else {
            labels.clear();
        }
        if (isActive()) {
            startInventoryTag();
        }
    }

    @Override
    public void applyHighPower() {
        if (isActive()) {
            rfidLib.powerSet(highPowerLevel);
        }
    }

    @Override
    public void applyLowPower() {
        if (isActive()) {
            rfidLib.powerSet(lowPowerLevel);
        }
    }

    @Override
    public void setPower(int power) {
        if (isActive()) {
            rfidLib.powerSet(power);
        }
    }

    @Override
    public void onPause() {
        if (isActive()) {
            stopInventoryTag();
        }
    }

    /**
     * Returns true only when the map changed enough to repost: a new tag number, a power change of
     * more than 20, or a label that was empty and now arrives. Rows with fewer than three fields
     * are ignored. Example: stored power 17 and a new reading of 40 differ by 23, so the new value
     * is stored; a reading of 30 differs by only 13 and is dropped.
     */
    public final boolean handleTagLine(String[] tagData) {
        boolean handled = false;
        if (!ArrayUtils.isEmptyArray(tagData)) {
            int lines = (tagData == null) ? 0 : tagData.length;
            if (lines >= 3) {
                if (!labels.containsKey(tagData[1])) {
                    //新数据
                    int signal = parseTagPower(tagData[2]);
                    TagInfo tagInfo = new TagInfo(tagData[1], tagData[0], signal);
                    labels.put(tagData[1], tagInfo);
                    handled = true;
                } else {
                    // 更新已存在条目
                    TagInfo tagInfo = labels.get(tagData[1]);
                    // The key can map to null, so in that case an entry is rebuilt from the row
                    // before it is updated.
                    if (tagInfo == null) {
                        tagInfo = new TagInfo(0);
                        tagInfo.id = tagData[1];
                        tagInfo.label = tagData[0];
                    }
                    int signal = parseTagPower(tagData[2]);
                    if (signal != tagInfo.getPower()) {
                        if (Math.abs(signal - tagInfo.getPower()) > 20) {
                            tagInfo.setPower(signal);
                            labels.put(tagData[1], tagInfo);
                            handled = true;
                        }

                    }
                    if (!StringUtils.isEmpty(tagData[0]) && StringUtils.isEmpty(tagInfo.getLabel())) {
                        //标签名未获取到，现在获取到了
                        tagInfo.setLabel(tagData[0]);
                        labels.put(tagData[1], tagInfo);
                        handled = true;
                    }
                }
            }
        }
        return handled;
    }

    // Power state 17 marks the reader as unavailable
    public final boolean isActive() {
        return powerState != 17;
    }

    public final boolean isIdataDevice() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;

        String safeModel = StringUtils.isEmpty(model) ? "" : model;
        String safeManu = StringUtils.isEmpty(manufacturer) ? "" : manufacturer;

        // True when the model is TP80 or TP90 in any letter case and the manufacturer equals the
        // fixed name ignoring case; a null or empty model or manufacturer becomes an empty string
        // and fails.
        return modelPattern.matcher(safeModel).matches()
                && safeManu.equalsIgnoreCase("iData");
    }

    /**
     * Waits 2.5 s, then reads the hardware version string. Its second character picks the levels:
     * '7' or '4' gives 30/5; otherwise, if the library's ifJ06 check passes, 10/5; anything else
     * gives 25/5. The string needs at least two characters, or charAt throws.
     */
    public final void adjustPowerLevels() {
        SystemClock.sleep(2500);
        String hardwareVersion = rfidLib.hardwareVerGet();

        char verCode = hardwareVersion.charAt(1);
        if (verCode == '7' || verCode == '4') {
            highPowerLevel = 30;
            lowPowerLevel = 5;
        } else if (rfidLib.ifJ06()) {
            highPowerLevel = 10;
            lowPowerLevel = 5;
        } else {
            highPowerLevel = 25;
            lowPowerLevel = 5;
        }
    }

    @Override
    public RfidReader open() {
        mCtx = AppContext.getContext();
        if (mCtx == null) {
            return null;
        }
        try {
            // If close stopped the shared thread, getInstance returns a fresh one that can be
            // started here.
            inventoryThread = InventoryThread.getInstance();
            rfidLib = new MyLib(mCtx);
            // A failed power-on returns null before the thread is wired or started.
            if (!rfidLib.powerOn()) {
                return null;
            }
            inventoryThread.setReader(rfidLib);
            inventoryThread.setListener(new InventoryListener() {
                @Override
                public void onTagRead(String[] tagData) {
                    if (handleTagLine(tagData)) {
                        sendTagList();
                    }
                }

                @Override
                public void onRateReport(long rates) {
                }

                @Override
                public void onKeyDown(int keyCode, KeyEvent keyEvent) {
                    // Hardware scan trigger keys toggle inventory
                    if (keyCode == 138 || keyCode == 134 || keyCode == 191) {
                        boolean active = inventoryThread.isInventoryActive();
                        if (active) {
                            stopInventoryTag();
                        } else {
                            startInventoryTag();
                        }
                    }
                }
            });
            // The reader and listener are set before start, so the loop has both once inventory is
            // activated.
            inventoryThread.start();
            // Configuration runs on a pool thread because adjustPowerLevels sleeps. open returns
            // before it finishes, so until then the power fields keep their defaults of 30 and 5.
            TaskExecutor.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (!rfidLib.ifJ06() && !rfidLib.getDeviceInfo().equals("M116")) {
                        rfidLib.changeConfig(true);
                        startBatteryTimer();
                    }
                    adjustPowerLevels();
                    rfidLib.powerSet(highPowerLevel);
                    rfidLib.frequencyModeSet(3);
                    rfidLib.readTagModeSet(1, true);
                }
            });

            // Returns this only when the power state is not 17; otherwise, and on any exception,
            // it returns null.
            if (isActive()){
                return this;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * When bit 0x08 of SessionStatus is set, stores BatteryPowerMode (default -1) as powerState
     * and ignores repeats of the same mode; mode 0 powers the reader on again and re-reads its
     * levels. With the bit clear the state becomes 17, so isActive turns false.
     */
    public class BatteryStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.extra.EMSH_STATUS".equalsIgnoreCase(action)) {
                int sessionStatus = intent.getIntExtra("SessionStatus", 0);
                int powerMode = intent.getIntExtra("BatteryPowerMode", -1);
                if ((sessionStatus & 0x08) != 0) {
                    // Skipping an unchanged mode stops powerOn and the 2.5 s wait in
                    // adjustPowerLevels from repeating on every one-second refresh.
                    if (powerMode == powerState) {
                        return;
                    }
                    powerState = powerMode;
                    if (powerMode == 0) {
                        rfidLib.powerOn();
                        adjustPowerLevels();
                    }
                } else {
                    powerState = 17;
                }
            }
        }
    }

    /**
     * Registers the receiver before scheduling, so status broadcasts that follow the first request
     * are heard. That request is sent at once and then every 1000 ms.
     */
    public final void startBatteryTimer() {
        statusReceiver = new BatteryStatusReceiver();
        IntentFilter filter = new IntentFilter("android.intent.extra.EMSH_STATUS");
        mCtx.registerReceiver(statusReceiver, filter);

        batteryTimer = new Timer();
        batteryTask = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent("android.intent.extra.EMSH_REQUEST");
                intent.putExtra("cmd", "emsh.REFRESH_BATTERY_STATUS");
                mCtx.sendBroadcast(intent);
            }
        };
        batteryTimer.schedule(batteryTask, 0, 1000);
    }

    /**
     * Does nothing before open sets inventoryThread. The thread's flag guards the call, so
     * repeated calls start the library only once, and setting the flag also stamps the rate window
     * start.
     */
    public final void startInventoryTag() {
        if (inventoryThread != null && !inventoryThread.isInventoryActive()) {
            rfidLib.startInventoryTag();
            inventoryThread.setInventoryActive(true);
        }
    }

    /**
     * Same guard as startInventoryTag, so the library stop is sent only while inventory is active.
     */
    public final void stopInventoryTag() {
        if (inventoryThread != null && inventoryThread.isInventoryActive()) {
            rfidLib.stopInventory();
            inventoryThread.setInventoryActive(false);
        }
    }

    // Converts the reader's RSSI string into a signal strength value
    private int parseTagPower(String RSSI) {
        if (StringUtils.isEmpty(RSSI)) {
            return 0;
        }
        // Takes the last character as a digit and everything but the last two characters as an
        // integer, so "-65.3" gives signal 3 and level -65. Input that is shorter or not numeric
        // throws.
        int signal = Integer.parseInt(RSSI.substring(RSSI.length() - 1));
        int level = Integer.parseInt(RSSI.substring(0, RSSI.length() - 2));
        // A last digit above 5 lowers the level by one; otherwise it raises it by one, so "-65.3"
        // becomes -64.
        if (signal > 5) {
            level--;
        } else {
            level++;
        }
        // Clamps the level to -70..-29 and adds 71, giving 1..42. For example, -64 gives 7, -20
        // gives 42 and -80 gives 1.
        int max = -29;
        if (level < max) {
            max = -70;
            if (level > max) {
                max = level;
            }
        }
        level = max + 71;
        // The DecimalMath helpers combine the shifted level with 40, scale 4 and 100.0, and the
        // result is truncated to int.
        level = (int)DecimalMath.multiply2(DecimalMath.divideIntsScaled(level, 40, 4), 100.0);
        return level;
    }
}
