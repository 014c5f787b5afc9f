/*
 * Helpers for moving images in and out of the app. They build camera, image-pick and crop intents,
 * and reserve MediaStore entries for their output. They also copy picked content to files, list
 * recent images and read EXIF rotation. Byte data can be saved as a JPEG file or as a PNG
 * MediaStore entry, with results announced through ToastUtils toasts. The capture and crop intents
 * both call createImageUri, which stores the latest reserved URI and cache path in the static
 * currentImageUri and currentImagePath, so each new intent overwrites the previous values.
 */
package com.syrovia.common;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.syrovia.view.ResourceUtils;
import text.PathBuilder;
import com.syrovia.myshop.R;

/**
 * 图片操作方法，getExifRotation 该方法返回方位角，用于矫正修图片
 */
public class ImageUtils2 {
    /**
     * Distinct request codes, one for each of the capture, pick and crop flows built here.
     */
    public static final int REQUEST_CAPTURE = 10001;
    public static final int REQUEST_PICK = 10002;
    public static final int REQUEST_CROP = 10003;
    /**
     * Last URI reserved by createImageUri. It is null after a failed reservation, is written under
     * AppContext.lock, and is overwritten by every capture or crop intent built.
     */
    public static Uri currentImageUri = null;
    /**
     * Cache-dir path chosen by the latest createImageUri call. It is set before the MediaStore
     * insert, so it changes even when that insert fails.
     */
    public static String currentImagePath = "";

    /**
     * 直接跳转系统相机拍照
     */
    public static Intent createCaptureIntent(Context context) {
        // May be null (no context, no external cache dir, or a failed insert); the intent then
        // carries a null EXTRA_OUTPUT.
        Uri uri = createImageUri(context);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.putExtra("orientation", 0);
        }
        // The grant flags let the camera app write its photo into the URI from this app's
        // MediaStore insert.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return intent;
    }

    /**
     * Lets any app offering openable content return one image of any image type as a content URI,
     * which copyUriToFile can read.
     */
    public static Intent createPickImageIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public static boolean copyUriToFile(Uri uri, String path) {
        // Returns false without touching storage when the URI is null or the path is empty. Any
        // Throwable from opening either stream or from copying is printed and also yields false;
        // otherwise FileUtils.copyStream's result is returned.
        if (uri != null && !StringUtils.isEmpty(path)) {
            try {
                return FileUtils.copyStream(AppContext.getContext().getContentResolver().openInputStream(uri), new FileOutputStream(path));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    public static Uri createImageUri(Context context) {
        if (context == null)
            return null;
        // The display name is the TimestampUtils timestamp followed by .jpeg.
        String name = String.format("%s.jpeg", TimestampUtils.getTimestamp());
        Uri uri = null;
        try {
            File imageDir = context.getExternalCacheDir();
            // Without external storage there is no cache dir. Returning here leaves
            // currentImageUri and currentImagePath unchanged.
            if (imageDir == null) {
                return null;
            }
            if (!imageDir.exists()) {
                imageDir.mkdir();
            }
            File file = new File(imageDir.getAbsolutePath(), name);
            currentImagePath = file.getAbsolutePath();
            int sdkInt = Build.VERSION.SDK_INT;

            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            ContentResolver contentResolver = context.getContentResolver();
            // From Android Q the entry is placed by RELATIVE_PATH in the shared Pictures
            // directory; before Q the DATA column points it at the file in the cache dir.
            if (sdkInt >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            } else {
                contentValues.put(MediaStore.Images.Media.DATA, currentImagePath);
            }
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Written even when null, so a failed call clears the previous URI.
        synchronized (AppContext.lock) {
            ImageUtils2.currentImageUri = uri;
        }

        return uri;
    }

    public static List<Uri> queryRecentImages(Context context, int pictureCount) {
        List<Uri> imageList = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED};
        // LIKE image/% matches every image MIME type, and DATE_ADDED DESC puts the newest first.
        String selection = MediaStore.Images.Media.MIME_TYPE + " LIKE ?";
        String[] selectionArgs = new String[]{"image/%"};
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder)) {
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int count = 0;
                // Stops after pictureCount URIs, so a count of zero or less returns an empty list.
                // moveToNext runs before the count test, so the cursor moves one row past the last
                // one taken.
                while (cursor.moveToNext() && count < pictureCount) {
                    long id = cursor.getLong(columnIndex);
                    // The content URI is built from the row's _id; DATE_ADDED is used only through
                    // the sort order.
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    imageList.add(contentUri);
                    count++;
                }
            }
        } catch (Exception e) {
            // A failed query returns whatever was collected so far, which may be empty.
            e.printStackTrace();
        }
        return imageList;
    }


    public static void enableFileUriExposure() {
        // Installs a VM policy built from a fresh builder, which has no detections enabled,
        // replacing the current VM policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public static int getExifRotation(String filepath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            // A missing tag reads as ORIENTATION_NORMAL, which maps to 0 degrees.
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are mapped; flipped and transposed orientations also
            // give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file yields 0, the same result as an upright image.
            e.printStackTrace();
        }
        return degree;
    }



    /* 将byte[]图片数据保存为图片
     */
    /** JPEG bytes (quality 100) of the drawable drawn at its own size (1x1 when it has none); null for null. */
    public static byte[] drawableToBytes(android.graphics.drawable.Drawable drawable) {
        if (drawable == null) return null;
        Bitmap bitmap;
        // A BitmapDrawable that holds a bitmap is compressed directly, without redrawing.
        if (drawable instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        } else {
            // Intrinsic sizes of -1, as a ColorDrawable reports, are clamped to 1, giving a 1x1
            // bitmap.
            int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            // JPEG keeps no alpha, so the drawable is drawn over white to fix the color of its
            // transparent areas.
            canvas.drawColor(android.graphics.Color.WHITE);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static void saveJpegToFile(Context context, byte[] data, String filePath, String fileName) {
        if (data == null) {
            return;
        }
        // Decoding first checks that the bytes are an image; undecodable data shows the failure
        // toast and writes nothing.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzCommon_image_save_wrong));
            return;
        }
        // The stamp has 14 digits, down to the second. Two saves with the same fileName in one
        // second therefore build the same name and reuse the same file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String strPic = PathBuilder.of(fileName).append(sdf.format(new Date())).append(".JPEG").toString();
        // An empty filePath falls back to the public Downloads directory.
        if(StringUtils.isEmpty(filePath)) {
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        File fileFolder = new File(filePath);
        if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
            // mkdir creates only the last level. If the parent is missing, opening the file throws
            // an IOException that is only printed.
            fileFolder.mkdir();
        }
        File jpegFile = new File(fileFolder, strPic);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(jpegFile);
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream); // 将bitmap格式图片写入io流中，也就是写入文件中，参数80表示压缩质量
            outputStream.flush();
            outputStream.close();

            // 通知图片库更新
            Uri uri = Uri.fromFile(jpegFile);
            // The scan broadcast is sent even when compress returned false.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);

            if (result) {
                ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzCommon_image_save_success));
            } else {
                ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzCommon_image_save_wrong));
            }
        } catch (IOException e) {
            // An IOException from opening or writing is only printed, and no toast is shown.
            e.printStackTrace();
        }
    }

    public static void saveImageToMediaStore(Context context, byte[] data, String fileName) {
        // Only Android R and later are handled; older versions return without saving and without a
        // toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        if (data == null) {
            return;
        }

        long time = System.currentTimeMillis();
        // A null bitmap is not rejected here. It is caught inside the write below, after the
        // insert, so the new entry is deleted again.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        // Unlike saveJpegToFile, no extension is added; the name is fileName plus the 14-digit
        // stamp.
        String strPic = PathBuilder.of(fileName).append(sdf.format(new Date())).toString();
        ContentValues contentValues = new ContentValues();
        // Images go to Pictures/<app name>.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + ResourceUtils.getString(R.string.app_name));
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, strPic);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // MediaStore dates are in seconds. For example, time 5,000 ms gives 5 s, and the expiry is
        // (5,000 + 86,400,000) / 1000 = 86,405 s.
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, time / 1000);
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000);
        contentValues.put(MediaStore.MediaColumns.DATE_EXPIRES, (time + DateUtils.DAY_IN_MILLIS) / 1000);
        // IS_PENDING 1 hides the entry from other apps while it is written. DATE_EXPIRES lets the
        // system remove it a day later if it is never finished.
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // A failed insert returns silently.
        if (uri == null) {
            return;
        }
        try (OutputStream output = resolver.openOutputStream(uri)) {
            // A null bitmap and a failed compress are both turned into an IOException, so they
            // share the delete-and-return cleanup.
            if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                throw new IOException("Failed to compress");
            }
        } catch (IOException e) {
            // Don't leave an orphan entry in the MediaStore
            resolver.delete(uri, null);
            return;
        }
        // Clearing first means the update sends only IS_PENDING 0 and a null expiry, which
        // publishes the entry and drops its scheduled removal.
        contentValues.clear();
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
        contentValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
        int count  = resolver.update(uri, contentValues, null, null);
        if (count > 0) {
            ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzCommon_image_save_success));

        } else {
            ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzCommon_image_save_wrong));
        }

    }

    /**
     * Builds an intent for the crop action that some camera and gallery apps handle. aspectX and
     * aspectY fix the crop ratio, for example 1 and 1 for a square.
     */
    public static Intent createCropIntent(Context context, Uri source, int widthScale, int heightScale) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", widthScale);
        intent.putExtra("aspectY", heightScale);
        // With return-data false, the cropper writes to EXTRA_OUTPUT instead of putting the bitmap
        // in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Reserves a new MediaStore entry, replacing currentImageUri and currentImagePath.
        Uri output = createImageUri(context);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        if (output != null) {
            // Intent grant flags apply to the data URI and the ClipData. Adding the output URI as
            // ClipData extends the read and write grants to it.
            intent.setClipData(ClipData.newRawUri("", output));
        }
        return intent;
    }
}
