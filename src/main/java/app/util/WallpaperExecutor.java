package app.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import executor.NamedThreadFactory;

/**
 * Single worker thread with a queue of one, so at most one task runs and one waits. A newer task
 * pushes out the waiting one, so only the latest pending wallpaper job survives a burst.
 */
public class WallpaperExecutor {
    private volatile static ThreadPoolExecutor executor;

    /**
     * Stops the pool only when the caller still holds the current instance, so a stale reference
     * cannot shut down a pool created later. getExecutor builds a fresh pool afterwards.
     */
    public static void shutdownExecutor(Executor thread) {
        synchronized (WallpaperExecutor.class) {
            if (executor == thread) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    /**
     * Double-checked lazy creation. The field is volatile so other threads never see a half-built
     * pool.
     */
    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (WallpaperExecutor.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<>(1),
                            new NamedThreadFactory("pro-wallpaper"),
                            new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
        return executor;
    }
}
