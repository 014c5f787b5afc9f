// Stand-in for the Chainway (com.rscja) device SDK's IUHFOfAndroidUart: the UHF reader reached over the
// device's UART, which uhf.api.UhfFilterApi extends.
package com.rscja.deviceapi.interfaces;

public interface IUHFOfAndroidUart {
}
