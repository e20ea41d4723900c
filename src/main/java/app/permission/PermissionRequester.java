package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import file.operation.model.FileOperationData;

/**
 * Storage and camera access: all-files access on Android 11+, and the scoped fallbacks that move,
 * copy or rename one file through its path or its content Uri when that access is missing.
 */
public final class PermissionRequester {
    public static final int CAMERA_REQUEST_CODE = 1999;

    public static boolean hasAllFilesAccess() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
    }

    public static boolean isGranted() {
        return hasAllFilesAccess();
    }

    /** Opens the system page that grants this app all-files access; the result comes back under requestCode. */
    public static void requestAllFilesAccess(Activity activity, int requestCode, boolean gestureNavigation) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void request(Activity activity, int requestCode) {
        requestAllFilesAccess(activity, requestCode, false);
    }

    public static void requestStorage(Activity activity, int requestCode) {
        requestAllFilesAccess(activity, requestCode, false);
    }

    public static void requestCamera(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }

    /** Copies the file at path to targetPath. */
    public static boolean requestTreeAccess(Context context, String path, String targetPath) {
        try (InputStream in = new FileInputStream(path)) {
            return copy(in, targetPath);
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves the media item behind uri to targetPath: copies its bytes, then deletes the item. */
    public static boolean requestDocAccess(Context context, Uri uri, String targetPath) {
        ContentResolver resolver = context.getContentResolver();
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null || !copy(in, targetPath)) {
                return false;
            }
        } catch (IOException | SecurityException e) {
            return false;
        }
        try {
            resolver.delete(uri, null, null);
        } catch (SecurityException ignored) {
            // The copy is in place; the source stays where the app may not delete it.
        }
        return true;
    }

    public static boolean requestUriAccess(Context context, Uri uri, FileOperationData data) {
        return requestDocAccess(context, uri, data.getTargetPath());
    }

    /** Renames the media item behind uri to name. */
    public static boolean requestRename(Context context, Uri uri, String name, String targetPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        try {
            return context.getContentResolver().update(uri, values, null, null) > 0;
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean copy(InputStream in, String targetPath) throws IOException {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}
