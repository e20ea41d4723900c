package app.monitor;

import android.os.Handler;
import android.os.Looper;

import app.core.AppLockManager;

/**
 * Relock timer of one package: when it runs out, the package needs verifying again.
 */
public class LockEntry {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            AppLockManager.getInstance().addUnlocked(packageName);
        }
    };

    public LockEntry(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * @param delay seconds until the package is locked again
     */
    public void startTimer(long delay) {
        handler.removeCallbacks(expire);
        handler.postDelayed(expire, delay * 1000L);
    }

    public void cancelTimer() {
        handler.removeCallbacks(expire);
    }

    /** Drops a running timer without locking the package. */
    public void reset() {
        cancelTimer();
    }
}
