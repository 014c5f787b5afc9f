/*
 * Drives a reader's GPIO lines on top of RfidUhfNetworkReader. Each output method encodes a
 * command with the shared CommandCodec, sends it through the inherited client with a reply code
 * for that line, and parses the reply. inputStatus reads the four inputs on demand. init starts a
 * GpioMonitorThread that polls client and feeds each packet to handleFrame, which decodes the
 * input bits and calls gpioStateCallback only when the frame differs from lastGpioFrame. free
 * stops that thread and clears lastGpioFrame, and both are synchronized. Many interface methods
 * return fixed values without contacting the device.
 */
package fingerprint2;

import android.content.Context;

import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFA4NetWork;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUpgradeProgress;

import debugging.Logger;

import rscja.uhf.UhfDataHandler;

import tf.CommandCodec;

import java.util.ArrayList;
import java.util.List;

public class NetworkUhfReader extends RfidUhfNetworkReader implements IRFIDWithUHFA4NetWork {
    public  ArrayList<com.rscja.deviceapi.entity.a_2> frames =  new ArrayList<>();
    /**
     * Holds the most recent frame seen by handleFrame and is the baseline for change detection. It
     * is null until the first frame and again after free(), so the next successful status frame
     * always reaches the callback.
     */
    public com.rscja.deviceapi.entity.a_2 lastGpioFrame = null;
    /**
     * A single codec serves every command builder and result parser in this class, and also
     * handles sendCommand's acknowledgement.
     */
    public CommandCodec protocol = new CommandCodec(0);
    /**
     * Background poller created by init() and stopped by free(). It is null while not running, and
     * init() checks that so it never starts a second one.
     */
    public GpioMonitorThread gpioThread  = null;
    /**
     * Tag passed to every Logger call in this class and its inner thread.
     */
    public String tag ="RFIDWithUHFNetworkA4";

    /**
     * Runs on the monitor thread for each polled packet. It decodes the input bits, notifies
     * gpioStateCallback when the frame changed, and then records the frame as the new baseline
     * whether or not a callback ran.
     */
    public final void handleFrame(UhfDataHandler.CmdPacket frame) {
        if (frame == null) {
            return;
        }

            // With no callback registered, decoding is skipped entirely, but the baseline below is
            // still updated.
            if (gpioStateCallback != null) {
                // Reads bytes 1 and 2, so the frame must hold at least three bytes.
                byte[] data = frame.frame;
                // 状态字：第 1 字节为高位，第 2 字节为低位
                int status = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
                // Bit 0 flags a successful read and bits 1 to 4 carry inputs 1 to 4. For example,
                // bytes 0x00, 0x13 give status 0x13: success is 1, inputs 1 and 4 are set, and
                // inputs 2 and 3 are clear.
                int isSUccess = status & 0x01;
                boolean input1 = (status & 0x02) == 0x02;
                boolean input2 = (status & 0x04) == 0x04;
                boolean input3 = (status & 0x08) == 0x08;
                boolean input4 = (status & 0x10) == 0x10;
                // Logged and reported values pass through invertBit, so a set bit shows as 0. In
                // the 0x13 example, GPIO1 and GPIO4 report 0 and GPIO2 and GPIO3 report 1.
                if(Logger.isEnabled()) {
                    Logger.info(tag,  "isSUccess=" + isSUccess + "  input1=" + invertBit(input1) + "  input2=" + invertBit(input2) + "  input3=" + invertBit(input3) + "  input4=" + invertBit(input4));
                }
                if (isSUccess==1 && gpioStateCallback != null) {

                    // needCallback becomes true when there is no baseline yet, when the lengths
                    // differ, or when any byte differs. frameChanged is set only in the
                    // byte-difference case and only changes the log prefix.
                    boolean needCallback = false;
                    boolean frameChanged = false;
                    if(lastGpioFrame!=null){
                        if(lastGpioFrame.b().length==frame.frame.length){
                            //关注变化
                            for(int i=0;i<lastGpioFrame.b().length;++i){
                                // Stops at the first differing byte, since one difference is
                                // enough to notify.
                                if(lastGpioFrame.b()[i]!=frame.frame[i]){
                                    needCallback = true;
                                    frameChanged = true;
                                    break;
                                }
                            }
                        }else{
                            needCallback = true;
                        }
                    }else{
                        needCallback = true;
                    }
                    if(needCallback) {
                        if (Logger.debugEnabled) {
                            String prefix = frameChanged ? "GPIOCallback  GPIO回调= input1" : "GPIOCallback  GPIO回调  input1=";
                            Logger.debug(tag, prefix + invertBit(input1) + "  input2=" + invertBit(input2) + "  input3=" + invertBit(input3) + "  input4=" + invertBit(input4));
                        }
                        // Builds the four states in fixed order GPIO1 to GPIO4 with inverted
                        // values, unlike inputStatus, which reports a set bit as 1.
                        List<GpioInputState> gpioInputStates = new ArrayList<>();
                        GpioInputState gpioInputState1 = new GpioInputState("GPIO1", invertBit(input1));
                        GpioInputState gpioInputState2 = new GpioInputState("GPIO2", invertBit(input2));
                        GpioInputState gpioInputState3 = new GpioInputState("GPIO3", invertBit(input3));
                        GpioInputState gpioInputState4 = new GpioInputState("GPIO4", invertBit(input4));
                        gpioInputStates.add(gpioInputState1);
                        gpioInputStates.add(gpioInputState2);
                        gpioInputStates.add(gpioInputState3);
                        gpioInputStates.add(gpioInputState4);
                        gpioStateCallback.inputStateCallback(gpioInputStates);
                    }

                }
            }
                   // Updating after the comparison means the check above always ran against the
                   // previous frame. On the first frame a new holder is created and given the
                   // first byte, the whole frame and the payload.
                   if(lastGpioFrame!=null){
                       lastGpioFrame.a(frame.frame);
                       lastGpioFrame.b(frame.payload);
                   }else{
                       lastGpioFrame = new com.rscja.deviceapi.entity.a_2();
                       lastGpioFrame.a(frame.frame[0]);
                       lastGpioFrame.a(frame.frame);
                       lastGpioFrame.b(frame.payload);
                   }
    }

    /**
     * Sends a six-byte command-and-parameter block and passes any reply's payload to the codec's
     * acknowledgement handler. Null or empty input sends nothing, and no result is returned to the
     * caller.
     */
    public void sendCommand(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        // 只取前 6 字节
        byte[] cmdAndParam = new byte[6];
        // Copies at most six bytes into a zeroed buffer. For example, {0x01,0x02,0x03} becomes 01
        // 02 03 00 00 00, and anything past the sixth byte is dropped.
        for (int i = 0; i < data.length && i < 6; i++) {
            cmdAndParam[i] = data[i];
        }

        byte[] frame = protocol.encodeFrame(cmdAndParam);

        // The reply is looked up with code 0x17. A missing reply returns silently, so the caller
        // cannot tell the command had no answer.
        UhfDataHandler.CmdPacket response = client.findCmdPacket(frame, 0x17);
        if (response == null) {
            return;
        }

        protocol.handleAck(response.payload);
    }
    /**
     * Both beep methods return false without sending anything.
     */
    @Override
    public boolean disableBeep() {
        return false;
    }

    @Override
    public boolean enableBeep() {
        return false;
    }

    /**
     * Signals the monitor thread to stop before releasing the superclass. stopMonitor only sets a
     * flag and wakes the wait, so the thread may finish its current poll after this returns.
     */
    @Override
    public synchronized boolean free() {
        if (gpioThread != null) {
            gpioThread.stopMonitor();
            gpioThread=null;
        }
        boolean ret = super.free();
        // Clearing the baseline means the first status frame after a later init reports all four
        // inputs, whatever their values.
        lastGpioFrame = null;
        return ret;
    }

    /**
     * Antenna, connection-status and EPC/TID mode queries here return null or 0 without contacting
     * the device.
     */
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
    public int getEPCAndTIDUserModeEx(int[] len, int[] tidOffset, int[] epcOffset, int[] userOffset) {
        return 0;
    }

    /**
     * A null context fails without touching the superclass. The monitor thread starts only after
     * super.init succeeds and only if none is running, and synchronized keeps this from
     * interleaving with free().
     */
    @Override
    public synchronized boolean init(Context context) {
        if (context == null) {
            return false;
        }
        boolean ret = super.init(context);
        if(ret && gpioThread==null){
            gpioThread = new GpioMonitorThread();
            gpioThread.start();
        }
        return ret;
    }

    /**
     * Reads the inputs synchronously with reply code 0x14, independent of the monitor thread. It
     * returns null when there is no reply, when parseGpioState yields -1, or when the success bit
     * is clear.
     */
    @Override
    public List<GpioInputState> inputStatus() {
        byte[] readCmd = protocol.buildGpioReadCmd();
        UhfDataHandler.CmdPacket response = client.findCmdPacket(readCmd, 0x14);



        if (response == null) {
            return null;
        }

        int status = protocol.parseGpioState(response.payload);
        if( status==-1 ){
            return null;
        }
        boolean isSUccess = false;
        boolean input1 = false;
        boolean input2 = false;
        boolean input3 = false;
        boolean input4 = false;

        // Uses the same bit layout as handleFrame but without inversion. For example, status 0x05
        // gives success, GPIO2=1, and GPIO1, GPIO3 and GPIO4 = 0.
        isSUccess = (status & 0x01) == 0x01;
        input1 = (status & 0x02) == 0x02;
        input2 = (status & 0x04) == 0x04;
        input3 = (status & 0x08) == 0x08;
        input4 = (status & 0x10) == 0x10;

        if (isSUccess) {
            List<GpioInputState> gpioInputStates = new ArrayList<>();
            GpioInputState gpioInputState1 = new GpioInputState("GPIO1", input1 ? 1 : 0);
            GpioInputState gpioInputState2 = new GpioInputState("GPIO2", input2 ? 1 : 0);
            GpioInputState gpioInputState3 = new GpioInputState("GPIO3", input3 ? 1 : 0);
            GpioInputState gpioInputState4 = new GpioInputState("GPIO4", input4 ? 1 : 0);
            gpioInputStates.add(gpioInputState1);
            gpioInputStates.add(gpioInputState2);
            gpioInputStates.add(gpioInputState3);
            gpioInputStates.add(gpioInputState4);
            return gpioInputStates;
        } else {
            return null;
        }
    }

    /**
     * Beep state and working state always read as false here.
     */
    @Override
    public boolean isEnableBeep() {
        return false;
    }

    @Override
    public boolean isWorking() {
        return false;
    }

    /**
     * Each output pair shares one builder and one reply code, from 0x0e for output 1 through 0x13
     * for WG_DATA1. The argument 1 switches on and 0 switches off. A missing reply gives false;
     * otherwise the codec's parse of the payload decides.
     */
    @Override
    public boolean output1Off() {
        // 构造输出 GPIO1 关闭命令帧
        byte[] cmd = protocol.buildOutput1Cmd(0); // 0 表示关闭

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x0e);

        if (response == null) {
            return false;
        }


        return protocol.parseOutput1Result(response.payload);
    }

    @Override
    public boolean output1On() {
        // 构造输出 GPIO1 打开命令帧
        byte[] cmd = protocol.buildOutput1Cmd(1);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x0e);

        if (response == null) {
            return false;
        }


        return protocol.parseOutput1Result(response.payload);
    }

    /**
     * Output 2 uses code 0x0f in both directions.
     */
    @Override
    public boolean output2Off() {
        // 构造输出 GPIO2 关闭命令帧
        byte[] cmd = protocol.buildOutput2Cmd(0);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x0f);

        if (response == null) {
            return false;
        }


        return protocol.parseOutput2Result(response.payload);
    }

    @Override
    public boolean output2On() {
        // 构造输出 GPIO2 打开命令帧
        byte[] cmd = protocol.buildOutput2Cmd(1);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x0f);

        if (response == null) {
            return false;
        }

        return protocol.parseOutput2Result(response.payload);
    }

    /**
     * Output 3 uses code 0x10 in both directions.
     */
    @Override
    public boolean output3Off() {
        // 构造输出 GPIO3 关闭命令帧
        byte[] cmd = protocol.buildOutput3Cmd(0);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x10);

        if (response == null) {
            return false;
        }

        return protocol.parseOutput3Result(response.payload);
    }

    @Override
    public boolean output3On() {
        // 构造输出 GPIO3 打开命令帧
        byte[] cmd = protocol.buildOutput3Cmd(1);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x10);

        if (response == null) {
            return false;
        }

        return protocol.parseOutput3Result(response.payload);
    }

    /**
     * Output 4 uses code 0x11 in both directions.
     */
    @Override
    public boolean output4Off() {
        // 构造输出 GPIO4 关闭命令帧
        byte[] cmd = protocol.buildOutput4Cmd(0);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x11);

        if (response == null) {
            return false;
        }

        return protocol.parseOutput4Result(response.payload);
    }

    @Override
    public boolean output4On() {
        // 构造输出 GPIO4 打开命令帧
        byte[] cmd = protocol.buildOutput4Cmd(1);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x11);

        if (response == null) {
            return false;
        }

        return protocol.parseOutput4Result(response.payload);
    }

    /**
     * The WG_DATA0 pair uses code 0x12 and the WG_DATA1 pair uses 0x13, with the same on/off and
     * missing-reply rules as the GPIO outputs.
     */
    @Override
    public boolean outputWgData0Off() {
        // 构造输出 WG_DATA0 关闭命令帧
        byte[] cmd = protocol.buildWgData0Cmd(0);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x12);

        if (response == null) {
            return false;
        }

        return protocol.parseWgData0Result(response.payload);
    }

    @Override
    public boolean outputWgData0On() {
        // 构造输出 WG_DATA0 打开命令帧
        byte[] cmd = protocol.buildWgData0Cmd(1);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x12);

        if (response == null) {
            return false;
        }

        return protocol.parseWgData0Result(response.payload);
    }

    @Override
    public boolean outputWgData1Off() {
        // 构造输出 WG_DATA1 关闭命令帧
        byte[] cmd = protocol.buildWgData1Cmd(0);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x13);

        if (response == null) {
            return false;
        }

        return protocol.parseWgData1Result(response.payload);
    }

    @Override
    public boolean outputWgData1On() {
        // 构造输出 WG_DATA1 打开命令帧
        byte[] cmd = protocol.buildWgData1Cmd(1);

        UhfDataHandler.CmdPacket response = client.findCmdPacket(cmd, 0x13);

        if (response == null) {
            return false;
        }

        return protocol.parseWgData1Result(response.payload);
    }

    /**
     * Buzzer calls are accepted and ignored.
     */
    @Override
    public void setBuzzerOff() {

    }

    @Override
    public void setBuzzerOn(int time) {

    }

    /**
     * Only stores the callback in the inherited field; nothing in this class invokes it.
     */
    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback callback) {
        this.connectionStatusCallback = callback;
    }

    /**
     * These configuration setters report false without sending a command.
     */
    @Override
    public boolean setEPCAndTIDUserModeEx(int length, int tidOffset, int epcOffset, int userOffset, int userLength) {
        return false;
    }

    @Override
    public boolean setEthernetIpDynamicAssign() {
        return false;
    }

    @Override
    public boolean setFrequencyMode(int mode) {
        return false;
    }

    /**
     * Only records host and port; an existing connection is not reopened here.
     */
    @Override
    public void setIPAndPort(String ip, int port) {
        this.host = ip;
        this.port = port;
    }

    /**
     * Kept in the inherited field; no upgrade is started from this class.
     */
    @Override
    public void setUpgradeProgress(IUpgradeProgress upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    /**
     * Location tracking, permalock and EPC writes are not carried out by this class and report
     * false.
     */
    @Override
    public boolean startLocation(Context context, String epc, int stop, int endLen, IUHFLocationCallback callback) {
        return false;
    }

    @Override
    public boolean stopLocation() {
        return false;
    }
    @Override
    public boolean uhfBlockPermalock(String accessPassword, int bancode, int bit, int field, String filter, int userlen, int wordAdd, int wordPtrUserLen, int SelectFlag, byte[] mTagMemLockOperation ) {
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

    /* 0 返回 1，其他返回 0 */
    public final int invertBit(int in){
        if( in == 0 ){
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Boolean form used by handleFrame: a clear input bit (false) reports 1 and a set bit reports
     * 0.
     */
    int invertBit( boolean in ){
        if( in == false ){
            return 1;
        }else{
            return 0;
        }
    }
    /**
     * Declared as an inner class so it can reach the enclosing reader's client, tag and
     * handleFrame. All frame handling and GPIO callbacks therefore run on this thread.
     */
    public class GpioMonitorThread extends Thread {
        /**
         * Monitor used only to sleep between empty polls and to be woken early by stopMonitor().
         */
        public Object lock = new Object();
        public boolean stopped = false;
        /**
         * Sets the flag before notifying, so a thread woken from wait() sees it and leaves the
         * loop instead of waiting out the 100 ms.
         */
        public void stopMonitor() {
            stopped = true;
            synchronized (lock){
                lock.notifyAll();
            }
        }
        @Override
        public void run() {
            Logger.debug(tag,"开启检测gpio状态的线程!");
            while (!stopped) {
                // A null poll sleeps up to 100 ms on lock. An interrupt is ignored, so only the
                // stopped flag ends the loop.
                UhfDataHandler.CmdPacket frame = client.pollPacket();
                if (frame == null) {

                    synchronized (lock) {
                        try {
                            lock.wait(100);
                        } catch (InterruptedException e) {
                        }
                    }
                } else {
                    handleFrame(frame);
                }
            }
            Logger.debug(tag,"退出检测gpio状态的线程!");
        }
    }
}
