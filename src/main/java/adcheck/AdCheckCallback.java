package adcheck;

import android.app.Activity;

/**
 * Last check before an ad is shown over this activity.
 */
public interface AdCheckCallback {
    boolean check(Activity activity);
}
