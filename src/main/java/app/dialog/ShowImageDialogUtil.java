/*
 * Opens a cancelable ShowImageDialog with srcTarget as its first image, then posts target in its
 * place once it is ready. target goes through the same conversions as in
 * ShowImageDialog.showImage: strings are decoded on a new thread, ints become drawables or colors,
 * Color needs API 26, and other types are dropped.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.syrovia.common.ArrayUtils.ByteFormat;
import com.syrovia.common.BitmapUtils;
import com.syrovia.common.IntValue;
import com.syrovia.common.StringUtils;
import com.syrovia.view.ResourceUtils;

public class ShowImageDialogUtil {
    public static ShowImageDialog show(Context context, Object target, Object srcTarget) {
        // Without a context no dialog is made and null is returned.
        if (context == null) {
            return null;
        }
        // srcTarget is given to the constructor and applied by the load that onCreate queues.
        ShowImageDialog dialog = new ShowImageDialog(context, srcTarget, true);
        dialog.show();
        if (target instanceof String) {
            final Object t = target;
            // Decodes in the background; postDrawable still queues the result if the dialog was
            // dismissed in the meantime.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = (String) t;
                    Bitmap bitmap;
                    if (StringUtils.startsWith(url, "http")) {
                        // 网络图片
                        bitmap = BitmapUtils.decodeUrl(url);
                    } else {
                        // 本地文件路径
                        bitmap = BitmapUtils.decodeFileRgb565(url);
                    }
                    if (bitmap != null) {
                        dialog.postDrawable(new BitmapDrawable(context.getResources(), bitmap));
                    }
                }
            }).start();
            target = null;
        } else if (target instanceof Integer) {
            try {
                int resId = (int) target;
                Log.d("ShowImageDialogUtil", "int target to id = " + resId + ", " + IntValue.formatHex(resId, false, ByteFormat.WithOx));
                // Negative ints are taken as ARGB colors and non-negative ones as resource IDs,
                // with a color fallback if the lookup throws.
                if (resId >= 0) {
                    target = ResourceUtils.getDrawable(resId);
                } else {
                    target = new ColorDrawable(resId);
                }
            } catch (Throwable t) {
                Log.d("ShowImageDialogUtil", "int target value is not drawable res id, try color int, int target = " + target + ", " + IntValue.formatHex((Integer) target, false, ByteFormat.WithOx));
                target = new ColorDrawable((Integer) target);
            }
        } else if (target instanceof Color) {
            target = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? new ColorDrawable(((Color) target).toArgb()) : null;
        } else if (!(target instanceof Drawable) && !(target instanceof Bitmap)) {
            target = null;
        }
        if (target != null) {
            dialog.postDrawable(target);
        }
        // Returns before any string decode finishes, so the dialog may still be showing srcTarget.
        return dialog;
    }


}
