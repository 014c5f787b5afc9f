/*
 * Loads and tints drawables and turns bitmaps into one-bit data where dark pixels are set.
 * Darkness is a fixed-point luminance compared with the shared static threshold, and isDarkColor
 * feeds both packing methods, so changing threshold changes every later conversion.
 */
package com.syrovia.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.drawable.DrawableCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ImageUtils {
    public static final int DEFAULT_THRESHOLD = 192;

    /**
     * Mutable and shared by all callers; isDarkRgb reads it on each call.
     */
    public static int threshold = DEFAULT_THRESHOLD;

    public Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Connect and read time out after 6 seconds, and any IOException results in null.
     */
    public static Drawable loadDrawableFromUrl(String urlString) {
        URL url;
        Drawable drawable = null;
        InputStream inputStream = null;
        try {
            url = new URL(urlString);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            inputStream = connection.getInputStream();
            drawable = Drawable.createFromStream(inputStream, null);
            inputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return drawable;
    }

    /**
     * 检查颜色是否是深色
     *
     * @param color 原始颜色
     * @return true -- 深色, false -- 浅色。
     */
    public static boolean isDarkColor(int color) {
        // Alpha is ignored, so a transparent pixel is judged only by its RGB.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return isDarkRgb(red, green, blue);
    }

    /**
     * 检查RGB颜色是否是深色
     *
     * @param red   红色值
     * @param green 绿色值
     * @param blue  蓝色值
     * @return true -- 深色, false -- 浅色。
     * @see ImageUtils#toLuminance(int, int, int)
     */
    public static boolean isDarkRgb(int red, int green, int blue) {
        // With the default 192, mid gray (128,128,128) is dark and white is not.
        return toLuminance(red, green, blue) < threshold;
    }

    public static Drawable getTintedDrawable(Context context, int drawableRes, int tintColorRes) {
        // mutate() gives this drawable its own state, so the tint does not reach other users of
        // the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(context, tintColorRes));
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, int tintColor) {
        drawable.mutate();
        DrawableCompat.setTint(drawable, tintColor);
        return drawable;
    }

    /**
     * Unlike tintDrawable, this does not call mutate(), so the tint goes onto whatever state the
     * drawable shares.
     */
    public static Drawable tintDrawableList(Drawable drawable, ColorStateList tintList) {
        DrawableCompat.setTintList(drawable, tintList);
        return drawable;
    }

    /**
     * 将图像转换为打包的位图数据
     *
     * @param bitmap 要转换的图像
     * @return 每个像素占一位的数据，深色为1；图像为空时返回空
     */
    public static byte[] toPackedBits(Bitmap bitmap) {
        // Bits run continuously across rows, most significant bit first, with no padding at row
        // ends: 10 pixels fill 2 bytes, and pixel 9 sets mask 0x40 in byte 1.
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bytes = new byte[(pixels.length + 7) / 8];
        // b and i always advance together, so b is just the pixel index.
        for (int b = 0, i = 0; i < pixels.length; i++, b++) {
            if (isDarkColor(pixels[i])) {
                bytes[b >>> 3] |= (0x80 >>> (b & 7));
            }
        }
        return bytes;
    }

    public static int toGray(int color) {
        return toLuminance(Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int toLuminance(int red, int green, int blue) {
        // The weights add up to 65536, so the shift divides by 65536; roughly 0.30 red, 0.59 green
        // and 0.11 blue, which maps white to 255.
        return (((red * 19661) + (green * 38666) + (blue * 7209)) >> 16) & 0xff;
    }

    /**
     * Each row is padded to whole bytes: width 10 gives 2 bytes per row, with the last 6 bits left
     * 0.
     */
    public static List<byte[]> toBitRows(Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int lineBytes = (width + 7) / 8;
        List<byte[]> bytes = new ArrayList<>();
        for (int i = 0; i < height; i++) {
            byte[] line = new byte[lineBytes];
            for (int x = 0; x < width; x++) {
                int idx = x + i * width;
                if (isDarkColor(pixels[idx])) {
                    line[x >>> 3] |= (0x80 >>> (x & 7));
                }
            }
            bytes.add(line);
        }
        return bytes;
    }
}
