/*
 * Process-wide singleton around a fixed pool of three threads; the three static getters return the
 * same instance, and execute queues work so that at most three jobs run at a time.
 */
package task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background pool for short jobs (cache flushes, list loads).
 */
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "TaskExecutor");
        // Daemon threads don't keep the process alive on their own; this class never shuts the
        // pool down.
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static TaskExecutor getDefault() {
        return INSTANCE;
    }

    public static TaskExecutor getExecutor() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
