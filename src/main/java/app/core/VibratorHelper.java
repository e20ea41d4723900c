/*
 * Wraps the system Vibrator, looked up once from the application context, in a lazily created
 * singleton. Each vibration call forwards a duration in milliseconds.
 */
package app.core;

import android.content.Context;
import android.os.Vibrator;

import util.AppContextHolder;

public class VibratorHelper {
    private static volatile VibratorHelper instance;
    private final Vibrator vibrator;

    private VibratorHelper() {
        // May be null when the device offers no vibrator service; vibrate checks for that.
        vibrator = (Vibrator) AppContextHolder.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static VibratorHelper getInstance() {
        if (instance == null) {
            synchronized (VibratorHelper.class) {
                if (instance == null) {
                    instance = new VibratorHelper();
                }
            }
        }
        return instance;
    }

    public void vibrateShort() {
        // A fixed 100 ms pulse.
        vibrate(100L);
    }

    public void vibrate(long duration) {
        Vibrator vb = this.vibrator;
        if (vb != null) {
            vb.vibrate(duration);
        }
    }
}
