/*
 * One shared pool of two daemon threads runs submitted tasks in parallel; further tasks wait in
 * the pool's unbounded queue.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs slow work (network, database) off the main thread. */
public final class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * Daemon threads do not keep the process alive. All the threads share one name, so log lines
     * cannot tell them apart.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "task-executor");
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
