/*
 * Holds the on/off flag that each device class sets only after its native open or close succeeds.
 */
package fingerprint;

public abstract class PoweredDevice {
    public boolean powerOn = false;

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public boolean isPowerOn() {
        return this.powerOn;
    }
}
