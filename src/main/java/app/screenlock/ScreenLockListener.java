package app.screenlock;

/**
 * Result of a device screen-lock check started through {@link ScreenLockHelper}.
 */
public interface ScreenLockListener {

    /** The owner confirmed with the device's own lock (PIN, pattern, password or biometrics). */
    void onScreenLockSuccess();

    /** The check was dismissed or failed. */
    void onScreenLockCancel();
}
