/*
 * Extends the UART reader interface with single-tag and memory-bank reads that return a result
 * object.
 */
package uhf.api;

import app.rfid.UhfReaderFacade;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

public interface UhfTagReader extends IUHFOfAndroidUart {
    UhfReaderFacade.UhfResult readSingleTag();
    UhfReaderFacade.UhfResult readTagData(int bank, int addr, int length, String pwd);
}
