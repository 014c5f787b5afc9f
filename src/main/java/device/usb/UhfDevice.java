/*
 * Abstract USB connection for a UHF reader that adds continuous inventory control, tag polling and
 * three ways to send a command.
 */
package device.usb;

import com.rscja.deviceapi.entity.UHFTAGInfo;

abstract public class UhfDevice extends UsbConnection {

    abstract public void startInventory();

    abstract public void stopInventory();

    abstract public UHFTAGInfo pollTag();

    abstract public byte[] sendAndReceive(byte[] command, boolean isClean);

    abstract public byte[] sendCommand(byte[] command);

    abstract public int transmit(byte[] command, boolean isClean);

}
