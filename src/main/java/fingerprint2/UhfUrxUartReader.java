/*
 * Drives a UHF RFID reader over a USB serial link. Each operation asks the TagParser2 codec for a
 * command frame, sends it through the UhfUsbDevice with sendCommand, and hands the reply back to
 * the codec to parse. Most methods map a null or empty reply to false, null or -1 before parsing.
 * Connection state flows one way: link status events reach notifyStatus through StatusForwarder,
 * which informs the registered callback first and then records the status. init connects the link
 * to a device and sets errorCode; startInventoryTag and stopInventory bracket continuous
 * inventory, and readTagFromBuffer polls the link for tags.
 */
package fingerprint2;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.rscja.deviceapi.UhfBase;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFUrxUsbToUart;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;

import debugging.Logger;
import device.usb.UhfUsbDevice;
import device.usb.UsbPort;
import logging.LogFormatter;
import fingerprint.PairAppender;
import fingerprint.ValueAppender;
import util2.HexUtil;
import strings.HexStringJoiner;

import java.util.ArrayList;
import java.util.List;

/**
 * UHF reader accessed through a USB-to-UART bridge.
 */
public class UhfUrxUartReader extends UhfBase implements IRFIDWithUHFUrxUsbToUart {
    /**
     * Builds outgoing command frames and parses replies. Several methods call
     * TagParser2.getInstance() directly instead of this field, so both routes are in use.
     */
    public TagParser2 codec;
    /**
     * The last status passed to notifyStatus; starts as DISCONNECTED and is what getConnectStatus
     * reports.
     */
    public ConnectionStatus connectionStatus;
    /**
     * Optional listener that receives each status change before connectionStatus is updated; null
     * means status changes are only recorded.
     */
    public ConnectionStatusCallback<Object> connectionCallback;
    public Context context;
    /**
     * Transport that sends frames, tracks inventory state and buffers tags; every command in this
     * class goes through it.
     */
    public UhfUsbDevice link;

    /**
     * Read once in the constructor, so enabling the Logger later does not turn on the debug output
     * of an existing instance.
     */
    public boolean debugEnabled;
    /**
     * Holds the result of link.connectDevice from the last init call; 0 means the device opened,
     * and it stays -1 until init reaches connectDevice.
     */
    public int errorCode;
    public String logTag;

    public UhfUrxUartReader() {
        // Fields are assigned in order; codec and link end up non-null because they are assigned
        // again after the null defaults.
        debugEnabled = Logger.isEnabled();
        codec = null;
        connectionStatus = ConnectionStatus.DISCONNECTED;
        connectionCallback = null;
        context = null;
        link = null;
        errorCode = -1;
        logTag = "RFIDWithUHFUrxUart";
        codec = TagParser2.getInstance();
        link = new UhfUsbDevice(new UsbPort());
        // Routes the link's own status events through notifyStatus, so the user callback and
        // connectionStatus see the same sequence as the events this class raises itself.
        link.statusCallback = new StatusForwarder();
    }

    /**
     * volatile lets getInstance publish the fully constructed object to other threads without
     * taking the lock on every call.
     */
    public static volatile UhfUrxUartReader instance;

    /**
     * Double-checked locking: the outer check skips synchronization once the instance exists, and
     * the inner check stops two threads that both saw null from each building a reader.
     */
    public static UhfUrxUartReader getInstance() {
        if (instance == null) {
            synchronized (UhfUrxUartReader.class) {
                if (instance == null) {
                    instance = new UhfUrxUartReader();
                }
            }
        }
        return instance;
    }

    /**
     * Static bridge that lets StatusForwarder reach notifyStatus on its enclosing reader.
     */
    public static void forwardStatus(UhfUrxUartReader reader, ConnectionStatus status, Object param) {
        reader.notifyStatus(status, param);
    }

    /**
     * Non-static inner class, so each forwarder is bound to the reader that created it through
     * UhfUrxUartReader.this.
     */
    public class StatusForwarder implements ConnectionStatusCallback {
        @Override
        public void getStatus(ConnectionStatus connectionStatus, Object o) {
            forwardStatus(UhfUrxUartReader.this, connectionStatus, o);
        }
    }

    /**
     * The callback runs before connectionStatus is assigned, so a callback that calls
     * getConnectStatus still sees the previous status.
     */
    public final void notifyStatus(ConnectionStatus conn, Object param) {
        if (connectionCallback != null)
            connectionCallback.getStatus(conn, param);
        connectionStatus = conn;
    }

    /**
     * bank, maskBank and maskLen are narrowed to char, which keeps only their low 16 bits, while
     * ptr, cnt and maskAddr pass through as int.
     */
    @Override
    public boolean blockWriteData(String accessPassword, int bank, int ptr, int cnt, String data, int maskBank, int maskAddr, int maskLen, String maskData) {
        byte[] txFrame = codec.blockWriteDataSendData(accessPassword, (char) bank, ptr, cnt, data, (char) maskBank, maskAddr, (char) maskLen, maskData);
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        return codec.parseBlockWriteData(rxFrame);
    }

    /**
     * Returns false when no reply arrives; otherwise the result is whatever parseBeepData reads
     * from the set-beep reply.
     */
    @Override
    public boolean disableBeep() {
        byte[] txFrame = codec.getBeepSendData(false);
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        return codec.parseBeepData(rxFrame);
    }

    @Override
    public boolean enableBeep() {
        byte[] txFrame = codec.getBeepSendData(true);
        byte[] rxFrame = link.sendCommand(txFrame);
        // Returns true only when a reply arrives and it parses as a successful set-beep reply.
        return rxFrame != null && rxFrame.length != 0 && codec.parseBeepData(rxFrame);
    }

    @Override
    public boolean eraseData(String accessPassword, int bank, int ptr, int cnt, String data, int maskBank, int maskAddr, int maskLen) {
        // Same shape as blockWriteData: bank, maskBank and maskLen are narrowed to char before the
        // erase frame is built.
        byte[] txFrame = codec.blockEraseDataSendData(accessPassword, (char) bank, ptr, cnt, data, (char) maskBank, maskAddr, (char) maskLen);
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        return codec.parseBlockEraseDataData(rxFrame);
    }

    /**
     * Returns true in every case, whether or not an inventory was running.
     */
    @Override
    public boolean free() {
        // Stops a running inventory first so the reader is idle before DISCONNECTED is reported.
        if (isWorking())
            stopInventory();
        UsbDevice device = link.getDevice();
        // The device from the link is passed as the status parameter, so the callback can tell
        // which device went away.
        notifyStatus(ConnectionStatus.DISCONNECTED, device);
        return true;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> postions, int area) {
        // Null, empty positions or a negative area give null rather than an exception.
        if (postions == null || postions.size() == 0 || area < 0)
            return null;
        // Only the areas 16, 32, 48 and 64 reach the codec; any other non-negative area, 0 for
        // example, throws IllegalArgumentException.
        switch (area) {
            default:
                throw new IllegalArgumentException("lockMode error");
            case 16: // '\020'
            case 32: // ' '
            case 48: // '0'
            case 64: // '@'
                return TagParser2.getInstance().generateLockCode(postions, area);
        }
    }

    /**
     * Returns null when no reply arrives or the parsed bitmap has fewer than two bytes; otherwise
     * the list always holds sixteen entries in the order ANT1 to ANT16.
     */
    @Override
    public List<AntennaState> getANT() {
        ArrayList<AntennaState> antennaStates = null;
        byte[] request = codec.getAntSendData();
        byte[] response = link.sendCommand(request);
        if (response != null && response.length != 0) {
            byte[] bitmap = codec.parseGetAntData(response);
            if (bitmap != null && bitmap.length >= 2) {
                antennaStates = new ArrayList<AntennaState>();
                // bitmap[1] holds ANT1 to ANT8 from bit 0 upward and bitmap[0] holds ANT9 to
                // ANT16, so bitmap {0x00, 0x85} enables ANT1, ANT3 and ANT8 and nothing else.
                antennaStates.add(new AntennaState(AntennaEnum.ANT1, (bitmap[1] & 0x01) == 1));
                antennaStates.add(new AntennaState(AntennaEnum.ANT2, (bitmap[1] & 0x02) == 2));
                antennaStates.add(new AntennaState(AntennaEnum.ANT3, (bitmap[1] & 0x04) == 4));
                antennaStates.add(new AntennaState(AntennaEnum.ANT4, (bitmap[1] & 0x08) == 8));
                antennaStates.add(new AntennaState(AntennaEnum.ANT5, (bitmap[1] & 0x10) == 16));
                antennaStates.add(new AntennaState(AntennaEnum.ANT6, (bitmap[1] & 0x20) == 32));
                antennaStates.add(new AntennaState(AntennaEnum.ANT7, (bitmap[1] & 0x40) == 64));
                // The masked value is the int 128 when bit 7 is set, and casting it to byte gives
                // -128, which is what the comparison tests for; ANT16 uses the same trick.
                antennaStates.add(new AntennaState(AntennaEnum.ANT8, (byte) (bitmap[1] & 0x80) == -128));
                antennaStates.add(new AntennaState(AntennaEnum.ANT9, (bitmap[0] & 0x01) == 1));
                antennaStates.add(new AntennaState(AntennaEnum.ANT10, (bitmap[0] & 0x02) == 2));
                antennaStates.add(new AntennaState(AntennaEnum.ANT11, (bitmap[0] & 0x04) == 4));
                antennaStates.add(new AntennaState(AntennaEnum.ANT12, (bitmap[0] & 0x08) == 8));
                antennaStates.add(new AntennaState(AntennaEnum.ANT13, (bitmap[0] & 0x10) == 16));
                antennaStates.add(new AntennaState(AntennaEnum.ANT14, (bitmap[0] & 0x20) == 32));
                antennaStates.add(new AntennaState(AntennaEnum.ANT15, (bitmap[0] & 0x40) == 64));
                antennaStates.add(new AntennaState(AntennaEnum.ANT16, (byte) (bitmap[0] & 0x80) == -128));
            }
        }
        return antennaStates;
    }

    @Override
    public int getAntennaWorkTime(AntennaEnum ant) {
        // The antenna enum's value is narrowed to a byte for the frame; the reply is parsed into a
        // work time, or -1 when nothing comes back.
        byte[] txFrame = TagParser2.getInstance().getAntWorkTimeSendData((byte) ant.getValue());
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return -1;
        int workTime = TagParser2.getInstance().parseGetAntWorkTimeReceiveData(rxFrame);
        if (debugEnabled)
            LogFormatter.format("getAntWorkTime() result :", workTime, logTag);
        return workTime;
    }

    /**
     * -1 marks a missing reply; any other value comes from parseGetCWData.
     */
    @Override
    public int getCW() {
        byte[] txFrame = codec.getCWSendData();
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return -1;
        return codec.parseGetCWData(rxFrame);
    }

    /**
     * Reports the cached status only; no command is sent to the reader.
     */
    @Override
    public ConnectionStatus getConnectStatus() {
        return connectionStatus;
    }

    /**
     * Returns null when no reply arrives, otherwise the destination address parsed from the reply.
     */
    @Override
    public UhfIpConfig getDestIP() {
        byte[] txFrame = TagParser2.getInstance().getReaderDestIpSendData();
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return null;
        return TagParser2.getInstance().parseGetReaderDestIpData(rxFrame);
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        // Both request arguments are fixed at zero; the parsed reply bytes are returned as they
        // come from the codec, or null when no reply arrives.
        byte[] txFrame = codec.getEPCTIDModeSendData((char) 0, (char) 0);
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return null;
        else
            return codec.parseGetEPCTIDModeData(rxFrame);
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] wordPtr, int[] wordTidCnt, int[] wordEPCCnt, int[] wordUserCnt) {
        return 0;
    }

    /**
     * 获取错误码
     */
    @Override
    public int getErrCode() {
        // Starts at -1 and changes only when init calls connectDevice.
        return this.errorCode;
    }

    /**
     * The parser yields a byte, which widens to int with its sign kept; -1 is also returned when
     * no reply arrives.
     */
    @Override
    public int getFrequencyMode() {
        byte[] txFrame = codec.getFrequencyModeSendData();
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return -1;
        byte result = codec.parseGetFrequencyModeData(rxFrame);
        if (debugEnabled)
            LogFormatter.format("getFrequencyMode() err :", result, logTag);
        return result;
    }

    @Override
    public char[] getGen2() {
        byte txFrame[] = codec.getGen2SendData();
        byte data[] = link.sendCommand(txFrame);
        if (data == null || data.length == 0)
            return null;
        // The parsed reply replaces the raw frame in the same variable.
        data = codec.parseGetGen2Data(data);
        if (data == null)
            return null;
        // When debug logging is on, the parsed array is indexed up to 13, so it must hold at least
        // fourteen entries to log without an exception.
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("target data[0]=");
            ValueAppender.appendInt(data[0], sb, ",action data[1]=");
            ValueAppender.appendInt(data[1], sb, ",t data[2]=");
            ValueAppender.appendInt(data[2], sb, ",q data[3]=");
            ValueAppender.appendInt(data[3], sb, ",startQ data[4]=");
            ValueAppender.appendInt(data[4], sb, ",minQ data[5]=");
            ValueAppender.appendInt(data[5], sb, ",maxQ data[6]=");
            ValueAppender.appendInt(data[6], sb, ",dr data[7]=");
            ValueAppender.appendInt(data[7], sb, ",coding data[8]=");
            ValueAppender.appendInt(data[8], sb, ", p data[9]=");
            ValueAppender.appendInt(data[9], sb, ",Sel data[10]=");
            ValueAppender.appendInt(data[10], sb, ",Session data[11]=");
            ValueAppender.appendInt(data[11], sb, ",g data[12]=");
            ValueAppender.appendInt(data[12], sb, ",linkFrequency data[13]=");
            sb.append(String.valueOf(data[13]));
            String str = sb.toString();
            if (debugEnabled)
                Log.d(logTag, str);
        }
        // The whole parsed array is converted through HexUtil.copyOf into the char array this
        // method returns.
        return HexUtil.copyOf(data, data.length);
    }

    /**
     * Only null is screened here; an empty reply is still handed to the parser.
     */
    @Override
    public byte[] getInputStatus() {
        byte[] txFrame = TagParser2.getInstance().getIOControlSendData();
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null)
            return null;
        else
            return TagParser2.getInstance().parseGetIOControlReceiveData(rxFrame);
    }

    /**
     * -1 marks a missing reply; otherwise the power level parsed from the reply is returned and
     * logged in debug mode.
     */
    @Override
    public int getPower() {
        byte[] txFrame = codec.getPowerSendData();
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return -1;
        int result = codec.parseGetPowerData(rxFrame);
        if (debugEnabled)
            LogFormatter.format("getPower() err :", result, logTag);
        return result;
    }

    /**
     * Returns -1 when no reply arrives, otherwise the protocol value parsed by the codec.
     */
    @Override
    public int getProtocol() {
        byte[] txFrame = codec.getProtocolSendData();
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return -1;
        else
            return codec.parseGetProtocolData(rxFrame);
    }

    @Override
    public int[] getPwm() {
        return new int[0];
    }

    @Override
    public int[] getQTPara() {
        return new int[0];
    }

    /**
     * Returns -1 when no reply arrives, otherwise the RF link value parsed by the codec.
     */
    @Override
    public int getRFLink() {
        byte[] txFrame = codec.getRFLinkSendData();
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return -1;
        return codec.parseGetRFLinkData(rxFrame);
    }

    /**
     * Returns -1 when no reply arrives, otherwise the temperature parsed by the codec.
     */
    @Override
    public int getTemperature() {
        byte txFrame[] = codec.getTemperatureSendData();
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return -1;
        else
            return codec.parseTemperatureData(rxFrame);
    }

    /**
     * Returns null only when the reply is null; an empty reply goes to the parser.
     */
    @Override
    public int[] getTriggerWorkModePara() {
        byte txFrame[] = TagParser2.getInstance().getTriggerWorkModeParaSendData();
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null)
            return null;
        else
            return TagParser2.getInstance().parseGetTriggerWorkModeParaReceiveData(rxFrame);
    }

    /**
     * Returns null when no reply arrives, otherwise the reader's own address parsed from the
     * reply.
     */
    @Override
    public UhfIpConfig getUhfReaderIP() {
        byte[] txFrame = codec.getReaderIpSendData();
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return null;
        else
            return codec.parseGetReaderIpData(rxFrame);
    }

    @Override
    public String getVersion() {
        byte[] txFrame = codec.getVersionSendData();
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return null;
        String vesionString = codec.parseVersionData(rxFrame);
        // Logged through Logger.info on every successful call, independent of debugEnabled.
        Logger.info(logTag,"getVersion() vesionString:" + vesionString);
        return vesionString;
    }

    /**
     * Returns -1 only for a null reply; an empty reply is still parsed.
     */
    @Override
    public int getWorkMode() {
        byte[] txFrame = TagParser2.getInstance().getWorkModeSendData();
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null)
            return -1;
        else
            return TagParser2.getInstance().parseGetWorkModeReceiveData(rxFrame);
    }

    @Override
    public boolean init(UsbDevice usbDevice, Context context) {
        boolean bResult;
        // A null context fails at once, before any status event is raised.
        if (context == null)
            return false;
        this.context = context;
        // Listeners get CONNECTING first, then exactly one of CONNECTED or DISCONNECTED below.
        notifyStatus(ConnectionStatus.CONNECTING, usbDevice);
        link.init(context);
        // The connect result is kept in errorCode so getErrCode can report why init returned
        // false.
        errorCode = link.connectDevice(usbDevice);
        if (errorCode == 0) {
            bResult = true;
            Logger.info(logTag, "init()=> OPEN_SUCCESS");
            notifyStatus(ConnectionStatus.CONNECTED, usbDevice);
        } else {
            bResult = false;
            Logger.info(logTag, "init()=> OPEN_FAIL");
            notifyStatus(ConnectionStatus.DISCONNECTED, usbDevice);
        }
        return bResult;
    }

    /**
     * Performs one inventory round and returns the parsed tag, or null when no reply arrives.
     */
    @Override
    public UHFTAGInfo inventorySingleTag() {
        byte txFrame[] = codec.getInventorySingleTagSendData();
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return null;
        else
            return codec.parseInventorySingleTagData(rxFrame);
    }

    @Override
    public boolean isEnableBeep() {
        byte txFrame[] = codec.getReaderBeepStatusSendData();
        byte rxFrame[] = link.sendCommand(txFrame);
        // True only when a reply arrives and the parsed beep status equals 1; any other status, or
        // no reply, gives false.
        return rxFrame != null && rxFrame.length != 0 && codec.parseGetReaderBeepStatusData(rxFrame) == 1;
    }

    /**
     * Reflects the link's inventory flag; false when no link exists.
     */
    @Override
    public boolean isWorking() {
        if (link != null)
            return link.isInventoryRunning();
        else
            return false;
    }

    @Override
    public boolean killTag(String accessPassword) {
        // Delegates with kill, epc and user fixed at 0 and the tid mask "00".
        return killTag(accessPassword, 0, 0, 0, "00");
    }

    /**
     * The six arguments go unchanged into the lock frame; false means no reply or a failed parse.
     */
    @Override
    public boolean lockMem(String accessPassword, int accessPwdLock, int epcPwdLock, int epcLock, String epcMask, String epcMaskFlag) {
        byte txFrame[] = codec.getLockSendData(accessPassword, accessPwdLock, epcPwdLock, epcLock, epcMask, epcMaskFlag);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        boolean result = codec.parseLockData(rxFrame);
        if (debugEnabled)
            Log.d(logTag, "lockMem() err :" + result);
        return result;
    }

    @Override
    public String readData(String accessPassword, int bank, int ptr, int cnt) {
        // A password that HexUtil.isEmpty rejects gives null before anything is sent.
        if (HexUtil.isEmpty(accessPassword))
            return null;
        // The case-insensitive pattern accepts only hex digits, so "0000ABCD" passes and "12G4"
        // gives null. The delegate call fixes the next four values to 1, 0, 0 and "00" and passes
        // bank, ptr and cnt as the last three.
        if (!accessPassword.matches("(?i)[0-9a-f]+"))
            return null;
        else
            return readData(accessPassword, 1, 0, 0, "00", bank, ptr, cnt);
    }

    /**
     * Sends no command; the result comes straight from link.pollTag().
     */
    @Override
    public UHFTAGInfo readTagFromBuffer() {
        return link.pollTag();
    }

    @Override
    public boolean setANT(List<AntennaState> antennaStateList) {
        // A null list or one longer than sixteen entries returns false without sending anything.
        if (antennaStateList != null && antennaStateList.size() <= 16) {
            // Same layout as getANT: index 1 carries ANT1 to ANT8 and index 0 carries ANT9 to
            // ANT16. Antennas missing from the list stay off.
            byte[] u16Ant = new byte[]{0x00, 00};
            for (int i = 0; i < antennaStateList.size(); i++) {
                // Disabled entries set no bit and repeated names just OR the same bit again, so
                // enabling ANT2 and ANT10 gives {0x02, 0x02}.
                if (antennaStateList.get(i).isEnable()) {
                    if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT1)
                        u16Ant[1] |= 0x01;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT2)
                        u16Ant[1] |= 0x02;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT3)
                        u16Ant[1] |= 0x04;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT4)
                        u16Ant[1] |= 0x08;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT5)
                        u16Ant[1] |= 0x10;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT6)
                        u16Ant[1] |= 0x20;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT7)
                        u16Ant[1] |= 0x40;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT8)
                        u16Ant[1] |= 0x80;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT9)
                        u16Ant[0] |= 0x01;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT10)
                        u16Ant[0] |= 0x02;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT11)
                        u16Ant[0] |= 0x04;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT12)
                        u16Ant[0] |= 0x08;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT13)
                        u16Ant[0] |= 0x10;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT14)
                        u16Ant[0] |= 0x20;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT15)
                        u16Ant[0] |= 0x40;
                    else if (antennaStateList.get(i).getAntennaName() == AntennaEnum.ANT16)
                        u16Ant[0] |= 0x80;
                }
            }
            // The full sixteen-bit mask is sent at once, replacing the reader's previous antenna
            // set.
            byte[] txFrame = codec.setAntSendData((char) 1, u16Ant);
            byte[] rxFrame = link.sendCommand(txFrame);
            if (rxFrame != null && rxFrame.length != 0)
                return codec.parseSetAntData(rxFrame);
        }
        return false;
    }

    @Override
    public boolean setAntennaWorkTime(AntennaEnum ant, int workTime) {
        // Accepts 10 to 65535 inclusive, so the value fits in an unsigned 16 bits; anything else
        // throws before a frame is built.
        if (workTime < 10 || workTime > 65535)
            throw new IllegalArgumentException("WorkTime error !");
        byte[] txFrame = TagParser2.getInstance().setAntWorkTimeSendData((byte) ant.getValue(), workTime);
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        boolean result = TagParser2.getInstance().parseSetAntWorkTimeReceiveData(rxFrame);
        if (debugEnabled)
            Log.d(logTag, "setAntWorkTime() err :" + result);
        return result;
    }

    /**
     * cwEnable is narrowed to char before the frame is built; false means no reply or a failed
     * parse.
     */
    @Override
    public boolean setCW(int cwEnable) {
        byte txFrame[] = codec.setCWSendData((char) cwEnable);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseSetCWData(rxFrame);
    }

    /**
     * Replaces any earlier callback; passing null stops notifications while notifyStatus keeps
     * updating connectionStatus.
     */
    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        connectionCallback = callback;
    }

    /**
     * Only a null reply returns false here; an empty one is still parsed.
     */
    @Override
    public boolean setDestIP(UhfIpConfig uhfIpConfig) {
        byte txFrame[] = TagParser2.getInstance().setReaderDestIpSendData(uhfIpConfig);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null)
            return false;
        else
            return TagParser2.getInstance().parseSetReaderDestIpData(rxFrame);
    }

    /**
     * Returns false when no reply arrives, otherwise the parsed result of the mode change.
     */
    @Override
    public boolean setEPCAndTIDMode() {
        byte txFrame[] = codec.setEPCAndTIDModeSendData();
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseSetEPCAndTIDModeData(rxFrame);
    }

    /**
     * wordPtr and wordCnt go into the frame unchanged.
     */
    @Override
    public boolean setEPCAndTIDUserMode(int wordPtr, int wordCnt) {
        byte txFrame[] = codec.setEPCAndTIDUserModeSendData(wordPtr, wordCnt);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseSetEPCAndTIDUserModeData(rxFrame);
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int wordPtr, int wordCntTid, int wordCntEPC, int wordCntUser, int Timeout) {
        return false;
    }

    /**
     * Returns false when no reply arrives, otherwise the parsed result of the mode change.
     */
    @Override
    public boolean setEPCMode() {
        byte txFrame[] = codec.setEPCModeSendData();
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseSetEPCModeData(rxFrame);
    }

    /**
     * The boolean becomes 1 or 0 in the frame.
     */
    @Override
    public boolean setFastID(boolean useFastId) {
        byte txFrame[] = codec.setFastIdSendData(useFastId ? 1 : 0);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseFastIdData(rxFrame);
    }

    /**
     * Only bank is narrowed to char; ptr, length and data pass through as given.
     */
    @Override
    public boolean setFilter(int bank, int ptr, int length, String data) {
        byte[] txFrame = codec.setFilterSendData((char) bank, ptr, length, data);
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseSetFilterData(rxFrame);
    }

    @Override
    public boolean setFreHop(float freq) {
        // The frequency is scaled by 1000 and truncated toward zero, so 915.25f becomes 915250.
        byte txFrame[] = codec.setJumpFrequencySendData((int) (freq * 1000.0F));
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        return codec.parseSetJumpFrequencyData(rxFrame);
    }

    /**
     * region goes into the frame unchanged; the parsed result is logged in debug mode.
     */
    @Override
    public boolean setFrequencyMode(int region) {
        byte txFrame[] = codec.setFrequencyModeSendData(region);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        boolean result = codec.parseSetFrequencyModeData(rxFrame);
        if (debugEnabled)
            Log.d(logTag, "setFrequencyMode() err :" + result);
        return result;
    }

    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency) {
        // The debug text lists every argument in call order before the frame is built.
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("target=");
            PairAppender.appendPair(target, sb, ",action=", action, ",t=");
            PairAppender.appendPair(t, sb, ",q=", q, ",startQ=");
            PairAppender.appendPair(startQ, sb, ",minQ=", minQ, ",maxQ=");
            PairAppender.appendPair(maxQ, sb, ",dr=", dr, ",coding=");
            PairAppender.appendPair(coding, sb, ", p=", p, ",Sel=");
            PairAppender.appendPair(sel, sb, ",Session=", session, ",g=");
            sb.append(String.valueOf(g));
            sb.append(",linkFrequency=");
            sb.append(String.valueOf(linkFrequency));
            String str = sb.toString();
            if (debugEnabled)
                Log.d(logTag, str);
        }
        // Each int is narrowed to char, which keeps only the low 16 bits, so -1 would be sent as
        // 0xFFFF.
        byte txFrame[] = codec.setGen2SendData((char) target, (char) action, (char) t, (char) q, (char) startQ, (char) minQ, (char) maxQ, (char) dr, (char) coding, (char) p, (char) sel, (char) session, (char) g, (char) linkFrequency);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseSetGen2Data(rxFrame);
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {

    }

    /**
     * The parsed result is logged only in debug mode; false means no reply or a failed parse.
     */
    @Override
    public boolean setPower(int power) {
        byte txFrame[] = codec.setPowerSendData(power);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        boolean result = codec.parseSetPowerData(rxFrame);
        if (debugEnabled)
            Log.d(logTag, "setPower() err :" + result);
        return result;
    }

    /**
     * Returns false when no reply arrives, otherwise the parsed result of setting the protocol.
     */
    @Override
    public boolean setProtocol(int protocol) {
        byte txFrame[] = codec.setProtocolSendData(protocol);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame != null && rxFrame.length != 0)
            return codec.parseSetProtocolData(rxFrame);
        else
            return false;
    }

    @Override
    public boolean setPwm(int dutyCycle, int frequency) {
        return false;
    }

    @Override
    public boolean setQTPara(boolean enable) {
        return false;
    }

    /**
     * mode goes into the frame unchanged; false means no reply or a failed parse.
     */
    @Override
    public boolean setRFLink(int mode) {
        byte txFrame[] = codec.setRFLinkSendData(mode);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseSetRFLinkData(rxFrame);
    }

    @Override
    public boolean setRelayStatus(byte status) {
        // The first two frame bytes are fixed at 1 and status supplies the third; only a null
        // reply is treated as failure.
        byte txFrame[] = TagParser2.getInstance().setIOControlSendData((byte) 1, (byte) 1, status);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null)
            return false;
        else
            return TagParser2.getInstance().parseSetIOControlReceiveData(rxFrame);
    }

    @Override
    public boolean setTagFocus(boolean enable) {
        // The boolean becomes char 1 or 0 in the frame.
        byte txFrame[] = codec.setTagfocusSendData(enable ? (char) 1 : (char) 0);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseSetTagfocusData(rxFrame);
    }

    /**
     * All four parameters go into the frame as given; only a null reply returns false.
     */
    @Override
    public boolean setTriggerWorkModePara(int mode, int checkTime, int disConnectTime, int triggerInter) {
        byte txFrame[] = TagParser2.getInstance().setTriggerWorkModeParaSendData(mode, checkTime, disConnectTime, triggerInter);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null)
            return false;
        else
            return TagParser2.getInstance().parseSetTriggerWorkModeParaReceiveData(rxFrame);
    }

    /**
     * Only a null reply returns false; an empty reply still reaches the parser.
     */
    @Override
    public boolean setUhfReaderIP(UhfIpConfig uhfIpConfig) {
        byte[] txFrame = codec.setReaderIpSendData(uhfIpConfig);
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null)
            return false;
        else
            return codec.parseSetReaderIpData(rxFrame);
    }

    /**
     * Only a null reply returns false; an empty reply still reaches the parser.
     */
    @Override
    public boolean setWorkMode(int mode) {
        byte txFrame[] = TagParser2.getInstance().setWorkModeSendData(mode);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null)
            return false;
        else
            return TagParser2.getInstance().parseSetWorkModeReceiveData(rxFrame);
    }

    @Override
    public boolean softwareReset() {
        if (debugEnabled)
            Log.d(logTag, "resetUHFSoft begin");
        byte txFrame[] = codec.getSetSoftResetSendData();
        byte rxFrame[] = link.sendCommand(txFrame);
        // A missing reply returns false before the end log line, so "resetUHFSoft emd" appears
        // only when a reply was received.
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        boolean result = codec.parseSetSoftResetData(rxFrame);
        if (debugEnabled)
            Log.d(logTag, "resetUHFSoft emd");
        return result;
    }

    /**
     * Delegates to the private overload with the arguments 0, 0 and 6.
     */
    @Override
    public boolean startInventoryTag() {
        return startInventoryTag(0, 0, 6);
    }

    @Override
    public boolean startLocation(Context context, String epc, int bank, int ptr, IUHFLocationCallback iuhfLocationCallback) {
        return false;
    }

    @Override
    public boolean stopInventory() {
        byte txFrame[] = codec.getStopInventorySendData();
        // No reply is inspected, and the method returns true whatever the reader does with the
        // frame.
        link.sendData(txFrame);
        // Clears the link's inventory state after the stop frame goes out, which is what isWorking
        // then reports.
        link.stopInventory();
        return true;
    }

    @Override
    public boolean stopLocation() {
        return false;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPassword, int filterBank, int filterPtr, int filterCnt, String filterData, int readLock, int bank, int blockPtr, int blockRange, byte[] mask) {
        return false;
    }

    @Override
    public boolean uhfGBTagLock(String accessPassword, int kill, int epc, int user) {
        return uhfGBTagLock(accessPassword, 1, 0, 0, "00", kill, epc, user);
    }

    /**
     * The boot command carries a fixed argument of 1; false means no reply or a failed parse.
     */
    @Override
    public boolean uhfJump2Boot() {
        byte txFrame[] = codec.uhfJump2BootSendData((char) 1);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseUHFJump2BootData(rxFrame);
    }

    /**
     * Returns false when no reply arrives, otherwise the parsed start-update result.
     */
    @Override
    public boolean uhfStartUpdate() {
        byte txFrame[] = codec.uhfStartUpdateSendData();
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseUHFStartUpdateData(rxFrame);
    }

    /**
     * Returns false when no reply arrives, otherwise the parsed stop-update result.
     */
    @Override
    public boolean uhfStopUpdate() {
        byte txFrame[] = codec.UHFStopUpdateSendData();
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseUHFStopUpdateData(rxFrame);
    }

    @Override
    public boolean uhfUpdating(byte[] buf) {
        // Every update frame carries exactly 64 bytes, starting out zero-filled.
        byte temp[] = new byte[64];
        // A shorter chunk is zero-padded and a longer one is cut at 64, so 10 input bytes leave
        // positions 10 to 63 at zero; a null buf throws NullPointerException.
        if (buf.length < 64) {
            for (int i = 0; i < buf.length; i++)
                temp[i] = buf[i];
        } else {
            for (int i = 0; i < 64; i++)
                temp[i] = buf[i];
        }
        byte txFrame[] = codec.uhfUpdatingSendData(temp);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        else
            return codec.parseUHFUpdatingData(rxFrame);
    }

    @Override
    public boolean writeData(String accessPassword, int bank, int ptr, int cnt, String data) {
        // Both strings must pass HexUtil.isEmpty; no hex check is made here. The delegate call
        // fixes the next four values to 1, 32, 0 and "00" and passes bank, ptr, cnt and data last.
        if (HexUtil.isEmpty(accessPassword) || HexUtil.isEmpty(data))
            return false;
        else
            return writeData(accessPassword, 1, 32, 0, "00", bank, ptr, cnt, data);
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, int bank, int ptr, int cnt, String filterData, String newEpc) {
        // The string must be non-empty and a multiple of four characters, so it splits into whole
        // 16-bit words; anything else throws.
        if (newEpc == null || newEpc.length() == 0 || newEpc.length() % 4 != 0)
            throw new IllegalArgumentException("Write data of the length of the string must be in multiples of four!");
        else {
            // Prefixes the EPC with a byte equal to its word count times eight, then "00". A
            // 24-character EPC is 6 words, so the byte is 48, and the joined string grows to 28
            // characters.
            newEpc = HexStringJoiner.join(HexUtil.toHex((byte) ((newEpc.length() / 2 / 2) * 8)), "00", newEpc);
            // The new string is counted again in words, 7 for the 24-character example, and
            // travels with 1 and 1 as the last four arguments of the nine-argument writeData.
            return writeData(accessPassword, bank, ptr, cnt, filterData, 1, 1, newEpc.length() / 2 / 2, newEpc);
        }
    }

    /**
     * synchronized so two callers cannot send start frames and flip the link's inventory state at
     * the same time.
     */
    private synchronized boolean startInventoryTag(final int AA, final int BB, final int CC) {
        byte midSendCmd[] = codec.getStartInventoryTagSendData();
        // Success means transmit reported more than zero bytes; no reply is parsed.
        boolean sendResult = link.transmit(midSendCmd, true) > 0;
        if (sendResult) {
            // The link's inventory state changes only after a successful send, so a failed send
            // leaves isWorking false.
            link.startInventory();
            try {
                // Waits 100 ms before returning. An interrupt ends the wait early; the stack trace
                // is printed, and the thrown exception has already cleared the thread's interrupt
                // flag.
                Thread.sleep(100);
            } catch (InterruptedException iex) {
                iex.printStackTrace();
            }
        }
        return sendResult;
    }

    /**
     * True only when a reply arrives and parseKillData accepts it.
     */
    @Override
    public boolean killTag(String accessPassword, int kill, int epc, int user, String tidMask) {
        byte txFrame[] = codec.getKillSendData(accessPassword, kill, epc, user, tidMask);
        byte rxFrame[] = link.sendCommand(txFrame);
         return rxFrame != null && rxFrame.length != 0 && codec.parseKillData(rxFrame);
    }

    /**
     * kill, area, offset and cnt are narrowed to char; epc and user stay int.
     */
    @Override
    public boolean uhfGBTagLock(String accessPassword, int kill, int epc, int user, String tidMask, int area, int offset, int cnt) {
        byte txFrame[] = codec.GBTagLockSendData(accessPassword, (char) kill, epc, user, tidMask, (char) area, (char) offset, (char) cnt);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        boolean result = codec.parseGBTagLockData(rxFrame);
        if (debugEnabled)
            Log.d(logTag, "uhfGBTagLock() err :" + result);
        return result;
    }

    /**
     * All nine arguments reach the codec in the order given; false means no reply or a failed
     * parse.
     */
    @Override
    public boolean writeData(String accessPassword, int writeBank, int writePtr, int writeCnt, String writeData, int maskBank, int maskPtr, int maskCnt, String maskData) {
        byte[] txFrame = codec.getWriteSendData(accessPassword, writeBank, writePtr, writeCnt, writeData, maskBank, maskPtr, maskCnt, maskData);
        byte[] rxFrame = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return false;
        return codec.parseWriteData(rxFrame);
    }

    /**
     * Delegates with the next four values fixed at 1, 0, 0 and "00" and the erase bank, pointer
     * and count passed last.
     */
    @Override
    public boolean eraseData(String accessPassword, int eraseBank, int erasePtr, int eraseCnt) {
        return eraseData(accessPassword, 1, 0, 0, "00", eraseBank, erasePtr, eraseCnt);
    }

    @Override
    public boolean lockMem(String accessPassword, String lockCode) {
        // Both strings go through HexUtil.validate before any frame is built.
        HexUtil.validate(accessPassword);
        HexUtil.validate(lockCode);
        // The lock code is passed last, after the fixed values 1, 0, 0 and an empty string.
        boolean result = lockMem(accessPassword, 1, 0, 0, "", lockCode);
        if (result)
            return true;
        // Failure is logged only in debug mode.
        if (debugEnabled)
            Log.d(logTag, "lockMem() err :" + result);
        return false;
    }

    /**
     * All eight arguments reach the codec unchanged; null means no reply, otherwise the parsed
     * data string.
     */
    @Override
    public String readData(String accessPassword, int readBank, int readPtr, int readCnt, String maskData, int maskBank, int maskPtr, int maskCnt) {
        byte txFrame[] = codec.getReadSendData(accessPassword, readBank, readPtr, readCnt, maskData, maskBank, maskPtr, maskCnt);
        byte rxFrame[] = link.sendCommand(txFrame);
        if (rxFrame == null || rxFrame.length == 0)
            return null;
        else
            return codec.parseReadData(rxFrame);
    }

    /**
     * A null context returns false before the device list is read.
     */
    @Override
    public boolean init(Context context) {
        boolean bResult;
        if (context == null)
            return false;
        List<UsbDevice> listBleDev = link.listUsbDevices(context);
        // Only the first listed device is tried; a null or empty list returns false without
        // raising any status event.
        if (listBleDev != null && listBleDev.size() != 0)
            bResult = init(listBleDev.get(0), context);
        else
            bResult = false;
        return bResult;
    }

    /**
     * Delegates with bank, ptr and cnt at 0 and the filter "00".
     */
    @Override
    public boolean writeDataToEpc(String accessPassword, String epc) {
        return writeDataToEpc(accessPassword, 0, 0, 0, "00", epc);
    }
}
