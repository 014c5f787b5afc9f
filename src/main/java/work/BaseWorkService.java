/*
 * enqueueWork runs each job on one shared daemon thread. It creates a fresh instance of the class
 * through reflection with the no-arg constructor, attaches the application context as its base,
 * sets jobId and calls onHandleWork. The executor has a single thread, so jobs of every subclass
 * run one after another in enqueue order, and a slow job delays all later ones.
 */
package work;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work in the JobIntentService manner: each enqueued intent is handled by a new
 * instance of the work class, bound to the application context, on one background thread, in the
 * order enqueued. The work runs in the app's process, so it needs no manifest entry.
 */
public abstract class BaseWorkService extends ContextWrapper {

    private static final String TAG = "BaseWorkService";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    /** The id the work was enqueued under. */
    public int jobId;

    public BaseWorkService() {
        // The base context starts null and is attached only in enqueueWork, so Context methods
        // throw if called before that.
        super(null);
    }

    /**
     * Queues the intent for a new instance of cls; a class that cannot be made is logged and
     * skipped.
     */
    public static void enqueueWork(@NonNull Context context, @NonNull Class<? extends BaseWorkService> cls, int jobId, @NonNull Intent work) {
        // Uses the application context when there is one, so queued work doesn't keep an activity
        // alive.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EXECUTOR.execute(() -> {
            BaseWorkService service;
            try {
                // Needs a no-arg constructor; a missing or inaccessible one throws here and lands
                // in the catch, and the work is dropped.
                service = cls.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + cls.getName(), e);
                return;
            }
            service.attachBaseContext(appContext);
            service.jobId = jobId;
            service.onHandleWork(work);
        });
    }

    public abstract void onHandleWork(@NonNull Intent intent);
}
