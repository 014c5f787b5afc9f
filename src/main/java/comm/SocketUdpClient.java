/*
 * Sends and receives UDP datagrams under the ReaderProtocol interface. connect creates a
 * DatagramSocket fixed to one remote address and sets the connected flag, and writeBytes sends
 * each byte array as one datagram to that address. readAvailable receives on a separate socket
 * that it binds and closes itself, not on the connected one. close closes the connected socket and
 * clears the flag.
 */
package comm;

import android.os.SystemClock;
import android.util.Log;

import debugging.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * UDP variant of ReaderProtocol. connect opens a socket that sends to the given address.
 */
public class SocketUdpClient extends ReaderProtocol {
    public String tag="SocketUdpClient";
    public DatagramSocket socket=null;
    /**
     * Set only when connect succeeds and cleared by close. While it is set, connect returns true
     * without creating another socket.
     */
    public boolean connected=false;
    public byte[] receiveBuffer = new byte[2048];
    public byte[] sendBuffer = new byte[2048];

    public DatagramPacket receivePacket=null;
    public DatagramPacket sendPacket = null;

    public SocketUdpClient() {
        super(0);
    }

    @Override
    public boolean connect(String ipString, int port) {
        Logger.d(tag, "connect ipString=" + ipString + "  port=" + port);

        if (connected) {
            Logger.d(tag, "connect isConnect=true");
            return true;
        } else {

            try {
                socket = new DatagramSocket();
                socket.connect(new InetSocketAddress(ipString, port));
                connected=true;
                Logger.d(tag, "connect ok");
                return true;
            } catch (SocketException e) {
                Logger.e(tag, "connect SocketException:" + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public boolean writeBytes(byte[] data) {

        if(socket==null) return false;

        try {
            sendPacket = new DatagramPacket(data, data.length);
            socket.send(sendPacket);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public byte[] readWithTimeout(int timeOutMS) {
        return new byte[0];
    }

    @Override
    public boolean sendBytes(byte[] data) {
        return false;
    }

    /**
     * Binds local port 8888 on each call, so the bind fails if the port is already taken. It waits
     * up to 5000 ms for a datagram, logs it as text and returns its bytes, or returns null when none
     * arrives.
     */
    @Override
    public byte[] readAvailable() {
        Logger.d(tag, "receive 000000000000000000000000000000000000000000");

        try {

            // This socket is separate from the connected one and is closed on every path that
            // leaves the try normally.
            DatagramSocket datagramSocket = new DatagramSocket(8888);
            datagramSocket.setSoTimeout(5000);

            byte[] buffer = new byte[1024];

            Logger.d(tag, "receive 4544545445");
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            // Any exception other than SocketTimeoutException waits 10 ms and retries, for at most
            // 10000 tries. A timeout ends the loop at once, so 5000 ms of silence leads to null.
            for (int i = 0; i < 10000; i++) {

                try {
                    Logger.d(tag, "wqwqw222222222222222222");

                    datagramSocket.receive(packet);
                    Logger.d(tag, "wqwqw222222222222222222 end");
                    String info = new String(buffer, 0, packet.getLength());
                    Logger.d(tag, "收到服务端发来的数据：" + info + "     packet2.getLength()=" + packet.getLength());
                    datagramSocket.close();
                    // Copies only the received length, not the whole 1024-byte buffer.
                    return Arrays.copyOf(buffer, packet.getLength());

                } catch (Exception e) {
                    Log.e(tag, "ex：" + e.toString());
                    if (e instanceof SocketTimeoutException) break;
                }
                SystemClock.sleep(10);
            }
            datagramSocket.close();

        }
        catch(Exception e){
            Logger.d(tag, "000000000000000000  ex=" + e.toString());
        }
        return null;
    }

    @Override
    public boolean close() {
        if(socket==null){
            connected=false;
            return false;
        }else {
            socket.close();
            connected=false;
            return true;
        }
    }

    @Override
    public byte[] discardInput() {
        return new byte[0];
    }
}
