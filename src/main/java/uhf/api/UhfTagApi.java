/*
 * Extends the UART reader interface with connection and tag-presence checks, parsing a tag from
 * chars, and a buffered read with a response flag.
 */
package uhf.api;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

public interface UhfTagApi extends IUHFOfAndroidUart {
    @Override
    boolean setEPCMode();
    @Override
    UHFTAGInfo inventorySingleTag();
    boolean isConnected();
    @Override
    boolean free();
    UHFTAGInfo parseTag(char[] value);
    boolean isTagPresent();
    @Override
    UHFTAGInfo readTagFromBuffer();
    UHFTAGInfo readTagWithFlag(boolean sendResponse);
}
