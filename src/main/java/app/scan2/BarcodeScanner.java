/*
 * Gathers barcode formats, decode hints and a character set, then uses them either to open the
 * camera scan screen through an intent or to decode a still image with CwDecoder. scan requests
 * scan permissions and then calls startScan, which packs the three settings into intent extras and
 * routes the screen's result to the ScanCallback. The decodeStream, decodeFile and decodeBytes
 * methods turn their input into a Bitmap for decodeBitmap, and any exception becomes onError. The
 * formats, hints and characterSet fields are shared by both paths, and startScan may fill
 * characterSet from the hints.
 */
package app.scan2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.text.TextUtils;

import capture.ScanActivity;
import com.syrovia.view.BaseTitleActivity;
import com.syrovia.zxing.BarcodeFormat;
import com.syrovia.zxing.DecodeHintType;
import com.syrovia.zxing.Result;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import permission.ArrayUtils;
import scanner.NewlandDecoder;
import setAutoReturn.CwDecoder;
import setAutoReturn.FormatGroups;

/**
 * 扫码辅助类，可以指定自己需要的解码格式列表(setFormats)、和解码提示信息(setHints)
 */
public class BarcodeScanner extends ScanBase {

    public static final Set<BarcodeFormat> ONE_D_FORMATS = FormatGroups.ONE_D_FORMATS;
    public static final Set<BarcodeFormat> TWO_D_FORMATS = FormatGroups.TWO_D_FORMATS;
    public static final Set<BarcodeFormat> PRODUCT_FORMATS = FormatGroups.PRODUCT_FORMATS;
    public static final Set<BarcodeFormat> INDUSTRIAL_FORMATS = FormatGroups.INDUSTRIAL_FORMATS;
    public static final Set<BarcodeFormat> MATRIX_FORMATS = FormatGroups.MATRIX_FORMATS;
    public static final Set<BarcodeFormat> OTHER_FORMATS = FormatGroups.OTHER_FORMATS;
    /**
     * ALL_FORMATS starts as a copy of the product group and the static block adds the 1D, 2D and
     * other groups, so as an EnumSet it holds each format once.
     */
    public static final Set<BarcodeFormat> ALL_FORMATS = EnumSet.copyOf(PRODUCT_FORMATS);

    static {
        ALL_FORMATS.addAll(ONE_D_FORMATS);
        ALL_FORMATS.addAll(TWO_D_FORMATS);
        ALL_FORMATS.addAll(OTHER_FORMATS);
    }

    /**
     * Both collections are final, so the setters clear and refill them instead of replacing them;
     * callers' maps and collections are copied entry by entry.
     */
    public final Map<DecodeHintType,Object> hints = new HashMap<>();
    public final Set<BarcodeFormat> formats = new HashSet<>();
    /**
     * A value set here takes precedence over a CHARACTER_SET hint in startScan.
     */
    public String characterSet;

    public BarcodeScanner() {
        super(0);
    }

    public BarcodeScanner(Set<BarcodeFormat> formats) {
        super(0);
        setFormats(formats);
    }

    public BarcodeScanner(Map<DecodeHintType, Object> hints) {
        super(0);
        setHints(hints);
    }

    public BarcodeScanner addFormat(BarcodeFormat format) {
        formats.add(format);
        return this;
    }

    public BarcodeScanner addFormats(Collection<BarcodeFormat> formats) {
        if(formats != null) {
            for(BarcodeFormat format : formats) {
                addFormat(format);
            }
        }
        return this;
    }

    public BarcodeScanner addHint(DecodeHintType key, Object hint) {
        hints.put(key, hint);
        return this;
    }

    /**
     * Replaces the whole set; a null argument leaves it empty, and then startScan sends no
     * SCAN_FORMATS extra.
     */
    public BarcodeScanner setFormats(Collection<BarcodeFormat> formats) {
        this.formats.clear();
        addFormats(formats);
        return this;
    }

    /**
     * A null map simply clears all hints.
     */
    public BarcodeScanner setHints(Map<DecodeHintType, Object> hints) {
        this.hints.clear();
        if(hints != null) {
            for(Map.Entry<DecodeHintType, Object> entry : hints.entrySet()) {
                addHint(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public BarcodeScanner setCharacterSet(String characterset) {
        this.characterSet = characterset;
        return this;
    }

    public void scan(Context activity, ScanCallback callback) {
        // startScan runs only when no permission is denied; otherwise nothing happens and the
        // callback is never called.
        new ArrayUtils(activity).withPermissions(NewlandDecoder.getScanPermissions()).request((permissionsGranted, permissionsDenied) -> {
            if (permissionsDenied.isEmpty()){
                startScan(activity,callback);
            }
        });

    }

    /**
     * 开始扫描
     * @param activity 相关的Activity
     * @param callback 扫描完成后的客户端回调
     */
    public void startScan(Context activity, ScanCallback callback) {
        Intent intent = new Intent("com.syrovia.scanner.android.SCAN");
        intent.setClass(activity, ScanActivity.class);
        if(formats != null && !formats.isEmpty()) {
            // Joins the formats with commas, e.g. {QR_CODE, EAN_13} gives "QR_CODE,EAN_13", in
            // whatever order the HashSet yields.
            StringBuilder sb = new StringBuilder();
            for(BarcodeFormat format : formats) {
                if(sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(format);
            }
            intent.putExtra("SCAN_FORMATS", sb.toString());
        }
        if(hints != null && !hints.isEmpty()) {
            // Each hint goes under its key's toString; Parcelable is tested first, and values that
            // are neither Parcelable nor Serializable are dropped from the intent.
            for(DecodeHintType key : hints.keySet()) {
                if(hints.get(key) instanceof Parcelable) {
                    intent.putExtra(key.toString(), (Parcelable) hints.get(key));
                } else if(hints.get(key) instanceof Serializable) {
                    intent.putExtra(key.toString(), (Serializable) hints.get(key));
                }
            }
        }
        // Falls back to the hint's value, cast to String, and stores it in the field, so later
        // calls keep it even if the hints change.
        if (TextUtils.isEmpty(characterSet) && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
            characterSet = (String) hints.get(DecodeHintType.CHARACTER_SET);
        }
        if(!TextUtils.isEmpty(characterSet)) {
            intent.putExtra("CHARACTER_SET", characterSet);
        }
        // Cancel reports onError(null); OK casts the returned data to ScanResult for onSuccess.
        BaseTitleActivity.startIntent(intent, activity, new BaseTitleActivity.ActivityCallback(0) {
            @Override
            public void onCancel(Activity activity) {
                callback.onError(null);
            }

            @Override
            public void onOk(Activity activity, Object data) {
                callback.onSuccess((ScanResult)data);
            }
        });
    }

    /**
     * Without a callback it returns at once. characterSet is passed as it stands, so it reflects
     * the CHARACTER_SET hint only if startScan ran earlier; a null Result becomes onError(null).
     */
    public void decodeBitmap(Bitmap bitmap, ScanCallback callback) {

        if (callback == null) {
            return;
        }
        new CwDecoder(new CwDecoder.DecoderResultCallback() {
            @Override
            public void onDecoded(Result result) {
                if (result == null) {
                    callback.onError(null);
                } else {
                    callback.onSuccess(new ScanResult(result, null));
                }
            }
        }, formats
                , hints
                , characterSet
                , null).decode(bitmap);

    }

    /**
     * 分析图片流
     * @param stream 图片流
     * @param callback 回调
     */
    public void decodeStream(InputStream stream, ScanCallback callback) {
        try {
            // BitmapFactory.decodeStream returns null for data it cannot read, and that null is
            // handed on to decodeBitmap.
            decodeBitmap(BitmapFactory.decodeStream(stream), callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * 对图片路径进行解析
     * @param path 图片路径
     * @param callback 回调
     */
    public void decodeFile(String path, ScanCallback callback) {
        // A null or empty path fails with onError(null) before the file system is touched.
        if (TextUtils.isEmpty(path)) {
            callback.onError(null);
            return;
        }
        try {
            decodeBitmap(BitmapFactory.decodeFile(path), callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * 对图片字节流进行解析
     * @param bytes 图片字节流
     * @param callback 回调
     */
    public void decodeBytes(byte[] bytes, int offset, int length, ScanCallback callback) {
        try {
            // An offset and length outside the array make decodeByteArray throw, and that
            // exception reaches onError.
            decodeBitmap(BitmapFactory.decodeByteArray(bytes, offset, length), callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
