/*
 * Opens, drives and closes one Android USB device for bulk data exchange. connectDevice registers
 * a broadcast receiver, asks for permission when it is missing, claims the first interface, sorts
 * its endpoints and starts a ReceiverThread that passes each incoming packet to the inherited data
 * listener. sendData splits outgoing bytes into zero-padded packets of the OUT endpoint's size,
 * and getDevice undoes all of this and reports DISCONNECTED. init must run first, since later
 * calls use the stored context and UsbManager.
 */
package device.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;

import debugging.Logger;
import util2.HexUtil;

import java.util.Arrays;

public class UsbPort extends UsbConnection
{
    /**
     * Set by connectDevice and cleared by getDevice; the reader thread and sendChunk read these
     * without taking the object lock.
     */
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint endpointIn;
    public UsbEndpoint endpointOut;

    /**
     * The same action string names the permission PendingIntent and the receiver's filter, so the
     * permission result comes back to UsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.rscja.USB_PERMISSION";
    public Context context;
    public UsbReceiver receiver = null;
    public UsbManager usbManager;
    public PendingIntent permissionIntent;

    public String tag = "DeviceAPI_USBUtil";
    /**
     * The reader loop checks this on each pass; stopReceiverThread clears it to end the loop.
     */
    public boolean running = false;
    public ReceiverThread receiverThread = null;
    /**
     * Assigned only after the interface is claimed, so it is non-null only while a connection is
     * open.
     */
    public UsbDevice device = null;

    @Override
    public ConnectionStatus getConnectionStatus()
    {
        return null;
    }

    @Override
    public UsbDeviceConnection getConnection()
    {
        return connection;
    }

    @Override
    public synchronized void init(Context context)
    {
        // Needed before connectDevice, which passes this context to registerReceiver and
        // permission checks.
        this.context = context;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Closes the connection and returns the device that was open, or null if none was.
     */
    @Override
    public synchronized UsbDevice getDevice()
    {
        // The reader loop is told to stop first, but this does not wait for it to exit.
        stopReceiverThread();
        unregisterReceiver();
        // Even with nothing open, listeners still get DISCONNECTED, with whatever device is
        // stored, possibly null.
        if (connection == null)
        {
            Logger.log(tag, "closeport usbConnection == null");
            if (statusCallback != null)
            {
                statusCallback.getStatus(ConnectionStatus.DISCONNECTED, device);
            }
            return null;
        }

        // If releaseInterface or close throws, the field clearing below is skipped and connection
        // keeps its old value, yet device is still cleared afterwards.
        try
        {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
            endpointIn = null;
            endpointOut = null;
            usbInterface = null;
            Logger.log(tag, "closeport Device closed.");
        } catch (Exception e)
        {
            Logger.log(tag, "closeport Exception: " + e.getMessage());
        }
        // The device is kept in a local before clearing the field so the callback and return value
        // still name it.
        UsbDevice usbDevice = device;
        device = null;
        if (statusCallback != null)
        {
            statusCallback.getStatus(ConnectionStatus.DISCONNECTED, usbDevice);
        }
        return usbDevice;
    }

    /**
     * @return 0 on success, 2 if USB permission had to be requested, -1 on failure
     */
    @Override
    public synchronized int connectDevice(UsbDevice usbDevice)
    {
        // An open connection returns 0 at once, whichever device was passed in.
        if (connection != null)
        {
            Logger.log(tag, "");
            return 0;
        }

        // Registering before the argument checks also creates permissionIntent, which the
        // permission request below needs.
        registerReceiver(context);

        if (usbDevice == null)
        {
            return -1;
        }

        if (usbDevice.getInterfaceCount() <= 0)
        {
            Logger.log(tag, "device.getInterfaceCount() 没有找到 USB 设备接口.");
            return -1;
        }

        // Only interface 0 is ever used; other interfaces are ignored.
        usbInterface = usbDevice.getInterface(0);
        // Returning 2 leaves nothing open; UsbReceiver only logs the grant, so the caller must
        // call connectDevice again once permission is given.
        if (!hasPermission(context, usbDevice))
        {
            Logger.log(tag, "");
            requestPermission(context, usbDevice, permissionIntent);
            return 2;
        }

        connection = usbManager.openDevice(usbDevice);
        if (connection == null)
        {
            Logger.log(tag, "openPort usbConnection == null.");
            return -1;
        }

        // With force set to true, Android detaches a kernel driver from the interface if needed.
        if (connection.claimInterface(usbInterface, true))
        {
            Logger.log(tag, "openPort 找到 USB 设备接口.");

            // Each endpoint that is not IN is taken as OUT, and the last one of each direction
            // wins, so an interface with two IN endpoints keeps only the second.
            for (int i = 0; i < usbInterface.getEndpointCount(); i++)
            {
                UsbEndpoint ep = usbInterface.getEndpoint(i);
                if (ep.getDirection() == UsbConstants.USB_DIR_IN)
                {
                    endpointIn = ep;
                    Logger.log(tag, "openPort usbEndpointIn = " + ep);
                } else
                {
                    endpointOut = ep;
                    Logger.log(tag, "openPort  usbEndpointOut = " + ep);
                }
            }

            // Started after the endpoints are set, because the thread sizes its buffer from
            // endpointIn once at start.
            startReceiverThread();

            device = usbDevice;
            if (statusCallback != null)
            {
                statusCallback.getStatus(ConnectionStatus.CONNECTED, usbDevice);
            }
            return 0;
        } else
        {
            // On a failed claim the connection is closed again and device stays null.
            connection.close();
            connection = null;
            Logger.log(tag, "openPort 没有找到 USB 设备接口.");
            return -1;
        }
    }

    /**
     * Sends the data split into packets of the OUT endpoint's maximum packet size.
     */
    @Override
    public synchronized int sendData(byte[] bytes)
    {
        // getOutMax returns 0 with no OUT endpoint; the check below rejects that before it is used
        // as a divisor.
        int outMax = getOutMax();
        if (bytes == null || bytes.length == 0)
        {
            Logger.log(tag, "sendData bytes==null");
            return -10002;
        }
        if (outMax <= 0)
        {
            Logger.log(tag, "sendData outMax<=0");
            return  -10004;
        }

        int result = 0;
        // Packet count is rounded up: with outMax 64 and 150 bytes, 150/64 = 2 plus 1 for the
        // 22-byte remainder gives 3 packets (0–64, 64–128, 128–150); 128 bytes gives exactly 2.
        int num = bytes.length / outMax;
        int partialPacket = (bytes.length % outMax) > 0 ? 1 : 0;

        num = num + partialPacket;

        // A single packet is sent at once with no pause.
        if (num ==1){
            return sendChunk(bytes);
        }

        for (int i = 0; i < num; i++)
        {
            if(i==(num-1)){
                // The last packet takes whatever remains; sendChunk pads it with zeros to outMax.
                byte[] data = Arrays.copyOfRange(bytes, i * outMax, bytes.length);
                result = sendChunk(data);
                Logger.log(tag, "sendData 第" + i + "" + result);
                // A zero or negative transfer result stops the loop, and that value is returned.
                if (result <= 0)
                {
                    break;
                }
            } else {
                int j = i * outMax;
                byte[] data = Arrays.copyOfRange(bytes, j, j + outMax);
                result = sendChunk(data);
                Logger.log(tag, "sendData 第" + i + "" + result);
                if (result <= 0)
                {
                    break;
                }
                // The 5 ms pause comes only between full packets, never after the last.
                SystemClock.sleep(5);
            }

        }

        // Returns only the last packet's bulkTransfer result, usually outMax because each packet
        // is padded.
        return result;
    }

    /**
     * Error codes: -10001 no connection or OUT endpoint, -10002 null bytes, -10003 more bytes than
     * one packet holds.
     */
    public final int sendChunk(byte[] bytes)
    {

        Logger.log(tag, "send");

        if (connection == null || endpointOut == null)
        {
            Logger.log(tag, "send usbConnection==null || usbEndpointOut==null");
            return -10001;
        }
        int outMax = getOutMax();
        if (bytes == null)
        {
            Logger.log(tag, "send bytes==null");
            return -10002;
        }
        if (bytes.length > outMax)
        {
            Logger.log(tag, "send  bytes.length=" + bytes.length + "  ,outMax=" + outMax);
            return -10003;
        }
        // Pad the packet up to the full packet size
        byte[] data = new byte[outMax];
        // A new Java array starts zero-filled, so bytes past the input are zeros and every
        // transfer is a full packet.
        System.arraycopy(bytes, 0, data, 0, bytes.length);
        Logger.log(tag, "send data==================================>");
        Logger.log(tag,  "send data=" + HexUtil.bytesToHexString(data,data.length));
        // Blocks for up to 500 ms.
        int result = connection.bulkTransfer(endpointOut, data, outMax, 500);
        Logger.log(tag, "send result=" + result);
        return result;
    }

    public final void registerReceiver(Context context)
    {
        // Created once and reused until unregisterReceiver clears it.
        if (permissionIntent == null)
            // Mutable and explicit, as UsbDeviceManager asks: the system fills in the result extras.
            permissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);


        // The receiver listens for the permission result and for device attach and detach.
        if (receiver == null)
        {
            receiver = new UsbReceiver();
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            if (Build.VERSION.SDK_INT >= 34)
            {
                // Android 14 needs an export flag for a receiver registered at run time.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else
            {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * 请求USB权限
     */
    public final void requestPermission(Context context, UsbDevice device, PendingIntent permissionIntent)
    {
        // A null device is skipped silently; a null intent only logs, since without it there is
        // nowhere for the result to go.
        if (context == null)
        {
            return;
        }

        if (device != null)
        {
            // Looks up its own UsbManager from the given context rather than using the field set
            // by init.
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager.hasPermission(device))
            {
                Logger.log(tag, "requestPermission 已经获取到权限");
            } else if (permissionIntent != null)
            {
                usbManager.requestPermission(device, permissionIntent);
                Logger.log(tag, "requestPermission 请求USB权限");
            } else
            {
                Logger.log(tag, "requestPermission 请注册USB广播");
            }
        }

    }

    public final boolean hasPermission(Context context, UsbDevice device)
    {
        if (context == null)
        {
            return false;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usbManager.hasPermission(device);
    }

    public class ReceiverThread extends Thread
    {
        @Override
        public void run()
        {
            // Read once, so the buffer size stays fixed for the thread's whole life.
            int inMax = getInMax();
            byte[] buffer = new byte[inMax];
            long count = 0L;
            while (running)
            {
                try
                {
                    if (endpointIn == null)
                    {
                        Logger.log(tag, "ReceiverData == null");
                        return;
                    }
                    Arrays.fill(buffer, (byte) 0);
                    // The 200 ms timeout makes the loop recheck running at least that often when
                    // no data arrives.
                    int length = connection.bulkTransfer(endpointIn, buffer, inMax, 200);
                    // Timeouts and errors both give zero or less and simply retry.
                    if (length <= 0)
                    {
                        continue;
                    }
                    // A copy trimmed to the received length, so listeners never see stale buffer
                    // bytes or later overwrites.
                    byte[] data = Arrays.copyOfRange(buffer, 0, length);
                    if (Logger.isDebug())
                    {
                        // The counter only goes up while debug logging is on.
                        Logger.log(tag, count++ + " ReceiverData： " + HexUtil.bytesToHexString(data, data.length));
                    }
                    // Read once into a local so a listener cleared by another thread cannot turn
                    // null between the check and the call.
                    UsbConnection.DataListener callback = dataListener;
                    if (callback != null)
                    {
                        callback.onData(data);
                    }
                } catch (Exception e)
                {
                    // Exceptions are logged and the loop goes on while running is true.
                    Logger.log(tag, "ReceiverData == ex=" + e.toString());
                }
            }
        }
    }

    public class UsbReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            Logger.log(tag, "UsbReceiver action:" + action);

            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
            {
                Logger.log(tag, "");
                // Any detached device with an extra closes the open connection; it is not compared
                // with the stored device.
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (usbDevice != null)
                {
                    // getDevice also unregisters this receiver, so later broadcasts are not seen
                    // until connectDevice registers again.
                    getDevice();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
            {
                Logger.log(tag, "");
            } else if (ACTION_USB_PERMISSION.equals(action))
            {
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                Logger.log(tag, "" + granted);
                if (granted)
                {
                    Logger.log(tag, "");
                } else
                {
                    Logger.log(tag, "");
                }
            }
        }

    }

    /**
     * Returns 0 when there is no IN endpoint.
     */
    public final int getInMax()
    {
        if (endpointIn == null)
        {
            return 0;
        }
        int inMax = endpointIn.getMaxPacketSize();
        Logger.log(tag, "usbEndpointIn   inMax=" + inMax);
        return inMax;
    }

    public final int getOutMax()
    {
        if (endpointOut == null)
        {
            return 0;
        }
        int outMax = endpointOut.getMaxPacketSize();
        Logger.log(tag, "usbEndpointOut   inMax=" + outMax);
        return outMax;
    }

    public final void unregisterReceiver()
    {
        // Clearing it makes the next registerReceiver build a fresh permission intent.
        permissionIntent = null;
        if (receiver != null)
        {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void startReceiverThread()
    {
        Logger.log(tag, "startReceiverThread receiverDataThread=" + receiverThread);
        // Only one reader thread at a time; stopReceiverThread clears the reference so the next
        // connect starts a new one.
        if (receiverThread == null)
        {
            running = true;
            receiverThread = new ReceiverThread();
            receiverThread.start();
        }
    }

    private void stopReceiverThread()
    {
        running = false;
        if (receiverThread != null)
        {
            // The interrupt does not end bulkTransfer early; the loop exits after its current
            // transfer returns and it sees running cleared.
            receiverThread.interrupt();
            receiverThread = null;
        }
    }


}
