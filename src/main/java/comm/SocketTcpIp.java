/*
 * A TCP implementation of ReaderProtocol whose timed reads collect bytes until PacketChecker
 * accepts them as a packet. connect, close and reconnect follow the same pattern as SocketTcpBase,
 * with a 2000 ms connect timeout, a 500 ms read timeout and ConnectionStatus notifications.
 * writeBytes and readAvailable do their I/O inline on the caller's thread. sendBytes,
 * readWithTimeout and discardInput hand the socket work to a 20-thread pool, then poll a shared
 * flag (sendDone or receiveDone) once per millisecond and return whatever result is set when the
 * flag turns true or the wait runs out. Read workers serialize on readLock and share receiveBuffer
 * and lastReceived with the caller.
 */
package comm;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.interfaces.ConnectionStatus;

import debugging.Logger;
import fingerprint2.PacketChecker;
import util2.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketTcpIp extends ReaderProtocol {
    /**
     * Each call to sendBytes, readWithTimeout or discardInput submits one task, so a task whose
     * caller already stopped waiting can still be running when the next call arrives.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(20);

    public String tag=HexUtil.getValues+"SocketTcpIp";
    public Socket socket=null;
    public OutputStream outputStream;
    public InputStream inputStream;
    public String host=null;
    public int port=0;
    /**
     * Scratch space for single reads, shared by readAvailable and the read workers; one read
     * copies at most 4096 bytes.
     */
    public byte[] receiveBuffer = new byte[4096];

    /**
     * Read once when the object is built, so later changes to Logger's debug setting do not affect
     * this instance.
     */
    public boolean debug=Logger.isDebug();
    /**
     * Result slot that the read workers write and that readWithTimeout and discardInput return; it
     * is set back to null before each task is queued.
     */
    public byte[] lastReceived=null;
    /**
     * Plain fields set by pool threads and polled by the calling thread with a 1 ms sleep between
     * checks.
     */
    public boolean receiveDone=false;
    public boolean sendDone=false;
    /**
     * Held for the reset of receiveDone and lastReceived and for the whole body of each read
     * worker, so a new call's reset waits until any earlier worker has finished.
     */
    private final Object readLock = new Object();

    public SocketTcpIp() {
        super(0);
    }

    @Override
    public boolean connect(String ipString, int port) {
        // As in SocketTcpBase, DISCONNECTED is announced before every attempt, and CONNECTED is
        // announced only when the method returns true.
        if(debug) Log.d(tag, "connect( " + ipString + "," + port + ")");

        this.host=ipString;
        this.port=port;

        notifyStatus(ConnectionStatus.DISCONNECTED);

        if (socket == null) {
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(ipString, port), 2000);
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                // Bounds each blocking read at 500 ms. The read workers call read only after
                // available() > 0, so it mainly limits readAvailable and unexpected stalls.
                socket.setSoTimeout(500);
            } catch (UnknownHostException ex) {
                Log.e(tag, "connect() ex: UnknownHostException");
                socket = null;
                return false;
            } catch (IOException ex) {
                Log.e(tag, "connect() IOException ex: " + ex.toString());
                socket = null;
                return false;
            }
        }
        else {

            InetSocketAddress.createUnresolved(ipString, port);
            try {
                if (!socket.isConnected()) {
                    if(debug) Log.d(tag, "connect() .....");
                    socket.connect(new InetSocketAddress(ipString, port), 2000);
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                }
                else {
                    Log.e(tag, "connect() already connected");
                }
            } catch (IOException ex) {
                Log.e(tag, "connect()2 ex: IOException");
                return false;
            }

        }
        notifyStatus(ConnectionStatus.CONNECTED);
        Log.e(tag, "connect() true");
        return true;
    }



    @Override
    public boolean close() {
        // Each shutdown step is wrapped separately so the close still runs if a shutdown throws.
        // Nulling the socket afterwards makes the next connect create a new Socket.
        if (socket != null) {
            if (socket.isConnected()) {
                if(debug)  Log.d(tag, "close() already connected");
            }
            try {
                if (socket.isConnected()) {
                    if(debug)  Log.d(tag, "close()  socket.shutdownInput()");
                    socket.shutdownInput();
                }
            } catch (IOException ex) {
                Log.e(tag, "close()  socket.shutdownInput() ex="+ex.toString());
            }
            try {
                if (socket.isConnected()) {
                    if(debug)   Log.d(tag, "close()  socket.shutdownOutput()");
                    socket.shutdownOutput();
                }
            } catch (IOException ex) {
                Log.e(tag, "close()  socket.shutdownOutput() ex="+ex.toString());
            }
            try {
                Log.d(tag, "close()");
                socket.close();
            } catch (IOException ex) {
                Log.e(tag, "close() IOException ex=" + ex.toString());
            }

        }
        notifyStatus(ConnectionStatus.DISCONNECTED);
        socket = null;
        return true;
    }

    /**
     * setChanged must come first, or notifyObservers does nothing. Observers are called on the
     * thread that changed the status.
     */
    public final void notifyStatus(ConnectionStatus status) {

        setChanged();
        notifyObservers(status);

    }
    /**
     * Turns hex text into bytes with HexUtil.hexToBytes and writes them synchronously; returns
     * false when parsing gives null or no bytes.
     */
    public final boolean sendString(String str) {
        byte[] bytes = HexUtil.hexToBytes(str);

        if(bytes!=null && bytes.length>0)
            return  writeBytes(bytes);
        else
            return false;
    }

    @Override
    public boolean writeBytes(byte[] data) {
        boolean result = false;
        if (isSocketConnected()
                && outputStream != null
                && data != null
                && data.length > 0) {
            try {
                if (data != null && data.length > 0) {
                    if(debug)
                        Log.d(tag, "send() data=" + HexUtil.toHexString(data, data.length));
                    outputStream.write(data);
                    result = true;
                }
            } catch (IOException ex) {
                Log.e(tag, "send() IOException = "+ex.getMessage()+",  "+ ex.toString());
                close();
            }
        }
        return result;
    }

    @Override
    public byte[] readWithTimeout(int timeOutMS) {

        if (isSocketConnected()&& inputStream != null) {
            // The reset waits on readLock for any earlier worker, so a result that worker writes
            // late cannot leak into this call.
            synchronized (readLock) {
                receiveDone = false;
                lastReceived = null;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                  synchronized (readLock) {
                    try {
                        // Local accumulator. Bytes past 4096 in total are dropped by the guard
                        // below, while checking goes on over the first 4096.
                        byte[] recv =new byte[4096];
                        int len=0;
                        int number=0;
                        long timeEnter= SystemClock.uptimeMillis();
                        // collect bytes until a valid packet is assembled or the timeout runs out
                        while(SystemClock.uptimeMillis() - timeEnter < timeOutMS) {
                            int available = getInputStream(SocketTcpIp.this).available();
                            if (available > 0) {
                                Arrays.fill(receiveBuffer, (byte) 0);

                                len = inputStream.read(receiveBuffer);
                                if (debug) Log.d(tag, "receive() len=" + len);
                                if (len > 0) {
                                    for(int i = 0; i < len; i++) {
                                        if (number < 4096) {
                                            recv[number] = receiveBuffer[i];
                                            number++; // 统计总字节数
                                        }
                                    }
                                        if (debug)
                                            Log.d(tag, "receive() data=" + HexUtil.toHexString(recv, number));
                                        // The checker sees the whole accumulated prefix each time,
                                        // so a packet split across reads is accepted once its last
                                        // piece arrives.
                                        if (PacketChecker.getInstance().isValidPacket(recv, number)) {
                                            lastReceived=Arrays.copyOfRange(recv,0,number);
                                            if(debug) Log.d(tag, "receive() data ok!");
                                            break;
                                        } else {
                                            if (debug) Log.d(tag, "receiveOnThread 数据校验失败!");
                                        }
                                }else {
                                    // A len of -1 means end of stream. The loop just sleeps and
                                    // keeps polling until timeOutMS has passed.
                                    SystemClock.sleep(1);
                                }
                            } else {
                                SystemClock.sleep(1);
                                if(debug) Log.d(tag, "inputStream.available()="+available);
                            }
                        }
                    } catch (IOException ex) {
                        Log.e(tag, "receiveOnThread() IOException= "+ex.getMessage()+",  "+ ex.toString());
                        close();
                    }
                    // Set after a timeout or an IOException as well, so the caller's polling loop
                    // can stop early in every case.
                    receiveDone = true;
                  }
                }
            });

            // Each pass sleeps at least 1 ms, so the wait is bounded by about timeOutMS + 100 ms.
            // A worker that finishes later leaves its result for nobody, because the next call
            // resets it.
            int i = 0;
            while (i < timeOutMS + 100 && (!receiveDone)) {
                SystemClock.sleep(1);
                i++;
            }
            return lastReceived;
        } else {
            Log.e(tag, "receiveOnThread disConnect");
            return null;
        }
    }

    @Override
    public boolean sendBytes(byte[] data) {
        if (isSocketConnected()&& inputStream != null) {
            // Cleared before queueing so that a true left by an earlier send is not taken as this
            // send's success.
            sendDone = false;

            executor.execute(new Runnable() {
                @Override public void run() {

                    if (isSocketOpen(SocketTcpIp.this) && outputStream != null) {
                        try {

                            if(debug) Log.d(tag, "send() data=" + HexUtil.toHexString(data, data.length));

                            if (data != null && data.length > 0) {
                                outputStream.write(data);
                                sendDone = true;
                            }

                        } catch (IOException ex) {
                            Log.e(tag, "sendOnThread() IOException = " + ex.getMessage() + ",  " + ex.toString());
                            close();
                        }
                    }

                }
            });

            for (int i = 0; i < 100; i++) {
                if (sendDone) {
                    return true;
                }
                SystemClock.sleep(1);
            }

            return false;
        } else {
            Log.e(tag, "receiveOnThread disConnect");
            return false;
        }
    }

    /**
     * This accessor and the ones below give the pool's Runnables access to the instance's socket
     * state and flags.
     */
    public static boolean isSocketOpen(SocketTcpIp socketTcpIp) {
        return socketTcpIp.isSocketConnected();
    }

    public static OutputStream getOutputStream(SocketTcpIp socketTcpIp) {
        return socketTcpIp.outputStream;
    }

    public static boolean isDebugEnabled(SocketTcpIp socketTcpIp) {
        return socketTcpIp.debug;
    }

    @Override
    public byte[] readAvailable() {
        if (isSocketConnected()&&inputStream!=null) {
            try {

                    if (inputStream.available() > 0) {
                        for (int k = 0; k < receiveBuffer.length; k++) {
                            receiveBuffer[k] = 0;
                        }
                        int len = inputStream.read(receiveBuffer);
                        if(debug) Log.d(tag, "receive() len=" + len);
                        if (len > 0) {
                            byte[] data = Arrays.copyOf(receiveBuffer, len);
                            if(debug) Log.d(tag, "receive() data=" + HexUtil.toHexString(data, data.length));
                            return data;
                        } else {
                            return null;
                        }
                    }
                    else {
                        if(debug) Log.d(tag, "receive() len=0");
                        return null;
                    }

            } catch (IOException ex) {
                Log.e(tag, "receive() IOException ="+ex.toString());
                close();
                return null;
            }
        }
        if(debug)  Log.d(tag, "receive()  isConnected()=" + isSocketConnected());
        return null;
    }

    /**
     * Drains everything readable right now and returns only the last chunk read, or null if
     * nothing was read. The caller waits up to about 100 ms once any earlier read worker has finished.
     */
    @Override
    public byte[] discardInput() {
        if (isSocketConnected()&& inputStream != null) {
            // Same reset-under-lock as readWithTimeout, so data drained by an earlier worker is
            // not returned here.
            synchronized (readLock) {
                receiveDone = false;
                lastReceived = null;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                  synchronized (readLock) {
                    try {
                        int len=0;
                        int available;
                        // Stops as soon as available() is zero, so bytes still in transit after
                        // that moment remain for later reads.
                        while((available = getInputStream(SocketTcpIp.this).available()) > 0) {
                            for (int k = 0; k < receiveBuffer.length; k++) {
                                receiveBuffer[k] = 0;
                            }
                            len = inputStream.read(receiveBuffer);
                            if (debug) Log.d(tag, "receive() len=" + len);
                            if (len > 0) {
                                byte[] data = Arrays.copyOf(receiveBuffer, len);
                                if (debug) Log.d(tag, "receive() data=" + HexUtil.toHexString(data, data.length));
                                // Each chunk replaces the one before, so only the final chunk
                                // survives in lastReceived.
                                lastReceived = data;
                            }
                        }
                        if(debug) Log.d(tag, "inputStream.available()="+available);
                    } catch (IOException ex) {
                        Log.e(tag, "receiveOnThread() IOException =" + ex.getMessage() + ",  " + ex.toString());
                        close();
                    }
                    receiveDone = true;
                  }
                }
            });

            int i = 0;
            // If the worker waits on readLock or drains for longer than about 100 ms, the caller
            // returns before it finishes, usually with null.
            while (i < 100 && (!receiveDone)) {
                SystemClock.sleep(1);
                i++;
            }

            return lastReceived;
        } else {
            Log.e(tag, "receiveOnThread disConnect");
            return null;
        }
    }

    public static InputStream getInputStream(SocketTcpIp socketTcpIp) {
        return socketTcpIp.inputStream;
    }
    public static byte[] getReceiveBuffer(SocketTcpIp socketTcpIp) {
        return socketTcpIp.receiveBuffer;
    }

    /**
     * Sets the flag and hands back the value that was passed in.
     */
    public static boolean setSendDone(SocketTcpIp socketTcpIp, boolean sendDone) {
        socketTcpIp.sendDone = sendDone;
        return sendDone;
    }


    public boolean reconnect() {
        // Returns false without any attempt when no host has been stored; otherwise it repeats
        // connect with the last host and port.
        if(debug) Log.d(tag, "connect()");
        boolean result=false;
        if (host != null && !host.isEmpty()) {
            result=connect(host,port);
        } else {
            result = false;
            if(debug)  Log.d(tag, "connect()  ipString==null ");
        }
        return result;
    }

    /**
     * True from a successful connect until close nulls the socket. It does not notice the peer
     * closing the connection.
     */
    public final boolean isSocketConnected() {
        return socket != null && socket.isConnected();
    }



}
