/*
 * Single-method listener; the boolean carries the scanning state after each change.
 */
package scanner;

/**
 * Told when the scanner's scanning state changes.
 */
public interface ScanCallback {
    void onScanningChanged(boolean scanning);
}
