/*
 * Holds a path whose primary attempt calls StorageFileUtils.deleteFile and whose secondary attempt
 * only runs FileMoveUtils.checkAccess. It keeps the default tryScoped, which refuses, and the
 * default matchesPath. When the first item is of this type, OperationRunner.tryBatch handles the
 * whole list through URI access.
 */
package file.operation;

import android.content.Context;

import file.operation.model.OperationSource;
import file.storage.FileMoveUtils;
import file.storage.StorageFileUtils;

public class ScopedFileOperation<T extends OperationSource> extends FileOperation<T> {


    public ScopedFileOperation(T data) {
        super(data);
    }

    @Override
    protected boolean tryPrimary(Context context, OperationRunner runner) {
        return StorageFileUtils.deleteFile(context, getPath(), runner);
    }

    @Override
    protected boolean trySecondary(Context context, OperationRunner runner) {
        return FileMoveUtils.checkAccess(getPath(), runner);
    }
}
