package scan;

/**
 * Supplies model, vendor and general device info strings to DeviceInfo.
 */
public interface DeviceInfoSource {
	String getModelName();
	String getVendorName();
	String getDeviceInfo();
}
