/*
 * Two pieces share this file: a TCP printer connection and a UDP printer search. The connection
 * opens a socket in connect, writes bytes either whole or in 20-byte chunks, and reads replies
 * through a StreamReader that forwards text, packets and stream end to abstract callbacks.
 * disconnect closes the streams and socket and clears the fields, so isConnected reads false
 * again. NetworkDiscovery broadcasts a query built from the local WiFi address and port, parses
 * replies into DiscoveredDevice records and keeps its receiver, socket, listener and tasks under
 * its own monitor, with all timed work posted to one Handler.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;

import app.consumable.PackageReader;
import app.consumable.Packet;
import app.consumable.PrinterConnection;
import app.stream.StreamReader;

import com.syrovia.common.AppContext;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterDriver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

/**
 * 基于Socket的打印机连接，处理连接后续的读写操作
 */
@SuppressLint("MissingPermission")
public abstract class SocketConnection implements PrinterConnection, PrinterConnection.MessageListener {

    public final Context context;


    public SocketConnection(Context context) {
        // A null argument falls back to AppContext.getContext().
        this.context = context != null ? context : AppContext.getContext();
    }

    /**
     * 连接的地址
     */
    public String host;

    @Override
    public String getAddress() {
        // host is only written by onMessage; connect(host, port) does not store its host argument
        // in this field.
        return host;
    }

    /**
     * 打印机的socket连接
     */
    public Socket socket;

    /**
     * 连接的异步数据读取器
     */
    public StreamReader reader;
    public InputStream inputStream;
    public OutputStream outputStream;

    @Override
    public boolean isConnected() {
        // connect assigns socket only after streams and reader exist, and disconnect clears it, so
        // this check stands for the whole connection.
        return socket != null;
    }

    @Override
    public void setCallback(PackageReader.PackageParser callback) {
        // reader is null until connect succeeds and again after disconnect, so this needs an open
        // connection.
        reader.setParser(callback);
    }

    @Override
    public boolean matches(PrinterDriver.PrinterParam param) {
        return StringUtils.compareVersion(param.softwareVersion, "20230704") < 0; // 早于20230704的版本匹配该连接方式
    }

    @Override
    public void onMessage(String msg) {
        host = msg;
    }

    public abstract void onReceiveText(String text);

    public abstract void onReceivePacket(Packet packet);

    @Override
    public boolean writeBytes(byte[] buffer, int offset, int lenth, boolean chunk) {
        // Range check example: buffer length 10, offset 5, lenth 6 gives 11 > 10 and returns false
        // without writing.
        if (buffer == null || offset < 0 || lenth <= 0 || offset + lenth > buffer.length) return false;
        if (!isConnected()) return false;

        try {
            // Chunked example: 45 bytes go out as 20, 20, then 5, each followed by a flush and a 5
            // ms pause.
            if (chunk) {
                while (lenth >= 20) {
                    outputStream.write(buffer, offset, 20);
                    outputStream.flush();
                    AppContext.sleep(5);
                    offset += 20;
                    lenth -= 20;
                }
                if (lenth > 0) {
                    outputStream.write(buffer, offset, lenth);
                    outputStream.flush();
                    AppContext.sleep(5);
                }
            } else {
                outputStream.write(buffer, offset, lenth);
                outputStream.flush();
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void disconnect() {
        // Each close has its own try so one failure does not skip the others; input, output, then
        // socket.
        if (isConnected()) {
            // 关闭连接
            try { inputStream.close(); } catch (Throwable e) { }
            try { outputStream.close(); } catch (Throwable e) { }
            try { socket.close(); } catch (Throwable e) { }
            socket = null;
            inputStream = null;
            outputStream = null;
            // After this, setCallback fails until connect runs again.
            reader = null;
        }
    }

    @Override
    public boolean connectTo(PrinterDriver.PrinterParam param) {
        return false;
    }

    public boolean connect(String host, int port) {
        try {
            // The Socket constructor resolves and connects in a blocking call; if any step throws,
            // the socket field is not assigned and false is returned.
            Socket socket = new Socket(host, port);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // The reader routes stream end to a Disconnected state via setStatusListener, text to
            // onReceiveText and packets to onReceivePacket.
            reader = new StreamReader(inputStream) {

                @Override
                public void onDisconnected() {
                    SocketConnection.this.setStatusListener(PrinterApi.ConnectionState.Disconnected);
                }

                @Override
                public void onCommand(String msg) {
                    SocketConnection.this.onReceiveText(msg);
                }

                @Override
                public void onPackage(Packet pkg) {
                    SocketConnection.this.onReceivePacket(pkg);
                }

            };
            this.socket = socket;

            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }



    /**
     * 用于搜索在线的打印机信息。向UDP的广播端口15216进行询问，收到的结果通过回调函数通知开发者，
     * 其中每轮询问连续发送两次，间隔50毫秒，然后每3秒重复一次。
     */
    public static abstract class NetworkDiscovery {

        public final Context context;

        /**
         * 投递搜索任务的Handler
         */
        public final Handler handler;

        public NetworkDiscovery(Context context) {
            this.context = context != null ? context : AppContext.getContext();
            // The no-argument Handler binds to the constructing thread's Looper, so this object
            // must be created on a thread that has one; poll, retry and restart tasks all run
            // there.
            handler = new Handler();
        }

        public static boolean hasLocalIp(Context context) {
            // WiFi is judged available only by NetworkUtil returning a non-null address string.
            return NetworkUtil.getWifiIpAddress(context) != null;
        }

        /**
         * 通过检测本设备是否有本地IP地址来判断WiFi功能是否可用。
         */
        public boolean isWifiAvailable() {
            return hasLocalIp(context);
        }

        public boolean isSocketOpen() {
            synchronized (this) {
                // socket is non-null from the moment start publishes it until stop clears it.
                return socket != null;
            }
        }

        public boolean isReceiverRegistered() {
            synchronized (this) {
                return receiver != null;
            }
        }

        public void stop() {
            synchronized (this) {
                // A pending retry is cancelled in the same lock as the unregister, so it cannot
                // start a search after stop.
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;

                    if (retryTask != null) {
                        handler.removeCallbacks(retryTask);
                        retryTask = null;
                    }
                }
            }
            // The socket field is cleared under the lock before closing; the close wakes the
            // reader thread's receive with an exception, but onSocketError then sees no open
            // socket and posts no restart.
            if (isSocketOpen()) {
                DatagramSocket socket;
                synchronized (this) {
                    socket = this.socket;
                    this.socket = null;

                    handler.removeCallbacks(pollTask);
                    listener = null;
                    pollTask = null;
                }
                if (socket != null) {
                    // 关闭UDP
                    try { socket.close(); } catch (Throwable e) { e.printStackTrace(); }
                }

                // Fires only when a socket was open, so repeated stop calls report once.
                onSearchStateChanged(false);
            }
        }

        @SuppressLint("WrongConstant")
        public boolean start() {
            ConnectivityReceiver r;
            synchronized (this) {
                r = receiver;
                receiver = null;
            }
            stop();

            synchronized (this) {
                if (r == null) {
                    receiver = new ConnectivityReceiver();
                    // 监控网络连接切换
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    if (Build.VERSION.SDK_INT >= 34) {
                        // Android 14 起动态注册广播需指定导出标志
                        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.registerReceiver(receiver, filter);
                    }
                } else {
                    receiver = r;
                }
            }

            try {
                String ip = NetworkUtil.getWifiIpAddress(context);
                // Returning here leaves the receiver registered with no socket, so the next
                // connectivity broadcast retries start through retryTask.
                if (ip == null) {
                    return false;
                }
                InetAddress addr = InetAddress.getByName(ip);
                // 打开UDP，0表示随机端口
                DatagramSocket socket = new DatagramSocket(0, addr);
                int port = socket.getLocalPort();
                if (port <= 0 || port > 65535) {
                    // 可用端口异常
                    socket.close();
                    return false;
                }
                byte[] ipaddr = addr.getAddress();
                // Only IPv4 is accepted because the query carries exactly four address bytes.
                if (ipaddr == null || ipaddr.length != 4) {
                    // 非IPv4地址
                    socket.close();
                    return false;
                }

                // The reader thread starts here, before the socket is published, so early replies
                // are still parsed.
                PacketReceiver l = new PacketReceiver(socket) {

                    @Override
                    public void onPacketParsed(Packet pkg) {
                        // The fixed head read next is 8 bytes: device type, one skipped byte, 4
                        // MAC bytes and a 2-byte product id; more than 8 ensures a body follows.
                        if (pkg.type == 90 && pkg.getDataLength() > 8) {
                            Packet.Reader r = pkg.createReader();
                            byte deviceType = r.readByte(); // 设备类型
                            r.readByte();
                            byte[] mac = r.readBytes(4); // MAC 地址的最后4字节
                            short productId = r.readUnsignedShort(); // 产品ID

                            // For these device types the body, after 7 skipped bytes, is a string
                            // whose split gives a group then names; each name becomes its own
                            // device with shared MAC and product id. Example: split result ["G", "
                            // A ", "B"] reports devices "A" and "B", both in group "G".
                            if (deviceType == (byte) 0xF1 || deviceType == 0x78) {
                                r.skip(7);

                                String[] ss = StringUtils.split(r.readStringOr("UTF-8"));
                                if (ss != null && ss.length > 1) {
                                    String group = ss[0];
                                    if (group == null) {
                                        group = "";
                                    } else {
                                        group = group.trim();
                                    }
                                    for (int i = 1; i < ss.length; ++i) {
                                        String name = ss[i];
                                        if (name == null) {
                                            name = "";
                                        } else {
                                            name = name.trim();
                                        }
                                        // Type, status, version and port are zero for this layout.
                                        onDeviceFound(new DiscoveredDevice(mac, productId, (byte) 0, (byte) 0, (short) 0, (short) 0, name, group));
                                    }
                                }
                            } else if (deviceType == 0x71 || deviceType == 1 || deviceType == 2) {
                                byte type = r.readByte(); // 机型
                                byte option = r.readByte(); // 设备状态信息
                                r.skip(1);
                                short softwareVersion = r.readUnsignedShort();
                                short hardwareVersion = r.readUnsignedShort();
                                String name = r.readString(); // 设备名称

                                // The byte/short constructor widens each value unsigned before
                                // storing.
                                onDeviceFound(new DiscoveredDevice(mac, productId, type, option, softwareVersion, hardwareVersion, name, null));
                            }
                        }
                    }

                    @Override
                    public void onSocketError() {
                        // The check runs under the discovery lock so it agrees with stop; the
                        // restart is posted rather than run on the reader thread, and the posted
                        // task rechecks because stop may run in between.
                        synchronized (NetworkDiscovery.this) {
                            if (isSocketOpen()) {
                                // UDP读取发生异常，重新开始搜索
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (isReceiverRegistered() && isSocketOpen()) {
                                            // start calls stop first, which closes the failed
                                            // socket before opening a new one.
                                            NetworkDiscovery.this.start();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onText(String msg) {
                    }

                };

                // UDP数据内容
                byte[] buffer = new byte[9];
                // Payload layout: bytes 0 to 2 are 1, 0, 1; bytes 3 to 6 the local IPv4 address;
                // bytes 7 and 8 the local port, filling all 9 bytes.
                int offset = 0;
                buffer[offset] = 1;
                buffer[++offset] = 0;

                buffer[++offset] = 1;
                offset += 1;
                Packet.copyBytes(buffer, offset, ipaddr, 0, ipaddr.length); // 本机IP地址

                offset += 4;
                // Ports above 32767 become negative shorts but keep the same 16 bits, e.g. 50000
                // becomes -15536.
                Packet.writeShort(buffer, offset, (short) port); // 本机端口

                // 构建UDP数据包
                Packet pkg = new Packet((byte) 90, buffer);
                // The framed bytes are built once and the same DatagramPacket is resent on every
                // poll.
                buffer = pkg.toBytes();
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length, InetAddress.getByName("255.255.255.255"), 15216); // IPV4广播包

                // Socket, listener and poll task are published together, so isSocketOpen turns
                // true only with a poll task in place.
                synchronized (this) {
                    this.socket = socket;
                    listener = l;

                    pollTask = new Runnable() {

                        // Phase alternates so sends fall at 0, 50, 3050, 3100 ms and so on.
                        public int phase = 0;

                        @Override
                        public void run() {
                            // Once stop clears the socket the task stops reposting itself; stop
                            // also removes any queued copy.
                            if (isSocketOpen()) {
                                try {
                                    // A send failure is only printed; the schedule keeps going.
                                    NetworkDiscovery.this.socket.send(packet);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (phase == 0) {
                                    phase = 1;
                                    handler.postDelayed(this, 50); // 连续发送2次，间隔50毫秒
                                } else {
                                    phase = 0;
                                    handler.postDelayed(this, 3000); // 每3秒重发一次
                                }
                            }
                        }

                    };
                }

                this.onSearchStateChanged(true);
                // The first send runs on the caller's thread, later ones on the handler's thread.
                pollTask.run();
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // On an exception, stop tears down whatever was published, including the connectivity
            // receiver, and false is returned.
            stop();
            return false;
        }

        /**
         * 用于跟踪网络连接状态
         */
        public ConnectivityReceiver receiver;

        /**
         * 网络状态变化后延迟执行的检查任务
         */
        public Runnable retryTask;

        /**
         * 接收打印机返回信息的UDP套接字
         */
        public DatagramSocket socket;
        public PacketReceiver listener;
        public Runnable pollTask;

        /**
         * 监控网络连接状态的广播
         */
        public class ConnectivityReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (NetworkDiscovery.this) {
                    // Broadcasts within 200 ms collapse into one pending task. When it runs: a
                    // registered receiver without a socket restarts the search, a socket without a
                    // receiver is stopped, and otherwise nothing happens.
                    if (retryTask == null) {
                        retryTask = new Runnable() {

                            @Override
                            public void run() {
                                boolean isReceiver, isSocket;
                                synchronized (NetworkDiscovery.this) {
                                    // Cleared first so a broadcast arriving during start schedules
                                    // a fresh check.
                                    retryTask = null;
                                    isReceiver = isReceiverRegistered();
                                    isSocket = isSocketOpen();
                                }

                                if (isReceiver && !isSocket) {
                                    NetworkDiscovery.this.start();
                                } else if (!isReceiver && isSocket) {
                                    NetworkDiscovery.this.stop();
                                }
                            }

                        };
                        handler.postDelayed(retryTask, 200);
                    }
                }
            }

        }

        /**
         * true when polling begins in start, false when stop closes an open socket.
         */
        public abstract void onSearchStateChanged(boolean startResult);

        public static class DiscoveredDevice {
            /**
             * Built with StringUtils.toHexString from the 4 address bytes in the reply.
             */
            public final String hardwareAddress;
            public final int productId;
            public final int deviceType;
            public final int status;
            public final String name;
            public final int version;
            public final int port;
            public final String group;

            public DiscoveredDevice(String hardwareAddress, int productId, int deviceType, int status, int version, int port, String name, String group) {
                this.hardwareAddress = hardwareAddress;
                this.productId = productId;
                this.deviceType = deviceType;
                this.status = status;
                this.name = name;
                this.version = version;
                this.port = port;
                this.group = group;
            }

            public DiscoveredDevice(byte[] hardwareAddress, short productId, byte deviceType, byte status, short version, short port, String name, String group) {
                // Masks widen unsigned: byte 0xF1 becomes 241 and short -1 becomes 65535.
                this(StringUtils.toHexString(hardwareAddress), productId & 0xFFFF, deviceType & 0xFF, status & 0xFF, version & 0xFFFF, port & 0xFFFF, name, group);
            }
        }

        public abstract void onDeviceFound(DiscoveredDevice device);
    }


}
