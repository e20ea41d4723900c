package app.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.io.File;

import app.res.Strings;

/**
 * Actions on a scanned file of the cleaner.
 */
public class AppActions {

    /**
     * Opens the file in a viewer app; does nothing when no app can open it.
     */
    public static void openFile(Activity activity, AppInfo info) {
        File file = new File(info.getPath());
        Uri uri = FileProvider.getUriForFile(activity, activity.getString(Strings.fileProviderAuthority), file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
