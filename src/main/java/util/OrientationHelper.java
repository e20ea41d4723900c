package util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Phones keep the app's screens in portrait; tablets (smallest width 600 dp or more) may rotate.
 */
public class OrientationHelper {

    public static void apply(Activity activity) {
        boolean tablet = activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        activity.setRequestedOrientation(tablet ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
