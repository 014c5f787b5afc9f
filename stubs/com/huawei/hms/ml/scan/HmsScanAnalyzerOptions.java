// Stand-in for Huawei HMS ScanKit (com.huawei.hms.ml.scan): which formats to look for (a mask of
// HmsScan.*_SCAN_TYPE bits) and whether the input is a photo (decoded harder).
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int mode;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int mode, boolean photoMode) {
        this.mode = mode;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int mMode = HmsScan.ALL_SCAN_TYPE;
        private boolean mPhotoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int mode = type;
            if (moreTypes != null) {
                for (int t : moreTypes) mode |= t;
            }
            mMode = mode == 0 ? HmsScan.ALL_SCAN_TYPE : mode;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            mPhotoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mMode, mPhotoMode);
        }
    }
}
