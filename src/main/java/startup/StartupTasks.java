/*
 * Wraps ScanBase behind a process-wide initialized flag. init sets up the scan head once with the
 * app context and release tears it down; both are synchronized, so repeated or concurrent calls
 * act once per cycle. startScanner picks a route: with a supported scan head it registers the
 * handler and starts ScanBase. Otherwise it opens the camera scan page and forwards each decoded
 * text through ScanBase.send to the same handler, so callers receive results the same way on
 * either route.
 */
package startup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import app.scan2.ScanBase;
import app.scan2.ScanLauncher;
import scanner.Scanner;

import com.syrovia.common.AppContext;

/**
 * Start-up work run once the user agreed (SplashActivity) and released when home closes: the
 * device scan head, and the scanning entry the screens use.
 */
public final class StartupTasks {

    /**
     * Set only after ScanBase.init returns, so an init that throws leaves it false and the next
     * init call tries again.
     */
    private static boolean sInitialized;

    private StartupTasks() {
    }

    public static synchronized void init() {
        if (sInitialized) {
            return;
        }
        ScanBase.init(AppContext.getContext());
        sInitialized = true;
    }

    public static synchronized void release() {
        if (!sInitialized) {
            return;
        }
        ScanBase.release();
        sInitialized = false;
    }

    /**
     * True on devices with a built-in scan head, once init ran.
     */
    public static boolean isScanSupported() {
        // Short-circuits, so ScanBase.isSupported is never asked before init ran.
        return sInitialized && ScanBase.isSupported();
    }

    /**
     * Camera scanning needs the camera permission.
     */
    public static boolean hasScanPermission() {
        Context context = AppContext.getContext();
        // Returns false instead of throwing when AppContext has no context yet.
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts a scan; each decoded text arrives on the handler as "resultText" in the message data.
     * Without a scan head the camera scan page (ScanLauncher) reads the code.
     */
    public static void startScanner(Activity activity, ScanBase.ScanOptions options, Handler handler) {
        if (!isScanSupported()) {
            // Null options fall back to a default ScanOptions.
            new ScanLauncher().launchScan(activity, options != null ? options : new ScanBase.ScanOptions(), new ScanBase.ScanCallback() {
                @Override
                public void onSuccess(Scanner.ScanResult result) {
                    ScanBase.send(handler, result.getText());
                }

                @Override
                public void onError(Exception e) {
                }
            });
            return;
        }
        // The handler is registered before start, so results from the scan head have somewhere to
        // go.
        ScanBase.setResultHandler(handler);
        ScanBase.start(activity, options);
    }
}
