/*
 * Exposes a UHF RFID reader through two back ends. Reader-level settings (work mode, antenna mask
 * and dwell time, relay and input IO, trigger parameters, destination and own IP address, soft
 * reset, beep) are sent straight to the DeviceAPI driver. These methods pack Java values into byte
 * arrays and read a status of 0 as success. Most tag operations and radio settings are forwarded
 * one-to-one to a UhfDevice held in delegate. A single shared object comes from getInstance, and
 * init must produce a connected delegate before the forwarding methods are usable.
 */
package fingerprint2;

import android.content.Context;
import android.text.TextUtils;

import com.rscja.deviceapi.UhfBase;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFUrxUart;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;
import debugging.Logger;
import fingerprint.ValueAppender;
import scanner4.LogUtils;
import ui.PathJoiner;
import util2.HexUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the IRFIDWithUHFUrxUart contract on top of UhfBase. Each direct-driver method fetches
 * the driver through getDeviceApi; each forwarding method reads the delegate field at call time.
 */
public class UhfReader extends UhfBase implements IRFIDWithUHFUrxUart {
    /**
     * Built by PathJoiner.concat from a fresh StringBuilder, HexUtil.hexChars and the literal
     * "UHF". It serves as the log tag for every Logger.debug and LogUtils.logWithIndex call in
     * this class.
     */
    public static final String TAG = PathJoiner.concat(new StringBuilder(), HexUtil.hexChars, "UHF");
    public DeviceConfig helper;
    /**
     * Holds the shared reader that getInstance creates lazily. The field is public and non-final,
     * so code outside this class can also replace it.
     */
    public static UhfReader instance = null;
    /**
     * Receives every forwarded call. It stays null if both the constructor and init fail to build
     * a UhfDevice, and it is never reset to null after a successful build.
     */
    public UhfDevice delegate = null;

    /**
     * 构造方法
     */
    public UhfReader() {
        // If UhfDevice construction throws ConfigurationException, the exception is only printed
        // and delegate stays null. Every method that forwards to delegate then has no object to
        // call until init creates one.
        try {
            delegate = new UhfDevice();
        } catch (ConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return UhfReader 单例
     */
    synchronized public static UhfReader getInstance() {
        // The static synchronized method already holds the UhfReader.class monitor here. The
        // nested block takes that same reentrant monitor, and the inner null check means only one
        // UhfReader is built per non-null assignment.
        if (instance == null) {
            synchronized (UhfReader.class) {
                if (instance == null) {
                    instance = new UhfReader();
                }
            }
        }
        return instance;
    }

    /**
     * @return DeviceAPI 驱动
     */
    private DeviceAPI getDeviceApi() {
        // Called afresh by every direct-driver method instead of being cached in a field.
        return DeviceAPI.a();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setWorkMode(int mode) {
        // The mode is narrowed to a byte, so only its low 8 bits reach the driver (200 arrives as
        // the byte -56, bit pattern 0xC8). A driver status of 0 becomes true; any other status
        // becomes false.
        return 0 == getDeviceApi().UHFSetWorkMode((byte) mode);
    }

    /** {@inheritDoc} */
    @Override
    public int getWorkMode() {
        return getDeviceApi().UHFGetWorkMode();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setANT(List<AntennaState> antennas) {
        // Null lists and lists with more than 16 entries are rejected before any driver call. An
        // empty list is accepted and sends an all-clear mask.
        if (antennas == null || antennas.size() > 16) {
            throw new IllegalArgumentException("The ant is illegal");
        }
        // Two-byte antenna mask: ant[1] carries ANT1–ANT8 in bits 0–7 and ant[0] carries
        // ANT9–ANT16 in bits 0–7. For example, enabling ANT1 and ANT10 gives ant[1] = 0x01 and
        // ant[0] = 0x02.
        byte[] ant = new byte[2];
        for (int i = 0; i < antennas.size(); i++) {
            // Disabled entries are skipped, and bits are only ever ORed in. A duplicate entry
            // changes nothing, and any antenna absent from the list, or listed only as disabled,
            // goes out as 0.
            if (antennas.get(i).isEnable()) {
                if (antennas.get(i).getAntennaName() == AntennaEnum.ANT1) {
                    ant[1] |= 0x01;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT2) {
                    ant[1] |= 0x02;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT3) {
                    ant[1] |= 0x04;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT4) {
                    ant[1] |= 0x08;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT5) {
                    ant[1] |= 0x10;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT6) {
                    ant[1] |= 0x20;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT7) {
                    ant[1] |= 0x40;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT8) {
                    ant[1] |= 0x80;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT9) {
                    ant[0] |= 0x01;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT10) {
                    ant[0] |= 0x02;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT11) {
                    ant[0] |= 0x04;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT12) {
                    ant[0] |= 0x08;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT13) {
                    ant[0] |= 0x10;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT14) {
                    ant[0] |= 0x20;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT15) {
                    ant[0] |= 0x40;
                } else if (antennas.get(i).getAntennaName() == AntennaEnum.ANT16) {
                    ant[0] |= 0x80;
                }
            }
        }
        // Sends the constant 0x01 together with the mask. The boolean result is true only when the
        // driver returns 0.
        int result = getDeviceApi().UHFSetANT((byte) 0x01, ant);
        return 0 == result;
    }

    /** {@inheritDoc} */
    @Override
    public List<AntennaState> getANT() {
        // The driver gets a 16-byte buffer, but only ant[0] and ant[1] are decoded below, using
        // the same bit layout that setANT writes. A non-zero status returns null instead of a
        // list.
        byte[] ant = new byte[16];
        int result = getDeviceApi().UHFGetANT(ant);
        if (0 != result) {
            return null;
        }
        List<AntennaState> antennaStateList = new ArrayList<AntennaState>();
        // The list always holds 16 entries in order ANT1 to ANT16, each flagged enabled when its
        // mask bit is set. With ant[1] = 0x05, for instance, ANT1 and ANT3 are enabled and ANT2 is
        // not.
        AntennaState antState = new AntennaState(AntennaEnum.ANT1, 0x01 == (ant[1] & 0x01));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT2, 0x02 == (ant[1] & 0x02));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT3, 0x04 == (ant[1] & 0x04));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT4, 0x08 == (ant[1] & 0x08));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT5, 0x10 == (ant[1] & 0x10));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT6, 0x20 == (ant[1] & 0x20));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT7, 0x40 == (ant[1] & 0x40));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT8, 0x80 == (ant[1] & 0x80));
        antennaStateList.add(antState);
        // From ANT9 on, the flags come from the second mask byte, ant[0].
        antState = new AntennaState(AntennaEnum.ANT9, 0x01 == (ant[0] & 0x01));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT10, 0x02 == (ant[0] & 0x02));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT11, 0x04 == (ant[0] & 0x04));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT12, 0x08 == (ant[0] & 0x08));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT13, 0x10 == (ant[0] & 0x10));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT14, 0x20 == (ant[0] & 0x20));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT15, 0x40 == (ant[0] & 0x40));
        antennaStateList.add(antState);
        antState = new AntennaState(AntennaEnum.ANT16, 0x80 == (ant[0] & 0x80));
        antennaStateList.add(antState);
        return antennaStateList;
    }

    /** {@inheritDoc} */
    @Override
    public boolean setAntennaWorkTime(AntennaEnum ant, int workTime) {
        // The antenna's enum value is narrowed to a byte and sent with the constant 0x01. The work
        // time is passed as a full int.
        int result = getDeviceApi().UHFSetANTWorkTime((byte) ant.getValue(), (byte) 0x01, workTime);
        return 0 == result;
    }

    /** {@inheritDoc} */
    @Override
    public int getAntennaWorkTime(AntennaEnum ant) {
        // The driver fills a two-int array, but only length[0] is returned. On a non-zero status
        // the method returns -1 instead.
        int[] length = new int[2];
        int result = getDeviceApi().UHFGetANTWorkTime((byte) ant.getValue(), length);
        if (0 == result) {
            return length[0];
        }
        return -1;
    }

    /** {@inheritDoc} */
    @Override
    public boolean setRelayStatus(byte status) {
        // Sends two 0x01 constants followed by the caller's status byte; true only on a driver
        // status of 0.
        int result = getDeviceApi().UHFSetIOControl((byte) 0x01, (byte) 0x01, status);
        return 0 == result;
    }

    /** {@inheritDoc} */
    @Override
    public byte[] getInputStatus() {
        // Returns the two-byte array exactly as the driver filled it, or null on a non-zero
        // status. No decoding of the input bits is done here.
        byte io[] = new byte[2];
        int result = getDeviceApi().UHFGetIoControl(io);
        if (0 == result) {
            return io;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean setTriggerWorkModePara(int triggerNumber, int outTime, int triggerAgainTime, int freq) {
        // triggerNumber and freq are narrowed to bytes, so values above 127 wrap (for example 255
        // becomes -1). outTime and triggerAgainTime go through as ints.
        int result = getDeviceApi().UHFSetTriggerWorkModePara((byte) triggerNumber, outTime, triggerAgainTime, (byte) freq);
        return 0 == result;
    }

    /** {@inheritDoc} */
    @Override
    public int[] getTriggerWorkModePara() {
        // Each single-element array is an out-parameter that the driver fills in.
        byte[] triggerNumber = new byte[1];
        int[] outTime = new int[1];
        int[] triggerAgainTime = new int[1];
        byte[] freq = new byte[1];
        int result = getDeviceApi().UHFGetTriggerWorkModePara(triggerNumber, outTime, triggerAgainTime, freq);
        if (0 == result) {
            // Returned order is triggerNumber, outTime, triggerAgainTime, freq. The two byte
            // values are sign-extended when widened, so a stored 200 comes back as -56.
            return new int[]{triggerNumber[0], outTime[0], triggerAgainTime[0], freq[0]};
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean setDestIP(UhfIpConfig uhfIp) {
        // A null uhfIp throws NullPointerException here, before any validation or logging.
        String ip = uhfIp.getIp();
        int port = uhfIp.getPort();
        Logger.debug(TAG, "ip=" + ip);
        Logger.debug(TAG, "port=" + port);
        if(!HexUtil.isValidIp(ip)) {
            throw new IllegalArgumentException("The ip is illegal");
        }
        // Only negative ports are rejected here; the port then goes to the driver unchanged.
        if (port < 0) {
            throw new IllegalArgumentException("The port is illegal");
        }
        // The dot is escaped because String.split takes a regex. The next line indexes s[0] to
        // s[3] and casts each octet to a byte, so 192 becomes -64 while keeping the bit pattern
        // 0xC0 that the driver receives.
        String s[] = ip.split("\\.");
        byte[] ipByte = new byte[]{(byte) Integer.parseInt(s[0]), (byte) Integer.parseInt(s[1]), (byte) Integer.parseInt(s[2]), (byte) Integer.parseInt(s[3])};
        int result = getDeviceApi().UHFSetDestIp(ipByte, port);
        LogUtils.logWithIndex("result=", result, TAG);
        return 0 == result;
    }

    /** {@inheritDoc} */
    @Override
    public UhfIpConfig getDestIP() {
        // Out-buffers: four bytes for the address and a two-int port array, of which only port[0]
        // is used.
        byte[] ip = new byte[4];
        int[] port = new int[2];
        Logger.debug(TAG, "------------getDestIP()------------");
        int result = getDeviceApi().UHFGetDestIP(ip, port);
        if (0 == result) {
            StringBuilder ipStr = new StringBuilder();
            // The & 0xFF undoes Java's signed bytes, so a stored -64 is appended as 192. The first
            // three octets are each passed to ValueAppender.append with ".", and the fourth is
            // appended directly with nothing after it.
            ValueAppender.append(ip[0] & 0xFF, ipStr, ".");
            ValueAppender.append(ip[1] & 0xFF, ipStr, ".");
            ValueAppender.append(ip[2] & 0xFF, ipStr, ".");
            ipStr.append(String.valueOf((int) (ip[3] & 0xFF)));
            // Only the address and port are filled in; a null return means the driver reported a
            // non-zero status.
            UhfIpConfig uhfIp = new UhfIpConfig(ipStr.toString(), port[0]);
            return uhfIp;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean setUhfReaderIP(UhfIpConfig uhfIp) {
        // Mask and gateway are optional on the input and get defaults below. The address and port
        // are mandatory and checked first.
        String ip = uhfIp.getIp();
        int port = uhfIp.getPort();
        String mask = uhfIp.getSubnetMask();
        String gateWay = uhfIp.getGateway();
        Logger.debug(TAG, "ip=" + ip);
        Logger.debug(TAG, "port=" + port);
        if(!HexUtil.isValidIp(ip)) {
            throw new IllegalArgumentException("The ip is illegal");
        }
        if (port < 0) {
            throw new IllegalArgumentException("The port is illegal");
        }
        // TextUtils.isEmpty is true for both null and "", so either case falls back to
        // 255.255.255.0.
        if (TextUtils.isEmpty(mask)) {
            mask = "255.255.255.0";
        }
        if (TextUtils.isEmpty(gateWay)) {
            gateWay = ip.substring(0, ip.lastIndexOf(".")) + ".1";
        }
        Logger.debug(TAG, "mask=" + mask);
        Logger.debug(TAG, "gate=" + gateWay);
        // The mask and gateway are validated after defaulting, so a caller-supplied value that
        // fails is rejected. A derived gateway is checked the same way.
        if(!HexUtil.isValidIp(mask)) {
            throw new IllegalArgumentException("The subnet mask is illegal");
        }
        if(!HexUtil.isValidIp(gateWay)) {
            throw new IllegalArgumentException("The gateway is illegal");
        }
        String s[] = ip.split("\\.");
        String s1[] = mask.split("\\.");
        String s2[] = gateWay.split("\\.");
        // Each of the three addresses is converted octet by octet with the same byte cast as
        // setDestIP.
        byte[] ipByte = new byte[]{(byte) Integer.parseInt(s[0]), (byte) Integer.parseInt(s[1]), (byte) Integer.parseInt(s[2]), (byte) Integer.parseInt(s[3])};
        byte[] maskByte = new byte[]{(byte) Integer.parseInt(s1[0]), (byte) Integer.parseInt(s1[1]), (byte) Integer.parseInt(s1[2]), (byte) Integer.parseInt(s1[3])};
        byte[] gateWayByte = new byte[]{(byte) Integer.parseInt(s2[0]), (byte) Integer.parseInt(s2[1]), (byte) Integer.parseInt(s2[2]), (byte) Integer.parseInt(s2[3])};
        // The driver takes address, port, mask and gateway in that order; true only on status 0.
        int result = getDeviceApi().UHFSetIp(ipByte, port, maskByte, gateWayByte);
        LogUtils.logWithIndex("result=", result, TAG);
        return 0 == result;
    }

    /** {@inheritDoc} */
    @Override
    public UhfIpConfig getUhfReaderIP() {
        // Three four-byte out-buffers are filled by a single driver call. Only port[0] of the port
        // array is read.
        byte[] ip = new byte[4], mask = new byte[4], getWay = new byte[4];
        int[] port = new int[2];
        int result = getDeviceApi().UHFGetIp(ip, port, mask, getWay);
        if (0 == result) {
            StringBuilder ipStr = new StringBuilder();
            ValueAppender.append(ip[0] & 0xFF, ipStr, ".");
            ValueAppender.append(ip[1] & 0xFF, ipStr, ".");
            ValueAppender.append(ip[2] & 0xFF, ipStr, ".");
            ipStr.append(String.valueOf((int) (ip[3] & 0xFF)));

            StringBuilder maskStr = new StringBuilder();
            ValueAppender.append(mask[0] & 0xFF, maskStr, ".");
            ValueAppender.append(mask[1] & 0xFF, maskStr, ".");
            ValueAppender.append(mask[2] & 0xFF, maskStr, ".");
            maskStr.append(String.valueOf((int) (mask[3] & 0xFF)));

            StringBuilder getWayStr = new StringBuilder();
            ValueAppender.append(getWay[0] & 0xFF, getWayStr, ".");
            ValueAppender.append(getWay[1] & 0xFF, getWayStr, ".");
            ValueAppender.append(getWay[2] & 0xFF, getWayStr, ".");
            getWayStr.append(String.valueOf((int) (getWay[3] & 0xFF)));

            // The UhfIpConfig constructor takes only address and port, so the gateway and mask
            // strings are set afterwards on the same object.
            UhfIpConfig uhfIp = new UhfIpConfig(ipStr.toString(), port[0]);
            uhfIp.setGateway(getWayStr.toString());
            uhfIp.setSubnetMask(maskStr.toString());
            return uhfIp;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public int[] getPwm() {
        // From here on, forwarding methods dereference delegate directly. If the constructor
        // failed and init has not yet rebuilt it, each of them throws NullPointerException.
        return delegate.getPwm();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setPwm(int on, int off) {
        return delegate.setPwm(on, off);
    }

    /** {@inheritDoc} */
    @Override
    public synchronized boolean init(Context appContext) {
        // Gives construction a second chance when the constructor left delegate null. A repeated
        // ConfigurationException is printed and reported as false.
        if (delegate == null) {
            try {
                delegate = new UhfDevice();
            } catch (ConfigurationException e) {
                e.printStackTrace();
                return false;
            }
        }
        // An already connected delegate short-circuits to true, so calling init again does not
        // re-run delegate.init.
        if (delegate.getConnectStatus() == ConnectionStatus.CONNECTED) {
            return true;
        }
        // Otherwise the outcome of delegate.init decides the result.
        return delegate.init(appContext);
    }

    /** {@inheritDoc} */
    @Override
    public boolean free() {
        // The delegate object is kept after free, so a later init reuses that same UhfDevice and
        // calls its init again unless it still reports CONNECTED.
        return delegate.free();
    }

    /** {@inheritDoc} */
    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    /** {@inheritDoc} */
    @Override
    public boolean startInventoryTag() {
        // Inventory start, buffered reads and stop all go to the same delegate. Any ordering
        // between them is enforced there, not here.
        return delegate.startInventoryTag();
    }

    /** {@inheritDoc} */
    @Override
    public UHFTAGInfo readTagFromBuffer() {
        return delegate.readTagFromBuffer();
    }

    /** {@inheritDoc} */
    @Override
    public boolean stopInventory() {
        return delegate.stopInventory();
    }

    /** {@inheritDoc} */
    @Override
    public String readData(String accessPassword, int efBank, int ptr, int ptrCnt) {
        // Both readData overloads hand every argument to the delegate unchanged, with no password
        // or bank checks in this class.
        return delegate.readData(accessPassword, efBank, ptr, ptrCnt);
    }

    /** {@inheritDoc} */
    @Override
    public String readData(String accessPassword, int efBank, int ptr, int ptrCnt, String epcId, int maskBank, int maskAddr, int maskLen) {
        return delegate.readData(accessPassword, efBank, ptr, ptrCnt, epcId, maskBank, maskAddr, maskLen);
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeDataToEpc(String accessPassword, int maskBank, int maskAddr, int maskLen, String maskData, String epc) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeData(String accessPassword, int efBank, int ptr, int ptrCnt, String data) {
        // Both writeData overloads forward unchanged; the masked variant adds the mask bank,
        // address, length and match data.
        return delegate.writeData(accessPassword, efBank, ptr, ptrCnt, data);
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeData(String accessPassword, int efBank, int ptr, int ptrCnt, String data, int maskBank, int maskAddr, int maskLen, String matchData) {
        return delegate.writeData(accessPassword, efBank, ptr, ptrCnt, data, maskBank, maskAddr, maskLen, matchData);
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeDataToEpc(String accessPassword, String epc) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean blockWriteData(String accessPassword, int efBank, int ptr, int ptrCnt, String data, int maskBank, int maskAddr, int maskLen, String matchData) {
        return delegate.blockWriteData(accessPassword, efBank, ptr, ptrCnt, data, maskBank, maskAddr, maskLen, matchData);
    }

    /** {@inheritDoc} */
    @Override
    public boolean setEPCAndTIDMode() {
        return delegate.setEPCAndTIDMode();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setEPCMode() {
        return delegate.setEPCMode();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setEPCAndTIDUserMode(int startAddress, int wordCnt) {
        return delegate.setEPCAndTIDUserMode(startAddress, wordCnt);
    }

    /** {@inheritDoc} */
    @Override
    public byte[] getEPCAndTIDUserMode() {
        return delegate.getEPCAndTIDUserMode();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setEPCAndTIDUserModeEx(int epcLen, int tidLen, int userStartAddress, int userLen, int userBank) {
        return delegate.setEPCAndTIDUserModeEx(epcLen, tidLen, userStartAddress, userLen, userBank);
    }

    /** {@inheritDoc} */
    @Override
    public int getEPCAndTIDUserModeEx(int[] args, int[] mEpc, int[] mTid, int[] mUser) {
        return delegate.getEPCAndTIDUserModeEx(args, mEpc, mTid, mUser);
    }

    /** {@inheritDoc} */
    @Override
    public boolean killTag(String accessPassword) {
        // Both killTag overloads forward their arguments unchanged.
        return delegate.killTag(accessPassword);
    }

    /** {@inheritDoc} */
    @Override
    public boolean killTag(String password, int bank, int ptr, int cnt, String value) {
        return delegate.killTag(password, bank, ptr, cnt, value);
    }

    /** {@inheritDoc} */
    @Override
    public UHFTAGInfo inventorySingleTag() {
        return delegate.inventorySingleTag();
    }

    /** {@inheritDoc} */
    @Override
    public boolean lockMem(String password, int maskBank, int maskPtr, int maskLen, String maskData, String lockCode) {
        // The masked and unmasked lockMem variants both forward. A lock code from generateLockCode
        // is produced by the same delegate.
        return delegate.lockMem(password, maskBank, maskPtr, maskLen, maskData, lockCode);
    }

    /** {@inheritDoc} */
    @Override
    public boolean lockMem(String password, String lockCode) {
        return delegate.lockMem(password, lockCode);
    }

    /** {@inheritDoc} */
    @Override
    public boolean uhfGBTagLock(String password, int privilege, int lockObject, int lockType) {
        return delegate.uhfGBTagLock(password, privilege, lockObject, lockType);
    }

    /** {@inheritDoc} */
    @Override
    public boolean uhfGBTagLock(String password, int privilege, int lockObject, int lockType, String epc, int maskBank, int maskAddr, int mask) {
        return delegate.uhfGBTagLock(password, privilege, lockObject, lockType, epc, maskBank, maskAddr, mask);
    }

    /** {@inheritDoc} */
    @Override
    public String generateLockCode(ArrayList<Integer> arrayList, int accPwd) {
        return delegate.generateLockCode(arrayList, accPwd);
    }

    /** {@inheritDoc} */
    @Override
    public boolean eraseData(String password, int maskBank, int maskPtr, int maskLen, String maskData, int efBank, int ptr, int len) {
        return delegate.eraseData(password, maskBank, maskPtr, maskLen, maskData, efBank, ptr, len);
    }

    /** {@inheritDoc} */
    @Override
    public boolean eraseData(String password, int efBank, int ptr, int len) {
        return delegate.eraseData(password, efBank, ptr, len);
    }

    /** {@inheritDoc} */
    @Override
    public boolean setFastID(boolean enable) {
        // Radio and inventory settings from here to getGen2 are plain pass-throughs to the
        // delegate, which stores or applies them.
        return delegate.setFastID(enable);
    }

    /** {@inheritDoc} */
    @Override
    public boolean setTagFocus(boolean enable) {
        return delegate.setTagFocus(enable);
    }

    /** {@inheritDoc} */
    @Override
    public boolean setPower(int power) {
        return delegate.setPower(power);
    }

    /** {@inheritDoc} */
    @Override
    public int getPower() {
        return delegate.getPower();
    }

    /** {@inheritDoc} */
    @Override
    public int getErrCode() {
        return delegate.getErrCode();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setFrequencyMode(int freModeValue) {
        return delegate.setFrequencyMode(freModeValue);
    }

    /** {@inheritDoc} */
    @Override
    public int getFrequencyMode() {
        return delegate.getFrequencyMode();
    }

    /** {@inheritDoc} */
    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {
        // The callback is registered on whichever UhfDevice delegate currently holds.
        delegate.setInventoryCallback(callback);
    }

    /** {@inheritDoc} */
    @Override
    public boolean startLocation(Context context, String epc, int bank, int timeout, IUHFLocationCallback callback) {
        return delegate.startLocation(context, epc, bank, timeout, callback);
    }

    /** {@inheritDoc} */
    @Override
    public boolean stopLocation() {
        return delegate.stopLocation();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void setUart(String com) {
        // Synchronized on this object like init, so a UART change cannot run at the same time as
        // init.
        delegate.setUart(com);
    }

    /** {@inheritDoc} */
    @Override
    public boolean setProtocol(int protocol) {
        return delegate.setProtocol(protocol);
    }

    /** {@inheritDoc} */
    @Override
    public ConnectionStatus getConnectStatus() {
        // init reads this same delegate status to decide whether to skip re-initialisation.
        return delegate.getConnectStatus();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setFreHop(float value) {
        return delegate.setFreHop(value);
    }

    /** {@inheritDoc} */
    @Override
    public boolean setRFLink(int value) {
        return delegate.setRFLink(value);
    }

    /** {@inheritDoc} */
    @Override
    public int getRFLink() {
        return delegate.getRFLink();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setFilter(int bank, int ptr, int cnt, String data) {
        return delegate.setFilter(bank, ptr, cnt, data);
    }

    /** {@inheritDoc} */
    @Override
    public boolean setCW(int isOpen) {
        return delegate.setCW(isOpen);
    }

    /** {@inheritDoc} */
    @Override
    public int getCW() {
        return delegate.getCW();
    }

    /** {@inheritDoc} */
    @Override
    public char[] getGen2() {
        return delegate.getGen2();
    }

    /** {@inheritDoc} */
    @Override
    public int getProtocol() {
        return delegate.getProtocol();
    }

    /** {@inheritDoc} */
    @Override
    public boolean setGen2(int Q, int session, int target, int rfMode, int M, int toggel, int scanEpc, int scanTid, int scanUser, int bank2, int ptr2, int cnt, int bank3, int ptr3) {
        // All fourteen Gen2 parameters are forwarded unchanged and in the same order.
        return delegate.setGen2(Q, session, target, rfMode, M, toggel, scanEpc, scanTid, scanUser, bank2, ptr2, cnt, bank3, ptr3);
    }

    /** {@inheritDoc} */
    @Override
    public boolean softwareReset() {
        // Unlike the surrounding delegate calls, the soft reset goes straight to the driver; true
        // only on status 0.
        return getDeviceApi().UHFSetSoftReset() == 0;
    }

    /** {@inheritDoc} */
    @Override
    public int getTemperature() {
        return delegate.getTemperature();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isWorking() {
        return delegate.isWorking();
    }

    /** {@inheritDoc} */
    @Override
    public boolean uhfStartUpdate() {
        // The firmware update calls from here to uhfJump2Boot each forward one step to the
        // delegate; their required order is not checked here.
        return delegate.uhfStartUpdate();
    }

    /** {@inheritDoc} */
    @Override
    public boolean uhfUpdating(byte[] bytes) {
        return delegate.uhfUpdating(bytes);
    }

    /** {@inheritDoc} */
    @Override
    public boolean uhfStopUpdate() {
        return delegate.uhfStopUpdate();
    }

    /** {@inheritDoc} */
    @Override
    public boolean uhfJump2Boot() {
        return delegate.uhfJump2Boot();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEnableBeep() {
        // The result is logged before it is interpreted. Only a return of exactly 1 counts as
        // enabled, so 0 and any error code both give false.
        int result = getDeviceApi().UHFGetBeep();
        LogUtils.logWithIndex("isEnableBeep  result=", result, TAG);
        return result == 1 ? true : false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean enableBeep() {
        // Setting the beep reads 0 as success, whereas isEnableBeep reads 1 as enabled. The two
        // getters and setters use different meanings of the driver's return value.
        int result = getDeviceApi().UHFSetBeep(1);
        return result == 0 ? true : false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean disableBeep() {
        // Sends 0 to turn the beep off; true only when the driver returns 0.
        int result = getDeviceApi().UHFSetBeep(0);
        return result == 0 ? true : false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean uhfBlockPermalock(String password, int maskAddr, int maskLen, int group, String maskData, int select, int setProtect, int writePtr, int writeCnt, byte[] writeData) {
        // Block permalock forwards all ten arguments, including the writeData array, unchanged.
        return delegate.uhfBlockPermalock(password, maskAddr, maskLen, group, maskData, select, setProtect, writePtr, writeCnt, writeData);
    }

    /** {@inheritDoc} */
    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        // As with the other forwarding calls, this fails with NullPointerException while delegate
        // is still null.
        delegate.setConnectionStatusCallback(callback);
    }

}
