// Stand-in for Huawei HMS ScanKit (com.huawei.hms.ml.scan): one decoded code — its text, its
// format (one of the *_SCAN_TYPE bits) and, when asked for, the picture it was read from.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

public class HmsScan {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int AZTEC_SCAN_TYPE = 1 << 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 2;
    public static final int PDF417_SCAN_TYPE = 1 << 3;
    public static final int CODE39_SCAN_TYPE = 1 << 4;
    public static final int CODE93_SCAN_TYPE = 1 << 5;
    public static final int CODE128_SCAN_TYPE = 1 << 6;
    public static final int EAN13_SCAN_TYPE = 1 << 7;
    public static final int EAN8_SCAN_TYPE = 1 << 8;
    public static final int ITF14_SCAN_TYPE = 1 << 9;
    public static final int UPCCODE_A_SCAN_TYPE = 1 << 10;
    public static final int UPCCODE_E_SCAN_TYPE = 1 << 11;
    public static final int CODABAR_SCAN_TYPE = 1 << 12;
    /** Every format above. */
    public static final int ALL_SCAN_TYPE = (1 << 13) - 1;

    private final String mOriginalValue;
    private final int mScanType;
    private final Bitmap mOriginalBitmap;

    public HmsScan(String originalValue, int scanType, Bitmap originalBitmap) {
        this.mOriginalValue = originalValue;
        this.mScanType = scanType;
        this.mOriginalBitmap = originalBitmap;
    }

    public String getOriginalValue() {
        return mOriginalValue;
    }

    public int getScanType() {
        return mScanType;
    }

    /** The decoded picture, or null unless the scan was set to return it. */
    public Bitmap getOriginalBitmap() {
        return mOriginalBitmap;
    }
}
