/*
 * Runs a two-stage inventory pipeline over a SocketTcpIp driver. InventoryRunnable copies every
 * available byte into a bounded byte queue. ParseTagRunnable builds frames ending in 0x0D 0x0A,
 * passes each to TagParser, and queues non-null UHFTAGInfo results for pollTag. Both workers run
 * on the executor created by connect and loop while isRuning is true; startThreads sets the flag,
 * and stopThreads or stopAndWait clear it. While they run, send and sendAndReceive refuse to use
 * the driver, and only sendRaw bypasses that check.
 */
package comm;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;

import debugging.Logger;
import fingerprint2.TagParser;
import util2.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SocketManager implements Observer {
    /**
     * Read once at construction; it also stretches the reader's idle sleep from 1 ms to 100 ms.
     */
    public boolean isDebugMode = Logger.isEnabled();
    public ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    public String tag = HexUtil.PREFIX+"SocketManage";
    /**
     * Shared stop flag polled by both workers; it also blocks send and sendAndReceive.
     */
    public boolean isRuning = false;
    public SocketTcpIp driver = new SocketTcpIp();
    /**
     * Created by a successful connect; startThreads calls execute on it, so it must follow that
     * connect.
     */
    public ExecutorService executorService = null;
    /**
     * put blocks once 20*1024 bytes are queued, until the parser drains the queue.
     */
    public LinkedBlockingQueue<Byte> dataQueue = new LinkedBlockingQueue<Byte>(20 * 1024);
    /**
     * offer drops a parsed tag, rather than blocking, once 10*1024 are queued.
     */
    public LinkedBlockingQueue<UHFTAGInfo> listTagInfo = new LinkedBlockingQueue<UHFTAGInfo>(10 * 1024);
    public TagParser clsCmdData = TagParser.getInstance();
    public class InventoryRunnable implements Runnable {
        @Override
        public void run() {
            byte[] data = null;
            while (isRuning) {
                data = driver.readAvailable();
                if (data != null && data.length > 0) {
                    //将UHF数据写入缓存
                    try {
                        for(int i=0;i<data.length;i++){
                            // put blocks while the queue is full; an interrupt abandons the rest
                            // of this chunk.
                            dataQueue.put(data[i]);
                        }
                    } catch (InterruptedException e) {

                    }

                } else {
                    try {
                        if (isDebugMode) {
                            Thread.sleep(100);
                        } else {
                            // An idle poll sleeps 1 ms, or 100 ms in debug mode.
                            Thread.sleep(1);
                        }
                    } catch (InterruptedException e) {

                    }
                }
            }
            if (isDebugMode) Log.d(tag, "-----------------InventoryRunnable  return------------------");
        }
    }
    /**
     * Milliseconds each poll waits, so an idle parser rechecks isRuning about every 10 ms.
     */
    public int pollTimeout = 10;
    public ArrayList<Byte> list = new ArrayList<Byte>();

    public class ParseTagRunnable implements Runnable {
        @Override
        public void run() {
            Byte b = null;
            list.clear();
            while (isRuning) {
                try {
                    b = dataQueue.poll(pollTimeout, TimeUnit.MILLISECONDS);
                    if (b != null) {
                        list.add(b);

                    }
                    if (list.size() > 1) {
                        // A frame ends at the first CR LF pair. The whole buffer, including those
                        // two bytes, is parsed, and the buffer is cleared whether or not parsing
                        // gave a tag.
                        if ((list.get(list.size() - 2) == 0x0D) && (list.get(list.size() - 1) == 0x0A)) {
                            UHFTAGInfo p = clsCmdData.parse(toByteArray(list, list.size()));
                            if (p != null) {
                                listTagInfo.offer(p);
                            }
                            list.clear();
                        }else if (list.size() > 1024) {
                            if(isDebugMode) Log.d(tag, "ParseTagRunnable  list.size()>1024  clear()");
                            list.clear();
                        }
                    }
                } catch (InterruptedException e) {
                    if(isDebugMode) Log.d(tag, "ParseTagRunnable  InterruptedException =" +  e.toString());
                }
            }
        }
    }

    public final byte[] toByteArray(ArrayList<Byte> list, int len) {
        // Copies the first len entries; gives null when the list is shorter than len.
        if (list == null || list.size() < len) return null;
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            res[i] = list.get(i).byteValue();

        }
        return res;
    }
    public byte[] tmp = new byte[1024];

    public SocketManager() {
        // Subscribes at construction, so status follows driver events from the start.
        driver.addObserver(this);

    }

    public void addObserver(Observer observer) {
        // The observer is registered on the driver, so it receives the driver's notifications
        // directly.
        driver.addObserver(observer);
    }

    public boolean connect(String connectionString, int nSocketDevPort) {
        boolean ret = driver.connect4(connectionString, nSocketDevPort);
        if(ret){
            // The pool is created on the first successful connect. stopThreads nulls it, so a
            // later connect makes a new one; each startThreads submits two tasks to it.
            if (executorService == null){
                executorService = Executors.newFixedThreadPool(20);
            }
        }
        return ret;
    }

    public boolean close() {
        // Clears the flag with pauses, then shuts the pool down with up to 5 s of waiting, and
        // only then closes the driver.
        stopAndWait();
        stopThreads();
        return driver.close5();
    }

    public boolean checkRunning(){
        return isRuning;
    }

    public ConnectionStatus getConnectStatus2() {
        if (isDebugMode) Log.d(tag, "getConnectStatus()　curr_status＝" + status + "  isRuning=" + isRuning + "  startTime=" + System.currentTimeMillis());
        if (status == ConnectionStatus.DISCONNECTED) {
            return ConnectionStatus.DISCONNECTED;
        }

        // Only an idle manager can be probed, because sendAndReceive refuses while running. No
        // reply closes the driver and reports DISCONNECTED, though this method does not assign
        // status itself.
        if (isRuning == false) {
            byte[] data = null;
            if (isDebugMode) {
                Log.d(tag, "getConnectStatus()　getVersionSendData");
            }

            data = sendAndReceive(clsCmdData.getVersionSendData());
            if (data == null || data.length == 0) {
                if (isDebugMode)
                    Log.d(tag, "getConnectStatus()　STATUS_DISCONNECT   endTime=" + System.currentTimeMillis());
                driver.close5();
                return ConnectionStatus.DISCONNECTED;
            }

            if (isDebugMode) Log.d(tag, "getConnectStatus()　STATUS_CONNECT endTime=" + System.currentTimeMillis());
            return ConnectionStatus.CONNECTED;

        }

        return status;
    }

    public final void stopThreads() {
        isRuning = false;

        if (executorService != null) {
            // shutdownNow interrupts the workers; isRuning is already false, so their loops end.
            executorService.shutdownNow();
            try {
                executorService.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                if (isDebugMode) Log.d(tag, "stopInventoryThread e= " + e.toString());
            }

            if (isDebugMode) Log.d(tag, "executorService.isTerminated() = " + executorService.isTerminated());
            executorService = null;
        }
    }

    public void startThreads() {
        if (!isRuning) {
            // Both queues are cleared so that bytes and tags from an earlier run are not parsed or
            // returned.
            dataQueue.clear();
            listTagInfo.clear();
            isRuning = true;
            executorService.execute(new InventoryRunnable());
            executorService.execute(new ParseTagRunnable());
        }
    }

    public byte[] sendAndReceive(byte[] sendData) {
        if (isRuning) {
            if (isDebugMode) Log.d(tag, "盘点中,收发数据失败!");
            return null;
        }
        byte[] data;
        if (isDebugMode) Log.d(tag, "sendAndreceive()");
        //清空网络流中可用数据
        driver.discardInput();
        //发送与标签读写数据
        if (send(sendData)) {
            //接收从网络流中返回的数据
            Arrays.fill(tmp, (byte) 0);
            // One read with timeout 3500; its result, null included, is returned as is.
            data = driver.readWithTimeout(3500);
            return data;
        } else {
            return null;
        }

    }


    public boolean send(byte[] sendData) {
        if (isRuning) {
            if (isDebugMode) Log.d(tag, "盘点中,发送数据失败!");
            return false;
        }
        return driver.sendBytes(sendData);
    }

    public boolean sendRaw(byte[] sendData) {
        // Ignores isRuning, so commands can still be sent during inventory.
        return driver.sendBytes(sendData);
    }

    public void removeObserver(Observer observer) {
        driver.deleteObserver(observer);
    }

    public UHFTAGInfo pollTag() {
        try {
            // A zero timeout returns at once, with null when no tag is queued.
            return listTagInfo.poll(0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            ;
        }
        return null;
    }

    public void stopAndWait() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e1) {

        }
        // Clears the flag after a 100 ms pause and then waits 50 ms for the workers to notice; it
        // does not join them.
        isRuning = false;
        {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e1) {

            }
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        System.out.println("SocketManage update status=" + o.toString());

        // Any value other than CONNECTED marks the connection DISCONNECTED.
        if ((ConnectionStatus) o == ConnectionStatus.CONNECTED) {
            status = ConnectionStatus.CONNECTED;
        } else {
            status = ConnectionStatus.DISCONNECTED;
        }
    }


}
