package app.monitor;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import app.util.SettingsActivityResolver;
import util.AppContextHolder;

/**
 * Watches the foreground app by polling usage-stats events (the accessibility service asks for an
 * extra poll on each of its events) and reports each new window on the main thread. The app's own
 * screens are skipped: they have their own lock, and the overlay's helper activity must not hide it.
 */
public class ScreenMonitor {
    private static final long INTERVAL = 300L;
    private final ScreenListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread thread;
    private Handler worker;
    private volatile boolean running;
    private long queryFrom;
    // main thread only
    private String lastPackage;
    private String lastActivity;
    private boolean screenLocked;
    private boolean relockOnScreenOn;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // stop() may clear worker on another thread while a poll runs, so this run keeps its own.
            Handler handler = worker;
            if (!running || handler == null) {
                return;
            }
            handler.removeCallbacks(this);
            poll();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public ScreenMonitor(ScreenListener listener) {
        this.listener = listener;
    }

    private Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        // look back a minute so the app already in front is found
        queryFrom = System.currentTimeMillis() - 60000L;
        thread = new HandlerThread("ScreenMonitor");
        thread.start();
        worker = new Handler(thread.getLooper());
        worker.post(pollTask);
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        worker.removeCallbacks(pollTask);
        thread.quitSafely();
        thread = null;
        worker = null;
    }

    public boolean isRunning() {
        return running;
    }

    /** Polls at once (the accessibility service saw a window event). */
    public synchronized void refresh() {
        if (running) {
            worker.post(pollTask);
        }
    }

    /** The package is about to be opened by this app: report it now. */
    public void watchPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        lastPackage = packageName;
        lastActivity = "";
        listener.onWindowChanged(packageName, "");
    }

    /** True: the window in front is reported again at the next poll (screen off, home, lock left). */
    public void setScreenLocked(boolean screenLocked) {
        this.screenLocked = screenLocked;
    }

    /** True: the window in front is reported again at the next poll, after the verify set was restored. */
    public void setRelockOnScreenOn(boolean relockOnScreenOn) {
        this.relockOnScreenOn = relockOnScreenOn;
    }

    private void poll() {
        Context context = getContext();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && !powerManager.isInteractive()) {
            return;
        }
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        String pkg = null;
        String cls = null;
        long now = System.currentTimeMillis();
        if (usageStats != null) {
            UsageEvents events = usageStats.queryEvents(queryFrom, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                        && !context.getPackageName().equals(event.getPackageName())) {
                    pkg = event.getPackageName();
                    cls = event.getClassName();
                }
            }
        }
        queryFrom = now;
        final String foreground = pkg;
        final String activity = cls;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onForeground(foreground, activity);
            }
        });
    }

    private void onForeground(String pkg, String activity) {
        if (!running) {
            return;
        }
        boolean recheck = screenLocked || relockOnScreenOn;
        if (pkg == null) {
            if (!recheck || lastPackage == null) {
                return;
            }
            pkg = lastPackage;
            activity = lastActivity;
        } else if (!recheck && pkg.equals(lastPackage) && !isPageChange(activity)) {
            return;
        }
        screenLocked = false;
        relockOnScreenOn = false;
        lastPackage = pkg;
        lastActivity = activity;
        listener.onWindowChanged(pkg, activity);
    }

    /** Within one app only a move to or from the settings pages that are locked on their own counts. */
    private boolean isPageChange(String activity) {
        if (TextUtils.equals(activity, lastActivity)) {
            return false;
        }
        return isLockedPage(activity) || isLockedPage(lastActivity);
    }

    private static boolean isLockedPage(String activity) {
        return SettingsActivityResolver.isDetailsActivity(activity) || SettingsActivityResolver.isUsbActivity(activity);
    }

    public interface ScreenListener {
        void onWindowChanged(String packageName, String activity);
    }
}
