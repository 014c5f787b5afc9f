/*
 * Controls indicator outputs by writing "1" or "0" to fixed sysfs nodes through SysfsWriter.write.
 * setLedState maps a 1-based index to one node, the all-LED methods write the buzz node, and the
 * primary and secondary methods perform no action.
 */
package gpio;

import java.io.File;

import util2.SysfsWriter;

public class SysfsLedController implements LedController {
    public final String buzzerPath = "/sys/devices/platform/misc_power_en/buzz";
    /**
     * The path fields other than buzzerPath are public and mutable, so a caller can retarget a
     * node before calling setLedState.
     */
    public String uhfLed4Path = "/sys/devices/platform/misc_power_en/uhf_led4";
    public String uhfLed3Path = "/sys/devices/platform/misc_power_en/uhf_led3";
    public String uhfLed2Path = "/sys/devices/platform/misc_power_en/uhf_led2";
    public String uhfLed1Path = "/sys/devices/platform/misc_power_en/uhf_led1";
    public String ledReadPath = "/sys/devices/platform/misc_power_en/led_read";
    public String sysLed2Path = "/sys/devices/platform/misc_power_en/sys_led2";
    public String ledSniffPath = "/sys/devices/platform/misc_power_en/led_snifff";
    public String gpio2Path = "/sys/devices/platform/misc_power_en/gpio2";

    public SysfsLedController(){

    }

    @Override
    public void turnOnPrimaryLed() {

    }

    @Override
    public void turnOffPrimaryLed() {

    }

    @Override
    public void turnOnSecondaryLed() {

    }

    @Override
    public void turnOffSecondaryLed() {

    }

    @Override
    public void turnOnAllLeds() {
        // Both all-LED methods write only the buzz node, with "1" to turn on and "0" to turn off.
        SysfsWriter.write(new File(buzzerPath), "1", false);
    }

    @Override
    public void turnOffAllLeds() {
        SysfsWriter.write(new File(buzzerPath), "0", false);
    }

    @Override
    public void setLedState(int index, boolean isOn) {
        // Indices 1 to 4 map in reverse onto uhf_led4 down to uhf_led1, so index 1 writes uhf_led4
        // and index 4 writes uhf_led1. Indices 5 to 8 map to gpio2, led_snifff, sys_led2 and
        // led_read.
        switch (index) {
            case 1:
                SysfsWriter.write(new File(uhfLed4Path), isOn ? "1" : "0", false);
                break;
            case 2:
                SysfsWriter.write(new File(uhfLed3Path), isOn ? "1" : "0", false);
                break;
            case 3:
                SysfsWriter.write(new File(uhfLed2Path), isOn ? "1" : "0", false);
                break;
            case 4:
                SysfsWriter.write(new File(uhfLed1Path), isOn ? "1" : "0", false);
                break;
            case 5:
                SysfsWriter.write(new File(gpio2Path), isOn ? "1" : "0", false);
                break;
            case 6:
                SysfsWriter.write(new File(ledSniffPath), isOn ? "1" : "0", false);
                break;
            case 7:
                SysfsWriter.write(new File(sysLed2Path), isOn ? "1" : "0", false);
                break;
            case 8:
                SysfsWriter.write(new File(ledReadPath), isOn ? "1" : "0", false);
                break;
            // Any other index, including 0 and negative values, writes nothing.
            default:
                break;
        }
    }
}
