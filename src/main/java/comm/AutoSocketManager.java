/*
 * Keeps a reader connection fed by a background ReceiveThread. The thread pulls bytes from the
 * SocketTcpBase driver into a UhfAxDataHandle session, sends a GPIO query on an interval, and can
 * close the link after a long silence. Callers send through sendRaw, or through sendAndWait, which
 * waits for a reply by polling the session for a packet whose address is the sent command byte
 * plus one. Status reaches this object as Observer updates from the driver once addStatusObserver
 * has registered it, and is passed on to this object's own observers only when it changes. connect
 * must succeed before the thread starts, and close3 stops it.
 */
package comm;

import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;

import command.GpioCommands;
import debugging.Logger;
import rscja.uhf.UhfAxDataHandle;
import rscja.uhf.UhfDataHandler;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** Connection manager that runs a receive thread feeding incoming socket data to a
 * {@link UhfAxDataHandle} and sends commands through a {@link SocketTcpBase} driver. */
public class AutoSocketManager extends Observable implements Observer {

    public String tag = "SocketManageAx";
    public ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    public UhfAxDataHandle session = new UhfAxDataHandle();
    public SocketTcpBase driver = new SocketTcpBase();

    /** Background loop that polls incoming traffic and pushes GPIO refresh commands on an interval. */
    public class ReceiveThread extends Thread{
        /**
         * Monitor used only for timed waits, so that stopReceiving can wake the thread early
         * instead of it waiting out a full 100 ms pause.
         */
        public Object lock = new Object();
        /**
         * Checked only at the top of each loop pass, so a pass already under way finishes before
         * the thread exits.
         */
        public boolean stop = false;
        /**
         * Milliseconds between GPIO queries: one is sent once more than 200 ms have passed since
         * sendGPIOTime.
         */
        public final int MAX_NODATA_TIME = 200;
        public long currTime;
        public long receiveTime;
        public long sendGPIOTime;
        /**
         * Consecutive empty reads; any received data resets it, and so does a pass with parsing
         * disabled. It must exceed 30 before the no-data disconnect can fire.
         */
        public int errorCount = 0;

        public ReceiveThread(){
            // All three clocks start at construction, so the first GPIO query and the silence
            // check are measured from thread creation.
            currTime = receiveTime = sendGPIOTime = System.currentTimeMillis();
        }
        public void stopReceiving(){
            // The flag is set before notifyAll, so a thread woken from wait sees stop on its next
            // check.
            stop = true;
            synchronized(lock){
                lock.notifyAll();
            }
        }
        public void run(){
            while(stop==false){
                currTime = System.currentTimeMillis();
                if(Logger.isEnabled()) Logger.debug(tag,"ReceiveDataThread! autoCheckConnectStatus="+autoCheckConnect+"  isParse="+ parseEnabled +"  isCheckGPIO="+checkGpio+" sendGPIOTime="+sendGPIOTime+"  receiveTime="+ receiveTime +"  currTime="+currTime+" ErrorCount="+errorCount);
                // While parsing is off, receiveTime and errorCount are kept fresh, so that turning
                // parsing back on does not trigger the no-data disconnect at once.
                if (parseEnabled == false) {//如果此时不能解析从设备返回的数据，则等待100ms再进行下一次循环
                    receiveTime = currTime;
                    errorCount = 0;
                    synchronized (lock) {
                        try {
                            lock.wait(100);
                        } catch (InterruptedException e1) {

                        }// 休眠100毫秒，等于的影响是实时性变差，但是不至于系统占用30%以上的资源。
                    }
                    continue;
                }
                byte[] data = driver.receive2(false);
                // Any non-null read counts as traffic: it refreshes receiveTime and clears the
                // error streak.
                if(data != null){
                    receiveTime = currTime;
                    session.receiveData(data);
                    errorCount = 0;
                }else{
                    // Each empty read adds one and waits up to 100 ms, so 31 empty reads take
                    // roughly three seconds or more.
                    errorCount++;
                    synchronized(lock){
                        try{
                            lock.wait(100);
                        }catch(InterruptedException e1){

                        }//休眠100毫秒，等于的影响是实时性变差，但是不至于系统占用30%以上的资源。
                    }
                }
                    /**
                     * 每200毫秒检查一次GPIO状态
                     */
                long timeDiff = currTime - sendGPIOTime;
                if(timeDiff < 0){//因为系统时间修改了，有可能小于0
                    if(Logger.verbose) Logger.error(tag,"时间被修改了，重新设置发送gpio数据的时间!currTime="+currTime+" sendGPIOTime="+sendGPIOTime+"时间差="+timeDiff);
                    // Without this reset, a clock set backwards would keep currTime - sendGPIOTime
                    // below 200 and stop GPIO queries until the clock caught up.
                    sendGPIOTime = currTime;
                    receiveTime = currTime;
                }

                if( checkGpio && (currTime - sendGPIOTime > MAX_NODATA_TIME) ){
                    if(Logger.verbose)Logger.debug(tag,"发送数据获取GPIO状态! autoCheckConnectStatus="+autoCheckConnect);
                    // Goes through the synchronized sendRaw, so it is serialized with callers'
                    // commands.
                    sendRaw(gpioCommands.buildGpioQuery());
                    sendGPIOTime = currTime;
                }
                /**
                 * 检查是否有数据返回，如果没有则关闭通道
                 */
                if( (autoCheckConnect == true) && (errorCount>30) && (currTime - receiveTime > noDataTimeout)){//5秒钟没有数据
                    errorCount = 0;
                    if(Logger.verbose) Logger.error(tag,"5秒钟没有数据返回,主动断开连接!");
                    stopReceiving();
                    // The reference is cleared here first, so close3 finds it null and only closes
                    // the driver; return then ends the thread.
                    receiveDataThread = null;
                    close3();
                    return;
                }
            }

        }
    }

    /**
     * Non-null while a receive thread runs; connect starts one only when this is null, so repeated
     * connects do not spawn duplicates.
     */
    public ReceiveThread receiveDataThread = null;
    public boolean autoCheckConnect = true;
    /**
     * Milliseconds of silence after which the receive thread may disconnect, if autoCheckConnect
     * is true.
     */
    public int noDataTimeout = 5000;
    public GpioCommands gpioCommands = new GpioCommands(0);
    public boolean parseEnabled = true;
    public boolean checkGpio = true;
    /**
     * Time of the previous sendRaw on the elapsed-realtime clock; it only decides whether the
     * inventory-delay debug message is logged.
     */
    public long lastSendTime = SystemClock.elapsedRealtime();

    public AutoSocketManager() {
    }

    /** Registers this manager with the socket driver and adds the given observer for
     * connection status changes. */
    public void addStatusObserver(Observer observer) {
        // java.util.Observable skips an observer that is already registered, so repeated calls do
        // not register this manager twice.
        driver.addObserver(this);
        this.addObserver(observer);
    }

    /** Controls whether the receive thread periodically sends a GPIO status query. */
    public void setCheckGpio(boolean isCheckGPIO){
        this.checkGpio = isCheckGPIO;
    }

    /**
     * 连接服务端的方法
     * @param autoCheckConnectStatus 是否要检测连接状态
     */
    public synchronized boolean connect(String connectionString,int devAddress,boolean autoCheckConnectStatus) {
        this.autoCheckConnect = autoCheckConnectStatus;
        // On success, a receive thread starts only if none exists. On failure, update forces
        // DISCONNECTED, which notifies observers only if the status was something else.
        boolean ret = driver.connect3(connectionString, devAddress);
        if(Logger.isEnabled()) Logger.debug(tag,"connect ="+ret+" receiveDataThread="+ receiveDataThread);
        if(ret ){
            if(receiveDataThread == null){
                if(Logger.verbose) Logger.debug(tag,"connect 开启接收数据的线程!");
                receiveDataThread = new ReceiveThread();
                receiveDataThread.start();
            }
        }else{
            update(null,ConnectionStatus.DISCONNECTED);
        }
        return ret;
    }

    /**
     * sendRaw puts pauses around any frame equal to this array byte for byte.
     */
    public final byte[] CMD_INVENTORY_GET_TAG = {(byte)0xA5, 0x5A, 0x00, 0x0A, (byte)0x82, 0x00, 0x00, (byte)0x88,0x0D,0x0A };
    public final boolean isCMD_INVENTORY_GET_TAG(byte[] data){
        // Null or a length other than ten gives false; otherwise every byte must match.
        if( (data==null) || (data.length!=CMD_INVENTORY_GET_TAG.length)){
            return false;
        }

        for(int i=0;i<data.length;i++){
            if(CMD_INVENTORY_GET_TAG[i] != data[i]){
                return false;
            }
        }
        return true;
    }

    /** Reads from the socket driver twenty times, 100 ms apart, printing the size of any data received. */
    public void dumpData(){
        byte[] data = null;
        for(int i=0;i<20;i++){
            data = readData();
            if(data!=null){
                System.out.println("data="+data.length);
            }
            try{
                Thread.sleep(100);
            }catch(InterruptedException e){

            }
        }
    }

    /** Enables or disables reading and parsing of incoming data in the receive thread. */
    public void setParseEnabled(boolean isParse){
        this.parseEnabled = isParse;
    }

    /** Transmits a raw command to the socket driver, pausing before and after the
     * inventory-get-tag command. */
    public synchronized boolean sendRaw(byte[] arg){
        final int SEND_DELAY_MS = 100;
        final int CHECK_WINDOW_MS = 50;

        long nowMs = SystemClock.elapsedRealtime();
        // An inventory frame always waits 100 ms before sending and 50 ms after, about 150 ms in
        // all. The 50 ms window check only chooses whether to log.
        boolean isCheckingData = isCMD_INVENTORY_GET_TAG(arg);
        if(isCheckingData){
            if( nowMs - lastSendTime < CHECK_WINDOW_MS ){
                if( Logger.isEnabled() ) Logger.debug(tag,"SocketTcpIp 发送盘点命令数据延时100毫秒!");
            }
            try{
                Thread.sleep(SEND_DELAY_MS); //发送盘点命令前停顿100毫秒
            }catch(InterruptedException e1){

            }
        }

        // Recorded before sending, whether or not the send succeeds.
        lastSendTime = nowMs;
        boolean result = driver.sendAsync(arg);
        if(isCheckingData) {
            try {
                Thread.sleep(CHECK_WINDOW_MS); //发送盘点命令后停顿50毫秒
            } catch (InterruptedException e1) {

            }
        }
        return result;
    }


    /**
     * Indexed command path that waits for a reply packet with the given packet number,
     * using a timeout of 2000 ms.
     *
     * @param input 需要发送的数据
     * @param numOfcmd 读取到的数据的packet号
     */
    private static final int DEFAULT_WAIT_TIMEOUT_MS = 2000;
    public UhfDataHandler.CmdPacket sendCommand(byte[] input,int numOfcmd) {
        return sendAndWait(input, numOfcmd, DEFAULT_WAIT_TIMEOUT_MS);
    }


    /**
     * Sends a command and polls the session until either the expected packet arrives or the
     * caller-supplied timeout expires.
     *
     * @param command 需要发送的数据
     * @param expectedSerial 读取到的数据的packet号
     * @param timeoutMs 请求超时时间
     */
    public UhfDataHandler.CmdPacket sendAndWait(byte[] command, int expectedSerial, int timeoutMs) {
        final int POLL_DELAY_MS = 1;

        // startTime is taken before sendRaw, so the inventory-frame pauses count against
        // timeoutMs.
        long startTime = System.currentTimeMillis();
        if (status == ConnectionStatus.DISCONNECTED)
            return null;

        if (sendRaw(command)) {
            // The reply is matched on the fifth byte plus one, e.g. 0x82 looks for address 0x83;
            // command must be at least five bytes long.
            int cmd = command[4] & 0xFF;
            while ((System.currentTimeMillis() - startTime) < timeoutMs) {
                List<UhfDataHandler.CmdPacket> list = session.pollCommandsByCmdAddr(cmd + 1, expectedSerial);
                if (list != null) {
                    // Returns only the first matching packet; any others in the list are not
                    // returned.
                    return list.get(0);
                }
                try {
                    Thread.sleep(POLL_DELAY_MS);
                } catch (InterruptedException e) {
                    // An interrupt is printed and polling continues until timeout, so the
                    // interrupt does not end the wait.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    public void resetFlags(){
        // autoCheckConnect is left as it was.
        parseEnabled = true;
        checkGpio = true;
    }

    /** Emits a status update to the registered observers. */
    public final void notifyStatus(ConnectionStatus status) {
        // Observable.notifyObservers does nothing unless setChanged was called first.
        setChanged();
        notifyObservers(status);
    }


    /**
     * @param data 需要发送的数据
     * @return 读取到的数据
     */
    public UhfDataHandler.CmdPacket sendCommandNoIndex(byte[] data) {
        return sendAndWait(data, -1, DEFAULT_WAIT_TIMEOUT_MS);
    }

    /**
     * 关闭和服务端的连接
     */
    public synchronized boolean close3() {
        boolean ret;

        if(Logger.isEnabled()) Logger.debug(tag,"close()!");
        // Only signals the thread and drops the reference; a receive pass already in progress
        // finishes on its own.
        if(receiveDataThread != null){
            receiveDataThread.stopReceiving();
            receiveDataThread = null;
            if(Logger.verbose) Logger.debug(tag,"receiveDataThread=null");
        }
        ret = driver.close4();
        if(Logger.verbose) Logger.debug(tag,"close end()!");
        return ret;
    }


    public synchronized ConnectionStatus getStatus() {
        return status;
    }

    /** Reacts to transport events and updates internal state. */
    @Override
    public synchronized void update(Observable observable, Object o) {
        // A null argument matches neither branch and changes nothing.
        ConnectionStatus dataStatus = (ConnectionStatus) o;
        if (dataStatus == ConnectionStatus.CONNECTED) {
            if (status != ConnectionStatus.CONNECTED) {
                if(Logger.isEnabled()) Logger.debug(tag,"更新连接状态，已连接");
                status = ConnectionStatus.CONNECTED;
                // Only real transitions notify, so repeated CONNECTED or DISCONNECTED events stay
                // silent.
                notifyStatus(status);
            }
        }else if (dataStatus == ConnectionStatus.DISCONNECTED) {
            if (status != ConnectionStatus.DISCONNECTED) {
                if(Logger.isEnabled()) Logger.debug(tag,"更新连接状态，已断开");
                status = ConnectionStatus.DISCONNECTED;
                notifyStatus(status);
            }
        }
    }

    public UhfAxDataHandle currentSession() {
        return session;
    }

    public byte[] readData() {
        return driver.receive2(false);
    }

    public UhfDataHandler.CmdPacket getLatestTag() {
        return session.pollTag();
    }


    public List<UhfDataHandler.CmdPacket> getTags(int tableOne, int len) {
        long currTime = System.currentTimeMillis();
        // Returns null when disconnected; otherwise passes both arguments unchanged to
        // pollCommandsByCmdAddr.
        if (status == ConnectionStatus.DISCONNECTED) {
            return null;
        }

        return session.pollCommandsByCmdAddr(tableOne, len);
    }

    public UhfDataHandler.CmdPacket getNextTag() {
        // Returns the session's pollGpioCmd result.
        return session.pollGpioCmd();
    }
}
