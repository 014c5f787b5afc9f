/*
 * Flips a 256-by-360 fingerprint image top to bottom and hands it to the native save call,
 * returning true only when that call returns 0.
 */
package util2;

import com.rscja.team.qcom.deviceapi.DeviceAPI;

import java.util.Arrays;

import config.SdkConfig;

public class FingerprintSaver {
    public boolean saveFingerprint(String fileName, byte[] data) {
        if (!SdkConfig.getInstance().getDeviceInfo().contains("") &&
                !SdkConfig.getInstance().getDeviceInfo().contains("") &&
                !SdkConfig.getInstance().getDeviceInfo().contains("") &&
                !SdkConfig.getInstance().getDeviceInfo().contains("")) {
            return false;
        }

        // data needs at least 92,160 bytes (360 × 256); fewer makes the copy throw, and bytes past
        // that count stay zero.
        byte[] reorderedData = new byte[data.length];
        int offset = 0;
        
        // Copy the 360 rows of 256 bytes in reverse row order (vertical flip).
        for (int i = 359; i >= 0; i--) {
            // For i = 359 this slice is bytes 91,904 to 92,159, which become the first output row.
            byte[] segment = Arrays.copyOfRange(data, i * 256, i * 256 + 256);
            for (byte b : segment) {
                reorderedData[offset++] = b;
            }
        }

        return 0 == DeviceAPI.a().Save24bitFingerprintPicture(fileName, 256, 360, reorderedData, data.length);
    }
}
