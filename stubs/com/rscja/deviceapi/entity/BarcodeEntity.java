// Stand-in for the Chainway (com.rscja) device SDK's BarcodeEntity: one decoded barcode, handed to the
// scanners' decode callbacks.
package com.rscja.deviceapi.entity;

/**
 * Empty here, while the SDK's class carries the decoded barcode data.
 */
public class BarcodeEntity {
}
