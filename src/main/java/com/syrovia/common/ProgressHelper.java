/*
 * Keeps one LoadingDialog for the app, tied to the context it was last shown on. Show requests
 * funnel into showDialogInternal. That method switches the attached context (releasing the old
 * dialog), creates or updates the dialog, and then either shows it in the foreground or records
 * pendingShow. Lifecycle callbacks feed onActivityVisibility, which flips foreground for the
 * attached activity and replays a pending show. A stop dismisses the dialog, and a destroy
 * detaches the context and drops the dialog. State lives in public fields with no locking.
 */
package com.syrovia.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.view.LoadingDialog;

/**
 * 全局统一的 Loading 对话框管理器。
 *
 * 使用方式（最简用法）：
 * - ProgressHelper.getInstance().showLoading(activity);
 * - ProgressHelper.getInstance().setMessage("正在加载...");
 * - ProgressHelper.getInstance().dismissDialog();
 *
 * 设计要点：
 * - 单例，同一时间只附着一个上下文。
 * - 界面未处于前台时收到的 show 请求会挂起，待回到前台再补弹。
 * - 附着的 Activity 停止时自动关闭，销毁时释放对话框。
 */
public class ProgressHelper {
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    public static volatile ProgressHelper instance;
    /**
     * Created on the first show for a context, reused across shows and dismisses, and set to null
     * only by releaseDialog.
     */
    public LoadingDialog dialog = null;
    /**
     * The attached context; compared by identity throughout, and a change releases the old dialog.
     */
    public android.content.Context context = null;
    /**
     * Shows happen only while this is true; it reflects the attached context alone.
     */
    public boolean foreground = false;
    /**
     * Set after dialog.show and cleared after dismiss; hideDialog leaves it alone.
     */
    public boolean dialogShowing = false;
    /**
     * Replayed by onActivityVisibility the next time any callback finds foreground true.
     */
    public boolean pendingShow = false; // 当前是否有待显示的请求（未处于前台时收到）

    // 统一的生命周期回调
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * 获取全局管理器实例。
     */
    public static ProgressHelper getInstance() {
        // The first check avoids the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ProgressHelper.class) {
                if (instance == null) {
                    // Below API 29 the constructor registers callbacks on the Application, so each
                    // extra direct construction adds another registered set.
                    instance = new ProgressHelper();
                }
            }
        }
        return instance;
    }

    /**
     * On API 29+ the callbacks are registered per attached Activity in registerLifecycle. Below 29
     * they are registered once on the Application and receive every Activity's events.
     * onActivityVisibility filters those events by identity.
     */
    public ProgressHelper() {
        // 生命周期回调：按 API 分支，覆盖 Activity 可见性/销毁事件
        if (Build.VERSION.SDK_INT >= 29) {
            // Every start and resume variant reports visible, every stop variant hides, and every
            // destroy variant detaches.
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityPreStarted(@NonNull Activity activity) {
                    // Pre, normal and Post variants all report visible. Repeated calls only set
                    // the same flag again.
                    onActivityStartedVisible(activity);
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    onActivityVisibility(true, activity);
                }

                @Override
                public void onActivityPostStarted(@NonNull Activity activity) {
                    onActivityVisibility(true, activity);
                }

                @Override
                public void onActivityPreResumed(@NonNull Activity activity) {
                    onActivityVisibility(true, activity);
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    onActivityVisibility(true, activity);
                }

                @Override
                public void onActivityPostResumed(@NonNull Activity activity) {
                    onActivityVisibility(true, activity);
                }

                // Pause is ignored: a paused but still started activity stays in the foreground.
                @Override
                public void onActivityPrePaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPostPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityPreStopped(@NonNull Activity activity) {
                    // Stopping dismisses the dialog and also clears pendingShow, so a request
                    // queued before the stop is dropped.
                    onActivityStoppedHidden(activity);
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    onActivityStoppedHidden(activity);
                }

                @Override
                public void onActivityPostStopped(@NonNull Activity activity) {
                    onActivityStoppedHidden(activity);
                }

                @Override
                public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityPreDestroyed(@NonNull Activity activity) {
                    // Only the first of the three destroy calls detaches and releases. Later calls
                    // see a null context, and detachContext returns false for them.
                    onContextDestroyed(activity);
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    onContextDestroyed(activity);
                }

                @Override
                public void onActivityPostDestroyed(@NonNull Activity activity) {
                    onContextDestroyed(activity);
                }
            };
        } else {
            // 低版本注册到 Application 上
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    onActivityStartedVisible(activity);
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    onActivityVisibility(true, activity);
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    onActivityStoppedHidden(activity);
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    onContextDestroyed(activity);
                }
            };
            // Needs AppContext to hold the Application when the singleton is first built.
            // unregisterLifecycle acts only on API 29+, so this registration stays for the life of
            // the instance.
            AppContext.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void onActivityStartedVisible(Activity activity) {
        onActivityVisibility(true, activity);
    }

    /**
     * Hides first, then dismisses only for the attached activity; a stop from any other activity
     * changes neither foreground nor the dialog.
     */
    public void onActivityStoppedHidden(Activity activity) {
        onActivityVisibility(false, activity);
        dismissIfAttached(activity);
    }

    public void onContextDestroyed(android.content.Context context) {
        // detachContext returns false for anything but the attached context, so destroying an
        // unrelated activity keeps the dialog.
        if (detachContext(context)) {
            releaseDialog();
        }
    }

    // 所附着的 Context 停止时关闭弹窗
    public void dismissIfAttached(android.content.Context context) {
        // Goes through dismissDialog, which also clears pendingShow.
        if (this.context == context) {
            dismissDialog();
        }
    }

    public void hideIfAttached(android.content.Context context) {
        if (this.context == context) {
            // hideLoading keeps pendingShow, so a queued show survives this.
            hideLoading();
        }
    }

    public void releaseDialog() {
        // Dismissed before the reference is dropped, so a showing dialog is not left on screen
        // with nothing able to reach it.
        dismissDialog();
        dialog = null;
    }

    /**
     * Only events from the attached context change foreground. The pending check below still runs
     * on every event, including other activities' events, and shows on this.context.
     */
    public void onActivityVisibility(boolean visible, android.content.Context activityContext) {
        // Example: with activity A attached, (false, A) sets foreground false, while (true, B)
        // leaves it unchanged but still runs the pending check.
        if (this.context == activityContext) {
            if (this.context != null) {
                setForeground(visible);
            } else if (!visible) {
                setForeground(false);
            }
        }
        if (pendingShow && isForeground()) {
            // 回到前台时补弹一次
            // Re-shows with no message and not cancelable if the dialog has to be created. An
            // existing dialog is reused with its own settings.
            showLoading(this.context);
            // Cleared only after showLoading returns, so during the replay showDialogInternal
            // still sees pendingShow true and skips its message update.
            pendingShow = false;
        }
    }

    public void attachContext(android.content.Context activityContext) {
        // Null is ignored and leaves any current attachment in place.
        if (activityContext == null) {
            return;
        }
        // Re-attaching the same context returns early, so its callbacks are not registered again.
        if (this.context == activityContext) {
            return;
        }
        // The old context's callbacks are unregistered and its pendingShow cleared before the
        // switch.
        detachContext(this.context);
        this.context = activityContext;
        // Non-Activity contexts, such as the AppContext fallback, always count as foreground.
        boolean foreground = !(activityContext instanceof Activity) || AppContext.isActivityState(
                (Activity) activityContext,
                new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12});
        // Foreground comes from the activity's current state, since callbacks registered below
        // will miss start events that already happened. No pending show can fire here, because
        // detachContext has just cleared it.
        onActivityVisibility(foreground, activityContext);
        // Runs after the field is set, since registerLifecycle reads this.context.
        registerLifecycle();
    }

    public boolean detachContext(android.content.Context activityContext) {
        // Also matches when both are null; then the steps below only reset foreground and
        // pendingShow.
        if (this.context != activityContext) {
            return false;
        }
        // Must run while this.context is still set, because unregisterLifecycle reads the field.
        unregisterLifecycle();
        // Forces foreground false so nothing shows until the next attach sets it again.
        onActivityVisibility(false, this.context);
        this.pendingShow = false; // 清空挂起请求，避免切换到其他 Activity 时误弹
        this.context = null;
        return true;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setDialogShowing(boolean showing) {
        this.dialogShowing = showing;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * 注册生命周期回调（仅 SDK 29 及以上，注册到 Activity）
     */
    public void registerLifecycle() {
        // Below API 29 the constructor's Application registration already covers every activity.
        if (context != null && Build.VERSION.SDK_INT >= 29) {
            try {
                android.content.Context baseContext = context;
                if (baseContext instanceof Activity) {
                    Activity activity = (Activity) baseContext;
                    // 避免重复注册导致的回调重复
                    activity.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    activity.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 取消注册生命周期回调（仅 SDK 29 及以上）
     */
    public void unregisterLifecycle() {
        if (context != null && Build.VERSION.SDK_INT >= 29) {
            try {
                android.content.Context baseContext = context;
                // Only an Activity can have been registered with, so other contexts need nothing
                // undone.
                if (baseContext instanceof Activity) {
                    Activity activity = (Activity) baseContext;
                    activity.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 显示 Loading（无消息文本，不可取消）。
     */
    public void showLoading(android.content.Context context) {
        showDialog(context);
    }

    /**
     * 显示进度框（同 showLoading）。
     */
    public void show(android.content.Context context) {
        showLoading(context);
    }

    /**
     * 显示 Loading（带消息，可取消）。
     */
    public void showLoadingWithMessage(android.content.Context context, String message) {
        showDialogWithMessage(context, message);
    }

    /**
     * 显示对话框（无消息文本，不可取消）。
     */
    public void showDialog(android.content.Context context) {
        showDialog(context, null, false);
    }

    /**
     * 显示对话框（带消息，可取消）。
     */
    public void showDialogWithMessage(android.content.Context context, String message) {
        showDialog(context, message, true);
    }

    /**
     * 显示 Loading，并可设置消息与是否可取消。
     */
    public void showLoadingDialog(android.content.Context context, String message, boolean cancelable) {
        showDialog(context, message, cancelable);
    }

    /**
     * 显示对话框；不在前台时挂起请求，回到前台后补弹。
     */
    public void showDialog(android.content.Context context, String message, boolean cancelable) {
        // Always queues when not in the foreground; showLoadingSilently is the variant that drops
        // the request instead.
        showDialogInternal(context, message, cancelable, true);
    }

    public void showDialogInternal(android.content.Context context,
                                   String message,
                                   boolean cancelable,
                                   boolean pendWhenNotForeground) {
        if (context == null) {
            // 兜底使用 AppContext
            context = AppContext.getContext();
        }
        // Still null means AppContext had no context either; nothing is shown or queued.
        if (context == null) {
            return;
        }
        // Context 切换时先关闭并释放旧的对话框
        if (this.context != context) {
            // releaseDialog also clears pendingShow, so a show queued for the old context is
            // dropped before the switch.
            releaseDialog();
        }
        try {
            if (dialog == null) {
                // Attaching only when a dialog must be built is enough: a non-null dialog implies
                // the context is already attached, since any change released it just above.
                attachContext(context);
                if (this.context != null) {
                    // message and cancelable apply when the dialog is created, and are applied
                    // again to a reused dialog except when a pending request is re-shown.
                    dialog = new LoadingDialog(this.context, message, cancelable);
                    dialog.setCancelable(cancelable);
                }
            } else if (!pendingShow) {
                dialog.updateMessage(message);
                dialog.setCancelable(cancelable);
            }
            // Example: attaching an activity that is stopped gives foreground false, so the dialog
            // is built but not shown and pendingShow is set; the activity's next start event shows
            // it.
            if (dialog != null && isForeground()) {
                if (!dialog.isShowing()) {
                    dialog.show();
                    // dialogShowing is tracked separately from dialog.isShowing().
                    // dismissDialogInternal relies on this flag, not on the dialog.
                    setDialogShowing(true);
                }
            } else if (this.context != null && !isForeground() && pendWhenNotForeground) {
                // Queued only when a context is attached. Without one the request is discarded.
                this.pendingShow = true;
            }
        } catch (Throwable t) {
            // Any failure while building or showing is printed and swallowed, leaving the fields
            // as they were at that point.
            t.printStackTrace();
        }
    }

    /**
     * 显示 Loading；不在前台时不挂起请求。
     */
    public void showLoadingSilently(android.content.Context context, String message, boolean cancelable) {
        // With pendWhenNotForeground false, a background request is dropped, although the dialog
        // is still created and the context attached.
        showDialogInternal(context, message, cancelable, false);
    }

    /**
     * Dismissing keeps the dialog instance for reuse; only releaseDialog drops it.
     */
    public void dismissDialogInternal(boolean clearPending) {
        // true from dismissDialog and hide, false from hideLoading.
        if (clearPending) {
            pendingShow = false;
        }
        if (dialog != null) {
            try {
                // With the flag false nothing is dismissed, even if the dialog is on screen.
                if (isDialogShowing()) {
                    dialog.dismiss();
                    setDialogShowing(false);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 关闭对话框并清空挂起状态。
     */
    public void dismissDialog() {
        dismissDialogInternal(true);
    }

    /**
     * 关闭进度框并清空挂起请求（任意线程可调用；无对话框时不做任何事）。
     */
    public void hide() {
        dismissDialog();
    }

    /**
     * 关闭对话框但保留挂起状态。
     */
    public void hideLoading() {
        // A show queued in the background still replays on the next foreground event.
        dismissDialogInternal(false);
    }

    /**
     * 隐藏（不改变挂起状态）。
     */
    public void hideDialog() {
        // hide() leaves dialogShowing true, so a later dismissDialog still dismisses the hidden
        // dialog.
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.hide();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 设置对话框消息文本。
     */
    public void setMessage(String message) {
        // Does nothing when no dialog exists yet, so a message set before the first show is lost.
        if (dialog != null) {
            dialog.updateMessage(message);
        }
    }

    public void showDialogCancelable(android.content.Context context, boolean cancelable) {
        // The same path as showLoadingCancelable: no message, and queued when in the background.
        showLoadingDialog(context, null, cancelable);
    }

    /**
     * 显示 Loading 并设置可取消性。
     */
    public void showLoadingCancelable(android.content.Context context, boolean cancelable) {
        showDialog(context, null, cancelable);
    }
}
