/*
 * Drives a Bluetooth Low Energy link to a printer as a message-driven state machine. connectDevice
 * opens a GATT connection, and the state handlers then discover services, read the Device
 * Information model and firmware strings, enable notifications on the chosen characteristic and
 * try MTU sizes from a table until one is granted or the table runs out. GattCallback does no work
 * itself: it reposts each stack callback through postRunnable as a message code, and drops any
 * callback whose GATT object is no longer the one held in gatt. Once STATE_READY is entered,
 * incoming notifications are fed to a PackageReader. Outgoing data given to writeBytes is sent in
 * chunks sized from the negotiated MTU, waiting for each write callback or a timeout before the
 * next chunk. One active and one pending buffer are kept, and the outcome of each is reported
 * through write(buffer, succeed).
 */
package printer.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import app.consumable.PackageReader;
import app.consumable.Packet;
import app.consumable.PrinterConnection;

import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.HandlerStateMachine;
import com.syrovia.common.IntValue;
import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterDriver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙 BLE 数据通道实现。
 */
@SuppressLint("MissingPermission")
public abstract class DataChannelBLE extends HandlerStateMachine implements
    PrinterConnection, PrinterConnection.PacketSink, PrinterConnection.ProgressListener {
    /**
     * Never null: a null constructor argument is replaced by the application-wide context.
     */
    public final Context context;
    public BluetoothDevice device;
    /**
     * Stored by the runnable that connectDevice posts, and nulled by disconnect; isActiveGatt
     * compares every callback's GATT object against this field.
     */
    public BluetoothGatt gatt;
    public BluetoothGattService service;
    /**
     * Both characteristics are filled only while still null by assignCharacteristics. Only
     * disconnect resets them, so discovery on a new connection starts from empty slots only after
     * a disconnect.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Descriptors still to receive the enable-notification value, in the order they are written;
     * exists only between entry and exit of STATE_ENABLING_NOTIFY.
     */
    public List<BluetoothGattDescriptor> pendingDescriptors;
    /**
     * Module profile found by setConfigFromName or setConfigFromBytes. It picks the preferred
     * service in discoverCharacteristics and the MTU table in configurePacketSizes; disconnect
     * does not clear it.
     */
    public ModuleInfoDecoder.Profile config;
    /**
     * Non-null only between entry and exit of STATE_READY, so isConnected doubles as a check that
     * setup has finished.
     */
    public PackageReader listener;

    /**
     * Holds the MTU last asked for, not the one granted. It is reset to 23 for each new connection
     * and overwritten with each candidate in handleMtuRequest.
     */
    public int mtu = DEFAULT_MTU;
    /**
     * Payload bytes per characteristic write: the MTU minus the 3-byte ATT header, so the default
     * 23 gives 20. Only a successful onMtuChanged raises it.
     */
    public int packetSize = mtu - 3;
    /**
     * Milliseconds to wait after a write acknowledgement before sending the next chunk; it is
     * chosen from packetDelays when the MTU state is left.
     */
    public int writeDelay = DEFAULT_WRITE_DELAY;
    /**
     * Parallel tables of MTU candidates and their chunk delays: entry i of packetDelays belongs to
     * entry i of packetSizes. They exist only while STATE_REQUESTING_MTU is active.
     */
    public int[] packetSizes;
    public int[] packetDelays;
    /**
     * Index into packetSizes of the MTU being requested, or of the one granted once the walk ends.
     */
    public int packetSizeIndex;

    /**
     * Active transfer: writeOffset advances and writeRemaining shrinks by each chunk sent. A null
     * writeBuffer means no transfer is in progress, and writeLimited caps every chunk at 20 bytes.
     */
    public byte[] writeBuffer;
    public int writeOffset;
    public int writeRemaining;
    public boolean writeLimited;

    /**
     * A single waiting slot that holds the caller's array itself, not a copy. It is promoted to
     * the active transfer when the current one completes, and a third request is refused while it
     * is occupied.
     */
    public byte[] pendingBuffer;
    public int pendingOffset;
    public int pendingRemaining;
    public boolean pendingWriteFlag;

    /**
     * 构造一个 BLE 数据通道实例。
     *
     * @param context 应用上下文，用于访问蓝牙 API。
     */
    public DataChannelBLE(Context context) {
        // The string only names this state machine in the superclass; the initial state follows
        // straight after.
        super("DzPrinter.DataChannelBLE");
        this.context = (context == null ? AppContext.getContext() : context);
        setState(STATE_IDLE);
    }

    /**
     * These values serve only as switch keys in handleEvent and as setState targets. handleEvent
     * has no case for STATE_WRITE_FAILED, so it returns 0 in that state.
     */
    public static final int STATE_IDLE = 0x1000000;
    public static final int STATE_CONNECTING = 0x10000000;
    public static final int STATE_GATT_CONNECTED = 0x10100000;
    public static final int STATE_SERVICES_DISCOVERED = 0x10200000;
    public static final int STATE_READING_MODEL = 0x10210000;
    public static final int STATE_READING_FIRMWARE = 0x10220000;
    public static final int STATE_ENABLING_NOTIFY = 0x10300000;
    public static final int STATE_REQUESTING_MTU = 0x10400000;
    public static final int STATE_READY = 0x20000000;

    public static final int STATE_WAITING_WRITE = 0x20100000;
    public static final int STATE_WRITE_FAILED = 0x20100100;
    public static final int STATE_READING_RSSI = 0x20100400;
    public static final int STATE_WRITING = 0x20200000;
    public static final int STATE_WRITE_CHUNK = 0x20200100;
    public static final int STATE_WRITE_ACK = 0x20200200;

    public static final Logger LOG2 = Logger.getLogger("Printer.DataChannelBLE");
    /**
     * Codes 1 to 6 and 257/258 are reposted from GattCallback, with the GATT status as arg1. Codes
     * 513 and 514 come from writeBytes and setRssiMonitoring.
     */
    public static final int MSG_CONNECTION_CHANGED = 1;
    public static final int MSG_SERVICES_DISCOVERED = 2;
    public static final int MSG_DESCRIPTOR_WRITTEN = 3;
    public static final int MSG_MTU_CHANGED = 4;
    public static final int MSG_RSSI_READ = 5;
    public static final int MSG_CHARACTERISTIC_READ = 6;
    public static final int MSG_CHARACTERISTIC_WRITTEN = 257;
    public static final int MSG_CHARACTERISTIC_CHANGED = 258;
    public static final int MSG_WRITE_REQUEST = 513;
    public static final int MSG_WRITE_RESPONSE = 514;
    /**
     * 23 is the default ATT MTU every BLE link starts with, giving 20-byte payloads.
     */
    public static final int DEFAULT_MTU = 23;
    public static final int DEFAULT_WRITE_DELAY = 5;

    /**
     * The standard Client Characteristic Configuration descriptor, which must be written for the
     * peer to start sending notifications.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /**
     * Fallback MTU candidates tried in order: 183, 153, 123, 63, then 23. The entry at the same
     * index in DEFAULT_PACKET_DELAYS gives the chunk delay, so every non-default MTU uses 15 ms
     * and MTU 23 uses 5 ms.
     */
    public static final int[] DEFAULT_PACKET_SIZES = new int[]{
        183, 183 - 30, 183 - 60,
        183 - 120, DEFAULT_MTU
    };
    public static final int[] DEFAULT_PACKET_DELAYS = new int[]{
        15, 15, 15,
        15, DEFAULT_WRITE_DELAY
    };

    /**
     * Each override checks isActiveGatt twice: once on the callback thread, to skip logging and
     * posting for stale connections, and again inside the posted runnable, because disconnect or a
     * new connectDevice may have replaced gatt in between.
     */
    public class GattCallback extends BluetoothGattCallback {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            if (isActiveGatt(gatt)) {
                // The payload array is taken before posting, so the runnable hands this value to
                // the state machine as arg2 rather than reading the characteristic again later.
                final byte[] value = characteristic.getValue();
                if (value != null && value.length > 0) {
                    if (LOG2.isVerboseEnabled()) {
                        LOG2.verbose("MyBluetoothGattCallback.onCharacteristicChanged(" + gatt.getDevice() + ", " + value.length + ")");
                    }
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (isActiveGatt(gatt)) {
                                dispatchEventWithArg(MSG_CHARACTERISTIC_CHANGED, 0, value);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (isActiveGatt(gatt)) {
                if (LOG2.isDebugEnabled()) {
                    LOG2.debug("MyBluetoothGattCallback.onCharacteristicRead(" + gatt.getDevice() + ", " + status + ")");
                }
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (isActiveGatt(gatt)) {
                            dispatchEvent(MSG_CHARACTERISTIC_READ, status);
                        }
                    }
                });
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (isActiveGatt(gatt)) {
                if (LOG2.isVerboseEnabled()) {
                    LOG2.verbose("MyBluetoothGattCallback.onCharacteristicWrite(" + gatt.getDevice() + ", " + status + ")");
                }
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (isActiveGatt(gatt)) {
                            dispatchEvent(MSG_CHARACTERISTIC_WRITTEN, status);
                        }
                    }
                });
            }
        }

        /**
         * On success the new link state goes to handleConnected as arg1; a disconnect additionally
         * reports Disconnected through onConnectionLost(false). A non-success status skips the
         * message and reports the loss with isError true.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (isActiveGatt(gatt)) {
                if (LOG2.isDebugEnabled()) {
                    LOG2.debug("MyBluetoothGattCallback.onConnectionStateChange(" + gatt.getDevice() + ", " + status + ", " + newState + ")");
                }
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (isActiveGatt(gatt)) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                dispatchEvent(MSG_CONNECTION_CHANGED, newState);
                                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                                    onConnectionLost(false);
                                }
                            } else {
                                onConnectionLost(true);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            if (isActiveGatt(gatt)) {
                if (LOG2.isDebugEnabled()) {
                    LOG2.debug("MyBluetoothGattCallback.onDescriptorWrite(" + gatt.getDevice() + ", " + status + ")");
                }
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (isActiveGatt(gatt)) {
                            dispatchEvent(MSG_DESCRIPTOR_WRITTEN, status);
                        }
                    }
                });
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (isActiveGatt(gatt)) {
                if (LOG2.isDebugEnabled()) {
                    LOG2.debug("MyBluetoothGattCallback.onMtuChanged(" + gatt.getDevice() + ", " + mtu + ", " + status + ")");
                }
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (isActiveGatt(gatt)) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                // The usable size is capped by both sides. For example, a request
                                // of 183 granted as 247 gives 183 - 3 = 180, and a request of 183
                                // granted as 100 gives 97.
                                packetSize = Math.min(mtu, DataChannelBLE.this.mtu) - 3;
                                if (LOG2.isDebugEnabled()) {
                                    LOG2.debug("MyBluetoothGattCallback mPackageMTU is changed to " + packetSize);
                                }
                                dispatchEventWithArg(MSG_MTU_CHANGED, BluetoothGatt.GATT_SUCCESS, mtu);
                            } else {
                                dispatchEventWithArg(MSG_MTU_CHANGED, BluetoothGatt.GATT_FAILURE, mtu);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi, final int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if (isActiveGatt(gatt)) {
                if (LOG2.isDebugEnabled()) {
                    LOG2.debug("MyBluetoothGattCallback.onReadRemoteRssi(" + gatt.getDevice() + ", " + rssi + ", " + status + ")");
                }
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (isActiveGatt(gatt)) {
                            dispatchEventWithArg(MSG_RSSI_READ, status, rssi);
                        }
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
            super.onServicesDiscovered(gatt, status);
            if (isActiveGatt(gatt)) {
                if (LOG2.isDebugEnabled()) {
                    LOG2.debug("MyBluetoothGattCallback.onServicesDiscovered(" + gatt.getDevice() + ", " + status + ")");
                    LOG2.debug("MyBluetoothGattCallback.onServicesDiscovered(" + gatt.getServices() + ", " + status + ")");
                }
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (isActiveGatt(gatt)) {
                            dispatchEvent(MSG_SERVICES_DISCOVERED, status);
                        }
                    }
                });
            }
        }
    }

    /**
     * Synchronized because connectDevice's runnable and disconnect swap gatt under the same
     * monitor while callbacks read it from other threads.
     */
    public synchronized boolean isActiveGatt(BluetoothGatt gatt) {
        return (gatt == this.gatt);
    }

    /**
     * Passes a connection state of this channel on to its status listener.
     */
    public void notifyState(PrinterApi.ConnectionState state) {
        setStatusListener(state);
    }

    /**
     * isError is not used by this implementation; both kinds of loss report Disconnected.
     */
    public void onConnectionLost(boolean isError) {
        notifyState(PrinterApi.ConnectionState.Disconnected);
    }

    @Override
    public int handleEvent(int state, int msg, int arg1, Object arg2) {
        switch (state) {
            case STATE_IDLE:
                return handleIdle(state, msg, arg1, arg2);
            case STATE_CONNECTING:
                return handleConnecting(state, msg, arg1, arg2);
            case STATE_GATT_CONNECTED:
                return handleConnected(state, msg, arg1, arg2);
            case STATE_SERVICES_DISCOVERED:
                return handleServicesDiscovered(state, msg, arg1, arg2);
            case STATE_READING_MODEL:
                return handleModelRead(state, msg, arg1, arg2);
            case STATE_READING_FIRMWARE:
                return handleFirmwareRead(state, msg, arg1, arg2);
            case STATE_ENABLING_NOTIFY:
                return handleNotifySetup(state, msg, arg1, arg2);
            case STATE_REQUESTING_MTU:
                return handleMtuRequest(state, msg, arg1, arg2);
            case STATE_READY:
                return handleChannelEvent(state, msg, arg1, arg2);

            case STATE_WAITING_WRITE:
                return handleWriteRequest(state, msg, arg1, arg2);
            case STATE_READING_RSSI:
                return handleRssiState(state, msg, arg1, arg2);

            case STATE_WRITING:
                return handleWriteEvents(state, msg, arg1, arg2);
            case STATE_WRITE_CHUNK:
                return handleWriteChunk(state, msg, arg1, arg2);
            case STATE_WRITE_ACK:
                return handleWriteAck(state, msg, arg1, arg2);

            default:
                return 0;
        }
    }

    /**
     * Ignores every message, so requests sent while idle are refused.
     */
    public int handleIdle(int state, int msg, int arg1, Object arg2) {
        return 0;
    }

    public int handleConnecting(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY:
                notifyState(PrinterApi.ConnectionState.Connecting);
                // Gives the connection attempt 10 seconds; timer 4 is cancelled on exit, so only a
                // stall in this state falls back to idle.
                sendTimer4Delayed(10000);
                break;
            case EVENT_EXIT:
                removeTimer4();
                break;
            case EVENT_TIMER_4:
                setState(STATE_IDLE);
                return 1;

            default:
                break;
        }
        return 0;
    }

    /**
     * 连接成功后，启动发现蓝牙各访问协议。
     */
    public int handleConnected(int state, int msg, int arg1, Object arg2) {
        // Entered directly by connectDevice right after connectGatt is issued; it waits here for
        // the first connection-state message.
        switch (msg) {
            case EVENT_ENTRY:
                // 最多 10 秒后连接将超时
                sendTimer1Delayed(10000);
                break;
            case EVENT_EXIT:
                removeTimer1();
                break;
            case EVENT_TIMER_1:
                setState(STATE_IDLE);
                return 1;

            case MSG_CONNECTION_CHANGED:
                switch (arg1) {
                    case BluetoothGatt.STATE_CONNECTED:
                        try {
                            // A failure to raise the connection priority is only printed;
                            // discovery still proceeds.
                            gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        boolean started = false;
                        try {
                            started = gatt.discoverServices();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // discoverServices returning false means no discovery will report back, so
                        // the channel drops to idle at once instead of waiting for the timeout.
                        if (started)
                            setState(STATE_SERVICES_DISCOVERED);
                        else
                            setState(STATE_IDLE);
                        break;
                }
                // Other link states, such as STATE_DISCONNECTED, are consumed here without a
                // transition; the loss itself is reported by the callback through
                // onConnectionLost.
                return 1;

            default:
                break;
        }
        return 0;
    }

    /**
     * 服务发现完成后，读取模块名称。
     */
    public int handleServicesDiscovered(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY:
                // Connected2 is reported on entry, before discovery has finished, so listeners
                // learn that the link is up while setup continues.
                notifyState(PrinterApi.ConnectionState.Connected2);
                // 最多 10 秒后服务发现将超时
                sendTimer1Delayed(10000);
                break;
            case EVENT_EXIT:
                removeTimer1();
                break;
            case EVENT_TIMER_1:
                setState(STATE_IDLE);
                return 1;

            case MSG_SERVICES_DISCOVERED:
                // Any non-success discovery status aborts setup to idle; success starts the Device
                // Information reads.
                if (arg1 == BluetoothGatt.GATT_SUCCESS) {
                    setState(STATE_READING_MODEL);
                } else {
                    setState(STATE_IDLE);
                }
                return 1;
            default:
                break;
        }
        return 0;
    }

    /**
     * 读取模块名称完毕后，读取固件版本号。
     */
    public int handleModelRead(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY:
                // 获取模块名称。
                BluetoothGattService service = gatt.getService(UUID.fromString(toFullUuid("180A")));
                if (service == null) {
                    // do nothing
                } else {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(
                        UUID.fromString(toFullUuid("2A24")));
                    if (characteristic == null) {
                        // do nothing
                    } else {
                        gatt.readCharacteristic(characteristic);
                        // The read result itself is not checked: either the read callback or this
                        // 1-second timer advances to the firmware read, so a silent peer costs at
                        // most one second.
                        sendTimer1Delayed(1000);
                        return 0;
                    }
                }
                // 其他情况直接完成
                setState(STATE_READING_FIRMWARE);
                return 1;

            case EVENT_EXIT:
                removeTimer1();
                break;

            case EVENT_TIMER_1:
            case MSG_CHARACTERISTIC_READ:
                setState(STATE_READING_FIRMWARE);
                return 1;

            default:
                break;
        }
        return 0;
    }

    /**
     * 读取固件版本号完毕后，启用 Notify 监听。
     */
    public int handleFirmwareRead(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY:
                // 获取固件版本号。
                BluetoothGattService service = gatt.getService(UUID.fromString(toFullUuid("180A")));
                if (service == null) {
                    // do nothing
                } else {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(
                        UUID.fromString(toFullUuid("2A28")));
                    if (characteristic == null) {
                        // do nothing
                    } else {
                        gatt.readCharacteristic(characteristic);
                        // As with the model read, completion or a 1-second timeout both advance,
                        // and a missing characteristic advances immediately.
                        sendTimer1Delayed(1000);
                        return 0;
                    }
                }
                // 其他情况直接完成
                setState(STATE_ENABLING_NOTIFY);
                return 1;

            case EVENT_EXIT:
                removeTimer1();
                break;

            case EVENT_TIMER_1:
            case MSG_CHARACTERISTIC_READ:
                setState(STATE_ENABLING_NOTIFY);
                return 1;

            default:
                break;
        }
        return 0;
    }

    /**
     * 启用 Notify 监听。
     */
    public int handleNotifySetup(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY:
                // 如果尚未识别模块配置，则根据固件版本字符串来查找。
                if (config == null) {
                    setConfigFromName(readCharacteristicString(gatt, "180A", "2A28"));
                }
                // Without both a writable and a notifying characteristic the channel cannot work,
                // so setup aborts to idle.
                if (!discoverCharacteristics(gatt.getServices())) {
                    setState(STATE_IDLE);
                    return 1;
                }
                // This only enables delivery on the Android side; the peer starts sending only
                // after a descriptor write, which the timer-driven steps below perform.
                gatt.setCharacteristicNotification(notifyCharacteristic, true);
                List<BluetoothGattDescriptor> otherDescriptors = new ArrayList<>();
                pendingDescriptors = new ArrayList<>();
                List<BluetoothGattDescriptor> descriptors = notifyCharacteristic.getDescriptors();
                // The Client Characteristic Configuration descriptor is put first and every other
                // descriptor of the characteristic follows. All of them receive the same
                // enable-notification value, one write at a time.
                BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
                if (descriptor != null) {
                    pendingDescriptors.add(descriptor);
                    otherDescriptors.addAll(descriptors);
                    otherDescriptors.remove(descriptor);
                } else {
                    otherDescriptors.addAll(descriptors);
                }
                pendingDescriptors.addAll(otherDescriptors);
                // 稍后启动执行具体的操作
                sendTimer1Delayed(3000);
                // Timer 2 starts the first descriptor write 10 ms later from the event loop; timer
                // 1 bounds the whole step at 3 seconds.
                sendTimer2Delayed(10);
                break;

            case EVENT_EXIT:
                // Dropping the queue on exit means a late MSG_DESCRIPTOR_WRITTEN after a timeout
                // finds nothing to write.
                pendingDescriptors = null;
                removeTimer1();
                removeTimer2();
                break;

            case EVENT_TIMER_1:
                setState(STATE_IDLE);
                return 1;

            case EVENT_TIMER_2:
            // Each write completion advances to the next descriptor whatever its status, so a
            // rejected descriptor does not stop setup.
            case MSG_DESCRIPTOR_WRITTEN:
                if (pendingDescriptors != null && !pendingDescriptors.isEmpty()) {
                    descriptor = pendingDescriptors.get(0);
                    pendingDescriptors.remove(0);
                    boolean started = false;
                    try {
                        if (descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                            started = gatt.writeDescriptor(descriptor);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (started) {
                        // A started write re-arms the 3-second timer and waits for its
                        // MSG_DESCRIPTOR_WRITTEN.
                        sendTimer1Delayed(3000);
                        return 1;
                    }
                    // A descriptor that could not be written is skipped: the next one is tried 10
                    // ms later.
                    sendTimer2Delayed(10);
                } else if (shouldEnableNotify()) {
                    setState(STATE_REQUESTING_MTU);
                } else {
                    setState(STATE_WRITE_FAILED);
                }
                return 1;

            default:
                break;
        }
        return 0;
    }

    /**
     * 请求调整 MTU。
     */
    public int handleMtuRequest(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY:
                // configurePacketSizes fills both tables and returns the index to start from; the
                // first request follows 1 ms later on timer 2.
                packetSizeIndex = configurePacketSizes();
                sendTimer2Delayed(1);
                break;

            case EVENT_EXIT:
                // An index equal to the table length means every candidate failed or timed out.
                // For example, after five failures on the default table, the index is 5 and
                // writeDelay falls back to 5 ms.
                if (packetSizeIndex < packetDelays.length) {
                    writeDelay = packetDelays[packetSizeIndex];
                } else {
                    writeDelay = DEFAULT_WRITE_DELAY;
                }
                // Only the tables are released; packetSizeIndex and mtu keep the last values for
                // later reference.
                packetSizes = null;
                packetDelays = null;
                removeTimer1();
                removeTimer2();
                break;

            case EVENT_TIMER_2:
                boolean started = false;
                try {
                    // mtu is updated before the request so onMtuChanged can cap the granted size
                    // by it.
                    mtu = packetSizes[packetSizeIndex];
                    started = gatt.requestMtu(mtu);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (started) {
                    sendTimer1Delayed(3000);
                } else {
                    // If the stack refuses to start an MTU request, the walk ends immediately with
                    // the current packetSize, which is 20 unless an earlier grant raised it.
                    setState(STATE_WRITE_FAILED);
                }
                return 1;

            case EVENT_TIMER_1: // 超时后尝试下一个 MTU
            case MSG_MTU_CHANGED:
                // A granted MTU ends the walk at the current index. A failure status or a 3-second
                // timeout moves to the next candidate: with the default table, a timeout at 183
                // retries at 153 after 1 ms.
                if (msg == MSG_MTU_CHANGED && arg1 == BluetoothGatt.GATT_SUCCESS) {
                    setState(STATE_WRITE_FAILED);
                } else if (++packetSizeIndex < packetSizes.length) {
                    sendTimer2Delayed(1);
                } else {
                    setState(STATE_WRITE_FAILED);
                }
                return 1;

            default:
                break;
        }
        return 0;
    }

    /**
     * 数据传输就绪，处理接收到的数据。
     */
    public int handleChannelEvent(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY:
                synchronized (this) {
                    // The reader turns incoming notification bytes into packets and commands and
                    // passes them back to sendPacket or writeText. Creating it under the monitor
                    // is what makes isConnected return true.
                    listener = new PackageReader() {
                        @Override
                        public void onPackage(Packet packet) {
                            DataChannelBLE.this.sendPacket(packet);
                        }

                        @Override
                        public void onCommand(String text) {
                            DataChannelBLE.this.writeText(text);
                        }
                    };
                }
                // Connected is reported only now, after notifications and the MTU are settled; the
                // earlier Connected2 marks only the raw link.
                notifyState(PrinterApi.ConnectionState.Connected);
                break;

            case EVENT_EXIT:
                synchronized (this) {
                    listener = null;
                }
                break;

            case MSG_CHARACTERISTIC_CHANGED:
                // Assumes the listener set on entry; arg2 is the non-empty payload array captured
                // in onCharacteristicChanged.
                listener.receiveAll((byte[]) arg2);
                return 1;

            default:
                break;
        }
        return 0;
    }

    /**
     * Polls the signal strength while monitoring is on: the first read comes 10 ms after entry,
     * and each completed read schedules the next one 300 ms later.
     */
    public int handleRssiState(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY:
                sendTimer1Delayed(10);
                break;

            case EVENT_EXIT:
                removeTimer1();
                break;

            case EVENT_TIMER_1: {
                boolean started = false;
                try {
                    started = gatt.readRemoteRssi();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (started) {
                    return 1;
                }
                // 稍后重试
                sendTimer1Delayed(3000);
                return 1;
            }

            case MSG_RSSI_READ: {
                // Only successful reads with a negative value are reported through onProgress; a
                // status other than 0 or a non-negative value is ignored, but polling continues.
                if (arg1 == 0 && arg2 instanceof Integer) {
                    int rssi = (Integer) arg2;
                    if (rssi < 0) {
                        // 报告信号强度
                        onProgress(rssi);
                    }
                }
                sendTimer1Delayed(300);
                return 1;
            }

            // A stop request (arg1 0) leaves polling; returning 0 still lets setRssiMonitoring see
            // the request as not handled here.
            case MSG_WRITE_RESPONSE:
                if (arg1 == 0) {
                    // 停止读取信号强度
                    setState(STATE_WRITE_FAILED);
                }
                return 0;

            default:
                break;
        }
        return 0;
    }


    /**
     * Waits for work: MSG_WRITE_REQUEST from writeBytes starts chunked sending, and a non-zero
     * MSG_WRITE_RESPONSE from setRssiMonitoring starts signal polling.
     */
    public int handleWriteRequest(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case MSG_WRITE_REQUEST:
                setState(STATE_WRITE_CHUNK);
                return 1;

            // A stop request (arg1 0) is consumed without a change, since polling is not running
            // in this state.
            case MSG_WRITE_RESPONSE:
                if (arg1 != 0) {
                    setState(STATE_READING_RSSI);
                }
                return 1;

            default:
                break;
        }
        return 0;
    }

    /**
     * 提交一次通信事件。
     */
    public int handleWriteChunk(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY:
                // 马上执行
                sendTimer1Delayed(0);
                break;

            case EVENT_EXIT:
                removeTimer1();
                break;

            case EVENT_TIMER_1:
                // Reached after the last chunk has been acknowledged or its wait has timed out.
                // The lock keeps writeBytes from queuing into pendingBuffer while the slot is
                // being promoted.
                if (writeRemaining <= 0) {
                    synchronized (this) {
                        finishWrite(true);
                        // 是否有“待执行”的打印内容？
                        if (pendingBuffer != null) {
                            // finishWrite has just cleared writeBuffer and posted the report for
                            // the old array, so the pending request can take over the active
                            // fields without losing that report.
                            writeBuffer = pendingBuffer;
                            writeOffset = pendingOffset;
                            writeRemaining = pendingRemaining;
                            writeLimited = pendingWriteFlag;
                            pendingBuffer = null;
                            if (LOG2.isInfoEnabled()) {
                                LOG2.info("DataChannelBLE.write(" + writeRemaining + ") for pending data");
                            }
                            // The promoted buffer starts at once in this same state, without
                            // passing back through STATE_WAITING_WRITE.
                            sendTimer1Delayed(0);
                        } else {
                            setState(STATE_WRITE_FAILED);
                        }
                    }
                } else {
                    boolean writeSucceed = false;
                    try {
                        // 确定分块的长度
                        int count = writeRemaining;
                        if (count > packetSize) {
                            count = packetSize;
                        }
                        // 受限写入时每包最多 20 字节
                        if (writeLimited && count > 20) {
                            count = 20;
                        }
                        // The chunk is copied, so later changes to the caller's array do not
                        // affect a chunk already handed to the stack.
                        byte[] data = java.util.Arrays.copyOfRange(writeBuffer, writeOffset, writeOffset + count);
                        if (LOG2.isDebugEnabled()) {
                            LOG2.debug("mBluetoothGatt.writeCharacteristic() count = " + count);
                        }
                        // Without-response writes are used, so the pacing comes from
                        // onCharacteristicWrite plus writeDelay, not from peer acknowledgements.
                        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        if (writeCharacteristic.setValue(data)) {
                            if (gatt.writeCharacteristic(writeCharacteristic)) {
                                writeSucceed = true;
                                writeOffset += count;
                                writeRemaining -= count;
                                // The offset and count advance only after the stack accepted the
                                // chunk, so a failed attempt leaves them pointing at the unsent
                                // bytes.
                                setState(STATE_WRITE_ACK);
                                return 1;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (!writeSucceed) {
                        // A chunk that could not be queued fails the whole transfer; finishWrite
                        // reports it and leaves this state.
                        finishWrite(false);
                    }
                }
                return 1;

            default:
                break;
        }
        return 0;
    }

    /**
     * Waits for the stack's write callback for the chunk just sent, then returns to
     * STATE_WRITE_CHUNK for the next one.
     */
    public int handleWriteAck(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY:
                // 超时时间与数据包长度有关
                sendTimer1Delayed(packetSize * 3 + 2000);
                break;

            case EVENT_EXIT:
                removeTimer1();
                break;

            // Timer 1 serves both as the missing-acknowledgement timeout and as the inter-chunk
            // delay armed below; either way, expiry sends the next chunk.
            case EVENT_TIMER_1:
                setState(STATE_WRITE_CHUNK);
                return 1;

            case MSG_CHARACTERISTIC_WRITTEN:
                // Only a successful acknowledgement is paced here; a failure status is left to
                // handleWriteEvents, and returning 0 leaves the message unconsumed by this
                // handler.
                if (writeBuffer != null && arg1 == 0) {
                    if (writeLimited) {
                        // Limited transfers wait at least 5 ms between chunks even when the chosen
                        // delay is 0, as with the larger tables in configurePacketSizes; unlimited
                        // transfers use writeDelay as is.
                        sendTimer1Delayed(Math.max(5, writeDelay));
                    } else {
                        sendTimer1Delayed(writeDelay);
                    }
                }
                break;

            default:
                break;
        }
        return 0;
    }

    /**
     * Bounds a whole transfer: entry arms timer 4, exit drops both buffers, and a timeout or a
     * failed write status fails the transfer through finishWrite(false).
     */
    public int handleWriteEvents(int state, int msg, int arg1, Object arg2) {
        switch (msg) {
            case EVENT_ENTRY: {
                if (LOG2.isDebugEnabled()) {
                    LOG2.debug("mBluetoothGatt.writeCharacteristic() start " + writeRemaining
                        + (writeRemaining >= 2 ? ", command " + IntValue.toHex(writeBuffer[writeOffset + 1]) : ""));
                }
                // The overall limit scales with the bytes left: 1000 bytes allow 6000 ms.
                sendTimer4Delayed(writeRemaining * 3 + 3000);
                break;
            }

            case EVENT_EXIT: {
                if (LOG2.isDebugEnabled()) {
                    LOG2.debug("mBluetoothGatt.writeCharacteristic() finished.");
                }
                // Clearing both buffers on exit means a pending request queued just before leaving
                // is discarded without a write report.
                pendingBuffer = null;
                writeBuffer = null;
                removeTimer4();
                break;
            }

            case EVENT_TIMER_4: {
                finishWrite(false);
                return 1;
            }

            case MSG_CHARACTERISTIC_WRITTEN: {
                if (writeBuffer != null && arg1 != 0) {
                    finishWrite(false);
                }
                return 1;
            }

            default:
                break;
        }
        return 0;
    }

    /**
     * Returns the value last cached in the characteristic, so it gives a useful string only after
     * a read has completed. It gives null when gatt is null, an argument is empty, or the service
     * or characteristic is missing.
     */
    public static String readCharacteristicString(BluetoothGatt gatt, String service, String characteristic) {
        if (gatt != null && !StringUtils.isEmpty(service) && !StringUtils.isEmpty(characteristic)) {
            BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString(
                toFullUuid(service)));
            if (bluetoothGattService == null) {
                // do nothing
            } else {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothGattService
                    .getCharacteristic(UUID.fromString(toFullUuid(characteristic)));
                if (bluetoothGattCharacteristic == null) {
                    // do nothing
                } else {
                    return bluetoothGattCharacteristic.getStringValue(0);
                }
            }
        }
        return null;
    }

    /**
     * Expands a 4-character short UUID onto the Bluetooth base UUID: "180A" becomes
     * "0000180A-0000-1000-8000-00805F9B34FB". Any other length passes through unchanged.
     */
    public static String toFullUuid(String uuid) {
        if (StringUtils.isEmpty(uuid)) {
            return uuid;
        }
        return uuid.length() == 4 ? ("0000" + uuid + "-0000-1000-8000-00805F9B34FB") : uuid;
    }

    /**
     * Reverses toFullUuid after upper-casing: "0000ffe1-0000-1000-8000-00805f9b34fb" becomes
     * "FFE1". Anything not on the base UUID comes back as the full upper-case string.
     */
    public static String toShortUuid(String uuid) {
        if (StringUtils.isEmpty(uuid)) {
            return uuid;
        }
        uuid = StringUtils.toUpperCase(uuid);
        return uuid.startsWith("0000") && uuid.endsWith("-0000-1000-8000-00805F9B34FB")
            ? StringUtils.substring(uuid, 4, 8) : uuid;
    }

    /**
     * 配置要依次尝试的 MTU 及发送间隔，返回开始尝试的索引。
     */
    public int configurePacketSizes() {
        // A known profile puts its own size first. For example, maxPacketSize 240 gives candidates
        // 243, 183, 63 and 23, with the profile's packetDelay for the first and 0 ms for the rest.
        if (this.config != null && this.config.maxPacketSize > 0) {
            int packetLimit = this.config.maxPacketSize;
            packetSizes = new int[]{packetLimit + 3, 183, 63, DEFAULT_MTU};
            packetDelays = new int[]{config.packetDelay, 0, 0, 0};
            return 0;
        } else {
            // 初始化默认的 MTU 型号
            packetSizes = DEFAULT_PACKET_SIZES;
            packetDelays = DEFAULT_PACKET_DELAYS;

            // On this one manufacturer the walk starts at index 3 of the default table, so it
            // tries MTU 63 and then 23.
            if (StringUtils.equalsIgnoreCase(Build.MANUFACTURER, "LeMobile")) {
                return 3;
            } else {
                // The model string cached by STATE_READING_MODEL; only the text after its last
                // hyphen is matched.
                String iOsModel = readCharacteristicString(gatt, "180A", "2A24");

                if (!StringUtils.isEmpty(iOsModel)) {
                    int pos = iOsModel.lastIndexOf('-');
                    if (pos >= 0) {
                        iOsModel = iOsModel.substring(pos + 1);
                    }
                    if ("MT_DF1".equalsIgnoreCase(iOsModel)) {
                        packetSizes = new int[]{123, 63, DEFAULT_MTU};
                        packetDelays = new int[]{10, 7, 4};
                    } else if (StringUtils.startsWith(iOsModel, "DF")) {
                        // The digits after the two-letter prefix act as capability bits. 5 (bits 0
                        // and 2) gives 503 first, 4 gives 243, 3 falls through to the bit-1 branch
                        // for 123, and 1 gives 183. A value of 0 matches no branch and keeps the
                        // default tables.
                        int jvFlags = IntValue.parseIntOrDefault(iOsModel.substring(2), 0);
                        if ((jvFlags & 5) == 5) {
                            packetSizes = new int[]{503, 243, 183, 63, DEFAULT_MTU};
                            packetDelays = new int[]{0, 0, 0, 0, 0};
                        } else if ((jvFlags & 4) != 0) {
                            packetSizes = new int[]{243, 63, DEFAULT_MTU};
                            packetDelays = new int[]{1, 0, 0};
                        } else if ((jvFlags & 2) != 0) {
                            packetSizes = new int[]{123, 63, DEFAULT_MTU};
                            packetDelays = new int[]{6, 4, 0};
                        } else if ((jvFlags & 1) != 0) {
                            packetSizes = new int[]{183, 63, DEFAULT_MTU};
                            packetDelays = new int[]{10, 7, 4};
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns null for services to skip: short UUIDs from 1800 through 2AFF, plus two further
     * fixed UUIDs. Because toShortUuid upper-cases, string order matches numeric order for these
     * 4-digit hex values.
     */
    public List<BluetoothGattCharacteristic> getUsableCharacteristics(BluetoothGattService service) {
        // 跳过标准服务以及特定的服务。
        String sUuid = toShortUuid(service.getUuid().toString());
        if (sUuid.length() <= 4) {
            if (sUuid.compareTo("1800") >= 0 && sUuid.compareTo("2AFF") <= 0) {
                return null;
            } else if ("FFC0".equals(sUuid)) {
                return null;
            }
        } else {
            if ("E7810A71-73AE-499D-8C15-FAA9AEF0C3F2".equalsIgnoreCase(sUuid)) {
                return null;
            }
        }
        // 获取服务中的特征。
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        // A service without characteristics is skipped in the same way as an excluded one.
        if (characteristics == null || characteristics.size() <= 0) {
            return null;
        }
        return characteristics;
    }

    /**
     * 根据字符串识别蓝牙模块配置。
     */
    public boolean setConfigFromName(String model) {
        // The lookup result replaces config even when it is null, so an unknown name clears a
        // profile set earlier.
        return (config = ModuleInfoDecoder.Profile.lookup(model)) != null;
    }

    /**
     * 根据字节数据识别蓝牙模块配置。
     */
    public boolean setConfigFromBytes(byte[] manufactureData) {
        // Undecodable data leaves config untouched, but a decoder without a profile clears it.
        ModuleInfoDecoder decoder = ModuleInfoDecoder.decode(manufactureData);
        if (decoder == null) {
            return false;
        }
        return (config = decoder.profile) != null;
    }

    /**
     * Fills writeCharacteristic and notifyCharacteristic, first from the profile's preferred
     * service if one is named, then from the remaining usable services in order. It stops as soon
     * as both are set, and returns true only if both were found.
     */
    public boolean discoverCharacteristics(List<BluetoothGattService> services) {
        if (services == null || services.size() <= 0) {
            return false;
        } else if (gatt == null) {
            return false;
        } else {
            // The profile's serviceUuid is matched as a prefix of the service UUID text, and only
            // the first matching service is scanned. Its characteristics are taken without the
            // exclusions in getUsableCharacteristics.
            if (config != null && !StringUtils.isEmpty(config.serviceUuid)) {
                for (BluetoothGattService bluetoothGattService : services) {
                    if (StringUtils.startsWith(bluetoothGattService.getUuid().toString(), config.serviceUuid)) {
                        assignCharacteristics(bluetoothGattService, bluetoothGattService.getCharacteristics());
                        break;
                    }
                }
            }
        }
        // This loop also runs after a successful preferred-service match; the check at its top
        // returns at once when both slots are already filled.
        for (BluetoothGattService bluetoothGattService : services) {
            if (writeCharacteristic != null && notifyCharacteristic != null) {
                return true;
            }
            List<BluetoothGattCharacteristic> characteristics = getUsableCharacteristics(bluetoothGattService);
            if (characteristics == null) {
                continue;
            }
            assignCharacteristics(bluetoothGattService, characteristics);
        }
        return writeCharacteristic != null && notifyCharacteristic != null;
    }

    /**
     * Takes the first writable characteristic (with or without response) and the first notify-only
     * characteristic. One characteristic may fill both roles, and slots already filled are never
     * replaced.
     */
    public void assignCharacteristics(BluetoothGattService bluetoothGattService, List<BluetoothGattCharacteristic> characteristics) {
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
            if (writeCharacteristic == null) {
                if ((bluetoothGattCharacteristic.getProperties()
                    & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                    || (bluetoothGattCharacteristic.getProperties()
                    & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                    // Inside the FFE0 service only FFE1 may become the write characteristic; any
                    // other writable one there is ignored.
                    if ("FFE0".equalsIgnoreCase(toShortUuid(bluetoothGattService.getUuid().toString()))) {
                        // FFE0 服务中只使用 FFE1 特征
                        if ("FFE1".equalsIgnoreCase(toShortUuid(bluetoothGattCharacteristic.getUuid().toString()))) {
                            writeCharacteristic = bluetoothGattCharacteristic;
                        }
                    } else {
                        writeCharacteristic = bluetoothGattCharacteristic;
                    }
                }
            }
            if (notifyCharacteristic == null) {
                // Characteristics that support indications are never chosen, even if they also
                // support notifications.
                if ((bluetoothGattCharacteristic.getProperties()
                    & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0) {
                    if ((bluetoothGattCharacteristic.getProperties()
                        & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifyCharacteristic = bluetoothGattCharacteristic;
                    }
                }
            }
        }
    }

    /**
     * 启用通知后是否继续请求调整 MTU。
     */
    public boolean shouldEnableNotify() {
        // Always true here, so setup always continues to MTU negotiation; overriding it to false
        // skips negotiation and keeps the 20-byte payload.
        return true;
    }

    /**
     * Returns true once the connection attempt has been issued, not once it succeeds; progress
     * then arrives as connection-state messages in STATE_GATT_CONNECTED.
     */
    public boolean connectDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        } else if (!AppContext.isBluetoothReady()) {
            // 蓝牙不可用。
            return false;
        }
        try {
            // The handler must exist before disconnect and the posts below use it.
            ensureHandler();
            // 断开已有连接
            disconnect();
            // 创建新的连接
            setState(STATE_GATT_CONNECTED);
            BluetoothGatt connectedGatt;
            // From Android 8.0 the LE 1M PHY is requested explicitly; autoConnect is false in both
            // branches, so a direct connection is attempted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                connectedGatt = device.connectGatt(context, false, new GattCallback(),
                    BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
            } else {
                connectedGatt = device.connectGatt(context, false, new GattCallback(),
                    BluetoothDevice.TRANSPORT_LE);
            }
            if (connectedGatt == null) {
                setState(STATE_IDLE);
                return false;
            }
            // The new GATT object, the device and the default MTU values are installed on the
            // handler thread under the same monitor that isActiveGatt uses.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    synchronized (DataChannelBLE.this) {
                        DataChannelBLE.this.device = device;
                        gatt = connectedGatt;
                        mtu = DEFAULT_MTU;
                        packetSize = mtu - 3;
                        writeDelay = DEFAULT_WRITE_DELAY;
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    // +----------------------------------------------------------------------------+
    // | From PrinterConnection.
    // +----------------------------------------------------------------------------+
    @Override
    public boolean matches(PrinterDriver.PrinterParam printer) {
        // Plain string comparison of the printer's softwareVersion with a fixed version string;
        // true when it sorts before it.
        return StringUtils.compare(printer.softwareVersion, "20230704") < 0;
    }

    @Override
    public boolean connectTo(PrinterDriver.PrinterParam printer) {
        // Connects nothing: it only tests bit 0 of attributeFlags.
        return (printer.attributeFlags & 1) != 0;
    }

    /**
     * An empty address is refused before the default adapter is asked for a device.
     */
    public boolean connectAddress(String address) {
        if (StringUtils.isEmpty(address)) {
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return connectDevice(adapter.getRemoteDevice(address));
    }

    @Override
    public boolean isConnected() {
        // True only while STATE_READY's listener exists, which is the gate writeBytes and
        // setRssiMonitoring check.
        synchronized (this) {
            return listener != null;
        }
    }

    /**
     * 开始或停止周期性读取信号强度。
     */
    public boolean setRssiMonitoring(boolean enabled) {
        if (!isConnected()) {
            return false;
        }
        // Starting (1) is accepted only in STATE_WAITING_WRITE; stopping (0) is acted on in
        // STATE_READING_RSSI. The return value is whatever dispatchEvent reports.
        return dispatchEvent(MSG_WRITE_RESPONSE, enabled ? 1 : 0) != 0;
    }

    @Override
    public BufferState getState() {
        if (writeBuffer == null)
            return BufferState.Empty;
        if (pendingBuffer == null)
            return BufferState.Pending;
        else
            return BufferState.Full;
    }

    @Override
    public void setCallback(PackageReader.PackageParser listener) {
        // Requires STATE_READY, because listener is null before entry and after exit.
        this.listener.setParser(listener);
    }

    @Override
    public String getAddress() {
        // Read under the monitor because connectDevice's runnable and disconnect change device
        // from different threads.
        synchronized (this) {
            return BleDevices.addressOf(device);
        }
    }

    @Override
    public void disconnect() {
        BluetoothGatt currentGatt = gatt;
        if (currentGatt != null) {
            synchronized (this) {
                device = null;
                gatt = null;
                service = null;
                writeCharacteristic = null;
                notifyCharacteristic = null;
            }
            try {
                // A failing close is only printed, so the idle transition is still posted.
                currentGatt.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    setState(STATE_IDLE);
                }
            });
        }
    }

    @Override
    public boolean writeBytes(final byte[] data, int offset, int count, boolean isPackage) {
        // Bounds are checked first: for example, offset 10 with count 5 needs at least 15 bytes.
        if (data == null || offset < 0 || count <= 0 || offset + count > data.length) {
            return false;
        } else if (!isConnected()) {
            return false;
        } else if (writeBuffer != null) {
            // Buffer is full, using the pending buffer?
            synchronized (this) {
                // Checked again under the lock because the handler thread may have finished the
                // active transfer since the unlocked check.
                if (writeBuffer != null) {
                    if (pendingBuffer != null)
                        return false;
                    // Queued without copying: the caller must not change the array until its write
                    // report arrives.
                    pendingBuffer = data;
                    pendingOffset = offset;
                    pendingRemaining = count;
                    pendingWriteFlag = isPackage;
                    if (LOG2.isInfoEnabled()) {
                        LOG2.info("DataChannelBLE.write(" + count + ") is pending successfully");
                    }
                    return true;
                }
            }
            // The active buffer finished meanwhile, so this data becomes the active buffer.
            return writeBytes(data, offset, count, isPackage);
        } else {
            // The active fields are set before dispatching, because STATE_WRITE_CHUNK reads them
            // on its first timer.
            writeBuffer = data;
            writeOffset = offset;
            writeRemaining = count;
            writeLimited = isPackage;
            // A zero result means the machine is not in STATE_WAITING_WRITE, for example while a
            // transfer or signal polling is running, so the buffer is released and the call fails.
            if (dispatchEvent(MSG_WRITE_REQUEST) == 0) {
                writeBuffer = null;
                return false;
            }
            if (LOG2.isInfoEnabled()) {
                LOG2.info("DataChannelBLE.write(" + count + ") is submitted successfully");
            }
            return true;
        }
    }

    /**
     * 标记指定的待发送的数据已经发送完毕
     *
     * @param succeed 是否成功发送完毕。
     */
    public void finishWrite(boolean succeed) {
        // Captures the array before clearing writeBuffer, so the posted report names the buffer
        // that finished even if a pending one is promoted right after.
        final byte[] buffer = writeBuffer;
        writeBuffer = null;
        if (succeed) {
            LOG2.info("DataChannelBLE.writeFinished() success.");
        } else {
            LOG2.warn("DataChannelBLE.writeFinished() failed.");
        }
        // The report is posted instead of called, so it runs after the current state handler has
        // returned.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                write(buffer, succeed);
            }
        });
        // Only failures leave the write states here; on success the caller in handleWriteChunk
        // decides whether a pending buffer continues.
        if (!succeed) {
            setState(STATE_WRITE_FAILED);
        }
    }
}
