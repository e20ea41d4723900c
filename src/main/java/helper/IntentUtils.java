package helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

/**
 * Opens a URL in a browser app.
 */
public class IntentUtils {

    /**
     * Does nothing without an activity; a missing browser is ignored.
     */
    public static void openUrl(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
