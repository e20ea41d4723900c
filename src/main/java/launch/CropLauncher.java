package launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.prisario.gallery.entity.ImageEntity;

import app.gallery.action.UriUtils;

/**
 * Opens a crop app on the image; the result comes back to the activity under requestCode.
 */
public final class CropLauncher {

    private CropLauncher() {
    }

    public static void launch(Activity activity, ImageEntity image, int requestCode) {
        Uri uri = UriUtils.getContentUri(activity, image.getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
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
