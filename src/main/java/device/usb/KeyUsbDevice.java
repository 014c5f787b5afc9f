/*
 * Wraps another UsbConnection to add key press detection and a request/response exchange over it.
 * The constructor installs a data listener and a status listener on the wrapped connection. Each
 * incoming buffer is appended to a packet cache and also scanned for a key frame. A recognised key
 * code is posted to a main-looper handler, which calls the registered KeyEventCallback.
 * sendAndReceive sends through the wrapped connection and polls the cache until a matching reply
 * appears or a timeout passes, while status changes are stored in the inherited connectionStatus
 * and relayed to the inherited statusCallback.
 */
package device.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;

import debugging.Logger;
import rscja.uhf.UhfDataHandler;
import rscja.uhf.UhfRxUsbDataHandler;
import util2.HexUtil;

public class KeyUsbDevice extends KeyDevice {

    private final int deviceId = 0;
    private UsbConnection device = null;
    private KeyEventCallback keyCallback = null;
    private String logTag2 = "RxUsb";
    /**
     * Packet cache fed by DataForwarder, drained by sendAndReceive and emptied by clearCache.
     */
    private UhfRxUsbDataHandler cache = new UhfRxUsbDataHandler();
    /**
     * Reply wait in milliseconds; every sendAndReceive call whose send succeeds rewrites it just
     * before its polling loop reads it.
     */
    private int timeoutMs = 500;

    /**
     * Bound to the main looper, so onKeyDown runs on the UI thread even though parseFrame runs on
     * whichever thread delivers USB data; message what 0 carries the key code in arg1.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int keycode = msg.arg1;
                Logger.debug(logTag2, "getKeyData 按下按键：keycode=" + keycode);
                if (keyCallback != null) {
                    keyCallback.onKeyDown(keycode);
                }
            }
        }
    };

    public KeyUsbDevice(UsbConnection usbConnection) {
        this.device = usbConnection;
        usbConnection.setDataListener(new DataForwarder());
        usbConnection.setStatusCallback(new StatusForwarder());
    }

    @Override
    public UsbDevice getDevice() {
        UsbDevice usbDevice = device.getDevice();
        clearCache();
        return usbDevice;
    }

    @Override
    public UsbDeviceConnection getConnection() {
        return device.getConnection();
    }

    @Override
    public void init(Context context) {
        device.init(context);
    }

    @Override
    public int connectDevice(UsbDevice usbDevice) {
        return device.connectDevice(usbDevice);
    }

    @Override
    public int sendData(byte[] data) {
        return device.sendData(data);
    }

    @Override
    public void setKeyEventCallback(KeyEventCallback keyEventCallback) {
        this.keyCallback = keyEventCallback;
    }

    @Override
    synchronized public byte[] sendAndReceive(byte[] command, boolean isClean) {
        Logger.debug(logTag2, "sendAndReceive clean=" + isClean);
        if (isClean) {
            clearCache();
        }
        int result = sendData(command);
        byte[] data = null;
        if (result > 0) {
            long startTime = SystemClock.elapsedRealtime();
            //应答指令码为发送指令码加一
            int cmd = (command[4] & 0xFF) + 1;
            // Example: a sent code of 0x22 makes cmd 0x23; the 0xEB branch below computes cmd but
            // never passes it to the cache.
            Logger.debug(logTag2, "cmd： " + cmd);
            if ((command[4] & 0xFF) == 0xEB) {
                //0xEB使用较短的超时
                timeoutMs = 100;
            } else {
                timeoutMs = 500;
            }
            while (SystemClock.elapsedRealtime() - startTime < timeoutMs) {
                // Three reply rules: 0xEB takes whatever packet comes next regardless of its code,
                // 0x80 takes the whole raw frame of the matching reply, and every other code takes
                // only that reply's payload.
                if ((command[4] & 0xFF) == 0xEB) {
                    UhfDataHandler.CmdPacket received = cache.pollPacket();
                    data = received == null ? null : received.rawData;
                } else if ((command[4] & 0xFF) == 0x80) {
                    UhfDataHandler.CmdPacket received = cache.pollFirstCommand(cmd);
                    data = received == null ? null : received.rawData;
                } else {
                    UhfDataHandler.CmdPacket received = cache.pollFirstCommand(cmd);
                    data = received == null ? null : received.payload;
                }
                if (data != null) {
                    break;
                }
                try {
                    // The 1 ms pause keeps the loop from spinning; the wait is measured from
                    // before the first poll, so 0xEB gives up after about 100 ms and other codes
                    // after about 500 ms.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (Logger.enabled) {
            if (data != null) {
                Logger.debug(logTag2, "接受返回的数据： " + HexUtil.toHexString(data, data.length));
            } else {
                Logger.debug(logTag2, "接受返回的数据：null");
            }
        }
        return data;
    }

    /**
     * Records each status change in the inherited field and relays it to the listener registered
     * on this wrapper.
     */
    private class StatusForwarder implements ConnectionStatusCallback {

        @Override
        public void getStatus(ConnectionStatus cStatus, Object device) {
            connectionStatus = cStatus;
            if (statusCallback != null) {
                statusCallback.getStatus(cStatus, device);
            }
        }

    }

    /**
     * Every buffer goes both to the cache for replies and to parseFrame, so a key frame is
     * detected whether or not a command is waiting.
     */
    private class DataForwarder implements UsbConnection.DataListener {

        @Override
        public void onData(byte[] rawData) {
            cache.addData(rawData);
            parseFrame(rawData);
        }

    }

    private void clearCache() {
        Logger.debug(logTag2, "cleanCache()");
        cache.clear();
    }

    //按键帧: C8 8C(或 A5 5A) 00 09 E6 键值 校验和 0D 0A
    private void parseFrame(byte[] data) {
        // State machine over one buffer: header C8 8C or A5 5A (both reach state 2), then 00 09
        // E6, key 01 or 02, checksum, 0D 0A. State is local, so a frame split across two buffers
        // is not recognised, and a mismatching byte falls back to state 0 without itself being
        // rechecked as a header start.
        if (data == null) {
            return;
        }
        int state = 0;
        int checksum = 0;
        int keycode = 0;
        for (byte b : data) {
            int unsigned = b & 0xFF;
            switch (state) {
                case 0:
                    state = unsigned == 0xC8 ? 1 : 0;
                    state = state == 0 && (unsigned == 0xA5) ? 11 : state;
                    break;
                case 11://A5
                    state = unsigned == 0x5A ? 2 : 0;
                    break;
                case 1://C8
                    state = unsigned == 0x8C ? 2 : 0;
                    break;
                case 2://8C
                    state = unsigned == 0x00 ? 3 : 0;
                    break;
                case 3://00
                    state = unsigned == 0x09 ? 4 : 0;
                    break;
                case 4://09
                    state = unsigned == 0xE6 ? 5 : 0;
                    break;
                case 5://E6
                    state = (unsigned == 0x01 || unsigned == 0x02) ? 6 : 0;
                    keycode = unsigned;
                    break;
                case 6://校验和
                    // checksum starts at 0, so on the first frame it is 0xEF XOR key: key 0x01
                    // expects 0xEE and key 0x02 expects 0xED.
                    checksum = checksum ^ 0xEF ^ keycode;
                    state = unsigned == checksum ? 7 : 0;
                    break;
                case 7://0D
                    state = unsigned == 0x0D ? 8 : 0;
                    break;
                case 8://0A
                    state = unsigned == 0x0A ? 9 : 0;
                    break;
            }
            // Stops at the first complete frame, so a buffer holding two key frames reports only
            // the first.
            if (state == 9) {
                break;
            }
        }
        //确认有发出信号,则认为该帧为keycode
        if (state == 9) {
            // Posts instead of calling back directly, handing the key code to the main thread in
            // arg1.
            Message message = handler.obtainMessage(0, keycode, -1);
            handler.sendMessage(message);
        }
    }

}
