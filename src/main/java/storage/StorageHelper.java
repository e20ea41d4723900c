package storage;

import android.os.Build;
import android.os.Environment;

import util.AppContextHolder;

/**
 * Which kind of storage access applies to a path.
 */
public class StorageHelper {
    private static final StorageHelper instance = new StorageHelper();

    public static StorageHelper getInstance() {
        return instance;
    }

    /**
     * Android 10 and later: shared storage is reached through MediaStore and content uris.
     */
    public boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * True for paths on the primary external storage or in the app's own folders, which plain
     * file access reaches.
     */
    public boolean isDirectPath(String path) {
        return path != null && (path.startsWith(Environment.getExternalStorageDirectory().getPath())
                || path.startsWith(AppContextHolder.getInstance().getApplication().getApplicationInfo().dataDir));
    }
}
