/*
 * Works out, once at class load, which handheld model the app runs on and which serial device
 * nodes its modules use, then hands out per-module connection settings. The static block takes a
 * dotted platform.chip.model string from PDAConfig.txt on external storage, else from the
 * ro.cw.model2 or ro.cw.model system property, and maps it to a model name and a set of static
 * UART paths. Without such a string it matches substrings of Build.DISPLAY instead. The static
 * factory methods then pair currentModel() with one of those paths and a fixed baud rate in a new
 * DeviceConfig. getPlatform reports the platform the static block recorded, or guesses it from the
 * model name.
 */
package config3;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.rscja.deviceapi.exception.ConfigurationException;

import util2.HexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 设备配置类，用于统一管理不同设备的配置信息
 */
public class DeviceConfig {
	public static final String TAG = HexUtil.TAG_PREFIX + "DeviceCon";
	public static boolean enabled = true;
	/**
	 * Starts as the upper-cased build display string; the static block overwrites it with a
	 * resolved model name, and every factory reads it back through currentModel().
	 */
	public static String model = Build.DISPLAY.toUpperCase();
	public static final String MODEL_P80_8953 = "P80_8953";
	public static final String MODEL_P80_8953_90 = "P80_8953_90";
	public static final String MODEL_H100_8953 = "H100_8953";
	public static final String MODEL_C66_8953 = "C66_8953";
	public static final String MODEL_C66P_SM6115_110 = "C66P_SM6115_110";
	public static final String MODEL_C61_SMD450_90 = "C61_SMD450_90";
	public static final String MODEL_C61P_SM6115_110 = "C61P_SM6115_110";
	public static final String MODEL_C66_SMD450_90 = "C66_SMD450_90";
	public static final String MODEL_C60_SMD450_100 = "C60_SMD450_100";
	public static final String MODEL_C60_QCM2150_100 = "C60_QCM2150_100";
	public static final String MODEL_C60_6765_110  = "C60_6765_110";
	public static final String MODEL_MC50_4350_120  = "MC50_4350_120";

	/**
	 * Unlike the final constants above, these are plain public statics; the static block reads
	 * only a few of them and writes literal strings in most branches.
	 */
	public static String MODEL_C6000_6735 = "C6000_6735";
	public static String MODEL_H100_6735 = "H100_6735";
	public static String MODEL_C70_6735 = "C70_6735";
	public static String MODEL_C72_6735 = "C72_6735";
	public static String MODEL_C76_6735 = "C76_6735";
	public static String MODEL_C70_6763 = "C70_6763";
	public static String MODEL_C71_6763 = "C71_6763";
	public static String MODEL_C72_6763 = "C72_6763";
	public static String MODEL_C70_6765 = "C70_6765";
	public static String MODEL_C71_6765 = "C71_6765";
	public static String MODEL_C72_6765 = "C72_6765";
	public static String MODEL_C75_6765 = "C75_6765";
	public static String MODEL_C76_6765 = "C76_6765";
	public static String MODEL_C5_6765 = "C5_6765";
	public static String MODEL_CW103_6765 = "CW103_6765";
	public static String MODEL_C6000_8909 = "C6000_8909";
	public static String MODEL_C4050_8909 = "C4050_8909";
	public static String MODEL_C4000_6582 = "C4000_6582";
	public static String MODEL_C4050_6582 = "C4050_6582";
	public static String MODEL_C4000_6577 = "C4000_6577";
	public static String MODEL_A8_8909 = "A8_8909";
	public static String MODEL_A8_8953_90 = "A8_8953_90";
	public static String MODEL_A4_8953_90 = "A4_8953_90";
	public static String MODEL_A4_RK_3568_110 = "A4_RK_3568_110";
	public static String MODEL_A4C8_RK_3568_110 = "A4C8_RK_3568_110";

	public static final String PATH_MT3 = "/dev/ttyMT3";
	public static final String PATH_MT2 = "/dev/ttyMT2";
	public static final String PATH_MT0 = "/dev/ttyMT0";
	public static final String PATH_S9 = "/dev/ttyS9";
	public static final String PATH_S3 = "/dev/ttyS3";
	public static final String PATH_MT1 = "/dev/ttyMT1";
	public static final String PATH_HSL1 = "/dev/ttyHSL1";
	public static final String PATH_HS0 = "/dev/ttyHS0";
	public static final String PATH_HS1 = "/dev/ttyHS1";
	public static final String PATH_MT0_ALT = "/dev/ttyMT0";
	public static final String PATH_HSL1_ALT = "/dev/ttyHSL1";
	public static final String PATH_HSL0 = "/dev/ttyHSL0";
	public static final String PATH_S0 = "/dev/ttyS0";

	/**平台信息类，用于存储当前设备支持的平台信息*/
	public static class PlatformInfo {
		/**高通平台标识*/
		public static final String PLATFORM_QUALCOMM = "qualcomm";
		/**联发科平台标识*/
		public static final String PLATFORM_MTK = "mtk";
		/**瑞芯微平台标识*/
		public static final String PLATFORM_ROCKCHIP = "rockchip";

		/**高通芯片：qcm2150*/
		public static final String CHIP_QCM2150 = "qcm2150";
		/**高通芯片：smd450*/
		public static final String CHIP_SMD450 = "smd450";
		/**高通芯片：sm6115*/
		public static final String CHIP_SM6115 = "sm6115";
		/**高通芯片：8953*/
		public static final String CHIP_8953 = "8953";
		/**芯片：4350*/
		public static final String CHIP_4350 = "4350";
		/** 芯片：6765 */
		public static final String CHIP_6765 = "6765";
		/**瑞芯微芯片：3568*/
		public static final String CHIP_3568 = "3568";

		/**
		 * Only read by getPlatform in this class; it is compared against currentPlatform there.
		 */
		public static String platform;

		public static String getPlatform() {
			return platform;
		}

		/**
		 * Set by the static block when the dotted model string names mtk, qualcomm or rockchip;
		 * otherwise it stays null.
		 */
		public static String currentPlatform;

		public static String getCurrentPlatform() {
			return currentPlatform;
		}

		/**
		 * Returns the value just stored, so a caller can set and read in one expression.
		 */
		public static String setCurrentPlatform(String value) {
			currentPlatform = value;
			return currentPlatform;
		}
	}

	/**
	 * 获取当前平台信息
	 * @return 平台信息
	 */
	public static String getPlatform() {
		// When the static block recorded a platform and it differs from platform (compared with
		// !=, so by identity), that recorded value is returned without looking at the model.
		if (PlatformInfo.getCurrentPlatform() != PlatformInfo.getPlatform()) {
			Log.i(TAG, "CURRENT_PLATFORM=" + PlatformInfo.getCurrentPlatform());
			return PlatformInfo.getCurrentPlatform();
		}

		String model = currentModel();

		// Fallback guess from the resolved model name: "C6000_8909" or "P80_8953" give qualcomm,
		// while any other name, for example "C70_6763", gives mtk, so a rockchip model is reported
		// only through the recorded platform.
		if (model.contains("8953") || model.contains("8909")) {
			Log.i(TAG, "quacomm == true;");
			return PlatformInfo.PLATFORM_QUALCOMM;
		} else {
			Log.i(TAG, "mtk == true;");
			return PlatformInfo.PLATFORM_MTK;
		}
	}

	/**
	 * These statics are declared above the static block on purpose: Java runs static initializers
	 * in text order, so if they moved below it their defaults would overwrite the paths the block
	 * sets.
	 */
	public static String uartPathMain = PATH_MT3;
	/**
	 * Set only in the 6765 and 6763 branches of the static block; forPrimaryUart prefers it over
	 * uartPath when non-empty.
	 */
	public static String uartPathAlt = null;
	/**
	 * Per-instance settings filled by the constructors; they do not follow later changes to the
	 * static paths.
	 */
	public int baudRate;
	public String uartPathCurrent;
	public String deviceName;
	public int mode = 0;
	public String extra;
	/**
	 * Shared fallback path: createRfid and createUhf return it when their module path is still
	 * empty, and the low, high and 9600 speed factories always use it.
	 */
	public static String uartPath = PATH_MT3;
	public static int baudRateMain = 9600;
	public static String uartPathUhf = "";  // 添加UHF模块路径
	public static String uartPathRfid = "";  // 添加RFID模块路径

	public static String uartPathSecondary = "";  // 添加次要模块路径

	public static String uartPathFingerprint = PATH_MT0;  // 添加指纹模块路径

	// 确定设备信息
	static {
		// 从配置文件获取设备信息，优先使用配置文件中的配置
		DeviceConfig.FileInfo fileInfo = loadFileInfo();
		// The file's model wins when present and non-empty; otherwise cwModel starts as "" so the
		// property lookups below run.
		String cwModel = (fileInfo != null && fileInfo.getModel() != null && fileInfo.getModel().length() > 0)
				? fileInfo.getModel() : "";

		// 尝试获取model2
		if (cwModel == null || cwModel.isEmpty()) {
			try {
				// SystemProperties is reached by reflection; any failure is swallowed and cwModel
				// keeps its previous value, so the next lookup or the Build.DISPLAY fallback still
				// runs.
				Method getMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
				cwModel = (String) getMethod.invoke(null, "ro.cw.model2");
				Log.d(TAG, "cw.model2:" + cwModel);
			} catch (Exception e) {
			}
		}

		// ro.cw.model is tried only when ro.cw.model2 gave null or an empty string.
		if(cwModel == null || cwModel.isEmpty()){
			try {
				Method getMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
				cwModel = (String) getMethod.invoke(null, "ro.cw.model");
				Log.d(TAG, "cw.model:" + cwModel);
			} catch (Exception e) {
			}
		}

		Log.d(TAG, "最终cw.model:" + cwModel);

		// split takes a regex, hence the escaped dot; extra parts beyond the third are ignored.
		if (cwModel != null && !cwModel.equals("") && cwModel.split("\\.").length >= 3) {
			// cwModel must have at least three dot-separated parts, platform.chip.model. For
			// example, "mtk.6765.c60" gives model "C60" and chip "6765". With fewer parts this
			// branch is skipped and the Build.DISPLAY based checks below are used instead.
			String[] modelInfo = cwModel.split("\\.");
			model = modelInfo[2].toUpperCase();
			// Only chip is lower-cased. Branches that test modelInfo[1] directly compare the
			// chip text exactly as written.
			String chip = modelInfo[1].toLowerCase();
			Log.d(TAG, "cpuType:" + chip);

			// The platform part is compared exactly and case-sensitively; an unknown platform
			// leaves model as the upper-cased third part with default paths and no recorded
			// platform.
			if (modelInfo[0].equals("mtk")){
				PlatformInfo.setCurrentPlatform(PlatformInfo.PLATFORM_MTK);
				// C60 is matched exactly, so for "mtk.6765.c60" model becomes C60_6765_110 with
				// UHF on ttyS0, while a C60 on another chip keeps the name "C60".
				if(model.equals("C60")) {
					if (chip.equals(PlatformInfo.CHIP_6765)) {

						model = MODEL_C60_6765_110;
						uartPathUhf = PATH_S0;
					}
				}else if (modelInfo[1].contains("6765")) {
					if(model.contains("CW103")) {
						model = "CW103_6765";
						uartPathUhf = "/dev/ttyS1";
						uartPathFingerprint = "/dev/ttyS0";
						uartPathMain = "/dev/ttyS0";
						uartPathAlt = "/dev/ttyS0";
					} else if (model.contains("C72")) {
						model = "C72_6765";
						uartPathUhf = "/dev/ttyS1";
						uartPathFingerprint = "/dev/ttyS1";
						uartPathMain = "/dev/ttyS0";
						uartPathAlt = "/dev/ttyS0";
					}
				} else if (modelInfo[1].equals("6735") || modelInfo[1].contains("6737")) {
					if (model.contains("C6000")) {
						uartPath = PATH_MT2;
						uartPathFingerprint = PATH_MT0;
						model = "C6000_6735";
						uartPathMain = PATH_MT2;
						// baudRateMain is raised only for C6000 on 6735. createWifi reads it together
						// with uartPathMain.
						baudRateMain = 115200;
					} else if (model.contains("C70")) {
						uartPath = PATH_MT3;
						uartPathFingerprint = PATH_MT3;
						model = "C70_6735";
					} else if (model.contains("H100")) {
						model = "H100_6735";
					} else if (model.contains("C72")) {
						uartPathRfid = PATH_MT0;
						uartPath = PATH_MT3;
						uartPathFingerprint = PATH_MT3;
						model = "C72_6735";
					}else if (model.contains("C75")) {
						uartPath = PATH_MT3;
						model = "C75_6735";
					} else if (model.contains("C76")) {
						uartPath = PATH_MT3;
						uartPathFingerprint = PATH_MT3;
						model = "C76_6735";
					}
				} else if (modelInfo[1].equals("6582")) {
					if (model.contains("C4000")) {
						model = "C4000_6582";
						uartPath = PATH_MT3;
						uartPathFingerprint = PATH_MT0;
					} else if (model.contains("C4050")) {
						model = "C4050_6582";
						uartPath = PATH_MT3;
						uartPathFingerprint = PATH_MT0;
					}
				} else if (modelInfo[1].equals("6577")) {
					model = "C4000_6577";
					uartPath = PATH_MT3;
					uartPathFingerprint = PATH_MT0;
				}else if (modelInfo[1].contains("6763")) {
					if (model.contains("C70")) {
						model = MODEL_C70_6763;
						uartPath = "/dev/ttyMT1";
						uartPathFingerprint = "/dev/ttyMT1";
						uartPathMain = "/dev/ttyMT0";
						uartPathAlt = "/dev/ttyMT0";
					} else if (model.contains("C71")) {
						model = MODEL_C71_6763;
						uartPath = "/dev/ttyMT1";
						uartPathFingerprint = "/dev/ttyMT1";
						uartPathMain = "/dev/ttyMT0";
						uartPathAlt = "/dev/ttyMT0";
					} else if (model.contains("C72")) {
						model = MODEL_C72_6763;
						uartPath = "/dev/ttyMT1";
						uartPathFingerprint = "/dev/ttyMT1";
						uartPathMain = "/dev/ttyMT0";
						uartPathAlt = "/dev/ttyMT0";
					}
				}
			} else if (modelInfo[0].equals("qualcomm")){
				PlatformInfo.setCurrentPlatform(PlatformInfo.PLATFORM_QUALCOMM);
				// Qualcomm names are checked by model first and chip second, so a C66 or C61 on an
				// unlisted chip keeps its short name and default paths.
				if (model.equals("MC50")) {
					if (chip.equals(PlatformInfo.CHIP_4350)) {
						model = MODEL_MC50_4350_120;
					}
				}else if(model.equals("C60")) {
					if (chip.equals(PlatformInfo.CHIP_QCM2150)) {
						model = MODEL_C60_QCM2150_100;
					} else if (chip.equals(PlatformInfo.CHIP_SMD450)) {
						model = MODEL_C60_SMD450_100;
					}
				} else if(model.contains("C66")) {
					// contains("C66") also matches "C66P"; the chip alone picks between the
					// SM6115, 8953 and SMD450 settings.
					if (chip.equals(PlatformInfo.CHIP_SM6115)) {
						model = MODEL_C66P_SM6115_110;
						uartPath = PATH_HS1;
						uartPathUhf = PATH_HS1;
						uartPathFingerprint = PATH_HS1;
					} else if (chip.equals(PlatformInfo.CHIP_8953)) {
						model = MODEL_C66_8953;
						uartPath = PATH_HS0;
						uartPathFingerprint = PATH_HS0;
					} else if (chip.equals(PlatformInfo.CHIP_SMD450)) {
						model = MODEL_C66_SMD450_90;
						uartPath = PATH_HS0;
						uartPathUhf = PATH_HS0;
						uartPathFingerprint = PATH_HS0;
					}
				}else if(model.contains("C61")) {
					if(chip.equals(PlatformInfo.CHIP_SMD450)) {
						model = MODEL_C61_SMD450_90;
						uartPath = PATH_HS0;
						uartPathUhf = PATH_HS0;
						uartPathFingerprint = PATH_HS0;
					} else if (chip.equals(PlatformInfo.CHIP_SM6115)) {
						model = MODEL_C61P_SM6115_110;
						uartPath = PATH_HS1;
						uartPathUhf = PATH_HS1;
						uartPathFingerprint = PATH_HS1;
					}
				}else if (modelInfo[1].equals("8909")) {
					if (model.contains("C6000")) {
						model = "C6000_8909";
						uartPath = PATH_HSL1;
						uartPathFingerprint = PATH_HSL1;
					} else if (model.contains("C4050")) {
						model = "C4050_8909";
						uartPath = PATH_HSL1;
						uartPathFingerprint = PATH_HSL1;
					} else if (model.contains("A8")) {
						model = MODEL_A8_8909;
						uartPath = PATH_HSL1;
						uartPathSecondary = PATH_HSL0;
					}
				} else if (modelInfo[1].equals("8953")) {
					if (model.contains("P80")) {
						// The P80 paths depend on the Android level: exactly API 28 uses the
						// ttyMSM nodes, any other level uses ttyHSL0.
						if (isSdk28()){
							Log.d(TAG, " cw.model3: P80_8953_90");
							model = MODEL_P80_8953_90;
							uartPath = "/dev/ttyMSM2";
							uartPathFingerprint = "/dev/ttyMSM1";
							uartPathUhf = "/dev/ttyMSM2";
						} else {
							model = MODEL_P80_8953;
							uartPath = PATH_HSL0;
							uartPathFingerprint = PATH_HSL0;
						}
					} else if (model.contains("H100Q")) {
						model = MODEL_H100_8953;
						uartPath = PATH_HSL0;
						uartPathFingerprint = PATH_HSL0;
					} else if (model.contains("A8")) {
						// On any level other than 28 an A8 keeps the short name "A8" and all
						// default paths.
						if (isSdk28()){
							model = MODEL_A8_8953_90;
							uartPath = "/dev/ttyMSM2";
							uartPathFingerprint = "/dev/ttyMSM1";
							uartPathUhf = "/dev/ttyMSM2";
							uartPathSecondary = "/dev/ttyMSM1";
						}
					} else if (model.contains("A4")) {
						if (isSdk28()){
							model = MODEL_A8_8953_90;
							uartPath = "/dev/ttyMSM2";
							uartPathFingerprint = "/dev/ttyMSM1";
							uartPathUhf = "/dev/ttyMSM2";
							uartPathSecondary = "/dev/ttyMSM1";
						}
					}
				} else if (modelInfo[1].equals("smd450")) {
					if (model.contains("P80")) {
						model = "P80_SMD450";
						uartPath = PATH_HSL0;
						uartPathFingerprint = PATH_HSL0;
					}
				}
			} else if (modelInfo[0].equals("rockchip")) {
				// Rockchip models are matched exactly after upper-casing, so "rockchip.3568.a4c-8"
				// gives A4C8_RK_3568_110; uartPath stays at its ttyMT3 default.
				PlatformInfo.setCurrentPlatform(PlatformInfo.PLATFORM_ROCKCHIP);
				if(model.equals("A4")) {
					if (chip.equals(PlatformInfo.CHIP_3568)) {
						model = MODEL_A4_RK_3568_110;
						uartPathUhf = PATH_S9;
						uartPathSecondary = PATH_S3;
					}
				} else if(model.equals("A4C-8")) {
					if (chip.equals(PlatformInfo.CHIP_3568)) {
						model = MODEL_A4C8_RK_3568_110;
						uartPathUhf = PATH_S9;
						uartPathSecondary = PATH_S3;
					}
				}
			}
			
		} else if (model.contains("C4000")) {
			model = "C4000_6577";
			uartPath = PATH_MT3;
			uartPathFingerprint = PATH_MT0;
		} else if (model.contains("40006577")) {
			model = "C4000_6577";
			uartPath = PATH_MT3;
			uartPathFingerprint = PATH_MT0; // 添加指纹模块路径/dev/ttymt0
		} else if (model.contains("40006582")) {
			model = "C4000_6582";
			uartPath = PATH_MT3;
			uartPathFingerprint = PATH_MT0;
		} else if (model.contains("40506582")) {
			model = "C4050_6582";
			uartPath = PATH_MT3;
			uartPathFingerprint = PATH_MT0;
		} else if (model.contains("40508909")) {
			model = "C4050_8909";
			uartPath = PATH_HSL1;
			uartPathFingerprint = PATH_HSL1;
		} else if (model.contains("60008909")) {
			model = "C6000_8909";
			uartPath = PATH_HSL1;
			uartPathFingerprint = PATH_HSL1;
		} else if (model.contains("6735")) {
			// Order matters inside the 6735 case: a display text containing "6000" becomes
			// C6000_6735 even if it also contains "100" or "72".
			if (model.contains("6000")) {
				model = "C6000_6735";
				uartPath = PATH_MT2;
				uartPathFingerprint = PATH_MT0;
			} else if (model.contains("100")) {
				model = "H100_6735";
			} else if(model.contains("72")) {
				uartPath = PATH_MT3;
				uartPathFingerprint = PATH_MT3;
				model = "C72_6735";
			} else if (model.contains("70S") || model.contains("70E") || model.contains("70F")) {
				uartPath = PATH_MT3;
				uartPathFingerprint = PATH_MT3;
				model = "C70_6735";
			}
		} else if (model.contains("20151118")) {
			model = "C4050_8909";
			uartPath = PATH_HSL1;
			uartPathFingerprint = PATH_HSL1;
		} else {
			model = "C4000_6735";
			uartPath = PATH_MT3;
			uartPathFingerprint = PATH_MT0; // 添加指纹模块路径
		}

		// Logs the final choice so the resolved model and paths can be checked on a device.
		Log.i(TAG, String.format("model=%s,uartPath=%s,uartPath_Fingerprint=%s,uartPath_RFID=%s,uartPath_UHF=%s",
				model, uartPath, uartPathFingerprint, uartPathRfid, uartPathUhf));
	}

	/**
	 * Used by every UART factory below; deviceName receives currentModel(), so it reflects the
	 * model resolved at class load.
	 */
	public DeviceConfig(String deviceName, String uartPathCurrent, int baudRate) {
		this.deviceName = deviceName;
		this.uartPathCurrent = uartPathCurrent;
		this.baudRate = baudRate;
	}

	// 构造方法
	public DeviceConfig(int mode) {
		this.mode = mode;
	}

	public static DeviceConfig forPrimaryUart() throws ConfigurationException {
		// The alternate path is preferred when the static block set it, for example "/dev/ttyS0"
		// on CW103_6765; elsewhere uartPath is used, both at 9600 baud.
		if (uartPathAlt != null && uartPathAlt.length() > 0) {
			return new DeviceConfig(currentModel(), uartPathAlt, 9600);
		}
		return new DeviceConfig(currentModel(), uartPath, 9600);
	}

	public static DeviceConfig createWifi() throws ConfigurationException {
		// Defaults to ttyMT3 at 9600; C6000_6735 gives ttyMT2 at 115200, and the 6765 and 6763
		// branches switch the path to ttyS0 or ttyMT0.
		return new DeviceConfig(currentModel(), uartPathMain, baudRateMain);
	}

	public static DeviceConfig createSecondary() throws ConfigurationException {
		// uartPathSecondary starts as "", so on models the static block did not set it for the
		// result carries an empty path.
		return new DeviceConfig(currentModel(), uartPathSecondary, 115200);
	}

	public static DeviceConfig createMt1() throws ConfigurationException {
		// The exact string "CJ6008909" keeps uartPath; every other model gets the fixed ttyMT1
		// node.
		if (model.equals("CJ6008909")) {
			return new DeviceConfig(currentModel(), uartPath, 9600);
		}
		return new DeviceConfig(currentModel(), PATH_MT1, 9600);
	}

	public static DeviceConfig createHighSpeed() throws ConfigurationException {
		return new DeviceConfig(currentModel(), uartPath, 115200);
	}
	/**
	 * 指纹模块配置
	 * @return 设备配置
	 * @throws ConfigurationException 配置异常
	 */
	public static DeviceConfig createFingerprint() throws ConfigurationException {
		// Fixed at 57600 baud on the fingerprint path, which defaults to ttyMT0 and is overridden
		// per model by the static block.
		return new DeviceConfig(currentModel(), uartPathFingerprint, 57600);
	}

	public static DeviceConfig createLowSpeed() throws ConfigurationException {
		return new DeviceConfig(currentModel(), uartPath, 1200);
	}

	public static DeviceConfig createLf() throws ConfigurationException {
		Log.i(TAG, "builderLFConfiguration() DeviceName:" + currentModel() + " Uart=" + uartPath + " Baudrate=" + 115200);
		return new DeviceConfig(currentModel(), uartPath, 115200);
	}

	public static DeviceConfig createSerial9600() throws ConfigurationException {
		return new DeviceConfig(currentModel(), uartPath, 9600);
	}

	public static DeviceConfig createRfid() throws ConfigurationException {
		// Only the C72_6735 branch sets an RFID path; everywhere else this falls back to uartPath
		// at the same 115200 baud.
		if (uartPathRfid.isEmpty()) {
			return new DeviceConfig(currentModel(), uartPath, 115200);
		}
		return new DeviceConfig(currentModel(), uartPathRfid, 115200);
	}

	public static DeviceConfig createUhf() throws ConfigurationException {
		// An empty UHF path means no dedicated node, so uartPath is used; the rate is 115200
		// either way.
		if (uartPathUhf.equals("")) {
			return new DeviceConfig(currentModel(), uartPath, 115200);
		}
		return new DeviceConfig(currentModel(), uartPathUhf, 115200);
	}

	public static DeviceConfig createNetwork() {
		// Builds a mode-only instance with mode 8888 and no UART path or baud rate.
		return new DeviceConfig(8888);
	}

// Getter 方法
	public int getBaudRate() {
		return baudRate;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getExtra() {
		return extra;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Returns this instance's path, not the static uartPath, which can differ after forPrimaryUart
	 * or createUhf.
	 */
	public String getUartPath() {
		return uartPathCurrent;
	}

	// Setter 方法
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Changes only this instance; the static paths used by later factory calls stay as they were.
	 */
	public void setUartPath(String uartPath) {
		this.uartPathCurrent = uartPath;
	}

	// 文件信息静态类
	public static class FileInfo {
		/**
		 * Both fields stay null when the matching key is missing or empty in the file; the static
		 * block reads only the model.
		 */
		public String model;
		public String uart;

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getUart() {
			return uart;
		}

		public void setUart(String uart) {
			this.uart = uart;
		}
	}

	/**
	 * 加载设备信息配置文件
	 * @return 设备信息配置
	 */
	public static DeviceConfig.FileInfo loadFileInfo() {
		// The file sits at the root of external storage and is parsed in java.util.Properties
		// key=value format, with keys "model" and "uart".
		String configPath = Environment.getExternalStorageDirectory() + File.separator + "PDAConfig.txt";
		Log.i(TAG, "getDeviceInfoFromFile configPath=" + configPath);
		// A missing file returns null, which the static block treats the same as an empty model.
		if (!new File(configPath).exists()) {
			return null;
		}

		DeviceConfig.FileInfo fileInfo = new DeviceConfig.FileInfo();
		Properties properties = new Properties();
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(configPath);
			properties.load(fis);

			String model = properties.getProperty("model");
			if (model != null && !model.isEmpty()) {
				fileInfo.setModel(model);
			}
			Log.i(TAG, "getDeviceInfoFromFile====> model=" + model);

			String uart = properties.getProperty("uart");
			if (uart != null && !uart.isEmpty()) {
				fileInfo.setUart(uart);
			}
			Log.i(TAG, "getDeviceInfoFromFile====> uart=" + uart);

			return fileInfo;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on both the success and failure paths; a close error is only
			// printed.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取当前设备型号（大写）
	 * @return 设备型号
	 */
	public static String currentModel() {
		// Only the exact lower-case text "i760" is mapped to "C4000"; any other value is returned
		// upper-cased.
		return model.equals("i760") ? "C4000" : model.toUpperCase();
	}

	/**
	 * 判断是否为 SDK 28
	 * @return boolean
	 */
	public static boolean isSdk28() {
		// Exact match on API level 28, so levels 29 and above also return false and take the
		// non-28 path choices.
		return Build.VERSION.SDK_INT == 28;
	}
}
