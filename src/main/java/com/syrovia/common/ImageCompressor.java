/*
 * Holds size, format, quality and output-directory settings for shrinking images and passes them
 * to BitmapUtils, either to decode a scaled Bitmap or to write a scaled copy under cachePath. The
 * setters return the same instance so settings can be chained before a call.
 */
package com.syrovia.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * 封装图片压缩
 */
public class ImageCompressor {
    /**
     * Defaults used until the setters change them; each call reads the values current at that
     * moment.
     */
    public int maxWidth = 612, maxHeight = 816;    // 图片大小压缩到这个尺寸以下
    public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public int quality = 80;
    public String cachePath;

    public ImageCompressor(Context context) {
        // Defaults to an images folder inside the app cache directory.
        cachePath = context.getCacheDir().getPath() + File.separator + "images";
    }

    public Bitmap decodeScaledBitmap(File srcFile) throws IOException {
        return BitmapUtils.decodeOrientedFile(srcFile, maxWidth, maxHeight);
    }

    public File compressFile(File srcFile) throws IOException {
        // Keeps the source file name, so the copy lands in cachePath under that same name.
        return compressTo(srcFile, srcFile.getName());
    }

    public File compressTo(File srcFile, String dstFileName) throws IOException {
        return BitmapUtils.readScaleAndSave(srcFile, maxWidth, maxHeight, format, quality, cachePath + File.separator + dstFileName);
    }

    /**
     * @param format the format to set
     */
    public ImageCompressor setFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    /**
     * @param cachePath the cachePath to set
     */
    public ImageCompressor setCachePath(String cachePath) {
        this.cachePath = cachePath;
        return this;
    }

    /**
     * @param maxHeight the maxHeight to set
     */
    public ImageCompressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    /**
     * @param maxWidth the maxWidth to set
     */
    public ImageCompressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    /**
     * @param quality the quality to set
     */
    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

}
