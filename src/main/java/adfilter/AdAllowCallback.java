package adfilter;

import android.app.Activity;

/**
 * Whether ads may be shown over this activity.
 */
public interface AdAllowCallback {
    boolean isAllowed(Activity activity);
}
