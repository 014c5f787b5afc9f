/*
 * Checks that PermissionRequest asks the system only for permissions the app does not yet hold,
 * reports the granted and denied lists to its callback, and shows a toast pointing to manual
 * granting when a permission is refused. The activity is built through Robolectric and CAMERA is
 * granted beforehand on the shadow application. The test then answers the pending request itself
 * with a denial and drains the main looper before checking the callback lists and the toast.
 */
package appui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.syrovia.view.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permission.PermissionRequest;
import res.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionInterceptorTest {

    @Test
    public void requestReportsGrantedAndDeniedAndTellsTheUser() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // CAMERA is held in advance, so the request must leave it out of the system prompt yet
        // still report it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // The callback fills these lists; a lambda cannot reassign locals, so it adds into
        // effectively final lists.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        new PermissionRequest(activity)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .request((g, d) -> {
                    granted.addAll(g);
                    denied.addAll(d);
                });

        // only the missing permission is asked for; the user refuses it
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(1, asked.requestedPermissions.length);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // Robolectric shows no system dialog, so the refusal is delivered directly, reusing the
        // recorded request code.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Work posted to the main looper runs here, before the lists and the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), granted);
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), denied);
        // refused without a rationale to show: the app's interceptor points to the settings
        assertEquals(ResourceUtils.getString(R.string.common_permission_manual_grant), ShadowToast.getTextOfLatestToast());
    }
}
