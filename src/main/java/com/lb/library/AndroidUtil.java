package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Small activity helpers of the base library; init stands in for its app-key check, which is
 * outside code: it checks nothing and unlocks nothing.
 */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * Called once by the application with an app key. What the key is checked against is not part
     * of this code base, so nothing is checked or unlocked here, and no caller reads anything back
     * from this call.
     */
    public static void init(Context context, int appKey) {
    }

    public static void start(Context context, Class<? extends Activity> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    public static void end(Activity activity) {
        activity.finish();
    }
}
