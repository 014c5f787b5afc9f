/*
 * Abstract USB connection that also takes a key event callback and offers a blocking command round
 * trip.
 */
package device.usb;

import com.rscja.deviceapi.interfaces.KeyEventCallback;

abstract public class KeyDevice extends UsbConnection {

    abstract public void setKeyEventCallback(KeyEventCallback keyEventCallback);

    abstract public byte[] sendAndReceive(byte[] command, boolean isClean);

}
