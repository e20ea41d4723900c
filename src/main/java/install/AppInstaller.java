package install;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.prisario.appwall.GiftEntity;

/**
 * Installs a recommended app by opening its store page (the web page when no store app is there).
 */
public final class AppInstaller {

    private AppInstaller() {
    }

    /** onOpened (may be null) runs once a page was opened. */
    public static void install(Activity activity, GiftEntity gift, Runnable onOpened) {
        String pkg = gift.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            } catch (ActivityNotFoundException ignored) {
                return;
            }
        }
        if (onOpened != null) {
            onOpened.run();
        }
    }
}
