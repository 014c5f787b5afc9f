/*
 * Runs a background thread that blocks on a UDP socket and hands each received datagram to the
 * subclass through onPacket, reusing one 1600-byte buffer for every read. The thread starts inside
 * the constructor, so subclass overrides can run before the subclass's own constructor body has
 * finished. The first IOException ends the loop for good and is reported once through
 * onSocketError.
 */
package app.network;

import com.syrovia.common.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;

public abstract class DatagramReader {

    public static final Logger LOG = Logger.getLogger("DzPrinter.DatagramReader");

    public final DatagramSocket socket;

    public DatagramReader(final DatagramSocket socket) {
        // The default priority of 8 sits between Thread.NORM_PRIORITY (5) and Thread.MAX_PRIORITY
        // (10).
        this(socket, 8);
    }

    public DatagramReader(final DatagramSocket socket, int priority) {
        this.socket = socket;

        Thread t = new Thread(){

            @Override
            public void run() {
                try {
                    // A datagram longer than 1600 bytes is truncated by receive, and count then
                    // reports only the kept bytes.
                    byte[] data = new byte[1600];
                    DatagramPacket packet = new DatagramPacket(data, data.length);

                    while (true) {
                        // Every receive overwrites the same array, so onPacket must finish with
                        // data before returning.
                        DatagramReader.this.socket.receive(packet);

                        onPacket(packet.getSocketAddress(), packet.getData(), packet.getLength());
                    }
                } catch (IOException e) {
                    LOG.warn("read() exception!");
                    onSocketError();
                }
            }

        };
        // Thread.setPriority throws IllegalArgumentException for values outside 1..10, and the
        // thread is then never started.
        t.setPriority(priority);
        t.start();
    }

    /**
     * 数据报文解析回调函数
     * @param peer 发送该UDP报文的远程地址
     * @param data 数据缓冲区
     * @param count 缓冲区有效数据字节数
     */
    public abstract void onPacket(SocketAddress peer, byte[] data, int count);

    public abstract void onSocketError();

}
