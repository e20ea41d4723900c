/*
 * Sets a window's focus flags and reports states to a WindowHost as the window is shown or hidden.
 * Both host and gravity are fixed at construction and read on every call. Each method checks the
 * host's immersive and visibility state before applying further flags or reporting a state.
 */
package app.window;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.Nullable;
import app.resources.StyleIds;

/**
 * Adjusts a window's focus flags and forwards a state to its {@link WindowHost}
 * when the window is shown or hidden.
 */
public class WindowFlagController {

    private final WindowHost host;
    private final int gravity;

    public WindowFlagController(WindowHost host, int gravity) {
        this(host, gravity, null);
    }

    public WindowFlagController(WindowHost host, int gravity, StyleIds styleIds) {
        this.host = host;
        this.gravity = gravity;
    }

    public void applyFlags(@Nullable Window window) {
        if (window == null) return;

        // Keep the window from taking focus and clear the alternate IME focus mode.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        if (!host.isImmersiveEnabled() || !host.isWindowVisible()) {
            return;
        }
        // Both BOTTOM bits must be set. For example, BOTTOM | CENTER_HORIZONTAL takes this branch,
        // while TOP does not.
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            WindowUtils.applyBottomFlags(window);
        } else {
            WindowUtils.applyStandardFlags(window);
        }
    }

    public void onShow(@Nullable Window window) {
        if (!host.isImmersiveEnabled() || !host.isWindowVisible()) return;

        WindowUtils.applyStandardFlags(window);

        host.setSystemUiState(0);
    }

    /**
     * Clearing FLAG_NOT_FOCUSABLE undoes what applyFlags set, so the window can take focus again.
     */
    public void onHide(@Nullable Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Only bottom-aligned windows report state 4, and only while the host is immersive and
        // visible.
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM
                && host.isImmersiveEnabled() && host.isWindowVisible()) {
            host.setSystemUiState(4);
        }
    }
}
