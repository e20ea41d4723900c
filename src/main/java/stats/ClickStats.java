package stats;

import android.util.SparseIntArray;
import android.view.View;

/**
 * Counts taps on buttons (by view id) for this run of the app; nothing leaves the device.
 */
public final class ClickStats {
    private static final ClickStats INSTANCE = new ClickStats();

    private final SparseIntArray counts = new SparseIntArray();

    private ClickStats() {
    }

    public static ClickStats getInstance() {
        return INSTANCE;
    }

    public synchronized void record(View view) {
        counts.put(view.getId(), counts.get(view.getId()) + 1);
    }

    public synchronized int getCount(int viewId) {
        return counts.get(viewId);
    }
}
