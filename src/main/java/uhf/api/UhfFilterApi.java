/*
 * Extends the UART reader interface with a tag lock call and a write that applies a filter first.
 */
package uhf.api;

import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

public interface UhfFilterApi extends IUHFOfAndroidUart {
    boolean lockTag(String pwd, int bank, int lockType, String accessPwd);
    boolean writeEpcWithFilter(String accessPwd, int filterBank, int filterPtr, int filterLength, String filterData, int bank, int ptr, String data);
}
