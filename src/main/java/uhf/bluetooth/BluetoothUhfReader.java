/*
 * Drives a UHF RFID reader over a Bluetooth link supplied through setBluetoothData, turning each
 * configuration and tag-access call into a command built by protocolParser, a blocking
 * sendAndReceive with a timeout, and a parse of the reply. Continuous inventory runs on two inner
 * threads: SendThread paces numbered request commands and re-requests sequence numbers listed as
 * missing, while ParseThread rebuilds frames from the byte queue fed by the BLE receive listener,
 * queues tag batches in tagQueue and records gaps in missingSeqs. The run flag, both queues and
 * missingSeqs are the state shared between the listener, both threads and the callers reading
 * tags. startInventoryTag must run before the buffer-reading methods return tags, and
 * stopInventory repeats the stop command until parseFrames sees its response, then clears that
 * shared state.
 */
package uhf.bluetooth;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.deviceapi.BluetoothReader;
import com.rscja.deviceapi.UhfBase;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.deviceapi.interfaces.IUhfBle;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.deviceapi.interfaces.ScanBTCallback;

import debugging.Logger;
import util2.HexUtil;

import fingerprint2.PacketChecker;
import fingerprint2.UhfBleProtocol;
import fingerprint2.UhfLocator;
import fingerprint2.UhfProtocolParserLegacy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Singleton obtained through getInstance. Many interface methods, such as the LED, beep, battery,
 * scanning and connection calls, return false, null or 0 or do nothing here, so only the commands
 * routed through protocolParser reach the device.
 */
public class BluetoothUhfReader extends UhfBase implements IUhfBle, ConnectionStatusCallback {

    /**
     * Passed as the tag to every Logger and Log call in this class.
     */
    public final String logTag = "RFIDWithUHFBLEN52";
    /**
     * Single shared reader, created lazily by getInstance; the constructor is public, so other
     * instances can still be made directly.
     */
    public static BluetoothUhfReader instance;
    /**
     * Read only by the constructor: 1 selects PacketChecker and any other value selects
     * UhfProtocolParserLegacy. getInstance writes 1 before it constructs.
     */
    public static int protocolVariant = 1;
    public UhfLocator sessionState = null;

    /**
     * Batch currently being handed out one tag at a time by readTagFromBuffer; null or empty means
     * the next call pulls a new batch from tagQueue. startInventory sets it back to null.
     */
    public List<UHFTAGInfo> bufferedTags = null;

    /**
     * Non-null while an inventory session exists; startInventory uses it as its "already started"
     * test, and resetInventoryState nulls it.
     */
    public ParseThread parseThread;
    public final int retryDelayMs = 400;
    /**
     * Reply timeout in milliseconds for every sendAndReceive call except getSTM32Version, which
     * uses 300.
     */
    public final int maxWaitMs = 1000;

    /**
     * Builds the command frames and parses the replies for all request/response calls; fixed once
     * at construction.
     */
    public IUHFProtocolParse protocolParser = null;
    /**
     * Transport for all I/O. While it is null, sendAndReceive returns null and sendData returns
     * false, so every command method reports failure.
     */
    public IBluetoothData bluetoothLink = null;
    /**
     * Ring of sequence numbers that ParseThread found missing, written at
     * ParseThread.missingWriteIndex and scanned by SendThread; 0 marks an empty slot.
     */
    public int[] missingSeqs = new int[100];
    /**
     * Shared run flag, set by startInventory and cleared by resetInventoryState; both threads loop
     * while it is true, and isWorking reports it.
     */
    public boolean inventoryRunning = false;
    /**
     * Thread that sends numbered inventory requests; it is started and nulled together with
     * parseThread.
     */
    public SendThread sendThread;

    /**
     * Sleep step in milliseconds for SendThread. With the default of 5, the thread waits about 300
     * ms at start and about 25 ms between requests.
     */
    public int pollIntervalMs = 5;

    /**
     * Parsed tag batches waiting for readTagFromBufferList, up to 10240 lists; offer drops a batch
     * when the queue is full. Each new inventory start clears it.
     */
    public LinkedBlockingQueue<List<UHFTAGInfo>> tagQueue = new LinkedBlockingQueue<>(10 * 1024);
    /**
     * Raw bytes passed from the BLE listener to ParseThread. It is created for each session and
     * set to null on reset, which tells both the listener and ParseThread to stop using it.
     */
    public LinkedBlockingQueue<Byte> rawByteQueue = null;
    /**
     * Bytes received since startInventory; used only in the debug log text.
     */
    public long receivedByteCount = 0L;

    /**
     * Highest request sequence number SendThread uses before it wraps back to 1; ParseThread's gap
     * arithmetic assumes the same span of 10000.
     */
    public int sequenceLimit = 10000;
    /**
     * Sliding window holding the last nine received bytes, which parseFrames compares against the
     * stop-inventory response.
     */
    public byte[] frameBuffer = new byte[9];
    /**
     * Number of bytes held in frameBuffer. It stays at 8 once the window is full and is kept
     * across packets and sessions.
     */
    public int frameLength = 0;
    /**
     * Set by parseFrames on the BLE callback thread when the stop response arrives; stopInventory
     * clears it and then polls it.
     */
    public boolean stopAcked = false;

    public BluetoothUhfReader() {
        // The parser is chosen once here, so changing protocolVariant later has no effect on an
        // instance that already exists.
        if (protocolVariant == 1) {
            protocolParser = PacketChecker.getInstance();
        } else {
            protocolParser = UhfProtocolParserLegacy.getInstance();
        }
    }

    /**
     * Every call resets protocolVariant to 1, but only the first call constructs, so the shared
     * instance uses PacketChecker. Because the method is static synchronized, the inner block
     * takes the same class monitor a second time.
     */
    public static synchronized BluetoothUhfReader getInstance() {
        protocolVariant = 1;
        if (null == instance) {
            synchronized (BluetoothUhfReader.class) {
                if (null == instance) {
                    instance = new BluetoothUhfReader();
                }
            }
        }
        return instance;
    }

    private void setPollInterval(int ms) {
        this.pollIntervalMs = ms;
    }

    /**
     * Must be called before any command and before startInventory, which registers its receive
     * listener on this object and so needs it non-null.
     */
    public void setBluetoothData(IBluetoothData data) {
        this.bluetoothLink = data;
    }

    @Override
    public boolean init(Context context) {
        return false;
    }

    @Override
    public boolean free() {
        return false;
    }

    @Override
    public void startScanBTDevices(final ScanBTCallback callback) {

    }

    @Override
    public void stopScanBTDevices() {

    }

    /**
     * 在滑动窗口中查找停止命令的响应帧 A5 5A 00 09 8D 01 85 0D 0A
     */
    public final void parseFrames(byte[] data) {
        // Null or empty input leaves the window and frameLength untouched.
        if (data != null && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                // frameLength is at most 8 before this store, so the index stays inside the
                // nine-byte array.
                frameBuffer[frameLength++] = data[i];
                if (frameLength >= 9) {
                    // Pinning the count at 8 makes the next byte land in the last slot after the
                    // shift below, so from the ninth byte on, each new byte closes a fresh
                    // nine-byte window. Example: if one packet ends with A5 5A 00 09 and the next
                    // packet carries the remaining five bytes, the match happens on the fifth byte
                    // of the second packet.
                    frameLength = 8;

                    if ((frameBuffer[0] & 0xFF) == 0xA5 && (frameBuffer[1] & 0xFF) == 0x5A && (frameBuffer[2] & 0xFF) == 0x00 && (frameBuffer[3] & 0xFF) == 0x09 && (frameBuffer[4] & 0xFF) == 0x8D && (frameBuffer[5] & 0xFF) == 0x01 && (frameBuffer[6] & 0xFF) == 0x85 && (frameBuffer[7] & 0xFF) == 0x0D && (frameBuffer[8] & 0xFF) == 0x0A) {
                        stopAcked = true;
                    }

                    // The shift comes after the comparison and drops the oldest byte. The window
                    // is not cleared on a match.
                    for (int j = 0; j < frameBuffer.length - 1; j++) {
                        frameBuffer[j] = frameBuffer[j + 1];
                    }
                }
            }
        } else {
            return;
        }
    }

    @Override
    public boolean setBeep(boolean enable) {
        return false;
    }

    @Override
    public boolean triggerBeep(int time) {
        return false;
    }

    @Override
    public boolean blinkOfLed(int duration, int interval, int count) {
        return false;
    }

    @Override
    public boolean openLed() {
        return false;
    }

    @Override
    public boolean closeLed() {
        return false;
    }

    @Override
    public int getBattery() {
        return 0;
    }

    @Override
    public boolean setRemoteBluetoothName(String name) {
        return false;
    }

    @Override
    public String getBleHardwareVersion() {
        return null;
    }

    @Override
    public HashMap<String, String> getBluetoothVersion() {
        return null;
    }

    @Override
    public char[] getGen2() {
        // Request/response pattern shared by most command methods below: build the command, block
        // up to maxWaitMs for the reply, and report null, false or -1 when the link is missing or
        // the reply is empty; otherwise return what the parser decodes.
        byte[] data = sendAndReceive(protocolParser.getGen2SendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            byte[] gen2Data = protocolParser.parseGetGen2Data(data);
            if (gen2Data != null && gen2Data.length > 0) {
                return HexUtil.toCharArray(gen2Data, gen2Data.length);
            }
        }
        return null;
    }

    @Override
    public boolean setGen2(int Session, int invFlag, int Target, int InvOperation,
                           int isInventoryAllInv, int QValue, int maxQValue, int minQValue,
                           int retry, int ASessionSelect, int reSet, int reSetMax, int reSetMin,
                           int reSetA) {
        // Each int is narrowed to char for the builder, so only its low 16 bits reach the command;
        // for example, -1 becomes 0xFFFF.
        byte[] data = sendAndReceive(protocolParser.setGen2SendData((char) Session, (char) invFlag, (char) Target, (char) InvOperation,
                (char) isInventoryAllInv, (char) QValue, (char) maxQValue, (char) minQValue,
                (char) retry, (char) ASessionSelect, (char) reSet, (char) reSetMax, (char) reSetMin,
                (char) reSetA), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetGen2Data(data);
        }
        return false;
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        byte[] dataEPC = null;
        // Both query arguments are sent as 0. A null result from the parser is returned unchanged.
        byte[] data = sendAndReceive(protocolParser.getEPCTIDModeSendData((char) 0x00, (char) 0x00), maxWaitMs);
        if (data != null && data.length > 0) {
            dataEPC = protocolParser.parseGetEPCTIDModeData(data);
        } else {
            return null;
        }
        return dataEPC;
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] ptr, int[] len, int[] tidPtr, int[] tidLen) {
        // Leaves the four output arrays untouched and reports 0 without sending anything.
        return 0;
    }

    @Override
    public boolean setEPCAndTIDUserMode(int ptr, int len) {

        byte[] data = sendAndReceive(protocolParser.setEPCAndTIDUserModeSendData(ptr, len), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetEPCAndTIDUserModeData(data);
        }
        return false;
    }

    @Override
    public boolean setCW(int i) {
        byte[] data = sendAndReceive(protocolParser.setCWSendData((char) i), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetCWData(data);
        } else {
            return false;
        }
    }

    @Override
    public int getCW() {
        byte[] data = sendAndReceive(protocolParser.getCWSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseGetCWData(data);
        } else {
            return -1;
        }
    }

    @Override
    public boolean setFastID(boolean isOpen) {
        // true is sent as 1 and false as 0.
        byte[] data = sendAndReceive(protocolParser.setFastIdSendData(isOpen ? 1 : 0), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseFastIdData(data);
        } else {
            return false;
        }
    }

    @Override
    public boolean setEPCMode() {
        byte[] data = sendAndReceive(protocolParser.setEPCModeSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetEPCModeData(data);
        } else {
            return false;
        }
    }

    @Override
    public boolean setEPCAndTIDMode() {
        byte[] data = sendAndReceive(protocolParser.setEPCAndTIDModeSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetEPCAndTIDModeData(data);
        } else {
            return false;
        }
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int userPtr, int userLen, int reversePtr, int reverseLen, int isDonw) {
        return false;
    }

    @Override
    public boolean setPwm(int i, int i1) {
        return false;
    }

    @Override
    public int[] getPwm() {
        return null;
    }

    @Override
    public boolean setQTPara(boolean isFatigueMode) {
        return false;
    }

    @Override
    public int[] getQTPara() {
        return null;
    }

    @Override
    public int getTemperature() {
        byte[] data = sendAndReceive(protocolParser.getTemperatureSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseTemperatureData(data);
        } else {
            return -1;
        }
    }

    @Override
    public int getRFLink() {
        byte[] data = sendAndReceive(protocolParser.getRFLinkSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseGetRFLinkData(data);
        } else {
            return -1;
        }
    }

    @Override
    public boolean setRFLink(int nMode) {
        byte[] data = sendAndReceive(protocolParser.setRFLinkSendData(nMode), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetRFLinkData(data);
        } else {
            return false;
        }
    }

    @Override
    public String getVersion() {
        byte[] data = sendAndReceive(protocolParser.getVersionSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseVersionData(data);
        } else {
            return null;
        }
    }

    @Override
    public String getSTM32Version() {
        // Uses a 300 ms reply timeout, shorter than the other commands.
        byte[] data = sendAndReceive(protocolParser.getSTM32VersionSendData(), 300);
        if (data != null && data.length > 0) {
            return protocolParser.parseSTM32VersionData(data);
        } else {
            return null;
        }
    }

    @Override
    public boolean uhfJump2Boot() {
        // Same builder as uhfJump2BootSTM32 but with argument 1 instead of 0; both replies are
        // decoded by parseUHFJump2BootData.
        byte[] data = sendAndReceive(protocolParser.uhfJump2BootSendData((char) 1), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseUHFJump2BootData(data);
        }
        return false;
    }

    @Override
    public boolean uhfJump2BootSTM32() {
        byte[] data = sendAndReceive(protocolParser.uhfJump2BootSendData((char) 0), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseUHFJump2BootData(data);
        }
        return false;
    }

    @Override
    public boolean uhfStartUpdate() {
        byte[] data = sendAndReceive(protocolParser.uhfStartUpdateSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseUHFStartUpdateData(data);
        }
        return false;
    }

    @Override
    public boolean uhfStopUpdate() {
        byte[] data = sendAndReceive(protocolParser.UHFStopUpdateSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseUHFStopUpdateData(data);
        }
        return false;
    }

    @Override
    public boolean uhfUpdating(byte[] buff) {
        // Each call sends the given buffer in a single request and waits for its reply.
        byte[] data = sendAndReceive(protocolParser.uhfUpdatingSendData(buff), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseUHFUpdatingData(data);
        }
        return false;
    }

    @Override
    public boolean setProtocol(int nProtocol) {
        byte[] data = sendAndReceive(protocolParser.setProtocolSendData(nProtocol), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetProtocolData(data);
        } else {
            return false;
        }
    }

    @Override
    public int getProtocol() {
        byte[] data = sendAndReceive(protocolParser.getProtocolSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseGetProtocolData(data);
        } else {
            return -1;
        }
    }

    @Override
    public boolean setTagFocus(boolean enable) {
        // enable is sent as 1 and disable as 0.
        byte[] data = sendAndReceive(protocolParser.setTagfocusSendData((char) (enable ? 1 : 0)), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetTagfocusData(data);
        } else {
            return false;
        }
    }

    public synchronized boolean setR6WorkMode(int mode) {
        // Only modes 0 and 1 are accepted; any other value throws before a command is sent.
        if (!(mode == 0 || mode == 1)) {
            throw new IllegalArgumentException();// 抛出指定的异常
        }
        byte[] data = sendAndReceive(protocolParser.setR6WorkmodeSendData((char) mode), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetR6WorkModeData(data);
        } else {
            return false;
        }
    }

    /**
     * Location tracking returns false at once for both start and stop; nothing is sent and the
     * callback is never used.
     */
    @Override
    public synchronized boolean startLocation(Context context, String epc, int bank, int ptr, IUHFLocationCallback callback) {
        return false;
    }

    @Override
    public synchronized boolean stopLocation() {
        return false;
    }

    @Override
    public void connect(String address) {

    }

    @Override
    public void connect(String address, ConnectionStatusCallback<Object> call) {

    }

    @Override
    public void getStatus(ConnectionStatus connectionStatus, Object device) {
        Logger.debug(logTag, "getStatus  status=" + connectionStatus);

        // A dropped link ends any running inventory through the same cleanup that stopInventory
        // finishes with, but no stop command is sent.
        if (connectionStatus == ConnectionStatus.DISCONNECTED) {
            resetInventoryState();
        }

    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return null;
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback) {

    }

    @Override
    public void disconnect() {

    }

    public byte[] sendAndReceive(byte[] data, int timeout) {
        // Blocks inside the link for up to timeout ms; callers treat null and an empty array alike
        // as failure.
        if (bluetoothLink != null) {
            return bluetoothLink.sendAndReceive(data, timeout);
        }
        return null;
    }

    @Override
    public boolean sendData(byte[] data) {
        // Send used by the inventory code, which does not wait for a reply.
        if (bluetoothLink != null) {
            return bluetoothLink.send(data);
        }
        return false;
    }

    @Override
    public String readData(String accessPassword, int memBank, int startAddr, int wordCount) {
        // Unfiltered form: filter bank 0, pointer 0, count 0 and filter data "00". The short forms
        // of writeData, killTag, lockMem and uhfGBTagLock pass the same values.
        return readData(accessPassword, 0, 0, 0, "00", memBank, startAddr, wordCount);
    }

    @Override
    public String readData(String accessPassword, int filterBank, int filterPtr, int filterCnt, String filterData,
                           int memBank, int startAddr, int wordCount) {
        byte[] data = sendAndReceive(protocolParser.getReadSendData(accessPassword, filterBank, filterPtr, filterCnt, filterData, memBank, startAddr, wordCount), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseReadData(data);
        }
        return null;
    }

    @Override
    public boolean writeData(String accessPassword, int strMem, int strAddr, int strLen, String data) {
        return writeData(accessPassword, 0, 0, 0, "00", strMem, strAddr, strLen, data);
    }

    @Override
    public boolean writeData(String accessPassword, int filterBank, int filterPtr, int filterCnt, String filterData,
                             int strMem, int strAddr, int strLen, String data) {
        byte[] data2 = sendAndReceive(protocolParser.getWriteSendData(accessPassword, filterBank, filterPtr, filterCnt, filterData, strMem, strAddr, strLen, data), maxWaitMs);
        if (data2 != null && data2.length > 0) {
            return protocolParser.parseWriteData(data2);
        }
        return false;
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, int strMem, int strAddr, int strLen, String data, String strEPC) {
        return false;
    }

    @Override
    public boolean writeDataToEpc(String strEPC, String data) {
        return false;
    }

    @Override
    public boolean killTag(String password) {
        return killTag(password, 0, 0, 0, "00");
    }

    @Override
    public boolean killTag(String password, int filterBank, int filterPtr, int filterCnt, String filterData) {
        byte[] data = sendAndReceive(protocolParser.getKillSendData(password, filterBank, filterPtr, filterCnt, filterData), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseKillData(data);
        }
        return false;
    }

    @Override
    public boolean lockMem(String accessPassword, String lockCode) {
        return lockMem(accessPassword, 0, 0, 0, "00", lockCode);
    }

    @Override
    public boolean lockMem(String accessPassword, int filterBank, int filterPtr, int filterCnt, String filterData, String lockCode) {
        byte[] data = sendAndReceive(protocolParser.getLockSendData(accessPassword, filterBank, filterPtr, filterCnt, filterData, lockCode), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseLockData(data);
        }
        return false;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> menBankList, int protectType) {
        // Delegates to the parser without calling sendAndReceive.
        return protocolParser.generateLockCode(menBankList, protectType);
    }

    @Override
    public boolean eraseData(String accessPassword, int memBank, int startAddr, int wordCount) {
        // Unlike the other short forms, this one passes filter bank 1 with the unfiltered pointer,
        // count and data.
        return eraseData(accessPassword, 1, 0, 0, "00", memBank, startAddr, wordCount);
    }

    @Override
    public boolean eraseData(String accessPassword, int filterBank, int filterPtr, int filterCnt,
                             String filterData, int strMem, int strAddr, int strLen) {
        // Filter bank, memory bank and word count are narrowed to char, while the filter pointer,
        // filter count and start address stay int.
        byte[] data = sendAndReceive(protocolParser.blockEraseDataSendData(accessPassword, (char) filterBank, filterPtr, filterCnt, filterData, (char) strMem, strAddr, (char) strLen), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseBlockEraseDataData(data);
        }
        return false;
    }

    @Override
    public boolean blockWriteData(String accessPassword, int filterBank, int filterPtr, int filterCnt, String filterData,
                                  int strMem, int strAddr, int strLen, String strData) {
        byte[] data = sendAndReceive(protocolParser.blockWriteDataSendData(accessPassword, (char) filterBank, filterPtr, filterCnt, filterData, (char) strMem, strAddr, (char) strLen, strData), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseBlockWriteData(data);
        }
        return false;
    }

    @Override
    public boolean uhfBlockPermalock(String s, int i, int i1, int i2, String s1, int i3, int i4, int i5, int i6, byte[] bytes) {
        return false;
    }

    @Override
    public boolean uhfGBTagLock(String accessPassword, int filterBank, int filterPtr, int filterCnt, String filterData,
                                int memory, int config, int action) {
        byte[] data = sendAndReceive(protocolParser.GBTagLockSendData(accessPassword, (char) filterBank, filterPtr, filterCnt, filterData, (char) memory, (char) config, (char) action), maxWaitMs);
        if (data != null && data.length > 0) {
            // The GB lock reply is decoded by the same parseLockData that lockMem uses.
            return protocolParser.parseLockData(data);
        }
        return false;
    }

    @Override
    public boolean uhfGBTagLock(String accessPassword, int memory, int config, int action) {
        return uhfGBTagLock(accessPassword, 0, 0, 0, "00", memory, config, action);
    }

    @Override
    public boolean setFilter(int nFilterEnable, int nFilterMode, int nTargetw, String strBitData) {
        // nFilterEnable is narrowed to char; the mode and target are passed as int.
        byte[] data = sendAndReceive(protocolParser.setFilterSendData((char) nFilterEnable, nFilterMode, nTargetw, strBitData), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetFilterData(data);
        }
        return false;
    }

    @Override
    public boolean setFrequencyMode(int nMode) {
        byte[] data = sendAndReceive(protocolParser.setFrequencyModeSendData(nMode), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetFrequencyModeData(data);
        }
        return false;
    }

    @Override
    public int getFrequencyMode() {
        byte[] data = sendAndReceive(protocolParser.getFrequencyModeSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseGetFrequencyModeData(data);
        } else {
            return -1;
        }
    }

    @Override
    public boolean setFreHop(float hopTableFreq) {
        //将频率值转换成整型，方便上传数据
        int originTableFreq = (int) (hopTableFreq * 1000);
        // Example: 915.25 is sent as 915250. The cast truncates toward zero, so any part below
        // 0.001 is dropped.
        byte[] data = sendAndReceive(protocolParser.setJumpFrequencySendData(originTableFreq), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetJumpFrequencyData(data);
        } else {
            return false;
        }
    }

    @Override
    public boolean setPower(int nPower) {
        byte[] data = sendAndReceive(protocolParser.setPowerSendData(nPower), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseSetPowerData(data);
        } else {
            return false;
        }
    }

    @Override
    public int getPower() {
        byte[] data = sendAndReceive(protocolParser.getPowerSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseGetPowerData(data);
        } else {
            return -1;
        }
    }

    @Override
    public boolean setReaderAwaitSleepTime(int time) {
        // Accepts 0 through 254. Negative values and values of 255 or more throw
        // IllegalArgumentException instead of returning false.
        if (!(time < 0 || time >= 255)) {
            byte[] data = sendAndReceive(protocolParser.setReaderAwaitSleepTimeSendData((char) time), maxWaitMs);
            if (data != null && data.length > 0) {
                return protocolParser.parseSetReaderAwaitSleepTimeData(data);
            } else {
                return false;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public int getReaderAwaitSleepTime() {
        byte[] data = sendAndReceive(protocolParser.getReaderAwaitSleepTimeSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseGetReaderAwaitSleepTimeData(data);
        } else {
            return -1;
        }
    }

    @Override
    public String scanBarcode() {
        return null;
    }

    @Override
    public byte[] scanBarcodeToBytes() {
        // Returns an empty array rather than null, unlike scanBarcode.
        return new byte[0];
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {

    }

    @Override
    public void setOnDataChangeListener(BluetoothReader.OnDataChangeListener listener) {

    }

    @Override
    public boolean startInventoryTag() {
        Logger.debug(logTag, "startInventoryTag being");

        // The start command is sent without waiting for a reply, and its send result is not
        // checked; the method returns true in every case.
        byte[] command = protocolParser.getStartInventoryTagSendData();
        sendData(command);

        try {
            // The 100 ms pause comes before startInventory sets up the threads and the receive
            // listener.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startInventory();
        return true;
    }

    @Override
    public void setKeyEventCallback(KeyEventCallback callback) {

    }

    @Override
    public boolean deleteAllTagToFlash() {
        byte[] data = sendAndReceive(protocolParser.btDeleteAllTagToFlashSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseBtDeleteAllTagToFlashData(data);
        } else {
            return false;
        }
    }

    @Override
    public int getNewTagTotalFromFlash() {
        byte[] data = sendAndReceive(protocolParser.btGetNewTagNumFromFlashSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseBtGetNewTagNumFromFlashData(data);
        } else {
            return -1;
        }
    }

    @Override
    public int getAllTagTotalFromFlash() {
        byte[] data = sendAndReceive(protocolParser.btGetAllTagNumFromFlashSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseBtGetAllTagNumFromFlashData(data);
        } else {
            return -1;
        }
    }

    @Override
    public List<UHFTAGInfo> getTagDataFromFlash() {
        byte[] data = sendAndReceive(protocolParser.btGetTagDataFromFlashSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            byte[] dataEpc = protocolParser.parseBtGetTagDataFromFlashData(data);
            if (dataEpc != null && dataEpc.length > 0) {
                List<UHFTAGInfo> list = new ArrayList<UHFTAGInfo>();
                // Layout of the parsed reply: the first byte is the tag count, then each tag has
                // one length byte followed by that many EPC bytes. Example: 02 02 AA BB 01 CC
                // gives two tags, with EPC bytes AA BB and CC.
                int total = dataEpc[0] & 0xFF;
                int index = 1;
                for (int i = 0; i < total; i++) {
                    // If the count is larger than the data present, the loop stops early and
                    // returns the tags read so far.
                    if (index >= dataEpc.length) {
                        break;
                    }
                    int length = dataEpc[index++] & 0xFF;
                    // A length that runs past the end stops the list before any partial EPC is
                    // copied.
                    if (length > dataEpc.length - index) {
                        break;
                    }
                    UHFTAGInfo info = new UHFTAGInfo();
                    byte[] epcBytes = Arrays.copyOfRange(dataEpc, index, index + length);
                    index += length;
                    info.setEPC(HexUtil.toHexString(epcBytes, epcBytes.length));
                    list.add(info);
                }
                // A count byte of 0 gives an empty list; null means there was no reply or no
                // parsed data.
                return list;
            }
        }
        return null;
    }

    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList() {
        try {
            // Waits at most 1 ms, so an empty queue and an interrupt both return null quickly.
            // Each result is one whole parsed batch.
            return tagQueue.poll(1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        return null;
    }

    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList_EpcTidUser() {
        try {
            // Reads the same queue as readTagFromBufferList, so the two methods compete for the
            // same batches.
            return tagQueue.poll(1, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        return null;
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        // Hands out the held batch front first; remove(0) consumes the list object that was taken
        // from the queue.
        if (bufferedTags != null && bufferedTags.size() > 0) {
            UHFTAGInfo info = bufferedTags.get(0);
            bufferedTags.remove(0);
            return info;
        }

        // When the batch is used up, the next one replaces it; a null from the queue leaves
        // bufferedTags null.
        bufferedTags = readTagFromBufferList();
        if (bufferedTags != null && bufferedTags.size() > 0) {
            UHFTAGInfo info = bufferedTags.get(0);

            bufferedTags.remove(0);
            return info;
        }
        return null;
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        byte[] data = sendAndReceive(protocolParser.getInventorySingleTagSendData(), maxWaitMs);
        if (data != null && data.length > 0) {
            return protocolParser.parseInventorySingleTagData(data);
        } else {
            return null;
        }
    }

    @Override
    public synchronized boolean stopInventory() {
        // Stopping when no inventory is running counts as success.
        if (!this.inventoryRunning) {
            Logger.error(this.logTag, "stopInventory() isRuning=false");
            return true;
        }

        Logger.debug(this.logTag, "stopInventory");

        // Cleared before sending, so only a response that arrives after this point ends the wait;
        // parseFrames sets it from the listener that startInventory registered.
        stopAcked = false;

        byte[] stopCommand = protocolParser.getStopInventorySendData();
        // With the send at i equal to 0 in the loop, two stop commands go out back to back; more
        // follow at i values of 25, 50 and 75, five in all if no response comes. The loop polls
        // every 20 ms, for about 2 s at most.
        sendData(stopCommand);
        int resendCount = 1;
        for (int i = 0; i < 100; i++) {
            // 未收到停止响应时每25次循环重发一次停止命令
            if (stopAcked) {
                break;
            }

            if (i % 25 == 0) {
                Logger.debug(this.logTag, "发送停止命令!==========>" + resendCount);
                sendData(stopCommand);
                resendCount++;
            }
            SystemClock.sleep(20);
        }

        // After the response or the 2 s limit, another 300 ms passes before the threads are told
        // to stop. The method returns true even when no response was seen.
        SystemClock.sleep(300);
        Logger.debug(this.logTag, "stopInventory 准备停止线程!");

        resetInventoryState();
        return true;
    }

    public void resetInventoryState() {
        // Clearing the flag is what ends both thread loops. The threads are not joined, so they
        // may still be finishing their current pass after this returns.
        this.inventoryRunning = false;
        // Nulling parseThread lets the next startInventory build fresh threads and a new byte
        // queue. Nulling rawByteQueue makes the receive listener stop queuing bytes and makes
        // ParseThread exit at its next pass.
        if (parseThread != null || sendThread != null) {
            sendThread = null;
            parseThread = null;

            rawByteQueue = null;
        }
    }

    @Override
    public boolean isWorking() {
        return this.inventoryRunning;
    }

    public void startInventory() {
        // Threads are created only when none exist; a second call while running only registers the
        // listener again.
        if (parseThread == null) {
            bufferedTags = null;
            Logger.debug(logTag, "startInventoryThread");
            // Drops any pending resend requests left from an earlier session.
            Arrays.fill(missingSeqs, 0);

            // Holds up to 10240 unparsed bytes for this session.
            rawByteQueue = new LinkedBlockingQueue<>(10240);
            tagQueue.clear();

            // The flag is raised before the threads start, so their first loop test passes.
            inventoryRunning = true;
            receivedByteCount = 0;
            parseThread = new ParseThread();
            parseThread.start();
            sendThread = new SendThread();
            sendThread.start();
        }

        // Registered on every call. parseFrames runs on each packet before any queuing, so the
        // stop response is still seen after rawByteQueue has been set to null.
        bluetoothLink.setOnBleDataChangeListener(new IBluetoothData.OnBleDataChangeListener() {
            @Override
            public void receive(byte[] data) {
                if (data != null) {
                    parseFrames(data);
                    receivedByteCount += data.length;
                    // The queue is read once into a local, so a reset during the loop cannot
                    // switch queues partway through a packet.
                    LinkedBlockingQueue<Byte> queue = rawByteQueue;
                    if (queue != null) {
                        for (int i = 0; i < data.length; i++) {
                            // offer on a LinkedBlockingQueue drops the byte once 10240 bytes are
                            // waiting unparsed.
                            queue.offer(data[i]);
                        }
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(logTag, "queueReceive.size=" + queue.size());
                        }
                    }
                }

            }
        });
    }

    /**
     * Rebuilds tag frames from rawByteQueue one byte per pass with a two-state machine: state 0
     * hunts for a header and state 1 waits for a terminator. It then parses each frame into tags
     * and tracks the request sequence numbers to find gaps.
     */
    public class ParseThread extends Thread {
        public final int maxBatchSize = 10;
        /**
         * Bytes of the frame being assembled; index 0 is the candidate header.
         */
        public List<Byte> list = new ArrayList<>();
        /**
         * Sequence number of the newest in-order tag seen; 0 means none yet in this thread.
         */
        public int lastSeq = 0;
        /**
         * Next slot to write in missingSeqs; it wraps at 100 and overwrites the oldest entries.
         */
        public int missingWriteIndex = 0;
        public StringBuilder sb = new StringBuilder();

        @Override
        public void run() {
            list.clear();
            // These counters belong to this thread, so they restart with each inventory session.
            int state = 0;
            int invalidCount = 0;
            int validCount = 0;
            while (inventoryRunning) {
                try {
                    // A null queue means resetInventoryState has run, so the loop ends even before
                    // the flag is seen as false.
                    LinkedBlockingQueue<Byte> queue = rawByteQueue;
                    if (queue == null) {
                        break;
                    }
                    // The 10 ms poll timeout keeps the loop rechecking inventoryRunning when no
                    // data arrives.
                    Byte data = queue.poll(10, TimeUnit.MILLISECONDS);
                    if (data != null) {
                        list.add(data);
                    }
                    // 状态机解析，解析到标签就丢到队列
                    // A5 5A L[1] L[0] E1 ........ \r \n

                    if (list.size() > 5) {
                        // The header is checked only once at least six bytes are held, because
                        // byte 4 is read.
                        if (state == 0) {
                            if (((list.get(0) & 0xFF) == 0xA5) && (list.get(1) & 0xFF) == 0x5A) {
                                // A valid header with a different frame type discards everything
                                // held. A wrong header drops only the first byte, so the search
                                // slides forward one byte per pass.
                                if ((list.get(4) & 0xFF) == 0xE1) {
                                    state = 1;
                                } else {
                                    list.clear();
                                }
                            } else {
                                list.remove(0);
                            }
                        } else {
                            // In state 1, a frame counts as complete only when its last two bytes
                            // are 0D 0A and the held length reaches the declared size.
                            if (list.get(list.size() - 2) == 0x0D && list.get(list.size() - 1) == 0x0A) {
                                // The declared length is big-endian in bytes 2 and 3; for example,
                                // 00 1E means 30. If 0D 0A appears early inside the payload, the
                                // size is still too short, so collection continues.
                                int count = ((list.get(2) & 0xFF) << 8) | (list.get(3) & 0xFF);
                                if (list.size() >= count) {
                                    List<UHFTAGInfo> tags = null;
                                    // The mainboard version is queried for every frame to choose
                                    // between the EPC-TID-USER layout and the plain EPC layout.
                                    if (supportsEpcTid()) {
                                        tags = UhfBleProtocol.getInstance().parseReadTagDataEPC_TID_USER(listToBytes(list, list.size()));
                                    } else {
                                        tags = UhfBleProtocol.getInstance().parseReadTagData_EPC(listToBytes(list, list.size()));
                                    }

                                    if (tags != null && tags.size() > 0) {
                                        // A batch is queued only when its first tag has an EPC; if
                                        // tagQueue is full, the offer drops the batch.
                                        if (!TextUtils.isEmpty(tags.get(0).getEPC())) {
                                            tagQueue.offer(tags);
                                        }
                                        validCount += list.size();

                                        if (Logger.isDebugEnabled()) {
                                            sb = new StringBuilder();
                                            sb.append("接收的数据长度:" + receivedByteCount);
                                            sb.append("解析总长度:" + (validCount + invalidCount));
                                            sb.append(", 有效长度:" + validCount);
                                            sb.append(", 无效的长度:" + invalidCount);
                                            sb.append(",  解析数据成功,接收到的原始数据:");
                                            sb.append(HexUtil.toHexString(listToBytes(list, list.size()), list.size()));
                                            sb.append("   ===>");
                                            sb.append("标签数量:" + tags.size());
                                            sb.append(", 标签信息:");
                                        }

                                        for (int i = 0; i < tags.size(); i++) {
                                            UHFTAGInfo tagInfo = tags.get(i);
                                            int index = tagInfo.getIndex();
                                            // This only logs the jump; gaps are recorded further
                                            // down.
                                            if (index - lastSeq > 1) {
                                                Log.i(logTag, "receive seq:" + index + ",last seq:" + lastSeq);
                                            }
                                            if (lastSeq != 0) {
                                                // Sequence numbers run from 1 to 10000, so a smaller
                                                // index means the count has wrapped. Example:
                                                // lastSeq 9998 and index 3 give 3 + 10000 - 9998 =
                                                // 5. An index equal to lastSeq gives 10000, which is
                                                // handled as a repeat.
                                                int interval = index > lastSeq ? (index - lastSeq) : (index + 10000 - lastSeq);
                                                // Only forward gaps of 1 to 49 record the numbers
                                                // between as missing. A forward jump of 50 or more
                                                // (under half the wrap) only advances lastSeq. A
                                                // larger interval is an older, re-sent packet and
                                                // leaves lastSeq unchanged.
                                                if (interval > 0 && interval < 50) {
                                                    // 记录中间丢失的包序号，由发送线程补发
                                                    for (int m = 1; m < interval; m++) {
                                                        Logger.debug(logTag, "补发*****************add package:" + (lastSeq + m));
                                                        // Example: lastSeq 40 and index 43 give interval 3,
                                                        // which records 41 and 42.
                                                        missingSeqs[missingWriteIndex++] = (lastSeq + m) % 10000;
                                                        if (missingWriteIndex >= missingSeqs.length) {
                                                            missingWriteIndex = 0;
                                                        }
                                                    }
                                                    lastSeq = index;
                                                } else {
                                                    // 收到的是补发的包，从待补发列表中移除
                                                    for (int m = 0; m < missingSeqs.length; m++) {
                                                        // Every slot holding this number is cleared, which
                                                        // also stops SendThread from requesting it again.
                                                        if (index == missingSeqs[m]) {
                                                            missingSeqs[m] = 0;
                                                        }
                                                    }
                                                    // Example: with lastSeq 100, index 170 (interval 70)
                                                    // moves lastSeq to 170 without recording 101 to 169,
                                                    // while index 90 (interval 9990) leaves lastSeq at
                                                    // 100.
                                                    if (interval < 5000) {
                                                        lastSeq = index;
                                                    }
                                                }
                                            } else {
                                                // The first tag of a session sets the baseline
                                                // without recording any gap.
                                                lastSeq = index;
                                            }
                                            if (Logger.isDebugEnabled()) {
                                                sb.append(" 索引:");
                                                sb.append(tagInfo.getIndex());
                                                sb.append(" epc:");
                                                sb.append(tagInfo.getEPC());
                                                sb.append(", ");
                                            }
                                        }

                                        if (Logger.isDebugEnabled()) {
                                            Logger.debug(logTag, sb.toString());
                                        }
                                    } else {
                                        // Frames that parse to no tags count as invalid; their hex
                                        // is logged unless it equals the fixed frame text below.
                                        invalidCount += list.size();

                                        String str = HexUtil.toHexString(listToBytes(list, list.size()), list.size());
                                        if (!"A55A000AE10000EB0D0A".equals(str)) {
                                            Logger.debug(logTag, "解析错误，接收到的原始数据：" + str);
                                        }
                                    }
                                    // Whether or not it parsed, a complete frame is dropped and
                                    // the search restarts in state 0.
                                    state = 0;
                                    list.clear();
                                }
                            } else if (list.size() > 10 * 1024) {
                                invalidCount += list.size();
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(logTag, "接收到的原始数据 ParseTagRunnable  list.size()>1024  clear()");
                                }
                                list.clear();
                                state = 0;
                            }
                        }
                    }

                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps running until the flag drops or
                    // the queue is set to null.
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(logTag, "ParseTagRunnable  InterruptedException =" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * 把List<Byte>转换为字节数组值
     *
     * @param data   需要转换的数据
     * @param length 转换的 数据长度
     */
    public final byte[] listToBytes(List<Byte> data, int length) {
        // Returns null when the list holds fewer than length bytes; otherwise copies the first
        // length bytes, unboxing each one.
        if (data == null || data.size() < length) {
            return null;
        } else {
            byte[] bytes_value = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes_value[i] = (byte) data.get(i);
            }
            return bytes_value;
        }
    }

    /**
     * 根据主板版本判断是否支持EPC+TID+USER返回模式
     *
     * @return true:支持, false:不支持
     */
    public final boolean supportsEpcTid() {
        if (bluetoothLink != null) {
            int[] version = bluetoothLink.getMainboardVersion();
            // The two parts are compared separately: {2, 20} and {2, 25} pass, while {2, 19} and
            // {3, 5} do not. The array must have at least two entries.
            if (version != null && version[0] >= 2 && version[1] >= 20) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paces numbered inventory requests to the reader and, at most once per 80 ms, re-requests one
     * sequence number that ParseThread listed as missing.
     */
    public class SendThread extends Thread {

        @Override
        public void run() {
            // Start of the current resend period; the first resend can happen once 80 ms have
            // passed.
            long resendTimestamp = SystemClock.uptimeMillis();
            // Initial wait of 60 sleeps, which is 300 ms at the default interval; it ends early if
            // the inventory stops.
            for (int i = 0; i < 60; i++) {
                SystemClock.sleep(pollIntervalMs);
                if (!inventoryRunning) {
                    break;
                }
            }

            // Incremented before use, so the first request carries 1.
            int inventorySeq = 0;
            while (inventoryRunning) {
                try {
                    // About 25 ms between requests at the default interval. The break only leaves
                    // this wait; the while test then ends the loop.
                    for (int i = 0; i < 5; i++) {
                        Thread.sleep(pollIntervalMs);
                        if (!inventoryRunning) {
                            break;
                        }
                    }

                    long sleeped = SystemClock.uptimeMillis() - resendTimestamp;

                    // 每隔80毫秒补发一个丢失的包序号
                    if (sleeped > 80) {
                        resendTimestamp = SystemClock.uptimeMillis(); //初始化时间
                        // Only the first non-zero slot is sent, and then the scan stops. The slot
                        // is not cleared here but by ParseThread once that sequence arrives, so an
                        // unanswered number is requested again every 80 ms.
                        for (int index = 0; index < missingSeqs.length; index++) {
                            if (missingSeqs[index] != 0) {
                                Logger.debug(logTag, "补发 sendThread  index =" + missingSeqs[index]);
                                byte[] b = UhfBleProtocol.getInstance().buildBleCommand(missingSeqs[index]);
                                sendData(b);

                                // A resend adds about another 25 ms before the regular request
                                // goes out.
                                for (int i = 0; i < 5; i++) {
                                    Thread.sleep(pollIntervalMs);
                                    if (!inventoryRunning) {
                                        break;
                                    }
                                }

                                break;
                            }

                            // Checked at each empty slot scanned, so a stop during the scan ends
                            // the thread here.
                            if (!inventoryRunning) {
                                Logger.debug(logTag, "跳出发送线程222");
                                return;
                            }

                        }
                    }

                    // After 10000 the counter returns to 1, and the <= 0 test also catches int
                    // overflow. Example: 10000 increments to 10001, which exceeds sequenceLimit
                    // and becomes 1.
                    if ((++inventorySeq) <= 0 || inventorySeq > sequenceLimit) {
                        inventorySeq = 1;
                    }
                    // Regular requests and resends use the same builder; only the sequence number
                    // differs.
                    byte[] dataCommand = UhfBleProtocol.getInstance().buildBleCommand(inventorySeq);

                    sendData(dataCommand);
                } catch (InterruptedException e) {
                    if (Logger.isDebugEnabled()) {
                        Logger.error(logTag, "sendThread  InterruptedException =" + e.toString());
                    }
                }

            }

            Logger.debug(logTag, "跳出发送线程111");
        }
    }
}
