package app.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.dialog3.DialogBuilder;
import applocker.password.safe.fingerprint.locker.R;

/**
 * The "rate us" prompt: a dialog whose positive button opens this app's store page.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showRateDialog(final Activity activity) {
        DialogBuilder.DialogParams params = new DialogBuilder.DialogParams();
        params.title = activity.getString(R.string.rate_title);
        params.message = activity.getString(R.string.rate_message);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveText = activity.getString(R.string.rate_now);
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            String pkg = activity.getPackageName();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                } catch (ActivityNotFoundException ignored) {
                    // No store and no browser: nothing to open.
                }
            }
        };
        DialogBuilder.show(activity, params);
    }
}
