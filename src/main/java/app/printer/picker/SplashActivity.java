/*
 * Abstract splash screen that asks for its required and optional permissions in one request and
 * then hands control on. The outcome is stored in state: 1 when all are granted, 2 when a required
 * one is denied, and 3 when only an optional one is denied. proceed runs after a delay or when the
 * splash is tapped, and either passes the state to onPermissionsResolved or shows a dialog that
 * closes the screen. proceed then sets state to -1, so whichever of the tap and the delayed call
 * comes second does nothing.
 */
package app.printer.picker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.permission.PermissionUtils;
import app.resources.R;

import com.syrovia.common.ArrayUtils;
import com.syrovia.view.BaseTitleActivity;
import com.syrovia.view.DialogUtils;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;

public abstract class SplashActivity extends BaseTitleActivity {
    public final String[] requiredPermissions;
    public final String[] optionalPermissions;
    /**
     * Set during construction by overridable getters, so an override runs before subclass fields
     * are initialized and must not read them.
     */
    public final int grantDelay = this.getGrantDelay();
    public final int denyDelay = this.getDenyDelay();
    /**
     * Stays 0 until a permission result arrives, which also keeps onSplashClick from acting.
     */
    public int state = 0;

    public SplashActivity(String[] requiredPermissions, String[] optionalPermissions) {
        this.requiredPermissions = requiredPermissions;
        this.optionalPermissions = optionalPermissions;
    }

    public void requestPermissions2() {
        int pos = 0;
        int requiredLen = this.requiredPermissions == null ? 0 : this.requiredPermissions.length;
        // Null arrays count as length 0. For example, 2 required and 1 optional permissions give a
        // 3-slot array with the optional permission at index 2.
        int len = requiredLen + (this.optionalPermissions == null ? 0 : this.optionalPermissions.length);
        final String[] permissions = new String[len];
        ArrayUtils.copyArrayAt(permissions, pos, this.requiredPermissions);
        ArrayUtils.copyArrayAt(permissions, pos += requiredLen, this.optionalPermissions);
        PermissionUtils.requestPermissions(this, permissions, new PermissionUtils.PermissionCallback(0) {

            @Override
            public void onGranted(String[] targets) {
                SplashActivity.this.state = 1;
                HandlerUtils.getMainHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SplashActivity.this.proceed();
                    }
                }, SplashActivity.this.shouldDelay() ? SplashActivity.this.grantDelay : 0);
            }

            // code is compared with requiredLen as a position in the combined array: with
            // requiredLen 2, code 1 gives state 2 and code 2 gives state 3.
            @Override
            public void onDenied(String[] targets, int code) {
                // Denials among the required permissions come before the optional ones
                SplashActivity.this.state = code < requiredLen ? 2 : 3;
                HandlerUtils.getMainHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SplashActivity.this.proceed();
                    }
                }, SplashActivity.this.shouldDelay() ? SplashActivity.this.denyDelay : 0);
            }
        });
    }

    public boolean isRestartCheckEnabled() {
        return true;
    }

    public int getGrantDelay() {
        return 1500;
    }

    public int getDenyDelay() {
        return 800;
    }

    public void proceed() {
        switch (this.state) {
            case 1: {
                this.onPermissionsResolved(this.state);
                break;
            }
            case 2: {
                this.showPermissionDeniedDialog(this.state);
                break;
            }
            case 3: {
                this.onPermissionsResolved(this.state);
            }
        }
        this.state = -1;
    }

    public void showPermissionDeniedDialog(int state) {
        DialogUtils.showMessageDialog(this, R.string.app_name, ResourceUtils.formatString(R.string.DzCommon_shouldShowRequestPermissionRationale, ResourceUtils.getString(R.string.DzCommon_readWriteExternalStorage)), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing the dialog closes the splash, so state 2 leads here rather than to
                // onPermissionsResolved.
                SplashActivity.this.finish();
            }
        });
    }

    public boolean shouldDelay() {
        return true;
    }

    public abstract void onPermissionsResolved(int state);

    @Override
    public void onBackPressed() {
        // Cancels any pending proceed by setting state to -1, then finishes shortly after instead
        // of calling the default back handling.
        this.state = -1;
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                SplashActivity.this.finish();
            }
        }, 10);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContinuedScannedResultHandlers = new Handler[0];
        // 0x400000 is Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        if (this.isRestartCheckEnabled() && (this.getIntent().getFlags() & 0x400000) != 0) {
            // When restart checking is on and the activity was brought to the front, it closes
            // without setting its layout.
            this.finish();
            return;
        }
        this.setContentView(R.layout.activity_splash);
    }

    public void onSplashClick(View view) {
        // Taps are ignored before any result (state 0). After proceed has run (state -1), a tap
        // schedules a call that matches no case.
        if (this.state != 0) {
            HandlerUtils.getMainHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    SplashActivity.this.proceed();
                }
            }, 10);
        }
    }
}
