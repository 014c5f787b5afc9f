/*
 * Connects the device scan head to one Android Handler through broadcasts, with all state kept in
 * static fields guarded by the class lock. init checks once whether any receiver answers the
 * start-scan action and keeps the application context. start registers one receiver for
 * RESULT_ACTION and sends three broadcasts in order: where to report results, whether to scan
 * continuously, and start. Each code that comes back is cleaned by formatCode and posted to the
 * handler set by setResultHandler. In single-shot mode the head is stopped after the first
 * delivered code. release stops the head, unregisters the receiver and clears the handler and
 * options.
 */
package app.scan2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Entry to the device scan head of handheld terminals. The scan service of such a device is
 * driven by broadcasts: it is told the action and extra under which it reports a decoded code,
 * then started; each decoded text is handed to the result handler as "resultText" in the message
 * data. Devices without such a service are not supported, and the screens scan with the camera.
 */
public class ScanBase {
    /** Code families a scan may be limited to. */
    public static final int CODE_TYPE_BARCODE = 1;
    public static final int CODE_TYPE_QRCODE = 2;
    /** Goods codes are one-dimensional barcodes (EAN/UPC/Code 128). */
    public static final int[] SCAN_TYPE_GOODS = {CODE_TYPE_BARCODE};
    /**
     * ScanOptions starts with this same array instance, so changing its elements changes the
     * default of every options object.
     */
    public static final int[] DEFAULT_CODE_TYPES = {CODE_TYPE_BARCODE, CODE_TYPE_QRCODE};

    /** Broadcasts understood by the scan service of the handheld devices. */
    public static final String ACTION_START_SCAN = "android.intent.action.START_BARCODE_RFID";
    public static final String ACTION_STOP_SCAN = "android.intent.action.STOP_BARCODE_RFID";
    public static final String ACTION_CONTINUOUS_SCAN = "android.intent.action.CONTINUOUS_SCAN_BARCODE_RFID";
    public static final String ACTION_SCAN_RESULT = "android.intent.action.SCAN_RESULT_BROADCAST";
    /** The action and extra under which the service is asked to report decoded codes to us. */
    public static final String RESULT_ACTION = "com.syrovia.myshop.SCAN_RESULT";
    public static final String RESULT_EXTRA = "data";
    public static final String KEY_RESULT_TEXT = "resultText";

    /**
     * This is an application context, so the static field holds no activity. start replaces it
     * with the context it uses.
     */
    private static Context sContext;
    /**
     * This stays false until init runs.
     */
    private static boolean sSupported;
    private static Handler sResultHandler;
    private static ScanOptions sOptions;
    /**
     * A null value means no receiver is registered. start registers one only when this is null,
     * and release sets it back.
     */
    private static BroadcastReceiver sReceiver;

    public ScanBase() {
    }

    public ScanBase(int i) {
    }

    /**
     * Looks for a scan service on this device.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context is preferred; the given context is kept only when
        // getApplicationContext returns null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The device counts as supported when at least one receiver is registered for
        // ACTION_START_SCAN. An empty query result means no scan service is present.
        sSupported = !sContext.getPackageManager()
                .queryBroadcastReceivers(new Intent(ACTION_START_SCAN), 0).isEmpty();
    }

    public static boolean isSupported() {
        return sSupported;
    }

    public static synchronized void setResultHandler(Handler handler) {
        sResultHandler = handler;
    }

    /**
     * Starts the scan head; decoded codes go to the result handler until {@link #release()} (or
     * after the first code unless the options ask for continuous scanning).
     */
    public static synchronized void start(Activity activity, ScanOptions options) {
        // The activity's application context wins. Without an activity, the context kept by init
        // is used. With neither, start does nothing.
        Context context = activity != null ? activity.getApplicationContext() : sContext;
        if (context == null) {
            return;
        }
        sContext = context;
        // Null options become a fresh ScanOptions with continuous false, which means single-shot
        // scanning.
        sOptions = options != null ? options : new ScanOptions();
        // Repeated start calls reuse the registered receiver and only resend the three broadcasts.
        if (sReceiver == null) {
            sReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    deliver(intent.getStringExtra(RESULT_EXTRA));
                }
            };
            // Context.RECEIVER_EXPORTED exists from API 33. The receiver is exported so that the
            // broadcasts of the scan service, which lives in another package, can reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(sReceiver, new IntentFilter(RESULT_ACTION), Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(sReceiver, new IntentFilter(RESULT_ACTION));
            }
        }
        // The configuration goes out before the start broadcast, so the first code is already
        // reported under RESULT_ACTION with the chosen continuous setting.
        Intent config = new Intent(ACTION_SCAN_RESULT);
        config.putExtra("resultAction", RESULT_ACTION);
        // The scan service is told to put the code under the extra RESULT_EXTRA, which is the key
        // onReceive reads.
        config.putExtra("data", RESULT_EXTRA);
        context.sendBroadcast(config);
        Intent continuous = new Intent(ACTION_CONTINUOUS_SCAN);
        continuous.putExtra("enable", sOptions.continuous);
        context.sendBroadcast(continuous);
        context.sendBroadcast(new Intent(ACTION_START_SCAN));
    }

    /**
     * Hands one decoded code to the result handler; blank codes are dropped.
     */
    static synchronized void deliver(String code) {
        // When nothing was delivered (a blank code or no handler), the scan head keeps running
        // even in single-shot mode.
        if (!send(sResultHandler, code)) {
            return;
        }
        // In single-shot mode the head is stopped after one delivered code. The receiver stays
        // registered until release.
        if (sOptions != null && !sOptions.continuous) {
            stop();
        }
    }

    /**
     * Sends the cleaned code to handler as "resultText"; false for a blank code or no handler.
     */
    public static boolean send(Handler handler, String code) {
        // For example, "4006381333931\r\n" becomes "4006381333931", while "\r\n" or null becomes
        // "", so the method returns false.
        String text = formatCode(code);
        if (text.isEmpty() || handler == null) {
            return false;
        }
        // Message.obtain(handler) sets the target, so sendToTarget queues the message on the
        // handler's own thread.
        Message message = Message.obtain(handler);
        Bundle data = new Bundle();
        data.putString(KEY_RESULT_TEXT, text);
        message.setData(data);
        message.sendToTarget();
        return true;
    }

    /**
     * This method is not synchronized itself. It is called only from deliver and release, which
     * hold the class lock.
     */
    private static void stop() {
        if (sContext != null) {
            sContext.sendBroadcast(new Intent(ACTION_STOP_SCAN));
        }
    }

    /**
     * Stops the scan head and forgets the receiver and handler.
     */
    public static synchronized void release() {
        // Stop and unregister happen only when a receiver was registered. unregisterReceiver
        // throws IllegalArgumentException for a receiver it does not know, and that exception is
        // ignored.
        if (sContext != null && sReceiver != null) {
            stop();
            try {
                sContext.unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // These fields are cleared even when unregistering failed, so the next start registers a
        // new receiver.
        sReceiver = null;
        sResultHandler = null;
        sOptions = null;
    }

    /**
     * A scanned code as the screens use it: the line ends and control characters that scan heads
     * and cameras append (CR, LF, TAB, GS ...) are removed, and the text is trimmed.
     */
    public static String formatCode(String code) {
        // Null maps to "", so send treats a null code as blank.
        if (code == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(code.length());
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            // isISOControl matches U+0000 to U+001F and U+007F to U+009F. A control character is
            // removed, not replaced, so "12\t34" becomes "1234".
            if (!Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        // trim then removes spaces left at either end, for example " 123 " becomes "123".
        return sb.toString().trim();
    }

    /**
     * This is the same cleaning as formatCode.
     */
    public static String transformText(String result) {
        return formatCode(result);
    }

    public interface TextTransform {
        String transform(String result);
    }

    /**
     * Told how a camera scan page ended: the code read, or an error (null when cancelled).
     */
    public interface ScanCallback {
        void onSuccess(scanner.Scanner.ScanResult result);

        void onError(Exception e);
    }

    /**
     * What a scan is started with.
     */
    public static class ScanOptions {
        /**
         * This one instance is shared, and its fields are public and mutable.
         */
        public static final ScanOptions DEFAULT = new ScanOptions();

        public int[] codeTypes = DEFAULT_CODE_TYPES;
        /**
         * When false, the scan head is stopped after the first delivered code.
         */
        public boolean continuous;
        /** Camera scanning: the HMS scan types to decode (null: all). */
        public int[] supportScanTypes;
        public String title;
        public int layout;
        public boolean manualInput = true;
        public boolean detailInfo;
    }
}
