package theme;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Lets a screen draw under a transparent status bar (e.g. full-screen previews) and back.
 */
public final class StatusBarUtils {
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    private StatusBarUtils() {
    }

    /** transparent: content goes under a clear status bar; false restores the earlier colour. */
    public static void setTransparent(Activity activity, boolean transparent) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (transparent) {
            if (decor.getTag(R.id.d_status_bar_color) == null) {
                decor.setTag(R.id.d_status_bar_color, window.getStatusBarColor());
            }
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | LAYOUT_FLAGS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~LAYOUT_FLAGS);
            Object color = decor.getTag(R.id.d_status_bar_color);
            if (color != null) {
                window.setStatusBarColor((Integer) color);
                decor.setTag(R.id.d_status_bar_color, null);
            }
        }
    }
}
