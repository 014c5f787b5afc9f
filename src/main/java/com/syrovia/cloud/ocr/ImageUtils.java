/*
 * Prepares a picture for OCR upload. It loads the image sampled down, fits it into a maximum box
 * and passes it once through JPEG compression, so the returned bitmap already shows the loss of
 * the chosen quality.
 */
package com.syrovia.cloud.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers for OCR uploads.
 */
final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Loads the image file scaled down to fit maxWidth x maxHeight (keeping its aspect ratio) and
     * re-encodes it as JPEG at the given quality (0-100). Returns null when the file is no image.
     */
    static Bitmap resize(String filePath, int maxWidth, int maxHeight, int quality) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        // A bounds-only decode reads the size without loading pixels. A file that is not an image
        // leaves the size non-positive and returns null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        int sample = 1;
        // Sampling only happens while both limits are positive, and only in powers of two. For
        // 4000x3000 into 1024x768, 4000/2 = 2000 reaches 1024, so sample becomes 2. Then 4000/4 =
        // 1000 and 3000/4 = 750 both fall short, so the decode comes out at about 2000x1500.
        while (maxWidth > 0 && maxHeight > 0
                && (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) return null;
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            // The smaller ratio makes both sides fit: min(1024/2000, 768/1500) = 0.512 gives
            // 1024x768. Each side is kept at least 1 pixel.
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), bos);
        byte[] data = bos.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
