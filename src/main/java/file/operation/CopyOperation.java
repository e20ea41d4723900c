/*
 * Copies the file at data.getPath() to data.getTargetPath() using whichever attempt
 * FileOperation.check picks. tryPrimary goes through StorageFileUtils.copyFile and trySecondary
 * through FileMoveUtils.moveFile. Both pass false as the flag where MoveOperation passes true.
 * Each counts as success only when the helper returns a non-empty string. Every attempt asks the
 * runner for pause or cancel just before the transfer, so a paused batch blocks here.
 */
package file.operation;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import util.FileUtils;
import file.operation.model.FileOperationData;
import file.storage.FileMoveUtils;
import app.permission.PermissionRequester;
import file.storage.StorageFileUtils;

public class CopyOperation<T extends FileOperationData> extends FileOperation<T> {
    public CopyOperation(T data) {
        super(data);
    }

    @Override
    protected boolean tryPrimary(Context context, OperationRunner runner) {
        File source = new File(data.getPath());
        File target = new File(data.getTargetPath());
        if (source.exists()) {
            if (OperationRunner.isAborted(runner)) return false;
            // A null or empty string from copyFile means failure; any other string means success.
            return !TextUtils.isEmpty(StorageFileUtils.copyFile(context, source, target, false, runner));
        }
        return false;
    }

    @Override
    protected boolean trySecondary(Context context, OperationRunner runner) {
        File source = new File(data.getPath());
        File target = new File(data.getTargetPath());
        // This runs before the existence test, so the transfer is only tried when the target
        // exists after prepareFile.
        FileUtils.prepareFile(data.getTargetPath(), false);
        if (source.exists() && target.exists()) {
            if (OperationRunner.isAborted(runner)) return false;
            return !TextUtils.isEmpty(FileMoveUtils.moveFile(context, source, target, false, runner));
        }
        return false;
    }

    @Override
    protected boolean tryScoped(Context context, OperationRunner runner) {
        // On Android 11 or later without all-files access, check() returns 0 or 1 from this
        // request alone.
        return PermissionRequester.requestTreeAccess(context, getData().getPath(), getData().getTargetPath());
    }

    @Override
    protected boolean matchesPath(String path) {
        // The source must start with the volume root, but the target only has to contain it
        // somewhere. So a copy onto the first volume from another place still reaches tryPrimary.
        return data.getPath().startsWith(path) || data.getTargetPath().contains(path);
    }
}
