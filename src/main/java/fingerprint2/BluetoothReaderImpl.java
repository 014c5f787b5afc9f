/*
 * Implements the Bluetooth reader interface over a BluetoothService and turns each device command
 * into a blocking request and reply. A command method builds its request with protocolParser and
 * passes it to sendAndReceive2. That method sets waitingForResponse, so DataReceiver queues
 * incoming bytes instead of forwarding them to the data-change listener. read then polls the queue
 * until a frame ending in CR LF passes frameParser or the timeout runs out, and protocolParser
 * decodes the returned frame. init must run before connect or any command, because the service
 * those methods use is created in initService, and connect installs DataReceiver as the service's
 * data callback.
 */
package fingerprint2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.rscja.deviceapi.BluetoothReader;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothReader;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.deviceapi.interfaces.ScanBTCallback;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import bluetooth.BluetoothService;
import debugging.Logger;
import scanner4.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class BluetoothReaderImpl implements IBluetoothReader {
    /**
     * Previous byte seen by read, used to spot CR (13) followed by LF (10); reset sets it to 0
     * before each exchange.
     */
    public byte lastByte;
    public String tag = "DeviceAPI_BluetoothReader";
    public static BluetoothReaderImpl instance = null;
    public BluetoothService bluetoothService = null;
    public int timeout = 1000;
    /**
     * Read only in the constructor: 1 selects PacketChecker and any other value selects
     * UhfProtocolParserLegacy, so changing it later does not affect an instance that already
     * exists.
     */
    public static int protocolType = 1;
    /**
     * One-element array passed to the service's sendData as an out parameter for a failure reason,
     * which is then logged.
     */
    public String[] errorMessage = new String[1];
    public IUHFProtocolParse protocolParser = null;
    /**
     * True only while sendAndReceive2 runs; DataReceiver uses it to decide whether bytes feed read
     * or go to the listener.
     */
    public boolean waitingForResponse;
    public Context context = null;
    /**
     * Mirrors the completeness flag from the most recent service callback.
     */
    public boolean packetComplete = false;
    public BluetoothReader.OnDataChangeListener dataChangeListener = null;
    /**
     * Holds at most 4096 bytes; LinkedBlockingQueue.add throws IllegalStateException on a full
     * queue rather than blocking.
     */
    public LinkedBlockingQueue<Byte> receiveQueue = new LinkedBlockingQueue(4096);
    /**
     * Bytes of the frame currently being assembled by read, including its CR LF ending.
     */
    public ArrayList<Byte> frameBuffer = new ArrayList();
    public DataReceiver serviceCallback = new DataReceiver();
    public FrameTools.UhfFrameParser frameParser = new FrameTools.UhfFrameParser();


    /**
     * Service data callback that routes each incoming chunk by the current value of
     * waitingForResponse.
     */
    public class DataReceiver implements BluetoothService.DataCallback {

        @Override
        public void onDataReceived(byte[] data, boolean isCompleteData) {
            if (data != null) {
                if (waitingForResponse) {
                    // While a command waits, bytes are queued one at a time so read can scan them
                    // for the CR LF ending; otherwise the whole chunk goes to the listener, if one
                    // is set.
                    for (int i = 0; i < data.length; i++) {
                        receiveQueue.add(data[i]);
                    }
                } else {
                    if (dataChangeListener != null) {
                        dataChangeListener.receive(data);
                    }
                }
            }
            // Updated on every callback, even when data is null.
            packetComplete = isCompleteData;
        }
    }

    /**
     * Creates the shared instance lazily on the first call and returns the same object afterwards.
     */
    public static synchronized BluetoothReaderImpl getInstance() {
        if (instance == null) {
            synchronized (BluetoothReaderImpl.class) {
                if (instance == null) {
                    instance = new BluetoothReaderImpl();
                }
            }
        }
        return instance;
    }

    public BluetoothReaderImpl() {
        if (protocolType == 1) {
            protocolParser = PacketChecker.getInstance();
        } else {
            protocolParser = UhfProtocolParserLegacy.getInstance();
        }
    }

    @Override
    public boolean blinkOfLed(int i, int i2, int i3) {
        // A null or empty reply (timeout, send failure or no service) yields false; only a
        // received frame is handed to the parser. The other command methods follow the same
        // pattern.
        byte[] bArrSendAndReceive = sendAndReceive2(this.protocolParser.blinkOfLedSendData(i, i2, i3), this.timeout);
        if (bArrSendAndReceive == null || bArrSendAndReceive.length <= 0) {
            return false;
        }
        return this.protocolParser.parseBlinkOfLedData(bArrSendAndReceive);
    }

    /**
     * Clears leftovers from an earlier exchange; zeroing lastByte stops a stale CR from pairing
     * with the first LF of the new reply.
     */
    public void reset() {
        this.frameBuffer.clear();
        this.receiveQueue.clear();
        this.lastByte = 0;
    }

    @Override
    public boolean closeLed() {
        byte[] bArrSendAndReceive = sendAndReceive2(this.protocolParser.closeLedSendData(), this.timeout);
        if (bArrSendAndReceive == null || bArrSendAndReceive.length <= 0) {
            return false;
        }
        return this.protocolParser.parseCloseLedData(bArrSendAndReceive);
    }

    @Override
    public void connect(String str, ConnectionStatusCallback<Object> connectionStatusCallback) {
        BluetoothService bluetoothService;
        // Does nothing when the address is null or initService has not run; the data callback is
        // installed after the connect request.
        if (str != null && (bluetoothService = this.bluetoothService) != null) {
            bluetoothService.connect(str, connectionStatusCallback);
            bluetoothService.setDataCallback(serviceCallback);
        }
    }

    @Override
    public void disconnect() {
        BluetoothService bluetoothService = this.bluetoothService;
        if (bluetoothService != null) {
            bluetoothService.disconnect();
        }
    }

    @Override
    public boolean free() {
        BluetoothService bluetoothService = this.bluetoothService;
        if (bluetoothService == null) {
            return false;
        }
        bluetoothService.stopScan();
        this.bluetoothService.disconnect();
        return true;
    }

    @Override
    public synchronized int getBattery() {
        byte[] bArrSendAndReceive = sendAndReceive2(this.protocolParser.getBatterySendData(), this.timeout);
        if (bArrSendAndReceive == null || bArrSendAndReceive.length <= 0) {
            return -1;
        }
        return this.protocolParser.parseBatteryData(bArrSendAndReceive);
    }

    @Override
    public String getBleHardwareVersion() {
        BluetoothService bluetoothService = this.bluetoothService;
        if (bluetoothService == null) {
            return null;
        }
        return bluetoothService.getBleHardwareVersion();
    }

    @Override
    public HashMap<String, String> getBluetoothVersion() {
        BluetoothService bluetoothService = this.bluetoothService;
        if (bluetoothService == null) {
            return null;
        }
        return bluetoothService.getBluetoothVersion();
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        BluetoothService bluetoothService = this.bluetoothService;
        if (bluetoothService == null) {
            // Without a service the reader reports DISCONNECTED instead of null.
            return ConnectionStatus.DISCONNECTED;
        }
        return bluetoothService.getConnectStatus();
    }

    @Override
    public synchronized String getSTM32Version() {
        byte[] bArrSendAndReceive = sendAndReceive2(this.protocolParser.getSTM32VersionSendData(), this.timeout);
        if (bArrSendAndReceive == null || bArrSendAndReceive.length <= 0) {
            return null;
        }
        return this.protocolParser.parseSTM32VersionData(bArrSendAndReceive);
    }

    /**
     * Reuses an existing service across calls; an initialization failure is only logged, and the
     * caller is not told.
     */
    public final void initService(Context context) {
        if (this.bluetoothService == null) {
            this.bluetoothService = new BluetoothService();
        }
        if (this.bluetoothService.initialize(context)) {
            Logger.d(this.tag, "mService.initialize   ok");
        } else {
            Logger.d(this.tag, "mService.initialize   fail");
        }
    }

    @Override
    public boolean init(Context context) {
        this.context = context;
        // Returns false when the device has no Bluetooth adapter; the context is stored either
        // way.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return false;
        }
        Log.d(this.tag, "init");
        initService(this.context);
        return true;
    }

    /**
     * The flag is set before reset and before sending, so reply bytes arriving right after the
     * send reach the queue; clearing it afterwards sends later data to the listener.
     */
    public byte[] sendAndReceive2(byte[] bArr, int i) {
        this.waitingForResponse = true;
        reset();
        byte[] bArrRead = read(bArr, i);
        this.waitingForResponse = false;
        return bArrRead;
    }

    public DeviceAPI getDeviceApi() {
        return DeviceAPI.a();
    }


    /**
     * Sends the request, then polls receiveQueue, sleeping 1 ms whenever it is empty; timeout i is
     * in milliseconds and counts from after a successful send.
     */
    public final byte[] read(byte[] bArr, int i) {
        BluetoothService bluetoothService = this.bluetoothService;
        if (bluetoothService != null) {
            if (bluetoothService.sendData(bArr, this.errorMessage)) {
                long jCurrentTimeMillis = System.currentTimeMillis();
                Byte received;
                while (true) {
                    // An empty queue, or a poll that returns null, is treated the same way: wait
                    // or give up.
                    if (this.receiveQueue.isEmpty() || (received = this.receiveQueue.poll()) == null) {
                        // With i = 1000, a queue still empty 1001 ms after sending returns null.
                        if (System.currentTimeMillis() - jCurrentTimeMillis <= i) {
                            try {
                                Thread.sleep(1L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            return null;
                        }
                    } else {
                        this.frameBuffer.add(received);
                        // a response frame ends with CR LF
                        if (this.lastByte != 13 || received.byteValue() != 10) {
                            this.lastByte = received.byteValue();
                            if (System.currentTimeMillis() - jCurrentTimeMillis > i) {
                                break;
                            }
                        } else {
                            // Copies the whole accumulated buffer, so a reply such as [.., 0x0D,
                            // 0x0A] keeps its terminator.
                            byte[] bArr2 = new byte[this.frameBuffer.size()];
                            for (int i2 = 0; i2 < this.frameBuffer.size(); i2++) {
                                bArr2[i2] = this.frameBuffer.get(i2).byteValue();
                            }

                            // A frame that fails parsing is not cleared from frameBuffer, so the
                            // next candidate frame is checked with these bytes still in front of
                            // it.
                            if (this.frameParser.parse(bArr2) != null) {
                                return bArr2;
                            }
                            Logger.d(this.tag, "数据无效");
                            // Sets lastByte to the LF just consumed, so a fresh CR LF pair is
                            // needed before the next check; this branch does not test the timeout.
                            this.lastByte = received.byteValue();
                        }
                    }
                }
            } else {
                // A failed send returns null at once, without waiting for a reply.
                Logger.d(this.tag, "写数据失败:" + this.errorMessage[0]);
            }
        }
        return null;
    }

    @Override
    public boolean openLed() {
        byte[] bArrSendAndReceive = sendAndReceive2(this.protocolParser.openLedSendData(), this.timeout);
        if (bArrSendAndReceive == null || bArrSendAndReceive.length <= 0) {
            return false;
        }
        return this.protocolParser.parseOpenLedData(bArrSendAndReceive);
    }

    @Override
    public synchronized String scanBarcode() {
        byte[] bArrParseBarcodeData;
        // Barcode scans allow 3000 ms instead of the default timeout; the decoded bytes become a
        // String using the platform default charset, and null is returned when nothing was
        // decoded.
        byte[] bArrSendAndReceive = sendAndReceive2(this.protocolParser.getScanBarcodeSendData(), 3000);
        if (bArrSendAndReceive != null && bArrSendAndReceive.length > 0 && (bArrParseBarcodeData = this.protocolParser.parseBarcodeData(bArrSendAndReceive)) != null && bArrParseBarcodeData.length > 0) {
            return new String(bArrParseBarcodeData);
        }
        return null;
    }

    @Override
    public synchronized byte[] scanBarcodeToBytes() {
        // Returns the parser result as is, which may itself be null or empty.
        byte[] bArrSendAndReceive = sendAndReceive2(this.protocolParser.getScanBarcodeSendData(), 3000);
        if (bArrSendAndReceive == null || bArrSendAndReceive.length <= 0) {
            return null;
        }
        return this.protocolParser.parseBarcodeData(bArrSendAndReceive);
    }

    @Override
    public synchronized boolean sendData(byte[] bArr) {
        // Sends raw bytes without setting waitingForResponse, so any reply goes to the data-change
        // listener rather than being collected here.
        if (this.bluetoothService.sendData(bArr, this.errorMessage)) {
            return true;
        }
        Log.e(this.tag, "sendData fail :" + this.errorMessage[0]);
        return false;
    }

    @Override
    public synchronized boolean setBeep(boolean z) {
        byte[] bArrSendAndReceive = sendAndReceive2(this.protocolParser.getBeepSendData(z), this.timeout);
        if (bArrSendAndReceive == null || bArrSendAndReceive.length <= 0) {
            return false;
        }
        return this.protocolParser.parseBeepData(bArrSendAndReceive);
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback) {
        this.bluetoothService.setConnectionStatusCallback(connectionStatusCallback);
    }

    @Override
    public void setKeyEventCallback(KeyEventCallback keyEventCallback) {
        BluetoothService bluetoothService = this.bluetoothService;
        if (bluetoothService != null) {
            bluetoothService.setKeyEventCallback(keyEventCallback);
        }
    }

    @Override
    public void setOnDataChangeListener(BluetoothReader.OnDataChangeListener onDataChangeListener) {
        // The listener only receives chunks that arrive while no command is waiting for a reply.
        this.dataChangeListener = onDataChangeListener;
    }

    @Override
    public boolean setRemoteBluetoothName(String str) {
        BluetoothService bluetoothService = this.bluetoothService;
        if (bluetoothService != null) {
            return bluetoothService.setRemoteBluetoothName(str);
        }
        return false;
    }

    @Override
    public void startScanBTDevices(ScanBTCallback scanBTCallback) {
        BluetoothService bluetoothService = this.bluetoothService;
        if (bluetoothService != null) {
            bluetoothService.startScanBTDevices(scanBTCallback);
        }
    }

    @Override
    public void stopScanBTDevices() {
        BluetoothService bluetoothService = this.bluetoothService;
        if (bluetoothService != null) {
            bluetoothService.stopScan();
        }
    }

    @Override
    public boolean triggerBeep(int i) {
        LogUtils.logWithIndex("triggerBeep durationTime=", i, this.tag);
        // The duration i is passed unchanged to the parser to build the request.
        byte[] bArrSendAndReceive = sendAndReceive2(this.protocolParser.setBeepTimeOfDurationSendData(i), this.timeout);
        if (bArrSendAndReceive == null || bArrSendAndReceive.length <= 0) {
            return false;
        }
        return this.protocolParser.parseSetBeepTimeOfDuration(bArrSendAndReceive);
    }

    @Override
    public void connect(String str) {
        BluetoothService bluetoothService;
        if (str != null && (bluetoothService = this.bluetoothService) != null) {
            bluetoothService.connect(str);
            bluetoothService.setDataCallback(serviceCallback);
        }
    }
}
