/*
 * Shows a short toast when a permission request ends with permissions refused.
 */
package appui;

import android.app.Activity;
import android.widget.Toast;

import com.prirarel.permission.IPermissionInterceptor;

import java.util.List;

import res.R;

/**
 * Tells the user when a permission request ends with permissions refused.
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    /**
     * Permissions refused for good can only be granted in the system settings, so the hint says
     * so; a plain refusal only says the request failed.
     */
    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean doNotAskAgain) {
        // Nothing is shown without an activity or when nothing was denied.
        if (activity == null || deniedPermissions == null || deniedPermissions.isEmpty()) {
            return;
        }
        // doNotAskAgain selects the hint about granting the permission in settings; otherwise the
        // plain failure text is shown.
        int messageId = doNotAskAgain ? R.string.common_permission_manual_grant : R.string.common_permission_fail;
        // The toast uses the application context, so it does not depend on the activity.
        Toast.makeText(activity.getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
    }
}
