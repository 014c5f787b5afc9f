/*
 * Sorts incoming reader frames into three streams: tag data, GPIO input, and every other command
 * reply. Tag frames are parsed and handed straight to the inventory callback when one is set, or
 * queued raw in tagQueue otherwise. GPIO frames go to handleGpioData when a GPIO callback exists,
 * or wait in gpioCmdList for pollGpioCmd. Everything else goes into the inherited command cache.
 * handleGpioData keeps the previous GPIO frame so that the callback fires only on a change.
 */
package rscja.uhf;

import com.rscja.deviceapi.entity.GpioFrame;
import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFGPIOStateCallback;

import command.GpioCommands;

import debugging.Logger;

import util2.HexUtil;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 数据解析类 <br>
 * 1.tag data<br>
 * 2.GPIO input<br>
 *
 */
public class UhfAxDataHandle extends UhfDataHandler {



	public String tag = "UHFUrAxDataHandle";

	/**
	 * Holds GPIO frames only while no gpioCallback is set; it is bounded at 1024, and once full,
	 * offer leaves new frames out without any error.
	 */
	public LinkedBlockingQueue<CmdPacket> gpioCmdList = new LinkedBlockingQueue<CmdPacket>(
			1024);
	/**
	 * Created on the first tag frame that arrives while an inventory callback is set, then reused
	 * for later frames.
	 */
	public GpioCommands tagParser = null;
	public IUHFGPIOStateCallback gpioCallback =null;
	/**
	 * Previous GPIO frame, compared byte by byte with each new one; it stays null until the first
	 * GPIO frame arrives.
	 */
	public GpioFrame lastGpioState =null;

	public UhfAxDataHandle(){

	}

	@Override
	public void clearCache() {
		super.clearCache();
		// Also drops any GPIO frames still waiting to be polled.
		gpioCmdList.clear();
	}


	/**
	 * Routes frames: cmd 131 is tag data, cmd 162 whose first data byte (firstByte) is 0x14 is GPIO
	 * input, and anything else goes to the command cache.
	 */
	@Override
	public void addCmd(CmdPacket cmd) {


		if (cmd.cmd == 131) {//标签数据
			if(Logger.isEnabled()){
				Logger.log(tag, "addCmdList 标签数据");
			}
			if(inventoryCallback!=null){
				if(tagParser==null){
					tagParser = new GpioCommands(0);
				}
				// When parsing yields null, the frame reaches neither the callback nor tagQueue.
				UHFTAGInfo tagInfo=tagParser.toPixels(cmd.data);
				if(tagInfo!=null){
					inventoryCallback.callback(tagInfo);
				}
			}else{
				tagQueue.offer(cmd);
			}

			if (Logger.debug)
				Logger.log(tag, "addCmdList 增加解析后的标签数据" + " data="
						+ HexUtil.toHexString(cmd.data));

		}else if(cmd.cmd==162 && cmd.firstByte==0x14){//GPIO输入数据
			if(Logger.isEnabled()){
				Logger.log(tag, "addCmdList gpio数据");
			}
			if(this.gpioCallback!=null){
				handleGpioData(cmd);
			}else{
				gpioCmdList.offer(cmd);
			}

			if (Logger.debug)
				Logger.log(tag, "addCmdList 增加解析后的GIPO数据"
						+ " data=" + HexUtil.toHexString(cmd.data));
		}else {
			if(Logger.isEnabled()){
				Logger.log(tag, "addCmdList 其他命令数据数据");
			}
			// The trim runs before the add, so this call never removes the frame being added.
			trimCommandCache();
			cmdCache.add(cmd);// 其他命令数据解析

			if (Logger.debug)
				Logger.log(tag, "addCmdList 增加解析后的命令数据"   + " data="
						+ HexUtil.toHexString(cmd.frame));


			if (Logger.debug)
				Logger.log(tag, "tagCmdList.size=" + tagQueue.size()
						+ "   gpioCmdList.size=" + gpioCmdList.size()
						+ "   cmdList.size=" + cmdCache.size());


		}

	}

	@Override
	public boolean isCommandFrame(CmdPacket cmdPkg) {
		// Must match the routing in addCmd so that tag and GPIO frames are never treated as
		// command replies; 20 equals 0x14.
		if (cmdPkg.cmd == 131) {
			return false;//标签数据
		} else if (cmdPkg.cmd == 162
				&& cmdPkg.firstByte == 20) {

			return false;//GIPO输入数据数据
		}

		return true;
	}

	public final int negate(int input){
		// Maps 0 to 1 and any other value to 0, so a cleared input bit is reported as state 1.
		return input==0?1:0;
	}
	//解析GPIO数据
	public final void handleGpioData(CmdPacket cmd) {
		if (cmd != null) {
			if(this.gpioCallback!=null){//回调
				// Bytes 1 and 2 of data form a big-endian 16-bit word, so data needs at least 3
				// bytes. For example, data[1]=0x00 and data[2]=0x0B give 11 (binary 1011): bit 0
				// marks success, and the inputs read 1,0,1,0, which negate reports as GPIO1..4 =
				// 0,1,0,1.
				int cmdInt = ((cmd.data[1] & 0xff) << 8) | (cmd.data[2] & 0xff);
				int isSuccess = (cmdInt & 1);
				int input1 = ((cmdInt & 2) == 2) ? 1 : 0;
				int input2 = ((cmdInt & 4) == 4) ? 1 : 0;
				int input3 = ((cmdInt & 8) == 8) ? 1 : 0;
				int input4 = ((cmdInt & 0x10) == 16) ? 1 : 0;
				if (Logger.isEnabled() && Logger.debug)
					Logger.log(tag, "isSUccess=" + isSuccess + "  input1="
							+ negate(input1) + "  input2=" + negate(input2)
							+ "  input3=" + negate(input3) + "  input4="
							+ negate(input4));
				// Frames with bit 0 clear never reach the callback, but they still replace
				// lastGpioState below.
				if (isSuccess == 1 && gpioCallback != null) {
					// With no earlier frame, or one of a different length, there is nothing to
					// compare, so all four states are reported.
					if(lastGpioState==null||lastGpioState.getData().length!=cmd.data.length){
						if(Logger.debug)
							if(Logger.debug)
								Logger.log(tag, "GPIOCallback  GPIO回调"  + "  input1="
										+ negate(input1) + "  input2="
										+ negate(input2) + "  input3="
										+ negate(input3) + "  input4="
										+ negate(input4));
						ArrayList<GpioInputState> list = new ArrayList<>();
						GpioInputState gpio1=new GpioInputState("GPIO1",negate(input1));
						GpioInputState gpio2=new GpioInputState("GPIO2",negate(input2));
						GpioInputState gpio3=new GpioInputState("GPIO3",negate(input3));
						GpioInputState gpio4=new GpioInputState("GPIO4",negate(input4));
						list.add(gpio1);
						list.add(gpio2);
						list.add(gpio3);
						list.add(gpio4);
						gpioCallback.inputStateCallback(list);
					}else{
						// 只有引脚电平变化时才回调
						for(int i=0;i<lastGpioState.getData().length;i++){
							// Compares every byte, including data[0]; the first difference sends
							// one report, and break stops further comparison.
							if(lastGpioState.getData()[i]!=cmd.data[i]){
								if (Logger.debug)
									if(Logger.debug)
										Logger.log(tag, "GPIOCallback  GPIO回调"  + "= input1"
												+ negate(input1) + "  input2="
												+ negate(input2) + "  input3="
												+ negate(input3) + "  input4="
												+ negate(input4));
								ArrayList<GpioInputState> list = new ArrayList<>();
								GpioInputState gpio1=new GpioInputState("GPIO1",negate(input1));
								GpioInputState gpio2=new GpioInputState("GPIO2",negate(input2));
								GpioInputState gpio3=new GpioInputState("GPIO3",negate(input3));
								GpioInputState gpio4=new GpioInputState("GPIO4",negate(input4));
								list.add(gpio1);
								list.add(gpio2);
								list.add(gpio3);
								list.add(gpio4);
								gpioCallback.inputStateCallback(list);
								break;
							}
						}

					}


				}

			}
			// Runs after the callback decision, so the comparison above used the previous frame;
			// it also runs when bit 0 is clear or no callback is set.
			if(lastGpioState!=null){
				lastGpioState.setData(cmd.data);
				lastGpioState.setExtra(cmd.frame);
			}else{
				// The type comes from data[0] only when the holder is first created; later frames
				// refresh only data and extra.
				lastGpioState = new GpioFrame();
				lastGpioState.setType(cmd.data[0]);
				lastGpioState.setData(cmd.data);
				lastGpioState.setExtra(cmd.frame);
			}
		}
	}

	public CmdPacket pollGpioCmd() {
		// Returns null at once when no GPIO frame is queued rather than waiting for one.
		return gpioCmdList.poll();
	}

}
