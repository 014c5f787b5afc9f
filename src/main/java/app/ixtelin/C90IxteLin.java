/*
 * Runs scan feedback for the C90 model, which IxteLinFactory picks, through the blue_scan sysfs
 * files. The constructor writes "mode" to the trigger file and "0" to brightness. turnOn and
 * turnOff then write "255" and "0" there and keep C90LedState's flag in step. BlinkableLed.blink
 * times those two calls, and getInstance returns one lazily built object.
 */
package app.ixtelin;

import android.graphics.Color;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import logging.Logger;

/**
 * Scan feedback on the blue_scan LED. These are the same files BlueIxteLin uses.
 */
public class C90IxteLin extends BlinkableLed {
    /**
     * Shadows the base class's static tag; code in BlinkableLed keeps logging under that one.
     */
    public static String logTag = "CW_C90_6762_IxteLin";
    public static final String BLUE_BRIGHTNESS_PATH = "/sys/class/leds/blue_scan/brightness";
    public static final String BLUE_TRIGGER_PATH = "/sys/class/leds/blue_scan/trigger";
    public static C90IxteLin INSTANCE;
    public C90LedState ledState;


    /**
     * Because the brightness file is shared, building this object also switches off the LED that
     * BlueIxteLin drives.
     */
    public C90IxteLin() {
        ledState = new C90LedState(Color.BLUE, BLUE_BRIGHTNESS_PATH, BLUE_TRIGGER_PATH);
        applyMode( ledState);
        turnOff();
    }

    /**
     * Locks only while INSTANCE is still null; the second check inside the lock keeps a thread
     * that was waiting from replacing the object another thread just built.
     */
    public static C90IxteLin getInstance() {
        if (INSTANCE == null) {
            synchronized (C90IxteLin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new C90IxteLin();
                }
            }
        }
        return INSTANCE;
    }

    public static void applyMode(C90LedState ledState) {
        if(ledState.getTriggerPath() != null){
            writeSysfs(ledState.getTriggerPath() , "mode");
        }
    }


    /**
     * Opens the file fresh on each call and overwrites it. True means the value was written and
     * the file closed; false means an IOException was caught and logged.
     */
    public static boolean writeSysfs(String path, String val) {
        File file = new File(path);
        BufferedWriter bw = null;

        boolean result = false;
        try {
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(val);
            Log.d(logTag, "writer: " + val);
            bw.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(logTag, "write fail");
        }
        return result;
    }

    @Override
    public void turnOff() {
        Logger.debug(logTag, "off()");
        writeSysfs(ledState.getBrightnessPath(), "0");
        ledState.setEnabled(false);
    }

    @Override
    public void turnOn() {
        Logger.debug(logTag, "on()");
        writeSysfs(ledState.getBrightnessPath(), "255");
        ledState.setEnabled(true);
    }

    /**
     * An inner class tied to a C90IxteLin; enabled holds only what turnOn or turnOff last set.
     */
    public class C90LedState {
        public int color;
        public Boolean enabled;
        public String triggerPath;
        public String brightnessPath;

        public C90LedState(int color, String brightnessPath, String triggerPath) {
            this.color = color;
            this.brightnessPath = brightnessPath;
            this.triggerPath = triggerPath;
            this.enabled = false;
        }

        public int getColor() {
            return color;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public String getTriggerPath() {
            return triggerPath;
        }

        public String getBrightnessPath() {
            return brightnessPath;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public void setTriggerPath(String triggerPath) {
            this.triggerPath = triggerPath;
        }

        public void setBrightnessPath(String brightnessPath) {
            this.brightnessPath = brightnessPath;
        }
    }
}
