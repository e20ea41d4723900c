package adsetup;

import android.app.Activity;

/**
 * Stand-in for the ad network's start-up (consent) step, which is not rebuilt: there is no form to
 * show, so an enabled request reports "ready" (0) at once and never "refused" (1).
 */
public class AdInitializer {

    public static void init(Activity activity, AdRequestBuilder builder) {
        if (builder.isEnabled() && builder.getCallback() != null) {
            builder.getCallback().onStateChanged(0);
        }
    }
}
