/*
 * Stores the array from getRecord().c() once in the constructor; getData returns that field as it
 * is.
 */
package app.xls.biff;

import jxl.read.biff.j1_2;

public class BiffDataRecord extends WritableRecordData {

    public static common.ClassLogger LOG = common.ClassLogger.getLogger(BiffDataRecord.class);

    public byte[] data;

    public BiffDataRecord(j1_2 t) {
        super(t, 0);

        data = getRecord().c();
    }

    @Override
    public byte[] getData() {
        return data;
    }
}
