/*
 * Full-screen dialog that shows one image and lets the user drag it, pinch-zoom it, dismiss it
 * with a tap and save it. Callers pass a URL or path string, an int resource ID or color, a Color,
 * a Drawable or a Bitmap, which is turned into a displayable target and stored in the shared
 * target field. The dialog then queues MSG_LOAD or MSG_REPLACE on the handler, which applies the
 * latest target to imageView. The lock guards target, loaded, imageView and every check-then-send
 * on the handler, so a kind of message is not queued twice. dismiss drops all pending messages,
 * and onStop puts back the matrix captured on the first touch.
 */
package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.R;
import app.permission.PermissionUtils;

import com.syrovia.common.ArrayUtils.ByteFormat;
import com.syrovia.common.BitmapUtils;
import com.syrovia.common.ImageUtils2;
import com.syrovia.common.IntValue;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.view.DzActivity;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.ResourceUtils;

public class ShowImageDialog extends Dialog {
    /**
     * MSG_LOAD only applies the target, MSG_REPLACE applies it and then calls show(), and
     * MSG_CLOSE only calls show().
     */
    public static final int MSG_LOAD = 0;
    public static final int MSG_REPLACE = 1;
    public static final int MSG_CLOSE = 2;
    /**
     * NONE is set when a second finger lifts, DRAG on the first finger down, and ZOOM once two
     * fingers are more than 10 px apart.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM = 2;
    public final Context context;
    public final boolean cancelable;
    public final Object lock = new Object();
    /**
     * currentMatrix is applied to the view on every touch event, and savedMatrix is the base the
     * current gesture is measured from.
     */
    public final Matrix currentMatrix = new Matrix();
    public final Matrix savedMatrix = new Matrix();
    /**
     * Holds the image matrix from the first touch ever; onStop restores it.
     */
    public final Matrix startMatrix = new Matrix();
    /**
     * Volatile because caller threads and the decode thread write it while the handler reads it.
     */
    public volatile Object target;
    /**
     * Set on the first ACTION_DOWN and never cleared, so startMatrix is captured only once per
     * dialog.
     */
    public boolean matrixSaved = false;
    public ImageView imageView;
    public int touchMode = MODE_NONE;
    public final PointF lastTouch = new PointF();
    public PointF midPoint = new PointF();
    /**
     * Holds the finger distance at the second finger down, not a scale; zoom uses the ratio of the
     * current distance to this value.
     */
    public float startScale = 1F;
    /**
     * Static, so the double-tap window is shared by every instance of this dialog.
     */
    public static long lastClickTime = 0;
    /**
     * True once the handler has applied the current target; setTarget clears it and onStart reads
     * it.
     */
    public volatile boolean loaded;
    public final Handler handler = HandlerUtils.createLooperHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return true;
            }
            switch (msg.what) {
                case MSG_LOAD:
                case MSG_REPLACE: {
                    ImageView iv;
                    Object t;
                    // Reads the view and target together under the lock, then calls setImage
                    // outside it.
                    synchronized (lock) {
                        iv = imageView;
                        t = target;
                        loaded = true;
                    }
                    ViewUtils.setImage(iv, t);

                    // MSG_REPLACE does not return here and runs on into the show() call below.
                    if (msg.what == MSG_LOAD) {
                        return true;
                    }
                }
                // MSG_REPLACE 设置图片后继续显示对话框
                case MSG_CLOSE: {
                    show();
                }
                break;
            }
            return true;
        }
    });

    public ShowImageDialog(Context context, Object target) {
        this(context, target, true);
    }

    public ShowImageDialog(Context context, Object target, boolean cancelable) {
        super(context, R.style.ShowImageDialog);
        this.context = context;
        this.target = target;
        this.loaded = false;
        this.cancelable = cancelable;
    }

    /**
     * Returns true when called less than 200 ms after the last recorded time, and then leaves that
     * time unchanged. With taps at 1000 and 1150 ms the second returns true and the stamp stays
     * 1000, so a tap at 1250 gives 250 ms and returns false. A gap of zero or a negative gap
     * counts as a new first tap.
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * srcTarget is queued as a replacement that ends in show(); without it a close message calls
     * show(). target is then converted and posted as a load, so the latest posted value is the one
     * the handler applies.
     */
    public void showImage(Object target, Object srcTarget) {
        // With both null nothing is queued and the dialog is not shown.
        if (target == null && srcTarget == null) {
            return;
        }
        if (srcTarget != null) {
            postReplacement(srcTarget);
        } else {
            scheduleClose();
        }
        if (target instanceof String) {
            final Object t = target;
            // Decodes off the calling thread and posts only a non-null bitmap; a failed decode
            // leaves the earlier image in place.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = (String) t;
                    Bitmap bitmap;
                    // The "http" prefix matches both http and https URLs; anything else is read as
                    // a file path.
                    if (StringUtils.startsWith(url, "http")) {
                        // 网络图片
                        bitmap = BitmapUtils.decodeUrl(url);
                    } else {
                        // 本地文件路径
                        bitmap = BitmapUtils.decodeFileRgb565(url);
                    }
                    if (bitmap != null) {
                        postDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
                    }
                }
            }).start();
            // The string itself is never posted, because the decode thread posts the result.
            target = null;
        } else if (target instanceof Integer) {
            try {
                int resId = (int) target;
                Log.d("ShowImageDialog", "int target to id = " + resId + ", " + IntValue.formatHex(resId, false, ByteFormat.WithOx));
                // Opaque ARGB colors have the top bit set and so are negative, e.g. 0xFF000000 is
                // -16777216, and become a ColorDrawable directly. Non-negative values are tried as
                // resource IDs first.
                if (resId >= 0) {
                    target = ResourceUtils.getDrawable(resId);
                } else {
                    target = new ColorDrawable(resId);
                }
            } catch (Throwable t) {
                // If the resource lookup throws, the same int is used as a color instead.
                Log.d("ShowImageDialog", "int target value is not drawable res id, try color int, int target = " + target + ", " + IntValue.formatHex((Integer) target, false, ByteFormat.WithOx));
                target = new ColorDrawable((Integer) target);
            }

        } else if (target instanceof Color) {
            // Color.toArgb needs API 26, so on older devices a Color target is dropped.
            target = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? new ColorDrawable(((Color) target).toArgb()) : null;
        } else if (!(target instanceof Drawable) && !(target instanceof Bitmap)) {
            target = null;
        }
        if (target != null) {
            postDrawable(target);
        }
    }

    /**
     * Stores the target and queues MSG_LOAD unless a load or replace is already pending. A pending
     * message reads target only when it runs, so repeated calls coalesce and the last one wins.
     */
    public void postDrawable(Object target) {
        synchronized (lock) {
            setTarget(target);
            if (!handler.hasMessages(MSG_LOAD) && !handler.hasMessages(MSG_REPLACE)) {
                handler.sendEmptyMessage(MSG_LOAD);
            }
        }
    }

    /**
     * Skips sending when a replace is already pending, or when both a load and a close are
     * pending. In that case the load applies the new target and the close still calls show().
     */
    public void postReplacement(Object target) {
        synchronized (lock) {
            setTarget(target);
            if (!handler.hasMessages(MSG_REPLACE) && (!handler.hasMessages(MSG_LOAD) || !handler.hasMessages(MSG_CLOSE))) {
                handler.sendEmptyMessage(MSG_REPLACE);
            }
        }
    }

    public void showDrawable(Object target) {
        postDrawable(target);
        show();
    }

    /**
     * Clears pending messages first so a queued MSG_REPLACE or MSG_CLOSE cannot call show() after
     * dismissal.
     */
    @Override
    public void dismiss() {
        synchronized (lock) {
            handler.removeMessages(MSG_LOAD);
            handler.removeMessages(MSG_REPLACE);
            handler.removeMessages(MSG_CLOSE);
        }
        super.dismiss();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_showimage);
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // 全屏显示，使布局覆盖状态栏
                int options = View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(options);
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        synchronized (lock) {
            // Assigned under the lock because the handler and the download click read it under the
            // same lock.
            imageView = findViewById(R.id.imageView);

            // Queues a load so a target set before the view existed is applied now.
            if (!handler.hasMessages(MSG_LOAD) && !handler.hasMessages(MSG_REPLACE)) {
                handler.sendEmptyMessage(MSG_LOAD);
            }

            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ImageView view = null;
                    if (v instanceof ImageView) {
                        view = (ImageView) v;
                    }
                    if (view == null) {
                        return true;
                    }
                    // Set on every event because setImageMatrix only takes effect in MATRIX mode,
                    // and onStop switches back to FIT_CENTER.
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    // Masking drops the pointer-index bits so second-finger down and up events
                    // match their cases.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            if (!matrixSaved) {
                                startMatrix.set(view.getImageMatrix());
                                matrixSaved = true;
                            }
                            currentMatrix.set(view.getImageMatrix());
                            // current and saved start out equal, and ACTION_UP treats them still
                            // being equal as a tap without movement.
                            savedMatrix.set(currentMatrix);
                            lastTouch.set(event.getX(), event.getY());
                            touchMode = MODE_DRAG;
                            break;
                        case MotionEvent.ACTION_UP: {
                            if (isDoubleClick()) {
                                dismiss();
                                return false;
                            } else {
                                // A lift in drag mode with an unchanged matrix dismisses as a
                                // single tap; after a zoom the mode is NONE, so the lift keeps the
                                // dialog open.
                                boolean fastClick = touchMode == MODE_DRAG;
                                if ((currentMatrix.equals(savedMatrix)) & fastClick) {
                                    dismiss();
                                    return false;
                                }
                            }
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_UP:
                            // The remaining finger stops dragging until it is lifted and pressed
                            // again.
                            touchMode = MODE_NONE;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Zoom starts only when the fingers are over 10 px apart, which keeps
                            // the later ratio from dividing by a tiny distance.
                            startScale = distance(event);
                            if (startScale > 10f) {
                                savedMatrix.set(currentMatrix);
                                midPoint = centerPoint(event);
                                touchMode = MODE_ZOOM;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            if (touchMode == MODE_DRAG) {
                                // Restarts from savedMatrix and applies the total offset since the
                                // finger went down. Down at (100,100) and a move to (130,90)
                                // translates by (30,-10), so offsets do not pile up between
                                // events.
                                currentMatrix.set(savedMatrix);
                                currentMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                            } else if (touchMode == MODE_ZOOM) {
                                float endScale = distance(event);
                                if (endScale > 10f) {
                                    currentMatrix.set(savedMatrix);
                                    // Fingers moving from 100 px apart to 150 px give 1.5, scaled
                                    // around the midpoint taken at the second finger down.
                                    float scale = endScale / startScale;
                                    // 以指定点为靠点缩放
                                    currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                                }
                            }
                            break;
                        }
                    }
                    view.setImageMatrix(currentMatrix);
                    return true;
                }
            });
        }

        ImageView download = findViewById(R.id.download);
        // Keeps the save button above the full-screen image.
        download.bringToFront();
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable;
                synchronized (lock) {
                    // Read under the lock, the same lock onCreate holds when it assigns imageView.
                    drawable = imageView.getDrawable();
                }
                byte[] bytes = ImageUtils2.drawableToBytes(drawable);
                // Below API 30 the save asks for storage permissions, which requires context to be
                // a DzActivity for the cast. From API 30 it writes to the media store without
                // asking.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionUtils.requestPermissions((DzActivity) context, permissions, new PermissionUtils.PermissionCallback(0) {
                        @Override
                        public void onDenied(String[] deniedPermissions, int grantResults) {
                            ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzCommon_image_save_wrong));
                        }

                        @Override
                        public void onGranted(String[] grantedPermissions) {
                            // Checks the permissions again before writing the JPEG.
                            if (PermissionUtils.hasPermissions((DzActivity) context, permissions)) {
                                ImageUtils2.saveJpegToFile(context, bytes, null, "");
                            } else {
                                ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzCommon_image_save_wrong));
                            }
                        }
                    });
                } else {
                    ImageUtils2.saveImageToMediaStore(context, bytes, "");
                }
            }
        });
    }

    /**
     * Queues a load when the dialog starts again with a target that has not been applied yet and
     * nothing is pending.
     */
    @Override
    public void onStart() {
        super.onStart();
        synchronized (lock) {
            if (!loaded && !handler.hasMessages(MSG_LOAD) && !handler.hasMessages(MSG_REPLACE)) {
                handler.sendEmptyMessage(MSG_LOAD);
            }
        }
    }

    @Override
    public void onStop() {
        // Puts back the first-touch matrix and FIT_CENTER so the next show starts from the fitted
        // image; matrixSaved stays true, so that matrix is not captured again.
        if (matrixSaved) {
            if (imageView != null) {
                imageView.setImageMatrix(startMatrix);
            }
        }
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        super.onStop();
    }

    /**
     * 立即替换并关闭
     */
    public void replaceAndDismiss(Object target) {
        // Drops pending replace and close messages, which would call show(), and queues a load of
        // the new target. super.dismiss then skips this class's dismiss, so that load stays queued
        // and still runs after the dialog closes.
        synchronized (lock) {
            handler.removeMessages(MSG_REPLACE);
            handler.removeMessages(MSG_CLOSE);
            postDrawable(target);
        }
        super.dismiss();
    }

    /**
     * 计算两点之间的距离
     *
     * @param event 监听事件
     * @return 两点之间的距离
     */
    public final float distance(MotionEvent event) {
        // Uses pointers 0 and 1, so it needs at least two fingers down; it is only called on the
        // second finger down and during a zoom.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Converts the double root to float through its string form.
        return Float.parseFloat(String.valueOf(Math.sqrt(x * x + y * y)));
    }

    /**
     * Clearing loaded lets onStart queue the load again if the dialog restarts before the handler
     * applies it.
     */
    public void setTarget(Object target) {
        synchronized (lock) {
            this.target = target;
            this.loaded = false;
        }
    }

    /**
     * 计算两点的中心点
     *
     * @param event 监听事件
     * @return 返回中心点
     */
    public final PointF centerPoint(MotionEvent event) {
        // Average of the two finger positions, used as the zoom pivot.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    /**
     * Queues the show() message unless a close or replace is pending, since a replace already ends
     * in show().
     */
    public void scheduleClose() {
        synchronized (lock) {
            if (!handler.hasMessages(MSG_CLOSE) && !handler.hasMessages(MSG_REPLACE)) {
                handler.sendEmptyMessage(MSG_CLOSE);
            }
        }
    }
}
