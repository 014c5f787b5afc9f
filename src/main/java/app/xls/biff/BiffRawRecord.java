/*
 * Stores the bytes from getRecord().c() at construction, so getData returns exactly them;
 * ObjectRecords passes this record on in writeTo.
 */
package app.xls.biff;

import jxl.read.biff.j1_2;

public class BiffRawRecord extends WritableRecordData {

    public static common.ClassLogger LOG = common.ClassLogger.getLogger(BiffRawRecord.class);

    public byte[] data;

    public BiffRawRecord(j1_2 t) {
        super(t, 0);

        data = getRecord().c();
    }

    @Override
    public byte[] getData() {
        return data;
    }
}
