package task;

import java.util.HashMap;
import java.util.Map;

import util.MainHandler;

/**
 * Named delayed actions on the main thread. Posting under a name that is still pending replaces
 * the pending action; cancel drops it.
 */
public final class BackgroundTask {

    private static final Map<String, Runnable> PENDING = new HashMap<>();

    private BackgroundTask() {
    }

    public static void postDelayed(final String name, final Runnable runnable, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    if (PENDING.get(name) != this) {
                        return;
                    }
                    PENDING.remove(name);
                }
                runnable.run();
            }
        };
        synchronized (PENDING) {
            Runnable old = PENDING.put(name, wrapper);
            if (old != null) {
                MainHandler.getInstance().removeCallbacks(old);
            }
        }
        MainHandler.getInstance().postDelayed(wrapper, delayMillis);
    }

    public static void cancel(String name) {
        Runnable old;
        synchronized (PENDING) {
            old = PENDING.remove(name);
        }
        if (old != null) {
            MainHandler.getInstance().removeCallbacks(old);
        }
    }
}
