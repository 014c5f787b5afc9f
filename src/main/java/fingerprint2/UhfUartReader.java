/*
 * Drives a UHF RFID reader over a serial UART through one shared instance. Most commands follow
 * the same path: commandFactory builds a frame, the frame is written to serialPort, the serial
 * reader's reply store is polled for a reply keyed by the frame's byte at index 4 plus one, and
 * commandFactory parses that reply's data. The UART path must be set with setUart, and
 * commandFactory must be assigned, before init runs. init opens the port at 115200 baud, sends the
 * open frame and stops any running inventory, reporting each step through the connection callback.
 * Continuous inventory writes a start frame and runs InventoryThread, which drains buffered tag
 * frames, blinks the antenna light and hands each tag to the inventory callback until
 * stopInventory or free shuts it down.
 */
package fingerprint2;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFAxBase;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFGPIOStateCallback;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUHFURAxExtend;
import com.rscja.deviceapi.interfaces.IUpgradeProgress;

import debugging.Logger;
import fingerprint.PairAppender;
import fingerprint.ValueAppender;
import scanner4.LogUtils;
import uhf.GpioCommands;
import uhf.ResponseReader;
import uhf.UhfUartUtils;
import util2.HexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UhfUartReader implements
	IUHFURAxExtend, IRFIDWithUHFAxBase, IUHF
{
    /**
     * Log tag used by every Logger and Log call in this class and in its inventory thread.
     */
    public String tag = "RFIDWithUHFA4UARTBase";
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly constructed reader.
     */
    public static volatile UhfUartReader instance;

    /**
     * Builds every outgoing frame and parses every reply; it starts null and is never checked
     * here, so it must be assigned before init or any command method runs.
     */
    public GpioCommands commandFactory = null;
    /**
     * Serial link created by init; nearly every public command tests it for null first and returns
     * its failure value (false, null or -1) when it is absent.
     */
    public UhfUartUtils serialPort = null;
    /**
     * Receives each status passed to setStatus; it may stay null, in which case changes are only
     * stored.
     */
    public ConnectionStatusCallback connectionCallback = null;

    public List<UHFTAGInfo> tagList = null;

    /**
     * Last status given to setStatus; init reads it so that a second init while CONNECTED or
     * CONNECTING returns at once.
     */
    public ConnectionStatus status;

    /**
     * Set only after the start frame is written in startInventoryTag and cleared by stopInventory
     * and free; while true, a second start is refused.
     */
    public boolean working = false;

    /**
     * Gets every tag the inventory thread reads; the thread copies it to a local before each call,
     * so it can be replaced or cleared during inventory.
     */
    public IUHFInventoryCallback inventoryCallback = null;

    /**
     * Non-null only between startInventoryThread and stopInventoryThread.
     */
    public InventoryThread inventoryThread = null;

    public boolean busy;

    /**
     * Device path handed to UhfUartUtils by init; null or empty makes init fail and report
     * DISCONNECTED.
     */
    public String uartPath = null;
    /**
     * Default reply wait in milliseconds, used by sendCommand, sendAndWaitDefault and
     * pollCmdWithTimeout.
     */
    public int timeout = 2000;


    /**
     * Creates the shared reader on first use; the second null check inside the lock stops two
     * threads that both saw null from each making an instance.
     */
    public static UhfUartReader getInstance()
    {
        if(instance == null)
            synchronized(UhfUartReader.class)
            {
                if(instance == null)
                    instance = new UhfUartReader();
            }
        return instance;
    }


    /**
     * Starts a thread only when none exists, so a repeated call during one inventory keeps a
     * single reader thread.
     */
    private void startInventoryThread()
    {
        if(inventoryThread == null)
        {
            Logger.debug(tag, "开启盘点线程");
            inventoryThread = new InventoryThread();
            inventoryThread.start();
        }
    }

    /**
     * Same as sendCommand, except that the reply must also match the given control word.
     */
    public ResponseReader.Response2 sendAndWaitDefault(byte[] command, int notifycationType)
    {
        return sendAndWaitTimeout(command, notifycationType, timeout);
    }

    /**
     * Writes the open frame and waits up to timeout for a reply with control word 0x37; no reply
     * gives false, otherwise the parsed reply data decides.
     */
    public final boolean openUhf2(){
        byte cmd[] = commandFactory.getOpenSendData();
        ResponseReader.Response2 cmdInfo = sendAndWaitDefault(cmd, 0x37);
        if(cmdInfo==null){
            Logger.debug(tag, "openUhf cmdInfo==null");
            return false;
        }
        return commandFactory.parseOpenData(cmdInfo.data);
    }

    /**
     * Signals the thread and drops the reference at once without joining it, so the old thread may
     * still be leaving its loop when a later start creates a new one.
     */
    public final void stopInventoryThread()
    {
        if(inventoryThread != null)
        {
            inventoryThread.shutdown();
            inventoryThread = null;
        }
    }

    /**
     * The char casts narrow mem, maskMem and maskLen to 16 bits before framing; no port, a reply
     * timeout or a rejected reply all yield false.
     */
    @Override
    public boolean blockWriteData(String accessPassword, int mem, int wordPtr, int WordCount, String dataStr, int maskMem, int maskAdr, int maskLen, String maskData) {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.blockWriteDataSendData(accessPassword, (char)mem, wordPtr, WordCount, dataStr, (char) maskMem, maskAdr, (char) maskLen, maskData);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){

            return false;
        }

        return commandFactory.parseBlockWriteData(cmdInfo.data);
    }

    @Override
    public boolean closeWifi() {
        return false;
    }

    /**
     * Writes the beep-off frame and returns the parsed reply; missing port or no reply within
     * timeout gives false.
     */
    @Override
    public boolean disableBeep() {

        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.getBeepSendData(false);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){

            return false;
        }

        return commandFactory.parseBeepData(cmdInfo.data);
    }

    /**
     * Mirror of disableBeep with the beep flag set to true.
     */
    @Override
    public boolean enableBeep() {

        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.getBeepSendData(true);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){

            return false;
        }

        return commandFactory.parseBeepData(cmdInfo.data);
    }

    /**
     * Delegates positionally: the fixed values 1, 0, 0 and "00" fill the four slots after the
     * password, and the caller's mem, wordPtr and cnt fill the last three.
     */
    @Override
    public boolean eraseData(String accessPassword, int mem, int wordPtr, int cnt) {
        return eraseData(accessPassword, 1, 0, 0, "00", mem, wordPtr, cnt);
    }

    /**
     * Teardown order matters: the close frame is sent while the port is still open, then the port
     * is closed, then DISCONNECTED is reported, then the inventory thread is stopped and working
     * cleared.
     */
    @Override
    public boolean free() {

    	Logger.debug(tag, "free begin");

        if(serialPort != null)
        {
            //关闭连接
            sendAndCheck();
            // sendAndCheck's result is ignored, so a silent reader only delays teardown by up to
            // timeout ms instead of stopping it.
            serialPort.close();

            Logger.debug(tag, "free");
        }

    	Logger.debug(tag, "free end");

        //回调 关闭
        setStatus(ConnectionStatus.DISCONNECTED);

        //结束盘点
        stopInventoryThread();

        working = false;

        return false;
    }

    /**
     * Checks inputs here and then hands the work off; null or empty lockBank, or a negative
     * lockMode, returns null.
     */
    @Override
    public String generateLockCode(ArrayList<Integer> lockBank, int lockMode){

        if(lockBank == null || lockBank.size() == 0)
        {
            return null;
        }

        if(lockMode < 0)
        {
            return null;
        }

        // Only 0x10, 0x20, 0x30 and 0x40 pass; for example 0x15 throws IllegalArgumentException,
        // while -1 has already returned null above.
        if(lockMode == 0x10 || lockMode == 0x20 || lockMode == 0x30 || lockMode == 0x40)
        {
        }
        else
        {
            throw new IllegalArgumentException("lockMode error");
        }

        // The code itself comes from the shared GpioController instance.
        return GpioController.getInstance().generateLockCode(lockBank, lockMode);
    }

    /**
     * Reads the antenna enable mask from the reader and expands it into sixteen AntennaState
     * entries.
     */
    @Override
    public List<AntennaState> getANT() {
        if(serialPort == null)
        {
            return null;
        }

        byte[] cmd = commandFactory.getAntSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return null;
        }

        byte[] result = commandFactory.parseGetAntData(cmdInfo.data);
        // Both bytes are read below, so data shorter than two bytes, or no parsed data, returns
        // null.
        if(result == null || result.length < 2)
        {
            return null;
        }

        List<AntennaState> list = new ArrayList<AntennaState>();

        // result[1] holds ANT1 to ANT8 from the lowest bit upward; for example result[1] = 0x05
        // enables ANT1 and ANT3.
        AntennaState st1 = new AntennaState(AntennaEnum.ANT1, (result[1] & 0x1) == 0x1);
        AntennaState st2 = new AntennaState(AntennaEnum.ANT2, (result[1] & 0x2) != 0);
        AntennaState st3 = new AntennaState(AntennaEnum.ANT3, (result[1] & 0x4) != 0);
        AntennaState st4 = new AntennaState(AntennaEnum.ANT4, (result[1] & 0x8) != 0);
        AntennaState st5 = new AntennaState(AntennaEnum.ANT5, (result[1] & 0x10) != 0);
        AntennaState st6 = new AntennaState(AntennaEnum.ANT6, (result[1] & 0x20) != 0);
        AntennaState st7 = new AntennaState(AntennaEnum.ANT7, (result[1] & 0x40) != 0);
        AntennaState st8 = new AntennaState(AntennaEnum.ANT8, (result[1] & 0x80) != 0);

        // result[0] holds ANT9 to ANT16 the same way; for example result[0] = 0x81 enables ANT9
        // and ANT16.
        AntennaState st9 = new AntennaState(AntennaEnum.ANT9, (result[0] & 0x1) == 0x1);
        AntennaState st10 = new AntennaState(AntennaEnum.ANT10, (result[0] & 0x2) != 0);
        AntennaState st11 = new AntennaState(AntennaEnum.ANT11, (result[0] & 0x4) != 0);
        AntennaState st12 = new AntennaState(AntennaEnum.ANT12, (result[0] & 0x8) != 0);
        AntennaState st13 = new AntennaState(AntennaEnum.ANT13, (result[0] & 0x10) != 0);
        AntennaState st14 = new AntennaState(AntennaEnum.ANT14, (result[0] & 0x20) != 0);
        AntennaState st15 = new AntennaState(AntennaEnum.ANT15, (result[0] & 0x40) != 0);
        AntennaState st16 = new AntennaState(AntennaEnum.ANT16, (result[0] & 0x80) != 0);

        // The list always has sixteen entries in order ANT1 to ANT16, whether each antenna is
        // enabled or not.
        list.add(st1);
        list.add(st2);
        list.add(st3);
        list.add(st4);
        list.add(st5);
        list.add(st6);
        list.add(st7);
        list.add(st8);
        list.add(st9);
        list.add(st10);
        list.add(st11);
        list.add(st12);
        list.add(st13);
        list.add(st14);
        list.add(st15);
        list.add(st16);

        return list;
    }

    @Override
    public String getAndroidDeviceHardwareVersion() {
        return null;
    }

    @Override
    public List<AntennaPowerEntity> getAntennaPower() {
        return null;
    }

    @Override
    public int getAntennaWorkTime(AntennaEnum antEnum) {
        return 0;
    }

    /**
     * -1 marks both a missing port and a reply timeout; any other value comes from the parser.
     */
    @Override
    public int getCW() {
        if(serialPort == null)
        {
            return -1;
        }

        byte[] cmd = commandFactory.getCWSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return -1;
        }

        return commandFactory.parseGetCWData(cmdInfo.data);

    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return null;
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        return new byte[0];
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] userModelAddr, int[] epcLength, int[] tidAddr, int[] tidLength) {
        return 0;
    }

    @Override
    public String getEthernetIpConfig() {
        return null;
    }

    /**
     * Returns the parsed frequency mode, or -1 when there is no port or no reply; the parsed value
     * is also logged.
     */
    @Override
    public int getFrequencyMode() {
        if(serialPort == null)
        {
            return -1;
        }

        byte[] cmd = commandFactory.getFrequencyModeSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return -1;
        }

        int resultCode = commandFactory.parseGetFrequencyModeData(cmdInfo.data);
        LogUtils.logWithIndex("getFrequencyMode() err :", resultCode, tag);
        return resultCode;

    }

    /**
     * Returns the Gen2 settings as chars, or null when there is no port, no reply or no parsed
     * data.
     */
    @Override
    public char[] getGen2() {
        if(serialPort == null)
        {
            return null;
        }

        byte[] cmd = commandFactory.getGen2SendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return null;
        }

        byte[] result = commandFactory.parseGetGen2Data(cmdInfo.data);
        if(result == null)
        {
            return null;
        }

        // The debug string reads indexes 0 to 13, so with debug logging on, the parsed data must
        // hold at least fourteen bytes.
        if(Logger.isDebugEnabled())
        {
            StringBuilder sb = new StringBuilder("target data[0]=");
            ValueAppender.append(result[0], sb, ",action data[1]=");
            ValueAppender.append(result[1], sb, ",t data[2]=");
            ValueAppender.append(result[2], sb, ",q data[3]=");
            ValueAppender.append(result[3], sb, ",startQ data[4]=");
            ValueAppender.append(result[4], sb, ",minQ data[5]=");
            ValueAppender.append(result[5], sb, ",maxQ data[6]=");
            ValueAppender.append(result[6], sb, ",dr data[7]=");
            ValueAppender.append(result[7], sb, ",coding data[8]=");
            ValueAppender.append(result[8], sb, ", p data[9]=");
            ValueAppender.append(result[9], sb, ",Sel data[10]=");
            ValueAppender.append(result[10], sb, ",Session data[11]=");
            ValueAppender.append(result[11], sb, ",g data[12]=");
            ValueAppender.append(result[12], sb, ",linkFrequency data[13]=");
            StringBuilder sb1 = sb.append(String.valueOf(result[13]));
            if(Logger.logToAndroid)
            {
                Log.d(tag, sb1.toString());
            }
        }

        // The parsed bytes are copied into the returned char array, one element per byte.
        return HexUtil.copyBytes(result, result.length);
    }

    /**
     * Returns the parsed power, or -1 when there is no port or no reply; the parsed value is also
     * logged.
     */
    @Override
    public int getPower() {
        if(serialPort == null)
        {
            return -1;
        }

        byte[] cmd = commandFactory.getPowerSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return -1;
        }

        int resultCode = commandFactory.parseGetPowerData(cmdInfo.data);
        LogUtils.logWithIndex("getPower() err :", resultCode, tag);
        return resultCode;

    }

    /**
     * Returns the parsed protocol, or -1 when there is no port or no reply.
     */
    @Override
    public int getProtocol() {
        if(serialPort == null)
        {
            return -1;
        }

        byte[] cmd = commandFactory.getProtocolSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return -1;
        }

        int resultCode = commandFactory.parseGetProtocolData(cmdInfo.data);
        return resultCode;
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
     * Returns the parsed RF link setting, or -1 when there is no port or no reply.
     */
    @Override
    public int getRFLink() {
        if(serialPort == null)
        {
            return -1;
        }

        byte[] cmd = commandFactory.getRFLinkSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return -1;
        }

        return commandFactory.parseGetRFLinkData(cmdInfo.data);
    }

    @Override
    public String getTcpServiceVersion() {
        return null;
    }

    /**
     * Returns the parsed temperature, or -1 when there is no port or no reply.
     */
    @Override
    public int getTemperature() {
        if(serialPort == null)
        {
            return -1;
        }

        byte[] cmd = commandFactory.getTemperatureSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return -1;
        }

        return commandFactory.parseTemperatureData(cmdInfo.data);
    }

    /**
     * Waits 3000 ms, longer than the default timeout, and matches any control word (-1).
     */
    @Override
    public String getVersion() {
        if(serialPort == null)
        {
            return null;
        }

        byte[] cmd = commandFactory.getVersionSendData();
        ResponseReader.Response2 cmdInfo = sendAndWaitTimeout(cmd, -1, 3000);
        if(cmdInfo==null){
            return null;
        }

        return commandFactory.parseVersionData(cmdInfo.data);
    }


    @Override
    public String getWifiInfo() {
        return null;
    }

    @Override
    public String getWifiIpConfig() {
        return null;
    }

    /**
     * One immediate lookup with control word -1 and no waiting, so it returns null when the reply
     * has not arrived yet. It shares the instance lock with pollCmdTimed, which can hold that lock
     * for up to its timeout.
     */
    public synchronized ResponseReader.Response2 pollCmd(int key)
    {
        return serialPort.getReader().find(key, -1);
    }

    /**
     * Connects once: while CONNECTED or CONNECTING it returns true at once; otherwise it reports
     * CONNECTING and then ends in CONNECTED or DISCONNECTED.
     */
    @Override
    public boolean init(Context context)
    {
        if(status == ConnectionStatus.CONNECTED)
        {
            Logger.debug(tag, "已经连接");
            return true;
        }
        else if(status == ConnectionStatus.CONNECTING)
        {
            Logger.debug(tag, "连接中");
            return true;
        }

        //开始连接
        setStatus(ConnectionStatus.CONNECTING);


        Logger.debug(tag, "init begin");

        // A missing path fails before any port object is created, so serialPort keeps its previous
        // value.
        if(uartPath == null || uartPath.isEmpty()) {
            Logger.debug(tag, "uart==null || uart.isEmpty()");
            setStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }
        // Opens the UART at 115200 baud; any earlier serialPort reference is replaced.
        serialPort=new UhfUartUtils(uartPath, 115200);

        if(!serialPort.open())
        {
        	Logger.debug(tag, "!uhfUartUtils.open()");

            // free sends the close frame and closes the port before DISCONNECTED is reported, so
            // the callback sees DISCONNECTED from free and then again from the line below.
            free();

        	Logger.debug(tag, "init end");

            setStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }

        Logger.debug(tag, "init openUhf");
        // Only after the port opens is the reader asked to open; a rejected or missing reply is
        // handled like a port failure.
        if(!openUhf2())
        {
            Logger.debug(tag, "!openUhf()");
            free();

            Logger.debug(tag, "init end");

            setStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }

        // Sends the stop frame so the session begins with no inventory running, working false and
        // no inventory thread.
        stopInventory();

        Logger.debug(tag, "init true");
        // Reached only when the port opened and the open frame was accepted.
        setStatus(ConnectionStatus.CONNECTED);

        //所有都成功了 才会走到这儿
        return true;
    }

    /**
     * Runs a single-tag inventory and returns the parsed tag, or null when there is no port, no
     * reply or nothing was parsed.
     */
    @Override
    public UHFTAGInfo inventorySingleTag() {
        if(serialPort == null)
        {
            return null;
        }

        byte[] cmd = commandFactory.getInventorySingleTagSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return null;
        }

        return commandFactory.parseInventorySingleTagData(cmdInfo.data);
    }

    /**
     * True only when the parsed beep status equals 1; other values, no port and no reply all give
     * false.
     */
    @Override
    public boolean isEnableBeep() {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.getReaderBeepStatusSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseGetReaderBeepStatusData(cmdInfo.data) == 1;
    }

    @Override
    public boolean isWorking() {
        return working;
    }

    /**
     * Waits for a reply already requested, using the default timeout.
     */
    public synchronized ResponseReader.Response2 pollCmdWithTimeout(int key, int controlWord)
    {
        return pollCmdTimed(key, controlWord, timeout);
    }

    /**
     * Delegates positionally: killMem, maskAdr and maskLen become 0 and maskData becomes "00".
     */
    @Override
    public boolean killTag(String accessPassword) {
        return killTag(accessPassword, 0, 0, 0, "00");
    }

    /**
     * Writes nothing; it only waits for a reply to a frame already sent, polling until timeout ms
     * pass after entry.
     */
    public synchronized ResponseReader.Response2 pollCmdTimed(int key, int controlWord, int timeout)
    {
        //记录开始时间
        final long startTime = SystemClock.elapsedRealtime();
        final UhfUartUtils serial = serialPort;
        if(!serial.isOpen())
        {
            return null;
        }

        //识别
        while (SystemClock.elapsedRealtime() - startTime < timeout)
        {
            // findAll gives null when nothing matches; when several replies match, only the first
            // is returned.
            List<ResponseReader.Response2> list = serial.getReader().findAll(key, controlWord);
            if(list != null) {
                return list.get(0);
            }

            // A 1 ms pause between lookups keeps the wait loop from spinning without rest.
            SystemClock.sleep(1);
        }
        return null;
    }

    /**
     * Builds the lock frame from all six arguments and returns the parsed reply, or false on no
     * port or no reply.
     */
    @Override
    public boolean lockMem(String accessPassword, int mem, int lockMode, int maskAdr, String maskLen, String maskData) {

        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.getLockSendData(accessPassword, mem, lockMode, maskAdr, maskLen, maskData);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseLockData(cmdInfo.data);
    }

    /**
     * Control word -1 lets any reply with the matching key satisfy the wait.
     */
    public ResponseReader.Response2 sendCommand(byte[] command)
    {
        return sendAndWaitTimeout(command, -1, timeout);
    }

    /**
     * Writes and then looks up the reply once, at once, without waiting; a failed write gives
     * null.
     */
    public ResponseReader.Response2 receiveCmd(byte[] command, int controlWord) {
        if(serialPort.write(command))
        {
            //封装
            int key = command[4]&0xFF;
            // The reply key is the unsigned command byte plus one; masking stops sign extension,
            // so a byte 0xFF gives 255 + 1 = 256 rather than -1 + 1 = 0.
            key += 1;
            ResponseReader.Response2 cmdInfo = serialPort.getReader().find(key, controlWord);
            Logger.debug(tag, "cmdInfo"+cmdInfo+ "  controlWord="+controlWord);
            return cmdInfo;
        }

        return null;
    }

    @Override
    public boolean openWifi() {
        return false;
    }

    /**
     * The clock starts before the write, so write time counts against timeOut. The port must
     * already exist, since callers check serialPort for null before calling.
     */
    public ResponseReader.Response2 sendAndWaitTimeout(byte[] command, int controlWord, int timeOut)
    {
        //记录开始时间
        final long startTime = SystemClock.elapsedRealtime();
        // Taking a local copy keeps the open check, write and polling on the same port object even
        // if serialPort is replaced meanwhile.
        final UhfUartUtils serial = serialPort;
        if(!serial.isOpen())
        {
            return null;
        }

        //写 发送
        if(serial.write(command))
        {
            //封装
            int key = command[4]&0xFF;
            // Same key rule as receiveCmd: for example a command byte 0x20 waits for replies keyed
            // 0x21.
            key += 1;

            //识别
            while (SystemClock.elapsedRealtime() - startTime < timeOut)
            {
                // Returns the first matching reply; none before timeOut, or a failed write, gives
                // null.
                List<ResponseReader.Response2> list = serial.getReader().findAll(key, controlWord);
                if(list != null) {
                    return list.get(0);
                }

                SystemClock.sleep(1);
            }
        }


        return null;
    }

    /**
     * The callback is copied to a local so that a concurrent change between the check and the call
     * cannot cause a null call.
     */
    public void setStatus(ConnectionStatus status)
    {
        ConnectionStatusCallback c = connectionCallback;

        //回调状态
        if(c != null)
            c.getStatus(status, "");

        // The field is written after the callback, so code inside the callback that reads status
        // still sees the previous value.
        this.status = status;

    }

    /**
     * The password must be non-empty hex in either case: "0000ABcd" passes, "00G0" returns null
     * without touching the reader.
     */
    @Override
    public String readData(String accessPassword, int mem, int wordPtr, int wordCount) {

        if(HexUtil.isEmpty(accessPassword) || !accessPassword.matches("(?i)[0-9a-f]+"))
        {
            return null;
        }

        // Delegates positionally: the fixed values 1, 0, 0 and "00" fill the four slots after the
        // password, and the caller's mem, wordPtr and wordCount fill the last three.
        return readData(accessPassword,
                1,0,0,"00",
                mem, wordPtr, wordCount);
    }

    /**
     * Takes one buffered inventory reply keyed 0x83 without waiting and parses it; called
     * repeatedly by InventoryThread, it returns null when the buffer holds nothing or the frame
     * does not parse.
     */
    @Override
    public UHFTAGInfo readTagFromBuffer() {
        if(serialPort == null)
        {
            return null;
        }

        ResponseReader.Response2 cmdInfo = pollCmd(0x83);
        if (cmdInfo == null) {
            return null;
        }

        UHFTAGInfo resultUHFtagInf = commandFactory.parseContinuousInventoryTagData(cmdInfo.data);
        if(resultUHFtagInf != null)
        {
            return resultUHFtagInf;

        }

        return null;

    }

    @Override
    public void readyUpgradeTcpService() {

    }

    /**
     * Writes the reboot frame and returns the parsed reply, or false on no port or no reply.
     */
    @Override
    public boolean rebootAndroidDevice() {

        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.getRebootSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseRebootData(cmdInfo.data);
    }

    /**
     * Builds a two-byte enable mask from the list; antennas absent from the list, or present but
     * disabled, are sent as disabled.
     */
    @Override
    public boolean setANT(List<AntennaState> list) {
        if(serialPort == null)
        {
            return false;
        }

        // More than sixteen entries is rejected, but an empty list is accepted and sends an
        // all-zero mask.
        if(list == null || list.size() > 16)
        {
            return false;
        }

        //数据内容
        byte[] data = new byte[2];

        //转换为int值
        for(int i = 0; i < list.size(); i++)
        {
            //使能
            if(list.get(i).isEnable())
            {
                // Layout matches getANT: for example ANT2 and ANT10 enabled give data[1] = 0x02
                // and data[0] = 0x02. Duplicate entries simply set the same bit again.
                if(list.get(i).getAntennaName() == AntennaEnum.ANT1)
                {
                    data[1] |= 0x1;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT2)
                {
                    data[1] |= 0x1 << 1;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT3)
                {
                    data[1] |= 0x1 << 2;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT4)
                {
                    data[1] |= 0x1 << 3;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT5)
                {
                    data[1] |= 0x1 << 4;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT6)
                {
                    data[1] |= 0x1 << 5;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT7)
                {
                    data[1] |= 0x1 << 6;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT8)
                {
                    data[1] |= 0x1 << 7;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT9)
                {
                    data[0] |= 0x1;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT10)
                {
                    data[0] |= 0x1 << 1;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT11)
                {
                    data[0] |= 0x1 << 2;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT12)
                {
                    data[0] |= 0x1 << 3;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT13)
                {
                    data[0] |= 0x1 << 4;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT14)
                {
                    data[0] |= 0x1 << 5;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT15)
                {
                    data[0] |= 0x1 << 6;
                }
                else if(list.get(i).getAntennaName() == AntennaEnum.ANT16)
                {
                    data[0] |= 0x1 << 7;
                }
            }
        }

        // The mask is sent with a leading value of 1; the parsed reply gives the result.
        byte[] cmd = commandFactory.setAntSendData((char)1 ,data);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseSetAntData(cmdInfo.data);
    }

    @Override
    public boolean setAntennaPower(AntennaEnum antEnum, int power) {
        return false;
    }

    @Override
    public boolean setAntennaWorkTime(AntennaEnum antEnum, int worktime) {
        return false;
    }

    /**
     * Waits for a reply with control word 0x0D; the parsed result is discarded, so the caller
     * learns nothing of success.
     */
    @Override
    public void setBuzzerOff() {

        if(serialPort == null)
        {
            return;
        }

        byte[] cmd = commandFactory.getBuzzerOffSendData();
        ResponseReader.Response2 cmdInfo = sendAndWaitDefault(cmd, 0x0D);
        if(cmdInfo==null){
            return;
        }

        commandFactory.parseBuzzerOffData(cmdInfo.data);
    }

    /**
     * With no port the method returns before the range check, so an out-of-range time is silently
     * ignored then.
     */
    @Override
    public void setBuzzerOn(int time) {

        if(serialPort == null)
        {
            return;
        }

        // Accepts 100 to 65535 inclusive; 99 or 65536 throws IllegalArgumentException.
        if(time < 100 || time > 65535)
        {
            throw new IllegalArgumentException("Invalid parameter!");
        }

        byte[] cmd = commandFactory.getBuzzerOnSendData(time);
        ResponseReader.Response2 cmdInfo = sendAndWaitDefault(cmd, 0x0D);
        if(cmdInfo==null){
            return;
        }
        commandFactory.parseBuzzerOnData(cmdInfo.data);
    }

    /**
     * iswitch is narrowed to a char before framing; the parsed reply gives the result.
     */
    @Override
    public boolean setCW(int iswitch) {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setCWSendData((char)iswitch);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseSetCWData(cmdInfo.data);
    }

    /**
     * Stored for setStatus; may be null.
     */
    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> cb) {
        connectionCallback = cb;
    }

    /**
     * Writes the EPC and TID mode frame and returns the parsed reply, or false on no port or no
     * reply.
     */
    @Override
    public boolean setEPCAndTIDMode() {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setEPCAndTIDModeSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseSetEPCAndTIDModeData(cmdInfo.data);
    }

    /**
     * Sends wordPtr and num as given and returns the parsed reply, or false on no port or no
     * reply.
     */
    @Override
    public boolean setEPCAndTIDUserMode(int wordPtr, int num) {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setEPCAndTIDUserModeSendData(wordPtr, num);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseSetEPCAndTIDUserModeData(cmdInfo.data);
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int wordPtr, int num, int tidAddr, int tidLen, int power) {
        return false;
    }

    /**
     * Writes the EPC-only mode frame and returns the parsed reply, or false on no port or no
     * reply.
     */
    @Override
    public boolean setEPCMode() {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setEPCModeSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseSetEPCModeData(cmdInfo.data);
    }

    @Override
    public boolean setEthernetConfigInfo(UhfIpConfig info) {
        return false;
    }

    @Override
    public boolean setEthernetIpDynamicAssign() {
        return false;
    }

    /**
     * The flag is sent as 1 for true and 0 for false.
     */
    @Override
    public boolean setFastID(boolean isOpen) {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setFastIdSendData(isOpen ? 1 : 0);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseFastIdData(cmdInfo.data);
    }

    /**
     * bank is narrowed to a char; startAddress, lengthBit and data go to the frame builder as
     * given.
     */
    @Override
    public boolean setFilter(int bank, int startAddress, int lengthBit, String data) {

        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setFilterSendData((char)bank, startAddress, lengthBit, data);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseSetFilterData(cmdInfo.data);
    }

    @Override
    public boolean setFreHop(float frequency) {
        if(serialPort == null)
        {
            return false;
        }

        // The frequency is scaled by 1000 and truncated toward zero; for example 915.25f becomes
        // 915250.
        byte[] cmd = commandFactory.setJumpFrequencySendData((int)(frequency*1000));
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseSetJumpFrequencyData(cmdInfo.data);
    }

    /**
     * Returns the parsed reply and logs it, or false on no port or no reply.
     */
    @Override
    public boolean setFrequencyMode(int frequency) {

        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setFrequencyModeSendData(frequency);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        boolean resultCode =  commandFactory.parseSetFrequencyModeData(cmdInfo.data);
        Logger.debug(tag, "setFrequencyMode()  result :" + resultCode);

        return resultCode;

    }

    /**
     * The settings are logged before the port check, so they appear in the log even when nothing
     * is sent.
     */
    @Override
    public boolean setGen2(int target, int action, int t, int q, int startQ, int minQ, int maxQ, int dr, int coding, int p, int sel, int session, int g, int linkFrequency) {

        if(Logger.isDebugEnabled())
        {
            StringBuilder sb = new StringBuilder("target=");
            PairAppender.append(target, sb, ",action=", action, ",t=");
            PairAppender.append(t, sb, ",q=", q, ",startQ=");
            PairAppender.append(startQ, sb, ",minQ=", minQ, ",maxQ=");
            PairAppender.append(maxQ, sb, ",dr=", dr, ",coding=");
            PairAppender.append(coding, sb, ", p=", p, ",Sel=");
            PairAppender.append(sel, sb, ",Session=", session, ",g=");
            StringBuilder sb1 = sb.append(String.valueOf(g)).append(",linkFrequency=")
                    .append(String.valueOf(linkFrequency));
            if(Logger.logToAndroid)
            {
                Log.d(tag, sb1.toString());
            }
        }

        if(serialPort == null)
        {
            return false;
        }

        // Every value is narrowed to a char, keeping only its low 16 bits; for example 65537
        // becomes 1.
        byte[] cmd = commandFactory.setGen2SendData(
                (char)target, (char)action, (char)t, (char)q, (char)startQ, (char)minQ, (char)maxQ,
                (char)dr, (char)coding, (char)p, (char)sel, (char)session, (char)g, (char)linkFrequency
        );
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseSetGen2Data(cmdInfo.data);
    }

    /**
     * Takes effect for the next tag the running inventory thread delivers.
     */
    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {
        inventoryCallback = callback;
    }

    /**
     * Returns the parsed reply and logs it, or false on no port or no reply.
     */
    @Override
    public boolean setPower(int power) {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setPowerSendData(power);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        boolean isSuccess =  commandFactory.parseSetPowerData(cmdInfo.data);
        Logger.debug(tag, "setPower() err :" + isSuccess);
        return isSuccess;
    }

    /**
     * Returns the parsed reply and logs it, or false on no port or no reply.
     */
    @Override
    public boolean setProtocol(int pinrotocol) {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setProtocolSendData(pinrotocol);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        boolean result =  commandFactory.parseSetProtocolData(cmdInfo.data);
        Logger.debug(tag, "setProtocol()   result:" + result);

        return result;
    }

    @Override
    public boolean setPwm(int pwmon, int pwmoff) {
        return false;
    }

    @Override
    public boolean setQTPara(boolean paramBoolean) {
        return false;
    }

    /**
     * flag is sent as given; the parsed reply gives the result.
     */
    @Override
    public boolean setRFLink(int flag) {

        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setRFLinkSendData(flag);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseSetRFLinkData(cmdInfo.data);
    }

    /**
     * The flag is sent as char 1 for true and 0 for false.
     */
    @Override
    public boolean setTagFocus(boolean focus) {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.setTagfocusSendData((char)(focus ? 1 : 0));
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseSetTagfocusData(cmdInfo.data);
    }

    @Override
    public boolean setTcpServicePort(int port) {
        return false;
    }

    @Override
    public void setUHFGPIOStateCallback(IUHFGPIOStateCallback uhfgpioStateCallback) {

    }

    /**
     * Only the stored path changes; an open port keeps using its old path until free and a later
     * init.
     */
    public synchronized void setUart(String uart)
    {
        this.uartPath = uart;
    }

    @Override
    public void setUpgradeProgress(IUpgradeProgress iUpgradeProgress) {

    }

    @Override
    public boolean setUpgradeTcpServiceData(byte[] bytes) {
        return false;
    }

    @Override
    public boolean setWifiConfigInfo(com.rscja.deviceapi.entity.b_2 wifiConfig) {
        return false;
    }

    /**
     * Starts continuous inventory; tag replies are not awaited here but read from the buffer by
     * InventoryThread.
     */
    @Override
    public boolean startInventoryTag() {
        if(serialPort == null)
        {
            return false;
        }

        // A second start while working returns false and leaves the running inventory as it is.
        if(working)
        {
            Logger.debug(tag, "不能重复开始盘点!");
            return false;
        }

        if(this.tagList != null)
        {
            this.tagList.clear();
        }

        byte[] cmd = commandFactory.getStartInventoryTagSendData();
        // Only the write is checked; no reply is awaited, so success means the frame was written.
        boolean isSuccess = serialPort.write(cmd);

        if(!isSuccess)
        {
            Logger.debug(tag, "开始盘点 失败!");
            return false;
        }

        // working is set before the thread starts so the thread's start log shows it as true.
        working = true;

        startInventoryThread();

        return isSuccess;
    }

    @Override
    public boolean startLocation(Context context, String epc, int type, int bank, IUHFLocationCallback locationCallback) {
        return false;
    }

    @Override
    public boolean startUpgradeTcpService() {
        return false;
    }

    /**
     * Always ends with working false and no inventory thread, and returns true when a port exists,
     * even if the stop frame fails to write.
     */
    @Override
    public boolean stopInventory() {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.getStopInventorySendData();
        if(serialPort.write(cmd))
        {

            // The stop reply is looked up once with no wait, so a late reply is not parsed; its
            // parsed result is discarded either way.
            ResponseReader.Response2 cmdInfo = pollCmd(0x8D);
            if (cmdInfo != null) {
                commandFactory.parseStopInventoryData(cmdInfo.data);
            }
        }

        working = false;

        stopInventoryThread();
        return true;
    }

    @Override
    public boolean stopLocation() {
        return false;
    }

    /**
     * Writes the close frame and waits up to timeout for a reply keyed 0xA2 with control word
     * 0x38; a failed write or no reply gives false.
     */
    public final boolean sendAndCheck()
    {
        //封装
        byte[] cmd = commandFactory.getCloseSendData();
        if(serialPort.write(cmd))
        {
            ResponseReader.Response2 cmdInfo = pollCmdWithTimeout(0xA2, 0x38);
            if (cmdInfo != null) {

                return commandFactory.parseCloseData(cmdInfo.data);
            }
        }

        return false;
    }

    @Override
    public boolean uhfBlockPermalock(String wakeupPassword, int readLock, int mem, int wordStartAddr, String maskAddr, int maskLen, int maskFlag, int setProtect, int range, byte[] maskData) {
        return false;
    }

    @Override
    public boolean uhfGBTagLock(String accessPassword, int lockParam, int maskAdr, int maskLen) {
        return false;
    }

    /**
     * Writes the jump-to-boot frame with argument 0x01 and returns the parsed reply.
     */
    @Override
    public boolean uhfJump2Boot() {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.uhfJump2BootSendData((char)0x01);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseUHFJump2BootData(cmdInfo.data);
    }

    /**
     * Writes the update-start frame and returns the parsed reply, or false on no port or no reply.
     */
    @Override
    public boolean uhfStartUpdate() {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.uhfStartUpdateSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseUHFStartUpdateData(cmdInfo.data);
    }

    /**
     * Writes the update-stop frame and returns the parsed reply, or false on no port or no reply.
     */
    @Override
    public boolean uhfStopUpdate() {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.UHFStopUpdateSendData();
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseUHFStopUpdateData(cmdInfo.data);
    }

    /**
     * Sends one fixed 64-byte block: shorter data is zero-padded, longer data is cut.
     */
    @Override
    public boolean uhfUpdating(byte[] data) {
        if(serialPort == null)
        {
            return false;
        }

        // For example 10 bytes fill indexes 0 to 9 and leave 10 to 63 zero, while 100 bytes send
        // only the first 64.
        byte[] dd = new byte[64];
        if(data.length < 64)
        {
            for(int i = 0; i < data.length; ++i)
            {
                dd[i] = data[i];
            }
        }
        else
        {
            for(int i = 0; i < 64; ++i)
            {
                dd[i] = data[i];
            }
        }

        byte[] cmd = commandFactory.uhfUpdatingSendData(dd);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
            return false;
        }

        return commandFactory.parseUHFUpdatingData(cmdInfo.data);
    }

    @Override
    public boolean writeData(String accessPassword, int mem, int wordPtr, int cnt, String data) {

        // An empty password or empty data returns false before anything is sent.
        if(HexUtil.isEmpty(accessPassword) || HexUtil.isEmpty(data))
        {
            return false;
        }


        // Delegates positionally: the fixed values 1, 32, 0 and "00" fill the four slots after the
        // password, and the caller's mem, wordPtr, cnt and data fill the last four.
        return writeData(accessPassword,
                1,32,0,"00",
                mem, wordPtr, cnt, data);
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, int lockMem, int lockMode, int maskAdr, String maskLen, String maskData) {
        return false;
    }

    /**
     * Background loop for continuous inventory; it holds no reader state of its own beyond its
     * stop flag, wait lock and per-antenna blink times.
     */
    public class InventoryThread extends Thread
    {
        /**
         * Set by shutdown and checked at each loop turn and again after a tag is read.
         */
        public boolean stop = false;
        /**
         * Monitor for the 100 ms idle wait, so shutdown can wake the thread early.
         */
        public Object lock = new Object();

        public InventoryThread()
        {
            stop = false;
        }

        /**
         * Last blink time in milliseconds per antenna name, used only by this thread.
         */
        public HashMap<String, Long> map = new HashMap<>();

        /**
         * Sets stop and wakes the idle wait, so the loop ends within one turn instead of sleeping
         * out its 100 ms.
         */
        public void shutdown()
        {
            Logger.debug(tag, "停止盘点线程!");
            stop = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        // Blinks the antenna light at most once per 300ms per antenna
        public final void updateAntBlink(String s)
        {
            // Null or empty names are ignored. For example, tags on antenna "1" at 0, 200 and 350
            // ms blink at 0 and 350; the 200 ms read is skipped because only 200 ms had passed.
            if(s != null && !s.isEmpty()) {
                Long l = map.get(s);
                if (l == null) {
                    //是空则加入系统
                    map.put(s, System.currentTimeMillis());
                    this.setAntBlink(s);
                } else {
                    //存在key 和 value
                    final long time = l;
                    //时间间旧是否过去300ms

                    if (System.currentTimeMillis() - time > 300) {
                        //更新时间并设置天线灯闪
                        map.put(s, System.currentTimeMillis());
                        this.setAntBlink(s);

                    }
                }
            }
        }


        /**
         * Reads until stop is set; an InterruptedException during the wait is printed and the loop
         * continues.
         */
        @Override
        public void run() {
            Logger.debug(tag, "start InventoryThread! isRuning="+ working + " isFilterRepeat=");
            while(!stop)
            {
                // Non-blocking read of one buffered tag frame.
                UHFTAGInfo tagInfo = readTagFromBuffer();

                if(tagInfo == null)
                {
                    try {
                        //休眠
                        synchronized (lock)
                        {
                            // With nothing buffered the thread waits up to 100 ms, or less if
                            // shutdown notifies.
                            lock.wait(100);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // A tag read after shutdown is dropped instead of being delivered.
                    if(stop)
                    {
                        break;
                    }

                    updateAntBlink(tagInfo.getAnt());

                    // Local copy so that a concurrent setInventoryCallback(null) cannot clear the
                    // field between the check and the call.
                    IUHFInventoryCallback callback = inventoryCallback;
                    if(callback != null)
                    {
                        callback.callback(tagInfo);
                    }
                }



            }

            Logger.debug(UhfUartReader.this.tag, "退出盘点线程 end InventoryThread! isRuning=" + working);
        }

        /**
         * Writes a blink frame with the single bit of the named antenna set in data[1].
         */
        public final void setAntBlink(final String strAnt)
        {
            Logger.info(UhfUartReader.this.tag, "setAntBlink strAnt=" + strAnt);

            byte[] data = new byte[2];
            // Only names "1" to "8" set a bit; any other name sends both bytes as zero.
            if ("1".equals(strAnt)) {
                data[1] = 1;
            } else if ("2".equals(strAnt)) {
                data[1] = 1 << 1;
            } else if ("3".equals(strAnt)) {
                data[1] = 1 << 2;
            } else if ("4".equals(strAnt)) {
                data[1] = 1 << 3;
            } else if ("5".equals(strAnt)) {
                data[1] = 1 << 4;
            } else if ("6".equals(strAnt)) {
                data[1] = 1 << 5;
            } else if ("7".equals(strAnt)) {
                data[1] = 1 << 6;
            } else if ("8".equals(strAnt)) {
                // 1 << 7 is 128, which does not fit a signed byte, so the cast stores it as -128,
                // bit pattern 0x80.
                data[1] = (byte) (1 << 7);
            }
            // The frame is written without waiting for a reply, so the inventory loop is not held
            // up.
            byte[] cmd = commandFactory.wrapCommand(data);
            serialPort.write(cmd);
        }
    }

    @Override
    public boolean uhfGBTagLock(String password, int antID, int mbA, int filter, String epcData, int opLockType, int opBank, int opLockAction) {
        return false;
    }

    @Override
    public boolean writeDataToEpc(String password, String epc) {
        return false;
    }

    /**
     * Builds the write frame from all nine arguments and returns the parsed reply, or false on no
     * port or no reply.
     */
    @Override
    public boolean writeData(String accessPassword, int mem, int wordPtr, int cnt, String data, int maskMem, int maskAdr, int maskLen, String maskData) {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.getWriteSendData(accessPassword, mem, wordPtr, cnt, data, maskMem, maskAdr, maskLen, maskData);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
        	return false;
        }
        return commandFactory.parseWriteData(cmdInfo.data);
    }

    /**
     * Narrows defaultMem, maskMem and maskLen to chars before framing; returns the parsed reply,
     * or false on no port or no reply.
     */
    @Override
    public boolean eraseData(String accessPassword, int defaultMem, int defaultMemStartAdr, int defaultMemLen, String tagData, int maskMem, int maskAdr, int maskLen) {

        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.blockEraseDataSendData(accessPassword, (char)defaultMem, defaultMemStartAdr, defaultMemLen, tagData, (char)maskMem, maskAdr, (char)maskLen);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){

            return  false;
        }

        return commandFactory.parseBlockEraseDataData(cmdInfo.data);
    }

    /**
     * Both strings pass through HexUtil.validate, then delegate positionally: mem 1, lockMode 0,
     * maskAdr 0, maskLen "" and control as maskData.
     */
    @Override
    public boolean lockMem(String accessPassword, String control) {
        HexUtil.validate(accessPassword);
        HexUtil.validate(control);
        boolean locked = lockMem(accessPassword, 1, 0, 0, "", control);
        if (locked) {
            return true;
        }
        return false;
    }

    /**
     * Builds the read frame from all eight arguments and returns the parsed data, or null on no
     * port or no reply.
     */
    @Override
    public String readData(String accessPassword, int mem, int wordPtr, int cnt, String data, int maskMem, int maskAdr, int maskLen) {
        if(serialPort == null)
        {
            return null;
        }

        byte[] cmd = commandFactory.getReadSendData(accessPassword, mem, wordPtr, cnt, data, maskMem, maskAdr, maskLen);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){

        	return null;
        }
        
        return commandFactory.parseReadData(cmdInfo.data);
    }

    /**
     * Works like sendAndWaitTimeout but returns every reply matching the key and control word at
     * the first successful lookup, or null on a closed port, failed write or timeout.
     */
    public List<ResponseReader.Response2> pollCmdList(byte[] command, int controlWord, int timeOut)
    {
        //记录开始时间
        final long startTime = SystemClock.elapsedRealtime();
        final UhfUartUtils serial = serialPort;
        if(!serial.isOpen())
        {
            return null;
        }

        //写 发送
        if(serial.write(command))
        {
            //封装
            int key = command[4]&0xFF;
            key += 1;

            //识别
            while (SystemClock.elapsedRealtime() - startTime < timeOut)
            {
                List<ResponseReader.Response2> list = serial.getReader().findAll(key, controlWord);
                if(list != null) {
                    return list;
                }

                SystemClock.sleep(1);
            }
        }


        return null;
    }

    /**
     * Builds the kill frame from all five arguments and returns the parsed reply, or false on no
     * port or no reply.
     */
    @Override
    public boolean killTag(String accessPassword, int killMem, int maskAdr, int maskLen, String maskData) {
        if(serialPort == null)
        {
            return false;
        }

        byte[] cmd = commandFactory.getKillSendData(accessPassword, killMem, maskAdr, maskLen, maskData);
        ResponseReader.Response2 cmdInfo = sendCommand(cmd);
        if(cmdInfo==null){
        	return false;
        }
        return commandFactory.parseKillData(cmdInfo.data);
    }
}
