package task;

import executor.ThreadPool;

/**
 * Runs work off the main thread on the shared pool.
 */
public class TaskRunner {

    public static void execute(Runnable runnable) {
        ThreadPool.getExecutor().execute(runnable);
    }
}
