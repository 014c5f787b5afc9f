/*
 * Shared blink logic for scan-feedback LEDs: subclasses supply turnOn and turnOff, and blink
 * lights the LED, then queues an OffTimerTask on the Timer to switch it off after lightTime. The
 * timer is null until attach, so a blink before attach lights the LED with no automatic off.
 * release turns the LED off and drops the timer.
 */
package app.ixtelin;

import android.content.Context;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

import logging.Logger;

public abstract class BlinkableLed {
    public static String logTag = "IxteLin";
    public Timer timer = null;
    /**
     * Starts at construction time, so a blink within lightTime+interval of creating the object is
     * dropped as well.
     */
    public long lastBlinkTime = SystemClock.uptimeMillis();
    public Context context = null;

    public abstract void turnOff();

    public abstract void turnOn();

    /**
     * Lit for 30 ms with a 20 ms gap, so further calls within 50 ms are ignored.
     */
    public void blinkOnce() {
         this.blink(30, 20);
    }

    /**
     * Both times are raised to at least 20 ms. A call within lightTime+interval of the last blink
     * is dropped, e.g. blink(10, 5) becomes 20+20 and ignores calls within 40 ms.
     */
    public void blink(int lightTime, int interval) {
        Logger.debug(logTag, String.format("blink(int lightTime=%d, int interval=%d)", lightTime, interval));
        if (interval < 20) {
            interval = 20;
        }

        if (lightTime < 20) {
            lightTime = 20;
        }

        int totalInterval = lightTime + interval;
        if (SystemClock.uptimeMillis() - this.lastBlinkTime < (long)totalInterval) {
            Logger.debug(logTag, "blink==>还么有达到间隔时间直接返回");
        } else {
            this.turnOn();
            this.lastBlinkTime = SystemClock.uptimeMillis();
            if (this.timer != null) {
                this.timer.schedule(this.new OffTimerTask(), (long)lightTime);
            }
        }
    }

    public void release() {
        this.turnOff();
        if (this.timer != null) {
            // A cancelled Timer takes no new tasks, so attach must create another before blinks
            // can switch the LED off again.
            this.timer.cancel();
        }

        this.timer = null;
    }

    public void attach(Context mcon) {
        this.timer = new Timer();
        this.context = mcon;
    }

    public class OffTimerTask extends TimerTask {
        public OffTimerTask() {
        }

        @Override
        public void run() {
            Logger.debug(BlinkableLed.logTag, "OffTask==>off");
            BlinkableLed.this.turnOff();
            this.cancel();
        }
    }
}
