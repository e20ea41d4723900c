package app.util;

import app.core.AppLockManager;
import app.core.LockScreenManager;

import com.prisario.lock.module.service.LockService;

/**
 * Starts the app locking once a password is set and the locker is on.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    /** Process start: the foreground-app monitor runs while locking is on. */
    public static void init() {
        if (AppLockManager.getInstance().isEnabled() && LockScreenManager.hasPassword()) {
            AppLockManager.getInstance().startMonitor();
        }
    }

    /** Main screen start (in the foreground): the lock service is started. */
    public static void initialize() {
        if (AppLockManager.getInstance().isEnabled() && LockScreenManager.hasPassword()) {
            LockService.start();
        }
    }
}
