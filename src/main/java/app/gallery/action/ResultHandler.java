/*
 * Batch-end callback for deleteOrMoveImages runs. It reports successCount > 0 to the optional
 * ResultCallback, then shows a success toast and posts change code 10 when any item succeeded, or
 * shows a failure toast when none did. Both fields are set once in the constructor and hold the
 * callback and the activity used for toasts.
 */
package app.gallery.action;

import com.prisario.gallery.base.BaseActivity;

import app.ids.StringIds;

import event.DataChangeEvent;
import bus.EventHub;

import file.operation.FileItem;
import file.operation.OperationRunner;

import file.operation.model.OperationSource;

import util.ToastUtils;

import java.util.List;

class ResultHandler extends OperationRunner.ProgressCallback {

    final ImageActions.ResultCallback callback;
    final BaseActivity activity;

    ResultHandler(ImageActions.ResultCallback callback, BaseActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onBatchResult(List<FileItem<? extends OperationSource>> items, int successCount) {
        if (callback != null) {
            callback.onResult(successCount > 0);
        }
        if (successCount > 0) {
            ToastUtils.show(activity, StringIds.edit_save_success);
            EventHub.getInstance().post(DataChangeEvent.create(10));
        } else {
            ToastUtils.show(activity, StringIds.move_to_private_failure);
        }
    }
}
