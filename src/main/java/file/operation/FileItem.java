package file.operation;

import android.content.Context;

import file.operation.model.OperationSource;

/**
 * Unit of work handed to OperationRunner, which calls check to perform it and reads the result
 * code.
 */
public interface FileItem<T extends OperationSource> {
    T getData();

    String getPath();

    // Returns 0 on success, 1 on failure and 2 when storage access has to be granted first.
    int check(Context context, boolean blocking, OperationRunner runner);
}
