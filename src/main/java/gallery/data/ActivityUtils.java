/*
 * Static helpers: handleIntent passes the intent straight to AdsHelper.handleViewAction, and
 * runOnActivity runs the task at once on the calling thread.
 */
package gallery.data;

import android.app.Activity;
import android.content.Intent;

import app.core.AdsHelper;

public class ActivityUtils {
   public static void handleIntent(Intent intent) {
      AdsHelper.handleViewAction(intent);
   }

   public static void runOnActivity(Activity activity, Runnable task) {
      task.run();
   }

   public static void setFlag(boolean on) {
   }
}
