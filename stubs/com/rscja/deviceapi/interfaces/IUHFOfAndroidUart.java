// Stand-in for the Chainway (com.rscja) device SDK's IUHFOfAndroidUart: the UHF reader reached over the
// device's UART, with the members the uhf.api interfaces restate.
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * Only a subset here; the SDK's interface also declares init and inventory start and stop.
 */
public interface IUHFOfAndroidUart {
    boolean free();

    boolean setEPCMode();

    boolean setEPCAndTIDMode();

    boolean setEPCAndTIDUserModeEx(int ptr1, int len1, int ptr2, int len2, int userMemBank);

    boolean setEPCAndUserReservedModeEx(int ptr1, int len1, int ptr2, int len2, int userMemBank);

    UHFTAGInfo inventorySingleTag();

    UHFTAGInfo readTagFromBuffer();
}
