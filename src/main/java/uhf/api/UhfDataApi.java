/*
 * Extends the UART reader interface with frequency range, power, tag writing, filter and config
 * getters, and per-bank reads returning strings.
 */
package uhf.api;

import app.rfid.UhfConfigReader;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

public interface UhfDataApi extends IUHFOfAndroidUart {
    boolean setFrequency(int start, int end);
    boolean setPower2(int power, int value);
    boolean writeTagData(String epc, int bank, int ptr, String data);
    UhfConfigReader.ReaderConfig getFilter();
    String readTagBank(String other, int ptr, int length);
    String readTagEpc(String other, int ptr, int length);
    String readTagUser(String pwd, int ptr, int length);
    String readTagTid(String pwd, int ptr, int length);
    String readTagReserved(String pwd, int ptr, int length);
    UhfConfigReader.ReaderConfig getConfig();
}
