/*
 * Exposes a reader's GPIO outputs and input read through the serial interface, built on
 * UhfUartReader's transport. One CommandCodec is created in the constructor and stored both as
 * protocol and as the inherited commandFactory; it builds every command and parses every reply.
 * Each output method checks serialPort, sends through receiveCmd with a reply code for that line,
 * and returns the codec's parse. getInstance12 provides a lazily created shared instance. Most
 * other interface methods return false, null, 0 or an empty array without touching the port.
 */
package fingerprint2;

import android.content.Context;

import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.entity.UhfIpConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFA4RS232;
import com.rscja.deviceapi.interfaces.IUHFGPIOStateCallback;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUpgradeProgress;

import debugging.Logger;

import tf.CommandCodec;
import tf.ResponseReader;

import java.util.List;

public class SerialUhfReader extends UhfUartReader implements IRFIDWithUHFA4RS232 {
    /**
     * Declared volatile so that, under double-checked locking, a thread that sees a non-null value
     * also sees a fully built reader.
     */
    public static volatile SerialUhfReader instance11;

    /**
     * Refers to the same object as the inherited commandFactory once the constructor has run.
     */
    public CommandCodec protocol = null;
    public String deviceName = null;

    /**
     * Assigning one codec to both fields means the superclass and this class work with the same
     * codec object.
     */
    public SerialUhfReader() {
        commandFactory = protocol =  new CommandCodec(0);
    }




    /**
     * Checks once without locking, then again under the class lock, so concurrent first calls
     * create only one instance. The constructor stays public, so separate readers can still be
     * made with new.
     */
    public static SerialUhfReader getInstance12() {
            if (SerialUhfReader.instance11 == null) {
                synchronized (SerialUhfReader.class) {
                if (SerialUhfReader.instance11 == null) {
                    SerialUhfReader.instance11= new SerialUhfReader();

                }
            }
        }
        return SerialUhfReader.instance11;
    }

    @Override
    public boolean closeWifi() {
        return false;
    }

    /**
     * Each getter from here through getWifiIpConfig returns null, 0 or an empty array and never
     * reads the port.
     */
    @Override
    public String getAndroidDeviceHardwareVersion() {
        return null;
    }

    @Override
    public List getAntennaPower() {
        return null;
    }

    @Override
    public int getAntennaWorkTime(AntennaEnum antenna) {
        return 0;
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return null;
    }

    @Override
    public byte[] getEPCAndTIDUserMode() {
        return new byte[0];
    }

    @Override
    public int getEPCAndTIDUserModeEx(int[] len, int[] tidOffset, int[] epcOffset, int[] userOffset) {
        return 0;
    }

    @Override
    public String getEthernetIpConfig() {
        return null;
    }

    @Override
    public int[] getPwm() {
        return new int[0];
    }

    @Override
    public int[] getQTPara() {
        return new int[0];
    }

    @Override
    public String getTcpServiceVersion() {
        return null;
    }

    @Override
    public String getWifiInfo() {
        return null;
    }

    @Override
    public String getWifiIpConfig() {
        return null;
    }

    /**
     * Returns null on every path. A missing port or response list ends early; otherwise each
     * response is only decoded and logged.
     */
    @Override
    public List<GpioInputState> inputStatus() {
        if (this.serialPort == null) {
            return null;
        }

        byte[] readCmd = protocol.buildGpioReadCmd();
        // resultCmd: IO状态
        List<ResponseReader.Response2> responseList = pollCmdList(readCmd, 0x14, 2000);
        if(responseList == null) {
            return null;
        }

        for (int i = 0; i < responseList.size(); i++) {
            ResponseReader.Response2 result = responseList.get(i);
            // Bits 1 to 4 map to inputs 1 to 4 with no inversion and without checking bit 0. For
            // example, status 0x1E logs all four inputs as 1.
            int status = protocol.parseGpioState(result.data);
            int input1 = (status & 0x02) == 0x02 ? 1 : 0;
            int input2 = (status & 0x04) == 0x04 ? 1 : 0;
            int input3 = (status & 0x08) == 0x08 ? 1 : 0;
            int input4 = (status & 0x10) == 0x10 ? 1 : 0;
            Logger.debug(getClass().getSimpleName(), "input1 =" + input1 + " input2 =" + input2 + " input3 =" + input3 + " input4 =" + input4);
        }
        return null;
    }

    /**
     * Reports the inherited working flag rather than querying the device.
     */
    @Override
    public boolean isWorking() {
        return this.working;
    }

    @Override
    public boolean openWifi() {
        return false;
    }

    /**
     * Each output method first requires a non-null serialPort. It then sends through receiveCmd
     * with the pair's reply code, from 0x0e for output 1 up to 0x13 for WG_DATA1, using 0 for off
     * and 1 for on. A null reply gives false.
     */
    @Override
    public boolean output1Off() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildOutput1Cmd(0); // 0 表示关闭
        ResponseReader.Response2 res = receiveCmd(cmd, 0x0e);
        if (res == null) {
            return false;
        }

        return protocol.parseOutput1Result(res.data);
    }

    @Override
    public boolean output1On() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildOutput1Cmd(1);
        ResponseReader.Response2 res = receiveCmd(cmd, 0x0e);
        if (res == null) {
            return false;
        }

        return protocol.parseOutput1Result(res.data);
    }

    /**
     * Output 2 uses code 0x0f in both directions.
     */
    @Override
    public boolean output2Off() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildOutput2Cmd(0);// 0 表示关闭
        ResponseReader.Response2 res = receiveCmd(cmd, 0x0f);
        if (res == null) {
            return false;
        }

        return protocol.parseOutput2Result(res.data);
    }

    @Override
    public boolean output2On() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildOutput2Cmd(1);
        ResponseReader.Response2 res = receiveCmd(cmd, 0x0f);
        if (res == null) {
            return false;
        }

        return protocol.parseOutput2Result(res.data);
    }

    /**
     * Output 3 uses code 0x10 in both directions.
     */
    @Override
    public boolean output3Off() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildOutput3Cmd(0);// 0 表示关闭
        ResponseReader.Response2 res = receiveCmd(cmd, 0x10);
        if (res == null) {
            return false;
        }

        return protocol.parseOutput3Result(res.data);
    }

    @Override
    public boolean output3On() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildOutput3Cmd(1);
        ResponseReader.Response2 res = receiveCmd(cmd, 0x10);
        if (res == null) {
            return false;
        }

        return protocol.parseOutput3Result(res.data);
    }

    /**
     * Output 4 uses code 0x11 in both directions.
     */
    @Override
    public boolean output4Off() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildOutput4Cmd(0);// 0 表示关闭
        ResponseReader.Response2 res = receiveCmd(cmd, 0x11);
        if (res == null) {
            return false;
        }

        return protocol.parseOutput4Result(res.data);
    }

    @Override
    public boolean output4On() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildOutput4Cmd(1);
        ResponseReader.Response2 res = receiveCmd(cmd, 0x11);
        if (res == null) {
            return false;
        }

        return protocol.parseOutput4Result(res.data);
    }

    /**
     * WG_DATA0 uses code 0x12, and the WG_DATA1 pair below uses 0x13.
     */
    @Override
    public boolean outputWgData0Off() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildWgData0Cmd(0);// 0 表示关闭
        ResponseReader.Response2 res = receiveCmd(cmd, 0x12);
        if (res == null) {
            return false;
        }

        return protocol.parseWgData0Result(res.data);
    }

    @Override
    public boolean outputWgData0On() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildWgData0Cmd(1);
        ResponseReader.Response2 res = receiveCmd(cmd, 0x12);
        if (res == null) {
            return false;
        }

        return protocol.parseWgData0Result(res.data);
    }

    @Override
    public boolean outputWgData1Off() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildWgData1Cmd(0);// 0 表示关闭
        ResponseReader.Response2 res = receiveCmd(cmd, 0x13);
        if (res == null) {
            return false;
        }

        return protocol.parseWgData1Result(res.data);
    }

    @Override
    public boolean outputWgData1On() {
        if (this.serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildWgData1Cmd(1);
        ResponseReader.Response2 res = receiveCmd(cmd, 0x13);
        if (res == null) {
            return false;
        }

        return protocol.parseWgData1Result(res.data);
    }

    /**
     * From here on nothing is sent to the device. Callback setters only store or drop the
     * callback, and the rest return false or do nothing.
     */
    @Override
    public void readyUpgradeTcpService() {

    }

    @Override
    public boolean setAntennaPower(AntennaEnum antenna, int value) {
        return false;
    }

    @Override
    public boolean setAntennaWorkTime(AntennaEnum antenna, int value) {
        return false;
    }

    /**
     * Stored in the inherited connectionCallback field.
     */
    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback callback) {
        this.connectionCallback = callback;
    }

    @Override
    public boolean setEPCAndTIDUserModeEx(int length, int tidOffset, int epcOffset, int userOffset, int userLength) {
        return false;
    }

    @Override
    public boolean setEthernetConfigInfo(UhfIpConfig config) {
        return false;
    }

    @Override
    public boolean setEthernetIpDynamicAssign() {
        return false;
    }

    /**
     * Stored in the inherited inventoryCallback field.
     */
    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {
        this.inventoryCallback = callback;
    }

    @Override
    public boolean setPwm(int state, int freq) {
        return false;
    }

    @Override
    public boolean setQTPara(boolean value) {
        return false;
    }

    @Override
    public boolean setTcpServicePort(int value) {
        return false;
    }

    /**
     * This reader keeps no reference to the GPIO callback it is given.
     */
    @Override
    public void setUHFGPIOStateCallback(IUHFGPIOStateCallback callback) {

    }

    @Override
    public void setUpgradeProgress(IUpgradeProgress upgradeProgress) {

    }

    @Override
    public boolean setUpgradeTcpServiceData(byte[] bytes) {
        return false;
    }

    @Override
    public boolean setWifiConfigInfo(com.rscja.deviceapi.entity.b_2 config) {
        return false;
    }

    @Override
    public boolean startLocation(Context context, String filter, int stop, int endLen, IUHFLocationCallback callback) {
        return false;
    }

    @Override
    public boolean startUpgradeTcpService() {
        return false;
    }

    @Override
    public boolean stopLocation() {
        return false;
    }
    /**
     * Both uhfGBTagLock overloads, permalock and both EPC writes return false.
     */
    @Override
    public boolean uhfGBTagLock(String accessPassword, int privilegeFlag, int selectFlag, int lockFlag, String mtLock, int region, int securityFlag, int lockFlag2) {
        return false;
    }
    @Override
    public boolean uhfBlockPermalock(String accessPassword, int bancode, int bit, int field, String filter, int userlen, int wordAdd, int wordPtrUserLen, int SelectFlag, byte[] mTagMemLockOperation ) {
        return false;
    }
    @Override
    public boolean uhfGBTagLock(String s, int i, int i1, int i2) {
        return false;
    }
    @Override
    public boolean writeDataToEpc(String filter, int type, int filterAddr, int erea, String accessPassword, String data) {
        return false;
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, String data) {
        return false;
    }
}
