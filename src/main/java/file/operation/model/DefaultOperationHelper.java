package file.operation.model;

import android.content.Context;

import file.operation.OperationRunner;

/**
 * Default runner listener. A runner that needs storage access waits in onStart: the app has no
 * folder-grant screen of its own, so the runner is released at once and retries the item without
 * blocking (a second failure then counts as failed).
 */
public class DefaultOperationHelper implements OperationListener {

    @Override
    public void onStart(Context context, int taskId, boolean showAccredit) {
        OperationRunner runner = OperationRunner.getRunner(taskId);
        if (runner != null) {
            runner.releaseStart();
        }
    }

    @Override
    public void onProgress(Context context, int taskId, int current, int total, boolean showAccredit) {
    }
}
