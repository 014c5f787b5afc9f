// Stand-in for the Chainway (com.rscja) device SDK's IUHFInventoryCallback: receives the tags a UHF
// inventory reads.
package com.rscja.deviceapi.interfaces;

/**
 * Empty here, while the SDK's interface declares a callback that receives each UHFTAGInfo.
 */
public interface IUHFInventoryCallback {
}
