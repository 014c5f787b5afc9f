/*
 * Converts a string to Base64 text of its gzip-compressed UTF-8 bytes, and back. gzipCompress
 * writes through a GZIPOutputStream into memory and encodes the result; gzipDecompress decodes,
 * inflates in BUFFER_SIZE chunks and rebuilds the UTF-8 string. Both return null for null or empty
 * input and turn every exception into a printed stack trace and null, so callers cannot tell empty
 * input from corrupt input.
 */
package com.syrovia.common;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /** Gzip 缓冲区大小 */
    public static final int BUFFER_SIZE = 1024;

    /**
     * 对源字符串进行Gzip编码
     *
     * @param str 源字符串
     * @return 压缩并Base64编码后的字符串
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String gzipCompress(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
            // finish writes the remaining deflated data and the gzip trailer; reading out before
            // this call would give a truncated stream that gzipDecompress cannot inflate.
            gzip.finish();
            byte[] compressedData = out.toByteArray();
            return Base64.getEncoder().encodeToString(compressedData);
        } catch (Exception e) {
            //压缩失败时返回null
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 对Gzip加密字符串进行GZIP解码
     *
     * @param str 待解码字符串
     * @return 解码字符串
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String gzipDecompress(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // The basic decoder rejects line breaks and any other character outside the Base64
            // alphabet with an IllegalArgumentException, which ends in null.
            byte[] compressed = Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8));
            try (ByteArrayInputStream in = new ByteArrayInputStream(compressed);
                 GZIPInputStream gzip = new GZIPInputStream(in);
                 ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                // read returns -1 only at the end of the gzip stream; a truncated or corrupt
                // stream throws an exception instead.
                while ((bytesRead = gzip.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception ex) {
            // 解压失败时返回null
            ex.printStackTrace();
        }
        return null;
    }
}
