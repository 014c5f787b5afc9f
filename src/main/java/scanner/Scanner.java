/*
 * Holds, as a nested value class, the result the camera scanning pages return. It is built from
 * one of three sources: typed-in text, an HMS scan or a ZXing decode. Each constructor fills the
 * same four final fields, so callers read text, bytes, code type and picture the same way
 * whichever decoder produced them.
 */
package scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * What the camera scanning pages hand back to their callers.
 */
public final class Scanner {
    private Scanner() {
    }

    /**
     * One scanned (or typed-in) code: its text, the raw bytes when known, the code type of the
     * decoder that read it (0 when typed in) and the picture it was read from, if any.
     */
    public static class ScanResult {
        public final String text;
        public final byte[] rawBytes;
        public final int codeType;
        public final Bitmap bitmap;

        public ScanResult(String text, byte[] rawBytes, Bitmap bitmap) {
            this.text = text;
            this.rawBytes = rawBytes;
            this.codeType = 0;
            this.bitmap = bitmap;
        }

        public ScanResult(HmsScan scan, Bitmap bitmap) {
            this.text = scan.getOriginalValue();
            // The raw bytes come from the decoded text, encoded with the platform default charset,
            // not from the symbol itself; a null text gives null bytes.
            this.rawBytes = text == null ? null : text.getBytes();
            this.codeType = scan.getScanType();
            this.bitmap = bitmap;
        }

        public ScanResult(Result result, Bitmap bitmap) {
            this.text = result.getText();
            this.rawBytes = result.getRawBytes();
            // ZXing formats map to ordinal + 1, so that 0 stays free for typed-in text: the first
            // BarcodeFormat constant gives 1, and a null format gives 0. The numbers follow the
            // enum's declaration order, and HMS scan types land in the same field.
            this.codeType = result.getBarcodeFormat() == null ? 0 : result.getBarcodeFormat().ordinal() + 1;
            this.bitmap = bitmap;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            // The object shows as its scanned text in lists or string concatenation.
            return text;
        }
    }
}
