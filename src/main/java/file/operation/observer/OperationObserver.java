package file.operation.observer;

import android.content.Context;

import file.operation.FileItem;
import file.operation.model.OperationSource;

/**
 * Called by OperationRunner on its worker thread: prepare before an item is checked (sets the
 * target path), onItemDone after it, with the outcome.
 */
public interface OperationObserver {
    void prepare(Context context, FileItem<? extends OperationSource> item);

    void onItemDone(Context context, FileItem<? extends OperationSource> item, boolean success);
}
