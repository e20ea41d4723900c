package file.operation.model;

import android.content.Context;

/**
 * Told on the main thread when a runner waits for storage access (onStart) and as it goes
 * through its items.
 */
public interface OperationListener {
    void onStart(Context context, int taskId, boolean showAccredit);

    void onProgress(Context context, int taskId, int current, int total, boolean showAccredit);
}
