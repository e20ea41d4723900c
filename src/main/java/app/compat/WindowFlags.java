package app.compat;

import android.os.Build;
import android.view.WindowManager;

/**
 * Window attribute helpers for newer API levels.
 */
public class WindowFlags {

    /**
     * Sets layoutInDisplayCutoutMode (API 28+), e.g. LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES (1).
     */
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = mode;
        }
    }
}
