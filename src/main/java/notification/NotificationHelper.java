package notification;

import android.app.PendingIntent;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.MainActivity;

import app.util.AppLockUtils;
import app.util.IntentUtils;

/**
 * The ongoing notification of the lock service; a tap opens the main screen.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "AppLockerServiceNotificationId";
    private final Context context;

    NotificationHelper(Context context) {
        this.context = context;
    }

    public NotificationCompat.Builder getNotificationBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.lock_service_channel), NotificationManager.IMPORTANCE_MIN));
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(AppLockUtils.getSavedNotificationIconResId())
                .setContentTitle(context.getString(R.string.lock_service_running))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(IntentUtils.getPendingActivity(context, 30814, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
