/*
 * Renames data.getPath() to data.getTargetPath() and works like RenameOperation with two
 * differences. trySecondary creates no missing parent folder, so a rename into a folder that does
 * not exist fails there. tryScoped calls PermissionRequester.requestRename with data.getName() and
 * the target path instead of passing the whole data. tryPrimary moves the document through
 * document URIs when the parent folders differ, then renames it. It judges success by the target
 * path existing on disk.
 */
package file.operation;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.File;

import util.Logger;
import file.media.MediaStoreManager;
import file.operation.model.FileOperationData;
import app.permission.PermissionRequester;
import file.storage.StorageFileUtils;

public class SimpleRenameOperation<T extends FileOperationData> extends FileOperation<T> {

    public SimpleRenameOperation(T data) {
        super(data);
    }

    @Override
    protected boolean tryPrimary(Context context, OperationRunner runner) {
        try {
            String sourcePath = data.getPath();
            String targetPath = data.getTargetPath();
            File source = new File(sourcePath);
            // A missing source fails before any folder is created.
            if (!source.exists()) return false;
            File target = new File(targetPath);
            String newName = target.getName();
            if (OperationRunner.isAborted(runner)) return false;
            // A target path with no parent makes getParentFile() null. The resulting exception is
            // caught below and the attempt returns false.
            if (!target.getParentFile().exists()) {
                StorageFileUtils.createDirectory(context, target.getParent());
            }
            ContentResolver resolver = context.getContentResolver();
            Uri srcUri = Uri.parse(StorageFileUtils.getDocumentUri(context, sourcePath));
            Uri srcParentUri = Uri.parse(StorageFileUtils.getDocumentUri(context, source.getParent()));
            Uri tarParentUri = Uri.parse(StorageFileUtils.getDocumentUri(context, target.getParent()));
            // moveDocument needs API 24. Below it, a cross-folder target ends the attempt
            // before anything is renamed.
            if (!srcParentUri.equals(tarParentUri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The URI that moveDocument returns is the one the rename below has to act on.
                srcUri = DocumentsContract.moveDocument(resolver, srcUri, srcParentUri, tarParentUri);
            } else if (!srcParentUri.equals(tarParentUri)) {
                return false;
            }

            // The returned URI is not used. Success is read from the filesystem instead.
            DocumentsContract.renameDocument(resolver, srcUri, newName);
            return new File(targetPath).exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected boolean trySecondary(Context context, OperationRunner runner) {
        File source = new File(getPath());
        if (!source.exists()) return false;
        String targetPath = data.getTargetPath();
        if (OperationRunner.isAborted(runner)) return false;
        // No parent folder is created first, so renameTo into a missing folder returns false here.
        if (!source.renameTo(new File(targetPath))) return false;
        File target = new File(targetPath);
        return target.exists();
    }

    @Override
    protected boolean tryScoped(Context context, OperationRunner runner) {
        // The stored URI wins. The media store lookup by path is only a fallback.
        Uri uri = data.getUri(2);
        if (uri == null) {
            uri = MediaStoreManager.findMediaUriByPath(context, data.getPath());
        }
        if (null == uri) {
            if (Logger.enabled)
                Log.e("FileOperation", "Can't find Media Uri for file:" + data.getPath());
            // With no URI, a direct filesystem rename is tried, and its boolean is the result.
            return new File(data.getPath()).renameTo(new File(data.getTargetPath()));
        }
        return PermissionRequester.requestRename(context, uri, data.getName(), data.getTargetPath());
    }

    @Override
    protected boolean matchesPath(String path) {
        // The source must start with the root, but the target only has to contain it.
        return data.getPath().startsWith(path) || data.getTargetPath().contains(path);
    }
}
