package app.gallery.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import applocker.password.safe.fingerprint.locker.R;
import file.media.MediaStoreManager;

/**
 * URIs for handing gallery files to other apps.
 */
public class UriUtils {

    /** The file's MediaStore URI, else one from the app's FileProvider (null if neither works). */
    public static Uri getContentUri(Context context, String path) {
        Uri uri = MediaStoreManager.findMediaUriByPath(context, path);
        if (uri != null) return uri;
        try {
            return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), new File(path));
        } catch (Exception e) {
            return null;
        }
    }

    public static Uri getFileUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /** The folder (or file) exists and can be written to (read, when writable is false). */
    public static boolean isPathAccessible(Context context, String path, boolean writable) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        return file.exists() && (writable ? file.canWrite() : file.canRead());
    }

    /** A non-empty path of an existing file. */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
