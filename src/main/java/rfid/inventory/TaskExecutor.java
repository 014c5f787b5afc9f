/*
 * Holds one process-wide fixed pool of three worker threads, created when the holder class is
 * first loaded through getInstance.
 */
package rfid.inventory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public TaskExecutor() {}

    public static TaskExecutor getInstance() {
        return ExecutorHolder.instance;
    }

    public ExecutorService executor = Executors.newFixedThreadPool(3);

    public ExecutorService getExecutor() {
        return executor;
    }

    public static class ExecutorHolder {
        public static final TaskExecutor instance = new TaskExecutor();
    }
}
