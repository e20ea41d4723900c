package app.browser.ui2;

import android.content.Context;
import android.os.Vibrator;

/**
 * Utility class for device vibration.
 *
 * <p>This class provides simple vibration functionality using the
 * device's vibrator service.</p>
 */
public class VibrationUtils {
    /**
     * Triggers vibration for the specified duration.
     *
     * @param context      The context
     * @param milliseconds Duration in milliseconds
     */
    public static void vibrate(Context context, long milliseconds) {
        ((Vibrator) context.getSystemService("vibrator")).vibrate(milliseconds);
    }
}
