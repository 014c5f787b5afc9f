/*
 * Chooses which barcode scanner driver the app uses on the current device and hands out one shared
 * factory. getScanner checks the keyboard helper first, then compares the device label from
 * DeviceInfo with a fixed set of vendor labels and stores that driver's singleton. It returns
 * whatever driver it stored last.
 */
package barcode;

import android.content.Context;
import android.util.Log;

import logging.Logger;
import scan.BarcodeScanner;
import scan.DeviceInfo;

public class Barcode2DFactory {
	private static Barcode2DFactory instance = new Barcode2DFactory();
	/**
	 * Keeps the last driver chosen. getScanner returns it unchanged when no label matches, so it
	 * stays null until some call finds a match.
	 */
	private BarcodeScanner scanner = null;
	private  String tag ="Barcode2DFactory";

	private Context context = null;

	/***************************************************************************
	 *
	 * 										获取核心控制类实例
	 * @return 核心控制类实例
	 *
	 **************************************************************************/
	public static Barcode2DFactory getInstance() {
		return instance;
	}

	/*****************************************************************************
	 *
	 * 							获取当前设备已连接的 2D 条码扫描器驱动单元
	 *
	 * 未识别的扫描头型号时返回上一次获取的对象
	 *
	 * @return 2D 条码扫描设备操作对象
	 *
	 ****************************************************************************/
	public BarcodeScanner getScanner() {
		Log.v(tag, DeviceInfo.getInstance().getDeviceInfo()+"----getCurrentHardwareManufactor()");
		// The keyboard helper wins over every hardware check, so while it is enabled the device
		// label plays no part in the choice.
		if (KeyboardDecoder.isEnabled()) {
			Logger.d(tag, "当前调用键盘助手!");
			scanner = KeyboardDecoder.instance;
		} else	if (DeviceInfo.getInstance().getDeviceInfo().equals("Zebra")) {
			Logger.d(tag, "当前是斑马扫描头!");
			scanner = ZebraDecoder.getInstance();
		}else	if (DeviceInfo.getInstance().getDeviceInfo().equals("HONYWELL")) {
			Logger.d(tag, "当前是霍尼扫描头!");
			scanner = Honeywell2DDecoder.getInstance();

		}else	if (DeviceInfo.getInstance().getDeviceInfo().equals("COASIA")) {
			Logger.d(tag, "当前是擎亚扫描头!");
			scanner = CoAsiaDecoder.getInstance();

		}else	if (DeviceInfo.getInstance().getDeviceInfo().equals("IDATA")) {
			Logger.d(tag, "当前是Idata扫描头!");
			scanner = Idata2DDecoder.getInstance();

		}else	if (DeviceInfo.getInstance().getDeviceInfo().equals("NEWLAND")) {
			Logger.d(tag, "当前新太路扫描头!");
			scanner = SoftDecoder.getInstance();

		}else	if (DeviceInfo.getInstance().getDeviceInfo().equals("MOBYDATA")) {
			Logger.d(tag, "当前是MOBYDATA扫描头!");
			scanner = EvlBarcodeScanner.getInstance();

		}else	if (DeviceInfo.getInstance().getDeviceInfo().equals("CW")) {
			Logger.d(tag, "当前是CW扫描头!");
			scanner = CwDecoder.getInstance();

		}else {
			// Nothing is assigned here, so the caller gets the driver from an earlier call, or
			// null if there was none.
			Logger.d(tag, "未知的扫描头型号; 以后用于硬解码!");
		}
		return scanner;
	}
}
