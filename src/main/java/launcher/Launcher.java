package launcher;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the device's own gallery app on the photo collection.
 */
public final class Launcher {

    private Launcher() {
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
