/*
 * Static helpers that load, rotate, flip, scale, resize, compress, Base64-encode and save Android
 * Bitmap objects, plus gray-level math for single colors. Most operations build a new bitmap and
 * leave the input alone, but resize and compressToSize can hand the input back when nothing needs
 * changing, so check identity before recycling. rotate and resize redraw onto a white background
 * when the pixel config differs. Most failures are printed and become null or false, and Direction
 * turns arbitrary angles into the quarter-turns rotate uses.
 */
package com.syrovia.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.syrovia.view.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理类。
 */
public abstract class DzBitmap {

    /**
     * 图片旋转方向。
     */
    public enum Direction implements EnumUtils.IntValued {
        /**
         * 不旋转。
         */
        Normal(0),

        /**
         * 向右旋转90度。
         */
        Right90(90),

        /**
         * 向右旋转180度。
         */
        Rotate180(180),

        /**
         * 向左旋转90度。
         */
        Left90(270);

        /**
         * Angle handed to Matrix.setRotate by rotate, and the int that value() exposes through
         * EnumUtils.IntValued.
         */
        public final int degrees;

        private Direction(int degrees) {
            this.degrees = degrees;
        }

        @Override
        public int value() {
            return degrees;
        }

        /**
         * Normalizes the angle first: 450 becomes 90 (Right90) and -90 becomes 360 - 90 = 270
         * (Left90); a negative multiple of 360 such as -360 yields 360, which matches no case and
         * falls to Normal.
         */
        public static Direction fromDegrees(int degrees) {
            if (degrees < 0) {
                degrees = 360 - (-degrees) % 360;
            } else {
                degrees = degrees % 360;
            }

            // 1, 2 and 3 map exactly like 90, 180 and 270; any other angle, such as 45, gives
            // Normal rather than an error.
            switch (degrees) {
                case 1:
                case 90:
                    return Right90;
                case 2:
                case 180:
                    return Rotate180;
                case 3:
                case 270:
                    return Left90;
                default:
                    return Normal;
            }
        }
    }

    /**
     * 通过资源加载一张图片。
     */
    public static Bitmap loadResource(int resId) {
        try {
            return BitmapFactory.decodeResource(ResourceUtils.getResources(), resId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加载一张图片。
     */
    public static Bitmap loadFile(String fileName) {
        if (!FileUtils.exists(fileName)) {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[4 * 1024];
        int sampleSize = 1;
        // On each OutOfMemoryError inSampleSize grows by one (1, 2, 3, ...), asking for a smaller
        // image; the decoder may round it down to a power of two, so 3 can decode like 2. There is
        // no upper bound: the loop ends only on a result or on an Exception, which yields null.
        while (true) {
            try {
                options.inSampleSize = sampleSize;
                return BitmapFactory.decodeFile(fileName, options);
            } catch (OutOfMemoryError e) {
                sampleSize += 1;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 将图片旋转一个角度，并返回旋转后的图片。不影响原来的图片。
     */
    public final static Bitmap rotate(Bitmap bitmap, Direction imageDirection, Config config) {
        Bitmap rotated = null;
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            // Rotates about the center; createBitmap maps the bounds through the matrix, so a
            // Right90 turn of a 400x300 bitmap yields 300x400.
            matrix.setRotate(imageDirection.degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);

            try {
                rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Bitmap bmp = null;
        if (rotated != null) {
            // A matching config returns the rotated bitmap as is; otherwise it is redrawn into a
            // new bitmap of the wanted config.
            if (rotated.getConfig() == config) {
                bmp = rotated;
            } else {
                try {
                    Bitmap dest = Bitmap.createBitmap(rotated.getWidth(), rotated.getHeight(), config);
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(false);
                    paint.setSubpixelText(true);
                    paint.setDither(true);
                    Canvas canvas = new Canvas(dest);
                    // White fill first, so pixels the rotated bitmap leaves transparent come out
                    // white in the new config rather than transparent or black.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(rotated, 0f, 0f, paint);
                    bmp = dest;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 回收中间产生的旋转图片
        if (rotated != null && rotated != bitmap && rotated != bmp) {
            // createBitmap may return the source itself, and rotated is also the result when
            // configs match, so it is recycled only when it is neither, keeping both the caller's
            // bitmap and the returned one usable.
            rotated.recycle();
        }

        return bmp;
    }

    /**
     * 翻转图片。
     *
     * @param type 0：水平翻转；1：垂直翻转；2：水平+垂直镜像
     * @return 镜像成功返回一个新图片，不影响原来的图片。
     */
    public final static Bitmap flip(Bitmap origin, int type) {
        if (origin == null) return null;

        Matrix matrix = new Matrix();
        // Negative scale factors mirror the pixels; a type other than 0, 1 or 2 returns null
        // before any bitmap is created.
        switch (type) {
            case 0:
                matrix.postScale(-1, 1);
                break;
            case 1:
                matrix.postScale(1, -1);
                break;
            case 2:
                matrix.postScale(-1, -1);
                break;
            default:
                return null;
        }

        try {
            // Mirroring around the origin moves the bounds to negative coordinates; createBitmap
            // shifts them back, so the result keeps the original width and height.
            return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按大小压缩图片时使用的格式。
     */
    public static final CompressFormat compressFormat = CompressFormat.JPEG;

    /**
     * 将图片按指定大小压缩。不影响原来的图片。
     */
    public static Bitmap compressToSize(Bitmap bitmap, int size) {
        // A non-positive size returns the same instance, not a copy.
        if (size <= 0) return bitmap;

        Bitmap bmp;

        // 先以最高质量压缩
        int quality = 100;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, bos);

        // size is a byte count of the encoded JPEG. Quality steps 90, 80, ... down to 10 and then
        // stops, so there are at most nine re-encodes and the final bytes can still exceed size.
        while (bos.toByteArray().length > size) {
            // Reset so each encode replaces the earlier bytes instead of appending to them.
            bos.reset();
            quality -= 10;
            bitmap.compress(compressFormat, quality, bos);

            if (quality <= 10) break;
        }

        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        // The returned bitmap is decoded from the last JPEG bytes, so it carries that quality's
        // compression loss; null if the decoder cannot read them.
        bmp = BitmapFactory.decodeStream(bis, null, null);

        try {
            bos.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * 将图片压缩后，转换成base64格式
     *
     * @param bitmap 需要转换的图片
     * @return base64字符串，失败时返回null。
     */
    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null) return null;

        String result = null;
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            // Always full-quality JPEG with no size limit; JPEG keeps no alpha channel.
            bitmap.compress(CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks, so output longer than 76 characters spans
            // several lines.
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 按比例得到灰度值。
     */
    public static int luminance(final int r, final int g, final int b) {
        // The three weights add up to 65536, so >> 16 divides the weighted sum back into 0..255:
        // white (255, 255, 255) gives 255, and pure red gives 255 * 19661 >> 16 = 76.
        return ((((r * 19661 + g * 38666 + b * 7209) >> 16) & 0xFF));
    }

    /**
     * 该颜色的灰度值
     */
    public static int toGray(final int c) {
        // A fully transparent color counts as 255 whatever its RGB, so 0x00000000 reads as white,
        // not black.
        if (Color.alpha(c) == 0) return 255;
        else return luminance(Color.red(c), Color.green(c), Color.blue(c));
    }

    /**
     * 缩放图片。不影响原来的图片。
     */
    public final static Bitmap scale(Bitmap bitmap, int newWidth, int newHeight, boolean keepScale) {
        if (bitmap == null) return null;

        Bitmap dest = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Float division keeps fractional factors; with keepScale the smaller factor serves
            // both axes, so 200x100 into 100x100 gives 0.5 and 100x50, while without it the image
            // stretches to 100x100.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            if (keepScale) {
                float scale = Math.min(scaleWidth, scaleHeight);
                scaleWidth = scale;
                scaleHeight = scale;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // Throwable is caught, OutOfMemoryError included, so any failure returns null.
            dest = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return dest;
    }

    /**
     * 通过重绘改变图片大小。不影响原来的图片。
     */
    public final static Bitmap resize(Bitmap origin, int newWidth, int newHeight, Config config) {
        if (origin == null) return null;

        // A non-positive target keeps that dimension: 0 x 25 on a 100x50 bitmap gives 100x25.
        newWidth = newWidth <= 0 ? origin.getWidth() : newWidth;
        newHeight = newHeight <= 0 ? origin.getHeight() : newHeight;

        // With nothing to change, origin itself comes back, so callers must not treat the result
        // as a separate copy.
        if (newWidth == origin.getWidth() && newHeight == origin.getHeight()
                && origin.getConfig() == config) {
            return origin;
        }

        Bitmap bmp = null;
        try {
            // Draws the whole source into the whole target rect over a white fill, stretching
            // without keeping aspect ratio; transparent areas end up white.
            bmp = Bitmap.createBitmap(newWidth, newHeight, config);
            Rect src = new Rect(0, 0, origin.getWidth(), origin.getHeight());
            Rect dest = new Rect(0, 0, newWidth, newHeight);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(false);
            paint.setSubpixelText(true);
            paint.setDither(true);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(origin, src, dest, paint);
        } catch (Exception e) {
            bmp = null;
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * 回收
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /**
     * 将图片以JPEG格式保存到一个文件中。
     */
    public static boolean saveAsJpeg(Bitmap bitmap, String fileName) {
        // Quality is fixed at 95; an extension in fileName still overrides JPEG, so "a.png" is
        // written as PNG.
        return saveToFile(bitmap, fileName, 95, CompressFormat.JPEG);
    }

    /**
     * 将图片保存到一个文件中，格式由文件扩展名决定。
     */
    public static boolean saveToFile(Bitmap bitmap, String fileName) {
        return saveToFile(bitmap, fileName, 95, null);
    }

    /**
     * 将图片以指定格式保存到一个文件中。
     */
    @SuppressLint("NewApi")
    public static boolean saveToFile(Bitmap bitmap, String fileName, int quality, CompressFormat format) {
        if (bitmap == null || TextUtils.isEmpty(fileName)) return false;

        if (quality < 0 || quality > 100) quality = 95;

        // A trailing _dtmp is dropped from the extension, so the format is picked as if it were
        // absent while the file name keeps it.
        String fileExt = StringUtils.trimSuffix(FileUtils.getExtension(fileName), "_dtmp");
        if (TextUtils.isEmpty(fileExt)) {
            // 没有扩展名时，按指定格式补上扩展名
            String ext;
            // JPEG gets .jpg, every WEBP variant .webp and any other format .png.
            if (format != null) {
                switch (format) {
                    case JPEG:
                        ext = ".jpg";
                        break;
                    case WEBP:
                    case WEBP_LOSSY:
                    case WEBP_LOSSLESS:
                        ext = ".webp";
                        break;
                    default:
                        ext = ".png";
                        break;
                }
            } else {
                ext = ".png";
            }
            // Appended, so "cover" with JPEG is saved as "cover.jpg".
            fileName = new StringBuilder(fileName).append(ext).toString();
        }

        CompressFormat fmt = format != null ? format : CompressFormat.PNG;
        // With an extension, the format follows it: .jpg/.jpeg gives JPEG, .webp gives WEBP,
        // anything else gives PNG. Without one, the given format matches the added extension.
        if (!StringUtils.isEmpty(fileExt)) {
            if (fileExt.equalsIgnoreCase(".jpg") || fileExt.equalsIgnoreCase(".jpeg")) {
                fmt = CompressFormat.JPEG;
            } else if (fileExt.equalsIgnoreCase(".png")) {
                fmt = CompressFormat.PNG;
            } else {
                if (fileExt.equalsIgnoreCase(".webp")) {
                    fmt = CompressFormat.WEBP;
                } else {
                    fmt = CompressFormat.PNG;
                }
            }
        }

        boolean succeed = false;
        FileOutputStream fos = null;

        try {
            if (!FileUtils.ensureDirectory(FileUtils.getParent(fileName))) return false;

            File file = new File(fileName);
            fos = new FileOutputStream(file);

            succeed = bitmap.compress(fmt, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return succeed;
    }

}
