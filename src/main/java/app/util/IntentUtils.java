/*
 * Builds pending and launch intents for MainActivity and turns incoming intent URIs into
 * file-system paths where it can. resolvePath handles file URIs directly and maps document URIs
 * from the external storage, downloads and media providers to a path or a provider row. It then
 * queries the DATA column of the resulting content URI, and returns anything it cannot resolve
 * unchanged. getIntentPaths applies resolvePath to an intent's data URI or, when there is none, to
 * each clip item.
 */
package app.util;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import util.AppContextHolder;
import util.Logger;

import java.util.ArrayList;

public class IntentUtils {

    public static PendingIntent getPendingActivity(Context context, int id, Intent intent, int flags) {
        // Android 12 起需显式声明 PendingIntent 的可变性
        if (Build.VERSION.SDK_INT >= 31) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // The caller's flags are kept; only FLAG_MUTABLE is added.
        return PendingIntent.getActivity(context, id, intent, flags);
    }

    public static ArrayList<String> getIntentPaths(Intent intent) {
        ArrayList<String> paths = new ArrayList<>();
        if (intent == null) {
            return paths;
        }
        // A data URI takes precedence, and clip data is read only when getData() is null, so an
        // intent with both yields one path. A null intent yields an empty list.
        Uri uri = intent.getData();
        if (uri != null) {
            String path = resolvePath(uri.toString());
            paths.add(path);
            return paths;
        }

        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            for (int i = 0, size = clipData.getItemCount(); i < size; i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri pathUri = item.getUri();
                String path = resolvePath(pathUri.toString());
                paths.add(path);
            }
        }
        return paths;
    }

    public static PendingIntent createLockPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("show_lock", true);
        // The elapsed-time millis, truncated to int, serve as the request code, so calls made at
        // different moments get different codes and FLAG_UPDATE_CURRENT does not overwrite an
        // earlier PendingIntent's extras.
        return IntentUtils.getPendingActivity(context, (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static String resolvePath(String path) {
        // Null or empty input is returned as is; strings that are neither file nor content URIs
        // also reach the final return unchanged.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }

        Application application = AppContextHolder.getInstance().getApplication();
        if (path.startsWith("content://")) {
            Uri uri = Uri.parse(path);
            Uri external;
            String where = null;
            if (DocumentsContract.isDocumentUri(application, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                Logger.debug("PathLog", "DocumentId = " + docId);
                if (isExternalStorageDocument(uri)) {
                    // An id such as "primary:DCIM/a.jpg" resolves to the external storage
                    // directory plus "/DCIM/a.jpg"; ids for any other volume keep the content URI.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    } else {
                        return path;
                    }
                } else if (isDownloadsDocument(uri)) {
                    Uri contentUri = Uri.parse("content://downloads/public_downloads");
                    // A numeric downloads document id is taken as a row id in the public
                    // downloads table; any other id keeps the original URI.
                    try {
                        external = ContentUris.withAppendedId(contentUri, Long.parseLong(docId));
                    } catch (NumberFormatException e) {
                        return path;
                    }
                } else if (isMediaDocument(uri)) {
                    // An id such as "image:31" selects the images table with the filter "_id =
                    // 31". Ids without a colon return the original URI, and unknown types use the
                    // generic files table.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if (split.length <= 1) {
                        return path;
                    }
                    String type = split[0];
                    if ("image".equals(type)) {
                        external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        external = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        external = MediaStore.Files.getContentUri("external");
                    }
                    where = "_id = " + split[1];
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    return uri.getPath();
                } else {
                    return path;
                }
            } else {
                // A content URI that is not a document URI is queried directly with no filter.
                external = Uri.parse(path);
            }

            String columnName = MediaStore.Files.FileColumns.DATA;
            String[] filePathColumn = {columnName};
            final ContentResolver resolver = AppContextHolder.getInstance().getApplication().getContentResolver();
            // Only the first row's DATA value is used. An empty cursor makes the read throw, and
            // any exception falls through to return the original path.
            try (Cursor cursor = resolver.query(external, filePathColumn, where, null, null)) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(columnName);
                    if (columnIndex != -1) {
                        return cursor.getString(columnIndex);
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return path;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The incoming intent's data is copied first, then show_lock is set, so the caller's value
     * wins over any copied value for that key.
     */
    public static void startMainWithLock(BaseLockActivity context, boolean requestPremission) {
        Intent intent = new Intent(context, MainActivity.class);
        context.copyIntentData(intent, context.getIntent());
        intent.putExtra("show_lock", requestPremission);
        context.startActivity(intent);
    }

}
