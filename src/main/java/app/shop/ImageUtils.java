/*
 * Turns an image file into a small Base64 JPEG string, deleting the file along the way, and masks
 * the middle of a string for display.
 */
package app.shop;

import android.content.Context;
import android.graphics.Bitmap;

import com.syrovia.common.BitmapUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.ImageCompressor;
import com.syrovia.common.StringAppender;
import com.syrovia.common.StringUtils;
import com.syrovia.common.AppContext;

import java.io.File;
import java.io.IOException;

public class ImageUtils
{

    public static String compressImageToBase64(Context context, String imagePath) {
        // Stays null when the context is null or an IOException is thrown, so callers must handle
        // a null result.
        String base64Code = null;
        if (context == null) {
            return base64Code;
        }
        try {
            File file = new File(imagePath);
            // The compressor uses the app context; the argument is only checked for null.
            ImageCompressor compressor = new ImageCompressor(AppContext.getContext());
            compressor.maxWidth = 600;
            compressor.maxHeight = 600;
            compressor.format = Bitmap.CompressFormat.JPEG;
            //按尺寸压缩图片得到bitmap
            Bitmap bitmap = compressor.decodeScaledBitmap(file);

            // The source file is deleted after decoding and before compression, so it is gone even
            // if a later step fails, and callers must not reuse the path.
            if (FileUtils.exists(file)) {
                FileUtils.delete(file);
            }

            //bitmap压缩处理
            byte[] bytes = BitmapUtils.compressToMaxSize(bitmap, 30 * 1024);
            // The bytes were compressed toward a 30720-byte (30 KB) ceiling before they are
            // encoded here.
            base64Code = BitmapUtils.encodeBase64(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64Code;
    }

    public static String maskMiddle(String value) {
        // Null or empty values, and values shorter than 8 characters, come back unchanged.
        if (StringUtils.isEmpty(value) || value.length() < 8) {
            return value;
        }
        StringBuilder result = new StringBuilder();
        result.append(value.substring(0, 3));
        result.append("***");
        // For a 10-character value the builder holds the first 3 characters plus "***", and index
        // 6 (length - 4) is passed to appendSubstring along with it.
        return StringAppender.appendSubstring(value, value.length() - 4, result);
    }
}
