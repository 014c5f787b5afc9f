/*
 * Reads four GPIO input levels from a sysfs status file and switches outputs through the vendor
 * DeviceAPI singleton. inputStatus chooses the status file by device model and Android version,
 * reads its first line with readFirstLine, and splits the number into four bits. Every output
 * method passes the device name from the DeviceConfig held in deviceApi, and reports success only
 * when the call returns 0.
 */
package gpio;

import android.os.Build;
import android.util.Log;

import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import config3.DeviceConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class QcomGpioStatusReader implements GpioStatusReader {
	public static String TAG = "QcomURA4Gpio";
	/**
	 * Set once by the constructor. It stays null if DeviceConfig.getInstance throws, and every
	 * output method dereferences it.
	 */
	public DeviceConfig deviceApi;

	public QcomGpioStatusReader(){
		try {
			deviceApi = DeviceConfig.getInstance();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first line of fileName, or an empty string when the file is missing or any
	 * exception occurs while opening or reading. readLine yields null for an empty file, so
	 * callers must handle null as well as empty.
	 */
	public final String readFirstLine(String fileName){
		BufferedReader buf = null;
		FileInputStream fs = null;
		InputStreamReader isr = null;
		String readStr = "";
		try {
			File file = new File(fileName);
			if (file.exists() == false) {
				return "";
			}
			fs=new FileInputStream(file);
			isr=new InputStreamReader(fs);
			buf = new BufferedReader(isr, 4096);
			readStr = buf.readLine();
		} catch (Exception ex) {
			Log.i(TAG,"-------ReadStatus----------ex="+ex.getMessage());
			return "";
		} finally {
			// Close errors are swallowed so that the read result, or the empty-string return,
			// still reaches the caller.
			try {
				if (fs != null) fs.close();
				if (isr != null) isr.close();
				if (buf != null) buf.close();
			}
			catch (Exception ex) {}
		}
		return readStr;
	}

	@Override
	public List<GpioInputState> inputStatus() {
		String fileName = "";
		// Model 8909 has two possible paths: Android 8.0 (API 26) and later use the soc: node, and
		// earlier versions use the soc.0 node.
		if (DeviceConfig.currentModel().equals(DeviceConfig.MODEL_A8_8909)){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				Log.i(TAG,"Build.VERSION.SDK_INT ="+Build.VERSION.SDK_INT);
				// 8.0
				fileName = "/sys/devices/soc/soc:msmgpio_ctrl/optoc_status";
			}else {
				fileName = "/sys/devices/soc.0/msmgpio_ctrl.71/optoc_status";
			}
		}else {
			// All other models read the platform/soc node.
			fileName = "sys/devices/platform/soc/soc:msmgpio_ctrl/optoc_status";
		}
		String StatusStr = readFirstLine(fileName);
		// A null or empty line yields null instead of a list, so callers must null-check the
		// result.
		if (StatusStr != null && !StatusStr.isEmpty()) {
			int GpioValues[] = new int[4];
			// The line must be a plain decimal integer. Anything else throws
			// NumberFormatException, which is not caught here.
			int GpioStatus = Integer.parseInt(StatusStr);
			// Bit n of the value becomes input n+1. Example: "5" is binary 0101, giving GPIO1=1,
			// GPIO2=0, GPIO3=1 and GPIO4=0. Bits above the fourth are ignored.
			GpioValues[0] = GpioStatus & 0x1;
			GpioValues[1] = (GpioStatus >> 1) & 0x1;
			GpioValues[2] = (GpioStatus >> 2) & 0x1;
			GpioValues[3] = (GpioStatus >> 3) & 0x1;
			ArrayList<GpioInputState> list = new ArrayList<>();
			list.add(new GpioInputState("GPIO1", GpioValues[0]));
			list.add(new GpioInputState("GPIO2", GpioValues[1]));
			list.add(new GpioInputState("GPIO3", GpioValues[2]));
			list.add(new GpioInputState("GPIO4", GpioValues[3]));
			return list;
		} else
			return null;
	}

	@Override
	public boolean output1Off() {
		// Output 1 is driven through the A8UhfOutput3 calls and output 2 through A8UhfOutput4,
		// while outputs 3 and 4 use the A4OptoCoupler calls. A return of 0 counts as success, and
		// any other value as failure.
		int result=DeviceAPI.getInstance().A8UhfOutput3Off(deviceApi.getDeviceName());
		return result==0;
	}
	
	@Override
	public boolean output1On() {
		int result=DeviceAPI.getInstance().A8UhfOutput3On(deviceApi.getDeviceName());
		return result==0;
	}

	@Override
	public boolean output2Off() {
		int result=DeviceAPI.getInstance().A8UhfOutput4Off(deviceApi.getDeviceName());
		return result==0;
	}

	@Override
	public boolean output2On() {
		int result=DeviceAPI.getInstance().A8UhfOutput4On(deviceApi.getDeviceName());
		return result==0;
	}

	@Override
	public boolean output3On() {
		int result=DeviceAPI.getInstance().A4OptoCoupler3On(deviceApi.getDeviceName());
		return result==0;
	}

	@Override
	public boolean output3Off() {
		int result=DeviceAPI.getInstance().A4OptoCoupler3Off(deviceApi.getDeviceName());
		return result==0;
	}

	@Override
	public boolean output4On() {
		int result=DeviceAPI.getInstance().A4OptoCoupler4On(deviceApi.getDeviceName());
		return result==0;
	}

	@Override
	public boolean output4Off() {
		int result=DeviceAPI.getInstance().A4OptoCoupler4Off(deviceApi.getDeviceName());
		return result==0;
	}

	@Override
	public boolean outputWgData0On() {
		// The WgData0 and WgData1 lines follow the same pattern. On and off are separate DeviceAPI
		// calls, and each succeeds only when it returns 0.
		int result=DeviceAPI.getInstance().A4WgData0On(deviceApi.getDeviceName());
		return result==0;
	}

	@Override
	public boolean outputWgData0Off() {
		int result=DeviceAPI.getInstance().A4WgData0Off(deviceApi.getDeviceName());
		return result==0;
	}

	@Override
	public boolean outputWgData1On() {
		int result =DeviceAPI.getInstance().A4WgData1On(deviceApi.getDeviceName());
		return result==0;
	}

	@Override
	public boolean outputWgData1Off() {
		int result=DeviceAPI.getInstance().A4WgData1Off(deviceApi.getDeviceName());
		return result==0;
	}
	
}
