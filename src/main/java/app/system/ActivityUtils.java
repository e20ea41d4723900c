package app.system;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The "display over other apps" permission: test, settings screen, and whether a dialog must use
 * an overlay window.
 */
public class ActivityUtils {

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * A dialog shown without an activity behind it (from the lock overlay or a service) needs an
     * overlay window, which only works with the permission.
     */
    public static boolean needsOverlayWindow(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper) {
            if (base instanceof Activity) {
                return false;
            }
            base = ((ContextWrapper) base).getBaseContext();
        }
        return canDrawOverlays(context);
    }

    /**
     * Opens this app's overlay permission screen (request code 101), or the general one.
     */
    public static void openOverlaySettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, 101);
        } catch (Exception e) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 101);
            } catch (Exception ignored) {
            }
        }
    }
}
