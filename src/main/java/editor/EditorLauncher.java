package editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import app.gallery.action.UriUtils;
import editor.model.EditorParams;

/**
 * Opens an editor app (ACTION_EDIT) on the params' source photo; the result comes back to the
 * activity under requestCode.
 */
public final class EditorLauncher {

    private EditorLauncher() {
    }

    public static void launch(Activity activity, int requestCode, EditorParams params) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(UriUtils.getContentUri(activity, params.getSourcePath()), "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
