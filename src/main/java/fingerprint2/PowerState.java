/*
 * Holds a plain power-on flag, false at start, with setter and getter.
 */
package fingerprint2;

public abstract class PowerState {
    public boolean powerOn = false;

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public boolean isPowerOn() {
        return this.powerOn;
    }
}
