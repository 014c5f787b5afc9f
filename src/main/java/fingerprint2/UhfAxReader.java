/*
 * Drives a UHF RFID reader over a UART and mirrors its state on board LEDs and a buzzer. init()
 * opens the reader, lights the primary LED and sets each antenna LED from the enabled-antenna
 * mask. The antenna methods pack and unpack that mask as two bytes: the second byte holds antennas
 * 1–8 and the first holds 9–16. Notifications go to worker threads that are created on first use
 * and share the interval and duration fields with this object. On two RK3568 models, led() blinks
 * per-antenna LEDs instead: tags read from the buffer are queued to a thread that posts timed
 * on/off messages to a handler thread. releaseResources() stops every worker and turns the LEDs
 * off before free() closes the device.
 */
package fingerprint2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IURAxOfAndroidUart;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;
import gpio.LedController;
import gpio.RockchipLedControl;
import gpio.SysfsLedController;
import gpio.UhfLedController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class UhfAxReader
        extends UhfDevice
        implements IURAxOfAndroidUart {

    /**
     * Not read by any method below; antenna LED ids come from the device mask or from AntennaEnum
     * values.
     */
    public final int defaultAnt = 1;

    public HandlerThread handlerThread = null;

    /**
     * Null until initHandler() runs, so sendAntBlink2() does nothing before that; its messages
     * carry the antenna id in arg1 and on/off in arg2.
     */
    public Handler handler2 = null;

    /**
     * Each worker is created lazily by the blink methods and set back to null in
     * releaseResources(), so the next notification after free() starts a new thread.
     */
    public LedThread ledThread = null;
    public AntBlinkThread antBlinkThread = null;
    public BuzzerThread buzzerThread = null;

    public final int cmdOne = 1;
    public final int cmdZero = 0;
    public final int cmd101 = 101;
    public final int cmd102 = 102;
    public final int cmd103 = 103;

    /**
     * How long the LED stays on per blink, in milliseconds; blinkLed() never stores less than 20.
     */
    public int ledNotifyTime = 50;
    /**
     * Minimum gap in milliseconds between the end of one LED blink and the start of the next; also
     * clamped to at least 20.
     */
    public int ledInterval = 50;

    /**
     * Chosen on the first call to getLedControl() and then reused for the lifetime of this object.
     */
    public LedController ledControl = null;

    /**
     * Buzzer counterparts of ledNotifyTime and ledInterval, written by blinkBuzzer() and read by
     * BuzzerThread.
     */
    public int buzzerNotifyTime = 50;
    public int buzzerInterval = 50;

    public String logTag = "RFIDWithUHFAxBase";

    public UhfAxReader()
            throws ConfigurationException {
    }

    @Override
    public synchronized boolean init()
    {
        // Both native calls report success with a value above -1, so 0 and positive codes pass; if
        // the UART open fails, only false is returned and nothing is logged.
        int isOk = this.getDeviceApi().UHFInit(deviceInfo.getInitParam());
        if (isOk > -1) {
            int b = this.getDeviceApi().UHFOpenAndConnect(deviceInfo.getUart());
            Log.i(logTag, "init() Uart = " + deviceInfo.getUart());
            if (b > -1)
            {
                // The antenna LEDs are set only after the connection is open, because
                // syncAntennaLeds() queries the antenna mask from the device.
                syncAntennaLeds();
                setPowerOn(true);
                return true;
            }
        } else {
            Log.e(logTag, "init() err UHFInit result:" + isOk);
        }
        return false;
    }

    @Override
    public synchronized boolean init(Context context)
    {
        if (context != null) {
            // Any value other than "1", including the "0" default returned when the property
            // cannot be read, skips the broadcast.
            String uhf_service_state = readUhfServiceState();
            if ("1".equals(uhf_service_state)) {
                Intent intent = new Intent();
                intent.setAction("com.cw.reader.TcpServiceDisable");
                intent.setPackage("cn.cw.uhf.tcpserver");
                context.sendBroadcast(intent);
                try {
                    // The two-second pause runs before init(), so the UART is opened only after
                    // that wait; an interrupt just cuts the wait short.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The context is stored even when it is null, and init() runs in either case.
        this.context = context;
        return init();
    }

    @Override
    public synchronized boolean init_R2000()
    {
        return super.init_R2000();
    }

    @Override
    public synchronized boolean free()
    {
        // LEDs and worker threads are released before the parent closes the device, and their
        // state does not depend on the device reply.
        releaseResources();
        return super.free();
    }

    public synchronized List<AntennaState> getANT()
    {
        // Only the first two bytes of the 16-byte buffer are decoded below.
        byte[] btAryANT = new byte[16];
        int result = this.getDeviceApi().UHFGetANT(btAryANT);
        // Any nonzero status returns null, so callers such as syncAntennaLeds() and setANT() must
        // check for it.
        if (result == 0)
        {
            List<AntennaState> antennaList = new ArrayList();

            // Bit n of the second byte maps to antenna n+1; for example, a second byte of 0x05
            // marks ANT1 and ANT3 enabled and the rest of ANT1–ANT8 disabled.
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT1,((btAryANT[1] & 0x01) == 0x01)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT2,((btAryANT[1] & 0x02) == 0x02)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT3,((btAryANT[1] & 0x04) == 0x04)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT4,((btAryANT[1] & 0x08) == 0x08)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT5,((btAryANT[1] & 0x10) == 0x10)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT6,((btAryANT[1] & 0x20) == 0x20)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT7,((btAryANT[1] & 0x40) == 0x40)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT8,((btAryANT[1] & 0x80) == 0x80)));

            // The first byte carries the upper antennas: 0x01 is ANT9 and 0x80 is ANT16. The list
            // always holds 16 entries in order ANT1 to ANT16.
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT9,((btAryANT[0] & 0x01) == 0x01)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT10,((btAryANT[0] & 0x02) == 0x02)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT11,((btAryANT[0] & 0x04) == 0x04)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT12,((btAryANT[0] & 0x08) == 0x08)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT13,((btAryANT[0] & 0x10) == 0x10)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT14,((btAryANT[0] & 0x20) == 0x20)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT15,((btAryANT[0] & 0x40) == 0x40)));
            antennaList.add(new AntennaState(com.rscja.deviceapi.enums.AntennaEnum.ANT16,((btAryANT[0] & 0x80) == 0x80)));

            return antennaList;
        }
        return null;
    }

    public boolean setAntennaPower(com.rscja.deviceapi.enums.AntennaEnum antennaEnum, int power)
    {
        // The enum value is narrowed to a byte, and the same power is passed to both power
        // arguments of the native call.
        byte ant = (byte)antennaEnum.getValue();
        return DeviceAPI.a().UHFSetANTPower(1, ant, power, power) == 0;
    }

    public int getAntennaWorkTime(com.rscja.deviceapi.enums.AntennaEnum antennaEnum)
    {
        int[] antennaTime = new int[2];
        // The native call fills two ints, and only the first is returned; -1 signals a failed
        // read.
        int status = this.getDeviceApi().UHFGetANTWorkTime((byte)antennaEnum.getValue(), antennaTime);
        if (status == 0) {
            return antennaTime[0];
        }
        return -1;
    }

    public boolean setAntennaWorkTime(com.rscja.deviceapi.enums.AntennaEnum antennaEnum, int time)
    {
        byte ant = (byte)antennaEnum.getValue();
        // The on/off argument is always 1 here, so this method cannot switch an antenna's work
        // time off.
        byte on_off = 1;

        return this.getDeviceApi().UHFSetANTWorkTime(ant, on_off, time) == 0;
    }

    public List<AntennaPowerEntity> getAntennaPower()
    {
        // The native call fills the byte buffer with records of three bytes each and writes the
        // used length into antennaPowerLen[0].
        byte[] antennaLen = new byte[100];
        int[] antennaPowerLen = new int[10];
        int status = DeviceAPI.a().UHFGetANTPower(antennaLen, antennaPowerLen);
        if (status == 0)
        {
            byte preReadDBm = -1;

            List<AntennaPowerEntity> antennaPowerList = new ArrayList();
            // The entry count is the length divided by three; for example, a length of 6 gives two
            // entries, whose power bytes sit at indexes 1 and 4.
            for (int i = 0; i < antennaPowerLen[0] / 3; i++)
            {
                AntennaPowerEntity entity = new AntennaPowerEntity();
                byte readDBm = antennaLen[(i * 3 + 1)];
                switch (i)
                {
                    case 0:
                        entity.setAnt(com.rscja.deviceapi.enums.AntennaEnum.ANT1);
                        // The first entry's power is kept as the fallback, so if it reads zero,
                        // later zero entries stay zero too.
                        preReadDBm = readDBm;
                        break;
                    case 1:
                        entity.setAnt(com.rscja.deviceapi.enums.AntennaEnum.ANT2);
                        break;
                    case 2:
                        entity.setAnt(com.rscja.deviceapi.enums.AntennaEnum.ANT3);
                        break;
                    case 3:
                        entity.setAnt(com.rscja.deviceapi.enums.AntennaEnum.ANT4);
                        break;
                    case 4:
                        entity.setAnt(com.rscja.deviceapi.enums.AntennaEnum.ANT5);
                        break;
                    case 5:
                        entity.setAnt(com.rscja.deviceapi.enums.AntennaEnum.ANT6);
                        break;
                    case 6:
                        entity.setAnt(com.rscja.deviceapi.enums.AntennaEnum.ANT7);
                        break;
                    case 7:
                        entity.setAnt(com.rscja.deviceapi.enums.AntennaEnum.ANT8);
                        break;
                }
                // a zero power falls back to the value read for the first antenna
                if (readDBm == 0) {
                    readDBm = preReadDBm;
                }
                entity.setPower(readDBm);
                antennaPowerList.add(entity);
            }
            return antennaPowerList;
        }
        return null;
    }

    @Override
    public void buzzer()
    {
        // One buzzer pulse of 100 ms, with at least 20 ms after the previous pulse ends.
        blinkBuzzer(100, 20);
    }

    @Override
    public void led()
    {
        // On the RK3568 models the 100 ms and 20 ms values are ignored, and this call only makes
        // sure the per-antenna blink thread and handler exist.
        blinkLed(100, 20);
    }

    public void stopSniffLed()
    {
        Log.d(logTag, "--sniffLed--");
        // The primary LED is lit in syncAntennaLeds() once the reader connects and is cleared here
        // or in releaseResources().
        getLedControl().turnOffPrimaryLed();
    }

    public void startSniffLed()
    {
        Log.d(logTag, "--sniffLed--");
        getLedControl().turnOnPrimaryLed();
    }

    public final void turnOffBuzzer()
    {
        getLedControl().turnOffAllLeds();
    }

    public final void turnOnBuzzer()
    {
        getLedControl().turnOnAllLeds();
    }

    public final void turnOffLed()
    {
        // The secondary LED is the one LedThread switches on and off for each blink.
        getLedControl().turnOffSecondaryLed();
    }

    public final void turnOnLed()
    {
        getLedControl().turnOnSecondaryLed();
    }

    public final void releaseResources()
    {
        // Each worker is stopped and then dropped, so a later blink call builds a fresh thread
        // instead of scheduling on a stopped one.
        if (ledThread != null)
        {
            ledThread.stopThread();
            ledThread = null;
        }
        if (buzzerThread != null)
        {
            buzzerThread.stopThread();
            buzzerThread = null;
        }
        if (antBlinkThread != null)
        {
            antBlinkThread.stopThread();
            antBlinkThread = null;
        }
        stopSniffLed();
        turnOffBuzzer();
        turnOffLed();
        // Only antenna LEDs 1 to 8 are cleared here, even though syncAntennaLeds() can address up
        // to 16.
        for (int i = 1; i <= 8; i++) {
            setAntLed(i, false);
        }
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer()
    {
        UHFTAGInfo info = super.readTagFromBuffer();
        // Tags reach the blink queue only when antBlinkThread exists, which only blinkLed() on the
        // two RK3568 models sets up.
        if ((info != null) &&
                (antBlinkThread != null)) {
            antBlinkThread.enqueueTag(info);
        }
        return info;
    }

    @Override
    public void successNotify()
    {
        led();
        buzzer();
    }

    public String readUhfServiceState()
    {
        String strState = "0";
        try
        {
            // SystemProperties is reached by reflection, and any failure, including a missing
            // class or method, leaves the "0" default in place.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method getMethod = c.getDeclaredMethod("get", new Class[] { String.class });

            strState = (String)getMethod.invoke(null, new Object[] { "persist.sys.uhf.service.enable" });
            Log.e(logTag, "strState=" + strState);
        }
        catch (Exception e)
        {
            Log.e(logTag, "readScannerState>>>>>>>>>>>>>>Exception=" + e.toString());
        }
        return strState;
    }

    public void blinkLed(int notifyTime, int interval)
    {
        // On these two models the blink settings and LedThread are bypassed entirely; antenna LEDs
        // blink per tag through AntBlinkThread instead.
        if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A4C8_RK_3568_110) ||
                DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A4_RK_3568_110)) {
            initHandler();
            if (antBlinkThread == null)
            {
                antBlinkThread = new AntBlinkThread();
                antBlinkThread.start();
            }
        }
        else
        {
            // Values under 20 ms are raised to 20; for example, blinkLed(5, 100) stores a 20 ms on
            // time and a 100 ms gap.
            if (interval < 20) {
                interval = 20;
            }
            if (notifyTime < 20) {
                notifyTime = 20;
            }
            this.ledNotifyTime = notifyTime;
            this.ledInterval = interval;

            Log.d(this.logTag, "blink  notifyTime=" + notifyTime + "  interval=" + interval);
            if (ledThread == null)
            {
                Log.d(logTag, "--notifyThread.start()----");

                ledThread = new LedThread();
                ledThread.start();
            }
            // This only sets a flag, so several calls made before the thread wakes merge into a
            // single blink.
            ledThread.schedule();
        }
    }

    public final void blinkBuzzer(int notifyTime, int interval)
    {
        // The same 20 ms lower bound as blinkLed() applies to both values, and several calls made
        // before the thread runs merge into one pulse.
        if (interval < 20) {
            interval = 20;
        }
        if (notifyTime < 20) {
            notifyTime = 20;
        }
        buzzerNotifyTime = notifyTime;
        buzzerInterval = interval;

        Log.d(logTag, "blink  notifyTime=" + notifyTime + "  interval=" + interval);
        if (buzzerThread == null)
        {
            Log.d(logTag, "--notifyThread.start()----");
            
            buzzerThread = new BuzzerThread();

            buzzerThread.start();
        }
        buzzerThread.schedule();
    }

    /**
     * Polls about every 10 ms and turns each scheduled request into one on/off pulse of the
     * secondary LED. The pulse starts only after ledInterval has elapsed since the previous pulse
     * ended.
     */
    public class LedThread
            extends Thread
    {
        /**
         * Starting at zero means the first scheduled blink fires as soon as the thread next
         * checks.
         */
        public long lastNotifyTime = 0L;
        public Object lock = new Object();
        public boolean pending = false;
        public boolean running = true;

        public LedThread() {}

        public void schedule()
        {
            this.pending = true;
        }

        public void stopThread()
        {
            // Clearing pending and running and then notifying the lock lets the loop leave its 10
            // ms wait early and exit on its next check.
            this.pending = false;
            this.running = false;
            synchronized (this.lock)
            {
                this.lock.notifyAll();
            }
        }

        @Override
        public void run()
        {
            while (this.running) {
                try
                {
                    // Durations are read from the outer object on each pass, so a later blinkLed()
                    // call changes the timing of the next pulse.
                    if (this.pending && System.currentTimeMillis() - this.lastNotifyTime >= UhfAxReader.this.ledInterval)
                    {
                        UhfAxReader.this.turnOnLed();
                        Thread.sleep(UhfAxReader.this.ledNotifyTime);
                        UhfAxReader.this.turnOffLed();
                        // The gap is measured from the end of the pulse, so with 100 ms on and 20
                        // ms interval, pulses start at least 120 ms apart.
                        this.lastNotifyTime = System.currentTimeMillis();
                        this.pending = false;
                    }
                    synchronized (this.lock)
                    {
                        this.lock.wait(10L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes tags queued by readTagFromBuffer() and, for each tag's antenna, posts an off/on pair
     * to handler2 so that antenna's LED flickers, with at most one flicker per antenna every 300
     * ms.
     */
    public class AntBlinkThread
            extends Thread
    {
        /**
         * Maps antenna id to the elapsed-realtime millisecond of its last blink; it is only
         * touched from blinkForAnt().
         */
        public HashMap<Integer, Long> lastBlinkTimes = new HashMap();
        public ConcurrentLinkedQueue<UHFTAGInfo> tagQueue = new ConcurrentLinkedQueue();
        public Object lock = new Object();
        public boolean running = true;

        public AntBlinkThread() {}

        public void stopThread()
        {
            // Pending tags are dropped, so no blink is posted once the thread has been told to
            // stop.
            this.tagQueue.clear();

            this.running = false;
            synchronized (this.lock)
            {
                this.lock.notifyAll();
            }
        }

        public void enqueueTag(UHFTAGInfo info)
        {
            this.tagQueue.offer(info);
        }

        @Override
        public void run()
        {
            while (this.running) {
                try
                {
                    if (this.tagQueue.isEmpty())
                    {
                        // An empty queue is polled again every 10 ms instead of blocking.
                        Thread.sleep(10L);
                    }
                    else
                    {
                        UHFTAGInfo info = (UHFTAGInfo)this.tagQueue.poll();
                        blinkForAnt(info.getAnt());
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        public final void blinkForAnt(String antStr)
        {
            // Tags with no antenna string produce no blink; the string is otherwise parsed as a
            // decimal antenna id.
            if ((antStr == null) || (antStr.isEmpty())) {
                return;
            }
            int antId = Integer.parseInt(antStr);
            Long lastTime = (Long)this.lastBlinkTimes.get(antId);
            long now = SystemClock.elapsedRealtime();
            if (lastTime == null)
            {
                this.lastBlinkTimes.put(antId, now);
                sendAntBlink2(antId);
            }
            else if (now - lastTime.longValue() > 300L)
            {
                this.lastBlinkTimes.put(antId, now);
                sendAntBlink2(antId);
            }
        }

        // switches the antenna LED off now and back on after 150 ms
        public final void sendAntBlink2(int antId)
        {
            Log.i(UhfAxReader.this.logTag, "sendAntBlink() ant=" + antId);
            if (UhfAxReader.this.handler2 != null)
            {
                // The first message switches the LED off at once and the delayed one switches it
                // back on. Both run on the handler thread, which calls setAntLed().
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = antId;
                msg.arg2 = 0;
                UhfAxReader.this.handler2.sendMessage(msg);
                Message msg2 = Message.obtain();
                msg2.what = 1;
                msg2.arg1 = antId;
                msg2.arg2 = 1;
                UhfAxReader.this.handler2.sendMessageDelayed(msg2, 150L);
            }
        }
    }

    public final void syncAntennaLeds()
    {
        // The primary LED is switched on even if the mask read below fails, in which case the
        // antenna LEDs are left as they were.
        startSniffLed();
        List<AntennaState> antList = getANT();
        if (antList != null)
        {
            Iterator it = antList.iterator();
            while (it.hasNext())
            {
                AntennaState state = (AntennaState)it.next();
                // The enum's value is used as the LED id, so each of the 16 entries sets the LED
                // with the matching id.
                setAntLed(state.getAntennaName().getValue(), state.isEnable());
            }
        }
    }

    /**
     * Same timing scheme as LedThread, using buzzerInterval and buzzerNotifyTime and driving the
     * buzzer on/off methods.
     */
    public class BuzzerThread
            extends Thread
    {
        public long lastNotifyTime = 0L;
        public Object lock = new Object();
        public boolean pending = false;
        public boolean running = true;

        public BuzzerThread() {}

        public void schedule()
        {
            this.pending = true;
        }

        public void stopThread()
        {
            this.pending = false;
            this.running = false;
            synchronized (this.lock)
            {
                this.lock.notifyAll();
            }
        }

        @Override
        public void run()
        {
            while (this.running) {
                try
                {
                    if (this.pending && System.currentTimeMillis() - this.lastNotifyTime >= UhfAxReader.this.buzzerInterval)
                    {
                        UhfAxReader.this.turnOnBuzzer();
                        Thread.sleep(UhfAxReader.this.buzzerNotifyTime);
                        UhfAxReader.this.turnOffBuzzer();
                        this.lastNotifyTime = System.currentTimeMillis();
                        this.pending = false;
                    }
                    synchronized (this.lock)
                    {
                        this.lock.wait(10L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setAntLed(int antId, boolean enable)
    {
        // Every antenna LED change, including those from the handler thread and the sync methods,
        // goes through the one cached controller.
        getLedControl().setLedState(antId, enable);
    }

    public LedController getLedControl() {
        if (ledControl == null) {
            // Rockchip boards use one of two controllers depending on the model, and every other
            // platform uses UhfLedController.
            if (DeviceConfig.getPlatform().equals("rockchip")) {
                if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A4C8_RK_3568_110)) {
                    ledControl = new SysfsLedController();
                } else {
                    ledControl = new RockchipLedControl();
                }
            } else {
                ledControl = new UhfLedController();
            }
        }
        return ledControl;
    }

    public final void initHandler()
    {
        // The handler thread is created once and kept even after releaseResources(), so later
        // calls reuse it.
        if (handlerThread == null)
        {
            Log.d(logTag, "initHandler");

            handlerThread = new HandlerThread("handler-thread");
            handlerThread.start();
            handler2 = new Handler(handlerThread.getLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if (msg.what == 1)
                    {
                        int id = msg.arg1;
                        // arg2 of 1 means on and any other value means off, which matches the 0/1
                        // pair that sendAntBlink2() posts.
                        boolean state = msg.arg2 == 1 ? true : false;

                        UhfAxReader.this.setAntLed(id, state);
                    }
                }
            };
            try
            {
                // The short pause follows the handler's creation, before control returns to
                // blinkLed().
                Thread.sleep(50L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public synchronized boolean setANT(List<AntennaState> antennaList)
    {
        // A null or empty list is rejected with an exception before any device call; a list whose
        // entries are all disabled still sends an all-zero mask.
        if ((antennaList == null) || (antennaList.size() == 0)) {
            throw new IllegalArgumentException("The ant is illegal");
        }
        // Uses the same layout that getANT() decodes. For example, ANT1 and ANT10 enabled give
        // second byte 0x01 and first byte 0x02; entries that are disabled or repeated add nothing
        // new.
        byte[] btAryANT = new byte[2];
        for (int i = 0; i < antennaList.size(); i++) {
            if (((AntennaState)antennaList.get(i)).isEnable()) {
                if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT1) {
                    btAryANT[1] |= 0x1;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT2) {
                    btAryANT[1] |= 0x2;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT3) {
                    btAryANT[1] |= 0x4;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT4) {
                    btAryANT[1] |= 0x8;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT5) {
                    btAryANT[1] |= 0x10;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT6) {
                    btAryANT[1] |= 0x20;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT7) {
                    btAryANT[1] |= 0x40;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT8) {
                    btAryANT[1] |= 0x80;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT9) {
                    btAryANT[0] |= 0x1;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT10) {
                    btAryANT[0] |= 0x2;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT11) {
                    btAryANT[0] |= 0x4;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT12) {
                    btAryANT[0] |= 0x8;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT13) {
                    btAryANT[0] |= 0x10;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT14) {
                    btAryANT[0] |= 0x20;
                }
                else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT15) {
                    btAryANT[0] |= 0x40;
                } else if (((AntennaState)antennaList.get(i)).getAntennaName() == com.rscja.deviceapi.enums.AntennaEnum.ANT16) {
                    btAryANT[0] |= 0x80;
                }
            }
        }
        int result = this.getDeviceApi().UHFSetANT((byte)1, btAryANT);
        if (result == 0)
        {
            // The LEDs are set from the mask read back from the device rather than from the
            // request, and true is returned even if that read-back fails.
            List<AntennaState> antList = getANT();
            if (antList != null)
            {
                int i = 0;
                while (i < antList.size())
                {
                    AntennaState state = (AntennaState)antList.get(i);
                    setAntLed(state.getAntennaName().getValue(), state.isEnable());
                    i++;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean startInventoryTag()
    {
        // On Rockchip boards the antenna LEDs are refreshed before inventory starts, so they
        // reflect the device's current antenna state.
        if (DeviceConfig.getPlatform().equals("rockchip")) {
            syncAntennaStateFromDevice();
        }
        return super.startInventoryTag();
    }

    public final void syncAntennaStateFromDevice()
    {
        // All eight LEDs are cleared first, so if the state read fails they all stay off.
        for (int i = 1; i <= 8; i++) {
            setAntLed(i, false);
        }
        byte[] btAryANT = new byte[2];
        int result = this.getDeviceApi().UHFGetANTState(btAryANT);

        if (result == 0) {
            // Only the second byte is read, so only antennas 1–8 are mapped, with bit 0x01
            // lighting LED 1 and bit 0x80 lighting LED 8.
            byte state = btAryANT[1];
            if ((state & 1) == 1) {
                setAntLed(1, true);
            }
            if ((state & 2) == 2) {
                setAntLed(2, true);
            }
            if ((state & 4) == 4) {
                setAntLed(3, true);
            }
            if ((state & 8) == 8) {
                setAntLed(4, true);
            }
            if ((state & 0x10) == 16) {
                setAntLed(5, true);
            }
            if ((state & 0x20) == 32) {
                setAntLed(6, true);
            }
            if ((state & 0x40) == 64) {
                setAntLed(7, true);
            }
            if ((state & 0x80) == 128) {
                setAntLed(8, true);
            }
        }
    }
}
