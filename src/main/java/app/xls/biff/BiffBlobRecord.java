/*
 * Keeps the byte array returned by the read record's c() and hands that same array back from
 * getData unchanged.
 */
package app.xls.biff;

import jxl.read.biff.j1_2;

public class BiffBlobRecord extends WritableRecordData {

    public static common.ClassLogger LOG = common.ClassLogger.getLogger(BiffBlobRecord.class);

    public byte[] data;

    public BiffBlobRecord(j1_2 t) {
        super(t, 0);

        data = getRecord().c();
    }

    @Override
    public byte[] getData() {
        return data;
    }
}
