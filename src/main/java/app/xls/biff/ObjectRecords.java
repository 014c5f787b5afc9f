/*
 * Bundles up to three records and passes them to outputFile.f in a fixed order: data, then blob,
 * then the raw record set later through setRawRecord. Any that are null are skipped.
 */
package app.xls.biff;

import java.io.IOException;

import jxl.write.biff.h0_2;

public class ObjectRecords {

    public BiffDataRecord dataRecord;

    public BiffBlobRecord blobRecord;

    public BiffRawRecord rawRecord;

    public ObjectRecords(BiffDataRecord dr, BiffBlobRecord br) {
        dataRecord = dr;
        blobRecord = br;
    }

    public void setRawRecord(BiffRawRecord rr) {
        rawRecord = rr;
    }

    public void writeTo(h0_2 outputFile) throws IOException {
        if (dataRecord != null) {
            outputFile.f(dataRecord);
        }

        if (blobRecord != null) {
            outputFile.f(blobRecord);
        }

        if (rawRecord != null) {
            outputFile.f(rawRecord);
        }
    }
}
