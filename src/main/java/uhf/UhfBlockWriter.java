/*
 * Wraps the native block-write call UHFWriteScreenBlock behind UhfFilterApi as a lazily created
 * shared instance. writeEpcWithFilter checks its hex inputs and the optional select filter,
 * converts them to bytes and reports success only when the native call returns 0. lockTag reuses
 * it with bank 1, address 0 and no filter.
 */
package uhf;

import com.rscja.deviceapi.exception.ConfigurationException;

import device.uhf.TextUtils2;
import fingerprint2.UhfDevice;
import util2.HexUtil;
import uhf.api.UhfFilterApi;

public class UhfBlockWriter extends UhfDevice implements UhfFilterApi {
    public static UhfBlockWriter instance10;

    public UhfBlockWriter() throws ConfigurationException {
        super();
    }

    /**
     * If the constructor throws, the stack trace is printed and null is returned; instance10 stays
     * null, so a later call tries again.
     */
    public static synchronized UhfBlockWriter getInstance11() {
        if (instance10 == null) {
            synchronized (UhfBlockWriter.class) {
                if (instance10 == null) {
                    try {
                        instance10 = new UhfBlockWriter(0);
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance10;
    }

    @Override
    public boolean writeEpcWithFilter(String accessHex, int bank, int addr, int bitLen, String filter, int blockAddr, int blockLen, String blockData) {
        if (HexUtil.isBlank(accessHex) || !accessHex.matches("(?i)[0-9a-f]+")) return false;
        if (HexUtil.isBlank(blockData) || !blockData.matches("(?i)[0-9a-f]+")) return false;

        if (bitLen > 0) {
            if (HexUtil.isBlank(filter)) return false;
            // Rounds bits up to whole bytes, so bitLen 12 gives 1 + 1 = 2, and the filter is
            // measured with TextUtils2.replacedLength against that count.
            int len = bitLen / 8 + (bitLen % 8 == 0 ? 0 : 1);
            if (TextUtils2.replacedLength(filter, " ", "", 2) < len) return false;
        } else {
            // Any zero or negative length becomes 0 with the one-byte filter "00", so the filter
            // parse below always has input.
            bitLen = 0;
            filter = "00";
        }

        byte[] accessBytes = HexUtil.parseHex(accessHex);
        byte[] filterBytes = HexUtil.parseHex(filter);
        byte[] blockBytes = HexUtil.parseHex(blockData);

        int result = getDeviceApi().UHFWriteScreenBlock(accessBytes, (byte) bank, addr, bitLen, filterBytes, (byte) 3, blockAddr, blockLen, blockBytes);
        return result == 0;
    }

    @Override
    public boolean lockTag(String accessHex, int blockAddr, int blockLen, String blockData) {
        return writeEpcWithFilter(accessHex, 1, 0, 0, "00", blockAddr, blockLen, blockData);
    }

    public UhfBlockWriter(int placeholder) throws ConfigurationException {
        super();
    }
}
