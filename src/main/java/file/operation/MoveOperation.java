/*
 * Moves data.getPath() to data.getTargetPath(). It has the same shape as CopyOperation but passes
 * true as the flag to StorageFileUtils.copyFile and FileMoveUtils.moveFile. tryScoped looks for a
 * media URI. With none it falls back to a plain File.renameTo. For a restricted path without
 * external storage manager rights it uses trySecondary. Otherwise it hands the URI to
 * PermissionRequester.requestDocAccess. OperationRunner.tryBatch uses the same getUri(3) lookup to
 * ask document access for a whole batch of these operations at once.
 */
package file.operation;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import util.FileUtils;
import util.Logger;
import file.media.MediaStoreManager;
import file.operation.model.FileOperationData;
import file.storage.FileMoveUtils;
import app.permission.PermissionRequester;
import file.storage.StorageFileUtils;

public class MoveOperation<T extends FileOperationData> extends FileOperation<T> {

    public MoveOperation(T data) {
        super(data);
    }

    @Override
    protected boolean tryPrimary(Context context, OperationRunner runner) {
        File source = new File(data.getPath());
        File target = new File(data.getTargetPath());
        if (source.exists()) {
            if (OperationRunner.isAborted(runner)) return false;
            return !TextUtils.isEmpty(StorageFileUtils.copyFile(context, source, target, true, runner));
        }
        return false;
    }

    @Override
    protected boolean trySecondary(Context context, OperationRunner runner) {
        File source = new File(data.getPath());
        File target = new File(data.getTargetPath());
        // The target has to exist after this call, or the move below is skipped and false is
        // returned.
        FileUtils.prepareFile(data.getTargetPath(), false);
        if (source.exists() && target.exists()) {
            if (OperationRunner.isAborted(runner)) return false;
            return !TextUtils.isEmpty(FileMoveUtils.moveFile(context, source, target, true, runner));
        }
        return false;
    }

    @Override
    protected boolean tryScoped(Context context, OperationRunner runner) {
        // The URI stored on the data wins. The media store lookup by path is only a fallback.
        Uri uri = data.getUri(3);
        if (uri == null) {
            uri = MediaStoreManager.findMediaUriByPath(context, data.getPath());
        }
        if (null == uri) {
            if (Logger.enabled)
                Log.e("FileOperation", "Can't find Media Uri for file:" + data.getPath());
            // With no URI the move becomes a direct filesystem rename, and its boolean is the
            // result.
            return new File(data.getPath()).renameTo(new File(data.getTargetPath()));
        }
        // check() only calls tryScoped on Android 11 or later, which is where
        // Environment.isExternalStorageManager exists.
        if (!Environment.isExternalStorageManager() && FileUtils.isRestricted(data.getPath())) {
            return trySecondary(context, runner);
        }
        return PermissionRequester.requestDocAccess(context, uri, data.getTargetPath());
    }

    @Override
    protected boolean matchesPath(String path) {
        // Same test as CopyOperation: the source must start with the root, while the target only
        // needs to contain it.
        return data.getPath().startsWith(path) || data.getTargetPath().contains(path);
    }
}
