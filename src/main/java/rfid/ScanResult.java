/*
 * Immutable value for one RFID tag read. Identity rests on EPC and TID only, so a HashSet of
 * results holds one entry per tag however often it was read, and the rssi of later reads is not
 * kept.
 */
package rfid;

import java.util.Objects;

/**
 * One tag read by an RFID scan: its EPC, its TID and the signal strength. Two results are equal
 * when EPC and TID match (the same tag), whatever the signal strength of each read.
 */
public class ScanResult {
    private final String epc;
    private final String tid;
    private final int rssi;

    public ScanResult(String epc, String tid, int rssi) {
        this.epc = epc;
        this.tid = tid;
        this.rssi = rssi;
    }

    public String getEpc() {
        return epc;
    }

    public String getTid() {
        return tid;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // can still compare equal.
        if (!(o instanceof ScanResult)) return false;
        ScanResult other = (ScanResult) o;
        return Objects.equals(epc, other.epc) && Objects.equals(tid, other.tid);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields equals compares, so equal results share a hash code; null
        // EPC or TID is allowed on both paths.
        return Objects.hash(epc, tid);
    }
}
