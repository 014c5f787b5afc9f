/*
 * Controls the scan_led LED by writing to its sysfs files. The trigger file gets "mode" once in
 * the constructor. The brightness file gets "255" in turnOn or "0" in turnOff, which also runs at
 * construction so the LED starts off. The on/off flag in C6000LedState follows each call, and
 * IxteLinFactory hands out the single instance from getInstance for the C6000_6762 model.
 */
package app.ixtelin;

import android.graphics.Color;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import logging.Logger;

public class C6000IxteLin extends BlinkableLed {
    /**
     * Static, so it hides rather than overrides BlinkableLed.logTag; inherited methods such as
     * blink still log under the base tag.
     */
    public static String logTag = "CW_C6000_6762_IxteLin";
    public static final String BRIGHTNESS_PATH = "/sys/class/leds/scan_led/brightness";
    public static final String TRIGGER_PATH = "/sys/class/leds/scan_led/trigger";
    public static C6000IxteLin INSTANCE;
    public C6000LedState ledState;

    public C6000IxteLin() {
        ledState = new C6000LedState(Color.BLUE, BRIGHTNESS_PATH, TRIGGER_PATH);
        applyMode( ledState);
        turnOff();
    }

    /**
     * Created lazily on first call. The check is repeated inside the class lock so two racing
     * first callers do not both construct the object and write to the LED twice.
     */
    public static C6000IxteLin getInstance() {
        if (INSTANCE == null) {
            synchronized (C6000IxteLin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new C6000IxteLin();
                }
            }
        }
        return INSTANCE;
    }

    public static void applyMode(C6000LedState ledState) {
        if(ledState.getTriggerPath() != null){
            writeSysfs(ledState.getTriggerPath() , "mode");
        }
    }


    /**
     * The FileWriter truncates the file before writing val. The result is true only after close
     * succeeds; an IOException is printed and logged, giving false.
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
     * Keeps the two paths used above plus the last requested on/off value; applyMode skips the
     * trigger write when triggerPath is null.
     */
    public class C6000LedState {
        public int color;
        public Boolean enabled;
        public String triggerPath;
        public String brightnessPath;

        public C6000LedState(int color, String brightnessPath, String triggerPath) {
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
