// Stand-in for XXPermissions' request builder (renamed into this tree as permission.*): checks the
// permissions with checkSelfPermission and asks for the missing ones through the activity's
// ActivityResultRegistry (RequestMultiplePermissions), then reports granted and denied lists on
// the main thread (after the DZPermissions interceptor).
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.prirarel.permission.DZPermissions;
import com.prirarel.permission.IPermissionInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionRequest {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final Context mContext;
    private final LinkedHashSet<String> mPermissions = new LinkedHashSet<>();

    public PermissionRequest(Context context) {
        this.mContext = context;
    }

    public PermissionRequest permissions(String... permissions) {
        if (permissions != null) mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest permissions(Collection<String> permissions) {
        if (permissions != null) mPermissions.addAll(permissions);
        return this;
    }

    public PermissionRequest withPermissions(String... permissions) {
        return permissions(permissions);
    }

    public PermissionRequest withPermissions(Collection<String> permissions) {
        return permissions(permissions);
    }

    public PermissionRequest requestAll(Collection<String> permissions) {
        return permissions(permissions);
    }

    public PermissionRequest request(String permission) {
        return permissions(permission);
    }

    public void onResult(OnResultListener listener) {
        request(listener);
    }

    public void callback(OnResultListener listener) {
        request(listener);
    }

    public void request(final OnResultListener listener) {
        final List<String> all = new ArrayList<>(mPermissions);
        final List<String> missing = new ArrayList<>();
        for (String permission : all) {
            if (!DZPermissions.isGranted(mContext, permission)) missing.add(permission);
        }
        final Activity activity = findActivity(mContext);
        if (missing.isEmpty() || !(activity instanceof ComponentActivity)) {
            // Nothing to ask, or no activity that could ask: report what is granted now.
            new Handler(Looper.getMainLooper()).post(() -> finish(activity, all, missing, listener));
            return;
        }
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission.PermissionRequest#" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    List<String> denied = new ArrayList<>();
                    for (String permission : all) {
                        Boolean granted = result.get(permission);
                        if (granted == null ? !DZPermissions.isGranted(mContext, permission) : !granted) {
                            denied.add(permission);
                        }
                    }
                    finish(activity, all, denied, listener);
                });
        holder[0].launch(missing.toArray(new String[0]));
    }

    private static void finish(Activity activity, List<String> all, List<String> denied, OnResultListener listener) {
        List<String> granted = new ArrayList<>(all);
        granted.removeAll(denied);
        IPermissionInterceptor interceptor = DZPermissions.getInterceptor();
        if (interceptor != null && activity != null) {
            if (denied.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, all, granted, true);
            } else {
                boolean doNotAskAgain = false;
                for (String permission : denied) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        doNotAskAgain = true;
                        break;
                    }
                }
                if (!granted.isEmpty()) interceptor.grantedPermissionRequest(activity, all, granted, false);
                interceptor.deniedPermissionRequest(activity, all, denied, doNotAskAgain);
            }
        }
        if (listener != null) listener.onResult(granted, denied);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public interface OnResultListener {
        void onResult(List<String> granted, List<String> denied);
    }
}
