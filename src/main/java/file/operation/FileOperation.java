/*
 * Turns an operation's attempts into the 0/1/2 result of FileItem.check. Subclasses supply
 * tryPrimary and trySecondary and may override tryScoped and matchesPath. check picks which of
 * them runs from the SDK level, all-files access, the storage volumes and the saved tree URI.
 * OperationRunner calls check once per item and may call it a second time with blocking false.
 */
package file.operation;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import file.operation.model.OperationSource;
import file.storage.AppStorageConfig;
import app.permission.PermissionRequester;
import file.storage.StorageVolumes;

public abstract class FileOperation<T extends OperationSource> implements FileItem<T> {

    protected T data;

    public FileOperation(T data) {
        this.data = data;
    }

    @Override
    public String getPath() {
        return data.getPath();
    }

    @Override
    public int check(Context context, boolean blocking, OperationRunner runner) {
        // An empty or null path fails at once, and no attempt is made.
        if (TextUtils.isEmpty(getPath())) {
            return 1;
        }
        boolean hasPermission = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!PermissionRequester.hasAllFilesAccess()) {
                // On Android 11 or later without all-files access, the scoped attempt alone
                // decides the result, and the other attempts are never tried.
                hasPermission = tryScoped(context, runner);
                return hasPermission ? 0 : 1;
            }
        }
        // 走到下面，说明已经拥有全局文件访问了，所以不要再应用域访问权限了。
        if (trySecondary(context, runner)) return 0;
        // Past this point trySecondary has failed. tryPrimary is reached only with at least two
        // volumes, a path that matchesPath accepts for the first volume root, and a saved tree
        // URI. Example: a single volume gives 1, and two volumes with no tree URI give 2.
        List<String> volumes = StorageVolumes.getVolumes(context);
        if (volumes.isEmpty() || volumes.size() < 2) {
            return 1;
        }
        if (!matchesPath(StorageVolumes.getFirstVolumeRoot(context))) {
            return 1;
        }
        if (TextUtils.isEmpty(AppStorageConfig.get().getTreeUri())) {
            return 2;
        }
        hasPermission = tryPrimary(context, runner);
        // With blocking true, a failed primary returns 2 so the runner can wait and retry with
        // blocking false. The retry then reports 1 on failure.
        if (!hasPermission && blocking) {
            return 2;
        } else {
            return hasPermission ? 0 : 1;
        }
    }

    protected abstract boolean tryPrimary(Context context, OperationRunner runner);

    protected abstract boolean trySecondary(Context context, OperationRunner runner);

    /**
     * The default refuses, so a subclass without an override fails every check on Android 11 or
     * later when all-files access is missing.
     */
    protected boolean tryScoped(Context context, OperationRunner runner) {
        return false;
    }

    protected boolean matchesPath(String path) {
        return getPath().startsWith(path);
    }

    public T getData() {
        return data;
    }
}
