// Stand-in for the Chainway (com.rscja) device SDK's UHFTAGInfo: one tag read by a UHF reader.
package com.rscja.deviceapi.entity;

/**
 * Empty here, while the SDK's class carries the tag's EPC and other read data.
 */
public class UHFTAGInfo {
}
