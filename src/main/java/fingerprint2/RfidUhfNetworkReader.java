/*
 * Drives a UHF RFID reader over a network socket. Most command methods ask the GpioCommands codec
 * for a request frame and send it through the AutoSocketManager client. When a response packet
 * comes back, they hand its data to the matching codec parser; a missing packet becomes false,
 * null, -1 or an empty string. Inventory runs asynchronously: startInventoryTag sends a start
 * frame, sets isRuning and launches an InventoryThread that polls readTagFromBuffer, optionally
 * de-duplicates into tagList, blinks the antenna and forwards tags to the inventory callback until
 * stopInventory or free stops it. Upgrading the TCP service is a three-call sequence:
 * readyUpgradeTcpService, then setUpgradeTcpServiceData, then startUpgradeTcpService.
 */
package fingerprint2;

import android.content.Context;

import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.entity.b_2;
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

import comm.AutoSocketManager;
import debugging.Logger;
import debugging.TagListUtil;
import packet.PacketParser.CmdPacket;
import protocol.GpioCommands;
import util2.HexUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that the socket client, which registers this object in the constructor,
 * can push connection status changes into update.
 */
public abstract class RfidUhfNetworkReader implements IUHFURAxExtend, IRFIDWithUHFAxBase, IUHF, Observer {
    public static final String TAG = "RFIDWithUHFNetworkAx";
    /**
     * Receives tags in sorted insertion order while isFilterRepeat is true; startInventoryTag
     * clears it only when it is non-null. The inventory thread adds to it without a null check, so
     * it must be assigned before de-duplication is enabled.
     */
    public List<UHFTAGInfo> tagList = null;
    /**
     * Maps an antenna id string, as reported by a tag, to the time in milliseconds of that
     * antenna's last blink; throttleAntennaBlink reads and updates it.
     */
    public HashMap<String, Long> lastSeenTimes = new HashMap<>();
    /**
     * All traffic goes through this client; startUpgradeTcpService and getWifiInfo temporarily
     * change its packet mode and self-check flags and set them back before returning.
     */
    public AutoSocketManager client = null;
    /**
     * Only gates the field-by-field dump in getGen2; other logging goes through Logger.
     */
    public boolean isDebug = false;
    /**
     * Taken from the client in the constructor, so the frames it builds and parses belong to the
     * same connection object.
     */
    public GpioCommands codec = null;
    /**
     * host and port are set by setIPAndPort; init connects only when host is non-empty and port is
     * non-zero.
     */
    public String host;
    public int port;
    public ConnectionStatusCallback connectionStatusCallback = null;
    /**
     * Cleared by free.
     */
    public boolean isConnected = false;

    /**
     * Non-null while an inventory thread is active; startInventoryThread creates one only when
     * this is null, and stopInventoryThread nulls it so the next start gets a fresh thread.
     */
    public InventoryThread inventoryThread = null;
    public IUHFInventoryCallback inventoryCallback = null;
    /**
     * True from a successful startInventoryTag until stopInventory or free; it blocks a second
     * start and makes the Wi-Fi, Ethernet and TCP-port setters return false.
     */
    public boolean isRuning = false;
    public IUHFGPIOStateCallback gpioStateCallback = null;
    public IUpgradeProgress upgradeProgress = null;
    //升级文件的数据
    public ArrayList<Byte> upgradeData = new ArrayList<>();
    /**
     * When true, the inventory thread drops tags that TagListUtil reports as already present in
     * tagList, so the callback sees each tag once per inventory run.
     */
    public boolean isFilterRepeat = false;
    /**
     * Registers as a status observer before any connect happens, so the very first connection
     * change already reaches update.
     */
    public RfidUhfNetworkReader() {
        client = new AutoSocketManager();
        client.addStatusObserver(this);

        codec = client.gpioCommands;
    }

    @Override
    public void readyUpgradeTcpService() {
        Logger.debug(TAG, "readyUpgradeTcpService");
        Logger.debug(TAG, "TCP服务升级第一步,准备升级tcp服务");
        upgradeData.clear();
    }

    @Override
    public boolean setUpgradeTcpServiceData(byte[] bytes) {
        Logger.debug(TAG, "setUpgradeTcpServiceData");
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        for (int i = 0; i < bytes.length; i++) {
            upgradeData.add(bytes[i]);
        }
        Logger.debug(TAG, "TCP服务升级第二步,填充升级数据LEN:" + upgradeData.size());
        return true;
    }

    @Override
    public boolean startUpgradeTcpService() {

        Logger.debug(TAG, "TCP服务升级第三步,开始发送数据到服务器LEN:" + upgradeData.size());
        // With nothing queued, the listener gets "no data!" and the method returns before any
        // client flag is touched.
        if (upgradeData.size() == 0) {
            if (this.upgradeProgress != null) {
                this.upgradeProgress.mesage("no data!");
            }

            return false;
        }

        // Unboxes the queued Byte list into a plain array for hashing and slicing.
        byte[] fileBytes = new byte[upgradeData.size()];

        for (int i = 0; i < upgradeData.size(); i++) {
            fileBytes[i] = upgradeData.get(i);
        }
        //清空升级的数据
        upgradeData.clear();
        if (this.upgradeProgress != null) {
            this.upgradeProgress.progress(0);
        }
        int fileSize = fileBytes.length;
        Logger.debug(TAG, "TCP服务升级第三步,发送文件长度uFileSize:" + fileSize);
        // The 32-character hex digest of the whole file is sent together with the size in the
        // announce command.
        String hexMD5 = hexMd5(fileBytes);
        Logger.debug(TAG, "TCP服务升级第三步,hexMD5:" + hexMD5);
        // Self-check is switched off for the whole transfer and switched back on in the finally
        // block; clearing the receive buffer drops replies that arrived before this transfer.
        client.setSelfCheck(false);
        client.clearReceiveBuffer();
        //结束时是否关闭连接
        boolean bResult = false;
        try {
            bResult = true;
            if (!sendUpgradeCommand(fileSize, hexMD5)) {
                Logger.debug(TAG, "发送升级命令失败!");

                if (this.upgradeProgress != null) {
                    this.upgradeProgress.mesage("Send command fail!");
                }

                return false;
            }
            // File packets and their replies go through send and receive with packet mode off, and
            // the replies are matched as text; clearing the buffer again drops the announce
            // command's leftovers.
            client.setPacketMode(false);
            client.clearReceiveBuffer();
            int j = 0;
            //分包发送,每包固定10*1024
            byte[] temp = new byte[1024 * 10];
            // Number of packets, rounded up. For example, 25600 bytes gives 2 full packets and a
            // remainder of 5120, so 3 packets.
            int nPacketCount = fileSize / temp.length;
            int nDataLen = fileSize % temp.length;
            if (nDataLen != 0) {
                nPacketCount += 1;
            }
            int i = 0;
            bResult = true;
            for (; i < nPacketCount; ) {
                j++;
                // Only the last packet can be short. copyOfRange sizes it exactly to the
                // remainder, so no padding is sent, while full packets reuse the 10 KB temp
                // buffer.
                if (nDataLen != 0 && i == nPacketCount - 1) {
                    temp = Arrays.copyOfRange(fileBytes, fileSize - nDataLen, fileSize);
                    client.send(temp);
                } else {
                    System.arraycopy(fileBytes, i * (1024 * 10), temp, 0, temp.length);
                    client.send(temp);
                }

                boolean isGotSuccess = false;
                // Each packet gets up to 50 receive attempts with a 100 ms sleep after each, about
                // 5 seconds. A reply containing "success" ends the wait. A "state":"fail" reply
                // only clears bResult and keeps polling, so a later success still counts.
                for (int k = 0; k < 50; k++) {
                    byte[] resultBuffer = client.receive();
                    if (resultBuffer != null) {
                        String resultData = new String(resultBuffer, 0, resultBuffer.length);
                        Logger.debug(TAG, "发送升级命令返回=" + resultData);

                        if (resultData.contains("success")) {
                            //返回success,认为接收成功了
                            isGotSuccess = true;
                            break;
                        } else if (resultData.contains("\"state\":\"fail\"")) {
                            //返回state:fail 认为设置不成功,结束时不关闭连接
                            bResult = false;
                            System.out.println("isClose = false");
                        }
                    }
                    Thread.sleep(100);
                }
                // An unacknowledged packet aborts the transfer; whether the link is closed depends
                // on bResult at that moment.
                if (!isGotSuccess) {
                    Logger.debug(TAG, "升级失败!");

                    if (this.upgradeProgress != null) {
                        this.upgradeProgress.mesage("Send command fail2!");
                    }

                    return false;
                }

                if (this.upgradeProgress != null) {
                    // Progress is the share of packets sent, capped at 99 so that 100 is reported
                    // only from finally. With 3 packets the listener sees 33, 66 and then 99
                    // instead of 100.
                    int progress = j * 100 / nPacketCount;
                    if (progress >= 100) {
                        progress = 99;
                    }
                    this.upgradeProgress.progress(progress);
                }

                i++;
            }
            Logger.debug(TAG, "发送升级数据end");
            boolean upgradeResult = false;
            // After the last packet, up to 30 polls 100 ms apart look for a reply containing both
            // "upgrade_result" and "success". Any other non-empty reply clears bResult, so the
            // connection is not closed afterwards.
            for (int k = 0; k < 30; k++) {
                Thread.sleep(100);
                byte[] resultBuffer = client.receive();
                if (resultBuffer != null) {
                    String resultData = new String(resultBuffer);
                    Logger.debug(TAG, "result resultData=" + resultData);
                    if (resultData.contains("upgrade_result") && resultData.contains("success")) {
                        upgradeResult = true;
                        //等待5S
                        if (this.upgradeProgress != null) {
                            // The 5 second pause before "success!" happens only when a progress
                            // listener is set; without one the method returns at once.
                            Thread.sleep(5000);
                            this.upgradeProgress.mesage("success!");
                        }

                        break;
                    }
                    bResult = false;
                }
            }
            // On success the connection is kept open; the return still runs the finally block
            // before the caller gets true.
            if (upgradeResult) {
                //升级成功时不关闭连接
                bResult = false;
                return true;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "升级Exception:" + e.toString());
        } finally {
            // close3 runs only while bResult is still true, that is, after an exception, an early
            // failure or a timeout with no reply text at all.
            if (bResult) {
                client.close3();
            }
            //还原客户端的升级状态
            client.setSelfCheck(true);
            client.setPacketMode(true);

            if (this.upgradeProgress != null) {
                this.upgradeProgress.progress(100);
            }
        }
        // Reached after an exception or when no final success reply arrived within the 30 polls.
        if (this.upgradeProgress != null) {
            this.upgradeProgress.mesage("fail!");
        }
        return false;
    }

    @Override
    public void setUpgradeProgress(IUpgradeProgress p) {
        this.upgradeProgress = p;
    }

    /**
     * 发送要升级文件大小及MD5
     */
    public final boolean sendUpgradeCommand(long fileSize, String hexMD5) {
        byte[] sendContent = codec.buildUpgradeMd5SendData(fileSize, HexUtil.hexToBytes(hexMD5));
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "发送升级文件的MD5码!");
        }
        CmdPacket m = client.sendCommand(sendContent, 21);
        if (m == null) {
            Logger.debug(TAG, "发送升级文件的MD5码没有数据返回!");
            return false;
        }
        boolean bResult = codec.parseUpgradeMd5Data(m.data);
        return bResult;
    }


    //发送升级要升级文件的长度以及md5数据
    public final boolean sendUpgradeInfo(long filesize, String md5) {
        byte[] sendContent = codec.buildUpgradeInfoSendData(filesize, HexUtil.hexToBytes(md5));
        Logger.debug(TAG, "send data" + HexUtil.bytesToHex(sendContent, sendContent.length));
        CmdPacket m = client.sendCommand(sendContent, 21);
        if (m == null) {
            Logger.debug(TAG, "send data null");
            return false;
        }

        boolean bResult = codec.parseUpgradeInfoData(m.data);
        return bResult;
    }

    /**
     * Feeds the digest in 4096-byte slices and then the remainder, which gives the same digest as
     * one update over the whole array. For example, 10000 bytes go in as 4096, 4096 and 1808.
     * "%032x" keeps leading zeros, so the result is always 32 characters; on an exception the
     * empty string is returned.
     */
    public static String hexMd5(byte[] bytes) {
        StringBuffer md5Hex = new StringBuffer();
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            int everycount = 4096;
            int ncount = bytes.length / everycount;
            for (int i = 0; i < ncount; i++) {
                byte[] temp = Arrays.copyOfRange(bytes, i * everycount, i * everycount + everycount);
                mdInst.update(temp, 0, temp.length);
            }
            int ext = bytes.length % everycount;
            if (ext > 0) {
                byte[] temp = Arrays.copyOfRange(bytes, bytes.length - ext, bytes.length);
                mdInst.update(temp, 0, temp.length);
            }
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            BigInteger bi = new BigInteger(1, md);
            md5Hex.append(String.format("%032x", bi));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Hex.toString();
    }

    @Override
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }
        boolean bResult = false;
        if (host != null && !host.isEmpty() && port != 0) {
            Logger.debug(TAG, "开始连接  host=" + host + "  port=" + port);
            bResult = client.connect(host, port, true);
            System.out.println("init end host=" + host + ", port=" + port + ">>result=" + bResult);
            if (!bResult) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return null;
    }

    /**
     * This group of settings is never sent to the reader; each method only logs and reports false
     * or null.
     */
    @Override
    public synchronized boolean setFastID(boolean b) {
        Logger.debug(TAG, "setFastID");
        return false;
    }

    @Override
    public synchronized boolean setPwm(int workTime, int waitTime) {
        Logger.debug(TAG, "setPwm");
        return false;
    }

    @Override
    public synchronized boolean setTagFocus(boolean b) {
        Logger.debug(TAG, "setTagFocus");
        return false;
    }

    @Override
    public synchronized int[] getPwm() {
        Logger.debug(TAG, "getPwm");
        return null;
    }

    @Override
    public synchronized boolean setQTPara(boolean b) {
        Logger.debug(TAG, "setQTPara");
        return false;
    }

    @Override
    public synchronized int[] getQTPara() {
        Logger.debug(TAG, "getQTPara");
        return null;
    }

    /**
     * The reply is parsed but its result is discarded, and nothing is returned, so callers cannot
     * tell whether the buzzer was switched off.
     */
    public void setBuzzerOffAndroid() {
        Logger.debug(TAG, "setBuzzerOffOfAndroid");
        byte[] sendContent = codec.buildBuzzerOffSendData();
        CmdPacket m = client.sendCommand(sendContent, 13);
        if (m == null) {
            return;
        }
        codec.parseBuzzerOffData(m.data);

    }

    /**
     * Ports below 100 or above 65535 throw before anything is sent, so 80 throws and 8080 is sent.
     * The parsed reply is not returned.
     */
    public void setServicePort(int i) {

        if (i < 100 || i > 65535) {
            throw new IllegalArgumentException("Invalid parameter!");
        }
        byte[] sendContent = codec.buildServicePortSendData(i);
        CmdPacket m = client.sendCommand(sendContent, 13);
        if (m == null) {
            return;
        }
        codec.parseServicePortData(m.data);
    }

    @Override
    public synchronized boolean lockMem(String accessPassword, String lockParams) {
        Logger.debug(TAG, "lockMem");
        HexUtil.formatHex(accessPassword);
        HexUtil.formatHex(lockParams);
        boolean bResult = this.lockMem(accessPassword, 1, 0, 0, "", lockParams);
        if (!bResult) {
            System.out.println("lockMem() err :" + bResult);
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean killTag(String strPwd) {
        return killTag(strPwd, 0, 0, 0, "00");
    }

    @Override
    public synchronized boolean uhfJump2Boot() {
        Logger.debug(TAG, "uhfJump2Boot");
        client.setSelfCheck(false);
        byte[] sendData = codec.uhfJump2BootSendData((char) 0x01);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            client.setSelfCheck(true);
            return false;
        }
        boolean result = codec.parseUHFJump2BootData(m.data);
        if (!result) {
            client.setSelfCheck(true);
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        return result;
    }

    @Override
    public synchronized boolean uhfStartUpdate() {
        Logger.debug(TAG, "uhfStartUpdate");
        byte[] sendData = codec.uhfStartUpdateSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            client.setSelfCheck(true);
            return false;
        }
        boolean result = codec.parseUHFStartUpdateData(m.data);
        if (!result) {
            client.setSelfCheck(true);
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        return result;
    }

    @Override
    public synchronized boolean uhfUpdating(byte[] bytes) {
        Logger.debug(TAG, "uhfUpdating");
        // 每包固定64字节,不足部分补0
        byte[] packet = new byte[64];
        if (bytes.length < 64) {
            for (int i = 0; i < bytes.length; i++) {
                packet[i] = bytes[i];
            }
        } else {
            for (int i = 0; i < 64; i++) {
                packet[i] = bytes[i];
            }
        }
        byte[] sendData = codec.uhfUpdatingSendData(packet);
        CmdPacket m = client.sendCommandWithTimeout(sendData, -1, 5000);
        if (m == null) {
            client.setSelfCheck(true);
            return false;
        }
        boolean result = codec.parseUHFUpdatingData(m.data);
        if (!result) {
            client.setSelfCheck(true);
        }
        return result;
    }

    @Override
    public synchronized boolean uhfStopUpdate() {
        Logger.debug(TAG, "uhfStopUpdate");
        byte[] sendData = codec.UHFStopUpdateSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            client.setSelfCheck(true);
            return false;
        }
        boolean result = codec.parseUHFStopUpdateData(m.data);
        client.setSelfCheck(true);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        return result;
    }

    @Override
    public boolean uhfBlockPermalock(String accessPassword, int filterBank, int filterPtr, int filterCnt, String filterData, int readLock, int bank, int blockPtr, int blockRange, byte[] mask) {
        return false;
    }

    @Override
    public boolean blockWriteData(String accessPassword, int bank, int address, int len, String oldAccessPassword, int addres1, int dataBank, int dataLen, String data) {
        Logger.debug(TAG, "blockWriteData");
        byte[] sendData = codec.blockWriteDataSendData(accessPassword, (char) bank, address, len, oldAccessPassword, (char) addres1, dataBank, (char) dataLen, data);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseBlockWriteData(m.data);
    }

    @Override
    public boolean openWifi() {
        Logger.debug(TAG, "openWifi");
        byte[] sendContent = codec.buildWifiSwitchSendData(true);
        System.out.println("send data" + HexUtil.bytesToHex(sendContent, sendContent.length));
        CmdPacket m = client.sendCommand(sendContent, 35);
        if (m == null) {
            System.out.println("send data null");
            return false;
        }

        return codec.parseWifiSwitchData(m.data);
    }

    @Override
    public boolean closeWifi() {
        Logger.debug(TAG, "closeWifi");
        byte[] sendContent = codec.buildWifiSwitchSendData(false);
        System.out.println("send data" + HexUtil.bytesToHex(sendContent, sendContent.length));
        CmdPacket m = client.sendCommand(sendContent,
                35);
        if (m == null) {
            System.out.println("send data null");
            return false;
        }

        return codec.parseWifiSwitchData(m.data);
    }

    @Override
    public boolean enableBeep() {
        return false;
    }

    @Override
    public boolean disableBeep() {
        return false;
    }

    @Override
    public String getAndroidDeviceHardwareVersion() {
        Logger.debug(TAG, "getAndroidDeviceHardwareVersion");
        byte[] sendContent = codec.buildHardwareVersionSendData();
        Logger.debug(TAG, "send data" + HexUtil.bytesToHex(sendContent, sendContent.length));
        CmdPacket m = client.sendCommand(sendContent, 36);
        if (m == null) {
            System.out.println("send data null");
            return "";
        }
        return codec.parseHardwareVersionData(m.data);
    }

    @Override
    public boolean setWifiConfigInfo(b_2 config) {
        if (config == null || config.d() == null) {
            return false;
        }
        if (isRuning) {
            return false;
        }
        if (config.f()) {
            //需要验证配置是否正确
            UhfIpConfig ipConfig = config.e();
            if (!HexUtil.isValidIp(ipConfig.getIp())) {
                throw new IllegalArgumentException("ip error!");
            }
            if (!HexUtil.isValidIp(ipConfig.getGateway())) {
                throw new IllegalArgumentException("gateway error!");
            }
            if (!HexUtil.isValidIp(ipConfig.getSubnetMask())) {
                throw new IllegalArgumentException("subnetMask error!");
            }
            if (!HexUtil.isValidIp(ipConfig.getDns1())) {
                throw new IllegalArgumentException("dns1 error!");
            }

            if (ipConfig.getDns2() != null && !ipConfig.getDns2().isEmpty()) {
                if (!HexUtil.isValidIp(ipConfig.getDns2())) {
                    throw new IllegalArgumentException("dns2 error!");
                }
            }
        }

        byte[] sendData = codec.buildWifiConfigSendData(config);
        CmdPacket m = client.sendCommand(sendData, 25);
        if (m == null) {
            return false;
        }

        return codec.parseWifiConfigData(m.data);
    }

    /**
     * Reads the reply as raw text instead of a framed packet: up to 60 polls 100 ms apart. Once
     * data has arrived, every empty poll adds to emptyCount, which is never reset, and the tenth
     * ends the loop. The result is "" when the send fails or nothing arrives, and null if UTF-8
     * decoding throws. Packet mode is restored on both paths.
     */
    @Override
    public String getWifiInfo() {
        Logger.debug(TAG, "GetWifiInfo");
        byte[] sendData = codec.buildWifiInfoSendData();
        client.setPacketMode(false);
        client.clearReceiveBuffer();
        boolean bResult = client.send(sendData);
        byte[] receiveBuffer = new byte[1024 * 10];

        byte[] tmp = null;
        int dataLen = 0;
        if (bResult) {
            // 收到数据后连续10次没有数据则结束接收
            int emptyCount = 0;
            for (int j = 0; j < 60; j++) {
                tmp = client.receive();

                if (tmp != null) {
                    // Grows the buffer when a chunk would not fit: with 10240 bytes free, holding
                    // 9000 and receiving 2000, the size becomes max(20480, 11000) = 20480.
                    if (tmp.length > receiveBuffer.length - dataLen) {
                        receiveBuffer = Arrays.copyOf(receiveBuffer, Math.max(receiveBuffer.length * 2, dataLen + tmp.length));
                    }
                    System.arraycopy(tmp, 0, receiveBuffer, dataLen, tmp.length);

                    dataLen += tmp.length;
                    System.out.println("receive data index=" + dataLen);
                } else {
                    System.out.println("receive data buff==null");
                    if (dataLen > 0) {
                        emptyCount++;
                    }
                    if (emptyCount >= 10) {
                        break;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
            }
            client.setPacketMode(true);
            if (dataLen > 0) {
                String data = null;
                try {
                    data = new String(receiveBuffer, 0, dataLen, "UTF-8");
                } catch (Exception e) {
                    System.out.println("receive ex=" + e);
                }
                System.out.println("receive data =" + data);

                return data;
            } else {
                return "";
            }
        }
        client.setPacketMode(true);
        return "";
    }

    @Override
    public boolean setEthernetConfigInfo(UhfIpConfig ipConfig) {
        if (ipConfig == null || ipConfig.getIp() == null) {
            return false;
        }

        if (!HexUtil.isValidIp(ipConfig.getIp())) {
            throw new IllegalArgumentException("ip error!");
        }
        if (!HexUtil.isValidIp(ipConfig.getGateway())) {
            throw new IllegalArgumentException("gateway error!");
        }
        if (!HexUtil.isValidIp(ipConfig.getSubnetMask())) {
            throw new IllegalArgumentException("subnetMask error!");
        }
        if (!HexUtil.isValidIp(ipConfig.getDns1())) {
            throw new IllegalArgumentException("dns1 error!");
        }

        if (ipConfig.getDns2() != null && !ipConfig.getDns2().isEmpty()) {
            if (!HexUtil.isValidIp(ipConfig.getDns2())) {
                throw new IllegalArgumentException("dns2 error!");
            }
        }

        if (isRuning) {
            return false;
        }
        byte[] sendData = codec.buildEthernetConfigSendData(ipConfig);
        CmdPacket m = client.sendCommand(sendData, 24);
        if (m == null) {
            return false;
        }

        return codec.parseEthernetConfigData(m.data);
    }

    @Override
    public String getEthernetIpConfig() {
        Logger.debug(TAG, "getEthernetIpConfig");
        byte[] sendData = codec.buildEthernetIpConfigSendData();
        CmdPacket m = client.sendCommand(sendData, 37);
        if (m == null) {
            return null;
        }
        return codec.parseEthernetIpConfigData(m.data);
    }

    @Override
    public boolean setEthernetIpDynamicAssign() {
        return false;
    }

    @Override
    public String getWifiIpConfig() {
        Logger.debug(TAG, "getWifiIpConfig");
        byte[] sendData = codec.buildWifiIpConfigSendData();
        CmdPacket m = client.sendCommand(sendData, 38);
        if (m == null) {
            return null;
        }
        return codec.parseWifiIpConfigData(m.data);
    }

    @Override
    public boolean setFilter(int bank, int startAddr, int len, String charValue) {
        Logger.debug(TAG, "setFilter");
        byte[] sendData = codec.setFilterSendData((char) bank, startAddr, len, charValue);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseSetFilterData(m.data);
    }


    /**
     * Only the value 1 enables the beep; any other value, such as 2 or -1, sends the disable
     * frame.
     */
    public boolean setBeepEnabled(int isOpen) {
        boolean isOpenBeep = false;
        Logger.debug(TAG, "setBeep");
        if (1 == isOpen) {
            isOpenBeep = true;
        }
        byte[] sendData = codec.getBeepSendData(isOpenBeep);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseBeepData(m.data);
    }


    /**
     * The result always has two elements: the first is fixed at 0 and the second is the parsed
     * status cast to char. It is null when no reply arrives.
     */
    public char[] getBeepStatus() {
        Logger.debug(TAG, "getBeep");
        byte[] sendData = codec.getReaderBeepStatusSendData();
        CmdPacket m = client.sendCommand(sendData, 8);
        if (m == null) {
            System.out.println("send data null");
            return null;
        }

        char[] beepStatus = new char[2];
        beepStatus[0] = 0;
        beepStatus[1] = (char) codec.parseGetReaderBeepStatusData(m.data);
        return beepStatus;
    }


    @Override
    public String getTcpServiceVersion() {
        byte[] sendData = codec.buildTcpServiceVersionSendData();
        CmdPacket m = client.sendCommand(sendData, 22);

        if (m == null) {
            return null;
        }

        return codec.parseTcpServiceVersionData(m.data);
    }


    @Override
    public boolean setTcpServicePort(int port) {
        if (port <= 0) {
            return false;
        }
        if (isRuning) {
            return false;
        }
        byte[] sendData = codec.buildTcpServicePortSendData(port);
        CmdPacket m = client.sendCommand(sendData, 32);
        if (m == null) {
            return false;
        }

        return codec.parseTcpServicePortData(m.data);
    }

    @Override
    public boolean rebootAndroidDevice() {
        Logger.debug(TAG, "rebootAndroidDevice");
        byte[] sendData = codec.buildRebootAndroidSendData();
        CmdPacket m = client.sendCommand(sendData, 41);
        if (m == null) {
            return false;
        }
        return codec.parseRebootAndroidData(m.data);
    }

    @Override
    public synchronized int getFrequencyMode() {
        Logger.debug(TAG, "getFrequencyMode");
        byte[] sendData = codec.getFrequencyModeSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return -1;
        }

        byte bResult = codec.parseGetFrequencyModeData(m.data);

        System.out.println("getFrequencyMode() err :" + bResult);
        return bResult;
    }

    @Override
    public boolean setFrequencyMode(int bt) {
        return false;
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback inventoryCallback) {
        Logger.debug(TAG, "setInventoryCallback inventoryCallback=" + inventoryCallback);
        this.inventoryCallback = inventoryCallback;
    }

    @Override
    public synchronized boolean stopInventory() {
        Logger.debug(TAG, "停止盘点stopInventory() inventoryThread=" + inventoryThread);
        byte[] sendData = codec.getStopInventorySendData();
        client.send(sendData);

        isRuning = false;
        stopInventoryThread();
        Logger.debug(TAG, "停止盘点stopInventory() end");
        return true;
    }

    @Override
    public synchronized boolean startInventoryTag() {
        return startInventoryTag(0, 0, 6);
    }

    /**
     * A second start while running returns false. tagList is emptied so de-duplication starts
     * fresh, and the client session is reset before the start frame is sent. isRuning and the
     * thread are set up only after the send succeeds, so a failed send leaves everything idle.
     */
    private synchronized boolean startInventoryTag(int nReadMem, int nReadStartAddr, int nReadLen) {
        Logger.debug(TAG, "20220323开始盘点 startInventory() begin");
        if (isRuning) {
            Logger.debug(TAG, "不能重复开始盘点!");
            return false;
        }

        if (tagList != null) {
            tagList.clear();
        }

        client.currentSession().reset();
        byte[] sendData = codec.getStartInventoryTagSendData();

        boolean bResult = client.send(sendData);
        if (!bResult) {
            Logger.debug(TAG, "开始盘点 失败!");
            return false;
        }

        isRuning = true;
        Logger.debug(TAG, "开始盘点 startInventory() result :  inventoryCallback=" + inventoryCallback
                + "  inventoryThread=" + inventoryThread);
        startInventoryThread();
        Logger.debug(TAG, "开始盘点 startInventory() end");
        return true;
    }

    @Override
    public boolean startLocation(Context context, String label, int bank, int ptr, IUHFLocationCallback callback) {
        return false;
    }

    @Override
    public boolean stopLocation() {
        return false;
    }

    @Override
    public boolean isWorking() {
        return false;
    }

    @Override
    public synchronized boolean setFreHop(float frq) {
        Logger.debug(TAG, "setFreHop");
        int hz = (int) (frq * 1000);
        byte[] sendData = codec.setJumpFrequencySendData(hz);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseSetJumpFrequencyData(m.data);
    }

    @Override
    public String readData(String accessPassword, int bank, int startAddr, int length) {
        Logger.debug(TAG, "readData");
        if (HexUtil.isEmpty(accessPassword) || !accessPassword.matches("(?i)[0-9a-f]+")) {
            return null;
        }

        String outPut = readData(accessPassword, 1, 0, 0, "00", bank, startAddr,
                length);
        return outPut;
    }

    @Override
    public boolean lockMem(String accessPassword, int bank, int startAddr, int length, String charValue, String lockPassword) {
        Logger.debug(TAG, "lockMem");
        byte[] sendData = codec.getLockSendData(accessPassword, bank, startAddr, length, charValue, lockPassword);

        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        boolean bResult = codec.parseLockData(m.data);
        System.out.println("lockMem() err :" + bResult);
        return bResult;
    }

    @Override
    public boolean killTag(String charValue, int bank, int startAddr,
                           int length, String accessPassword) {
        Logger.debug(TAG, "killTag");
        byte[] sendData = codec.getKillSendData(charValue, bank, startAddr, length, accessPassword);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseKillData(m.data);
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, String sourceWriteData) {
        return false;
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, int bank, int startAddr,
                                  int length, String oldAccessPassword, String sourceWriteData) {
        return false;
    }

    @Override
    public void setUHFGPIOStateCallback(IUHFGPIOStateCallback gpioStateCallback) {
        this.gpioStateCallback = gpioStateCallback;
        Logger.debug(TAG, "setUHFGPIOStateCallback  uhfGPIOStateCallback=" + gpioStateCallback);
    }

    @Override
    public synchronized boolean uhfGBTagLock(String accessPassword, int addres1, int dataBank, int dataLen) {
        return uhfGBTagLock(accessPassword, 1, 0, 0, "00", addres1, dataBank, dataLen);
    }

    /**
     * Only stores the values; they take effect at the next init, which connects with them.
     */
    public void setIPAndPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean uhfGBTagLock(String accessPassword, int memoryBank, int lockType, int length, String oldAccessPassword, int addres1, int dataBank, int dataLen) {
        byte[] sendData = codec.GBTagLockSendData(accessPassword, (char) memoryBank, lockType, length, oldAccessPassword, (char) addres1, (char) dataBank, (char) dataLen);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        boolean bResult = codec.parseGBTagLockData(m.data);
        System.out.println("uhfGBTagLock() err :" + bResult);
        return bResult;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> lockBanks, int lockMode) {
        if (lockBanks == null || lockBanks.size() == 0 || lockMode < 0) {
            return null;
        }
        if (lockMode != 16 && lockMode != 32 && lockMode != 48 && lockMode != 64) {
            throw new IllegalArgumentException("lockMode error");
        }
        return codec.generateLockCode(lockBanks, lockMode);
    }

    @Override
    public void setBuzzerOn(int i) {

    }

    @Override
    public void setBuzzerOff() {

    }

    @Override
    public boolean setAntennaPower(AntennaEnum antennaEnum, int power) {
        Logger.debug(TAG, "setPower");
        if (antennaEnum == null) {
            return false;
        }
        int iPow = 30;
        if (power > 30) {
            power = iPow;
        } else if (power < 1) {
            power = 1;
        }
        byte[] sendData = codec.buildAntennaPowerSendData(antennaEnum.getValue(), power);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        boolean bResult = codec.parseSetPowerData(m.data);
        System.out.println("setPower() err :" + bResult);
        return bResult;
    }

    @Override
    public List<AntennaPowerEntity> getAntennaPower() {
        return null;
    }

    @Override
    public boolean setANT(List<AntennaState> list) {
        Logger.debug(TAG, "setAnt");
        if (list == null || list.size() == 0) {
            return false;
        }

        byte[] ant = new byte[2];

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isEnable()) {
                if (list.get(i).getAntennaName() == AntennaEnum.ANT1) {
                    ant[1] |= 0x1;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT2) {
                    ant[1] |= 0x2;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT3) {
                    ant[1] |= 0x4;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT4) {
                    ant[1] |= 0x8;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT5) {
                    ant[1] |= 0x10;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT6) {
                    ant[1] |= 0x20;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT7) {
                    ant[1] |= 0x40;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT8) {
                    ant[1] |= 0x80;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT9) {
                    ant[0] |= 0x1;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT10) {
                    ant[0] |= 0x2;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT11) {
                    ant[0] |= 0x4;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT12) {
                    ant[0] |= 0x8;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT13) {
                    ant[0] |= 0x10;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT14) {
                    ant[0] |= 0x20;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT15) {
                    ant[0] |= 0x40;
                } else if (list.get(i).getAntennaName() == AntennaEnum.ANT16) {
                    ant[0] |= 0x80;
                }

            }
        }

        byte[] sendData = codec.setAntSendData((char) 0x01, ant);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseSetAntData(m.data);
    }

    @Override
    public List<AntennaState> getANT() {
        CmdPacket m = client.sendNoIndex(codec.getAntSendData());
        if (m == null) {
            return null;
        }

        byte[] result = codec.parseGetAntData(m.data);

        if (result == null) {
            return null;
        }
        if (result.length < 2) {
            return null;
        }

        List<AntennaState> list = new ArrayList<>();
        list.add(new AntennaState(AntennaEnum.ANT1, (result[1] & 0x1) == 0x1));
        list.add(new AntennaState(AntennaEnum.ANT2, (result[1] & 0x2) == 0x02));
        list.add(new AntennaState(AntennaEnum.ANT3, (result[1] & 0x4) == 0x04));
        list.add(new AntennaState(AntennaEnum.ANT4, (result[1] & 0x8) == 0x08));
        list.add(new AntennaState(AntennaEnum.ANT5, (result[1] & 0x10) == 0x10));
        list.add(new AntennaState(AntennaEnum.ANT6, (result[1] & 0x20) == 0x20));
        list.add(new AntennaState(AntennaEnum.ANT7, (result[1] & 0x40) == 0x40));
        list.add(new AntennaState(AntennaEnum.ANT8, (result[1] & 0x80) == 0x80));

        list.add(new AntennaState(AntennaEnum.ANT9, (result[0] & 0x1) == 0x1));
        list.add(new AntennaState(AntennaEnum.ANT10, (result[0] & 0x2) == 0x02));
        list.add(new AntennaState(AntennaEnum.ANT11, (result[0] & 0x4) == 0x04));
        list.add(new AntennaState(AntennaEnum.ANT12, (result[0] & 0x8) == 0x08));
        list.add(new AntennaState(AntennaEnum.ANT13, (result[0] & 0x10) == 0x10));
        list.add(new AntennaState(AntennaEnum.ANT14, (result[0] & 0x20) == 0x20));
        list.add(new AntennaState(AntennaEnum.ANT15, (result[0] & 0x40) == 0x40));
        list.add(new AntennaState(AntennaEnum.ANT16, (result[0] & 0x80) == 0x80));

        return list;
    }

    @Override
    public boolean setAntennaWorkTime(AntennaEnum antennaEnum, int sec) {
        Logger.debug(TAG, "setAntWorkTime");
        if (sec < 10 || sec > 65535) {
            throw new IllegalArgumentException("WorkTime error !");
        }

        byte[] sendData = codec.setAntWorkTimeSendData((byte) antennaEnum.getValue(), sec);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        boolean result = codec.parseSetAntWorkTimeReceiveData(m.data);

        System.out.println("setAntWorkTime() reuslt :" + result);

        return result;
    }

    @Override
    public int getAntennaWorkTime(AntennaEnum antennaEnum) {
        return 0;
    }

    @Override
    public synchronized int getTemperature() {
        Logger.debug(TAG, "getTemperature");
        byte[] sendData = codec.getTemperatureSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return -1;
        }

        return codec.parseTemperatureData(m.data);
    }

    @Override
    public synchronized String getVersion() {
        Logger.debug(TAG, "getVersion");
        byte[] sendData = codec.getVersionSendData();
        CmdPacket m = client.sendNoIndex(sendData);

        if (m == null) {
            return null;
        }

        String vesionString = codec.parseVersionData(m.data);

        System.out.println("getVersion() vesionString:" + vesionString);
        return vesionString;
    }

    @Override
    public synchronized int getProtocol() {
        Logger.debug(TAG, "getProtocol");
        byte[] sendData = codec.getProtocolSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return -1;
        }

        return codec.parseGetProtocolData(m.data);
    }

    @Override
    public synchronized boolean setProtocol(int nProtocol) {
        Logger.debug(TAG, "setProtocol");
        byte[] sendData = codec.setProtocolSendData(nProtocol);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseSetProtocolData(m.data);
    }

    @Override
    public synchronized int getRFLink() {
        Logger.debug(TAG, "getRFLink");
        byte[] sendData = codec.getRFLinkSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return -1;
        }

        return codec.parseGetRFLinkData(m.data);
    }

    @Override
    public synchronized boolean setRFLink(int nRFLink) {
        Logger.debug(TAG, "setRFLink");
        byte[] sendData = codec.setRFLinkSendData(nRFLink);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseSetRFLinkData(m.data);
    }

    @Override
    public synchronized int getPower() {
        Logger.debug(TAG, "getPower");
        byte[] sendData = codec.getPowerSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return -1;
        }

        int iPower = codec.parseGetPowerData(m.data);

        System.out.println("getPower() err :" + iPower);

        return iPower;
    }

    @Override
    public synchronized boolean setPower(int power) {
        Logger.debug(TAG, "setPower");
        int iPow = 30;
        if (power > 30) {
            power = iPow;
        } else if (power < 1) {
            power = 1;
        }
        byte[] sendData = codec.setPowerSendData(power);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        boolean bResult = codec.parseSetPowerData(m.data);

        System.out.println("setPower() err :" + bResult);
        return bResult;
    }

    @Override
    public boolean setCW(int cw) {
        Logger.debug(TAG, "setCW");
        byte[] sendData = codec.setCWSendData((char) cw);
        CmdPacket m = client.sendNoIndex(sendData);

        if (m == null) {
            return false;
        }

        return codec.parseSetCWData(m.data);
    }

    @Override
    public synchronized int getCW() {
        Logger.debug(TAG, "getCW");
        byte[] sendData = codec.getCWSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return -1;
        }

        return codec.parseGetCWData(m.data);
    }

    @Override
    public synchronized boolean setEPCAndTIDMode() {
        Logger.debug(TAG, "setEPCAndTIDMode");
        byte[] sendData = codec.setEPCAndTIDModeSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseSetEPCAndTIDModeData(m.data);
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int memory, int ptr, int cnt, int option, int isSave2Flash) {
        return false;
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] memory, int[] ptr, int[] cnt, int[] option) {
        return 0;
    }

    @Override
    public synchronized boolean setEPCAndTIDUserMode(int wordPtr, int wordCnt) {
        Logger.debug(TAG, "setEPCAndTIDUserMode");
        byte[] sendData = codec.setEPCAndTIDUserModeSendData(wordPtr, wordCnt);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseSetEPCAndTIDUserModeData(m.data);
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        Logger.debug(TAG, "getEPCAndTIDUserMode");
        byte[] sendData = codec.getEPCTIDModeSendData((char) 0x00, (char) 0x00);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return null;
        }

        return codec.parseGetEPCTIDModeData(m.data);
    }

    @Override
    public synchronized boolean setEPCMode() {
        Logger.debug(TAG, "setEPCMode");
        byte[] sendData = codec.setEPCModeSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseSetEPCModeData(m.data);
    }

    @Override
    public boolean setGen2(int target,
                           int action,
                           int t,
                           int q,
                           int startQ,
                           int minQ,
                           int maxQ,
                           int dr,
                           int coding,
                           int p,
                           int sel,
                           int session,
                           int g,
                           int linkFrequency) {
        if (Logger.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("target=").append(target).append(",action=").append(action)
                    .append(",t=").append(t).append(",q=").append(q)
                    .append(",startQ=").append(startQ).append(",minQ=").append(minQ)
                    .append(",maxQ=").append(maxQ).append(",dr=").append(dr)
                    .append(",coding=").append(coding).append(", p=").append(p)
                    .append(",Sel=").append(sel).append(",Session=").append(session)
                    .append(",g=").append(g).append(",linkFrequency=").append(String.valueOf(linkFrequency));
            Logger.debug(TAG, "setGen2" + sb.toString());
        }

        byte[] sendData = codec.setGen2SendData((char) target,
                (char) action,
                (char) t,
                (char) q,
                (char) startQ,
                (char) minQ,
                (char) maxQ,
                (char) dr,
                (char) coding,
                (char) p,
                (char) sel,
                (char) session,
                (char) g,
                (char) linkFrequency);
        CmdPacket m = client.sendNoIndex(sendData);

        if (m == null) {
            return false;
        }

        return codec.parseSetGen2Data(m.data);
    }

    @Override
    public char[] getGen2() {
        Logger.debug(TAG, "getGen2");
        byte[] sendData = codec.getGen2SendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return null;
        }
        byte[] result = codec.parseGetGen2Data(m.data);
        if (result == null) {
            return null;
        }
        if (isDebug && result.length >= 16) {
            StringBuilder sb = new StringBuilder();
            sb.append("result ");
            sb.append("data[0]=").append(result[0]);
            sb.append("leng ");
            sb.append("data[1]=").append(result[1]);
            sb.append("target ");
            sb.append("data[2]=").append(result[2]);
            sb.append(",action ");
            sb.append("data[3]=").append(result[3]);
            sb.append(",t ");
            sb.append("data[4]=").append(result[4]);
            sb.append(",q ");
            sb.append("data[5]=").append(result[5]);
            sb.append(",startQ ");
            sb.append("data[6]=").append(result[6]);
            sb.append(",minQ ");
            sb.append("data[7]=").append(result[7]);
            sb.append(",maxQ ");
            sb.append("data[8]=").append(result[8]);
            sb.append(",dr ");
            sb.append("data[9]=").append(result[9]);
            sb.append(",coding ");
            sb.append("data[10]=").append(result[10]);
            sb.append(", p ");
            sb.append("data[11]=").append(result[11]);
            sb.append(",Sel ");
            sb.append("data[12]=").append(result[12]);
            sb.append(",Session ");
            sb.append("data[13]=").append(result[13]);
            sb.append(",g ");
            sb.append("data[14]=").append(result[14]);
            sb.append(",linkFrequency ");
            sb.append("data[15]=").append(String.valueOf(result[15]));

            System.out.println(sb.toString());
        }
        return HexUtil.bytesToChars(result, result.length);
    }

    @Override
    public synchronized boolean free() {
        Logger.debug(TAG, "free 断开连接");
        isRuning = false;
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {

        }
        client.close3();
        stopInventoryThread();
        isConnected = false;
        client.currentSession().reset();
        return true;
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        Logger.debug(TAG, "inventorySingleTag");
        byte[] sendData = codec.getInventorySingleTagSendData();
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return null;
        }

        return codec.parseTagInfo(m.tagBytes, true);
    }

    /**
     * Runs on its own thread but reads the outer reader's fields directly; object serves only as
     * the monitor for the timed wait and the wake-up in requestStop.
     */
    public class InventoryThread extends Thread {
        public Object object = new Object();
        /**
         * Set once by requestStop from another thread; the loop checks it before every poll and
         * again after each tag is read.
         */
        public boolean bStop = false;

        /**
         * notifyAll wakes a thread parked in the 100 ms wait, so it sees bStop without sitting out
         * the rest of the timeout.
         */
        public void requestStop() {
            Logger.debug(TAG, "停止盘点线程!");
            bStop = true;
            synchronized (object) {
                object.notifyAll();
            }
        }

        @Override
        public void run() {
            Logger.debug(TAG, "start InventoryThread! isRuning=" + isRuning
                    + " isFilterRepeat=" + isFilterRepeat);
            UHFTAGInfo res = null;
            while (!bStop) {
                res = readTagFromBuffer();

                if (res == null) {
                    try {
                        synchronized (object) {
                            object.wait(100);// 没有标签数据则等待
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Re-checked after the read so that a tag fetched just after a stop request is
                    // not delivered.
                    if (bStop) {
                        break;
                    }

                    // The blink happens before de-duplication, so repeated reads of a known tag
                    // still blink, subject to the 300 ms throttle.
                    throttleAntennaBlink(res.getAnt());

                    //去重处理
                    if (isFilterRepeat) {
                        Logger.debug(TAG, "标签去重");
                        boolean isFound[] = new boolean[1];
                        // findInsertIndex reports through isFound[0] whether the tag is already
                        // present. A duplicate skips the callback; a new tag is inserted at the
                        // returned index, keeping the list in the utility's order.
                        int tagIdx = TagListUtil.findInsertIndex(tagList, res, isFound, 1);
                        if (isFound[0]) {
                            //重复的数据不处理
                            continue;
                        } else {
                            tagList.add(tagIdx, res);
                        }
                    }

                    if (inventoryCallback != null) {
                        inventoryCallback.callback(res);
                    }
                }
            }
            Logger.debug(TAG, "退出盘点线程 end InventoryThread! isRuning=" + isRuning);
        }
    }

    /**
     * Does nothing when a thread already exists, so only one inventory thread is started per run.
     */
    private void startInventoryThread() {

        if (inventoryThread == null) {
            Logger.debug(TAG, "开启盘点线程");
            inventoryThread = new InventoryThread();
            inventoryThread.start();
        }
    }

    /**
     * Asks the thread to stop and drops the reference without joining, so the old thread may still
     * be finishing its last pass when a new start creates another.
     */
    private void stopInventoryThread() {
        if (inventoryThread != null) {
            inventoryThread.requestStop();
            inventoryThread = null;
        }
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        CmdPacket m = null;
        m = client.getLatestTag();
        if (m == null) {
            return null;
        }
        return codec.parseBufferTagInfo(m.tagBytes);
    }

    @Override
    public void update(Observable o, Object arg) {
        Logger.debug(TAG, "RFIDWithUHFNetworkMT update status=" + arg.toString());

        ConnectionStatus status = ConnectionStatus.DISCONNECTED;
        if (arg == ConnectionStatus.CONNECTED) {
            if (connectionStatusCallback != null) {
                new Thread() {
                    @Override
                    public void run() {
                        connectionStatusCallback.getStatus(ConnectionStatus.CONNECTED, null);
                    }
                }.start();
            }
        } else {
            if (connectionStatusCallback != null) {
                new Thread() {
                    @Override
                    public void run() {
                        connectionStatusCallback.getStatus(ConnectionStatus.DISCONNECTED, null);
                    }
                }.start();
            }
        }
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback) {
        this.connectionStatusCallback = connectionStatusCallback;
    }

    @Override
    public boolean writeData(String accessPassword, int len, int startAddr, int bank, String data) {
        Logger.debug(TAG, "writeData");
        if (HexUtil.isEmpty(accessPassword) || HexUtil.isEmpty(data)) {
            return false;
        }

        boolean result = writeData(accessPassword, 1, 32,
                0, "00", len, startAddr, bank, data);

        return result;
    }

    @Override
    public boolean writeData(String epc, int bank, int addr, int length, String accessPassword, int dataBank, int dataPtr, int dataLen, String data) {
        Logger.debug(TAG, "writeData");
        byte[] sendData = codec.getWriteSendData(epc, bank, addr, length, accessPassword, dataBank, dataPtr, dataLen, data);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseWriteData(m.data);
    }

    @Override
    public boolean eraseData(String accessPassword, int bank, int addr, int len) {
        // Delegates to the eight-argument form with 1, 0, 0 and "00" ahead of bank, addr and len.
        return eraseData(accessPassword, 1, 0, 0, "00", bank, addr, len);
    }

    @Override
    public boolean eraseData(String accessPassword, int bank, int addr, int len, String epc, int eraseBank, int addr1, int numberOfEraseWords) {
        Logger.debug(TAG, "eraseData");
        byte[] sendData = codec.blockEraseDataSendData(accessPassword, (char) bank, addr, len, epc, (char) eraseBank, addr1, (char) numberOfEraseWords);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        return codec.parseBlockEraseDataData(m.data);
    }

    /**
     * Sends the mode byte exactly as given; the parsed reply decides the result.
     */
    public synchronized boolean setFrequencyModeRaw(byte b) {
        Logger.debug(TAG, "setFrequencyMode");
        byte[] sendData = codec.setFrequencyModeSendData(b);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return false;
        }

        boolean result = codec.parseSetFrequencyModeData(m.data);
        System.out.println("setFrequencyMode() err :" + result);
        return result;
    }

    @Override
    public String readData(String accessPassword, int offset, int addr, int len, String charValue, int bank, int startAddr, int length) {
        Logger.debug(TAG, "readData");
        byte[] sendData = codec.getReadSendData(accessPassword, offset, addr, len,
                charValue, bank, startAddr, length);
        CmdPacket m = client.sendNoIndex(sendData);
        if (m == null) {
            return null;
        }

        return codec.parseReadData(m.data);
    }

    /**
     * 同一天线300毫秒内只闪烁一次
     *
     * @param antID
     */
    public final void throttleAntennaBlink(String antID) {
        if (antID == null || antID.isEmpty()) {
            return;
        }
        Long lastTime = lastSeenTimes.get(antID);
        if (lastTime == null) {
            lastSeenTimes.put(antID, System.currentTimeMillis());
            blinkAntenna(antID);
        } else {
            long diff = System.currentTimeMillis() - lastTime;

            if (diff > 300) {
                lastSeenTimes.put(antID, System.currentTimeMillis());
                blinkAntenna(antID);
            }
        }
    }

    /**
     * Only the strings "1" to "8" set a bit, bits 0 to 7 of ant[1]. Any other id, such as "9",
     * sends both bytes as 0. The frame goes out without waiting for a reply, and 0x80 needs a cast
     * because it lies outside the byte range.
     */
    public final void blinkAntenna(String strAnt) {
        Logger.verbose(TAG, "setAntBlink strAnt=" + strAnt);
        byte[] ant = new byte[2];
        if ("1".equals(strAnt)) {
            ant[1] = 0x1;
        } else if ("2".equals(strAnt)) {
            ant[1] = 0x2;
        } else if ("3".equals(strAnt)) {
            ant[1] = 0x4;
        } else if ("4".equals(strAnt)) {
            ant[1] = 0x8;
        } else if ("5".equals(strAnt)) {
            ant[1] = 0x10;
        } else if ("6".equals(strAnt)) {
            ant[1] = 0x20;
        } else if ("7".equals(strAnt)) {
            ant[1] = 0x40;
        } else if ("8".equals(strAnt)) {
            ant[1] = (byte) 0x80;
        }


        byte[] sendData = codec.buildAntBlinkSendData(ant);
        client.send(sendData);
    }
}
