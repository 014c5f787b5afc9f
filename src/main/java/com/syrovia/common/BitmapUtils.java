/*
 * Static bitmap helpers. Most forward to DzBitmap, while sampled file decoding with EXIF turns,
 * URL download, tinting and JPEG size fitting are done here with BitmapFactory, Canvas and
 * ExifInterface. The Rotation enum converts to and from DzBitmap.Direction by position.
 * decodeOrientedFile feeds readScaleAndSave. The URL and RGB_565 decoders return null on failure,
 * while the File-based pair throws IOException.
 */
package com.syrovia.common;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers under the names the callers use; the work is DzBitmap's where it has it.
 */
public class BitmapUtils {

    /** Print / image rotation, clockwise. */
    public enum Rotation {
        /**
         * toDirection and valueOf convert by ordinal, so these constants must stay in the same
         * order as those of DzBitmap.Direction.
         */
        Normal(0), Right90(90), Rotate180(180), Left90(270);

        public final int degrees;

        Rotation(int degrees) {
            this.degrees = degrees;
        }

        /** The clockwise angle in degrees (0, 90, 180, 270). */
        public int value() {
            return degrees;
        }

        /** Degrees (any multiple of 90) or quarter turns 1..3, as DzBitmap.Direction.fromDegrees. */
        public static Rotation valueOf(int value) {
            // Picks the Rotation at the ordinal of the Direction that fromDegrees returns.
            return values()[DzBitmap.Direction.fromDegrees(value).ordinal()];
        }

        /** This rotation followed by other. */
        public Rotation add(Rotation other) {
            // Adds the angles modulo 360: Left90 (270) plus Rotate180 (180) gives 450 % 360 = 90,
            // which is Right90. A null other adds nothing.
            return valueOf((degrees + (other == null ? 0 : other.degrees)) % 360);
        }

        public DzBitmap.Direction toDirection() {
            return DzBitmap.Direction.values()[ordinal()];
        }
    }

    public static Bitmap rotateAndConvert(Bitmap bitmap, Rotation rotation, Config config) {
        // A null rotation means Normal.
        return DzBitmap.rotate(bitmap, (rotation == null ? Rotation.Normal : rotation).toDirection(), config);
    }

    // ---- load ----

    public static Bitmap decodeFile(String fileName) {
        return DzBitmap.loadFile(fileName);
    }

    public static Bitmap loadBitmap(String fileName) {
        return DzBitmap.loadFile(fileName);
    }

    public static Bitmap decodeFileRgb565(String fileName) {
        // A missing file gives null without calling the decoder.
        if (!FileUtils.isExistingFile(fileName)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 drops alpha and uses two bytes per pixel instead of four.
        options.inPreferredConfig = Config.RGB_565;
        return BitmapFactory.decodeFile(fileName, options);
    }

    public static Bitmap decodeResource(int resId) {
        return DzBitmap.loadResource(resId);
    }

    /** Downloads and decodes an image; null on any failure. Not for the main thread. */
    public static Bitmap decodeUrl(String url) {
        if (StringUtils.isEmpty(url)) return null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 s. Any exception, such as a bad URL, an HTTP error status or a
            // timeout, gives null, and finally always disconnects.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Decodes a file sampled down to about maxWidth x maxHeight (0: no limit) and turned upright
     * by its EXIF orientation.
     */
    public static Bitmap decodeOrientedFile(File file, int maxWidth, int maxHeight) throws IOException {
        if (file == null || !file.isFile()) throw new IOException("No image file: " + file);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int sample = 1;
        // Doubles the sample size while half the size still reaches a limit. Each side is checked
        // on its own, so a limit of 0 is no limit. For example, 4000x3000 with maxWidth 1000 and
        // maxHeight 0 stops at sample 4 (1000 wide), because 4000/8 = 500 is below 1000.
        while ((maxWidth > 0 && bounds.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && bounds.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) throw new IOException("Cannot decode " + file);
        int degrees;
        // Only the three rotation values turn the image. Flips, transposes and a missing tag leave
        // it as decoded.
        switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            default: degrees = 0;
        }
        // Exact fitting needs both limits, and it is checked on the stored orientation, before the
        // turn below.
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            bitmap = DzBitmap.scale(bitmap, maxWidth, maxHeight, true);
        }
        // The turn runs after scaling, on the smaller bitmap. createBitmap with a 90 or 270 degree
        // matrix swaps width and height.
        if (degrees == 0 || bitmap == null) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** decodeOrientedFile, then saved to dstPath in the given format; returns the new file. */
    public static File readScaleAndSave(File file, int maxWidth, int maxHeight, CompressFormat format, int quality, String dstPath) throws IOException {
        Bitmap bitmap = decodeOrientedFile(file, maxWidth, maxHeight);
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        // Missing parent directories are created first. If that fails, the method stops before
        // writing.
        if (parent != null && !parent.exists() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
        try (OutputStream out = new FileOutputStream(dst)) {
            // A null format means JPEG. quality is passed to compress unchanged.
            bitmap.compress(format == null ? CompressFormat.JPEG : format, quality, out);
        }
        return dst;
    }

    /**
     * Loads an image scaled to fit width x height (a size of 0 or less keeps the image's own);
     * a non-zero tint colours every visible pixel.
     */
    public static Bitmap loadScaledBitmap(String fileName, int width, int height, int tint) {
        Bitmap bitmap = DzBitmap.loadFile(fileName);
        if (bitmap == null) return null;
        // Scales only when both sizes are positive and differ from the image's. If DzBitmap.scale
        // returns null, the unscaled bitmap is kept.
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            Bitmap scaled = DzBitmap.scale(bitmap, width, height, true);
            if (scaled != null) bitmap = scaled;
        }
        // 0 means no tint, so a fully transparent colour (value 0) cannot be used as a tint.
        if (tint == 0) return bitmap;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps each source pixel's alpha and replaces its colour with the tint, so the
        // shape survives in a single colour.
        paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    // ---- transform ----

    /** A copy with every visible pixel in the colour (alpha kept). */
    public static Bitmap tint(Bitmap bitmap, int color) {
        if (bitmap == null) return null;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }

    public static Bitmap flip(Bitmap bitmap, int type) {
        return DzBitmap.flip(bitmap, type);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, Config config) {
        return DzBitmap.resize(bitmap, width, height, config);
    }

    public static Bitmap scaleWithAspect(Bitmap bitmap, int width, int height, boolean keepScale) {
        return DzBitmap.scale(bitmap, width, height, keepScale);
    }

    public static Bitmap compressBitmap(Bitmap bitmap, int maxBytes) {
        return DzBitmap.compressToSize(bitmap, maxBytes);
    }

    /** JPEG bytes at the highest quality (steps of 10, down to 10) that fit in maxBytes. */
    public static byte[] compressToMaxSize(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) return null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(CompressFormat.JPEG, quality, bos);
        // Tries quality 100, 90, and so on down to 10, stopping at the first result within
        // maxBytes. If even quality 10 is too large, those bytes are returned anyway.
        while (bos.size() > maxBytes && quality > 10) {
            quality -= 10;
            // Resetting reuses the buffer, so each try measures only its own bytes.
            bos.reset();
            bitmap.compress(CompressFormat.JPEG, quality, bos);
        }
        return bos.toByteArray();
    }

    /** Luminance 0..255 of a color. */
    public static int luminanceOf(int color) {
        return DzBitmap.luminance(Color.red(color), Color.green(color), Color.blue(color));
    }

    // ---- encode / save ----

    public static String encodeBase64(Bitmap bitmap) {
        return DzBitmap.toBase64(bitmap);
    }

    public static String encodeBase64(byte[] data) {
        // Base64.DEFAULT inserts line breaks into long output.
        return data == null ? null : Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        return DzBitmap.saveToFile(bitmap, fileName);
    }

    public static boolean saveJpeg(Bitmap bitmap, String fileName) {
        return DzBitmap.saveAsJpeg(bitmap, fileName);
    }
}
