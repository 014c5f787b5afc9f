/*
 * Drives an LED through two sysfs files. Construction writes the text "mode" to the trigger file
 * and then "0" to brightness, so the LED starts dark. turnOn and turnOff write "255" or "0" to
 * brightness and mirror that in ledState; BlinkableLed.blink and release reach the file only
 * through those two methods. getInstance builds the one shared object on its first call.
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
 * Scan feedback for the blue_scan sysfs LED. C90IxteLin writes the same two files, so both
 * singletons would drive one LED.
 */
public class BlueIxteLin extends BlinkableLed {
    /**
     * Hides BlinkableLed.logTag rather than replacing it, so blink logs under the base tag while
     * the writes here use this one.
     */
    public static String logTag = "CW_C7X_6765_IxteLin";
    public static final String BLUE_BRIGHTNESS_PATH = "/sys/class/leds/blue_scan/brightness";
    public static final String BLUE_TRIGGER_PATH = "/sys/class/leds/blue_scan/trigger";
    public static BlueIxteLin INSTANCE;
    public BlueLedState ledState;


    public BlueIxteLin() {
        ledState = new BlueLedState(Color.BLUE, BLUE_BRIGHTNESS_PATH, BLUE_TRIGGER_PATH);
        applyMode( ledState);
        turnOff();
    }

    /**
     * The outer null check skips the lock once an instance exists; the inner one stops a caller
     * that waited on the lock from building a second object.
     */
    public static BlueIxteLin getInstance() {
        if (INSTANCE == null) {
            synchronized (BlueIxteLin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BlueIxteLin();
                }
            }
        }
        return INSTANCE;
    }

    public static void applyMode(BlueLedState ledState) {
        if(ledState.getTriggerPath() != null){
            writeSysfs(ledState.getTriggerPath() , "mode");
        }
    }


    /**
     * Replaces the file's contents with val and returns true only if the write and close both
     * finish. An IOException is logged and gives false, which turnOn and turnOff ignore; they
     * update ledState either way.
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
     * An inner class, so each state object belongs to a BlueIxteLin; enabled reflects the last
     * requested state, not a value read back from the file.
     */
    public class BlueLedState {
        public int color;
        public Boolean enabled;
        public String triggerPath;
        public String brightnessPath;

        public BlueLedState(int color, String brightnessPath, String triggerPath) {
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
