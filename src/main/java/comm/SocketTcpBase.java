/*
 * Wraps one blocking TCP socket and publishes ConnectionStatus changes to java.util.Observable
 * observers. connect stores the host and port, announces DISCONNECTED, opens the socket with a
 * 5000 ms connect timeout and a 100 ms read timeout, then announces CONNECTED. close shuts down
 * both directions, closes the socket, announces DISCONNECTED and nulls the socket, so the next
 * connect builds a fresh one. sendBytes and receive use the streams cached by connect and share
 * the instance monitor with connect and close, so these calls never overlap. sendAsync moves sends
 * off the Android main thread, and reconnect reuses the stored address.
 */
package comm;

import android.os.Looper;
import android.util.Log;

import com.rscja.deviceapi.interfaces.ConnectionStatus;

import debugging.Logger;
import util2.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketTcpBase extends Observable {
    /**
     * Set by connect before the connection attempt, so reconnect retries the last requested
     * address even after a failed connect.
     */
    public  String host=null;
    public  int port=0;

    /**
     * Shared scratch space for receive; each result is copied out at its exact length, so one
     * receive call returns at most 2048 bytes.
     */
    public byte[] receiveBuffer = new byte[2048];

    public String tag="SocketTcpBase";
    public Socket socket=null;
    public OutputStream outputStream;
    public InputStream inputStream;
    /**
     * A single worker thread, so sends queued by sendAsync run one after another in the order they
     * were submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();


    /**
     * Static bridge used by the Runnable in sendAsync; the Runnable discards the boolean that
     * sendBytes returns.
     */
    public static boolean sendData(SocketTcpBase socketTcpBase, byte[] data) {
        return socketTcpBase.sendBytes(data);
    }

    /**
     * notifyObservers does nothing unless setChanged is called first. Observers run on the calling
     * thread, and from connect or close that thread still holds this object's monitor.
     */
    public final void notifyStatus(ConnectionStatus status) {

        setChanged();
        notifyObservers(status);

    }

    /**
     * Each shutdown step has its own try, so a failure in one step still lets the later steps and
     * the close run. DISCONNECTED is announced and true is returned even when the socket was
     * already null.
     */
    public synchronized boolean close() {
        if (socket != null) {
            if (socket.isConnected()) {
                if(Logger.isDebug())
                    Logger.d(tag, "SocketTcpIp close() already connected");
            }
            try {
                if (socket.isConnected()) {
                    if(Logger.isDebug())
                        Logger.d(tag, "SocketTcpIp close()  socket.shutdownInput()");
                    socket.shutdownInput();
                }
            } catch (IOException ex) {
                if(Logger.isDebug())
                    Logger.e(tag, "SocketTcpIp close()  socket.shutdownInput() IOException");
            }
            try {
                if (socket.isConnected()) {
                    if(Logger.isDebug())
                        Logger.d(tag, "SocketTcpIp close()  socket.shutdownOutput()");
                    socket.shutdownOutput();
                }
            } catch (IOException ex) {
                if(Logger.isDebug())
                    Logger.e(tag, "SocketTcpIp close()  socket.shutdownOutput() IOException");
            }
            try {
                if(Logger.isDebug())
                    Logger.d(tag, "SocketTcpIp close()");
                socket.close();
            } catch (IOException ex) {
                Logger.e(tag, "SocketTcpIp close() IOException");
            }
        }
        // Nulling the socket sends the next connect down the fresh-socket branch, because a closed
        // java.net.Socket cannot be connected again.
        notifyStatus(ConnectionStatus.DISCONNECTED);
        socket = null;
        return true;
    }

    /**
     * DISCONNECTED is sent before every attempt, even when already connected. A successful attempt
     * is followed by CONNECTED, while a failed one adds no further notice.
     */
    public synchronized  boolean connect(String host,int port) {
        if(Logger.isDebug())
            Logger.d(tag, "SocketTcpIp connect( " + host + "," + port + ")");

        this.host=host;
        this.port=port;

        notifyStatus(ConnectionStatus.DISCONNECTED);

        if (socket == null) {
            try {
                socket = new Socket();
                // The connect call waits at most 5000 ms. The 100 ms SO_TIMEOUT set afterwards
                // makes a blocking read in receive throw SocketTimeoutException, which receive
                // turns into null.
                socket.connect(new InetSocketAddress(host, port), 5 * 1000);
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                socket.setSoTimeout(100);
            } catch (UnknownHostException ex) {
                Log.e(tag, "connect() ex: UnknownHostException");
                // Drops the half-built Socket so the next connect starts over instead of reusing
                // it.
                socket = null;
                return false;
            } catch (IOException ex) {
                Log.e(tag, "connect() IOException ex: " + ex.toString());
                socket = null;
                return false;
            }
        }
        else {
            // Only reached while a socket object is still held. If it is already connected, the
            // method logs, announces CONNECTED and returns true without opening anything new.
            try {
                if (!socket.isConnected()) {
                    if(Logger.isVerbose())
                        Logger.d(tag, "connect() .....");
                    socket.connect(new InetSocketAddress(host, port), 5* 1000);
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

    /**
     * Socket.isConnected stays true after the peer hangs up, so this only reports that a connect
     * succeeded and close has not run since.
     */
    public final boolean isSocketConnected() {
        return socket != null && socket.isConnected();
    }

    /**
     * Null or empty data returns false without writing. An IOException calls close, which can
     * re-enter because the monitor is reentrant, and then returns false.
     */
    public final synchronized boolean sendBytes(byte[] data) {

        if (isSocketConnected()&& outputStream != null) {

            try {

                if (data != null && data.length > 0) {

                    if(Logger.isDebug() && Logger.isVerbose())
                        Logger.d(tag, "SocketTcpIp send() data=" + HexUtil.toHexString(data, data.length));

                    outputStream.write(data);

                    return true;
                }

            } catch (IOException ex) {
                if(Logger.isDebug()) Logger.e(tag, "SocketTcpIp send() IOException");
                close();
            }
        }else{
            if(Logger.isDebug()) Logger.e(tag, "send 失败,outputStream="+outputStream+"  isConnected()="+isSocketConnected());
        }
        return false;
    }


    /**
     * In blocking mode it waits up to the 100 ms SO_TIMEOUT. In non-blocking mode it reads only
     * when available() > 0. Both modes return null for no data, end of stream (read gives -1), a
     * timeout or any IOException, and unlike sendBytes an IOException here leaves the socket open.
     * For example, if 10 bytes are waiting, read returns 10 and copyOf yields a 10-byte array.
     */
    public synchronized byte[] receive(boolean blocking) {
        if (isSocketConnected()&&inputStream!=null) {
            try {
                if (blocking) {
                    // The result never depends on this clearing, because copyOf takes only the
                    // first len bytes; it wipes leftovers of earlier reads from the shared buffer.
                    for (int k = 0; k < receiveBuffer.length; k++) {
                        receiveBuffer[k] = 0;
                    }
                    int len = inputStream.read(receiveBuffer);
                    if(Logger.isDebug())
                        Logger.d(tag, "SocketTcpIp receive len=" + len);
                    if (len > 0) {
                        byte[] data = Arrays.copyOf(receiveBuffer, len);
                        if(Logger.isVerbose())
                            Logger.d(tag, "SocketTcpIp receive data=" + HexUtil.toHexString(data, data.length));
                        return data;
                    } else {
                        return null;
                    }
                }
                else {
                    if (inputStream.available() > 0) {
                        for (int k = 0; k < receiveBuffer.length; k++) {
                            receiveBuffer[k] = 0;
                        }
                        int len = inputStream.read(receiveBuffer);
                        if(Logger.isDebug())
                            Logger.d(tag, "SocketTcpIp receive len=" + len);
                        if (len > 0) {
                            byte[] data = Arrays.copyOf(receiveBuffer, len);
                            if(Logger.isVerbose())
                                Logger.d(tag, "SocketTcpIp receive data=" + HexUtil.toHexString(data, data.length));
                            return data;
                        } else {
                            return null;
                        }
                    }
                    else {
                        if(Logger.isDebug()) Logger.d(tag, "receive()2 len=0");
                        return null;
                    }
                }
            } catch (IOException ex) {
                if(Logger.isDebug()) Logger.d(tag, "SocketTcpIp receive() IOException =" + ex.toString());
                return null;
            }


        }
        if(Logger.isDebug()) Logger.d(tag, "SocketTcpIp receive()  isConnected()=" + isSocketConnected());
        return null;
    }
    /**
     * Returns false without any attempt when no host has been stored. Otherwise it repeats connect
     * with the last host and port, which reuses the current socket if close has not run.
     */
    public boolean reconnect() {
        System.out.println("connect()");
        boolean result=false;
        if (host != null && !host.isEmpty()) {
           result=connect(host,port);
        } else {
            result = false;
        }
        return result;
    }


    /**
     * Android does not allow network I/O on the main thread, so there the write is queued and true
     * comes back before any byte is sent. On other threads sendBytes runs inline, but its result
     * is ignored and true is still returned.
     */
    public boolean sendAsync(byte[] data) {

        if (isSocketConnected()&& inputStream != null) {

                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // 如果在主线程，则新建一个线程再发送
                    executor.execute(new Runnable() {
                        @Override public void run() {
                            sendData(SocketTcpBase.this, data);
                        }
                    });
                }
                else {
                    sendBytes(data);
                }

            return true;
        } else {
            Log.e(tag, "receiveOnThread disConnect");
            return false;
        }
    }


}
