/*
 * Shows an explanation dialog while a permission request is running, driven by the kc.d_2
 * callbacks. c posts showDialog to the main thread 350 ms later, tagged with the lock token. a
 * removes anything posted with that token and then dismisses any dialog already shown, so a
 * request that ends within 350 ms never shows one. b always continues. Subclasses supply only the
 * message through getExplanation.
 */
package app.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.syrovia.view.ResourceUtils;

import app.dialog.FragmentDialogConfig;
import resources.R;

import java.util.ArrayList;
import java.util.List;

import uc.c_2;

public abstract class PermissionDialogBase implements kc.d_2
{
    /**
     * Static, so all instances post to one main-looper queue; each instance's lock token keeps its
     * own posts apart.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Used only as a message token, never synchronized on.
     */
    @NonNull
    public final Object lock = new Object();
    public FragmentDialogConfig dialog;

    // 权限请求结束
    @Override
    public void a(@NonNull Activity activity, @NonNull List<c_2> requestedPermissions) {
        mainHandler.removeCallbacksAndMessages(lock);
        dismissDialog();
    }

    // 询问是否继续请求，直接继续
    @Override
    public void b(@NonNull Activity activity, @NonNull List<c_2> requestedPermissions, @NonNull Runnable invokeNextAction, @NonNull Runnable invokeTerminateAction) {
        invokeNextAction.run();
    }

    // 权限请求开始
    @Override
    public void c(@NonNull Activity activity, @NonNull List<c_2> requestedPermissions) {
        final List<String> permissionsNames = new ArrayList<>();
        for (c_2 permission : requestedPermissions) {
            permissionsNames.add(permission.G());
        }
        Runnable showDialogAction = () -> showDialog(activity, requestedPermissions);

        // 推迟执行，以方便权限授权界面瞬间出现和消失时不进行dialog的显示和消失动作
        mainHandler.postAtTime(showDialogAction, lock, SystemClock.uptimeMillis() + 350);
    }

    public final void dismissDialog() {
        if (dialog == null) {
            return;
        }

        dialog.dismiss();
        // Cleared after dismiss so a repeated end callback returns early.
        dialog = null;
    }

    public final void showDialog(Activity activity, List requestedPermissions) {
        String title = ResourceUtils.getString(R.string.DzCommon_permission_tip_title);
        String msg = getExplanation(activity, requestedPermissions);
        dialog = new FragmentDialogConfig(title, msg);
        // Precondition: activity must be a FragmentActivity, or the cast throws
        // ClassCastException.
        dialog.show(((androidx.fragment.app.FragmentActivity)activity).getSupportFragmentManager(), "PermissionExplanationDialog");
    }

    public abstract String getExplanation(@NonNull Activity activity, @NonNull List<c_2> requestedPermissions);
}
