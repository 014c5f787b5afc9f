/*
 * Shows toasts from any thread while tracking one current toast and its tag in static fields
 * guarded by the ToastUtils.class lock. The text and custom-layout paths resolve a context, then
 * post to the main handler to build the toast. From there they hand it to showToastWithTag, which
 * cancels the previous toast, records the new one, posts its show and starts a ToastWatchdog. The
 * watchdog polls the view until it hides, is replaced or times out, then clears the tracked state.
 * Cancelling can target any toast, or only the toast whose tag is the same object.
 */
package com.syrovia.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.WindowStackManager;
import com.syrovia.myshop.R;

/**
 * 弹窗工具
 */
@SuppressLint("ShowToast")
public class ToastUtils {
    public static final Logger log = Logger.getLogger("DzCommon");

    /**
     * The toast this class last showed and its tag. Both are read and written under the
     * ToastUtils.class lock and are cleared together.
     */
    public static Toast currentToast = null;
    public static Object currentToastTag = null;
    public static void cancelToast() {
        cancelToastFor(null);
    }
    public static boolean cancelAnyToast() {
        return cancelToastFor(null);
    }
    /**
     * A null tag matches any toast; otherwise the tag must be the same object, compared by
     * identity. Returns true only when a tracked toast was cleared.
     */
    public static boolean cancelToastFor(Object tag) {
        final Toast toast;
        synchronized (ToastUtils.class) {
            toast = ToastUtils.currentToast;
            if (toast == null)
                return false;
            if (tag != null && tag != ToastUtils.currentToastTag)
                return false;

            // State is cleared under the lock and the cancel happens outside it, so a later show
            // can record a new toast at once.
            ToastUtils.currentToast    = null;
            ToastUtils.currentToastTag = null;
        }
        // Cancel on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.cancel();
        } else HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        });
        return true;
    }
    /** Cancels the toast shown for this tag (an activity, for example). */
    public static boolean cancel(Object tag) {
        // A null tag returns false here, whereas cancelToastFor(null) would cancel any toast.
        return tag != null && cancelToastFor(tag);
    }

    public static boolean dismiss() {
        return cancelAnyToast();
    }

    public static void showError(CharSequence text) {
        showTextNoContext(text);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, "", duration);
        toast.setText(text);
        return toast;
    }

    public static void showToastRes(int resId) {
        showToastResInContext(null, resId);
    }

    public static void show(int resId) {
        showToastRes(resId);
    }

    public static void showToastResDuration(int resId, int duration) {
        showToastResWithTag(null, resId, duration, null);
    }

    public static void showToastResInContext(Context context, int resId) {
        showToastResWithTag(context, resId, Toast.LENGTH_LONG, null);
    }

    public static void showToastResInContextDuration(Context context, int resId, int duration) {
        showToastResWithTag(context, resId, duration, null);
    }

    public static void showToastResWithTag(Context context, int resId, int duration, Object tag) {
        try {
            if (context == null) {
                // Falls back to the top activity, then the application context, and gives up
                // silently if neither exists.
                context = WindowStackManager.getTopActivity();
                if (context == null)
                    context = AppContext.getContext();
                if (context == null)
                    return;
            }
            showTextWithTag(context, ResourceUtils.getString(resId), duration, tag);
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught and logged; other exceptions propagate.
            log.e("", "DzToast.show(.., %d) failed for %s", resId, e.toString());
        }
    }

    public static void showText(Context context, CharSequence text) {
        showTextWithTag(context, text, Toast.LENGTH_LONG, null);
    }

    public static void showTextDuration(Context context, CharSequence text, int duration) {
        showTextWithTag(context, text, duration, null);
    }

    public static void showTextWithTag(final Context context, final CharSequence text, final int duration, final Object tag) {
        final Context finalContext;
        if (context != null)
            finalContext = context;
        else finalContext = AppContext.getContext();

        if (finalContext == null)
            return;

        // The toast is built and shown on the main thread, so callers may be on any thread; null
        // text becomes an empty string.
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showToastWithTag(makeToast(finalContext, text == null ? "" : text, duration), tag);
            }
        });
    }

    public static void showToast(Toast toast) {
        showToastWithTag(toast, null);
    }

    public static void showToastWithTag(final Toast toast, Object tag) {
        if (toast == null)
            return;

        // Cancel the old toast before showing the new one.
        synchronized (ToastUtils.class) {
            // The lock is reentrant, so this nested call clears and cancels the previous toast
            // whatever its tag.
            cancelToastFor(null);

            ToastUtils.currentToast    = toast;
            ToastUtils.currentToastTag = tag;

            // Centers the text when the toast's view contains a TextView.
            TextView tv = ViewUtils.findViewByType(toast.getView(), TextView.class);
            if (tv != null)
                tv.setGravity(Gravity.CENTER);

            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Skips the show if a newer toast has replaced this one before the post ran.
                    if (toast == ToastUtils.currentToast) {
                        toast.show();// 显示弹窗
                    }
                }
            });
            // The first watchdog check runs one second after posting.
            HandlerUtils.getMainHandler().postDelayed(new ToastWatchdog(toast), 1000);
        }
    }

    public static void showTextNoContext(CharSequence text) {
        showText(null, text);
    }

    public static void showTextNoContextDuration(CharSequence text, int duration) {
        showTextWithTag(null, text, duration, null);
    }

    public static void showTextRes(int resId) {
        showCustomText(null, ResourceUtils.getString(resId));
    }

    public static void showCustomText(Context context, CharSequence text) {
        showCustomTextWithTag(context, text, Toast.LENGTH_LONG, null);
    }

    public static void showCustomTextDuration(Context context, CharSequence text, int duration) {
        showCustomTextWithTag(context, text, duration, null);
    }

    public static void showCustomTextWithTag(final Context context, final CharSequence text, final int duration, final Object tag) {
        final Context finalContext;
        if (context != null)
            finalContext = context;
        else finalContext = AppContext.getContext();

        if (finalContext == null)
            return;

        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The custom layout must contain a TextView with the id toast_text.
                View v = LayoutInflater.from(finalContext).inflate(R.layout.custom_toast_layout, null); // 读取自定义弹窗布局
                TextView tv = v.findViewById(R.id.toast_text);
                tv.setText(text == null ? "" : text); // 给弹窗定义文字

                Toast toast = new Toast(finalContext);
                toast.setDuration(duration); // 弹窗持续时长
                toast.setView(v); // 弹窗内容设置自定义的布局
                showToastWithTag(toast, tag); // 显示弹窗
            }
        });
    }

    public static void showCustomTextNoContext(CharSequence text) {
        showCustomText(null, text);
    }


    /**
     * Polls one toast on the main handler: the first check runs one second after showing, then
     * every 200 ms. For example, a toast still visible at check 51, at 1,000 + 50 × 200 = 11,000
     * ms, is cancelled as timed out.
     */
    public static class ToastWatchdog implements Runnable {
        public boolean wasShown = false;
        public int     checkCount = 0;
        public final Toast toast;

        public ToastWatchdog(Toast toast) {
            this.toast = toast;
        }

        @Override
        public void run() {
            synchronized (ToastUtils.class) {
                // A replaced toast is cancelled, and the tracked state is left to the newer toast.
                if (this.toast != ToastUtils.currentToast) {
                    // This toast has been replaced by another new toast
                    // hide it.
                    this.toast.cancel();
                    return;
                }

                View v = this.toast.getView();
                // Without a view the toast can't be tracked, forget it without cancelling.
                if (v == null) {
                    // A toast without a view keeps its requested duration; tracking stops at the
                    // first check, one second after posting.
                    ToastUtils.currentToast    = null;
                    ToastUtils.currentToastTag = null;
                    return;
                }
                boolean shown = v.isShown();
                if (++this.checkCount > 50) {
                    // Checked too many times, give up and cancel it.
                    this.toast.cancel();
                    ToastUtils.currentToast    = null;
                    ToastUtils.currentToastTag = null;
                    log.w("Toast checking timeout.");
                    return;
                }

                // Checking wasShown keeps a toast that is not yet visible at an early check from
                // being taken for one that has closed.
                if (this.wasShown && !shown) {
                    // The toast was shown and is hidden now, forget it without cancelling.
                    ToastUtils.currentToast    = null;
                    ToastUtils.currentToastTag = null;
                    log.info("Toast is hided.");
                    return;
                }

                this.wasShown = shown;
                // Reposting this same instance keeps checkCount and wasShown across checks.
                HandlerUtils.getMainHandler().postDelayed(this, 200);
            }
        }
    }
}
