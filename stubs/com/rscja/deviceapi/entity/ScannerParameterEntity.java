// Stand-in for the Chainway (com.rscja) device SDK's ScannerParameterEntity: the keyboard-helper scanner
// settings read from its parameter file.
package com.rscja.deviceapi.entity;

public class ScannerParameterEntity {
    private boolean releaseScanKeyOnStopScan;

    public void setReleaseScanKeyOnStopScan(boolean releaseScanKeyOnStopScan) {
        this.releaseScanKeyOnStopScan = releaseScanKeyOnStopScan;
    }
}
