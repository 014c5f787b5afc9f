/*
 * Extends the UART reader interface with an enabled check, the current selection record, and an
 * operation listener setter.
 */
package uhf.api;

import app.rfid.UhfTagAccess;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

public interface UhfCommandApi extends IUHFOfAndroidUart {
    boolean isEnabled();
    UhfTagAccess.TagRecord getSelectInfo();
    void setOperationListener(UhfTagAccess.TagCallback operationListener);
}
