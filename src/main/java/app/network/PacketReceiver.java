/*
 * Feeds each UDP datagram into a PackageReader and forwards decoded text commands and packets to
 * the abstract onText and onPacketParsed. The parser is reset after every datagram, and
 * remoteAddress holds the sender only while that one datagram is being parsed. Subclasses can
 * replace the PackageParser through addRequestListener.
 */
package app.network;

import app.consumable.PackageReader;
import app.consumable.Packet;

import java.net.DatagramSocket;
import java.net.SocketAddress;

/**
 * 数据协议报文的接收端实现类
 */
public abstract class PacketReceiver extends DatagramReader {

    /**
     * Set just before parsing and cleared right after, so onText and onPacketParsed can read the
     * sender; read at any other time it is null.
     */
    public SocketAddress remoteAddress = null;

    /**
     * UDP数据协议解析
     */
    public final PackageReader protocolParser = new PackageReader() {

        @Override
        public void onCommand(String command) {
            PacketReceiver.this.onText(command);
        }

        @Override
        public void onPackage(Packet packet) {
            PacketReceiver.this.onPacketParsed(packet);
        }

    };

    public PacketReceiver(DatagramSocket socket) {
        super(socket);
    }

    @Override
    public void onPacket(SocketAddress remoteAddress, byte[] data, int count) {
        this.remoteAddress = remoteAddress;
        protocolParser.receiveCount(data, count);
        flushParser();
        this.remoteAddress = null;
    }

    public void flushParser() {
        protocolParser.reset();
    }

    public void addRequestListener(PackageReader.PackageParser requester) {
        protocolParser.setParser(requester);
    }

    public PacketReceiver(DatagramSocket socket, int priority) {
        super(socket, priority);
    }

    public abstract void onText(String str);
    public abstract void onPacketParsed(Packet packet);

}
