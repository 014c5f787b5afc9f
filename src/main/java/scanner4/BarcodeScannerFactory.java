/*
 * Chooses which barcode scanner implementation the app uses. A keyboard-emulator mode takes
 * precedence. Otherwise the vendor string from DeviceInfo decides, and for Zebra devices the model
 * name from DeviceConfig then selects among three Zebra decoders. The choice is recomputed on
 * every getScanner call and also kept in the public scanner field.
 */
package scanner4;

import android.content.Context;

import config3.DeviceConfig;
import debugging.Logger;
import scan.BarcodeScanner;
import scan.DeviceInfo;

public class BarcodeScannerFactory {
	/**
	 * Created eagerly when the class loads; getInstance always hands back this same object.
	 */
	public static BarcodeScannerFactory INSTANCE = new BarcodeScannerFactory();
	public BarcodeScanner scanner = null;
	public String logTag = "Barcode2DFactory";

	public Context context = null;

	public static BarcodeScannerFactory getInstance() {
		return INSTANCE;
	}

	public BarcodeScanner getScanner() {
		// When the keyboard helper is enabled, its instance is used regardless of the device
		// vendor.
		if(KeyboardEmulator2DDecoder.isEnabled()){ //键盘助手
			Logger.debug(logTag, "当前调用键盘助手!");
			scanner = KeyboardEmulator2DDecoder.instance;
		} else {
			if (DeviceInfo.getInstance().getDeviceInfo().equals("Zebra")) {
				if (DeviceConfig.currentModel().equals("C60_6765_110")) {
					Logger.debug(logTag, "当前是斑马扫描头!6765");
					scanner = ZebraSoftDecoder.getInstance();
				} else {
					// These three models use the model-based Zebra decoder. Model C60_6765_110,
					// checked above, uses the soft decoder, and all other Zebra models use
					// Zebra2DDecoder.
					if(DeviceConfig.currentModel().equals("C66P_SM6115_110") ||
						DeviceConfig.currentModel().equals("C61P_SM6115_110") ||
						DeviceConfig.currentModel().equals("MC50_4350_120")) {
						scanner = ZebraModelDecoder.getInstance();
					} else {
						Logger.debug(logTag, "当前是斑马扫描头!");
						scanner = Zebra2DDecoder.getInstance();
					}
				}
			} else if (DeviceInfo.getInstance().getDeviceInfo().equals("HONYWELL")) {
				Logger.debug(logTag, "当前是霍尼扫描头!");
				scanner = HoneywellScanner.getInstance();
			} else if (DeviceInfo.getInstance().getDeviceInfo().equals("COASIA")) {
				Logger.debug(logTag, "当前是擎亚扫描头!");
				scanner = CoAsiaBarcodeScanner.getInstance();
			}else if (DeviceInfo.getInstance().getDeviceInfo().equals("IDATA")) {
				Logger.debug(logTag, "当前是Idata扫描头!");
				scanner =  Idata2DSoftDecoder.getInstance();
			}else if (DeviceInfo.getInstance().getDeviceInfo().equals("MOBYDATA")) {
				Logger.debug(logTag, "当前是MOBYDATA扫描头!");
				scanner =  EvlDecoder.getInstance();
			}else if (DeviceInfo.getInstance().getDeviceInfo().equals("NEWLAND")) { //新大陆
				Logger.debug(logTag, "当前是新大陆扫描头!");
				scanner = SoftDecoder.getInstance();
			} 
			else if (DeviceInfo.getInstance().getDeviceInfo().equals("CW")) { //cw
				Logger.debug(logTag, "cw扫描头!");
				scanner = CwBarcodeScanner.getInstance();
			} else {
				Logger.debug(logTag, "未知的扫描头型号!");
				scanner = Zebra2DDecoder.getInstance();
			}
		}
		return scanner;
	}
	
}
