/*
 * Redeclares the UART interface's EPC, EPC+TID and extended inventory-mode setters and its
 * single-tag reads. It adds an EPC+TID+User mode that takes a password, and a select-parameter
 * setter.
 */
package uhf.api;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

public interface UhfModeApi extends IUHFOfAndroidUart {

    @Override
    boolean setEPCMode();

    @Override
    boolean setEPCAndTIDMode();

    boolean setEpcTidUserMode(String pwd, int ptr1, int len1, int ptr2, int len2);

    @Override
    boolean setEPCAndTIDUserModeEx(int ptr1, int len1, int ptr2, int len2, int userMemBank);

    @Override
    boolean setEPCAndUserReservedModeEx(int ptr1, int len1, int ptr2, int len2, int userMemBank);

    boolean setSelectParam(int param, int param1, int bank, int ptr);

    @Override
    UHFTAGInfo inventorySingleTag();

    @Override
    UHFTAGInfo readTagFromBuffer();
}
