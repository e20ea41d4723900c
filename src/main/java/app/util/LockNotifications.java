/*
 * Shows and cancels a notification saying the app locker has stopped. Both use id 40122, so the
 * cancel removes exactly the notification that was shown. Both methods do nothing without
 * notification permission, and showing is also skipped while AppLockManager reports the locker as
 * enabled. Tapping the notification opens MainActivity with a boolean extra marking where it came
 * from.
 */
package app.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.MainActivity;
import androidx.core.app.NotificationCompat;
import app.core.AppLockManager;
import notification.NotificationBuilderHelper;

public class LockNotifications {
    public static void cancelEnableNotification(Context context) {
        if (PermissionChecker.hasNotificationPermission()) {
            ((NotificationManager) context.getSystemService("notification")).cancel(40122);
        }
    }

    public static void showEnableNotification(Context context) {
        if (!AppLockManager.getInstance().isEnabled() && PermissionChecker.hasNotificationPermission()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            NotificationCompat.Builder create = NotificationBuilderHelper.with(context).channelId("AppLockerEnableNotificationId").channelName("AppLockerEnableNotificationName").create();
            create.setSmallIcon(AppLockUtils.getSavedNotificationIconResId());
            // The saved launcher activity name picks the title resource. When it equals the
            // default activity name, the body uses the start-service message; any other value gets
            // the open-quickly message.
            String string = AppLockPreferences.getInstance().getString("save_app_icon_string", "com.prisario.lock.activity.AppDefaultActivity");
            String string2 = context.getResources().getString(AppLockUtils.getHideTitleResIdForActivity(string));
            create.setContentTitle(context.getResources().getString(R.string.app_locker_has_stopped, string2));
            create.setContentText("com.prisario.lock.activity.AppDefaultActivity".equals(string) ? context.getResources().getString(R.string.click_to_start_app_locker_service, string2) : context.getResources().getString(R.string.click_to_open_quickly, string2));
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("show_app_locker_enable_notification", true);
            // The request code is taken from elapsed realtime, so it changes from one call to the
            // next.
            create.setContentIntent(IntentUtils.getPendingActivity(context, (int) SystemClock.elapsedRealtime(), intent, 134217728));
            notificationManager.notify(40122, create.build());
        }
    }
}
