/*
 * Reports the scanner model, the vendor and a free-form info string by delegating to a
 * hardware-info provider picked from the configured scanner type in the constructor. The vendor
 * and model constants give callers fixed strings to compare provider results against; the class
 * itself only forwards. A singleton holds one instance, though the constructor is public.
 */
package scan;

import config.SdkConfig;

public class DeviceInfo implements DeviceInfoSource {
	public static final String VENDOR_ZEBRA = "Zebra";
	public static final String VENDOR_HONYWELL = "HONYWELL";
	public static final String VENDOR_COASIA = "COASIA";
	public static final String VENDOR_IDATA = "IDATA";
	public static final String VENDOR_MOBYDATA = "MOBYDATA";
	public static final String VENDOR_NEWLAND = "NEWLAND";
	public static final String VENDOR_CW = "CW";

	public static final String MODEL_SE4710 = "SE4710";
	public static final String MODEL_SE4750 = "SE4750";
	public static final String MODEL_SE2100 = "SE2100";
	public static final String MODEL_SE4850 = "SE4850";
	public static final String MODEL_SE4720 = "SE4720";
	public static final String MODEL_SE4770 = "SE4770";
	public static final String MODEL_DP = "DP";
	public static final String MODEL_SR = "SR";
	public static final String MODEL_MR = "MR";
	public static final String MODEL_N6603 = "N6603";
	public static final String MODEL_HONYWELL_3601 = "HONYWELL_3601";
	public static final String MODEL_HONYWELL_3603 = "HONYWELL_3603";
	public static final String MODEL_N6703 = "N6703";
	public static final String MODEL_N5703 = "N5703";
	public static final String MODEL_EX30 = "EX30";
	public static final String MODEL_IA_400S = "IA_400S";
    public static final String MODEL_IA_171S = "IA_171S";
    public static final String MODEL_IA_101S = "IA_101S";
	public static final String MODEL_IA_181S = "IA_181S";
	public static final String MODEL_IA_166S = "IA_166S";
	/**
	 * Unlike the upper-case model names above, these values are lower case, so a case-sensitive
	 * comparison must match this form exactly.
	 */
	public static final String MODEL_IA417S = "ia417s";
	public static final String MODEL_IA100S = "ia100s";
	public static final String MODEL_DS7000P = "ds7000p";
	public static final String MODEL_E3200 = "e3200";
	public static final String MODEL_CM60_NEWLAND = "cm60_newland";
	public static final String MODEL_CM47_NEWLAND = "cm47_newland";
	public static final String MODEL_CM30_NEWLAND = "cm30_newland";
	public static final String MODEL_CW9281 = "cw9281";
	/**
	 * Public and non-final, so other code can reassign it.
	 */
	public static String unknownInfo = "Unknown";

	/**
	 * Null until the constructor picks a backend; scanner types other than 1 or 2 leave it null,
	 * and every getter then throws NullPointerException.
	 */
	public DeviceInfoSource provider;
	public String deviceApiName = "DeviceAPI_2DSHardwareInfo";

	public DeviceInfo() {
		provider = null;
		if(SdkConfig.getInstance().getScannerType()==2) {
			provider = new device.barcode.ScannerHardwareInfo();
		} else if(SdkConfig.getInstance().getScannerType()==1) {
			provider = new scanner3.ScannerHardwareInfo();
		}
	}

	public static DeviceInfo instance;

	/**
	 * The static synchronized modifier plus the inner class lock make the first caller construct
	 * the instance; later calls return the same object while the field stays non-null.
	 */
	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				if (instance == null) {
					instance = new DeviceInfo();
				}
			}
		}
		return instance;
	}

	/**
	 * @return model name
	 */
	@Override
	public String getModelName() {
		return provider.getModelName();
	}

	/**
	 * @return vendor name
	 */
	@Override
	public String getVendorName() {
		return provider.getVendorName();
	}

	@Override
	public String getDeviceInfo(){
		return provider.getDeviceInfo();
	}

}
